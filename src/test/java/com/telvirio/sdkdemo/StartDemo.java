package com.telvirio.sdkdemo;

import org.junit.Test;

/**
 * The program's start under Robolectric, its host here: the API server stand-in runs, Android (Robolectric) creates
 * MyApp and launches MainActivity, the SDK initialises against the stand-in, and the demo's on-screen log is printed.
 * The test run leaves this class out; the README's start command runs it alone.
 */
public class StartDemo extends DemoTestBase {

    @Test
    public void start() {
        MainActivity activity = launchDemo();
        System.out.println("=== demo log (invoke_info) ===\n" + demoLog(activity));
    }
}
