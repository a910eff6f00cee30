package com.app.bfb.base.entities;

/**
 * Server reply of the form {"code": int, "msg": String, "data": T}.
 */
public class BasicInfo<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 200;
    }
}
