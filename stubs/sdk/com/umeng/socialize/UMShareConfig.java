// Stand-in for Umeng share's UMShareConfig (share/sign-in options); the stand-in sign-in ignores it.
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
