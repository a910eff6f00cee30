// Stand-in for Umeng share's UMImage (an image to share, from a URL or a file).
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UMImage {
    final Uri uri;
    UMImage thumb;

    public UMImage(Context context, String url) {
        this.uri = Uri.parse(url == null ? "" : url);
    }

    public UMImage(Context context, File file) {
        this.uri = Uri.fromFile(file);
    }

    /** The image's address: a web URL or a file:// URI. */
    public Uri getUri() {
        return uri;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
