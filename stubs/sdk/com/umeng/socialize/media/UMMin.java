// Stand-in for Umeng share's UMMin (a WeChat mini-program card to share); handed on as text with its link.
package com.umeng.socialize.media;

public class UMMin {
    final String url;
    String title;
    String description;
    String path;
    String userName;
    UMImage thumb;

    public UMMin(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** Title, description and link as the text handed to the platform app. */
    public String toShareText() {
        return UMVideo.join(title, description, url);
    }
}
