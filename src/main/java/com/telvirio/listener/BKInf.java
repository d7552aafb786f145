package com.telvirio.listener;

/**
 * Result of an SDK call that delivers data of type T with a message.
 */
public interface BKInf<T> {

    void onSuccess(T data, String msg);

    void onFail(String msg);
}
