/*
 * Sends login, registration, purchase, checkout and custom events to three analytics libraries:
 * Firebase Analytics, Facebook's AppEventsLogger and AppsFlyer. init must run first with the
 * Application, because it creates the Firebase instance and fbLogger that every event method
 * dereferences, and it starts AppsFlyer with the key from PropertyUtil. Each event method builds
 * its payload from the user fields in AppConstants, which AccountManager fills before calling
 * login or register, plus the channel from PropertyUtil.getBkAgent. Event names and keys differ
 * per library, so the same action is logged under several names.
 */
package com.telvirio.manager;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.telvirio.assistlib.log.LogUtils;
import com.telvirio.assistlib.utils.PropertyUtil;
import com.telvirio.constants.AppConstants;
import com.telvirio.manager.tool.LoginType;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AdManager {

    private final String TAG = "AdManager";
    private FirebaseAnalytics mFirebaseAnalytics;

    public static AdManager getInstance() {
        return AdBuilder.INSTANCE;
    }

    public void init(Application application) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);

        // Logs only whether the AppsFlyer key is null, printing asterisks instead of its value.
        LogUtils.getInstance().superLogD("init", "key=" + (PropertyUtil.getAppFlyKey() == null ? "null" : "***"));
        // The conversion callbacks are empty, so attribution data reaches no other code here;
        // start below only logs its outcome.
        AppsFlyerLib.getInstance().init(PropertyUtil.getAppFlyKey(), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        }, application);
        AppsFlyerLib.getInstance().start(application, PropertyUtil.getAppFlyKey(), new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtils.getInstance().superLogD("init", "start= success");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                LogUtils.getInstance().superLogD("init", "start=onError", errorCode, errorDesc);
            }
        });

        fbLogger = AppEventsLogger.newLogger(application);
    }

    /**
     * Package-private and set only in init; it is null until then.
     */
    AppEventsLogger fbLogger;

    /**
     * Logs a login to Firebase and Facebook under the name login with the same bundle, then to
     * AppsFlyer under a name picked from the login type.
     */
    public void login(Context context,LoginType type) {
        Bundle bundle = new Bundle();
        bundle.putString("login_type", type.getType());
        bundle.putString("uid", AppConstants.uid);
        bundle.putString("uname", AppConstants.uname);
        bundle.putString("channel", PropertyUtil.getBkAgent());
        mFirebaseAnalytics.logEvent("login", bundle);
        fbLogger.logEvent("login", bundle);

        String event = "";
        Map<String, Object> params = new HashMap<>();
        params.put("login_type", type.getType());
        params.put("uname", AppConstants.uname);
        params.put("uid", AppConstants.uid);
        params.put("af_channel", PropertyUtil.getBkAgent());

        //AF
        switch (type){
            // QUICK and ACCOUNT share one AppsFlyer event, while GOOGLE, FACEBOOK and VISITOR each
            // get their own. VISITOR is the last case, so it needs no break.
            case QUICK:
            case ACCOUNT:
                event = "af_login_success";
                break;
            case GOOGLE:
                event = "af_login_google";
                break;
            case FACEBOOK:
                event = "af_login_facebook";
                break;
            case VISITOR:
                event = "af_login_guest";
        }
        AppsFlyerLib.getInstance().logEvent(context, event, params);

        LogUtils.getInstance().superLogD("login", "firebase=" + bundle.toString(), "AppFlyer=" + params.toString());


    }

    /**
     * Registration uses a different name per library: register in Firebase,
     * fb_mobile_complete_registration in Facebook and af_complete_registration in AppsFlyer. The
     * type goes under reg_type rather than login_type.
     */
    public void register(Context context,LoginType type) {
        Bundle bundle = new Bundle();
        bundle.putString("reg_type", type.getType());
        bundle.putString("uid", AppConstants.uid);
        bundle.putString("uname", AppConstants.uname);
        bundle.putString("channel", PropertyUtil.getBkAgent());
        mFirebaseAnalytics.logEvent("register", bundle);
        fbLogger.logEvent("fb_mobile_complete_registration", bundle);

        Map<String, Object> params = new HashMap<>();
        params.put("reg_type", type.getType());
        params.put("uname", AppConstants.uname);
        params.put("uid", AppConstants.uid);
        params.put("af_channel", PropertyUtil.getBkAgent());
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", params);

        LogUtils.getInstance().superLogD("register", "firebase=" + bundle.toString(), "AppFlyer=" + params.toString());
    }

    /**
     * amount must be a decimal string and currencyCode an ISO 4217 code. Example: amount "4.99"
     * becomes the double 4.99 for Firebase value and Facebook _valueToSum, BigDecimal 4.99 for
     * logPurchase, and stays the string "4.99" for price and af_revenue.
     */
    public void purchase(Context context, String amount, String sku, String currencyCode, String transactionId, String description, String time, String payChannelType, String serverId) {
        //firebase
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", payChannelType);
        bundle.putString("uid", AppConstants.uid);
        bundle.putString("uname", AppConstants.uname);

        // A non-numeric amount throws NumberFormatException here, before any library has been
        // called.
        bundle.putDouble("value", Double.parseDouble(amount));
        bundle.putString("currency", currencyCode);
        bundle.putString("quantity", "1");
        bundle.putString("affiliation", payChannelType);
        bundle.putString("coupon", sku);//商品id
        bundle.putDouble("shipping", 0);
        bundle.putDouble("tax", 0);

        bundle.putString("transaction_id", transactionId);
        bundle.putString("price", amount);
        bundle.putString("product_id", sku);
        bundle.putString("introductory_price", amount);
        bundle.putString("subscription", description);
        bundle.putString("orderId", transactionId);
        bundle.putString("time", time);
        bundle.putString("channel", PropertyUtil.getBkAgent());
        bundle.putString("service_id", serverId);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);

        Bundle mapFb = new Bundle();
        mapFb.putString("fb_currency", currencyCode);
        mapFb.putString("fb_content_type", "product");
        mapFb.putString("fb_content_id", sku);
        mapFb.putString("fb_content", description);
        mapFb.putDouble("_valueToSum", Double.parseDouble(amount));
        mapFb.putInt("fb_num_items", 1);
        mapFb.putString("uid", AppConstants.uid);
        mapFb.putString("service_id", serverId);

        // Currency.getInstance throws IllegalArgumentException for an unknown code; by then
        // Firebase has already logged the purchase, but AppsFlyer has not.
        fbLogger.logPurchase(BigDecimal.valueOf(Double.parseDouble(amount)),
                Currency.getInstance(currencyCode),
                mapFb);

        // AF
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("pay_type", payChannelType);
        eventValue.put("uid", AppConstants.uid);
        eventValue.put("uname", AppConstants.uname);
        eventValue.put("time", time);
        eventValue.put("service_id", serverId);

        // af_revenue holds the raw string, unlike the numeric values sent to the other two
        // libraries.
        eventValue.put("af_revenue", amount);
        eventValue.put("af_currency", currencyCode);
        eventValue.put("af_order_id", transactionId);
        eventValue.put("af_channel", PropertyUtil.getBkAgent());
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);

        LogUtils.getInstance().superLogD("purchase", "firebase=" + bundle.toString(), "AppFlyer=" + eventValue.toString());
    }

    /**
     * Sends the exit_pic event, carrying only the user id and name, to all three libraries through
     * logCustomEvent.
     */
    public void exitPic(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", AppConstants.uid);
        bundle.putString("uname", AppConstants.uname);

        logCustomEvent(context, "exit_pic", bundle);
    }

    /**
     * Goes to Facebook only, as its initiated-checkout event. priceAmount is parsed like
     * purchase's amount and throws on non-numeric input before anything is sent.
     */
    public void checkout(String priceAmount, String productId, String currency, String transactionId, String content, String serverId) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_currency", currency);
        bundle.putString("fb_content_type", "default");
        bundle.putInt("fb_num_items", 1);
        bundle.putInt("fb_payment_info_available", 1);
        bundle.putString("fb_content_id", productId);
        bundle.putString("fb_order_id", transactionId);
        bundle.putString("fb_content", content);
        bundle.putString("uid", AppConstants.uid);
        bundle.putString("service_id", serverId);
        bundle.putDouble("_valueToSum", Double.parseDouble(priceAmount));

        fbLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, bundle);

    }

    /**
     * Sends one event under the same name to all three libraries; synchronized serializes
     * concurrent callers on the singleton.
     */
    public synchronized void logCustomEvent(Context context,String eventName, Bundle bundle) {
        mFirebaseAnalytics.logEvent(eventName, bundle);
        fbLogger.logEvent(eventName, bundle);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // AppsFlyer takes a Map, so each bundle key is copied with its value; for example, uid "7"
        // and uname "a" become {uid=7, uname=a}.
        for (String s : bundle.keySet()) {
            eventValue.put(s, bundle.get(s));
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
        LogUtils.getInstance().superLogD(eventName, "firebase=" + bundle.toString(), "AppFlyer=" + eventValue.toString());
    }

    /**
     * Holder class: the JVM creates INSTANCE once, on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class AdBuilder {
        public static final AdManager INSTANCE = new AdManager();
    }
}
