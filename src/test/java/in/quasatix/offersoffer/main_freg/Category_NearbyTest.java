/*
 * Tests the near-offers page, the second page of the category screen opened for Restaurants. Only
 * ads of that category close to the saved city are listed, each once, even as ads change while the
 * list is open. A like writes a node under the shop's Adlikes and unliking removes it, moving the
 * count each time. A signed-out like opens the login sheet instead. setUp loads the data and saves
 * Pune but signs nobody in, so tests that like sign in themselves.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.main_freg.Sheets.Login_DialogFragment;
import in.quasatix.offersoffer.tools.WrapContentViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Category_NearbyTest {
    @Before
    public void setUp() {
        TestData.reset();
        TestData.saveCity();
    }

    /** Taps the row's like area, then checks business/<shop>/Adlikes/<post>/<uid> and the count. */
    static void likeAndUnlike(View row, String shop, String post, String uid) {
        String path = "business/" + shop + "/Adlikes/" + post + "/" + uid;
        TextView count = row.findViewById(R.id.NBY_like_count);
        assertEquals("1", count.getText().toString());
        row.findViewById(R.id.NBY_like_Lay).performClick();
        TestData.idle();
        assertTrue(((CheckBox) row.findViewById(R.id.NBY_like_checkbox)).isChecked());
        assertEquals(uid, TestData.read(path).child("userID").getValue());
        assertEquals(post, TestData.read(path).child("adID").getValue());
        assertEquals("2", count.getText().toString());
        row.findViewById(R.id.NBY_like_Lay).performClick();
        TestData.idle();
        assertFalse(TestData.read(path).exists());
        assertEquals("1", count.getText().toString());
    }

    /**
     * Page index 1 of the pager is the near-offers list, and idling lets it load.
     */
    static Catergory_Mainfregamnt openOffers() {
        Catergory_Mainfregamnt activity = Catergory_MainfregamntTest.open("Restaurants");
        ((WrapContentViewPager) activity.findViewById(R.id.AllCat_viewpager)).setCurrentItem(1);
        TestData.idle();
        return activity;
    }

    @Test
    public void listsTheNearAdsOfTheCategoryAndLikesOne() {
        String uid = TestData.signIn("+919876543210");
        Catergory_Mainfregamnt activity = openOffers();
        RecyclerView ads = activity.findViewById(R.id.cat_NearBy_banner_rcw);
        // post_md_1 of the Mumbai restaurant is too far, post_cb_1 is of another category.
        assertEquals(1, ads.getAdapter().getItemCount());
        View row = ads.getChildAt(0);
        assertEquals("post_sg_1", ((TextView) row.findViewById(R.id.NBY_ItemID)).getText().toString());
        assertEquals("Spice Garden", ((TextView) row.findViewById(R.id.NBY_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.cat_NearByError_layout).getVisibility());
        likeAndUnlike(row, "shop_pune_restaurant", "post_sg_1", uid);
        // The row follows its counts with one listener each; the geo queries are done.
        assertEquals(1, FirebaseDatabase.listeners("business/shop_pune_restaurant/Adlikes/post_sg_1"));
        assertEquals(1, FirebaseDatabase.listeners("business/shop_pune_restaurant/ADcomments/post_sg_1"));
        assertEquals(0, FirebaseDatabase.listeners("buisinessID"));
    }

    @Test
    public void signedOutLikeShowsTheLoginSheetAndWritesNothing() {
        Catergory_Mainfregamnt activity = openOffers();
        RecyclerView ads = activity.findViewById(R.id.cat_NearBy_banner_rcw);
        ads.getChildAt(0).findViewById(R.id.NBY_like_Lay).performClick();
        TestData.idle();
        // There is still one child, the like already in the data, with none added.
        assertEquals(1, TestData.read("business/shop_pune_restaurant/Adlikes/post_sg_1").getChildrenCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Login_DialogFragment));
    }

    static Map<String, Object> ad(String post, String shop, String category) {
        // Builds an ad with post and shop ids, a category and an expiry string. All_CategoryTest
        // uses it too.
        return Map.of("postID", post, "shopID", shop, "shop_category", category, "expiredate", "Tue, Dec 31, 2030 11:59");
    }

    @Test
    public void anAdPublishedWhileTheListIsOpenRepeatsNoRow() {
        // Written before the page opens, so the list starts with post_sg_1 and post_sg_2. post_nc
        // lacks shop_category and is skipped.
        TestData.write("Advertisement/ads_details/post_sg_2", ad("post_sg_2", "shop_pune_restaurant", "Restaurants"));
        // An ad with no category is left out.
        TestData.write("Advertisement/ads_details/post_nc", Map.of("postID", "post_nc", "shopID", "shop_pune_restaurant"));
        RecyclerView ads = openOffers().findViewById(R.id.cat_NearBy_banner_rcw);
        assertEquals(2, ads.getAdapter().getItemCount());
        // Writes made while the list is open, first to a new ad and then to a banner caption, must
        // leave the count at two.
        TestData.write("Advertisement/ads_details/post_sg_3", ad("post_sg_3", "shop_pune_restaurant", "Restaurants"));
        assertEquals(2, ads.getAdapter().getItemCount());
        TestData.write("business/shop_pune_restaurant/ADbanner/post_sg_1/postCaption", "Weekend thali at 25% off");
        assertEquals(2, ads.getAdapter().getItemCount());
    }
}
