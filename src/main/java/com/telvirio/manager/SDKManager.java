/*
 * Coordinates the SDK's init, login, pay, exit, logout and role reporting as one shared instance,
 * handing UI work to activities and dialogs and receiving their results through callForLogin and
 * callForPay. The listener given to each public call is stored and answered later by those
 * callbacks. A static bit set of SDKFlag values records what is in progress or established, and
 * every change to it goes through the synchronized addFlag and delFlag. After a successful login
 * it shows the top login view and the float view, then runs an update check, either at once or
 * after a notice dialog is dismissed.
 */
package com.telvirio.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.telvirio.TelviRio;
import com.telvirio.MainUtils;
import com.telvirio.assistlib.log.LogUtils;
import com.telvirio.baselib.network.NetManager;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.UserListener;
import com.telvirio.logic.InitLogic;
import com.telvirio.manager.tool.SDKFlag;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.ConfigBean;
import com.telvirio.protocol.bean.InitBean;
import com.telvirio.protocol.bean.LoginBean;
import com.telvirio.protocol.bean.UpdateBean;
import com.telvirio.protocol.param.BaseParams;
import com.telvirio.ui.activity.BKLoginActivity;
import com.telvirio.ui.activity.BKPayActivity;
import com.telvirio.ui.activity.BKQuickActivity;
import com.telvirio.ui.dialog.BKExitDialog;
import com.telvirio.ui.dialog.BKNoticelDialog;
import com.telvirio.ui.dialog.BKUpdatelDialog;
import com.telvirio.ui.view.BKFloatView;
import com.telvirio.ui.view.BKTopLoginView;

/**
 * sdk主要业务管理
 */
public class SDKManager {
    /**
     * Each SDKFlag constant is one bit here; for example, bits 1 and 4 set give 5, and clearing 1
     * leaves 4.
     */
    public static int mFlag = 0;
    /**
     * Set only when the update response reports a new version with a non-empty URL, just before
     * the update dialog is shown.
     */
    public UpdateBean mData;
    String durl = "http://203.0.113.10/dd.myapp.com/16891/myapp/channel_99315971_992035_a64d078e6375a5d5c17d80bfb02ce823.apk";
    /**
     * Replaced by each sdkPay call and answered by callForPay.
     */
    private BKListener mPayListener;
    private UserListener mUserListener;
    private ConfigBean mConfigBean = null;
    private InitBean mInitBean = null;
    /**
     * Stored by sdkLogin and used by callForLogin and by the switch-user action, which passes it
     * back into sdkLogin.
     */
    private BKInf<LoginInfo> loginListener;
    private LoginBean mLoginBean = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so the
     * first getInstance call must run on a thread with a Looper, normally the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * The holder class is loaded on the first call, which gives lazy, thread-safe creation of the
     * single instance.
     */
    public static SDKManager getInstance() {
        return SDKManagerBuilder.INSTANCE;
    }

    /**
     * sdk初始化
     *
     * @param activity
     * @param listener
     */
    public void sdkInit(final Activity activity, final BKListener listener) {
        new InitLogic(activity, new BKInf<InitBean>() {
            @Override
            public void onSuccess(InitBean initBean, String msg) {
                LogUtils.getInstance().d("init success", msg);
                // Config is fetched only if none has been stored through setConfigBean yet.
                if (SDKManager.getInstance().getConfigBean() == null) {
                    MainUtils.getInstance().getSdkConfig();
                }
                mInitBean = initBean;
                // The token from the init response is put into the network layer's shared base
                // params.
                NetManager.getInstance().getBaseParam(BaseParams.class).setToken(initBean.getToken());
                // The init state is recorded and the in-progress FLAG_INIT is cleared before the
                // caller's onSuccess runs.
                addFlag(SDKFlag.FLAG_STATE_INIT);
                delFlag(SDKFlag.FLAG_INIT);
                listener.onSuccess(msg);
            }

            @Override
            public void onFail(String msg) {
                LogUtils.getInstance().d("init fail", msg);
                // Failure clears FLAG_STATE_INIT as well as FLAG_INIT, so the state is left set only
                // after a successful init.
                delFlag(SDKFlag.FLAG_INIT, SDKFlag.FLAG_STATE_INIT);
                listener.onFail(msg);
            }
        }).init();
    }

    /**
     * sdk登录
     *
     * @param activity
     * @param listener
     */
    public void sdkLogin(final Activity activity, final BKInf<LoginInfo> listener) {
        // FLAG_STATE_LOGIN is set on login success and cleared by sdkLogout, so the float view is
        // hidden only when it was shown.
        if (checkFlag(SDKFlag.FLAG_STATE_LOGIN)) {
            BKFloatView.getInstance(TelviRio.getInstance().getActivity()).hide();
        }
        // A new login clears any earlier logout marker before the login screen opens.
        delFlag(SDKFlag.FLAG_LOGOUT);
        loginListener = listener;
        // Saved account history chooses the quick-login screen over the full login screen.
        if (HistoryManager.getInstance().hasHistory()) {
            BKQuickActivity.startQuickActivity(activity);
        } else {
            BKLoginActivity.startLoginActivity(activity);
        }
    }

    /**
     * sdk支付
     *
     * @param activity
     * @param payInfo
     * @param listener
     */
    public void sdkPay(Activity activity, PayInfo payInfo, BKListener listener) {
        mPayListener = listener;
        // Google pay is set up before the pay activity starts and is released in onDestroy.
        GooglePayManager.getInstance().init(activity);
        BKPayActivity.startBKPayActivity(activity, payInfo);
    }

    public void sdkSetUserListener(UserListener listener) {
        mUserListener = listener;
    }

    /**
     * 退出sdk
     *
     * @param activity
     */
    public void sdkExit(Activity activity, final BKListener listener) {
        new BKExitDialog(activity, new BKExitDialog.ExitListener() {
            @Override
            public void onCancel() {
                LogUtils.getInstance().d("exit cancel");
                listener.onFail("cancel");
                // FLAG_EXIT is cleared after either choice, after the caller has been told.
                delFlag(SDKFlag.FLAG_EXIT);
            }

            @Override
            public void onExit() {
                LogUtils.getInstance().d("exit success");
                // Logging out first means the user listener's onLogout fires before the exit
                // caller's onSuccess.
                sdkLogout();
                listener.onSuccess("success");
                delFlag(SDKFlag.FLAG_EXIT);
            }
        }).show();
    }

    public void sdkLogout() {
        LogUtils.getInstance().d("sdkLogout");
        delFlag(SDKFlag.FLAG_STATE_LOGIN);
        if (mUserListener != null) {
            mUserListener.onLogout("success");
        }
        // Removing all pending callbacks also cancels an announcement dialog still waiting from
        // callForLogin and any earlier delayed hide.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        // The float view is hidden 500 ms later on the handler's thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BKFloatView.getInstance(TelviRio.getInstance().getActivity()).hide();
            }
        },500);
        // The server logout result is ignored on both the success and the failure path.
        HttpManager.getInstance().postByRsa(SDKType.SDK_LOGOUT, TelviRio.getInstance().getActivity(), null, new OKHttpCallback<Object>() {

            @Override
            public void onResponse(Object response, String msg) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });


    }

    /**
     * 游戏数据上报
     *
     * @param activity
     * @param roleInfo
     */
    public void sdkUpRoleData(Activity activity, RoleInfo roleInfo) {
        // Role data is sent without waiting on a result; success and failure are only logged.
        HttpManager.getInstance().postByRsa(SDKType.SDK_UP_ROLE, activity, roleInfo, new OKHttpCallback<Object>() {
            @Override
            public void onResponse(Object response, String msg) {
                LogUtils.getInstance().d("up role success", msg);
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.getInstance().d("up role failed", t.getMessage());
            }
        });

    }

    /**
     * A dialog appears only if code is 200, data is present, newversion is true and versionurl is
     * non-empty; in every other case the result is only logged.
     */
    private void update(final Activity activity) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_UPDATE, activity, null, new OKHttpCallback<BaseBean<UpdateBean>>() {
            @Override
            public void onResponse(BaseBean<UpdateBean> response, String msg) {
                if(response.getCode() == 200 && response.getData() != null && response.getData().getNewversion() && !TextUtils.isEmpty(response.getData().getVersionurl())){
                    mData = response.getData();
                    new BKUpdatelDialog(activity, response.getData()).show();
                }
                LogUtils.getInstance().d("sdk update", msg);
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.getInstance().superLogE("update failed",t.getMessage());
            }
        });
    }

    /**
     * Each vararg is ORed in; with mFlag 2, addFlag(1, 4) leaves 7.
     */
    public synchronized static void addFlag(int... flags) {
        for (int flag : flags) {
            mFlag |= flag;
        }
    }

    /**
     * True if any bit of the mask is set: checkFlag(FLAG_INIT | FLAG_STATE_INIT) is true when only
     * FLAG_STATE_INIT is set.
     */
    public synchronized static boolean checkFlag(int flag) {
        return (mFlag & flag) != 0;
    }

    /**
     * Each vararg's bits are masked out; with mFlag 7, delFlag(1, 4) leaves 2, and clearing a bit
     * that is not set changes nothing.
     */
    public synchronized static void delFlag(int... flags) {
        for (int flag : flags) {
            mFlag &= ~flag;
        }
    }

    private static class SDKManagerBuilder {
        public static final SDKManager INSTANCE = new SDKManager();
    }

    /**
     * Without a stored login listener nothing is reported or shown, but FLAG_LOGIN is still cleared
     * at the end.
     */
    public void callForLogin(LoginBean loginBean, String msg, boolean isOk) {
        if (loginListener != null) {
            if (!isOk) {
                LogUtils.getInstance().d("login failed", msg);
                loginListener.onFail(msg);
            } else {
                // When isOk is true, loginBean must not be null, because its fields are read
                // without a check.
                LogUtils.getInstance().d("login success", "uid:" + loginBean.getUid());
                PayManager.getInstance().cacheOrderid();
                // The mobile field is always sent as an empty string.
                LoginInfo loginInfo = new LoginInfo().setGametoken(loginBean.getGametoken()).setMobile("").setMsg(msg).setUid(loginBean.getUid()).setTime(loginBean.getTime());
                if (loginListener != null) {
                    loginListener.onSuccess(loginInfo, msg);
                }
                // The login state bit is set only after the caller has been told of success.
                addFlag(SDKFlag.FLAG_STATE_LOGIN);
                mLoginBean = loginBean;
                // Switching user ends the session (sdkLogout reports the logout once) and reopens
                // login with the same listener, so the next result goes to the same caller.
                new BKTopLoginView(TelviRio.getInstance().getActivity(), new BKTopLoginView.TopListener() {
                    @Override
                    public void switchUser() {
                        sdkLogout();
                        sdkLogin(TelviRio.getInstance().getActivity(), loginListener);
                    }
                }).showView(TelviRio.getInstance().getActivity(), loginBean.getUname());
                BKFloatView.getInstance(TelviRio.getInstance().getActivity()).show();
                // With a non-empty announcement list, the notice dialog opens 2 s later and the
                // update check runs when it is dismissed; otherwise the update check runs at once.
                if(loginBean.getAnnouncement() != null && loginBean.getAnnouncement().size() > 0){ //公告
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Dialog dialog = new BKNoticelDialog(TelviRio.getInstance().getActivity());
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    update(TelviRio.getInstance().getActivity());
                                }
                            });
                            dialog.show();
                        }
                    },2 * 1000);
                }else {
                    update(TelviRio.getInstance().getActivity());
                }

            }
        }
        delFlag(SDKFlag.FLAG_LOGIN);
    }

    /**
     * This reads the last successful login, which sdkLogout does not clear, so it can stay true
     * after a logout.
     */
    public boolean canNotice(){
        if(mLoginBean != null && mLoginBean.getAnnouncement() != null && mLoginBean.getAnnouncement().size() > 0){
            return true;
        }
        return false;
    }

    /**
     * isOk chooses between onSuccess and onFail; without a stored pay listener the result is
     * dropped.
     */
    public void callForPay(String result, boolean isOk) {
        if (mPayListener != null) {
            if (isOk) {
                LogUtils.getInstance().d("pay success", result);
                mPayListener.onSuccess(result);
            } else {
                LogUtils.getInstance().d("pay failed", result);
                mPayListener.onFail(result);
            }

        }
        // FLAG_PAY is cleared whether or not a pay listener was set.
        delFlag(SDKFlag.FLAG_PAY);

    }

    /**
     * Only the Google pay resources are released; the activity argument is not used.
     */
    public void onDestroy(Activity activity) {
        GooglePayManager.getInstance().payDestroy();
    }

    public InitBean getInitBean() {
        return mInitBean;
    }

    public ConfigBean getConfigBean() {
        return mConfigBean;
    }

    public void setConfigBean(ConfigBean configBean) {
        mConfigBean = configBean;
    }

    public LoginBean getLoginBean() {
        return mLoginBean;
    }
}
