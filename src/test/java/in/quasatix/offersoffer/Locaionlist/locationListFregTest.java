/*
 * Robolectric tests for the location picker fragment shown in OtherActivity with cat_name
 * locationListFreg. One test types into the search field and checks four things: the list narrows,
 * a tap stores city, state and coordinates in the default shared preferences, a Userlocation
 * record is written for the signed-in user and Main2Activity starts, and older searches stop
 * listening. The other tests enable GPS, tap current location through tapCurrentLocation, deliver
 * a Pune fix through fixInPune and check the outcome. They cover a missing permission, a geocoder
 * shadow that answers, a fix with no address, and a geocoder that throws.
 */
package in.quasatix.offersoffer.Locaionlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.Sign_in.Profile_FragmentTest;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.main_freg.Main2Activity;
import in.quasatix.offersoffer.main_freg.OtherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class locationListFregTest {

    @Before
    public void setUp() {
        TestData.reset();
    }

    @Test
    public void aTypedPrefixNarrowsTheListAndATapSavesTheCityAndOpensTheMainScreen() {
        String uid = TestData.signIn("+919876543210");
        OtherActivity activity = Robolectric.buildActivity(OtherActivity.class,
                new Intent().putExtra("cat_name", "locationListFreg")).setup().get();
        TestData.idle();
        RecyclerView list = activity.findViewById(R.id.Location_recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.Location_txt)).setText("pu");
        // Setting the text to pu starts a search, and idle lets its results arrive before the
        // count is read.
        TestData.idle();
        list = activity.findViewById(R.id.Location_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // A layout pass is needed before getChildAt can return the row to read and click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Pune, Maharashtra", ((TextView) list.getChildAt(0).findViewById(R.id.loc_title)).getText().toString());

        list.getChildAt(0).performClick();
        TestData.idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Pune", prefs.getString("cityName", ""));
        assertEquals("Maharashtra", prefs.getString("stateName", ""));
        // Coordinates are stored as strings: 18.5204 is read back as "18.5204".
        assertEquals("18.5204", prefs.getString("latitude", ""));
        assertEquals("73.8567", prefs.getString("longitude", ""));
        // A one-slot array that the listener from Profile_FragmentTest.read fills at index 0,
        // checked after idle has delivered the read.
        DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference("Userlocation").child(uid).addListenerForSingleValueEvent(Profile_FragmentTest.read(read, 0));
        TestData.idle();
        assertTrue(read[0].exists());
        // The tap also starts Main2Activity, which the shadow records as the next started
        // activity.
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Each search's list stops listening when the next one comes: the dialog's and the last list's.
        ((EditText) activity.findViewById(R.id.Location_txt)).setText("p");
        TestData.idle();
        assertEquals(2, FirebaseDatabase.listeners("citylist"));
    }

    /** The geocoder when its service is not reachable. */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        /**
         * Replaces getFromLocation so every reverse lookup throws, and its message is the text the
         * last test expects as a toast.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            throw new IOException("Service not Available");
        }
    }

    /**
     * Used by tapCurrentLocation, fixInPune and the tests to enable providers, inspect listeners
     * and deliver fixes through its shadow.
     */
    static LocationManager manager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Opens the picker with GPS on and taps "current location"; the first dialog shown is the progress. */
    static OtherActivity tapCurrentLocation() {
        // GPS is switched on before the tap, so these tests exercise the path where a GPS provider
        // is enabled.
        shadowOf(manager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        OtherActivity activity = Robolectric.buildActivity(OtherActivity.class,
                new Intent().putExtra("cat_name", "locationListFreg")).setup().get();
        TestData.idle();
        activity.findViewById(R.id.loc_currentlocation).performClick();
        return activity;
    }

    /**
     * Delivers a GPS fix at 18.5204, 73.8567 to the listeners registered with the manager, then
     * runs the work it triggers. If no listener is registered, the fix reaches nothing.
     */
    static void fixInPune() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        shadowOf(manager()).simulateLocation(fix);
        TestData.idle();
    }

    @Test
    @Config(shadows = Profile_FragmentTest.PuneGeocoder.class)
    public void currentLocationAsksForThePermissionFirstAndSavesTheCitySignedOut() {
        // Nothing here calls TestData.signIn, so the city is saved while signed out, and no
        // permission is granted yet.
        OtherActivity activity = tapCurrentLocation();
        // Without the permission no location listener is registered, and the progress dialog, the
        // first one shown, is already closed.
        assertTrue(shadowOf(manager()).getLocationUpdateListeners().isEmpty());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());

        // After granting, a second tap registers the listener, so the fix from fixInPune reaches
        // the fragment and PuneGeocoder resolves it to Pune.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.loc_currentlocation).performClick();
        fixInPune();
        assertEquals("Pune", PreferenceManager.getDefaultSharedPreferences(activity).getString("cityName", ""));
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFixWithoutAnAddressSaysTheCityIsNotServed() {
        // Permission is granted before the first tap, so that tap already listens. No geocoder
        // shadow is configured, and the test expects the fix to yield no address.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tapCurrentLocation();
        fixInPune();
        // The progress is closed while a later dialog, the one with the CCT_ok button, stays
        // showing.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.CCT_ok));
    }

    @Test
    @Config(shadows = NoGeocoder.class)
    public void aGeocoderFailureClosesTheProgressWithItsMessage() {
        // With NoGeocoder the lookup throws IOException, so the progress closes and the
        // exception's message is shown as a toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tapCurrentLocation();
        fixInPune();
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals("Service not Available", ShadowToast.getTextOfLatestToast());
    }
}
