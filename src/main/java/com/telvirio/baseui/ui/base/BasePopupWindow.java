/*
 * Base for popup windows whose content is inflated from a layout found by name. The popup is
 * focusable and touchable, and touches outside it are enabled. Each constructor sets the size
 * first and then calls init, which sets the content, applies the size and calls initView and
 * initData. Because these hooks run inside the constructor, they run before any subclass field
 * initializers.
 */
package com.telvirio.baseui.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telvirio.baseui.utils.ResUtil;

/**
 * BasePopupWindow
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Context mContext;
    /**
     * A size of 0 passed to the constructor also becomes wrap content.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BasePopupWindow(Context context) {
        super(context);
        init(context);
    }


    public BasePopupWindow(Context context, int width, int height) {
        super(context);
        // Only 0 is mapped to wrap content. Other values, such as MATCH_PARENT (-1) or a size in
        // pixels, are passed through unchanged.
        this.width = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
        this.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        init(context);
    }

    public void setContentView(Context context) {
        super.setContentView(LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, layoutName()), null));
    }

    private void init(Context context) {
        mContext = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        setTouchable(true);
        // The content is set before initView so that findViewById has a view to search.
        setContentView(context);
        setWidth(width);
        setHeight(height);
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract String layoutName();

    protected <T extends View> T findViewById(String name) {
        // The id is resolved by name through the content view's own context.
        return getContentView().findViewById(ResUtil.getId(getContentView().getContext(), name));
    }


}
