package com.telvirio.listener;

/**
 * Told when the user leaves the account, e.g. by logging out.
 */
public interface UserListener {

    void onLogout(String msg);
}
