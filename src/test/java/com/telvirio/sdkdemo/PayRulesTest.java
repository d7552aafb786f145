package com.telvirio.sdkdemo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.dokistudio.sdk.R;
import com.google.gson.Gson;
import com.telvirio.data.PayInfo;
import com.telvirio.ui.activity.BKPayActivity;
import com.telvirio.ui.activity.BKPayWebActivity;
import com.telvirio.ui.activity.BKQuickActivity;

import org.junit.Test;

/** The rules the payment jobs rest on: PayManager's stored orders and the SDK's pay flags. */
public class PayRulesTest extends DemoTestBase {

    @Test
    public void paymentRefusedBeforeLoginAndWhileOneIsOpen() {
        MainActivity demo = launchDemo();
        click(demo, R.id.paybt);
        assertNull(shadowOf(demo).getNextStartedActivity());
        assertTrue(logged("Please call login first") > 0);

        registerAndLogin(demo, "pay-flags@example.com");
        BKPayActivity pay = PaymentJobTest.openChooser(demo);
        click(demo, R.id.paybt);
        assertNull(shadowOf(demo).getNextStartedActivity());
        assertTrue(logged("Do not call payment repeatedly") > 0);

        // the back key on the chooser cancels, and a new payment may start
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(demoLog(demo).contains("err=cancel"));
        PaymentJobTest.openChooser(demo);
    }

    @Test
    public void storedOrdersAreRecheckedAtNextLogin() throws Exception {
        MainActivity demo = launchDemo();
        String uid = registerAndLogin(demo, "pay-stored@example.com");
        // one unpaid Google Play order, then one web order paid on its page that is never closed
        PaymentJobTest.payWithGoogle(demo);
        waitUntil(() -> demoLog(demo).contains("err=cancel"));
        String unpaid = server.orders(uid).get(0).billno;
        BKPayWebActivity page = PaymentJobTest.openPayPage(PaymentJobTest.openChooser(demo));
        String paid = PaymentJobTest.billno(page);
        PaymentJobTest.payOnPage(paid);
        // the two orders as PayManager stores them, left by a run that ended while it waited
        SharedPreferences store = demo.getSharedPreferences("pay_list_billno", Context.MODE_PRIVATE);
        store.edit().putString("cacheOrderid", record(paid, "web") + record(unpaid, "google")).commit();

        click(demo, R.id.swabt);
        BKQuickActivity quick = next(demo, BKQuickActivity.class);
        click(quick, R.id.act_quick_login);
        waitUntil(quick::isFinishing);
        PaymentJobTest.waitForOrderCheck(() -> store.getString("cacheOrderid", "").isEmpty());
        assertTrue(PaymentJobTest.purchaseEventLogged(paid));
        assertFalse(PaymentJobTest.purchaseEventLogged(unpaid));
        // the game is not told again about orders of an earlier run
        assertFalse(demoLog(demo).contains("充值关闭"));
    }

    private static String record(String billno, String payType) {
        PayInfo info = new PayInfo().setAmount("0.99").setCurrency("USD").setBillno(billno).setProducatId("telvirio1")
                .setDescription("60钻石").setSubject("60钻石").setServerId("8888").setPayType(payType);
        return billno + "||" + new Gson().toJson(info) + "&&";
    }
}
