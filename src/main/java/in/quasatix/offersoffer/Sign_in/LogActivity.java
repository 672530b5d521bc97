/*
 * Runs phone-number sign-in and then routes the user. The send button starts Firebase phone
 * verification; onCodeSent stores the verification id and shows the code input, and a verify tap
 * or automatic verification calls signIn. After a successful sign-in, or at launch when a user is
 * already signed in, checkProfile reads the stored profile once and either shows Profile_Fragment
 * here or starts the next screen. Profile_Fragment then moves on through this activity's
 * onBackPressed and onRequestPermissionsResult.
 */
package in.quasatix.offersoffer.Sign_in;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.main_freg.Main2Activity;
import in.quasatix.offersoffer.main_freg.OtherActivity;

import java.util.concurrent.TimeUnit;

/**
 * Launcher. Signed out (also "Frag_name" = "Login" / "Register") it shows the phone sign-in form.
 * A signed-in user without USER/<uid>/profile gets Profile_Fragment and then Refferal_code_freg; a
 * user with a profile goes to the city picker, or to Main2Activity once a city and its location
 * are saved. "Frag_name" = "Profile" shows Profile_Fragment and returns after the save.
 */
public class LogActivity extends AppCompatActivity {
    /**
     * Frag_name comes from the launching intent's extras and stays null when there are none;
     * verificationId is set only by onCodeSent.
     */
    String Frag_name, verificationId;
    private FirebaseAuth auth;
    DatabaseReference ref;
    LinearLayout log_form;
    EditText log_phone, log_code;
    Button log_verify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        auth = FirebaseAuth.getInstance();
        ref = FirebaseDatabase.getInstance().getReference();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            Frag_name = b.getString("Frag_name");
        }

        log_form = findViewById(R.id.log_form);
        log_phone = findViewById(R.id.log_phone);
        log_code = findViewById(R.id.log_code);
        log_verify = findViewById(R.id.log_verify);
        Button log_send = findViewById(R.id.log_send);
        log_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Results arrive through callbacks, bound to this activity; automatic code
                // retrieval waits up to 60 seconds.
                PhoneAuthProvider.getInstance().verifyPhoneNumber(log_phone.getText().toString().trim(),
                        60, TimeUnit.SECONDS, LogActivity.this, callbacks);
            }
        });
        log_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the credential from the id saved by onCodeSent and the code as typed.
                signIn(PhoneAuthProvider.getCredential(verificationId, log_code.getText().toString()));
            }
        });

        // An explicit "Profile" request is checked first and shows the form with "yes"; otherwise
        // a signed-in user is routed by checkProfile, and a signed-out one stays on the sign-in
        // form.
        if ("Profile".equals(Frag_name)) {
            showProfile("yes");
        } else if (auth.getCurrentUser() != null) {
            checkProfile();
        }
    }

    /**
     * Instant or automatic verification signs in directly, a failure shows its message as an error
     * on the phone field, and a sent code makes the code field and verify button visible.
     */
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            signIn(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            log_phone.setError(e.getMessage());
        }

        @Override
        public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
            verificationId = id;
            log_code.setVisibility(View.VISIBLE);
            log_verify.setVisibility(View.VISIBLE);
        }
    };

    public void signIn(PhoneAuthCredential credential) {
        // Passing the activity ties the listener to it, so it is dropped when the activity stops;
        // a failure only marks the code field, and the user can try again.
        auth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    checkProfile();
                } else {
                    log_code.setError("Sign in failed");
                }
            }
        });
    }

    /**
     * A new user fills in the profile; a known one goes on to the city picker or the main screen.
     */
    public void checkProfile() {
        // A single read, so later profile changes do not re-run the routing. getCurrentUser() must
        // be non-null here; both callers reach this only after a sign-in or with a user already
        // signed in.
        ref.child("USER").child(auth.getCurrentUser().getUid()).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // No profile node means a new user: show the form with "no" and stay on this
                // screen.
                if (!dataSnapshot.exists()) {
                    showProfile("no");
                    return;
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LogActivity.this);
                Intent intent;
                // City, latitude and longitude must all be non-empty; if any one is missing, the
                // user goes to the city picker (OtherActivity with cat_name "locationListFreg").
                if (prefs.getString("cityName", "").equals("") || prefs.getString("latitude", "").equals("")
                        || prefs.getString("longitude", "").equals("")) {
                    intent = new Intent(LogActivity.this, OtherActivity.class);
                    intent.putExtra("cat_name", "locationListFreg");
                } else {
                    intent = new Intent(LogActivity.this, Main2Activity.class);
                }
                startActivity(intent);
                // Finishing drops this launcher, so Back from the next screen does not come back
                // to sign-in.
                finish();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * The tag "profile_fragment" is what onBackPressed and onRequestPermissionsResult look up; the
     * string reaches the fragment as its "maiin_Activity" argument.
     */
    public void showProfile(String maiin_Activity) {
        log_form.setVisibility(View.GONE);
        Profile_Fragment profile = new Profile_Fragment();
        Bundle arg = new Bundle();
        arg.putString("maiin_Activity", maiin_Activity);
        profile.setArguments(arg);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.log_container, profile, "profile_fragment");
        ft.commit();
    }

    /**
     * Profile_Fragment calls this when its save completes: a new user goes on to the referral code.
     */
    @Override
    public void onBackPressed() {
        // While the profile form is showing during sign-up rather than in "Profile" mode, Back
        // goes forward to the referral-code screen; in every other case the default Back applies.
        if (getSupportFragmentManager().findFragmentByTag("profile_fragment") != null && !"Profile".equals(Frag_name)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.log_container, new Refferal_code_freg(), "refferal_code_freg");
            ft.commit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Profile_Fragment asks for the location permission through this activity: once granted, its
     * location updates start again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is handed on to the fragment found by tag; only the first grant result is
        // checked, and a denial or a missing fragment does nothing more.
        Profile_Fragment profile = (Profile_Fragment) getSupportFragmentManager().findFragmentByTag("profile_fragment");
        if (profile != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Restarts the fragment's location request with the state, city and zip values it
            // already holds.
            profile.getLocation(profile.statename, profile.cityname, profile.mzip_code);
        }
    }
}
