/*
 * Screen callbacks for a code request and a bind request, each reporting success data or a failure
 * code, plus messages.
 */
package com.telvirio.ui.mvp.view;

import com.telvirio.baseui.ui.base.BaseView;

public interface BindEamilView extends BaseView {
    <T> void onCodeSuccess(T data, String msg);

    void onCodeFailed(int code, String msg);

    <T> void onBindSuccess(T data, String msg);

    void onBindFailed(int code, String msg);

    void showMsg(String msg);
}
