/*
 * Fragment base that creates its presenter by reflection, attaches the fragment to it as the view,
 * and then calls initView and initData. All of this runs inside onViewInit, so it happens on the
 * first view creation only. The presenter is detached in onDestroyView.
 */
package com.telvirio.baseui.ui.base;

import android.os.Bundle;
import android.view.View;

import java.lang.reflect.ParameterizedType;

/**
 * BaseMvpFragment
 */
public abstract class BaseMvpFragment<V extends BaseView, T extends BasePresenter<V>>
        extends BaseFragment implements BaseView {

    protected T mPresenter;


    @Override
    protected void onViewInit(Bundle savedInstanceState, View view) {
        // BaseFragment calls onViewInit only once, so the presenter is created once per fragment
        // instance.
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }


    /**
     * The presenter is created from the second type argument of the direct generic superclass
     * using its no-argument constructor. The method returns null if access or instantiation fails.
     */
    public T getPresenter() {
        T t = null;
        try {
            t = ((Class<T>) ((ParameterizedType) getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[1])
                    .newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            e.printStackTrace();
        }

        return t;
    }

    protected abstract void initView();

    protected abstract void initData();
}
