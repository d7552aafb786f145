package com.telvirio.baselib.network;

/**
 * The server answered, but not usably: a non-2xx status or a body that could not be parsed.
 * InitLogic does not retry this failure.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
