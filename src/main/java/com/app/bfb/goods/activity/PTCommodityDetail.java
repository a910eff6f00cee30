package com.app.bfb.goods.activity;

import android.content.Context;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;
import com.app.bfb.goods.entities.GoodsInfo;

/** The goods detail page; the two flags' meanings are not visible in the code. */
public class PTCommodityDetail extends BaseActivity {
    public static void start(Context context, GoodsInfo goodsInfo, boolean flag1, boolean flag2) {
        CommodityDetail.start(context, PTCommodityDetail.class, goodsInfo, flag1, flag2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("拼多多商品详情");
    }
}
