/*
 * Base for dialogs that inflate a layout by name, size their root view relative to the screen from
 * options held in a Builder, and then call subclass hooks. The constructor reads the Builder's
 * theme, and setDialogParams and onContentChanged read its size options. In onCreate the title bar
 * is removed, beforeContentView runs, the content view is set and sized, and then initView and
 * initData run. A subclass may assign mView in beforeContentView to supply its own view instead of
 * the inflated layout.
 */
package com.telvirio.baseui.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.telvirio.baseui.utils.AppUtil;
import com.telvirio.baseui.utils.ResUtil;

/**
 * BaseDialog
 */
@SuppressWarnings("NullableProblems")
public abstract class BaseDialog extends Dialog {

    private BaseDialog.Builder mBuilder;
    protected View mView;


    public BaseDialog(Context context, Builder builder) {
        // A themeResId of -1 means none was set, and the style named BK_CommonDialog is looked up
        // instead.
        super(context, builder.themeResId != -1 ? builder.themeResId : ResUtil.getStyleId(context, "BK_CommonDialog"));
        this.mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        beforeContentView();
        // When beforeContentView has already set mView, inflation is skipped.
        if (mView == null) {
            mView = LayoutInflater.from(getContext()).inflate(getResId(layoutName(), "layout"), null);
        }
        setContentView(mView);
        setDialogParams();
        initView();
        initData();
    }


    private void setDialogParams() {
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        int w = AppUtil.getScreenWidth(getContext());
        int h = AppUtil.getScreenHeight(getContext());
        // alpha defaults to 1 in the Builder, so it is applied unless it was explicitly set to -1.
        if (mBuilder.alpha != -1)
            mView.setAlpha(mBuilder.alpha);
        // In auto mode, auto takes precedence over any scales that were set. For example, a
        // 1080x1920 portrait screen gives 864 wide by 960 high, and a 1920x1080 landscape screen
        // gives 960 by 864.
        if (mBuilder.auto) {
            float xScale = AppUtil.isPortrait(getContext()) ? 0.8f : 0.5f;
            float yScale = AppUtil.isPortrait(getContext()) ? 0.5f : 0.8f;
            layoutParams.width = (int) (w * xScale);
            layoutParams.height = (int) (h * yScale);

        } else {
            // Without auto, each axis changes only if its scale was set: an xScale of 0.9 on a
            // screen 1080 wide gives 972, while -1 keeps the layout's own size.
            if (mBuilder.xScale != -1) {
                layoutParams.width = (int) (w * mBuilder.xScale);
            }
            if (mBuilder.yScale != -1) {
                layoutParams.height = (int) (h * mBuilder.yScale);
            }
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Log.e("ddgegegd", "=========");
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        int w = AppUtil.getScreenWidth(getContext());
        int h = AppUtil.getScreenHeight(getContext());

        if (mBuilder.auto) {
            float xScale = AppUtil.isPortrait(getContext()) ? 0.8f : 0.5f;
            float yScale = AppUtil.isPortrait(getContext()) ? 0.5f : 0.8f;
            layoutParams.width = (int) (w * xScale);
            layoutParams.height = (int) (h * yScale);
        } else {
            if (mBuilder.xScale != -1) {
                layoutParams.width = (int) (w * mBuilder.xScale);
            }
            if (mBuilder.yScale != -1) {
                layoutParams.height = (int) (h * mBuilder.yScale);
            }
        }

    }

    protected abstract void beforeContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract String layoutName();


    protected <T extends View> T findViewById(String name) {
        return mView.findViewById(getId(name));
    }

    public int getId(String name) {
        return getResId(name, "id");
    }

    public void showToastMsg(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToastMsg(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();

    }

    public int getResId(String name, String ext) {
        return getContext().getResources().getIdentifier(name, ext, getContext().getPackageName());
    }

    /**
     * Holds the dialog options, with -1 meaning "unset" for the scales and the theme. Each setter
     * returns the builder so calls can be chained.
     */
    public static class Builder {

        private float xScale = -1;

        private float yScale = -1;

        private boolean auto = false;

        private float alpha = 1;

        private int themeResId = -1;

        public Builder() {

        }

        public BaseDialog.Builder setXScale(float xScale) {
            this.xScale = xScale;
            return this;
        }

        public BaseDialog.Builder setYScale(float yScale) {
            this.yScale = yScale;
            return this;
        }

        public BaseDialog.Builder setAuto(boolean auto) {
            this.auto = auto;
            return this;
        }

        public BaseDialog.Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public BaseDialog.Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

    }
}
