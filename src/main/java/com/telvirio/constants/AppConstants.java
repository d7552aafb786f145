/*
 * Process-wide mutable state shared across the SDK: user name and id, app id, a cached visitor
 * login, a cached payment request, platform and floating-icon URLs, and the third-party login
 * tags. Values are plain statics and last until overwritten.
 */
package com.telvirio.constants;

import com.telvirio.data.PayInfo;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.LoginBean;

public class AppConstants {
    /**
     * 默认的回调code
     */
    public static final int DEFAULT_CALL_CODE = 1000 *10;

    public static String uname = "";
    public static String uid = "";
    public static String appId = "";

    public final static String TAG_VISITOR = "visitor";
    public static BaseBean<LoginBean> visitorLoginBean;
    /**
     * The Google and Facebook tags are sent as the thirdparty field when PlatformJsInterface binds
     * an account.
     */
    public static final String TAG_GOOGLE = "google";
    public static final String TAG_FACEBOOK = "facebook";

    public static String platformUrl = "";

    public static PayInfo cachePayInfo ;

    public static String float_img = "" ;
    public static String float_url = "" ;

}
