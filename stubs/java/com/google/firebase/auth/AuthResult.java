package com.google.firebase.auth;

/** Stand-in for firebase-auth's AuthResult: the user a sign-in gave. */
public interface AuthResult {
    FirebaseUser getUser();
}
