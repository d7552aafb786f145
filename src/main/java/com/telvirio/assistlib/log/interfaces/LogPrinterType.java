package com.telvirio.assistlib.log.interfaces;

/**
 * Output side of LogUtils: one method per level, the tag first. Levels of log and superLog:
 * 1 verbose, 2 debug, 3 info, 4 warn, 5 error.
 */
public interface LogPrinterType {

    void superLog(int level, String tag, Throwable throwable, Object... object);

    void log(int level, String tag, Throwable throwable, Object... object);

    void v(String tag, Object... object);

    void d(String tag, Object... object);

    void i(String tag, Object... object);

    void w(String tag, Object... object);

    void e(String tag, Throwable throwable, Object... object);

    void json(String tag, String json);

    void xml(String tag, String xml);
}
