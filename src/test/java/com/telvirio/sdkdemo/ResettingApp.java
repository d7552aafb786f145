package com.telvirio.sdkdemo;

/**
 * The demo's own Application for tests. Robolectric builds a fresh Application for every test but keeps the app's
 * and libraries' statics in the same JVM, so they are reset before MyApp.onCreate runs the SDK's initConfig again.
 */
public class ResettingApp extends MyApp {

    @Override
    public void onCreate() {
        DemoTestBase.resetStatics();
        super.onCreate();
    }
}
