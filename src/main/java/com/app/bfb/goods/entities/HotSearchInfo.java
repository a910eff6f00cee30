/*
 * One hot search word, along with the fields it inherits from OperationBaseBean.
 */
package com.app.bfb.goods.entities;

import com.app.bfb.marketing.entities.OperationBaseBean;

public class HotSearchInfo extends OperationBaseBean {
    public String hot_word;
}
