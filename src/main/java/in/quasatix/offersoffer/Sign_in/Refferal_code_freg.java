/*
 * Lets a signed-in user redeem a referral code once. OK first reads the user's profile, and only
 * when its referralcode is missing or empty does it look the code up under "referralcode". A
 * matching entry names a shop: the user is added to that business's referralUser and follower
 * nodes, the profile's referralcode is set to "used", and Main2Activity is opened. Skip opens
 * Main2Activity without any check.
 */
package in.quasatix.offersoffer.Sign_in;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.main_freg.Main2Activity;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.util.regex.Pattern;

public class Refferal_code_freg extends Fragment {
    EditText RC_code;
    /**
     * Loaded from the default preferences with "" as the default; Profile_Fragment writes cityName
     * and stateName there when it saves.
     */
    String UserID, shop_categoryName, shop_sub_categoryName,cityName,stateName;
    private FirebaseAuth auth;
    DatabaseReference ref;
    public Refferal_code_freg() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_refferal_code_freg, container, false);
        ref = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        // UserID stays null when nobody is signed in, yet the OK path uses it as a child key.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            UserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        shop_categoryName = sharedPreferences.getString("shop_categoryName", "");
        shop_sub_categoryName = sharedPreferences.getString("shop_sub_categoryName", "");
        cityName = sharedPreferences.getString("cityName", "");
        stateName= sharedPreferences.getString("stateName", "");

        RC_code = (EditText)view. findViewById(R.id.RC_code);
        TextView RC_ok = (TextView)view. findViewById(R.id.RC_ok);
        RC_ok.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validatErrormenu()) {
                    return;
                }
                // The code is used exactly as typed, without trimming, so leading or trailing
                // spaces look up a different key.
                final String Referralcode = RC_code.getText().toString();

                // A single read, not a live listener; a failed read reaches the empty onCancelled
                // and shows nothing.
                ref.child( "USER" ).child( UserID ).child( "profile" ).addListenerForSingleValueEvent( new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        ShopCategoryModel shopCategoryModel = dataSnapshot.getValue( ShopCategoryModel.class );
                        // No profile or no referralcode in it has not redeemed a code either.
                        String profileReferralcode = shopCategoryModel == null ? null : shopCategoryModel.getReferralcode();
                        if (profileReferralcode == null || profileReferralcode.equals( "" )){
                            checkshopID(Referralcode);
                        }else {
                            Toast.makeText( getActivity(), " User Already Registered",
                                    Toast.LENGTH_LONG ).show();
                        }


                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                } );

            }
        }));

        TextView RC_skip = (TextView)view.findViewById(R.id.RC_skip);
        RC_skip.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens Main2Activity without finishing the hosting activity.
                Intent intent = new Intent(getActivity(), Main2Activity.class);
                startActivity(intent);

            }
        }));
        return view;
    }


    /**
     * Looks up a referral code and registers the current user with the shop it names. An unknown
     * code ends silently, with no message to the user.
     */
    public void checkshopID(String Referralcode ) {
        // A database key cannot hold '.', '#', '$', '[' or ']', so such a code is an unknown code.
        if (Pattern.compile("[.#$\\[\\]]").matcher(Referralcode).find()) return;
        ref.child("referralcode").child( Referralcode ).addListenerForSingleValueEvent( new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    ShopCategoryModel shopCategoryModel = dataSnapshot.getValue(ShopCategoryModel.class);
                    // The shop ID is taken from the referral entry and used as the key under
                    // "business".
                    final String shopID =shopCategoryModel.getShopID();

                        // The three writes are issued separately; only the last has a completion
                        // listener.
                        ref.child( "business" ).child( shopID ).child( "referralUser" ).child(UserID).setValue( UserID );
                    final ShopCategoryModel follower = new ShopCategoryModel();
                    follower.setUserID( UserID );

                    // The follower record holds only the user ID.
                    ref.child( "business" ).child( shopID ).child( "follower" ).child(UserID).setValue( follower );
                     // "used" is not empty, so a later OK finds it and shows "User Already
                     // Registered". Navigation waits only for this write and goes ahead whether or
                     // not it failed, since err is not checked.
                     ref.child( "USER" ).child( UserID ).child( "profile" ).child( "referralcode" ).setValue( "used", new DatabaseReference.CompletionListener() {
                         public void onComplete(DatabaseError err, DatabaseReference dbRef) {

                             Intent intent = new Intent( getActivity(), Main2Activity.class );
                             startActivity( intent );

                         }
                     } );

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        } );

    }


    /**
     * Shows a reward dialog with no title that a touch outside cannot close; its OK button
     * dismisses it and opens Main2Activity.
     */
    public void rewardDIA() {
        final Dialog lDialog = new Dialog(getActivity());
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.reward_layout);
        lDialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own background show without the
        // default frame.
        lDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        lDialog.show();
        TextView RW_ok = (TextView) lDialog.findViewById(R.id.RW_ok);

        RW_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                lDialog.dismiss();
                Intent intent = new Intent(getActivity(), Main2Activity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fails only when the code field is empty, setting an error on it; any other text, including
     * spaces, passes.
     */
    private boolean validatErrormenu() {

        RC_code.setError( null );

        if (RC_code.getText().toString().equals("")||RC_code.getText().toString().equals(null)){
            RC_code.setError( "add price!!" );
            return false;
        }
        else {
            RC_code.setError( null );
        }
        return true;
    }
}
