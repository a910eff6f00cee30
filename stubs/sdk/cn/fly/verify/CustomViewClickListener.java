// Stand-in for FlyVerify's CustomViewClickListener (taps on the app's own views on the one-tap sign-in page).
package cn.fly.verify;

import android.view.View;

public interface CustomViewClickListener {
    void onClick(View view);
}
