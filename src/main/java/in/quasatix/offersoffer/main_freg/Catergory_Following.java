/*
 * Shows, in a reversed vertical list, the ad banners of one shop category that appear in the
 * signed-in user's Ads_post list in the Firebase Realtime Database. Loading is a chain of one-shot
 * reads. The user's Ads_post entries give post IDs, and each ID's Advertisement/ads_details record
 * is checked against the category passed through newInstance. A match fetches the banner from the
 * owning business node and appends it to userDataset, the list the adapter renders. Each bound row
 * attaches live listeners for like count, comment count and the user's own like, and keeps them on
 * its holder so they can be removed when the row is rebound or recycled.
 */
package in.quasatix.offersoffer.main_freg;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import in.quasatix.offersoffer.Business_profiles.Business_ptofile_activity;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.detailsAcivity.DetailsActivity;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Catergory_Following extends Fragment {
    private FirebaseAuth auth;
    /**
     * Root view, inflated once; while it is non-null, onCreateView returns it again without
     * repeating setup or reloading the list.
     */
    View Dview;
    String base64Image;
    byte[] bytes;
    Bitmap imagebitmap ;
    /**
     * Every database path in this fragment is built from this root reference.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();

    DatabaseReference ref = database.getReference();

    /**
     * Backing list for the adapter; the same instance is handed to it, so banners appended in
     * getADdetails appear after notifyDataSetChanged. Nothing is ever removed from it.
     */
    ArrayList<ShopCategoryModel> userDataset = new ArrayList<>();

    /**
     * Not attached to the RecyclerView here; getADdetails sets it once the first matching banner
     * has arrived.
     */
    NYOfferDataAdapter adapter = new NYOfferDataAdapter(getContext(),userDataset);


    RecyclerView recyclerView;
    LinearLayout Error_layout;

    //current location  informations
    double latitude, longitude;
    String cityName,stateName,name;

    /**
     * shop_categoryName is the filter GetShopDetails compares against, and UserID keys both the
     * user's Ads_post list and the user's like entries.
     */
    String shop_categoryName,shop_sub_categoryName,UserID,notiItemID;
    StorageReference storageRef;
    FirebaseStorage storage;
    /**
     * Stores the category under "main_categoryTXT"; readBundle reads it back under the same key
     * during onCreateView.
     */
    public static Catergory_Following newInstance(String text_category) {

        Bundle args = new Bundle();
        args.putString("main_categoryTXT", text_category);
        Catergory_Following fragment = new Catergory_Following();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Called only with getArguments(). For a fragment made without newInstance the category stays
     * null, and since equals(null) is false, GetShopDetails then lets no ad through.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            shop_categoryName = getArguments().getString("main_categoryTXT");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, and the view is still returned.
        // Examples are no signed-in user (getCurrentUser() returns null) or a stored coordinate
        // that is not a number. Once inflation has succeeded, later calls skip setup because Dview
        // is set.
        try {

            if (Dview == null) {
                Dview = inflater.inflate(R.layout.fragment_following__offer_soffer, container, false);
                // Images are cached in memory and on disk, so rows that are rebound do not
                // download the same banner again.
                DisplayImageOptions options=new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true).
                                build();
                // BaseImageDownloader takes connect and read timeouts in milliseconds, here 5 s
                // and 20 s.
                ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(getActivity())
                        .imageDownloader(new BaseImageDownloader(getActivity(),5*1000,20*1000))
                        .defaultDisplayImageOptions(options).build();
                ImageLoader.getInstance().init(config);

                //fetching all current location  informations
                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getContext());
                cityName = shared.getString("cityName", "");
                stateName = shared.getString("stateName", "");
                name = shared.getString("name", "");
                //fetching current location  latitude longitude informations
                latitude = Double.parseDouble(shared.getString("latitude", "0"));
                // Both coordinates are stored as numeric strings; before any is saved they read
                // as 0.
                longitude = Double.parseDouble(shared.getString("longitude", "0"));

                //instance firebase authentication
                auth = FirebaseAuth.getInstance();
                //fetching useridentfier
                UserID = auth.getCurrentUser().getUid();

                // push().getKey() generates a unique, time-ordered key on the client without
                // writing anything to the database.
                notiItemID = ref.push().getKey();

                //instance the firebase storage reference
                storage = FirebaseStorage.getInstance();
                storageRef = storage.getReference();

                //read data from previous screeen
                readBundle(getArguments());

                // Nested scrolling is off so the list scrolls together with its parent instead of
                // on its own.
                recyclerView = (RecyclerView) Dview.findViewById(R.id.Following_banner_rcw);
                recyclerView.setNestedScrollingEnabled(false);
                // The third argument, reverseLayout, is true, so item 0 sits at the bottom and the
                // most recently appended banner is shown at the top.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
                recyclerView.setLayoutManager(layoutManager);

                //empty text initialized
                Error_layout = (LinearLayout)Dview.findViewById(R.id.Error_layout);
                TextView Error_text = (TextView)Dview.findViewById(R.id.EL_text);
                Error_text.setText("No post found!! \n please start following your favourite business profiles");

                // Starts the loading chain, once per fragment instance, because this block only
                // runs while Dview is null.
                GetADNeatrby();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return Dview;
    }


    /**
     * The error panel is shown or hidden from the list as it is now, before the read starts. On
     * the first call the list is empty, so the panel is visible. It stays visible if the user has
     * no Ads_post entries, since nothing below hides it then. A cancelled read is ignored and
     * leaves the panel as it is.
     */
    public void GetADNeatrby(){

        if (userDataset.isEmpty()){
            Error_layout.setVisibility(View.VISIBLE);
        }else {
            Error_layout.setVisibility(View.GONE);
        }
        Query query = ref.child("USER").child(UserID).child("Ads_post");
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){


                    // One separate read is started per entry, so banners join the list in the
                    // order those reads complete rather than the order of Ads_post.
                    for (DataSnapshot contentdata : dataSnapshot.getChildren()) {
                        ShopCategoryModel post = contentdata.getValue(ShopCategoryModel.class);
                        String shopID = post.getShopID();
                        String AdID = post.getPostID();

                        GetShopDetails(AdID);
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }


    /**
     * Reads one ad's details record once. Only a category match leads on to the banner read, so
     * unmatched or missing ads leave the list unchanged. The panel update at the top reflects
     * banners already added by earlier replies.
     */
    public void GetShopDetails(String adID){
        Query query = null;
        //get data from firebase database
        if (userDataset.isEmpty()){
            Error_layout.setVisibility(View.VISIBLE);
        }else {
            Error_layout.setVisibility(View.GONE);
        }
        query = ref.child("Advertisement").child("ads_details").child(adID);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){

                    ShopCategoryModel user = dataSnapshot.getValue(ShopCategoryModel.class);
                    String shopID = user.getShopID();
                    String ExpiredDate_Time = user.getExpiredate();
                    String ADCategory = user.getShop_category();
                    //current device time and date

                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    SimpleDateFormat df_outtime = new SimpleDateFormat("E, MMM d, yyyy h:mm");
                    String formattedouttime = df_outtime.format(c.getTime());

                    // Only ads whose shop_category exactly equals the fragment's category go on to
                    // be loaded. Comparison is case-sensitive; an ad with no category is skipped.
                    if (ADCategory != null && ADCategory.equals(shop_categoryName)){

                        // The shop ID used here comes from the ads_details record, not from the
                        // Ads_post entry, and it picks the business node the banner is read from.
                        getADdetails(shopID,adID);
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }


    /**
     * Reads the banner from business/{shopID}/ADbanner/{AdID} once and appends it to the shared
     * list. A missing banner node adds nothing.
     */
    public void getADdetails(String shopID, String AdID){

        DatabaseReference addref = ref.child("business").child(shopID).child("ADbanner").child(AdID);
        addref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){

                    ShopCategoryModel banner = dataSnapshot.getValue(ShopCategoryModel.class);
                    userDataset.add(banner);
                    // Setting the adapter again, even the same one, makes the RecyclerView drop
                    // and rebind its rows. Each visible row therefore goes through
                    // onBindViewHolder and re-attaches its listeners.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // A banner was just added, so the list cannot be empty here and this always
                    // hides the error panel.
                    if (userDataset.isEmpty()){
                        Error_layout.setVisibility(View.VISIBLE);
                    }else {
                        Error_layout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }


    /**
     * Opens the business profile screen; the shop is passed as the "ShopID" extra.
     */
    public void gotoShopProfile(String shopID){

        Bundle bundle = new Bundle();
        bundle.putString("ShopID", shopID);
        Intent intent = new Intent(getActivity(), Business_ptofile_activity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Each share stores the bitmap as a new image in the device's MediaStore, titled with the
     * current time, and shares its content URI. insertImage also returns null when the image
     * cannot be stored, in which case only the text goes out.
     */
    private void Sharedata(Bitmap shareImageBitmap, String title) {
        String time = new SimpleDateFormat("ddMMyyyyhhmmss").format(new Date());
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), shareImageBitmap, "Share image" + Calendar.getInstance().getTime(), null);
        // With no bitmap nothing is stored and the text is shared alone.
        Uri Imageuri = path == null ? null : Uri.parse(path);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, title);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Imageuri);
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * Attaches a live listener on the ad's ADcomments node and returns it so the row can remove it
     * later. The label follows the child count: 1 gives "1 Comment", 3 gives "3 Comments", and a
     * missing node gives "0 Comment".
     */
    public ValueEventListener CountComments(TextView textView,String shopID, String adID){

        Query query = ref.child("business").child( shopID).child("ADcomments").child(adID);
        return query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()){

                    // getChildrenCount() is a long; it is narrowed to int for the label.
                    int value = (int) dataSnapshot.getChildrenCount();
                    if (value==0){

                        textView.setText("0 Comment");
                    }
                    if (value==1){

                        textView.setText(value+" Comment");
                    }else {

                        textView.setText(value+" Comments");
                    }

                }else {
                    textView.setText("0 Comment");
                }

            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Shows how long ago the timing string was. Parsing uses the device's default time zone. A
     * null or unparsable value throws, is caught below, and leaves the text unchanged.
     */
    public void SetTimedifference(TextView textView,String timing){
        try {

            // Timing strings must look like "yyyy-MM-dd HH:mm:ss", with a 24-hour clock.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            Date oldtimedate = sdf.parse(timing);
            // dates
            Date currentDate = new Date();
            long differenceInMilliSeconds = currentDate.getTime() - oldtimedate.getTime();
            long  diffrenceinseconds = TimeUnit.MILLISECONDS.toSeconds(differenceInMilliSeconds);
            long  diffrenceinminutes = TimeUnit.MILLISECONDS.toMinutes(differenceInMilliSeconds);
            long  diffrenceinhours = TimeUnit.MILLISECONDS.toHours(differenceInMilliSeconds);
            long  diffrenceindays = TimeUnit.MILLISECONDS.toDays(differenceInMilliSeconds);

            // Each unit is truncated, and the first threshold that fits wins. For 90 minutes ago,
            // the seconds are 5400 and the minutes 90, both too large, and the hours are 1, under
            // 24, so the text is "1h ". Under a minute, or a timing in the future (a negative
            // difference), shows "now".
            if (diffrenceinseconds < 60) {
                textView.setText("now");

            } else if (diffrenceinminutes < 60) {

                textView.setText(diffrenceinminutes+" m ");
            } else if (diffrenceinhours < 24) {

                textView.setText(diffrenceinhours + "h "+"");
            } else {

                textView.setText(diffrenceindays + "d "+"");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens DetailsActivity with the extras "postID", "ShopID", "odertime" and "postCaption", plus
     * "fragment" set to "show_offer_details". The ID comes from the row's hidden ID text.
     */
    public void nextFregment(byte[] bytes, String ShopID, String ID, String timing, String postCaption) {

        Bundle bundle = new Bundle();
        bundle.putString("postID", ID);
        bundle.putString("ShopID", ShopID);
        bundle.putString("odertime", timing);
        bundle.putString("postCaption", postCaption);
        bundle.putString("fragment", "show_offer_details");
        Intent details = new Intent(getContext(), DetailsActivity.class);
        details.putExtras(bundle);
        startActivity(details);
    }


    /**
     * Reads the shop profile once and fills the row's shop name, the category label and the
     * profile image, which loads asynchronously.
     */
    public void SetIntro(String shopID, TextView textView, ImageView imageView, TextView posttype) {

        DatabaseReference  profile_Ref = ref.child("business").child(shopID).child("profile");
        profile_Ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    ShopCategoryModel profile = dataSnapshot.getValue(ShopCategoryModel.class);
                    String name = profile.getName();
                    String imageURL = profile.getImageURL();
                    String address = profile.getAddress();
                    String phone = profile.getPhone();
                    String shopCategory = profile.getShop_category();


                    textView.setText(name);
                    posttype.setText(shopCategory);
                    ImageLoader.getInstance().displayImage(imageURL, imageView);

                    // Turns on the profile image's drawing cache so its rendered bitmap can be
                    // taken from the view.
                    imageView.setDrawingCacheEnabled(true);
                    imageView.buildDrawingCache();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Removes an ad's details and location entries once the current time has reached its expiry
     * time. Only ParseException is caught here, so a null expiry string is not handled inside this
     * method.
     */
    private void checkADdate(final String exoirdate, final String ADid, String shoppid){
try {
    //current device time and date
    Calendar c = Calendar.getInstance();
    System.out.println("Current time => " + c.getTime());
    SimpleDateFormat df_outtime = new SimpleDateFormat("E, MMM d, yyyy h:mm");
    String formattedouttime = df_outtime.format(c.getTime());

    // The expiry string must match "E, MMM d, yyyy h:mm", using the default locale's day and month
    // names.
    Date expiredate = df_outtime.parse(exoirdate);
    // The current time is formatted and parsed back with the same pattern, so both dates have
    // minute precision and compare on equal terms.
    String stringDate = df_outtime.format(c.getTime());
    Date currentdate = df_outtime.parse(stringDate);
    // compareTo >= 0 means expiry is also reached at the exact minute the ad expires.
    if (currentdate.compareTo(expiredate) >= 0) {
        // setValue(null) deletes the node at that path.
        ref.child("Advertisement").child("ads_details").child(ADid).setValue(null);
        ref.child("Advertisement").child("Location").child(ADid).setValue(null);
    }
}catch (ParseException e) {
    e.printStackTrace();
}

    }

    /**
     * Returns the bitmap as PNG bytes. PNG is lossless, so the quality value of 100 has no effect.
     */
    public byte[] BitMapTobyte(Bitmap bitmap){
        //convert bitmap to PNG bytes; before the image view has been drawn there is no bitmap
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        Base64.encodeToString(bytes, Base64.DEFAULT);
        return bytes;

    }



    /**
     * Shows at most two detail lines of a banner, read from
     * business/{ShopID}/banner_detailsRCW/{ID}, in the given list. The given text view is visible
     * only while at least one entry exists. That visibility listener stays live and is not
     * returned.
     */
    public void getOfferDetails(RecyclerView recyclerView, TextView textView, String ID, String ShopID){


        DatabaseReference detailsRef = ref.child("business").child(ShopID).child("banner_detailsRCW").child(ID);
        Query query = detailsRef.limitToFirst(1);
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    textView.setVisibility(View.VISIBLE);
                }else {
                    textView.setVisibility(View.GONE);

                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // This FirebaseUI adapter fills one ofso_detailrcw_lay row per entry returned by the
        // limitToFirst(2) query.
        FirebaseRecyclerAdapter adapter = new FirebaseRecyclerAdapter<ShopCategoryModel, ShopADDeatilsHolder>(

                ShopCategoryModel.class,
                R.layout.ofso_detailrcw_lay,
                ShopADDeatilsHolder.class,
                ref.child("business").child(ShopID).child("banner_detailsRCW").child(ID).limitToFirst(2)

        ) {
            @Override
            protected void populateViewHolder(ShopADDeatilsHolder viewHolder, ShopCategoryModel model, int position) {


                String details = model.getNotification_details();
                final String PostID = model.getPostID();


                // Each detail shows as a single line, cut off with an ellipsis at the end.
                viewHolder.OFSO_detail_Textview.setText(details);
                viewHolder.OFSO_detail_Textview.setLines(1);
                viewHolder.OFSO_detail_Textview.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.OFSO_detail_TextviewID.setText(PostID);

            }

            @Override
            public ShopCategoryModel getItem(int position) {

                return super.getItem(position);
            }
        };

        adapter.notifyDataSetChanged();
        // The adapter reaches the list only through this observer, so the list stays empty until
        // the query inserts its first rows. Each later insert sets the adapter again.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });

        //listening for click on item
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

            }
        });

    }


    /**
     * Marks the ad as liked by writing an entry keyed by the user's ID. Liking twice overwrites
     * that one entry, so a user adds at most one to the count Countlikes shows.
     */
    public void IntrestedCounter_plus(String shopid, String adid){
        ShopCategoryModel like = new ShopCategoryModel();
        like.setUserID(UserID);
        like.setAdID(adid);
        DatabaseReference  likeRef = ref.child("business").child(shopid).child("Adlikes").child(adid).child(UserID);
        likeRef.setValue(like);
    }

    /**
     * Deletes the user's like entry; if none exists, nothing changes.
     */
    public void IntrestedCounter_minus(String shopid, String adid){

        DatabaseReference likeRef = ref.child("business").child(shopid).child("Adlikes").child(adid).child(UserID);
        likeRef.setValue(null);
    }

    /**
     * Live listener that shows the number of like entries for the ad, or "0" when the node is
     * missing. It is returned so the caller can remove it.
     */
    public ValueEventListener Countlikes(TextView textView, String shopid, String adid){

        DatabaseReference  likesRef = ref.child("business").child(shopid).child("Adlikes").child(adid);
        return likesRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){

                    int value = (int) dataSnapshot.getChildrenCount();
                    textView.setText("" + value);

                }else {
                    textView.setText("0");
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Live listener on the current user's own like entry. It colours the like count red and checks
     * the box while the entry exists, and otherwise uses the subtext colour and unchecks it.
     */
    public ValueEventListener User_Liked_OrNot(CheckBox checkBox,TextView textView, String shopid, String adid){



        DatabaseReference  likeRef= ref.child("business").child(shopid).child("Adlikes").child(adid).child(UserID);
        return likeRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){

                    textView.setTextColor(getResources().getColor(R.color.red));
                    // setChecked fires the change listener set in onBindViewHolder once it is
                    // attached. That listener writes the same like state back, which is harmless
                    // because the entry is keyed by user ID. The row removes this listener when
                    // it shows another post, so it only ever sets its own post's box.
                    checkBox.setChecked(true);
                }else {
                    textView.setTextColor(getResources().getColor(R.color.subtext));
                    checkBox.setChecked(false);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    public void CountViewers(String shopid, TextView textView){
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Taking the adapter away recycles the rows, which removes their listeners.
        if (recyclerView != null) recyclerView.setAdapter(null);
    }


    /**
     * Holds one banner row's views. Its like, comment and liked references, and the listeners on
     * them, are assigned by onBindViewHolder. NBY_ShopID and NBY_ItemID hold the row's IDs as
     * text, and the click handlers read the post ID back from NBY_ItemID.
     */
    public static class ShopCategoryModelHolder extends PostRowHolder {

        private TextView NBY_ShopID,NBY_name,NBY_ItemID,NBY_Ordertime,NBY_detail_header,NBY_Post_category,NBY_commentCount,NBY_like_count,NBY_time;
        private LinearLayout NBY_Share,NBY_like_Lay,NBY_comments,NBY_clicklay;
        private ImageView NBY_image_rcw,NBY_profile_image;
        private RecyclerView NBY_detail_rcw;
        private CheckBox NBY_like_checkbox;


        public ShopCategoryModelHolder(View itemView) {
            super(itemView);

            NBY_ShopID = itemView.findViewById(R.id.NBY_ShopID);
            NBY_clicklay = itemView.findViewById(R.id.NBY_clicklay);
            NBY_Ordertime = itemView.findViewById(R.id.NBY_Ordertime);
            NBY_image_rcw = itemView.findViewById(R.id.NBY_image_rcw);
            NBY_ItemID = itemView.findViewById(R.id.NBY_ItemID);
            NBY_detail_header = itemView.findViewById(R.id.NBY_detail_header);
            NBY_name = itemView.findViewById(R.id.NBY_name);
            NBY_time = itemView.findViewById(R.id.NBY_time);
            NBY_commentCount = itemView.findViewById(R.id.NBY_commentCount);
            NBY_like_count = itemView.findViewById(R.id.NBY_like_count);
            NBY_profile_image = itemView.findViewById(R.id.NBY_profile_image);
            NBY_like_checkbox = itemView.findViewById(R.id.NBY_like_checkbox);
            NBY_comments = itemView.findViewById(R.id.NBY_comments);
            NBY_Post_category = itemView.findViewById(R.id.NBY_Post_category);
            NBY_like_Lay = itemView.findViewById(R.id.NBY_like_Lay);
            NBY_Share = itemView.findViewById(R.id.NBY_Share);

         
        }
    }


     /**
      * Inner, not static, because binding calls the fragment's database and navigation methods and
      * reads UserID.
      */
     public class NYOfferDataAdapter extends RecyclerView.Adapter<ShopCategoryModelHolder> {

        private ArrayList<ShopCategoryModel> userDataset;
        private Context context;

        /**
         * Keeps a reference to the given list rather than a copy, which is how the fragment's
         * later appends reach this adapter.
         */
        public NYOfferDataAdapter(Context context, ArrayList<ShopCategoryModel> data) {
            this.userDataset = data;
            this.context = context;
        }


        @Override
        public ShopCategoryModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearby_details_rcw, parent, false);

            return new ShopCategoryModelHolder(v);
        }

        @Override
        public void onBindViewHolder(final ShopCategoryModelHolder viewHolder, int position) {


           // The listeners the holder added for the row it showed before are removed first.
           viewHolder.removeListeners();
           // The holder can be reused for any position, so every view and click handler is set
           // again below for this banner.
           final ShopCategoryModel banner = userDataset.get(position);
            final String ShopID = banner.getShopID();
            viewHolder.NBY_ShopID.setText(ShopID);
            final String postID = banner.getPostID();
            final String header = banner.getPostCaption();
            // TextUtils.isEmpty treats null and "" alike, so a banner without a caption hides the
            // header row.
            if (TextUtils.isEmpty(header)) {
                viewHolder.NBY_detail_header.setVisibility(View.GONE);
            } else {
                viewHolder.NBY_detail_header.setVisibility(View.VISIBLE);
                viewHolder.NBY_detail_header.setText(header);
            }
            final String ordertiming = banner.getOrdertiming();
            viewHolder.NBY_Ordertime.setText(ordertiming);
            String imageURL = banner.getImageURL();

            viewHolder.NBY_ItemID.setText(postID);
            // The banner loads asynchronously, so the drawing cache built on the next line may
            // still hold the placeholder or an earlier image.
            ImageLoader.getInstance().displayImage(imageURL, viewHolder.NBY_image_rcw);
            viewHolder.NBY_image_rcw.buildDrawingCache();

            SetIntro(ShopID, viewHolder.NBY_name, viewHolder.NBY_profile_image, viewHolder.NBY_Post_category);

            viewHolder.NBY_profile_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoShopProfile(ShopID);
                }
            });
            viewHolder.NBY_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoShopProfile(ShopID);
                }
            });
            // Opens the details screen for this row's post, taking the ID from the row's hidden
            // text.
            viewHolder.NBY_comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String IDtxt = viewHolder.NBY_ItemID.getText().toString();
                    viewHolder.NBY_image_rcw.buildDrawingCache();
                    Bitmap imagebitmap = viewHolder.NBY_image_rcw.getDrawingCache();
                    byte[] bytes = BitMapTobyte(imagebitmap);

                    nextFregment(bytes, ShopID, IDtxt, ordertiming, header);
                }
            });

            // Copies the caption and a download message to the clipboard, then opens the share
            // sheet with the same text and the banner as currently drawn.
            viewHolder.NBY_Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String shopName = viewHolder.NBY_name.getText().toString();
                    Toast.makeText(getActivity(), "Copy to clipboard", Toast.LENGTH_SHORT).show();
                    String shareText = "\n Here is a offfer for you by " + shopName + " , on Offer-Soffer App, download now" +
                            " \n  https://app-link.example/download";
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Offer Soffer", header + shareText);
                    clipboardManager.setPrimaryClip(clipData);

                    viewHolder.NBY_image_rcw.buildDrawingCache();
                    Bitmap bitmap = viewHolder.NBY_image_rcw.getDrawingCache();
                    byte[] bytes = BitMapTobyte(bitmap);
                    Sharedata(bitmap, header + shareText);

                }
            });

            // Toggling the box here fires its change listener below, so tapping the like area
            // writes the like just as tapping the box does.
            viewHolder.NBY_like_Lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewHolder.NBY_like_checkbox.isChecked()) {

                        viewHolder.NBY_like_checkbox.setChecked(false);
                    } else {

                        viewHolder.NBY_like_checkbox.setChecked(true);
                    }
                }
            });



            viewHolder.NBY_clicklay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String IDtxt = viewHolder.NBY_ItemID.getText().toString();
                    viewHolder.NBY_image_rcw.buildDrawingCache();
                    Bitmap imagebitmap = viewHolder.NBY_image_rcw.getDrawingCache();
                    byte[] bytes = BitMapTobyte(imagebitmap);
                }
            });


            // Each reference is stored next to its listener so both can be removed as a pair when
            // the holder is rebound or recycled.
            viewHolder.likesRef = ref.child("business").child(ShopID).child("Adlikes").child(postID);
            viewHolder.likesListener = Countlikes(viewHolder.NBY_like_count,ShopID,postID);
            viewHolder.commentsRef = ref.child("business").child(ShopID).child("ADcomments").child(postID);
            viewHolder.commentsListener = CountComments(viewHolder.NBY_commentCount,ShopID,postID);

            // The liked reference points at this user's own entry under the ad's Adlikes node.
            viewHolder.likedRef = ref.child("business").child(ShopID).child("Adlikes").child(postID).child(UserID);
            viewHolder.likedListener = User_Liked_OrNot(viewHolder.NBY_like_checkbox,viewHolder.NBY_like_count,ShopID,postID);

            // The like entry is written from the box's new checked state, and the count is
            // refreshed through Countlikes, which replaces the row's count listener.
            viewHolder.NBY_like_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Without this removal, each toggle would add another count listener; two
                    // toggles would leave three listeners updating the same text.
                    viewHolder.likesRef.removeEventListener(viewHolder.likesListener);
                    if (compoundButton.isChecked()){


                        viewHolder.likesListener = Countlikes(viewHolder.NBY_like_count,ShopID,postID);
                        // The colour is set at once instead of waiting for the liked listener's
                        // next callback.
                        viewHolder.NBY_like_count.setTextColor(getResources().getColor(R.color.red));
                        IntrestedCounter_plus(ShopID,postID);

                    }else {
                        viewHolder.likesListener = Countlikes(viewHolder.NBY_like_count,ShopID,postID);
                        viewHolder.NBY_like_count.setTextColor(getResources().getColor(R.color.subtext));
                        IntrestedCounter_minus(ShopID,postID);
                    }
                }
            });


            // Fills the age label from the banner's order timing.
            SetTimedifference(viewHolder.NBY_time, ordertiming);

        }

        @Override
        public void onViewRecycled(ShopCategoryModelHolder holder) {
            // Runs when a row leaves the screen and its holder goes back to the pool, so listeners
            // for banners no longer shown stop updating it.
            holder.removeListeners();
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so its size includes every banner appended so far.
            return userDataset.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The default returns 0 for every position, so all rows use the single
            // nearby_details_rcw layout.
            return super.getItemViewType(position);
        }
    }





    /**
     * Holder for ofso_detailrcw_lay rows in getOfferDetails. It is public and static with a View
     * constructor because the FirebaseUI adapter builds holders from the class passed to it.
     */
    public static class ShopADDeatilsHolder extends RecyclerView.ViewHolder {

        private TextView OFSO_detail_Textview,OFSO_detail_TextviewID;


        public ShopADDeatilsHolder(View itemView) {
            super(itemView);

            OFSO_detail_Textview = itemView.findViewById(R.id.OFSO_detail_Textview);
            OFSO_detail_TextviewID = itemView.findViewById(R.id.OFSO_detail_TextviewID);

        }
    }

}
