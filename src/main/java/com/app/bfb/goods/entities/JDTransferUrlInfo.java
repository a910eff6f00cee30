/*
 * Holds one URL for a JD link and is Serializable for extras.
 */
package com.app.bfb.goods.entities;

import java.io.Serializable;

public class JDTransferUrlInfo implements Serializable {
    public String url;
}
