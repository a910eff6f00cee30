/*
 * Verification state whose four fields match RealNameAuthStatusActivity.start's extras.
 */
package com.app.bfb.user_setting.entities;

public class RealNameInfo {
    /** 0 = not verified */
    public int verifyStatus;
    public String realName;
    public String alipayAccount;
    public String verifyTime;
}
