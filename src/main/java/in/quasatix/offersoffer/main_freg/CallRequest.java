/*
 * Shows one customer query to a shop and sends a reply to it. The message, shop id and time come
 * from the fragment arguments; the shop's profile name and phone are loaded live from
 * business/<ShopId>/profile. Posting a reply writes a notification record under
 * business/<ShopId>/Notifications/<ItemID> and pops the back stack once that write completes. The
 * dial button works only after the profile listener has supplied a phone number. The view is built
 * once and kept in Dview, so later onCreateView calls return the same view without rebuilding it.
 */
package in.quasatix.offersoffer.main_freg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CallRequest extends Fragment {
    Bitmap imagebitmap;
    byte[] imgByte;
    /**
     * ItemID is a single push key made when the view is built; it names the notification and is
     * stored as both its item id and notification id, so every reply sent from this view uses the
     * same key.
     */
    String Username, ShopId, CommentID, ItemID, UserID, base64Image,orderTime;
    String messageDetails,phoneNO;

    private String shop_categoryName, cityName, stateName, name,prfImageURL;
    RecyclerView recyclerView;
    View Dview;
    byte[] bytes;
    private FirebaseAuth auth;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference ref = database.getReference();
    FirebaseStorage storage;
    StorageReference storageRef;
    double latitude, longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Username is not an argument; it is filled later by userInfo. CommentID is read from the
        // "ItemID" argument.
        if (getArguments() != null) {
            messageDetails = getArguments().getString("messageDetails");
            ShopId = getArguments().getString("ShopId");
            CommentID = getArguments().getString("ItemID");
           orderTime = getArguments().getString("orderTime");
        }


    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup failures are only printed. The method then returns whatever Dview holds.
        try {
            // On a second call, such as returning from the back stack, the kept view comes back
            // with its listeners already set.
            if (Dview == null) {
                Dview = inflater.inflate(R.layout.fragment_call_request, container, false);
                android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                shop_categoryName = preferences.getString("shop_categoryName", "");
                cityName = preferences.getString("cityName", "");
                stateName = preferences.getString("stateName", "");
                name = preferences.getString("name", "");
                // Before any location is saved the coordinates read as 0.
                latitude = Double.parseDouble(preferences.getString("latitude", "0"));
                longitude = Double.parseDouble(preferences.getString("longitude", "0"));
                prfImageURL = preferences.getString("prfImageURL", "");

                auth = FirebaseAuth.getInstance();
                // UserID stays null when no one is signed in.
                if (auth.getCurrentUser() != null) {
                    UserID = auth.getCurrentUser().getUid();
                }
                storage = FirebaseStorage.getInstance();
                storageRef = storage.getReference();
                // push().getKey() only makes a unique key locally; nothing is written until a
                // reply is sent.
                ItemID = ref.push().getKey();

                FloatingActionButton phoneBTN = (FloatingActionButton) Dview.findViewById(R.id.RCM_call);
                phoneBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // phoneNO is set only by userInfo, so before the profile has loaded a tap
                        // does nothing.
                        if (phoneNO != null && !phoneNO.isEmpty()) {
                            // ACTION_DIAL opens the dialer with the number filled in and places no
                            // call by itself.
                            Intent in = new Intent(Intent.ACTION_DIAL);
                            in.setData(Uri.parse("tel:" + phoneNO));
                            startActivity(in);
                        }
                    }
                });

                final EditText CRF_reply_editext = Dview.findViewById(R.id.CRF_reply_editext);


                CRF_reply_editext.setMaxLines(20);
                TextView RCM_username = Dview.findViewById(R.id.RCM_username);
                // On the first build Username is still unset; userInfo writes the shop's name into
                // this view when the profile arrives.
                RCM_username.setText(Username);

                TextView RCM_date = Dview.findViewById(R.id.RCM_date);
                RCM_date.setText(orderTime);

                TextView RCM_comment = Dview.findViewById(R.id.RCM_comment);
                RCM_comment.setText(messageDetails);

                CRF_reply_editext.setFocusable(true);
                CRF_reply_editext.setHint("reply as " + name);

                TextView CRF_post = Dview.findViewById(R.id.CRF_post);
                CRF_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String replyText = CRF_reply_editext.getText().toString();
                        // An empty reply is ignored; text of only spaces is still sent.
                        if (!replyText.equals("") && !replyText.equals(null)) {

                                sendNotification(ShopId,replyText);
                                // The box is cleared and the keyboard hidden at once, before the
                                // database write completes.
                                CRF_reply_editext.setText(null);
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(CRF_reply_editext.getWindowToken(), 0);


                        }

                    }
                });

                userInfo(RCM_username);
                toolbar_back(Dview);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Dview;
    }

    public void toolbar_back(View view) {
        TextView log_in = view.findViewById(R.id.tbt_txt);
        log_in.setText("Query");
        ImageView tbt_back = view.findViewById(R.id.tbt_back);
        tbt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pops the fragment back stack rather than finishing the activity.
                getFragmentManager().popBackStack();
            }
        });
    }

    public void userInfo(final TextView RCM_username) {
        final DatabaseReference userref = ref.child("business").child(ShopId).child("profile");
        // The listener stays attached, so a change to the shop profile updates the shown name and
        // the dial number while the screen is open.
        userref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel ui = dataSnapshot.getValue(ShopCategoryModel.class);


                    Username = ui.getName();
                    phoneNO = ui.getPhone();

                    RCM_username.setText(Username);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }



    public void sendNotification(String shopId,String msg) {


        Calendar calender = Calendar.getInstance();
        System.out.println("Current time => " + calender.getTime());

        // Local time in the default time zone; a reply sent at 2:05:09 pm gets a time part of
        // "14:05:09".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(calender.getTime());


        ShopCategoryModel mymodel = new ShopCategoryModel();
        // The title joins the saved user name, a fixed phrase and the reply text into one line.
        mymodel.setMessage_tittle(name + " replyed to your query :- "  + msg);
        mymodel.setItemID(ItemID);
        mymodel.setUserID(UserID);
        mymodel.setOrdertiming(formattedDate);
        // The record is marked as a query notification with no ad, and its status starts as
        // "unseen".
        mymodel.setServicetype("query");
        mymodel.setAdID("");
        mymodel.setNotification_id(ItemID);
        mymodel.setItem_status("unseen");

        // Written under the shop id passed in and keyed by ItemID, so sending again from the same
        // view replaces the earlier record.
        DatabaseReference cref = ref.child("business").child(shopId).child("Notifications").child(ItemID);
        cref.setValue(mymodel, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                // The screen closes once the write reports back; databaseError is not checked, so
                // it closes on failure too.
                getFragmentManager().popBackStack();



            }
        });
    }

}
