package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dokistudio.sdk.R;
import com.telvirio.assistlib.utils.PropertyUtil;
import com.telvirio.baselib.network.NetManager;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.manager.HttpManager;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.param.RegisterParams;
import com.telvirio.ui.activity.BKLoginActivity;
import com.telvirio.ui.view.BKFloatView;
import com.telvirio.ui.view.BKTopLoginView;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/** Helpers of the account job tests: screens the SDK starts, typing, and the demo's login. */
public abstract class AccountTestBase extends DemoTestBase {

    private static int serial;

    /** A fresh e-mail per call (the server keeps its accounts across tests). */
    protected static String email(String what) {
        return what + System.nanoTime() % 1_000_000_000 + "x" + (serial++) + "@mail.test";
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

    /** Launches the demo without waiting for the SDK's init. */
    protected static MainActivity startDemo() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Points the SDK at a loopback port nobody listens on (the server "down"). */
    protected static void serverDown() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetManager.getInstance().setBaseUrl("http://127.0.0.1:" + socket.getLocalPort());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the SDK back at the server stand-in of its settings. */
    protected static void serverUp() {
        NetManager.getInstance().setBaseUrl(PropertyUtil.getValue("dk_base_url"));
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

    /** The welcome bar on the demo's window, or null while none is shown. */
    protected static View welcomeBar(MainActivity demo) {
        ShadowWindowManagerImpl wm = Shadow.extract(demo.getWindowManager());
        for (View view : wm.getViews()) {
            if (view instanceof BKTopLoginView) {
                return view;
            }
        }
        return null;
    }

    protected static boolean floatShown(MainActivity demo) {
        return BKFloatView.getInstance(demo).getVisibility() == View.VISIBLE;
    }

    /** Text of the latest tip dialog. */
    protected static String tip() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dia_tip_content)).getText().toString();
    }

    /** Taps the terms and the privacy link of a screen's protocol line; each opens its server page. */
    protected static void assertProtocolPages(TextView protocol) {
        Spanned text = (Spanned) protocol.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        String[][] expected = {{"User Agreement", "/pages/terms.html"}, {"Privacy Policy", "/pages/privacy.html"}};
        assertEquals(2, spans.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            spans[i].onClick(protocol);
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(expected[i][0], ((TextView) dialog.findViewById(R.id.dia_protocol_title)).getText().toString());
            WebView web = dialog.findViewById(R.id.dia_protocol_webv);
            assertEquals("http://127.0.0.1:18080" + expected[i][1], shadowOf(web).getLastLoadedUrl());
            dialog.findViewById(R.id.dia_protocol_back).performClick();
            assertFalse(dialog.isShowing());
        }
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
}
