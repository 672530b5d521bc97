/*
 * Robolectric tests for Profile_Fragment, the profile form that LogActivity shows a newly
 * signed-in user. A shadow geocoder answers every instance with one fixed Pune address, and
 * helpers grant the permission, switch GPS, sign in, open the form and send simulated GPS fixes.
 * The tests follow a fix through the geocoder into the address fields, then the save into
 * USER/<uid>/profile, Userlocation and the default preferences, and on to the referral form.
 * Others cover a missing permission, GPS off, an empty or failing lookup, fixes after edits or
 * after the form is gone, a refused save, and back during a pending save. Several of them check
 * that the progress dialog is not left showing.
 */
package in.quasatix.offersoffer.Sign_in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Profile_FragmentTest.PuneGeocoder.class)
public class Profile_FragmentTest {

    /**
     * Robolectric's geocoder answers per instance; the fragment makes its own, so every one answers Pune,
     * except at sea (0, 0), where there is no address, and while offline.
     */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        /**
         * The field is static, so it would carry over between tests; setUp clears it before each
         * one.
         */
        static boolean offline;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // While offline, the lookup throws IOException, as the platform geocoder may when its
            // service cannot be reached.
            if (offline) throw new IOException("Service not Available");
            // Exactly (0, 0) returns an empty list, which is the case of a fix with no known
            // address.
            if (latitude == 0 && longitude == 0) return Collections.emptyList();
            // These five fields are what the save test later finds joined into the saved address.
            Address address = new Address(Locale.ENGLISH);
            address.setSubLocality("Shivajinagar");
            address.setLocality("Pune");
            address.setAdminArea("Maharashtra");
            address.setPostalCode("411005");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        TestData.reset();
        // Clears any offline flag left set by an earlier test.
        PuneGeocoder.offline = false;
    }

    /** The form of a new user signed in with GPS on and, if `granted`, the location permission. */
    static ActivityController<LogActivity> form(boolean granted) {
        // Without the grant, the form asks for the permission instead of requesting location
        // updates.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS is enabled, so the form does not first ask the user to turn it on.
        shadowOf(manager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TestData.signIn("+919811122233");
        // No Frag_name extra is given. The tests then expect the profile form under the tag
        // profile_fragment.
        ActivityController<LogActivity> form = Robolectric.buildActivity(LogActivity.class).setup();
        TestData.idle();
        return form;
    }

    static LocationManager manager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // simulateLocation hands the fix to the registered listeners, and the idle comes before
        // the caller asserts.
        shadowOf(manager()).simulateLocation(fix);
        TestData.idle();
    }

    static Profile_Fragment profile(LogActivity activity) {
        // This returns null once the fragment has been removed, as in the tests that leave the
        // form.
        return (Profile_Fragment) activity.getSupportFragmentManager().findFragmentByTag("profile_fragment");
    }

    static String text(LogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutThePermissionItIsAskedForAndAFixAfterItIsGrantedFillsTheForm() {
        LogActivity activity = form(false).get();
        // The fine location permission is what the form asks for.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // a device refuses updates asked for without the permission
        assertTrue(shadowOf(manager()).getLocationUpdateListeners().isEmpty());
        assertFalse(profile(activity).progressDialog.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted before the callback, as a device would do, and the result is
        // passed back with request code 1.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The fix after the grant fills in the city, which shows that the grant started location
        // updates.
        fix(18.5204, 73.8567);
        assertEquals("Pune", text(activity, R.id.cityname));
    }

    @Test
    public void aFixWithNoKnownAddressOrNoGeocoderLeavesTheFormFree() {
        LogActivity activity = form(true).get();
        // At (0, 0) the shadow returns no address. The dialog must still close, and the latitude
        // is still saved, as "0.0" from the double.
        fix(0, 0);
        assertFalse(profile(activity).progressDialog.isShowing());
        assertEquals("0.0", PreferenceManager.getDefaultSharedPreferences(activity).getString("latitude", ""));

        TestData.reset();
        // Setting offline after the reset makes the lookup throw, and the dialog must still close.
        PuneGeocoder.offline = true;
        activity = form(true).get();
        fix(18.5204, 73.8567);
        assertFalse(profile(activity).progressDialog.isShowing());
    }

    @Test
    public void aLaterFixKeepsTheUsersEditsAndAFixAfterLeavingIsIgnored() {
        LogActivity activity = form(true).get();
        fix(18.5204, 73.8567);
        ((EditText) activity.findViewById(R.id.et_Address_Line_1)).setText("12 MG Road");
        // A second fix a short way off must not overwrite the address line the user typed.
        fix(18.5310, 73.8446);
        assertEquals("12 MG Road", text(activity, R.id.et_Address_Line_1));

        TestData.reset();
        activity = form(true).get();
        // The form is removed synchronously before the fix. There is no assert: the test passes
        // only if delivering the fix to the removed fragment does not throw.
        activity.getSupportFragmentManager().beginTransaction().remove(profile(activity)).commitNow();
        fix(18.5204, 73.8567);
    }

    @Test
    public void decliningToTurnGpsOnLeavesTheFormFree() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With GPS off, the form asks to turn it on through an AlertDialog, and its negative
        // button declines.
        shadowOf(manager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TestData.signIn("+919811122233");
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        TestData.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestData.idle();
        assertFalse(profile(activity).progressDialog.isShowing());
    }

    @Test
    public void aRefusedSaveShowsTheErrorAndStaysAndBackWhileASaveIsPendingIsSafe() {
        LogActivity activity = form(true).get();
        // The profile write is denied, so the save is refused.
        FirebaseDatabase.deny("USER/u919811122233/profile");
        ((EditText) activity.findViewById(R.id.profile_name)).setText("Ravi");
        activity.findViewById(R.id.bt_go_main).performClick();
        TestData.idle();
        // After the refusal the form stays, the referral form (RC_code) is not shown, and the
        // database error message appears as a toast.
        assertNotNull(profile(activity));
        assertNull(activity.findViewById(R.id.RC_code));
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        TestData.reset();
        activity = form(true).get();
        ((EditText) activity.findViewById(R.id.profile_name)).setText("Ravi");
        activity.findViewById(R.id.bt_go_main).performClick();
        // Back is pressed while the save is still pending, before the idle. The referral form must
        // still be shown afterwards.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        TestData.idle();
        assertNotNull(activity.findViewById(R.id.RC_code));
    }

    @Test
    public void aLocationFixFillsTheAddressAndSaveWritesTheProfileThenOpensTheReferralForm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String uid = TestData.signIn("+919811122233");
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        TestData.idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        // One fix at Pune's coordinates fills the address line, city and zip code from the
        // shadow's address.
        shadowOf(manager).simulateLocation(fix);
        TestData.idle();
        assertEquals("Shivajinagar", ((EditText) activity.findViewById(R.id.et_Address_Line_1)).getText().toString());
        assertEquals("Pune", ((TextView) activity.findViewById(R.id.cityname)).getText().toString());
        assertEquals("411005", ((TextView) activity.findViewById(R.id.zip_code)).getText().toString());

        ((EditText) activity.findViewById(R.id.profile_name)).setText("Ravi");
        activity.findViewById(R.id.bt_go_main).performClick();
        TestData.idle();

        // Two slots are used: 0 holds the profile and 1 holds Userlocation.
        DataSnapshot[] profile = new DataSnapshot[2];
        FirebaseDatabase.getInstance().getReference("USER").child(uid).child("profile").addListenerForSingleValueEvent(read(profile, 0));
        FirebaseDatabase.getInstance().getReference("Userlocation").child(uid).addListenerForSingleValueEvent(read(profile, 1));
        TestData.idle();
        ShopCategoryModel saved = profile[0].getValue(ShopCategoryModel.class);
        // The saved address joins the name, sub-locality, locality, admin area and postal code
        // with commas: "Ravi,Shivajinagar,Pune,Maharashtra,411005".
        assertEquals("Ravi,Shivajinagar,Pune,Maharashtra,411005", saved.getAddress());
        assertEquals("+919811122233", saved.getPhone());
        // The latitude is stored as a double and compared within 1e-9.
        assertEquals(18.5204, saved.getLatitude(), 1e-9);
        assertEquals(true, profile[1].exists());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Pune", prefs.getString("cityName", ""));
        // The preferences store the city and the coordinates as strings, "18.5204" from the
        // double.
        assertEquals("18.5204", prefs.getString("latitude", ""));
        assertNotNull(activity.findViewById(R.id.RC_code));
    }

    @Test
    public void withGpsOffAFixAfterTurningItOnFillsTheForm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TestData.signIn("+919811122233");
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        TestData.idle();

        // GPS is turned on only after the form opened with it off, and the next fix must still
        // reach the form.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        shadowOf(manager).simulateLocation(fix);
        TestData.idle();
        assertEquals("Pune", ((TextView) activity.findViewById(R.id.cityname)).getText().toString());
    }

    /**
     * Returns a listener that stores the delivered snapshot in slot i of the given array, so a
     * test can read several values after one idle. On cancel it stores nothing, and the slot stays
     * null.
     */
    public static ValueEventListener read(final DataSnapshot[] into, final int i) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                into[i] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
    }
}
