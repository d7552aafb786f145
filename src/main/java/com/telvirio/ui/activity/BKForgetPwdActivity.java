/*
 * Runs the password-recovery screen: the user enters an account, requests a verification code,
 * then types a new password twice and submits it together with the code. Clicks and text edits
 * from every input are routed back into this activity. The activity checks input through ViewUtil
 * before handing requests to the presenter, and the ResetPwdView callbacks below handle the
 * outcomes. A 60-second countdown locks the send-code button between a request and either its
 * expiry or a code failure. On exit, the outcome is stored as a STATE extra under result code
 * TYPE_FORGET_PWD for the screen that launched it.
 */
package com.telvirio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseMvpActivity;
import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.constants.StateConstants;
import com.telvirio.manager.HistoryManager;
import com.telvirio.manager.SDKManager;
import com.telvirio.ui.mvp.presenter.ResetPresenter;
import com.telvirio.ui.mvp.view.ResetPwdView;
import com.telvirio.utils.ViewUtil;

/**
 * description : 用户找回密码activity
 */
public class BKForgetPwdActivity extends BaseMvpActivity<ResetPwdView, ResetPresenter> implements ResetPwdView, TextWatcher, View.OnClickListener {

    private ImageView act_forget_back;
    private EditText act_forget_account;
    private EditText act_forget_pwd;
    private EditText act_forget_pwd_again;
    private CheckBox act_forget_eye;
    private CheckBox act_forget_eye_again;
    private EditText act_forget_code;
    private Button act_forget_send_code;
    private Button act_forget_alter;

    /**
     * Plain launch; a result set through sendResult is not delivered to the caller when the screen
     * is started this way.
     */
    public static void startForgetPwdActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BKForgetPwdActivity.class));
    }

    /**
     * The login screen launches with request code TYPE_FORGET_PWD, so the result code set in
     * sendResult matches the request code it checks.
     */
    public static void startForgetPwdActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BKForgetPwdActivity.class), requestCode);
    }

    private LinearLayout act_forget_root;
    private TextView act_forget_artificial;

    @Override
    protected void beforeContentView() {

    }

    @Override
    protected String layoutName() {
        return "bk_activity_find_pwd";
    }

    @Override
    protected void initView() {
        act_forget_root = findViewById("act_forget_root");
        act_forget_back = findViewById("act_forget_back");
        act_forget_account = findViewById("act_forget_account");
        act_forget_code = findViewById("act_forget_code");
        act_forget_pwd = findViewById("act_forget_pwd");
        act_forget_pwd_again = findViewById("act_forget_pwd_again");
        act_forget_send_code = findViewById("act_forget_send_code");
        act_forget_alter = findViewById("act_forget_alter");
        act_forget_eye = findViewById("act_forget_eye");
        act_forget_eye_again = findViewById("act_forget_eye_again");
        act_forget_artificial = findViewById("act_forget_artificial");
        // Listeners are attached only after every field is assigned, because they dereference
        // those fields.
        setListener();
    }

    private void setListener() {
        // Checked shows the new password as plain text and unchecked masks it again; the second
        // checkbox does the same for the confirmation field.
        act_forget_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    act_forget_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    act_forget_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        act_forget_eye_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    act_forget_pwd_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    act_forget_pwd_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        act_forget_back.setOnClickListener(this);
        act_forget_send_code.setOnClickListener(this);
        act_forget_alter.setOnClickListener(this);
        act_forget_artificial.setOnClickListener(this);

        // All four inputs report edits to this activity, so any change re-runs setBtnState.
        act_forget_account.addTextChangedListener(this);
        act_forget_code.addTextChangedListener(this);
        act_forget_pwd.addTextChangedListener(this);
        act_forget_pwd_again.addTextChangedListener(this);

    }

    @Override
    protected void initData() {

    }

    private void setBtnState() {
        // Only emptiness is checked here, and format checks run on submit in onClick. For example,
        // with account, code and first password filled but the confirmation empty, the submit
        // button stays disabled.
        boolean enable = !TextUtils.isEmpty(act_forget_account.getText().toString()) &&
                !TextUtils.isEmpty(act_forget_code.getText().toString()) &&
                !TextUtils.isEmpty(act_forget_pwd.getText().toString()) &&
                !TextUtils.isEmpty(act_forget_pwd_again.getText().toString());

        act_forget_alter.setEnabled(enable);
    }

    private void sendResult(int code) {
        // The result code is always TYPE_FORGET_PWD, and the real outcome travels in the STATE
        // extra.
        setResult(StateConstants.TYPE_FORGET_PWD, new Intent().putExtra(StateConstants.STATE, code));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId("act_forget_back")) {
            sendResult(StateConstants.TYPE_FAILED);
            finish();
        } else if (v.getId() == getId("act_forget_send_code")) {
            // Only a valid account disables the button and starts the countdown; the button comes
            // back through the timer's onFinish.
            if (ViewUtil.checkAccount(BKForgetPwdActivity.this, act_forget_account.getText().toString())) {
                act_forget_send_code.setEnabled(false);
                mPresenter.getCode(this, act_forget_account.getText().toString());
                timer.start();
            }
        } else if (v.getId() == getId("act_forget_artificial")) {
            // Opens the support address from the init data through ACTION_VIEW; a null or empty
            // value makes the click do nothing.
            if (!TextUtils.isEmpty(SDKManager.getInstance().getInitBean().getStaff_service())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SDKManager.getInstance().getInitBean().getStaff_service())));
            }
        } else if (v.getId() == getId("act_forget_alter")) {
            // The checks short-circuit in the order account, code, passwords, and checkPwd
            // receives both password entries; the reset request goes out only when all three pass.
            if (ViewUtil.checkAccount(BKForgetPwdActivity.this, act_forget_account.getText().toString())
                    && ViewUtil.checkCode(BKForgetPwdActivity.this, act_forget_code.getText().toString())
                    && ViewUtil.checkPwd(BKForgetPwdActivity.this, act_forget_pwd.getText().toString(), act_forget_pwd_again.getText().toString())) {
                mPresenter.resetPwd(BKForgetPwdActivity.this, act_forget_account.getText().toString(), act_forget_code.getText().toString(), act_forget_pwd.getText().toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown keeps its callbacks from touching views of a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Counts down 60000 ms with a tick every 1000 ms; it is started by each accepted send-code
     * click and stopped by onCodeFailed or onDestroy.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated: 42700 ms gives 42 and the label "42s".
            act_forget_send_code.setText(String.format("%ss", (int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            act_forget_send_code.setEnabled(true);
            act_forget_send_code.setText(ResUtil.getString(BKForgetPwdActivity.this, "bk_get_code"));
        }
    };

    /**
     * Nothing to do here, because the countdown started in onClick keeps running until it expires.
     */
    @Override
    public <T> void onCodeSuccess(T object) {
    }

    @Override
    public void onCodeFailed(int code, String errMsg) {
        // Cancel stops further ticks, and calling onFinish directly then unlocks the button at
        // once instead of waiting out the 60 seconds.
        timer.cancel();
        timer.onFinish();
        showToastMsg(errMsg);
    }

    @Override
    public <T> void onResetSuccess(T object) {
        // Saves the new password into the login history for this account, using the field text
        // present when success arrives.
        HistoryManager.getInstance().updatePwd(act_forget_account.getText().toString(), act_forget_pwd.getText().toString());
        sendResult(StateConstants.TYPE_SUCCESS);
        finish();
    }

    @Override
    public void onResetFailed(int code, String errMsg) {
        // The screen stays open so the input can be corrected and submitted again.
        showToastMsg(errMsg);
    }

    @Override
    public void showMsg(String msg) {
        showToastMsg(msg);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setBtnState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
