/*
 * Holds two configuration texts, user agreement and agreement, exposed only through getters.
 */
package com.telvirio.protocol.bean;

public class ConfigBean {
    private String useragree; //用协
    private String agree; //协议

    public String getUseragree() {
        return useragree;
    }

    public String getAgree() {
        return agree;
    }
}
