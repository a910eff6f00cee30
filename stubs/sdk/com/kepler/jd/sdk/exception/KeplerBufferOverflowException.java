// Stand-in for JD Kepler's KeplerBufferOverflowException (the attach parameters are too long), which no registry here serves.
package com.kepler.jd.sdk.exception;

public class KeplerBufferOverflowException extends Exception {
    public KeplerBufferOverflowException(String message) {
        super(message);
    }
}
