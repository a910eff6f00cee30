/*
 * Robolectric tests that drive MainActivity's 社区 and 爆款 tabs against the local app server. Each
 * test calls openTab, which builds the activity, waits for the first page to have rows, clicks the
 * named tab and an optional sub-page, and returns the visible item fragment. The row, find and
 * insertions helpers locate views by text and record adapter inserts. waitUntil and idle advance
 * the main looper's clock so that server replies, toasts and animations can land. The tests share
 * the controller and server fields, and tearDown destroys the activity and stops the server. The
 * 3000dp-tall qualifier lays out more rows as children for row and rows to see.
 */
package com.app.bfb.marketing.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.goods.activity.CommodityDetail;
import com.app.bfb.marketing.widget.dialog.DiscernQRCodeDialog;
import com.app.bfb.register_login.activity.StartLoginPage;
import com.app.bfb.share.widget.dialog.ShareCommodityDialog;
import com.app.bfb.start_up.activity.MainActivity;
import com.app.bfb.web_view.WebViewActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.ImagePreviewActivity;
import unnamed.RefreshDataEvent;
import unnamed.SharePlatformDialog;

/** The community feed (社区 tab) and the hot-goods feed (爆款 tab) as MainActivity shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class CommunityFeedsTest {
    private AppServer server;
    /**
     * Set by openTab; it stays null when a test fails before a tab is opened, which tearDown
     * checks.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = AppServer.start();
        // Both storage permissions are granted to the application before any screen runs, so code
        // that checks them finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the activity through pause, stop and destroy so that its fragments and
            // listeners end before the next test builds a new one.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void communityTabListsPostsAndTheBannerReloadsThem() {
        // openTab returns only once this page has rows, so the first page of posts is already on
        // screen.
        Fragment page = openTab("社区", null);
        assertTrue(row(page, "保温杯大促") != null);
        View banner = page.getView().findViewById(R.id.newMessage);

        // The banner check right after the post does no waiting, so the page must show the banner
        // while handling the post itself.
        EventBus.getDefault().post(new RefreshDataEvent(true));
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // The wait needs both conditions: the banner hidden and a row containing 夏季T恤 laid out.
        waitUntil(() -> banner.getVisibility() == View.GONE && row(page, "夏季T恤") != null);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void reachingTheEndLoadsTheNextPage() {
        // Ten rows after the first load and no 宣传素材10 row yet, so that row can only come from the
        // next page.
        Fragment page = openTab("社区", "宣传素材");
        assertEquals(10, rows(page));
        assertNull(row(page, "宣传素材10"));
        // The observer is registered before loading more, so inserted ends up holding the
        // load-more insertion.
        int[] inserted = insertions(page);

        // autoLoadMore returns whether it started a load, so passing it to waitUntil retries it on
        // each looper turn until it is accepted.
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.refresh);
        // the first page's refresh may still be closing, which refuses it
        waitUntil(refresh::autoLoadMore);
        waitUntil(() -> row(page, "宣传素材10") != null);
        assertEquals(11, rows(page));
        // {10, 1} means one row inserted at position 10, right after the first ten, which gives
        // the 11 rows checked above.
        assertArrayEquals(new int[]{10, 1}, inserted);
    }

    @Test
    public void goodsTapOpensTheDetailScreenAndSoldOutGoodsOnlyToast() {
        // With a session, the goods tap goes to the detail screen instead of the login page.
        TestSupport.login("t1001-5f2a9c", "1001");
        Fragment page = openTab("爆款", null);

        row(page, "夏季T恤").findViewById(R.id.feed_goods).performClick();
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it pulled, because getNextStartedActivity
        // removes each intent it returns and a second call would miss it.
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals(CommodityDetail.class.getName(), started[0].getComponent().getClassName());

        row(page, "运动跑鞋").findViewById(R.id.feed_goods).performClick();
        // A short idle lets the sold-out tap finish; it leaves a toast, and nextStarted returning
        // null shows that nothing was started.
        idle();
        assertEquals("宝贝已抢光", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void previewLongPressSharesOnlyThatImageToWeChat() {
        // install makes WeChat look present, so the share path finds it installed and offers to
        // open it.
        install("com.tencent.mm");
        Fragment page = openTab("社区", null);
        ((ViewGroup) row(page, "夏季T恤").findViewById(R.id.feed_images)).getChildAt(1).performClick();
        // Tapping the second image starts the preview activity; Robolectric only records the
        // intent, so the test builds the activity from it.
        Intent preview = nextStarted();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();

        // logged out, the share opens the login page and the list's dialogs get its own context back
        ImagePreview started = ImagePreview.getStarted();
        // Calls the preview library's long-press listener directly for image 1, as a long press on
        // the big image would.
        started.bigImageLongClickListener.onLongClick(started.imageList.get(1), shown.getWindow().getDecorView(), 1);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享图片").performClick();
        Intent[] login = new Intent[1];
        waitUntil(() -> (login[0] = nextStarted()) != null);
        assertEquals(StartLoginPage.class.getName(), login[0].getComponent().getClassName());
        assertSame(page.getContext(), ((CommunityItemFragment) page).mContext);

        TestSupport.login("t1001-5f2a9c", "1001");
        // The same long press again, now with a session, opens the DiscernQRCodeDialog menu
        // instead of the login page.
        started.bigImageLongClickListener.onLongClick(started.imageList.get(1), shown.getWindow().getDecorView(), 1);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof DiscernQRCodeDialog);
        find(menu.getWindow().getDecorView(), "分享图片").performClick();
        // Each step waits for the next dialog: the share panel, then its WeChat button, then the
        // confirmation whose 打开 button sends the intent.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareCommodityDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OpenAppConfirmDialog);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开").performClick();

        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // Only image 1's file is attached as EXTRA_STREAM, and its path ends with g1b.png.
        assertTrue(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("g1b.png"));
    }

    @Test
    public void copyTextAndPasswordThenOpenWeChat() {
        TestSupport.login("t1001-5f2a9c", "1001");
        install("com.tencent.mm");
        Fragment page = openTab("社区", null);

        row(page, "夏季T恤").findViewById(R.id.feed_copy_text).performClick();
        // The plain-text copy takes no server round trip, so it is checked without waiting; trim
        // drops any surrounding whitespace.
        assertEquals("夏季T恤今日爆款，领券立减10元", clipboard().trim());
        row(page, "夏季T恤").findViewById(R.id.feed_copy_password).performClick();
        // The password copy waits for a server reply, so the test waits for its toast before
        // reading the clipboard for the server's link path.
        waitUntil(() -> "口令复制成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(clipboard().contains("/h5/p/1/600123456789"));
        // The password copy also opens WeChat; packageOf reads the package from either the
        // intent's package or its component.
        Intent opened = nextStarted();
        assertEquals("com.tencent.mm", packageOf(opened));
    }

    @Test
    public void saveAllPicturesPutsThemInTheAlbum() {
        TestSupport.login("t1001-5f2a9c", "1001");
        Fragment page = openTab("社区", "宣传素材");

        row(page, "邀请好友").findViewById(R.id.feed_save).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The album is the aikebao folder under the public Pictures directory, and the saved file
        // has the name checked below.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "aikebao");
        assertTrue(new File(album, "201_0_invite.png").isFile());
    }

    @Test
    public void shareToMomentsChecksTheAppCountsTheShareAndOffersToOpenWeChat() {
        TestSupport.login("t1001-5f2a9c", "1001");
        install("com.tencent.mm");
        Fragment page = openTab("爆款", null);
        row(page, "夏季T恤").findViewById(R.id.feed_share).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareCommodityDialog);
        Dialog share = ShadowDialog.getLatestDialog();
        int[] inserted = insertions(page);

        // QQ is not installed in this test, so its button only shows a toast.
        share.findViewById(R.id.share_qq).performClick();
        idle();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.share_circle).performClick();
        // The moments button first brings up SharePlatformDialog, whose 打开微信 text opens WeChat.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SharePlatformDialog);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开微信").performClick();

        assertEquals("com.tencent.mm", packageOf(nextStarted()));
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "aikebao");
        // The poster for goods 101 was saved to the album before WeChat opened.
        assertTrue(new File(album, "poster_101.png").isFile());
        ((SmartRefreshLayout) page.getView().findViewById(R.id.refresh)).autoRefresh();
        waitUntil(() -> row(page, "夏季T恤") != null && find(row(page, "夏季T恤"), "分享 9") != null);
        assertTrue(find(row(page, "夏季T恤"), "分享 9") != null);
        // A refresh inserts the whole list from position 0, so the last recorded insertion covers
        // every item the adapter now holds.
        assertArrayEquals(new int[]{0, ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount()}, inserted);
    }

    @Test
    public void loggedOutTapsOpenTheLoginPageAndAuthorizationReplaysTheAction() {
        Fragment page = openTab("社区", null);
        // Logged out, the copy opens the login page and leaves the clipboard untouched, so
        // getPrimaryClip is still null.
        row(page, "夏季T恤").findViewById(R.id.feed_copy_password).performClick();
        idle();
        assertEquals(StartLoginPage.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(((ClipboardManager) page.requireContext().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip());

        TestSupport.login("t1001-5f2a9c", "1001");
        // With a session, the 抽纸 row first needs authorization, so a web page at /h5/auth/3 on the
        // local server opens instead of a copy.
        row(page, "抽纸").findViewById(R.id.feed_copy_password).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals(WebViewActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(server.address() + "/h5/auth/3", started[0].getStringExtra("url"));

        // Delivers the result the authorization page returns, with request code 1 and RESULT_OK;
        // the page then shows 授权成功 and replays the action, which starts WebViewActivity again.
        page.onActivityResult(1, Activity.RESULT_OK, null);
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals(WebViewActivity.class.getName(), started[0].getComponent().getClassName());
    }

    // ---- steps ----

    /** Starts MainActivity, opens the tab with that name and the page titled pageTitle (null: the first). */
    private Fragment openTab(String tab, String pageTitle) {
        // setup takes the activity through create, start and resume; the wait calls main() each
        // time because the screen may rebuild itself while the tabs arrive.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // the tabs arrive from the server (the screen may rebuild itself with them); the first tab's page loads first
        waitUntil(() -> shownPage(main()) != null && rows(shownPage(main())) > 0);
        // Captured once the first page has rows, after any rebuild, and used for all the steps
        // that follow.
        MainActivity main = main();
        find(main.binding.tabBar, tab).performClick();
        if (pageTitle != null) {
            // The sub-page title appears only after the tab has loaded its pages, so it is waited
            // for before it is clicked.
            waitUntil(() -> find(shownTab(main).getView(), pageTitle) != null);
            find(shownTab(main).getView(), pageTitle).performClick();
        }
        // Waits again because the clicked tab or sub-page loads its own rows from the server.
        waitUntil(() -> shownPage(main) != null && rows(shownPage(main)) > 0);
        return shownPage(main);
    }

    /** The screen as it is now (it rebuilds itself once the server's tabs arrive). */
    private MainActivity main() {
        return controller.get();
    }

    /** The tab page MainActivity shows. */
    private static Fragment shownTab(MainActivity main) {
        // Only CommunityFragment instances count as tab pages, and of those the one not hidden is
        // the current tab.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CommunityFragment && !tab.isHidden()) {
                return tab;
            }
        }
        return null;
    }

    /** The item page the shown tab page shows. */
    private static Fragment shownPage(MainActivity main) {
        // Every step returns null rather than throwing, so waitUntil can call this before the
        // activity, tab or page exists.
        Fragment tab = main == null ? null : shownTab(main);
        if (tab == null) {
            return null;
        }
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            // A page that has not been created yet has no view, so the match needs both the
            // user-visible hint and a view.
            if (page.getUserVisibleHint() && page.getView() != null) {
                return page;
            }
        }
        return null;
    }

    /** The start and count of the rows the page's list was last told were inserted. */
    private static int[] insertions(Fragment page) {
        // Holds {start, count} of the latest insertion; it stays {0, 0} until one happens, and
        // each later insertion overwrites the one before.
        int[] inserted = new int[2];
        ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        return inserted;
    }

    private static int rows(Fragment page) {
        // Counts laid-out children, not adapter items, so the result depends on the screen height
        // set by the qualifier.
        return ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getChildCount();
    }

    /** The laid-out row of the page whose text holds content. */
    private static View row(Fragment page, String content) {
        // Searches only laid-out rows; each must have a feed_content TextView, and the first whose
        // text contains content is returned.
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.feed_content);
            if (text.getText().toString().contains(content)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first view under root showing exactly this text. */
    private static View find(View root, String text) {
        // Depth-first search that checks a view before its children; contentEquals compares the
        // CharSequence text, spans included, against the String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Makes the app look installed, with a launcher page. */
    private static void install(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Installing the package makes it known, and the two resolve infos make both a launcher
        // query and an info query for it return the Launcher activity.
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Launcher";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage(packageName), launcher);
    }

    private static String clipboard() {
        ClipboardManager manager = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws when the clipboard is empty, so callers use it only after something has been
        // copied.
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String packageOf(Intent intent) {
        // An intent aimed at a package carries it directly; one aimed at a component carries the
        // package inside its ComponentName.
        return intent.getPackage() != null ? intent.getPackage() : intent.getComponent().getPackageName();
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns and gives null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs whatever falls due, so posted
        // delays and animations up to that time finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, with its clock, until the condition holds (server replies, animations). */
    private static void waitUntil(BooleanSupplier condition) {
        // Gives up after ten seconds of real time without failing, leaving the caller's assertions
        // to report the state; the 20 ms sleep lets background server threads answer between
        // looper turns.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and skips the final idle.
                return;
            }
        }
        // One more idle after the condition holds lets work posted by the reply run before the
        // assertions.
        idle();
    }
}
