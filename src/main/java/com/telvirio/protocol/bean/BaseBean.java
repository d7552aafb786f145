package com.telvirio.protocol.bean;

/**
 * Every server reply: code 200 means success, any other code comes with a readable msg.
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
