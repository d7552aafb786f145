/*
 * Builds login request fields: password, user name, login type, third-party platform name,
 * third-party data and validation string, each set by a setter that returns this for chaining.
 * Password and user name default to "", and the other four stay null until set.
 */
package com.telvirio.protocol.param;

public class LoginParams {
    private String password = "";//密码
    private String uname = "";//用户名
    private String logintype; //登录类型
    private String thirdparty; //第三方登录平台名称
    private String thirddata;   //第三方平台返回的params
    private String validjwtstring;

    public LoginParams setPassword(String password){
        this.password = password;
        return this;
    }
    public LoginParams setUname(String uname){
        this.uname = uname;
        return this;
    }
    public LoginParams setLogintype(String type){
        this.logintype = type;
        return this;
    }
    public LoginParams setThirdparty(String thirdparty){
        this.thirdparty = thirdparty;
        return this;
    }
    public LoginParams setThirddata(String thirddata){
        this.thirddata = thirddata;
        return this;
    }

    public LoginParams setValidJwtString(String validjwtstring) {
        this.validjwtstring = validjwtstring;
        return this;
    }
}
