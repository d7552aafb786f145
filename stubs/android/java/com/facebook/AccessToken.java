// Stand-in for Facebook's AccessToken: a login's token and user id (plus the e-mail the login screen
// reported, which the Graph "me" stand-in answers with).
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;
    final transient String email;

    public AccessToken(String token, String userId, String email) {
        this.token = token;
        this.userId = userId;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
