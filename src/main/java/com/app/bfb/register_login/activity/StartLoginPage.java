package com.app.bfb.register_login.activity;

import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** The login entry. Sign-in is not part of this build, so nobody gets logged in here. */
public class StartLoginPage extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("登录");
    }
}
