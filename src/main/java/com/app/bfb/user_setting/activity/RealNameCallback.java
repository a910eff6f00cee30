/*
 * Routes the real-name lookup from SettingActivity.checkRealNameAuth to
 * RealNameAuthStatusActivity. A verifyStatus of 0 opens it for a result with the user's mobile
 * details. Any other status opens it with the stored name, account and time, and a non-200 reply
 * or failure toasts.
 */
package com.app.bfb.user_setting.activity;

import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.user_setting.entities.RealNameInfo;

import unnamed.ToastUtil;
import unnamed.HttpCallback;

class RealNameCallback implements HttpCallback<BasicInfo<RealNameInfo>> {
    final SettingActivity activity;

    RealNameCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BasicInfo<RealNameInfo> entity) {
        activity.loadingDialog.dismiss();
        if (entity.code == 200) {
            if (entity.data.verifyStatus == 0) {
                // Request code 1000 makes SettingActivity finish when this screen returns
                // RESULT_OK; userInfo is non-null because the click that leads here checks it.
                RealNameAuthStatusActivity.startForResult(activity, 2,
                        activity.userInfo.mobile, activity.userInfo.filter_mobile, activity.userInfo.area_code, 1000);
            } else {
                RealNameAuthStatusActivity.start(activity, 1, entity.data.verifyStatus,
                        entity.data.realName, entity.data.alipayAccount, entity.data.verifyTime);
            }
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
