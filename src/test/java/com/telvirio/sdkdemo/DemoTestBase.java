package com.telvirio.sdkdemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dokistudio.sdk.R;
import com.telvirio.stubserver.StubApiServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared frame of the job tests: the API server stand-in on this machine, the demo launched as Android would, and a
 * bounded wait that runs the main looper while the network threads answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ResettingApp.class)
public abstract class DemoTestBase {

    protected static StubApiServer server;

    /** Singletons whose state would otherwise leak from one test into the next. */
    private static final String[] SINGLETONS = {
            "com.telvirio.MainUtils", "com.telvirio.manager.SDKManager",
            "com.telvirio.manager.GooglePayManager", "com.telvirio.manager.OtherLoginManager",
            "com.telvirio.manager.AdManager", "com.telvirio.manager.ShareManager", "com.telvirio.manager.HistoryManager",
            "com.telvirio.manager.AccountManager", "com.telvirio.baselib.network.download.DownloadManager",
            "com.telvirio.baselib.network.NetManager", "com.telvirio.assistlib.utils.DeviceUtil",
            "com.telvirio.assistlib.log.LogUtils", "com.telvirio.utils.DebugUtil"};

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            StubApiServer starting = new StubApiServer();
            // Another test run on this machine may hold the port for a while: wait for it. Only a started server is
            // kept, so later classes never talk to that other run's server (and its settings) instead.
            for (int tries = 0; ; tries++) {
                try {
                    starting.start();
                    server = starting;
                    return;
                } catch (IllegalStateException busy) {
                    if (tries == 300) {
                        throw busy;
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        throw busy;
                    }
                }
            }
        }
    }

    /** Runs before MyApp.onCreate of every test (see ResettingApp). */
    static void resetStatics() {
        try {
            setStatic("com.bumptech.glide.request.target.ViewTarget", "tagId", null);
            setStatic("com.bumptech.glide.request.target.ViewTarget", "isTagUsedAtLeastOnce", false);
            dropGlideJobs();
            setStatic("com.telvirio.manager.SDKManager", "mFlag", 0);
            setStatic("com.telvirio.TelviRio", "telviRio", null);
            setStatic("com.telvirio.ui.view.BKFloatView", "INSTANCE", null);
            setStatic("com.telvirio.manager.PayManager", "payManager", null);
            setStatic("com.telvirio.utils.DebugUtil", "mHandler", null);
            setStatic("com.telvirio.constants.AppConstants", "visitorLoginBean", null);
            setStatic("com.telvirio.constants.AppConstants", "cachePayInfo", null);
            // FileProvider caches each authority's roots, which lie in the previous test's folders
            setStatic("androidx.core.content.FileProvider", "sCache", new java.util.HashMap<>());
            for (String name : SINGLETONS) {
                renew(name);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Glide's engine lives for the whole JVM. A load whose result was still waiting in the main looper when
     * Robolectric cleared it at the end of a test stays listed as running forever, and a later test's load of the
     * same picture at the same size joins that job and never finishes. So the jobs left by earlier tests are dropped.
     */
    private static void dropGlideJobs() throws ReflectiveOperationException {
        Field instance = Class.forName("com.bumptech.glide.Glide").getDeclaredField("glide");
        instance.setAccessible(true);
        Object glide = instance.get(null);
        if (glide != null) {
            ((Map<?, ?>) read(read(glide, "engine"), "jobs")).clear();
        }
    }

    private static Object read(Object object, String field) throws ReflectiveOperationException {
        Field f = object.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(object);
    }

    private static void setStatic(String className, String field, Object value) throws ReflectiveOperationException {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Copies the fields of a freshly constructed instance onto the process-wide one. */
    private static void renew(String className) throws ReflectiveOperationException {
        Class<?> cls = Class.forName(className);
        Object current = cls.getMethod("getInstance").invoke(null);
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Field f : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(current, f.get(fresh));
            }
        }
    }

    /** Launches the demo as Android would and waits for the SDK's init line in its log. */
    protected MainActivity launchDemo() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitUntil(() -> demoLog(activity).contains("初始化成功"));
        return activity;
    }

    protected static String demoLog(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.invoke_info)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view not shown: " + id, view != null);
        view.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the paused main looper's clock, running postDelayed work and timers. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
