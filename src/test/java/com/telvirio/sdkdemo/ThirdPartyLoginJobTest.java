/*
 * Tests Google and Facebook login from the SDK's login screen. The screen hides its root while the
 * provider's sign-in screen runs, and shows it again on cancel. A successful result finishes the
 * screen and links the provider to the server account of the logged-in uid.
 */
package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dokistudio.sdk.R;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.telvirio.ui.activity.BKLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartyLoginJobTest extends AccountTestBase {

    /** Presses a provider's button on the login screen and returns the sign-in screen it starts. */
    private static Intent signIn(BKLoginActivity login, int button, String action) {
        press(login, button);
        // The login screen's root is hidden as soon as a provider is chosen, before its result
        // comes back.
        assertEquals(View.GONE, login.findViewById(R.id.act_login_root).getVisibility());
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** Cancels the provider's sign-in: its message shows and the login screen comes back. */
    private static void assertCancelled(BKLoginActivity login, int button, String action, String message) {
        shadowOf(login).receiveResult(signIn(login, button, action), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // On cancel the root must show again, so the player can pick another way in.
        assertEquals(View.VISIBLE, login.findViewById(R.id.act_login_root).getVisibility());
    }

    @Test
    public void googleLoginCancelThenAccount() {
        MainActivity demo = launchDemo();
        BKLoginActivity login = openLogin(demo);
        assertCancelled(login, R.id.act_login_google, GoogleSignIn.ACTION_SIGN_IN, "google:12501: sign-in cancelled");

        String mail = email("g");
        Intent intent = signIn(login, R.id.act_login_google, GoogleSignIn.ACTION_SIGN_IN);
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, mail).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-" + mail));
        waitUntil(() -> demoLog(demo).contains("登录成功"));
        assertTrue(login.isFinishing());
        // The account's google field is expected to be "gtok-" plus the mail, not the ID token the
        // test hands in.
        assertEquals("gtok-" + mail, server.accountByUid(demoUid(demo)).google);
    }

    @Test
    public void facebookLoginCancelThenAccount() {
        MainActivity demo = launchDemo();
        BKLoginActivity login = openLogin(demo);
        assertCancelled(login, R.id.act_login_facebook, LoginManager.ACTION_LOGIN, "facebook cancel");

        Intent intent = signIn(login, R.id.act_login_facebook, LoginManager.ACTION_LOGIN);
        // The nanoTime suffix keeps this Facebook user id apart from earlier runs.
        String fbUser = "fb" + System.nanoTime();
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok-" + fbUser).putExtra(LoginManager.EXTRA_USER_ID, fbUser)
                .putExtra(LoginManager.EXTRA_EMAIL, fbUser + "@mail.test"));
        waitUntil(() -> demoLog(demo).contains("登录成功"));
        assertTrue(login.isFinishing());
        // The server records the Facebook user id itself, not the access token.
        assertEquals(fbUser, server.accountByUid(demoUid(demo)).facebook);
    }
}
