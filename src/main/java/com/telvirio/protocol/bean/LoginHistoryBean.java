/*
 * Records one past login: user name, password, login time as a long, login type, user ID and
 * validation string, all set once by the constructor. Only the password can change afterward,
 * through setPwd, which returns nothing, unlike LoginBean.setPwd.
 */
package com.telvirio.protocol.bean;

public class LoginHistoryBean {
    private String userName;
    private String pwd;
    private long loginTime;
    private String loginType;
    private String uid;
    private String validJwtString;

    /**
     * Parameter login_time becomes loginTime; no argument is checked for null.
     */
    public LoginHistoryBean(String userName, String pwd, long login_time, String loginType, String uid, String validjwtstring) {
        this.userName = userName;
        this.pwd = pwd;
        this.loginTime = login_time;
        this.loginType = loginType;
        this.uid = uid;
        this.validJwtString=validjwtstring;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getUid() {
        return uid;
    }

    public String getValidJwtString() {
        return validJwtString;
    }

    public void setPwd(String password) {
        pwd = password;
    }
}
