/*
 * Serializable result bundling a GoodsInfo list, a content text, three boolean switches, a
 * non-promotion tops text and two links.
 */
package com.app.bfb.goods.entities;

import java.io.Serializable;
import java.util.List;

public class PreciseSeekInfo implements Serializable {
    public List<GoodsInfo> goods_info;
    public String content;
    public boolean clear_shear_switch;
    public boolean thanprice_switch;
    public boolean transfer_switch;
    public String non_promotion_tops;
    public String schema_url;
    public String mobile_url;
}
