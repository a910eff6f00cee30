/*
 * Serializable link set: a url, a mobile auth url and nested CommonLinkInfo.WxMiniAppInfo.
 */
package com.app.bfb.goods.entities;

import java.io.Serializable;

public class WeiPinHuiLinkInfo implements Serializable {
    public String url;
    public String mobileAuthUrl;
    public CommonLinkInfo.WxMiniAppInfo wxMiniAppInfo;
}
