/*
 * Screen callbacks for a reset request and a code request, each reporting success data or a
 * failure code and message.
 */
package com.telvirio.ui.mvp.view;

import com.telvirio.baseui.ui.base.BaseView;

public interface ResetPwdView extends BaseView {
    <T> void onResetSuccess(T data);

    void onResetFailed(int code, String msg);

    <T> void onCodeSuccess(T data);

    void onCodeFailed(int code, String msg);

    void showMsg(String msg);
}
