/*
 * Serializable holder of a url, a WxMiniAppInfo, a platform code and two authorization URLs, one
 * for mobile and one for a scheme.
 */
package com.app.bfb.start_up.entities;

import com.app.bfb.goods.entities.CommonLinkInfo;

import java.io.Serializable;

public class TransformInfo implements Serializable {
    public String url;
    public CommonLinkInfo.WxMiniAppInfo wxMiniAppInfo;
    /** platform needing authorization: 1, 3 or 5 */
    public int platform;
    public String mobileAuthUrl;
    public String schemeAuthUrl;
}
