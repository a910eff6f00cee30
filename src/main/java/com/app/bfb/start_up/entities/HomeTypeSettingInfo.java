/*
 * Declares an empty nested InfoBean that only inherits OperationBaseBean's members.
 */
package com.app.bfb.start_up.entities;

import com.app.bfb.marketing.entities.OperationBaseBean;

public class HomeTypeSettingInfo {

    public static class InfoBean extends OperationBaseBean {
    }
}
