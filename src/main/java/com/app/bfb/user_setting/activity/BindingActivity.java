/*
 * Screen that only sets its title; its static start method fixes the extras a caller hands over.
 */
package com.app.bfb.user_setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class BindingActivity extends BaseActivity {
    /**
     * The arguments are stored under the keys filter_mobile, mobile and area_code, and a reader
     * must use the same keys. No FLAG_ACTIVITY_NEW_TASK is added, unlike
     * WebViewActivity.start(Context, String), so the caller passes an Activity context.
     */
    public static void start(Context context, String filterMobile, String mobile, String areaCode) {
        Intent intent = new Intent(context, BindingActivity.class);
        intent.putExtra("filter_mobile", filterMobile);
        intent.putExtra("mobile", mobile);
        intent.putExtra("area_code", areaCode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("账号绑定");
    }
}
