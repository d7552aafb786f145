/*
 * Maps each SDK request type to an API path constant and posts the caller's parameter object there
 * through the shared NetManager. The outcome comes back through the caller's OKHttpCallback. One
 * lazily created instance serves every caller. postByRsa chooses the path and hands off to
 * postRequest, which only delegates to NetManager's base-params post.
 */
package com.telvirio.manager;

import android.app.Activity;

import com.telvirio.baselib.network.NetManager;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.constants.ApiConstants;
import com.telvirio.manager.tool.SDKType;

public class HttpManager {

    /**
     * Holder class: the JVM initialises it, and so creates INSTANCE, only on the first getInstance
     * call, and class loading makes that creation happen once even across threads.
     */
    private static class HttpManagerBuilder {
        public static final HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance() {
        return HttpManagerBuilder.INSTANCE;
    }

    /**
     * Every type is sent through postRequest, not postRequestByRsa. The callback gets whatever
     * NetManager delivers for that path.
     */
    public <T> void postByRsa(SDKType sdkTypeName, Activity activity, Object param, OKHttpCallback<T> callBack) {
        // Starts empty, so a type with no case below still reaches postRequest, with an empty
        // path.
        String httpRest = "";
        // A null sdkTypeName makes this enum switch throw NullPointerException before any request
        // is sent.
        switch (sdkTypeName) {
            case SDK_CONFIG:
                httpRest = ApiConstants.BK_SDK_CONFIG;
                break;
            case SDK_INIT:
                httpRest = ApiConstants.BK_INIT;
                break;
            case SDK_UPDATE:
                httpRest = ApiConstants.BK_UPDATE;
                break;
            case SDK_LOGIN:
                httpRest = ApiConstants.BK_LOGIN;
                break;
            case SDK_REGISTER:
                httpRest = ApiConstants.BK_REGISTER;
                break;
            case SDK_PAY_TYPE:
                httpRest = ApiConstants.BK_PAY_TYPE;
                break;
            case SDK_PAY_GET:
                httpRest = ApiConstants.BK_PAY_GET;
                break;
            case SDK_PAY_BACK:
                httpRest = ApiConstants.BK_PAY_BACK;
                break;
            case SDK_GET_CODE:
                httpRest = ApiConstants.BK_GET_CODE;
                break;
            case SDK_RESET_PWD:
                httpRest = ApiConstants.BK_RESET_PWD;
                break;
            case SDK_UP_ROLE:
                httpRest = ApiConstants.BK_UP_ROLE;
                break;
            case SDK_LOGOUT:
                httpRest = ApiConstants.BK_LOGOUT;
                break;
            case SDK_EXIT:
                httpRest = ApiConstants.BK_EXIT;
                break;
            case SDK_BIND_EMAIL:
                httpRest = ApiConstants.BK_BIND_EMAIL;
                break;
            // These last two types use ACTION_ constants rather than BK_ ones; PayManager's order
            // status query arrives through SDK_QUERY_ORDER.
            case SDK_QUERY_ORDER:
                httpRest = ApiConstants.ACTION_QUERY_PAY;
                break;
            case SDK_BIND_ACCOUNT:
                httpRest = ApiConstants.ACTION_BIND_ACCOUNT;
                break;
        }
        postRequest(activity, httpRest, param, callBack);
    }

    /**
     * Which base parameters are added to params is decided inside NetManager's
     * sendPostWithBaseParams, not here.
     */
    private <T> void postRequest(Activity activity, String requestUrl, Object params, OKHttpCallback<T> callBack) {
        NetManager.getInstance().sendPostWithBaseParams(activity, requestUrl, params, callBack);
    }

    private <T> void postRequestByRsa(Activity activity, String requestUrl, Object params, OKHttpCallback<T> callBack) {
        NetManager.getInstance().sendPostByRsa(activity, requestUrl, params, callBack);
    }
}
