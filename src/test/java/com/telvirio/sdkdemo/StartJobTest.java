/*
 * Checks the demo's start: initialisation against the server yields a token and then a config, a
 * second init press is refused while one runs, and a server that is down gets three timed retries
 * before a final failure.
 */
package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.dokistudio.sdk.R;
import com.telvirio.manager.SDKManager;

import org.junit.Test;

public class StartJobTest extends AccountTestBase {

    @Test
    public void demoStartsAndSdkInitialisesAgainstServer() {
        MainActivity activity = launchDemo();
        assertTrue(demoLog(activity).contains("appid: 1001"));
        assertFalse(TextUtils.isEmpty(SDKManager.getInstance().getInitBean().getToken()));
        waitUntil(() -> SDKManager.getInstance().getConfigBean() != null);
        // Exactly one preRegister line means the pre-registration step ran once per start.
        assertEquals(1, logged("preRegister="));
    }

    @Test
    public void secondInitIsRefusedWhileTheFirstRuns() {
        serverDown();
        MainActivity demo = startDemo();
        press(demo, R.id.initbt);
        assertEquals(1, logged("Do not call initialization repeatedly"));

        serverUpForRetry(demo);
        // Equal first and last positions mean the init result appears at most once in the log, so
        // the refused press added no line of its own.
        assertEquals(demoLog(demo).indexOf("初始化"), demoLog(demo).lastIndexOf("初始化"));
        assertNotNull(SDKManager.getInstance().getInitBean());
    }

    @Test
    public void initRetriesThreeTimesWhenTheServerIsDownThenFails() {
        serverDown();
        MainActivity demo = startDemo();
        // Each failure is followed by a retry 1 s later. Round i waits for i failures, checks that
        // no failure has been reported yet, and advances 1000 ms to see initCount=i.
        for (int i = 1; i <= 3; i++) {
            int failures = i;
            waitUntil(() -> logged("==onFailure") == failures);
            assertFalse(demoLog(demo).contains("初始化失败"));
            advance(1000);
            assertEquals(1, logged("initCount=" + i));
        }
        waitUntil(() -> demoLog(demo).contains("初始化失败!"));
        // After the fourth failure ends it, 3 s more bring no fifth attempt.
        advance(3000);
        assertEquals(4, logged("==onFailure"));

        serverUp();
        // After a final failure, init can be pressed again by hand and succeeds once the server is
        // back.
        press(demo, R.id.initbt);
        waitUntil(() -> demoLog(demo).contains("初始化成功!"));
    }
}
