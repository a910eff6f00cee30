/*
 * Defines how callers open the coupon page. start puts type and flag into the intent under the
 * keys "type" and "flag", and onCreate shows only the page title.
 */
package com.app.bfb.goods.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class CouponActivity extends BaseActivity {
    /**
     * A receiver must read the extras under these same keys.
     */
    public static void start(Context context, int type, boolean flag) {
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("优惠券");
    }
}
