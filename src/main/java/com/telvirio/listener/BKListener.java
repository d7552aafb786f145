package com.telvirio.listener;

/**
 * Result of an SDK call that reports text only.
 */
public interface BKListener {

    void onSuccess(String data);

    void onFail(String msg);
}
