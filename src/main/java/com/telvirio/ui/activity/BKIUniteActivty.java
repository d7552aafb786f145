/*
 * Holds a BKUniteActivity reference set from outside and returns it typed as Activity.
 */
package com.telvirio.ui.activity;

import android.app.Activity;

public class BKIUniteActivty {

    private BKUniteActivity mUniteActivity;

    public void setActivity(BKUniteActivity activity) {
        mUniteActivity = activity;
    }

    public Activity getActivity() {
        return mUniteActivity;
    }

}
