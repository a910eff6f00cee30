// Stand-in for Tencent X5's SslError (an SSL error of a page load); the X5 stand-in hands on Android's own android.net.http.SslError.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    String getUrl();
}
