// Stand-in for Alibaba Baichuan's AlibcTradeResult (the trade result handed to onTradeSuccess).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
