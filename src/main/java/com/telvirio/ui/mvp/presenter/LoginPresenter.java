/*
 * Turns each sign-in route (Google, Facebook, quick token, account and password) into a
 * LoginParams and sends all of them through one private login call to SDK_LOGIN. On a 200 reply it
 * updates the LoginView, stores the returned token and uid in the shared BaseParams, and tells
 * AccountManager which LoginType succeeded. A failure reaches both the view and AccountManager.
 */
package com.telvirio.ui.mvp.presenter;

import android.app.Activity;

import com.telvirio.assistlib.utils.Base64Util;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baselib.network.NetManager;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.baseui.ui.base.BasePresenter;
import com.telvirio.constants.AppConstants;
import com.telvirio.manager.AccountManager;
import com.telvirio.manager.HttpManager;
import com.telvirio.manager.tool.LoginType;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.LoginBean;
import com.telvirio.protocol.param.BaseParams;
import com.telvirio.protocol.param.FaceBookParams;
import com.telvirio.protocol.param.GoogleParams;
import com.telvirio.protocol.param.LoginParams;
import com.telvirio.ui.mvp.view.LoginView;

public class LoginPresenter extends BasePresenter<LoginView> {

    public void googleLogin(Activity activity, GoogleParams params) {

        // Third-party logins send logintype "3" with the provider tag. The provider params are
        // serialized to JSON, and those bytes are Base64-encoded into thirddata.
        LoginParams loginParams = new LoginParams().setLogintype("3").setThirdparty(AppConstants.TAG_GOOGLE).setThirddata(Base64Util.encode(GsonUtil.getInstance().toJson(params).getBytes()));

        login(activity, loginParams, LoginType.GOOGLE);
    }

    public void faceBookLogin(Activity activity, FaceBookParams params) {

        LoginParams loginParams = new LoginParams().setLogintype("3").setThirdparty(AppConstants.TAG_FACEBOOK).setThirddata(Base64Util.encode(GsonUtil.getInstance().toJson(params).getBytes()));

        login(activity, loginParams, LoginType.FACEBOOK);
    }


    /**
     * Quick login sends the given token as validJwtString with logintype "999", instead of a
     * password.
     */
    public void quickLogin(Activity activity, String token, String uname) {
        LoginParams loginParams = new LoginParams().setLogintype("999").setUname(uname).setValidJwtString(token);
        login(activity, loginParams, LoginType.QUICK);
    }

    public void accountLogin(Activity activity, String account, String pwd) {
        // Account login sends logintype "1" with the account as uname and the raw password.
        LoginParams loginParams = new LoginParams().setLogintype("1").setUname(account).setPassword(pwd);
        login(activity, loginParams, LoginType.ACCOUNT);
    }

    /**
     * Shows the loading indicator before posting. Both callbacks hide it first, so every reply or
     * failure clears it, whatever the outcome.
     */
    private void login(Activity activity, LoginParams loginParams, LoginType type) {
        mView.get().showLoading();
        HttpManager.getInstance().postByRsa(SDKType.SDK_LOGIN, activity, loginParams, new OKHttpCallback<BaseBean<LoginBean>>() {

            @Override
            public void onResponse(BaseBean<LoginBean> bean, String json) {
                mView.get().hideLoading();
                if (bean.getCode() == 200) {
                    mView.get().onSuccess(bean.getData());
                    //全局参数
                    NetManager.getInstance().getBaseParam(BaseParams.class).setToken(bean.getData().getToken()).setUid(bean.getData().getUid());

                    // AccountManager receives the login data, the server message and the LoginType
                    // chosen by the public entry point, for example GOOGLE for googleLogin.
                    AccountManager.getInstance().loginSuccess(bean.getData(), bean.getMsg(), type);
                } else {
                    mView.get().onFaild(bean.getCode(),bean.getMsg());
                    AccountManager.getInstance().onFailed(bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mView.get().hideLoading();
                // A transport failure is reported with -10 and the exception message. It is passed
                // to AccountManager as well, just like a server rejection.
                mView.get().onFaild(-10,e.getMessage());
                AccountManager.getInstance().onFailed(e.getMessage());
            }
        });
    }

}
