/*
 * Carries a url and a kl string, with tkljump read alongside them.
 */
package com.app.bfb.goods.entities;

import java.io.Serializable;

public class TaoCommandInfo implements Serializable {
    /** 1: open url directly */
    public int tkljump;
    public String url;
    public String kl;
}
