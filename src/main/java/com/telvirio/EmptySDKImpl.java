/*
 * Fallback TelviRio that TelviRio.getInstance builds when the configured implementation cannot be
 * created. Most calls are only reported through DebugUtil.checkSDKMethod, and share,
 * queryLocalGoods, getAgent and logCustomEvent do not even do that. No login, payment or share
 * work happens, and no method here calls a listener directly. The only state is the activity that
 * initInterface saves and getActivity returns.
 */
package com.telvirio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telvirio.data.LPDetailsInfo;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.UserListener;
import com.telvirio.share.ShareType;
import com.telvirio.utils.DebugUtil;

import java.util.List;

public class EmptySDKImpl extends TelviRio {
    private static final String TAG = "EmptySDKImpl";
    /**
     * Set only by initInterface; lifecycle calls such as onCreate leave it alone, so it stays null
     * until initInterface runs.
     */
    private Activity mActivity = null;

    @Override
    public void initInterface(Activity activity, BKListener listener) {
        DebugUtil.getInstance().checkSDKMethod("initInterface", activity, listener);
        mActivity = activity;
    }

    @Override
    public void login(Activity activity, BKInf<LoginInfo> inf) {
        // Nothing follows the check, so the BKInf never receives a LoginInfo from this class.
        DebugUtil.getInstance().checkSDKMethod("login", activity, inf);
    }

    @Override
    public void payment(Activity activity, PayInfo info, BKListener listener) {
        // No purchase is started, and the listener gets neither success nor failure from this
        // class.
        DebugUtil.getInstance().checkSDKMethod("payment", activity, info, listener);
    }

    @Override
    public void exit(Activity activity, BKListener listener) {
        DebugUtil.getInstance().checkSDKMethod("exit", activity, listener);
    }

    @Override
    public void logout() {
        DebugUtil.getInstance().checkSDKMethod("logout");
    }

    @Override
    public void setUserListener(UserListener listener) {
        DebugUtil.getInstance().checkSDKMethod("setUserListener");
    }

    @Override
    public void upRoleData(Activity activity, RoleInfo info) {
        DebugUtil.getInstance().checkSDKMethod("upRoleData", activity, info);
    }

    /**
     * Does nothing and reports nothing; the listener is not called, so a caller waiting on it gets
     * no result.
     */
    @Override
    public void share(Activity activity, ShareType type, Uri uri, BKListener listener) {

    }

    /**
     * As with share, the listener gets no goods list, not even an empty one.
     */
    @Override
    public void queryLocalGoods(Activity activity, List<String> extraProducts, BKInf<List<LPDetailsInfo>> listener) {

    }

    /**
     * Still switches DebugUtil debug output, so logging can be turned on even in this fallback.
     */
    @Override
    public void openLog(boolean debug) {
        DebugUtil.openDebug(debug);
    }

    @Override
    public String getAgent(Context context) {
        // An empty agent, where OverSeaSDKImpl reads the agent from PropertyUtil.
        return "";
    }

    /**
     * Custom events are dropped.
     */
    @Override
    public void logCustomEvent(Context context, String event, Bundle params) {

    }

    /**
     * Unlike OverSeaSDKImpl.onCreate, this does not save the activity.
     */
    @Override
    public void onCreate(Activity activity) {
        DebugUtil.getInstance().checkSDKMethod("onCreate");
    }

    @Override
    public void onResume(Activity activity) {
        DebugUtil.getInstance().checkSDKMethod("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        DebugUtil.getInstance().checkSDKMethod("onPause");
    }

    @Override
    public void onStart(Activity activity) {
        DebugUtil.getInstance().checkSDKMethod("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        DebugUtil.getInstance().checkSDKMethod("onRestart");
    }

    @Override
    public void onStop(Activity activity) {
        DebugUtil.getInstance().checkSDKMethod("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        DebugUtil.getInstance().checkSDKMethod("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        DebugUtil.getInstance().checkSDKMethod("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DebugUtil.getInstance().checkSDKMethod("onActivityResult");
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        DebugUtil.getInstance().checkSDKMethod("onKeyDown");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugUtil.getInstance().checkSDKMethod("onConfigurationChanged");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DebugUtil.getInstance().checkSDKMethod("onRequestPermissionsResult");
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }
}
