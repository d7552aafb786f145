package com.telvirio.listener;

/**
 * Result with any number of values, e.g. (AccessToken, email) of a Facebook bind.
 */
public interface BKArgsListener {

    void onSuccess(Object... args);

    void onFail(Object... args);
}
