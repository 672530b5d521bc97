/*
 * Shows offers from shops near the user's saved location in a pull-to-refresh list, with like,
 * comment, share and shop-profile actions on each row. GetShopDetails reads every advertisement
 * once and runs one GeoFire query per ad around the saved coordinates. Only for an ad whose shop
 * is in range does getADdetails fetch the banner, append it to the shared userDataset and rebuild
 * the adapter. Each bound row then starts its own reads: the shop profile once, live like and
 * comment counts, and the signed-in user's own like. Those listeners are held on the holder so
 * they can be dropped on rebind or recycle. Writes go under business/{shop}: one like node per
 * user, plus notification nodes.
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
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Callbacks from Firebase and GeoFire all act on this fragment's fields, so results from several
 * overlapping loads land in the same userDataset and views.
 */
public class NearBy_OfferSoffer extends Fragment {
    View Dview;
    private FirebaseAuth auth;
    RecyclerView recyclerView;
    LinearLayout Error_layout;
    /**
     * Shared by the fragment and every adapter it builds: GetShopDetails clears it, getADdetails
     * appends to it, and each new NYOfferDataAdapter reads it by reference.
     */
    ArrayList<ShopCategoryModel> userDataset = new ArrayList<>();
    /**
     * Replaced by a new adapter on each initListReview call; this first instance is the one the
     * skeleton screen and the refresh check see before any ad arrives.
     */
    NYOfferDataAdapter adapter = new NYOfferDataAdapter(getContext(),userDataset);
    SkeletonScreen skeletonScreen;
    SwipeRefreshLayout nearby_swipe_down;

    /**
     * Centre of every geo query; set once in onCreateView and not reloaded on a swipe refresh.
     */
    double latitude,longitude;
    String cityName,stateName,shop_categoryName;
    String shop_sub_categoryName,notipostID,name;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference ref = database.getReference();
    /**
     * UserID holds the signed-in user's uid; the like paths and notifications are keyed by it, and
     * UserExist refreshes it before each guarded action.
     */
    String UserID,base64Image;
    byte[] bytes;
    FirebaseStorage storage;
    StorageReference storageRef;
    Bitmap imagebitmap;
    /**
     * Reads location, city, state and name from the default preferences, sets up the Firebase
     * handles and the list, then starts the first load behind skeleton placeholders.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dview = inflater.inflate(R.layout.fragment_near_by__offer_soffer, container, false);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        cityName = sharedPreferences.getString("cityName","");
        stateName = sharedPreferences.getString("stateName","");
        name = sharedPreferences.getString("name","");
        // Before any location is saved the coordinates read as 0.
        String sLatitude = sharedPreferences.getString("latitude","0");
        String sLongitude = sharedPreferences.getString("longitude","0");
        // A stored value that is not a number makes parseDouble throw NumberFormatException here,
        // before the view is returned.
        latitude = Double.parseDouble(sLatitude);
        longitude = Double.parseDouble(sLongitude);
        //check is user is login or not
        auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            UserID = auth.getCurrentUser().getUid();
        }
        //generate Randon node value
        notipostID = ref.push().getKey();
        storage = FirebaseStorage.getInstance();
        // Create a storage reference from our app
        storageRef = storage.getReference();

        recyclerView = Dview.findViewById(R.id.NearBy_banner_rcw);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.hasFixedSize();
        // This reversed layout serves the skeleton placeholders; initListReview swaps it for a
        // non-reversed manager once data arrives.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);

        Error_layout = Dview.findViewById(R.id.NearByError_layout);
        // The empty message shows from the start; getADdetails hides it when an ad is added.
        Error_layout.setVisibility(View.VISIBLE);
        TextView textView = Dview.findViewById(R.id.EL_text);
        textView.setText("No post found!! \n please choose another location");
        // The load answers asynchronously, so the placeholders bound just below are on screen
        // before any result comes back.
        GetShopDetails();
         // Shows ten shimmering placeholder rows in the list; the setAdapter call in
         // initListReview puts a real adapter in their place.
         skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .shimmer(true)
                .angle(20)
                .frozen(false)
                .duration(1200)
                .count(10)
                .load(R.layout.skelton_post_details_rcw)
                .show();
        nearby_swipe_down = Dview.findViewById(R.id.nearby_swipe_down);
        nearby_swipe_down.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reruns the whole load: the list is cleared when the advertisements
                // arrive and is refilled from the ads found in range.
                GetShopDetails();
                // hasObservers is true once the adapter is attached to a RecyclerView, or for the
                // first adapter because of the observer registered below. The spinner therefore
                // stops at once, and initListReview stops it again when an ad arrives.
                if (adapter.hasObservers()){
                    nearby_swipe_down.setRefreshing(false);
                }
            }
        });
        // Adds nothing beyond the default onChanged; its presence makes the first adapter report
        // hasObservers() as true.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });
        toolbar_back(Dview);
        return Dview;
    }
    /**
     * Sets the toolbar title; the view passed in must contain the HS_tbt_txt text view.
     */
    public void toolbar_back(View view){
        TextView h = view.findViewById(R.id.HS_tbt_txt);
        h.setText("Offers");
    }
    /**
     * Gate for every row action except share. When signed in it refreshes UserID and returns true.
     * Otherwise it shows the login sheet with detail and returns false, so the caller does
     * nothing.
     */
    private boolean UserExist(String detail) {
        if (auth.getCurrentUser() != null) {
            UserID = auth.getCurrentUser().getUid();
            return true;
        } else {
            LoginAlert(detail);
            return false;
        }
    }
    /**
     * Shows the login bottom sheet through the host activity's fragment manager, so the fragment
     * must be attached when this runs; detail goes into newInstance.
     */
    private void LoginAlert(String detail) {
        Login_DialogFragment newFragment = new Login_DialogFragment();
        Login_DialogFragment dialog = Login_DialogFragment.newInstance(detail);
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getTag());
    }
    //Get shop details From Business along with Geo location as geolocation

    public void GetShopDetails() {
        // Reads all ads once per call; each child must map to ShopCategoryModel with its shop ID
        // and post ID set, since both feed the geo query and the banner path.
        DatabaseReference ref_category = ref.child("Advertisement").child("ads_details");
        ref_category.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is emptied once per load, so the ads of this load add up.
                userDataset.clear();
                if (dataSnapshot.exists()) {
                    for (final DataSnapshot singleshop : dataSnapshot.getChildren()) {
                        ShopCategoryModel categoryModel = singleshop.getValue(ShopCategoryModel.class);
                        final String shopID = categoryModel.getShopID();
                        final String postId = categoryModel.getPostID();
                        final String expire = categoryModel.getExpiredate();
                        // Starts one GeoFire query per ad, all centred on the same point with
                        // radius 10, which GeoFire takes in kilometres. For example, five ads
                        // start five queries, and each query reports back on its own.
                        GetADNeatrby(shopID,postId,10);
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Decides for one ad whether its shop is near. queryList collects the keys under buisinessID
     * that fall within radius of the saved point, and onGeoQueryReady checks the ad's shop ID
     * against them.
     */
    public void GetADNeatrby(final String ShopID, final String postID, int radius) {
        final List<String> queryList = new ArrayList<>();
        DatabaseReference ref_loc = ref.child("buisinessID");
        GeoFire geoFire = new GeoFire(ref_loc);
        final GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(latitude, longitude), radius);
        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location)
            {
                // Keys that arrive before onGeoQueryReady are the ones already inside the circle
                // when the query starts.
                queryList.add(key);
            }

            @Override
            public void onKeyExited(String key) {
            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {
            }
            @Override
            public void onGeoQueryReady() {
                // onGeoQueryReady fires after the initial set of entered keys is delivered, so the
                // ad is fetched only if its shop was inside the radius at that moment; later
                // entries are ignored and the query is not needed any more.
                geoQuery.removeAllListeners();
                // For example, with entered keys {A, B}, an ad of shop B gets its banner fetched,
                // while an ad of shop C fetches nothing.
                boolean shopInRange = queryList.contains(ShopID);
                if(shopInRange==true) {
                  getADdetails(ShopID,postID);
                }
                else if (userDataset.isEmpty()) {
                    // No near ad so far: the placeholders give way to the empty text.
                    initListReview(recyclerView,userDataset);
                    Error_layout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onGeoQueryError(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Fetches one banner once from business/{shop}/ADbanner/{post}. If it exists, the banner is
     * appended and the list rebuilt, so each ad in range causes one rebuild. A missing banner
     * leaves the list and the message as they were.
     */
    public void getADdetails(String ShopId,final String postID)
    {
        DatabaseReference data = ref.child("business").child(ShopId).child("ADbanner").child(postID);
        data.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists())
                {
                        ShopCategoryModel model = dataSnapshot.getValue(ShopCategoryModel.class);
                        userDataset.add(model);
                        initListReview(recyclerView,userDataset);
                        if (userDataset.isEmpty()){
                            Error_layout.setVisibility(View.VISIBLE);
                        }
                        else{
                            Error_layout.setVisibility(View.GONE);
                        }

                }
                ref.child("business").child(ShopId).child("ADbanner").child(postID).removeEventListener(this);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Rebuilds the display from scratch: a fresh non-reversed layout manager, the shared list
     * reversed in place, and a new adapter over it, which drops the previous adapter and its rows.
     * It also ends any refresh spinner.
     */
    private void initListReview(RecyclerView mHomePostRecycler, ArrayList<ShopCategoryModel> userDataset) {
        mHomePostRecycler.setNestedScrollingEnabled(false);
        mHomePostRecycler.hasFixedSize();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mHomePostRecycler.setLayoutManager(layoutManager);
        Collections.reverse(userDataset);
        adapter = new NYOfferDataAdapter(getContext(),userDataset);
        mHomePostRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        nearby_swipe_down.setRefreshing(false);
    }
    /**
     * Looks up a row's views once at inflation, so binding only fills them in; the refs and
     * listeners it inherits are set on each bind.
     */
    public static class ShopCategoryModelHolder extends PostRowHolder {
       private TextView NBY_ShopID,NBY_Ordertime,NBY_ItemID,NBY_detail_header,NBY_name,NBY_time,NBY_like_count,NBY_commentCount,NBY_Post_category;
        private ImageView NBY_image_rcw,NBY_profile_image;
        private LinearLayout NBY_comments,NBY_Share,NBY_clicklay,NBY_Goto_Profile,NBY_like_Lay;
        private CheckBox NBY_like_checkbox;


        public ShopCategoryModelHolder(View itemView) {
            super(itemView);
            NBY_Goto_Profile = itemView.findViewById(R.id.NBY_Goto_Profile);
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
     * An inner class, so rows call the fragment's methods and use its shared fields (ref, auth,
     * UserID, settingStoredLike) directly.
     */
    public class NYOfferDataAdapter extends RecyclerView.Adapter<ShopCategoryModelHolder> {

        /**
         * The same list object the fragment fills, not a copy.
         */
        private ArrayList<ShopCategoryModel> userDataset;
        private Context context;

        public NYOfferDataAdapter(Context context, ArrayList<ShopCategoryModel> userDataset) {
            this.userDataset = userDataset;
            this.context = context;
        }

        @Override
        public ShopCategoryModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Replaces the context given to the constructor with the list's own context, and
            // onBindViewHolder sets it again from each row.
            this.context = parent.getContext();
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearby_details_rcw, parent, false);

            return new ShopCategoryModelHolder(view);
        }

        @Override
        public void onBindViewHolder(final ShopCategoryModelHolder holder, int i) {
            context = holder.itemView.getContext();
            final ShopCategoryModel model = userDataset.get(i);
            final String ShopID = model.getShopID();
            // Writes the IDs into the row's text views; the comment click later reads the post ID
            // back from NBY_ItemID.
            holder.NBY_ShopID.setText(ShopID);
            final String postID = model.getPostID();
            final String postCaption = model.getPostCaption();
            // An empty or null caption hides the header. VISIBLE is set again in the other branch
            // because a recycled row may arrive hidden.
            if(TextUtils.isEmpty(postCaption)){
                holder.NBY_detail_header.setVisibility(View.GONE);
            }
            else {
                holder.NBY_detail_header.setVisibility(View.VISIBLE);
                holder.NBY_detail_header.setText(postCaption);
            }
            final String ordertiming = model.getOrdertiming();
            holder.NBY_Ordertime.setText(ordertiming);
            final String imageURL = model.getImageURL();
            holder.NBY_ItemID.setText(postID);
            // Loads the image asynchronously, so the drawing cache built right after may not hold
            // it yet; the click handlers rebuild the cache when tapped.
            ImageLoader.getInstance().displayImage(imageURL,holder.NBY_image_rcw);
            holder.NBY_image_rcw.buildDrawingCache();

            // The shop name, category and avatar come from a one-time profile read. Until it
            // answers, NBY_name keeps its earlier text, and that text is what the click handlers
            // pass to UserExist as the login detail.
            SetIntro(ShopID,holder.NBY_name,holder.NBY_profile_image,holder.NBY_Post_category);

            holder.NBY_comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For signed-in users only, opens the details screen for this ad with its shop
                    // ID, post ID, order time and caption.
                    if (UserExist(holder.NBY_name.getText().toString())==true){
                        String ITemID = holder.NBY_ItemID.getText().toString();
                        holder.NBY_image_rcw.buildDrawingCache();
                        Bitmap bitmap = holder.NBY_image_rcw.getDrawingCache();
                        byte[] bytes = BitMapTobyte(bitmap);
                        nextFregment(bytes,ShopID,ITemID,ordertiming,postCaption);
                    }
                }
            });
            holder.NBY_Goto_Profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserExist(holder.NBY_name.getText().toString())==true){
                        gotoShopProfile(ShopID);
                    }
                }
            });
            // Works whether or not the user is signed in: copies the caption plus invitation text
            // to the clipboard, then offers the row image and the same text through the share
            // chooser.
            holder.NBY_Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userName = holder.NBY_name.getText().toString();
                    Toast.makeText(getActivity(),"Copy to clipboard",Toast.LENGTH_SHORT).show();
                    String email = "\n Here is a offfer for you by "+userName+" , on Offer-Soffer App, download now \n " +
                            " https://app-link.example/download";
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Offer Soffer", postCaption+email);
                    clipboard.setPrimaryClip(clip);
                    holder.NBY_image_rcw.buildDrawingCache();
                    Bitmap bitmapofMAinIage = holder.NBY_image_rcw.getDrawingCache();
                    byte[] bitmapToBYte = BitMapTobyte(bitmapofMAinIage);
                    Sharedata(bitmapofMAinIage,(postCaption+email));
                }
            });
            // Tapping the whole like area flips the checkbox, which fires the change listener
            // below, and the write happens there.
            holder.NBY_like_Lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     if (UserExist(holder.NBY_name.getText().toString())==true){
                         if(holder.NBY_like_checkbox.isChecked()){
                             holder.NBY_like_checkbox.setChecked(false);
                         }
                         else {
                             holder.NBY_like_checkbox.setChecked(true);
                         }
                    }
                }
            });
            // Both counters keep their listeners attached, so the numbers follow later database
            // changes while the row shows this ad; the row's listeners of its last ad go first.
            holder.removeListeners();
            // Each ref is stored beside its listener so removeListeners can detach every listener
            // from the ref it was added to.
            holder.likesRef = ref.child("business").child(ShopID).child("Adlikes").child(postID);
            holder.likesListener = Countlikes(holder.NBY_like_count,ShopID, postID);
            holder.commentsRef = ref.child("business").child(ShopID).child("ADcomments").child(postID);
            holder.commentsListener = CountComments(holder.NBY_commentCount,ShopID,postID);

            // The own-like read needs a uid, so signed-out rows skip it and their box keeps
            // whatever checked state the row had.
            if (auth.getCurrentUser() != null) {
                holder.likedRef = ref.child("business").child(ShopID).child("Adlikes").child(postID).child(UserID);
                holder.likedListener = User_Liked_OrNot(holder.NBY_like_checkbox,holder.NBY_like_count,ShopID,postID);
            }
            // Guarded by UserExist, so a signed-out user who toggles the box is shown the login
            // sheet and nothing is written. The stored like setting the box writes nothing either.
            holder.NBY_like_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!settingStoredLike && UserExist(holder.NBY_name.getText().toString())==true){
                        // The count listener is detached and attached again on each toggle, so the
                        // ref keeps a single listener. The text colour marks the user's own like:
                        // red when liked, subtext otherwise.
                        holder.likesRef.removeEventListener(holder.likesListener);
                        if(compoundButton.isChecked()){
                            holder.likesListener = Countlikes(holder.NBY_like_count,ShopID, postID);
                            holder.NBY_like_count.setTextColor(getResources().getColor(R.color.red));
                            // The write changes Adlikes, so the live count listener shows the new
                            // total, for example 4 becomes 5.
                            IntrestedCounter_plus(ShopID, postID);
                        }
                        else {
                            holder.likesListener = Countlikes(holder.NBY_like_count,ShopID, postID);
                            holder.NBY_like_count.setTextColor(getResources().getColor(R.color.subtext));
                            IntrestedCounter_minus(ShopID, postID);
                        }
                    }
                }
            });

            // Shows the ad's relative age from its order time, for example a 90-second-old ad
            // shows 1 m.
            SetTimedifference(holder.NBY_time, ordertiming);
        }

        @Override
        public void onViewRecycled(ShopCategoryModelHolder holder) {
            // A row put away, e.g. when a new adapter replaces this one, stops following its ad.
            holder.removeListeners();
        }

        @Override
        public int getItemCount()
        {
            return userDataset.size();
        }
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(userDataset.size() - 1 - position);
        }
    }
    private void Sharedata(Bitmap bitmap, String text) {

        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyhhmmss");
        String currentDateandTime = sdf.format(new Date());
        // Inserts the bitmap into the shared media store so another app can read it through the
        // returned content URI; a failed insert returns null and the text is shared alone.
        String pathofBmp =
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        bitmap, "Share image" + Calendar.getInstance().getTime(), null)
                ;
        Uri bmpUri = pathofBmp == null ? null : Uri.parse(pathofBmp);

        final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent1.setType("image/*");
        emailIntent1.putExtra(android.content.Intent.EXTRA_TEXT, text);
        emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(emailIntent1, "Share with"));
    }
    /**
     * Shows the time elapsed since result in the largest whole unit that fits: under 60 s shows
     * now, 90 s shows 1 m, 3 h 10 m shows 3h, and 50 h shows 2d. A time in the future gives a
     * negative difference, so it also shows now. A string not in yyyy-MM-dd HH:mm:ss makes parse
     * throw; the exception is printed and the text view keeps its old text.
     */
    public void SetTimedifference(TextView diff, String result) {
        Date startDate;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            startDate = sdf.parse(result);
            Date currentDate = new Date();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(currentDate.getTime() - startDate.getTime());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - startDate.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(currentDate.getTime() - startDate.getTime());
            long days = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - startDate.getTime());
            if (seconds < 60) {
                diff.setText("now");
            } else if (minutes < 60) {
                diff.setText(minutes + " m ");
            } else if (hours < 24) {
                diff.setText(hours + "h ");
            } else {
                diff.setText(days + "d ");
            }

        } catch (Exception j) {
            j.printStackTrace();
        }
    }
    /**
     * Starts DetailsActivity with the ad's IDs, order time and caption as string extras, plus a
     * fragment extra set to show_offer_details.
     */
    public void nextFregment(byte[] bytes,String postOwner,String postId ,String time,String postCaption){
        Bundle bundle=new Bundle();
        bundle.putString("postID",postId);
        bundle.putString("ShopID",postOwner);
        bundle.putString("odertime",time);
        bundle.putString("postCaption",postCaption);
        bundle.putString("fragment","show_offer_details");
      Intent intent =new Intent(getContext(), DetailsActivity.class);
      intent.putExtras(bundle);
      startActivity(intent);
    }
    /**
     * Opens the shop profile screen with only the shop ID as an extra.
     */
    public void gotoShopProfile(String shopID){
        Bundle bundle=new Bundle();
        bundle.putString("ShopID",shopID);
        Intent intent =new Intent(getContext(), Business_ptofile_activity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Reads the shop profile once and fills the row's name, category and avatar; a missing profile
     * node leaves these views as they were.
     */
    public void SetIntro(final String shopID,final TextView ac_name,final ImageView ac_image,final TextView NBY_Post_category){
        DatabaseReference ref = database.getReference();
        final DatabaseReference profile_ref = ref.child("business").child(shopID).child("profile");
        profile_ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot1) {
                if (dataSnapshot1.exists()){
                    ShopCategoryModel categoryModel = dataSnapshot1.getValue(ShopCategoryModel.class);
                    String shopName = categoryModel.getName();
                    String mloginImage = categoryModel.getImageURL();
                    String mAddressData = categoryModel.getAddress();
                    String mPhoneData = categoryModel.getPhone();
                    String mShop_categoryData = categoryModel.getShop_category();
                    ac_name.setText(shopName);
                    NBY_Post_category.setText(mShop_categoryData);
                    ImageLoader.getInstance().displayImage(mloginImage,ac_image);
                     ac_image.setDrawingCacheEnabled(true);
                    ac_image.buildDrawingCache();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }
    /**
     * Live comment counter whose listener stays on ADcomments/{post} and is returned so the holder
     * can remove it. The wording follows the count: 1 shows 1 Comment, 3 shows 3 Comments, and no
     * node shows 0 Comment.
     */
    public ValueEventListener CountComments(final TextView countComments, String shopId, String postID) {
        final TextView textView = countComments;
        final DatabaseReference reference = ref.child("business").child(shopId).child("ADcomments").child(postID);
        return reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int count = (int) dataSnapshot.getChildrenCount();
                    if (count == 0) {
                        textView.setText("0 Comment");
                    }
                    if (count == 1) {
                        textView.setText(count + " Comment");
                    } else {
                        textView.setText(count + " Comments");
                    }
                }
                else{
                    textView.setText("0 Comment");
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Compresses to PNG and returns the raw bytes; PNG is lossless, so the quality of 100 has no
     * effect. A null bitmap throws on compress.
     */
    public byte[] BitMapTobyte(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return byteArray;
    }
    /**
     * Writes one notification under business/{shop}/Notifications/{id}. Its text is the saved user
     * name followed by detail, stamped with the current time in yyyy-MM-dd HH:mm:ss and marked
     * unseen. Reusing an id overwrites the earlier notification.
     */
    public void SendNotification(String postID, String shopID, String detail, String NotificationId){
        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(calendar.getTime());
        ShopCategoryModel model=new ShopCategoryModel();
        String notification = name +" "+detail;
        model.setNotification_details(notification);
        model.setUserID(UserID);
        model.setOrdertiming(formattedDate);
        model.setNotification_id(NotificationId);
        model.setAdID(postID);
        model.setSeen("unseen");
        model.setServicetype("ADComment");
        ref.child("business").child(shopID).child("Notifications").child(NotificationId).setValue(model);
    }
    /**
     * Setting null deletes the node; only shopID and NotificationId choose the path.
     */
    public void DeleteNotification(String postID, String shopID, String detail, String NotificationId){
        ref.child("business").child(shopID).child("Notifications").child(NotificationId).setValue(null);
    }
    /**
     * Keeps one node per user under the ad, keyed by UserID, so liking twice rewrites the same
     * node and Countlikes counts each user at most once. UserID must already be set, which
     * UserExist does before this is reached.
     */
    private void IntrestedCounter_plus(String shopID, String adID) {
        ShopCategoryModel post_count_model = new ShopCategoryModel();
        post_count_model.setUserID(UserID);
        post_count_model.setAdID(adID);
        ref.child("business").child(shopID).child("Adlikes").child(adID).child(UserID).setValue(post_count_model);
    }
    /**
     * Removing the user's node lowers the count that Countlikes shows by one.
     */
    public void IntrestedCounter_minus(String shopId, String adID) {
        ref.child("business").child(shopId).child("Adlikes").child(adID).child(UserID).setValue(null);
    }
    /**
     * Live like counter that counts the children of Adlikes/{ad}, one per liking user: three user
     * nodes show 3, and no node shows 0. It returns the listener so the holder can remove it
     * later.
     */
    public ValueEventListener Countlikes(final TextView like_count, String shopId, String adID) {
        final TextView textView = like_count;
        final DatabaseReference reference = ref.child("business").child(shopId).child("Adlikes").child(adID);
        return reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int count = (int) dataSnapshot.getChildrenCount();
                    textView.setText(""+count);
                }
                else{
                    textView.setText("0");
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * True while a row's checkbox is set from the stored like, so its change listener writes
     * nothing.
     */
    boolean settingStoredLike;

    /**
     * Reads whether this user's like node exists, sets the row's box and count colour from it,
     * then removes itself, so it acts once. The returned listener is kept on the holder so it can
     * be removed if the row is rebound before the answer comes.
     */
    private ValueEventListener User_Liked_OrNot(final CheckBox like_img, final TextView like_count, final String ShopID, final String postID) {
        final CheckBox mLikeImg = like_img;
        final TextView textView = like_count;
        final DatabaseReference reference = ref.child("business").child(ShopID).child("Adlikes").child(postID).child(UserID);
        return reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The row's own resources, as the answer can come after the fragment has left.
                settingStoredLike = true;
                if (dataSnapshot.exists()) {
                    textView.setTextColor(textView.getResources().getColor(R.color.red));
                    mLikeImg.setChecked(true);
                } else {
                    textView.setTextColor(textView.getResources().getColor(R.color.subtext));
                    mLikeImg.setChecked(false);
                }
                settingStoredLike = false;
                ref.child("business").child(ShopID).child("Adlikes").child(postID).child(UserID).removeEventListener(this);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
