/*
 * Tests the all-categories list that DetailsActivity shows when started with fragment set to
 * all_category. The demo data holds eight categories. Typing narrows them case-insensitively, a
 * blank search restores them, and a tapped row starts the category screen with its name. A search
 * row also shows how many offers lie near the saved city. While open, the screen keeps one data
 * listener per list, and none after destroy. Each test begins from TestData.demoUser.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.detailsAcivity.DetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class All_CategoryTest {

    @Before
    public void setUp() {
        TestData.demoUser();
    }

    /**
     * The extra picks which fragment DetailsActivity hosts, and idling afterwards lets the
     * category list load.
     */
    private static DetailsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("fragment", "all_category");
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TestData.idle();
        return activity;
    }

    @Test
    public void searchNarrowsTheListCaseInsensitivelyAndATapOpensTheCategory() {
        DetailsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.allCat_rcw);
        assertEquals(8, list.getAdapter().getItemCount());

        EditText search = activity.findViewById(R.id.allCat_EDITtxt);
        // Upper-case input still matches lower-case names: three of the eight categories contain
        // it, the first being Bakery.
        search.setText("ERY");
        TestData.idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Bakery", ((TextView) list.getChildAt(0).findViewById(R.id.main_cat_txt)).getText().toString());

        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Catergory_Mainfregamnt.class.getName(), started.getComponent().getClassName());
        assertEquals("Bakery", started.getStringExtra("main_categoryTXT"));

        // A search of only whitespace counts as empty and brings back all eight categories.
        search.setText(" ");
        TestData.idle();
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void aSearchShowsTheNearOfferCountAndNoMatchShowsNoRow() {
        // A second Restaurants ad gets a location entry, with a geohash under g and a coordinate
        // pair under l, close to the saved Pune latitude and longitude.
        TestData.write("Advertisement/ads_details/post_sg_2", Category_NearbyTest.ad("post_sg_2", "shop_pune_restaurant", "Restaurants"));
        TestData.write("Advertisement/Location/post_sg_2", Map.of("g", "tek92m7yzu", "l", List.of(18.531, 73.8446)));
        DetailsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.allCat_rcw);
        EditText search = activity.findViewById(R.id.allCat_EDITtxt);
        search.setText("rest");
        TestData.idle();
        // post_sg_1 and post_sg_2 near Pune; the Mumbai restaurant's post_md_1 is too far.
        TextView badge = list.getChildAt(0).findViewById(R.id.main_cat_offerCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // The badge stays at 2 after the ad is edited, so it is not recounted on each change.
        TestData.write("Advertisement/ads_details/post_sg_2/expiredate", "Wed, Dec 31, 2031 11:59");
        assertEquals("2", badge.getText().toString());

        search.setText("xyz");
        TestData.idle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void typingKeepsOneSearchListingEachMatchOnceAndLeavingRemovesIt() {
        // An ad near Pune with no category counts for no category.
        TestData.write("Advertisement/ads_details/post_nc", Map.of("postID", "post_nc", "shopID", "shop_pune_restaurant"));
        TestData.write("Advertisement/Location/post_nc", Map.of("g", "tek92m7yzu", "l", List.of(18.531, 73.8446)));
        // Three keystrokes arrive before any idle, and each one replaces the previous search
        // rather than adding another.
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("fragment", "all_category")).setup();
        TestData.idle();
        String node = "appdata/category/All_category";
        EditText search = controller.get().findViewById(R.id.allCat_EDITtxt);
        search.setText("r");
        search.setText("re");
        search.setText("res");
        TestData.idle();
        // The full list's adapter and the search on screen.
        assertEquals(2, FirebaseDatabase.listeners(node));
        // Adding a matching category while the screen is open lists it once beside the existing
        // match. That gives two rows, not one more for each earlier keystroke.
        TestData.write(node + "/cat09", Map.of("shop_category", "Resorts"));
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.allCat_rcw)).getAdapter().getItemCount());
        // No geo query stays open on Advertisement/Location after the count is found.
        assertEquals(0, FirebaseDatabase.listeners("Advertisement/Location"));
        // Destroying the activity removes both listeners on the category node.
        controller.destroy();
        assertEquals(0, FirebaseDatabase.listeners(node));
    }

    @Test
    public void opensBeforeAnyLocationIsSaved() {
        // Without saved coordinates the list still loads all eight categories.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("latitude").remove("longitude").commit();
        assertEquals(8, ((RecyclerView) open().findViewById(R.id.allCat_rcw)).getAdapter().getItemCount());
    }
}
