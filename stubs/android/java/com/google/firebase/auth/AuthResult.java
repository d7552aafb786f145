// Stand-in for Firebase Auth's AuthResult: a finished sign-in (its user is FirebaseAuth.getCurrentUser()).
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
