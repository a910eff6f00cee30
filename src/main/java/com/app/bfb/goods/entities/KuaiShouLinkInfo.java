/*
 * Wraps one link URL for the Kuaishou platform; Serializable for extras.
 */
package com.app.bfb.goods.entities;

import java.io.Serializable;

public class KuaiShouLinkInfo implements Serializable {
    public String url;
}
