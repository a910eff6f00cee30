// Stand-in for Umeng share's UMVideo (a video link to share).
package com.umeng.socialize.media;

public class UMVideo {
    final String url;
    String title;
    String description;
    UMImage thumb;

    public UMVideo(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Title, description and link as the text handed to the platform app. */
    public String toShareText() {
        return join(title, description, url);
    }

    static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
