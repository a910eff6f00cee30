// Stand-in for Alibaba Baichuan's AlibcLoginCallback (the Taobao sign-in result callback).
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int code, String msg, String openId);

    void onFailure(int code, String msg);
}
