// Stand-in for Alibaba Baichuan's AlibcLogin (Taobao sign-in service), which no registry here serves:
// a plain stand-in that is never logged in; showLogin answers onFailure, logout answers onSuccess.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        callback.onFailure(-1, "淘宝登录不可用");
    }

    public void logout(AlibcLoginCallback callback) {
        callback.onSuccess(0, "", null);
    }
}
