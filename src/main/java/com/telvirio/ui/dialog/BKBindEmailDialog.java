/*
 * Binds an email address to an account by requesting a verification code, then submitting email,
 * code and password. Text watchers on all three fields keep the two buttons' enabled state in step
 * with the input. The counting flag and a 60-second CountDownTimer lock the send-code button while
 * a code is pending. Requests go through the presenter, whose callbacks re-enable buttons on
 * failure; on bind success they hand email and password to the BindListener and dismiss.
 * Touch-outside and the back key cannot close the dialog, so the back image is the way out, and it
 * stops the timer first.
 */
package com.telvirio.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.BaseMvpDialog;
import com.telvirio.baseui.utils.AppUtil;
import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.ui.mvp.presenter.BindEmailPresenter;
import com.telvirio.ui.mvp.view.BindEamilView;

public class BKBindEmailDialog extends BaseMvpDialog<BindEamilView, BindEmailPresenter> implements BindEamilView, View.OnClickListener, TextWatcher {
    private int picWidth = 440;
    private int picHeight = 220;

    private ImageView dia_email_back;
    private Button dia_email_send_code;
    private Button dia_email_alter;
    private EditText dia_email_email;
    private EditText dia_email_code;
    private EditText dia_email_pwd;

    /**
     * True from a send-code tap until the countdown ends; the send-code button stays off meanwhile.
     */
    private boolean counting = false;

    /**
     * Runs 60 s and ticks once a second. onTick relabels the button with whole seconds left: at
     * 42,300 ms, 42300 / 1000 truncates to 42 and the button shows "42s".
     */
    CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            dia_email_send_code.setText(String.format("%ss", (int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // Clearing the flag and enabling the button here ends the lockout, whether reached by
            // timeout or by the direct call in onCodeFailed.
            counting = false;
            dia_email_send_code.setEnabled(true);
            dia_email_send_code.setText(ResUtil.getString(getContext(),"bk_get_code"));
        }
    };

    private BindListener mBindListener;

    public BKBindEmailDialog(Context context, BindListener listener) {
        // Sized through the builder as fractions: 0.85 wide by 0.4 high in portrait, 0.4 wide by
        // 0.8 high in landscape.
        super(context, new BaseDialog.Builder()
                .setThemeResId(ResUtil.getStyleId(context, "BK_Grey"))
                .setXScale(AppUtil.isPortrait(context) ? 0.85f : 0.4f)
                .setYScale(!AppUtil.isPortrait(context) ? 0.8f : 0.4f)
        );

        mBindListener = listener;
    }

    @Override
    protected void beforeContentView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected String layoutName() {
        return "bk_dialog_bind_email";
    }

    @Override
    protected void initView() {
        dia_email_back = findViewById("dia_email_back");
        dia_email_send_code = findViewById("dia_email_send_code");
        dia_email_alter = findViewById("dia_email_alter");
        dia_email_email = findViewById("dia_email_email");
        dia_email_code = findViewById("dia_email_code");
        dia_email_pwd = findViewById("dia_email_pwd");

        dia_email_back.setOnClickListener(this);
        dia_email_send_code.setOnClickListener(this);
        dia_email_alter.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        dia_email_email.addTextChangedListener(this);
        dia_email_code.addTextChangedListener(this);
        dia_email_pwd.addTextChangedListener(this);
    }

    /**
     * Sending a code needs only an email and no countdown running; binding needs all three fields
     * non-empty.
     */
    private void setBtnState() {
        dia_email_send_code.setEnabled(!counting && !TextUtils.isEmpty(dia_email_email.getText().toString()));

        dia_email_alter.setEnabled(!TextUtils.isEmpty(dia_email_email.getText().toString()) &&
                !TextUtils.isEmpty(dia_email_code.getText().toString()) &&
                !TextUtils.isEmpty(dia_email_pwd.getText().toString()));

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == getId("dia_email_back")) {
            // Cancelling before dismiss stops further ticks from writing to the button after the
            // dialog closes.
            mTimer.cancel();
            dismiss();
        } else if (v.getId() == getId("dia_email_send_code")) {
            // The button is disabled and counting is set before the request, so text edits that
            // call setBtnState cannot re-enable it during the countdown.
            dia_email_send_code.setEnabled(false);
            counting = true;
            mTimer.start();
            mPresenter.getCode(dia_email_email.getText().toString());
        } else if (v.getId() == getId("dia_email_alter")) {
            // Disabled to block repeat submits while the request runs; onBindFailed turns it back
            // on, and success dismisses the dialog.
            dia_email_alter.setEnabled(false);
            mPresenter.bindEmail(dia_email_email.getText().toString(), dia_email_code.getText().toString(), dia_email_pwd.getText().toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the dialog closes only through the back image or a successful
        // bind.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public <T> void onCodeSuccess(T data, String msg) {
        showToastMsg(msg);
    }

    @Override
    public void onCodeFailed(int errorCode, String errorMsg) {
        showToastMsg(errorMsg);
        // cancel stops the countdown, and onFinish is called directly to reuse its reset of
        // counting, button state and label.
        mTimer.cancel();
        mTimer.onFinish();
        dia_email_send_code.setEnabled(true);
    }

    @Override
    public <T> void onBindSuccess(T data, String msg) {
        // The fields are read before dismiss, and the entered email goes to the listener as the
        // username along with the password.
        if (mBindListener != null) mBindListener.bindSuccess(dia_email_email.getText().toString(), dia_email_pwd.getText().toString());
        showLongToastMsg(msg);
        mTimer.cancel();
        dismiss();
    }

    @Override
    public void onBindFailed(int errorCode, String errorMsg) {
        showLongToastMsg(errorMsg);
        dia_email_alter.setEnabled(true);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setBtnState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface BindListener {
        void bindSuccess(String username, String password);
    }
}
