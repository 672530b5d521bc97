/*
 * Tests HomeActivity's banner list of shop posts near the user's saved location, using the data
 * seeded by TestData.demoUser. One test checks which posts appear by distance. One checks that
 * editing a post's caption after load adds no row. The last follows a like click into the
 * database, the row's like count and its listener, then a comments click into a DetailsActivity
 * intent, and ends by destroying the activity to check that the like listener is gone.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.Order.GetOrderActivityTest;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.detailsAcivity.DetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        TestData.demoUser();
    }

    @Test
    public void showsTheBannersOfShopsNearTheSavedLocation() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestData.idle();
        RecyclerView banners = activity.findViewById(R.id.Homepage_banner_rcw);
        // Each row becomes a "postID|shopName" string in a set, so the checks ignore row order and
        // the set's toString serves as the failure message.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            View row = banners.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.NBY_ItemID)).getText() + "|" + ((TextView) row.findViewById(R.id.NBY_name)).getText());
        }
        // Both Pune shops' posts; the Mumbai diner's post, ~120 km away, is left out.
        assertFalse(shown.toString(), shown.contains("post_md_1|Marine Drive Diner"));
        assertTrue(shown.toString(), shown.contains("post_sg_1|Spice Garden"));
        assertTrue(shown.toString(), shown.contains("post_cb_1|Camp Bakery"));
    }

    @Test
    public void editingAPostShowsItOnce() {
        // A second Spice Garden post is seeded before launch, so the load shows three posts.
        TestData.write("Advertisement/ads_details/post_sg_2", Category_NearbyTest.ad("post_sg_2", "shop_pune_restaurant", "Restaurants"));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestData.idle();
        RecyclerView banners = activity.findViewById(R.id.Homepage_banner_rcw);
        assertEquals(3, banners.getAdapter().getItemCount());
        // The caption is edited under the shop's ADbanner node after the list has loaded; the
        // count must stay 3, so the change updates a row instead of adding one.
        TestData.write("business/shop_pune_restaurant/ADbanner/post_sg_2/postCaption", "Free dessert on every order");
        assertEquals(3, banners.getAdapter().getItemCount());
    }

    @Test
    public void aLikeIsStoredUnderTheShopAndCommentsOpenThePost() {
        // The controller is kept so the activity can be destroyed at the end of the test.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        TestData.idle();
        RecyclerView banners = activity.findViewById(R.id.Homepage_banner_rcw);
        // TestData.row picks the row by its NBY_ItemID text, because the position of post_cb_1 is
        // not fixed.
        View row = TestData.row(banners, R.id.NBY_ItemID, "post_cb_1");
        row.findViewById(R.id.NBY_like_checkbox).performClick();
        TestData.idle();
        // A like is stored under business/<shop>/Adlikes/<post>/<userID>; here the shop is the
        // bakery and the user is the demo user.
        assertNotNull(TestData.value("business/shop_pune_bakery/Adlikes/post_cb_1/u919876543210"));
        assertEquals("1", ((TextView) row.findViewById(R.id.NBY_like_count)).getText().toString());
        assertEquals(1, FirebaseDatabase.listeners("business/shop_pune_bakery/Adlikes/post_cb_1"));

        row.findViewById(R.id.NBY_comments).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("show_offer_details", details.getStringExtra("fragment"));
        assertEquals("post_cb_1", details.getStringExtra("postID"));
        assertEquals("shop_pune_bakery", details.getStringExtra("ShopID"));

        // Destroying the activity must detach the listener that kept the like count live, so the
        // count at that path drops from 1 to 0.
        controller.destroy();
        assertEquals(0, FirebaseDatabase.listeners("business/shop_pune_bakery/Adlikes/post_cb_1"));
    }
}
