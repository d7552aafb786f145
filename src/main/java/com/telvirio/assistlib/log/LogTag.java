package com.telvirio.assistlib.log;

/**
 * 日志Tag
 */

public class LogTag {
    /**
     * 默认tag
     */
    public static String DEFAULTTAG = "telvirio_debug_log";
    /**
     * 广告日志tag
     */
    public static String ADTAG = "telvirio_ad_log";

}
