/*
 * Dialog base that creates its presenter by reflection and attaches the dialog to it as the view.
 * This happens in onCreate before BaseDialog's setup, so the presenter is ready when initView and
 * initData run. The class also keeps its own loading dialog, and only one can be showing at a
 * time.
 */
package com.telvirio.baseui.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telvirio.baseui.ui.dialog.BKLoadingDialog;

import java.lang.reflect.ParameterizedType;

/**
 * BaseMvpDialog
 */
public abstract class BaseMvpDialog<V extends BaseView, T extends BasePresenter<V>>
        extends BaseDialog implements BaseView {

    protected T mPresenter;

    protected Dialog loadingDialog;


    public BaseMvpDialog(Context context, Builder builder) {
        super(context, builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = getPresenter();
        if (mPresenter != null) {
            // This cast is unchecked, so the subclass must actually implement V.
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    protected void showLoadingDialog(String msg) {
        // A loading dialog that is already visible is left as it is, and the new message is
        // ignored.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new BKLoadingDialog(getContext(), msg);
        loadingDialog.show();
    }

    protected void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The presenter's class is read from the second type argument of the direct superclass and
     * needs a no-argument constructor. The method returns null if access or instantiation fails.
     */
    public T getPresenter() {
        T t = null;
        try {
            t = ((Class<T>) ((ParameterizedType) getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[1])
                    .newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }

        return t;
    }
}
