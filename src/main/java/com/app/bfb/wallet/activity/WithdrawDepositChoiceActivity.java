/*
 * Lets the user pick how to withdraw an amount passed in the launch intent: the first option
 * submits the withdrawal to the server, the second opens customer service. The two option layouts
 * behave as a radio pair, and the first checkbox decides which path the extract button takes. A
 * withdrawal response can finish through the result screen, detour to real-name authentication, or
 * ask for a new agreement signature and then resubmit. Web pages shown along the way come from
 * server configuration lookups, each with the session token appended as a query parameter.
 */
package com.app.bfb.wallet.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.user_setting.entities.ConfigurationInfo;
import com.app.bfb.wallet.entities.SignedAgreementVo;
import com.app.bfb.wallet.widget.dialog.CashNewSignDialog;
import com.app.bfb.wallet.widget.dialog.CashPrivacyDialog;
import com.app.bfb.wallet.widget.dialog.CashPrivacyStatusDialog;
import com.app.bfb.wallet.widget.dialog.OffLineCashDesDialog;
import com.app.bfb.web_view.RealNameAuthWebV2Activity;
import com.app.bfb.web_view.WebViewActivity;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActivityUtils2;
import unnamed.ApiClient;
import unnamed.CustomerServiceLauncher;
import unnamed.DialogCallback;
import unnamed.HttpCallback;
import unnamed.RefreshEvent;
import unnamed.ToastUtil;
import unnamed.UrlParser;
import unnamed.UserSession;

public class WithdrawDepositChoiceActivity extends BaseActivity {
    @BindView(R.id.tv_drawMoney)
    TextView tvDrawMoney;
    @BindView(R.id.extract)
    Button btmExtract;
    @BindView(R.id.cc_layout1)
    ConstraintLayout ccLayout1;
    @BindView(R.id.cash_choice_red_check_agree1)
    ImageView redCheckAgree1;
    @BindView(R.id.cb_agreement1)
    CheckBox cbAgreement1;
    @BindView(R.id.cash_choice_red_check_agree2)
    ImageView redCheckAgree2;
    @BindView(R.id.cb_agreement2)
    CheckBox cbAgreement2;
    @BindView(R.id.cc_layout2)
    ConstraintLayout ccLayout2;
    private String withdrawMoney;
    private CashPrivacyStatusDialog statusDialog;

    /**
     * The amount travels as a string under "withdraw_money", the same key initViews reads back; it
     * is displayed and sent to the server without parsing.
     */
    public static void start(Context context, String withdrawMoney) {
        Intent intent = new Intent(context, WithdrawDepositChoiceActivity.class);
        intent.putExtra("withdraw_money", withdrawMoney);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window style is applied before super.onCreate and setContentView, so it is in place
        // before any content is attached.
        ActivityUtils2.applyWindowStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit_choice);
        ButterKnife.bind(this);
        ActivityUtils2.setStatusBarMode(this, true);
        View statusBar = ActivityUtils2.getStatusBarView(getWindow().getDecorView());
        // The status bar view may not be found, in which case its colour is left alone;
        // getColor(int, Theme) exists only from API 23, so older devices use the single-argument
        // form.
        if (statusBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBar.setBackgroundColor(getResources().getColor(R.color._ffffff, null));
            } else {
                statusBar.setBackgroundColor(getResources().getColor(R.color._000000));
            }
        }
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Must run after ButterKnife.bind, since every view field is used here; the default state
     * matches a tap on the first option, so the extract button starts on the server withdrawal
     * path.
     */
    private void initViews() {
        initTitleBar(false, "提现方式选择", false, false);
        withdrawMoney = getIntent().getStringExtra("withdraw_money");
        tvDrawMoney.setText("¥" + withdrawMoney);
        ccLayout1.setSelected(true);
        ccLayout2.setSelected(false);
        cbAgreement1.setChecked(true);
        cbAgreement2.setChecked(false);
        redCheckAgree1.setVisibility(View.VISIBLE);
        redCheckAgree2.setVisibility(View.GONE);
    }

    /**
     * The two layout cases keep the layouts, checkboxes and red markers in step so exactly one
     * option is marked, and they relabel the extract button to match the action it will take.
     */
    @OnClick({R.id.back_btn, R.id.extract, R.id.tv_see_des,R.id.cc_layout1,R.id.cc_layout2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.extract:
                // Only cbAgreement1 is read: checked means the server withdrawal, otherwise the
                // second option is active and customer service opens, receiving the loading
                // dialog.
                if (cbAgreement1.isChecked()) {
                    submitWithdraw();
                } else {
                    CustomerServiceLauncher.open(this, loadingDialog);
                }

                break;
            case R.id.tv_see_des:
                requestOffLineDesc();
                break;
            case R.id.cc_layout1:
                ccLayout1.setSelected(true);
                ccLayout2.setSelected(false);
                cbAgreement1.setChecked(true);
                cbAgreement2.setChecked(false);
                redCheckAgree1.setVisibility(View.VISIBLE);
                redCheckAgree2.setVisibility(View.GONE);
                btmExtract.setText("确认提现");
                break;
            case R.id.cc_layout2:
                ccLayout1.setSelected(false);
                ccLayout2.setSelected(true);
                cbAgreement1.setChecked(false);
                cbAgreement2.setChecked(true);
                redCheckAgree1.setVisibility(View.GONE);
                redCheckAgree2.setVisibility(View.VISIBLE);
                btmExtract.setText("联系客服");
                break;

        }
    }

    /**
     * The loading dialog is dismissed on every callback branch. Code 200 finishes through
     * onWithdrawSuccess; 51201, 51202 and 51205 all go to openRealNameAuth; 51203 shows the
     * signing dialog with the returned agreement data; any other code shows the server message.
     * Also re-entered from showNewSignDialog after a successful signing, with the same amount.
     */
    private void submitWithdraw() {
        loadingDialog.show();
        // TreeMap keeps the parameters ordered by key.
        Map<String, String> params = new TreeMap<>();
        params.put("money", withdrawMoney);// 提现金额
        // "1" matches the first option, the only one that reaches this method.
        params.put("selectType", "1");
        ApiClient.getInstance().withdraw(params, new HttpCallback<BasicInfo<SignedAgreementVo>>() {
            @Override
            public void onSuccess(BasicInfo<SignedAgreementVo> res) {
                loadingDialog.dismiss();
                if (res.code == 200) {
                    onWithdrawSuccess();
                } else if (res.code == 51201) {
                    openRealNameAuth();
                } else if (res.code == 51202) {
                    openRealNameAuth();
                } else if (res.code == 51203) {
                    showNewSignDialog(res.data);
                } else if (res.code == 51205) {
                    openRealNameAuth();
                } else {
                    ToastUtil.show(res.msg);
                }
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
                ToastUtil.show(error);
            }
        });
    }

    /**
     * requestCode is not checked: any screen returning RESULT_OK, such as ExtractHint started with
     * request code 1 in onWithdrawSuccess, makes this screen pass RESULT_OK to its own caller and
     * close.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Confirm closes the dialog; cancel has no action here.
     */
    private void showOffLineDesDialog(String onlineUrl) {
        OffLineCashDesDialog offLineCashDesDialog = new OffLineCashDesDialog(this, onlineUrl, new DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
            }
        });
        offLineCashDesDialog.show();
    }

    /**
     * Fetches the configuration entry "off_line_withdrawal_desc" and shows it in the description
     * dialog. A non-200 meta code shows the server message; a network failure only hides the
     * loading dialog, with no message.
     */
    private void requestOffLineDesc() {
        loadingDialog.show();
        Map<String, String> params = new TreeMap<>();
        params.put("name", "off_line_withdrawal_desc");
        ApiClient.getInstance().getConfiguration(params, new HttpCallback<BasicResult<ConfigurationInfo>>() {
            @Override
            public void onSuccess(BasicResult<ConfigurationInfo> res) {
                loadingDialog.dismiss();
                if (res.meta.code == 200) {
                    ConfigurationInfo result = res.results;
                    // For a configured value "desc" and token "abc" this gives "desc?token=Bearer
                    // abc", which is then passed through UrlParser before display.
                    String url = String.format("%s?token=Bearer %s", result.off_line_withdrawal_desc, UserSession.getToken());
                    showOffLineDesDialog(UrlParser.parse(url));
                } else {
                    ToastUtil.show(res.meta.msg);
                }
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * RefreshEvent tells EventBus subscribers to reload. The hint screen is opened for result, and
     * its RESULT_OK reaches onActivityResult, which closes this screen.
     */
    public void onWithdrawSuccess() {
        EventBus.getDefault().post(new RefreshEvent());
        ExtractHint.startForResult(this, ExtractHint.RESULT_SUCCESS, "提现方式选择", 1);
    }

    private void openWebPage(String url) {
        WebViewActivity.start(WithdrawDepositChoiceActivity.this, UrlParser.parse(url));
    }

    /**
     * Confirm fetches the "sign_url" configuration and opens it in the web view with the token
     * appended; the dialog is dismissed only after a non-empty URL is launched, so an empty value
     * leaves it open with no message. Cancel closes it.
     */
    private void showPrivacyDialog() {
        CashPrivacyDialog privacyDialog = new CashPrivacyDialog(this, new DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                loadingDialog.show();
                Map<String, String> params = new TreeMap<>();
                params.put("name", "sign_url");
                ApiClient.getInstance().getConfiguration(params, new HttpCallback<BasicResult<ConfigurationInfo>>() {
                    @Override
                    public void onSuccess(BasicResult<ConfigurationInfo> res) {
                        loadingDialog.dismiss();
                        if (res.meta.code == 200) {
                            ConfigurationInfo result = res.results;
                            if (!TextUtils.isEmpty(result.sign_url)) {
                                String url = String.format("%s?token=Bearer %s", result.sign_url, UserSession.getToken());
                                WebViewActivity.start(WithdrawDepositChoiceActivity.this, UrlParser.parse(url));
                                dialog.dismiss();
                            }
                        } else {
                            ToastUtil.show(res.meta.msg);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        loadingDialog.dismiss();
                        ToastUtil.show(error);
                    }
                });
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        privacyDialog.show();
    }

    /**
     * The dialog is kept in statusDialog; confirm dismisses it and cancel has no action here.
     */
    private void showPrivacyStatusDialog() {
        statusDialog = new CashPrivacyStatusDialog(this, new DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();

            }

            @Override
            public void onCancel(Dialog dialog) {
            }
        });
        statusDialog.show();
    }

    /**
     * Confirm closes the dialog and signs the agreement; on code 200 submitWithdraw runs again, so
     * the whole withdrawal flow repeats with the same amount. Other codes or a failure show a
     * message and stop. Cancel just closes the dialog, ending the attempt.
     */
    private void showNewSignDialog(SignedAgreementVo data) {
        CashNewSignDialog cashNewSignDialog = new CashNewSignDialog(WithdrawDepositChoiceActivity.this, data, new DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                loadingDialog.show();
                ApiClient.getInstance().signAgreement(new HttpCallback<BasicInfo<String>>() {
                    @Override
                    public void onSuccess(BasicInfo<String> response) {
                        loadingDialog.dismiss();
                        if (response.code == 200) {
                            submitWithdraw();
                        } else {
                            ToastUtil.show(response.msg);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        loadingDialog.dismiss();
                        ToastUtil.show(error);
                    }
                });
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        cashNewSignDialog.show();
    }

    /**
     * Shared by three withdrawal result codes. It fetches "real_name_authentication_url" and opens
     * the authentication page with the token appended; an empty URL ends the flow silently once
     * the loading dialog hides, and a non-200 code shows the server message.
     */
    private void openRealNameAuth() {
        loadingDialog.show();
        Map<String, String> params = new TreeMap<>();
        params.put("name", "real_name_authentication_url");
        ApiClient.getInstance().getConfiguration(params, new HttpCallback<BasicResult<ConfigurationInfo>>() {
            @Override
            public void onSuccess(BasicResult<ConfigurationInfo> res) {
                loadingDialog.dismiss();
                if (res.meta.code == 200) {
                    ConfigurationInfo result = res.results;
                    if (!TextUtils.isEmpty(result.real_name_authentication_url)) {
                        String url = String.format("%s?token=Bearer %s", result.real_name_authentication_url, UserSession.getToken());
                        RealNameAuthWebV2Activity.start(WithdrawDepositChoiceActivity.this, UrlParser.parse(url));
                    }
                } else {
                    ToastUtil.show(res.meta.msg);
                }
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
                ToastUtil.show(error);
            }
        });
    }


}
