/*
 * Opens a promotion page for one category. start puts cid, its title and a flag into the intent,
 * and onCreate shows the title taken back from that intent.
 */
package com.app.bfb.goods.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class PromotionShopActivity extends BaseActivity {
    public static void start(Context context, String cid, String cidTitle, boolean flag) {
        Intent intent = new Intent(context, PromotionShopActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("cid_title", cidTitle);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the page is started without start, cid_title is absent and getStringExtra returns
        // null, which the TextView shows as empty text.
        showTitle(getIntent().getStringExtra("cid_title"));
    }
}
