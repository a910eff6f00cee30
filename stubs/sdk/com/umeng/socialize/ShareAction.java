// Stand-in for Umeng share's ShareAction, which no registry here serves: share() hands the text,
// images, video or mini-program card to the platform's app (WeChat com.tencent.mm, QQ
// com.tencent.mobileqq) with an ACTION_SEND intent, and reports onResult when that app takes it,
// onError otherwise.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;

import java.util.ArrayList;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private final ArrayList<Uri> images = new ArrayList<>();
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        images.add(image.getUri());
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        // Unlike Umeng, which sends a video or card as its own media, this turns it into text and
        // replaces any withText value.
        text = video.toShareText();
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        text = min.toShareText();
        return this;
    }

    public ShareAction withMedias(UMImage... images) {
        for (UMImage image : images) {
            this.images.add(image.getUri());
        }
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent intent = new Intent(images.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        // Every platform other than QQ and QZONE goes to the WeChat package here. Umeng uses each
        // platform's own SDK.
        intent.setPackage(platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE
                ? "com.tencent.mobileqq" : "com.tencent.mm");
        if (images.isEmpty()) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            if (images.size() > 1) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, images.get(0));
            }
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                throw new IllegalStateException("没有安装可分享的应用: " + intent.getPackage());
            }
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        // This reports success once the app takes the intent, not once the share completes.
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
