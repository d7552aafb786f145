/*
 * Robolectric tests that drive the demo screen and the SDK's login screens end to end against the
 * base class's test server. They cover a refused and then accepted account login, picking a saved
 * account in quick login, logout before and after login, the welcome bar's switch link and its
 * removal, and the float button across destroy and a new screen. Each test starts from launchDemo
 * and waits on looper time or server state.
 */
package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dokistudio.sdk.R;
import com.telvirio.manager.HistoryManager;
import com.telvirio.manager.SDKManager;
import com.telvirio.ui.activity.BKLoginActivity;
import com.telvirio.ui.activity.BKQuickActivity;
import com.telvirio.ui.view.BKFloatView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountLoginJobTest extends AccountTestBase {

    /**
     * A wrong password comes first: the failure must reach both the demo log and a toast while the
     * login screen stays open and visible. Then the right password logs in.
     */
    @Test
    public void accountLoginShowsUserAndRefusesWrongPassword() {
        String mail = email("login");
        serverAccount(mail, "secret1");
        MainActivity demo = launchDemo();
        BKLoginActivity login = openLogin(demo);

        type(login, R.id.act_login_email, mail);
        type(login, R.id.act_login_pwd, "wrong99");
        press(login, R.id.act_login_login);
        // The reply is asynchronous, so the test waits for the demo's failure line before it
        // checks the toast.
        waitUntil(() -> demoLog(demo).contains("登录失败! err=wrong password"));
        assertEquals("msg： wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.act_login_root).getVisibility());

        accountLogin(demo, login, mail, "secret1");
        // The login data the demo logs must carry a gameToken value beginning with "g".
        assertTrue(demoLog(demo).contains("\"gameToken\":\"g"));
        // The account becomes HistoryManager's getLastest entry.
        assertEquals(mail, HistoryManager.getInstance().getLastest().getUserName());
        TextView welcome = welcomeBar(demo).findViewById(R.id.view_top_username);
        // Only the first 13 characters of the address must appear in the welcome text.
        assertTrue(welcome.getText().toString().contains(mail.substring(0, 13)));
        assertTrue(floatShown(demo));
    }

    /**
     * With two saved accounts, quick login shows the latest one, its other-account link leads to
     * the login screen, and its popup list lets the user pick the earlier account.
     */
    @Test
    public void quickLoginPicksASavedAccount() {
        String first = email("quickA");
        String second = email("quickB");
        serverAccount(first, "secret1");
        serverAccount(second, "secret2");
        MainActivity demo = launchDemo();
        accountLogin(demo, openLogin(demo), first, "secret1");

        press(demo, R.id.loginbt);
        BKQuickActivity quick = next(demo, BKQuickActivity.class);
        assertEquals(first, ((TextView) quick.findViewById(R.id.listv_multi_account)).getText().toString());
        press(quick, R.id.act_quick_other);
        // Choosing another account closes the quick screen and opens the login screen.
        assertTrue(quick.isFinishing());
        accountLogin(demo, next(quick, BKLoginActivity.class), second, "secret2");

        press(demo, R.id.loginbt);
        BKQuickActivity again = next(demo, BKQuickActivity.class);
        TextView shown = again.findViewById(R.id.listv_multi_account);
        // The second, more recent login is now the one shown.
        assertEquals(second, shown.getText().toString());
        press(again, R.id.listv_multi_root);
        // Tapping the row opens the account list as the application's latest PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.popwin_account_list);
        // Both saved accounts are listed, and row 1 holds the first account.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(first, ((TextView) row.findViewById(R.id.listv_multi_account)).getText().toString());
        // Clicking a row closes the popup and puts that account into the shown field.
        row.performClick();
        assertFalse(popup.isShowing());
        assertEquals(first, shown.getText().toString());

        press(again, R.id.act_quick_login);
        waitUntil(again::isFinishing);
        // Quick login must use the picked account, not the most recent one.
        assertEquals(server.account(first).uid, demoUid(demo));
    }

    /**
     * Logout before login is refused with one log line and no toast. After login, switching
     * account hides the float button and ends the server session.
     */
    @Test
    public void logoutRefusedBeforeLoginThenSwitchAccount() {
        String mail = email("logout");
        serverAccount(mail, "secret1");
        MainActivity demo = launchDemo();
        press(demo, R.id.logoutbt);
        assertEquals(1, logged("Please call login first"));
        assertEquals(0, ShadowToast.shownToastCount());
        accountLogin(demo, next(demo, BKLoginActivity.class), mail, "secret1");
        // The token is read from SDKManager so the server side can be checked after the switch.
        String token = SDKManager.getInstance().getLoginBean().getToken();
        assertTrue(server.isSessionActive(token));
        assertTrue(floatShown(demo));

        press(demo, R.id.swabt);
        // The switch must report success before the quick screen opens.
        assertEquals("msg=success", ShadowToast.getTextOfLatestToast());
        next(demo, BKQuickActivity.class);
        // Moves time on 500 ms so the float button's removal has run.
        advance(500);
        assertFalse(floatShown(demo));
        // The server session ends asynchronously, hence the wait.
        waitUntil(() -> !server.isSessionActive(token));
    }

    /**
     * The welcome bar's logout link switches account: the latest toast is the success, the bar
     * goes away and the quick screen opens. Logging in from it brings the float button back for
     * the same uid.
     */
    @Test
    public void welcomeBarLinkSwitchesAccount() {
        String mail = email("bar");
        MainActivity demo = launchDemo();
        registerAndLogin(demo, mail);
        welcomeBar(demo).findViewById(R.id.view_top_logout).performClick();
        idle();
        // the user listener hears the logout once
        assertFalse(ShadowToast.showedToast("msg=user logout"));
        assertEquals("msg=success", ShadowToast.getTextOfLatestToast());
        // The bar is no longer found in the window.
        assertNull(welcomeBar(demo));
        BKQuickActivity quick = next(demo, BKQuickActivity.class);
        advance(500);
        assertFalse(floatShown(demo));

        press(quick, R.id.act_quick_login);
        waitUntil(quick::isFinishing);
        assertTrue(floatShown(demo));
        assertEquals(server.account(mail).uid, demoUid(demo));
    }

    /** The bar's screen takes it out of the window (as Android does when the screen closes) before it slides away. */
    @Test
    public void welcomeBarRemovedWithItsScreenStopsQuietly() {
        MainActivity demo = launchDemo();
        registerAndLogin(demo, email("gone"));
        // Removes the bar through the WindowManager while its timers are still pending.
        demo.getWindowManager().removeView(welcomeBar(demo));
        // the bar's timers run out without touching the removed view (that threw from the looper)
        advance(5000);
        assertNull(welcomeBar(demo));
    }

    /**
     * getInstance must build a fresh, attached button after destroy, and follow the game onto a
     * new activity, leaving the old button detached.
     */
    @Test
    public void floatButtonIsBuiltAgainAfterDestroyAndForANewScreen() {
        MainActivity demo = launchDemo();
        registerAndLogin(demo, email("float"));
        BKFloatView first = BKFloatView.getInstance(demo);
        first.destroy();
        // destroy takes the button out of its window.
        assertNull(first.getParent());
        // its pending dock runnables went with it
        advance(5000);
        assertNull(first.findViewById(R.id.float_iv_logo).getAnimation());
        BKFloatView second = BKFloatView.getInstance(demo);
        // After destroy, getInstance builds a new view instead of handing back the destroyed one.
        assertNotSame(first, second);
        assertNotNull(second.getParent());

        // the game's screen closes and a new one opens: the button goes onto the new one
        demo.finish();
        // setup() takes the new activity through create, start and resume, like a newly opened
        // screen.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        BKFloatView third = BKFloatView.getInstance(next);
        // The new button is built with the new activity as its context.
        assertSame(next, third.getContext());
        // The button on the closed screen is left detached.
        assertNull(second.getParent());
    }
}
