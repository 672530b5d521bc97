/*
 * Tests the NearBy_OfferSoffer fragment behind the Offers tab, which lists ads from shops near the
 * saved location across all categories. openOffersTab() launches Main2Activity, switches to that
 * tab, and returns the fragment's root view. The tests cover the empty text and pull-to-refresh,
 * the listed posts and a like, an ad added by a late answer, a location with no shop near it, and
 * a share and a like read that arrive after the fragment is removed.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NearBy_OfferSofferTest {
    /**
     * The demo user's id from setUp, used to build the like paths.
     */
    private String uid;

    @Before
    public void setUp() {
        uid = TestData.demoUser();
    }

    /**
     * The tab switch goes through the navigation listener, and the second idle lets the fragment's
     * queries answer before its view is returned.
     */
    private static View openOffersTab() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestData.idle();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.bn_offers);
        TestData.idle();
        return activity.getSupportFragmentManager().findFragmentByTag("nearBy_offerSoffer").getView();
    }

    @Test
    public void emptyTextShowsWithNoAdNearAndPullToRefreshLoadsNewAds() {
        // Writing null clears every ad, so the first load finds none and shows NearByError_layout.
        TestData.write("Advertisement/ads_details", null);
        View tab = openOffersTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.NearByError_layout).getVisibility());
        TestData.write("Advertisement/ads_details/post_sg_1", Category_NearbyTest.ad("post_sg_1", "shop_pune_restaurant", "Restaurants"));
        TestData.write("Advertisement/ads_details/post_sg_2", Category_NearbyTest.ad("post_sg_2", "shop_pune_restaurant", "Restaurants"));
        // The listener the list tells once a pull brings its spinner into place.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(tab.findViewById(R.id.nearby_swipe_down), "mListener")).onRefresh();
        TestData.idle();
        assertEquals(2, ((RecyclerView) tab.findViewById(R.id.NearBy_banner_rcw)).getAdapter().getItemCount());
        assertEquals(View.GONE, tab.findViewById(R.id.NearByError_layout).getVisibility());
    }

    @Test
    public void offersTabListsTheNearAdsOfAllCategoriesAndLikesOne() {
        View tab = openOffersTab();
        assertEquals("Offers", ((TextView) tab.findViewById(R.id.HS_tbt_txt)).getText().toString());
        RecyclerView ads = tab.findViewById(R.id.NearBy_banner_rcw);
        // The restaurant's and the bakery's ads near Pune; not the Mumbai restaurant's post_md_1.
        List<String> posts = new ArrayList<>();
        // Each position is scrolled to and idled before reading, because
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        for (int i = 0; i < ads.getAdapter().getItemCount(); i++) {
            ads.scrollToPosition(i);
            TestData.idle();
            View row = ads.findViewHolderForAdapterPosition(i).itemView;
            posts.add(((TextView) row.findViewById(R.id.NBY_ItemID)).getText().toString());
        }
        // The position of post_sg_1 in adapter order is taken before the sort, which reorders only
        // the copied list.
        int liked = posts.indexOf("post_sg_1");
        ads.scrollToPosition(liked);
        TestData.idle();
        View row = ads.findViewHolderForAdapterPosition(liked).itemView;
        Collections.sort(posts);
        assertEquals("[post_cb_1, post_sg_1]", posts.toString());
        // Category_NearbyTest.likeAndUnlike does the like and unlike on this row against the
        // restaurant's post and the demo user.
        Category_NearbyTest.likeAndUnlike(row, "shop_pune_restaurant", "post_sg_1", uid);
        // The row follows its counts with one listener each; the geo queries are done.
        assertEquals(1, FirebaseDatabase.listeners("business/shop_pune_restaurant/Adlikes/post_sg_1"));
        assertEquals(0, FirebaseDatabase.listeners("buisinessID"));
    }

    @Test
    public void anAdWhoseShopAnswersLaterJoinsTheListedAds() {
        View tab = openOffersTab();
        // What a geo query that is ready after the others have brought their ads does.
        ((NearBy_OfferSoffer) ((Main2Activity) tab.getContext()).getSupportFragmentManager().findFragmentByTag("nearBy_offerSoffer")).getADdetails("shop_pune_restaurant", "post_sg_2");
        TestData.idle();
        RecyclerView ads = tab.findViewById(R.id.NearBy_banner_rcw);
        assertEquals(3, ads.getAdapter().getItemCount());
        // The rows made again for the longer list follow their counts with one listener each.
        for (int i = 0; i < 3; i++) {
            ads.scrollToPosition(i);
            TestData.idle();
        }
        assertEquals(1, FirebaseDatabase.listeners("business/shop_pune_restaurant/ADcomments/post_sg_1"));
    }

    @Test
    public void withNoShopNearThePlaceholdersGiveWayToTheEmptyText() {
        // Coordinates chosen so that no seeded shop is near them; the adapter exists but holds 0
        // items while the error layout shows.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("latitude", "28.6139").putString("longitude", "77.209").commit();
        View tab = openOffersTab();
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.NearBy_banner_rcw)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.NearByError_layout).getVisibility());
    }

    @Test
    public void aLikeAnswerAfterTheScreenIsGoneAndAShareWithoutAStoredImageBreakNothing() {
        // A like by this user is seeded before launch, so every row bind reads an existing like.
        TestData.write("business/shop_pune_restaurant/Adlikes/post_sg_1/" + uid, Map.of("userID", uid, "adID", "post_sg_1"));
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        TestData.idle();
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.bn_offers);
        TestData.idle();
        View tab = controller.get().getSupportFragmentManager().findFragmentByTag("nearBy_offerSoffer").getView();
        RecyclerView ads = tab.findViewById(R.id.NearBy_banner_rcw);
        // The share click still starts an ACTION_CHOOSER intent although no image is stored for
        // the post.
        ads.getChildAt(0).findViewById(R.id.NBY_Share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(controller.get()).getNextStartedActivity().getAction());
        // A pull binds the rows again, each reading the user's like; the screen goes before the answer.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(tab.findViewById(R.id.nearby_swipe_down), "mListener")).onRefresh();
        String liked = "business/shop_pune_restaurant/Adlikes/post_sg_1/" + uid;
        // Runs main-looper tasks one at a time, at most 1000, until the like read attaches its
        // listener, so the fragment can be removed while that read is still pending; a full idle
        // would deliver the answer first.
        for (int i = 0; i < 1000 && FirebaseDatabase.listeners(liked) == 0; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(1, FirebaseDatabase.listeners(liked));
        controller.get().getSupportFragmentManager().beginTransaction()
                .remove(controller.get().getSupportFragmentManager().findFragmentByTag("nearBy_offerSoffer")).commitNow();
        TestData.idle();
        // After the answer arrives with no fragment left, the stored like is unchanged, so the
        // late answer neither rewrote nor removed it.
        assertEquals(Map.of("userID", uid, "adID", "post_sg_1"), TestData.value(liked));
    }
}
