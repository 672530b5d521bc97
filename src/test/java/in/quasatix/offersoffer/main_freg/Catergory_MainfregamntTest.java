/*
 * Tests the Catergory_Mainfregamnt activity, which receives a category name in the
 * "main_categoryTXT" extra and shows a header, a shop count and a two-tab pager. open() builds it
 * from an explicit intent and idles so the count query has answered. The single test checks the
 * header texts, the tab titles, that the pager measured its page, and which fragment each pager
 * position creates.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.tools.WrapContentViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Catergory_MainfregamntTest {

    @Before
    public void setUp() {
        TestData.demoUser();
    }

    /**
     * The category travels only in the intent extra, so the intent must be built before
     * buildActivity; setup runs create, start and resume, and idle lets the database answers land.
     */
    static Catergory_Mainfregamnt open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Catergory_Mainfregamnt.class)
                .putExtra("main_categoryTXT", category);
        Catergory_Mainfregamnt activity = Robolectric.buildActivity(Catergory_Mainfregamnt.class, intent).setup().get();
        TestData.idle();
        return activity;
    }

    @Test
    public void showsHeaderShopCountAndProfilesAndOffersTabs() {
        Catergory_Mainfregamnt activity = open("Restaurants");
        assertEquals("Restaurants", ((TextView) activity.findViewById(R.id.AllCat_headtxt)).getText().toString());
        // The count line is the number of shops followed by the category name; the seeded data has
        // one Restaurants shop, giving "1 Restaurants".
        assertEquals("1 Restaurants", ((TextView) activity.findViewById(R.id.AllCat_shopcount)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.AllCat_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Profiles", tabs.getTabAt(0).getText().toString());
        assertEquals("Offers", tabs.getTabAt(1).getText().toString());
        WrapContentViewPager pager = activity.findViewById(R.id.AllCat_viewpager);
        // The pager wraps its page: Shop_list with its one row.
        assertTrue(pager.getHeight() > 0);
        // Position 0 gives Shop_list and position 1 gives Category_Nearby, in the same order as
        // the "Profiles" and "Offers" tab titles.
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof Shop_list);
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof Category_Nearby);
    }
}
