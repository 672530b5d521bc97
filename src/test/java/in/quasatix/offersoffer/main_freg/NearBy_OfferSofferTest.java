package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearBy_OfferSofferTest {
    private String uid;

    @Before
    public void setUp() {
        TestData.reset();
        uid = TestData.signIn("+919876543210");
        TestData.saveCity();
    }

    @Test
    public void offersTabListsTheNearAdsOfAllCategoriesAndLikesOne() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestData.idle();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.bn_offers);
        TestData.idle();
        View tab = activity.getSupportFragmentManager().findFragmentByTag("nearBy_offerSoffer").getView();
        assertEquals("Offers", ((TextView) tab.findViewById(R.id.HS_tbt_txt)).getText().toString());
        RecyclerView ads = tab.findViewById(R.id.NearBy_banner_rcw);
        // The restaurant's and the bakery's ads near Pune; not the Mumbai restaurant's post_md_1.
        List<String> posts = new ArrayList<>();
        for (int i = 0; i < ads.getAdapter().getItemCount(); i++) {
            ads.scrollToPosition(i);
            TestData.idle();
            View row = ads.findViewHolderForAdapterPosition(i).itemView;
            posts.add(((TextView) row.findViewById(R.id.NBY_ItemID)).getText().toString());
        }
        int liked = posts.indexOf("post_sg_1");
        ads.scrollToPosition(liked);
        TestData.idle();
        View row = ads.findViewHolderForAdapterPosition(liked).itemView;
        Collections.sort(posts);
        assertEquals("[post_cb_1, post_sg_1]", posts.toString());
        Category_NearbyTest.likeAndUnlike(row, "shop_pune_restaurant", "post_sg_1", uid);
    }
}
