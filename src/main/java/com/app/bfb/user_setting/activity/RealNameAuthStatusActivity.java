/*
 * Screen that only sets its title, with two ways in that share the int "type" extra.
 * startForResult passes phone fields and expects a result. start passes a verification state.
 */
package com.app.bfb.user_setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class RealNameAuthStatusActivity extends BaseActivity {
    /**
     * The phone extras use keys mobile, filter_mobile and area_code. The result returns to
     * activity's onActivityResult under requestCode. The verifyStatus extra is not set here, so
     * getIntExtra would yield its default.
     */
    public static void startForResult(Activity activity, int type, String mobile, String filterMobile, String areaCode, int requestCode) {
        Intent intent = new Intent(activity, RealNameAuthStatusActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("mobile", mobile);
        intent.putExtra("filter_mobile", filterMobile);
        intent.putExtra("area_code", areaCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * These extras mirror RealNameInfo's four fields under their field names. No result is
     * requested, and context should be an Activity since no FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void start(Context context, int type, int verifyStatus, String realName, String alipayAccount, String verifyTime) {
        Intent intent = new Intent(context, RealNameAuthStatusActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("verifyStatus", verifyStatus);
        intent.putExtra("realName", realName);
        intent.putExtra("alipayAccount", alipayAccount);
        intent.putExtra("verifyTime", verifyTime);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("实名认证");
    }
}
