// Stand-in for Firebase Auth's FirebaseAuth: a credential signs in when its ID token is one the Google
// sign-in stand-in handed out; the user is that Google account.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /** Needs FirebaseApp.initializeApp first, as the real one does. */
    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.findAccountByIdToken(credential.idToken);
        if (account == null) {
            return Task.forException(new IllegalArgumentException("unknown Google ID token"));
        }
        currentUser = new FirebaseUser(account.getId() != null ? account.getId() : account.getEmail(), account.getEmail());
        return Task.forResult(new AuthResult());
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
