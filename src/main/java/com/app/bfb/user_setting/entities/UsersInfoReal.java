/*
 * Profile fields, several with filter_-prefixed counterparts beside the plain value. The if_*_hide
 * flags are ints, not booleans. mobile, filter_mobile and area_code match the extras many
 * user_setting starters take, and ddusername and ifEnableModifyAccount match
 * ChangeUserNameInfosActivity.start.
 */
package com.app.bfb.user_setting.entities;

import java.io.Serializable;

/**
 * The user's profile; the server fills the fields asked for.
 */
public class UsersInfoReal implements Serializable {
    public String yaoqingma;
    public String mobile;
    public String filter_mobile;
    public String area_code;
    public String qq;
    public String alipay;
    public String filter_alipay;
    public String nickName;
    public String avatar;
    public String filter_tjrname;
    public String ddusername;
    public String filter_ddusername;
    public String withdraw_money;
    public int if_order_hide;
    public int if_withdrawal_hide;
    public int if_balance_hide;
    public int if_order_history_hide;
    public int alipayVerifyStatus;
    public int ifEnableModifyAccount;
}
