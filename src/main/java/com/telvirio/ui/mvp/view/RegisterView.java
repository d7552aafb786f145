/*
 * Screen callbacks for a main request and a code request, each reporting success data or a failure
 * code.
 */
package com.telvirio.ui.mvp.view;

import com.telvirio.baseui.ui.base.BaseView;

public interface RegisterView extends BaseView {
    <T> void onSuccess(T data);

    void onFaild(int code, String msg);

    <T> void onCodeSuccess(T data);

    void onCodeFailed(int code, String msg);

    void showMsg(String msg);
}
