/*
 * Robolectric tests for OfferSoffer_mainfregment hosted in Main2Activity. Each test seeds data
 * through TestData, then open() swaps the fragment into cat_container, and TestData.idle()
 * delivers the pending work. The tests then check the tabs, the city label, the near-by list and
 * which dialogs appeared. Preferences and stored values are written before open(), because the
 * fragment reads them while it starts.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import in.quasatix.offersoffer.Order.GetOrderActivityTest;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferSoffer_mainfregmentTest {

    @Before
    public void setUp() {
        // Every test starts from the same demo user and seeded data. Tests that need another city,
        // another version or no signed-in user change it afterwards.
        TestData.demoUser();
    }

    /** Shows the tabs in Main2Activity's cat_container, the container its own transactions name. */
    private static Main2Activity open() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Idling first lets the activity's own startup work finish before the dialog record is
        // cleared.
        TestData.idle();
        // After this reset, getLatestDialog and getShownDialogs report only dialogs raised once
        // the fragment is attached.
        ShadowDialog.reset();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.cat_container, new OfferSoffer_mainfregment(), "offerSoffer_mainfregment").commit();
        // This second idle delivers the fragment's asynchronous reads, so the tabs, city text and
        // any prompts exist before the assertions run.
        TestData.idle();
        return activity;
    }

    @Test
    public void showsTheCategoryAndNearByTabsAndTheCity() {
        Main2Activity activity = open();
        TabLayout tabs = activity.findViewById(R.id.OfferSO_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Category", tabs.getTabAt(0).getText().toString());
        assertEquals("Near by", tabs.getTabAt(1).getText().toString());
        assertEquals("Pune", ((TextView) activity.findViewById(R.id.OfferSO_location_txt)).getText().toString());
        // The installed version is the listed one and Pune is in citylist: no prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nearByTabShowsTheRowsOfTheNearAds() {
        Main2Activity activity = open();
        ((TabLayout) activity.findViewById(R.id.OfferSO_tabs)).getTabAt(1).select();
        TestData.idle();
        RecyclerView ads = activity.findViewById(R.id.NearBy_banner_rcw);
        // Two rows come from the seeded near-by ads. A non-null holder at position 0 shows the
        // first row was laid out, not only counted.
        assertEquals(2, ads.getAdapter().getItemCount());
        assertNotNull(ads.findViewHolderForAdapterPosition(0));
    }

    @Test
    public void anUnknownCitysOkOnTheCategoryTabOpensThePicker() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cityName", "Atlantis").commit();
        Main2Activity activity = open();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // This screen's own dialog, then the one of its Category tab (Main_category).
        assertEquals(2, shown.size());
        // Index 1 is the second dialog shown, the Category tab's. Its CCT_ok must push the picker
        // fragment tagged locationListFreg.
        shown.get(1).findViewById(R.id.CCT_ok).performClick();
        TestData.idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("locationListFreg"));
    }

    @Test
    public void aFreshInstallSignedOutGetsTheTabsToo() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("latitude").remove("longitude").commit();
        FirebaseAuth.getInstance().signOut();
        Main2Activity activity = open();
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.OfferSO_tabs)).getTabCount());
    }

    @Test
    public void leftBeforeTheVersionAnswerItShowsNoPrompt() {
        // A listed version of 2.0 differs from the installed one, which open() would normally
        // answer with the update dialog.
        TestData.write("appdata/AppVersion/userapp_version", "2.0");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestData.idle();
        ShadowDialog.reset();
        OfferSoffer_mainfregment tabs = new OfferSoffer_mainfregment();
        // commitNow attaches and then removes the fragment synchronously, before idle() delivers
        // the version answer. The answer therefore reaches a detached fragment, and no dialog may
        // appear.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.cat_container, tabs).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(tabs).commitNow();
        TestData.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anotherListedVersionAsksForTheUpdate() {
        TestData.write("appdata/AppVersion/userapp_version", "2.0");
        open();
        // The mismatch between 2.0 and the installed version produces an AlertDialog, read here
        // through its shadow's title.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(update);
        assertEquals("New version available", shadowOf(update).getTitle().toString());
    }
}
