/*
 * Robolectric tests for LogActivity, the sign-in screen opened with a Frag_name extra. start()
 * builds the activity and idles, and signIn() types a number and taps send. The tests check that a
 * valid number signs in and swaps the form for the profile form, and that a malformed number is
 * refused with a field error. They also check routing: a user with a profile goes to the city
 * picker until a city is saved, then to Main2Activity. Finally, an empty name or referral code is
 * refused without a write or a move to another screen.
 */
package in.quasatix.offersoffer.Sign_in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.main_freg.Main2Activity;
import in.quasatix.offersoffer.main_freg.OtherActivity;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    @Before
    public void setUp() {
        // Each test starts signed out on reset data, so tests that need a user sign one in
        // themselves.
        TestData.reset();
    }

    private LogActivity start(String fragName) {
        // With a null fragName, as in the routing test, the intent's Frag_name extra is null.
        Intent intent = new Intent().putExtra("Frag_name", fragName);
        LogActivity activity = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        TestData.idle();
        return activity;
    }

    private void signIn(LogActivity activity, String phone) {
        ((EditText) activity.findViewById(R.id.log_phone)).setText(phone);
        activity.findViewById(R.id.log_send).performClick();
        TestData.idle();
    }

    @Test
    public void signingInWithANumberOpensTheProfileForm() {
        LogActivity activity = start("Login");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.log_form).getVisibility());

        signIn(activity, "+919811122233");

        // The uid is "u" followed by the digits of the number, so "+919811122233" gives
        // "u919811122233".
        assertEquals("u919811122233", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(View.GONE, activity.findViewById(R.id.log_form).getVisibility());
        assertNotNull(activity.findViewById(R.id.profile_name));
    }

    @Test
    public void aMalformedNumberIsRefused() {
        LogActivity activity = start("Register");

        // "98765" has five digits and no country code, so no user is signed in and the phone field
        // shows an error.
        signIn(activity, "98765");

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNotNull(((EditText) activity.findViewById(R.id.log_phone)).getError());
    }

    @Test
    public void aUserWithAProfileGoesToTheCityPickerThenToTheMainScreenOnceACityIsSaved() {
        String uid = TestData.signIn("+919811122233");
        // An empty ShopCategoryModel is enough to make the profile node exist.
        FirebaseDatabase.getInstance().getReference("USER").child(uid).child("profile").setValue(new ShopCategoryModel());
        TestData.idle();

        // getNextStartedActivity returns the launched intent. Without a saved city, the screen
        // opens OtherActivity on the location list.
        Intent next = shadowOf(start(null)).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("locationListFreg", next.getStringExtra("cat_name"));

        // Once a city is saved, a fresh start goes straight to Main2Activity.
        TestData.saveCity();
        next = shadowOf(start(null)).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyProfileNameOrReferralCodeIsRefused() {
        // The location permission is granted up front, so the form is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String uid = TestData.signIn("+919811122233");
        LogActivity activity = start("Register");

        // Saving with an empty name must set an error on the name field and write no profile.
        activity.findViewById(R.id.bt_go_main).performClick();
        TestData.idle();
        assertNotNull(((EditText) activity.findViewById(R.id.profile_name)).getError());
        DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference("USER").child(uid).child("profile").addListenerForSingleValueEvent(Profile_FragmentTest.read(read, 0));
        TestData.idle();
        assertFalse(read[0].exists());

        // After back, the referral form is shown. Its OK with an empty code must set an error and
        // start no activity.
        activity.onBackPressed();
        TestData.idle();
        activity.findViewById(R.id.RC_ok).performClick();
        TestData.idle();
        assertNotNull(((EditText) activity.findViewById(R.id.RC_code)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
