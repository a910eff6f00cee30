package com.app.bfb.activity;

import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** Only started (or type-tested) by the code so far: its start contract and a title. */
public class MiddlePage extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("跳转中");
    }
}
