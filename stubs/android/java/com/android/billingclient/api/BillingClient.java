// Stand-in for Google Play Billing's BillingClient: connects at once, reads SKU details from the "products"
// array of the classpath file billing_products.json, owns nothing, has no history, consumes anything, and
// answers every purchase flow "user cancelled" unless a test sets another purchaseFlow.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final String TAG = "StubBilling";
    private static final String PRODUCTS = "billing_products.json";

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** What happens after launchBillingFlow, in place of the Play purchase screen. */
    public interface PurchaseFlow {
        void answer(Activity activity, SkuDetails skuDetails, PurchasesUpdatedListener listener);
    }

    /** The stand-in's own answer: the user cancels, so the listener hears USER_CANCELED and no purchases. */
    public static final PurchaseFlow USER_CANCELS = new PurchaseFlow() {
        @Override
        public void answer(Activity activity, SkuDetails skuDetails, PurchasesUpdatedListener listener) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
        }
    };

    /** The answer every launched flow gets (on the main looper). Tests may set their own and must put USER_CANCELS back. */
    public static PurchaseFlow purchaseFlow = USER_CANCELS;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** The connection is there at once: the listener hears OK before this returns. */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(ok());
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
    }

    /** Answers at once with the products of billing_products.json whose id and type were asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        try {
            JSONArray products = new JSONObject(readProducts()).getJSONArray("products");
            for (String sku : params.getSkusList()) {
                for (int i = 0; i < products.length(); i++) {
                    SkuDetails details = new SkuDetails(products.getJSONObject(i).toString());
                    if (details.getSku().equals(sku) && details.getType().equals(params.getSkuType())) {
                        found.add(details);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.ERROR, "product list unreadable: " + e), found);
            return;
        }
        responseListener.onSkuDetailsResponse(ok(), found);
    }

    /** Returns OK; the flow's answer (purchaseFlow) reaches the client's listener later on the main looper. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final PurchaseFlow flow = purchaseFlow;
        Log.i(TAG, "launchBillingFlow sku=" + params.getSkuDetails().getSku());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                flow.answer(activity, params.getSkuDetails(), listener);
            }
        });
        return ok();
    }

    /** Nothing is owned. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(ok(), new ArrayList<Purchase>());
    }

    /** The history is empty. */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        responseListener.onPurchaseHistoryResponse(ok(), new ArrayList<PurchaseHistoryRecord>());
    }

    /** Every consume succeeds at once and hands back its token. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Log.i(TAG, "consume token=" + params.getPurchaseToken());
        responseListener.onConsumeResponse(ok(), params.getPurchaseToken());
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static String readProducts() throws IOException {
        try (InputStream in = BillingClient.class.getClassLoader().getResourceAsStream(PRODUCTS)) {
            if (in == null) {
                throw new IOException(PRODUCTS + " not on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
