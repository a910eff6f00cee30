package unnamed;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

public class LogoutHelper {
    /** Clears the stored session and tells the screens the user is logged out. */
    public static void logout(Activity activity) {
        UserSession.clear();
        EventBus.getDefault().post(new LoginStateEvent(false));
    }
}
