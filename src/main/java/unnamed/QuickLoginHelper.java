package unnamed;

import android.content.Context;

import com.app.bfb.user_setting.entities.ConfigurationInfo;

import cn.fly.verify.VerifyCallback;

/**
 * One-click login (the carrier sign-in SDK). The answer is false when it fails; callers then
 * open the login page.
 */
public class QuickLoginHelper {

    public interface LoginCallback {
        void onResult(boolean success);
    }

    public static void tryLogin(Context context, final LoginCallback callback) {
        AppJumper.startOneClickLogin(context, AppJumper.MODE_LOGIN, new ConfigurationInfo(), new VerifyCallback() {
            @Override
            public void onComplete(String token) {
                // The server turns the carrier token into the session; logged in once it has.
                callback.onResult(UserSession.isLoggedIn());
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onResult(false);
            }
        }, null);
    }
}
