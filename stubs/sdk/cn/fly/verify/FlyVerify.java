// Stand-in for FlyVerify (one-tap sign-in with the phone number), which no registry here serves:
// a plain stand-in that never signs in; verify answers the callback's onFailure.
package cn.fly.verify;

import cn.fly.verify.datatype.UiSettings;

public class FlyVerify {

    public static void setUiSettings(UiSettings uiSettings) {
    }

    public static void autoFinishOAuthPage(boolean autoFinish) {
    }

    public static void verify(VerifyCallback callback) {
        callback.onFailure(new UnsupportedOperationException("一键登录不可用"));
    }
}
