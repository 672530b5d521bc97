package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for firebase-auth's PhoneAuthProvider. It sends no SMS: a number in international form
 * ("+" and 8 to 15 digits) is verified at once, and the callbacks hear of it later on the main thread
 * (onCodeSent, then onVerificationCompleted); any other number fails verification.
 */
public class PhoneAuthProvider {
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }

    /** The verification id handed to onCodeSent is the number itself. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{8,15}")) {
                callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is incorrect."));
                return;
            }
            callbacks.onCodeSent(phoneNumber, new ForceResendingToken());
            callbacks.onVerificationCompleted(new PhoneAuthCredential(phoneNumber));
        });
    }

    /** No code was sent, so none is checked: the credential is for the number of the verification id. */
    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId);
    }
}
