package com.app.bfb.web_view;

import com.tencent.smtt.sdk.WebViewClient;

/**
 * Base of the page's WebViewClient in WebViewFragment: the helpers it hands links to
 * (WebViewFragment$2$1 ... $2$4) reach the fragment through it.
 */
abstract class WebViewFragment$2 extends WebViewClient {
    final WebViewFragment fragment;

    WebViewFragment$2(WebViewFragment fragment) {
        this.fragment = fragment;
    }
}
