/*
 * Screen callbacks for the get-pay and go-pay requests, each reporting success data or a failure
 * code, plus messages.
 */
package com.telvirio.ui.mvp.view;

import com.telvirio.baseui.ui.base.BaseView;

public interface PayView extends BaseView {

    <T> void onGetPaySuccess(T data);

    void onGetPayFailed(int code, String msg);

    <T> void onGoPaySuccess(T data);

    void onGoPayFailed(int code, String msg);

    void showMsg(String msg);
}
