package com.app.bfb.web_view;

import com.app.bfb.start_up.entities.TransformInfo;

import unnamed.AppJumper;

class WebViewFragment$2$3 implements Runnable {
    final WebViewFragment$2 client;
    final TransformInfo info;

    WebViewFragment$2$3(WebViewFragment$2 client, TransformInfo info) {
        this.client = client;
        this.info = info;
    }

    @Override
    public void run() {
        // The application context: the page finishes right away, so a confirm on it would be lost.
        AppJumper.openVipShopOrMiniProgram(client.fragment.activity.getApplicationContext(), info.mobileAuthUrl, info.wxMiniAppInfo.appSourceId, info.wxMiniAppInfo.pagePath);
    }
}
