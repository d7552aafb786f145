/*
 * Activity base that creates its presenter by reflection and binds the activity to it as the view.
 * The presenter is attached before super.onCreate, so it is ready when initView and initData run,
 * and it is detached in onDestroy.
 */
package com.telvirio.baseui.ui.base;

import android.os.Bundle;

import java.lang.reflect.ParameterizedType;

/**
 * BaseMvpActivity
 */
public abstract class BaseMvpActivity<V extends BaseView, T extends BasePresenter<V>>
        extends BaseActivity implements BaseView {

    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }

    }

    /**
     * The presenter is created from the second type argument of the direct generic superclass
     * using its no-argument constructor. A subclass must therefore extend this class directly with
     * concrete type arguments. The method returns null if access or instantiation fails.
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
