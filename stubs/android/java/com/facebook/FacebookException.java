// Stand-in for Facebook's FacebookException: a failed login, share or request.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
