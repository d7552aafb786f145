/*
 * Checks three rules the account jobs depend on: login is refused before initialisation and while
 * a login screen is open, the login history keeps five accounts newest first across a reload, and
 * the server accepts only requests signed with the app key from PropertyUtil.
 */
package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.dokistudio.sdk.R;
import com.telvirio.assistlib.utils.PropertyUtil;
import com.telvirio.baselib.network.NetManager;
import com.telvirio.manager.HistoryManager;
import com.telvirio.protocol.bean.LoginHistoryBean;
import com.telvirio.ui.activity.BKLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the account jobs rest on: the SDK's call-order flags, the login history, the request sign. */
public class SdkRulesTest extends AccountTestBase {

    @Test
    public void loginIsRefusedBeforeInitAndWhileALoginRuns() {
        serverDown();
        MainActivity demo = startDemo();
        press(demo, R.id.loginbt);
        // A refused login logs its message once and starts no screen.
        assertEquals(1, logged("Please call initialization first"));
        assertNull(shadowOf(demo).getNextStartedActivity());

        serverUpForRetry(demo);
        openLogin(demo);
        press(demo, R.id.loginbt);
        // With the login screen already open, a second press is refused the same way.
        assertEquals(1, logged("Do not call login repeatedly"));
        assertNull(shadowOf(demo).getNextStartedActivity());
    }

    @Test
    public void historyKeepsTheFiveLatestAccounts() {
        HistoryManager history = HistoryManager.getInstance();
        for (int i = 1; i <= 6; i++) {
            // Accounts user1 to user6 arrive with times 1 to 6, which leaves room for five, so
            // user1 drops out and the list reads user6 down to user2.
            history.update(new LoginHistoryBean("user" + i, "pwd" + i, i, "1", "uid" + i, "jwt" + i));
        }
        // Updating user3 again with time 7 moves it to the front rather than adding a duplicate:
        // [user3, user6, user5, user4, user2].
        history.update(new LoginHistoryBean("user3", "pwd3", 7, "1", "uid3", "jwt3"));
        assertEquals("[user3, user6, user5, user4, user2]", names(history));
        // Reloading through init keeps that order, so index 1 is user6 and its jwt is jwt6.
        history.init(RuntimeEnvironment.getApplication());
        assertEquals("[user3, user6, user5, user4, user2]", names(history));
        assertEquals("jwt6", history.getAccount(1).getValidJwtString());
    }

    private static String names(HistoryManager history) {
        List<String> names = new ArrayList<>();
        for (LoginHistoryBean bean : history.getAll()) {
            names.add(bean.getUserName());
        }
        return names.toString();
    }

    @Test
    public void serverAcceptsOnlyTheAppKeysSign() {
        // With a key the server refuses, initialisation has to fail on a single 401 reply.
        NetManager.getInstance().setAppKey("0123456789abcdef0123456789abcdef");
        MainActivity demo = startDemo();
        waitUntil(() -> demoLog(demo).contains("初始化失败!"));
        // one refused request (InitLogic logs each reply; the SDK's and the demo's lines repeat the message), no retry
        assertEquals(1, logged("===onResponse==={\"code\":401,\"msg\":\"bad sign\"}"));
        // No initCount line shows that a refused sign is not retried, unlike a server that is down
        // in StartJobTest.
        assertEquals(0, logged("initCount="));

        NetManager.getInstance().setAppKey(PropertyUtil.getBkAppkey());
        press(demo, R.id.initbt);
        waitUntil(() -> demoLog(demo).contains("初始化成功!"));
        String mail = email("sign");
        // The password holds &, =, +, a space, % and non-ASCII text, so the login succeeds only if
        // both sides sign the same values for characters that URL encoding alters.
        String pwd = "p&w=d+ 中%";
        serverAccount(mail, pwd);
        BKLoginActivity login = openLogin(demo);
        accountLogin(demo, login, mail, pwd);
    }
}
