/*
 * Groups an amount, order ID, product ID and a Play Billing Purchase into one holder with getters
 * only.
 */
package com.telvirio.protocol.bean;

import com.android.billingclient.api.Purchase;

public class PayCacheBean {
    /**
     * These empty-string defaults are always overwritten by the constructor, so a null argument
     * still leaves the field null.
     */
    private String amount = "";//金额
    private String orderId = "";//订单号
    private String shopId = "";//商品ID
    private Purchase purchase;//商品信息
    public PayCacheBean(String amount, String orderId, String shopId, Purchase purchase) {
        this.amount = amount;
        this.orderId = orderId;
        this.shopId = shopId;
        this.purchase = purchase;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getShopId() {
        return shopId;
    }

    public Purchase getPurchase() {
        return purchase;
    }
}
