package com.telvirio.sdkdemo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartJobTest extends DemoTestBase {

    @Test
    public void demoStartsAndSdkInitialisesAgainstServer() {
        MainActivity activity = launchDemo();
        assertTrue(demoLog(activity).contains("appid: 1001"));
    }
}
