/*
 * Writes log calls to Android's Log. Each method passes LogUtils' method message and the caller's
 * arguments to PrinterFormat.msgFormat, then sends the text to printLog with a numeric level. v,
 * d, i, w and e pass fixed levels 1 to 5, json and xml use debug level 2, and superLog and log
 * take the level from the caller. Only level 5 passes the throwable on to Log.
 */
package com.telvirio.assistlib.log;

import android.text.TextUtils;
import android.util.Log;

import com.telvirio.assistlib.log.interfaces.LogPrinterType;

public class PrinterType implements LogPrinterType {

    @Override
    public void superLog(int level, String tag,Throwable throwable, Object... object) {
        // superLog and log do the same thing; an unknown level makes printLog print nothing.
        String msg = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), object);
        printLog(tag,level,msg,throwable);
    }

    @Override
    public void log(int level,String tag, Throwable throwable, Object... object) {
        String msg = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), object);
        printLog(tag,level,msg,throwable);
    }

    @Override
    public void v(String tag,Object... object) {
        String msg = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), object);
        printLog(tag,1,msg,null);
    }

    @Override
    public void d(String tag,Object... object) {
        String msg = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), object);
        printLog(tag, 2,msg,null);
    }

    @Override
    public void i(String tag,Object... object) {
        String msg = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), object);
        printLog(tag, 3,msg,null);
    }

    @Override
    public void w(String tag,Object... object) {
        String msg = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), object);
        printLog(tag,4,msg,null);
    }

    @Override
    public void e(String tag,Throwable throwable,Object... object) {
        String msg = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(), object);
        printLog(tag,5,msg,throwable);
    }
    @Override
    public void json(String tag, String json) {
        // JSON text gets no special handling here; it goes through the same formatter and is
        // logged at debug level.
        String msg = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(),json);
        printLog(tag,2,msg,null);
    }

    @Override
    public void xml(String tag, String xml) {
        String msg = PrinterFormat.msgFormat(LogUtils.getInstance().getMethodMsg(),xml);
        printLog(tag,2,msg,null);
    }


    // levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    private void printLog(final String tag, final int level, final String msg,Throwable throwable){
        // A null or empty tag falls back to LogUtils.TAG.
        String tmpTag = tag;
        if(TextUtils.isEmpty(tag)){
            tmpTag = LogUtils.TAG;
        }

        // A level outside 1 to 5 matches no case and is silently dropped. A throwable passed with
        // levels 1 to 4 is not printed.
        switch (level) {
            case 1:
                Log.v(tmpTag,msg);
                break;
            case 3:
                Log.i(tmpTag,msg);
                break;
            case 2:
                Log.d(tmpTag,msg);
                break;
            case 4:
                Log.w(tmpTag,msg);
                break;
            case 5:
                Log.e(tmpTag,msg,throwable);
                break;
        }
    }

}
