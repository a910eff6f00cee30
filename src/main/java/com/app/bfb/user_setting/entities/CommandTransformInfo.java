package com.app.bfb.user_setting.entities;

public class CommandTransformInfo {
    /** 0 copy content, 1 open the transform page */
    public int status;
    public String content;
    /** platform needing authorization: 1 or 3 */
    public int platform;
    public String mobileAuthUrl;
    public String schemeAuthUrl;
}
