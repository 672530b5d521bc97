/*
 * Turns each incoming push message that carries a notification payload into a local notification.
 * The title is fixed, the text is the payload body, and it uses the same channel id as the rest of
 * the app. Messages without that payload post nothing. Every notification uses id 0 and request
 * code 0, so each new message replaces the one before it.
 */
package in.quasatix.offersoffer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.quasatix.offersoffer.Notification_;
import in.quasatix.offersoffer.R;

/**
 * Posts each push message's text as a notification that opens Notification_.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, Notification_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Notification notification = new Notification();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;


        Bitmap smallIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The title is fixed; only the text comes from the message.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "OS_cannel_001")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Local Ninja")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later the channel must exist before notify or the notification is not
        // shown; its id matches the one given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("OS_cannel_001", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));
        }

        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // getNotification is null for data-only messages, which are ignored here.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

}
