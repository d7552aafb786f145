package com.telvirio.manager;

import android.app.Activity;

import com.telvirio.baselib.network.NetManager;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.manager.tool.SDKType;

/**
 * Singleton that maps each SDKType to a server path and posts the request through NetManager.
 */
public class HttpManager {

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * makes that creation thread-safe.
     */
    private static class HttpManagerBuilder {
        public static final HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance() {
        return HttpManagerBuilder.INSTANCE;
    }

    /**
     * Every type is sent through postReqest, not postReqestByRsa. The callback gets whatever
     * NetManager delivers for that path.
     */
    public <T> void postByRsa(SDKType sdkTypeName, Activity activity, Object param, OKHttpCallback<T> callBack) {
        String httpRest = "";
        // A type with no case here leaves httpRest empty, and the post is still made with that
        // empty path.
        switch (sdkTypeName) {
            case SDK_CONFIG:
                httpRest = "/api/Common/sdkConfig";
                break;
            case SDK_INIT:
                httpRest = "/api/Common/SdkInit";
                break;
            case SDK_UPDATE:
                httpRest = "/api/Common/SdkUpdate";
                break;
            case SDK_LOGIN:
                httpRest = "/api/Accounts/Login";
                break;
            case SDK_REGISTER:
                httpRest = "/api/Accounts/Register";
                break;
            case SDK_PAY_TYPE:
                httpRest = "/api/order/GetPay";
                break;
            case SDK_PAY_GET:
                httpRest = "/api/order/CenterToPay";
                break;
            case SDK_PAY_BACK:
                httpRest = "/api/order/orderInform";
                break;
            case SDK_GET_CODE:
                httpRest = "/api/common/requestCode";
                break;
            case SDK_RESET_PWD:
                httpRest = "/api/common/ResetPwd";
                break;
            case SDK_UP_ROLE:
                httpRest = "/api/Rolemember/Roleinfo";
                break;
            case SDK_LOGOUT:
                httpRest = "/Api/Common/loginOut";
                break;
            case SDK_EXIT:
                httpRest = "/api/Common/dropOut";
                break;
            case SDK_BIND_EMAIL:
                httpRest = "/api/common/bindingEmail";
                break;
            case SDK_QUERY_ORDER:
                httpRest = "/api/member/demandorder";
                break;
            case SDK_BIND_ACCOUNT:
                httpRest = "/api/Member/bindingUserStatus";
                break;
        }
        postReqest(activity, httpRest, param, callBack);
    }

    private <T> void postReqest(Activity activity, String requestUrl, Object params, OKHttpCallback<T> callBack) {
        NetManager.getInstance().sendPostWithBaseParmas(activity, requestUrl, params, callBack);
    }

    private <T> void postReqestByRsa(Activity activity, String requestUrl, Object params, OKHttpCallback<T> callBack) {
        NetManager.getInstance().sendPostByRsa(activity, requestUrl, params, callBack);
    }
}
