/*
 * Robolectric tests for GetOrderActivity, the fragment that lists the demo user's orders and
 * bookings inside Main2Activity's cat_container. open() places it with a replace transaction and
 * idles, and the tests read each row back through its text views. They cover row text and status,
 * the tap that marks an order seen and opens ShowOrder, the back arrow, live insertion of a new
 * order at the top, the status colour after earlier statuses, listener cleanup after rebind and
 * exit, and dismissal of the progress dialog when the read is refused.
 */
package in.quasatix.offersoffer.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.main_freg.Main2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GetOrderActivityTest {

    @Before
    public void setUp() {
        TestData.demoUser();
    }

    /** Shows the list in Main2Activity's cat_container, where its own transaction puts ShowOrder. */
    static Main2Activity open() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The tag "getOrderActivity" lets tests find the fragment later with findFragmentByTag.
        // Unlike the back-arrow test, no back-stack entry is added here.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.cat_container, new GetOrderActivity(), "getOrderActivity").commit();
        TestData.idle();
        return activity;
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // row lacks that id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOrdersWithShopAndStatusAndTapOpensShowOrderMarkedSeen() {
        Main2Activity activity = open();
        RecyclerView list = activity.findViewById(R.id.RQ_RCW);
        // The demo user has three entries: two orders and one booking.
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        View accepted = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.Order_Shopname) + "|" + text(row, R.id.Order_items) + "|" + text(row, R.id.Order_status));
            // The bakery's accepted order is remembered so it can be tapped after the loop. If no
            // laid-out row carries that id, accepted stays null and the click throws.
            if (text(row, R.id.Order_id).equals("-Nord0002")) accepted = row;
        }
        assertTrue(rows.toString(), rows.contains("Spice Garden|2 x Veg Thali|Pending"));
        assertTrue(rows.toString(), rows.contains("Camp Bakery|1 x Chocolate Cake|Order Accepted"));
        // A booking row shows a fixed appointment sentence where an order shows its items.
        assertTrue(rows.toString(), rows.contains("Spice Garden|You have Booked an Appointment for Table booking|Pending"));
        // EC_cardproducts must be hidden while the order list is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.EC_cardproducts).getVisibility());

        // The tap must write "seen" under the shop's copy of the order, then open ShowOrder tagged
        // "showOrder" with the order id as its OrderID argument.
        accepted.performClick();
        TestData.idle();
        assertEquals("seen", TestData.value("business/shop_pune_bakery/Orders/-Nord0002/seen"));
        ShowOrder shown = (ShowOrder) activity.getSupportFragmentManager().findFragmentByTag("showOrder");
        assertEquals("-Nord0002", shown.getArguments().getString("OrderID"));
        assertEquals("Order Accepted", ((TextView) activity.findViewById(R.id.orderpalced)).getText().toString());
    }

    @Test
    public void theBackArrowGoesBackAsTheSystemBackDoes() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        GetOrderActivity orders = new GetOrderActivity();
        // as the order icon opens it
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.cat_container, orders, "getOrderActivity").addToBackStack("getOrderActivity").commit();
        TestData.idle();
        orders.getView().findViewById(R.id.tbt_back).performClick();
        TestData.idle();
        // A null lookup shows the fragment was popped, as system back would do.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("getOrderActivity"));
    }

    /** A screen tall enough for all of the user's orders. */
    @Test
    @Config(qualifiers = "h900dp")
    public void anOrderAddedWhileTheListIsOpenShowsFirstAndOnce() {
        // The h900dp qualifier makes the screen tall enough for every row to be laid out, so ids()
        // sees the whole list.
        Main2Activity activity = open();
        RecyclerView list = activity.findViewById(R.id.RQ_RCW);
        List<String> before = ids(list);
        // push() creates a new key under the user's Orders, so the order is added while the list
        // is listening.
        DatabaseReference added = FirebaseDatabase.getInstance().getReference("USER/u919876543210/Orders").push();
        Map<String, Object> order = new HashMap<>();
        order.put("orderID", added.getKey());
        order.put("shopID", "shop_pune_bakery");
        added.setValue(order);
        TestData.idle();
        List<String> after = ids(list);
        // The new order must be on top and the earlier rows must follow unchanged, which shows it
        // was inserted once and neither appended nor duplicated.
        assertEquals(added.getKey(), after.get(0));
        assertEquals(before, after.subList(1, after.size()));
    }

    @Test
    public void rowsBoundAgainAndAListLeftKeepNoListenersAndALaterCancelIsSafe() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestData.idle();
        // Listener counts on these three paths are taken before the list opens, so listeners that
        // Main2Activity holds by itself are not counted against the list.
        String[] paths = {"USER/u919876543210/Orders", "business/shop_pune_restaurant/Orders", "USER/u919876543210/Bookings/-Nord0003"};
        int[] before = new int[paths.length];
        for (int i = 0; i < paths.length; i++) before[i] = FirebaseDatabase.listeners(paths[i]);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.cat_container, new GetOrderActivity(), "getOrderActivity").commit();
        TestData.idle();
        ((RecyclerView) activity.findViewById(R.id.RQ_RCW)).getAdapter().notifyDataSetChanged();
        TestData.idle();
        // notifyDataSetChanged has just rebound every row, which would double the listeners if a
        // rebind kept the old ones. The empty Fragment now replaces the list.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.cat_container, new Fragment()).commit();
        TestData.idle();
        // A status write after leaving would reach any listener left behind. The test passes only
        // if nothing throws and every count is back at its starting value.
        TestData.write("business/shop_pune_restaurant/Orders/-Nord0001/orderstatus", "Order Cancled");
        for (int i = 0; i < paths.length; i++) assertEquals(paths[i], before[i], FirebaseDatabase.listeners(paths[i]));
    }

    @Test
    public void aStatusShownAfterARedOrHiddenOneIsShownGreen() {
        RecyclerView list = open().findViewById(R.id.RQ_RCW);
        // -Nord0001 starts as Pending, so the colour read here is the one a pending status uses.
        TextView status = TestData.row(list, R.id.Order_id, "-Nord0001").findViewById(R.id.Order_status);
        int green = status.getCurrentTextColor();
        for (String earlier : new String[] {"Order Cancled", "On hold"}) {
            // Each earlier status is followed by Pending again, so any colour or visibility the
            // earlier status set must be reset by the later one.
            TestData.write("business/shop_pune_restaurant/Orders/-Nord0001/orderstatus", earlier);
            TestData.write("business/shop_pune_restaurant/Orders/-Nord0001/orderstatus", "Pending");
            assertEquals("Pending", status.getText().toString());
            assertEquals(View.VISIBLE, status.getVisibility());
            assertEquals(green, status.getCurrentTextColor());
        }
    }

    @Test
    public void aRefusedOrdersReadDismissesTheDialog() {
        // The Orders path is denied before the list opens, and the dialog is read directly from
        // the fragment's progressDialog field.
        FirebaseDatabase.deny("USER/u919876543210/Orders");
        GetOrderActivity orders = (GetOrderActivity) open().getSupportFragmentManager().findFragmentByTag("getOrderActivity");
        assertFalse(orders.progressDialog.isShowing());
    }

    /** The order ids of the rows from the top of the screen down. */
    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (View row : TestData.onScreen(list)) ids.add(text(row, R.id.Order_id));
        return ids;
    }
}
