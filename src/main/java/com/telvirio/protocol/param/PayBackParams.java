/*
 * Holds a payment report: amount, order ID, shop ID and payment data from the constructor, with
 * paymold fixed to "google".
 */
package com.telvirio.protocol.param;

public class PayBackParams {
    private String amount = "";//金额
    private String paymold = "google";
    private String orderid = "";
    private String shopid = "";
    private String paydata = "";

    public PayBackParams(String amount, String orderId, String shopId, String payData) {
        this.amount = amount;
        this.orderid = orderId;
        this.shopid = shopId;
        this.paydata = payData;
    }
}
