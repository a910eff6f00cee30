/*
 * Registration screen opened through start, which passes the invite code along; onCreate here only
 * sets the title.
 */
package com.app.bfb.register_login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class RegisterActivity extends BaseActivity {
    /**
     * Puts the code under the "invite_code" extra and starts the screen from the calling activity.
     */
    public static void start(Activity activity, String inviteCode) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("invite_code", inviteCode);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("注册");
    }
}
