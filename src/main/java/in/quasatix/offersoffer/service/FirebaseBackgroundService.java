/*
 * Runs as a sticky service, in the foreground from API 26, that listens to the signed-in user's
 * records in Firebase Realtime Database and turns changes into local notifications. Unseen entries
 * under the user's Orders are marked seen. For each one, a listener follows the shop's order
 * record and another follows the user's booking with the same key. These post notifications for
 * four order statuses and for timed bookings. Unseen entries under Notifications are marked seen,
 * and only the ADComment type posts a notification. Each listener is kept in a field or in
 * orderListeners so onDestroy can remove it.
 */
package in.quasatix.offersoffer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.main_freg.OtherActivity;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FirebaseBackgroundService extends Service {
    /**
     * notiValueEventListener is also the flag onStartCommand checks, so the two root listeners are
     * registered once per instance.
     */
    ValueEventListener notiValueEventListener, orderValueEventListener;
    // The listeners on single orders and bookings, with what each follows; onDestroy removes them.
    final Map<ValueEventListener, Query> orderListeners = new HashMap<>();
    /**
     * Root database reference set in onCreate; every path in this class is built from it.
     */
    DatabaseReference ref;
    FirebaseAuth auth;
    /**
     * UserID is read once in onCreate and used for every user path, so a later change of signed-in
     * user is not picked up.
     */
    String UserID, notification_id;
    String contenttxt;
    String formattedDate;
    String formattedtime;
    String OrderTime, DeliveryStatus;
    String adUserName;
    String cityName, stateName;


    @Override
    public void onCreate() {
        super.onCreate();
        // The default Firebase app is initialised before the getInstance calls below use it.
        FirebaseApp.initializeApp(this);
        ref = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        // getCurrentUser returns null when nobody is signed in, so the service must only be
        // started after sign-in.
        UserID = auth.getCurrentUser().getUid();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing keys give empty strings.
        cityName = sharedPreferences.getString("cityName", "");
        stateName = sharedPreferences.getString("stateName", "");

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Main2Activity starts this service with startForegroundService from API 26 on, which
        // requires startForeground with a notification on its channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("OS_cannel_001", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));
            // Id 1 belongs to this ongoing notification; order and comment notifications use the
            // ids stored with each record.
            startForeground(1, new NotificationCompat.Builder(this, "OS_cannel_001").setSmallIcon(R.drawable.ic_stat_name).setContentTitle("Offer Soffer").build());
        }

        // The first start command registers the listeners; later ones find them in place.
        if (notiValueEventListener == null) {
            getNotification();
            getUserOrderDetails();
        }
        // The toast appears on every start command, including a restart after the system kills the
        // service.
        Toast.makeText(getApplicationContext(), "Activity is started", Toast.LENGTH_LONG).show();


        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate and this method again on a new instance.
        return Service.START_STICKY;
    }

    public void getUserOrderDetails() {
        ref.child("USER").child(UserID).child("Orders")
                .orderByChild("seen").equalTo("unseen");

        // The listener receives all orders whose seen child is "unseen", and marking each one seen
        // changes the query result, so the listener fires again without it. For example, with
        // unseen orders A and B, the first call marks both and follows them, and the next call
        // gets an empty snapshot and does nothing.
        orderValueEventListener = ref.child("USER").child(UserID).child("Orders")
                .orderByChild("seen").equalTo("unseen")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot data : snapshot.getChildren()) {
                                ShopCategoryModel shopCategoryModel = data.getValue(ShopCategoryModel.class);
                                String Shop_id = shopCategoryModel.getShopID();
                                String OrderID = shopCategoryModel.getOrderID();
                                // markOrderSeen uses OrderID as the child key under Orders, so an
                                // order must be stored under its own orderID.
                                markOrderSeen(UserID, OrderID);
                                // Because the order was just marked seen, each order normally
                                // reaches this call once; if its seen child is set back to
                                // "unseen", new listeners follow it again.
                                getOrderDetails(Shop_id, OrderID);

                            }
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    public void getOrderDetails(String Shop_id, String OrderID) {
        // Matches the shop's orders whose orderID field equals OrderID; if several match, the loop
        // handles each one.
        Query order = ref.child("business").child(Shop_id).child("Orders").orderByChild("orderID").equalTo(OrderID);
        // addValueEventListener returns the listener it was given. It is stored as the key, with
        // the query as its value, so onDestroy can remove the pair.
        orderListeners.put(order.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot data : snapshot.getChildren()) {
                                ShopCategoryModel shopCategoryModel = data.getValue(ShopCategoryModel.class);
                                String OrderTime = shopCategoryModel.getOrdertiming();
                                String DeliveryStatus = shopCategoryModel.getOrderstatus();
                                String order_items = shopCategoryModel.getOrderDetails();
                                String notification_id = shopCategoryModel.getNotification_id();

                                // timeString is the age of the order time as SetTimedifference
                                // formats it, or null if that time cannot be parsed.
                                String timeString = SetTimedifference(OrderTime);
                                CheckBooking(OrderID, timeString);

                                // Statuses are compared exactly and case-sensitively, and any
                                // other status posts nothing. The stored notification_id must be a
                                // decimal integer for parseInt. All statuses of one order share
                                // that id, so a later status replaces the earlier notification:
                                // "Order Accepted" followed by "Order packed" leaves only the
                                // packed one.
                                if (DeliveryStatus.equals("Order Accepted")) {

                                    sendNotification(OrderID, Shop_id, order_items, timeString, "Your order is Accepted", "Order Accepted", Integer.parseInt(notification_id));

                                } else if (DeliveryStatus.equals("Order packed")) {
                                    sendNotification(OrderID, Shop_id, order_items, timeString, "Your order is packed, waiting for pick-up", "Order packed", Integer.parseInt(notification_id));

                                } else if (DeliveryStatus.equals("Order Completed")) {
                                    sendNotification(OrderID, Shop_id, order_items, timeString, "Your order is Completed", "Order Completed", Integer.parseInt(notification_id));

                                } else if (DeliveryStatus.equals("Order Cancled")) {
                                    sendNotification(OrderID, Shop_id, order_items, timeString, "Your order is Order Cancled", "Order Cancled", Integer.parseInt(notification_id));

                                }

                            }
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                }), order);
    }

    /**
     * Formats how long ago bookingtime was, using the largest unit that fits after truncating:
     * under 60 seconds gives "now", under 60 minutes "N m ", under 24 hours "Nh ", otherwise "Nd
     * ". For a time 90 minutes ago, seconds is 5400 and minutes is 90, both too large, while hours
     * is 1, giving "1h ". A future time gives a negative difference and so "now".
     */
    public String SetTimedifference(String bookingtime) {
        String timeString = null;
        try {
            // The text is read as a time in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar.getInstance();
            Date date2 = sdf.parse(bookingtime);
            Date date1 = new Date();    // current time

            long seconds = TimeUnit.MILLISECONDS.toSeconds(date1.getTime() - date2.getTime());
            long min = TimeUnit.MILLISECONDS.toMinutes(date1.getTime() - date2.getTime());
            long hour = TimeUnit.MILLISECONDS.toHours(date1.getTime() - date2.getTime());
            long day = TimeUnit.MILLISECONDS.toDays(date1.getTime() - date2.getTime());

            if (seconds < 60) {
                timeString = "now";
            } else if (min < 60) {
                timeString = min + " m ";
            } else if (hour < 24) {
                timeString = hour + "h ";
            } else {
                timeString = day + "d ";
            }


        } catch (Exception e) {
            // A null or unparsable bookingtime ends up here, and the method returns null.
            e.printStackTrace();

        }
        return timeString;

    }


    public void getNotification() {
        // Receives all Notifications entries whose item_status is "unseen". Each is marked seen at
        // the end of the loop, which drops it from the query, so the next call no longer sees it.
        notiValueEventListener = ref.child("USER").child(UserID).child("Notifications")
                .orderByChild("item_status").equalTo("unseen").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {

                        ShopCategoryModel shopCategoryModel = data.getValue(ShopCategoryModel.class);
                        String Time = shopCategoryModel.getOrdertiming();
                        String Title = shopCategoryModel.getMessage_tittle();
                        String Ad_id = shopCategoryModel.getUserID();
                        String state = shopCategoryModel.getItem_status();
                        String adid = shopCategoryModel.getAdID();
                        String servicetype = shopCategoryModel.getServicetype();
                        String ItemID = shopCategoryModel.getItemID();
                        String notification_id = shopCategoryModel.getNotification_id();
                        String ShopID = shopCategoryModel.getShopID();


                        // Only ADComment entries post a notification. The parameters of
                        // sendNotificationforComment are shopID, itemID, comentID, body and title,
                        // so adid goes in as the item id, ItemID as the comment id and Title as
                        // the body text.
                        if (servicetype.equals("ADComment")) {
                            sendNotificationforComment(ShopID, adid, ItemID, Title, "new comment on post", Integer.parseInt(notification_id));
                        }

                        // Runs for every entry whatever its type, and uses notification_id as the
                        // child key, so entries must be stored under their notification_id.
                        markNotificationSeen(UserID, notification_id);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }


    /**
     * Posts a notification that opens OtherActivity with cat_name "ADComment" and the ids as
     * extras. unique_id is both the PendingIntent request code and the notification id, so entries
     * with different ids give separate notifications. FLAG_ONE_SHOT lets the PendingIntent fire
     * only once.
     */
    private void sendNotificationforComment(String shopID, String itemID, String comentID, String body, String title, int unique_id) {
        Intent intent = new Intent(this, OtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cat_name", "ADComment");
        bundle.putString("ItemID", itemID);
        bundle.putString("ShopID", shopID);
        bundle.putString("CommenID", comentID);


        intent.putExtras(bundle);
        // If OtherActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the activities
        // above it instead of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, unique_id
                , intent, PendingIntent.FLAG_ONE_SHOT);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        String channelId = "OS_cannel_001";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setLargeIcon(largeIcon)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the user's settings for it, so
            // doing this on every notification changes nothing beyond the name.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(unique_id /* ID of notification */, notificationBuilder.build());
    }


    /**
     * body comes before title in the parameters. notification_id is both the request code and
     * the notification id.
     */
    private void sendNotification(String orderID, String shopID, String order_items, String ordertiming, String body, String title, int notification_id) {
        Intent intent = new Intent(this, OtherActivity.class);
        Bundle bundle = new Bundle();
        // Unlike the comment notification, cat_name is "order" and the extras carry the order's
        // items, age text and ids.
        bundle.putString("cat_name", "order");
        bundle.putString("ShopID", shopID);
        bundle.putString("Order_items", order_items);
        bundle.putString("ordertime", ordertiming);
        bundle.putString("OrderID", orderID);

        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notification_id
                , intent, PendingIntent.FLAG_ONE_SHOT);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        String channelId = "OS_cannel_001";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setLargeIcon(largeIcon)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notification_id /* ID of notification */, notificationBuilder.build());
    }


    public void CheckBooking(String OrderID, String timeString

    ) {

        // Follows the user's booking stored under the same key as the order.
        DatabaseReference booking = ref.child("USER").child(UserID).child("Bookings").child(OrderID);
        orderListeners.put(booking.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    ShopCategoryModel shopCategoryModel = snapshot.getValue(ShopCategoryModel.class);
                    String Type = shopCategoryModel.getServicetype();
                    String orderTime = shopCategoryModel.getOrdertiming();
                    String DeliveryStatus = shopCategoryModel.getOrderstatus();
                    String notification_id = shopCategoryModel.getNotification_id();
                    String Shop_id = shopCategoryModel.getShopID();

                    String tittle = "You have Booked an Appointment for " + Type;

                    // An empty ordertiming posts nothing. The text uses timeString from the shop
                    // order, captured when CheckBooking was called, not the booking's own time. If
                    // the booking's notification_id equals the order's, this replaces that order
                    // notification.
                    if (!orderTime.equals(""))
                        sendNotification(OrderID, Shop_id, "", timeString, "Your  appointment has been scheduled for " + Type + " on " + timeString, "Appointment booked", Integer.parseInt(notification_id));
                }


            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        }), booking);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every listener this instance added, so none keeps it alive or posts twice.
        if (notiValueEventListener != null) {
            // The queries are rebuilt with the same path and filter they had when the listeners
            // were added, since a listener is removed from a matching query.
            ref.child("USER").child(UserID).child("Notifications").orderByChild("item_status").equalTo("unseen").removeEventListener(notiValueEventListener);
            ref.child("USER").child(UserID).child("Orders").orderByChild("seen").equalTo("unseen").removeEventListener(orderValueEventListener);
        }
        // Removes each single-order and booking listener from the query it was added to.
        for (Map.Entry<ValueEventListener, Query> entry : orderListeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }

    }


    private void markOrderSeen(String userID, String key) {

        // Writing "seen" takes the order out of the unseen query that getUserOrderDetails listens
        // to.
        ref.child("USER").child(userID).child("Orders").child(key).child("seen").setValue("seen");

    }


    private void markNotificationSeen(String userID, String key) {
        // Writing "seen" takes the entry out of the unseen query that getNotification listens to.
        ref.child("USER").child(userID).child("Notifications").child(key).child("item_status").setValue("seen");

    }


    /**
     * Downloads requiredURL and decodes the body as a bitmap, returning null on an IOException and
     * also when decoding fails. It blocks on the network, so Android throws
     * NetworkOnMainThreadException if it runs on the main thread.
     */
    public static Bitmap getBitmapFromURL(String requiredURL) {

        try {

            URL src = new URL(requiredURL);
            HttpURLConnection connection = (HttpURLConnection) src.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
