/*
 * Opens the order search screen, which shows a fixed title.
 */
package com.app.bfb.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class SearchOrderActivity extends BaseActivity {
    /**
     * type goes in as an int extra named type; onCreate does not read it.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SearchOrderActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("搜索订单");
    }
}
