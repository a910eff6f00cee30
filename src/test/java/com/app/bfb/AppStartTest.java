package com.app.bfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.app.bfb.start_up.activity.MainActivity;

import unnamed.ActivityTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherStartsMainActivityWithTheServersTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(activity instanceof MainActivity);
        // The tabs arrive from the server; the screen then rebuilds itself with their pages.
        TestSupport.waitFor(() -> ActivityTracker.getInstance().getTopActivity() != activity);
        MainActivity main = (MainActivity) ActivityTracker.getInstance().getTopActivity();

        // Only the tabs whose code has a page in the app are shown: community, hot goods and H5.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < main.binding.tabBar.getChildCount(); i++) {
            names.append(((TextView) main.binding.tabBar.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("社区 爆款 活动 ", names.toString());
        assertEquals(0, main.getCurrentTab());

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }
}
