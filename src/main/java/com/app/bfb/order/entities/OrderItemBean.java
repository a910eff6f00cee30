/*
 * Serializable order row data: title, status code, commission, settle time and reason text.
 */
package com.app.bfb.order.entities;

import java.io.Serializable;

public class OrderItemBean implements Serializable {
    public String reason;
    public int status;
    public String commission;
    public String goodsTitle;
    public String settleTime;
}
