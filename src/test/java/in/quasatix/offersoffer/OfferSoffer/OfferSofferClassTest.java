/*
 * Robolectric tests for the screen that shows one banner row for each shop the demo user follows,
 * with each row's image loaded through Universal Image Loader. Every test builds OfferSofferClass
 * and calls TestData.idle() before it asserts. The tests check which banner URLs are requested,
 * that the loading dialog is dismissed after a bind, for an empty follow list and for a refused
 * read, and that database listeners follow rebinds and end with the activity.
 */
package in.quasatix.offersoffer.OfferSoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OfferSofferClassTest {

    @Before
    public void setUp() {
        // The image loader is set up here because the tests read the requested URIs back from
        // ImageLoader's singleton.
        TestData.demoUser();
        TestData.initImageLoader();
    }

    @Test
    public void showsABannerRowForEachFollowedShop() {
        OfferSofferClass activity = Robolectric.buildActivity(OfferSofferClass.class).setup().get();
        TestData.idle();
        RecyclerView banners = activity.findViewById(R.id.OfferSoffer_rcw);
        // The demo user follows two shops, so the adapter holds two rows.
        assertEquals(2, banners.getAdapter().getItemCount());
        Set<String> asked = new HashSet<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            // getLoadingUriForView returns the loader's memory-cache key for the view, which is
            // the image URI followed by "_" and the target size, as in ".../spice_garden.png_WxH".
            String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) banners.getChildAt(i).findViewById(R.id.OfferSoffer_rcw_Image));
            // The cut is made at the last underscore, not the first, so the underscore inside
            // "spice_garden.png" stays and only the size suffix is removed.
            asked.add(key.substring(0, key.lastIndexOf('_')));
        }
        // Each followed shop's banner under Offershoffer/ads_details/banner is the one asked for.
        assertEquals(new HashSet<>(Arrays.asList("https://offersoffer.example/banner/spice_garden.png",
                "https://offersoffer.example/banner/camp_bakery.png")), asked);
        // The loading dialog goes once the first row is bound.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aShopDroppedWhileOpenLeavesTheOtherBanner() {
        OfferSofferClass activity = Robolectric.buildActivity(OfferSofferClass.class).setup().get();
        TestData.idle();
        // The restaurant is removed from the user's Ads_post list while the screen is open, so its
        // row should drop out live and leave only the bakery's.
        FirebaseDatabase.getInstance().getReference("USER/u919876543210/Ads_post/shop_pune_restaurant").removeValue();
        TestData.idle();
        RecyclerView banners = activity.findViewById(R.id.OfferSoffer_rcw);
        // getChildCount counts laid-out rows, so a count of 1 shows the removed shop's row is gone
        // from the screen and not only from the data.
        assertEquals(1, banners.getChildCount());
        String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) banners.getChildAt(0).findViewById(R.id.OfferSoffer_rcw_Image));
        assertTrue(key, key.startsWith("https://offersoffer.example/banner/camp_bakery.png"));
    }

    @Test
    public void theLoadingDialogGoesForAUserWhoFollowsNoShop() {
        // This user follows no shops, so no row is ever bound, and the dialog must still be
        // dismissed.
        TestData.signIn("+919800000011");
        Robolectric.buildActivity(OfferSofferClass.class).setup();
        TestData.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLoadingDialogGoesWhenTheAdsReadIsRefused() {
        // The Ads_post path is denied before the activity starts, so its very first read is
        // refused.
        FirebaseDatabase.deny("USER/u919876543210/Ads_post");
        Robolectric.buildActivity(OfferSofferClass.class).setup();
        TestData.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowsBoundAgainFollowOnlyTheirNewShopAndALeftScreenStopsListening() {
        // a user whose location was never saved
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("latitude").remove("longitude").commit();
        // Latitude and longitude were removed from the default preferences first, and both shops
        // must still be listed.
        ActivityController<OfferSofferClass> controller = Robolectric.buildActivity(OfferSofferClass.class).setup();
        TestData.idle();
        RecyclerView banners = controller.get().findViewById(R.id.OfferSoffer_rcw);
        assertEquals(2, banners.getChildCount());
        // the first row is bound to the other shop, as scrolling does
        RecyclerView.ViewHolder holder = banners.getChildViewHolder(banners.getChildAt(0));
        // With two rows, 1 - position swaps 0 and 1, so the first row is rebound to the shop the
        // second row already shows.
        banners.getAdapter().bindViewHolder(holder, 1 - holder.getAdapterPosition());
        TestData.idle();
        // Before the rebind each banner path had one listener. If the rebound row kept its old
        // listener the sum would be 3, so 2 shows it dropped the first shop's listener and took
        // the second's.
        assertEquals(2, FirebaseDatabase.listeners("Offershoffer/ads_details/banner/shop_pune_restaurant")
                + FirebaseDatabase.listeners("Offershoffer/ads_details/banner/shop_pune_bakery"));
        // Destroying the activity must remove its listener on the user's Ads_post list.
        controller.destroy();
        assertEquals(0, FirebaseDatabase.listeners("USER/u919876543210/Ads_post"));
    }
}
