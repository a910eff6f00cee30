/*
 * Handles the reply to the order-privacy update that SettingActivity's confirm click sends after
 * it has already flipped orderSwitch. A code-200 reply mirrors the change into the stored
 * UserSession flag. Any other code, or a failure, flips the switch back, with the order listener
 * detached while it does so.
 */
package com.app.bfb.user_setting.activity;

import android.text.TextUtils;

import com.app.bfb.base.entities.BasicInfo;

import unnamed.ToastUtil;
import unnamed.HttpCallback;
import unnamed.UserSession;

class NotePrivacyCallback implements HttpCallback<BasicInfo> {
    final SettingActivity activity;

    NotePrivacyCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BasicInfo entity) {
        activity.loadingDialog.dismiss();
        // Detaching the listener keeps the programmatic setChecked calls below from running
        // loadOrderPrivacy again.
        activity.orderSwitch.setOnCheckedChangeListener(null);
        if (entity.code == 200) {
            // An empty stored flag stays empty; otherwise "1" becomes "0" and any other value
            // becomes "1".
            if (!TextUtils.isEmpty(UserSession.getSwitchNotePrivacy())) {
                if (UserSession.getSwitchNotePrivacy().equals("1"))
                    UserSession.saveSwitchNotePrivacy("0");
                else
                    UserSession.saveSwitchNotePrivacy("1");
            }
        } else {
            activity.orderSwitch.setChecked(!activity.orderSwitch.isChecked());
        }
        ToastUtil.show(entity.msg);
        activity.orderSwitch.setOnCheckedChangeListener(activity.order);
    }

    @Override
    public void onFailure(String message) {
        activity.loadingDialog.dismiss();
        ToastUtil.show(message);
        activity.orderSwitch.setOnCheckedChangeListener(null);
        activity.orderSwitch.setChecked(!activity.orderSwitch.isChecked());
        activity.orderSwitch.setOnCheckedChangeListener(activity.order);
    }
}
