/*
 * Lets the user enter a new password and sends it together with the mobile number and token that
 * start() puts in the launch Intent. onCreate reads those extras and sets up two listeners: a text
 * watcher enables the confirm button based on length, and a checkbox toggles masking. Tapping
 * confirm runs ClipTextUtils.isValidPassword first, and only a passing value reaches
 * submitPassword. A 200 reply logs the user out, returns RESULT_OK to the caller and closes the
 * page; any other reply shows the server message under the field.
 */
package com.app.bfb.user_setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.base.widget.view.ClearEditText;

import java.util.Map;
import java.util.TreeMap;

import unnamed.ApiClient;
import unnamed.ActivityUtils2;
import unnamed.ClipTextUtils;
import unnamed.Config;
import unnamed.HttpCallback;
import unnamed.LogoutHelper;
import unnamed.ToastUtil;

/**
 * 输入新密码页面
 */

public class InputNewPwdActivity extends BaseActivity {


    @BindView(R.id.et_pwd)
    ClearEditText etPwd;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_error_msg)
    TextView tvErrorMsg;
    @BindView(R.id.cb_pwd)
    CheckBox cbPwd;

    /**
     * Both fields are set only from the launch Intent in onCreate and are sent unchanged in the
     * reset request, so they stay null if the page is opened without start().
     */
    private String mobile;
    private String token;

    /**
     * 跳转到输入新密码页面
     *
     * @param activity       跳转页面的页面
     * @param requestCode    requestCode
     * @param mobile
     * @param token
     */
    public static void start(Activity activity, int requestCode, String mobile, String token) {
        // The page is opened with startActivityForResult, so the caller's onActivityResult
        // receives RESULT_OK under this requestCode after a successful reset.
        Intent intent = new Intent(activity, InputNewPwdActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("token", token);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils2.applyWindowStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_new_pwd);
        ButterKnife.bind(this);
        ActivityUtils2.setStatusBarMode(this, true);
        View statusBar = ActivityUtils2.getStatusBarView(getWindow().getDecorView());
        if (statusBar != null) {
            // getColor(int, Theme) exists only from API 23, so older devices use the
            // single-argument form. The two branches also pick different colors: white on 23 and
            // up, black below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBar.setBackgroundColor(getResources().getColor(R.color._ffffff, null));
            } else {
                statusBar.setBackgroundColor(getResources().getColor(R.color._000000));
            }
        }


        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        token = intent.getStringExtra("token");
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This length counts spaces, but validation and submission strip them. So "abc 12"
                // enables the button at 6 characters yet is checked as the 5-character "abc12".
                // Any edit also hides an earlier error message.
                tvConfirm.setEnabled(etPwd.length() >= 6);
                tvErrorMsg.setVisibility(View.GONE);
            }
        });

        cbPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    //如果选中，显示密码
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method can move the cursor, so both branches put
                    // it back at the end of the text.
                    etPwd.setSelection(etPwd.length());
                } else {
                    //否则隐藏密码
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPwd.setSelection(etPwd.length());
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // Spaces are removed before the check, and submitPassword removes them again when
                // it builds the request, so the checked value and the sent value match.
                if (ClipTextUtils.isValidPassword(etPwd.getText().toString().replace(" ", ""))) {
                    submitPassword();
                } else {
                    tvErrorMsg.setText("请输入6~20位纯字母/字母和数字组合");
                    tvErrorMsg.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    /**
     * 发送设置新密码请求
     */
    private void submitPassword() {
        loadingDialog.show();
        // A TreeMap keeps the request keys in sorted order when the map is iterated.
        Map<String, String> params = new TreeMap<>();
        params.put("mobile", mobile);
        params.put("token", token);
        params.put("pwd", etPwd.getText().toString().replace(" ", ""));
        params.put("area_code", Config.areaCode);
        ApiClient.getInstance().resetPassword(params, new HttpCallback<BasicResult<String>>() {
            @Override
            public void onSuccess(BasicResult<String> result) {
                loadingDialog.dismiss();
                // Only meta.code 200 counts as success. Any other code leaves the page open and
                // shows meta.msg in the error line.
                if (result.meta.code == 200) {
                    tvErrorMsg.setVisibility(View.GONE);
                    // Logout runs before the result is set and the page finishes, so the caller
                    // receives RESULT_OK only after LogoutHelper.logout has run.
                    LogoutHelper.logout(InputNewPwdActivity.this);
                    setResult(RESULT_OK);
                    finish();
                    ToastUtil.show(getString(R.string.modification_password_succeed));
                } else {
                    tvErrorMsg.setText(result.meta.msg);
                    tvErrorMsg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A transport failure only shows a toast, and the error line keeps its previous
                // state.
                loadingDialog.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

}
