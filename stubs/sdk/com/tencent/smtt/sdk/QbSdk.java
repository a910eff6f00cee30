// Stand-in for Tencent X5's QbSdk (the X5 browser engine set-up); the X5 stand-in always uses Android's own WebView, so it does nothing.
package com.tencent.smtt.sdk;

public class QbSdk {
    public static void forceSysWebView() {
    }
}
