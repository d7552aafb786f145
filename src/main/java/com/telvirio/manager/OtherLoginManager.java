/*
 * Runs third-party sign-in with Google (through Firebase Auth) or Facebook for a single shared
 * instance, and passes the outcome to either a bind listener or a LoginPresenter. login records
 * the chosen type and starts that provider's flow. The hosting Activity must forward its
 * onActivityResult here so that Facebook's CallbackManager and the Google request code get their
 * results. Setting the login callback or the presenter clears the bind listener, and setting the
 * bind listener clears the login callback. Successes go to the bind listener when one is set, else
 * to the presenter, while failures are reported only through callBack.
 */
package com.telvirio.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.assistlib.utils.PropertyUtil;
import com.telvirio.listener.BKArgsListener;
import com.telvirio.listener.BKLoginInf;
import com.telvirio.manager.tool.LoginType;
import com.telvirio.protocol.param.FaceBookParams;
import com.telvirio.protocol.param.GoogleParams;
import com.telvirio.ui.mvp.presenter.LoginPresenter;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OtherLoginManager {
    private final String TAG = "OtherLoginManager";

    /**
     * Request code given to startActivityForResult for Google sign-in and matched again in
     * onActivityResult.
     */
    private final int GoogleCode = 2001;
    private final int FaceBookCode = 2002;
    private long lastClickLoginTime = 0;
    private final long mDelay = 3000;

    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager callbackManager;
    /**
     * Set in googleLogin and read later in firebaseAuthWithGoogle, which only runs after a Google
     * sign-in result.
     */
    private FirebaseAuth mAuth;
    /**
     * Receives only failures (Facebook cancel or error, failed Google or Firebase sign-in), each
     * tagged with curLogin.
     */
    private BKLoginInf callBack;
    private BKArgsListener bindBKListener;
    private LoginPresenter loginPresenter;
    /**
     * Type from the most recent login call, passed back with every failure report.
     */
    private LoginType curLogin;
    /**
     * Gates the logs that print tokens, emails and account data; it starts false and this class
     * has no setter for it.
     */
    private boolean debug=false;
    private static class LoginManagerBuilder {
        public static final OtherLoginManager INSTANCE = new OtherLoginManager();
    }

    public static OtherLoginManager getInstance() {
        return LoginManagerBuilder.INSTANCE;
    }

    /**
     * Clears bindBKListener so the next success reaches this presenter; callBack is left as it
     * was.
     */
    public void setLoginPresenter(LoginPresenter loginPresenter) {
        this.bindBKListener=null;
        this.loginPresenter = loginPresenter;
    }

    public void setCallBack(BKLoginInf callBack) {
        this.bindBKListener=null;
        this.callBack = callBack;
    }
    /**
     * Switches to bind mode: successes go to this listener, and because callBack is cleared,
     * failures reach no callback.
     */
    public void setBindCallback(BKArgsListener callBack) {
        this.callBack=null;
        this.bindBKListener = callBack;
    }

    public void init(Context context) {
        Log.e(TAG,"init:");
        FirebaseApp.initializeApp(context);
    }

    /**
     * A LoginType other than GOOGLE or FACEBOOK only updates curLogin and starts no flow.
     */
    public void login(Activity activity, LoginType loginType) {
        curLogin=loginType;
        switch (loginType){
            case GOOGLE:
                googleLogin(activity);
                break;
            case FACEBOOK:
                facebookLogin(activity);
                break;
        }

    }

    /**
     * Builds a client that requests an ID token for the configured client ID plus the email, then
     * launches the sign-in Activity; the result returns through onActivityResult under GoogleCode.
     */
    private void googleLogin(Activity activity) {
        mAuth = FirebaseAuth.getInstance();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(PropertyUtil.getGoogleClientId())
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, GoogleCode);
    }

    private void facebookLogin(Activity activity) {
        // Logging out first makes each call start a fresh Facebook login instead of reusing the
        // current access token.
        LoginManager.getInstance().logOut();
        // A new CallbackManager is made for each login, and onActivityResult forwards results to
        // the latest one.
        callbackManager = CallbackManager.Factory.create();

        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("public_profile");
        permissionNeeds.add("email");

        LoginManager.getInstance().logInWithReadPermissions(activity, permissionNeeds);

        // Registering after logInWithReadPermissions still works, because the result only arrives
        // later, when onActivityResult passes it to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if(debug){
                    Log.e(TAG, "ssss facebook loginResult: " + new Gson().toJson(loginResult));
                }
                AccessToken accessToken = loginResult.getAccessToken();
                // After Facebook sign-in, a Graph "me" request fetches the email, and then the
                // access token and email are forwarded together.
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Stays empty when the Graph call reports an error or the email field is
                        // absent (getString throws and the exception is caught); the token is
                        // forwarded either way.
                        String email = "";
                        try {
                            if (response.getError() != null) {
                                if(debug){
                                    Log.e(TAG, "email error: " + response.getError());
                                }
                            } else {
                                email = object.getString("email");
                                if(debug){
                                    Log.e(TAG, "email scuccess: " + object.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The bind listener takes priority over the presenter; when neither is set
                        // the result is dropped.
                        if (bindBKListener != null) {
                            bindBKListener.onSuccess(accessToken,email);
                        }else if (loginPresenter != null) {
                            loginPresenter.faceBookLogin(activity, new FaceBookParams(accessToken, email));
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Names and email are requested, but only email is read in the callback.
                parameters.putString("fields", "last_name,first_name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "ccc facebook : ");
                if (callBack != null) {
                    callBack.onFail("facebook cancel",curLogin);
                }
            }

            @Override
            public void onError(FacebookException e) {
                Log.e(TAG, "eee facebook error: " + e);
                if (callBack != null) {
                    callBack.onFail(e.getMessage(),curLogin);
                }
            }
        });
    }

    /**
     * Every result is handed to Facebook's callbackManager when one exists, whatever its request
     * code. Only GoogleCode is handled as a Google result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == GoogleCode) {
            // getResult(ApiException.class) throws ApiException for a failed or cancelled sign-in,
            // and that is reported through callBack with a "google:" prefix.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if(debug){
                    Log.e(TAG, "account id:" + GsonUtil.getInstance().toJson(account));
                }
                if(debug){
                    Log.e(TAG, "firebaseAuthWithGoogle id:" + account.getId());
                }
                if(debug){
                    Log.e(TAG, "firebaseAuthWithGoogle token:" + account.getIdToken());
                }
                if(debug){
                    Log.e(TAG, "firebaseAuthWithGoogle email:" + account.getEmail());
                }
                firebaseAuthWithGoogle(activity, account.getIdToken());
            } catch (ApiException e) {
                Log.e(TAG, "Google sign in failed: msg=" + e + "  code=" + e.getStatusCode());
                if (callBack != null) {
                    callBack.onFail("google:"+e.getMessage(),curLogin);
                }
            }
        }
    }

    /**
     * Exchanges the Google ID token (with no access token) for a Firebase credential. On success
     * it forwards the Firebase user's ID token, not the Google one. The listener is scoped to the
     * activity, so it is removed if that activity stops before the task completes.
     */
    private void firebaseAuthWithGoogle(Activity activity, String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.e(TAG, "signInWithCredential:success");
                    // getIdToken(false) asks for the current token without forcing a refresh.
                    FirebaseUser user = mAuth.getCurrentUser();
                    if(debug){
                        Log.e(TAG, "id=" + user.getUid()+"  token="+ user.getIdToken(false).getResult().toString());
                    }

                    if (bindBKListener != null) {
                        bindBKListener.onSuccess(user.getIdToken(false).getResult());
                    } else if (loginPresenter != null) {
                        loginPresenter.googleLogin(activity, new GoogleParams(user.getIdToken(false).getResult()));
                    }
                } else {
                    // Failure is reported to callBack and the task's exception is logged; nothing
                    // goes to the bind listener or the presenter.
                    if (callBack != null) {
                        callBack.onFail("google login fail",curLogin);
                    }
                    Log.e(TAG, "signInWithCredential:failure", task.getException());
                }
            }
        });
    }
}
