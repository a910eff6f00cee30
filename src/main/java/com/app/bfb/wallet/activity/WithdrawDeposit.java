/*
 * Runs the withdrawal screen. It reads the account, holder name and available balance from the
 * launching intent, shows them, and caps and checks the amount typed against that balance.
 * submitWithdraw sends the amount and maps the server's result codes to the next step: a success
 * screen, real-name authentication, signing a new agreement and resubmitting, or a choice screen.
 * The balance string withdrawMoney, the awaitingRefresh flag and the inherited loadingDialog are
 * shared by these paths. Once awaitingRefresh is set, a RefreshEvent on the bus makes the screen
 * fetch the balance again and reapply it.
 */
package com.app.bfb.wallet.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.user_setting.entities.ConfigurationInfo;
import com.app.bfb.user_setting.entities.UsersInfoReal;
import com.app.bfb.wallet.entities.SignedAgreementVo;
import com.app.bfb.wallet.entities.WithdrawalTextExplanation;
import com.app.bfb.wallet.widget.dialog.CashNewSignDialog;
import com.app.bfb.wallet.widget.dialog.CashPrivacyDialog;
import com.app.bfb.wallet.widget.dialog.CashPrivacyStatusDialog;
import com.app.bfb.web_view.RealNameAuthWebV2Activity;
import com.app.bfb.web_view.WebViewActivity;
import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityUtils2;
import unnamed.ToastUtil;
import unnamed.UrlParser;
import unnamed.UserSession;
import unnamed.ApiClient;
import unnamed.HttpCallback;
import unnamed.RefreshEvent;
import unnamed.MoneyInputFilter;
import unnamed.DialogCallback;
import unnamed.MoneyFormatter;

public class WithdrawDeposit extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.alipay)
    TextView alipay;
    @BindView(R.id.realName)
    TextView realName;
    @BindView(R.id.money)
    TextView money;

    @BindView(R.id.explain)
    TextView explain;

    @BindView(R.id.extract)
    Button extract;

    /**
     * Available balance as a string, first from the intent and later from fetchUserInfo; it is
     * parsed with Double.parseDouble in several places, so it must always hold a numeric string.
     */
    private String withdrawMoney;

    private MoneyInputFilter moneyFilter;

    @BindView(R.id.extractRecord)
    TextView extractRecord;

    @BindView(R.id.extractMoney)
    EditText extractMoney;
    /**
     * Set only by openChoice and never cleared; until it is true, RefreshEvents reach this
     * activity but are ignored.
     */
    private boolean awaitingRefresh = false;
    /**
     * Kept in a field; assigned each time showPrivacyStatus runs.
     */
    private CashPrivacyStatusDialog privacyStatusDialog;

    /**
     * The extra keys here must match the ones read in initViews; money travels as a string and is
     * parsed as a double there.
     */
    public static void launch(Context context, String alipayNum, String userName, String money) {
        Intent i = new Intent(context, WithdrawDeposit.class);
        i.putExtra("filter_alipay", alipayNum);
        i.putExtra("filter_realname", userName);
        i.putExtra("withdraw_money", money);
        context.startActivity(i);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils2.applyWindowStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_deposit);
        ButterKnife.bind(this);
        ActivityUtils2.setStatusBarMode(this, true);
        // The status bar view can be absent, hence the null check; API 23+ uses the getColor
        // overload that takes a theme, and older versions get a different colour resource.
        View statusBar = ActivityUtils2.getStatusBarView(getWindow().getDecorView());
        if (statusBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBar.setBackgroundColor(getResources().getColor(R.color._ffffff, null));
            } else {
                statusBar.setBackgroundColor(getResources().getColor(R.color._000000));
            }

        }
        // Registered here and unregistered in onDestroy, so events are only delivered while the
        // activity exists.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        initTitleBar(true, "提现", false, false);
        Intent i = getIntent();
        String alipayNum = i.getStringExtra("filter_alipay");
        String userName = i.getStringExtra("filter_realname");
        withdrawMoney = i.getStringExtra("withdraw_money");
        alipay.setText(alipayNum);
        realName.setText(userName);
        // Shows the balance as received; the same string is parsed as the input cap a few lines
        // below.
        money.setText(MoneyFormatter.format(String.valueOf(withdrawMoney)));
        // Built-in explanation shown at once as a fallback; loadExplanation may replace it with
        // server text when that request succeeds.
        String explainStr = "提现说明：<br><font color=\"#FF4D4F\">*</font>每天可申请1次提现。<br><font color=\"#FF4D4F\">*</font>服务费计算:当月累计提现金额800元-3000元(含有)，将按照3%的比例计算服务费;当月累计提现金额超过3000元，可选择联系人工客服办理线下打款。<br><font color=\"#FF4D4F\">*</font>申请提现后1-3个工作日内到账。<br><font color=\"#FF4D4F\">*</font>操作限制:<br>单次:1~28999元;<br>每日:仅可操作1次;<br>每月:累计不超过133900元。<br><font color=\"#999999\">如：张三在3月4日申请提现，最快3月5日即可<br>到账，最晚3月7日到账，</font><font color=\"#FF4D4F\">非工作日</font><font color=\"#999999\">不计算在内。</font>";
        explain.setText(Html.fromHtml(explainStr));
        loadExplanation();

        // setFilters replaces any filters declared on the field, so the money filter is the only
        // one in effect.
        moneyFilter = new MoneyInputFilter(extractMoney);
        InputFilter[] inputFilters = new InputFilter[]{moneyFilter};

        extractMoney.setFilters(inputFilters);

        // The cap comes from the intent balance, which therefore must be a numeric string or this
        // line throws.
        moneyFilter.setMaxMoney(Double.parseDouble(withdrawMoney));

        extractMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() < 1) {
                    extract.setEnabled(false);
                    return;
                }

                if (Double.parseDouble(withdrawMoney) >= Double.parseDouble(s.toString())) {
                    extract.setEnabled(true);
                    return;
                }

                ToastUtil.show("请填写正确的申请金额");

            }
        });

        // The withdrawal record entry is shown only when customerType is 0.
        if(MainApplication.customerType == 0){
            extractRecord.setVisibility(View.VISIBLE);
        }else{
            extractRecord.setVisibility(View.GONE);
        }
    }


    /**
     * Sends the field's raw text as "money", the same value the click handler has just checked
     * against the balance. The loading dialog is dismissed in both callbacks before any next step
     * starts.
     */
    private void submitWithdraw() {
        loadingDialog.show();
        Map<String, String> maps = new TreeMap<>();
        maps.put("money", extractMoney.getText().toString());
        ApiClient.getInstance()
                .withdraw(maps, new HttpCallback<BasicInfo<SignedAgreementVo>>() {
                    @Override
                    public void onSuccess(BasicInfo<SignedAgreementVo> response) {
                        loadingDialog.dismiss();
                        // On 200 the posted RefreshEvent also reaches this activity, so the
                        // balance is fetched again if awaitingRefresh was already set; then the
                        // success screen opens.
                        if (response.code == 200) {
                            EventBus.getDefault().post(new RefreshEvent());
                            ExtractHint.start(WithdrawDeposit.this, ExtractHint.RESULT_SUCCESS);
                        } else if (response.code == 51201) {
                            // 未身份认证
                            openRealNameAuth();
                        } else if (response.code == 51202) {
                            // 未身份认证
                            openRealNameAuth();
                        }else  if (response.code == 51203) {
                            // 未签新合同协议
                            showNewSignDialog(response.data);
                        } else if (response.code == 51204) {
                            // 51204 hands the same amount to the choice screen.
                            openChoice();
                        } else if (response.code == 51205) {
                            // 未身份认证
                            openRealNameAuth();
                        } else {
                            // Any other code falls back to the server's message.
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


    /**
     * The flag is set before the choice screen starts, so any RefreshEvent received from then on
     * triggers fetchUserInfo.
     */
    private void openChoice() {
        awaitingRefresh = true;
        WithdrawDepositChoiceActivity.start(this, extractMoney.getText().toString());
    }


    /**
     * 隐私状态提示
     */
    private void showPrivacyStatus() {
        // Confirm only closes the dialog; cancel does nothing, so the dialog stays open.
        privacyStatusDialog = new CashPrivacyStatusDialog(this, new DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
        privacyStatusDialog.show();

    }

    /**
     * 隐私确认
     */
    private void showPrivacyDialog() {
        // On confirm this fetches the sign_url setting and opens it in a web view. The dialog
        // closes only after a non-empty URL is opened; an empty URL leaves it open with no
        // message.
        CashPrivacyDialog d = new CashPrivacyDialog(this, new DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                WithdrawDeposit.this.loadingDialog.show();
                Map<String, String> maps = new TreeMap<>();
                maps.put("name", "sign_url");
                ApiClient.getInstance().getConfiguration(maps, new HttpCallback<BasicResult<ConfigurationInfo>>() {
                    @Override
                    public void onSuccess(BasicResult<ConfigurationInfo> basicResult) {
                        WithdrawDeposit.this.loadingDialog.dismiss();
                        if (basicResult.meta.code == 200) {
                            if (!TextUtils.isEmpty(basicResult.results.sign_url)) {
                                // Appends the session token, e.g. base "X" and token "T" give
                                // "X?token=Bearer T".
                                String url = String.format("%s?token=Bearer %s", basicResult.results.sign_url, UserSession.getToken());
                                WebViewActivity.start(WithdrawDeposit.this, UrlParser.parse(url));
                                dialog.dismiss();
                            }
                        } else {
                            ToastUtil.show(basicResult.meta.msg);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        WithdrawDeposit.this.loadingDialog.dismiss();
                        ToastUtil.show(error);
                    }
                });
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

        });
        d.show();

    }


    private void showNewSignDialog(SignedAgreementVo newAgreementVo) {
        // Confirm closes the dialog and signs the agreement. On 200 the withdrawal is submitted
        // again with the field's current amount, so the flow goes back through submitWithdraw and
        // its result codes.
        CashNewSignDialog d = new CashNewSignDialog(this, newAgreementVo, new DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                WithdrawDeposit.this.loadingDialog.show();
                ApiClient.getInstance().signAgreement(new HttpCallback<BasicInfo<String>>() {
                    @Override
                    public void onSuccess(BasicInfo<String> response) {
                        WithdrawDeposit.this.loadingDialog.dismiss();
                        if (response.code == 200) {
                            submitWithdraw();
                        } else {
                            ToastUtil.show(response.msg);
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        WithdrawDeposit.this.loadingDialog.dismiss();
                        ToastUtil.show(error);
                    }
                });
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        d.show();

    }


    /**
     * Fetches the real_name_authentication_url setting and opens it with the session token
     * appended. An empty URL is skipped without any message, and the loading dialog is already
     * dismissed by then.
     */
    private void openRealNameAuth() {
        // 跳转实名认证
        loadingDialog.show();
        Map<String, String> maps = new TreeMap<>();
        maps.put("name", "real_name_authentication_url");
        ApiClient.getInstance().getConfiguration(maps, new HttpCallback<BasicResult<ConfigurationInfo>>() {
            @Override
            public void onSuccess(BasicResult<ConfigurationInfo> basicResult) {
                WithdrawDeposit.this.loadingDialog.dismiss();
                if (basicResult.meta.code == 200) {
                    if (!TextUtils.isEmpty(basicResult.results.real_name_authentication_url)) {
                        String url = String.format("%s?token=Bearer %s", basicResult.results.real_name_authentication_url, UserSession.getToken());
                        RealNameAuthWebV2Activity.start(WithdrawDeposit.this,UrlParser.parse(url));
                    }
                } else {
                    ToastUtil.show(basicResult.meta.msg);
                }
            }

            @Override
            public void onFailure(String error) {
                WithdrawDeposit.this.loadingDialog.dismiss();
                ToastUtil.show(error);
            }
        });
    }

    /**
     * ButterKnife routes clicks on the four bound views here; the amount checks in the extract
     * case repeat the ones in the text watcher before anything is sent.
     */
    @OnClick({R.id.extract, R.id.allTv, R.id.iv_rule, R.id.extractRecord})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.extract: //提现
                // Two checks in order: at least 1.00, then no more than the balance. With balance
                // 30, "0.5" fails the first, "31" fails the second, and "30" is submitted.
                if (Double.parseDouble(extractMoney.getText().toString()) < 1.00) {
                    ToastUtil.show("请填写正确的申请金额");
                } else {
                    if (Double.parseDouble(withdrawMoney) >= Double.parseDouble(extractMoney.getText().toString())) {
                        submitWithdraw();
                    } else {
                        ToastUtil.show("请填写正确的申请金额");
                    }
                }
                break;
            case R.id.allTv:
                // Fills in the whole balance and puts the cursor at the end; the text watcher then
                // re-enables the button.
                extractMoney.setText(MoneyFormatter.format(String.valueOf(withdrawMoney)));
                extractMoney.setSelection(extractMoney.getText().length());
                break;
            case R.id.iv_rule:
                openWithdrawRule();
                break;

            case R.id.extractRecord:
                Intent intent = new Intent();
                intent.setClass(this, ExtractRecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the withdraw_rule_desc setting and opens it with the token appended. A failure only
     * dismisses the loading dialog.
     */
    private void openWithdrawRule() {
        loadingDialog.show();
        Map<String, String> maps = new TreeMap<>();
        maps.put("name", "withdraw_rule_desc");
        ApiClient.getInstance().getConfiguration(maps, new HttpCallback<BasicResult<ConfigurationInfo>>() {
            @Override
            public void onSuccess(BasicResult<ConfigurationInfo> basicResult) {
                loadingDialog.dismiss();
                if (basicResult.meta.code == 200) {
                    String url = String.format("%s?token=Bearer %s", basicResult.results.withdraw_rule_desc, UserSession.getToken());
                    WebViewActivity.start(WithdrawDeposit.this, UrlParser.parse(url));
                } else {
                    ToastUtil.show(basicResult.meta.msg);
                }
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * The withdrawal_text_explanation setting is a JSON string that Gson parses into
     * WithdrawalTextExplanation. Its android.desc HTML replaces the built-in text only when
     * present and non-empty, and a failure keeps the built-in text.
     */
    private void loadExplanation() {
        loadingDialog.show();
        Map<String, String> maps = new TreeMap<>();
        maps.put("name", "withdrawal_text_explanation");
        ApiClient.getInstance().getConfiguration(maps, new HttpCallback<BasicResult<ConfigurationInfo>>() {
            @Override
            public void onSuccess(BasicResult<ConfigurationInfo> basicResult) {
                loadingDialog.dismiss();
                if (basicResult.meta.code == 200) {
                    // fromJson returns null for null or empty input, and the check on the next
                    // line covers that case.
                    WithdrawalTextExplanation txtExplanation = new Gson().fromJson(basicResult.results.withdrawal_text_explanation, WithdrawalTextExplanation.class);
                    if (txtExplanation != null && txtExplanation.android != null && !TextUtils.isEmpty(txtExplanation.android.desc)) {
                        explain.setText(Html.fromHtml(txtExplanation.android.desc));
                    }
                } else {
                    ToastUtil.show(basicResult.meta.msg);
                }
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Opens the given URL in the in-app web view after passing it through UrlParser.
     */
    private void openWebUrl(String url) {
        WebViewActivity.start(this, UrlParser.parse(url));
    }

    /**
     * Asks only for the withdraw_money field. On 200 the balance string, its label and the input
     * cap are all updated from it; any amount already typed is not re-checked until the text
     * changes or extract is tapped.
     */
    private void fetchUserInfo() {
        loadingDialog.show();
        Map<String, String> maps = new TreeMap<>();
        maps.put("fields", "withdraw_money");
        ApiClient.getInstance().getUserInfo(maps, new HttpCallback<BasicInfo<UsersInfoReal>>() {
            @Override
            public void onSuccess(BasicInfo<UsersInfoReal> response) {
                loadingDialog.dismiss();
                if (response.code != 200) {
                    ToastUtil.show(response.msg);
                } else {
                    withdrawMoney = response.data.withdraw_money;
                    money.setText(MoneyFormatter.format(String.valueOf(withdrawMoney)));
                    moneyFilter.setMaxMoney(Double.parseDouble(withdrawMoney));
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
     * Delivered on the main thread because the handler shows the loading dialog and updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventRefreshData(RefreshEvent event) {
        if (awaitingRefresh) {
            fetchUserInfo();
        }
    }
}
