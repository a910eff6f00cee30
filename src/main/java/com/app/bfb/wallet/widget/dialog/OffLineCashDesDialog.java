/*
 * Shows a web page inside a dialog, with a loading bar and one confirm button. onCreate inflates
 * the layout and binds the views, then setupWebView creates a WebView in code, adds it to the
 * webView1 container, configures it and loads the URL given to the constructor. A WebChromeClient
 * drives the progress bar. A WebViewClient cancels loads that hit certificate errors and stores
 * each finished page's URL in the url field. Confirm taps are forwarded to the DialogCallback.
 */
package com.app.bfb.wallet.widget.dialog;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;

import unnamed.BaseDialog;
import unnamed.DialogCallback;

public class OffLineCashDesDialog extends BaseDialog {

    /**
     * Created in setupWebView with the constructor's context rather than inflated from the layout.
     */
    private WebView webView;

    private DialogCallback listener;
    /**
     * Kept to build the WebView and to load the progress drawable from resources.
     */
    private Context context;
    /**
     * Starts as the URL to load. onPageFinished later overwrites it with the URL of the last page
     * that finished, which may differ after redirects or navigation.
     */
    private String url;

    public OffLineCashDesDialog(@NonNull Context context, String url, DialogCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.url = url;
    }


    @BindView(R.id.progressBar1)
    ProgressBar mPageLoadingProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.activity_off_line_cash_des_dialog, null);
        setContentView(v);
        ButterKnife.bind(this, v);
        // Must follow ButterKnife.bind, because setupProgressBar and the progress callback use the
        // bound progress bar.
        setupWebView();
    }


    private void setupWebView() {
        ViewGroup vgWebView = findViewById(R.id.webView1);
        webView = new WebView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        vgWebView.addView(webView, layoutParams);
        // The bar's max and drawable are set before the clients are attached, so the first
        // progress callback finds them in place.
        setupProgressBar();
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Calling the default lets the WebView load followed links itself, inside the
                // dialog.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling aborts the load, so a page with a certificate error is not shown.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                OffLineCashDesDialog.this.url = url;
            }
        };

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is hidden once progress reaches 100. A later navigation reports lower
                // values and makes it visible again.
                if (progress == 100) {
                    mPageLoadingProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                    mPageLoadingProgressBar.setProgress(progress);
                }
            }
        };

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings ws = webView.getSettings();

        // File access, caches, DOM storage and JavaScript are switched on so the loaded page can
        // run scripts and keep local data.
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 单列布局
        ws.setSupportZoom(false);// 不支持变焦
        ws.setBuiltInZoomControls(false);//缩放按钮
        ws.setDisplayZoomControls(false);// 缩放控制条
        ws.setUseWideViewPort(true);// use a wide viewport
        ws.setSupportMultipleWindows(false);
        ws.setLoadWithOverviewMode(true);// load in overview mode
        ws.setAppCacheEnabled(true); // Application Caches
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true); // Local Storage
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setJavaScriptEnabled(true); // 支持js

        // 支持混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, lets an HTTPS page load HTTP subresources. Older versions keep
            // their default behaviour.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Keeps page text at 100% whatever the system font scale is.
        ws.setTextZoom(100);
        String userAgent = ws.getUserAgentString();
        String uaAppend = "; app" + "/aikebao_" + "Android";
        // Appends a fixed app marker to the default user agent, so loaded pages see an
        // app-specific agent string.
        ws.setUserAgentString(userAgent + uaAppend);
        // Loading starts last, after the clients and settings are in place.
        webView.loadUrl(url);
    }



    private void setupProgressBar() {
        // A max of 100 matches the 0 to 100 range passed to onProgressChanged.
        mPageLoadingProgressBar.setMax(100);
        mPageLoadingProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.color_progressbar, null));
    }

    /**
     * Only confirm is wired. With a null listener the tap does nothing.
     */
    @OnClick(R.id.tv_confirm)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm(this);
                }
                break;
        }
    }
}
