/*
 * An Application subclass that keeps DoKiApplication's startup and then turns on the SDK's
 * logging.
 */
package com.telvirio.sdkdemo;

import com.telvirio.DoKiApplication;
import com.telvirio.TelviRio;

public class MyApp extends DoKiApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        TelviRio.getInstance().openLog(true);
    }

}
