/*
 * Drives the account settings screen. onCreate builds the views, registers with EventBus and loads
 * the user profile, whose reply fills the labels and the four privacy switches. Clicks go through
 * onClick into navigation, server requests or web pages whose URLs come from a server
 * configuration. Each privacy switch has a listener that sends a request, and every reply handler
 * resets the switch with its listener detached, so programmatic changes never send again. A sticky
 * NewVersionEvent enables the update row, and each RefreshEvent, including those posted after
 * successful edits here, reloads the profile.
 */
package com.app.bfb.user_setting.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.base.widget.view.img.CircleImageView;
import com.app.bfb.start_up.entities.VersionsInfo;
import com.app.bfb.user_setting.entities.ConfigurationInfo;
import com.app.bfb.user_setting.entities.InviteCodeChangeInfo;
import com.app.bfb.user_setting.entities.OrderPrivacyInfo;
import com.app.bfb.user_setting.entities.RealNameInfo;
import com.app.bfb.user_setting.entities.UsersInfoReal;
import com.app.bfb.web_view.WebViewActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityUtils2;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AppInstallChecker;
import unnamed.CacheHelper;
import unnamed.ClipboardInviteChecker;
import unnamed.Constants;
import unnamed.HttpCallback;
import unnamed.LoginChecker;
import unnamed.LogoutHelper;
import unnamed.NewVersionEvent;
import unnamed.PrivacyDialog;
import unnamed.RefreshEvent;
import unnamed.ToastUtil;
import unnamed.UpdateDialog;
import unnamed.UrlParser;
import unnamed.UserSession;

/**
 * orderSwitch, order and userInfo are package-private, as is onInviteCodeLoaded, because the
 * separate callback classes in this package read or call them.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The page-type constants double as "act" codes: setPrivacySwitch sends WECHAT_TYPE 4 for the
     * withdrawal switch, ABOUT_US_TYPE 3 for balance and TYPE_TWO 2 for order history. The order
     * switch's confirm click sends TYPE_ONE 1.
     */
    public static final int THIRD_SDK_TYPE = 1;
    public static final int USER_AGREEMENT_TYPE = 2;
    public static final int ABOUT_US_TYPE = 3;
    public static final int WECHAT_TYPE = 4;
    public static final int RECOMMENDATION_TYPE = 5;
    public static final int BRUSH_ORDER_TYPE = 6;
    /**
     * TYPE_ONE and TYPE_TWO also pick the third-party page in openThirdPartyPage, and the profile
     * action in fetchWechatInfo: TYPE_ONE sets avatar plus nickname, TYPE_TWO sets the avatar
     * only.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    private CircleImageView avatarImage;
    private LinearLayout nicknameLayout, mobileNumberLayout, retrievePasswordLayout, tjrLayout,
            qqLayout, alipayLayout, userNameLayout, realNameAuthLayout, thirdSdkLayout, thirdCollectLayout;
    private TextView nicknameText, mobileNumberText, alipayText, userNameText, tjrNameText, qqText,
            clearCacheText, realNameAuthText, updateText, latestVersionText;
    private ImageButton nicknameButton, mobileNumberButton, retrievePasswordButton,
            tjrButton, qqButton, alipayButton, realNameAuthButton, versionButton;
    /**
     * NotePrivacyCallback reverts or keeps this switch's state, so it cannot be private.
     */
    SwitchCompat orderSwitch;
    private SwitchCompat crashMoneySwitch, leftMoneySwitch, orderHisSwitch;
    private TextView managerAccountButton;
    private LinearLayout updateLayout;
    /**
     * Null until the profile request succeeds with code 200; every click case that reads it checks
     * for null first.
     */
    UsersInfoReal userInfo;
    /**
     * Set only by the sticky NewVersionEvent; the update row stays disabled until then.
     */
    private VersionsInfo newVersionInfo;
    /**
     * Becomes true once openAgreementPage gets code 200. After that, the five agreement-style rows
     * read configurationInfo instead of requesting it again.
     */
    private Boolean configLoaded = false;
    private ConfigurationInfo configurationInfo;

    /**
     * The tag travels as the "TAG" extra; initViews hides the logout and account-manager buttons
     * when it equals "1".
     */
    public static void start(Context context, String tag) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("TAG", tag);
        context.startActivity(intent);
    }

    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils2.applyWindowStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        ActivityUtils2.setStatusBarMode(this, true);
        // getStatusBarView may return null, and then the colour step is skipped.
        View statusView = ActivityUtils2.getStatusBarView(getWindow().getDecorView());
        if (statusView != null) {
            // The two-argument getColor that takes a theme exists only from API 23. Older versions
            // use the one-argument form with a different colour resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                statusView.setBackgroundColor(getResources().getColor(R.color._ffffff, null));
            else
                statusView.setBackgroundColor(getResources().getColor(R.color._000000));
        }
        initViews();
        // Registration follows initViews because EventBus delivers a stored sticky NewVersionEvent
        // during register, and that handler writes to the version views.
        EventBus.getDefault().register(this);
        // Until this reply reaches bindUserInfo, no switch has a listener, so toggling one sends
        // nothing.
        loadUserInfo();
    }

    /**
     * Any checked change fetches the server's order-privacy state. bindUserInfo and the reply
     * handlers detach this listener while they set the switch themselves, and NotePrivacyCallback
     * reattaches it.
     */
    final CompoundButton.OnCheckedChangeListener order = (compoundButton, b) -> {
        // 订单设置开关
        loadOrderPrivacy();
    };

    /**
     * Each of these three listeners passes its act code to setPrivacySwitch, whose reply handler
     * resets this same switch.
     */
    private final CompoundButton.OnCheckedChangeListener withdrawal = (compoundButton, b) -> {
        // 提现
        setPrivacySwitch(WECHAT_TYPE);
    };

    private final CompoundButton.OnCheckedChangeListener balance = (compoundButton, b) -> {
        // 余额
        setPrivacySwitch(ABOUT_US_TYPE);
    };

    private final CompoundButton.OnCheckedChangeListener orderHis = (compoundButton, b) -> {
        // 订单记录
        setPrivacySwitch(TYPE_TWO);
    };

    /**
     * Request code 1000 is the one RealNameCallback uses. A RESULT_OK from it, a RESULT_OK from
     * request 0, or result 1001 from request 1001 closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == 1001) {
                finish();
            }
        } else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops events from reaching this screen after its views are torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Only the authorization-management case uses this intent; the other cases build their own
        // or call static start helpers.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tjr_layout:
                // The user's own yaoqingma value is sent as the "tjr" parameter, and
                // InviteCodeCallback routes the reply to onInviteCodeLoaded.
                if (userInfo != null)
                    submitInviteCode(userInfo.yaoqingma);
                break;
            case R.id.update_layout:
                if (newVersionInfo != null) {
                    // The update dialog is not shown directly. It is handed with the value 1 to
                    // the application's popup manager, which calls run to show it; cancel does
                    // nothing here.
                    MainApplication.instance.getPopupManager().inviteChecker.schedule(1, new ClipboardInviteChecker.Task() {
                        @Override
                        public void run() {
                            new UpdateDialog(SettingActivity.this, newVersionInfo).show();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else {
                    // Reached when no version data has arrived yet.
                    ToastUtil.show("获取版本号失败，稍后重试");
                }
                break;
            case R.id.exit_account_btn:
                LogoutHelper.logout(this);
                ToastUtil.show("退出成功");
                finish();
                break;
            case R.id.accredit_management_layout:
                intent.setClass(this, AccreditManagement.class);
                startActivity(intent);
                break;
            case R.id.sys_access:
                SysAccessUseActivity.start(this);
                break;
            case R.id.About_Us_layout:
                // The first click on any of these five rows goes through openAgreementPage, which
                // fetches all five URLs in one request. Later clicks read the cached
                // configurationInfo directly.
                if (configLoaded) {
                    WebViewActivity.start(this, UrlParser.parse(configurationInfo.akb_about_me));
                } else {
                    openAgreementPage(ABOUT_US_TYPE);
                }
                break;
            case R.id.team_management_wechat_layout:
                if (configLoaded) {
                    WebViewActivity.start(this, UrlParser.parse(configurationInfo.show_personal_center.wechat_qq_skip_url));
                } else {
                    openAgreementPage(WECHAT_TYPE);
                }
                break;
            case R.id.user_agreement_layout:
                if (configLoaded) {
                    WebViewActivity.start(this, UrlParser.parse(configurationInfo.akb_user_agreement));
                } else {
                    openAgreementPage(USER_AGREEMENT_TYPE);
                }
                break;
            case R.id.user_agreement_layout_brush_order:
                if (configLoaded) {
                    WebViewActivity.start(this, UrlParser.parse(configurationInfo.brushing_orders_privacy_url));
                } else {
                    openAgreementPage(BRUSH_ORDER_TYPE);
                }
                break;
            case R.id.rl_personalized_recommendation:
                if (configLoaded) {
                    // The recommendation page gets the session token appended, so base U with
                    // token T becomes "U?token=Bearer T".
                    String url = String.format("%s?token=Bearer %s", configurationInfo.personalized_recommendation_url, UserSession.getToken());
                    WebViewActivity.start(this, UrlParser.parse(url));
                } else {
                    openAgreementPage(RECOMMENDATION_TYPE);
                }
                break;
            case R.id.rl_third_sdk:
                openThirdPartyPage(TYPE_ONE);
                break;
            case R.id.rl_third_collect:
                openThirdPartyPage(TYPE_TWO);
                break;
            case R.id.privacy_confirm:
                // PrivacyDialog's confirm: the switch takes the new state, then the server (act 1).
                orderSwitch.setOnCheckedChangeListener(null);
                // Trace: the server says off and the user taps it on. loadOrderPrivacy resets it
                // to off and shows the dialog. This confirm flips it to on and sends act 1, and
                // NotePrivacyCallback flips it back to off if the server refuses or the call
                // fails.
                orderSwitch.setChecked(!orderSwitch.isChecked());
                loadingDialog.show();
                TreeMap<String, String> privacyParams = new TreeMap<>();
                privacyParams.put("act", String.valueOf(TYPE_ONE));
                ApiClient.getInstance().updatePrivacySetting(privacyParams, new NotePrivacyCallback(this));
                break;
            case R.id.privacy_summary:
                // The summary URL is fetched fresh on every click and is not stored in
                // configurationInfo.
                loadingDialog.show();
                TreeMap<String, String> configParams = new TreeMap<>();
                configParams.put("name", "summary_of_privacy_policy");
                ApiClient.getInstance().getConfiguration(configParams, new PrivacyPolicyCallback(this));
                break;
            case R.id.mobile_number_layout:
                if (userInfo != null) {
                    ChangeMobile.start(this, userInfo.mobile, userInfo.filter_mobile, userInfo.area_code);
                }
                break;
            case R.id.retrieve_password:
                if (userInfo != null) {
                    // A mobile counts as bound when it is non-empty and not "0". Unbound users are
                    // sent to ChangeMobile with a prompt to bind a number first. The same check
                    // guards the password, alipay, QQ, nickname, account-manager, user-name and
                    // real-name rows.
                    if (!TextUtils.isEmpty(userInfo.mobile) && !userInfo.mobile.equals("0")) {
                        CheckChangeNewPassword.start(this, userInfo.filter_mobile, userInfo.mobile, userInfo.area_code);
                    } else {
                        ChangeMobile.start(this, userInfo.mobile, userInfo.filter_mobile, userInfo.area_code);
                        ToastUtil.show("请先绑定手机号码");
                    }
                }
                break;
            case R.id.alipay_layout:
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.mobile) && !userInfo.mobile.equals("0")) {
                        openActivity(ChangeAlipayActivity.class);
                    } else {
                        ChangeMobile.start(this, userInfo.mobile, userInfo.filter_mobile, userInfo.area_code);
                        ToastUtil.show("请先绑定手机号码");
                    }
                }
                break;
            case R.id.QQ_layout:
                if (userInfo != null) {
                    // The QQ row reacts only while no QQ is set; with one bound, a click does
                    // nothing.
                    if (TextUtils.isEmpty(userInfo.qq)) {
                        if (!TextUtils.isEmpty(userInfo.mobile) && !userInfo.mobile.equals("0")) {
                            openActivity(ChangeQQActivity.class);
                        } else {
                            ChangeMobile.start(this, userInfo.mobile, userInfo.filter_mobile, userInfo.area_code);
                            ToastUtil.show("请先绑定手机号码");
                        }
                    }
                }
                break;
            case R.id.nickname_layout:
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.mobile) && !userInfo.mobile.equals("0")) {
                        startActivity(new Intent(this, ModifyNickNameActivity.class));
                    } else {
                        ChangeMobile.start(this, userInfo.mobile, userInfo.filter_mobile, userInfo.area_code);
                        ToastUtil.show("请先绑定手机号码");
                    }
                }
                break;
            case R.id.set_portrait_layout:
                showPortraitPopup();
                break;
            case R.id.clear_cache_layout:
                // init runs before the clears. The result of clearDir is not checked; only
                // clearAll decides which toast appears and whether the size label changes to the
                // finished text.
                CacheHelper.init(this);
                CacheHelper.clearDir(Constants.CACHE_DIR);
                if (CacheHelper.clearAll(getApplicationContext())) {
                    ToastUtil.show("清除成功");
                    clearCacheText.setText(R.string.accomplish_cache);
                } else {
                    ToastUtil.show("清除失败");
                }
                break;
            case R.id.manager_account_btn:
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.mobile) && !userInfo.mobile.equals("0")) {
                        SwitchAccountActivity.start(this, 0);
                    } else {
                        ChangeMobile.start(this, userInfo.mobile, userInfo.filter_mobile, userInfo.area_code);
                        ToastUtil.show("请先绑定手机号码");
                    }
                }
                break;
            case R.id.user_name_layout:
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.mobile) && !userInfo.mobile.equals("0")) {
                        ChangeUserNameInfosActivity.start(this, userInfo.ddusername, userInfo.ifEnableModifyAccount);
                    } else {
                        ChangeMobile.start(this, userInfo.mobile, userInfo.filter_mobile, userInfo.area_code);
                        ToastUtil.show("请先绑定手机号码");
                    }
                }
                break;
            case R.id.rapid_register:
                if (userInfo != null) {
                    // Unlike the guarded rows, binding opens without the bound-mobile check, as
                    // the mobile row does.
                    BindingActivity.start(this, userInfo.filter_mobile, userInfo.mobile, userInfo.area_code);
                }
                break;
            case R.id.real_name_layout_auth:
                // Only reached with a bound mobile; the reply to checkRealNameAuth lands in
                // RealNameCallback.
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.mobile) && !userInfo.mobile.equals("0")) {
                        checkRealNameAuth();
                    } else {
                        ChangeMobile.start(this, userInfo.mobile, userInfo.filter_mobile, userInfo.area_code);
                        ToastUtil.show("请先绑定手机号码");
                    }
                }


            default:
                break;
        }
    }

    private void initViews() {
        initTitleBar(false, getString(R.string.set), false, false);
        tjrButton = findViewById(R.id.tjrBtn);
        qqButton = findViewById(R.id.QQ_btn);
        avatarImage = findViewById(R.id.image);
        alipayButton = findViewById(R.id.alipay_btn);
        nicknameButton = findViewById(R.id.nickname_btn);
        mobileNumberButton = findViewById(R.id.mobile_number_btn);
        retrievePasswordButton = findViewById(R.id.retrieve_password_btn);
        versionButton = findViewById(R.id.btn_version);

        qqText = findViewById(R.id.QQ_text);
        tjrNameText = findViewById(R.id.TJR_name_text);
        nicknameText = findViewById(R.id.nickname_text);
        userNameText = findViewById(R.id.user_name_text);
        mobileNumberText = findViewById(R.id.mobile_number_text);
        alipayText = findViewById(R.id.alipay_text);
        tjrLayout = findViewById(R.id.tjr_layout);
        nicknameLayout = findViewById(R.id.nickname_layout);
        qqLayout = findViewById(R.id.QQ_layout);
        mobileNumberLayout = findViewById(R.id.mobile_number_layout);
        alipayLayout = findViewById(R.id.alipay_layout);
        retrievePasswordLayout = findViewById(R.id.retrieve_password);
        findViewById(R.id.accredit_management_layout).setOnClickListener(this);
        findViewById(R.id.team_management_wechat_layout).setOnClickListener(this);
        findViewById(R.id.set_portrait_layout).setOnClickListener(this);
        findViewById(R.id.rapid_register).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        userNameLayout = findViewById(R.id.user_name_layout);
        userNameLayout.setOnClickListener(this);
        // exitAccountButton, versionText and the later llUa are locals because they are set up
        // once here and never touched again.
        Button exitAccountButton = findViewById(R.id.exit_account_btn);
        clearCacheText = findViewById(R.id.clear_cache_text);
        TextView versionText = findViewById(R.id.versions);
        latestVersionText = findViewById(R.id.tv_version);
        updateText = findViewById(R.id.tv_update);

        findViewById(R.id.clear_cache_layout).setOnClickListener(this);
        findViewById(R.id.user_agreement_layout).setOnClickListener(this);
        findViewById(R.id.user_agreement_layout_brush_order).setOnClickListener(this);
        findViewById(R.id.rl_personalized_recommendation).setOnClickListener(this);
        findViewById(R.id.About_Us_layout).setOnClickListener(this);
        tjrLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        mobileNumberLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        retrievePasswordLayout.setOnClickListener(this);
        orderSwitch = findViewById(R.id.switch_order_privacy);
        // Each of the four switches gets the same enlarged touch area, with the dp values
        // converted to pixels first.
        ActivityUtils2.setSwitchTouchArea(orderSwitch, SizeUtils.dp2px(26F), SizeUtils.dp2px(26F), SizeUtils.dp2px(15F), SizeUtils.dp2px(15F));
        crashMoneySwitch = findViewById(R.id.switch_crash_money_privacy);
        ActivityUtils2.setSwitchTouchArea(crashMoneySwitch, SizeUtils.dp2px(26F), SizeUtils.dp2px(26F), SizeUtils.dp2px(15F), SizeUtils.dp2px(15F));
        leftMoneySwitch = findViewById(R.id.switch_left_money_privacy);
        ActivityUtils2.setSwitchTouchArea(leftMoneySwitch, SizeUtils.dp2px(26F), SizeUtils.dp2px(26F), SizeUtils.dp2px(15F), SizeUtils.dp2px(15F));
        orderHisSwitch = findViewById(R.id.switch_order_his_privacy);
        ActivityUtils2.setSwitchTouchArea(orderHisSwitch, SizeUtils.dp2px(26F), SizeUtils.dp2px(26F), SizeUtils.dp2px(15F), SizeUtils.dp2px(15F));

        updateLayout = findViewById(R.id.update_layout);
        // Stays disabled until onReceiveEventNewVersion supplies version data.
        updateLayout.setEnabled(false);
        updateLayout.setOnClickListener(this);
        realNameAuthLayout = findViewById(R.id.real_name_layout_auth);
        realNameAuthLayout.setOnClickListener(this);
        realNameAuthText = findViewById(R.id.real_name_auth_text);
        realNameAuthButton = findViewById(R.id.real_name_auth_btn);

        managerAccountButton = findViewById(R.id.manager_account_btn);
        managerAccountButton.setOnClickListener(this);

        thirdSdkLayout = findViewById(R.id.rl_third_sdk);
        thirdSdkLayout.setOnClickListener(this);
        thirdCollectLayout = findViewById(R.id.rl_third_collect);
        thirdCollectLayout.setOnClickListener(this);

        exitAccountButton.setOnClickListener(this);
        // Logged-out users see the logout button disabled and greyed.
        if (UserSession.isLoggedIn()) {
            exitAccountButton.setEnabled(true);
        } else {
            exitAccountButton.setEnabled(false);
            exitAccountButton.setTextColor(ContextCompat.getColor(this, R.color._999999));
        }
        // A failure while reading the cache size or version name is only printed, and the rest of
        // the setup still runs.
        try {
            clearCacheText.setVisibility(View.VISIBLE);
            // use_cache is a format string filled with the current cache size; a successful clear
            // later replaces it.
            clearCacheText.setText(String.format(getResources().getString(R.string.use_cache), CacheHelper.getCacheSize(getApplicationContext())));
            String versionName = AppInstallChecker.getVersionName(this);
            versionText.setVisibility(View.VISIBLE);
            versionText.setText(String.format(getResources().getString(R.string.versions), versionName + " "));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout llUa = findViewById(R.id.ll_ua);
        // The UA row is shown and clickable only when AppConfig.isUaEnabled is set.
        if (AppConfig.isUaEnabled) {
            llUa.setVisibility(View.VISIBLE);
            llUa.setOnClickListener(this::openUaSet);
        } else {
            llUa.setVisibility(View.GONE);
        }
        try {
            // A "TAG" of "1", passed through start, hides both the logout and account-manager
            // buttons; any other or missing tag leaves them visible.
            tag = getIntent().getStringExtra("TAG");
            if (tag != null && !TextUtils.isEmpty(tag)) {
                if (tag.equals("1")) {
                    if (exitAccountButton != null)
                        exitAccountButton.setVisibility(View.GONE);
                    if (managerAccountButton != null)
                        managerAccountButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout sysAccessLl = findViewById(R.id.sys_access);
        // The null check keeps a layout without this row from crashing setup.
        if (sysAccessLl != null) {
            sysAccessLl.setOnClickListener(this);
        }
    }

    private void openUaSet(View view) {
        startActivity(new Intent(this, UASetActivity.class));
    }

    /**
     * Runs from the order listener, so the switch has already moved. On code 200 the switch is
     * reset to the server's ifOrderHide, where 1 means checked, and PrivacyDialog asks for
     * confirmation. Any other code, or a failure, undoes the tap by flipping the switch back.
     */
    private void loadOrderPrivacy() {
        loadingDialog.show();
        ApiClient.getInstance().getOrderPrivacy(new HttpCallback<BasicInfo<OrderPrivacyInfo>>() {
            @Override
            public void onSuccess(BasicInfo<OrderPrivacyInfo> entity) {
                loadingDialog.dismiss();
                // Detaching the listener keeps the reset below from re-entering this method.
                orderSwitch.setOnCheckedChangeListener(null);
                if (entity.code == 200) {
                    // The dialog opens only on code 200, with the switch showing the server state;
                    // its confirm arrives in onClick as privacy_confirm.
                    new PrivacyDialog(SettingActivity.this).show();
                    orderSwitch.setChecked(entity.data.ifOrderHide == 1);
                } else {
                    ToastUtil.show(entity.msg);
                    orderSwitch.setChecked(!orderSwitch.isChecked());
                }
                orderSwitch.setOnCheckedChangeListener(order);
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show(msg);
                orderSwitch.setOnCheckedChangeListener(null);
                orderSwitch.setChecked(!orderSwitch.isChecked());
                orderSwitch.setOnCheckedChangeListener(order);
            }
        });
    }


    /**
     * Sends one act code and, on reply, updates only the switch that code belongs to: 4 is
     * withdrawal, 3 is balance and any other value is order history. Each update detaches that
     * switch's listener first and reattaches the matching one afterwards.
     */
    private void setPrivacySwitch(int type) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("act", String.valueOf(type));
        loadingDialog.show();
        ApiClient.getInstance().updatePrivacySetting(params, new HttpCallback<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo basicInfo) {
                loadingDialog.dismiss();
                if (type == WECHAT_TYPE) {
                    // 提现
                    crashMoneySwitch.setOnCheckedChangeListener(null);
                    if (basicInfo.code == 200) {
                        // data is turned into text and parsed as a double, so both a text "1" and
                        // a numeric 1.0 work: "1.0" becomes 1.0, then 1, so the switch is checked;
                        // "0" leaves it unchecked.
                        crashMoneySwitch.setChecked((int) Double.parseDouble(String.valueOf(basicInfo.data)) == 1);
                        // This activity also receives the RefreshEvent, so loadUserInfo reruns and
                        // refreshes the MainApplication flags.
                        EventBus.getDefault().post(new RefreshEvent());
                    } else {
                        // A refused change undoes the user's tap.
                        crashMoneySwitch.setChecked(!crashMoneySwitch.isChecked());
                    }
                    ToastUtil.show(basicInfo.msg);
                    crashMoneySwitch.setOnCheckedChangeListener(withdrawal);
                } else if (type == ABOUT_US_TYPE) {
                    // 余额
                    leftMoneySwitch.setOnCheckedChangeListener(null);
                    if (basicInfo.code == 200) {
                        leftMoneySwitch.setChecked((int) Double.parseDouble(String.valueOf(basicInfo.data)) == 1);
                        EventBus.getDefault().post(new RefreshEvent());
                    } else {
                        leftMoneySwitch.setChecked(!leftMoneySwitch.isChecked());
                    }
                    ToastUtil.show(basicInfo.msg);
                    leftMoneySwitch.setOnCheckedChangeListener(balance);
                } else {
                    // 订单记录
                    orderHisSwitch.setOnCheckedChangeListener(null);
                    if (basicInfo.code == 200) {
                        orderHisSwitch.setChecked((int) Double.parseDouble(String.valueOf(basicInfo.data)) == 1);
                        EventBus.getDefault().post(new RefreshEvent());
                    } else {
                        orderHisSwitch.setChecked(!orderHisSwitch.isChecked());
                    }
                    ToastUtil.show(basicInfo.msg);
                    orderHisSwitch.setOnCheckedChangeListener(orderHis);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure reverts the switch that matches type, again with its listener detached
                // so the revert sends nothing.
                loadingDialog.dismiss();
                ToastUtil.show(message);
                if (type == WECHAT_TYPE) {
                    // 提现
                    crashMoneySwitch.setOnCheckedChangeListener(null);
                    crashMoneySwitch.setChecked(!crashMoneySwitch.isChecked());
                    crashMoneySwitch.setOnCheckedChangeListener(withdrawal);
                } else if (type == ABOUT_US_TYPE) {
                    // 余额
                    leftMoneySwitch.setOnCheckedChangeListener(null);
                    leftMoneySwitch.setChecked(!leftMoneySwitch.isChecked());
                    leftMoneySwitch.setOnCheckedChangeListener(balance);
                } else {
                    // 订单记录
                    orderHisSwitch.setOnCheckedChangeListener(null);
                    orderHisSwitch.setChecked(!orderHisSwitch.isChecked());
                    orderHisSwitch.setOnCheckedChangeListener(orderHis);
                }
            }
        });
    }


    @SuppressLint("InflateParams")
    private void showPortraitPopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupdialog, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup, or back, dismiss it.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.ShareAnimBottom);
        popupWindow.setFocusable(true);
        // The anchor is this screen's own window, so the popup has a window token to attach to.
        View rootView = getWindow().getDecorView();
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // The screen is dimmed to half opacity while the popup is open, and the dismiss listener
        // restores full opacity however it closes.
        params.alpha = 0.5f;
        window.setAttributes(params);
        popupWindow.setOnDismissListener(() -> {
            params.alpha = 1.0f;
            window.setAttributes(params);
            popupWindow.dismiss();
        });
        popupView.findViewById(R.id.btn_one).setOnClickListener(v -> {
            // btn_one takes both avatar and nickname from the authorization; btn_two takes only
            // the avatar.
            fetchWechatInfo(TYPE_ONE);
            popupWindow.dismiss();
        });
        popupView.findViewById(R.id.btn_two).setOnClickListener(v -> {
            fetchWechatInfo(TYPE_TWO);
            popupWindow.dismiss();
        });
        popupView.findViewById(R.id.btn_cancel).setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * Runs on create and on every RefreshEvent. The field list names the values that bindUserInfo
     * and the click handlers read.
     */
    private void loadUserInfo() {
        Map<String, String> params = new TreeMap<>();
        params.put("fields", "qq,alipay,filter_alipay,mobile,filter_mobile,filter_tjrname,filter_ddusername,nickName"
                + ",updateTjr,avatar,team_management_wechat,area_code,if_order_hide,ifEnableModifyAccount,alipayVerifyStatus,if_order_history_hide,if_balance_hide,if_withdrawal_hide,yaoqingma,ddusername");
        ApiClient.getInstance().getUserInfo(params, new HttpCallback<BasicInfo<UsersInfoReal>>() {
            @Override
            public void onSuccess(BasicInfo<UsersInfoReal> entity) {
                if (entity.code == 200) {
                    userInfo = entity.data;
                    // The three hide flags are copied into static MainApplication fields, so they
                    // outlive this screen.
                    MainApplication.ifOrderHistoryHide = userInfo.if_order_history_hide;
                    MainApplication.ifBalanceHide = userInfo.if_balance_hide;
                    MainApplication.ifWithdrawalHide = userInfo.if_withdrawal_hide;
                    bindUserInfo();
                } else {
                    // A refused request disables the six editable rows and shows the message. A
                    // failure disables them silently and also hides their arrow buttons.
                    nicknameLayout.setEnabled(false);
                    tjrLayout.setEnabled(false);
                    qqLayout.setEnabled(false);
                    mobileNumberLayout.setEnabled(false);
                    alipayLayout.setEnabled(false);
                    retrievePasswordLayout.setEnabled(false);
                    ToastUtil.show(entity.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                nicknameLayout.setEnabled(false);
                tjrLayout.setEnabled(false);
                qqLayout.setEnabled(false);
                mobileNumberLayout.setEnabled(false);
                alipayLayout.setEnabled(false);
                retrievePasswordLayout.setEnabled(false);
                qqButton.setVisibility(View.GONE);
                alipayButton.setVisibility(View.GONE);
                nicknameButton.setVisibility(View.GONE);
                tjrButton.setVisibility(View.GONE);
                mobileNumberButton.setVisibility(View.GONE);
                retrievePasswordButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Expects userInfo to be set. The nickname, user-name, referrer and alipay labels are filled
     * only when the value is non-empty, and an empty value leaves them as they were.
     */
    private void bindUserInfo() {
        // Glide loads the avatar URL into the circular image, bound to that view.
        Glide.with(avatarImage).load(userInfo.avatar).into(avatarImage);
        if (!TextUtils.isEmpty(userInfo.nickName)) {
            nicknameText.setVisibility(View.VISIBLE);
            nicknameText.setText(userInfo.nickName);
        }
        if (!TextUtils.isEmpty(userInfo.filter_ddusername)) {
            userNameText.setVisibility(View.VISIBLE);
            userNameText.setText(userInfo.filter_ddusername);
        }
        if (!TextUtils.isEmpty(userInfo.filter_tjrname)) {
            tjrButton.setVisibility(View.VISIBLE);
            tjrNameText.setText(userInfo.filter_tjrname);
        }
        if (!TextUtils.isEmpty(userInfo.qq)) {
            qqButton.setVisibility(View.GONE);
            qqText.setVisibility(View.VISIBLE);
            qqText.setText(userInfo.qq);
        } else {
            qqButton.setVisibility(View.VISIBLE);
            qqText.setVisibility(View.GONE);
        }
        // The mobile row shows the masked filter_mobile, not the raw number, and only when the
        // mobile counts as bound.
        if (!TextUtils.isEmpty(userInfo.mobile) && !userInfo.mobile.equals("0")) {
            mobileNumberText.setVisibility(View.VISIBLE);
            mobileNumberText.setText(userInfo.filter_mobile);
        } else {
            mobileNumberText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userInfo.alipay)) {
            alipayText.setVisibility(View.VISIBLE);
            alipayText.setText(userInfo.filter_alipay);
        }
        // Each switch is set with its listener detached, so showing the server state does not send
        // a new request.
        orderSwitch.setOnCheckedChangeListener(null);
        orderSwitch.setChecked(userInfo.if_order_hide == 1);
        orderSwitch.setOnCheckedChangeListener(order);
        // 提现隐私
        crashMoneySwitch.setOnCheckedChangeListener(null);
        crashMoneySwitch.setChecked(userInfo.if_withdrawal_hide == 1);
        crashMoneySwitch.setOnCheckedChangeListener(withdrawal);
        // 余额隐私
        leftMoneySwitch.setOnCheckedChangeListener(null);
        leftMoneySwitch.setChecked(userInfo.if_balance_hide == 1);
        leftMoneySwitch.setOnCheckedChangeListener(balance);
        // 订单记录隐私
        orderHisSwitch.setOnCheckedChangeListener(null);
        orderHisSwitch.setChecked(userInfo.if_order_history_hide == 1);
        orderHisSwitch.setOnCheckedChangeListener(orderHis);
        // A status of 0 shows the unverified label; any other status shows the verified one.
        if (userInfo.alipayVerifyStatus == 0) {
            // 未认证
            realNameAuthButton.setVisibility(View.VISIBLE);
            realNameAuthText.setVisibility(View.VISIBLE);
            realNameAuthText.setText("未认证");
        } else {
            // 已认证
            realNameAuthButton.setVisibility(View.VISIBLE);
            realNameAuthText.setVisibility(View.VISIBLE);
            realNameAuthText.setText("已认证");
        }
    }

    private void fetchWechatInfo(final int type) {
        // 先清除微信授权，再重新授权获取用户信息
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        UMShareConfig umShareConfig = new UMShareConfig();
        // Requiring authorization on each profile fetch, together with deleteOauth above, makes
        // the user authorize again every time.
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        umShareAPI.setShareConfig(umShareConfig);
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // iconurl and name come from the returned profile map. A missing key gives null,
                // which updateProfile treats as empty and leaves out.
                if (type == TYPE_ONE)
                    updateProfile(map.get("iconurl"), map.get("name"));
                else if (type == TYPE_TWO)
                    updateAvatar(map.get("iconurl"));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.show("获取微信信息失败");
                // The error is toasted and reported to the crash reporter, while start and cancel
                // do nothing.
                CrashReport.postCatchedException(throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        });
    }

    /**
     * An empty nickname makes updateProfile send only the avatar.
     */
    private void updateAvatar(String icon) {
        updateProfile(icon, "");
    }

    /**
     * Only non-empty values go into the request, so either field can be left out; with both empty,
     * the map is sent empty.
     */
    private void updateProfile(String icon, String nickName) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(icon)) {
            params.put("avatar", icon);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        ApiClient.getInstance().updateUserInfo(params, new HttpCallback<BasicInfo<String>>() {
            @Override
            public void onSuccess(BasicInfo<String> entity) {
                loadingDialog.dismiss();
                if (entity.code == 200) {
                    ToastUtil.show("设置成功");
                    // The RefreshEvent brings this activity back through loadUserInfo, so the new
                    // avatar and nickname are shown.
                    EventBus.getDefault().post(new RefreshEvent());
                    // The profile is also saved locally. With both values, the trimmed nickname
                    // and icon are saved; with only an icon, an empty nickname is saved; with no
                    // icon, nothing is saved.
                    if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(nickName)) {
                        LoginChecker.saveProfile(UserSession.getUserId(), nickName.trim(), icon);
                    } else if (!TextUtils.isEmpty(icon) && TextUtils.isEmpty(nickName)) {
                        LoginChecker.saveProfile(UserSession.getUserId(), "", icon);
                    }
                } else {
                    ToastUtil.show(entity.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Being sticky, a version event posted before this screen registered still arrives. It swaps
     * the current-version label for the new-version text and enables the update row.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveEventNewVersion(NewVersionEvent event) {
        newVersionInfo = event.getVersionInfo();
        latestVersionText.setVisibility(View.GONE);
        updateText.setVisibility(View.VISIBLE);
        // find_new_version is a format string filled with the new version.
        updateText.setText(String.format(getString(R.string.find_new_version), newVersionInfo.version));
        versionButton.setVisibility(View.VISIBLE);
        updateLayout.setEnabled(true);
    }

    /**
     * Reloads the profile on every RefreshEvent, including those posted by setPrivacySwitch and
     * updateProfile here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventRefreshData(RefreshEvent event) {
        loadUserInfo();
    }

    /**
     * Requests all five configuration entries as one comma-separated name and caches the reply,
     * then opens the page for type. Code 200 also sets configLoaded, so onClick stops calling this
     * for these rows.
     */
    private void openAgreementPage(int type) {
        loadingDialog.show();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("name", "akb_user_agreement,akb_about_me,personalized_recommendation_url,show_personal_center,brushing_orders_privacy_url");
        ApiClient.getInstance().getConfiguration(params, new HttpCallback<BasicResult<ConfigurationInfo>>() {
            @Override
            public void onSuccess(BasicResult<ConfigurationInfo> entity) {
                loadingDialog.dismiss();
                // configurationInfo is stored before the code check, but onClick reads it only
                // once configLoaded is true.
                configurationInfo = entity.results;
                if (entity.meta.code == 200) {
                    configLoaded = true;
                    switch (type) {
                        case USER_AGREEMENT_TYPE:
                            WebViewActivity.start(SettingActivity.this, UrlParser.parse(entity.results.akb_user_agreement));
                            break;
                        case ABOUT_US_TYPE:
                            WebViewActivity.start(SettingActivity.this, UrlParser.parse(entity.results.akb_about_me));
                            break;
                        case WECHAT_TYPE:
                            WebViewActivity.start(SettingActivity.this, UrlParser.parse(entity.results.show_personal_center.wechat_qq_skip_url));
                            break;
                        case RECOMMENDATION_TYPE:
                            // As in onClick, the token is appended, giving "U?token=Bearer T" for
                            // base U and token T.
                            String url = String.format("%s?token=Bearer %s", entity.results.personalized_recommendation_url, UserSession.getToken());
                            WebViewActivity.start(SettingActivity.this, UrlParser.parse(url));
                            break;
                        case BRUSH_ORDER_TYPE:
                            WebViewActivity.start(SettingActivity.this, UrlParser.parse(entity.results.brushing_orders_privacy_url));
                        default:
                            break;
                    }
                } else {
                    ToastUtil.show(entity.meta.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * TYPE_ONE asks for third_sdk_privacy_url and any other type for user_info_collect_url. Both
     * are fetched on every click, are not cached, and open with the session token appended.
     */
    private void openThirdPartyPage(int type) {
        loadingDialog.show();
        TreeMap<String, String> params = new TreeMap<>();
        if (type == TYPE_ONE) {
            params.put("name", "third_sdk_privacy_url");
        } else {
            params.put("name", "user_info_collect_url");
        }

        ApiClient.getInstance().getConfiguration(params, new HttpCallback<BasicResult<ConfigurationInfo>>() {
            @Override
            public void onSuccess(BasicResult<ConfigurationInfo> entity) {
                loadingDialog.dismiss();
                if (entity.meta.code == 200) {
                    switch (type) {
                        case TYPE_ONE:
                            String url = String.format("%s?token=Bearer %s", entity.results.third_sdk_privacy_url, UserSession.getToken());
                            WebViewActivity.start(SettingActivity.this, UrlParser.parse(url));
                            break;
                        case TYPE_TWO:
                            String url2 = String.format("%s?token=Bearer %s", entity.results.user_info_collect_url, UserSession.getToken());
                            WebViewActivity.start(SettingActivity.this, UrlParser.parse(url2));
                            break;
                    }
                } else {
                    ToastUtil.show(entity.meta.msg);
                }
            }

            @Override
            public void onFailure(String message) {
                loadingDialog.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Sends the user's own yaoqingma as "tjr"; InviteCodeCallback dismisses the dialog and, on
     * code 200, calls onInviteCodeLoaded.
     */
    private void submitInviteCode(String tjr) {
        loadingDialog.show();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("tjr", tjr);
        ApiClient.getInstance().bindInviteCode(params, new InviteCodeCallback(this));
    }

    /**
     * When the server allows a change, isFromSetting is marked and the verify screen opens for
     * request 103. Otherwise ReferrerActivity just shows the current invite code, nickname and
     * avatar. userInfo is non-null here because the click that starts this chain checks it.
     */
    void onInviteCodeLoaded(InviteCodeChangeInfo codeChangeInfo) {
        if (codeChangeInfo.isIfAllowChange()) {
            codeChangeInfo.isFromSetting = true;
            ChangeReferrerVerifyActivityV2.start(this, userInfo.mobile, userInfo.area_code, userInfo.filter_mobile, codeChangeInfo, 103);
        } else {
            ReferrerActivity.start(this, codeChangeInfo.currentInviteCode, codeChangeInfo.currentNickName, codeChangeInfo.currentAvatar);
        }
    }

    /**
     * The reply goes to RealNameCallback, which picks the status screen by verifyStatus.
     */
    private void checkRealNameAuth() {
        loadingDialog.show();
        ApiClient.getInstance().getRealNameInfo(new RealNameCallback(this));
    }
}
