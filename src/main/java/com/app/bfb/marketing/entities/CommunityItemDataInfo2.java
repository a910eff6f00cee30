/*
 * Serializable post as the feed adapters read it: id, text, HTML comment, share count, goods list
 * and picture list.
 */
package com.app.bfb.marketing.entities;

import com.app.bfb.goods.entities.GoodsInfo;

import java.io.Serializable;
import java.util.List;

public class CommunityItemDataInfo2 implements Serializable {
    public String item_id;
    public String content;
    /** HTML */
    public String commits;
    public int share_count;
    public List<Goods> goods;
    public List<Img> image;

    /**
     * GoodsInfo plus goods_status; false makes the row show 已抢光 instead of the coupon price.
     */
    public static class Goods extends GoodsInfo {
        public boolean goods_status;
    }

    public static class Img implements Serializable {
        public String img;
    }
}
