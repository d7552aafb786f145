/*
 * Login result callback: success gets a LoginInfo and message, failure an error text, both with
 * the LoginType used.
 */
package com.telvirio.listener;

import com.telvirio.data.LoginInfo;
import com.telvirio.manager.tool.LoginType;

public interface BKLoginInf {

    void onSuccess(LoginInfo loginInfo, String msg, LoginType loginType);

    void onFail(String err, LoginType loginType);
}
