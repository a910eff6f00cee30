package com.app.bfb.marketing.entities;

import java.io.Serializable;

/**
 * One operation entry (banner, icon, menu item): choose says what opening it does.
 */
public class OperationBaseBean implements Serializable {
    public int choose;
    public String url;
    /** 1 app, 2 mini program */
    public int openType;
    public String goods_id;
    public int source;
    public String goodsSign;
    public String duoId;
    public String cid;
    public String cid_title;
    public String msg_list_type_id;
    public String msg_list_title;
    public String deletable;
    public String kl;
    public String scene_id;

    public OperationBaseBean() {
    }
}
