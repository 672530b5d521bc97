/*
 * Tests NotificationFragment, the notification list shown on Main2Activity's notification tab and
 * in OtherActivity under cat_name "notification". openNotifications() launches with the demo user
 * and switches to that tab. The tests check newest-first order, the empty panel with no
 * notifications or no user, a tap on a deleted post, a query tap that opens CallRequest, and a
 * notification pushed while the list is open. The messages and indexOf helpers turn rows into
 * their message texts and find a row by the start of its text.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.detailsAcivity.DetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @Before
    public void setUp() {
        TestData.demoUser();
    }

    private Main2Activity openNotifications() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestData.idle();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.bn_Notification);
        TestData.idle();
        return activity;
    }

    @Test
    public void listsTheUsersNotificationsNewestFirstAndATapOpensThePost() {
        Main2Activity activity = openNotifications();
        // EC_cardproducts is the empty panel; it is hidden while notifications exist.
        assertEquals(View.GONE, activity.findViewById(R.id.EC_cardproducts).getVisibility());
        RecyclerView list = activity.findViewById(R.id.Oder_recycler_view);
        // TestData.onScreen returns the attached rows, so order and clicks refer to what is laid
        // out.
        List<View> shown = TestData.onScreen(list);
        List<String> rows = messages(shown);
        int newer = indexOf(rows, "Ravi replied: See you on Sunday");
        int older = indexOf(rows, "Asha replied: Looks tasty");
        // The check newer >= 0 && older > newer means both messages were found and Ravi's reply
        // comes first.
        assertTrue(rows.toString(), newer >= 0 && older > newer);

        shown.get(newer).performClick();
        TestData.idle();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("show_offer_details", post.getStringExtra("fragment"));
        assertEquals("post_sg_2", post.getStringExtra("postID"));
        assertEquals("shop_pune_restaurant", post.getStringExtra("ShopID"));
    }

    @Test
    public void showsTheEmptyPanelWithoutNotifications() {
        // The user's Notifications node is deleted before launch so the list loads empty.
        FirebaseDatabase.getInstance().getReference("USER/u919876543210/Notifications").removeValue();
        TestData.idle();
        Main2Activity activity = openNotifications();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.EC_cardproducts).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.Oder_recycler_view)).getAdapter().getItemCount());

        // After reset no user is signed in; OtherActivity with cat_name "notification" must still
        // show the empty panel.
        TestData.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherActivity.class).putExtra("cat_name", "notification");
        OtherActivity signedOut = Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
        TestData.idle();
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.EC_cardproducts).getVisibility());
    }

    @Test
    public void aTapOnADeletedPostSaysSo() {
        // The post's banner is deleted, so tapping its notification starts nothing and shows the
        // "post has been deleted" dialog instead.
        FirebaseDatabase.getInstance().getReference("business/shop_pune_restaurant/ADbanner/post_sg_2").removeValue();
        TestData.idle();
        Main2Activity activity = openNotifications();
        RecyclerView list = activity.findViewById(R.id.Oder_recycler_view);
        TestData.row(list, R.id.Noti_PostID, "post_sg_2").performClick();
        TestData.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals("Opps!!This post has been deleted.", title.getText().toString());
    }

    @Test
    public void aTapOnAQueryOpensItsCallRequest() {
        Main2Activity activity = openNotifications();
        RecyclerView list = activity.findViewById(R.id.Oder_recycler_view);
        // The row whose type text is "query" opens a CallRequest fragment in place of an activity,
        // filled with the query's comment, date and shop name.
        TestData.row(list, R.id.Noti_Notification_Type, "query").performClick();
        TestData.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("callRequest") instanceof CallRequest);
        assertEquals("Shall we keep your table for four at 8 pm?", ((TextView) activity.findViewById(R.id.RCM_comment)).getText().toString());
        assertEquals("2025-01-18 10:00:00", ((TextView) activity.findViewById(R.id.RCM_date)).getText().toString());
        assertEquals("Spice Garden", ((TextView) activity.findViewById(R.id.RCM_username)).getText().toString());
    }

    /** A screen tall enough for all of the user's notifications. */
    @Test
    @Config(qualifiers = "h900dp")
    public void aNotificationArrivingWhileTheTabIsOpenShowsFirstAndOnce() {
        Main2Activity activity = openNotifications();
        RecyclerView list = activity.findViewById(R.id.Oder_recycler_view);
        List<String> before = messages(TestData.onScreen(list));
        Map<String, Object> note = new HashMap<>();
        note.put("name", "Meera");
        note.put("notification_message", "replied: Table for four?");
        note.put("shopID", "shop_pune_restaurant");
        note.put("postID", "post_sg_2");
        note.put("time", "2025-01-20 10:00:00");
        // push() stores the note under a newly generated key, and its time is later than the
        // seeded notifications, so it must appear first while the earlier rows follow unchanged;
        // the equality with before shows it was added only once.
        FirebaseDatabase.getInstance().getReference("USER/u919876543210/Notifications").push().setValue(note);
        TestData.idle();
        List<String> after = messages(TestData.onScreen(list));
        assertTrue(after.toString(), after.get(0).startsWith("Meera replied: Table for four?"));
        assertEquals(before, after.subList(1, after.size()));
    }

    /**
     * Reads the Noti_Message text of each row, keeping row order.
     */
    private static List<String> messages(List<View> rows) {
        List<String> out = new ArrayList<>();
        for (View row : rows) out.add(((TextView) row.findViewById(R.id.Noti_Message)).getText().toString());
        return out;
    }

    /**
     * Index of the first row whose message starts with the given text, or -1 if none does.
     */
    private static int indexOf(List<String> rows, String start) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(start)) return i;
        }
        return -1;
    }
}
