package com.app.bfb.wallet.entities;

import com.app.bfb.order.entities.OrderItemBean;

/**
 * One settlement row: type 1 an order row, 3 a plain row.
 */
public class SettleDetailsItemInfo extends OrderItemBean {
    public int type;
}
