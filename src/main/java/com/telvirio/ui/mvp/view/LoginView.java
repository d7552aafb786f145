/*
 * Screen callbacks that show and hide loading, report a request's success data or failure code,
 * and show messages.
 */
package com.telvirio.ui.mvp.view;

import com.telvirio.baseui.ui.base.BaseView;

public interface LoginView extends BaseView {
    void showLoading();

    void hideLoading();

    void onFaild(int code, String msg);

    <T> void onSuccess(T data);

    void showMsg(String msg);
}
