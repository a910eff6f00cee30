/*
 * Handles the reply to SettingActivity's invite-code request. Both outcomes first dismiss the
 * screen's loading dialog. On code 200 the data goes to onInviteCodeLoaded; otherwise the server's
 * message, or the failure text, is toasted.
 */
package com.app.bfb.user_setting.activity;

import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.user_setting.entities.InviteCodeChangeInfo;

import unnamed.ToastUtil;
import unnamed.HttpCallback;

class InviteCodeCallback implements HttpCallback<BasicInfo<InviteCodeChangeInfo>> {
    final SettingActivity activity;

    InviteCodeCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BasicInfo<InviteCodeChangeInfo> entity) {
        activity.loadingDialog.dismiss();
        if (entity.code == 200) {
            activity.onInviteCodeLoaded(entity.data);
        } else {
            ToastUtil.show(entity.msg);
        }
    }

    @Override
    public void onFailure(String msg) {
        activity.loadingDialog.dismiss();
        ToastUtil.show(msg);
    }
}
