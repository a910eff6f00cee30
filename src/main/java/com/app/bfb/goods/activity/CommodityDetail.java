package com.app.bfb.goods.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;
import com.app.bfb.goods.entities.GoodsInfo;

/** The goods detail page; the two flags' meanings are not visible in the code. */
public class CommodityDetail extends BaseActivity {
    public static void start(Context context, GoodsInfo goodsInfo, boolean flag1, boolean flag2) {
        start(context, CommodityDetail.class, goodsInfo, flag1, flag2);
    }

    /** Starts the detail page cls (this one or a platform's) with the goods and the two flags. */
    static void start(Context context, Class<?> cls, GoodsInfo goodsInfo, boolean flag1, boolean flag2) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("goods_info", goodsInfo);
        intent.putExtra("flag1", flag1);
        intent.putExtra("flag2", flag2);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("商品详情");
    }
}
