/*
 * Screen that only sets its title; its static start method fixes the extras a caller hands over.
 */
package com.app.bfb.user_setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class ChangeUserNameInfosActivity extends BaseActivity {
    /**
     * ifEnableModifyAccount is stored as an int extra, so a reader uses getIntExtra with a
     * default. Both values match the same-named fields of UsersInfoReal.
     */
    public static void start(Context context, String ddusername, int ifEnableModifyAccount) {
        Intent intent = new Intent(context, ChangeUserNameInfosActivity.class);
        intent.putExtra("ddusername", ddusername);
        intent.putExtra("ifEnableModifyAccount", ifEnableModifyAccount);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("修改用户名");
    }
}
