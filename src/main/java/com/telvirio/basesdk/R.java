package com.telvirio.basesdk;

/**
 * APP资源文件
 */
public final class R {


    private R() {


    }




}
