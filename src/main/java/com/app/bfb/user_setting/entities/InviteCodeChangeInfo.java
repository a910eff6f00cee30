/*
 * Serializable so ChangeReferrerVerifyActivityV2.start can pass it as the "info" extra.
 */
package com.app.bfb.user_setting.entities;

import java.io.Serializable;

public class InviteCodeChangeInfo implements Serializable {
    public boolean ifAllowChange;
    public boolean isFromSetting;
    public String currentInviteCode;
    public String currentNickName;
    public String currentAvatar;

    /**
     * Returns the public field as it is.
     */
    public boolean isIfAllowChange() {
        return ifAllowChange;
    }
}
