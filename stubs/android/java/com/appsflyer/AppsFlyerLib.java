// Stand-in for AppsFlyer's AppsFlyerLib: start succeeds when given a dev key and fails when not;
// each event is written to android.util.Log with its values.
package com.appsflyer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    /** The error code start reports when it has no dev key. */
    public static final int NO_DEV_KEY = 41;

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        Log.i(TAG, "init, dev key " + (TextUtils.isEmpty(devKey) ? "missing" : "given"));
        return this;
    }

    /** Answers at once on the calling thread. */
    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        if (TextUtils.isEmpty(devKey)) {
            listener.onError(NO_DEV_KEY, "No dev key");
        } else {
            listener.onSuccess();
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues);
    }
}
