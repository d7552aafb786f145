/*
 * Reads configuration values from a properties file in the app's assets, and takes a channel
 * string from the entry names of the installed APK. init must run first: it stores the Context
 * that every later load uses, and it throws if the file cannot be read. The parsed Properties are
 * held only weakly, so getProperties reloads them from assets after the cache is cleared, and
 * every key getter reads through it. getBkAgent combines the APK channel and the file, and caches
 * its result in a static field.
 */
package com.telvirio.assistlib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * desc : properties 文件解析
 *
 */
public class PropertyUtil {

    /**
     * Asset name read by both init and getProperties.
     */
    private static final String PROPERTIES_FILE = "dksdk.properties";

    /**
     * Weakly held, so the parsed values may be collected; getProperties rebuilds them when needed.
     */
    private static WeakReference<Properties> properties;
    private static Context mContext;
    /**
     * Cache for getBkAgent; an empty value means the agent has not been found yet.
     */
    private static String agent = "";

    /**
     * 初始化，传入 Context 上下文
     *
     * @param application
     */
    public static void init(Context application) {
        mContext = application;
        // try-with-resources closes the asset stream whether or not parsing succeeds.
        try (InputStream in = application.getAssets().open(PROPERTIES_FILE)) {
            Properties loaded = new Properties();
            loaded.load(in);
            properties = new WeakReference<>(loaded);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure here becomes an unchecked exception, while the reload in
            // getProperties only logs the error and keeps an empty Properties.
            throw new IllegalArgumentException("读取 assets/" + PROPERTIES_FILE + " 文件发生错误。");
        }
    }

    /**
     * 获取当前配置项
     */
    public static Properties getProperties() {
        // Read once into a local, so a collection between the check and the return cannot give
        // null.
        Properties current = properties == null ? null : properties.get();
        if (current != null) {
            return current;
        }
        // Double-checked: only one thread reloads at a time, and the second read picks up a copy
        // that another thread has just stored.
        synchronized (PropertyUtil.class) {
            current = properties == null ? null : properties.get();
            if (current == null) {
                current = new Properties();
                // Stored before loading, so threads waiting on the lock reuse this object; if
                // loading fails it stays empty and the getters return null.
                properties = new WeakReference<>(current);
                // Uses the Context saved by init, so init must have been called first.
                try (InputStream in = mContext.getAssets().open(PROPERTIES_FILE)) {
                    current.load(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return current;
    }

    /**
     * 获取配置项的值
     *
     * @param key
     */
    public static String getValue(String key) {
        // Returns null when the key is absent.
        return getProperties().getProperty(key);
    }

    /**
     * 获取 apk 渠道号.
     */
    public static String getChannel() {
        String channel = "";
        ZipFile zipfile = null;
        try {
            // Opens the installed APK itself as a zip file and scans its entry names.
            String sourceDir = mContext.getApplicationInfo().sourceDir;
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                String entryName = ((ZipEntry) entries.nextElement()).getName();
                // indexOf > 0 needs at least one character before the marker, so a name that
                // starts with it does not match; the first match found is used.
                if (entryName.indexOf("YXchannel") > 0) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Returns everything after the first underscore: a matched name such as
        // dir/YXchannel_abc_1 splits into dir/YXchannel, abc and 1, and gives abc_1. With no match
        // the name is empty, split returns one element, and the result is empty.
        String[] split = channel.split("_");
        if (split == null || split.length < 2) {
            return "";
        } else {
            return channel.substring(split[0].length() + 1);
        }
    }

    /**
     * dk_agent
     *
     * @return
     */
    public static synchronized String getBkAgent() {
        // Synchronized so that concurrent callers share one cached value instead of each scanning
        // the APK.
        if (!TextUtils.isEmpty(agent)) {
            return agent;
        }
        // A channel from the APK takes precedence over the dk_agent property.
        agent = getChannel();
        if (!TextUtils.isEmpty(agent)) {
            return agent;
        }
        // If the property is missing, agent becomes null, which TextUtils.isEmpty treats as empty,
        // so the next call tries both sources again.
        agent = getProperties().getProperty("dk_agent");
        return agent;
    }

    /**
     * 网易
     *
     * @return
     */
    public static String getWYBusinessId() {
        return getProperties().getProperty("WYBusinessId");
    }

    /**
     * 获取第三方 sdk 的aid，渠道号对应的标识码
     */
    public static int getOtherSdkAid() {
        // Integer.parseInt throws NumberFormatException when the key is missing or its value is
        // not a decimal integer.
        return Integer.parseInt(getProperties().getProperty("othersdk_aid"));
    }

    /**
     * 头条游戏名字
     *
     * @return
     */
    public static String getToutiaoGameName() {
        return getProperties().getProperty("othersdk_gamename"); //游戏名称
    }

    /**
     * 获取广点通用户动作所需的 setId
     */
    public static String getGDTUserActionSetID() {
        return getProperties().getProperty("GDTUserActionSetID");
    }

    /**
     * 广点通所需的 secretkey
     */
    public static String getGDTAppSecretKey() {
        return getProperties().getProperty("GDTAppSecretKey");
    }

    /**
     * UCAppId
     *
     * @return
     */
    public static String getUCAppId() {
        return getProperties().getProperty("UCAppId");
    }

    /**
     * getUCAppName
     *
     * @return
     */
    public static String getUCAppName() {
        return getProperties().getProperty("UCAppName");
    }

    /**
     * KSAppId
     *
     * @return
     */
    public static String getKSAppId() {
        return getProperties().getProperty("KSAppId");
    }

    /**
     * getKSAppName
     *
     * @return
     */
    public static String getKSAppName() {
        return getProperties().getProperty("KSAppName");
    }

    /**
     * AQYAppId
     *
     * @return
     */
    public static String getAQYAppId() {
        return getProperties().getProperty("AQYAppId");
    }

    /**
     * wx appid
     *
     * @return
     */
    public static String getWxAppId() {
        return getProperties().getProperty("weChat");
    }

    /**
     * appid
     *
     * @return
     */
    public static String getBkAppid() {
        // This getter and the ones that follow return null when their key is absent from the file.
        return getProperties().getProperty("dk_appid");
    }

    /**
     * appkey
     *
     * @return
     */
    public static String getBkAppkey() {
        return getProperties().getProperty("dk_appkey");
    }

    /**
     * 获取 google oauth client id
     */
    public static String getGoogleClientId() {
        return getProperties().getProperty("google_client_id");
    }

    /**
     * 获取 appfly_key
     */
    public static String getAppFlyKey() {
        return getProperties().getProperty("appfly_key");
    }

    /**
     * 获取 bugly id
     */
    public static String getBuglyId() {
        // Like every getter here, this goes through getProperties, so it may reload the file from
        // assets.
        return getProperties().getProperty("bugly_id");
    }

}
