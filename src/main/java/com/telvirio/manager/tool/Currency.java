/*
 * Enumerates the supported currency codes; each constant's code string equals its own name and is
 * returned by getCurrency.
 */
package com.telvirio.manager.tool;

/**
 * 币种列表
 */
public enum Currency {
    RMB("RMB"),  //人民币
    USD("USD"),  //美元
    TWD("TWD"),  //台币
    JPY("JPY"),  //日元
    KRW("KRW");  //韩元
    Currency(String currency){
        this.currency = currency;
    }
    final String currency;

    public String getCurrency() {
        return currency;
    }
}
