/*
 * Finds the ads from shops near the user and shows them as a list with like controls.
 * GetShopDetails reads every ad once. For each ad, GetADNeatrby runs a GeoFire radius query around
 * the coordinates saved in preferences. When that ad's shop is within range, getADdetails reads
 * its banner, appends it to userDataset and rebuilds the RecyclerView's adapter. The inner adapter
 * binds each row with shop details, image, relative time and two like listeners, and the checkbox
 * writes or removes the user's like node. The shared state is the database root ref, the user ID
 * and userDataset, all set in onCreateView before the chain begins.
 */
package in.quasatix.offersoffer.main_freg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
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
import in.quasatix.offersoffer.detailsAcivity.DetailsActivity;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePageFragment extends Fragment{

    /**
     * Root reference of the default database, created when the fragment object is built; every
     * path below starts from it.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference ref = database.getReference();
    /**
     * The same list object is handed to each adapter, so rows always show its current contents.
     */
    final ArrayList<ShopCategoryModel> userDataset = new ArrayList<>();
    LinearLayout Error_layout;
    byte [] bytes;
    View Dview;
    String base64Image;
    double latitude;
    double longitude;
    String name;
    String shop_categoryName;
    String shop_sub_categoryName;
    String cityName;
    String stateName;
    String notiItemID;
    Bitmap imagebitmap;
    FirebaseStorage storage;
    StorageReference storageRef;
    private FirebaseAuth auth;
    String UserID;
    NYOfferDataAdapter adapter;
    RecyclerView recyclerView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dview = inflater.inflate(R.layout.fragment_home_page2, container, false);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new BaseImageDownloader(getActivity(), 5000, 20000))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The saved name is later used as the first word of every notification text that
        // SendNotification writes.
        cityName = prefs.getString("cityName","");
        stateName = prefs.getString("stateName","");
        name = prefs.getString("name","");
        // Both coordinates are saved in preferences as decimal strings; before any is saved they
        // read as 0.
        latitude = Double.parseDouble( prefs.getString("latitude","0") );
        longitude = Double.parseDouble(prefs.getString("longitude","0"));

        auth = FirebaseAuth.getInstance();
        // Needs a signed-in user, because getCurrentUser() returns null otherwise and this line
        // throws.
        UserID = auth.getCurrentUser().getUid();
        notiItemID =ref.push().getKey();

        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();

        // The list view must be found before GetShopDetails, because the banner callbacks bind
        // their results into it.
        recyclerView = (RecyclerView)Dview.findViewById(R.id.Homepage_banner_rcw);

        // Only starts asynchronous reads and returns at once; rows appear as each nearby banner
        // arrives.
        GetShopDetails();

        return Dview;
    }

    //get the ad details from shop details___done
    public void GetShopDetails(){
        // Single read of every ad. Each child then starts its own GeoFire query, so N ads cost N
        // queries. The list starts empty and every nearby ad is added to it.
        userDataset.clear();
        Query adsRef = ref.child("Advertisement").child("ads_details");
        adsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if ( dataSnapshot.exists() ) {
                    for ( DataSnapshot ds : dataSnapshot.getChildren() ) {
                        // Each child is turned into a ShopCategoryModel, and its shop and post IDs
                        // start the location check for that ad.
                        ShopCategoryModel model = ds.getValue(ShopCategoryModel.class);
                        String shopID = model.getShopID();
                        String PostID = model.getPostID();
                        String Expiredate = model.getExpiredate();
                        // GeoFire radii are in kilometres, so an ad is kept when its shop lies
                        // within 10 km of the saved location.
                        GetADNeatrby(shopID,PostID,10);
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    //get the ad details from nearby area___done
    public void GetADNeatrby(final String shopID, final String PostID, int nearby_radius){

        // A new list for each call, so the results of one ad's query never mix with another's.
        final List listNearBy = new ArrayList<String>();

        // The query runs over the GeoFire location entries under this node, and their keys are
        // compared with shop IDs when the query is ready.
        DatabaseReference businessLocations = ref.child("buisinessID");
        //GeoFire class help you find nearby users
        GeoFire geoFire = new GeoFire(businessLocations);

        // Before any coordinates have been saved the query is centred on latitude 0, longitude 0.
        final GeoQuery geoQuery = geoFire.queryAtLocation( new GeoLocation(latitude,longitude), nearby_radius);
        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                //Add nearby users
                listNearBy.add(key);
            }

            @Override
            public void onKeyExited(String key) {
            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {
            }

            @Override
            public void onGeoQueryReady() {
                // check shopID equal nearby shopID
                if (listNearBy.contains(shopID) ){
                    getADdetails(shopID, PostID);
                }
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
            }
        });
    }

    //getADdetails from business___done
    public void getADdetails(final String shopID, final String PostID){
        List getdata = new ArrayList<String>();
        // Each banner sits under its shop at business/shopID/ADbanner/PostID, so the ad list entry
        // only needs to supply both IDs.
        final Query bannerRef = ref.child("business").child(shopID).child("ADbanner").child(PostID);
        bannerRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if ( dataSnapshot.exists() ) {
                        ShopCategoryModel model = dataSnapshot.getValue(ShopCategoryModel.class);
                        // Banners arrive in whatever order their reads finish, so the list order
                        // follows that and not the order of ads_details.
                        userDataset.add(model);
                        initListReview(recyclerView, userDataset);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void initListReview(RecyclerView recyclerView, ArrayList<ShopCategoryModel> userDataset) {
        // Each arrival sets up a new layout manager and adapter over the same list, so the whole
        // list is drawn again.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.hasFixedSize();
        // With reverseLayout true, position 0 is drawn at the bottom, so the last banner added
        // appears at the top.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(llm);
        adapter = new NYOfferDataAdapter(getContext(),userDataset);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    //Set the time difference___done
    public void SetTimedifference( TextView itemtime, String itemdatetime){

        try{

            //get the current time
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            Date itemDate = simpleDateFormat.parse( itemdatetime );
            Date current_date = new Date();

            // All four values come from the same millisecond gap and are cut down to whole units,
            // so 119 seconds counts as 1 minute.
            long difference_Seconds = TimeUnit.MILLISECONDS.toSeconds(current_date.getTime() - itemDate.getTime());
            long difference_In_Minutes = TimeUnit.MILLISECONDS.toMinutes( current_date.getTime() - itemDate.getTime() );
            long difference_In_Hours = TimeUnit.MILLISECONDS.toHours( current_date.getTime() - itemDate.getTime() );
            long difference_In_Days = TimeUnit.MILLISECONDS.toDays( current_date.getTime() - itemDate.getTime() );

            // A time in the future gives a negative gap, which is under 60, so it also shows
            // "now".
            if (difference_Seconds < 60 ){
                itemtime.setText("now");
            }
            else if( difference_In_Minutes <60){
                itemtime.setText( difference_In_Minutes+" m ");
            }
            else if( difference_In_Hours < 24 ){
                itemtime.setText( difference_In_Hours+"h ");
            }
            else {
                itemtime.setText( difference_In_Days+"d ");
            }
        }
        catch ( Exception e){
            e.printStackTrace();
        }
    }

    //move to other fregment___done
    public void nextFregment( byte[] imageBytes, String shopID,String itemID,String time,String postCaption ){
        // The details screen gets the post ID, shop ID, time, caption and a "fragment" value of
        // "show_offer_details" as extras.
        Bundle args = new Bundle();
        args.putString("postID", itemID);
        args.putString("ShopID", shopID);
        args.putString("odertime",time);
        args.putString("postCaption",postCaption);
        args.putString("fragment","show_offer_details");

        Intent i = new Intent(getContext(), DetailsActivity.class);
        i.putExtras(args);
        startActivity(i);
    }

    //Set shop name and shop image
    public void SetIntro(String shopID,final TextView shopName, final ImageView shopimage){
        // One read of the shop's profile node fills in its name and picture; nothing happens if
        // the node does not exist.
        final Query profileRef = ref.child("business").child(shopID).child("profile");
        profileRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if ( dataSnapshot.exists() ) {
                    ShopCategoryModel sm = dataSnapshot.getValue(ShopCategoryModel.class);
                    String name = sm.getName();
                    String imageurl = sm.getImageURL();
                    String address = sm.getAddress();
                    String Shopcontact = sm.getPhone();
                    shopName.setText( name );

                    // The image loads in the background through the shared loader, so the view may
                    // stay blank for a moment.
                    ImageLoader.getInstance().displayImage(imageurl,shopimage);
                    shopimage.setDrawingCacheEnabled(true);
                    shopimage.buildDrawingCache();

                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    //Delete ad when it has expired
    private void checkADdate(String Expiredate,String postID,String shopID){
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());

        // Expiry strings must use this same day-month-year pattern with hours and minutes, or
        // parse throws and the ad is left alone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E, MMM d, yyyy h:mm");
        String currentdatetime= simpleDateFormat.format(cal.getTime());

        try {
            Date title_date = simpleDateFormat.parse( Expiredate );
            // The current time is formatted and parsed back, which drops the seconds, so both
            // sides are compared at minute precision.
            Date now = simpleDateFormat.parse( simpleDateFormat.format(cal.getTime()));

            // The ad counts as expired at its expiry minute, not after it, because equal times
            // give compareTo 0.
            if( now.compareTo(title_date) >= 0){
                // Setting null deletes the node, so both the ad's details entry and its Location
                // entry are removed.
                ref.child("Advertisement").child("ads_details").child(postID).setValue(null);
                ref.child("Advertisement").child("Location").child(postID).setValue(null);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //coverting bitmap to byte___done
    public byte[] BitMapTobyte(Bitmap bitmapImage){
        // Before the image view has been drawn there is no bitmap, and so no bytes.
        if (bitmapImage == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    //Send notification to the shop___done
    public void SendNotification(String postID, String shopid, String case_txt, String Item_id){

        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());

        // This pattern matches the one SetTimedifference parses, so the stored time can later be
        // shown as a relative time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentdatetime= simpleDateFormat.format(cal.getTime());

        ShopCategoryModel sm = new ShopCategoryModel();
        sm.setNotification_details(name+" "+case_txt);
        sm.setUserID(UserID);
        sm.setOrdertiming(currentdatetime);
        sm.setNotification_id(Item_id);
        sm.setAdID(postID);
        sm.setSeen("unseen");
        sm.setServicetype("ADComment");

        // The record is stored under Item_id, so sending again with the same ID replaces the
        // earlier notification rather than adding another.
        ref.child("business").child(shopid).child("Notifications").child(Item_id).setValue(sm);
    }

    //Remove user from notification list___done
    public void DeleteNotification(String postID, String shopid, String case_txt, String Item_id){
        // Only the shop ID and Item_id pick the record; the other two parameters do not affect the
        // result.
        ref.child("business").child(shopid).child("Notifications").child(Item_id).setValue(null);
    }

    //User like ads___done
    private void IntrestedCounter_plus(String shopID, String adID)
    {
        ShopCategoryModel sm = new ShopCategoryModel();
        sm.setUserID(UserID);
        sm.setAdID(adID);
        // The like is stored under the user's own ID, so liking twice leaves one child, and
        // Countlikes's child count counts each user once.
        ref.child("business").child(shopID).child("Adlikes").child(adID).child(UserID).setValue(sm);

    }

    //User removes like from ads___done
    public void IntrestedCounter_minus(String shopID, String adID)
    {
        // Deleting the user's child lowers the count seen by any attached Countlikes listener by
        // one.
        ref.child("business").child(shopID).child("Adlikes").child(adID).child(UserID).setValue(null);

    }

    public void CountViewers(String postID, final TextView Viewer) {

    }

    //count number of likes___done
    public ValueEventListener Countlikes(final TextView likescount, String shopID, String adID){

        // Each like is one child under the ad, so the child count is the like total, and it shows
        // "0" when the node is absent. The listener stays attached, so the count follows later
        // likes and unlikes, until the row removes it.
        return ref.child("business").child(shopID).child("Adlikes").child(adID).addValueEventListener( new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                if( dataSnapshot.exists() )
                {
                    int count = (int) dataSnapshot.getChildrenCount();
                    likescount.setText( ""+count);
                }
                else
                    likescount.setText( "0");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    //check user has liked ads or not___done
    private ValueEventListener User_Liked_OrNot(CheckBox picchk,TextView likescount,String shopID, String adID)
    {
        return ref.child("business").child(shopID).child("Adlikes").child(adID).child(UserID).addValueEventListener( new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                if( dataSnapshot.exists() )
                {
                    likescount.setTextColor( getResources().getColor(R.color.red));
                    picchk.setChecked(true);
                }
                else {
                    likescount.setTextColor( getResources().getColor(R.color.subtext));
                    picchk.setChecked(false);

                }
                // The listener removes itself after the first result, so it acts as a single read
                // of the state when the row is bound.
                ref.child("business").child(shopID).child("Adlikes").child(adID).child(UserID).removeEventListener(this);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Taking the adapter away recycles the rows, which removes their listeners.
        recyclerView.setAdapter(null);
    }

    //-------------------------  adapter start here -------------------------------//
    public class NYOfferDataAdapter extends RecyclerView.Adapter<ShopCategoryModelHolder> {

        private ArrayList< ShopCategoryModel > userDataset;
        private Context context;

        /**
         * Keeps the list reference it is given, so changes made through removeTopItem also change
         * the fragment's list.
         */
        public NYOfferDataAdapter(Context context,ArrayList< ShopCategoryModel > pUserDataSet){
            userDataset = pUserDataSet;
            this.context=context;
        }

        @Override
        public ShopCategoryModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearby_details_rcw, parent, false);
            return new ShopCategoryModelHolder( v );
        }

        @Override
        public void onBindViewHolder(final ShopCategoryModelHolder viewHolder, int pPosition) {
            // The listeners the holder added for the row it showed before are removed first.
            viewHolder.removeListeners();
            // The listeners the holder added for the row it showed before are removed first, so
            // the new row's listeners are attached to a holder with no others left on it.
            final ShopCategoryModel shopcategorymodel = userDataset.get(pPosition);

            final String shopID = shopcategorymodel.getShopID();
            // Hidden IDs are kept in the row's text views, and the click handlers read the post ID
            // back from NBY_ItemID.
            viewHolder.NBY_ShopID.setText(shopID);
            final String postID = shopcategorymodel.getPostID();
            final String ordertime = shopcategorymodel.getOrdertiming();
            viewHolder.NBY_Ordertime.setText(ordertime);

            String imageurl = shopcategorymodel.getImageURL();
            viewHolder.NBY_ItemID.setText( postID );

            ImageLoader.getInstance().displayImage(imageurl,viewHolder.NBY_image_rcw);
            viewHolder.NBY_image_rcw.buildDrawingCache();
            // The shop name and picture fill in later, from their own read of the shop profile.
            SetIntro(shopID,viewHolder.NBY_name,viewHolder.NBY_profile_image);

            viewHolder.NBY_comments.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {

                    String itemID = viewHolder.NBY_ItemID.getText().toString();
                    viewHolder.NBY_image_rcw.buildDrawingCache();
                    Bitmap imagebitmap = viewHolder.NBY_image_rcw.getDrawingCache();
                    // Bytes come from the image view's drawing cache, which holds what is on
                    // screen at the moment of the click.
                    final byte[] imageBytes = BitMapTobyte(imagebitmap);

                    nextFregment(imageBytes,shopID,itemID,ordertime,shopcategorymodel.getPostCaption());
                }
            });
            viewHolder.NBY_clicklay.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {

                    String itemID = viewHolder.NBY_ItemID.getText().toString();
                    viewHolder.NBY_image_rcw.buildDrawingCache();
                    Bitmap imagebitmap = viewHolder.NBY_image_rcw.getDrawingCache();
                    final byte[]  imageBytes = BitMapTobyte(imagebitmap);

                }
            });


            // Each reference is saved next to its listener so that removeListeners can detach the
            // listener from the same path later.
            viewHolder.likesRef = ref.child("business").child(shopID).child("Adlikes").child(postID);
            viewHolder.likesListener = Countlikes( viewHolder.NBY_like_count,shopID,postID); // count number of likes
            viewHolder.likedRef = ref.child("business").child(shopID).child("Adlikes").child(postID).child(UserID);
            viewHolder.likedListener = User_Liked_OrNot( viewHolder.NBY_like_checkbox, viewHolder.NBY_like_count,shopID,postID); // check current user like ads or not

            viewHolder.NBY_like_checkbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // The old count listener is removed before a new one is attached, so
                    // likesListener always names the one listener still attached.
                    viewHolder.likesRef.removeEventListener(viewHolder.likesListener);
                    // The colour changes at once, and the count text follows when the write
                    // reaches the attached listener.
                    if( buttonView.isChecked() )
                    {
                        viewHolder.likesListener = Countlikes( viewHolder.NBY_like_count,shopID,postID); // user like ad
                        viewHolder.NBY_like_count.setTextColor( getResources().getColor(R.color.red));
                        IntrestedCounter_plus(shopID, postID);
                    }
                    else
                    {
                        viewHolder.likesListener = Countlikes( viewHolder.NBY_like_count,shopID,postID); //user remove like
                        viewHolder.NBY_like_count.setTextColor( getResources().getColor(R.color.subtext));
                        IntrestedCounter_minus(shopID, postID);
                    }
                }
            });

            SetTimedifference(viewHolder.NBY_time,ordertime); //get the time difference of current time and image upload time
        }

        @Override
        public void onViewRecycled(ShopCategoryModelHolder holder) {
            // A recycled row's listeners are detached, so its text views stop receiving updates
            // meant for the ad it showed before.
            holder.removeListeners();
        }

        @Override
        public int getItemCount() {
            return userDataset.size();
        }

        @Override
        public int getItemViewType(int pPosition) {
            return super.getItemViewType(pPosition);
        }

        /**
         * Removes position 0 from the shared list and redraws every row; on an empty list
         * remove(0) throws IndexOutOfBoundsException.
         */
        public void removeTopItem(){
            userDataset.remove(0);
            notifyDataSetChanged();
        }

    }
    //-------------------------  adapter end here -------------------------------//

    //-------------------------  viewholder start here -------------------------------//
    public static class ShopCategoryModelHolder extends PostRowHolder {
        private TextView NBY_ShopID;
        private TextView NBY_ItemID;
        private TextView NBY_Ordertime;
        private TextView NBY_detail_header;
        private TextView NBY_name;
        private TextView NBY_time;
        private TextView NBY_like_count;
        private ImageView NBY_image_rcw;
        private ImageView NBY_profile_image;
        private LinearLayout NBY_comments;
        private CheckBox NBY_like_checkbox;
        private LinearLayout NBY_clicklay;

        public ShopCategoryModelHolder(View v) {
            super(v);

            NBY_ShopID = (TextView) v.findViewById( R.id.NBY_ShopID );
            NBY_clicklay = (LinearLayout)v.findViewById( R.id.NBY_clicklay);
            NBY_Ordertime = (TextView) v.findViewById(R.id.NBY_Ordertime );
            NBY_image_rcw = (ImageView)v.findViewById(R.id.NBY_image_rcw);
            NBY_ItemID = (TextView)v.findViewById(R.id.NBY_ItemID);
            NBY_detail_header = (TextView)v.findViewById(R.id.NBY_detail_header);
            NBY_name = (TextView)v.findViewById(R.id.NBY_name);
            NBY_time = (TextView)v.findViewById(R.id.NBY_time);
            NBY_like_count = (TextView)v.findViewById(R.id.NBY_like_count);
            NBY_profile_image = (ImageView)v.findViewById(R.id.NBY_profile_image);
            NBY_like_checkbox = (CheckBox)v.findViewById(R.id.NBY_like_checkbox);
            NBY_comments = (LinearLayout)v.findViewById(R.id.NBY_comments);

        }
    }
    //-------------------------  viewholder end here -------------------------------//
}
