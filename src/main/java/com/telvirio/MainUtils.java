/*
 * Sets up the SDK's shared services at application start and keeps the advertising id. initConfig
 * is the entry point: it turns root logging off, then sets up DebugUtil, Glide's view tag,
 * properties and device info, then the network layer, then starts the advertising id lookup and
 * the managers, and finally asks the server for the SDK config. initNet has to run before getAdid,
 * because the lookup writes the id into the BaseParams that initNet installs. The id arrives later
 * on a background thread, so getAdid() returns "" until then.
 */
package com.telvirio;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.request.target.ViewTarget;
import com.telvirio.assistlib.log.LogUtils;
import com.telvirio.assistlib.utils.DeviceUtil;
import com.telvirio.assistlib.utils.PropertyUtil;
import com.telvirio.baselib.network.NetManager;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.baselib.network.download.DownloadManager;
import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.constants.AppConstants;
import com.telvirio.manager.AdManager;
import com.telvirio.manager.HistoryManager;
import com.telvirio.manager.HttpManager;
import com.telvirio.manager.OtherLoginManager;
import com.telvirio.manager.SDKManager;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.ConfigBean;
import com.telvirio.protocol.param.BaseParams;
import com.telvirio.utils.DebugUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainUtils {

    /**
     * Holder idiom: MainBuilder is loaded and the instance is made on the first call, and class
     * loading makes that creation happen once, even across threads.
     */
    public static MainUtils getInstance() {
        return MainBuilder.INSTANCE;
    }

    private static class MainBuilder {
        public static final MainUtils INSTANCE = new MainUtils();
    }

    public void initConfig(Application application) {
        LogUtils.getInstance().openRootDebug(false);
        closeAndroidPDialog();
        DebugUtil.openRootDebug(false);
        DebugUtil.getInstance().setApplication(application);
        // Glide stores its request on each view under this resource id instead of the default tag
        // key; ResUtil looks the id up by name.
        ViewTarget.setTagId(getId(application));
        PropertyUtil.init(application);
        DeviceUtil.getInstance().init(application);
        initNet();
        getAdid(application);
        HistoryManager.getInstance().init(application);
        DownloadManager.getInstance().init(application);
        OtherLoginManager.getInstance().init(application);
        AdManager.getInstance().init(application);


        getSdkConfig();
    }

    private void initNet() {
        AppConstants.appId = PropertyUtil.getBkAppid();
        NetManager.getInstance().setAppKey(PropertyUtil.getBkAppkey());
        // TextUtils.isEmpty treats null and "" alike, so an unset or blank dk_base_url falls back
        // to the built-in default.
        String baseUrl = PropertyUtil.getValue("dk_base_url");
        NetManager.getInstance().setBaseUrl(TextUtils.isEmpty(baseUrl) ? "https://api.studio.example" : baseUrl);
        // BaseParams is built from the app id and the agent; getAdid's background task fills in
        // its adid later.
        NetManager.getInstance().setBaseParam(new BaseParams(PropertyUtil.getBkAppid(), PropertyUtil.getBkAgent()));
    }

    public void getSdkConfig() {
        HttpManager.getInstance().postByRsa(SDKType.SDK_CONFIG, null, null, new OKHttpCallback<BaseBean<ConfigBean>>() {
            @Override
            public void onResponse(BaseBean<ConfigBean> object, String msg) {
                // Only code 200 stores the config; any other code and onFailure leave SDKManager's
                // config unchanged, and no retry happens here.
                if (object.getCode() == 200) {
                    SDKManager.getInstance().setConfigBean(object.getData());
                }
            }

            @Override
            public void onFailure(Throwable msg) {

            }
        });
    }

    //解决android 9.0反射问题
    private void closeAndroidPDialog() {
        // The two try blocks are independent: if the first fails, its exception is printed and the
        // second still runs.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so invoke takes null as the receiver and returns
            // the app's ActivityThread.
            Object activityThread = declaredMethod.invoke(null);
            // If this field or the method above does not exist on the running Android version, the
            // exception is printed and start-up goes on.
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBugly(Application application) {
    }

    /**
     * Stays "" when Play services are unavailable or the lookup throws; becomes null if the lookup
     * returns a null id, while the copy in BaseParams gets "" instead.
     */
    private String adid = "";

    public String getAdid() {
        return adid;
    }

    private void getAdid(Context context) {
        try {
            // Only a SUCCESS status starts the lookup; any other status skips it without error.
            int status = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
            if (status == ConnectionResult.SUCCESS) {
                // getAdvertisingIdInfo blocks and may not be called on the main thread, so it runs
                // on a fresh single-thread executor, shut down once that one task is done.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                            NetManager.getInstance().getBaseParam(BaseParams.class).setAdid(adid == null ? "" : adid);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // shutdown does not wait: the queued task still runs, and no new tasks are
                // accepted.
                executor.shutdown();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private int getId(Context context) {
        return ResUtil.getId(context, "glide_custom_view_target_tag");
    }

}
