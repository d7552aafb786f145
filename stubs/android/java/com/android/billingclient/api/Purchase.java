// Stand-in for Google Play Billing's Purchase: built from a purchase's JSON and signature; reads the
// order id, product ids ("productIds" array or "productId"), time, token and state from that JSON.
// JSON "purchaseState" follows Play's wire values: 0 = purchased, 4 = pending, anything else unspecified.
// Plain fields, so Gson can write it and read it back (PayCacheBean, the pay-back call).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final List<String> productIds = new ArrayList<>();
    private final long purchaseTime;
    private final String purchaseToken;
    private final int purchaseState;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.orderId = json.optString("orderId", null);
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                productIds.add(ids.getString(i));
            }
        } else if (json.has("productId")) {
            productIds.add(json.getString("productId"));
        }
        this.purchaseTime = json.optLong("purchaseTime");
        this.purchaseToken = json.optString("purchaseToken", null);
        switch (json.optInt("purchaseState", -1)) {
            case 0:
                this.purchaseState = PurchaseState.PURCHASED;
                break;
            case 4:
                this.purchaseState = PurchaseState.PENDING;
                break;
            default:
                this.purchaseState = PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
