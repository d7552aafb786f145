// Stand-in for Firebase Auth's FirebaseUser: a signed-in Google user; its ID token is "gtok-" + e-mail,
// the same for the same account every time, so the API server can tie it to that account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Task.forResult(new GetTokenResult("gtok-" + email));
    }
}
