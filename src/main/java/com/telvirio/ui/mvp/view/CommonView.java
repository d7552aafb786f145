/*
 * Screen callbacks for one request's success data or failure code, plus messages.
 */
package com.telvirio.ui.mvp.view;

import com.telvirio.baseui.ui.base.BaseView;

public interface CommonView extends BaseView {
    <T> void onSuccess(T data);

    void onFaild(int code, String msg);

    void showMsg(String msg);
}
