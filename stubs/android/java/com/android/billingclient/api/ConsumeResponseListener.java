// Stand-in for Google Play Billing's ConsumeResponseListener: hears a consume's result and the purchase token.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
