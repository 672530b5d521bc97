/*
 * Tests Shop_list, the shop list inside a category screen. The list keeps only shops within a
 * radius of the saved city and shows each shop's rating from its counter node. A row opens the
 * business profile for a signed-in user, or a login sheet otherwise, and an empty category shows
 * its empty states. Most tests open the category through Catergory_MainfregamntTest.open(). The
 * back-stack test hosts Shop_list directly in Main2Activity's cat_container, to check that its
 * listener goes with its view and that rows are not duplicated when it comes back.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.Business_profiles.Business_ptofile_activity;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.main_freg.Sheets.Login_DialogFragment;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Shop_listTest {

    @Before
    public void setUp() {
        // Clears stored data so counters and sign-in from other tests do not leak in.
        TestData.reset();
        // Saves the city and coordinates that the radius filter measures distances from.
        TestData.saveCity();
    }

    @Test
    public void showsTheShopInsideTheRadiusAndOpensItsProfileWhenSignedIn() {
        // Signing in selects the branch where a row tap opens the profile; the signed-out test
        // covers the other branch.
        TestData.signIn("+919876543210");
        Catergory_Mainfregamnt activity = Catergory_MainfregamntTest.open("Restaurants");
        RecyclerView shops = activity.findViewById(R.id.shopLT_rcw);
        // Spice Garden lies ~2 km from the saved city; Marine Drive Diner in Mumbai, ~120 km away, is left out.
        assertEquals(1, shops.getAdapter().getItemCount());
        View row = shops.getChildAt(0);
        assertEquals("Spice Garden", ((TextView) row.findViewById(R.id.shopLT_name)).getText().toString());

        // performClick runs the row's handler synchronously, so the started intent is readable
        // without idling. ShopID carries the shop's database key.
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Business_ptofile_activity.class.getName(), started.getComponent().getClassName());
        assertEquals("shop_pune_restaurant", started.getStringExtra("ShopID"));
    }

    @Test
    public void aShopInMumbaiShowsItsRating() {
        TestData.signIn("+919876543210");
        // Moving the saved city and coordinates to Mumbai brings the Mumbai diner into range. Its
        // rating text reads "0" from the seeded counter.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("cityName", "Mumbai")
                .putString("latitude", "19.076").putString("longitude", "72.8777").commit();
        View row = ((RecyclerView) Catergory_MainfregamntTest.open("Restaurants").findViewById(R.id.shopLT_rcw)).getChildAt(0);
        assertEquals("Marine Drive Diner", ((TextView) row.findViewById(R.id.shopLT_name)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.shopLT_rateingNO)).getText().toString());
    }

    @Test
    public void aShopWhoseCounterHasNoRatingsYetListsWithAnEmptyRating() {
        TestData.signIn("+919876543210");
        // Replacing the counter with a map holding only visitors leaves no rating field. The shop
        // must still be listed, with an empty rating text.
        TestData.write("business/shop_pune_restaurant/counter", Collections.singletonMap("visitors", 1));
        View row = ((RecyclerView) Catergory_MainfregamntTest.open("Restaurants").findViewById(R.id.shopLT_rcw)).getChildAt(0);
        assertEquals("Spice Garden", ((TextView) row.findViewById(R.id.shopLT_name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.shopLT_rateingNO)).getText().toString());
    }

    @Test
    public void backFromTheBackStackListsEachShopOnceAndAGoneViewListensNoMore() {
        TestData.signIn("+919876543210");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.cat_container, Shop_list.newInstance("Restaurants")).commit();
        TestData.idle();
        // Replacing the list with a plain Fragment on the back stack destroys Shop_list's view. A
        // listener count of 0 at businesLocation/Restaurants shows the listener was removed with
        // it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.cat_container, new Fragment()).addToBackStack(null).commit();
        TestData.idle();
        assertEquals(0, FirebaseDatabase.listeners("businesLocation/Restaurants"));
        // Popping recreates the view, which listens again. A count of 1 shows the adapter was not
        // filled twice with the same shop.
        activity.getSupportFragmentManager().popBackStack();
        TestData.idle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.shopLT_rcw)).getAdapter().getItemCount());
    }

    @Test
    public void signedOutTapShowsTheLoginSheet() {
        // No signIn here, so the user stays signed out after reset().
        Catergory_Mainfregamnt activity = Catergory_MainfregamntTest.open("Bakery");
        RecyclerView shops = activity.findViewById(R.id.shopLT_rcw);
        shops.getChildAt(0).performClick();
        TestData.idle();
        // A signed-out tap starts no activity; it adds a Login_DialogFragment to the fragment
        // manager instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Login_DialogFragment));
    }

    @Test
    public void categoryWithoutShopsSaysNoProfileFoundAndNoPost() {
        TestData.signIn("+919876543210");
        // GYM has no shops in the seeded data, so the list alert, the header text and the Offers
        // tab's error layout all show their empty states.
        Catergory_Mainfregamnt activity = Catergory_MainfregamntTest.open("GYM");
        TextView alert = activity.findViewById(R.id.shopLT_alert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertTrue(alert.getText().toString().startsWith("No profile found for GYM"));
        assertEquals(" sorry!! GYM not found.", ((TextView) activity.findViewById(R.id.AllCat_shopcount)).getText().toString());
        // The Offers tab has no ads of the category either.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cat_NearByError_layout).getVisibility());
    }
}
