/*
 * Opens the privacy-policy summary page after SettingActivity asks the server for the
 * summary_of_privacy_policy configuration entry. A code-200 reply with a non-empty URL starts
 * WebViewActivity. Any other code, or an empty URL, only dismisses the loading dialog, while a
 * failure also toasts.
 */
package com.app.bfb.user_setting.activity;

import android.text.TextUtils;

import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.user_setting.entities.ConfigurationInfo;
import com.app.bfb.web_view.WebViewActivity;

import unnamed.ToastUtil;
import unnamed.HttpCallback;
import unnamed.UrlParser;
import unnamed.UserSession;

class PrivacyPolicyCallback implements HttpCallback<BasicResult<ConfigurationInfo>> {
    final SettingActivity activity;

    PrivacyPolicyCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BasicResult<ConfigurationInfo> result) {
        activity.loadingDialog.dismiss();
        if (result.meta.code == 200) {
            if (!TextUtils.isEmpty(result.results.summary_of_privacy_policy)) {
                // For a URL P and token T this builds "P?token=Bearer T".
                String url = String.format("%s?token=Bearer %s", result.results.summary_of_privacy_policy, UserSession.getToken());
                WebViewActivity.start(activity, UrlParser.parse(url));
            }
        }
    }

    @Override
    public void onFailure(String message) {
        activity.loadingDialog.dismiss();
        ToastUtil.show(message);
    }
}
