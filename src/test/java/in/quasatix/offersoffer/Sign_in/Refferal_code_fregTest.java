/*
 * Checks referral-code redemption on the sign-in activity for a user who is already signed in. A
 * known code records the user under the referralUser and follower nodes of the shop it belongs to.
 * It also sets the profile's referralcode to used and starts the main screen, and a second try is
 * refused with a toast. A code containing a dot changes nothing, because no database key can hold
 * a dot, while a profile that lacks the field can still redeem.
 */
package in.quasatix.offersoffer.Sign_in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.main_freg.Main2Activity;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Refferal_code_fregTest {

    @Before
    public void setUp() {
        TestData.reset();
    }

    @Test
    public void aKnownCodeIsRedeemedOnceAndASecondTryIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String uid = TestData.signIn("+919811122233");
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        TestData.idle();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        ShopCategoryModel profile = new ShopCategoryModel();
        profile.setUserID(uid);
        profile.setReferralcode("");
        ref.child("USER").child(uid).child("profile").setValue(profile);
        // After the back press no activity has started, yet the referral views are on screen,
        // since the next steps find RC_code and RC_ok there.
        activity.onBackPressed();
        TestData.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.RC_code)).setText("SPICE100");
        activity.findViewById(R.id.RC_ok).performClick();
        TestData.idle();

        // There is one slot for each path read below, and the slots are checked only after the
        // idle that follows, once every single-value callback has run.
        DataSnapshot[] read = new DataSnapshot[3];
        DatabaseReference shop = ref.child("business").child("shop_pune_restaurant");
        shop.child("referralUser").child(uid).addListenerForSingleValueEvent(Profile_FragmentTest.read(read, 0));
        shop.child("follower").child(uid).child("userID").addListenerForSingleValueEvent(Profile_FragmentTest.read(read, 1));
        ref.child("USER").child(uid).child("profile").child("referralcode").addListenerForSingleValueEvent(Profile_FragmentTest.read(read, 2));
        TestData.idle();
        assertEquals(uid, read[0].getValue());
        assertEquals(uid, read[1].getValue());
        assertEquals("used", read[2].getValue());
        // getNextStartedActivity takes the intent off the queue, so the final assertNull sees only
        // what the second click starts.
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The field still holds the same code, but the profile now says used, so this click must
        // be refused.
        activity.findViewById(R.id.RC_ok).performClick();
        TestData.idle();
        assertEquals(" User Already Registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aProfileWithoutAReferralCodeRedeemsOneAndACodeNoKeyCanHoldIsUnknown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String uid = TestData.signIn("+919811122233");
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        TestData.idle();
        TestData.write("USER/" + uid + "/profile/name", "Ravi");
        // commitNow installs the referral fragment at once, so its views can be found on the very
        // next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.log_container, new Refferal_code_freg()).commitNow();
        ((EditText) activity.findViewById(R.id.RC_code)).setText("SPICE.100");
        // The dot makes the code unusable as a key, so no shop matches and the profile gets no
        // referralcode at all.
        activity.findViewById(R.id.RC_ok).performClick();
        TestData.idle();
        assertNull(TestData.value("USER/" + uid + "/profile/referralcode"));
        ((EditText) activity.findViewById(R.id.RC_code)).setText("SPICE100");
        // The same field now holds a valid code and redeems normally, so the earlier refusal
        // blocks nothing.
        activity.findViewById(R.id.RC_ok).performClick();
        TestData.idle();
        assertEquals("used", TestData.value("USER/" + uid + "/profile/referralcode"));
        assertEquals(uid, TestData.value("business/shop_pune_restaurant/referralUser/" + uid));
    }
}
