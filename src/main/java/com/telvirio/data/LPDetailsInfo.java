/*
 * Mutable holder for one store product: id, one-time or subscription type, title, description,
 * local price text, price in micro-units and currency code. Every setter returns this, so a whole
 * value can be filled in one chained expression.
 */
package com.telvirio.data;

public class LPDetailsInfo {
    private String productId;
    private String type; //  商品是一次性还是订阅的
    private String title;
    private String description;
    /**
     * Text form of the price; it is kept apart from priceAmountMicros, which holds the number.
     */
    private String price; // 国家货币 价格
    /**
     * Price in millionths of the currency unit, held as a long; for example 1990000 stands for
     * 1.99 in priceCurrencyCode.
     */
    private long priceAmountMicros; // 微单位价格
    private String priceCurrencyCode;// 产品支持货币

    public String getProductId() {
        return productId;
    }

    public LPDetailsInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getType() {
        return type;
    }

    public LPDetailsInfo setType(String type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public LPDetailsInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public LPDetailsInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public LPDetailsInfo setPrice(String price) {
        this.price = price;
        return this;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public LPDetailsInfo setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
        return this;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public LPDetailsInfo setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
        return this;
    }
}
