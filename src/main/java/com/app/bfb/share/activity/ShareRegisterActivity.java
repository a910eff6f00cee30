/*
 * Invite-registration screen opened through start with a code; onCreate here only sets the title.
 */
package com.app.bfb.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class ShareRegisterActivity extends BaseActivity {
    /**
     * Stores the code under the "code" extra and starts the screen from the given activity.
     */
    public static void start(Activity activity, String code) {
        Intent intent = new Intent(activity, ShareRegisterActivity.class);
        intent.putExtra("code", code);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("邀请注册");
    }
}
