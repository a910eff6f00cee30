/*
 * Moves the user from this app to another screen or app. The goods-detail methods send a detail
 * request through ApiClient and, on code 200, start the detail Activity chosen by the itemSource
 * in the response. The open* methods launch other apps through a view link or the WeChat SDK; when
 * given an Activity, most of them only show a confirm dialog whose listener repeats the launch on
 * confirm. startOneClickLogin registers custom views and UiSettings with FlyVerify and then starts
 * verification. Every method is static except openOperationGoodsWithHud, which keeps its progress
 * HUD in the hud field so its callbacks can dismiss it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.fly.tools.utils.ResHelper;
import cn.fly.verify.CustomUIRegister;
import cn.fly.verify.CustomViewClickListener;
import cn.fly.verify.FlyVerify;
import cn.fly.verify.VerifyCallback;
import cn.fly.verify.datatype.UiSettings;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.goods.activity.AlibabaGoodsDetailActivity;
import com.app.bfb.goods.activity.CommodityDetail;
import com.app.bfb.goods.activity.DouYinCommodityDetail;
import com.app.bfb.goods.activity.JDCommodityDetail;
import com.app.bfb.goods.activity.KuaiShouGoodsDetailActivity;
import com.app.bfb.goods.activity.PTCommodityDetail;
import com.app.bfb.goods.activity.WeiPinHuiGoodsDetailActivity;
import com.app.bfb.goods.activity.XianYuGoodsDetailActivity;
import com.app.bfb.goods.entities.CommonLinkInfo;
import com.app.bfb.goods.entities.DouVideoInfo;
import com.app.bfb.goods.entities.GoodsInfo;
import com.app.bfb.marketing.entities.OperationBaseBean;
import com.app.bfb.user_setting.entities.ConfigurationInfo;
import com.app.bfb.web_view.TbAuthActivity;
import com.app.bfb.web_view.X5NoRewardActivity;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppJumper {
    /**
     * Assigned on each openOperationGoodsWithHud call and read back by that call's callbacks. It
     * is null until the first call.
     */
    private KProgressHUD hud;
    /**
     * Mode values for startOneClickLogin. Only MODE_LOGIN is compared there, so any other int,
     * MODE_BIND included, selects the bind layout. The fields are not final, so reassigning one
     * changes that comparison.
     */
    public static int MODE_LOGIN = 1;
    public static int MODE_BIND = 2;

    /**
     * 调用登录检查，回调结果不做处理
     */
    public static void initAccountSdk(Context context) {
        // The callback body is empty, so isSupport is dropped and the call is made only for
        // whatever LoginChecker.check does itself.
        LoginChecker.check(context, new LoginChecker.LoginCallback() {
            @Override
            public void onResult(boolean isSupport) {
            }
        });
    }

    /**
     * 开启一键登录
     */
    public static void startOneClickLogin(Context context, int mode, ConfigurationInfo configurationInfo, VerifyCallback verifyCallback, CustomViewClickListener customViewClickListener) {
        // Custom views handed to CustomUIRegister. In bind mode the hint text is added first; in
        // both modes the title and the other-number button follow, in that order.
        List<View> customizedViews = new ArrayList<>();
        String underTitle, title, button;

        //自定义标题
        if (mode == MODE_LOGIN) {
            title = "手机号登录";
            underTitle = "其他号码登录";
            button = "本机号码登录";
        } else {
            // Bind mode only: a 16sp hint placed 74dp from the top, under the 24sp title at 40dp.
            // It shares the title's 36dp left margin.
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // dp2px turns the dp margins into pixels, so the layout keeps the same physical
            // spacing on every screen density.
            layoutParams.topMargin = DensityUtils.dp2px(74);
            layoutParams.leftMargin = DensityUtils.dp2px(36);
            textView.setText("为保障您的账号安全，请绑定手机号");
            textView.setTextColor(ContextCompat.getColor(context, R.color._363636));
            textView.setTextSize(16);
            textView.setLayoutParams(layoutParams);
            customizedViews.add(textView);
            title = "绑定手机号";
            underTitle = "其他号码绑定";
            button = "本机号码绑定";
        }

        TextView titleText = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DensityUtils.dp2px(40);
        titleParams.leftMargin = DensityUtils.dp2px(36);
        titleText.setText(title);
        titleText.setTextColor(ContextCompat.getColor(context, R.color._363636));
        titleText.setTextSize(24);
        titleText.setLayoutParams(titleParams);

        //自定义其他号码登录按钮
        TextView underText = new TextView(context);
        // The other-number button is 303x45dp, the same size UiSettings gives the main login
        // button below. It is centred horizontally 278dp from the top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(303), DensityUtils.dp2px(45));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = DensityUtils.dp2px(278);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DensityUtils.dp2px(5));
        gd.setColor(ContextCompat.getColor(context, R.color._ffffff));
        // The stroke width 1 is in pixels, not dp, so the red border stays one pixel thick
        // whatever the density.
        gd.setStroke(1, ContextCompat.getColor(context, R.color._FF4D4F));
        // The fixed id tells this button apart from the other registered custom views when
        // customViewClickListener receives a click.
        underText.setId(R.id.item_id_rests_number);
        underText.setText(underTitle);
        underText.setTextColor(ContextCompat.getColor(context, R.color._FF4D4F));
        underText.setTextSize(16);//sp
        underText.setBackground(gd);
        underText.setGravity(Gravity.CENTER);
        underText.setLayoutParams(layoutParams);
        customizedViews.add(titleText);
        customizedViews.add(underText);
        // The custom views and the click listener are registered before verify is called, together
        // with the UI settings below.
        CustomUIRegister.addCustomizedUi(customizedViews, customViewClickListener);

        // Background for the main login button: solid red with 5dp corners and no stroke, unlike
        // the outlined other-number button.
        GradientDrawable gradientDrawable = new GradientDrawable();//创建drawable
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(5));
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color._FF4D4F));
        //配置授权页界面
        UiSettings uiSettings = new UiSettings.Builder()
                .setImmersiveTheme(true)
                .setImmersiveStatusTextColorBlack(true)
                .setNavCloseImgId(R.mipmap.ic_arrow_left_bold_black)
                .setLogoHidden(true)
                .setSloganOffsetY(170)
                .setSloganTextColor(R.color._999999)
                .setSloganTextSize(15)
                .setNumberColorId(R.color._363636)
                .setNumberSizeId(17)
                .setLoginBtnImgId(gradientDrawable)
                .setLoginBtnTextId(button)
                .setLoginBtnTextColorId(R.color._ffffff)
                .setLoginBtnTextSize(16)
                .setLoginBtnWidth(303)
                .setLoginBtnHeight(45)
                .setSwitchAccHidden(true)
                .setAgreementTextStart("登录代表您已同意")
                .setAgreementColorId(R.color._4A90E2)
                .setAgreementCmccText("《中国移动认证服务条款》")
                .setAgreementCuccText("《中国联通认证服务条款》")
                .setAgreementCtccText("《中国电信认证服务条款》")
                .setAgreementBaseTextColorId(R.color._4A4A4A)
                .setAgreementTextAnd1("、")
                .setCusAgreementNameId1("《示例应用用户协议》")
                .setCusAgreementUrl1(configurationInfo.url_user_agreement)
                .setCusAgreementColor1(R.color._4A90E2)
                .setAgreementTextAnd2("、")
                .setCusAgreementNameId2("《隐私政策》")
                .setCusAgreementUrl2(configurationInfo.url_privacy_policy)
                .setCusAgreementColor2(R.color._4A90E2)
                .setAgreementTextEnd(" ")
                .setAgreementOffsetBottomY(20)
                .setFadeAnim(true)
                .build();
        // Settings and the auto-finish choice are applied before FlyVerify.verify starts the
        // authorization flow. verifyCallback receives its result.
        FlyVerify.setUiSettings(uiSettings);
        //授权页不自动关闭
        FlyVerify.autoFinishOAuthPage(false);
        FlyVerify.verify(verifyCallback);
    }

    /**
     * 跳转商品详情页面
     */
    public static void openGoodsDetail(final BaseActivity activity, final GoodsInfo goodsInfo) {
        // Both callbacks dismiss this loading dialog first, so it closes whichever way the request
        // ends.
        activity.loadingDialog.show();
        // A TreeMap keeps the parameters sorted by key, whatever order they are put in.
        Map<String, String> params = new TreeMap<>();
        params.put("goods_id", goodsInfo.commodityID);
        params.put("item_source", String.valueOf(goodsInfo.itemSource));
        params.put("is_network_commodity", String.valueOf(goodsInfo.is_network_commodity));
        // is_pdd_customer_search and search_id are sent only when the flag equals 1. Any other
        // value leaves both keys out.
        if (goodsInfo.is_pdd_customer_search == 1) {
            params.put("is_pdd_customer_search", String.valueOf(goodsInfo.is_pdd_customer_search));
            params.put("search_id", goodsInfo.search_id);
        }
        // Null or empty goods_sign and zs_duo_id are left out rather than sent blank.
        if (!TextUtils.isEmpty(goodsInfo.goods_sign)) {
            params.put("goods_sign", goodsInfo.goods_sign);
        }
        if (!TextUtils.isEmpty(goodsInfo.zs_duo_id)) {
            params.put("zs_duo_id", goodsInfo.zs_duo_id);
        }
        //记录场景等信息给后台
        params.put("sceneId", goodsInfo.sceneId);
        // sceneId and adCode are put unconditionally; TreeMap accepts null values, so a missing
        // one is stored as null.
        params.put("adCode", goodsInfo.adCode);
        ApiClient.getInstance().getGoodsDetail(params, new HttpCallback<BasicResult<GoodsInfo>>() {
            @Override
            public void onSuccess(final BasicResult<GoodsInfo> basicResult) {
                activity.loadingDialog.dismiss();
                // Only code 200 opens a detail screen, and the switch reads results.itemSource
                // from the response, not the value sent. For example, a response with itemSource
                // 14 starts AlibabaGoodsDetailActivity, while 4 reaches default and shows the
                // version-too-low toast.
                if (basicResult.meta.code == 200) {
                    // Cases 1 to 3 pass false as the last start argument and the later cases pass
                    // true.
                    switch (basicResult.results.itemSource) {
                        case 1:
                            CommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 2:
                            JDCommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 3:
                            PTCommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 5:
                            WeiPinHuiGoodsDetailActivity.start(activity, basicResult.results, false, true);
                            break;
                        case 9:
                            DouYinCommodityDetail.start(activity, basicResult.results, false, true);
                            break;
                        case 11:
                            KuaiShouGoodsDetailActivity.start(activity, basicResult.results, false, true);
                            break;
                        case 13:
                            XianYuGoodsDetailActivity.start(activity, basicResult.results, false, true);
                            break;
                        case 14:
                            AlibabaGoodsDetailActivity.start(activity, basicResult.results, false, true);
                            break;
                        default:
                            ToastUtil.show(activity.getString(R.string.version_too_low));
                    }
                } else if (basicResult.meta.code == 30001) {
                    // Code 30001 opens the response's goods_url in X5NoRewardActivity, with the
                    // itemSource and commodityID of the request rather than of the response.
                    X5NoRewardActivity.start(activity, goodsInfo.itemSource, basicResult.results.goods_url, goodsInfo.commodityID, false);
                } else if (basicResult.meta.code == -10004) {
                    // Code -10004 acts only when results.itemSource is 1. For any other source
                    // nothing is shown.
                    if (basicResult.results.itemSource == 1) {
                        //需要授权
                        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                            // Runs once login succeeds and opens the auth page with
                            // results.mobile_url, reached through the final basicResult.
                            @Override
                            public void onSuccess(int i, String s, String s1) {
                                //登录成功回调
                                TbAuthActivity.start(activity, basicResult.results.mobile_url, 1);
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                // Shows the auth-fail text from the application context and passes
                                // the failure code and message to ErrorReporter.
                                ToastUtil.show(MainApplication.appContext.getString(R.string.auth_fail));
                                ErrorReporter.report(i, s);
                            }
                        });
                    }
                } else {
                    // Every other code shows the server's meta.msg.
                    ToastUtil.show(basicResult.meta.msg);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // Closes the loader and shows the message handed to onFailure.
                activity.loadingDialog.dismiss();
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * 打开抖音视频详情
     */
    public static void openDouVideoDetail(final BaseActivity activity, DouVideoInfo douVideoInfo) {
        // Same request and dispatch as openGoodsDetail, built from the video entry with
        // item_source_type fixed at "1". This method has no -10004 branch and no case 14. A -10004
        // reply therefore shows meta.msg, and itemSource 14 on code 200 shows the version toast.
        activity.loadingDialog.show();
        Map<String, String> params = new TreeMap<>();
        params.put("goods_id", douVideoInfo.commodityID);
        params.put("item_source", String.valueOf(douVideoInfo.itemSource));
        params.put("item_source_type", "1");
        params.put("sceneId", douVideoInfo.sceneId);
        ApiClient.getInstance().getGoodsDetail(params, new HttpCallback<BasicResult<GoodsInfo>>() {
            @Override
            public void onSuccess(final BasicResult<GoodsInfo> basicResult) {
                activity.loadingDialog.dismiss();
                if (basicResult.meta.code == 200) {
                    switch (basicResult.results.itemSource) {
                        case 1:
                            CommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 2:
                            JDCommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 3:
                            PTCommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 5:
                            WeiPinHuiGoodsDetailActivity.start(activity, basicResult.results, false, true);
                            break;
                        case 9:
                            DouYinCommodityDetail.start(activity, basicResult.results, false, true);
                            break;
                        case 11:
                            KuaiShouGoodsDetailActivity.start(activity, basicResult.results, false, true);
                            break;
                        case 13:
                            XianYuGoodsDetailActivity.start(activity, basicResult.results, false, true);
                            break;
                        default:
                            ToastUtil.show(activity.getString(R.string.version_too_low));
                    }
                } else if (basicResult.meta.code == 30001) {
                    // Uses the video's itemSource and commodityID, with goods_url taken from the
                    // response.
                    X5NoRewardActivity.start(activity, douVideoInfo.itemSource, basicResult.results.goods_url, douVideoInfo.commodityID, false);
                } else {
                    ToastUtil.show(basicResult.meta.msg);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                activity.loadingDialog.dismiss();
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * 打开运营位的商品详情
     */
    public static void openOperationGoods(final BaseActivity activity, final OperationBaseBean operation, final OperationHandler.OnFinishListener listener) {
        // Built from an operation slot: is_network_commodity is always "0", and the outcome is
        // reported to listener.
        activity.loadingDialog.show();
        Map<String, String> params = new TreeMap<>();
        params.put("goods_id", operation.goods_id);
        params.put("item_source", String.valueOf(operation.source));
        params.put("is_network_commodity", "0");
        if (!TextUtils.isEmpty(operation.goodsSign)) {
            params.put("goods_sign", operation.goodsSign);
        }
        if (!TextUtils.isEmpty(operation.duoId)) {
            params.put("zs_duo_id", operation.duoId);
        }
        ApiClient.getInstance().getGoodsDetail(params, new HttpCallback<BasicResult<GoodsInfo>>() {
            @Override
            public void onSuccess(final BasicResult<GoodsInfo> basicResult) {
                activity.loadingDialog.dismiss();
                // isSuccess stays true for codes 200, 30001 and -10004, even when the default case
                // shows the version toast or -10004 with a non-1 source shows nothing. Only other
                // codes set it false. For example, code 500 gives onFinish(false), and code 200
                // with itemSource 99 gives onFinish(true).
                boolean isSuccess = true;
                if (basicResult.meta.code == 200) {
                    switch (basicResult.results.itemSource) {
                        case 1:
                            CommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 2:
                            JDCommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 3:
                            PTCommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 5:
                            WeiPinHuiGoodsDetailActivity.start(activity, basicResult.results, false, true);
                            break;
                        case 9:
                            // Here case 9 passes false as the last argument, where openGoodsDetail
                            // passes true.
                            DouYinCommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 11:
                            KuaiShouGoodsDetailActivity.start(activity, basicResult.results, false, true);
                            break;
                        case 13:
                            XianYuGoodsDetailActivity.start(activity, basicResult.results, false, true);
                            break;
                        default:
                            ToastUtil.show(activity.getString(R.string.version_too_low));
                    }
                } else if (basicResult.meta.code == 30001) {
                    X5NoRewardActivity.start(activity, operation.source, basicResult.results.goods_url, operation.goods_id, false);
                } else if (basicResult.meta.code == -10004) {
                    if (basicResult.results.itemSource == 1) {
                        //需要授权
                        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                            @Override
                            public void onSuccess(int i, String s, String s1) {
                                //登录成功回调
                                TbAuthActivity.start(activity, basicResult.results.mobile_url, 1);
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                ToastUtil.show(MainApplication.appContext.getString(R.string.auth_fail));
                                ErrorReporter.report(i, s);
                            }
                        });
                    }
                } else {
                    ToastUtil.show(basicResult.meta.msg);
                    isSuccess = false;
                }
                // listener may be null. onFinish is called as soon as showLogin returns, not after
                // login completes.
                if (listener != null) listener.onFinish(isSuccess);
            }

            @Override
            public void onFailure(String errMsg) {
                activity.loadingDialog.dismiss();
                ToastUtil.show(errMsg);
                // A failed request always reports false.
                if (listener != null) listener.onFinish(false);
            }
        });
    }

    /**
     * 打开运营位的商品详情并显示hud
     */
    public void openOperationGoodsWithHud(final BaseActivity activity, final OperationBaseBean operation, final OperationHandler.OnFinishListener listener) {
        // The HUD is not cancellable, so it closes only when one of the callbacks below dismisses
        // it.
        hud = KProgressHUD.create(activity).setCancellable(false);
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("goods_id", operation.goods_id);
        params.put("item_source", String.valueOf(operation.source));
        params.put("is_network_commodity", "0");
        if (!TextUtils.isEmpty(operation.goodsSign)) {
            params.put("goods_sign", operation.goodsSign);
        }
        if (!TextUtils.isEmpty(operation.duoId)) {
            params.put("zs_duo_id", operation.duoId);
        }
        ApiClient.getInstance().getGoodsDetail(params, new HttpCallback<BasicResult<GoodsInfo>>() {
            @Override
            public void onSuccess(final BasicResult<GoodsInfo> basicResult) {
                // Dismisses whatever HUD the field holds when the response arrives.
                hud.dismiss();
                boolean isSuccess = true;
                if (basicResult.meta.code == 200) {
                    // This switch has no case 13 or 14. Both reach default and show the version
                    // toast, while isSuccess stays true.
                    switch (basicResult.results.itemSource) {
                        case 1:
                            CommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 2:
                            JDCommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 3:
                            PTCommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 5:
                            WeiPinHuiGoodsDetailActivity.start(activity, basicResult.results, false, true);
                            break;
                        case 9:
                            DouYinCommodityDetail.start(activity, basicResult.results, false, false);
                            break;
                        case 11:
                            KuaiShouGoodsDetailActivity.start(activity, basicResult.results, false, true);
                            break;
                        default:
                            ToastUtil.show(activity.getString(R.string.version_too_low));
                    }
                } else if (basicResult.meta.code == 30001) {
                    X5NoRewardActivity.start(activity, operation.source, basicResult.results.goods_url, operation.goods_id, false);
                } else if (basicResult.meta.code == -10004) {
                    if (basicResult.results.itemSource == 1) {
                        //需要授权
                        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                            @Override
                            public void onSuccess(int i, String s, String s1) {
                                //登录成功回调
                                TbAuthActivity.start(activity, basicResult.results.mobile_url, 1);
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                ToastUtil.show(MainApplication.appContext.getString(R.string.auth_fail));
                                ErrorReporter.report(i, s);
                            }
                        });
                    }
                } else {
                    ToastUtil.show(basicResult.meta.msg);
                    isSuccess = false;
                }
                if (listener != null) listener.onFinish(isSuccess);
            }

            @Override
            public void onFailure(String errMsg) {
                hud.dismiss();
                ToastUtil.show(errMsg);
                if (listener != null) listener.onFinish(false);
            }
        });
    }

    /**
     * 打开微信小程序
     */
    public static void openWxMiniProgram(Context context, String userName, String path) {
        // With an Activity, the launch is deferred to WxMiniProgramDialogListener behind a confirm
        // dialog, and the method returns. Any other context launches at once.
        if (context instanceof Activity) { OpenAppConfirmHelper.show((Activity) context, "微信", new WxMiniProgramDialogListener(context, userName, path)); return; }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            // The support level must be strictly greater than MINIPROGRAM_SUPPORTED_SDK_INT; an
            // equal value shows the update toast. openCustomerServiceChat uses >= for its own
            // threshold.
            if (api.getWXAppSupportAPI() > Build.MINIPROGRAM_SUPPORTED_SDK_INT) {
                WXLaunchMiniProgram.Req wxLaunchMiniProgram = new WXLaunchMiniProgram.Req();
                wxLaunchMiniProgram.userName = userName;
                wxLaunchMiniProgram.path = path;
                // Always targets the release build of the mini program.
                wxLaunchMiniProgram.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(wxLaunchMiniProgram);
            } else {
                ToastUtil.show("请先更新微信版本至最新");
            }
        } else {
            ToastUtil.show("请先安装微信");
        }
    }

    /**
     * Parses url into an ACTION_VIEW intent flagged FLAG_ACTIVITY_NEW_TASK, so it can be started
     * from any context. setFlags replaces any earlier flags.
     */
    static Intent buildViewIntent(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 打开抖音
     */
    public static void openDouyin(Context context, final String url) {
        // An Activity routes through DouyinDialogListener's confirm dialog and returns. The direct
        // path below runs only for other contexts.
        if (context instanceof Activity) { OpenAppConfirmHelper.show((Activity) context, "抖音", new DouyinDialogListener(context, url)); return; }
        //判断是否安装了抖音
        if (AppInstallChecker.isInstalled(context, "com.ss.android.ugc.aweme")) {
            Intent intent = buildViewIntent(context,url);
            // An empty list means nothing installed resolves the link, so a toast replaces
            // startActivity, which would otherwise throw ActivityNotFoundException.
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                ToastUtil.show("请先安装抖音");
            }
        } else {
            // Even when the package check fails the link is still tried, since another app may
            // resolve it. Anything thrown here is printed and ends in the same install toast.
            try {
                Intent intent = buildViewIntent(context,url);
                List activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (!activities.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    ToastUtil.show("请先安装抖音");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                ToastUtil.show("请先安装抖音");
            }
        }
    }

    /**
     * 打开唯品会或者小程序
     */
    public static void openVipShopOrMiniProgram(Context context, String url, String userName, String path) {
        // With an Activity, VipShopDialogListener takes over after confirm. Otherwise the link is
        // tried only when the package is installed. An unresolved link and a missing package both
        // fall back to the mini program named by userName and path.
        if (context instanceof Activity) { OpenAppConfirmHelper.show((Activity) context, "唯品会", new VipShopDialogListener(context, url, userName, path)); return; }
        //判断是否安装了唯品会App
        if (AppInstallChecker.isInstalled(context, "com.achievo.vipshop")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                //改用微信小程序打开
                openWxMiniProgram(context, userName, path);
            }
        } else {
            //改用微信小程序打开
            openWxMiniProgram(context, userName, path);
        }
    }

    /**
     * 打开快手
     */
    public static void openKuaishou(Context context, final String url) {
        // Same flow as openDouyin, with this app's package, KuaishouDialogListener and toast.
        if (context instanceof Activity) { OpenAppConfirmHelper.show((Activity) context, "快手", new KuaishouDialogListener(context, url)); return; }
        //判断是否安装了快手
        if (AppInstallChecker.isInstalled(context, "com.smile.gifmaker")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                ToastUtil.show("请先安装快手");
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (!activities.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    ToastUtil.show("请先安装快手");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                ToastUtil.show("请先安装快手");
            }
        }
    }

    /**
     * 打开闲鱼
     */
    public static void openXianyu(Context context, final String url) {
        // Same flow as openDouyin, with this app's package, XianyuDialogListener and toast.
        if (context instanceof Activity) { OpenAppConfirmHelper.show((Activity) context, "闲鱼", new XianyuDialogListener(context, url)); return; }
        //判断是否安装了闲鱼
        if (AppInstallChecker.isInstalled(context, "com.taobao.idlefish")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                ToastUtil.show("请先安装闲鱼");
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (!activities.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    ToastUtil.show("请先安装闲鱼");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                ToastUtil.show("请先安装闲鱼");
            }
        }
    }

    /**
     * 打开1688
     */
    public static void open1688(Context context, final String url) {
        // Same flow as openDouyin, with this app's package, Ali1688DialogListener and toast.
        if (context instanceof Activity) { OpenAppConfirmHelper.show((Activity) context, "1688", new Ali1688DialogListener(context, url)); return; }
        //判断是否安装了1688
        if (AppInstallChecker.isInstalled(context, "com.alibaba.wireless")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                ToastUtil.show("请先安装1688App");
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (!activities.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    ToastUtil.show("请先安装1688App");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                ToastUtil.show("请先安装1688App");
            }
        }
    }

    /**
     * 打开Ali或者小程序
     */
    public static void openAlibabaOrMiniApp(Context context, String url, CommonLinkInfo.WxMiniAppInfo wxMiniAppInfo) {
        //判断是否安装了1688
        if (AppInstallChecker.isInstalled(context, "com.alibaba.wireless")) {
            // There is no Activity check, so this method shows no confirm dialog of its own and
            // tries the link directly for any context.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                //改用微信小程序打开
                openWxMiniProgram(MainApplication.appContext, wxMiniAppInfo.appSourceId, wxMiniAppInfo.pagePath);
            }
        } else {
            // The mini-program fallback uses MainApplication.appContext rather than context, so it
            // launches straight away unless that context is an Activity. Exceptions on this path
            // are only printed, with no toast, unlike openDouyin and the similar methods.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (!activities.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    //改用微信小程序打开
                    openWxMiniProgram(MainApplication.appContext, wxMiniAppInfo.appSourceId, wxMiniAppInfo.pagePath);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * 打开支付宝
     */
    public static void openAlipay(Context context, final String url) {
        // Same flow as openDouyin, with this app's package, AlipayDialogListener and toast.
        if (context instanceof Activity) { OpenAppConfirmHelper.show((Activity) context, "支付宝", new AlipayDialogListener(context, url)); return; }
        //判断是否安装了支付宝
        if (AppInstallChecker.isInstalled(context, "com.eg.android.AlipayGphone")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                ToastUtil.show("请先安装支付宝");
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (!activities.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    ToastUtil.show("请先安装支付宝");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                ToastUtil.show("请先安装支付宝");
            }
        }
    }

    /**
     * 打开微信客服
     */
    public static void openCustomerServiceChat(Context context, String corpId, String url) {
        // No Activity check and no confirm dialog. If WeChat is installed at
        // SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT or above, it receives the chat request for corpId and
        // url at once; otherwise an update or install toast is shown.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = corpId;
                req.url = url;
                api.sendReq(req);
            } else {
                ToastUtil.show("请先更新微信版本至最新");
            }
        } else {
            ToastUtil.show("请先安装微信");
        }
    }

    //创建一键登录拓展按钮
    public static List<View> buildLoginButtons(Context context) {
        // The returned list holds the text first and the image second. Both are centred and
        // anchored to the parent bottom, the text 120dp up and the image 80dp up, so the image
        // sits below the text.
        TextView otherLoginText = new TextView(context);
        // The fixed ids full_id and small_id let click handling tell the two views apart.
        otherLoginText.setId(R.id.full_id);
        otherLoginText.setText("其他方式登录");

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = ResHelper.dipToPx(context, 120);
        otherLoginText.setLayoutParams(lp);

        //按钮1
        Drawable drawable1 = ContextCompat.getDrawable(context, R.mipmap.img_start_login_qq);
        ImageView qqLoginImage = new ImageView(context);
        qqLoginImage.setId(R.id.small_id);
        qqLoginImage.setImageDrawable(drawable1);
        // lp is rebound to a new params object, so the text view keeps its own 120dp params.
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = ResHelper.dipToPx(context, 80);
        qqLoginImage.setLayoutParams(lp);

        List<View> list = new ArrayList<>();
        list.add(otherLoginText);
        list.add(qqLoginImage);
        return list;
    }
}
