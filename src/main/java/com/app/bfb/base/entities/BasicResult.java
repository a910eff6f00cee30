package com.app.bfb.base.entities;

import java.io.Serializable;

/**
 * Server reply of the form {"meta": {"code": int, "msg": String}, "results": T}.
 */
public class BasicResult<T> implements Serializable {
    public Meta meta;
    public T results;

    public static class Meta implements Serializable {
        public int code;
        public String msg;
    }
}
