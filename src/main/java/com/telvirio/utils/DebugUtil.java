/*
 * Checks, in debug mode only, that a game SDK's entry points are called correctly, and reports
 * which ones have not been called yet. openDebug or openRootDebug sets a flag and, on the first
 * opening call, starts a Handler timer that logs the names still in methodList every 30 seconds
 * for 10 minutes. Each SDK method is expected to call checkSDKMethod on the single instance. That
 * call removes its name from the list, requires the main thread, and checks the call order (init,
 * then login, then payment or role data) through the hasInit and hasLogin flags. Bad arguments or
 * a wrong order throw IllegalArgumentException.
 */
package com.telvirio.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.telvirio.assistlib.log.LogUtils;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.data.PayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 调试助手辅助类
 */
public class DebugUtil {

    /**
     *  SDK 方法
     */
    public final static String SDK_INIT="initInterface";
    public final static String SDK_LOGIN="login";
    public final static String SDK_PAYMENT="payment";
    public final static String SDK_UPROLEDATA="upRoleData";
    public final static String SDK_LOGOUT="logout";
    public final static String SDK_SETUSERLISTER="setUserListener";
    public final static String SDK_EXIT="exit";
    public final static String SDK_ONSTART="onStart";
    public final static String SDK_ONSTOP="onStop";
    public final static String SDK_ONCREATE="onCreate";
    public final static String SDK_ONDESTORY="onDestroy";
    public final static String SDK_ONPAUSE="onPause";
    public final static String SDK_ONRESUME="onResume";
    public final static String SDK_ONRESTART= "onRestart";
    public final static String SDK_ONNEWINTENT="onNewIntent";
    public final static String SDK_ONACTRESULT="onActivityResult";
    public final static String SDK_ONKEYDOWN="onKeyDown";
    public final static String SDK_ONCONFCHANGED="onConfigurationChanged";
    public final static String SDK_ONREQPERRESULT="onRequestPermissionsResult";


    /**
     * Poll interval in milliseconds.
     */
    private final static long mDelay = 30000;
    /**
     * When either this or rootDebug is true, checkSDKMethod runs its checks; when both are false
     * it returns at once.
     */
    private static boolean logOpen;
    private static boolean rootDebug;
    /**
     * This instance field on the singleton is set only by setApplication; checkThread throws
     * whenever it is still false.
     */
    private boolean hasApplication = false;
    /**
     * Milliseconds of polling counted so far by the runnable, compared against endTime (10 * 60 *
     * 1000 = 600000 ms).
     */
    private static long timeCount;
    private static final long endTime = 10 * 60 * 1000;
    private static Runnable mRunnable;
    /**
     * Holds the SDK method names not yet reported through checkSDKMethod. It is shared between
     * that method and the polling runnable, which prints what remains.
     */
    private static List<String> methodList = new ArrayList<String>();
    /**
     * Stays null until the first opening call to openCheckMethod; once set, it keeps later calls
     * from scheduling a second timer.
     */
    private static Handler mHandler;


    static {
        // Fills the list with all 19 method-name constants, so the poll starts by reporting every
        // method as not yet called.
        methodList.add(SDK_INIT);
        methodList.add(SDK_LOGIN);
        methodList.add(SDK_PAYMENT);
        methodList.add(SDK_SETUSERLISTER);
        methodList.add(SDK_LOGOUT);
        methodList.add(SDK_UPROLEDATA);
        methodList.add(SDK_EXIT);
        methodList.add(SDK_ONSTART);
        methodList.add(SDK_ONCREATE);
        methodList.add(SDK_ONSTOP);
        methodList.add(SDK_ONDESTORY);
        methodList.add(SDK_ONRESUME);
        methodList.add(SDK_ONPAUSE);
        methodList.add(SDK_ONRESTART);
        methodList.add(SDK_ONNEWINTENT);
        methodList.add(SDK_ONACTRESULT);
        methodList.add(SDK_ONKEYDOWN);
        methodList.add(SDK_ONCONFCHANGED);
        methodList.add(SDK_ONREQPERRESULT);
    }


    /**
     * The private constructor means the only instance is the one built by DebugUtilBuilder.
     */
    private DebugUtil() {
    }

    /**
     * Uses a holder class, so the instance is created on the first call, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    public static DebugUtil getInstance() {
        return DebugUtilBuilder.INSTANCE;
    }

    /**
     * Records only that an Application was provided; the argument itself is not kept.
     */
    public void setApplication(Application app) {
        hasApplication = true;
    }

    /**
     * Sets the local flag and the LogUtils flag. The polling timer starts only if no earlier
     * openDebug or openRootDebug call has started it.
     */
    public static void openDebug(boolean open) {
        Log.e("dddgeg","=====444"+open);
        logOpen = open;
        LogUtils.getInstance().openDebug(open);
        openCheckMethod(open);
    }

    public static void openRootDebug(boolean open) {
        rootDebug = open;
        LogUtils.getInstance().openRootDebug(open);
        openCheckMethod(open);
    }

    /**
     * 定时打印尚未调用的SDK方法，持续到 endTime 为止
     */
    private static synchronized void openCheckMethod(boolean open) {
        // With open false nothing happens, so a timer that is already running is not stopped here.
        if (open) {
            if (mHandler == null) {
                // new Handler() binds to the calling thread's Looper, so the first opening call
                // must come from a thread that has one, such as the main thread.
                mHandler = new Handler();
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.getInstance().e(null, "当前SDK未调用方法：", methodList.toArray());
                        // Trace: run n leaves timeCount at n * 30000. Run 20 reaches 600000, which
                        // is not below endTime, so the timer stops after 20 prints covering 10
                        // minutes.
                        timeCount += mDelay;
                        if (timeCount < endTime) {
                            mHandler.postDelayed(mRunnable, mDelay);
                        } else {
                            mHandler.removeCallbacks(mRunnable);
                        }
                    }
                };
                // The first report appears 30 seconds after debugging is opened, not immediately.
                mHandler.postDelayed(mRunnable, mDelay);
            }

        }

    }



    /**
     * 检查线程
     */
    private void checkThread() {
        // The thread is checked only after setApplication has been called; without it every
        // checked SDK call fails.
        if (hasApplication) {
            // 检查主线程
            if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
                // The message adds caller details taken from LogUtils.getMethodInfo.
                throw new IllegalArgumentException("SDK方法请在UI主线程运行， 方法调用信息："
                        + LogUtils.getInstance().getMethodInfo(6));
            }
        } else {
            throw new IllegalArgumentException("没有继承DoKiApplication 或 DoKiApplication 的 onCreate 未执行");
        }
    }
    /**
     * 检测每个SDK 接口的条件并做相应的校验
     */
    public void checkSDKMethod(String methodName, Object... args) {
        // With debugging off, the method neither validates nor updates methodList.
        if (!logOpen && !rootDebug) {
            return;
        }
        checkThread();	// 检查线程
        if (methodList != null) {
            // Removes the name by value. Unknown names or names already removed leave the list
            // unchanged, so repeat calls are harmless.
            methodList.remove(methodName);
        }
        switch (methodName) {
            case SDK_INIT:
                // init expects args as appid, appkey, activity, listener. The first two must be
                // non-null because toString is called on them.
                LogUtils.getInstance().d("appid: " + args[0].toString(), "appkey: " + args[1].toString(),
                        "activity is null: " + (args[2] == null), "listener is null: " + (args[3] == null)
                );
                if (TextUtils.isEmpty(args[0].toString()) || TextUtils.isEmpty(args[1].toString())) {
                    throw new IllegalArgumentException("初始化参数有误，请检查 dksdk.properties 文件参数配置或初始化方法！");
                }
                // hasInit is set only after validation passes, so a failed init leaves later login
                // and payment checks throwing.
                hasInit = true;
                break;
            case SDK_LOGIN:
                // login needs a prior successful init and non-null activity and listener (args[0],
                // args[1]).
                checkInit();
                LogUtils.getInstance().d("activity is null: " + (args[0] == null), "listener is null: " + (args[1] == null));
                if (args[0] != null && args[1] != null) {
                    hasLogin = true;
                } else {
                    throw new IllegalArgumentException("登录方法login必要参数缺失，请检查！");
                }
                break;
            case SDK_PAYMENT:
                checkInit();
                checkLogin();
                // Expects args as activity, PayInfo, listener. A non-PayInfo args[1] causes a
                // ClassCastException before any logging.
                PayInfo paymentInfo = (PayInfo) args[1];
                LogUtils.getInstance().d("activity is null: " + (args[0] == null), "listener is null: " + (args[2] == null),
                        "payInfo: " + GsonUtil.getInstance().toJson(paymentInfo));
                if (TextUtils.isEmpty(paymentInfo.getSubject()) || TextUtils.isEmpty(paymentInfo.getBillno())) {
                    throw new IllegalArgumentException("payment 方法中 PaymentInfo 必要参数错误,请检查！  " +
                            "==>检查方式：subject参数不能空 或 billno不能为空");
                }
                break;
            case SDK_ONDESTORY:
                LogUtils.getInstance().d("onDestory");
                break;
            case SDK_UPROLEDATA:
                checkInit();
                checkLogin();
                // args[1] (role data) must be non-null because toString is called on it.
                LogUtils.getInstance().d("context is null:" + (args[0] == null), "roleData: " + args[1].toString());
                break;
            case SDK_LOGOUT:
                // logout requires init only and leaves hasLogin as it is.
                checkInit();
                break;
            case SDK_EXIT:
                // exit has no order checks; args[0] and args[1] are only logged as null or not.
                LogUtils.getInstance().d("activity is null:" + (args[0] == null), "listener is null:" + (args[1] == null));
                break;
            case SDK_ONCREATE:
                LogUtils.getInstance().d("onCreate");
                break;
            case SDK_ONSTOP:
                LogUtils.getInstance().d("onStop");
                break;
            case SDK_ONSTART:
                LogUtils.getInstance().d("onStart");
                break;

            case SDK_ONPAUSE:
                LogUtils.getInstance().d("onPause");
                break;
            case SDK_ONRESUME:
                LogUtils.getInstance().d("onResume");
                break;
            case SDK_ONRESTART:
                LogUtils.getInstance().d("onRestart");
                break;
            case SDK_ONNEWINTENT:
                LogUtils.getInstance().d("onNewIntent");
                break;
            case SDK_ONACTRESULT:
                LogUtils.getInstance().d("onActivityResult");
                break;
            case SDK_ONKEYDOWN:
                LogUtils.getInstance().d("onKeyDown");
                break;
            case SDK_ONCONFCHANGED:
                LogUtils.getInstance().d("onConfigurationChanged");
                break;
            case SDK_ONREQPERRESULT:
                LogUtils.getInstance().d("onRequestPermissionsResult");
                break;
            // Unknown names reach here after the list removal and thread check above, and pass
            // without further checks.
            default:
                break;
        }
    }


    /**
     * These are instance fields, but because only one instance exists they act as process-wide
     * state. Nothing in this code resets them.
     */
    private boolean hasInit = false;
    private boolean hasLogin = false;

    public void checkInit() {
        if (!hasInit) {
            throw new IllegalArgumentException("SDK 未先初始化成功！！！");
        }
    }

    public void checkLogin(){
        if (!hasLogin){
            throw new  IllegalArgumentException("请先登录！！！");
        }
    }

    /**
     * Loaded only when getInstance first reads INSTANCE, which gives lazy creation of the
     * singleton.
     */
    private static class DebugUtilBuilder {
        private static final DebugUtil INSTANCE = new DebugUtil();
    }

}
