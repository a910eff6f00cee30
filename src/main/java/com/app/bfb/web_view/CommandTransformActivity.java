/*
 * Screen that only sets its title; start passes a content string.
 */
package com.app.bfb.web_view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class CommandTransformActivity extends BaseActivity {
    /**
     * Launched from an Activity without asking for a result; content is stored under "content".
     */
    public static void start(Activity activity, String content) {
        Intent intent = new Intent(activity, CommandTransformActivity.class);
        intent.putExtra("content", content);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("口令转换");
    }
}
