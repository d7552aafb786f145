package com.telvirio.assistlib.log;

import com.telvirio.assistlib.log.interfaces.LogPrinterType;

/**
 * SDK log entry. d and e print only while the game's switch (openDebug) or the SDK's own switch
 * (openRootDebug) is on; superLogD and superLogE always print, so misuse warnings reach the game's
 * developer.
 */
public class LogUtils {

    /**
     * Tag used when a printer is given no tag.
     */
    public static String TAG = LogTag.DEFAULTTAG;

    private boolean debug;
    private boolean rootDebug;
    private final LogPrinterType printer = new PrinterType();

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return LogUtilsBuilder.INSTANCE;
    }

    private static class LogUtilsBuilder {
        private static final LogUtils INSTANCE = new LogUtils();
    }

    /**
     * The game's switch, set through TelviRio.openLog and DebugUtil.
     */
    public void openDebug(boolean open) {
        debug = open;
    }

    /**
     * The SDK's own switch.
     */
    public void openRootDebug(boolean open) {
        rootDebug = open;
    }

    public void d(Object... objects) {
        if (debug || rootDebug) {
            printer.d(TAG, objects);
        }
    }

    public void e(Throwable throwable, Object... objects) {
        if (debug || rootDebug) {
            printer.e(TAG, throwable, objects);
        }
    }

    public void superLogD(Object... objects) {
        printer.superLog(2, TAG, null, objects);
    }

    public void superLogE(Object... objects) {
        printer.superLog(5, TAG, null, objects);
    }

    /**
     * Position of the first frame outside the log classes, i.e. the code that called LogUtils,
     * as "[Class.method(File.java:line)]".
     */
    public String getMethodMsg() {
        String logPackage = LogUtils.class.getPackage().getName() + ".";
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Index 0 is Thread.getStackTrace itself.
        for (int i = 1; i < stack.length; i++) {
            if (!stack[i].getClassName().startsWith(logPackage)) {
                return format(stack[i]);
            }
        }
        return "";
    }

    /**
     * Position of the frame at index depth of the current stack, where 0 is Thread.getStackTrace,
     * 1 this class's helper, 2 getMethodInfo and 3 its caller. "" when the stack is shorter.
     */
    public String getMethodInfo(int depth) {
        return stackInfo(depth);
    }

    private String stackInfo(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (depth < 0 || depth >= stack.length) {
            return "";
        }
        return format(stack[depth]);
    }

    private static String format(StackTraceElement element) {
        String className = element.getClassName();
        return "[" + className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName()
                + "(" + element.getFileName() + ":" + element.getLineNumber() + ")]";
    }
}
