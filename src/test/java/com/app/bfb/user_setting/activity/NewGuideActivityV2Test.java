package com.app.bfb.user_setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.share.widget.dialog.ShareCommodityDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NewGuideActivityV2Test {
    private AppServer server;
    private NewGuideActivityV2 activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = AppServer.start();
        TestSupport.login("t1001-5f2a9c", "1001");
        activity = Robolectric.buildActivity(NewGuideActivityV2.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // Both rows must be attached before row(0, ...) and row(1, ...) can be used.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * getChildAt indexes attached child views, not adapter positions; they line up here because
     * both rows are on screen.
     */
    private View row(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    /** Finds a button of a dialog built in code by its label. */
    private static Button button(View root, String label) {
        // A depth-first search: a Button whose text matches the label returns itself, and
        // contentEquals compares against the CharSequence from getText. Otherwise children are
        // searched in order and the first match wins. Null means no button in the tree has that
        // label.
        if (root instanceof Button && label.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheGuideVideosAndACoverTapPlaysOne() {
        assertEquals("新手教程：如何领券下单", ((TextView) row(0, R.id.tv_title)).getText().toString());
        // The second row's share count as the server first reports it.
        assertEquals("5", ((TextView) row(1, R.id.tv_share)).getText().toString());

        row(1, R.id.iv_img).performClick();
        // Idling runs the click's posted work so that the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        // The player link is the server address joined with the video path.
        assertEquals(server.address() + "/h5/video/guide2.mp4", next.getStringExtra("link"));
    }

    @Test
    public void shareGoesToWeChatAfterTheConfirmAndIsCounted() {
        PackageManager pm = activity.getPackageManager();
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // Registers an activity in the WeChat package that accepts ACTION_SEND with text/plain in
        // the default category, so a lookup for a WeChat share target finds one.
        shadowOf(pm).addActivityIfNotPresent(weChat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked MalformedMimeTypeException, so it is rethrown as an
            // assertion failure.
            throw new AssertionError(e);
        }
        shadowOf(pm).addIntentFilterForActivity(weChat, filter);

        row(0, R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareCommodityDialog);
        // The save option is hidden in this share dialog.
        assertEquals(View.GONE, share.findViewById(R.id.share_save).getVisibility());
        share.findViewById(R.id.share_wechat).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof OpenAppConfirmDialog);
        // The confirm dialog builds its buttons in code, so the open button is found by its label.
        button(confirm.getWindow().getDecorView(), "打开").performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The intent may name WeChat through its component or through its package, and either form
        // passes.
        assertEquals("com.tencent.mm", sent.getComponent() != null ? sent.getComponent().getPackageName() : sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("/h5/video/guide1.mp4"));
        // The share dialog is dismissed once WeChat is launched.
        assertFalse(share.isShowing());
        // pull to refresh shows the count the server now has
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
        // After the reload, the first row shows the count the server now holds.
        TestSupport.waitFor(() -> "13".contentEquals(((TextView) row(0, R.id.tv_share)).getText()));
        assertEquals("13", ((TextView) row(0, R.id.tv_share)).getText().toString());
    }
}
