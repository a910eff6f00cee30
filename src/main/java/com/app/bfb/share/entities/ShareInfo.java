/*
 * Serializable share payload for the goods share page. create copies the item's source, name and
 * main picture, and a setShareInfo overload then fills shareUrl from whichever link result was
 * produced for the item.
 */
package com.app.bfb.share.entities;

import com.app.bfb.goods.entities.CommonLinkInfo;
import com.app.bfb.goods.entities.DouYinLinkInfo;
import com.app.bfb.goods.entities.GoodsInfo;
import com.app.bfb.goods.entities.JDTransferUrlInfo;
import com.app.bfb.goods.entities.KuaiShouLinkInfo;
import com.app.bfb.goods.entities.PTUrlInfo;
import com.app.bfb.goods.entities.TaoCommandInfo;
import com.app.bfb.goods.entities.WeiPinHuiLinkInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the goods share page shows: the item and the buy link made for the user.
 */
public class ShareInfo implements Serializable {
    public GoodsInfo goodsInfo;
    public int itemSource;
    public String commodityName;
    /**
     * Starts empty so create can add to it; an item without commodityImg leaves it empty.
     */
    public List<String> commodityGallery = new ArrayList<>();
    public String avatar;
    public String nickname;
    public String goods_text;
    public String shareUrl;
    /**
     * Set only by the TaoCommandInfo overload; the other overloads leave it as it was.
     */
    public String kl;

    /**
     * Keeps a reference to goods itself as well as copies of three of its fields.
     */
    public static ShareInfo create(GoodsInfo goods) {
        ShareInfo info = new ShareInfo();
        info.goodsInfo = goods;
        info.itemSource = goods.itemSource;
        info.commodityName = goods.commodityName;
        if (goods.commodityImg != null) {
            info.commodityGallery.add(goods.commodityImg);
        }
        return info;
    }

    /**
     * Takes both the link and kl from the command result.
     */
    public void setShareInfo(TaoCommandInfo info) {
        shareUrl = info.url;
        kl = info.kl;
    }

    public void setShareInfo(JDTransferUrlInfo info) {
        shareUrl = info.url;
    }

    public void setShareInfo(PTUrlInfo info) {
        // PTUrlInfo supplies short_url instead of url.
        shareUrl = info.short_url;
    }

    public void setShareInfo(DouYinLinkInfo info) {
        shareUrl = info.url;
    }

    public void setShareInfo(WeiPinHuiLinkInfo info) {
        shareUrl = info.url;
    }

    public void setShareInfo(KuaiShouLinkInfo info) {
        shareUrl = info.url;
    }

    public void setShareInfo(CommonLinkInfo info) {
        shareUrl = info.url;
    }
}
