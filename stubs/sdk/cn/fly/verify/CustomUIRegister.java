// Stand-in for FlyVerify's CustomUIRegister (adds the app's views to the one-tap sign-in page);
// the stand-in shows no such page, so it does nothing.
package cn.fly.verify;

import android.view.View;

import java.util.List;

public class CustomUIRegister {
    public static void addCustomizedUi(List<View> views, CustomViewClickListener listener) {
    }
}
