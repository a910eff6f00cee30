package com.app.bfb.web_view;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;

/** The page's taobaoAuth link: the Taobao login first; WebViewFragment$2$1$1 then opens authUrl. */
class WebViewFragment$2$1 implements Runnable {
    final WebViewFragment$2 client;
    final String authUrl;

    WebViewFragment$2$1(WebViewFragment$2 client, String authUrl) {
        this.client = client;
        this.authUrl = authUrl;
    }

    @Override
    public void run() {
        AlibcLogin.getInstance().showLogin(new WebViewFragment$2$1$1(this));
    }
}
