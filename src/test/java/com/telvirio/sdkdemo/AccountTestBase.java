package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dokistudio.sdk.R;
import com.telvirio.assistlib.utils.PropertyUtil;
import com.telvirio.baselib.network.NetManager;
import com.telvirio.ui.view.BKFloatView;
import com.telvirio.ui.view.BKTopLoginView;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/** Helpers of the account job tests: fresh e-mails, the server down and back, the welcome bar, tips and protocol pages. */
public abstract class AccountTestBase extends DemoTestBase {

    private static int serial;

    /** A fresh e-mail per call (the server keeps its accounts across tests). */
    protected static String email(String what) {
        return what + System.nanoTime() % 1_000_000_000 + "x" + (serial++) + "@mail.test";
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

    /** Brings the server back while the first init waits to retry after its one failure; the retry then succeeds. */
    protected static void serverUpForRetry(MainActivity demo) {
        serverUp();
        waitUntil(() -> logged("==onFailure") == 1);
        advance(1000);
        waitUntil(() -> demoLog(demo).contains("初始化成功!"));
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
}
