package in.quasatix.offersoffer.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.main_freg.Main2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetOrderActivityTest {

    @Before
    public void setUp() {
        TestData.reset();
        TestData.signIn("+919876543210");
        TestData.saveCity();
    }

    /** Shows the list in Main2Activity's cat_container, where its own transaction puts ShowOrder. */
    static Main2Activity open() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.cat_container, new GetOrderActivity(), "getOrderActivity").commit();
        TestData.idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOrdersWithShopAndStatusAndTapOpensShowOrderMarkedSeen() {
        Main2Activity activity = open();
        RecyclerView list = activity.findViewById(R.id.RQ_RCW);
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        View accepted = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.Order_Shopname) + "|" + text(row, R.id.Order_items) + "|" + text(row, R.id.Order_status));
            if (text(row, R.id.Order_id).equals("-Nord0002")) accepted = row;
        }
        assertTrue(rows.toString(), rows.contains("Spice Garden|2 x Veg Thali|Pending"));
        assertTrue(rows.toString(), rows.contains("Camp Bakery|1 x Chocolate Cake|Order Accepted"));
        assertTrue(rows.toString(), rows.contains("Spice Garden|You have Booked an Appointment for Table booking|Pending"));
        assertEquals(View.GONE, activity.findViewById(R.id.EC_cardproducts).getVisibility());

        accepted.performClick();
        TestData.idle();
        assertEquals("seen", TestData.value("business/shop_pune_bakery/Orders/-Nord0002/seen"));
        ShowOrder shown = (ShowOrder) activity.getSupportFragmentManager().findFragmentByTag("showOrder");
        assertEquals("-Nord0002", shown.getArguments().getString("OrderID"));
        assertEquals("Order Accepted", ((TextView) activity.findViewById(R.id.orderpalced)).getText().toString());
    }
}
