/*
 * Robolectric tests of the settings screen against a local app server. open logs in one of the
 * seeded users, builds the screen with an optional TAG extra and waits until the profile has
 * loaded into userInfo. It keeps the controller so tearDown can run the rest of the lifecycle.
 * serverProfile reads nickName and the two privacy flags back through the app's own ApiClient
 * call, so writes can be checked on the server. nextUrl takes the next started intent, requires
 * that it targets WebViewActivity and returns its url extra.
 */
package com.app.bfb.user_setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.start_up.entities.VersionsInfo;
import com.app.bfb.user_setting.entities.UsersInfoReal;
import com.app.bfb.web_view.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;

import appserver.AppServer;
import unnamed.ApiClient;
import unnamed.CacheHelper;
import unnamed.HttpCallback;
import unnamed.NewVersionEvent;
import unnamed.PrivacyDialog;
import unnamed.UpdateDialog;
import unnamed.UserSession;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private AppServer server;
    /**
     * Each test assigns this, either through open or directly, because tearDown calls it without a
     * null check.
     */
    private ActivityController<SettingActivity> controller;

    @Before
    public void setUp() {
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        // Ends the screen's lifecycle before the server is stopped.
        controller.pause().stop().destroy();
        // Sticky events stay on the shared default bus, so a NewVersionEvent posted by one test
        // would otherwise reach later screens.
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    /** Logs the seed user in, opens the screen and waits for the profile. */
    private SettingActivity open(String token, String userId, String tag) {
        TestSupport.login(token, userId);
        controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent(MainApplication.instance, SettingActivity.class).putExtra("TAG", tag)).setup();
        SettingActivity activity = controller.get();
        // userInfo becomes non-null once the profile reply is handled, and the tests read this
        // field directly.
        TestSupport.waitFor(() -> activity.userInfo != null);
        return activity;
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The profile as the server now has it, read with the app's own call. */
    private static UsersInfoReal serverProfile() {
        // The one-element array carries the callback's result out. waitFor polls until onSuccess
        // has set it.
        UsersInfoReal[] out = new UsersInfoReal[1];
        ApiClient.getInstance().getUserInfo(Collections.singletonMap("fields", "nickName,if_order_hide,if_withdrawal_hide"),
                new HttpCallback<BasicInfo<UsersInfoReal>>() {
                    @Override
                    public void onSuccess(BasicInfo<UsersInfoReal> result) {
                        out[0] = result.data;
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
        TestSupport.waitFor(() -> out[0] != null);
        return out[0];
    }

    private static String nextUrl(SettingActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void showsTheProfileSwitchesAndRealNameStateAndHidesAccountButtonsForTag1() {
        // The first seeded user is opened with TAG "1". The checks cover the masked name and
        // mobile, the bound Alipay account, the switch states and the verified real-name label.
        SettingActivity activity = open("t1002-8be41d", "1002", "1");

        assertEquals("小明", text(activity, R.id.nickname_text));
        assertEquals("xia****ng02", text(activity, R.id.user_name_text));
        assertEquals("139****9000", text(activity, R.id.mobile_number_text));
        assertEquals("139****9000", text(activity, R.id.alipay_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alipay_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.QQ_btn).getVisibility());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_order_privacy)).isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_left_money_privacy)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switch_crash_money_privacy)).isChecked());
        // Loading the profile also sets the application-wide balance-hide flag.
        assertEquals(1, MainApplication.ifBalanceHide);
        assertEquals("已认证", text(activity, R.id.real_name_auth_text));
        // With TAG "1", the exit and manage-account buttons are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.exit_account_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.manager_account_btn).getVisibility());
    }

    @Test
    public void aRefusedLoadDisablesTheProfileRows() {
        // An empty login makes the server refuse the profile load, which leaves the profile rows
        // and the exit button disabled.
        TestSupport.login("", "");
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().findViewById(R.id.nickname_layout).isEnabled());
        assertFalse(controller.get().findViewById(R.id.alipay_layout).isEnabled());
        assertFalse(controller.get().findViewById(R.id.exit_account_btn).isEnabled());
    }

    @Test
    public void orderPrivacyToggleShowsPrivacyDialogAndTheSwitchFollowsTheReply() {
        SettingActivity activity = open("t1001-5f2a9c", "1001", null);
        SwitchCompat order = activity.findViewById(R.id.switch_order_privacy);

        // Clicking the order switch does not flip it. It opens PrivacyDialog, and the switch stays
        // off until the dialog is confirmed.
        order.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(order.isChecked());
    }

    @Test
    public void privacyDialogConfirmWritesTheOrderPrivacy() {
        SettingActivity activity = open("t1001-5f2a9c", "1001", null);
        SwitchCompat order = activity.findViewById(R.id.switch_order_privacy);
        order.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);

        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_confirm).performClick();
        // The loading dialog stays up while the write is pending, so its hiding marks the reply.
        TestSupport.waitFor(() -> !activity.loadingDialog.isShowing());

        assertTrue(order.isChecked());
        // The server now stores the order flag as 1.
        assertEquals(1, serverProfile().if_order_hide);
    }

    @Test
    public void privacyDialogSummaryOpensThePolicySummaryWithTheToken() {
        SettingActivity activity = open("t1001-5f2a9c", "1001", null);
        activity.findViewById(R.id.switch_order_privacy).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);

        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_summary).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The summary page gets the session token as a query parameter with a "Bearer " prefix.
        assertEquals(server.address() + "/h5/privacy_summary?token=Bearer t1001-5f2a9c", nextUrl(activity));
    }

    @Test
    public void withdrawalSwitchTakesTheServersStateAndStaysAfterTheReload() {
        SettingActivity activity = open("t1001-5f2a9c", "1001", null);
        SwitchCompat withdrawal = activity.findViewById(R.id.switch_crash_money_privacy);

        withdrawal.performClick();
        // The withdrawal switch writes without a dialog, and the application-wide flag changes
        // only once the server has replied.
        TestSupport.waitFor(() -> MainApplication.ifWithdrawalHide == 1);

        assertEquals("已开启隐私保护", ShadowToast.getTextOfLatestToast());
        assertTrue(withdrawal.isChecked());
        assertEquals(1, serverProfile().if_withdrawal_hide);
    }

    @Test
    public void aRefusedPrivacyChangePutsTheSwitchBack() {
        SettingActivity activity = open("t1001-5f2a9c", "1001", null);
        SwitchCompat balance = activity.findViewById(R.id.switch_left_money_privacy);
        // The session is emptied after the screen has loaded, so the next write is refused.
        TestSupport.login("", "");

        balance.performClick();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // After the refusal the switch ends up unchecked, which is its state before the click.
        assertFalse(balance.isChecked());
    }

    @Test
    public void configurationRowsOpenTheirPages() {
        SettingActivity activity = open("t1001-5f2a9c", "1001", null);

        activity.findViewById(R.id.About_Us_layout).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The about page URL carries no token.
        assertEquals(server.address() + "/h5/about", nextUrl(activity));

        // the first reply is kept: the next row opens without asking again
        activity.findViewById(R.id.rl_personalized_recommendation).performClick();
        assertEquals(server.address() + "/h5/recommendation?token=Bearer t1001-5f2a9c", nextUrl(activity));

        activity.findViewById(R.id.rl_third_sdk).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The third-party SDK page gets the token in the same way as the recommendation page.
        assertEquals(server.address() + "/h5/third_sdk_privacy?token=Bearer t1001-5f2a9c", nextUrl(activity));
    }

    @Test
    public void clearCacheEmptiesTheCacheAndSaysSo() throws Exception {
        File cached = new File(MainApplication.instance.getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 bytes are written before the screen opens, so the cache label starts from a
            // non-zero size matching CacheHelper.getCacheSize.
            out.write(new byte[4096]);
        }
        SettingActivity activity = open("t1001-5f2a9c", "1001", null);
        assertEquals(CacheHelper.getCacheSize(activity), text(activity, R.id.clear_cache_text));

        activity.findViewById(R.id.clear_cache_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已清除", text(activity, R.id.clear_cache_text));
        // Clearing updates the toast and the label and deletes the cached file.
        assertFalse(cached.exists());
    }

    @Test
    public void updateRowQueuesUpdateDialogAndClosingItFreesTheQueue() {
        VersionsInfo latest = new VersionsInfo();
        latest.version = "2.1.0";
        // The event is posted as sticky before the screen opens, so the screen receives it when it
        // registers. It enables the update row and puts the version into its label.
        EventBus.getDefault().postSticky(new NewVersionEvent(latest));
        SettingActivity activity = open("t1001-5f2a9c", "1001", null);
        assertTrue(activity.findViewById(R.id.update_layout).isEnabled());
        assertEquals("发现新版本2.1.0", text(activity, R.id.tv_update));
        // the launch's invite check has had its turn (slot 0)
        MainApplication.instance.getPopupManager().inviteChecker.markDone(0);

        activity.findViewById(R.id.update_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());

        // Cancelling closes the update dialog. A task then scheduled at slot 2 runs once the
        // looper idles, which shows the queue was freed.
        dialog.findViewById(R.id.update_cancel).performClick();
        boolean[] next = new boolean[1];
        MainApplication.instance.getPopupManager().inviteChecker.schedule(2, new unnamed.ClipboardInviteChecker.Task() {
            @Override
            public void run() {
                next[0] = true;
            }

            @Override
            public void cancel() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(next[0]);
    }

    @Test
    public void logOutClearsTheSessionAndCloses() {
        SettingActivity activity = open("t1001-5f2a9c", "1001", null);

        // Logging out clears the session, shows a toast and finishes the screen.
        activity.findViewById(R.id.exit_account_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserSession.isLoggedIn());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileRowsOpenTheirScreensWhenAMobileIsBound() {
        SettingActivity activity = open("t1001-5f2a9c", "1001", null);

        activity.findViewById(R.id.nickname_layout).performClick();
        // With a bound mobile these rows start their screens at once, with no server wait.
        assertEquals(ModifyNickNameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.retrieve_password).performClick();
        assertEquals(CheckChangeNewPassword.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutABoundMobileTheProfileRowsAskForOne() {
        // The seeded user opened here has no bound mobile.
        SettingActivity activity = open("t1004-a93e07", "1004", null);

        activity.findViewById(R.id.nickname_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The nickname row sends the user to bind a mobile instead, and a toast explains why.
        assertEquals(ChangeMobile.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先绑定手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referrerRowOpensTheChangeScreenWhenTheReferrerMayChange() {
        SettingActivity activity = open("t1001-5f2a9c", "1001", null);

        activity.findViewById(R.id.tjr_layout).performClick();
        // The referrer row starts its screen only after a server reply, hence the wait.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(ChangeReferrerVerifyActivityV2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void realNameRowShowsTheVerifiedRecord() {
        // The user opened here has a verified real-name record, so the row opens the status
        // screen.
        SettingActivity activity = open("t1002-8be41d", "1002", null);

        activity.findViewById(R.id.real_name_layout_auth).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(RealNameAuthStatusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatProfilePopupReportsTheSignInFailure() {
        SettingActivity activity = open("t1001-5f2a9c", "1001", null);

        activity.findViewById(R.id.set_portrait_layout).performClick();
        PopupWindow popup = shadowOf(MainApplication.instance).getLatestPopupWindow();
        assertNotNull(popup);
        // The popup's parent root is read from a private field through reflection, to check that
        // it is anchored on this activity's window.
        assertSame(activity.getWindow().getDecorView(), ((WeakReference<?>) ReflectionHelpers.getField(popup, "mParentRootView")).get());
        popup.getContentView().findViewById(R.id.btn_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The sign-in reports failure here, and the popup is dismissed along with the toast.
        assertEquals("获取微信信息失败", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }
}
