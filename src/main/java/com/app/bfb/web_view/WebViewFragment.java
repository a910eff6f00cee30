/*
 * Hosts a WebView in a fragment and decides, link by link, whether the page loads a URL itself or
 * the app takes it over. Payment and app schemes go to other apps, goods links go to a server
 * lookup, and links under the app's own prefix open native screens or authorization flows.
 * initWebView builds and configures the view and the start page; the page client then routes each
 * navigation, and the chrome client handles progress, titles, fullscreen views, file picking and
 * geolocation prompts. The flags isFirstLoad, isRedirecting and isLinkCheckEnabled are shared by
 * the navigation callbacks and resolveLongUrl, so that a goods link the app chose to load is not
 * sent back for resolution. Activity results and EventBus events carry file picks, auth outcomes,
 * bridge replies and location fixes back in; onDestroyView releases the bus registration, the
 * listener and the WebView.
 */
package com.app.bfb.web_view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.goods.entities.GoodsInfo;
import com.app.bfb.share.activity.ShareRegisterActivity;
import com.app.bfb.start_up.activity.MainActivity;
import com.app.bfb.start_up.entities.TransformInfo;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppInstallChecker;
import unnamed.AppJumper;
import unnamed.AuthSuccessEvent;
import unnamed.ErrorReporter;
import unnamed.ActivityUtils;
import unnamed.ForegroundMonitor;
import unnamed.HttpCallback;
import unnamed.JsBridgeCallbackEvent;
import unnamed.JsInterface2;
import unnamed.LinkUtils;
import unnamed.LoadingDialog;
import unnamed.LocationHelper;
import unnamed.LocationRequestEvent;
import unnamed.OpenAppConfirmHelper;
import unnamed.ToastUtil;
import unnamed.UrlParser;

public class WebViewFragment extends BaseFragment {
    /**
     * Object exposed to page scripts; its weChatReferer value is read when routing wx.tenpay.com
     * URLs.
     */
    JsInterface2 jsBridge;
    /**
     * Id of the page callback waiting for a reply; postJSBridgeCallback answers it once and then
     * clears it, so an event arriving with no new id set is dropped.
     */
    public String jsCallbackId;
    /**
     * Bound by ButterKnife in onCreateView; driven by onProgressChanged over the range 0 to 100
     * and hidden when a load reaches 100.
     */
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Created in code, not inflated, and added to frameLayout so it fills the bound container.
     */
    public WebView webView;
    /**
     * Pending file-picker callbacks: this one for the single-Uri openFileChooser path, the next
     * for onShowFileChooser; onActivityResult answers whichever is set and nulls it.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveLollipop;
    /**
     * Request code shared by both file-picker paths; onActivityResult treats request code 1 as the
     * auth screen result.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 0;
    /**
     * Last URL seen: the start URL, then each overridden navigation and each finished page.
     */
    private String currentUrl;
    /**
     * Kept in a field with geolocationOrigin because the permission answer arrives later, inside
     * the permission callback.
     */
    private GeolocationPermissionsCallback geolocationCallback;

    /**
     * Holds webView and, while shown, the fullscreen custom view that replaces it.
     */
    @BindView(R.id.webView)
    FrameLayout frameLayout;

    Unbinder unbinder;

    /**
     * Goods id from the launching intent; resolveLongUrl compares it with the id the server finds
     * for a goods link.
     */
    private String goodsId;
    /**
     * When false, goods links load in the WebView instead of being resolved; resolveLongUrl clears
     * it before loading a link itself, and onPageFinished sets it again after a fresh load.
     */
    private boolean isLinkCheckEnabled = true;

    /**
     * True between a finished page and the next navigation, so the first override after a finish
     * is a new navigation and any further one before the next finish is a redirect.
     */
    boolean isFirstLoad = true;
    /**
     * Set by an override arriving while isFirstLoad is false; the next onPageFinished consumes it
     * instead of starting a fresh load.
     */
    boolean isRedirecting = false;
    private String geolocationOrigin;
    /**
     * Set once location updates start, so onDestroyView knows to stop them.
     */
    boolean isLocationStarted = false;
    /**
     * Keeps more than one external-app confirm dialog from showing; every
     * ExternalAppConfirmListener callback clears it.
     */
    boolean isShowOpenAppConfirm;
    private ForegroundMonitor.ForegroundListener foregroundListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_fragment, container, false);
        // Binding must come before initWebView, which adds the WebView to the bound frameLayout
        // and styles the bound progressBar.
        unbinder = ButterKnife.bind(this, view);
        initWebView();
        // Registered here and unregistered in onDestroyView, so the @Subscribe methods receive
        // events only while the view exists.
        EventBus.getDefault().register(this);
        if (ActivityUtils.isAlive(activity)) {
            // The listener is stored in a field so onDestroyView can remove the same instance.
            ForegroundMonitor.getInstance().addListener(foregroundListener = new ForegroundMonitor.ForegroundListener() {
                @Override
                public void onForeground() {
                    activity.hasWindowFocus();
                }

                @Override
                public void onBackground() {
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared loading dialog whenever the fragment resumes, so one left showing
        // before leaving for another screen is gone on return.
        loadingDialog.dismiss();
    }

    private void initWebView() {
        // Switches the SDK to the system WebView before the view is created.
        QbSdk.forceSysWebView();
        webView = new WebView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(webView, lp);

        initProgressBar();

        // Inside these methods this is the anonymous PageClient, which is why the helper classes
        // below take a PageClient and reach the fragment through its field.
        webView.setWebViewClient(new PageClient(this) {
            // Returns true when the app handles the URL and false when the WebView should load it;
            // checks run in the order below and the first match decides.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.i("shouldOverrideUrlLoading");
                try {
                    Logger.i("---------url--------" + url);
                    // An override while isFirstLoad is already false means no page finished since
                    // the last navigation, so this one is treated as a redirect.
                    if (!isFirstLoad) {
                        isRedirecting = true;
                    }
                    isFirstLoad = false;
                    currentUrl = url;
                    // Handed to the system as a view intent with no resolver check; if nothing can
                    // handle it, startActivity throws and the catch below returns false.
                    if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    // Without a stored referer the WebView loads the page itself; with one, the
                    // URL is loaded again by hand to attach the Referer header and the original
                    // navigation is cancelled.
                    if (url.startsWith("https://wx.tenpay.com")) {
                        if (TextUtils.isEmpty(jsBridge.weChatReferer)) {
                            return false;
                        }
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", jsBridge.weChatReferer);
                        webView.loadUrl(url, extraHeaders);
                        return true;
                    }
                    if (url.startsWith("intent://")) {
                        return true;
                    }
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Launches only when some activity resolves the intent; otherwise a toast
                        // asks to install the app and false leaves the URL to the WebView.
                        if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            activity.startActivityIfNeeded(intent, -1);
                        } else {
                            ToastUtil.show("请安装支付宝");
                            return false;
                        }
                        return true;
                    }
                    if (url.startsWith("pinduoduo://")) {
                        return true;
                    }

                    // tryOpenAppLink repeats this check and hands the URL to resolveLongUrl; once
                    // isLinkCheckEnabled is false, goods links fall through to the later checks
                    // and an http or https one loads normally.
                    if (isLinkCheckEnabled && LinkUtils.isGoodsLink(url)) {
                        return tryOpenAppLink(url);
                    }

                    if (url.startsWith(MainApplication.appLinkPrefix)) {
                        // The prefix's host is passed in with the URL; pair.first is compared with
                        // route names below and pair.second supplies each route's values.
                        Pair<String, Bundle> pair = UrlParser.parse(url, Uri.parse(MainApplication.appLinkPrefix).getHost());
                        if (TextUtils.equals(pair.first, "goods_detail")) {
                            Bundle bundle = pair.second;
                            GoodsInfo goodsInfo = new GoodsInfo();
                            goodsInfo.commodityID = bundle.getString("id");
                            // parseInt throws on a missing or non-numeric laiyuan value, and the
                            // outer catch then returns false.
                            goodsInfo.itemSource = Integer.parseInt(bundle.getString("laiyuan"));
                            goodsInfo.goods_sign = bundle.getString("goods_sign");
                            goodsInfo.zs_duo_id = bundle.getString("zs_duo_id");
                            AppJumper.openGoodsDetail((BaseActivity) activity, goodsInfo);
                            return true;
                        }
                        if (TextUtils.equals(pair.first, "taobaoAuth")) {
                            Bundle bundle = pair.second;
                            String authUrl = bundle.getString("url");
                            // Runs on the UI thread; login starts first and the auth page opens
                            // only after it succeeds, in TaobaoLoginCallback.
                            activity.runOnUiThread(new TaobaoAuthStarter(this, authUrl));
                            return true;
                        }
                        if (TextUtils.equals(pair.first, "pinduoduoAuth")) {
                            Bundle bundle = pair.second;
                            String schemaUrl = bundle.getString("schema_url");
                            String mobileUrl = bundle.getString("mobile_url");
                            try {
                                // When that package is installed a confirm dialog offers to open
                                // schemaUrl, otherwise mobileUrl opens in a new WebViewActivity; a
                                // failure shows a data-error toast, and the link is consumed in
                                // every case.
                                if (AppInstallChecker.isInstalled(activity, "com.xunmeng.pinduoduo")) {
                                    OpenAppConfirmHelper.show(activity, "拼多多", new PinduoduoAuthListener(this, schemaUrl));
                                } else {
                                    WebViewActivity.start(activity, mobileUrl);
                                }
                            } catch (Exception e) {
                                ToastUtil.show(getString(R.string.data_error));
                            }
                            return true;
                        }
                        if (TextUtils.equals(pair.first, "vipAuth")) {
                            Bundle bundle = pair.second;
                            String mobileUrl = bundle.getString("mobile_url");
                            try {
                                // mobile_url holds JSON, not a URL: it is parsed into
                                // TransformInfo, and when that succeeds the opener is posted and
                                // this activity finishes.
                                TransformInfo info = new Gson().fromJson(mobileUrl, TransformInfo.class);
                                if (info != null) {
                                    activity.runOnUiThread(new VipAuthOpener(this, info));
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                ToastUtil.show(getString(R.string.data_error));
                            }
                            return true;
                        }
                        if (TextUtils.equals(pair.first, "shareRegister")) {
                            Bundle bundle = pair.second;
                            ShareRegisterActivity.start(activity, bundle.getString("code"));
                            return true;
                        }
                        // Any other route under the prefix is unknown to this build, so the user
                        // is told the version is too low and the link is consumed.
                        ToastUtil.show(getString(R.string.version_too_low));
                        return true;
                    }

                    if (UrlParser.isExternalAppLink(url)) {
                        // The first external-app link shows a confirm dialog; further ones are
                        // consumed silently until that dialog is answered.
                        if (!isShowOpenAppConfirm) {
                            isShowOpenAppConfirm = true;
                            OpenAppConfirmHelper.show(activity, "第三方应用", new ExternalAppConfirmListener(this, url));
                        }
                        return true;
                    }

                    // Other non-web schemes are consumed so the WebView never tries to load them,
                    // and only the close-withdrawal scheme has an effect, finishing the activity;
                    // http, https and file URLs return false and load normally.
                    if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
                        if (url.startsWith("shopapp://closeWithdrawalSigningWeb")) {
                            activity.finish();
                        }
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    // Any exception while routing, such as a bad number or a failed launch, leaves
                    // the URL to the WebView.
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Every SSL error cancels the load, so no page is shown over a certificate the
                // WebView rejected.
                sslErrorHandler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // A started page ends the first-load state even when no override ran, as with
                // pages loaded through loadUrl.
                isFirstLoad = false;
                Logger.i("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Logger.i("onPageFinished");
                // A finish after a redirect only clears the redirect flag; any other finish marks
                // the next navigation as first. Example: page A finishes, isFirstLoad true;
                // tapping B sets it false; a redirect to C sets isRedirecting; C finishing clears
                // isRedirecting and leaves isFirstLoad false.
                if (!isRedirecting) {
                    isFirstLoad = true;
                }else {
                    isRedirecting = false;
                }
                try {
                    String url = s;
                    currentUrl = url;
                    // Only a finish that counts as a fresh load turns goods-link checks back on,
                    // so a redirect chain started from a link the app loaded itself is not
                    // resolved again.
                    if (isFirstLoad) {
                        isLinkCheckEnabled = true;
                    }
                    if (url != null) {
                        // Shows the close button once a page has loaded inside WebViewActivity.
                        if (activity instanceof WebViewActivity) {
                            ((WebViewActivity)activity).imgClose.setVisibility(View.VISIBLE);
                        }

                        // Reaching this page ends the auth flow; fetchAuthResult asks the server
                        // for the outcome and finishes the activity with it.
                        if (url.startsWith("https://other.shopapp.example/taoaccredit")) {
                            fetchAuthResult();
                        }
                    }

                    // In MainActivity the back button is visible only while the WebView has
                    // history to go back to.
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        if (WebViewFragment.this.webView.canGoBack()) {
                            mainActivity.binding.imgBack.setVisibility(View.VISIBLE);
                        }else {
                            mainActivity.binding.imgBack.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            View customView;
            View placeholderView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The bar stays visible and tracks progress below 100 and is hidden once the load
                // completes.
                if (i == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(i);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles contained in the current URL, such as a bare host or path, are ignored so
                // the header shows only real page titles.
                if (title != null && !view.getUrl().contains(title)) {
                    if (activity instanceof WebViewActivity) {
                        ((WebViewActivity)activity).titleText.setText(title);
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // A fullscreen view, such as a video, replaces the WebView inside the same frame;
                // onHideCustomView restores the WebView and drops the reference.
                webView.setVisibility(View.GONE);
                customView = view;
                frameLayout.addView(customView);
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                webView.setVisibility(View.VISIBLE);
                frameLayout.removeView(customView);
                customView = null;
                super.onHideCustomView();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback waits in a field until onActivityResult delivers the pick; any MIME
                // type is accepted, and returning true tells the WebView the app owns this
                // request.
                uploadMessageAboveLollipop = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_REQUEST_CODE);
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Older single-file path: the same picker intent and request code, answered
                // through uploadMessage.
                uploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(intent, "File Browser"),
                        FILE_CHOOSER_REQUEST_CODE);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                Logger.i("onGeolocationPermissionsShowPrompt == " + origin);
                // Origin and callback go into fields because the permission callback below runs
                // later and reads them from there.
                geolocationOrigin = origin;
                geolocationCallback = callback;
                // Without fine location permission, a loading dialog covers the request, and the
                // page is answered allow and retain on grant or neither on denial; with the
                // permission already held, the default handling applies.
                if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    LoadingDialog loadingDialog = new LoadingDialog(activity);
                    loadingDialog.show();
                    PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION)
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    if (geolocationCallback != null) {
                                        geolocationCallback.invoke(geolocationOrigin, true, true);
                                    }
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onDenied() {
                                    ToastUtil.show("打开定位推荐周边美食、附近酒店预订等服务信息");
                                    if (geolocationCallback != null) {
                                        geolocationCallback.invoke(geolocationOrigin, false, false);
                                    }
                                    loadingDialog.dismiss();
                                }
                            })
                            .request();
                } else {
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            }
        });
        // JavaScript, DOM storage, databases and app cache are turned on, each stored in a private
        // app directory; zoom is off, mixed content is blocked and text zoom is fixed at 100
        // percent.
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // No size limit for the app cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCachePath = activity.getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        String databasePath = activity.getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setTextZoom(100);

        String userAgent = webSettings.getUserAgentString();
        // Appends an app marker to the user agent, which page scripts and servers can read to tell
        // this WebView apart.
        webSettings.setUserAgent(userAgent + "; app/shopapp_Android");

        jsBridge = new JsInterface2(this, activity);
        // Page scripts reach jsBridge under the name AndroidWebView.
        webView.addJavascriptInterface(jsBridge, "AndroidWebView");

        Intent intent = this.activity.getIntent();
        // Fragment arguments take precedence over the activity intent for the start URL, while
        // goodsId is read from the intent in both cases.
        currentUrl = getArguments() != null ? getArguments().getString("url") : intent.getStringExtra("url");
        goodsId = intent.getStringExtra("id");
        // A goods link given as the start URL is resolved before anything loads; if resolveLongUrl
        // then loads it, isLinkCheckEnabled is already false.
        if (!tryOpenAppLink(currentUrl)) {
            webView.loadUrl(currentUrl);
        }

        // Sets up the cookie sync manager and pushes the current cookies to storage.
        CookieSyncManager.createInstance(activity);
        CookieSyncManager.getInstance().sync();

        // Starts app initialization if it has not run yet; its result is ignored here.
        if (!MainApplication.isInitialized) {
            MainApplication.instance.initialize(new MainApplication.InitCallback() {
                @Override
                public void onInitialized(Boolean ok) {

                }
            });
        }
    }

    private void initProgressBar() {
        // A maximum of 100 matches the progress values onProgressChanged passes.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (webView != null) {
            // Child views are removed before the WebView is destroyed.
            webView.removeAllViews();
            webView.destroy();
        }
        // Mirrors the registration in onCreateView; the stored foreground listener and any started
        // location updates are released after it.
        EventBus.getDefault().unregister(this);
        ForegroundMonitor.getInstance().removeListener(foregroundListener);
        if (isLocationStarted) {
            LocationHelper.getInstance(context).stopLocation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the share SDK first, then is routed by request code: 0 for the file
        // pickers, 1 for the auth screen that TaobaoLoginCallback starts.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILE_CHOOSER_REQUEST_CODE:
                // On a pick, the chosen Uri, or null when the intent has no data, goes to
                // whichever callback is pending, and the callback is cleared.
                if (resultCode == Activity.RESULT_OK) {
                    String path = null;
                    switch (requestCode) {
                        case FILE_CHOOSER_REQUEST_CODE:
                            Uri uri = data == null ? null : data.getData();
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(uri);
                                uploadMessage = null;
                            }
                            if (uploadMessageAboveLollipop != null) {
                                uri = data == null ? null : data.getData();
                                uploadMessageAboveLollipop.onReceiveValue(new Uri[]{uri});
                                uploadMessageAboveLollipop = null;
                            }
                            break;
                        case 1:
                            path = data.getData().getPath();
                            break;
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled pick answers null, which ends the pending request so the page
                    // can open the picker again.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    if (uploadMessageAboveLollipop != null) {
                        uploadMessageAboveLollipop.onReceiveValue(null);
                        uploadMessageAboveLollipop = null;
                    }
                }
                break;
            case 1:
                // A cancelled auth shows the DATA extra, the same key fetchAuthResult sets, and
                // closes the page; any other result reports success, notifies subscribers and
                // reloads the page, and the login session is logged out in both cases.
                if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtil.show(data != null ? data.getStringExtra("DATA") : null);
                    activity.finish();
                } else {
                    ToastUtil.show(MainApplication.instance.getString(R.string.auth_success));
                    EventBus.getDefault().post(new AuthSuccessEvent());

                    if (webView != null) {
                        webView.reload();
                    }
                }

                // 退出百川登录
                AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int i, String s, String s1) {
                        // 退出成功回调
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // 退出失败回调
                    }
                });
                break;
        }
    }

    /**
     * 商品链接交给后台解析
     * @param url 链接
     * @return 是否已拦截
     */
    private boolean tryOpenAppLink(String url) {
        // Returns true once the URL has been handed off, so callers skip loading it; the outcome
        // arrives later in resolveLongUrl's callback.
        if (isLinkCheckEnabled && LinkUtils.isGoodsLink(url)) {
            resolveLongUrl(url);
            return true;
        }
        return false;
    }

    /**
     * 解析长链接对应的商品
     * @param longUrl 长链接
     */
    private void resolveLongUrl(String longUrl) {
        // The loading dialog stays up until the server answers, and the params map sends the link
        // under the key longUrl.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("longUrl", longUrl);
        ApiClient.getInstance().parseLongUrl(params, new HttpCallback<BasicInfo<GoodsInfo>>() {
            @Override
            public void onSuccess(BasicInfo<GoodsInfo> basicInfo) {
                loadingDialog.dismiss();
                if (basicInfo.isSuccess()) {
                    // Example: goodsId is 123 from the intent; if the server also returns 123, the
                    // link is this item's own page, so checks are turned off and it loads here;
                    // any other id opens the native goods screen.
                    if (TextUtils.equals(goodsId, basicInfo.data.commodityID)) {
                        isLinkCheckEnabled = false;
                        webView.loadUrl(longUrl);
                    } else {
                        AppJumper.openGoodsDetail((BaseActivity) activity, basicInfo.data);
                    }
                } else {
                    // When the server cannot match a goods item, the link loads in the WebView
                    // with checks turned off, so it is not resolved a second time.
                    isLinkCheckEnabled = false;
                    webView.loadUrl(longUrl);
                }
            }

            @Override
            public void onFailure(String s) {
                // On a network failure only a toast appears; nothing loads, so the page stays
                // where it was.
                loadingDialog.dismiss();
                ToastUtil.show(s);
            }
        });
    }

    private void fetchAuthResult() {
        // The activity finishes in every case, with RESULT_OK and the data on code 200, or
        // RESULT_CANCELED and the message or error text otherwise, always under the DATA extra.
        loadingDialog.show();
        ApiClient.getInstance().getTaobaoAuthResult(new HttpCallback<BasicInfo<String>>() {
            @Override
            public void onSuccess(BasicInfo<String> basicInfo) {
                loadingDialog.dismiss();
                Intent intent = new Intent();
                if (basicInfo.code == 200) {
                    intent.putExtra("DATA", basicInfo.data);
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    intent.putExtra("DATA", basicInfo.msg);
                    activity.setResult(Activity.RESULT_CANCELED, intent);
                }
                activity.finish();
            }

            @Override
            public void onFailure(String s) {
                loadingDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("DATA", s);
                activity.setResult(Activity.RESULT_CANCELED, intent);
                activity.finish();
            }
        });
    }

    /**
     * Delivers an event's data to the waiting page callback; with no id set the event is only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postJSBridgeCallback(JsBridgeCallbackEvent event) {
        Logger.i(event.data);
        if (!TextUtils.isEmpty(jsCallbackId)) {
            // Both values go through JSONObject.quote so quotes in them cannot break the script.
            // Example: id cb1 and data 31.2,121.4 give
            // window.jsBridge.postBridgeCallback("cb1","31.2,121.4").
            final String url = "javascript:window.jsBridge.postBridgeCallback(" + JSONObject.quote(jsCallbackId) + "," + JSONObject.quote(String.valueOf(event.data)) + ")";
            Logger.i(url);
            webView.evaluateJavascript(url, WebViewFragment::logJsResult);
            // Cleared after sending, so each id is answered once.
            jsCallbackId = null;
        }
    }

    /**
     * Logs the value the injected script returns.
     */
    private static void logJsResult(String value) {
        Logger.i("onReceiveValue == " + value);
    }

    /**
     * Asks for fine location; on grant, each fix is posted as latitude,longitude for
     * postJSBridgeCallback, which clears jsCallbackId, so only the first fix after an id is set
     * reaches the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needLocationCallback(LocationRequestEvent event) {
        PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Recorded before starting so onDestroyView stops the updates.
                        isLocationStarted = true;
                        LocationHelper.getInstance(context)
                                .startLocation(new LocationHelper.LocationListener() {
                                    @Override
                                    public void onLocated(double latitude, double longitude) {
                                        EventBus.getDefault().post(new JsBridgeCallbackEvent(latitude + "," + longitude));
                                        Log.d("Location", "纬度: " + latitude + ", 经度: " + longitude);
                                    }

                                    @Override
                                    public void onAddressReceived(String address) {

                                    }

                                    @Override
                                    public void onFailed() {

                                    }
                                }, true);
                    }

                    @Override
                    public void onDenied() {
                        // On denial only a toast appears; the waiting page callback gets no reply.
                        ToastUtil.show("请打开定位以推荐周边美食、附近酒店预订等服务信息");
                    }
                })
                .request();
    }

    /**
     * Base of the page's WebViewClient: the helpers it hands links to (TaobaoAuthStarter,
     * PinduoduoAuthListener, VipAuthOpener, ExternalAppConfirmListener) reach the fragment through it.
     */
    static abstract class PageClient extends WebViewClient {
        final WebViewFragment fragment;

        PageClient(WebViewFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** The page's taobaoAuth link: the Taobao login first; TaobaoLoginCallback then opens authUrl. */
    static class TaobaoAuthStarter implements Runnable {
        final PageClient client;
        final String authUrl;

        TaobaoAuthStarter(PageClient client, String authUrl) {
            this.client = client;
            this.authUrl = authUrl;
        }

        @Override
        public void run() {
            AlibcLogin.getInstance().showLogin(new TaobaoLoginCallback(this));
        }
    }

    /**
     * On login success opens the auth page with request code 1, whose result returns to
     * onActivityResult; on failure shows a toast, reports the code and message, and closes the
     * activity.
     */
    static class TaobaoLoginCallback implements AlibcLoginCallback {
        final TaobaoAuthStarter owner;

        TaobaoLoginCallback(TaobaoAuthStarter owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(int i, String s, String s1) {
            TbAuthActivity.start(owner.client.fragment, owner.authUrl, 1);
        }

        @Override
        public void onFailure(int i, String s) {
            ToastUtil.show(MainApplication.instance.getString(R.string.auth_fail));
            ErrorReporter.report(i, s);
            owner.client.fragment.activity.finish();
        }
    }

    /**
     * Confirming opens the schema URL in the installed app; cancelling or closing the dialog
     * finishes the activity.
     */
    static class PinduoduoAuthListener implements OpenAppConfirmDialog.OnDialogListener {
        final PageClient client;
        final String url;

        PinduoduoAuthListener(PageClient client, String url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void onConfirm(Dialog dialog, boolean always) {

            dialog.dismiss();
            client.fragment.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
            client.fragment.activity.finish();
        }

        @Override
        public void onClose(Dialog dialog) {

            dialog.dismiss();
            client.fragment.activity.finish();
        }
    }

    /**
     * Passes the auth URL and the mini-app source id and page path from TransformInfo to
     * AppJumper; a missing wxMiniAppInfo would throw inside run, outside the parse try block.
     */
    static class VipAuthOpener implements Runnable {
        final PageClient client;
        final TransformInfo info;

        VipAuthOpener(PageClient client, TransformInfo info) {
            this.client = client;
            this.info = info;
        }

        @Override
        public void run() {
            // The application context: the page finishes right away, so a confirm on it would be lost.
            AppJumper.openVipShopOrMiniProgram(client.fragment.activity.getApplicationContext(), info.mobileAuthUrl, info.wxMiniAppInfo.appSourceId, info.wxMiniAppInfo.pagePath);
        }
    }

    /**
     * Every callback clears isShowOpenAppConfirm so the next external link can prompt again;
     * confirming launches only when some activity resolves the URL, otherwise nothing happens.
     */
    static class ExternalAppConfirmListener implements OpenAppConfirmDialog.OnDialogListener {
        final PageClient client;
        final String url;

        ExternalAppConfirmListener(PageClient client, String url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void onConfirm(Dialog dialog, boolean always) {

            dialog.dismiss();
            client.fragment.isShowOpenAppConfirm = false;
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!client.fragment.activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                client.fragment.startActivity(intent);
            }
        }

        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
            client.fragment.isShowOpenAppConfirm = false;
        }

        @Override
        public void onClose(Dialog dialog) {

            dialog.dismiss();
            client.fragment.isShowOpenAppConfirm = false;
        }
    }
}
