/*
 * Main TelviRio implementation, which TelviRio.getInstance creates when SDKImplFactory names it.
 * Public calls are gated by bits in the shared SDKManager.mFlag: checkFlag requires a state bit to
 * be set already, and addFlag sets a one-shot guard bit that refuses repeats. Calls that pass are
 * handed on to SDKManager, GooglePayManager, ShareManager or AdManager. Calls have to follow the
 * order initInterface, then login, then payment, upRoleData or logout, because each later step
 * checks a state bit that an earlier step leads to.
 */
package com.telvirio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.telvirio.assistlib.log.LogUtils;
import com.telvirio.assistlib.utils.PropertyUtil;
import com.telvirio.data.LPDetailsInfo;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.UserListener;
import com.telvirio.manager.AdManager;
import com.telvirio.manager.GooglePayManager;
import com.telvirio.manager.SDKManager;
import com.telvirio.manager.ShareManager;
import com.telvirio.manager.tool.MSG;
import com.telvirio.manager.tool.SDKFlag;
import com.telvirio.share.ShareType;
import com.telvirio.utils.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 对应海外
 */
public class OverSeaSDKImpl extends TelviRio {
    private static final String TAG = "OverSeaSDKImpl";
    /**
     * Holds the activity from initInterface, replaced by each later onCreate; getActivity returns
     * it, and it is null before either call.
     */
    private Activity mActivity = null;

    @Override
    synchronized public void initInterface(Activity activity, BKListener listener) {
        // FLAG_INIT is set before any work starts. A second call is refused even if the first one
        // failed, and nothing in this class clears the bit.
        if (!addFlag(SDKFlag.FLAG_INIT, MSG.MSG_INIT_REPEAT)) {
            return;
        }
        DebugUtil.getInstance().checkSDKMethod("initInterface", PropertyUtil.getBkAppid(), PropertyUtil.getBkAppkey(),
                activity, listener);
        mActivity = activity;
        SDKManager.getInstance().sdkInit(activity, listener);
        // Pre-registration runs for one fixed product id; its result is only logged and never
        // reported to the caller's listener.
        List<String> skuList = new ArrayList<>();
        skuList.add("telvirio3");
        GooglePayManager.getInstance().preRegister(activity, skuList, new BKListener() {
            @Override
            public void onSuccess(String data) {
                Log.e("preRegister", "onSuccess-----msg=" + data);
            }

            @Override
            public void onFail(String data) {
                Log.e("preRegister", "onFail----msg=" + data);
            }
        });

    }


    @Override
    synchronized public void login(Activity activity, BKInf<LoginInfo> customBKListener) {
        // The prerequisite is checked before the guard bit is added, so a call made too early does
        // not use up the one-shot guard. SDKManager sets FLAG_STATE_INIT when init succeeds.
        if (!checkFlag(SDKFlag.FLAG_STATE_INIT, MSG.MSG_NOT_INIT)) {
            return;
        }
        if (!addFlag(SDKFlag.FLAG_LOGIN, MSG.MSG_LOGIN_REPEAT)) {
            return;
        }
        DebugUtil.getInstance().checkSDKMethod("login", activity, customBKListener);
        SDKManager.getInstance().sdkLogin(activity, customBKListener);
    }


    @Override
    synchronized public void payment(Activity activity, PayInfo info, BKListener bkListener) {
        // SDKManager sets FLAG_STATE_LOGIN when login succeeds.
        if (!checkFlag(SDKFlag.FLAG_STATE_LOGIN, MSG.MSG_NOT_LOGIN)) {
            return;
        }
        // FLAG_PAY refuses further payments until it is cleared outside this class.
        if (!addFlag(SDKFlag.FLAG_PAY, MSG.MSG_PAY_REPEAT)) {
            return;
        }
        DebugUtil.getInstance().checkSDKMethod("payment", activity, info, bkListener);
        SDKManager.getInstance().sdkPay(activity, info, bkListener);
    }

    @Override
    synchronized public void exit(Activity activity, BKListener bkListener) {
        // No state check, so exit can run before init; FLAG_EXIT then lets it run only once, and
        // nothing in this class clears that bit.
        if (!addFlag(SDKFlag.FLAG_EXIT, MSG.MSG_EXIT_REPEAT)) {
            return;
        }
        DebugUtil.getInstance().checkSDKMethod("exit", activity, bkListener);
        SDKManager.getInstance().sdkExit(activity, bkListener);

    }

    @Override
    synchronized public void logout() {
        // Needs the logged-in state; FLAG_LOGOUT then blocks any further logout while the bit
        // stays set.
        if (!checkFlag(SDKFlag.FLAG_STATE_LOGIN, MSG.MSG_NOT_LOGIN)) {
            return;
        }
        if (!addFlag(SDKFlag.FLAG_LOGOUT, MSG.MSG_LOGOUT_REPEAT)) {
            return;
        }
        DebugUtil.getInstance().checkSDKMethod("logout");
        SDKManager.getInstance().sdkLogout();
    }

    @Override
    public void setUserListener(UserListener listener) {
        // Not gated and not synchronized, so the listener can be set before init.
        DebugUtil.getInstance().checkSDKMethod("setUserListener");
        SDKManager.getInstance().sdkSetUserListener(listener);

    }

    @Override
    public void upRoleData(Activity activity, RoleInfo info) {
        // Only the login state is checked and no guard bit is added, so role data can be sent any
        // number of times.
        if (!checkFlag(SDKFlag.FLAG_STATE_LOGIN, MSG.MSG_NOT_LOGIN)) {
            return;
        }
        DebugUtil.getInstance().checkSDKMethod("upRoleData", activity, info);
        SDKManager.getInstance().sdkUpRoleData(activity, info);

    }

    @Override
    public void openLog(boolean debug) {
        DebugUtil.openDebug(debug);
    }

    @Override
    public String getAgent(Context context) {
        return PropertyUtil.getBkAgent();
    }

    @Override
    public void logCustomEvent(Context context, String event, Bundle params) {
        AdManager.getInstance().logCustomEvent(context, event, params);

    }

    @Override
    synchronized public void share(Activity activity, ShareType type, Uri uri, BKListener listener) {
        // No flag checks, so sharing works in any state; ShareManager also receives
        // onActivityResult below.
        ShareManager.getInstance().share(activity, type, uri, listener);
    }

    @Override
    public void queryLocalGoods(Activity activity, List<String> extraProducts, BKInf<List<LPDetailsInfo>> listener) {
        // Not gated either, so goods can be queried before init or login.
        GooglePayManager.getInstance().queryLocalGoods(activity, extraProducts, listener);
    }

    @Override
    public void onCreate(Activity activity) {
        // Keeps getActivity pointing at the most recently created activity.
        this.mActivity = activity;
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
        SDKManager.getInstance().onDestroy(activity);

    }

    @Override
    public void onNewIntent(Intent intent) {
        DebugUtil.getInstance().checkSDKMethod("onNewIntent");

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DebugUtil.getInstance().checkSDKMethod("onActivityResult");
        // Activity results reach ShareManager through this call, so the host activity has to pass
        // its onActivityResult through here.
        ShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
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

    /**
     * Returns false and logs msg if the bit is already set; otherwise it sets the bit and returns
     * true. For example, with mFlag holding only FLAG_STATE_INIT, a first login passes and sets
     * FLAG_LOGIN, and a second login finds that bit and is refused. Every caller is synchronized
     * on this instance, so two such calls cannot both pass the same guard.
     */
    private boolean addFlag(int flag, String msg) {
        if ((SDKManager.mFlag & flag) != 0) {
            LogUtils.getInstance().superLogE(6, msg);
            return false;
        }
        SDKManager.addFlag(flag);
        return true;
    }

    /**
     * Unlike addFlag, this only reads mFlag: the bit must already be set, or msg is logged and the
     * call is refused.
     */
    private boolean checkFlag(int flag, String msg) {
        if ((flag & SDKManager.mFlag) == 0) {
            LogUtils.getInstance().superLogE(6, msg);
            return false;
        }

        return true;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }


}
