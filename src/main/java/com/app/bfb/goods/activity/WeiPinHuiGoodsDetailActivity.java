package com.app.bfb.goods.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.app.bfb.base.BaseActivity;
import com.app.bfb.goods.entities.GoodsInfo;

/** The goods detail page; the two flags' meanings are not visible in the code. */
public class WeiPinHuiGoodsDetailActivity extends BaseActivity {
    public static void start(Context context, GoodsInfo goodsInfo, boolean flag1, boolean flag2) {
        Intent intent = new Intent(context, WeiPinHuiGoodsDetailActivity.class);
        intent.putExtra("goods_info", goodsInfo);
        intent.putExtra("flag1", flag1);
        intent.putExtra("flag2", flag2);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("唯品会商品详情");
        setContentView(title);
    }
}
