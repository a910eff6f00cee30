// Stand-in for FlyVerify's helper ResHelper (cn.fly.tools): dp to pixels.
package cn.fly.tools.utils;

import android.content.Context;

public class ResHelper {
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
