/*
 * Holds a payment-center reply: order number, payment URL, currency, actual paid amount and a
 * reserved extra-info list, all read through getters.
 */
package com.telvirio.protocol.bean;

import java.util.List;

//                         支付中心返回对象
public class CenterToPayBean {
    private String Billno;//订单
    private String PayUrl;//支付地址
    private String currency;//货币种类
    /**
     * Kept as the string received; no parsing or number check happens here.
     */
    private String amount;//真实支付金额
    private List<Object> extinfo;//预留扩展数据

    public String getBillno() {
        return Billno;
    }

    public String getPayUrl() {
        return PayUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public List<Object> getExtinfo() {
        return extinfo;
    }
}
