// Stand-in for Tencent X5's WebResourceRequest (a request a page makes); the X5 stand-in hands on android.webkit's.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
