/*
 * Holds the server base address and the relative request paths the SDK calls for init, account
 * register, login and logout, verification codes, password reset, binding, role reports, payment,
 * update and config, with mixed casing kept as written.
 */
package com.telvirio.constants;

public class ApiConstants {

    /**
     * Host only, with no trailing slash; every path below starts with a slash, so plain
     * concatenation gives a single separator.
     */
    public static final String BASEURL = "https://api.gamesdk.example";

    /**
     * sdk初始化
     */
    public static final String BK_INIT = "/api/Common/SdkInit";
    /**
     * 注册
     */
    public static final String BK_REGISTER = "/api/Accounts/Register";
    /**
     * 登陆
     */
    public static final String BK_LOGIN = "/api/Accounts/Login";
    /**
     * 获取验证码
     */
    public static final String BK_GET_CODE = "/api/common/requestCode";
    /**
     * 重置密码
     */
    public static final String BK_RESET_PWD = "/api/common/ResetPwd";
    /**
     * 绑定账号
     */
    public static final String BK_BIND_EMAIL = "/api/common/bindingEmail";
    /**
     * 验证是否绑定账号
     */
    public static final String ACTION_BIND_ACCOUNT = "/api/Member/bindingUserStatus";

    /**
     * 注销
     */
    public static final String BK_LOGOUT = "/Api/Common/loginOut";
    /**
     * 关闭游戏
     */
    public static final String BK_EXIT = "/api/Common/dropOut";
    /**
     * 上报角色信息
     */
    public static final String BK_UP_ROLE = "/api/Rolemember/Roleinfo";
    /**
     * 获取支付方式
     */
    public static final String BK_PAY_TYPE = "/api/order/GetPay";
    /**
     * 请求订单
     */
    public static final String BK_PAY_GET = "/api/order/CenterToPay";

    /**
     * Third path in the order group, after the pay-type and order-request paths; its last segment
     * names an order notice.
     */
    public static final String BK_PAY_BACK = "/api/order/orderInform";
    /**
     * 更新
     */
    public static final String BK_UPDATE = "/api/Common/SdkUpdate";
    /**
     * 获取sdk配置信息
     */
    public static final String BK_SDK_CONFIG = "/api/Common/sdkConfig";

    /*
     * 游戏查询是否付费
     */
    public static final String ACTION_QUERY_PAY="/api/member/demandorder";

}
