/*
 * Application base class that runs MainUtils.initConfig once in onCreate, passing either the
 * Application given to the constructor or itself.
 */
package com.telvirio;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Description : need to be used please inherit this Application
 */
public class DoKiApplication extends Application {

    private Application mApplication;

    public DoKiApplication() {
    }

    public DoKiApplication(Application application) {
        this.mApplication = application;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With the no-arg constructor, which the system uses when it creates the app, mApplication
        // is still null here, so the SDK is set up with this instance.
        if (mApplication == null) {
            mApplication = this;
        }
        MainUtils.getInstance().initConfig(mApplication);

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }
}
