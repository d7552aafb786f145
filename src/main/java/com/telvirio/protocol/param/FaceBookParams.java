package com.telvirio.protocol.param;

import com.facebook.AccessToken;

/**
 * Sent Base64-encoded as thirddata; the server knows the Facebook user by userid.
 */
public class FaceBookParams {
    private String token = "";
    private String userid = "";
    private String email = "";

    public FaceBookParams(AccessToken accessToken, String email) {
        this.token = accessToken.getToken();
        this.userid = accessToken.getUserId();
        this.email = email;
    }
}
