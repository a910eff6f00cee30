/*
 * Serializable post record: id, image list, a link, text and share count.
 */
package com.app.bfb.marketing.entities;

import java.io.Serializable;
import java.util.List;

public class CommunityItemDataInfo implements Serializable {
    public int id;
    public List<String> imgs;
    /** video URL */
    public String link;
    public String content;
    public int share_count;
}
