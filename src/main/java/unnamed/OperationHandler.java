/*
 * Sends a marketing operation to the screen, app or web page it targets, choosing the route from
 * its numeric choose code. handleOperation is the entry point: simple codes open an activity
 * directly, while codes that need a converted link require login and then pass through
 * loadThenHandle, TransformRepository and onLoadResult. Login and platform authorization use two
 * activity result launchers registered in the constructor, and their callbacks replay the
 * operation kept in the operation field once the user comes back logged in or authorized. Most
 * paths report to the optional OnFinishListener with a success flag. A loading indicator shown
 * before a network call is dismissed when its result arrives.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.goods.activity.BrowseHistory;
import com.app.bfb.goods.activity.CouponActivity;
import com.app.bfb.goods.activity.FlashSaleActivity;
import com.app.bfb.goods.activity.HotSaleListActivity;
import com.app.bfb.goods.activity.NineActivity;
import com.app.bfb.goods.activity.PromotionShopActivity;
import com.app.bfb.goods.activity.SeekActivity;
import com.app.bfb.goods.entities.HotSearchInfo;
import com.app.bfb.marketing.entities.OperationBaseBean;
import com.app.bfb.message.activity.MessageList;
import com.app.bfb.order.activity.SearchOrderActivity;
import com.app.bfb.register_login.activity.StartLoginPage;
import com.app.bfb.start_up.entities.TransformInfo;
import com.app.bfb.start_up.entities.VersionsInfo;
import com.app.bfb.user_setting.activity.AccreditManagement;
import com.app.bfb.user_setting.activity.BindingActivity;
import com.app.bfb.user_setting.activity.NewGuideActivityV2;
import com.app.bfb.user_setting.entities.UsersInfoReal;
import com.app.bfb.web_view.CommandTransformActivity;
import com.app.bfb.web_view.TbAuthActivity;
import com.app.bfb.web_view.WebViewActivity;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Each instance is bound to one BaseActivity. Both constructors call registerForActivityResult, so
 * a handler must be created before that activity reaches the STARTED state, as AndroidX requires.
 */
public class OperationHandler {
    /**
     * Last operation passed to handleOperation; it is kept so the login and authorization result
     * callbacks can run it again after the user returns.
     */
    private OperationBaseBean operation;

    /**
     * Host activity, used as the context for every launch; it is package-private so
     * PinduoduoAuthListener can start activities through it.
     */
    final BaseActivity activity;
    /**
     * Only the two-argument constructor sets this. It is read only in case 4 when useBaseDialog is
     * false, and only that constructor can make useBaseDialog false.
     */
    private AppJumper navigator;
    private final TransformRepository repository = new TransformRepository();
    /**
     * Chooses the loading indicator: true uses the activity's shared loadingDialog, false creates
     * a KProgressHUD per request and sends goods pages through navigator.
     */
    private boolean useBaseDialog = true;
    /**
     * Optional; every call site checks it for null before reporting.
     */
    OnFinishListener onFinishListener;
    /**
     * Holds the HUD created by loadThenHandle so that onLoadResult dismisses the same instance.
     */
    private KProgressHUD progressDialog;

    /**
     * Opens the full login page; its result triggers a replay of the stored operation.
     */
    ActivityResultLauncher<Intent> loginLauncher;

    /**
     * Opens TbAuthActivity for the platform 1 NEED_AUTH flow.
     */
    ActivityResultLauncher<Intent> authLauncher;

    /**
     * navigator stays null here. useBaseDialog keeps its default of true, so the case 4 branch
     * that needs navigator is not taken.
     */
    public OperationHandler(@NonNull BaseActivity activity) {
        this.activity = activity;
        loginLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onLoginResult
        );
        authLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onAuthResult

        );
    }

    /**
     * Lets the caller opt out of the activity's loadingDialog, and creates the AppJumper that the
     * HUD-based goods path needs.
     */
    public OperationHandler(@NonNull BaseActivity activity, boolean useBaseDialog) {
        this.activity = activity;
        this.useBaseDialog = useBaseDialog;
        this.navigator = new AppJumper();
        loginLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onLoginReturned
        );
        authLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onAuthReturned

        );
    }

    /**
     * Runs when the login page closes, whatever its result code, because the session decides the
     * outcome. For example, a user who backs out without logging in makes the listener receive
     * onFinish(false) and nothing is replayed.
     */
    private void onLoginResult(ActivityResult result) {
        if (UserSession.isLoggedIn()) {
            handleOperation(operation);
        } else {
            if (onFinishListener != null) {
                onFinishListener.onFinish(false);
            }
        }
    }

    /**
     * Runs when TbAuthActivity closes. RESULT_CANCELED counts as failure and shows the DATA extra
     * as the message. Any other code counts as authorized: it broadcasts AuthSuccessEvent on the
     * default EventBus and replays the stored operation. In both cases the Alibc login session
     * used to reach the auth page is then logged out, and the outcome of that logout is ignored.
     */
    private void onAuthResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_CANCELED) {
            ToastUtil.show(result.getData() != null ? result.getData().getStringExtra("DATA") : null);
            if (onFinishListener != null) {
                onFinishListener.onFinish(false);
            }
        } else {
            ToastUtil.show(activity.getString(R.string.auth_success));
            EventBus.getDefault().post(new AuthSuccessEvent());
            handleOperation(operation);
        }
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    /**
     * Result callback for the two-argument constructor; it branches the same way as onLoginResult.
     */
    private void onLoginReturned(ActivityResult result) {
        if (UserSession.isLoggedIn()) {
            handleOperation(operation);
        } else {
            if (onFinishListener != null) {
                onFinishListener.onFinish(false);
            }
        }
    }

    /**
     * Result callback for the two-argument constructor; it branches the same way as onAuthResult,
     * including the closing Alibc logout.
     */
    private void onAuthReturned(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_CANCELED) {
            ToastUtil.show(result.getData() != null ? result.getData().getStringExtra("DATA") : null);
            if (onFinishListener != null) {
                onFinishListener.onFinish(false);
            }
        } else {
            ToastUtil.show(activity.getString(R.string.auth_success));
            EventBus.getDefault().post(new AuthSuccessEvent());
            handleOperation(operation);
        }
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }


    /**
     * Replaces any earlier listener. Set it before handleOperation, because several branches
     * report synchronously.
     */
    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * Stores the operation first so a login or authorization round trip can replay it, then
     * branches on choose. A branch either finishes synchronously and calls onFinish, or starts an
     * async request whose callback calls it. When the user is not logged in, a top-level branch
     * tries quick login and falls back to loginLauncher; the listener then hears nothing until the
     * replay or the login result.
     */
    public void handleOperation(OperationBaseBean operation) {
        this.operation = operation;
        switch (operation.choose) {
            case 1:
                // The link opens in the in-app web view after passing through wrapUrl.
                WebViewActivity.start(activity, wrapUrl(operation.url));
                if (onFinishListener != null) {
                    onFinishListener.onFinish(true);
                }
                break;
            case 5:
                // App-link route: the URL is split against the host of
                // MainApplication.appLinkPrefix into a route name (first) and its query parameters
                // as a Bundle (second).
                Pair<String, Bundle> result = UrlParser.parse(operation.url, Uri.parse(MainApplication.appLinkPrefix).getHost());
                Bundle bundle = result.second;
                //是否快捷登入
                if (TextUtils.equals(result.first, "quickLogin")) {
                    String mobile = bundle.getString("mobile");
                    String filter_mobile = bundle.getString("filter_mobile");
                    String area_code = bundle.getString("area_code");
                    // BindingActivity can open directly only when all three values are present. If
                    // any is empty they are fetched from the server by startBinding, which reports
                    // to the listener itself.
                    if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(filter_mobile) || TextUtils.isEmpty(area_code)) {
                        startBinding();
                    } else {
                        BindingActivity.start(activity, filter_mobile, mobile, area_code);
                        if (onFinishListener != null) {
                            onFinishListener.onFinish(true);
                        }
                    }
                } else {
                    // Stays true for every recognised route, including coupon and 99 when they
                    // hand off to login, so the listener hears success before login completes;
                    // only the default branch clears it.
                    boolean handled = true;
                    switch (result.first) {
                        case "authorizationManagement":
                            activity.startActivity(new Intent(activity, AccreditManagement.class));
                            break;
                        case "coupon":
                            // The laiyuan parameter selects the coupon page. Only the strings 1, 2
                            // and 3 open CouponActivity, passing the same number; any other number
                            // or a missing parameter opens nothing.
                            String laiyuan = bundle.getString("laiyuan");
                            if (laiyuan != null) {
                                if (UserSession.isLoggedIn()) {
                                    switch (Integer.parseInt(laiyuan)) {
                                        case 1:
                                            CouponActivity.start(activity, 1, false);
                                            break;
                                        case 2:
                                            CouponActivity.start(activity, 2, false);
                                            break;
                                        case 3:
                                            CouponActivity.start(activity, 3, false);
                                            break;
                                    }
                                } else {
                                    // Quick login comes first. Only when it fails is the full
                                    // login page launched, and that page's result replays this
                                    // whole app-link operation.
                                    QuickLoginHelper.tryLogin(activity, new QuickLoginHelper.LoginCallback() {
                                        @Override
                                        public void onResult(boolean success) {
                                            if (!success) {
                                                loginLauncher.launch(new Intent(activity, StartLoginPage.class));
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        case "99":
                            if (UserSession.isLoggedIn()) {
                                activity.startActivity(new Intent(activity, NineActivity.class));
                            } else {
                                QuickLoginHelper.tryLogin(activity, new QuickLoginHelper.LoginCallback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        if (!success) {
                                            loginLauncher.launch(new Intent(activity, StartLoginPage.class));
                                        }
                                    }
                                });
                            }
                            break;
                        case "browseHistory":
                            activity.startActivity(new Intent(activity, BrowseHistory.class));
                            break;
                        case "commandTransform":
                            // The command text comes from the url parameter of the app link, not
                            // from operation.url.
                            String commandWord = bundle.getString("url");
                            CommandTransformActivity.start(activity, wrapUrl(commandWord));
                            break;
                        case "customerService":
                            CustomerServiceLauncher.open(activity, activity.loadingDialog);
                            break;
                        case "findMyOrder":
                            SearchOrderActivity.start(activity, 1);
                            break;
                        case "flashSale":
                            activity.startActivity(new Intent(activity, FlashSaleActivity.class));
                            break;
                        case "hotSaleList":
                            activity.startActivity(new Intent(activity, HotSaleListActivity.class));
                            break;
                        case "newUserGuide":
                            activity.startActivity(new Intent(activity, NewGuideActivityV2.class));
                            break;
                        // The unknown route opens the original operation.url, unwrapped, in the
                        // web view.
                        case "unknown":
                            WebViewActivity.start(activity, operation.url);
                            break;
                        default:
                            // An unrecognised route is treated as one that needs a newer app
                            // version, and the listener gets false below.
                            handled = false;
                            ToastUtil.show(activity.getString(R.string.version_too_low));
                    }
                    if (onFinishListener != null) {
                        onFinishListener.onFinish(handled);
                    }
                }
                break;
            // These codes need a link converted by TransformRepository, and conversion needs a
            // logged-in user. The handling for each code happens later in onLoadResult.
            case 2:
            case 26:
            case 17:
            case 18:
            case 8:
            case 6:
            case 7:
            case 11:
            case 41:
                if (UserSession.isLoggedIn()) {
                    loadThenHandle(operation);
                } else {
                    QuickLoginHelper.tryLogin(activity, new QuickLoginHelper.LoginCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (!success) {
                                loginLauncher.launch(new Intent(activity, StartLoginPage.class));
                            }
                        }
                    });
                }
                break;
            case 3:
            case 90002:
                // Both codes open the same shop page with the operation's cid and cid_title.
                PromotionShopActivity.start(activity, operation.cid, operation.cid_title, false);
                if (onFinishListener != null) {
                    onFinishListener.onFinish(true);
                }
                break;
            case 4:
                // With the base dialog the static AppJumper method is used. Otherwise the
                // navigator instance from the two-argument constructor opens the goods page with a
                // HUD.
                if (useBaseDialog) {
                    AppJumper.openOperationGoods(activity, operation, onFinishListener);
                } else {
                    navigator.openOperationGoodsWithHud(activity, operation, onFinishListener);
                }
                break;
            case 15:
                // Inside MessageList this code opens nothing and reports nothing, so a message
                // screen is not stacked on another.
                if (!(activity instanceof MessageList)) {
                    if (UserSession.isLoggedIn()) {
                        MessageList.start(activity, operation.msg_list_type_id, operation.msg_list_title, operation.deletable);
                        if (onFinishListener != null) {
                            onFinishListener.onFinish(true);
                        }
                    } else {
                        QuickLoginHelper.tryLogin(activity, new QuickLoginHelper.LoginCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (!success) {
                                    loginLauncher.launch(new Intent(activity, StartLoginPage.class));
                                }
                            }
                        });
                    }
                }
                break;
            case 16:
                // Async: checkVersion reports to the listener when the server answers or when the
                // update dialog closes.
                checkVersion();
                break;
            case 90001:
                // Opens SeekActivity with the arguments 1 and an empty string; no listener call is
                // made.
                SeekActivity.start(activity, 1, "");
                break;
            case 9:
                // Copies the operation's kl text to the clipboard, then opens the
                // com.taobao.taobao package and reports true. When that package is not reported as
                // installed, a toast is shown and the listener gets false.
                if (AppInstallChecker.isInstalled(activity, "com.taobao.taobao")) {
                    ToastUtil.show("正在打开淘宝");
                    ClipboardUtil.copy(MainApplication.instance, operation.kl);
                    ClipboardUtil.openApp(activity, "com.taobao.taobao");
                    if (onFinishListener != null) {
                        onFinishListener.onFinish(true);
                    }
                } else {
                    ToastUtil.show("请安装淘宝，如已经安装请进入设置-应用管理-演示应用，打开读取已安装应用列表。");
                    if (onFinishListener != null) {
                        onFinishListener.onFinish(false);
                    }
                }
                break;
            // Code 10 does nothing, not even a listener call.
            case 10:
                break;
            case 13:
                // Opens operation.url through AlibcTrade with the native open type and fail mode
                // NONE. Without the com.taobao.taobao package the URL goes unwrapped to the web
                // view. Success is reported either way, since the trade callback only logs
                // failures.
                if (AppInstallChecker.isInstalled(activity, "com.taobao.taobao")) {
                    AlibcShowParams showParams = new AlibcShowParams();
                    showParams.setOpenType(OpenType.Native);
                    showParams.setClientType("taobao");
                    showParams.setBackUrl("alisdk://");
                    showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeNONE);
                    AlibcTrade.openByUrl(activity, "", operation.url, null, new WebViewClient(), new WebChromeClient(), showParams, null, null, new AlibcTradeCallback() {

                        @Override
                        public void onFailure(int code, String msg) {
                            AlibaLogger.log("----------alibaba---------" + msg);
                        }

                        @Override
                        public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                        }
                    });
                } else {
                    WebViewActivity.start(activity, operation.url);
                }
                if (onFinishListener != null) {
                    onFinishListener.onFinish(true);
                }
                break;
            case 12:
                // With com.xunmeng.pinduoduo installed, UrlParser.toUri turns the raw URL into the
                // data of an ACTION_VIEW intent. The web view fallback uses wrapUrl instead.
                if (AppInstallChecker.isInstalled(activity, "com.xunmeng.pinduoduo")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, UrlParser.toUri(operation.url));
                    activity.startActivity(intent);
                } else {
                    WebViewActivity.start(activity, wrapUrl(operation.url));
                }
                if (onFinishListener != null) {
                    onFinishListener.onFinish(true);
                }
                break;

            case 14:
                // Precondition: a choose 14 operation handled inside SeekActivity must be a
                // HotSearchInfo, because its hot_word is read through a cast. In any other
                // activity this code only reports success.
                if (activity instanceof SeekActivity) {
                    ((SeekActivity) activity).search(((HotSearchInfo) this.operation).hot_word, true);
                }
                if (onFinishListener != null) {
                    onFinishListener.onFinish(true);
                }
                break;
            case 44:
                // openAlipay receives the application context rather than the activity, together
                // with the unconverted operation.url.
                if (UserSession.isLoggedIn()) {
                    AppJumper.openAlipay(MainApplication.instance, operation.url);
                    if (onFinishListener != null) {
                        onFinishListener.onFinish(true);
                    }
                } else {
                    QuickLoginHelper.tryLogin(activity, new QuickLoginHelper.LoginCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (!success) {

                                loginLauncher.launch(new Intent(activity, StartLoginPage.class));
                            }
                        }
                    });
                }
                break;
            // Converted like the group above, then opened as a mini program in onLoadResult.
            case 27:
                if (UserSession.isLoggedIn()) {
                    loadThenHandle(operation);
                } else {
                    QuickLoginHelper.tryLogin(activity, new QuickLoginHelper.LoginCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (!success) {
                                loginLauncher.launch(new Intent(activity, StartLoginPage.class));
                            }
                        }
                    });
                }
                break;
            case 28:
                if (UserSession.isLoggedIn()) {
                    // Passes the operation's scene_id and url straight to openWxMiniProgram,
                    // without conversion.
                    AppJumper.openWxMiniProgram(MainApplication.instance, operation.scene_id, operation.url);
                    if (onFinishListener != null) {
                        onFinishListener.onFinish(true);
                    }
                } else {
                    QuickLoginHelper.tryLogin(activity, new QuickLoginHelper.LoginCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (!success) {
                                loginLauncher.launch(new Intent(activity, StartLoginPage.class));
                            }
                        }
                    });
                }
                break;
            // Converted links go to openVipShopOrMiniProgram for code 30 and to openDouyin for
            // codes 31 and 32 in onLoadResult.
            case 30:
            case 31:
            case 32:
                if (UserSession.isLoggedIn()) {
                    loadThenHandle(operation);
                } else {
                    QuickLoginHelper.tryLogin(activity, new QuickLoginHelper.LoginCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (!success) {
                                loginLauncher.launch(new Intent(activity, StartLoginPage.class));
                            }
                        }
                    });
                }
                break;
            // Unknown codes are treated as needing a newer app version; the listener gets false.
            default:
                ToastUtil.show(activity.getString(R.string.version_too_low));
                if (onFinishListener != null) {
                    onFinishListener.onFinish(false);
                }
                break;
        }
    }


    /**
     * Shows the indicator chosen by useBaseDialog, then asks TransformRepository for a converted
     * link. The lambda captures this operation argument, so the result is routed by its own choose
     * even if the field is replaced meanwhile.
     */
    private void loadThenHandle(OperationBaseBean operation) {
        if (useBaseDialog) {
            activity.loadingDialog.show();
        } else {
            progressDialog = KProgressHUD.create(activity)
                    .setCancellable(false);
            progressDialog.show();
        }

        repository.load(operation, (loadResult) -> onLoadResult(operation, loadResult));
    }

    /**
     * Dismisses whichever indicator loadThenHandle showed, then branches on the load status.
     * SUCCESS opens loadResult.data according to choose and reports true. FAILURE shows the
     * message and reports false. NEED_AUTH starts an authorization flow for the platform; apart
     * from platform 1, which replays through authLauncher, it reports false because the operation
     * itself has not opened.
     */
    private void onLoadResult(OperationBaseBean operation, TransformRepository.LoadResult<TransformInfo> loadResult) {
        if (useBaseDialog) {
            activity.loadingDialog.dismiss();
        } else if (progressDialog != null) progressDialog.dismiss();

        switch (loadResult.status) {
            case SUCCESS:
                switch (operation.choose) {
                    case 11:
                    case 7:
                    case 17:
                        // openType 2 opens the wxMiniAppInfo mini program. openType 1 opens
                        // data.url in the com.xunmeng.pinduoduo app or in the web view. Any other
                        // value opens nothing but still reports success below.
                        if (operation.openType == 2) {
                            AppJumper.openWxMiniProgram(MainApplication.instance, loadResult.data.wxMiniAppInfo.appSourceId, loadResult.data.wxMiniAppInfo.pagePath);
                        } else if (operation.openType == 1) {
                            if (AppInstallChecker.isInstalled(activity, "com.xunmeng.pinduoduo")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, UrlParser.toUri(loadResult.data.url));
                                activity.startActivity(intent);
                            } else {
                                WebViewActivity.start(activity, loadResult.data.url);
                            }
                        }
                        break;
                    case 26:
                        if (operation.openType == 2) {
                            AppJumper.openWxMiniProgram(MainApplication.instance, loadResult.data.wxMiniAppInfo.appSourceId, loadResult.data.wxMiniAppInfo.pagePath);
                        } else if (operation.openType == 1) {
                            if (AppInstallChecker.isInstalled(activity, "com.sankuai.meituan")) {
                                // Asks for confirmation before leaving for com.sankuai.meituan;
                                // MeituanDialogListener receives both the converted URL and the
                                // mini program info.
                                OpenAppConfirmHelper.show(activity, "美团", new MeituanDialogListener(activity, loadResult.data.url, loadResult.data.wxMiniAppInfo));
                            } else {
                                ToastUtil.show("请先安装美团");
                            }
                        }
                        break;
                    case 18:
                    case 6:
                        // Same AlibcTrade native open as code 13, but with the converted URL and
                        // the application context for the install check.
                        if (AppInstallChecker.isInstalled(MainApplication.instance, "com.taobao.taobao")) {

                            AlibcShowParams showParams = new AlibcShowParams();
                            showParams.setOpenType(OpenType.Native);
                            showParams.setClientType("taobao");
                            showParams.setBackUrl("alisdk://");
                            showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeNONE);
                            AlibcTrade.openByUrl(activity, "", loadResult.data.url, null, new WebViewClient(), new WebChromeClient(), showParams, null, null, new AlibcTradeCallback() {

                                @Override
                                public void onFailure(int code, String msg) {
                                    AlibaLogger.log("----------alibaba---------" + msg);
                                }

                                @Override
                                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                                }
                            });
                        } else {
                            WebViewActivity.start(activity, loadResult.data.url);
                        }
                        break;
                    case 8:
                        try {
                            KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
                            // The session's customer info is attached to the page request. A
                            // KeplerBufferOverflowException or JSONException falls back to the web
                            // view with the same URL.
                            keplerAttachParameter.setCustomerInfo(UserSession.getCustomerInfo());
                            KeplerApiManager.getWebViewService().openJDUrlPage(loadResult.data.url, keplerAttachParameter, activity, null, 15);
                        } catch (KeplerBufferOverflowException | JSONException e) {
                            e.printStackTrace();
                            WebViewActivity.start(activity, loadResult.data.url);
                        }
                        break;
                    case 2:
                    case 41:
                        // Only codes 2 and 41 pass the converted URL through wrapUrl before the
                        // web view.
                        WebViewActivity.start(activity, wrapUrl(loadResult.data.url));
                        break;
                    case 27:
                        AppJumper.openWxMiniProgram(MainApplication.instance, loadResult.data.wxMiniAppInfo.appSourceId, loadResult.data.wxMiniAppInfo.pagePath);
                        break;
                    case 30:
                        // Receives both the URL and the mini program data, and
                        // openVipShopOrMiniProgram chooses between them.
                        AppJumper.openVipShopOrMiniProgram(activity, loadResult.data.url, loadResult.data.wxMiniAppInfo.appSourceId, loadResult.data.wxMiniAppInfo.pagePath);
                        break;
                    case 31:
                    case 32:
                        AppJumper.openDouyin(activity, loadResult.data.url);
                        break;
                }
                // Reached for every choose value, including values not listed above, which open
                // nothing.
                if (onFinishListener != null) {
                    onFinishListener.onFinish(true);
                }
                break;
            case FAILURE:
                ToastUtil.show(loadResult.message);
                if (onFinishListener != null) {
                    onFinishListener.onFinish(false);
                }
                break;
            case NEED_AUTH:
                // Platform 1 shows an Alibc login first. On success, TbAuthActivity opens with
                // mobileAuthUrl through authLauncher, and onAuthResult later replays the
                // operation. A failed login shows auth_fail, is passed to ErrorReporter and
                // reports false.
                if (loadResult.data.platform == 1) {
                    AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int loginResult, String openId, String userNick) {
                            authLauncher.launch(new Intent(activity, TbAuthActivity.class).putExtra("url", loadResult.data.mobileAuthUrl));
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            ToastUtil.show(MainApplication.instance.getString(R.string.auth_fail));
                            ErrorReporter.report(code, msg);
                            if (onFinishListener != null) {
                                onFinishListener.onFinish(false);
                            }
                        }
                    });
                } else if (loadResult.data.platform == 5) {
                    // Platform 5 opens mobileAuthUrl the same way as a converted code 30 link. Any
                    // exception thrown while reading the result or opening it shows data_error.
                    try {
                        AppJumper.openVipShopOrMiniProgram(activity, loadResult.data.mobileAuthUrl, loadResult.data.wxMiniAppInfo.appSourceId, loadResult.data.wxMiniAppInfo.pagePath);
                        if (onFinishListener != null) {
                            onFinishListener.onFinish(false);
                        }
                    } catch (Exception e) {
                        ToastUtil.show(MainApplication.instance.getString(R.string.data_error));
                        if (onFinishListener != null) {
                            onFinishListener.onFinish(false);
                        }
                    }
                } else if (loadResult.data.platform == 3) {
                    // Platform 3 with com.xunmeng.pinduoduo installed shows a confirmation dialog
                    // that leads to schemeAuthUrl through PinduoduoAuthListener. Without that
                    // package, mobileAuthUrl opens in the web view.
                    try {
                        if (AppInstallChecker.isInstalled(activity, "com.xunmeng.pinduoduo")) {
                            OpenAppConfirmHelper.show(activity, "拼多多", new PinduoduoAuthListener(this, loadResult));
                        } else {
                            WebViewActivity.start(activity, loadResult.data.mobileAuthUrl);
                        }
                        if (onFinishListener != null) {
                            onFinishListener.onFinish(false);
                        }
                    } catch (Exception e) {
                        ToastUtil.show(MainApplication.instance.getString(R.string.data_error));
                        if (onFinishListener != null) {
                            onFinishListener.onFinish(false);
                        }
                    }
                } else {
                    // Any other platform value reports false without a message.
                    if (onFinishListener != null) {
                        onFinishListener.onFinish(false);
                    }
                }
                break;
        }
    }


    /**
     * Fetches the user's mobile, filter_mobile and area_code when the app link lacked them, then
     * opens BindingActivity. Only a response code of 200 counts as success; any other code shows
     * the server's msg.
     */
    private void startBinding() {
        activity.loadingDialog.show();
        Map<String, String> params = new TreeMap<>();
        // Requests only the three fields that BindingActivity needs.
        params.put("fields", "mobile,filter_mobile,area_code");
        ApiClient.getInstance().getUserInfo(params, new HttpCallback<BasicInfo<UsersInfoReal>>() {
            @Override
            public void onSuccess(BasicInfo<UsersInfoReal> usersInfo) {
                activity.loadingDialog.dismiss();
                boolean success = false;
                if (usersInfo.code == 200) {
                    success = true;
                    BindingActivity.start(activity, usersInfo.data.filter_mobile, usersInfo.data.mobile, usersInfo.data.area_code);
                } else {
                    ToastUtil.show(usersInfo.msg);
                }
                if (onFinishListener != null) {
                    onFinishListener.onFinish(success);
                }
            }

            @Override
            public void onFailure(String resultMSG) {
                activity.loadingDialog.dismiss();
                ToastUtil.show(resultMSG);
                if (onFinishListener != null) {
                    onFinishListener.onFinish(false);
                }
            }
        });
    }


    /**
     * Sends the installed version name to the server. Code 200 queues an UpdateDialog through the
     * popup manager's inviteChecker under key 1. Code -30001 clears the stored prompt time to 0,
     * marks key 1 done, shows new_versions and counts as success. Every other response, and a
     * network failure, marks key 1 done and reports false.
     */
    private void checkVersion() {
        activity.loadingDialog.show();
        final String versionName = AppInstallChecker.getVersionName(activity);
        Map<String, String> params = new TreeMap<>();
        params.put("version", versionName);
        ApiClient.getInstance().checkVersion(params, new HttpCallback<BasicInfo<VersionsInfo>>() {
            @Override
            public void onSuccess(final BasicInfo<VersionsInfo> versionsInfo) {
                activity.loadingDialog.dismiss();
                if (versionsInfo.code == 200) {
                    final VersionsInfo version = versionsInfo.data;
                    // The dialog is queued rather than shown at once, so inviteChecker decides
                    // when it appears. The listener is then called from the dialog's callbacks
                    // instead of here.
                    MainApplication.instance.getPopupManager().inviteChecker.schedule(1, new ClipboardInviteChecker.Task() {

                        @Override
                        public void run() {
                            // Only onConfirm reports success; cancel and dismiss both report
                            // false.
                            new UpdateDialog(activity, version).setListener(new UpdateDialog.VersionDialogListener() {
                                @Override
                                public void onCancel() {
                                    if (onFinishListener != null) {
                                        onFinishListener.onFinish(false);
                                    }
                                }

                                @Override
                                public void onConfirm() {
                                    if (onFinishListener != null) {
                                        onFinishListener.onFinish(true);
                                    }
                                }

                                @Override
                                public void onDismiss() {
                                    if (onFinishListener != null) {
                                        onFinishListener.onFinish(false);
                                    }
                                }
                            }).show();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else if (versionsInfo.code == -30001) {
                    UserSession.setVersionPromptTime(0L);
                    MainApplication.instance.getPopupManager().inviteChecker.markDone(1);
                    ToastUtil.show(activity.getString(R.string.new_versions));
                    if (onFinishListener != null) {
                        onFinishListener.onFinish(true);
                    }
                } else {
                    MainApplication.instance.getPopupManager().inviteChecker.markDone(1);
                    ToastUtil.show(versionsInfo.msg);
                    if (onFinishListener != null) {
                        onFinishListener.onFinish(false);
                    }
                }
            }

            @Override
            public void onFailure(String resultMSG) {
                MainApplication.instance.getPopupManager().inviteChecker.markDone(1);
                activity.loadingDialog.dismiss();
                ToastUtil.show(resultMSG);
                if (onFinishListener != null) {
                    onFinishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * Builds a choose 2 operation for any URL and hands the raw LoadResult to the caller's
     * callback. It shows no indicator, does no login check and makes no listener call.
     */
    public void loadTransform(String url, TransformRepository.LoadCallback<TransformInfo> callback) {
        OperationBaseBean operation = new OperationBaseBean();
        operation.choose = 2;
        operation.url = url;
        repository.load(operation, callback);
    }

    /**
     * Uses the single-argument UrlParser.parse, not the route-splitting two-argument form used for
     * app links.
     */
    private String wrapUrl(String url) {
        return UrlParser.parse(url);
    }

    /**
     * success is false on cancel, failure, missing login, pending authorization or an unsupported
     * code.
     */
    public interface OnFinishListener {
        void onFinish(boolean success);
    }

    /**
     * Confirmation dialog callbacks for platform 3 authorization. Only onConfirm navigates,
     * opening schemeAuthUrl with ACTION_VIEW through the handler's activity; the noMoreConfirm
     * flag is not read.
     */
    static class PinduoduoAuthListener implements OpenAppConfirmDialog.OnDialogListener {
        final OperationHandler handler;
        final TransformRepository.LoadResult<TransformInfo> loadResult;

        PinduoduoAuthListener(OperationHandler handler, TransformRepository.LoadResult<TransformInfo> loadResult) {
            this.handler = handler;
            this.loadResult = loadResult;
        }

        @Override
        public void onConfirm(Dialog dialog, boolean noMoreConfirm) {
            dialog.dismiss();
            handler.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loadResult.data.schemeAuthUrl)));
        }

        /**
         * Closing or cancelling only dismisses the dialog; onLoadResult has already told the
         * listener false.
         */
        @Override
        public void onClose(Dialog dialog) { dialog.dismiss(); }

        @Override
        public void onCancel(Dialog dialog) { dialog.dismiss(); }
    }
}
