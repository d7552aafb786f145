package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dokistudio.sdk.R;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.manager.HttpManager;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.param.RegisterParams;
import com.telvirio.stubserver.StubApiServer;
import com.telvirio.ui.activity.BKLoginActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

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

    /** Builds the activity the given one started last; fails when it started another class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks a view the user can see (click() alone would also press hidden ones). */
    protected static void press(Activity activity, int id) {
        assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), activity.findViewById(id).isShown());
        click(activity, id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** How many android.util.Log lines of this test contain the text. */
    protected static int logged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** The uid of the demo log's last login line. */
    protected static String demoUid(MainActivity demo) {
        String log = demoLog(demo);
        int at = log.lastIndexOf("\"uid\":\"") + 7;
        return log.substring(at, log.indexOf('"', at));
    }

    /** Creates an account on the server through the SDK's own signed request, as registration does. */
    protected static void serverAccount(String email, String pwd) {
        final boolean[] done = {false};
        HttpManager.getInstance().postByRsa(SDKType.SDK_REGISTER, null, new RegisterParams(email, pwd),
                new OKHttpCallback<BaseBean<Object>>() {
                    @Override
                    public void onResponse(BaseBean<Object> bean, String json) {
                        done[0] = true;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
        waitUntil(() -> done[0]);
        assertNotNull(server.account(email));
    }

    /** Presses the demo's login button and returns the login screen it opens. */
    protected static BKLoginActivity openLogin(MainActivity demo) {
        press(demo, R.id.loginbt);
        return next(demo, BKLoginActivity.class);
    }

    /** Logs in on the login screen with e-mail and password; the demo's log then names that user. */
    protected static void accountLogin(MainActivity demo, BKLoginActivity login, String email, String pwd) {
        type(login, R.id.act_login_email, email);
        type(login, R.id.act_login_pwd, pwd);
        press(login, R.id.act_login_login);
        waitUntil(login::isFinishing);
        assertEquals(server.account(email).uid, demoUid(demo));
    }

    /** Creates the account (password "secret123") and logs in with it through the demo's login button; returns its uid. */
    protected static String registerAndLogin(MainActivity demo, String email) {
        serverAccount(email, "secret123");
        accountLogin(demo, openLogin(demo), email, "secret123");
        return server.account(email).uid;
    }

    /** Clicks the view with System.exit refused during the click alone; returns the status exit was called with, or -1. */
    protected static int clickRefusingExit(View view) {
        SecurityManager previous = System.getSecurityManager();
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit refused in test");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            view.performClick();
        } catch (SecurityException expected) {
            // System.exit refused
        } finally {
            System.setSecurityManager(previous);
        }
        return exitStatus[0];
    }
}
