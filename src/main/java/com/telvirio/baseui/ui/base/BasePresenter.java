/*
 * Holds its view through a WeakReference, so the presenter does not keep the screen reachable.
 * mView is null before attachView and after detachView, and subclasses must check for that. Both
 * methods are synchronized on the presenter.
 */
package com.telvirio.baseui.ui.base;

import java.lang.ref.WeakReference;

/**
 * BasePresenter
 */
public class BasePresenter<T> {
    protected WeakReference<T> mView;

    public synchronized final void attachView(T view) {
        mView = new WeakReference<>(view);
    }

    public synchronized final void detachView() {
        if (null != mView) {
            mView.clear();
            mView = null;
        }
    }

}
