/*
 * Robolectric tests for ShowOrder, the fragment that OtherActivity shows for cat_name "order", fed
 * by the shop id, order id, item text and time in the intent extras. open() builds the activity
 * with those extras and idles. The tests check the shop details and status tracker for an order,
 * and a confirmed cancel writing under both the shop's and the user's copies. They also check that
 * a declined cancel marks the shop's copy unseen, that a booking shows the appointment block, that
 * the booking listener is released when the fragment goes, and that an order the store cancelled
 * shows a notice.
 */
package in.quasatix.offersoffer.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.main_freg.OtherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowOrderTest {

    @Before
    public void setUp() {
        TestData.demoUser();
    }

    /** Opens the order as the app does: OtherActivity with cat_name "order". */
    private static OtherActivity open(String shopID, String orderID, String items) {
        // ordertime is fixed, and these tests assert nothing about the time text.
        Intent intent = new Intent().putExtra("cat_name", "order").putExtra("ShopID", shopID)
                .putExtra("OrderID", orderID).putExtra("Order_items", items).putExtra("ordertime", "1d ");
        OtherActivity activity = Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
        TestData.idle();
        return activity;
    }

    private static String text(OtherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTrackerAndAConfirmedCancelWritesTheStatusUnderShopAndUser() {
        OtherActivity activity = open("shop_pune_bakery", "-Nord0002", "1 x Chocolate Cake");
        assertEquals("1 x Chocolate Cake", text(activity, R.id.So_OrderItems));
        assertEquals("Camp Bakery", text(activity, R.id.SO_name));
        // The name and phone are not in the intent, so they come from the shop's record.
        assertEquals("+919800000002", text(activity, R.id.SO_phone));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SO_Updatestatus_Lay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.So_BookingTiming_lay).getVisibility());
        assertEquals("Order Accepted", text(activity, R.id.orderpalced));
        assertTrue(((RadioButton) activity.findViewById(R.id.radioAccepted)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.radioPacked)).isChecked());
        // The accepted stage puts the progress bar at 25, with only the Accepted radio button
        // checked.
        assertEquals(25, ((ProgressBar) activity.findViewById(R.id.progressBarStatus)).getProgress());

        activity.findViewById(R.id.So_CancleOrder).performClick();
        // The cancel button first shows a confirmation AlertDialog, and its positive button
        // confirms the cancel.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();
        // The cancel status is written under both business/<shop>/Orders and USER/<uid>/Orders, so
        // the shop and the customer see the same value.
        assertEquals("Order Cancled by Customer", TestData.value("business/shop_pune_bakery/Orders/-Nord0002/orderstatus"));
        assertEquals("Order Cancled by Customer", TestData.value("USER/u919876543210/Orders/-Nord0002/orderstatus"));
        assertEquals("you cancled this order", text(activity, R.id.orderpalced));
        // After the cancel the status line uses the customer wording and the cancel notice layout
        // becomes visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.So_CancleOrder_lay).getVisibility());
    }

    @Test
    public void declinedCancelKeepsTheOrderButFlagsItUnseenForTheShop() {
        OtherActivity activity = open("shop_pune_restaurant", "-Nord0001", "2 x Veg Thali");
        assertEquals("Order Pending", text(activity, R.id.orderpalced));
        // "seen" is written first, so a later "unseen" can only come from the declined cancel.
        TestData.write("business/shop_pune_restaurant/Orders/-Nord0001/seen", "seen");
        activity.findViewById(R.id.So_CancleOrder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestData.idle();
        // Declining with the negative button leaves orderstatus Pending in both copies but flags
        // the shop's copy unseen.
        assertEquals("unseen", TestData.value("business/shop_pune_restaurant/Orders/-Nord0001/seen"));
        assertEquals("Pending", TestData.value("business/shop_pune_restaurant/Orders/-Nord0001/orderstatus"));
        assertEquals("Pending", TestData.value("USER/u919876543210/Orders/-Nord0001/orderstatus"));
    }

    @Test
    public void aBookingShowsTheAppointmentBlockInsteadOfTheTracker() {
        // -Nord0003 is a booking, so the tracker is hidden and the appointment block is shown.
        OtherActivity activity = open("shop_pune_restaurant", "-Nord0003", "Table for four");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.So_BookingTiming_lay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.SO_Updatestatus_Lay).getVisibility());
        assertEquals("You have Booked an Appointment for Table booking", text(activity, R.id.So_BookingTittle));
        // With no booking time set yet, the timing line reads as pending and the control for
        // updating the time stays hidden.
        assertEquals("Request is pending!", text(activity, R.id.So_BookingTiming));
        assertEquals(View.GONE, activity.findViewById(R.id.POS_UpdateTiming).getVisibility());
    }

    @Test
    public void leavingTheOrderReleasesItsBookingListener() {
        OtherActivity activity = open("shop_pune_restaurant", "-Nord0003", "Table for four");
        // commitNow removes the fragment synchronously, so its teardown has run before the write
        // below.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentByTag("showOrder")).commitNow();
        // This write would reach any leftover listener; 0 listeners on the booking path shows the
        // listener was removed.
        TestData.write("USER/u919876543210/Bookings/-Nord0003/ordertiming", "2025-01-18 19:00:00");
        assertEquals(0, FirebaseDatabase.listeners("USER/u919876543210/Bookings/-Nord0003"));
    }

    @Test
    public void anOrderTheStoreCancelledShowsTheNotice() {
        // The user's copy is set to "Order Cancled" before opening, so the order loads already
        // cancelled and the notice dialog appears on load.
        TestData.write("USER/u919876543210/Orders/-Nord0001/orderstatus", "Order Cancled");
        OtherActivity activity = open("shop_pune_restaurant", "-Nord0001", "2 x Veg Thali");
        assertEquals("Store cancled this order", text(activity, R.id.Os_OCtext));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The notice's OK button closes it.
        notice.findViewById(R.id.RW_ok).performClick();
        assertFalse(notice.isShowing());
    }
}
