/*
 * Drives the demo's pay button through the SDK's chooser into either the web pay page or the
 * Google Play flow, then checks the stub server's order record, the demo's log lines, the
 * FirebaseAnalytics purchase event and PayManager's stored order string. The static helpers are
 * also used by PayRulesTest and have to be called in order: openChooser comes first, then
 * openPayPage or payWithGoogle. For the web channel, payOnPage does the paying, and
 * waitForOrderCheck has to come before any check of the result, because that result comes from
 * PayManager's delayed order check.
 */
package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dokistudio.sdk.R;
import com.telvirio.TelviRio;
import com.telvirio.data.LPDetailsInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.ui.activity.BKPayActivity;
import com.telvirio.ui.activity.BKPayWebActivity;
import com.telvirio.stubserver.StubApiServer;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Payment through the web and Google Play channels, and the local goods query. */
public class PaymentJobTest extends DemoTestBase {

    /** Presses the demo's pay button and opens the chooser it starts, once the server's pay list is shown. */
    static BKPayActivity openChooser(MainActivity demo) {
        click(demo, R.id.paybt);
        BKPayActivity pay = next(demo, BKPayActivity.class);
        ListView list = pay.findViewById(R.id.act_pay_mode);
        // Callers read or click rows right after this returns (payWithGoogle clicks row 1), so
        // returning before the adapter is set would leave nothing to act on.
        waitUntil(() -> list.getAdapter() != null);
        return pay;
    }

    /** Pays with the chooser's preselected first channel (web) and opens the pay page it starts. */
    static BKPayWebActivity openPayPage(BKPayActivity pay) {
        click(pay, R.id.act_pay_pay);
        // The page may be started after the click returns, so this only peeks until an intent
        // appears; the next line then takes it, so later lookups on this chooser no longer see it.
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent intent = shadowOf(pay).getNextStartedActivity();
        // Robolectric records started activities but does not launch them, so the page is built
        // here from the captured intent after checking that the chooser closed itself.
        assertTrue(pay.isFinishing());
        return Robolectric.buildActivity(BKPayWebActivity.class, intent).setup().get();
    }

    static String billno(BKPayWebActivity page) {
        String url = page.getIntent().getStringExtra("url");
        // Everything after "billno=" (7 characters) is taken, so the number must be the URL's last
        // parameter; e.g. "...&billno=A1" gives "A1".
        return url.substring(url.indexOf("billno=") + 7);
    }

    /** What the pay page's Pay button does: posts the order to the server's confirm page. */
    static void payOnPage(String billno) throws Exception {
        // A POST to the stub server's confirm page marks the order paid on the server without
        // running the page's script; any answer other than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/pay/confirm?billno=" + billno).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    /** PayManager checks the order on its own thread after a real 15 s sleep, so the looper clock can't shorten it. */
    static void waitForOrderCheck(BooleanSupplier done) throws InterruptedException {
        // Only 14 s are slept; waitUntil then polls through the rest, so the test continues as
        // soon as the condition holds rather than after a fixed margin.
        Thread.sleep(14_000);
        waitUntil(done);
    }

    static boolean purchaseEventLogged(String orderId) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // A line counts only if it starts with "event purchase" and contains the order id
            // anywhere in it.
            if (item.msg.startsWith("event purchase") && item.msg.contains(orderId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void webChannelPaidOrderReportsSuccessAndPurchase() throws Exception {
        MainActivity demo = launchDemo();
        String uid = registerAndLogin(demo, "pay-web-paid@example.com");
        BKPayActivity pay = openChooser(demo);
        ListView list = pay.findViewById(R.id.act_pay_mode);
        // The server offers two channels: row 0 is the preselected web row that openPayPage uses,
        // and row 1 is Google Play.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("60钻石", ((TextView) pay.findViewById(R.id.act_pay_goods)).getText().toString());
        // endsWith ignores whatever label comes before the currency and amount in the total text.
        assertTrue(((TextView) pay.findViewById(R.id.act_pay_total)).getText().toString().endsWith("USD 0.99"));
        BKPayWebActivity page = openPayPage(pay);
        String billno = billno(page);
        // The server already holds the order once the page is started, before anything is paid, so
        // it can be looked up by its bill number.
        StubApiServer.Order order = server.order(billno);
        assertEquals(uid, order.uid);
        assertEquals("web", order.paychar);
        assertEquals("telvirio1", order.commodityid);
        assertEquals("0.99", order.amount);
        payOnPage(billno);
        // Back after paying closes the page; the success line is awaited only after the order
        // check, so the result comes from that check and not from the page.
        click(page, R.id.act_web_back);
        assertTrue(page.isFinishing());
        // PayManager keeps the order until its check has answered
        SharedPreferences store = demo.getSharedPreferences("pay_list_billno", Context.MODE_PRIVATE);
        // The stored record starts with the bill number and "||", the same layout
        // PayRulesTest.record builds; other records may follow it.
        assertTrue(store.getString("cacheOrderid", "").startsWith(billno + "||"));
        waitForOrderCheck(() -> demoLog(demo).contains("充值关闭"));
        assertTrue(purchaseEventLogged(billno));
        // Once the check has answered, the record is removed, leaving an empty string.
        assertEquals("", store.getString("cacheOrderid", ""));
    }

    @Test
    public void webChannelUnpaidOrderReportsFailure() throws Exception {
        MainActivity demo = launchDemo();
        registerAndLogin(demo, "pay-web-unpaid@example.com");
        BKPayWebActivity page = openPayPage(openChooser(demo));
        String billno = billno(page);
        // the page's own close call, as the confirm page's script makes it
        page.new payJsInterface().JavaScriptPayBack("closed");
        assertTrue(page.isFinishing());
        // Without a payOnPage call the server still holds the order as unpaid, so the check ends
        // in the failure line and no purchase event is logged.
        waitForOrderCheck(() -> demoLog(demo).contains("充值异常"));
        assertFalse(server.isOrderPaid(billno));
        assertFalse(purchaseEventLogged(billno));
    }

    @Test
    public void backOnChooserReportsCancel() {
        MainActivity demo = launchDemo();
        registerAndLogin(demo, "pay-cancel@example.com");
        BKPayActivity pay = openChooser(demo);
        // binding a row announces no data change, which would make the list bind its rows again
        ListView list = pay.findViewById(R.id.act_pay_mode);
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Binds row 1 with no recycled view, as the list would do itself.
        list.getAdapter().getView(1, null, list);
        assertEquals(0, changes[0]);
        click(pay, R.id.act_pay_back);
        assertTrue(pay.isFinishing());
        // The exact text, two spaces included, is what the demo logs for a cancel.
        assertTrue(demoLog(demo).contains("充值异常！  err=cancel"));
    }

    @Test
    public void googlePlayUnpaidReportsFailure() {
        MainActivity demo = launchDemo();
        String uid = registerAndLogin(demo, "pay-gp-unpaid@example.com");
        // With the billing stub's purchaseFlow at USER_CANCELS, the value the paid test restores,
        // the Play flow answers with a cancel.
        payWithGoogle(demo);
        waitUntil(() -> demoLog(demo).contains("充值异常"));
        assertTrue(demoLog(demo).contains("err=cancel"));
        // Exactly one order exists, made for Google Play and never paid.
        List<StubApiServer.Order> orders = server.orders(uid);
        assertEquals(1, orders.size());
        assertEquals("google", orders.get(0).paychar);
        assertFalse(orders.get(0).paid);
    }

    @Test
    public void googlePlayPaidIsConfirmedConsumedAndReported() {
        MainActivity demo = launchDemo();
        String uid = registerAndLogin(demo, "pay-gp-paid@example.com");
        // The stub answers OK with a single purchase of the requested sku, purchaseState 0 and
        // token tok-gp-1; the test then expects the server to mark the order paid and the stub to
        // log consuming that token.
        BillingClient.purchaseFlow = (activity, sku, listener) -> {
            try {
                listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                        Collections.singletonList(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + sku.getSku()
                                + "\",\"purchaseTime\":1700000000000,\"purchaseToken\":\"tok-gp-1\",\"purchaseState\":0}", "sig")));
            } catch (JSONException e) {
                // Purchase's constructor parses the JSON and declares JSONException, which this
                // lambda cannot throw, so it is wrapped.
                throw new IllegalStateException(e);
            }
        };
        try {
            payWithGoogle(demo);
            waitUntil(() -> demoLog(demo).contains("充值关闭"));
        } finally {
            // purchaseFlow is static and outlives this test, so it is put back even when the wait
            // fails; the other Google Play tests rely on the cancelling flow.
            BillingClient.purchaseFlow = BillingClient.USER_CANCELS;
        }
        // This user has only the order made just now, so index 0 is that order.
        String billno = server.orders(uid).get(0).billno;
        assertTrue(server.isOrderPaid(billno));
        assertTrue(purchaseEventLogged(billno));
        boolean consumed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StubBilling")) {
            // The flag stays true once any StubBilling line matches that consume message exactly.
            consumed |= item.msg.equals("consume token=tok-gp-1");
        }
        assertTrue(consumed);
    }

    /** Chooses the Google Play row of the chooser and pays. */
    static void payWithGoogle(MainActivity demo) {
        BKPayActivity pay = openChooser(demo);
        ListView list = pay.findViewById(R.id.act_pay_mode);
        // Rows become children only after layout, so the test waits for both before clicking row
        // 1.
        waitUntil(() -> list.getChildCount() == 2);
        // Selecting row 1 replaces the preselected web row, so the pay button finishes the chooser
        // without starting a pay page.
        list.getChildAt(1).performClick();
        click(pay, R.id.act_pay_pay);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void queryLocalGoods() {
        MainActivity demo = launchDemo();
        click(demo, R.id.query_goods);
        String log = demoLog(demo);
        // The whole log is the assertion message, so a failure shows what the query returned.
        assertTrue(log, log.contains("\"productId\":\"telvirio1\"") && log.contains("\"price\":\"$0.99\""));
        assertTrue(log, log.contains("\"productId\":\"telvirio2\"") && log.contains("\"title\":\"330 Gems\""));
        List<String> refused = new ArrayList<>();
        // An empty productIds list is refused through onFail before this call returns, with the
        // message asserted below.
        TelviRio.getInstance().queryLocalGoods(demo, new ArrayList<>(), new BKInf<List<LPDetailsInfo>>() {
            @Override
            public void onSuccess(List<LPDetailsInfo> data, String msg) {
            }

            @Override
            public void onFail(String msg) {
                refused.add(msg);
            }
        });
        assertEquals(Collections.singletonList("查询本地化商品失败， productIds 参数异常！"), refused);
    }
}
