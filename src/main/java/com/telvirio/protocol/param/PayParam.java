package com.telvirio.protocol.param;

/**
 * Order-status query; ord is the Base64 of the JSON list of order ids.
 */
public class PayParam {
    private String appid = "";
    private String token = "";
    private String ord = "";

    public PayParam setAppid(String appid) {
        this.appid = appid;
        return this;
    }

    public PayParam setToken(String token) {
        this.token = token;
        return this;
    }

    public PayParam setOrd(String ord) {
        this.ord = ord;
        return this;
    }
}
