// Stand-in for Tencent X5's SslErrorHandler (answers an SSL error); the X5 stand-in hands it on to android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
