/*
 * A mini program choice: its page path and its originId.
 */
package com.app.bfb.share.entities;

import java.io.Serializable;

public class ShareMicroprogramInfo implements Serializable {
    public String page;
    public String originId;
}
