/*
 * Base for fragments that inflate a layout found by name and run their subclass setup only once
 * per fragment instance. onViewCreated uses mIsInit to call onViewInit the first time. When the
 * view is created again, for example on return from the back stack, it only requests a new layout
 * pass. Helpers resolve ids by name through the host activity and show one loading dialog at a
 * time.
 */
package com.telvirio.baseui.ui.base;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telvirio.baseui.ui.dialog.BKLoadingDialog;

/**
 * BaseFragment
 */
public abstract class BaseFragment extends Fragment {
    protected View mView;
    protected boolean mIsInit = false;
    protected Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Because the inflate call has a null parent, layout attributes on the root element of the
        // XML are not applied against the container.
        mView = inflater.inflate(getResId(layoutName(), "layout"), null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mIsInit is never reset, so onViewInit runs at most once for each instance.
        if (!mIsInit) {
            mIsInit = true;
            onViewInit(savedInstanceState, view);
        } else {
            if (view != null) {
                view.requestLayout();
            }
        }

    }

    protected <T extends View> T findViewById(String name) {
        // mView is assigned in onCreateView, so this works only after the view has been created.
        return mView.findViewById(getId(name));
    }

    protected abstract String layoutName();


    protected abstract void onViewInit(Bundle savedInstanceState,
                                       View view);


    protected void showLoadingDialog(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog =  new BKLoadingDialog(getActivity(), msg);
        loadingDialog.show();
    }

    protected void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public int getId(String name) {
        return getResId(name, "id");
    }

    public void showToastMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToastMsg(String msg) {
        // Posting the toast to the UI thread lets this method be called from background threads.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    public int getResId(String name, String ext) {
        // This needs the fragment to be attached, because getActivity supplies the resources and
        // the package name.
        return getActivity().getResources().getIdentifier(name, ext,
                getActivity().getPackageName());
    }

}
