/*
 * Fields for binding an e-mail with its code and password. NetManager posts them under these field
 * names.
 */
package com.telvirio.protocol.param;

public class BindEmailParams {
    private String email = "";
    private String code = "";
    private String password = "";

    public BindEmailParams(String email, String code, String password) {
        this.email = email;
        this.code = code;
        this.password = password;
    }
}
