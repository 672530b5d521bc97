package in.quasatix.offersoffer.Sign_in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Profile_FragmentTest.PuneGeocoder.class)
public class Profile_FragmentTest {

    /** Robolectric's geocoder answers per instance; the fragment makes its own, so every one answers Pune. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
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
        shadowOf(manager).simulateLocation(fix);
        TestData.idle();
        assertEquals("Shivajinagar", ((EditText) activity.findViewById(R.id.et_Address_Line_1)).getText().toString());
        assertEquals("Pune", ((TextView) activity.findViewById(R.id.cityname)).getText().toString());
        assertEquals("411005", ((TextView) activity.findViewById(R.id.zip_code)).getText().toString());

        ((EditText) activity.findViewById(R.id.profile_name)).setText("Ravi");
        activity.findViewById(R.id.bt_go_main).performClick();
        TestData.idle();

        DataSnapshot[] profile = new DataSnapshot[2];
        FirebaseDatabase.getInstance().getReference("USER").child(uid).child("profile").addListenerForSingleValueEvent(read(profile, 0));
        FirebaseDatabase.getInstance().getReference("Userlocation").child(uid).addListenerForSingleValueEvent(read(profile, 1));
        TestData.idle();
        ShopCategoryModel saved = profile[0].getValue(ShopCategoryModel.class);
        assertEquals("Ravi,Shivajinagar,Pune,Maharashtra,411005", saved.getAddress());
        assertEquals("+919811122233", saved.getPhone());
        assertEquals(18.5204, saved.getLatitude(), 1e-9);
        assertEquals(true, profile[1].exists());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Pune", prefs.getString("cityName", ""));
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

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        shadowOf(manager).simulateLocation(fix);
        TestData.idle();
        assertEquals("Pune", ((TextView) activity.findViewById(R.id.cityname)).getText().toString());
    }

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
