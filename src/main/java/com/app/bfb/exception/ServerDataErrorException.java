package com.app.bfb.exception;

/** Reported (not thrown) when data from the server or a web page cannot be used. */
public class ServerDataErrorException extends RuntimeException {

    public ServerDataErrorException(String message) {
        super(message);
    }

    public ServerDataErrorException(Throwable cause) {
        super(cause);
    }
}
