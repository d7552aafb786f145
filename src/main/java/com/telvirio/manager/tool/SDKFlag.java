/*
 * Action flags are distinct powers of two and the state flags use higher bits, so no two flags
 * overlap in one bitmask.
 */
package com.telvirio.manager.tool;

public class SDKFlag {
    public static final int FLAG_INIT = 2;
    public static final int FLAG_LOGIN = 4;
    public static final int FLAG_PAY = 8;
    public static final int FLAG_EXIT = 16;
    public static final int FLAG_LOGOUT = 32;
    public static final int FLAG_STATE_INIT = 0x00010000; // Sdk置为初始化状态
    public static final int FLAG_STATE_LOGIN = 0x00020000; // Sdk置为登录状态
}
