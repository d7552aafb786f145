/*
 * Tests two account paths from the login screen. The first is a password reset by email code that
 * refuses a wrong code and then switches which password logs in. The second is a visitor account
 * that is made on the server, gets an email bound to it and enters the game only after the
 * protocol box is ticked.
 */
package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dokistudio.sdk.R;
import com.telvirio.ui.activity.BKForgetPwdActivity;
import com.telvirio.ui.activity.BKLoginActivity;
import com.telvirio.ui.activity.BKVisitorLoginActivity;
import com.telvirio.stubserver.StubApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VisitorAndResetJobTest extends AccountTestBase {

    @Test
    public void forgotPasswordResetsWithTheEmailCode() {
        String mail = email("reset");
        serverAccount(mail, "oldpwd1");
        MainActivity demo = launchDemo();
        BKLoginActivity login = openLogin(demo);
        press(login, R.id.act_login_forget_pwd);
        BKForgetPwdActivity reset = next(login, BKForgetPwdActivity.class);
        type(reset, R.id.act_forget_account, mail);
        press(reset, R.id.act_forget_send_code);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("the code was sent"));
        // Code type "3" is the reset code, while binding below uses "2".
        String code = server.lastCode(mail, "3");
        // A code that surely differs from the real one is chosen: "111111" if the real code is
        // "000000", and "000000" otherwise.
        type(reset, R.id.act_forget_code, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.act_forget_pwd, "newpwd1");
        type(reset, R.id.act_forget_pwd_again, "newpwd1");
        press(reset, R.id.act_forget_alter);

        waitUntil(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave the reset screen open, so the player can retype it.
        assertFalse(reset.isFinishing());

        type(reset, R.id.act_forget_code, code);
        press(reset, R.id.act_forget_alter);
        waitUntil(reset::isFinishing);
        // The new password is checked on the server before the old one is tried, so the old one's
        // refusal below cannot come from a failed reset.
        assertEquals("newpwd1", server.account(mail).password);
        ShadowActivity shadow = shadowOf(reset);
        // Robolectric does not hand the finished screen's result back by itself, so the test
        // passes it to the login screen.
        shadowOf(login).receiveResult(reset.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(View.VISIBLE, login.findViewById(R.id.act_login_root).getVisibility());

        type(login, R.id.act_login_email, mail);
        type(login, R.id.act_login_pwd, "oldpwd1");
        press(login, R.id.act_login_login);
        waitUntil(() -> demoLog(demo).contains("err=wrong password"));
        accountLogin(demo, login, mail, "newpwd1");
    }

    @Test
    public void visitorIsMadeBindsEmailAndEntersTheGame() {
        MainActivity demo = launchDemo();
        BKLoginActivity login = openLogin(demo);
        press(login, R.id.act_login_visitor);
        BKVisitorLoginActivity visitor = next(login, BKVisitorLoginActivity.class);
        TextView name = visitor.findViewById(R.id.act_visitor_account);
        // The visitor's name fills in only after the server replies, so the test waits for it
        // before looking the account up.
        waitUntil(() -> name.length() > 0);
        StubApiServer.Account guest = server.account(name.getText().toString());
        assertTrue(guest.visitor);
        assertEquals(guest.password, ((TextView) visitor.findViewById(R.id.act_visitor_pwd)).getText().toString());
        assertProtocolPages(visitor.findViewById(R.id.act_visitor_protocol));

        press(visitor, R.id.act_visitor_bind_email);
        Dialog bind = ShadowDialog.getLatestDialog();
        String mail = email("bind");
        ((TextView) bind.findViewById(R.id.dia_email_email)).setText(mail);
        bind.findViewById(R.id.dia_email_send_code).performClick();
        waitUntil(() -> server.lastCode(mail, "2") != null);
        ((TextView) bind.findViewById(R.id.dia_email_code)).setText(server.lastCode(mail, "2"));
        ((TextView) bind.findViewById(R.id.dia_email_pwd)).setText("bound12");
        bind.findViewById(R.id.dia_email_alter).performClick();
        waitUntil(() -> !bind.isShowing());
        // Binding keeps the visitor's uid and attaches the mail and the new password to it, rather
        // than making a new account.
        assertEquals(guest.uid, server.account(mail).uid);
        assertEquals("bound12", server.account(mail).password);
        assertEquals("bound12", ((TextView) visitor.findViewById(R.id.act_visitor_pwd)).getText().toString());
        // Once bound, the bind button is hidden so the same visitor cannot bind twice.
        assertEquals(View.GONE, visitor.findViewById(R.id.act_visitor_bind_email).getVisibility());

        press(visitor, R.id.act_visitor_enter_game);
        // Until the protocol box is ticked, entering the game shows the agree tip and logs no
        // login.
        assertEquals(visitor.getString("bk_protocol_agree"), tip());
        assertFalse(demoLog(demo).contains("登录成功"));
        ((CheckBox) visitor.findViewById(R.id.act_visitor_select)).setChecked(true);
        press(visitor, R.id.act_visitor_enter_game);
        assertTrue(demoLog(demo).contains("\"uid\":\"" + guest.uid + "\""));
        ShadowActivity shadow = shadowOf(visitor);
        // Passing the visitor screen's result back is what lets the login screen finish.
        shadowOf(login).receiveResult(visitor.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(login.isFinishing());
    }
}
