/*
 * Describes available payment options: a direct-pay flag and a list of PayList entries, each
 * giving currency, pay type, goods ID, icon and price as strings.
 */
package com.telvirio.protocol.bean;

import java.util.List;

public class GetPayBean {
    /**
     * Stored as an int and returned unchanged by getDirectPay; it stays 0 if never filled.
     */
    private int direct_pay;//是否直接支付
    private List<PayList> paylist;

    public int getDirectPay() {
        return direct_pay;
    }

    public List<PayList> getPaylist() {
        return paylist;
    }

    public static class PayList {
        private String currency;//币种
        private String paytype;//支付类型
        private String goodsID;//商品ID
        private String icon;//商品图标
        private String money;//价格

        public String getCurrency() {
            return currency;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getGoodsID() {
            return goodsID;
        }

        public String getIcon() {
            return icon;
        }

        public String getMoney() {
            return money;
        }
    }
}
