/*
 * Gives the user a guest account and lets them enter the game with it. The account comes from the
 * shared AppConstants.visitorLoginBean when it exists; otherwise the presenter registers a new
 * guest, and onSuccess stores the result there. The user may bind an email, which updates the
 * shown password. Entering requires the agreement box to be ticked and reports the account to
 * AccountManager as a registration or a login, depending on the visitor flag. The outcome goes
 * back through setResult with TYPE_VISITOR.
 */
package com.telvirio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseMvpActivity;
import com.telvirio.baseui.ui.constants.UiConstants;
import com.telvirio.baseui.ui.view.BKCheckBox;
import com.telvirio.constants.AppConstants;
import com.telvirio.constants.StateConstants;
import com.telvirio.manager.AccountManager;
import com.telvirio.manager.SDKManager;
import com.telvirio.manager.tool.LoginType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.LoginBean;
import com.telvirio.ui.dialog.BKBindEmailDialog;
import com.telvirio.ui.dialog.BKProtocolDialog;
import com.telvirio.ui.dialog.BKTipDialog;
import com.telvirio.ui.mvp.presenter.RegisterPresenter;
import com.telvirio.ui.mvp.view.RegisterView;
import com.telvirio.utils.ViewUtil;

public class BKVisitorLoginActivity extends BaseMvpActivity<RegisterView, RegisterPresenter> implements RegisterView, View.OnClickListener {

    public static void startBKVisitorAct(Activity activity){
        activity.startActivity(new Intent(activity,BKVisitorLoginActivity.class));
    }

    public static void startBKVisitorActForResult(Activity activity,int requestCode){
        activity.startActivityForResult(new Intent(activity,BKVisitorLoginActivity.class),requestCode);
    }

    private LinearLayout act_visitor_root;
    private ImageView act_visitor_back;
    private TextView act_visitor_account;
    private TextView act_visitor_pwd;
    private TextView act_visitor_protocol;
    private BKCheckBox act_visitor_select;
    private Button act_visitor_enter_game;
    private Button act_visitor_bind_email;


    @Override
    protected void beforeContentView() {

    }

    @Override
    protected void initView() {
        act_visitor_root = findViewById("act_visitor_root");
        act_visitor_back = findViewById("act_visitor_back");
        act_visitor_account = findViewById("act_visitor_account");
        act_visitor_pwd = findViewById("act_visitor_pwd");
        act_visitor_protocol = findViewById("act_visitor_protocol");
        act_visitor_select = findViewById("act_visitor_select");
        act_visitor_enter_game = findViewById("act_visitor_enter_game");
        act_visitor_bind_email = findViewById("act_visitor_bind_email");

        act_visitor_back.setOnClickListener(this);
        act_visitor_enter_game.setOnClickListener(this);
        act_visitor_bind_email.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reuses the cached guest across openings. A missing bean, or any exception while reading
        // it, triggers a fresh guest registration.
        if(AppConstants.visitorLoginBean == null){
            mPresenter.visitorRegister(this);
        }else{
            try{
                act_visitor_account.setText(AppConstants.visitorLoginBean.getData().getUname());
                act_visitor_pwd.setText(AppConstants.visitorLoginBean.getData().getPwd());
                // The enter button is enabled only after credentials have been shown, either here
                // or in onSuccess.
                act_visitor_enter_game.setEnabled(true);
            }catch (Exception e){
                mPresenter.visitorRegister(this);
            }
        }

        String server = getString("bk_protocol_server");
        String policy = getString("bk_protocol_policy");
        // LinkMovementMethod lets the spans receive taps; the server terms map to the
        // user-agreement URL and the policy to the agree URL.
        act_visitor_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        act_visitor_protocol.setText(ViewUtil.getProtocol(act_visitor_protocol.getText().toString(),new String[]{server,policy},UiConstants.colorPrimary,
                new ClickableSpan[]{new TClickableSpan(this,server, SDKManager.getInstance().getConfigBean().getUseragree()),
                        new TClickableSpan(this,policy,SDKManager.getInstance().getConfigBean().getAgree())}));
    }

    private void sendResult(int code){
        // Result TYPE_VISITOR carries STATE: TYPE_SUCCESS after entering the game, TYPE_FAILED
        // when the user backs out.
        setResult(StateConstants.TYPE_VISITOR,new Intent().putExtra(StateConstants.STATE,code));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the screen is left only through the back button or by
        // entering the game.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean checkInfo() {
        if(!act_visitor_select.isChecked()){
            new BKTipDialog(this,getString("bk_dialog_title"),getString("bk_protocol_agree")).show();
            return false;
        }
        return true;
    }

    /**
     * Once an email is bound, leaving the screen either way clears the shared bean, so the next
     * opening registers a new guest.
     */
    private boolean bindSuccess = false;

    @Override
    public void onClick(View v) {
        if(v.getId() == getId("act_visitor_back")){
            if(bindSuccess){
                AppConstants.visitorLoginBean = null;
            }
            sendResult(StateConstants.TYPE_FAILED);
            finish();
        }else if(v.getId() == getId("act_visitor_bind_email")){
            // A successful bind writes the new password into the shared bean and the screen, then
            // hides the bind button.
            new BKBindEmailDialog(this, new BKBindEmailDialog.BindListener() {
                @Override
                public void bindSuccess(String email, String pwd) {
                    bindSuccess = true;
                    AppConstants.visitorLoginBean.getData().setPwd(pwd);
                    act_visitor_pwd.setText(pwd);
                    act_visitor_bind_email.setVisibility(View.GONE);
                }
            }).show();
        }else if(v.getId() == getId("act_visitor_enter_game")){
            if(checkInfo()){
                // A visitor flag of exactly "1" reports a new registration; any other value
                // reports a login. Both pass the bean's message and LoginType.VISITOR.
                if("1".equals(AppConstants.visitorLoginBean.getData().getVisitor())){
                    AccountManager.getInstance().registerSuccess(AppConstants.visitorLoginBean.getData(),AppConstants.visitorLoginBean.getMsg(),LoginType.VISITOR);
                }else{
                    AccountManager.getInstance().loginSuccess(AppConstants.visitorLoginBean.getData(),AppConstants.visitorLoginBean.getMsg(),LoginType.VISITOR);
                }
                // The result is set before the shared bean may be cleared, so the clear does not
                // affect what the caller receives.
                sendResult(StateConstants.TYPE_SUCCESS);
                if(bindSuccess){
                    AppConstants.visitorLoginBean = null;
                }
                finish();
            }
        }
    }

    @Override
    public <T> void onSuccess(T data) {
        // Stores the presenter's result in the shared field, so later openings reuse it in
        // initData, and shows its credentials.
        AppConstants.visitorLoginBean =  (BaseBean<LoginBean>) data;
        act_visitor_account.setText(AppConstants.visitorLoginBean.getData().getUname());
        act_visitor_pwd.setText(AppConstants.visitorLoginBean.getData().getPwd());
        act_visitor_enter_game.setEnabled(true);
    }

    BaseBean<LoginBean> mBean;

    @Override
    public <T> void onCodeSuccess(T data) {

    }

    @Override
    public void onCodeFailed(int code, String msg) {

    }

    /**
     * A failed guest registration only shows a toast; the enter button is left as it was.
     */
    @Override
    public void onFaild(int code, String msg) {
        showToastMsg(msg);
    }

    @Override
    protected String layoutName() {
        return "bk_activity_visitor_login";
    }

    @Override
    public void showMsg(String msg) {
        showToastMsg(msg);
    }

    /**
     * Opens the protocol dialog; the showing flag allows only one dialog per span until the dialog
     * calls back.
     */
    static class TClickableSpan extends ClickableSpan{
        private String title;
        private String url;
        private Context context;
        private boolean showing = false;
        public TClickableSpan(Context context, String title, String url){
            this.context = context;
            this.title = title;
            this.url = url;
        }

        @Override
        public synchronized void onClick(View widget) {
            if(showing){
                return;
            }
            showing = true;
            new BKProtocolDialog(context, title, url, new BKProtocolDialog.ProtocolListener() {
                @Override
                public void back() {
                    showing = false;
                }
            }).show();
        }
    }
}
