/*
 * Carries the order-hiding flag as an int, not a boolean.
 */
package com.app.bfb.user_setting.entities;

public class OrderPrivacyInfo {
    /** 1 = hidden */
    public int ifOrderHide;
}
