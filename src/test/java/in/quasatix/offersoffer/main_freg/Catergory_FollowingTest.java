/*
 * Robolectric tests for the Catergory_Following fragment, which lists ads from shops the demo user
 * follows, limited to one category. Each test seeds the demo user through TestData.demoUser.
 * open() then hosts the fragment inside Main2Activity and idles so the database reads have
 * answered before anything is checked. The tests cover the filtered rows, live writes that must
 * not repeat a row, like listeners that must stay single and go away with the fragment, and the
 * empty text for a category with no followed ad.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Catergory_FollowingTest {

    @Before
    public void setUp() {
        TestData.demoUser();
    }

    /**
     * Builds Main2Activity through create, start and resume, then replaces the content of
     * cat_container with a fragment for the given category under the tag "catergory_Following",
     * which the like test later looks up to remove it. commit() only schedules the transaction, so
     * TestData.idle() has to run before the caller reads any view.
     */
    private static Main2Activity open(String category) {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.cat_container, Catergory_Following.newInstance(category), "catergory_Following").commit();
        TestData.idle();
        return activity;
    }

    @Test
    public void listsTheFollowedAdsOfItsCategoryOnly() {
        Main2Activity activity = open("Restaurants");
        RecyclerView ads = activity.findViewById(R.id.Following_banner_rcw);
        // Both shops are followed; only Spice Garden's ad is in Restaurants.
        assertEquals(1, ads.getAdapter().getItemCount());
        View row = ads.getChildAt(0);
        assertEquals("post_sg_1", ((TextView) row.findViewById(R.id.NBY_ItemID)).getText().toString());
        assertEquals("Spice Garden", ((TextView) row.findViewById(R.id.NBY_name)).getText().toString());
        assertEquals("Weekend thali at 20% off", ((TextView) row.findViewById(R.id.NBY_detail_header)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.Error_layout).getVisibility());
    }

    @Test
    public void changesWhileTheListIsOpenRepeatNoRow() {
        // The user's followed-shops node. Writing a shop entry here before open() makes the Mumbai
        // restaurant followed too, so its post_md_1 joins Spice Garden's post and the list starts
        // at 2.
        String followed = "USER/u919876543210/Ads_post/";
        TestData.write(followed + "shop_mumbai_restaurant", Map.of("shopID", "shop_mumbai_restaurant", "postID", "post_md_1", "item_status", "seen"));
        RecyclerView ads = open("Restaurants").findViewById(R.id.Following_banner_rcw);
        assertEquals(2, ads.getAdapter().getItemCount());
        // A followed shop's new ad, an ad's details and a banner change.
        TestData.write("Advertisement/ads_details/post_sg_2", Category_NearbyTest.ad("post_sg_2", "shop_pune_restaurant", "Restaurants"));
        TestData.write(followed + "shop_pune_restaurant/postID", "post_sg_2");
        TestData.write("Advertisement/ads_details/post_sg_1/expiredate", "Wed, Dec 31, 2031 11:59");
        TestData.write("business/shop_pune_restaurant/ADbanner/post_sg_1/postCaption", "Weekend thali at 25% off");
        // After four writes that touch the followed node, ad details and banner, the count must
        // still be 2, so change events must update rows rather than append them.
        assertEquals(2, ads.getAdapter().getItemCount());
    }

    @Test
    public void likesKeepOneListenerAndALikeAfterLeavingIsHeardByNone() {
        Main2Activity activity = open("Restaurants");
        String likes = "business/shop_pune_restaurant/Adlikes/post_sg_1";
        View like = ((RecyclerView) activity.findViewById(R.id.Following_banner_rcw)).getChildAt(0).findViewById(R.id.NBY_like_Lay);
        // The like view is clicked twice, with the looper idled after each click, so the listener
        // counts show that repeated like handling attaches one listener to the post's likes node
        // and one to the user's own like, not one per click.
        like.performClick();
        TestData.idle();
        like.performClick();
        TestData.idle();
        assertEquals(1, FirebaseDatabase.listeners(likes));
        assertEquals(1, FirebaseDatabase.listeners(likes + "/u919876543210"));

        FragmentManager fm = activity.getSupportFragmentManager();
        // commitNow removes the fragment synchronously, so its teardown has run before the remote
        // write below arrives.
        fm.beginTransaction().remove(fm.findFragmentByTag("catergory_Following")).commitNow();
        // The user likes the post from another device.
        TestData.write(likes + "/u919876543210", Map.of("userID", "u919876543210", "adID", "post_sg_1"));
        assertEquals(0, FirebaseDatabase.listeners(likes));
        assertEquals(0, FirebaseDatabase.listeners(likes + "/u919876543210"));
    }

    @Test
    public void aCategoryWithNoFollowedAdShowsTheEmptyText() {
        Main2Activity activity = open("Grocery");
        RecyclerView ads = activity.findViewById(R.id.Following_banner_rcw);
        // A category with no followed ad leaves the RecyclerView with no adapter at all, so
        // getAdapter() is null rather than an empty adapter.
        assertEquals(null, ads.getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Error_layout).getVisibility());
        assertEquals("No post found!! \n please start following your favourite business profiles",
                ((TextView) activity.findViewById(R.id.EL_text)).getText().toString());
    }
}
