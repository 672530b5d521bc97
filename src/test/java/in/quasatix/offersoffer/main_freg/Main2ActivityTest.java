/*
 * Tests Main2Activity, the bottom-navigation screen that switches between fragments tagged
 * "main_category", "nearBy_offerSoffer" and "notificationFragment". setUp clears TestData and
 * saves a city, and open() signs in a chosen phone number before launching, so each test picks its
 * own user or none. The tests cover tab switching and back handling, recreation, a signed-out
 * launch, widening the location search, the More tab, the update dialog, the GPS prompt, and the
 * redirect when a profile is missing.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.About.About_app;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.Sign_in.LogActivity;
import in.quasatix.offersoffer.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Before
    public void setUp() {
        // reset rather than demoUser, so nobody is signed in until a test calls signIn;
        // signedOutTheScreenOpensOnHome depends on that.
        TestData.reset();
        TestData.saveCity();
    }

    /**
     * signIn has to come before buildActivity, because setup runs onCreate, which reads the
     * signed-in user.
     */
    private Main2Activity open(String phone) {
        TestData.signIn(phone);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestData.idle();
        return activity;
    }

    /**
     * findFragmentByTag returns null for a tag never added, and isVisible would then throw. The
     * first test checks all three tags before any tab is picked, so it also requires that every
     * tab fragment is added at startup and the inactive ones are hidden.
     */
    private static boolean shown(Main2Activity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    @Test
    public void tabsShowTheirFragmentsBackReturnsHomeAndBackOnHomeAsksToExit() {
        Main2Activity activity = open("+919876543210");
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertTrue(shown(activity, "main_category"));
        assertFalse(shown(activity, "nearBy_offerSoffer"));
        assertFalse(shown(activity, "notificationFragment"));

        // setSelectedItemId goes through the navigation's selection listener, as a tap on the tab
        // would.
        navigation.setSelectedItemId(R.id.bn_offers);
        TestData.idle();
        assertTrue(shown(activity, "nearBy_offerSoffer"));
        assertFalse(shown(activity, "main_category"));
        // Back on a tab other than home returns to main_category instead of leaving the activity.
        activity.onBackPressed();
        TestData.idle();
        assertTrue(shown(activity, "main_category"));
        assertFalse(shown(activity, "nearBy_offerSoffer"));

        navigation.setSelectedItemId(R.id.bn_Notification);
        TestData.idle();
        assertTrue(shown(activity, "notificationFragment"));
        activity.onBackPressed();
        TestData.idle();
        assertTrue(shown(activity, "main_category"));
        assertFalse(shown(activity, "notificationFragment"));

        // Back on the home tab shows an exit confirmation. Its positive button starts the launcher
        // home intent (ACTION_MAIN with CATEGORY_HOME), which the next two assertions read.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure, you want to exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void recreatedOnTheOffersTabKeepsOneOfEachTabAndBackReturnsHome() {
        TestData.signIn("+919876543210");
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        TestData.idle();
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.bn_offers);
        TestData.idle();
        // recreate destroys and rebuilds the activity while the fragment manager restores its
        // fragments; a count of exactly 3 shows the new activity reused the restored tabs instead
        // of adding fresh copies, and the Offers tab stays selected.
        controller.recreate();
        TestData.idle();
        Main2Activity activity = controller.get();
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(activity, "nearBy_offerSoffer"));
        activity.onBackPressed();
        TestData.idle();
        assertTrue(shown(activity, "main_category"));
        assertFalse(shown(activity, "nearBy_offerSoffer"));
    }

    @Test
    public void signedOutTheScreenOpensOnHome() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestData.idle();
        assertTrue(shown(activity, "main_category"));
        // Without a user the screen stays on home and starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noCityNearWidensTheSearchUpToItsLimitThenSaysSo() {
        Main2Activity activity = open("+919876543210");
        // Called directly with no city near the saved location; Raius must reach 160 exactly
        // (delta 0), and then the location error dialog, recognised by its CCT_ok button, is
        // showing.
        activity.GetUserFromLocation();
        TestData.idle();
        assertEquals(160, activity.Raius, 0);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing() && error.findViewById(R.id.CCT_ok) != null);
    }

    @Test
    public void moreOpensAboutInOtherActivity() {
        Main2Activity activity = open("+919876543210");
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.bn_more);
        // The More tab starts an activity instead of showing a fragment; the intent carries
        // cat_name "about_app", and OtherActivity built from that same intent must add an
        // About_app fragment under that tag.
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals("about_app", more.getStringExtra("cat_name"));

        OtherActivity other = Robolectric.buildActivity(OtherActivity.class, more).setup().get();
        TestData.idle();
        FragmentManager fm = other.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("about_app") instanceof About_app);
    }

    @Test
    public void aVersionOtherThanTheAppsShowsTheUpdateDialog() {
        open("+919876543210");
        // On the first launch the stored version matches the app's, so no alert is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Storing a different app version and launching a second activity brings up the "New
        // version available" dialog, which must not be cancelable.
        FirebaseDatabase.getInstance().getReference("appdata/AppVersion/userapp_version").setValue("2.0");
        TestData.idle();
        Robolectric.buildActivity(Main2Activity.class).setup();
        TestData.idle();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version available", shadowOf(update).getTitle().toString());
        assertFalse(shadowOf(update).isCancelable());
    }

    @Test
    public void gpsOffAsksToTurnItOn() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before launch so the startup check sees it. The prompt is the
        // AppCompat AlertDialog, which ShadowAlertDialog does not track, so it is taken from
        // ShadowDialog and cast.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Main2Activity activity = open("+919876543210");
        androidx.appcompat.app.AlertDialog gps = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enable your GPS.", ((TextView) gps.findViewById(android.R.id.message)).getText().toString());
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aMissingProfileOpensTheProfileForm() {
        // The demo number has a profile and is not redirected; +919800000099 has none in the
        // seeded data, so the activity starts LogActivity with Frag_name "Profile".
        Main2Activity activity = open("+919876543210");
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = open("+919800000099");
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Profile", profile.getStringExtra("Frag_name"));
    }
}
