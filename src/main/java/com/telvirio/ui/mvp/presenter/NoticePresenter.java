/*
 * Fetches exit information for the activity held by TelviRio and hands it to a CommonView. On
 * server code 200 the view gets the ExitBean, otherwise the code and message. If the request
 * itself fails, the view gets -10 and the exception message.
 */
package com.telvirio.ui.mvp.presenter;

import com.telvirio.TelviRio;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.baseui.ui.base.BasePresenter;
import com.telvirio.manager.HttpManager;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.ExitBean;
import com.telvirio.ui.mvp.view.CommonView;

public class NoticePresenter extends BasePresenter<CommonView> {

    public void getExitInfo() {
        // The SDK_EXIT request posts no parameters, passing null as its params object.
        HttpManager.getInstance().postByRsa(SDKType.SDK_EXIT, TelviRio.getInstance().getActivity(), null, new OKHttpCallback<BaseBean<ExitBean>>() {

            @Override
            public void onResponse(BaseBean<ExitBean> bean, String json) {
                if (bean.getCode() == 200) {
                    mView.get().onSuccess(bean.getData());
                } else {
                    mView.get().onFaild(bean.getCode(),bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mView.get().onFaild(-10,e.getMessage());
            }
        });
    }
}
