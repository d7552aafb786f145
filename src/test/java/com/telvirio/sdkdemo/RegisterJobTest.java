package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.dokistudio.sdk.R;
import com.telvirio.ui.activity.BKLoginActivity;
import com.telvirio.ui.activity.BKRegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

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
        shadowOf(login).receiveResult(reg.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerChecksInputThenLogsIn() {
        MainActivity demo = launchDemo();
        BKLoginActivity login = openLogin(demo);
        press(login, R.id.act_login_register);
        BKRegisterActivity reg = next(login, BKRegisterActivity.class);
        assertEquals(View.GONE, reg.findViewById(R.id.act_register_code_root).getVisibility());
        assertProtocolPages(reg.findViewById(R.id.act_register_protocol));

        String mail = email("reg");
        String[][] bad = {{"a@b.c", "secret1", "secret1", "bk_account_small"}, {mail, "abc", "abc", "bk_pwd_small"},
                {mail, "secret1", "secret2", "bk_pwd_defferent"}, {mail, "secret1", "secret1", "bk_protocol_agree"}};
        for (String[] input : bad) {
            fill(reg, input[0], input[1], input[2]);
            press(reg, R.id.act_register_register);
            assertEquals(reg.getString(input[3]), tip());
        }
        assertNull(server.account(mail));

        register(demo, login, reg);
        assertEquals("secret1", server.account(mail).password);
        assertTrue(demoLog(demo).contains("\"uid\":\"" + server.account(mail).uid + "\""));
    }

    @Test
    public void registerSendsTheEmailCodeWhenTheServerAsks() {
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
            assertEquals(reg.getString("bk_input_code"), tip());

            press(reg, R.id.act_register_send_code);
            waitUntil(() -> server.lastCode(mail, "1") != null);
            type(reg, R.id.act_register_code, server.lastCode(mail, "1"));
            register(demo, login, reg);
            assertNotNull(server.account(mail));
        } finally {
            server.setSetting("email_verify", "0");
        }
    }
}
