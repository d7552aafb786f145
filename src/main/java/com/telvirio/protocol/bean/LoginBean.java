/*
 * Holds a login reply: user name and ID, timestamp, visitor flag, nickname, user and game tokens,
 * account validation string, floating-window URL and icon, a password and a list of announcements.
 * Every field but the password is read-only; setPwd returns this, so a caller can attach the
 * password and keep chaining.
 */
package com.telvirio.protocol.bean;

import java.util.List;

public class LoginBean {
    private String uname;//用户名
    private String uid;//用户ID
    private String time;//时间戳
    /**
     * Kept as a string, not a boolean; its value is interpreted wherever it is read.
     */
    private String visitor;//是否为游客
    private String nickname;//昵称
    private String token;//用户Token
    private String validjwtstring;//账号验证信息
    private String gametoken;//游戏Token
    private String float_url;//悬浮窗地址
    private String float_img;//悬浮窗图标
    private String password;
    private List<NoticeInfo> announcement;//公告内容

    public String getUname() {
        return uname;
    }

    public String getUid() {
        return uid;
    }

    public String getTime() {
        return time;
    }

    public String getVisitor() {
        return visitor;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    /**
     * Getter name differs in case from the field validjwtstring, but returns it unchanged.
     */
    public String getValidJwtString() {
        return validjwtstring;
    }

    public String getGametoken() {
        return gametoken;
    }

    public String getFloat_url() {
        return float_url;
    }

    public String getPwd() {
        return password;
    }

    public LoginBean setPwd(String pwd) {
        this.password = pwd;
        return this;
    }

    public String getFloat_img() {
        return float_img;
    }

    public List<NoticeInfo> getAnnouncement() {
        return announcement;
    }

    /**
     * One announcement entry: title, link address and title image, all read-only strings.
     */
    public static class NoticeInfo {
        private String title;
        private String acurl;
        private String title_img;

        public String getTitle() {
            return title;
        }

        public String getAcurl() {
            return acurl;
        }

        public String getTitle_img() {
            return title_img;
        }
    }
}
