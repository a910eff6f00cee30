/*
 * Holds three link forms for one item: mobile, short and schema URLs.
 */
package com.app.bfb.goods.entities;

import java.io.Serializable;

public class PTUrlInfo implements Serializable {
    public String mobile_url;
    public String short_url;
    public String schema_url;
}
