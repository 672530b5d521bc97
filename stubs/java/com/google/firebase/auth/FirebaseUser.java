package com.google.firebase.auth;

/** Stand-in for firebase-auth's FirebaseUser: a user signed in by phone; uid "u" + the number's digits. */
public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return "u" + phoneNumber.replaceAll("[^0-9]", "");
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** A phone sign-in carries no name. */
    public String getDisplayName() {
        return null;
    }
}
