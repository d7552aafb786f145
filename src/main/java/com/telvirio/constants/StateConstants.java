/*
 * Result codes (0 success, -1 failure), screen-state codes from 10000 up, and STATE as the key for
 * passing one.
 */
package com.telvirio.constants;

public class StateConstants {

	public static final int TYPE_SUCCESS = 0;
	public static final int TYPE_FAILED = -1;

	public static final int TYPE_REGISTER = 1000 * 10;/* 注册*/
	public static final int TYPE_FORGET_PWD = 1000 * 10 + 1;/* 修改密码 */
	public static final int TYPE_VISITOR = 1000 *10 + 2;


	public final static String STATE = "state";

}
