/*
 * Start contract of the search result page. The source type, keyword and flag go into the intent
 * under source_type, keyword and flag, the same first two keys SeekActivity uses, and the page
 * shows a fixed title.
 */
package com.app.bfb.goods.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class SeekCommodityResultActivity extends BaseActivity {
    public static void start(Context context, int sourceType, String keyword, boolean flag) {
        Intent intent = new Intent(context, SeekCommodityResultActivity.class);
        intent.putExtra("source_type", sourceType);
        intent.putExtra("keyword", keyword);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("搜索结果");
    }
}
