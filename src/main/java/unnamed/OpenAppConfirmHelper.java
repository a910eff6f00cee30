package unnamed;

import android.app.Activity;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;

public class OpenAppConfirmHelper {
    /** Asks "open appName?" on the activity, if it is still alive; the listener acts on the answer. */
    public static void show(Activity activity, String appName, OpenAppConfirmDialog.OnDialogListener listener) {
        if (ActivityUtils.isAlive(activity)) {
            new OpenAppConfirmDialog(activity, appName, listener).show();
        }
    }
}
