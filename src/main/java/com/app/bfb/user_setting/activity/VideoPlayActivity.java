/*
 * Screen that only sets its title; its static start method fixes the extras a caller hands over.
 */
package com.app.bfb.user_setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class VideoPlayActivity extends BaseActivity {
    /**
     * The arguments are stored under link, cover_url and content. No FLAG_ACTIVITY_NEW_TASK is
     * added, so context should be an Activity.
     */
    public static void start(Context context, String link, String coverUrl, String content) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("cover_url", coverUrl);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("视频播放");
    }
}
