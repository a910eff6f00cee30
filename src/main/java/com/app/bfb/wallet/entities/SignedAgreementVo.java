package com.app.bfb.wallet.entities;

import java.io.Serializable;

/**
 * The agreement the user must sign before withdrawing.
 */
public class SignedAgreementVo implements Serializable {
    public Agreement signedAgreementVo;

    public static class Agreement implements Serializable {
        public String title;
        /** {1}, {2}... are replaced by the labels of dataList */
        public String tipTemplate;
        /** "label,url" */
        public String[] dataList;
        public String btnTitle;
    }
}
