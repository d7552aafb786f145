// Stand-in for Google Play Billing's SkuDetails: one product, read from its JSON (an entry of the "products"
// of billing_products.json: productId, type, title, description, price, price_amount_micros, price_currency_code).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String title;
    private final String description;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        sku = json.getString("productId");
        type = json.getString("type");
        title = json.optString("title");
        description = json.optString("description");
        // Play's SkuDetails reads its price fields optionally; here a missing price,
        // price_amount_micros or price_currency_code throws JSONException.
        price = json.getString("price");
        priceAmountMicros = json.getLong("price_amount_micros");
        priceCurrencyCode = json.getString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
