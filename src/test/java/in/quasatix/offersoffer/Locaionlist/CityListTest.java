/*
 * Robolectric tests for the CityList fragment hosted in OtherActivity. Each test starts from
 * TestData.reset, signs in and opens the fragment through showGoa, which attaches it with its
 * state argument and lets pending work finish. The first test seeds two Goa cities under citylist,
 * then checks the rows and what a tap stores in the default shared preferences. The second refuses
 * a read and checks that the progress dialog ends up closed.
 */
package in.quasatix.offersoffer.Locaionlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.main_freg.OtherActivity;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CityListTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state TestData.reset sets up and
        // not from one left by an earlier test.
        TestData.reset();
    }

    @Test
    public void listsTheCitiesOfAStateAndATapSavesTheCity() {
        TestData.signIn("+919876543210");
        // No caller and no shared data give CityList its state: the state's cities are written here.
        DatabaseReference state = FirebaseDatabase.getInstance().getReference("citylist").child("Goa");
        state.child("panaji").setValue(city("Panaji", 15.4909, 73.8278));
        state.child("margao").setValue(city("Margao", 15.2832, 73.9862));
        OtherActivity activity = showGoa();

        RecyclerView list = activity.findViewById(R.id.LocationCity_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView first = list.getChildAt(0).findViewById(R.id.loc_title);
        // Margao is the first row although Panaji was written first, so the row order is not the
        // write order.
        assertEquals("Margao", first.getText().toString());
        list.getChildAt(0).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Margao", prefs.getString("cityName", ""));
        // The latitude is stored as a string: the 15.2832 written for Margao is read back as
        // "15.2832".
        assertEquals("15.2832", prefs.getString("latitude", ""));
    }

    @Test
    public void aRefusedReadClosesTheProgressDialog() {
        TestData.signIn("+919876543210");
        // Reads at stateList are refused here, and the test expects the latest dialog, the
        // progress, to be closed afterwards.
        FirebaseDatabase.deny("stateList");
        showGoa();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** CityList for the state Goa in OtherActivity, as a host shows it with its argument. */
    private static OtherActivity showGoa() {
        // setup drives the host activity to the resumed state before the fragment is added.
        OtherActivity activity = Robolectric.buildActivity(OtherActivity.class,
                new Intent().putExtra("cat_name", "CityList")).setup().get();
        CityList cityList = new CityList();
        Bundle args = new Bundle();
        args.putString("loc_State", "Goa");
        cityList.setArguments(args);
        // commitNow attaches the fragment synchronously, and idle then runs the work it queued
        // before the caller asserts.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.other_container, cityList).commitNow();
        TestData.idle();
        return activity;
    }

    private static ShopCategoryModel city(String name, double latitude, double longitude) {
        ShopCategoryModel model = new ShopCategoryModel();
        model.setCity(name);
        model.setLatitude(latitude);
        model.setLongitude(longitude);
        return model;
    }
}
