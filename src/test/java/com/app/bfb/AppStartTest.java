/*
 * Robolectric tests that launch the app through its launcher intent against a local app server,
 * which is started before each test and stopped after it. One test checks the tab bar built from
 * the server's tabs and writes a PNG of the drawn window under target. The other puts goods text
 * on the clipboard and checks that the new-version dialog shows first and that PreciseSeekDialog
 * follows once that dialog is cancelled. Both tests go through launch, which waits until the
 * launch activity has given way to another top activity and returns that one.
 */
package com.app.bfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.app.bfb.start_up.activity.MainActivity;

import unnamed.ActivityTracker;
import unnamed.ClipFlow;
import unnamed.NewVersionEvent;
import unnamed.PreciseSeekDialog;
import unnamed.UpdateDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

/**
 * Starts the app as the launcher does, against the server replacement, and saves a picture of
 * its first screen (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start();
        ClipFlow.checker();
    }

    @After
    public void tearDown() {
        // Each test starts its own server, and @After runs even when an assertion failed, so the
        // server is always stopped before the next test.
        server.stop();
    }

    @Test
    public void launcherStartsMainActivityWithTheServersTabs() throws Exception {
        MainActivity main = launch();

        // Only the tabs whose code has a page in the app are shown: community, hot goods and H5.
        StringBuilder names = new StringBuilder();
        // Reads every child of the tab bar in order as a TextView; a child of another view type
        // would throw ClassCastException.
        for (int i = 0; i < main.binding.tabBar.getChildCount(); i++) {
            names.append(((TextView) main.binding.tabBar.getChildAt(i)).getText()).append(' ');
        }
        // Each name is followed by one space, so three tabs give three names and a trailing space
        // at the end of the expected text.
        assertEquals("社区 爆款 活动 ", names.toString());
        // Index 0 means the first tab is the one selected after launch.
        assertEquals(0, main.getCurrentTab());

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw paint
        // real pixels, so the PNG shows the screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file goes under target in the working directory, and its folder is created first;
        // PNG is lossless, so the quality 100 passed below has no effect.
        File png = new File(System.getProperty("user.dir"), "target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }

    @Test
    public void firstScreenShowsTheServersNewVersionBeforeTheClipboardsGoods() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("clip", "【纯棉短袖T恤】领券立减10元"));
        // Clears sticky events left by an earlier test in the same JVM, so the NewVersionEvent
        // read below can only come from this launch.
        EventBus.getDefault().removeAllStickyEvents();
        launch();
        UpdateDialog update = ClipFlow.shown(UpdateDialog.class);
        // the settings screen's update row reads it
        assertEquals("2.1.0", EventBus.getDefault().getStickyEvent(NewVersionEvent.class).getVersionInfo().version);
        assertEquals("V2.1.0", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
        // Only one dialog has been shown so far, so the clipboard's dialog waits until the update
        // dialog is gone.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Cancelling the update dialog is what lets PreciseSeekDialog appear, as the two isShowing
        // checks confirm.
        update.findViewById(R.id.update_cancel).performClick();
        PreciseSeekDialog seek = ClipFlow.shown(PreciseSeekDialog.class);
        assertTrue(seek.isShowing());
        assertFalse(update.isShowing());
    }

    /** Starts the app from the launcher intent; the tabs arrive from the server and the screen rebuilds itself with them. */
    private static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the launch intent the manifest declares, so the test starts whichever activity the
        // launcher would, rather than naming MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(activity instanceof MainActivity);
        // TestSupport.waitFor gives up after ten seconds; if no new top activity has appeared by
        // then, the cast below runs on whatever the tracker holds.
        TestSupport.waitFor(() -> ActivityTracker.getInstance().getTopActivity() != activity);
        return (MainActivity) ActivityTracker.getInstance().getTopActivity();
    }
}
