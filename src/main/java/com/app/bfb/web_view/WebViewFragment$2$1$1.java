package com.app.bfb.web_view;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.app.bfb.R;
import com.app.bfb.base.MainApplication;

import unnamed.ErrorReporter;
import unnamed.ToastUtil;

class WebViewFragment$2$1$1 implements AlibcLoginCallback {
    final WebViewFragment$2$1 owner;

    WebViewFragment$2$1$1(WebViewFragment$2$1 owner) {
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
