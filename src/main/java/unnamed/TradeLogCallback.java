/*
 * Trade callback that ignores success and logs each failure message after a fixed dashed prefix
 * through AlibaLogger.
 */
package unnamed;

import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

class TradeLogCallback implements AlibcTradeCallback {
    @Override
    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

    }

    @Override
    public void onFailure(int i, String s) {
        AlibaLogger.log("----------alibaba---------" + s);
    }
}
