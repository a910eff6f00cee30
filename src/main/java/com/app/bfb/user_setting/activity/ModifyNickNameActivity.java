/*
 * Lets the user change their nickname. The submit button is enabled only while the field is
 * non-empty, and tapping it sends the trimmed text through ApiClient.modifyUserInfo. On a 200
 * reply the new name is stored through LoginChecker.saveProfile, a RefreshEvent is posted on the
 * default EventBus for any subscribers, and the page closes. Otherwise the server message is shown
 * as a toast.
 */
package com.app.bfb.user_setting.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.entities.BasicInfo;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActivityUtils2;
import unnamed.ApiClient;
import unnamed.HttpCallback;
import unnamed.LoginChecker;
import unnamed.RefreshEvent;
import unnamed.ToastUtil;
import unnamed.UserSession;

/**
 * 修改昵称页面
 */

public class ModifyNickNameActivity extends BaseActivity {
    @BindView(R.id.et_nick_name)
    EditText mEtNickName;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils2.applyWindowStyle(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_nick_name);
        ButterKnife.bind(this);
        ActivityUtils2.setStatusBarMode(this, true);
        View statusBar = ActivityUtils2.getStatusBarView(getWindow()
                .getDecorView());
        if (statusBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBar.setBackgroundColor(getResources().getColor(R.color._ffffff, null));
            } else {
                statusBar.setBackgroundColor(getResources().getColor(R.color._000000));
            }
        }
        initTitleBar(true, getString(R.string.modification_nickname), false,
                false);


        mEtNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This check uses the raw length, so text made only of spaces enables the button,
                // even though submit trims it to an empty value before sending.
                mBtnSubmit.setEnabled(s.length() > 0);
            }
        });
    }

    @OnClick(R.id.btn_submit)
    protected void submit() {
        // TODO: 这里名称应该还要正则验证一下
        loadingDialog.show();
        Map<String, String> params = new TreeMap<>();
        // The request always sends type "5" and an empty code alongside the trimmed name in value.
        params.put("value", mEtNickName.getText().toString().trim());
        params.put("type", String.valueOf(5));
        params.put("code", "");
        ApiClient.getInstance().modifyUserInfo(params, new HttpCallback<BasicInfo<String>>() {
            @Override
            public void onSuccess(BasicInfo<String> info) {
                loadingDialog.dismiss();
                if (info.code == 200) {
                    // The name saved here is read and trimmed the same way as in the request, so
                    // the local copy matches what was sent.
                    LoginChecker.saveProfile(UserSession.getUserId(), mEtNickName.getText().toString().trim(), "");
                    // The event is posted after saving, so subscribers that reload profile data
                    // see the new name.
                    EventBus.getDefault().post(new RefreshEvent());
                    // The success toast shows the server's data string rather than a local
                    // message.
                    ToastUtil.show(info.data);
                    ModifyNickNameActivity.this.finish();
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.show(info.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show(msg);
            }
        });
    }
}
