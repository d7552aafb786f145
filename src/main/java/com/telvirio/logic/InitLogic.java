/*
 * Runs the SDK initialization request and retries it after network-level failures. init posts the
 * init request through HttpManager and reports to the listener given at construction: a 200 code
 * yields onSuccess with the payload and message, and any other code yields onFail. A failure that
 * is not an ApiException schedules reInit, which waits one second on a CountDownTimer and then
 * calls init again, counting attempts in initCount.
 */
package com.telvirio.logic;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.telvirio.baselib.network.ApiException;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.listener.BKInf;
import com.telvirio.manager.HttpManager;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.InitBean;

public class InitLogic {

    private BKInf<InitBean> mBKInf;
    //重试3次
    private final int initMaxCount = 3;
    /**
     * Counts retries already started; it is never reset, so later init calls share the same retry
     * budget.
     */
    private int initCount = 0;
    private int initSpace = 1000;
    private boolean canInit = true;
    private CountDownTimer mTimer;

    private Activity mActivity;

    public InitLogic( Activity activity, BKInf<InitBean> bkInf) {
        this.mActivity = activity;
        this.mBKInf = bkInf;
    }

    public void init() {
        HttpManager.getInstance().postByRsa(SDKType.SDK_INIT, mActivity, null, new OKHttpCallback<BaseBean<InitBean>>() {
            @Override
            public void onResponse(BaseBean<InitBean> bean, String data) {
                Log.e("HttpManager", "===onResponse===" + data);
                if (bean.getCode() == 200) {
                    mBKInf.onSuccess(bean.getData(),bean.getMsg());
                } else {
                    mBKInf.onFail(bean.getMsg());
                }

            }

            @Override
            public void onFailure(Throwable err) {
                Log.e("HttpManager", "==onFailure====" + err.getMessage());
                // ApiException failures go straight to onFail. Trace: the first call fails at
                // count 0, retries run after the count becomes 1, 2 and 3, and the next failure
                // sees 3 < 3 false, so there is one call plus three retries.
                if (initCount < initMaxCount && !(err instanceof ApiException)) {
                    reInit();
                } else {
                    mBKInf.onFail(err.getMessage());
                }
            }
        });
    }

    private synchronized void reInit() {
        // canInit blocks a second timer while one is pending, so overlapping failures produce a
        // single retry.
        if (!canInit) {
            return;
        }
        canInit = false;
        mTimer = new CountDownTimer(initSpace, initSpace) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                canInit = true;
                initCount++;
                Log.e("reInit", "initCount=" + initCount);
                init();
            }
        };
        mTimer.start();
    }
}
