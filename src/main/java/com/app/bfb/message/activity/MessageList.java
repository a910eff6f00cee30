/*
 * Opens a message list screen whose title comes from the starting intent.
 */
package com.app.bfb.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;

/** A placeholder screen: its start contract and a title. */
public class MessageList extends BaseActivity {
    /**
     * The three strings go in as extras named msg_list_type_id, msg_list_title and deletable; only
     * msg_list_title is read back here, as the title.
     */
    public static void start(Context context, String msgListTypeId, String msgListTitle, String deletable) {
        Intent intent = new Intent(context, MessageList.class);
        intent.putExtra("msg_list_type_id", msgListTypeId);
        intent.putExtra("msg_list_title", msgListTitle);
        intent.putExtra("deletable", deletable);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getIntent().getStringExtra("msg_list_title"));
    }
}
