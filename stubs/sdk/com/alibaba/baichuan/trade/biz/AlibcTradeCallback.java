// Stand-in for Alibaba Baichuan's AlibcTradeCallback (the result callback of AlibcTrade.openByUrl).
package com.alibaba.baichuan.trade.biz;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(AlibcTradeResult result);

    void onFailure(int code, String msg);
}
