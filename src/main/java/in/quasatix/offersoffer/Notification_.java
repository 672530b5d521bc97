/*
 * Activity whose only job is to host NotificationFragment in cat_container under the tag
 * "notificationFragment".
 */
package in.quasatix.offersoffer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.quasatix.offersoffer.main_freg.NotificationFragment;

/**
 * Opened from a push notification: shows the user's notifications.
 */
public class Notification_ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing again would build a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cat_container, new NotificationFragment(), "notificationFragment")
                    .commit();
        }
    }
}
