/*
 * Identifies a video item by commodity id, platform code and scene id, and is Serializable for
 * extras.
 */
package com.app.bfb.goods.entities;

import java.io.Serializable;

public class DouVideoInfo implements Serializable {
    public String commodityID;
    public int itemSource;
    public String sceneId;
}
