/*
 * Holds a link as a URL plus a mini program target given by source id and page path; it is
 * Serializable so it can go in intent extras.
 */
package com.app.bfb.goods.entities;

import java.io.Serializable;

public class CommonLinkInfo implements Serializable {
    public String url;
    public WxMiniAppInfo wxMiniAppInfo;

    public static class WxMiniAppInfo implements Serializable {
        public String appSourceId;
        public String pagePath;
    }
}
