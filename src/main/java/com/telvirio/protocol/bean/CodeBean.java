package com.telvirio.protocol.bean;

/**
 * Data of the e-mail code reply. No caller reads a field of it.
 */
public class CodeBean {
}
