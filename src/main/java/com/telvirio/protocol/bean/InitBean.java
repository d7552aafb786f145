/*
 * Carries initialization results: a token, image addresses, customer-service and login settings, a
 * list of third-party login names, an email-verification switch, a custom-service switch and
 * agreement texts. Every field is a read-only string or string list; switches such as
 * staff_service stay as "1" or "0" strings and are never converted to boolean here.
 */
package com.telvirio.protocol.bean;

import java.util.List;

public class InitBean {
    private String token;    //游戏token,用于游戏服勾兑
    private String bannlogging;
    private String logo_img; //登录背景图片
    private String float_img; //计入图标
    private String customer_service; //在线客服
    private String login_config;// 登录配置
    /**
     * Has no initializer, so it stays null unless filled; check before iterating.
     */
    private List<String> third_party; //第三方登录列表
    private String is_email_verify; //是否开启邮箱验证
    private String staff_service;//是否开启自定义客服 1 开启 0 不开启

    private String useragree; //用协
    private String agree; //协议

    public String getUseragree() {
        return useragree;
    }

    public String getAgree() {
        return agree;
    }

    public String getToken() {
        return token;
    }

    public String getBannlogging() {
        return bannlogging;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public String getFloat_img() {
        return float_img;
    }

    public String getCustomer_service() {
        return customer_service;
    }

    public String getLogin_config() {
        return login_config;
    }

    public List<String> getThird_party() {
        return third_party;
    }

    public String getIs_email_verify() {
        return is_email_verify;
    }

    public String getStaff_service() {
        return staff_service;
    }
}
