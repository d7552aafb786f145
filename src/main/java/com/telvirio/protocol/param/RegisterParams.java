/*
 * Builds registration request fields; each constructor picks the visitor and reg_type values, and
 * the chainable setters can override any of them later.
 */
package com.telvirio.protocol.param;

public class RegisterParams {
    private String password = "";
    private String uname = "";
    private String visitor ;
    private String reg_type;
    private String verifycode;

    /**
     * Visitor registration: visitor "1", reg_type "0", user name and password left "" and
     * verifycode null.
     */
    public RegisterParams() {
        this.visitor = "1";

        this.reg_type = "0";
    }
    /**
     * Account registration with a name and password: visitor "0", reg_type "1", and verifycode
     * left null.
     */
    public RegisterParams(String uname, String password) {
        this.password = password;
        this.uname = uname;
        this.visitor = "0";
        this.reg_type="1";
    }

    /**
     * Like the two-argument form but also takes a verify code and sets reg_type to "2".
     */
    public RegisterParams(String uname, String password,String verifycode){
        this.password = password;
        this.uname = uname;
        this.verifycode = verifycode;
        this.visitor = "0";
        this.reg_type="2";
    }

    public RegisterParams setPassword(String password){
        this.password = password;
        return this;
    }
    public RegisterParams setUname(String uname){
        this.uname = uname;
        return this;
    }
    public RegisterParams setVisitor(String visitor){
        this.visitor = visitor;
        return this;
    }

    public RegisterParams setReg_type(String reg_type) {
        this.reg_type = reg_type;
        return this;
    }

    public RegisterParams setVerifycode(String verifycode){
        this.verifycode = verifycode;
        return this;
    }



}
