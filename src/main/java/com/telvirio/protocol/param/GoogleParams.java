package com.telvirio.protocol.param;

import com.google.firebase.auth.GetTokenResult;

/**
 * Sent Base64-encoded as thirddata; the server knows the Google user by token.
 */
public class GoogleParams {
    private String token = "";

    public GoogleParams(GetTokenResult result) {
        this.token = result.getToken();
    }
}
