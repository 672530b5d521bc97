package com.google.firebase.auth;

/** Stand-in for firebase-auth's PhoneAuthCredential: a verified phone number. */
public class PhoneAuthCredential extends AuthCredential {
    final String phoneNumber;

    PhoneAuthCredential(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
