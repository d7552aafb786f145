/*
 * Collects device and app identifiers into one process-wide instance and exposes them through
 * getters. init must run first: it reads the telephony identifiers if READ_PHONE_STATE is granted,
 * then fills the other fields (Android ID, a persisted UUID, screen size, version code, MAC, user
 * agent, root and emulator flags, OS release and encoded model). Observers registered while that
 * permission is missing are notified through updateDevHasPermis once it is granted, so they can
 * read the telephony fields again. Every string field starts empty, and a value that fails to load
 * stays empty or takes the fallback its reader describes.
 */
package com.telvirio.assistlib.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.telvirio.assistlib.interfaces.DevUpdateObser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceUtil {

    /**
     * SharedPreferences file and key that store the generated UUID, so getUuid returns the same
     * value on later launches until the app data is cleared.
     */
    protected static final String PREFS_FILE = "boke_device_id";
    protected static final String PREFS_DEVICE_ID = "device_id";

    private final String TAG = "DeviceUtil";

    private String nativePhoneNumber = "";
    private String serialId = "";
    private String imei = "";
    private String androidId = "";
    private String systemInfo = "";
    private String uuidString = "";
    private String systemVer = "";
    private String model = "";
    private String deviceScreen = "";
    private String appVersion = "";
    private String imsi = "";
    private String mac = "";
    private String userua = "";
    private Boolean isbreak = false;
    private String issimulator = "";
    private String packname = "";

    private String oaid = "";
    private String adid = "";

    /**
     * Null until init runs, so addObser and removeObser have no effect on it before then.
     */
    private List<DevUpdateObser> obsers;
    /**
     * Set once the phone permission is seen as granted; nothing here sets it back to false.
     */
    private boolean hasPhonePerm = false;

    private DeviceUtil(){ }

    public static DeviceUtil getInstance(){
        return DeviceUtilBuilder.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created the first time getInstance reads it, and class
     * initialization guarantees it is created only once.
     */
    private static class DeviceUtilBuilder{
        public static final DeviceUtil INSTANCE = new DeviceUtil();
    }

    /**
     * Each call replaces the observer list and drops observers added earlier. needPermissSet must
     * run before setDevice, because setDevice tests the phone number and getUuidString may fall
     * back on imei.
     */
    public synchronized void init(Context context){
        obsers = new ArrayList<>();
        needPermissSet(context);

        setDevice(context);
    }

    /**
     * The observer is kept only while the phone permission is missing, since later notices come
     * only from that grant. With notice true it is called at once either way, even before init.
     */
    public synchronized void addObser(DevUpdateObser obser, boolean notice){
        if(null != obsers && !hasPhonePerm){
            obsers.add(obser);
        }

        if(notice){
            obser.update(this);
        }
    }

    public synchronized void removeObser(DevUpdateObser obser){
        if(null != obsers){
            obsers.remove(obser);
        }
    }

    public void noticeToObsers(){
        if(null != obsers && obsers.size() != 0){
            for (DevUpdateObser obser : obsers){
                obser.update(this);
            }
        }
    }

    /**
     * Each telephony getter result is null-checked and replaced by an empty string, and an IMEI of
     * "unknown" also becomes empty. If a call throws, the fields already assigned keep their
     * values and the error is logged.
     */
    private void needPermissSet(Context context){
        if(PermissionUtil.permissionIsGranted(context, Manifest.permission.READ_PHONE_STATE)){
            hasPhonePerm = true;
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                nativePhoneNumber = null != tm.getLine1Number() ? tm.getLine1Number() : "";
                imei = null != tm.getDeviceId() && !tm.getDeviceId().equals("unknown") ? tm.getDeviceId() : "";
                serialId = null != tm.getSimSerialNumber() ?  tm.getSimSerialNumber(): "";
                imsi = null != tm.getSubscriberId() ? tm.getSubscriberId() : "";
            } catch (Exception e) {
                Log.e(TAG, "无法获取设备隐私信息。");
            }
        }
    }

    @SuppressLint("HardwareIds")
    private void setDevice(Context context){
        try {
            // An empty number becomes "+0000". A later updateDevHasPermis call writes the raw
            // value or an empty string over it.
            nativePhoneNumber = TextUtils.isEmpty(nativePhoneNumber) ? "+0000" : nativePhoneNumber;
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuidString = getUuidString(context);
            deviceScreen = getScreen(context);
            appVersion = getAppVer(context);
            mac = getMac(context);
            /****附加采集****/
            userua=WebSettings.getDefaultUserAgent(context);
            isbreak= isDeviceRooted();
            issimulator=String.valueOf(CheckSimulator.getInstance().isSimulator(context));
            packname= context.getPackageName();
            systemVer = Build.VERSION.RELEASE;
            // URLEncoder turns spaces into "+" and escapes reserved characters, so "Pixel 7"
            // becomes "Pixel+7" and systemInfo becomes, for example, "13@Pixel+7".
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
            systemInfo = systemVer + "@" + model;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this after the phone permission is granted at runtime. It reads the telephony fields
     * again and notifies every kept observer.
     */
    public void updateDevHasPermis(Context context){
        needPermissSet(context);

        noticeToObsers();
    }

    /**
     * 获取唯一编号, 根据Android_Id或 IMEI生成
     */
    @SuppressLint("HardwareIds")
    private synchronized String getUuidString(Context context) {
        // A stored UUID is reused. Otherwise the seed is the Android ID, unless that is empty or
        // equals the listed constant, and then imei. A non-empty seed gives a name-based UUID, so
        // the same seed always yields the same UUID; an empty seed gives a random one. The value
        // is saved with apply, which writes asynchronously. On any exception the method returns ""
        // and stores nothing.
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            uuidString = prefs.getString(PREFS_DEVICE_ID, "");
            if (!TextUtils.isEmpty(uuidString)) {
                return uuidString;
            }

            String uuidStr = !TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId) ? androidId : imei;
            uuidString = (TextUtils.isEmpty(uuidStr) ? UUID.randomUUID() : UUID.nameUUIDFromBytes(uuidStr.getBytes(StandardCharsets.UTF_8))).toString();

            prefs.edit().putString(PREFS_DEVICE_ID, uuidString).apply();
            return uuidString;
        } catch (Exception e ){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取分辨率
     */
    private synchronized String getScreen(Context context) {
        try {
            WindowManager windowsManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            windowsManager.getDefaultDisplay().getMetrics(metric);
            // Width then height of the default display at init time, for example "1080*2340"; the
            // order follows the orientation at that moment.
            return metric.widthPixels + "*" + metric.heightPixels;
        }catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 用于获取当前APP版本号
     */
    private synchronized String getAppVer(Context context){
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The integer versionCode as decimal text, so 42 becomes "42".
            return packageInfo.versionCode + "";
        }catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取MAC地址, 优先读取wlan0网卡
     */
    private String getMac(Context context) {
        try {
            // Each byte of the wlan0 address becomes two uppercase hex digits and a colon. Bytes
            // 0x0A, 0x1B give "0A:1B:", and the trailing colon is cut to give "0A:1B". If wlan0 is
            // absent, or its address is null and the loop throws, the WifiManager route is used.
            // An empty address returns "".
            NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
            if (null != wlan0) {
                byte[] macBytes = wlan0.getHardwareAddress();

                StringBuilder macBuff = new StringBuilder();
                for (byte b : macBytes) {
                    macBuff.append(String.format("%02X:", b));
                }

                // 去除多余冒号
                if (macBuff.length() > 0) {
                    macBuff.deleteCharAt(macBuff.length() - 1);
                }
                return macBuff.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getWifiMac(context);
    }

    /**
     * 通过WifiManager获取MAC地址
     */
    @SuppressLint("ObsoleteSdkInt")
    private static String getWifiMac(Context context){
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac;
            try {
                // Only a NullPointerException is caught, and it yields the fixed address. A null
                // result from getMacAddress is returned unchanged.
                mac = wm.getConnectionInfo().getMacAddress();
            } catch (NullPointerException e) {
                e.printStackTrace();
                mac = "02:00:00:00:00:00";
            }
            return mac;
    }

    /**
     * 检查用户手机是否root
     */
    private boolean isDeviceRooted() {
        try {
            // Returns true at the first directory that holds a file named "su", such as
            // "/system/xbin/su". If no file is found or an exception is thrown, it returns false.
            String[] extPaths = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                    "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};

            for (String path : extPaths) {
                if (new File(path + "su").exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The getters return values captured by init or the last updateDevHasPermis call: empty
     * strings before init, and false for the root flag.
     */
    public String getNativePhoneNumber() {
        return nativePhoneNumber;
    }

    public String getSerialId() {
        return serialId;
    }

    public String getImei() {
        return imei;
    }

    public String getSystemInfo() {
        return systemInfo;
    }

    public String getUuid() {
        return uuidString;
    }


    public String getSystemVer() {
        return systemVer;
    }

    public String getModel() {
        return model;
    }

    public String getDeviceScreen() {
        return deviceScreen;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMac() {
        return mac;
    }
    public  String getUserua() {
        return userua;
    }
    public  Boolean getIsbreak(){
        return isbreak;
    }
    /**
     * The emulator result is held as text made by String.valueOf, not as a boolean.
     */
    public String getIssimulator() {
        return issimulator;
    }
    public String getPackname() {
        return packname;
    }
    public String getAndroidId() {
        return androidId;
    }

    private String getAdid() {
        return adid;
    }
}
