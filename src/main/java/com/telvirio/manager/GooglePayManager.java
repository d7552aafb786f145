/*
 * Sells one-time in-app products through the Play Billing client and reports each purchase to a
 * backend. A purchase starts in googlePlay, which asks the server for an order, stores that
 * order's fields on this singleton, then looks up the product's details and launches the billing
 * flow. The client's purchase listener saves each completed purchase, posts it back to the server,
 * and once the server accepts it clears the saved copy and consumes the purchase. Two
 * SharedPreferences entries hold a purchase still waiting for server confirmation and a purchase
 * whose consume failed, so init replays the first and the connection callback retries the second.
 * Separate clients handle price lookup and a pre-registration consume pass, and outcomes reach the
 * caller through SDKManager.callForPay.
 */
package com.telvirio.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.telvirio.TelviRio;
import com.telvirio.assistlib.log.LogUtils;
import com.telvirio.assistlib.utils.Base64Util;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.data.LPDetailsInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.CenterToPayBean;
import com.telvirio.protocol.bean.GetPayBean;
import com.telvirio.protocol.bean.PayCacheBean;
import com.telvirio.protocol.param.CenterToPayParams;
import com.telvirio.protocol.param.PayBackParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Singleton whose order fields are shared mutable state: googlePlay writes them and the purchase
 * and server callbacks read them later, so all purchases go through the one instance.
 */
public class GooglePayManager {
    /**
     * Main client used for the purchase flow, consuming and history queries; init creates it and
     * connects it.
     */
    private BillingClient billingClient;
    /**
     * Built on first use by queryLocalGoods and used only for price lookups.
     */
    private BillingClient queryBillingClient;
    /**
     * Built on first use by preRegister and used only for its query-and-consume pass.
     */
    private BillingClient preBillingClient;
    private BillingClientStateListener mBillingClientStateListener;
    /**
     * Name of the preferences file that holds the two recovery entries below.
     */
    private final String EXNAME = "bk_pay_err_info";
    /**
     * Key for a Base64 JSON PayCacheBean that is written before the server is told of a purchase
     * and blanked once the server answers 200.
     */
    private final String KEY_UNCONFIRMED_ORDER = "unconfirmed_order";
    /**
     * Key for a Base64 JSON Purchase whose consume call failed; its presence triggers a retry when
     * billing setup finishes.
     */
    private final String KEY_NOT_CONSUMED_ORDER = "not_consumed_order";
    private final String separator = "&&";

    /**
     * Fields of the current order, set by googlePlay and read by the purchase listener and
     * notifyToService. A second googlePlay call made before the first purchase completes
     * overwrites them.
     */
    private String amount = "";
    private String orderId = "";
    private String shopId = "";
    private String currency = "";
    private String productId = "";
    private String subscription = "";
    private String serverId = "";
    /**
     * Set to true by the consume callback in preRegister.
     */
    boolean consume = false;

    private SharedPreferences preferences;
    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class PayBuilder{
        public static final GooglePayManager INSTANCE = new GooglePayManager();
    }

    public static GooglePayManager getInstance(){
        return PayBuilder.INSTANCE;
    }

    /**
     * Preferences are created first because checkUnconfirmed and the stored-entry checks need
     * them. The create methods reuse existing objects, but startConnection runs on every call.
     * checkUnconfirmed starts right away and does not wait for the connection, because its first
     * step is a server request.
     */
    public void init(Activity activity){
        createSharedPreferences(activity);
        createBillingClient(activity);
        createBillingClientStateListener(activity);
        billingClient.startConnection(mBillingClientStateListener);
        checkUnconfirmed();
    }

    /**
     * Currency, description and product id are saved before the server call. The remaining order
     * fields are saved only when the server answers 200, and then the checkout is reported to
     * AdManager and billing starts. Any other code, or a network failure, goes to payFailed.
     */
    public void googlePlay(PayInfo payInfo, GetPayBean.PayList clickPayList) {
        currency = payInfo.getCurrency();
        subscription = payInfo.getDescription();
        productId = payInfo.getProducatId();

        // Actual amount, actual currency and pay type come from the chosen pay-list entry, and
        // everything else comes from PayInfo. The bill number is sent both as billno and as
        // extraInfo.
        CenterToPayParams param = new CenterToPayParams();
        param.setActualAmount(clickPayList.getMoney())
                .setAmount(payInfo.getAmount())
                .setActual_currency(clickPayList.getCurrency())
                .setPayChar(clickPayList.getPaytype())
                .setBillno(payInfo.getBillno())
                .setCommodityId(payInfo.getProducatId())
                .setCurrency(payInfo.getCurrency())
                .setExtraInfo(payInfo.getBillno())
                .setRoleId(payInfo.getRoleId())
                .setRoleLevel(payInfo.getRoleLevel())
                .setRoleName(payInfo.getRoleName())
                .setSubject(payInfo.getSubject())
                .setServerId(payInfo.getServerId());

        //获取订单
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_GET, TelviRio.getInstance().getActivity(), param, new OKHttpCallback<BaseBean<CenterToPayBean>>() {
            @Override
            public void onResponse(BaseBean<CenterToPayBean> baseBean, String s) {
                if (baseBean.getCode() == 200) {
                    amount = payInfo.getAmount();
                    // The order id used from here on is the bill number returned by the server,
                    // not payInfo's own bill number. This is the id later sent back with the
                    // purchase.
                    orderId = baseBean.getData().getBillno();
                    shopId = payInfo.getProducatId();
                    serverId = payInfo.getServerId();
                    AdManager.getInstance().checkout(amount,shopId,clickPayList.getCurrency(),orderId,
                            payInfo.getDescription(),serverId);
                    // The product id is passed straight from payInfo, and startPay resolves it to
                    // SkuDetails before launching the flow.
                    startPay(TelviRio.getInstance().getActivity(),payInfo.getProducatId());
                }else {
                    payFailed(baseBean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                payFailed(throwable.getMessage());
            }
        });
    }

    /**
     * The listener set here receives the results of every launchBillingFlow made on this client.
     */
    private void createBillingClient(Context context){
        if (null!=billingClient){
            return;
        }
        billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   List<Purchase> list) {
                        // Each PURCHASED purchase is saved under the unconfirmed key before the
                        // server request, so it can be replayed if the app stops before an answer
                        // arrives. The key holds one value, so a later purchase in the same list
                        // replaces an earlier saved one. PENDING purchases are only logged, and
                        // the caller gets no callback for them.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list!=null) {
                            for(Purchase purchase : list){
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                    addCache(KEY_UNCONFIRMED_ORDER,new PayCacheBean(amount,orderId,shopId,purchase));
                                    Log.e("GooglePayManager","Purchase success, "+GsonUtil.getInstance().toJson(purchase));
                                    notifyToService(true,purchase,amount,orderId,shopId);
                                }else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
                                    Log.e("GooglePayManager","Purchase pending,need to check");
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            Log.e("GooglePayManager","Purchase cancel");
                            payFailed("cancel");
                        } else {
                            payFailed(billingResult.getDebugMessage());
                            Log.e("GooglePayManager","Pay result error,code="+billingResult.getResponseCode()+"\nerrorMsg="+billingResult.getDebugMessage());
                        }
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    /**
     * Setup completion runs checkNotConsumed whatever the response code is. A disconnect is only
     * logged and no reconnect is attempted here.
     */
    private void createBillingClientStateListener(Activity activity){
        if (null!=mBillingClientStateListener){
            return;
        }
        mBillingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.e("GooglePayManager", "onBillingServiceDisconnected=======");
            }
            @Override
            public void onBillingSetupFinished(BillingResult resultBack) {
                Log.e("GooglePayManager", "onBillingSetupFinished=======BillingResult=" + GsonUtil.getInstance().toJson(resultBack));
                checkNotConsumed();
            }
        };
    }

    private void createSharedPreferences(Context context){
        if (null!= preferences){
            return;
        }
        // MODE_PRIVATE keeps the recovery entries readable only by this app.
        preferences = context.getSharedPreferences(EXNAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the one requested id is queried, as INAPP. A flow is launched for each returned
     * SkuDetails. A launch that fails is only logged and does not call payFailed. An empty list or
     * a non-OK code reports the debug message through payFailed.
     */
    private void startPay(Activity activity,String productId) {
        //查询productId对应的商品详细信息
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Log.e("GooglePayManager", "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("GooglePayManager", "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode()
                            + ",skuDetailsList.size=" + skuDetailsList.size());
                    if(skuDetailsList.size()>0){
                        //根据查询到的商品详情，启动支付流程，唤起GooglePlay
                        for (SkuDetails skuDetails : skuDetailsList) {
                            Log.e("GooglePayManager", "Sku=" + skuDetails.getSku() + ",price=" + skuDetails.getPrice());
                            Log.e("GooglePayManager", "skuDetails=" + GsonUtil.getInstance().toJson(skuDetails));

                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            int responseCode = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                            if(responseCode == BillingClient.BillingResponseCode.OK){
                                Log.e("GooglePayManager","成功启动google UI界面");
                            }else{
                                Log.e("GooglePayManager","LaunchBillingFlow Fail,code="+responseCode);
                            }
                        }
                    }else{
                        payFailed(billingResult.getDebugMessage());
                        Log.e("GooglePayManager","skuDetailsList is empty.");
                    }
                } else {
                    payFailed(billingResult.getDebugMessage());
                    Log.e("GooglePayManager", "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * 查询已购买的商品订单并消耗
     */
    public void preRegister(Activity activity, List<String> list, BKListener bkListener){
        if (null==preBillingClient){
            // The empty purchase listener is enough because this client never launches a billing
            // flow.
            preBillingClient = BillingClient.newBuilder(activity)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }
        Log.e("preRegister","订单， preRegister=");

        preBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                bkListener.onFail("failed");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The query runs whatever code setup returned.
                preBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        for (Purchase purchase:list){
                            if (purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED) {
                                Log.e("preRegister", "有未消耗订单， purchase=" + GsonUtil.getInstance().toJson(purchase));
                                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                // Each consume is a separate async call. Results are only logged
                                // and the consume flag is set, so the order of completion does not
                                // matter.
                                preBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String s) {
                                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                            Log.e("preRegister","消耗成功， purchase="+GsonUtil.getInstance().toJson(purchase));
                                            consume = true;
                                        }else {
                                            Log.e("preRegister","消耗失败， purchase="+billingResult.getResponseCode());
                                        }
                                    }
                                });
                            }else {
                                Log.e("preRegister","消耗订单， PurchaseState="+ purchase.getPurchaseState());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询本地化商品
     */
    public void queryLocalGoods(Activity activity, List<String> list, BKInf<List<LPDetailsInfo>> bkInf){
        // A null or empty id list fails at once, without connecting.
        if (null==list || list.size()<1){
            LogUtils.getInstance().d("查询本地化商品失败， productIds参数异常！");
            bkInf.onFail("查询本地化商品失败， productIds 参数异常！");
            return;
        }

        // Created once and reused, but startConnection below runs on every lookup.
        if (null==queryBillingClient){
            queryBillingClient = BillingClient.newBuilder(activity)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }

        queryBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                bkInf.onFail("onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A fresh result list for each setup callback, filled only from this lookup's
                // response.
                List<LPDetailsInfo> lpis = new ArrayList<>();
                SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                skuDetailsParams.setSkusList(list).setType(BillingClient.SkuType.INAPP);
                queryBillingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            // onSuccess is called only when at least one detail came back; an
                            // empty response is reported as a failure.
                            if (list.size()>0){
                                for (SkuDetails skuDetails:list){
                                    LPDetailsInfo info = new LPDetailsInfo();
                                    // For the TWD currency code, every "$" in the store price is
                                    // replaced by "NT$", so "$30.00" becomes "NT$30.00". Other
                                    // currencies keep the store's price string unchanged.
                                    info.setPrice("TWD".equals(skuDetails.getPriceCurrencyCode())? skuDetails.getPrice().replace("$","NT$"):skuDetails.getPrice())
                                            .setTitle(skuDetails.getTitle())
                                            .setType(skuDetails.getType())
                                            .setPriceCurrencyCode(skuDetails.getPriceCurrencyCode())
                                            .setDescription(skuDetails.getDescription())
                                            .setPriceAmountMicros(skuDetails.getPriceAmountMicros())
                                            .setProductId(skuDetails.getSku());
                                    lpis.add(info);
                                    Log.e("GooglePayManager","LPDetailsInfo="+GsonUtil.getInstance().toJson(info));
                                }
                                bkInf.onSuccess(lpis,"success");
                            }else{
                                bkInf.onFail("skuDetailsList is empty");
                                Log.e("GooglePayManager","skuDetailsList is empty.");
                            }
                        } else {
                            bkInf.onFail(billingResult.getDebugMessage());
                            Log.e("GooglePayManager", "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * A successful consume blanks the not-consumed entry. A failed one stores the raw Purchase
     * JSON there, so the next billing setup retries through queryAndConsumePurchase.
     */
    private void consumePurchase(Purchase purchase){
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.e("GooglePayManager","onConsumeResponse, code="+billingResult.getResponseCode());
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    clearCache(KEY_NOT_CONSUMED_ORDER);
                    Log.e("GooglePayManager","onConsumeResponse,code=BillingResponseCode.OK");
                }else{
                    addCache(KEY_NOT_CONSUMED_ORDER,purchase);
                    Log.e("GooglePayManager","onConsumeResponse=getDebugMessage=="+billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Rebuilds a Purchase from each history record's original JSON and signature, and consumes
     * those in PURCHASED state. A record that fails to parse is printed and skipped. A non-OK code
     * or a null list does nothing, which leaves the not-consumed entry in place for the next
     * setup.
     */
    private void queryAndConsumePurchase(){
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && list != null) {
                    PurchaseHistoryRecord purchaseHistoryRecord;
                    for (int i = 0; i < list.size(); i++) {
                        purchaseHistoryRecord = list.get(i);
                        Purchase purchase = null;
                        try {
                            purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                Log.e("GooglePayManager","有未消耗订单， purchase="+GsonUtil.getInstance().toJson(purchase));
                                consumePurchase(purchase);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * getLastPay is true for a live purchase and false for the replay from init. A replay that
     * succeeds does not call callForPay, and a replay's network failure stays silent. A server
     * code other than 200 calls payFailed in both cases. The purchase is sent as Base64 of its
     * Gson JSON.
     */
    private void notifyToService(boolean getLastPay, Purchase purchase, String amount, String orderId,String shopId){
        PayBackParams payBackParams = new PayBackParams(amount,orderId,shopId, Base64Util.encode(GsonUtil.getInstance().toJson(purchase).getBytes()));
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_BACK, TelviRio.getInstance().getActivity(), payBackParams, new OKHttpCallback<BaseBean<Object>>() {
            @Override
            public void onResponse(BaseBean<Object> objectBaseBean, String s) {
                Log.e("GooglePayManager","rrr="+s);
                if (objectBaseBean.getCode()==200){
                    // The unconfirmed entry is cleared before consuming, so a consume that fails
                    // is saved under the other key instead of being sent to the server again.
                    clearCache(KEY_UNCONFIRMED_ORDER);
                    consumePurchase(purchase);
                    if (getLastPay){
                        SDKManager.getInstance().callForPay(objectBaseBean.getMsg(), true);
                    }
                    // The ad report reads the instance fields, not this method's arguments. For a
                    // replay from init, these fields are the initial empty strings unless
                    // googlePlay has run since.
                    AdManager.getInstance().purchase(TelviRio.getInstance().getActivity(),
                            GooglePayManager.this.amount,
                            GooglePayManager.this.productId,
                            GooglePayManager.this.currency,
                            GooglePayManager.this.orderId,
                            GooglePayManager.this.subscription,
                            purchase.getPurchaseTime()+"","Google Store",
                            GooglePayManager.this.serverId);
                }else{
                    payFailed(objectBaseBean.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("GooglePayManager","ttt="+throwable.getMessage());
                if (getLastPay){
                    payFailed(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Ends the main and lookup clients' connections; each is checked first because it may never
     * have been created.
     */
    public void payDestroy(){
        if(null!=billingClient) {
            billingClient.endConnection();
        }
        if(null!=queryBillingClient){
            queryBillingClient.endConnection();
        }
    }

    /**
     * Decodes the saved PayCacheBean and resends it to the server with getLastPay false. An empty
     * string counts as no entry.
     */
    private void checkUnconfirmed(){
        if (null== preferences){
            return;
        }
        String unconfirmedCache = preferences.getString(KEY_UNCONFIRMED_ORDER,"");
        if (!TextUtils.isEmpty(unconfirmedCache)) {
            PayCacheBean unconfirmedOrder = GsonUtil.getInstance().fromJson(Base64Util.decode(unconfirmedCache), PayCacheBean.class);
            notifyToService(false, unconfirmedOrder.getPurchase(),
                    unconfirmedOrder.getAmount(), unconfirmedOrder.getOrderId(),unconfirmedOrder.getShopId());
        }
    }

    /**
     * Only whether the entry has content matters, and its contents are not parsed; the history
     * query decides what gets consumed.
     */
    private void checkNotConsumed(){
        if (null== preferences){
            return;
        }
        String notConsumedCache = preferences.getString(KEY_NOT_CONSUMED_ORDER,"");
        if (!TextUtils.isEmpty(notConsumedCache)) {
            queryAndConsumePurchase();
        }
    }

    /**
     * Each key holds a single value, so a new write replaces the old one. The value is Base64 of
     * the object's Gson JSON, encoded with the platform default charset.
     */
    private void addCache(String key,Object object){
        if (null== preferences){
            return;
        }
        preferences.edit().putString(key,Base64Util.encode(GsonUtil.getInstance().toJson(object).getBytes())).apply();
    }

    /**
     * Writes an empty string instead of removing the key; the TextUtils.isEmpty checks treat that
     * as no entry.
     */
    private void clearCache(String key){
        if (null==preferences){
            return;
        }
        preferences.edit().putString(key,"").apply();
    }

    /**
     * Reports a failure to the caller with success set to false. The purchase listener, startPay,
     * googlePlay and notifyToService all use it.
     */
    public void payFailed(String msg){
        SDKManager.getInstance().callForPay(msg, false);
    }

}
