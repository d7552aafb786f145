/*
 * Applies the result of a login or registration. It stores the user's fields in AppConstants
 * static fields, records a login history entry when the name, uid and token are all present,
 * notifies SDKManager, and then logs the matching analytics event through AdManager. Failures skip
 * storage and notify SDKManager with a null bean and false.
 */
package com.telvirio.manager;

import android.text.TextUtils;

import com.telvirio.TelviRio;
import com.telvirio.constants.AppConstants;
import com.telvirio.manager.tool.LoginType;
import com.telvirio.protocol.bean.LoginBean;
import com.telvirio.protocol.bean.LoginHistoryBean;

public class AccountManager {

    public static AccountManager getInstance() {
        return AccountBuilder.INSTANCE;
    }

    public void onFailed(String msg) {
        SDKManager.getInstance().callForLogin(null,msg,false);
    }

    public void loginSuccess(LoginBean bean, String msg, LoginType type) {
        // Must come before the AdManager call, because AdManager reads AppConstants.uid and uname,
        // which setData fills.
        handlerLoginData(bean, msg,type.getType());

        AdManager.getInstance().login(TelviRio.getInstance().getActivity(),type);
    }

    public void registerSuccess(LoginBean bean, String msg, LoginType type) {
        handlerLoginData(bean, msg,type.getType());
        AdManager.getInstance().register(TelviRio.getInstance().getActivity(),type);
    }

    /**
     * 处理登录或注册返回的用户数据
     * @param bean 用户数据
     */
    private void handlerLoginData(LoginBean bean, String msg, String type) {

        setData(bean);

        // An entry is written only if all three fields are non-empty; pwd is not checked. The
        // timestamp records when this login happened.
        if (!TextUtils.isEmpty(bean.getUname())
                && !TextUtils.isEmpty(bean.getUid())
                && !TextUtils.isEmpty(bean.getValidJwtString())) {
            //更新登录记录
            LoginHistoryBean historyBean = new LoginHistoryBean(
                    bean.getUname(),
                    bean.getPwd(),
                    System.currentTimeMillis(),
                    type,
                    bean.getUid(),
                    bean.getValidJwtString()
            );
            HistoryManager.getInstance().update(historyBean);
        }
        // Runs even when no history entry was written.
        SDKManager.getInstance().callForLogin(bean, msg,true);
    }

    private void setData(LoginBean data) {
        AppConstants.uid = data.getUid();
        AppConstants.uname = data.getUname();
        AppConstants.float_url = data.getFloat_url();
        AppConstants.float_img = data.getFloat_img();
    }

    private static class AccountBuilder {
        public static final AccountManager INSTANCE = new AccountManager();
    }

}
