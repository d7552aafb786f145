/*
 * Shows the most recent account from login history and logs it in through the presenter with that
 * account's stored JWT and user name. A checkbox next to the account opens a dropdown of other
 * history accounts, and picking one replaces the account that will be used. Login taps are
 * throttled to one every two seconds. On success the screen simply closes. On failure, or when the
 * user picks "other", it opens the full login screen and closes itself.
 */
package com.telvirio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvirio.assistlib.log.LogUtils;
import com.telvirio.assistlib.utils.TimeUtil;
import com.telvirio.baseui.ui.base.BaseMvpActivity;
import com.telvirio.manager.HistoryManager;
import com.telvirio.protocol.bean.LoginHistoryBean;
import com.telvirio.ui.mvp.presenter.LoginPresenter;
import com.telvirio.ui.mvp.view.LoginView;
import com.telvirio.ui.view.BKMultiAccountPopWin;

public class BKQuickActivity extends BaseMvpActivity<LoginView, LoginPresenter> implements LoginView, View.OnClickListener {

    /**
     * Starts the screen with a plain intent that carries no extras, because the screen reads its
     * account from history on its own.
     */
    public static void startQuickActivity(Activity activity){
        LogUtils.getInstance().d("quick login");
        activity.startActivity(new Intent(activity,BKQuickActivity.class));
    }

    private LinearLayout act_quick_root;

    private TextView listv_multi_account;
    private TextView listv_multi_time;
    private TextView listv_multi_usually;
    private TextView act_quick_other;
    private CheckBox listv_multi_select;
    private RelativeLayout listv_multi_root;
    private Button act_quick_login;
    /**
     * The account used by the login button: it starts as the latest history entry in initData and
     * is replaced whenever the user picks another entry in the dropdown.
     */
    private LoginHistoryBean mData;
    @Override
    protected void initView() {
        act_quick_root = findViewById("act_quick_root");

        listv_multi_account = findViewById("listv_multi_account");
        listv_multi_time = findViewById("listv_multi_time");
        listv_multi_usually = findViewById("listv_multi_usually");
        act_quick_other = findViewById("act_quick_other");
        listv_multi_select = findViewById("listv_multi_select");
        act_quick_login = findViewById("act_quick_login");

        listv_multi_root = findViewById("listv_multi_root");

        // The checkbox tracks whether the dropdown is open. Checking it shows a popup as wide as
        // the account row, 20 px below that row. Dismissing the popup unchecks the box, so the
        // next check opens a fresh popup.
        listv_multi_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    BKMultiAccountPopWin win = new BKMultiAccountPopWin(BKQuickActivity.this, listv_multi_root.getWidth(),0);
                    win.showAsDropDown(listv_multi_root,0,20);
                    win.setItemListener(new BKMultiAccountPopWin.ItemListener() {
                        @Override
                        public void onItemClick(BKMultiAccountPopWin popWin, int pos, LoginHistoryBean historyBean) {
                            mData = historyBean;
                            listv_multi_account.setText(historyBean.getUserName());
                            listv_multi_time.setText(getTime(historyBean.getLoginTime()));
                            popWin.dismiss();
                        }
                    });
                    win.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            listv_multi_select.setChecked(false);
                        }
                    });
                }
            }
        });
        listv_multi_root.setOnClickListener(this);
        act_quick_other.setOnClickListener(this);

        act_quick_login.setOnClickListener(this);
    }

    /**
     * Builds the time label as the bk_lastest_login string followed by TimeUtil's relative
     * description of the timestamp.
     */
    private String getTime(long time){
        return getString("bk_lastest_login")+ TimeUtil.getDescriptionTimeFromTimestamp(this,time);
    }

    @Override
    protected void initData() {
        listv_multi_usually.setVisibility(View.VISIBLE);
        listv_multi_select.setVisibility(View.VISIBLE);

        // Expects history to hold at least one entry, since the result is read on the next lines.
        mData = HistoryManager.getInstance().getLastest();

        listv_multi_account.setText(mData.getUserName());
        listv_multi_time.setText(getTime(mData.getLoginTime()));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == getId("act_quick_other")){
            BKLoginActivity.startLoginActivity(this);
            finish();
        }else if(v.getId() == getId("listv_multi_root")){
            // Tapping anywhere on the account row checks the selector, which opens the dropdown
            // through the listener set in initView.
            listv_multi_select.setChecked(true);
        }else if(v.getId() == getId("act_quick_login")){
            // Ignores taps that come within 2000 ms of the last accepted one. For example, if a
            // tap is accepted at 10000, a tap at 11500 is dropped (1500 < 2000), and a tap at
            // 12000 is accepted and becomes the new reference. The synchronized block keeps the
            // read and the update of lastClickLoginTime together.
            synchronized (this){
                long time = System.currentTimeMillis();
                if(time - lastClickLoginTime < 2000){
                    return;
                }
                lastClickLoginTime = time;
            }
            mPresenter.quickLogin(this,mData.getValidJwtString(),mData.getUserName());
        }
    }

    @Override
    public <T> void onSuccess(T data) {
        finish();
    }

    /**
     * Starting at 0 means the first tap always passes the two-second check.
     */
    private long lastClickLoginTime = 0;

    /**
     * A failed quick login shows the message, then replaces this screen with the full login
     * screen.
     */
    @Override
    public void onFaild(int code, String msg) {
        showToastMsg(msg);
        BKLoginActivity.startLoginActivity(this);
        finish();
    }

    /**
     * The back key is consumed, so the user can leave only by logging in or by choosing another
     * account.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void beforeContentView() {

    }

    @Override
    protected String layoutName() {
        return "bk_activity_quick_login";
    }

    @Override
    public void showMsg(String msg) {
        showToastMsg(msg);
    }

    @Override
    public void showLoading() {
        showLoadingDialog("");
    }

    @Override
    public void hideLoading() {
        closeLoadingDialog();
    }
}
