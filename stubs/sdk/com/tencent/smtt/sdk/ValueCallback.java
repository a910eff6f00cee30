// Stand-in for Tencent X5's ValueCallback; it is Android's own android.webkit.ValueCallback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
