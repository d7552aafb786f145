package com.telvirio.protocol.bean;

/**
 * The advert shown in the exit dialog.
 */
public class ExitBean {
    private String advertising_img; //广告图片地址
    private String advertising_url; //点击跳转地址

    public String getAdvertising_img() {
        return advertising_img;
    }

    public String getAdvertising_url() {
        return advertising_url;
    }
}
