package com.app.bfb.goods.activity;

import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** Only started (or type-tested) by the code so far: its start contract and a title. */
public class BrowseHistory extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("浏览记录");
    }
}
