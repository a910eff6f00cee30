/*
 * Exposes native app features to JavaScript in a WebView: each @JavascriptInterface method turns a
 * page call into an Android action such as opening a shopping app, sharing or saving an image,
 * paying through Alipay, reading or writing the clipboard, or opening a native screen. Every
 * method works through the hosting Activity and WebViewFragment given to the constructor; the
 * fragment's webView is the fallback target and the channel for results back to the page, and its
 * loadingDialog is shown while downloads or shares run. View work is posted with runOnUiThread or
 * moved to the main thread with observeOn, while download, file and payment work runs on the io
 * scheduler. JSON commands arriving through sendCommand and openNativeUI are handed to a
 * dispatcher or to an OperationHandler.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import cc.shinichi.library.tool.utility.file.SingleMediaScanner;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alipay.sdk.app.PayTask;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.MainApplication;
import com.app.bfb.exception.ServerDataErrorException;
import com.app.bfb.goods.activity.BrowseHistory;
import com.app.bfb.goods.activity.SeekActivity;
import com.app.bfb.goods.activity.SeekCommodityResultActivity;
import com.app.bfb.order.activity.OrderListActivity;
import com.app.bfb.share.activity.ShareCommodityActivity;
import com.app.bfb.share.widget.dialog.ShareCommodityDialog;
import com.app.bfb.start_up.entities.HomeTypeSettingInfo;
import com.app.bfb.user_setting.activity.ChangeAlipayActivity;
import com.app.bfb.user_setting.activity.SettingActivity;
import com.app.bfb.web_view.WebViewFragment;
import com.app.bfb.web_view.entities.JsBridgeMessage;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 本地类 给web-view用的
 */

public class JsInterface2 {
    /**
     * Set only by setWeChatReferer and never read inside this class; it stays null until a page
     * calls that method, and each later call overwrites it.
     */
    public String weChatReferer;
    /**
     * Hosting Activity, used as the Context for dialogs, intents, shares and app launches, and
     * finished by closeWebView.
     */
    private Activity activity;

    /**
     * Built once in the constructor from the Activity cast to BaseActivity with false;
     * openNativeUI routes every parsed InfoBean through it.
     */
    private OperationHandler nativeUiNavigator;

    /**
     * The Activity must be a BaseActivity, since the cast below throws ClassCastException
     * otherwise; sendCommand makes the same cast on every command.
     */
    public JsInterface2(WebViewFragment webViewFragment, Activity activity) {
        this.activity = activity;
        this.webViewFragment = webViewFragment;
        nativeUiNavigator = new OperationHandler((BaseActivity) activity, false);
    }

    /**
     * Supplies the webView used for fallback loading and evaluateJavascript, its loadingDialog,
     * and the jsCallbackId slot that sendCommand fills.
     */
    private WebViewFragment webViewFragment;

    @JavascriptInterface
    public void shouShareDialog(String shareTitle, String shareDes, String shareImageUrl, String shareLink) {
        // The four page strings go straight into a WebShareDialog that is shown at once; nothing
        // is checked here, so empty values reach the dialog as they are.
        new WebShareDialog(shareTitle,
                shareDes,
                shareImageUrl,
                shareLink,
                activity).show();
    }


    /**
     * Opens the shopping app chosen by appType, falling back to loading url inside the WebView
     * when the app is missing or the JD SDK call throws. Whatever branch runs, the return value is
     * always AppInstallChecker.getInstallInfo(activity), so the page gets that value back after
     * every call.
     */
    @JavascriptInterface
    public String openApp(String appType, final String url, final String openUrl, String copyTxt) {

        // Defaults to 1, so an unparsable code such as "abc" or null is treated as Taobao; the
        // parse failure is only printed. A parsed code with no case below, such as 5, opens
        // nothing and only returns the install info.
        int type = 1;
        try {
            type = Integer.parseInt(appType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (type) {
            case 1://淘宝
                // A non-empty copyTxt selects the clipboard route: the text is copied first and
                // the app launched afterwards, so the clipboard already holds the text when Taobao
                // opens.
                if (!TextUtils.isEmpty(copyTxt)) {
                    if (AppInstallChecker.isInstalled(activity, "com.taobao.taobao")) {

                        ToastUtil.show("正在打开淘宝");
                        ClipboardUtil.copy(activity, copyTxt);
                        ClipboardUtil.openApp(activity, "com.taobao.taobao");


                    } else {
                        // In the clipboard route a missing app only shows this hint; unlike the
                        // url route below there is no WebView fallback.
                        ToastUtil.show("请安装淘宝，如已经安装请进入设置-应用管理-示例应用，打开读取已安装应用列表。");
                    }
                } else {
                    // Without copyTxt the url is opened through the Alibc trade SDK instead of by
                    // package launch.
                    if (AppInstallChecker.isInstalled(activity, "com.taobao.taobao")) {

                        ToastUtil.show("正在打开淘宝");
                        AlibcShowParams alibcShowParams = new AlibcShowParams();
                        alibcShowParams.setOpenType(OpenType.Native);
                        alibcShowParams.setClientType("taobao");
                        alibcShowParams.setBackUrl("alisdk://");
                        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeNONE);
                        // Failures reaching the callback are only logged and the WebView is not
                        // reloaded; success is ignored.
                        AlibcTrade.openByUrl(activity, "", url, null, new WebViewClient(), new WebChromeClient(), alibcShowParams, null, null, new AlibcTradeCallback() {
                            @Override
                            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

                            }

                            @Override
                            public void onFailure(int i, String s) {
                                AlibaLogger.log("----------alibaba---------" + s);
                            }
                        });


                    } else {
                        // loadUrl is posted to the UI thread because WebView methods must be
                        // called on the thread that owns the view.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webViewFragment.webView.loadUrl(url);
                            }
                        });
                    }
                }


                break;
            case 2://京东
                try {
                    // The customer info from UserSession is attached to the JD page request; the
                    // null and 15 arguments are passed as given.
                    KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();

                    keplerAttachParameter.setCustomerInfo(UserSession.getCustomerInfo());

                    KeplerApiManager.getWebViewService().openJDUrlPage(
                            url,
                            keplerAttachParameter,
                            activity,
                            null, 15);
                } catch (KeplerBufferOverflowException | JSONException e) {
                    // Only KeplerBufferOverflowException and JSONException fall back to loading
                    // url in the WebView; any other exception leaves openApp uncaught.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webViewFragment.webView.loadUrl(url);
                        }
                    });
                }


                break;
            case 3://拼多多
                // Pinduoduo uses two URLs: openUrl, converted by UrlParser.toUri into an
                // ACTION_VIEW intent when the app is installed, and url for the WebView fallback,
                // so the page has to send both.
                if (AppInstallChecker.isInstalled(activity, "com.xunmeng.pinduoduo")) {


                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            UrlParser.toUri(openUrl)));
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webViewFragment.webView.loadUrl(url);
                        }
                    });
                }
                break;
            case 14:
            {
                // Code 14 hands openUrl to AppJumper.open1688 with no install check or WebView
                // fallback in this method.
                AppJumper.open1688(activity, openUrl);
            }
            break;
        }

        return AppInstallChecker.getInstallInfo(activity);
    }

    /**
     * Opens native search results for keyWord only when a session is logged in; otherwise it
     * starts the account SDK flow and the keyword is not kept, so the page has to search again
     * after login.
     */
    @JavascriptInterface
    public void search(String keyWord) {
        if (UserSession.isLoggedIn()) {
            SeekCommodityResultActivity.start(activity, 1, keyWord, false);

        } else {
            AppJumper.initAccountSdk(activity);
        }
    }


    /**
     * Finishes the hosting Activity rather than navigating back inside the WebView.
     */
    @JavascriptInterface
    public void closeWebView() {
        activity.finish();
    }

    /**
     * 微信分享
     * wechat
     * QQ好友
     * QQ
     *
     * @param shareType
     * @param url
     */
    @JavascriptInterface
    public void shareImg(String shareType, final String url) {

        // Only the exact strings "wechat" and "QQ" are handled; any other shareType does nothing.
        // Both cases build the same listener and differ only in the package checked and the
        // SHARE_MEDIA platform used.
        switch (shareType) {
            case "wechat":
                if (AppInstallChecker.isInstalled(MainApplication.instance, "com.tencent.mm")) {
                    // The listener shows the fragment's loading dialog when sharing starts and
                    // dismisses it on result, error or cancel, so every finished share leaves it
                    // hidden.
                    UMShareListener umShareListener = new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            webViewFragment.loadingDialog.show();
                            AlibaLogger.log("--------开始分享-------");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            webViewFragment.loadingDialog.dismiss();

                            AlibaLogger.log("------分享成功-----");
                            // The success toast is limited to QQ and QZONE, so in this wechat case
                            // a successful share only closes the loading dialog.
                            if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                                ToastUtil
                                        .show(MainApplication.instance.getString(R.string.share_succeed));
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            webViewFragment.loadingDialog.dismiss();

                            ToastUtil
                                    .show(MainApplication.instance.getString(R.string.share_defeated));
                            AlibaLogger.log("------分享失败-----" + throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            webViewFragment.loadingDialog.dismiss();
                        }
                    };
                    // The image is built straight from the page URL and used as its own thumbnail.
                    UMImage image = new UMImage(activity, url);
                    image.setThumb(image);
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(image)
                            .setCallback(umShareListener)
                            .share();
                } else {
                    // A missing WeChat only produces a toast; nothing is opened.
                    ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
                }

                break;
            // Same flow as wechat, checked against the QQ package and sent to SHARE_MEDIA.QQ; here
            // the success toast does show because the platform is QQ.
            case "QQ"://QQ好友
                if (AppInstallChecker.isInstalled(MainApplication.instance,
                        "com.tencent.mobileqq")) {
                    UMShareListener umShareListener = new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            webViewFragment.loadingDialog.show();
                            AlibaLogger.log("--------开始分享-------");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            webViewFragment.loadingDialog.dismiss();

                            AlibaLogger.log("------分享成功-----");
                            if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                                ToastUtil
                                        .show(MainApplication.instance.getString(R.string.share_succeed));
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            webViewFragment.loadingDialog.dismiss();

                            ToastUtil
                                    .show(MainApplication.instance.getString(R.string.share_defeated));
                            AlibaLogger.log("------分享失败-----" + throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            webViewFragment.loadingDialog.dismiss();
                        }
                    };
                    UMImage image = new UMImage(activity, url);
                    image.setThumb(image);
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .withMedia(image)
                            .setCallback(umShareListener)
                            .share();
                } else {
                    ToastUtil.show(MainApplication.instance.getString(R.string.not_install_qq));
                }

                break;

        }
    }

    /**
     * Downloads the image at url, writes it as a JPEG into the image directory for the running
     * Android version and registers it with the gallery, showing the loading dialog meanwhile.
     */
    @JavascriptInterface
    public void saveImg(final String url) {
        // Without storage permission the request is started and the method returns; onGranted is
        // empty, so nothing is saved on this call and the page has to call saveImg again once
        // permission is granted.
        if (!PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
            PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied() {
                    ToastUtil.show(activity.getString(R.string.storage_permission_denied));
                }
            }).request();
            return;
        }

        // Posted to the UI thread because it touches a dialog; the Rx chain below dismisses it
        // from the main thread through observeOn.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webViewFragment.loadingDialog.show();
            }
        });

        // loadBitmap feeds saveBitmap, which writes the bitmap under the current time in
        // milliseconds plus ".jpg", e.g. 1234567890123.jpg; the 1024 is passed as given.
        ShareCommodityActivity.loadBitmap(url).flatMap(new io.reactivex.functions.Function<Bitmap, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(Bitmap bitmap) throws Exception {
                String savePath;
                // Android Q and later write into IMAGE_DIR_Q and older versions into IMAGE_DIR;
                // both branches otherwise make the same saveBitmap call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    savePath = Constants.IMAGE_DIR_Q;
                    return ShareCommodityActivity.saveBitmap(bitmap, savePath, System.currentTimeMillis() + ".jpg", 1024);
                } else {
                    savePath = Constants.IMAGE_DIR;
                    return ShareCommodityActivity.saveBitmap(bitmap, savePath, System.currentTimeMillis() + ".jpg", 1024);
                }
            }
        }).map(new io.reactivex.functions.Function<File, File>() {
            @Override
            public File apply(File file) throws Exception {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //存储到公共空间
                    CacheHelper.saveToPublicDir(MainApplication.instance.getContentResolver(), file);

                    // 插入图库
                    new SingleMediaScanner(MainApplication.instance, file.getPath(),
                            new SingleMediaScanner.ScanListener() {
                                @Override
                                public void onScanFinish() {

                                }
                            });
                } else {
                    activity.sendBroadcast(new Intent(Intent
                            .ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://" + file.getPath())));
                }
                // The same File is passed on so the subscriber still fires; it only uses the
                // emission to confirm success.
                return file;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            // subscribeOn(io) runs the download, save and scan steps on the io scheduler, and
            // observeOn(mainThread) delivers this callback on the main thread, where the dialog is
            // dismissed and the saved toast shown.
            @Override
            public void accept(File file) throws Exception {
                webViewFragment.loadingDialog.dismiss();
                ToastUtil.show(MainApplication.instance.getString(R.string.picture_save_to));
            }
        }, new Consumer<Throwable>() {
            // A failure in any step (download, save or scan) ends here: the trace is printed, the
            // dialog dismissed and the save-failed toast shown.
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                webViewFragment.loadingDialog.dismiss();
                ToastUtil.show(MainApplication.instance.getString(R.string.picture_save_fail));
            }
        });
    }

    /**
     * 打开native的分享dialog
     *
     * @param shareImgUrl
     */
    @JavascriptInterface
    public void openNativeShareImgDialog(final String shareImgUrl) {
        // The dialog gets an empty SHARE_MEDIA list and a listener that does the per-platform work
        // for shareImgUrl; setup() is called before show() at the end of the method.
        ShareCommodityDialog dialog = new ShareCommodityDialog(activity,
                new ArrayList<SHARE_MEDIA>(),
                new ShareCommodityDialog.OnShareListener() {
                    // Closing the dialog needs no clean-up here.
                    @Override
                    public void onClose(ShareCommodityDialog shareCommodityDialog) {

                    }

                    @Override
                    public void onShare(SHARE_MEDIA cellSelected,
                                        ShareCommodityDialog dialog) {

                        // Permission is checked on every share tap; without it the request starts
                        // and the tap is dropped, since onGranted is empty, so the user has to tap
                        // again after granting.
                        if (!PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                            PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                }

                                @Override
                                public void onDenied() {
                                    ToastUtil.show(MainApplication.instance.getString(R.string.storage_permission_denied));
                                }
                            }).request();
                            return;
                        }

                        // WEIXIN, WEIXIN_CIRCLE, QQ and QZONE are handled; any other platform
                        // falls to default and does nothing.
                        switch (cellSelected) {
                            case WEIXIN:
                                if (AppInstallChecker.isInstalled(MainApplication.instance,
                                        "com.tencent.mm")) {
                                    // WeChat friends: the image is downloaded, turned into share
                                    // URIs on the io scheduler, and handed to ShareHelper on the
                                    // main thread after the dialog is dismissed.
                                    webViewFragment.loadingDialog.show();
                                    ShareCommodityActivity.downloadImage(shareImgUrl).flatMap(new io.reactivex.functions.Function<File, ObservableSource<ArrayList<Uri>>>() {
                                        @Override
                                        public ObservableSource<ArrayList<Uri>> apply(@io.reactivex.annotations.NonNull File file) throws Exception {
                                            ArrayList<File> callbackFileList = new ArrayList<>();
                                            callbackFileList.add(file);
                                            // getShareUris takes a list, so the single downloaded
                                            // file is wrapped in a one-item list first.
                                            return ShareCommodityActivity.getShareUris(callbackFileList);
                                        }
                                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Uri>>() {
                                        @Override
                                        public void accept(ArrayList<Uri> uris) throws Exception {
                                            webViewFragment.loadingDialog.dismiss();
                                            ShareHelper.shareImagesToWeChat(activity, uris);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            webViewFragment.loadingDialog.dismiss();
                                            // Failures show a fixed message instead of a string
                                            // resource, and the loading dialog is dismissed first.
                                            ToastUtil.show("生成分享图片失败，请稍后重试");
                                        }
                                    });
                                } else {
                                    ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
                                }
                                break;
                            case WEIXIN_CIRCLE:
                                if (AppInstallChecker.isInstalled(MainApplication.instance,
                                        "com.tencent.mm")) {
                                    // WeChat Moments takes a different path: the downloaded file
                                    // is copied into the gallery directory, the copies are
                                    // registered, and a SharePlatformDialog then offers to open
                                    // WeChat.
                                    webViewFragment.loadingDialog.show();
                                    //保存图片后提示打开微信
                                    ShareCommodityActivity.downloadImage(shareImgUrl).flatMap(new io.reactivex.functions.Function<File, Observable<List<File>>>() {
                                        @Override
                                        public Observable<List<File>> apply(@io.reactivex.annotations.NonNull File file) throws Exception {
                                            List<File> files = new ArrayList<>();
                                            files.add(file);
                                            String savePath;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                savePath = Constants.IMAGE_DIR_Q;
                                            } else {
                                                savePath = Constants.IMAGE_DIR;
                                            }
                                            // copyFiles emits the copied files, which replace the
                                            // downloaded file in the stream; the target directory
                                            // follows the same Q-versus-older split as saveImg.
                                            return ShareCommodityActivity.copyFiles(files, savePath);
                                        }
                                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<File>>() {
                                        @Override
                                        public void accept(List<File> files) throws Exception {
                                            // Here scanning runs in the main-thread callback,
                                            // unlike saveImg where it runs on the io scheduler;
                                            // each copied file is registered with the same
                                            // Q-versus-older split.
                                            for (File file : files) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                    // 插入图库
                                                    new SingleMediaScanner(MainApplication.instance, file.getPath(),
                                                            new SingleMediaScanner.ScanListener() {
                                                                @Override
                                                                public void onScanFinish() {

                                                                }
                                                            });
                                                } else {
                                                    activity.sendBroadcast(new Intent(Intent
                                                            .ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                                            .parse("file://" + file.getPath())));
                                                }
                                            }
                                            webViewFragment.loadingDialog.dismiss();
                                            // Confirm dismisses the prompt and opens WeChat;
                                            // cancel only dismisses it.
                                            new SharePlatformDialog(activity, true, new DialogCallback() {
                                                @Override
                                                public void onConfirm(Dialog dialog) {
                                                    dialog.dismiss();
                                                    ShareHelper.openWeChat(activity);
                                                }

                                                @Override
                                                public void onCancel(Dialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                        }
                                    }, new Consumer<Throwable>() {
                                        // Download or copy errors dismiss the loading dialog and
                                        // show the share-failed string, unlike the WEIXIN and QQ
                                        // branches, which show a fixed message.
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            webViewFragment.loadingDialog.dismiss();
                                            ToastUtil.show(MainApplication.instance.getString(R.string.share_defeated));
                                            throwable.printStackTrace();
                                        }
                                    });
                                } else {
                                    ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
                                }
                                break;
                            case QQ://QQ好友
                                if (AppInstallChecker.isInstalled(MainApplication.instance,
                                        "com.tencent.mobileqq")) {
                                    // QQ friends mirror the WEIXIN branch step for step and hand
                                    // the URIs to ShareHelper.shareImagesToQQ.
                                    webViewFragment.loadingDialog.show();
                                    //发送图片到QQ
                                    ShareCommodityActivity.downloadImage(shareImgUrl).flatMap(new io.reactivex.functions.Function<File, ObservableSource<ArrayList<Uri>>>() {
                                        @Override
                                        public ObservableSource<ArrayList<Uri>> apply(@io.reactivex.annotations.NonNull File file) throws Exception {
                                            ArrayList<File> callbackFileList = new ArrayList<>();
                                            callbackFileList.add(file);
                                            return ShareCommodityActivity.getShareUris(callbackFileList);
                                        }
                                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Uri>>() {
                                        @Override
                                        public void accept(ArrayList<Uri> uris) throws Exception {
                                            webViewFragment.loadingDialog.dismiss();
                                            ShareHelper.shareImagesToQQ(activity, uris);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            webViewFragment.loadingDialog.dismiss();
                                            ToastUtil.show("生成分享图片失败，请稍后重试");
                                        }
                                    });
                                } else {
                                    ToastUtil
                                            .show(MainApplication.instance.getString(R.string.not_install_qq));
                                }
                                break;
                            // QZone goes through the UMShare SDK with the remote URL instead of a
                            // downloaded file, using the same listener shape as shareImg, so its
                            // loading dialog is driven by the listener rather than shown up front.
                            case QZONE:
                                if (AppInstallChecker.isInstalled(MainApplication.instance,
                                        "com.tencent.mobileqq")) {
                                    UMShareListener umShareListener = new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            webViewFragment.loadingDialog.show();
                                            AlibaLogger.log("--------开始分享-------");
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            webViewFragment.loadingDialog.dismiss();
                                            AlibaLogger.log("------分享成功-----");
                                            if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                                                ToastUtil.show(MainApplication.instance.getString(R.string.share_succeed));
                                            }
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            webViewFragment.loadingDialog.dismiss();
                                            ToastUtil
                                                    .show(MainApplication.instance.getString(R.string.share_defeated));
                                            AlibaLogger.log("------分享失败-----" + throwable.getMessage());
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            webViewFragment.loadingDialog.dismiss();
                                        }
                                    };
                                    UMImage image = new UMImage(activity, shareImgUrl);
                                    image.setThumb(image);
                                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                                            .withMedia(image).setCallback(umShareListener)
                                            .share();
                                } else {
                                    ToastUtil.show(MainApplication.instance.getString(R.string.not_install_qq));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        dialog.setup();
        dialog.show();
    }


    /**
     * 打开支付宝
     *
     * @param orderStr 订单信息
     */
    @JavascriptInterface
    public void alipay(final String orderStr) {


        // payV2 runs inside an Observable subscribed on the io scheduler, so the payment call
        // stays off the main thread; its result map is emitted once and the stream completes.
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Map<String, String>> e) throws Exception {

                //构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                //调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderStr, true);
                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map<String, String>>() {
            // On the main thread each key and value of the result map is logged, then the map is
            // turned into JSON and passed to the page. For a map {a=1} the script becomes
            // javascript: alipayResult({"a":"1"}), with the JSON object inlined as the argument.
            @Override
            public void accept(Map<String, String> payResult) throws Exception {
                Logger.i("支付结果如下：");
                Set<String> keys = payResult.keySet();

                for (String key : keys) {
                    Logger.i(key + "|" + payResult.get(key));
                }

                Logger.i("支付结果end");

                String result = new Gson().toJson(payResult);
                Logger.i("支付结果json == " + result);

                // The page must define a global alipayResult for the result to arrive; the
                // callback only logs whatever value evaluateJavascript returns.
                webViewFragment.webView.evaluateJavascript("javascript: alipayResult(" + result + ")", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object s) {
                        Logger.i("onReceiveValue == " + s);
                    }
                });
            }
        }, new Consumer<Throwable>() {
            // An exception thrown by PayTask lands here and only produces a toast with the
            // throwable's text; alipayResult is not called in that case.
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.show("支付异常，错误信息：" + throwable.toString());
            }
        });
    }

    @JavascriptInterface
    public String getClipboardContent() {
        // Reads only the first item of the primary clip; a missing service, no clip, a null item
        // or empty text all return "" rather than null, so the page never receives null.
        String text;
        ClipboardManager clipboardManager = (ClipboardManager) MainApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip != null && primaryClip.getItemAt(0) != null && !TextUtils.isEmpty(primaryClip.getItemAt(0).getText())) {
                text = primaryClip.getItemAt(0).getText().toString();
            } else {
                text = "";
            }
        } else {
            text = "";
        }
        Logger.i("getClipboardContent == " + text);
        return text;
    }

    @JavascriptInterface
    public void setClipboardContent(String content) {
        // Copies through ClipboardUtil with the application context, so the write does not depend
        // on the Activity.
        Logger.i("setClipboardContent == " + content);
        ClipboardUtil.copy(MainApplication.instance, content);
    }

    /**
     * 唤起微信小程序
     *
     * @param userName
     * @param path
     */
    @JavascriptInterface
    public void openWXMicroProgram(String userName, String path) {
        // The user name and path go to AppJumper unchanged with the application context; no checks
        // happen here.
        AppJumper.openWxMiniProgram(MainApplication.instance, userName, path);
    }

    @JavascriptInterface
    public void openWeiPinHui(String type, String url, String gitId) {
        // type, url and gitId are forwarded unchanged; how type is read is decided inside
        // AppJumper.
        AppJumper.openVipShopOrMiniProgram(MainApplication.instance, type, url, gitId);
    }

    /**
     * 设置微信referer
     */
    @JavascriptInterface
    public void setWeChatReferer(String weChatReferer) {
        // Only stores the value; nothing in this class reacts to the change.
        this.weChatReferer = weChatReferer;
    }

    //唤起微信客服对话窗口
    @JavascriptInterface
    public void openWeChatService(String corpId, String key) {
        // corpId and key are forwarded unchanged to AppJumper to open the customer-service chat.
        AppJumper.openCustomerServiceChat(MainApplication.instance, corpId, key);
    }


    /**
     * Entry point for JSON commands: the message is parsed into a JsBridgeMessage and handed to
     * the dispatcher singleton together with the Activity.
     */
    @JavascriptInterface
    public void sendCommand(String json) {

        Logger.i("JsInterface sendCommand json == " + json);
        // Empty or null input shows the data-error toast and is reported to Bugly as a
        // ServerDataErrorException, and nothing is dispatched.
        if (TextUtils.isEmpty(json)) {
            ToastUtil.show(MainApplication.instance.getString(R.string.data_error));
            CrashReport.postCatchedException(new ServerDataErrorException("sendCommand json为空"));
            return;
        }
        try {
            Gson gson = GsonUtil.getGson();
            JsBridgeMessage jsBridgeMessage = gson.fromJson(json, JsBridgeMessage.class);
            // bridgeCallback is stored on the fragment before dispatch, so it is already set when
            // the dispatched handler runs; each command overwrites the previous id.
            webViewFragment.jsCallbackId = jsBridgeMessage.bridgeCallback;
            JsBridgeInvokeDispatcher.getInstance()
                    .dispatch((BaseActivity) activity, jsBridgeMessage);
        } catch (Exception e) {
            // Any exception ends here, e.g. malformed JSON, or input "null", for which fromJson
            // returns null and reading bridgeCallback throws; both get the same toast and crash
            // report as empty input.
            ToastUtil.show(MainApplication.instance.getString(R.string.data_error));
            Logger.e(e, "");
            CrashReport.postCatchedException(new ServerDataErrorException(e));
        }
    }

    @JavascriptInterface
    public void openPdf(final String url) {
        // A null url is ignored; any other string is parsed as a URI of any scheme, not only PDF
        // links.
        if (url != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The intent is started only when some Activity can handle it, so a URI with
                    // no handler is skipped instead of throwing ActivityNotFoundException.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void openNativeUI(String json) {
        if (json != null) {
            try {
                // Calls that ClickUtil treats as a fast repeat are dropped before any parsing.
                if (ClickUtil.isFastClick()) return;
                // The JSON becomes a HomeTypeSettingInfo.InfoBean and goes to the shared
                // OperationHandler; parse or handling errors are only printed.
                HomeTypeSettingInfo.InfoBean info = new Gson().fromJson(json, HomeTypeSettingInfo.InfoBean.class);
                if (info != null) nativeUiNavigator.handleOperation(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps a numeric id to a native screen: 1 opens settings with "1", 2 ChangeAlipayActivity, 3
     * the order list with 2, 4 search with an empty keyword, 5 browse history; any other id does
     * nothing.
     */
    @JavascriptInterface
    public void ysOpenNavtiveUI(int id) {

        Logger.i("ysOpenNavtiveUI sendCommand json == " + id);
        if (id == 1) {
            SettingActivity.start(activity, "1");
        } else if (id == 2) {
            Intent intent = new Intent(activity, ChangeAlipayActivity.class);
            activity.startActivity(intent);
        } else if (id == 3) {
            OrderListActivity.start(activity, 2);
        } else if (id == 4) {
            SeekActivity.start(activity, 1, "");
        } else if (id == 5) {
            activity.startActivity(new Intent(activity, BrowseHistory.class));
        }
    }
}
