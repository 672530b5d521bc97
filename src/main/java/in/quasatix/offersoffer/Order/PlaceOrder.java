/*
 * Shows a confirmation screen for a typed order and writes the order to the Firebase Realtime
 * Database when the user taps place order. The order text, shop ID, store name and address arrive
 * as fragment arguments and survive recreation through onSaveInstanceState. The user's name comes
 * from default shared preferences, and the user ID comes from the signed-in Firebase user.
 * PlaceOrder writes a full record under the shop's Orders node and a short one under the user's
 * Orders node with the same key. The placing flag blocks repeat taps until the user-side write
 * reports an error. SetTimedifference turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short age
 * label.
 */
package in.quasatix.offersoffer.Order;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import in.quasatix.offersoffer.Business_profiles.Business_ProfileMainfragment;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class PlaceOrder extends Fragment {
    private FirebaseAuth auth;
    byte[] bytes;
    Bitmap imagebitmap;
    FirebaseStorage storage;
    StorageReference storageRef;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Root reference of the database; every order path below is built from it with child calls.
     */
    DatabaseReference ref = database.getReference();
    String UserID;
    String shop_categoryName, cityName, stateName,name,phone, Profilepath;
    String OrderString, Storename, StoreAddress;
    RecyclerView recyclerView;
    String ShopId;
    /**
     * Stays null until the first PlaceOrder call creates the push key, and is then reused for any
     * later try.
     */
    String ItemID;
    /**
     * Set true when an order starts. Only a failed user-side write sets it back to false; after
     * success it stays true and the screen is replaced.
     */
    boolean placing;
    double latitude, longitude;
    String base64Image;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            OrderString = getArguments().getString("OrderString");
            ShopId = getArguments().getString("ShopId");
            Storename = getArguments().getString("Storename");
            StoreAddress = getArguments().getString("StoreAddress");
            // Arguments are read once and then cleared; a recreated instance gets these fields
            // back from the state onSaveInstanceState keeps.
            getArguments().clear();
        }
        // This runs after the arguments block, so on recreation the saved values win; the
        // arguments were already cleared on the first creation.
        if (savedInstanceState != null) {
            OrderString = savedInstanceState.getString("OrderString");
            ShopId = savedInstanceState.getString("ShopId");
            Storename = savedInstanceState.getString("Storename");
            StoreAddress = savedInstanceState.getString("StoreAddress");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("OrderString", OrderString);
        outState.putString("ShopId", ShopId);
        outState.putString("Storename", Storename);
        outState.putString("StoreAddress", StoreAddress);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_order, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        shop_categoryName = prefs.getString("shop_categoryName", "");
        cityName = prefs.getString("cityName", "");
        stateName = prefs.getString("stateName", "");
        name = prefs.getString("name", "");
        phone = prefs.getString("phone", "");
        // Coordinates are kept in preferences as strings, so they are parsed into doubles here.
        latitude = Double.parseDouble(prefs.getString("latitude", ""));
        longitude = Double.parseDouble(prefs.getString("longitude", ""));

        auth = FirebaseAuth.getInstance();
        UserID=auth.getCurrentUser().getUid();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();

        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => "+cal.getTime());
        // A 12-hour pattern with an AM/PM marker, used only for the on-screen order time; the
        // timing that gets stored is formatted again in PlaceOrder.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa");
        final String formattedDate = dateFormat.format(cal.getTime());

        ((TextView)view.findViewById(R.id.PO_Username)).setText(name);
        ((TextView)view.findViewById(R.id.PO_StoreName)).setText(Storename);
        ((TextView)view.findViewById(R.id.PO_Store_Address)).setText(StoreAddress);
        ((TextView)view.findViewById(R.id.PO_Ordertime)).setText(formattedDate);
        ((TextView)view.findViewById(R.id.PO_OrderText)).setText(OrderString);


        ((TextView)view.findViewById(R.id.PO_placeOrder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the order's write is pending places no second order.
                if (!placing) PlaceOrder(OrderString,formattedDate,ShopId);
            }
        });



        return view;
    }

    // Stores the full order under the shop and a short reference under the user.
    public void PlaceOrder(String OrderString, String formattedDate, final String Shopid){
        placing = true;
        // One push key is used as the order ID under both the user and the shop, so the two
        // records can be matched. A try after a failed write keeps it, so the shop gets no
        // second order.
        if (ItemID == null) ItemID = ref.child("USER").child(UserID).child("Orders").push().getKey();
        // A 24-hour pattern with the most significant unit first, the same pattern
        // SetTimedifference parses back.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => "+cal.getTime());

        String ordertiming = df.format(cal.getTime());


        Random rand = new Random();
        // A random number from 0 to 9999, zero-padded to four digits; for example, 42 becomes
        // "0042".
        String Notificationid = String.format("%04d", rand.nextInt(10000));


        ShopCategoryModel shopOrder = new ShopCategoryModel();
        shopOrder.setOrderDetails(OrderString);
        shopOrder.setOrdertiming(ordertiming);
        shopOrder.setOrderID(ItemID);
        shopOrder.setNotification_id(Notificationid);
        shopOrder.setUserID(UserID);
        shopOrder.setSeen("unseen");
        shopOrder.setOrderstatus("Pending");
        // This shop-side write has no completion listener. Only the result of the user-side write
        // below decides whether the order counts as placed.
        ref.child("business").child(Shopid).child("Orders").child(ItemID).setValue(shopOrder);
        // Holds only the key, shop and status fields; the full order details are stored on the
        // shop side alone.
        final ShopCategoryModel userOrder = new ShopCategoryModel();
        userOrder.setOrderID(ItemID);
        userOrder.setShopID(Shopid);
        userOrder.setOrderstatus("Pending");
        userOrder.setSeen("unseen");
        ref.child("USER").child(UserID).child("Orders").child(ItemID).setValue(userOrder, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // The user may have left this screen while the write was pending.
                if (!isAdded()) return;
                if (databaseError != null) {
                    // Not placed: the error is shown and the button may be tapped again.
                    placing = false;
                    Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Navigates back to the shop profile once the user-side write succeeds.
                Toast.makeText(getContext(),"Orderplaced",Toast.LENGTH_SHORT).show();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Business_ProfileMainfragment repFrag = new Business_ProfileMainfragment();
                // Shows the same shop's profile in BPA_container. No back stack entry is added
                // here, so back does not return to this confirmation screen.
                fragmentTransaction.replace(R.id.BPA_container, repFrag.newInstance(Shopid), "business_profileMainfragment");
                fragmentTransaction.commit();
            }
        });


    }


    /**
     * Sets notification_time to "now", or to whole minutes, hours or days since date, truncated
     * down to the unit.
     */
    public void SetTimedifference(TextView notification_time, String date){

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar Cal = Calendar.getInstance();
            Date mDate = dateFormat.parse(date);
            Date current = new Date();
            // All four units come from the same millisecond difference and are truncated. For
            // example, 90 minutes gives 5400 seconds, 90 minutes, 1 hour and 0 days.
            long Seconds = TimeUnit.MILLISECONDS.toSeconds(current.getTime() - mDate.getTime());
            long mins = TimeUnit.MILLISECONDS.toMinutes(current.getTime() - mDate.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(current.getTime() - mDate.getTime());
            long days = TimeUnit.MILLISECONDS.toDays(current.getTime() - mDate.getTime());

            // The first threshold that holds picks the unit, so 90 minutes fails the first two
            // tests and shows "1h ". A date in the future gives a negative difference and shows
            // "now".
            if (Seconds < 60) {
                notification_time.setText("now");
            } else if (mins < 60) {
                notification_time.setText(mins + " m ");
            } else if (hours < 24) {
                notification_time.setText(hours + "h ");
            } else {
                notification_time.setText(days + "d ");
            }

        } catch (Exception j) {
            j.printStackTrace();
        }

    }

}
