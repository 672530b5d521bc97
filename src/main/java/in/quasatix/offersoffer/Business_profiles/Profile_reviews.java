/*
 * Shows and collects the reviews of one shop, stored under business/<ShopId>/reviews in the
 * Firebase Realtime Database. onCreateView sets up the shared image loader and the Firebase
 * handles, reads the shop ID from the arguments that newInstance sets, and reads the user's name
 * from default shared preferences. It then hands the view to shopReviews, which wires four things
 * to the same reviews node: a live listener that hides the list area when the node is empty, a
 * submit button that writes the user's review, a one-time read that pre-fills the form, and a
 * FirebaseUI adapter that lists every review. onDestroyView detaches the live listener and the
 * adapter.
 */
package in.quasatix.offersoffer.Business_profiles;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Profile_reviews  extends Fragment {

    ArrayList<ShopCategoryModel> userDataset = new ArrayList<>();
    FirebaseStorage storage;
    StorageReference storageRef;
    RecyclerView recyclerView;
    /**
     * ShopId picks the business node that every read and write here uses; readBundle must set it
     * before shopReviews builds its paths.
     */
    String name,phoneNo,UserID,USERname,USERphoneNo,cityName,stateName,ShopId;
    DatabaseReference ref;
    private FirebaseAuth auth;
    AlertDialog progressDialog;
    Query applesQuery;
    RecyclerView coup_rcw;
    FrameLayout ls_Mainlayout;
    CardView ld_cardproducts;
    String OrderID,category_type,shop_categoryName,category_text ;
    // the view's reviews listener and list adapter, released in onDestroyView
    ValueEventListener reviewsListener;
    FirebaseRecyclerAdapter<ShopCategoryModel, ReviewHolder> reviewsAdapter;


    /**
     * Puts the shop ID under the argument key ShopId, the same key readBundle reads back.
     */
    public static Profile_reviews newInstance(String ShopID) {

        Bundle args = new Bundle();
        args.putString("ShopId",ShopID);
        Profile_reviews fragment= new Profile_reviews();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Copies ShopId out of the fragment arguments; with no arguments ShopId stays null.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {

            ShopId = getArguments().getString("ShopId");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_profile_reviews, container, false);

        // Images are cached in memory and on disk, and the downloader gets a 5000 ms connect
        // timeout and a 20000 ms read timeout.
        DisplayImageOptions defauldisaplayoption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration coinfig = new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new BaseImageDownloader(getActivity(), 5 * 1000, 20 * 1000))
                .defaultDisplayImageOptions(defauldisaplayoption)
                .build();

        // Configures the process-wide ImageLoader singleton; the Voucher screen runs the same
        // setup.
        ImageLoader.getInstance().init(coinfig);

        ref = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        // push().getKey() only makes a new unique key on the device; nothing is written to the
        // database.
        OrderID = ref.push().getKey();
        // Needs a signed-in user, because getCurrentUser() returns null otherwise; this UID
        // becomes the key of the user's own review.
        UserID = auth.getCurrentUser().getUid();
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(getContext());
        cityName = sp.getString("cityName","");
        stateName = sp.getString("stateName","");
        // A missing preference key reads as an empty string, so a user with no saved name is
        // stored with an empty reviewer name.
        USERname = sp.getString("name","");
        USERphoneNo = sp.getString("phone","");
        // Must run before shopReviews, which builds every path from ShopId.
        readBundle(getArguments());

        shopReviews(v);

        return  v;
    }


    /**
     * Binds the review form and the list in v to business/ShopId/reviews. The user's own review
     * sits at the UserID child, so each user has at most one review and resubmitting overwrites
     * it.
     */
    public void shopReviews(View v){

        RecyclerView id_recycler_view = (RecyclerView)v.findViewById(R.id.id_recycler_view);
        // With nested scrolling off, the list does not take nested scroll events from a scrolling
        // parent.
        id_recycler_view.setNestedScrollingEnabled(false);
        // newest reviews first: the last child in key order is shown on top
        LinearLayoutManager reviewsLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        reviewsLayout.setStackFromEnd(true);
        id_recycler_view.setLayoutManager(reviewsLayout);

        RatingBar id_ratingBar = (RatingBar)v.findViewById(R.id.id_ratingBar);
        EditText id_Shope_ratings = (EditText)v.findViewById(R.id.id_Shope_ratings);
        TextView id_submit = (TextView)v.findViewById(R.id.id_submit);
        LinearLayout MT_layout = (LinearLayout)v.findViewById(R.id.MT_layout);
        // The area is shown up front; the live listener below hides it once it finds the node
        // empty.
        MT_layout.setVisibility(View.VISIBLE);

        // This listener fires on every change, so the area reappears as soon as the first review
        // is written, including one written from this screen.
        reviewsListener = ref.child("business").child(ShopId).child("reviews").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {

                    MT_layout.setVisibility(View.GONE);

                }else{

                    MT_layout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        id_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar c  = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());

                // The date uses the default locale: short weekday, short month, day and four-digit
                // year. It is stored as text, not as a timestamp.
                SimpleDateFormat df = new SimpleDateFormat("E, MMM d, yyyy");
                String date = df.format(c.getTime());

                // The rating is stored as the float's text form, so 3.5 stars gives "3.5" and an
                // untouched bar gives "0.0"; both branches fill the same four fields.
                String ratingbar=String.valueOf(id_ratingBar.getRating());
                ShopCategoryModel shopCategoryModel = new ShopCategoryModel();
                if(ratingbar.equals("0.0")){

                    shopCategoryModel.setRatings("0.0");
                    shopCategoryModel.setRatingComment(id_Shope_ratings.getText().toString().trim());
                    shopCategoryModel.setRatingTiming(date);
                    shopCategoryModel.setName(USERname);


                }else{

                    shopCategoryModel.setRatings(String.valueOf(id_ratingBar.getRating()));
                    shopCategoryModel.setRatingComment(id_Shope_ratings.getText().toString().trim());
                    shopCategoryModel.setRatingTiming(date);
                    shopCategoryModel.setName(USERname);


                }

                // setValue replaces the whole child, so a new rating and comment fully replace the
                // old ones; the completion result is not checked.
                ref.child("business").child(ShopId).child("reviews").child(UserID).setValue(shopCategoryModel, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                    }
                });



            }
        });


        // One-time read that pre-fills the bar and the comment box from this user's stored review;
        // a stored "4.0", for example, sets four stars.
        ref.child("business").child(ShopId).child("reviews").child(UserID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if(dataSnapshot.exists()) {
                    ShopCategoryModel cat = dataSnapshot.getValue(ShopCategoryModel.class);

                    id_ratingBar.setRating(Float.parseFloat(cat.getRatings()));
                    id_Shope_ratings.setText(cat.getRatingComment());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        //retrive data
        reviewsAdapter =new FirebaseRecyclerAdapter<ShopCategoryModel, ReviewHolder>(
                ShopCategoryModel.class,
                R.layout.review_layout,
                ReviewHolder.class,
                ref.child("business").child(ShopId).child("reviews")
        ) {
            // Fills one row per review child. The ratings text is parsed back to a float for the
            // bar and also shown over 5, so "4.0" displays as "4.0/5".
            @Override
            protected void populateViewHolder(ReviewHolder holder, ShopCategoryModel model, int position) {

                String ratingComment = model.getRatingComment();
                String name = model.getName();
                String ratingTiming = model.getRatingTiming();
                String ratings = model.getRatings();

                holder.RW_username.setText(name);
                holder.RW_ratingbar.setRating(Float.parseFloat(ratings));
                holder.RW_description.setText(ratingComment);
                holder.RW_date.setText(ratingTiming);
                holder.RW_rateingNO.setText(ratings+"/5");

            }


        };


        reviewsAdapter.notifyDataSetChanged();
        // Attaching the adapter is what shows the rows; the adapter keeps listening to the node
        // until cleanup is called.
        id_recycler_view.setAdapter(reviewsAdapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener from the same path it was added to, so ShopId must not change in
        // between.
        ref.child("business").child(ShopId).child("reviews").removeEventListener(reviewsListener);
        // cleanup stops the adapter's database listener so it no longer updates the destroyed
        // view.
        reviewsAdapter.cleanup();
    }


    /**
     * FirebaseRecyclerAdapter creates this holder from the class passed to it, so the holder stays
     * public static with a single View constructor.
     */
    public static class ReviewHolder extends RecyclerView.ViewHolder {

        private TextView RW_username, RW_rateingNO, RW_description, RW_date;
        RatingBar RW_ratingbar;


        public ReviewHolder(View itemView) {

            super(itemView);
            RW_username = (TextView) itemView.findViewById(R.id.RW_username);
            RW_rateingNO=(TextView)itemView.findViewById(R.id.RW_rateingNO);
            RW_ratingbar =(RatingBar) itemView.findViewById(R.id.RW_ratingbar);
            RW_description=(TextView)itemView.findViewById(R.id.RW_description);
            RW_date=(TextView)itemView.findViewById(R.id.RW_date);

        }
    }


}
