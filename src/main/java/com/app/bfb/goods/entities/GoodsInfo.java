/*
 * Carries one item as fields filled from server data and passed between pages, for example as the
 * goods_info extra of the detail pages, which needs Serializable. A few getters derive values from
 * those fields.
 */
package com.app.bfb.goods.entities;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One item of a shopping platform; itemSource names the platform.
 */
public class GoodsInfo implements Serializable {
    public String commodityID;
    public int itemSource;
    public String is_network_commodity;
    public int is_pdd_customer_search;
    public String search_id;
    public String goods_sign;
    public String zs_duo_id;
    public String sceneId;
    public String adCode;
    public String goods_url;
    public String mobile_url;
    public String commodityImg;
    public String commodityName;
    public double couponPrice;
    public String couponUrl;
    public String coupon_id;
    public String promotionId;
    public double assembleGroupPrice;
    public double originalPrice;
    public String discount;
    public boolean isCompare;
    public int commissionType;
    public String directCommissionTip;
    public double commission;
    public boolean isTmall;

    public boolean isTMall() {
        return isTmall;
    }

    public double getCommission() {
        return commission;
    }

    /**
     * Price after the coupon.
     */
    public double getUseCouponPrice() {
        // Clamped at zero: an original price of 30.0 with a coupon of 35.0 gives 0 rather than
        // -5.0, while a coupon of 5.0 gives 25.0.
        return Math.max(0, originalPrice - couponPrice);
    }

    public boolean hasDiscount() {
        // Null and empty both count as no discount.
        return !TextUtils.isEmpty(discount);
    }
}
