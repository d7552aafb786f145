/*
 * Collects the common request fields: device type, screen, language, hardware identifiers, app and
 * SDK versions, a request ID and account values. The constructor records the app ID and version,
 * builds the language tag from the default Locale, then registers itself with the DeviceUtil
 * singleton; the device-derived fields are filled only when DeviceUtil calls update. Token, uid
 * and adid are set later through chainable setters.
 */
package com.telvirio.protocol.param;

import com.telvirio.assistlib.interfaces.DevUpdateObser;
import com.telvirio.assistlib.utils.DeviceUtil;

import java.util.Locale;

public class    BaseParams implements DevUpdateObser {
    private String device = "1"; //客户端类型，例如Android：1
    private String screen; //屏幕分辨率，例如1920*1024
    private String lang = ""; //使用语言
    private String oaid = ""; // 安卓ID
    private String imei; //IMEI
    private String serial; //serial
    private String udid;
    private String iscrack; //是否越狱
    private String imsi; //IMSI
    private String systeminfo; //操作系统版本
    private String sysversion; //系统语言版本
    private String issimulator; //是否模拟器
    private String mac; //mac
    private String model; //机型
    private String ua; //UA
    private String apkname; //游戏包名称
    private String pkversion; //游戏包版本
    private String sdkversion = "1.0.1"; //SDK 版本号
    /**
     * Set once when the object is built, from the current time in milliseconds (13 digits today);
     * reusing an instance reuses the same ID.
     */
    private String requestid = "" + System.currentTimeMillis(); //请求ID：统一使用13位的时间戳
    private String appid; //包ID，由平台分配
    private String token;

    private String adid = ""; //adid用户ID
    private String uid = "";
    private String ver;

    public BaseParams(String appId, String ver) {
        this.appid = appId;
        this.ver = ver;
        // Joins language and lowercased country, e.g. Locale en_US gives "en-us"; a locale with no
        // country gives "en-".
        this.lang = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry().toLowerCase();
        // Until DeviceUtil calls update, screen, imei and the other device fields stay null.
        DeviceUtil.getInstance().addObser(this, true);
    }


    @Override
    public void update(DeviceUtil util) {
        this.screen = util.getDeviceScreen();
        this.imei = util.getImei();
        this.serial = util.getSerialId();
        this.udid = util.getUuid();
        // Turns the jailbreak check's boolean into the string "1" or "0".
        this.iscrack = util.getIsbreak() ? "1" : "0";
        this.imsi = util.getImsi();
        this.systeminfo = util.getSystemInfo();
        this.sysversion = util.getSystemVer();
        this.issimulator = util.getIssimulator();
        this.mac = util.getMac();
        this.model = util.getModel();
        this.ua = util.getUserua();
        this.pkversion = util.getAppVersion();
        this.apkname = util.getPackname();
    }


    public BaseParams setToken(String token) {
        this.token = token;
        return this;
    }

    public BaseParams setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public BaseParams setAdid(String adid) {
        this.adid = adid;
        return this;
    }

    /**
     * Leaves out lang and adid, so neither shows in this text.
     */
    @Override
    public String toString() {
        return "BaseParams{" +
                "device='" + device + '\'' +
                ", screen='" + screen + '\'' +
                ", oaid='" + oaid + '\'' +
                ", imei='" + imei + '\'' +
                ", serial='" + serial + '\'' +
                ", udid='" + udid + '\'' +
                ", iscrack='" + iscrack + '\'' +
                ", imsi='" + imsi + '\'' +
                ", systeminfo='" + systeminfo + '\'' +
                ", sysversion='" + sysversion + '\'' +
                ", issimulator='" + issimulator + '\'' +
                ", mac='" + mac + '\'' +
                ", model='" + model + '\'' +
                ", ua='" + ua + '\'' +
                ", apkname='" + apkname + '\'' +
                ", pkversion='" + pkversion + '\'' +
                ", sdkversion='" + sdkversion + '\'' +
                ", requestid='" + requestid + '\'' +
                ", appid='" + appid + '\'' +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                ", ver='" + ver + '\'' +
                '}';
    }
}
