/*
 * Screen that only sets its title; its static start method fixes the extras a caller hands over.
 */
package com.app.bfb.web_view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class X5NoRewardActivity extends BaseActivity {
    /**
     * item_source is an int extra and flag is a boolean extra, so a reader uses getIntExtra and
     * getBooleanExtra with defaults. No FLAG_ACTIVITY_NEW_TASK is added, so context should be an
     * Activity.
     */
    public static void start(Context context, int itemSource, String url, String goodsId, boolean flag) {
        Intent intent = new Intent(context, X5NoRewardActivity.class);
        intent.putExtra("item_source", itemSource);
        intent.putExtra("url", url);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("商品详情");
    }
}
