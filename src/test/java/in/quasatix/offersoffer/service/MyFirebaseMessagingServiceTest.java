/*
 * Covers the push path in two steps. First, the manifest must route the FCM MESSAGING_EVENT intent
 * to MyFirebaseMessagingService. A notification-type RemoteMessage passed to onMessageReceived
 * must then post a notification on channel OS_cannel_001 whose tap opens Notification_. Second,
 * Notification_ is launched with that intent over the demo user's data, and tapping a query row
 * must show a CallRequest fragment with the stored comment.
 */
package in.quasatix.offersoffer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.quasatix.offersoffer.Notification_;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.main_freg.CallRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void isRegisteredForPushMessagesAndPostsOneThatOpensTheNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // get(0) takes only the first matching service, so the assert fails if any other service
        // is listed first for this action.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);

        // a notification message as FCM hands it over
        Bundle data = new Bundle();
        // These are the FCM keys for a notification message's flag and body, so the RemoteMessage
        // built from this bundle carries a notification whose body is the text checked below.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "New offer near you");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New offer near you", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("OS_cannel_001", notification.getChannelId());
        // Exactly one channel may exist after the post, so the service must create OS_cannel_001
        // and no other.
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Notification_.class.getName(), opens.getComponent().getClassName());

        // opened after a cold start, the notifications list shows and a query row opens its CallRequest
        TestData.demoUser();
        // The ImageLoader singleton is shared by the whole test process, so it is destroyed if
        // already set up; Notification_ then starts from an uninitialised loader.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        Notification_ screen = Robolectric.buildActivity(Notification_.class, opens).setup().get();
        TestData.idle();
        RecyclerView list = screen.findViewById(R.id.Oder_recycler_view);
        TestData.row(list, R.id.Noti_Notification_Type, "query").performClick();
        TestData.idle();
        // The fragment must be registered under the tag callRequest, and its RCM_comment view must
        // show the query's text from the demo data.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("callRequest") instanceof CallRequest);
        assertEquals("Shall we keep your table for four at 8 pm?", ((TextView) screen.findViewById(R.id.RCM_comment)).getText().toString());
    }
}
