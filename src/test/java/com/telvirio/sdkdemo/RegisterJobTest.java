/*
 * Covers the SDK's email registration screen, opened from the login screen: its input checks, the
 * terms links and their load-error handling, and the email-code step that a server setting
 * switches on. register() is the shared final step: it ticks the agreement box, presses register,
 * waits for the demo's login line, and hands the register screen's result to the login screen. The
 * tests read outcomes from the tip text, the stub server's account records and the demo's log.
 */
package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dokistudio.sdk.R;
import com.telvirio.ui.activity.BKLoginActivity;
import com.telvirio.ui.activity.BKRegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

public class RegisterJobTest extends AccountTestBase {

    private static void fill(BKRegisterActivity reg, String mail, String pwd, String again) {
        type(reg, R.id.act_register_email, mail);
        type(reg, R.id.act_register_pwd, pwd);
        type(reg, R.id.act_register_pwd_again, again);
    }

    /** Registers, waits for the login line, and hands the register screen's result to the login screen. */
    private static void register(MainActivity demo, BKLoginActivity login, BKRegisterActivity reg) {
        ((CheckBox) reg.findViewById(R.id.act_register_select)).setChecked(true);
        press(reg, R.id.act_register_register);
        waitUntil(() -> demoLog(demo).contains("登录成功"));
        assertTrue(reg.isFinishing());
        ShadowActivity shadow = shadowOf(reg);
        // Robolectric does not route setResult back to the caller, so the login screen is given
        // the register screen's result code and intent by hand; receiving them must also close the
        // login screen.
        shadowOf(login).receiveResult(reg.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(login.isFinishing());
    }

    /** A failed picture of a page that loaded leaves the page shown; a failed page shows the error text. */
    private static void protocolPageErrors(TextView protocol) {
        Spanned text = (Spanned) protocol.getText();
        // Tapping the first clickable link in the terms text opens the protocol dialog; idle lets
        // it show.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(protocol);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.dia_protocol_webv);
        View error = dialog.findViewById(R.id.dia_protocol_error);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Both requests get the same error, so only isForMainFrame decides what the dialog shows.
        WebResourceError failed = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        };
        // A failed sub-resource (not the main frame) leaves the web view shown and the error view
        // hidden.
        client.onReceivedError(web, request("http://127.0.0.1:18080/files/logo.png", false), failed);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        client.onReceivedError(web, request("http://127.0.0.1:18080/pages/terms.html", true), failed);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        // Closing the dialog sends later presses to the register screen again.
        dialog.findViewById(R.id.dia_protocol_back).performClick();
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // The proxy answers only isForMainFrame and getUrl and returns null for every other
        // method, so the client under test may call only these two.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("isForMainFrame") ? (Object) mainFrame : method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void registerChecksInputThenLogsIn() {
        MainActivity demo = launchDemo();
        BKLoginActivity login = openLogin(demo);
        press(login, R.id.act_login_register);
        BKRegisterActivity reg = next(login, BKRegisterActivity.class);
        // Without the server's email_verify setting, the code row stays hidden.
        assertEquals(View.GONE, reg.findViewById(R.id.act_register_code_root).getVisibility());
        assertProtocolPages(reg.findViewById(R.id.act_register_protocol));
        protocolPageErrors(reg.findViewById(R.id.act_register_protocol));

        String mail = email("reg");
        // Each row holds the email, the password, the repeat and the resource name of the expected
        // tip: an account that is too short, a password that is too short, two passwords that
        // differ, then valid input that is refused only because the agreement box is still clear.
        String[][] bad = {{"a@b.c", "secret1", "secret1", "bk_account_small"}, {mail, "abc", "abc", "bk_pwd_small"},
                {mail, "secret1", "secret2", "bk_pwd_defferent"}, {mail, "secret1", "secret1", "bk_protocol_agree"}};
        for (String[] input : bad) {
            fill(reg, input[0], input[1], input[2]);
            press(reg, R.id.act_register_register);
            assertEquals(reg.getString(input[3]), tip());
        }
        // None of the refused attempts reached the server.
        assertNull(server.account(mail));

        register(demo, login, reg);
        assertEquals("secret1", server.account(mail).password);
        // The login line carries the uid the server gave the new account.
        assertTrue(demoLog(demo).contains("\"uid\":\"" + server.account(mail).uid + "\""));
    }

    @Test
    public void registerSendsTheEmailCodeWhenTheServerAsks() {
        // This setting applies server-wide, so finally puts it back to keep the code row hidden in
        // other tests.
        server.setSetting("email_verify", "1");
        try {
            MainActivity demo = launchDemo();
            BKLoginActivity login = openLogin(demo);
            press(login, R.id.act_login_register);
            BKRegisterActivity reg = next(login, BKRegisterActivity.class);
            assertEquals(View.VISIBLE, reg.findViewById(R.id.act_register_code_root).getVisibility());
            String mail = email("code");
            fill(reg, mail, "secret1", "secret1");
            press(reg, R.id.act_register_register);
            // Without a code, the register press is refused with the input-code tip.
            assertEquals(reg.getString("bk_input_code"), tip());

            press(reg, R.id.act_register_send_code);
            // The code shows up on the server only once the send request has been handled, so the
            // test waits for it before typing it.
            waitUntil(() -> server.lastCode(mail, "1") != null);
            type(reg, R.id.act_register_code, server.lastCode(mail, "1"));
            register(demo, login, reg);
            assertNotNull(server.account(mail));
        } finally {
            server.setSetting("email_verify", "0");
        }
    }
}
