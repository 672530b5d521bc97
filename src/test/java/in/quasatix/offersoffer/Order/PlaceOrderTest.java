/*
 * Robolectric tests for ordering from a shop. Send_Order takes the typed order and, on Done, shows
 * the PlaceOrder summary, whose button writes the order under the user's Orders. summary() drives
 * that path to the summary screen, recreate() remakes a fragment from its saved state and
 * arguments, and orders() reads the user's Orders so each test can compare the count before and
 * after. The tests cover recreation, a refused write, a double tap, and back while the write is
 * pending.
 */
package in.quasatix.offersoffer.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static in.quasatix.offersoffer.Business_profiles.Business_ptofile_activityTest.host;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.Business_profiles.Business_ptofile_activity;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Ordering a shop: the order editor Send_Order and its summary PlaceOrder. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {
    /**
     * The demo restaurant's id, passed as the ShopId argument.
     */
    static final String SHOP = "shop_pune_restaurant";
    /**
     * Set from TestData.demoUser() before each test and used to build the user's Orders path.
     */
    String uid;

    @Before
    public void setUp() {
        uid = TestData.demoUser();
        TestData.initImageLoader();
    }

    /** The order editor for the demo shop with an order typed and sent on to the summary. */
    static Business_ptofile_activity summary() {
        // host and its argument pairs come from the business profile tests. The shop name passed
        // here is what the summary is expected to show.
        Business_ptofile_activity activity = host(new Send_Order(), "ShopId", SHOP, "Storename", "Spice Garden", "StoreAddress", "FC Road, Shivajinagar, Pune");
        ((EditText) activity.findViewById(R.id.SendOrder_edittext)).setText("2 Paneer Tikka");
        activity.findViewById(R.id.SendOrder_Done).performClick();
        TestData.idle();
        return activity;
    }

    /** Shows `again` in place of `shown`, made from the state and the arguments `shown` kept, as Android remakes a fragment. */
    static void recreate(Business_ptofile_activity activity, Fragment shown, Fragment again) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The saved state must be set before the new fragment is added, because
        // setInitialSavedState is refused once a fragment is already added.
        again.setInitialSavedState(fm.saveFragmentInstanceState(shown));
        again.setArguments(shown.getArguments());
        // Reusing the old tag keeps later findFragmentByTag lookups, such as "placeOrder", working
        // on the new instance.
        fm.beginTransaction().replace(R.id.BPA_container, again, shown.getTag()).commit();
        TestData.idle();
    }

    static String text(Business_ptofile_activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user's orders: order id to shop id. */
    Map<?, ?> orders() {
        return (Map<?, ?>) TestData.value("USER/" + uid + "/Orders");
    }

    @Test
    public void aRecreatedEditorAndSummaryStillOrderFromTheShop() {
        Business_ptofile_activity activity = host(new Send_Order(), "ShopId", SHOP, "Storename", "Spice Garden", "StoreAddress", "FC Road, Shivajinagar, Pune");
        // The editor is recreated before typing, which checks that its shop arguments survive; the
        // summary must then still show the shop name.
        recreate(activity, activity.getSupportFragmentManager().findFragmentById(R.id.BPA_container), new Send_Order());
        ((EditText) activity.findViewById(R.id.SendOrder_edittext)).setText("2 Paneer Tikka");
        activity.findViewById(R.id.SendOrder_Done).performClick();
        TestData.idle();
        assertEquals("Spice Garden", text(activity, R.id.PO_StoreName));

        // The summary is recreated in turn, and it must still hold the typed text and still place
        // the order.
        recreate(activity, activity.getSupportFragmentManager().findFragmentByTag("placeOrder"), new PlaceOrder());
        assertEquals("2 Paneer Tikka", text(activity, R.id.PO_OrderText));
        int before = orders().size();
        activity.findViewById(R.id.PO_placeOrder).performClick();
        TestData.idle();
        // Placing an order adds exactly one key under the user's Orders and shows the
        // "Orderplaced" toast.
        assertEquals(before + 1, orders().size());
        assertEquals("Orderplaced", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedOrderIsNotShownAsPlaced() {
        Business_ptofile_activity activity = summary();
        // Denying only after the summary is shown lets the editor and summary load, so only the
        // place write is refused.
        FirebaseDatabase.deny("USER/" + uid + "/Orders");
        activity.findViewById(R.id.PO_placeOrder).performClick();
        TestData.idle();
        assertNotEquals("Orderplaced", ShadowToast.getTextOfLatestToast());
        // The summary stays in the container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.BPA_container) instanceof PlaceOrder);
    }

    @Test
    public void aSecondTapWhileTheOrderIsPendingPlacesAndReportsItOnce() {
        Business_ptofile_activity activity = summary();
        int before = orders().size();
        activity.findViewById(R.id.PO_placeOrder).performClick();
        // Both taps happen before the idle, so the second lands while the first write is pending.
        // One new order and one toast show the second tap was ignored.
        activity.findViewById(R.id.PO_placeOrder).performClick();
        TestData.idle();
        assertEquals(before + 1, orders().size());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backWhileTheOrderIsPendingLeavesItPlaced() {
        Business_ptofile_activity activity = summary();
        int before = orders().size();
        activity.findViewById(R.id.PO_placeOrder).performClick();
        // Back is popped before the idle, while the write is pending. The write still completes,
        // and the editor returns because the summary was on the back stack.
        activity.getSupportFragmentManager().popBackStackImmediate();
        TestData.idle();
        assertEquals(before + 1, orders().size());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.BPA_container) instanceof Send_Order);
    }
}
