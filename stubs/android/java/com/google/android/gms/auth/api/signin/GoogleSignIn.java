// Stand-in for Google Sign-In's GoogleSignIn: the sign-in screen is an activity started with
// ACTION_SIGN_IN; its result intent carries the account in the EXTRA_* extras. Accounts handed out are
// remembered by ID token so the Firebase stand-in can tell whose token a credential holds.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "stub.google.SIGN_IN";
    /** Result extras (Strings): e-mail and ID token are required, the account id is optional. */
    public static final String EXTRA_EMAIL = "stub.google.EMAIL";
    public static final String EXTRA_ID_TOKEN = "stub.google.ID_TOKEN";
    public static final String EXTRA_ID = "stub.google.ID";

    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;

    private static final Map<String, GoogleSignInAccount> ACCOUNTS = new HashMap<>();

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** No result intent means cancelled; one without e-mail or ID token means failed. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(idToken)) {
            return Task.forException(new ApiException(SIGN_IN_FAILED, "sign-in result holds no account"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), idToken, email);
        synchronized (ACCOUNTS) {
            ACCOUNTS.put(idToken, account);
        }
        return Task.forResult(account);
    }

    /** The account an ID token from this stand-in belongs to, or null (used by the Firebase stand-in). */
    public static GoogleSignInAccount findAccountByIdToken(String idToken) {
        synchronized (ACCOUNTS) {
            return ACCOUNTS.get(idToken);
        }
    }
}
