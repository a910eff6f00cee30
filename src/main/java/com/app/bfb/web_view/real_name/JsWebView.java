package com.app.bfb.web_view.real_name;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.Js2NativeListener;
import unnamed.JsBridge;

/**
 * A WebView talking to its page through JsBridge: the page calls JsBridge.js2Native(method, param)
 * on the object "JsBridge", which reaches the Js2NativeListener set here; getJsBridge().sendToWeb
 * answers through the page's window.jsSdk.native2Js.
 */
public class JsWebView extends WebView {
    private final JsBridge jsBridge;
    private Js2NativeListener js2NativeListener;

    public JsWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        jsBridge = new JsBridge(this);
        addJavascriptInterface(jsBridge, "JsBridge");
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    public Js2NativeListener getJs2NativeListener() {
        return js2NativeListener;
    }

    public void setJs2NativeListener(Js2NativeListener js2NativeListener) {
        this.js2NativeListener = js2NativeListener;
    }
}
