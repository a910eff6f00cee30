/*
 * Screen opened for a result that only sets its title; start passes the phone fields and an
 * InviteCodeChangeInfo.
 */
package com.app.bfb.user_setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;
import com.app.bfb.user_setting.entities.InviteCodeChangeInfo;

/** A placeholder screen: its start contract and a title. */
public class ChangeReferrerVerifyActivityV2 extends BaseActivity {
    /**
     * Parameter order is mobile, areaCode, filterMobile, which differs from the other user_setting
     * starters. info goes in as a Serializable extra under "info", and the result comes back to
     * activity's onActivityResult with requestCode.
     */
    public static void start(Activity activity, String mobile, String areaCode, String filterMobile, InviteCodeChangeInfo info, int requestCode) {
        Intent intent = new Intent(activity, ChangeReferrerVerifyActivityV2.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("area_code", areaCode);
        intent.putExtra("filter_mobile", filterMobile);
        intent.putExtra("info", info);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("修改推荐人");
    }
}
