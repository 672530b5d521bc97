/*
 * Runs FirebaseBackgroundService under Robolectric against the demo user's data, which
 * TestData.demoUser sets up before each test. One test checks the comment notification posted with
 * id 4821, the intent it opens, and that the entry is then marked seen. Another starts the service
 * twice and checks that each watched path keeps exactly one listener and that destroy leaves none.
 * The third checks the order-status notification with id 102, and that its intent opens
 * OtherActivity on that order.
 */
package in.quasatix.offersoffer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.main_freg.OtherActivity;
import in.quasatix.offersoffer.main_freg.Show_Offer_detailsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FirebaseBackgroundServiceTest {

    @Before
    public void setUp() {
        TestData.demoUser();
    }

    @Test
    public void postsAnUnseenCommentNotificationThatOpensThePostAndMarksItSeen() {
        // The service is created and given one startCommand with start id 1; nothing is inspected
        // until TestData.idle has been called.
        FirebaseBackgroundService service = Robolectric.buildService(FirebaseBackgroundService.class,
                new Intent(RuntimeEnvironment.getApplication(), FirebaseBackgroundService.class)).create().startCommand(0, 1).get();
        TestData.idle();
        // started with startForegroundService from API 26 on, it has gone to the foreground
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // 4821 is the key of the entry under USER/u919876543210/Notifications, the same key whose
        // item_status is read as "seen" below.
        Notification notification = shadowOf(manager).getNotification(4821);
        assertEquals("new comment on post", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spice Garden replied on Weekend thali at 20% off", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is the one the notification's PendingIntent launches, so these extras
        // are what OtherActivity receives when the notification is tapped.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OtherActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ADComment", intent.getStringExtra("cat_name"));
        assertEquals("post_sg_1", intent.getStringExtra("ItemID"));
        assertEquals("shop_pune_restaurant", intent.getStringExtra("ShopID"));
        assertEquals("c_sg1_asha", intent.getStringExtra("CommenID"));
        assertEquals("seen", TestData.read("USER/u919876543210/Notifications/4821/item_status").getValue());
        // the entry, once seen, posts nothing more (the third is the accepted order's)
        assertEquals(3, shadowOf(manager).size());
    }

    @Test
    public void aSecondStartAddsNoListenersAndDestroyRemovesThemAll() {
        // The second startCommand, with start id 2, must not attach listeners again: after it,
        // each of the user's watched paths must still report exactly one.
        ServiceController<FirebaseBackgroundService> service = Robolectric.buildService(FirebaseBackgroundService.class).create().startCommand(0, 1);
        TestData.idle();
        service.startCommand(0, 2);
        TestData.idle();
        assertEquals(1, FirebaseDatabase.listeners("USER/u919876543210/Notifications"));
        assertEquals(1, FirebaseDatabase.listeners("USER/u919876543210/Orders"));
        service.destroy();
        // Destroy must leave zero listeners on every one of these paths, including both shops'
        // Orders and the single booking, not just the two user paths checked above.
        for (String path : new String[] {"USER/u919876543210/Notifications", "USER/u919876543210/Orders",
                "business/shop_pune_restaurant/Orders", "business/shop_pune_bakery/Orders", "USER/u919876543210/Bookings/-Nord0003"}) {
            assertEquals(path, 0, FirebaseDatabase.listeners(path));
        }
    }

    @Test
    public void postsTheShopsStatusOfAnUnseenOrderThatOpensTheOrder() {
        Robolectric.buildService(FirebaseBackgroundService.class).create().startCommand(0, 1);
        TestData.idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(102);
        assertEquals("Order Accepted", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your order is Accepted", notification.extras.getString(Notification.EXTRA_TEXT));
        // Once the status has been posted, the order's seen field must hold "seen".
        assertEquals("seen", TestData.value("USER/u919876543210/Orders/-Nord0002/seen"));

        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // Launching OtherActivity with the saved intent checks the tap from end to end: the
        // activity must show the showOrder fragment for -Nord0002, and that fragment must display
        // the accepted status text.
        OtherActivity order = Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
        TestData.idle();
        assertEquals("-Nord0002", order.getSupportFragmentManager().findFragmentByTag("showOrder").getArguments().getString("OrderID"));
        assertEquals("Order Accepted", ((TextView) order.findViewById(R.id.orderpalced)).getText().toString());
    }
}
