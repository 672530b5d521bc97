package com.google.firebase.auth;

/** Stand-in for firebase-auth's AuthCredential: what signInWithCredential takes. */
public abstract class AuthCredential {
}
