/*
 * Exercises WebViewActivity, TbAuthActivity and RealNameAuthWebV2Activity against a local
 * AppServer for each test. For the first two screens, the Android WebView is reached through the
 * WebViewFragment in web_container. RealNameAuthWebV2Activity's webView field is read directly.
 * Tests play the WebView's side by calling its WebViewClient and WebChromeClient callbacks and the
 * registered JavaScript interfaces directly. They then read back the loaded URL, the evaluated
 * JavaScript, started intents, toasts and dialogs. The controller field keeps the last built
 * screen so that tearDown can pause, stop and destroy it. A test that destroys the screen itself
 * sets the field to null.
 */
package com.app.bfb.web_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.goods.activity.JDCommodityDetail;
import com.app.bfb.register_login.activity.StartLoginPage;
import com.app.bfb.share.activity.ShareRegisterActivity;
import com.app.bfb.user_setting.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import appserver.AppServer;
import unnamed.ForegroundMonitor;
import unnamed.JsInterface2;
import unnamed.UpdateDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String JD_GOODS = "https://item.m.jd.com/product/100012345678.html";
    private AppServer server;
    /**
     * Stays null unless a test built a screen; tearDown destroys whatever is held here before
     * stopping the server.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private WebViewActivity open(String url, String goodsId) {
        // url is the page to show and id the goods id, which most tests leave null.
        Intent intent = new Intent(MainApplication.instance, WebViewActivity.class).putExtra("url", url).putExtra("id", goodsId);
        // setup runs create, start and resume, so the fragment and its WebView exist on return.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        return (WebViewActivity) controller.get();
    }

    /** Android's WebView inside the page's (X5 stand-in) WebView. */
    private static WebView webView(Activity activity) {
        WebViewFragment fragment = (WebViewFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.web_container);
        return (WebView) fragment.webView.getChildAt(0);
    }

    private static boolean follow(Activity activity, String url) {
        WebView view = webView(activity);
        // Calls the installed client directly. true means the screen handled the URL itself; false
        // lets the WebView load it.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private static JsInterface2 page(Activity activity) {
        // The screen registers its bridge under the name AndroidWebView, and the cast expects a
        // JsInterface2 there.
        return (JsInterface2) shadowOf(webView(activity)).getJavascriptInterface("AndroidWebView");
    }

    @Test
    public void pageLoadsUrlShowsTitleAndCloses() {
        String url = server.address() + "/h5/home";
        WebViewActivity activity = open(url, null);
        WebView view = webView(activity);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The user agent keeps the system string and appends the app marker, and mixed content is
        // refused outright.
        assertTrue(view.getSettings().getUserAgentString().endsWith("; app/shopapp_Android"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "活动主页");
        // Fires the title callback and then the page-finished callback, as a real load would,
        // before checking the title bar and the close icon.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals("活动主页", activity.titleText.getText().toString());
        assertEquals(View.VISIBLE, activity.imgClose.getVisibility());

        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appLinksOpenTheirPages() {
        WebViewActivity activity = open(server.address() + "/h5/home", null);
        assertTrue(follow(activity, MainApplication.appLinkPrefix + "shareRegister?code=LAN1001"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The code query parameter is passed on as the code extra.
        assertEquals("LAN1001", next.getStringExtra("code"));

        assertTrue(follow(activity, MainApplication.appLinkPrefix + "pinduoduoAuth?mobile_url=https%3A%2F%2Fm.pdd.example%2Fauth"));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.pdd.example/auth", next.getStringExtra("url"));

        assertTrue(follow(activity, MainApplication.appLinkPrefix + "noSuchPage"));
        // The toast for an unknown path is posted, so the looper must idle before the toast can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.version_too_low), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAndOtherAppLinksLeaveThePage() {
        WebViewActivity activity = open(server.address() + "/h5/home", null);
        assertTrue(follow(activity, "weixin://wap/pay?prepayid=wx1"));
        // This scheme is handed to another app through an intent whose data is the link,
        // unchanged.
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=wx1"), shadowOf(activity).getNextStartedActivity().getData());

        assertTrue(follow(activity, "tbopen://m.taobao.com/tbopen/index.html"));
        // This other app scheme is not opened directly; the screen asks first with
        // OpenAppConfirmDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OpenAppConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A plain page of the server is not intercepted, so the WebView loads it itself.
        assertEquals(false, follow(activity, server.address() + "/h5/about"));
    }

    @Test
    public void goodsLinkOfOtherGoodsOpensGoodsDetail() {
        TestSupport.login("t1001-5f2a9c", "1001");
        // No goods id is passed, so this product link is routed to the native detail screen
        // instead of being loaded.
        WebViewActivity activity = open(JD_GOODS, null);
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so compareAndSet keeps the first
        // non-null one in next. Once it is set, the left side of the || ends every later check.
        TestSupport.waitFor(() -> next.get() != null || next.compareAndSet(null, shadowOf(activity).getNextStartedActivity()) && next.get() != null);
        assertEquals(JDCommodityDetail.class.getName(), next.get().getComponent().getClassName());
        // Nothing was loaded into the WebView, because the link was diverted before loading.
        assertEquals(null, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void goodsLinkOfTheShownGoodsLoadsInThePage() {
        // The id matches the product number in the URL, so the same link is loaded in the page.
        WebViewActivity activity = open(JD_GOODS, "100012345678");
        TestSupport.waitFor(() -> JD_GOODS.equals(shadowOf(webView(activity)).getLastLoadedUrl()));
        assertEquals(JD_GOODS, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void taobaoAuthPageHandsResultBack() {
        TestSupport.login("t1001-5f2a9c", "1001");
        Intent intent = new Intent(MainApplication.instance, TbAuthActivity.class).putExtra("url", server.address() + "/h5/auth/1");
        controller = Robolectric.buildActivity(TbAuthActivity.class, intent).setup();
        Activity activity = controller.get();
        WebView view = webView(activity);
        // Reporting a finished load of a URL with the taoaccredit path and a state query ends the
        // flow. The screen finishes with RESULT_OK and the logged-in user's id in the DATA extra.
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://other.shopapp.example/taoaccredit?state=1");
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1001", shadowOf(activity).getResultIntent().getStringExtra("DATA"));
    }

    @Test
    public void fileChooserHandsPickedFileToPage() {
        WebViewActivity activity = open(server.address() + "/h5/home", null);
        WebView view = webView(activity);
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // The chrome client is handed picked::set as its ValueCallback, with no chooser params.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, picked::set, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri file = Uri.parse("content://media/external/images/1");
        // The picked file comes back through the chooser's result and reaches the callback as a
        // one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked.get()[0]);
    }

    @Test
    public void locationCommandAnswersPageUntilClosed() {
        shadowOf(MainApplication.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The monitor's private listener list is read by reflection, so the test can show that the
        // screen removes what it added.
        List<?> foregroundListeners = ReflectionHelpers.getField(ForegroundMonitor.getInstance(), "listeners");
        int listenersBefore = foregroundListeners.size();
        WebViewActivity activity = open(server.address() + "/h5/home", null);
        // The command asks for location; bridgeCallback names the page-side callback that receives
        // the answer.
        page(activity).sendCommand("{\"command\":\"nativeWebNeedGeolocationPermissions\",\"bridgeCallback\":\"cb1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.25);
        location.setLongitude(120.5);
        shadowOf(manager).simulateLocation(location);
        TestSupport.waitFor(() -> shadowOf(webView(activity)).getLastEvaluatedJavascript() != null);
        // The answer is the latitude and longitude joined by a comma, so 30.25 and 120.5 give
        // 30.25,120.5, passed to postBridgeCallback with cb1.
        assertEquals("javascript:window.jsBridge.postBridgeCallback(\"cb1\",\"30.25,120.5\")",
                shadowOf(webView(activity)).getLastEvaluatedJavascript());

        // Destroying the screen must remove both its location updates and its foreground listener.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        assertEquals(listenersBefore, foregroundListeners.size());
        // The screen is already destroyed, so tearDown must not run the lifecycle again.
        controller = null;
    }

    @Test
    public void jsInterfaceOpensSettingsAndPaysUnpaid() {
        WebViewActivity activity = open(server.address() + "/h5/home", null);
        // The int 1 arrives at SettingActivity as the string extra TAG.
        page(activity).ysOpenNavtiveUI(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("TAG"));

        page(activity).setClipboardContent("复制的口令");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The bridge writes the text as the first item of the primary clip.
        assertEquals("复制的口令", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page(activity).alipay("app_id=1&biz_content=x");
        TestSupport.waitFor(() -> shadowOf(webView(activity)).getLastEvaluatedJavascript() != null);
        // The payment answer reaches the page asynchronously as evaluated JavaScript, and here it
        // carries resultStatus 4000.
        assertTrue(shadowOf(webView(activity)).getLastEvaluatedJavascript().contains("\"resultStatus\":\"4000\""));
    }

    @Test
    public void sendCommandRunsHandlerAndAnswersPage() {
        WebViewActivity activity = open(server.address() + "/h5/home", null);
        // The command's params carry the auth URL. In this test the handler fails, shows auth_fail
        // and answers cb7 with 0.
        page(activity).sendCommand("{\"command\":\"taobaoAuth\",\"params\":{\"url\":\"https://auth.example/tb\"},\"bridgeCallback\":\"cb7\"}");
        TestSupport.waitFor(() -> shadowOf(webView(activity)).getLastEvaluatedJavascript() != null);
        assertEquals(activity.getString(R.string.auth_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:window.jsBridge.postBridgeCallback(\"cb7\",\"0\")",
                shadowOf(webView(activity)).getLastEvaluatedJavascript());

        // closeWeb finishes the screen only after a posted step, hence the wait.
        page(activity).sendCommand("{\"command\":\"closeWeb\"}");
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badCommandsGiveOneToastEach() {
        WebViewActivity activity = open(server.address() + "/h5/home", null);
        // Empty text and JSON without a command each give exactly one data_error toast, as
        // shownToastCount going from 1 to 2 shows. An unknown command name gives version_too_low
        // instead.
        page(activity).sendCommand("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());

        page(activity).sendCommand("{\"params\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());

        page(activity).sendCommand("{\"command\":\"noSuchCommand\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.version_too_low), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void operationsFallBackToLoginAndQueueTheUpdateDialog() {
        WebViewActivity activity = open(server.address() + "/h5/home", null);
        // openNativeUI ignores calls within 500 ms of the last one (a clock shared by all tests).
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // With no login in this test, choose 5 with an app link opens StartLoginPage and nothing
        // else, as the null next intent confirms.
        page(activity).openNativeUI("{\"choose\":5,\"url\":\"" + MainApplication.appLinkPrefix + "99\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartLoginPage.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The installed versionName is set to 1.0.0 before choose 16, which is expected to end in
        // an UpdateDialog.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.0.0";
        // The update dialog waits in slot 1 of the popup queue, after the clipboard check (slot 0).
        MainApplication.instance.getPopupManager().inviteChecker.markDone(0);
        // One second is more than the 500 ms guard measured from the previous openNativeUI call.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page(activity).openNativeUI("{\"choose\":16}");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void realNamePageTalksToScreenThroughJsBridge() {
        Intent intent = new Intent(MainApplication.instance, RealNameAuthWebV2Activity.class).putExtra("url", server.address() + "/h5/home");
        controller = Robolectric.buildActivity(RealNameAuthWebV2Activity.class, intent).setup();
        RealNameAuthWebV2Activity activity = (RealNameAuthWebV2Activity) controller.get();
        // This screen registers a different bridge, under the name JsBridge.
        unnamed.JsBridge bridge = (unnamed.JsBridge) shadowOf(activity.webView).getJavascriptInterface("JsBridge");

        bridge.sendToWeb("onAuthResult", "a\"b");
        shadowOf(Looper.getMainLooper()).idle();
        // sendToWeb passes the function name as is but writes the data as a quoted JavaScript
        // string, so the quote inside a"b arrives escaped with a backslash.
        assertEquals("window.jsSdk.native2Js(onAuthResult, \"a\\\"b\")", shadowOf(activity.webView).getLastEvaluatedJavascript());

        // js2Native with closeWeb finishes the screen once the posted work has run.
        bridge.js2Native("closeWeb", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
