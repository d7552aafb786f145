/*
 * Base for activities that find their layout, views and strings by resource name at runtime
 * instead of by generated ids, and that show at most one loading dialog at a time. onCreate calls
 * the subclass hooks in a fixed order: beforeContentView, then the layout named by layoutName is
 * set, then initView and initData, so views already exist when initView runs.
 */
package com.telvirio.baseui.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.telvirio.baseui.ui.dialog.BKLoadingDialog;

/**
 * BaseActivity
 *
 */
public abstract class BaseActivity extends Activity {
    protected Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeContentView();
        // getIdentifier returns 0 when the app package has no layout of that name.
        setContentView(getResId(layoutName(), "layout"));
        initView();
        initData();
    }

    protected abstract void beforeContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract String layoutName();

    protected void showLoadingDialog(String msg) {
        // A dialog that is already showing is kept, so a second call neither stacks another dialog
        // nor changes its message.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new BKLoadingDialog(this, msg);
        loadingDialog.show();
    }

    protected void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public <T extends View> T findViewById(String name) {
        return findViewById(getResId(name, "id"));
    }

    public int getId(String name) {
        return getResId(name, "id");
    }

    public String getString(String str) {
        return getResources().getString(getResId(str, "string"));
    }

    public void showToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public int getResId(String name, String ext) {
        return getResources().getIdentifier(name, ext, getPackageName());
    }

}
