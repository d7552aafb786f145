/*
 * Runs the choice of payment method for one purchase. startBKPayActivity passes the PayInfo
 * through a static field, and initData asks PayPresenter for the available methods while the
 * window is hidden. When the server answer says so, the first method goes straight to Google Play
 * billing. Otherwise the list is shown, the chosen entry is kept in mPayList, and paying either
 * hands it to GooglePayManager or asks the presenter for a payment URL that BKPayWebActivity
 * opens. Each exit path shown here reports to SDKManager.callForPay or hands off to another
 * manager or screen before finishing.
 */
package com.telvirio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvirio.adapter.BKMultiPayAdapter;
import com.telvirio.assistlib.log.LogUtils;
import com.telvirio.baseui.ui.base.BaseMvpActivity;
import com.telvirio.constants.AppConstants;
import com.telvirio.data.PayInfo;
import com.telvirio.manager.GooglePayManager;
import com.telvirio.manager.SDKManager;
import com.telvirio.protocol.bean.CenterToPayBean;
import com.telvirio.protocol.bean.GetPayBean;
import com.telvirio.ui.mvp.presenter.PayPresenter;
import com.telvirio.ui.mvp.view.PayView;

public class BKPayActivity extends BaseMvpActivity<PayView, PayPresenter> implements PayView {
    /**
     * Static, so the start method can hand over the PayInfo without putting it in the Intent; it
     * outlives the activity and is replaced by the next start call.
     */
    private static PayInfo mPayInfo;
    private TextView act_pay_goods;
    private TextView act_pay_total;
    private TextView act_pay_get;
    private ListView act_pay_mode;
    private Button act_pay_pay;
    private ImageView act_pay_back;

    private LinearLayout act_pay_root;
    private BKMultiPayAdapter payAdapter;
    /**
     * The method the pay button acts on; it is null until onGetPaySuccess picks the first list
     * entry, and each item click replaces it.
     */
    private GetPayBean.PayList mPayList;

    public static void startBKPayActivity(Activity context, PayInfo payInfo) {
        Intent intent = new Intent(context, BKPayActivity.class);
        mPayInfo = payInfo;
        context.startActivity(intent);
    }

    @Override
    protected void beforeContentView() {

    }

    @Override
    protected void initView() {
        act_pay_root = findViewById("act_pay_root");
        act_pay_back = findViewById("act_pay_back");
        act_pay_goods = findViewById("act_pay_goods");
        act_pay_total = findViewById("act_pay_total");
        act_pay_get = findViewById("act_pay_get");
        act_pay_mode = findViewById("act_pay_mode");
        act_pay_pay = findViewById("act_pay_pay");
        setListener();
    }

    private void setListener() {
        act_pay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });
        act_pay_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Methods of type google go to Play billing directly and close this screen; any
                // other type asks the presenter for a server-side order, answered in
                // onGoPaySuccess or onGoPayFailed.
                if ("google".equals(mPayList.getPaytype())) {
                    GooglePayManager.getInstance().googlePlay(mPayInfo, mPayList);
                    finish();
                } else {
                    mPresenter.centerToPay(BKPayActivity.this, mPayInfo, mPayList);
                }
            }
        });
    }

    /**
     * The back arrow and the back key both end here, reporting cancel with a false result before
     * closing.
     */
    private void cancelPay() {
        SDKManager.getInstance().callForPay("cancel", false);
        finish();
    }

    @Override
    protected void initData() {

        // Hides the window so nothing shows while the method list loads; a missing PayInfo is
        // reported as a failure and closes the screen at once.
        getWindow().getDecorView().setVisibility(View.GONE);
        if (mPayInfo == null) {
            payFailed("payInfo empty");
            return;
        }
        showLoadingDialog("");
        // Amount and product id select the methods; the answer arrives in onGetPaySuccess or
        // onGetPayFailed, and both close the loading dialog.
        mPresenter.getPay(this, mPayInfo.getAmount(), mPayInfo.getProducatId());

    }

    @Override
    protected String layoutName() {
        return "bk_activity_pay";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelPay();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public <T> void onGetPaySuccess(final T s) {
        closeLoadingDialog();
        GetPayBean payBean = (GetPayBean) s;
        // A directPay other than 1 skips the chooser and uses the first listed method; both
        // branches read entry 0, so the list must hold at least one entry.
        if (payBean.getDirectPay() != 1) {
            //gp支付
            GooglePayManager.getInstance().googlePlay(mPayInfo, payBean.getPaylist().get(0));
            finish();
        } else {
            act_pay_root.setVisibility(View.VISIBLE);
            payAdapter = new BKMultiPayAdapter(this, payBean.getPaylist());
            payAdapter.setItemListener(new BKMultiPayAdapter.ItemClick() {
                @Override
                public void onItemClick(final View view, final int position, final GetPayBean.PayList item) {
                    LogUtils.getInstance().d("pay", item.getPaytype(), item.getMoney(), item.getCurrency(), item.getGoodsID());
                    mPayList = item;
                    // The total is the label, the currency, a space and the amount, e.g. USD and
                    // 4.99 give the label followed by USD 4.99.
                    act_pay_total.setText(String.format("%s%s %s", getString("bk_pay_total"), item.getCurrency(), item.getMoney()));
                }
            });
            mPayList = payBean.getPaylist().get(0);
            act_pay_total.setText(String.format("%s%s %s", getString("bk_pay_total"), mPayList.getCurrency(), mPayList.getMoney()));
            act_pay_goods.setText(mPayInfo.getSubject());
            act_pay_get.setText(String.format("%s%s", getString("bk_pay_get"), mPayInfo.getDescription()));
            act_pay_mode.setAdapter(payAdapter);
            payAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetPayFailed(final int errCode, final String msg) {
        closeLoadingDialog();
        payFailed(msg);
    }

    @Override
    public <T> void onGoPaySuccess(final T s) {
        CenterToPayBean bean = (CenterToPayBean) s;
        BKPayWebActivity.startBKPayWebActivity(this, bean.getPayUrl());
        // Currency, bill number and pay type are written into the shared PayInfo, which is then
        // cached in AppConstants.cachePayInfo; BKPayWebActivity hands that cache to PayManager
        // when the payment page closes.
        mPayInfo.setCurrency(mPayList.getCurrency()).setBillno(bean.getBillno()).setPayType(mPayList.getPaytype());
        AppConstants.cachePayInfo = mPayInfo;
        finish();
    }

    @Override
    public void onGoPayFailed(final int code, final String msg) {
        payFailed(msg);
    }

    @Override
    public void showMsg(final String msg) {
        showToastMsg(msg);
    }

    public void payFailed(String msg) {
        SDKManager.getInstance().callForPay(msg, false);
        finish();
    }
}
