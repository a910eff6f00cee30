package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.bfb.register_login.activity.StartLoginPage;

/** Logged-out entry to login, and the locally kept profile. */
public class LoginChecker {

    public interface LoginCallback {
        void onResult(boolean success);
    }

    /**
     * Tries one-click login first; when it fails, opens the login page. The callback hears
     * whether one-click login went through.
     */
    public static void check(Context context, LoginCallback callback) {
        QuickLoginHelper.tryLogin(context, success -> {
            if (!success) {
                Intent intent = new Intent(context, StartLoginPage.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            callback.onResult(success);
        });
    }

    /** Keeps the user's nickname and avatar; an empty value leaves the kept one unchanged. */
    public static void saveProfile(String uid, String nickName, String avatar) {
        if (uid != null && uid.equals(UserSession.getUserId())) {
            UserSession.saveProfile(nickName, avatar);
        }
    }
}
