package com.app.bfb.goods.activity;

import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class FlashSaleActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("限时抢购");
    }
}
