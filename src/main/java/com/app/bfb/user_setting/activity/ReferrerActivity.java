/*
 * Screen that only sets its title; its static start method fixes the extras a caller hands over.
 */
package com.app.bfb.user_setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class ReferrerActivity extends BaseActivity {
    /**
     * The arguments are stored under invite_code, nick_name and avatar, and a reader must use the
     * same snake_case keys. No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
     */
    public static void start(Context context, String inviteCode, String nickName, String avatar) {
        Intent intent = new Intent(context, ReferrerActivity.class);
        intent.putExtra("invite_code", inviteCode);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("avatar", avatar);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("我的推荐人");
    }
}
