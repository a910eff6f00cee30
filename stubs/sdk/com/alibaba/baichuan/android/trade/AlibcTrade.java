// Stand-in for Alibaba Baichuan's AlibcTrade (opening Taobao trade pages), which no registry here serves:
// openByUrl opens the URL with an ACTION_VIEW intent when some activity takes it, and reports onFailure otherwise.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;

import java.util.Map;

public class AlibcTrade {

    public static int openByUrl(Activity activity, String identity, String url, WebView webView,
                                WebViewClient webViewClient, WebChromeClient webChromeClient,
                                AlibcShowParams showParams, Object taokeParams,
                                Map<String, String> trackParams, AlibcTradeCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onFailure(-1, "没有可以打开链接的应用");
            return -1;
        }
        activity.startActivity(intent);
        return 0;
    }
}
