package com.telvirio.protocol.param;

/**
 * type: "1" register, "2" bind e-mail, "3" reset password. code and password stay null (and are
 * not sent) when only a code is requested.
 */
public class CodeParams {
    private String account = "";
    private String code;
    private String password;
    private String type = "";

    public CodeParams(String account, String type) {
        this.account = account;
        this.type = type;
    }

    public CodeParams(String account, String code, String password, String type) {
        this.account = account;
        this.code = code;
        this.password = password;
        this.type = type;
    }
}
