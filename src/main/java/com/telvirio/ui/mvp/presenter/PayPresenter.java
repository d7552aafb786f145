/*
 * Runs the two payment requests in order. getPay asks SDK_PAY_TYPE which payment options fit a
 * product and amount, and centerToPay places the order with one option taken from that reply.
 * Results go to the PayView through separate get-pay and go-pay callbacks. Only a successful order
 * is reported to AdManager.
 */
package com.telvirio.ui.mvp.presenter;

import android.app.Activity;

import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.baseui.ui.base.BasePresenter;
import com.telvirio.data.PayInfo;
import com.telvirio.manager.AdManager;
import com.telvirio.manager.HttpManager;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.CenterToPayBean;
import com.telvirio.protocol.bean.GetPayBean;
import com.telvirio.protocol.param.CenterToPayParams;
import com.telvirio.protocol.param.GetPayParams;
import com.telvirio.ui.mvp.view.PayView;

public class PayPresenter extends BasePresenter<PayView> {

    /**
     * productID and money are passed as strings unchanged. On success the GetPayBean supplies the
     * PayList entries that centerToPay expects.
     */
    public void getPay(Activity activity,String productID,String money) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_TYPE, activity, new GetPayParams(productID,money), new OKHttpCallback<BaseBean<GetPayBean>>() {

            @Override
            public void onResponse(BaseBean<GetPayBean> bean, String json) {
                if (bean.getCode() == 200) {
                    mView.get().onGetPaySuccess(bean.getData());
                } else {
                    mView.get().onGetPayFailed(bean.getCode(),bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mView.get().onGetPayFailed(-10,e.getMessage());
            }
        });
    }

    /**
     * Merges the order (PayInfo) with the chosen PayList entry. Paytype, money and the actual
     * currency come from the option. Amount, bill number, product, role, server and subject come
     * from PayInfo. The bill number is also sent again as extraInfo.
     */
    public void centerToPay(Activity activity, PayInfo payInfo,GetPayBean.PayList payBean) {
        CenterToPayParams params = new CenterToPayParams().setAmount(payInfo.getAmount()).setPayChar(payBean.getPaytype())
                .setActualAmount(payBean.getMoney()).setBillno(payInfo.getBillno()).setCommodityId(payInfo.getProducatId())
                .setExtraInfo(payInfo.getBillno()).setCurrency(payInfo.getCurrency()).setRoleId(payInfo.getRoleId())
                .setRoleLevel(payInfo.getRoleLevel()).setRoleName(payInfo.getRoleName()).setServerId(payInfo.getServerId())
                .setActual_currency(payBean.getCurrency())
                .setSubject(payInfo.getSubject());

        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_GET, activity, params, new OKHttpCallback<BaseBean<CenterToPayBean>>() {

            @Override
            public void onResponse(BaseBean<CenterToPayBean> bean, String json) {
                if (bean.getCode() == 200) {
                    // The checkout report pairs the order amount from PayInfo with the currency of
                    // the chosen option, not PayInfo's own currency. It runs only after the view
                    // has been told of success.
                    mView.get().onGoPaySuccess(bean.getData());
                    //上报支付
                    AdManager.getInstance().checkout(payInfo.getAmount(),payInfo.getProducatId(),payBean.getCurrency(),payInfo.getBillno(), payInfo.getDescription(),payInfo.getServerId());
                } else {
                    mView.get().onGoPayFailed(bean.getCode(),bean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A transport failure uses -10 and the exception message and is not reported to
                // AdManager.
                mView.get().onGoPayFailed(-10,e.getMessage());
            }
        });
    }

}
