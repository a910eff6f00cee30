/*
 * Serializable tab from the server; CommunityFragment makes one page per nav entry, titled by
 * typename.
 */
package com.app.bfb.marketing.entities;

import java.io.Serializable;
import java.util.List;

public class CommunityTabDataInfo implements Serializable {
    /** 1 = the special tab */
    public int tabid;
    public List<Nav> nav;

    public static class Nav implements Serializable {
        public String typeid;
        public String typename;
    }
}
