package com.app.bfb.goods.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class SeekActivity extends BaseActivity {
    private TextView title;

    public static void start(Context context, int sourceType, String keyword) {
        Intent intent = new Intent(context, SeekActivity.class);
        intent.putExtra("source_type", sourceType);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = new TextView(this);
        title.setText("搜索");
        setContentView(title);
    }

    /** Runs a search for keyword on this page; here it only shows the keyword. */
    public void search(String keyword, boolean flag) {
        title.setText(keyword);
    }
}
