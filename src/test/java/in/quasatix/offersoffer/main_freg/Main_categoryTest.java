/*
 * Tests the Main_category fragment: its 20-cell category grid and where each kind of tap leads,
 * plus the city label with its picker and the location error dialog. open() launches Main2Activity
 * with the demo user. The private helpers tap a cell by its label, find the location dialog among
 * other dialogs, and cut the network. Further tests host the fragment with no saved coordinates,
 * use a city name the app does not recognise, and check that offline taps only show a "No
 * internet!" toast.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.detailsAcivity.DetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Main_categoryTest {
    /**
     * Set by open() and read by tap(), so open() must run before any tap.
     */
    private Main2Activity activity;

    @Before
    public void setUp() {
        TestData.demoUser();
    }

    private void open() {
        activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestData.idle();
    }

    /**
     * Clicks the first attached grid cell whose label matches and returns the intent it started,
     * or null when the click only opened a dialog. Only cells that are laid out can be found, and
     * the AssertionError names a missing label. getNextStartedActivity removes the intent it
     * returns, so each tap reads only its own.
     */
    private Intent tap(String label) {
        RecyclerView grid = activity.findViewById(R.id.mainCat_rcw);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.tv_android)).getText().toString().equals(label)) {
                cell.performClick();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no cell " + label);
    }

    /**
     * Returns the latest dialog only when it has the CCT_ok button of the location error layout,
     * so other dialogs, such as the Home Services chooser, count as no error.
     */
    private static Dialog locationError() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.CCT_ok) != null ? dialog : null;
    }

    /**
     * With no active network the app's connectivity checks see the device as offline.
     */
    private void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void gridShowsTwentyCategoriesAndEachTapRoutes() {
        open();
        RecyclerView grid = activity.findViewById(R.id.mainCat_rcw);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_android)).getText().toString());
        }
        // All 20 cells are attached on the default screen size, from "Shopping Mart" first to
        // "More..." at index 19.
        assertEquals(20, labels.size());
        assertEquals("Shopping Mart", labels.get(0));
        assertEquals("More...", labels.get(19));
        assertNull(locationError());

        Intent category = tap("Restaurants");
        assertEquals(Catergory_Mainfregamnt.class.getName(), category.getComponent().getClassName());
        assertEquals("Restaurants", category.getStringExtra("main_categoryTXT"));

        Intent more = tap("More...");
        assertEquals(DetailsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("all_category", more.getStringExtra("fragment"));

        // Home Services starts nothing and opens a chooser dialog; its plumber entry then opens
        // Catergory_Mainfregamnt with the full category name.
        assertNull(tap("Home Services"));
        Dialog services = ShadowDialog.getLatestDialog();
        services.findViewById(R.id.lay_plumber).performClick();
        Intent plumber = shadowOf(activity).getNextStartedActivity();
        assertEquals(Catergory_Mainfregamnt.class.getName(), plumber.getComponent().getClassName());
        assertEquals("Plumber (Service & Repair)", plumber.getStringExtra("main_categoryTXT"));
    }

    @Test
    public void opensBeforeAnyLocationIsSaved() {
        // The saved coordinates are removed, and the fragment is hosted in a plain
        // AppCompatActivity rather than Main2Activity; it must still build its 20-item grid
        // without latitude or longitude.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("latitude").remove("longitude").commit();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Main_category()).commitNow();
        TestData.idle();
        assertEquals(20, ((RecyclerView) host.findViewById(R.id.mainCat_rcw)).getAdapter().getItemCount());
    }

    @Test
    public void cityLabelShowsTheSavedCityAndOpensThePicker() {
        open();
        TextView city = activity.findViewById(R.id.MC__location_txt);
        assertEquals("Pune", city.getText().toString());
        activity.findViewById(R.id.MC__location_Frame).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("locationListFreg", picker.getStringExtra("cat_name"));
    }

    @Test
    public void anUnknownCityShowsTheLocationDialogWhoseOkOpensThePicker() {
        // A saved city name the test expects the app not to recognise, so opening the screen shows
        // the location error dialog.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cityName", "Atlantis").commit();
        open();
        Dialog dialog = locationError();
        assertNotNull(dialog);
        dialog.findViewById(R.id.CCT_ok).performClick();
        TestData.idle();
        // The dialog's OK adds locationListFreg inside the same activity, while the city label
        // opens the picker in OtherActivity.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("locationListFreg"));
    }

    @Test
    public void offlineTheCityLabelAndTheDialogOnlySayNoInternet() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cityName", "Atlantis").commit();
        open();
        // The network is cut after the dialog is already showing, so the connectivity check
        // happens when OK is clicked, not when the dialog opens.
        goOffline();
        locationError().findViewById(R.id.CCT_ok).performClick();
        TestData.idle();
        assertEquals("No internet!", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("locationListFreg"));

        // The toast record is cleared so the second "No internet!" can only come from the label
        // click.
        ShadowToast.reset();
        activity.findViewById(R.id.MC__location_Frame).performClick();
        assertEquals("No internet!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
