/*
 * Wraps an explanation text in a Desc held under the field android.
 */
package com.app.bfb.wallet.entities;

public class WithdrawalTextExplanation {
    public Desc android;

    public static class Desc {
        /** HTML */
        public String desc;
    }
}
