/*
 * Tracks payment orders and checks their status with the server after a delay, then reports
 * results to the game and to ad tracking. newestPay records an order both in the in-memory map and
 * in a SharedPreferences string. After 15 seconds a background thread asks the server through
 * HttpManager's SDK_QUERY_ORDER, and cacheQuery replays every stored order in one query. The
 * server reply removes each listed order from storage and sends it to paySuccess or payFail, which
 * call SDKManager.callForPay when back is true and drop the order from the map. The first
 * getInstance call needs TelviRio to have an activity.
 */
package com.telvirio.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.telvirio.TelviRio;
import com.telvirio.assistlib.utils.Base64Util;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.constants.AppConstants;
import com.telvirio.data.PayInfo;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.param.PayParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    final static String TAG = "PayManager";
    /**
     * Preferences key for all pending orders in one string, each as orderId||PayInfo JSON followed
     * by &&, e.g. A1||{...}&&B2||{...}&&.
     */
    final String keyCache = "cacheOrderid";
    final static String filename = "pay_list_billno";
    static PayManager payManager;
    static SharedPreferences sharedata;

    /**
     * Id of the last order passed to newestPay; a repeat call with that same id is ignored.
     */
    private String cOrderId = "";

    private PayManager() {
    }

    /**
     * The first call opens the "pay_list_billno" preferences through TelviRio's activity and
     * creates the map. Both are static and shared by every caller.
     */
    public static PayManager getInstance() {
        if (payManager == null) {
            payManager = new PayManager();
            sharedata = TelviRio.getInstance().getActivity().getSharedPreferences(filename, 0);
            map = new HashMap<>();
        }
        return payManager;
    }

    /**
     * Appends value||json(payInfo)&& to whatever is stored under key and writes the whole string
     * back; apply() saves to disk asynchronously. Example: stored A1||{..}&& plus order B2 becomes
     * A1||{..}&&B2||{..}&&.
     */
    private void saveData(String key, String value, PayInfo payInfo) {
        SharedPreferences.Editor editor = sharedata.edit();
        StringBuilder stringBuilder = new StringBuilder();
        String str = getData(key);
        if (!TextUtils.isEmpty(str)) {
            stringBuilder.append(str);
        }
        stringBuilder.append(value);
        stringBuilder.append("||");
        stringBuilder.append(GsonUtil.getInstance().toJson(payInfo));
        stringBuilder.append("&&");
        editor.putString(key, stringBuilder.toString());
        editor.apply();
    }

    private String getData(String key) {
        return sharedata.getString(key, "");
    }

    /**
     * Rebuilds the stored string, keeping only the &&-separated entries that do not contain value
     * anywhere in their text, id or JSON.
     */
    private void removeData(String key, String value) {
        String str = getData(key);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String oid : str.split("&&")) {
            if (!oid.contains(value)) {
                stringBuilder.append(oid);
                stringBuilder.append("&&");
            }
        }
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putString(key, stringBuilder.toString());
        editor.apply();
    }

    /**
     * Order id to PayInfo for orders awaiting a result. newestPay fills it, and so does toJson
     * when stored entries are replayed; paySuccess and payFail remove entries one order at a time.
     */
    static Map<String, PayInfo> map;

    /**
     * Synchronized so that cOrderId is compared and set as one step. The bare order id is queried
     * with back=true, so the game gets a callForPay result.
     */
    public synchronized void newestPay(String orderId, PayInfo payInfo) {
        if (cOrderId.equals(orderId)) return;
        cOrderId = orderId;
        saveData(keyCache, orderId, payInfo);
        map.put(orderId, payInfo);
        payResult(orderId, true);
    }

    /**
     * Waits 15 seconds on a new thread and then queries; an interrupt during the wait skips the
     * query entirely.
     */
    private void payResult(String orderid, boolean back) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(15000);
                    queryResultFromServer(toJson(orderid),back);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same as cacheQuery, except an exception thrown while reading storage or starting the thread
     * is only printed.
     */
    public void cacheOrderid() {
        try {
            cacheQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays the whole stored string in one query with back=false, so results update storage, map
     * and tracking without calling callForPay.
     */
    public void cacheQuery() {
        String cache = getData(keyCache);
        if (!TextUtils.isEmpty(cache)) {
            payResult(cache,false);
        }
    }

    public void queryResultFromServer(String orderId, boolean back) {
        // The JSON array of {"oid"} objects is Base64-encoded and sent with the app id and the
        // current login token.
        String encode = Base64Util.encode(orderId.getBytes());
        PayParam param = new PayParam();
        param.setAppid(AppConstants.appId);
        param.setToken(SDKManager.getInstance().getLoginBean().getToken());
        param.setOrd(encode);
        HttpManager.getInstance().postByRsa(SDKType.SDK_QUERY_ORDER, TelviRio.getInstance().getActivity(), param, new OKHttpCallback<BaseBean<List<Map<String, Object>>>>() {

            @Override
            public void onResponse(BaseBean<List<Map<String, Object>>> response, String orgStr) {
                Log.e(TAG, "onResponse=" + orgStr);
                // On code 200 the data list holds one map per order with order_id and a boolean
                // status. Any other code reports one failure with an empty id, which leaves both
                // the map and storage unchanged.
                if (response.getCode() == 200) {
                    List<Map<String, Object>> okOrders = response.getData();
                    for (Map<String, Object> okOrder : okOrders) {
                        Log.e(TAG, "onResponse=fff" + okOrder.get("order_id").toString());
                        // Removed from storage before its result is handled, so a later cacheQuery
                        // does not ask about this order again.
                        removeData(keyCache, okOrder.get("order_id").toString());
                        // paySuccess/payFail drop the order from the map themselves
                        if ((boolean) okOrder.get("status")) {
                            paySuccess(okOrder.get("order_id").toString(), back);
                        } else {
                            payFail(okOrder.get("order_id").toString(), back);
                        }
                    }
                } else {
                    payFail("", back);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e(TAG, "onFailure=" + e.getMessage());
                // A network failure also reports one failure without touching stored orders, so
                // they stay available for cacheQuery.
                payFail("", back);
            }
        });
    }

    /**
     * Turns either a bare id or the stored string into a JSON array of {"oid": id}. Input without
     * && counts as one id: A1 gives [{"oid":"A1"}]. Otherwise each non-empty entry is split at its
     * first ||; the id goes into the array and the text after || is parsed back into map. For
     * example, A1||{..}&&B2||{..}&& yields two oids and two map entries.
     */
    private String toJson(String orderId) {
        JSONArray json = new JSONArray();
        if (!orderId.contains("&&")) {
            try {
                JSONObject object = new JSONObject();
                object.put("oid", orderId);
                json.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String[] orderArr = orderId.split("&&");
            for (String order : orderArr) {
                if (!TextUtils.isEmpty(order)) {
                    try {
                        String orderid = order.substring(0, order.indexOf("||"));
                        JSONObject object = new JSONObject();
                        object.put("oid", orderid);
                        map.put(orderid, GsonUtil.getInstance().fromJson(order.substring(order.indexOf("||") + 2), PayInfo.class));
                        json.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return json.toString();
    }

    /**
     * Removes through the iterator, so a key equal to orderid can be deleted while the key set is
     * being walked.
     */
    private void remove(String orderid) {
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String orderKey = iterator.next();
            if (orderKey.equals(orderid)) {
                iterator.remove();
            }
        }
    }

    /**
     * back decides whether the game hears about it. The purchase event is sent only when the map
     * still holds this order's PayInfo, and the order is removed after that.
     */
    private void paySuccess(String orderId, boolean back) {
        Log.e(TAG, "paySuccess=" + orderId);
        if (back)
            SDKManager.getInstance().callForPay("success", true);
        if (TextUtils.isEmpty(orderId) || map.get(orderId) == null) return;
        PayInfo payInfo = map.get(orderId);
        // Sends the stored amount, product, currency, pay type and server, plus the current time
        // in milliseconds as a string, to AdManager.
        AdManager.getInstance().purchase(TelviRio.getInstance().getActivity(), payInfo.getAmount(), payInfo.getProducatId(), payInfo.getCurrency(), orderId, payInfo.getDescription(), System.currentTimeMillis() + "", payInfo.getPayType(), payInfo.getServerId());
        remove(orderId);
    }

    private void payFail(String orderId, boolean back) {
        Log.e(TAG, "payFail=" + orderId);
        if (back)
            SDKManager.getInstance().callForPay("fail", false);
        // An empty id, from a non-200 reply or a network failure, has nothing to remove from the
        // map.
        if (TextUtils.isEmpty(orderId)) return;
        remove(orderId);

    }
}
