// Stand-in for Facebook's LoginManager: the login screen is an activity started with ACTION_LOGIN and
// REQUEST_CODE; its result decides: RESULT_OK with EXTRA_ACCESS_TOKEN and EXTRA_USER_ID (EXTRA_EMAIL
// optional) = success, RESULT_CANCELED = cancel, anything else = error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "stub.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xFB01;
    /** On the result intent (Strings). */
    public static final String EXTRA_ACCESS_TOKEN = "stub.facebook.ACCESS_TOKEN";
    public static final String EXTRA_USER_ID = "stub.facebook.USER_ID";
    public static final String EXTRA_EMAIL = "stub.facebook.EMAIL";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to forget: the stand-in keeps no token between logins. */
    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                    return;
                }
                String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
                String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
                    callback.onError(new FacebookException("Facebook login failed (result " + resultCode + ")"));
                    return;
                }
                callback.onSuccess(new LoginResult(new AccessToken(token, userId, data.getStringExtra(EXTRA_EMAIL))));
            }
        });
    }
}
