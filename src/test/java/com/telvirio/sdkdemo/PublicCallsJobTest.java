/*
 * Checks the SDK's public calls other than login and payment: the orientation buttons, forwarding
 * of every Activity lifecycle and result callback into the SDK's debug log, the refusals for calls
 * made before init or off the main thread, BKUniteActivity handing its activity to a given class,
 * and PermissionUtil's ask-and-report cycle. Most results are read from ShadowLog through
 * sdkLogged or from Robolectric shadows, not from return values. Tests that want no demo setup use
 * a plain Activity as host.
 */
package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.dokistudio.sdk.R;
import com.telvirio.TelviRio;
import com.telvirio.assistlib.utils.PermissionUtil;
import com.telvirio.data.LoginInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.UserListener;
import com.telvirio.ui.activity.BKIUniteActivty;
import com.telvirio.ui.activity.BKUniteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class PublicCallsJobTest extends DemoTestBase {

    /** True when the SDK's debug log has a line ending in that text. */
    private static boolean sdkLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("telvirio_debug_log")) {
            // endsWith is used because the SDK puts a prefix before each message; callers pass the
            // tail, including its leading "] " or ", ".
            if (item.msg.endsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void orientationButtonsRequestOrientation() {
        MainActivity activity = launchDemo();
        click(activity, R.id.lands);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        click(activity, R.id.portr);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void lifecycleAndResultCallsAreForwardedToSdk() {
        // A controller is used instead of launchDemo so the test can drive each lifecycle step
        // itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Waiting for the demo's init line makes sure every later call reaches an initialised SDK.
        waitUntil(() -> demoLog(activity).contains("初始化成功"));
        // Going through restart produces onRestart as well as a second onStart and onResume.
        controller.pause().stop().restart().start().resume();
        controller.newIntent(new Intent("again"));
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The request codes and arguments are arbitrary; the test only checks that each call
        // reaches the SDK.
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        for (String call : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onConfigurationChanged", "onKeyDown", "onRequestPermissionsResult", "onActivityResult", "onDestory"}) {
            // Each name must appear after "] " at the end of some debug line, and the names are
            // checked as written in this array.
            assertTrue(call, sdkLogged("] " + call));
        }
    }

    @Test
    public void debugChecksReportOffMainThreadCallAndLoginBeforeInit() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        // On a plain Activity without the demo's init, login is refused with only a debug line: no
        // screen starts and neither callback runs.
        TelviRio.getInstance().login(host, new BKInf<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info, String msg) {
                results.add("ok");
            }

            @Override
            public void onFail(String msg) {
                results.add("fail");
            }
        });
        // Running the main looper lets any work posted by login happen before the assertions.
        idle();
        assertTrue(sdkLogged(", Please call initialization first"));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(results.isEmpty());

        Throwable[] thrown = new Throwable[1];
        // The SDK's main-thread check throws on this worker thread; the throwable is kept in the
        // array so the test thread can inspect it.
        Thread worker = new Thread(() -> {
            try {
                TelviRio.getInstance().setUserListener(new UserListener() {
                    @Override
                    public void onLogout(String msg) {
                    }
                });
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        worker.start();
        // join waits for the worker and makes its write to thrown visible to the test thread.
        worker.join();
        assertTrue(thrown[0] instanceof IllegalArgumentException);
        // The message names the calling class, which here is this test.
        assertTrue(thrown[0].getMessage(), thrown[0].getMessage().startsWith("SDK方法请在UI主线程运行， 方法调用信息：[PublicCallsJobTest."));

        assertEquals("1", TelviRio.getInstance().getAgent(host));
    }

    /** Made by BKUniteActivity.startUniteActivity through its no-argument constructor. */
    public static class Unite extends BKIUniteActivty {
        /**
         * Static, so the test can reach the instance the SDK creates itself; each construction
         * overwrites it.
         */
        static Unite made;

        public Unite() {
            made = this;
        }
    }

    @Test
    public void uniteActivityHandsStartedActivityToInstanceOfGivenClass() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric only records the start, so the next lines build BKUniteActivity from the
        // recorded intent, and its setup creates the Unite instance.
        BKUniteActivity.startUniteActivity(host, Unite.class);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BKUniteActivity.class.getName(), started.getComponent().getClassName());
        BKUniteActivity unite = Robolectric.buildActivity(BKUniteActivity.class, started).setup().get();
        // An identity check: Unite holds the very BKUniteActivity that was built, not a copy or
        // another activity.
        assertTrue(Unite.made.getActivity() == unite);
    }

    @Test
    public void permissionUtilAsksForMissingPermissionsAndReportsGrantedAndRefused() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only CAMERA is held beforehand, so two of the three permissions added below are missing.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> results = new ArrayList<>();
        PermissionUtil.PerListener listener = new PermissionUtil.PerListener() {
            @Override
            public void onSuccess() {
                results.add("granted");
            }

            @Override
            public void onFail(List<String> noPer) {
                results.add("refused " + noPer);
            }
        };
        PermissionUtil util = new PermissionUtil.PerBuilder().setActivity(host).setRequestCode(42).setListener(listener)
                .addPermission(Manifest.permission.CAMERA).addPermission(Manifest.permission.RECORD_AUDIO)
                .addPermission(Manifest.permission.READ_CONTACTS).build();
        util.requestPermissions();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(42, asked.requestCode);
        // Only the missing permissions are requested, in the order they were added, under code 42.
        assertEquals("[android.permission.RECORD_AUDIO, android.permission.READ_CONTACTS]", java.util.Arrays.toString(asked.requestedPermissions));

        // A result for another request code is ignored, and no callback runs.
        util.onRequestPermissionsResult(41, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(results.isEmpty());
        // A partial grant reports only the refused name; the full grant that follows reports
        // success, so results holds each answer in order.
        util.onRequestPermissionsResult(42, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        util.onRequestPermissionsResult(42, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("[refused [android.permission.READ_CONTACTS], granted]", results.toString());

        // with everything held, success comes at once and nothing is asked
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        util.requestPermissions();
        assertEquals("granted", results.get(2));
        // Seeing the same request object shows no new permission request was made.
        assertTrue(shadowOf(host).getLastRequestedPermission() == asked);
    }
}
