package com.app.bfb.register_login.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.bfb.base.BaseActivity;

/** Only started (or type-tested) by the code so far: its start contract and a title. */
public class InputSmsCodeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("输入验证码");
        setContentView(title);
    }
}
