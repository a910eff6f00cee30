// Stand-in for JD Kepler's KeplerAttachParameter (extra data attached to a JD page opening); it only keeps the value.
package com.kepler.jd.sdk.bean;

import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

public class KeplerAttachParameter {
    private String customerInfo;

    public void setCustomerInfo(String customerInfo) throws KeplerBufferOverflowException {
        this.customerInfo = customerInfo;
    }
}
