/*
 * Runs the main login screen, which covers account sign-in, navigation to the register,
 * password-recovery and visitor screens, and third-party sign-in through OtherLoginManager. Which
 * third-party entries appear depends on the SDK init data read in initData. Before any child
 * screen or third-party flow starts, the root layout is hidden. It is shown again on failure or
 * after a password reset, while a successful login, registration or visitor entry finishes this
 * activity. onActivityResult acts on a child result only when its result code equals its request
 * code, and handlerIntent then reads the STATE extra.
 */
package com.telvirio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvirio.assistlib.log.LogUtils;
import com.telvirio.baseui.ui.base.BaseMvpActivity;
import com.telvirio.constants.AppConstants;
import com.telvirio.constants.StateConstants;
import com.telvirio.data.LoginInfo;
import com.telvirio.listener.BKLoginInf;
import com.telvirio.manager.OtherLoginManager;
import com.telvirio.manager.SDKManager;
import com.telvirio.manager.tool.LoginType;
import com.telvirio.protocol.bean.LoginHistoryBean;
import com.telvirio.ui.mvp.presenter.LoginPresenter;
import com.telvirio.ui.mvp.view.LoginView;
import com.telvirio.ui.view.BKMultiAccountPopWin;

/**
 * description : 登录界面
 */

public class BKLoginActivity extends BaseMvpActivity<LoginView, LoginPresenter> implements LoginView, View.OnClickListener {

    /**
     * Views are fetched by name in initView, which then calls setListener, so handlers are
     * attached only after every lookup.
     */
    TextView act_login_other;
    TextView act_login_google;
    TextView act_login_facebook;
    TextView act_login_visitor;
    TextView act_login_register;
    TextView act_login_forget_pwd;
    Button act_login_login;
    CheckBox act_login_eye;
    EditText act_login_pwd;
    CheckBox act_login_more_account;
    EditText act_login_email;
    ImageView act_login_logo;
    LinearLayout act_login_type_root;
    LinearLayout act_login_tag;

    LinearLayout act_login_root;

    /**
     * Starts without a request code; this screen sets no result for its caller.
     */
    public static void startLoginActivity(Activity activity) {
        LogUtils.getInstance().d("normal login");
        activity.startActivity(new Intent(activity, BKLoginActivity.class));
    }

    @Override
    protected String layoutName() {
        return "bk_activity_login_main";
    }

    @Override
    protected void beforeContentView() {

    }

    @Override
    protected void initView() {
        act_login_root = findViewById("act_login_root");
        act_login_type_root = findViewById("act_login_type_root");
        act_login_tag = findViewById("act_login_tag");
        act_login_logo = findViewById("act_login_logo");
        act_login_email = findViewById("act_login_email");
        act_login_pwd = findViewById("act_login_pwd");
        act_login_more_account = findViewById("act_login_more_account");
        act_login_eye = findViewById("act_login_eye");
        act_login_login = findViewById("act_login_login");
        act_login_register = findViewById("act_login_register");
        act_login_forget_pwd = findViewById("act_login_forget_pwd");
        act_login_visitor = findViewById("act_login_visitor");
        act_login_google = findViewById("act_login_google");
        act_login_facebook = findViewById("act_login_facebook");
        act_login_other = findViewById("act_login_other");
        setListener();
    }

    private void setListener() {
        // Checking the arrow opens a drop-down of saved accounts under the email field, 60 wider
        // than the field and offset 20 below it. Unchecking does nothing by itself; the popup's
        // dismissal resets the box.
        act_login_more_account.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    BKMultiAccountPopWin popWin = new BKMultiAccountPopWin(BKLoginActivity.this,  act_login_email.getWidth()+60, 0);
                    popWin.showAsDropDown(act_login_email,0,20);
                    popWin.setItemListener(new BKMultiAccountPopWin.ItemListener() {
                        @Override
                        public void onItemClick(BKMultiAccountPopWin popWin, int position, LoginHistoryBean historyBean) {
                            // Filling both fields fires their text watchers, so the login button
                            // state follows the chosen account.
                            act_login_email.setText(historyBean.getUserName());
                            act_login_pwd.setText(historyBean.getPwd());
                            popWin.dismiss();
                        }
                    });
                    popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Unchecking on every dismissal, whatever closed the popup, lets the
                            // next check open a fresh one.
                            act_login_more_account.setChecked(false);
                        }
                    });
                }
            }
        });

        act_login_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Hardware Enter key events are consumed so they do nothing here; editor actions without a
        // key event return false and fall through to default handling.
        act_login_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        act_login_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        act_login_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    act_login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    act_login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        act_login_login.setOnClickListener(this);
        act_login_register.setOnClickListener(this);
        act_login_forget_pwd.setOnClickListener(this);
        act_login_visitor.setOnClickListener(this);
        act_login_google.setOnClickListener(this);
        act_login_facebook.setOnClickListener(this);
        act_login_other.setOnClickListener(this);

    }

    /**
     * Enables login only when both fields are non-empty, and the else branch is exactly the
     * opposite case, so each call sets the button one way or the other. For example, a filled
     * email with an empty password disables it.
     */
    private void setLoginBtn() {
        if ((!TextUtils.isEmpty(act_login_email.getText().toString())) && (!TextUtils.isEmpty(act_login_pwd.getText().toString()))) {
            act_login_login.setEnabled(true);
        } else if (TextUtils.isEmpty(act_login_email.getText().toString()) || TextUtils.isEmpty(act_login_pwd.getText().toString())) {
            act_login_login.setEnabled(false);
        }
    }

    @Override
    protected void initData() {
        // A null or empty third_party list hides both the tag row and the third-party row.
        // Otherwise each known tag reveals its entry, and unknown tags fall to the default branch
        // and are skipped.
        if (null != SDKManager.getInstance().getInitBean().getThird_party() && SDKManager.getInstance().getInitBean().getThird_party().size() > 0) {
            try {
                for (String tag : SDKManager.getInstance().getInitBean().getThird_party()) {
                    switch (tag) {
                        case AppConstants.TAG_VISITOR:
                            act_login_visitor.setVisibility(View.VISIBLE);
                            break;
                        case AppConstants.TAG_GOOGLE:
                            act_login_google.setVisibility(View.VISIBLE);
                            break;
                        case AppConstants.TAG_FACEBOOK:
                            act_login_facebook.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            act_login_tag.setVisibility(View.GONE);
            act_login_type_root.setVisibility(View.GONE);
        }
        // The manager receives this presenter and a callback. Only failures are acted on here: the
        // message is shown and the hidden login layout is restored.
        OtherLoginManager.getInstance().setLoginPresenter(mPresenter);
        OtherLoginManager.getInstance().setCallBack(new BKLoginInf() {
            @Override
            public void onSuccess(LoginInfo loginInfo, String msg, LoginType type) {

            }

            @Override
            public void onFail(String msg, LoginType type) {
                showMsg(msg);
                returnLogin();
            }
        });

    }

    private void returnLogin() {
        // Compares thread ids to decide whether the view can be changed directly; off the main
        // thread, the change is posted to mHandler instead.
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            act_login_root.setVisibility(View.VISIBLE);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    act_login_root.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch that leaves this screen hides act_login_root first. The layout comes back
        // through handlerIntent, onFaild or the third-party failure callback.
        if (v.getId() == getId("act_login_login")) {
            LogUtils.getInstance().d("account login");
            mPresenter.accountLogin(BKLoginActivity.this, act_login_email.getText().toString(), act_login_pwd.getText().toString());
        } else if (v.getId() == getId("act_login_register")) {
            LogUtils.getInstance().d("account register");
            act_login_root.setVisibility(View.GONE);
            // Request codes are the same StateConstants values that onActivityResult expects back
            // as result codes.
            BKRegisterActivity.startRegisterActivityForResult(BKLoginActivity.this, StateConstants.TYPE_REGISTER);
        } else if (v.getId() == getId("act_login_forget_pwd")) {
            LogUtils.getInstance().d("forget pwd");
            act_login_root.setVisibility(View.GONE);
            BKForgetPwdActivity.startForgetPwdActivityForResult(BKLoginActivity.this, StateConstants.TYPE_FORGET_PWD);
        } else if (v.getId() == getId("act_login_visitor")) {
            LogUtils.getInstance().d("visitor login");
            act_login_root.setVisibility(View.GONE);
            BKVisitorLoginActivity.startBKVisitorActForResult(BKLoginActivity.this, StateConstants.TYPE_VISITOR);
        } else if (v.getId() == getId("act_login_google")) {
            LogUtils.getInstance().d("google login");
            login(LoginType.GOOGLE);
        } else if (v.getId() == getId("act_login_facebook")) {
            LogUtils.getInstance().d("facebook login");
            login(LoginType.FACEBOOK);
        } else if (v.getId() == getId("act_login_other")) {
            LogUtils.getInstance().d("other login");
            login(LoginType.OTHER);
        }
    }

    /**
     * Hides the login layout while the chosen third-party flow runs in OtherLoginManager.
     */
    public void login(LoginType type) {
        act_login_root.setVisibility(View.GONE);
        OtherLoginManager.getInstance().login(BKLoginActivity.this, type);
    }

    /**
     * A missing STATE extra counts as TYPE_FAILED, which restores the login layout. On success,
     * the request code picks the follow-up.
     */
    private void handlerIntent(Intent data, int code) {
        if (data.getIntExtra(StateConstants.STATE, StateConstants.TYPE_FAILED) == StateConstants.TYPE_SUCCESS) {
            switch (code) {
                case StateConstants.TYPE_REGISTER:
                    //注册界面 成功后 直接完成登录
                    finish();
                    break;
                case StateConstants.TYPE_FORGET_PWD:
                    //找回密码成功后 显示登录界面
                    act_login_root.setVisibility(View.VISIBLE);
                    break;
                case StateConstants.TYPE_VISITOR:
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            act_login_root.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to OtherLoginManager first, so its third-party flows can read their
        // own results. This screen's handling follows only when result code equals request code,
        // for example TYPE_FORGET_PWD for both after password recovery reports back.
        OtherLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == resultCode && requestCode == StateConstants.TYPE_REGISTER) {
            handlerIntent(data, StateConstants.TYPE_REGISTER);
        } else if (requestCode == resultCode && requestCode == StateConstants.TYPE_FORGET_PWD) {
            handlerIntent(data, StateConstants.TYPE_FORGET_PWD);
        } else if (requestCode == resultCode && requestCode == StateConstants.TYPE_VISITOR) {
            handlerIntent(data, StateConstants.TYPE_VISITOR);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public <T> void onSuccess(T data) {
        // A successful login reported to this view closes the screen.
        finish();
    }

    @Override
    public void onFaild(int code, String errMsg) {
        // On failure, the hidden login layout is shown again from whichever thread the callback
        // uses.
        returnLogin();
    }

    /**
     * Created while the activity is constructed on the main thread, so posts run there; field
     * initialisation finishes before any callback can reach returnLogin.
     */
    private Handler mHandler = new Handler();

    @Override
    public void showMsg(String msg) {
        showToastMsg(msg);
    }

    @Override
    public void showLoading() {
        // Shows the loading dialog with an empty message.
        showLoadingDialog("");
    }

    @Override
    public void hideLoading() {
        closeLoadingDialog();
    }

}
