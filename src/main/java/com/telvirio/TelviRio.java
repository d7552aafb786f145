/*
 * Public SDK interface and its process-wide instance. getInstance asks SDKImplBaseFactory for an
 * implementation class name, creates that class by reflection once and keeps it. Callers then use
 * login, payment and the other calls on that one object. The lifecycle methods mirror Activity
 * callbacks by name, so an implementation can react to the host activity's events.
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

import java.util.List;

/**
 * Description : sdk接口
 */
public abstract class TelviRio {
    /**
     * Volatile, so a thread that sees the field non-null outside the lock also sees a fully built
     * object; the double-checked locking in getInstance depends on this.
     */
    private static volatile TelviRio telviRio;

    public static TelviRio getInstance() {
        if (telviRio == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (TelviRio.class) {
                if (telviRio == null) {
                    try {
                        // Any failure falls back to EmptySDKImpl, so getInstance never returns
                        // null. This includes the factory's IllegalArgumentException, a missing
                        // class, a class that is not a TelviRio, or no public no-arg constructor.
                        telviRio = (TelviRio) Class.forName(SDKImplBaseFactory.getInstance().getImplClass()).newInstance();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        telviRio = new EmptySDKImpl();
                    }
                }
            }
        }
        return telviRio;
    }

    public abstract void initInterface(Activity activity, BKListener listener);

    public abstract void login(Activity activity, BKInf<LoginInfo> inf);

    public abstract void payment(Activity activity, PayInfo info, BKListener listener);

    public abstract void exit(Activity activity, BKListener listener);

    public abstract void logout();

    public abstract void setUserListener(UserListener listener);

    public abstract void upRoleData(Activity activity, RoleInfo info);

    /**
     * Default false; neither OverSeaSDKImpl nor EmptySDKImpl overrides it.
     */
    public boolean openProcotol() {
        return false;
    }

    public abstract void openLog(boolean debug);

    /**
     * In both implementations shown, this returns the activity saved earlier, or null if none has
     * been saved yet.
     */
    public abstract Activity getActivity();

    public abstract String getAgent(Context context);

    public abstract void logCustomEvent(Context context, String event, Bundle params);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onKeyDown(int keyCode, KeyEvent event);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void share(Activity activity, ShareType type, Uri uri, BKListener listener);

    public abstract void queryLocalGoods(final Activity activity, final List<String> extraProducts, final BKInf<List<LPDetailsInfo>> listener);

}
