package in.quasatix.offersoffer.Locaionlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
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
        TestData.idle();
        list = activity.findViewById(R.id.Location_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Pune, Maharashtra", ((TextView) list.getChildAt(0).findViewById(R.id.loc_title)).getText().toString());

        list.getChildAt(0).performClick();
        TestData.idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Pune", prefs.getString("cityName", ""));
        assertEquals("Maharashtra", prefs.getString("stateName", ""));
        assertEquals("18.5204", prefs.getString("latitude", ""));
        assertEquals("73.8567", prefs.getString("longitude", ""));
        DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference("Userlocation").child(uid).addListenerForSingleValueEvent(Profile_FragmentTest.read(read, 0));
        TestData.idle();
        assertTrue(read[0].exists());
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
