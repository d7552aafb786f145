/*
 * Holds fixed English message strings for call-order errors: calling initialization, login,
 * logout, payment, exit or share more than once, or calling something before initialization or
 * login.
 */
package com.telvirio.manager.tool;

/**
 * Has only static constants, so no instance is ever needed to read them.
 */
public class MSG {

    /**
     * 请勿重复调用初始化
     */
    public static final String MSG_INIT_REPEAT = "Do not call initialization repeatedly";

    /**
     * 请勿重复调用登录
     */
    public static final String MSG_LOGIN_REPEAT = "Do not call login repeatedly";

    /**
     * 请勿重复调用登出
     */
    public static final String MSG_LOGOUT_REPEAT = "Do not call logout repeatedly";

    /**
     * 请勿重复调用支付
     */
    public static final String MSG_PAY_REPEAT = "Do not call payment repeatedly";

    /**
     * 请勿重复调用退出
     */
    public static final String MSG_EXIT_REPEAT = "Do not call exit repeatedly";

    /**
     * 请勿重复调用Share
     */
    public static final String MSG_SHARE_REPEAT = "Do not call share repeatedly";

    /**
     * 请先调用初始化
     */
    public static final String MSG_NOT_INIT = "Please call initialization first";

    /**
     * 请先调用登录
     */
    public static final String MSG_NOT_LOGIN = "Please call login first";
}
