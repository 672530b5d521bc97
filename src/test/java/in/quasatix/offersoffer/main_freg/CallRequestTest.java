/*
 * Tests the query-reply screen that the notifications tab of Main2Activity opens through
 * gottoqury. Posting a reply adds an entry of servicetype query to the shop's Notifications,
 * marked unseen and carrying the signed-in user's uid. It then removes the callRequest fragment,
 * and this also works with no saved coordinates. An empty reply writes nothing and leaves the
 * screen open. Each test starts from TestData.demoUser.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import android.widget.EditText;
import android.widget.TextView;

import in.quasatix.offersoffer.Order.GetOrderActivityTest;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallRequestTest {

    @Before
    public void setUp() {
        TestData.demoUser();
    }

    /** Opens the query as the app does, through the notifications tab's gottoqury. */
    private static Main2Activity open() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestData.idle();
        // Main2Activity's setup adds the notifications tab under the tag notificationFragment.
        NotificationFragment notifications = (NotificationFragment) activity.getSupportFragmentManager().findFragmentByTag("notificationFragment");
        // The shop id comes first and the query text third, and the screen shows the shop's name
        // and that text.
        notifications.gottoqury("shop_pune_restaurant", "q_1", "Is the thali available on Monday?", "2025-01-18 10:00:00");
        TestData.idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void postsTheReplyUnderTheShopsNotificationsAndCloses() {
        Main2Activity activity = open();
        assertEquals("Spice Garden", ((TextView) activity.findViewById(R.id.RCM_username)).getText().toString());
        assertEquals("Is the thali available on Monday?", ((TextView) activity.findViewById(R.id.RCM_comment)).getText().toString());
        ((EditText) activity.findViewById(R.id.CRF_reply_editext)).setText("Yes, all week");
        activity.findViewById(R.id.CRF_post).performClick();
        TestData.idle();

        // Notification keys are generated, so the reply is found by its servicetype. If none
        // matches, reply stays null and the assertions below fail.
        Map<String, Object> reply = null;
        for (Object n : ((Map<String, Object>) TestData.value("business/shop_pune_restaurant/Notifications")).values()) {
            if ("query".equals(((Map<String, Object>) n).get("servicetype"))) reply = (Map<String, Object>) n;
        }
        assertEquals(" replyed to your query :- Yes, all week", reply.get("message_tittle"));
        assertEquals("unseen", reply.get("item_status"));
        // This is the uid that the demo user's sign-in yields.
        assertEquals("u919876543210", reply.get("userID"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("callRequest"));
    }

    @Test
    public void withoutASavedLocationTheReplyIsPostedToo() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestData.idle();
        // Coordinates are removed after the activity starts and before the query opens, so only
        // the posting step runs without them.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("latitude").remove("longitude").commit();
        ((NotificationFragment) activity.getSupportFragmentManager().findFragmentByTag("notificationFragment"))
                .gottoqury("shop_pune_restaurant", "q_1", "Is the thali available on Monday?", "2025-01-18 10:00:00");
        TestData.idle();
        ((EditText) activity.findViewById(R.id.CRF_reply_editext)).setText("Yes");
        activity.findViewById(R.id.CRF_post).performClick();
        TestData.idle();
        // The reply's key is unknown here, so the whole map's text is searched for the title.
        assertTrue(TestData.value("business/shop_pune_restaurant/Notifications").toString().contains("replyed to your query :- Yes"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("callRequest"));
    }

    @Test
    public void refusesAnEmptyReply() {
        Main2Activity activity = open();
        // This value is compared with the map read after the click, and equality means nothing was
        // added.
        Object before = TestData.value("business/shop_pune_restaurant/Notifications");
        activity.findViewById(R.id.CRF_post).performClick();
        TestData.idle();
        assertEquals(before, TestData.value("business/shop_pune_restaurant/Notifications"));
        // The fragment is still present under its tag, so the screen did not close.
        assertEquals(CallRequest.class, activity.getSupportFragmentManager().findFragmentByTag("callRequest").getClass());
    }
}
