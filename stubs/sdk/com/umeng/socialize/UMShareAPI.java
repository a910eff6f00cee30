// Stand-in for Umeng share's UMShareAPI, which no registry here serves. Its WeChat sign-in
// (getPlatformInfo, deleteOauth) is a sign-in service: a plain stand-in that answers onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onError(platform, 1, new IllegalStateException("平台登录不可用"));
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onError(platform, 2, new IllegalStateException("平台登录不可用"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
