package unnamed;

import android.content.Context;

/** One-click login support check and the locally kept profile. */
public class LoginChecker {

    public interface LoginCallback {
        void onResult(boolean isSupport);
    }

    /** One-click login needs the carrier sign-in SDK, which this build does not have: never supported. */
    public static void check(Context context, LoginCallback callback) {
        callback.onResult(false);
    }

    /** Keeps the user's nickname and avatar; an empty value leaves the kept one unchanged. */
    public static void saveProfile(String uid, String nickName, String avatar) {
        if (uid != null && uid.equals(UserSession.getUserId())) {
            UserSession.saveProfile(nickName, avatar);
        }
    }
}
