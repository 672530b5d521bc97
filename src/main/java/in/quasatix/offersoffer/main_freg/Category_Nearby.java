/*
 * Shows a vertical list of ad banners from one shop category whose shop lies within 10 km of the
 * location kept in default shared preferences. onCreateView reads that location and the category
 * argument. GetShopDetails then reads every ad once and keeps those of the category, and
 * GetADNeatrby runs a GeoFire radius query for each one. When an ad's shop is among the nearby
 * keys, getADdetails reads its banner, appends it to userDataset, and initListReview rebuilds the
 * adapter. Each bound row attaches live listeners for its like and comment counts, which its
 * holder keeps so they can be detached on rebind, recycle or destroy.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.quasatix.offersoffer.Business_profiles.Business_ptofile_activity;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.detailsAcivity.DetailsActivity;
import in.quasatix.offersoffer.main_freg.Sheets.Login_DialogFragment;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Category_Nearby extends Fragment {
    /**
     * shop_categoryName is the filter applied to every ad and comes from the fragment arguments.
     * UserID and name go into the paths and text of likes and notifications.
     */
    String stateName, cityName, shop_categoryName, shop_sub_categoryName, UserID, name,notiItemID;
    /**
     * Centre of the geo query in degrees, parsed from preference strings in onCreateView.
     */
    double latitude, longitude;
    /**
     * Kept after the first inflation, so a later onCreateView returns the same view without
     * reading preferences or querying Firebase again.
     */
    View Dview;
    RecyclerView recyclerView;
    LinearLayout Error_layout ;
    SwipeRefreshLayout nearby_swipe_down;
    byte[] bytes;
    Bitmap imagebitmap;
    String base64Image;

    private FirebaseAuth auth;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    FirebaseStorage storage;
    StorageReference storageRef;
    /**
     * Root reference. Every database path in this fragment is built from it.
     */
    DatabaseReference ref = database.getReference();
    SkeletonScreen skeletonScreen;
    /**
     * Banners found so far. getADdetails appends to it, and initListReview reverses it in place
     * and hands this same list to a new adapter.
     */
    ArrayList<ShopCategoryModel> userDataset = new ArrayList<ShopCategoryModel>();
    /**
     * Handed to the skeleton screen while loading. initListReview replaces it with a new adapter
     * each time a banner is added.
     */
    NYOfferDataAdapter adapter = new NYOfferDataAdapter(getContext(), userDataset);

    /**
     * Stores the category name under "main_categoryTXT". readBundle reads it back into
     * shop_categoryName before GetShopDetails compares it with each ad's category.
     */
    public static Category_Nearby newInstance(String tab) {
        Bundle arg = new Bundle();
        arg.putString("main_categoryTXT", tab);
        Category_Nearby fragment = new Category_Nearby();
        fragment.setArguments(arg);

        return fragment;
    }

    /**
     * Without arguments shop_categoryName stays null, so no ad category can match and the list
     * stays empty.
     */
    private void readBundle(Bundle arg) {
        if (arg != null) {
            shop_categoryName = getArguments().getString("main_categoryTXT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Setup runs only on the first call. Its order matters: GetShopDetails and its
            // callbacks use the location, the category and Error_layout, and all of these are set
            // before it.
            if (Dview == null) {
                Dview = inflater.inflate(R.layout.fragment_category_nearby, container, false);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Empty strings are the defaults when nothing was stored.
                cityName = prefs.getString("cityName", "");
                stateName = prefs.getString("stateName", "");
                name = prefs.getString("name", "");
                // With no stored "latitude" or "longitude" the search centres on 0, 0 and finds no
                // post, so the error text shows.
                latitude = Double.parseDouble(prefs.getString("latitude", "0"));
                longitude = Double.parseDouble(prefs.getString("longitude", "0"));
                // UserID is cached here and refreshed by UserExist. It stays null for a guest, so
                // the per-user like state is not read while signed out.
                auth = FirebaseAuth.getInstance();
                if (auth.getCurrentUser() != null) {
                    UserID = auth.getCurrentUser().getUid();
                }
                // push().getKey() makes a new unique child key on the client without writing
                // anything.
                notiItemID = ref.push().getKey();
                storage = FirebaseStorage.getInstance();
                storageRef = storage.getReference();

                readBundle(getArguments());
                recyclerView = (RecyclerView) Dview.findViewById(R.id.cat_NearBy_banner_rcw);
                // Ten shimmering placeholder rows fill the list until initListReview sets a new
                // adapter on the same RecyclerView.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .shimmer(true)
                        .angle(20)
                        .frozen(false)
                        .duration(1200)
                        .count(10)
                        .load(R.layout.skelton_post_details_rcw)
                        .show();
                Error_layout = (LinearLayout) Dview.findViewById(R.id.cat_NearByError_layout);
                TextView ELtxt = (TextView) Dview.findViewById(R.id.EL_text);
                ELtxt.setText("No post found!! \n please choose another location");
                GetShopDetails();


            }
        } catch (Exception e) {
            // A setup failure is only printed and the view is still returned. If inflation itself
            // threw, that view is null.
            e.printStackTrace();
        }
        return Dview;
    }

    //--------------checking Userexist-------------------
    private boolean UserExist(String profileName) {
        // Returns true and refreshes UserID when someone is signed in. Otherwise it opens the
        // login sheet with the given profile name and returns false. The like, comment and profile
        // handlers all pass through this gate.
        boolean signedIn = true;

        if (auth.getCurrentUser() != null) {
            UserID = auth.getCurrentUser().getUid();
            signedIn = true;
        } else {
            LoginAlert(profileName);
            signedIn = false;
        }
        return signedIn;
    }


    //-----------return alert to Login---------------------
    private void LoginAlert(String profileName) {
        //-------to call fragment in fragment-----------------
        Login_DialogFragment Loginfragment = Login_DialogFragment.newInstance(profileName);
        // The sheet goes on the activity's fragment manager, so the fragment must be attached when
        // this runs.
        Loginfragment.show(getActivity().getSupportFragmentManager(), Loginfragment.getTag());

    }

    /**
     * Runs one GeoFire query per matching ad over the locations stored under "buisinessID". Keys
     * are collected until the first result set is ready, and then the query is removed.
     */
    public void GetADNeatrby(final String ShopID, final String postID, final int kilometers) {

        // The error text reflects only the banners found so far. While other ads are still being
        // checked, it shows until the first banner arrives.
        if (userDataset.isEmpty()) {
            Error_layout.setVisibility(View.VISIBLE);
        } else {
            Error_layout.setVisibility(View.GONE);
        }


        //-------Querying nearby businesses using Geofire---------------

        final List<String> listNearBy = new ArrayList<>();
        DatabaseReference businessLocations = ref.child("buisinessID");
        GeoFire geoFire = new GeoFire(businessLocations);
        // The GeoFire radius is in kilometres. With the 10 passed by GetShopDetails, the query
        // covers a circle of 10 km radius around the stored latitude and longitude.
        final GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(latitude, longitude), kilometers);

        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String BuisinessID, GeoLocation location) {
                // Keys here are shop IDs stored under "buisinessID", which is why the ready
                // handler looks up ShopID among them.
                listNearBy.add(BuisinessID);

            }

            @Override
            public void onKeyExited(String key) {

            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {

            }

            @Override
            public void onGeoQueryReady() {
                // Only the keys gathered before the query is ready are checked, so the query is
                // not needed after that.
                geoQuery.removeAllListeners();
                // An ad whose shop has no stored location, or lies outside the radius, is dropped
                // here without any message.
                if (listNearBy.contains(ShopID)) {
                   getADdetails(ShopID,postID);
                }

            }

            @Override
            public void onGeoQueryError(DatabaseError error) {

            }
        });
    }

    /**
     * Reads ads_details once and starts a geo query for each ad of the category.
     */
    public void GetShopDetails() {

        // This runs before the read completes and the list is empty on first load, so the error
        // text shows while results are loading.
        if (userDataset.isEmpty()) {
            Error_layout.setVisibility(View.VISIBLE);
        } else {
            Error_layout.setVisibility(View.GONE);
        }
// Attach a listener to read the data at our posts reference
        ref.child("Advertisement").child("ads_details").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    // Each child is one ad deserialised into ShopCategoryModel, which supplies the
                    // shop ID, post ID and category. Every matching ad starts its own geo query,
                    // so N matching ads mean N queries over the same circle.
                    for (DataSnapshot data : dataSnapshot.getChildren()) {

                        ShopCategoryModel upload = data.getValue(ShopCategoryModel.class);
                        final String ShopID = upload.getShopID();
                        final String postID = upload.getPostID();
                        String Categorytype = upload.getShop_category();
                        String expiredate = upload.getExpiredate();

                      // The match is exact and case-sensitive. An ad with no category is skipped.
                      if (Categorytype != null && Categorytype.equals(shop_categoryName)) {
                            GetADNeatrby(ShopID, postID, 10);
                        }
                    }
                }
            }

            // A failed read is ignored, so the list stays empty and the error text stays visible.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

        });
    }
    /**
     * Reads the banner once, appends it to userDataset and rebuilds the adapter.
     */
    public void getADdetails(String ShopID,String postID){

        // The banner lives at business/ShopID/ADbanner/postID. This banner model, not the
        // ads_details entry, supplies the row's caption, image, timing and IDs. A missing banner
        // adds nothing.
        ref.child("business").child(ShopID).child("ADbanner").child(postID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel upload = dataSnapshot.getValue(ShopCategoryModel.class);
                    userDataset.add(upload);
                    // The adapter is rebuilt for every banner, so three nearby ads rebuild the
                    // list three times, in whatever order their reads finish.
                    initListReview(recyclerView, userDataset);

                    if (userDataset.isEmpty()) {
                        Error_layout.setVisibility(View.VISIBLE);
                    } else {
                        Error_layout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    /**
     * Each call sets a fresh vertical layout manager and adapter. Nested scrolling is off, so the
     * list scrolls with its parent.
     */
    private void initListReview(RecyclerView recyclerView, ArrayList<ShopCategoryModel> userDataset) {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.hasFixedSize();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The shared list is reversed in place on every call, so the order shown depends on how
        // many times this ran. Appending A, B and C in turn shows [A], then [B, A], then [C, A,
        // B].
        Collections.reverse(userDataset);
        adapter = new NYOfferDataAdapter(getContext(), userDataset);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the banner list. Its userDataset field shadows the fragment's field of the same
     * name, and each row binds live Firebase listeners through its holder.
     */
    private class NYOfferDataAdapter extends RecyclerView.Adapter<ShopCategoryModelHolder> {
        Context context;

        public NYOfferDataAdapter(Context context, ArrayList<ShopCategoryModel> userDataset) {
            // NYOfferDataAdapter.this names the inner field. When built from initListReview it
            // refers to the same list object as the fragment's field.
            NYOfferDataAdapter.this.userDataset = userDataset;
            this.context = context;
        }



        private ArrayList<ShopCategoryModel> userDataset;

        @Override
        public ShopCategoryModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearby_details_rcw, parent, false);
            return new ShopCategoryModelHolder(v);
        }

        @Override
        public void onBindViewHolder(final ShopCategoryModelHolder viewHolder, int position) {
            // Each bind adds persistent Firebase listeners for likes and comments. The ones the
            // holder added for the row it showed before are removed first.
            viewHolder.removeListeners();
            ShopCategoryModel OfData = userDataset.get(position);
            final String ShopID = OfData.getShopID();
            // IDs are kept as view text so the click handlers can read them back. NBY_ItemID holds
            // the post ID that the comment click forwards.
            viewHolder.NBY_ShopID.setText(ShopID);
            final String postID = OfData.getPostID();
            final String postCaption = OfData.getPostCaption();
            // An empty or null caption hides the header rather than leaving a blank line.
            if (TextUtils.isEmpty(postCaption)) {
                viewHolder.NBY_detail_header.setVisibility(View.GONE);
            } else {
                viewHolder.NBY_detail_header.setVisibility(View.VISIBLE);
                viewHolder.NBY_detail_header.setText(postCaption);
            }

            final String ordertiming = OfData.getOrdertiming();
            viewHolder.NBY_Ordertime.setText(ordertiming);
            final String imgurl = OfData.getImageURL();
            viewHolder.NBY_ItemID.setText(postID);

            ImageLoader.getInstance().displayImage(imgurl,  viewHolder.NBY_image_rcw);
            // getDrawingCache in the click handlers below reads the bitmap this cache holds, which
            // is what gets shared or passed on.
            viewHolder.NBY_image_rcw.buildDrawingCache();


            // The profile read is a one-off asynchronous call that fills the shop name, avatar and
            // category. The handlers below read the name back from NBY_name for the login sheet.
            SetIntro(ShopID, viewHolder.NBY_name, viewHolder.NBY_profile_image, viewHolder.NBY_Post_category);

            // Opening the shop profile needs a signed-in user. A guest gets the login sheet
            // instead.
            viewHolder.NBY_Goto_Profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean signedIn;
                    signedIn = UserExist(viewHolder.NBY_name.getText().toString());
                    if (signedIn) {
                        gotoShopProfile(ShopID);
                    }

                }
            });

            // The comment tap opens DetailsActivity with the post ID, shop ID, timing and caption
            // as they are at click time.
            viewHolder.NBY_comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean signedIn;
                    signedIn = UserExist(viewHolder.NBY_name.getText().toString());
                    if (signedIn) {
                        String Itemid = viewHolder.NBY_ItemID.getText().toString();
                        viewHolder.NBY_image_rcw.buildDrawingCache();
                        Bitmap imageBitmap = viewHolder.NBY_image_rcw.getDrawingCache();
                        byte[] getimageBimap = BitMapTobyte(imageBitmap);
                        nextFregment(getimageBimap, ShopID, Itemid, ordertiming, postCaption);
                    }

                }
            });

            // Sharing needs no sign-in. The caption plus the app text is copied to the clipboard,
            // then sent to the share chooser together with the row image.
            viewHolder.NBY_Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        String postName = viewHolder.NBY_name.getText().toString();
                        Toast.makeText(getActivity(), "Copy to clipboard", Toast.LENGTH_SHORT).show();
                        String url = "\n Here is a offfer for you by " + postName + " , on Offer-Soffer App, download now \n  https://download.example/app";
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Offer Soffer", postCaption + url);
                        cm.setPrimaryClip(clip);
                        viewHolder.NBY_image_rcw.buildDrawingCache();
                        Bitmap imageBitmap = viewHolder.NBY_image_rcw.getDrawingCache();
                        byte[] getimageBimap = BitMapTobyte(imageBitmap);
                        Sharedata(imageBitmap, postCaption + url);
                }
            });

            // Tapping the like area only flips the checkbox. The Firebase write happens in the
            // checkbox's change listener below.
            viewHolder.NBY_like_Lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean signedIn;
                    signedIn = UserExist(viewHolder.NBY_name.getText().toString());
                    if (signedIn) {
                        if (viewHolder.NBY_like_checkbox.isChecked()) {
                            viewHolder.NBY_like_checkbox.setChecked(false);
                        } else {
                            viewHolder.NBY_like_checkbox.setChecked(true);
                        }
                    }
                }
            });
            // Each path is stored next to the listener attached to it, so the holder can detach
            // the pair on the next bind or on recycle.
            viewHolder.likesRef = ref.child("business").child(ShopID).child("Adlikes").child(postID);
            viewHolder.likesListener = Countlikes(viewHolder.NBY_like_count, ShopID, postID);
            viewHolder.commentsRef = ref.child("business").child(ShopID).child("ADcomments").child(postID);
            viewHolder.commentsListener = CountComments(viewHolder.NBY_commentCount, ShopID, postID);
            // The per-user like path ends in UserID, so it is read only when someone is signed in.
            // Guests see the counts only.
            if(auth.getCurrentUser()!=null){
                viewHolder.likedRef = ref.child("business").child(ShopID).child("Adlikes").child(postID).child(UserID);
                viewHolder.likedListener = User_Liked_OrNot(viewHolder.NBY_like_checkbox, viewHolder.NBY_like_count,ShopID ,postID);
            }
            // setChecked inside User_Liked_OrNot also reaches this listener when the state
            // changes. A stored like is then written again, or an absent one deleted again, and
            // Countlikes replaces the row's count listener each time.
            viewHolder.NBY_like_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    boolean signedIn;
                    signedIn = UserExist(viewHolder.NBY_name.getText().toString());
                    if (signedIn) {
                        // The old count listener is detached before a new one is attached, so a
                        // row keeps one live count listener at a time and the count text is not
                        // set twice.
                        viewHolder.likesRef.removeEventListener(viewHolder.likesListener);
                        if (view.isChecked() ) {

                            viewHolder.likesListener = Countlikes(viewHolder.NBY_like_count, ShopID, postID);
                            viewHolder.NBY_like_count.setTextColor(getResources().getColor(R.color.red));
                            // A like writes one node under Adlikes/postID/UserID. The count
                            // listener counts these children, so likes from two users show "2".
                            IntrestedCounter_plus(ShopID, postID);
                            //////////////////////////////////increment//////////////////////
                        } else {

                            viewHolder.likesListener = Countlikes(viewHolder.NBY_like_count, ShopID, postID);
                            viewHolder.NBY_like_count.setTextColor(getResources().getColor(R.color.subtext));
                            // Unliking deletes this user's node, so the count drops by one when
                            // that node existed.
                            IntrestedCounter_minus(ShopID, postID);
                            //////////////////////////////////////////////////////////////////////decrement///////////
                        }
                    }

                }
            });

            // The age label is computed only at bind time, so it does not change while a row stays
            // on screen.
            SetTimedifference(viewHolder.NBY_time,ordertiming);
        }

        @Override
        public void onViewRecycled(ShopCategoryModelHolder holder) {
            // Detaches the row's listeners when its view is recycled, so rows no longer shown stop
            // receiving count updates.
            holder.removeListeners();
        }

        @Override
        public int getItemViewType(int position) {
            // The list uses a single row layout, so the default view type serves every position.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return userDataset.size();
        }


    }

    /**
     * Holds the row's views, looked up once when the row is inflated. The listener and reference
     * fields used in onBindViewHolder come from PostRowHolder.
     */
    public static class ShopCategoryModelHolder extends PostRowHolder {


        private LinearLayout NBY_Goto_Profile,NBY_clicklay;
        private ImageView NBY_image_rcw,NBY_profile_image;
        private CheckBox NBY_like_checkbox;
        private LinearLayout NBY_like_Lay,NBY_comments,NBY_Share;
        private RecyclerView NBY_detail_rcw;
        private TextView NBY_ShopID,NBY_ItemID,NBY_name,NBY_detail_header,NBY_like_count,NBY_commentCount,NBY_time,NBY_Post_category,NBY_Ordertime;

        public ShopCategoryModelHolder(View itemView) {
            super(itemView);

            NBY_Goto_Profile = (LinearLayout) itemView.findViewById(R.id.NBY_Goto_Profile);
            NBY_ShopID = (TextView) itemView.findViewById(R.id.NBY_ShopID);
            NBY_clicklay = (LinearLayout) itemView.findViewById(R.id.NBY_clicklay);
            NBY_Ordertime = (TextView) itemView.findViewById(R.id.NBY_Ordertime);
            NBY_image_rcw = (ImageView) itemView.findViewById(R.id.NBY_image_rcw);
            NBY_ItemID = (TextView) itemView.findViewById(R.id.NBY_ItemID);
            NBY_detail_header = (TextView) itemView.findViewById(R.id.NBY_detail_header);
            NBY_name = (TextView) itemView.findViewById(R.id.NBY_name);
            NBY_time = (TextView) itemView.findViewById(R.id.NBY_time);
            NBY_commentCount = (TextView) itemView.findViewById(R.id.NBY_commentCount);
            NBY_like_count = (TextView) itemView.findViewById(R.id.NBY_like_count);
            NBY_profile_image = (ImageView) itemView.findViewById(R.id.NBY_profile_image);
            NBY_like_checkbox = (CheckBox) itemView.findViewById(R.id.NBY_like_checkbox);
            NBY_comments = (LinearLayout) itemView.findViewById(R.id.NBY_comments);
            NBY_Post_category = (TextView) itemView.findViewById(R.id.NBY_Post_category);
            NBY_like_Lay = (LinearLayout)itemView.findViewById(R.id.NBY_like_Lay);
            NBY_Share = (LinearLayout)itemView.findViewById(R.id.NBY_Share);

        }

    }


    /**
     * Row holder for offer detail lines in getOfferDetails. FirebaseRecyclerAdapter builds it from
     * its class, which needs a public static class with a View constructor.
     */
    public static class ShopADDeatilsHolder extends RecyclerView.ViewHolder {


        private TextView OFSO_detail_Textview,OFSO_detail_TextviewID;


        public ShopADDeatilsHolder(View itemView) {
            super(itemView);

            OFSO_detail_Textview = (TextView) itemView.findViewById(R.id.OFSO_detail_Textview);
            OFSO_detail_TextviewID = (TextView) itemView.findViewById(R.id.OFSO_detail_TextviewID);

        }

    }


    /**
     * Opens the business profile screen with the shop ID as the "ShopID" extra.
     */
    public void gotoShopProfile (String ShopID){

        Bundle bundle = new Bundle();
        bundle.putString("ShopID",  ShopID);
        Intent intent = new Intent(getActivity(), Business_ptofile_activity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    ////////////////////////////////////////////-----------------shared Data---------------------
    private void Sharedata(Bitmap image,String POstcaption) {
        SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyhhmmss");
        String format = s.format(new Date());

        // Saves the bitmap to the media store under a title that includes the current time, so
        // each shared image gets a distinct name. Its content URI is then shared along with the
        // text.
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), image, "Share image"+ Calendar.getInstance().getTime(), null);
        // With no bitmap nothing is stored and the text is shared alone.
        Uri uri = path == null ? null : Uri.parse(path);

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("image/*");

        intent.putExtra(android.content.Intent.EXTRA_TEXT,POstcaption);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(intent, "Share with"));
    }
    ////////////////////-------------count comments----------------------

    private ValueEventListener CountComments(final TextView Comentcount, String ShopID, String ItemID) {


        // A persistent listener on business/ShopID/ADcomments/ItemID, returned so the holder can
        // detach it later. The label shows the number of child comments.
        return ref.child("business").child(ShopID).child("ADcomments").child(ItemID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // One child gives "1 Comment", three give "3 Comments".
                    int ncount = (int) dataSnapshot.getChildrenCount();
                    if (ncount == 0) {
                        Comentcount.setText("0 Comment");
                    }
                    if (ncount == 1) {
                        Comentcount.setText(ncount + " Comment");
                    } else {
                        Comentcount.setText(ncount + " Comments");
                    }
                } else {
                    Comentcount.setText("0 Comment");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }
    ///////////////////////////////////////////////////////////////
    public void SetTimedifference(TextView TimeView, String odertime) {
        try {
            // SendNotification writes times with this same pattern, so ordertiming values in that
            // form parse here.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calander = Calendar.getInstance();
            Date oldDate = simpleDateFormat.parse(odertime);
            Date currentDate = new Date();
            long   seconds = TimeUnit.MILLISECONDS.toSeconds(currentDate.getTime() - oldDate.getTime());
            long    minutes = TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - oldDate.getTime());
            long    hours = TimeUnit.MILLISECONDS.toHours(currentDate.getTime() - oldDate.getTime());
            long    days = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - oldDate.getTime());

            // The thresholds pick the largest fitting unit. A post 7,500 seconds old gives 125
            // minutes and 2 hours, so "2h " is shown. A time in the future gives a negative
            // difference and shows "now".
            if (seconds < 60) {
                TimeView.setText("now");
            } else if (minutes < 60) {
                TimeView.setText(minutes+" m ");
            } else if (hours < 24) {
                TimeView.setText(hours + "h ");
            } else {
                TimeView.setText(days + "d ");
            }

        }catch (Exception e){
            // A null or unparsable time throws before any text is set, so the view keeps whatever
            // text it had.
            e.printStackTrace();
        }


    }

    /**
     * Starts DetailsActivity with the "show_offer_details" fragment key plus the post, shop, time
     * and caption extras.
     */
    public void nextFregment(byte[] ImageBMap, String ShopID, String ADID,String Orderdtime, String postCaption) {
        Bundle bundle = new Bundle();
        bundle.putString("postID", ADID);
        bundle.putString("ShopID", ShopID);
        bundle.putString("odertime", Orderdtime);
        bundle.putString("postCaption", postCaption);
        bundle.putString("fragment", "show_offer_details");
        Intent intent = new Intent(this.getContext(), DetailsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }



    public void SetIntro(String shopID, TextView Acname, ImageView AC_image, TextView postcategory) {
        // A one-off read of business/shopID/profile. When it arrives, the profile's name, image
        // URL and category fill the row's header views.
        ref.child("business").child(shopID).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                   ShopCategoryModel upload = dataSnapshot.getValue(ShopCategoryModel.class);
                    String name = upload.getName();
                    String imgUri = upload.getImageURL();
                    String address = upload.getAddress();
                    String phone = upload.getPhone();
                    String cat = upload.getShop_category();
                    Acname.setText(name);
                    postcategory.setText(cat);

                    ImageLoader.getInstance().displayImage(imgUri,  AC_image);
                    AC_image.setDrawingCacheEnabled(true);
                    AC_image.buildDrawingCache();

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
//////////////////////////-----------to expire the ad--------------------------
    private void checkADdate(String getExpiredate, String adID,String ShopID) {
        // Now is formatted with the expiry pattern and parsed back, so both dates compare at
        // minute precision. Once now is at or after the expiry, the ad's ads_details and Location
        // entries are deleted.
        final Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("E, MMM d, yyyy h:mm");
        String formattedDate = df.format(c.getTime());


// Expire date from database
        String getCurrentDateFromDB = getExpiredate;

        SimpleDateFormat dateFormat = new SimpleDateFormat("E, MMM d, yyyy h:mm");
        Date convertedCurrentDate = null;
        try {
            convertedCurrentDate = dateFormat.parse(getCurrentDateFromDB);
            Date currentDate = dateFormat.parse(dateFormat.format(c.getTime()));

            // compareTo returns zero or more when the current minute equals or follows the expiry,
            // so an ad is removed from its expiry minute onward.
            if(currentDate.compareTo(convertedCurrentDate) >= 0) {
              ref.child("Advertisement").child("ads_details").child(adID).setValue(null);
                ref.child("Advertisement").child("Location").child(adID).setValue(null);

                }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }


    }

    ////////////////////////////////////conver Bitmap to bytes///////////////////////////////////////////
    public byte[] BitMapTobyte(Bitmap bitmap) {
        byte[] imgbytes;
        // Before the image view has been drawn there is no bitmap, and so no bytes.
        if (bitmap == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect. The returned array holds the
        // raw PNG bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        imgbytes = stream.toByteArray();
        Base64.encodeToString(imgbytes, Base64.DEFAULT);
        return imgbytes;
    }

    public void getOfferDetails(final RecyclerView recyclerView, final TextView NBY_detail_header, String postID, String ShopID) {

        // This persistent listener only checks whether any detail exists under
        // business/ShopID/banner_detailsRCW/postID, so limitToFirst(1) keeps the read to one
        // child. The header is shown or hidden to match.
        ref.child("business").child(ShopID).child("banner_detailsRCW").child(postID).limitToFirst(1).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    NBY_detail_header.setVisibility(View.VISIBLE);
                } else {
                    NBY_detail_header.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        // Lists at most the first two details of the post, using ShopADDeatilsHolder rows.
        final FirebaseRecyclerAdapter<ShopCategoryModel, ShopADDeatilsHolder> OfferDetails = new FirebaseRecyclerAdapter<ShopCategoryModel, ShopADDeatilsHolder>(
                ShopCategoryModel.class,
                R.layout.ofso_detailrcw_lay,
                ShopADDeatilsHolder.class,
                ref.child("business").child(ShopID).child("banner_detailsRCW").child(postID).limitToFirst(2)) {
            @Override
            protected void populateViewHolder(ShopADDeatilsHolder viewHolder, ShopCategoryModel model, int position) {
                String details = model.getNotification_details();
                String detailID = model.getPostID();
                viewHolder.OFSO_detail_Textview.setText(details);
                // Each detail is clipped to one line that ends in an ellipsis.
                viewHolder.OFSO_detail_Textview.setLines(1);
                viewHolder.OFSO_detail_Textview.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.OFSO_detail_TextviewID.setText(detailID);
            }

            @Override
            public ShopCategoryModel getItem(int position) {
                return super.getItem(position);
            }
        };
        OfferDetails.notifyDataSetChanged();
        // attach the adapter once the first items arrive
        OfferDetails.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // The adapter is attached only after an insertion, so a post with no details never
                // sets this adapter on the view.
                recyclerView.setAdapter(OfferDetails);
                OfferDetails.notifyDataSetChanged();
            }
        });
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView rv, int position, View v) {

            }
        });
    }

    public void SendNotification(String adID, String shopID, String message, String notificationID) {
        final Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // The timestamp uses the pattern that SetTimedifference parses.
        String ordertime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());

        ShopCategoryModel OfData = new ShopCategoryModel();
        OfData.setNotification_details(name + " " + message);
        OfData.setUserID(UserID);
        OfData.setOrdertiming(ordertime);
        OfData.setNotification_id(notificationID);
        OfData.setAdID(adID);
        OfData.setSeen("unseen");
        OfData.setServicetype("ADComment");
        // Keyed by notificationID, so a second write with the same ID replaces the first. The text
        // starts with the stored user name.
        ref.child("business").child(shopID).child("Notifications").child(notificationID).setValue(OfData);
    }

    ///////////////////////--------------increment and decrement Intrests-------------------------
    public void IntrestedCounter_plus(String shopID, String itemID) {

        // One node per user, keyed by UserID, so liking twice rewrites the same node and is
        // counted once. Callers pass the UserExist check first, so UserID is set.
        ShopCategoryModel OfData = new ShopCategoryModel();
        OfData.setUserID(UserID);
        OfData.setAdID(itemID);
        ref.child("business").child(shopID).child("Adlikes").child(itemID).child(UserID).setValue(OfData);

    }

    public void IntrestedCounter_minus(String shopID, String itemID) {
        // Setting null deletes the node. Doing it when the node is absent changes nothing.
        ref.child("business").child(shopID).child("Adlikes").child(itemID).child(UserID).setValue(null);
    }

    public ValueEventListener Countlikes(final TextView likecount,String shopID,String postID){
        // Attach a listener to read the data at our posts reference
        return ref.child("business").child(shopID).child("Adlikes").child(postID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int ncount = (int) dataSnapshot.getChildrenCount();
                    likecount.setText("" + ncount);
                } else {
                    likecount.setText("0");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    public ValueEventListener User_Liked_OrNot(CheckBox checkBox,TextView like_Txt,String Shop_ID,String Ad_id){
        // Colours the count and sets the box from the signed-in user's like node. The listener
        // then removes itself, so it acts as a single read and later changes to that node do not
        // reach the row.
        return ref.child("business").child(Shop_ID).child("Adlikes").child(Ad_id).child(UserID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    like_Txt.setTextColor(getResources().getColor(R.color.red));
                    checkBox.setChecked(true);
                } else {
                    like_Txt.setTextColor(getResources().getColor(R.color.subtext));
                    checkBox.setChecked(false);
                }
                ref.child("business").child(Shop_ID).child("Adlikes").child(Ad_id).child(UserID).removeEventListener(this);
            }



            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void CountViewers(String adID, final TextView TotalViews) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Taking the adapter away recycles the rows, which removes their listeners.
        if (recyclerView != null) recyclerView.setAdapter(null);
    }

}
