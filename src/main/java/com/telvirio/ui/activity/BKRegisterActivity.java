/*
 * Collects an email, a password and a repeated password, and optionally a verification code, then
 * registers the account through the presenter. Text watchers keep the register button enabled only
 * while all three text fields are non-empty. The send-code button also stays disabled during a
 * 60-second countdown. Whether the code row is shown and sent depends on the SDK init bean, read
 * in initData. The outcome goes back to the caller through setResult with TYPE_REGISTER, and the
 * canRegister flag allows only one register request at a time.
 */
package com.telvirio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseMvpActivity;
import com.telvirio.baseui.ui.constants.UiConstants;
import com.telvirio.baseui.ui.view.BKCheckBox;
import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.constants.StateConstants;
import com.telvirio.manager.SDKManager;
import com.telvirio.ui.dialog.BKProtocolDialog;
import com.telvirio.ui.dialog.BKTipDialog;
import com.telvirio.ui.mvp.presenter.RegisterPresenter;
import com.telvirio.ui.mvp.view.RegisterView;
import com.telvirio.utils.ViewUtil;

public class BKRegisterActivity extends BaseMvpActivity<RegisterView, RegisterPresenter> implements RegisterView, View.OnClickListener {

    public static void startRegisterActivity(Activity activity){
        activity.startActivity(new Intent(activity,BKRegisterActivity.class));
    }

    /**
     * Use this launcher when the caller needs the outcome; the result arrives under TYPE_REGISTER,
     * with the state set by sendResult.
     */
    public static void startRegisterActivityForResult(Activity activity,int requestCode){
        activity.startActivityForResult(new Intent(activity,BKRegisterActivity.class),
                requestCode);
    }

    private CheckBox act_register_eye;
    private BKCheckBox act_register_select;
    private CheckBox act_register_eye_again;
    private LinearLayout act_register_root;
    private LinearLayout act_register_code_root;
    private ImageView act_register_back;
    private EditText act_register_email;
    private EditText act_register_pwd;
    private EditText act_register_pwd_again;
    private EditText act_register_code;
    private TextView act_register_protocol;
    private Button act_register_register;
    private Button act_register_send_code;

    @Override
    protected void beforeContentView() {

    }

    @Override
    protected void initView() {
        act_register_eye = findViewById("act_register_eye");
        act_register_select = findViewById("act_register_select");
        act_register_eye_again = findViewById("act_register_eye_again");
        act_register_root = findViewById("act_register_root");
        act_register_code_root = findViewById("act_register_code_root");
        act_register_back = findViewById("act_register_back");
        act_register_email = findViewById("act_register_email");
        act_register_pwd = findViewById("act_register_pwd");
        act_register_pwd_again = findViewById("act_register_pwd_again");
        act_register_code = findViewById("act_register_code");
        act_register_protocol = findViewById("act_register_protocol");
        act_register_register = findViewById("act_register_register");

        act_register_send_code = findViewById("act_register_send_code");

        setListener();
    }

    private void setListener() {
        act_register_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Email edits re-evaluate both buttons. The send-code button stays disabled while
            // counting is true, even if an email has been typed.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //show send code btn
                act_register_send_code.setEnabled(!counting && !TextUtils.isEmpty(act_register_email.getText().toString()));
                //register btn
                setRegisterBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        act_register_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //register btn
                setRegisterBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        act_register_pwd_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //register btn
                setRegisterBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checked shows the password as plain text; unchecked masks it again. The second eye does
        // the same for the repeat field.
        act_register_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    act_register_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }else{
                    act_register_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        act_register_eye_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    act_register_pwd_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }else{
                    act_register_pwd_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        act_register_back.setOnClickListener(this);
        act_register_register.setOnClickListener(this);
        act_register_send_code.setOnClickListener(this);
    }

    /**
     * Enables the button only when all three fields are non-empty. The else-if is the exact
     * opposite condition, so every call sets the state either way. For example, email "a@b",
     * password "x" and an empty repeat field leave the button disabled.
     */
    private void setRegisterBtn(){
        if(!TextUtils.isEmpty(act_register_email.getText().toString()) && !TextUtils.isEmpty(act_register_pwd.getText().toString()) && !TextUtils.isEmpty(act_register_pwd_again.getText().toString())){
            //enable register button
            act_register_register.setEnabled(true);
        }else if(TextUtils.isEmpty(act_register_email.getText().toString()) || TextUtils.isEmpty(act_register_pwd.getText().toString()) || TextUtils.isEmpty(act_register_pwd_again.getText().toString())){
            act_register_register.setEnabled(false);
        }
    }

    @Override
    protected void initData() {
        // The code is required only when the init bean flag is exactly "1". Any other value,
        // including null, hides the code row and makes registration use the call without a code.
        canShowVerify = "1".equals(SDKManager.getInstance().getInitBean().getIs_email_verify());
        act_register_code_root.setVisibility(canShowVerify?View.VISIBLE:View.GONE);

        String server = getString("bk_protocol_server");
        String policy = getString("bk_protocol_policy");
        // LinkMovementMethod lets the clickable spans receive taps. The spans are given in the
        // same order as the titles, so the server terms open the user-agreement URL and the policy
        // opens the agree URL.
        act_register_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        act_register_protocol.setText(ViewUtil.getProtocol(act_register_protocol.getText().toString(),new String[]{server,policy},UiConstants.colorPrimary,
                new ClickableSpan[]{new TClickableSpan(this,server,SDKManager.getInstance().getConfigBean().getUseragree()),
                    new TClickableSpan(this,policy,SDKManager.getInstance().getConfigBean().getAgree())}));
    }

    @Override
    public void onClick(View v) {
        // Backing out reports TYPE_FAILED to the caller before finishing.
        if(v.getId() == getId("act_register_back")){
            sendResult(StateConstants.TYPE_FAILED);
            finish();
        }else if(v.getId() == getId("act_register_register")){
            // Single-flight guard. The flag is cleared when a tap is accepted and set again on
            // every local validation failure and in onFaild, so while a request is pending,
            // further taps do nothing.
            if(!canRegister){
                return;
            }
            canRegister = false;
            // A bad code returns early. That means the code clause in the next condition already
            // holds whenever it is reached.
            if (canShowVerify && !ViewUtil.checkCode(this,act_register_code.getText().toString())){
                canRegister = true;
                return;
            }
            // Checks run in order: email through checkEditText(0, ...), then the password pair
            // through checkPwdEditText. Because of short-circuiting, a later check is skipped once
            // an earlier one fails.
            if((!canShowVerify || ViewUtil.checkCode(this,act_register_code.getText().toString())) && ViewUtil.checkEditText(0,act_register_email) && ViewUtil.checkPwdEditText(act_register_pwd,act_register_pwd_again)){
                // The agreement checkbox is checked last, so the field checks run first.
                if(checkInfo()){
                    if(canShowVerify){
                        mPresenter.accountRegister(this,act_register_email.getText().toString(),act_register_pwd.getText().toString(),act_register_code.getText().toString());
                    }else{
                        mPresenter.accountRegister(this,act_register_email.getText().toString(),act_register_pwd.getText().toString());
                    }
                }else{
                    canRegister = true;
                }
            }else{
                canRegister = true;
            }
        }else if(v.getId() == getId("act_register_send_code")){
            // An empty email does nothing. Otherwise the button is disabled, the code is requested
            // and the 60-second countdown starts, and counting keeps the email watcher from
            // enabling the button again.
            String email = act_register_email.getText().toString();
            if(!TextUtils.isEmpty(email)){

                //disable get check code button
                act_register_send_code.setEnabled(false);
                //send check code request
                mPresenter.getCode(this,email);
                //start timer
                counting = true;
                timer.start();
            }
        }
    }

    /**
     * Set once in initData from the init bean; it decides both the code check and which register
     * overload is called.
     */
    private boolean canShowVerify = false;

    /**
     * Shows a tip dialog asking the user to accept the protocol, and reports false until the
     * agreement box is ticked.
     */
    private boolean checkInfo() {
        if(!act_register_select.isChecked()){
            new BKTipDialog(this,getString("bk_dialog_title"),getString("bk_protocol_agree")).show();
            return false;
        }
        return true;
    }

    private boolean canRegister = true;
    private void sendResult(int code){
        // Result TYPE_REGISTER carries STATE: TYPE_SUCCESS after a successful registration,
        // TYPE_FAILED when the user backs out.
        setResult(StateConstants.TYPE_REGISTER,new Intent().putExtra(StateConstants.STATE,code));
    }
    @Override
    public <T> void onSuccess(T data) {
        // Reports TYPE_SUCCESS and closes; canRegister is not reset, because the screen is
        // finishing.
        sendResult(StateConstants.TYPE_SUCCESS);
        finish();
    }

    /**
     * Nothing to do here, since the button and countdown were already set when the send-code tap
     * happened.
     */
    @Override
    public <T> void onCodeSuccess(T data) {

    }

    @Override
    public void onFaild(int code, String msg) {
        showToastMsg(msg);
        canRegister = true;
    }

    @Override
    protected String layoutName() {
        return  "bk_activity_account_register";
    }

    @Override
    public void showMsg(String msg) {
        showToastMsg(msg);
    }

    @Override
    public void onCodeFailed(int code, String msg) {
        // cancel stops the ticks, and calling onFinish directly clears counting and restores the
        // button and its label, so the user can ask for a code again right away.
        timer.cancel();
        timer.onFinish();
        showMsg(msg);
    }

    /**
     * True from a send-code tap until the countdown ends; the send-code button stays off meanwhile.
     */
    private boolean counting = false;

    /**
     * Runs for 60000 ms with 1000 ms ticks. The label shows whole seconds left, for example l =
     * 59400 gives "59s".
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            act_register_send_code.setText(String.format("%ss",(int) (l/1000)));
        }

        @Override
        public void onFinish() {
            // Clearing counting lets the email watcher control the send-code button again.
            counting = false;
            act_register_send_code.setEnabled(true);
            act_register_send_code.setText(ResUtil.getString(BKRegisterActivity.this,"bk_get_code"));
        }
    };

    @Override
    protected void onDestroy() {
        //stop timer
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Opens the protocol dialog for one title and URL. The showing flag blocks a second dialog
     * from the same span until the dialog's back callback clears it.
     */
    static class TClickableSpan extends ClickableSpan{
        private String title;
        private String url;
        private Context context;
        private boolean showing = false;
        public TClickableSpan(Context context,String title, String url){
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
