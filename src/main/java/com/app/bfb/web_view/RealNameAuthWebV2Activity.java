package com.app.bfb.web_view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.web_view.real_name.JsWebView;

import org.greenrobot.eventbus.EventBus;

import unnamed.Js2NativeListener;
import unnamed.RefreshEvent;
import unnamed.ToastUtil;

/**
 * The real-name verification page (the "url" extra) in a JsWebView. The page's js2Native calls
 * come to onJs2Native: "closeWeb" ends the verification (the profile is reloaded, its real-name
 * state may have changed); other methods are not known to this version.
 */
public class RealNameAuthWebV2Activity extends BaseActivity implements Js2NativeListener {
    JsWebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, RealNameAuthWebV2Activity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initTitleBar(true, "实名认证", false, false);
        webView = new JsWebView(this);
        webView.setJs2NativeListener(this);
        ((ViewGroup) findViewById(R.id.web_container)).addView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onJs2Native(String method, String param) {
        if ("closeWeb".equals(method)) {
            EventBus.getDefault().post(new RefreshEvent());
            finish();
        } else {
            ToastUtil.show(getString(R.string.version_too_low));
        }
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
