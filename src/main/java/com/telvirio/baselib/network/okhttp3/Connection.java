package com.telvirio.baselib.network.okhttp3;

import java.net.Socket;

import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Route;

import javax.annotation.Nullable;

/**
 * A connection to a remote web server.
 */
public interface Connection {
    /**
     * Returns the route used by this connection.
     */
    Route route();

    /**
     * Returns the socket that this connection uses.
     */
    Socket socket();

    /**
     * Returns the TLS handshake used to establish this connection, or null if there is none.
     */
    @Nullable
    Handshake handshake();

    /**
     * Returns the protocol used by this connection.
     */
    Protocol protocol();
}
