/*
 * Drives a two-step email binding flow. getCode asks the server to send a code to the address,
 * then bindEmail submits the address, code and password. Both post through HttpManager using the
 * activity held by TelviRio, and send the reply to the BindEamilView. A server code of 200 counts
 * as success and any other code as failure.
 */
package com.telvirio.ui.mvp.presenter;

import com.telvirio.TelviRio;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.baseui.ui.base.BasePresenter;
import com.telvirio.manager.HttpManager;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.CodeBean;
import com.telvirio.protocol.param.BindEmailParams;
import com.telvirio.protocol.param.CodeParams;
import com.telvirio.ui.mvp.view.BindEamilView;

public class BindEmailPresenter extends BasePresenter<BindEamilView> {

    /**
     * Requests a code with the value "2". RegisterPresenter sends "1" and ResetPresenter sends "3"
     * to the same SDK_GET_CODE endpoint.
     */
    public void getCode(String email) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_GET_CODE, TelviRio.getInstance().getActivity(), new CodeParams(email, "2"), new OKHttpCallback<BaseBean<CodeBean>>() {

            @Override
            public void onResponse(BaseBean<CodeBean> bean, String json) {
                if (bean.getCode() == 200) {
                    mView.get().onCodeSuccess(bean.getData(),bean.getMsg());
                } else {
                    mView.get().onCodeFailed(bean.getCode(),bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A transport failure has no server code, so it is reported with -10 and the
                // exception message. The view then handles it through the same failure callback as
                // a server rejection.
                mView.get().onCodeFailed(-10,e.getMessage());
            }
        });
    }


    public void bindEmail(String email, String code,String password) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_BIND_EMAIL, TelviRio.getInstance().getActivity(), new BindEmailParams(email, code,password), new OKHttpCallback<BaseBean<Object>>() {

            @Override
            public void onResponse(BaseBean<Object> bean, String json) {
                if (bean.getCode() == 200) {
                    // The data of a bind reply has no fixed type, so it reaches the view as a
                    // plain Object together with the server message.
                    mView.get().onBindSuccess(bean.getData(),bean.getMsg());
                } else {
                    mView.get().onBindFailed(bean.getCode(),bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mView.get().onBindFailed(-10,e.getMessage());
            }
        });
    }

}
