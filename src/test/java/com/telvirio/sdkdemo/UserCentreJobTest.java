/*
 * Tests the user centre, which is opened from the float button after a login. It checks the page's
 * signed URL and its JavaScript bridge for opening pages, binding Google and Facebook, and
 * switching accounts. It also checks the exit row. openUserCentre builds the BKPaltformWebActivity
 * from the intent the float button started, and the test then works on that activity's WebView and
 * the bridge it registers under "android".
 */
package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.dokistudio.sdk.R;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.telvirio.baselib.utils.SecurityUtil;
import com.telvirio.listener.PlatformJsInterface;
import com.telvirio.manager.SDKManager;
import com.telvirio.protocol.bean.LoginBean;
import com.telvirio.ui.activity.BKPaltformWebActivity;
import com.telvirio.ui.activity.BKWebActivity;
import com.telvirio.ui.dialog.BKExitDialog;
import com.telvirio.ui.view.BKFloatView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

public class UserCentreJobTest extends DemoTestBase {

    /** Logs in, taps the float button and opens the user centre it starts. */
    private static BKPaltformWebActivity openUserCentre(MainActivity activity, String email) throws Exception {
        registerAndLogin(activity, email);
        BKFloatView.getInstance(activity).findViewById(R.id.float_iv_logo).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/pages/usercenter.html", started.getStringExtra("url"));
        // Robolectric does not launch started activities, so the centre is built by hand from the
        // float button's intent.
        return Robolectric.buildActivity(BKPaltformWebActivity.class, started).setup().get();
    }

    private static WebView webView(Activity centre) {
        return centre.findViewById(R.id.act_web_webv);
    }

    @Test
    public void floatButtonOpensUserCentreWithSignedUrl() throws Exception {
        MainActivity activity = launchDemo();
        BKPaltformWebActivity centre = openUserCentre(activity, "centre1@example.com");
        LoginBean login = SDKManager.getInstance().getLoginBean();
        Uri url = Uri.parse(shadowOf(webView(centre)).getLastLoadedUrl());
        assertEquals("/pages/usercenter.html", url.getPath());
        assertEquals(server.account("centre1@example.com").uid, url.getQueryParameter("uid"));
        // The URL carries the game token, not the login token used elsewhere for the session.
        assertEquals(login.getGametoken(), url.getQueryParameter("token"));
        assertEquals("1", url.getQueryParameter("channel"));
        assertEquals("1001", url.getQueryParameter("appid"));

        // sign = MD5 of the other values in ascending key order, then the app key
        TreeMap<String, String> sorted = new TreeMap<>();
        // For example, with appid, channel, token and uid the joined string is "1001", then "1",
        // then the token and then the uid, and the key goes after that.
        for (String key : url.getQueryParameterNames()) {
            sorted.put(key, url.getQueryParameter(key));
        }
        String sign = sorted.remove("sign");
        assertEquals(SecurityUtil.getMD5Str(String.join("", sorted.values()) + "5d1e0c3a9b7f4e21a8c6d0f2b4e6a8c1"), sign);

        // the server shows this user's centre for that URL
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Account: centre1@example.com"));
    }

    @Test
    public void jsBridgeOpensPagesAndBindsGoogleAndFacebook() throws Exception {
        MainActivity activity = launchDemo();
        BKPaltformWebActivity centre = openUserCentre(activity, "centre2@example.com");
        PlatformJsInterface js = (PlatformJsInterface) shadowOf(webView(centre)).getJavascriptInterface("android");

        // The second argument picks where a page opens: "1" hands it to an external browser
        // through ACTION_VIEW, and "2" opens it in the SDK's own BKWebActivity.
        js.toBrowser("http://127.0.0.1:18080/pages/terms.html", "1");
        Intent browser = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18080/pages/terms.html", browser.getDataString());
        js.toBrowser("http://127.0.0.1:18080/pages/help.html", "2");
        idle();
        BKWebActivity page = next(centre, BKWebActivity.class);
        assertEquals("http://127.0.0.1:18080/pages/help.html", shadowOf(webView(page)).getLastLoadedUrl());

        js.toBindAccount("1");
        idle();
        ShadowActivity.IntentForResult google = shadowOf(centre).getNextStartedActivityForResult();
        // Binding Google starts sign-in with request code 2001, the code the centre's result
        // handling is expected to match.
        assertEquals(2001, google.requestCode);
        shadowOf(centre).receiveResult(google.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "centre2g@example.com")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "idtok-centre2"));
        // Binding completes asynchronously, so the field is awaited before its value is compared.
        waitUntil(() -> server.account("centre2@example.com").google != null);
        assertEquals("gtok-centre2g@example.com", server.account("centre2@example.com").google);
        waitUntil(() -> "google account bound".equals(ShadowToast.getTextOfLatestToast()));

        js.toBindAccount("2");
        idle();
        ShadowActivity.IntentForResult facebook = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(LoginManager.REQUEST_CODE, facebook.requestCode);
        shadowOf(centre).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fbtok-centre2")
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-centre2"));
        waitUntil(() -> "facebook account bound".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fb-centre2", server.account("centre2@example.com").facebook);
    }

    @Test
    public void jsSwitchAccountLogsOut() throws Exception {
        MainActivity activity = launchDemo();
        BKPaltformWebActivity centre = openUserCentre(activity, "centre3@example.com");
        String token = SDKManager.getInstance().getLoginBean().getToken();
        ((PlatformJsInterface) shadowOf(webView(centre)).getJavascriptInterface("android")).toSwitchCount();
        idle();
        assertTrue(centre.isFinishing());
        assertEquals("msg=success", ShadowToast.getTextOfLatestToast());
        // Switching accounts must end the old session on the server, not just close the page.
        waitUntil(() -> !server.isSessionActive(token));
        // The float view is only checked after 500 ms have passed, so its hiding is expected to
        // take effect after a delay rather than at once.
        advance(500);
        assertEquals(View.GONE, BKFloatView.getInstance(activity).getVisibility());
    }

    @Test
    public void exitRowEndsSessionAndProcess() throws Exception {
        MainActivity activity = launchDemo();
        BKPaltformWebActivity centre = openUserCentre(activity, "centre4@example.com");
        String token = SDKManager.getInstance().getLoginBean().getToken();
        centre.findViewById(R.id.act_exit_ll).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof BKExitDialog);

        // The exit button is clicked through clickRefusingExit, whose result is expected to be 0.
        // The centre must finish and the server session must end.
        assertEquals(0, clickRefusingExit(exit.findViewById(R.id.dia_exit_exit)));
        assertTrue(centre.isFinishing());
        waitUntil(() -> !server.isSessionActive(token));
    }
}
