/*
 * Handles password reset for a ResetPwdView in two steps. getCode requests a code for the account,
 * then resetPwd sends the account, code and new password. On success each step shows the server
 * message. When the request itself fails, each step uses -10 and the exception message.
 */
package com.telvirio.ui.mvp.presenter;

import android.app.Activity;

import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.baseui.ui.base.BasePresenter;
import com.telvirio.manager.HttpManager;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.CodeBean;
import com.telvirio.protocol.param.CodeParams;
import com.telvirio.ui.mvp.view.ResetPwdView;

public class ResetPresenter extends BasePresenter<ResetPwdView> {

    public void getCode(Activity activity, String account) {

        // Uses the value "3" for SDK_GET_CODE, the same value resetPwd passes later.
        HttpManager.getInstance().postByRsa(SDKType.SDK_GET_CODE, activity, new CodeParams(account, "3"), new OKHttpCallback<BaseBean<CodeBean>>() {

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


    public void resetPwd(Activity activity, String account, String code, String pwd) {

        // The reset call reuses CodeParams with four arguments, repeats the "3" from getCode, and
        // posts to SDK_RESET_PWD. The reply data has no fixed type and reaches the view as an
        // Object.
        HttpManager.getInstance().postByRsa(SDKType.SDK_RESET_PWD, activity, new CodeParams(account, code, pwd, "3"), new OKHttpCallback<BaseBean<Object>>() {

            @Override
            public void onResponse(BaseBean<Object> bean, String json) {
                if (bean.getCode() == 200) {
                    mView.get().onResetSuccess(bean.getData());
                    mView.get().showMsg(bean.getMsg());
                } else {
                    mView.get().onResetFailed(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mView.get().onResetFailed(-10, e.getMessage());

            }
        });

    }

}
