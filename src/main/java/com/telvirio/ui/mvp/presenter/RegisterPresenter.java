/*
 * Creates accounts and fetches registration codes for a RegisterView. Two accountRegister
 * overloads (with or without a code) and visitorRegister build RegisterParams differently but
 * share register, which posts to SDK_REGISTER. On server code 200, register passes the whole reply
 * to the view, shows its message and stores the returned token and uid in the shared BaseParams. A
 * failure goes to both the view and AccountManager.
 */
package com.telvirio.ui.mvp.presenter;

import android.app.Activity;

import com.telvirio.baselib.network.NetManager;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.baseui.ui.base.BasePresenter;
import com.telvirio.manager.AccountManager;
import com.telvirio.manager.HttpManager;
import com.telvirio.manager.tool.LoginType;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.CodeBean;
import com.telvirio.protocol.bean.LoginBean;
import com.telvirio.protocol.param.BaseParams;
import com.telvirio.protocol.param.CodeParams;
import com.telvirio.protocol.param.RegisterParams;
import com.telvirio.ui.mvp.view.RegisterView;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    public void accountRegister(Activity activity, String account, String pwd, String code) {
        RegisterParams params = new RegisterParams(account, pwd, code);
        register(activity, params, LoginType.REGISTER);
    }

    /**
     * Same as the overload above but without a code, using the two-argument RegisterParams
     * constructor.
     */
    public void accountRegister(Activity activity, String account, String pwd) {
        RegisterParams params = new RegisterParams(account, pwd);
        register(activity, params, LoginType.REGISTER);
    }

    /**
     * Visitor registration sends an empty RegisterParams. On success it still sets the token and
     * uid, but it skips AccountManager.registerSuccess.
     */
    public void visitorRegister(Activity activity) {
        RegisterParams params = new RegisterParams();
        register(activity, params, LoginType.VISITOR);
    }

    public void register(Activity activity, RegisterParams params, LoginType type) {

        HttpManager.getInstance().postByRsa(SDKType.SDK_REGISTER, activity, params, new OKHttpCallback<BaseBean<LoginBean>>() {

            @Override
            public void onResponse(BaseBean<LoginBean> bean, String json) {
                if (bean.getCode() == 200) {
                    // Unlike LoginPresenter, this view gets the full BaseBean, so it can read the
                    // code and message as well as the data.
                    mView.get().onSuccess(bean);
                    mView.get().showMsg(bean.getMsg());
                    NetManager.getInstance().getBaseParam(BaseParams.class).setToken(bean.getData().getToken()).setUid(bean.getData().getUid());
                    // Only VISITOR is excluded here. Any other type is reported to AccountManager
                    // as LoginType.REGISTER, whatever type was passed in.
                    if (type != LoginType.VISITOR) {
                        AccountManager.getInstance().registerSuccess(bean.getData(), bean.getMsg(), LoginType.REGISTER);
                    }
                } else {
                    mView.get().onFaild(bean.getCode(), bean.getMsg());
                    AccountManager.getInstance().onFailed(bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mView.get().onFaild(-10, e.getMessage());
                AccountManager.getInstance().onFailed(e.getMessage());
            }

        });
    }

    /**
     * Requests a code with the value "1". The CodeBean and message go to the view. A failure goes
     * only to the view, not to AccountManager.
     */
    public void getCode(Activity activity, String account) {

        HttpManager.getInstance().postByRsa(SDKType.SDK_GET_CODE, activity, new CodeParams(account, "1"), new OKHttpCallback<BaseBean<CodeBean>>() {

            @Override
            public void onResponse(BaseBean<CodeBean> bean, String json) {
                if (bean.getCode() == 200) {
                    mView.get().onCodeSuccess(bean.getData());
                    mView.get().showMsg(bean.getMsg());
                } else {
                    mView.get().onCodeFailed(bean.getCode(), bean.getMsg());

                }
            }

            @Override
            public void onFailure(Throwable e) {
                mView.get().onCodeFailed(-10, e.getMessage());

            }
        });
    }

}
