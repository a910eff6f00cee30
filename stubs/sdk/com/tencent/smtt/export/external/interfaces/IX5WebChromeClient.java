// Stand-in for Tencent X5's IX5WebChromeClient; only its CustomViewCallback (full-screen video) is used,
// which the X5 stand-in hands on to android.webkit.WebChromeClient.CustomViewCallback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
