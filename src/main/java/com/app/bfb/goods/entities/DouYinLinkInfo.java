/*
 * Wraps one link URL for the Douyin platform; Serializable for extras.
 */
package com.app.bfb.goods.entities;

import java.io.Serializable;

public class DouYinLinkInfo implements Serializable {
    public String url;
}
