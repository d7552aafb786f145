/*
 * Mutable login result: server message, game token, time, user id, session id and mobile number,
 * all kept as strings. Setters return this for chaining; the accessors for gameToken and sessId
 * are spelled Gametoken and Sessid, so callers must use those names.
 */
package com.telvirio.data;

public class LoginInfo {
    private String msg;
    private String gameToken;
    /**
     * Time is stored as given; no format is checked.
     */
    private String time;
    private String uid;
    private String sessId;
    private String mobile;

    public LoginInfo setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public LoginInfo setGametoken(String gametoken) {
        this.gameToken = gametoken;
        return this;
    }

    public LoginInfo setTime(String time) {
        this.time = time;
        return this;
    }

    public LoginInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public LoginInfo setSessid(String sessid) {
        this.sessId = sessid;
        return this;
    }

    public LoginInfo setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public String getGametoken() {
        return gameToken;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getSessid() {
        return sessId;
    }

    public String getMobile() {
        return mobile;
    }


}
