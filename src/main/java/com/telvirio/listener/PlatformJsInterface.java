/*
 * Lets an in-app web page reach native SDK actions: its script can switch account, open a link, or
 * bind a Google or Facebook account. Script calls arrive on a background thread, so most work is
 * posted to a Handler that runs it on the looper of the thread that built this object. Binding
 * sets a callback on OtherLoginManager, starts that provider's login, then sends the encoded token
 * to the server with postByRsa; on code 200 it asks the page to reload its data through
 * window.clientToH5.reloadInfo, and it shows the server message as a toast.
 */
package com.telvirio.listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.telvirio.assistlib.utils.Base64Util;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baselib.network.OKHttpCallback;
import com.telvirio.constants.AppConstants;
import com.telvirio.manager.HttpManager;
import com.telvirio.manager.OtherLoginManager;
import com.telvirio.manager.SDKManager;
import com.telvirio.manager.tool.LoginType;
import com.telvirio.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.param.FaceBookParams;
import com.telvirio.protocol.param.GoogleParams;
import com.telvirio.protocol.param.LoginParams;
import com.telvirio.ui.activity.BKWebActivity;
import com.facebook.AccessToken;
import com.google.firebase.auth.GetTokenResult;

public class PlatformJsInterface {
    private Activity mActivity;
    /**
     * Tied to the looper of the thread that constructs this object; that thread must have a
     * looper, or the Handler constructor throws.
     */
    private Handler mHandler = new Handler();
    private final String TAG = "PlatformJsInterface";
    private WebView mWebView;

    public PlatformJsInterface(Activity mActivity, WebView webView) {
        this.mActivity = mActivity;
        mWebView = webView;
    }

    /**
     * Finishes the hosting activity first, then logs the SDK out, both on the handler's thread.
     */
    @JavascriptInterface
    public void toSwitchCount() {
        Log.e(TAG, "toSwitchCount  type=");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check covers finish only; logout still runs when no activity is held.
                if (mActivity != null) {
                    mActivity.finish();
                }
                SDKManager.getInstance().sdkLogout();
            }
        });
    }


    /**
     * Type "1" opens the url in an outside app through ACTION_VIEW; any other type, null included,
     * opens it in BKWebActivity. A null or empty url does nothing.
     */
    @JavascriptInterface
    public void toBrowser(final String url, final String type) {
        Log.e(TAG, "toBrowser  type=" + type + "   ,url=" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if ("1".equals(type)) {
            // This branch starts the activity straight from the script thread, without the
            // handler.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    BKWebActivity.startBKWebActivity(mActivity, url);
                }
            });
        }
    }

    /**
     * Moves to the handler thread before binding, since bindAccount works with the activity.
     */
    @JavascriptInterface
    public void toBindAccount(final String type) {
        Log.e(TAG, "toBindAccount  type=" + type);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                bindAccount(type);
            }
        });
    }


    /**
     * Type "1" means Google and "2" Facebook; any other value does nothing. The callback is set
     * before login starts so the result comes back here; failures are only logged, so the page
     * gets no reply.
     */
    public void bindAccount(final String type) {
        Log.e(TAG, "bindAccount  type=" + type);
        if ("1".equals(type)) {
            Log.e(TAG, "bindAccount  type=google");
            OtherLoginManager.getInstance().setBindCallback(new BKArgsListener() {
                @Override
                public void onSuccess(Object... msg) {
                    Log.e(TAG, "onSuccess  msg=google");
                    // Google passes only the token result, so otherarg is null here.
                    bindResultSendToH5(type, msg[0], null);
                }

                @Override
                public void onFail(Object... msg) {
                    Log.e(TAG, "onFail  msg=" + msg[0].toString());
                }
            });
            OtherLoginManager.getInstance().login(mActivity, LoginType.GOOGLE);

        } else if ("2".equals(type)) {
            Log.e(TAG, "bindAccount  type=facebook");
            OtherLoginManager.getInstance().setBindCallback(new BKArgsListener() {
                @Override
                public void onSuccess(Object... msg) {
                    Log.e(TAG, "onSuccess  msg=facebook");
                    // Facebook may pass a second value; when only one is given an empty string is
                    // passed, so the later toString call has an object.
                    bindResultSendToH5(type, msg[0], msg.length<2 ? "" : msg[1]);
                }

                @Override
                public void onFail(Object... msg) {
                    Log.e(TAG, "onFail  msg=" + msg[0].toString());
                }
            });
            OtherLoginManager.getInstance().login(mActivity, LoginType.FACEBOOK);
        }
    }

    private void bindResultSendToH5(final String type, Object msg, Object otherarg) {
        Log.e(TAG, "type=" + type + "   ,bindResultSendToH5===" + msg);
        // Type "1" casts msg to a GetTokenResult; every other type is taken as Facebook, casting
        // msg to AccessToken and calling toString on otherarg.
        Object obj = "1".equals(type) ? new GoogleParams((GetTokenResult) msg) : new FaceBookParams((AccessToken) msg, otherarg.toString());
        // Login type "3" with the provider tag and provider data as JSON then Base64; e.g. Google
        // gives thirdparty google and thirddata as the Base64 of the GoogleParams JSON.
        LoginParams params = new LoginParams().setLogintype("3")
                .setThirdparty("1".equals(type) ? AppConstants.TAG_GOOGLE : AppConstants.TAG_FACEBOOK)
                .setThirddata(Base64Util.encode(GsonUtil.getInstance().toJson(obj).getBytes()));
        HttpManager.getInstance().postByRsa(SDKType.SDK_BIND_ACCOUNT, mActivity, params, new OKHttpCallback<BaseBean<Object>>() {

            @Override
            public void onResponse(BaseBean<Object> result, String json) {
                Log.e(TAG, "===onResponse===" + json);
                // Only code 200 reloads the page; the toast below shows the server message for any
                // code.
                if (result.getCode() == 200) {
                    // The script's return value is ignored; the callback body is empty.
                    mWebView.evaluateJavascript("window.clientToH5.reloadInfo()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
                Toast.makeText(mActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A network failure is only logged; no toast and no page call follow.
                Log.e(TAG, "===onFailure===" + throwable);
            }
        });
    }

}
