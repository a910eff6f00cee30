package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.SwitchCompat;

/** Window and status-bar helpers for the activities that draw their own status-bar colour. */
public class ActivityUtils2 {

    /** Called before super.onCreate: the window draws the system bar backgrounds itself. */
    public static void applyWindowStyle(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** darkText true: dark status-bar icons and text (for a light bar); false: light ones. */
    public static void setStatusBarMode(Activity activity, boolean darkText) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** The window's status-bar background view, or null when there is none. */
    public static View getStatusBarView(View decorView) {
        return decorView == null ? null : decorView.findViewById(android.R.id.statusBarBackground);
    }

    /** Grows the switch's touch area by the given pixels without changing its layout. */
    public static void setSwitchTouchArea(SwitchCompat view, int left, int right, int top, int bottom) {
        TouchAreaUtil.expand(view, left, right, top, bottom);
    }
}
