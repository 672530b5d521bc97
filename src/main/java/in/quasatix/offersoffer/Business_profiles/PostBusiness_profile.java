/*
 * Shows one shop's ad posts from the Realtime Database node business/<ShopId>/ADbanner as a
 * vertical list, with likes, comment counts, sharing and a link to the post's details. newInstance
 * puts the shop id in the arguments. onCreateView runs the setup once: it reads location and name
 * from preferences, takes the signed-in user's id and hands the shop id to getADspost. getADspost
 * attaches an empty-state listener and a FirebaseRecyclerAdapter. Each row bind starts profile,
 * like and comment lookups, and wires buttons that write or delete the user's entry under Adlikes
 * or open DetailsActivity. ref and UserID are shared by all of them, so UserID must be set before
 * any like is written.
 */
package in.quasatix.offersoffer.Business_profiles;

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
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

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

public class PostBusiness_profile extends Fragment {

    /**
     * Kept across onCreateView calls, so the setup below runs only for the first call and later
     * calls return the same view.
     */
    View Dview;
    private FirebaseAuth auth;
    String UserID;
    String ShopId ;
    /**
     * Stores the id under "ShopId", the key readBundle reads back; a fragment built with the empty
     * constructor alone keeps ShopId null.
     */
    public static PostBusiness_profile newInstance(String ShopId) {

        Bundle args = new Bundle();
        args.putString("ShopId", ShopId);
        PostBusiness_profile fragment = new PostBusiness_profile();
        fragment.setArguments(args);

        return fragment;
    }

    public PostBusiness_profile() {
        // Required empty public constructor
    }

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Root reference of the default database; every path in this class is built from it with child
     * calls.
     */
    DatabaseReference ref = database.getReference();
    String notiItemID;
    String cityName, stateName, name;
    double latitude, longitude;
    LinearLayout Error_layout;
    FirebaseStorage storage;
    StorageReference storageRef;
    String base64Image;
    byte[] bytes;
    Bitmap imagebitmap;
    String shop_categoryName, shop_sub_categoryName;

    RecyclerView recyclerView;
    ArrayList<ShopCategoryModel> userDataset = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // Skipping the block when a view already exists keeps listeners and adapters from
            // being registered twice for the same fragment.
            if (Dview == null) {

                Dview = inflater.inflate(R.layout.fragment_following__offer_soffer, container, false);
                // These caching options apply to every displayImage call below, since none of them
                // passes its own options.
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true).build();

                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                        getActivity())
                        .imageDownloader(new BaseImageDownloader(getActivity(), 5 * 1000, 20 * 1000))
                        .defaultDisplayImageOptions(defaultOptions).build();

                ImageLoader.getInstance().init(config);

                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                cityName = sharedpreferences.getString("cityName", "");
                stateName = sharedpreferences.getString("stateName", "");
                name = sharedpreferences.getString("name", "");
                // A latitude or longitude that was never stored reads as 0, so the posts still load.
                String sLatitude = sharedpreferences.getString("latitude", "0");
                // parseDouble throws on a stored value that is not a number, and the outer catch
                // then skips the rest of the setup, so the view comes back without a list.
                latitude = Double.parseDouble(sLatitude);
                String sLogitude = sharedpreferences.getString("longitude", "0");
                longitude = Double.parseDouble(sLogitude);

                auth = FirebaseAuth.getInstance();
                FirebaseUser user = auth.getCurrentUser();
                // getCurrentUser returns null when nobody is signed in; getUid then throws and the
                // same catch skips everything after it, leaving UserID null.
                UserID = user.getUid();
                // push().getKey() only builds a unique, time-ordered key on the device; nothing is
                // written to the database.
                notiItemID = ref.push().getKey();

                // Initialize Firebase Storage
                storage = FirebaseStorage.getInstance();

                // Create a storage reference from our app
                storageRef = storage.getReference();

                // Must run before getADspost, which reads ShopId.
                readBundle(getArguments());

                Error_layout=Dview.findViewById(R.id.Error_layout);
                recyclerView = Dview.findViewById(R.id.Following_banner_rcw);
                getADspost(ShopId);


            }

        } catch (Exception e) {
            // Any failure in the setup is only printed; the method still returns Dview, which is
            // null if inflation itself failed.
            e.printStackTrace();
        }

        return Dview;
    }


    /**
     * Binds the ADbanner node of the given shop twice: once to show or hide the empty-state
     * layout, and once through the adapter that fills the list.
     */
    public void getADspost(String shopID) {

        // This listener stays attached, so deleting a shop's last post shows Error_layout again
        // and adding one hides it.
        ref.child("business").child(shopID).child("ADbanner").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Error_layout.setVisibility(View.GONE);
                } else {
                    Error_layout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError DatabaseError) {
            }
        });
        recyclerView.setHasFixedSize(true);
        // reverseLayout is true, so the last child in query order is drawn at the top: with posts
        // A, B, C the list reads C, B, A from the top.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Each child of ADbanner is mapped to a ShopCategoryModel and drawn into a
        // nearby_details_rcw row through ShopCategoryModelHolder.
        FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder> Ads4adapter =
                new
                        FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder>(
                        ShopCategoryModel.class, R.layout.nearby_details_rcw, ShopCategoryModelHolder.class,
                        ref.child("business").child(shopID).child("ADbanner")) {

                    @Override
                    protected void populateViewHolder(ShopCategoryModelHolder viewHolder, ShopCategoryModel
                            model, int position) {

                        final String ShopID = model.getShopID();
                        // The ids are written into the row's own views so the click handlers can
                        // read the post id back from NBY_ItemID.
                        viewHolder.NBY_ShopID.setText(ShopID);

                        final String postID = model.getPostID();
                        final String postCaption = model.getPostCaption();
                        // TextUtils.isEmpty treats null and "" alike, so a post without a caption
                        // hides the header instead of showing an empty line.
                        if (TextUtils.isEmpty( postCaption)) {
                            viewHolder.NBY_detail_header.setVisibility(View.GONE);

                        } else {
                            viewHolder.NBY_detail_header.setVisibility(View.VISIBLE);
                            viewHolder.NBY_detail_header.setText(postCaption);

                        }

                        final String ordertiming= model.getOrdertiming();
                        viewHolder.NBY_Ordertime.setText( ordertiming );

                        String imageURL = model.getImageURL();
                        viewHolder.NBY_ItemID.setText(postID);

                        ImageLoader.getInstance().displayImage(imageURL, viewHolder.NBY_image_rcw);
                        // Building the cache here and again before each read keeps the bitmap
                        // taken on click in step with the image that was loaded.
                        viewHolder.NBY_image_rcw.buildDrawingCache();

                        // The profile read runs on every bind, so a recycled row shows its new
                        // shop's name and avatar once that read returns.
                        SetIntro(ShopID, viewHolder.NBY_name, viewHolder.NBY_profile_image);
                        viewHolder.NBY_comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                final String itemId = viewHolder.NBY_ItemID.getText().toString();
                                viewHolder.NBY_image_rcw.buildDrawingCache();
                                Bitmap bit = viewHolder.NBY_image_rcw.getDrawingCache();
                                final byte[] IMAGE = BitMapTobyte(bit);
                                // Opens the details screen for this post; the post id comes from
                                // the row's text view rather than the captured postID.
                                nextFregment(IMAGE, ShopID, itemId,ordertiming,postCaption);

                            }
                        });

                        viewHolder.NBY_Share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The shop name is whatever SetIntro has put into the view so far,
                                // which is empty if the profile read has not returned yet.
                                String shopName = viewHolder.NBY_name.getText().toString();
                                Toast.makeText(getActivity(), "Copy to clipboard", Toast.LENGTH_SHORT).show();
                                String click_here = "https://app.example/download";

                                //Set Text to shareDetails
                                String shareDetails = "\n" + " Here is a offfer for you by " + shopName + " , on Offer-Soffer App, download now " + "\n" + "  " + click_here;
                                //Set ClipBoard Manager
                                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                               // The same caption and share text go both to the clipboard and, as
                               // EXTRA_TEXT, into the share intent below.
                               ClipData clip = ClipData.newPlainText("Offer Soffer", postCaption + shareDetails);
                                clipboard.setPrimaryClip(clip);

                                //Share it to social media
                                viewHolder.NBY_image_rcw.buildDrawingCache();
                                Bitmap bit = viewHolder.NBY_image_rcw.getDrawingCache();
                                byte[] IMAGE = BitMapTobyte(bit);
                                // Sharedata writes the bitmap to the device gallery first, because
                                // the share intent needs a content URI rather than a Bitmap.
                                Sharedata(bit, postCaption + shareDetails);

                            }
                        });

                        viewHolder.NBY_like_Lay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The like area only flips the checkbox; the database write
                                // happens in the checkbox's change listener further down.
                                if (viewHolder.NBY_like_checkbox.isChecked()) {
                                    viewHolder.NBY_like_checkbox.setChecked(false);
                                } else {
                                    viewHolder.NBY_like_checkbox.setChecked(true);
                                }
                            }
                        });
                        viewHolder.NBY_clicklay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String itemId = viewHolder.NBY_ItemID.getText().toString();
                                viewHolder.NBY_image_rcw.buildDrawingCache();
                                Bitmap bit = viewHolder.NBY_image_rcw.getDrawingCache();
                                final byte[] IMAGE = BitMapTobyte(bit);

                            }
                        });

                        // The two counters stay live; each view keeps the removal of its last
                        // listener in its tag, so a recycled row stops updating from the post it
                        // showed before.
                        Countlikes(viewHolder.NBY_like_count, ShopID, postID);
                        CountComments(viewHolder.NBY_commentCount,ShopID,postID);
                        // Reads whether the current user liked this post and sets the checkbox and
                        // counter colour to match.
                        User_Liked_OrNot( viewHolder.NBY_like_checkbox,viewHolder.NBY_like_count,ShopID,postID );

                        // Runs on a user tap and on any setChecked that changes the state,
                        // including the one in User_Liked_OrNot's callback.
                        viewHolder.NBY_like_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if (buttonView.isChecked()) {
                                    // Countlikes is called again on each toggle; because it first
                                    // runs the stored removal, the view still has a single counter
                                    // listener.
                                    Countlikes(viewHolder.NBY_like_count, ShopID, postID);
                                    viewHolder.NBY_like_count.setTextColor(getResources().getColor(R.color.red));
                                    // Adds the user's entry under Adlikes, which the live counter
                                    // then picks up as one more child.
                                    IntrestedCounter_plus(ShopID, postID);
                                } else {
                                    Countlikes(viewHolder.NBY_like_count, ShopID, postID);
                                    viewHolder.NBY_like_count.setTextColor(getResources().getColor(R.color.subtext));
                                    IntrestedCounter_minus(ShopID, postID);
                                }

                            }
                        });

                        // Turns the post's ordertiming into a short age such as "now" or "3h ".
                        SetTimedifference(viewHolder.NBY_time,ordertiming);
                    }


                    @Override
                    public ShopCategoryModel getItem(int position) {
                        return super.getItem(position);
                    }
                };

        // The list gets its adapter only in the observer below, on an insertion.
        Ads4adapter.notifyDataSetChanged();
        Ads4adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                // setAdapter runs on every insertion, not only the first; the empty case is
                // covered by the Error_layout listener above.
                recyclerView.setAdapter(Ads4adapter);
                Ads4adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Public, static and with a View constructor, because FirebaseRecyclerAdapter creates holders
     * from the class object passed to it.
     */
    public static class ShopCategoryModelHolder extends RecyclerView.ViewHolder {


        private final TextView NBY_detail_header;
        private final TextView NBY_time;
        private final LinearLayout NBY_Share;
        private final TextView NBY_name;
        private final TextView NBY_Post_category;
        private final ImageView NBY_profile_image;
        private final LinearLayout NBY_clicklay;
        private final TextView NBY_ShopID;
        private final TextView NBY_ItemID;
        private final TextView NBY_Ordertime;
        private final LinearLayout NBY_comments;
        private final LinearLayout NBY_like_Lay;
        private final TextView NBY_like_count;
        private final TextView NBY_commentCount;
        private final CheckBox NBY_like_checkbox;
        private final ImageView NBY_image_rcw;

        public ShopCategoryModelHolder(View v) {
            super(v);
            // Every id must exist in nearby_details_rcw; a missing one leaves its field null and
            // binding that row throws.
            NBY_ShopID = v.findViewById(R.id.NBY_ShopID);
            NBY_clicklay = v.findViewById(R.id.NBY_clicklay);
            NBY_Ordertime = v.findViewById(R.id.NBY_Ordertime);
            NBY_image_rcw = v.findViewById(R.id.NBY_image_rcw);
            NBY_ItemID = v.findViewById(R.id.NBY_ItemID);
            NBY_detail_header = v.findViewById(R.id.NBY_detail_header);
            NBY_name = v.findViewById(R.id.NBY_name);
            NBY_time = v.findViewById(R.id.NBY_time);
            NBY_commentCount = v.findViewById(R.id.NBY_commentCount);
            NBY_like_count = v.findViewById(R.id.NBY_like_count);
            NBY_profile_image = v.findViewById(R.id.NBY_profile_image);
            NBY_like_checkbox = v.findViewById(R.id.NBY_like_checkbox);
            NBY_comments = v.findViewById(R.id.NBY_comments);
            NBY_Post_category = v.findViewById(R.id.NBY_Post_category);
            NBY_like_Lay = v.findViewById(R.id.NBY_like_Lay);
            NBY_Share = v.findViewById(R.id.NBY_Share);
        }
    }

    /**
     * Keeps a TextView showing the live comment count of business/<shopID>/ADcomments/<postID>,
     * one child per comment.
     */
    public void CountComments(TextView commentCount, String shopID, String postID) {
        // As in Countlikes, a row bound again stops following the post it showed before.
        if (commentCount.getTag() != null) ((Runnable) commentCount.getTag()).run();
        DatabaseReference comments = ref.child("business").child(shopID).child("ADcomments").child(postID);
        ValueEventListener listener = comments.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int childrenCount = (int) dataSnapshot.getChildrenCount();
                    // When the node exists with no children, this line sets "0 Comment" but the
                    // following if/else overwrites it, so the text ends as "0 Comments".
                    if (childrenCount == 0) {
                        commentCount.setText(  "0" + " Comment");
                    }

                    // Only exactly one child takes the singular: 1 gives "1 Comment", 4 gives "4
                    // Comments".
                    if (childrenCount == 1) {
                        commentCount.setText(childrenCount + " Comment");
                    } else {
                        commentCount.setText(childrenCount + " Comments");
                    }
                } else {
                    // A post with no ADcomments node at all shows "0 Comment".
                    commentCount.setText(  "0" + " Comment");
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError DatabaseError) {
            }
        });
        // The Runnable captures both the reference and this listener, so the next call removes
        // exactly this pair.
        commentCount.setTag((Runnable) () -> comments.removeEventListener(listener));
    }



    public void CountViewers(String SID, final TextView Adviewcount) {

    }


    /**
     * Saves the shared bitmap as a gallery image and opens the system chooser to send it together
     * with the text.
     */
    private void Sharedata(Bitmap b, String shareDetails) {

        SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyhhmmss");
        String format = s.format(new Date());

//Store the Bitmap in Gallary and return it's path
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), b, "Share image" + Calendar.getInstance().getTime(), null);
//Usinng the path of the Bitmap stored in gallary to create the imageUri
        Uri imageUri = Uri.parse(path);
//Share the Data on Social Media Platform
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, shareDetails);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(share, "Share with"));

    }

    /**
     * Writes how long ago Orden_time was, as "now", minutes, hours or days, each unit truncated
     * down.
     */
    public void SetTimedifference (TextView NBY_time, String Orden_time){
        try {

            // The stored time must match this pattern and is read in the device's default time
            // zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            Date OrderTime = dateFormat.parse(Orden_time);
            Date CurrentTime = new Date();
            // A time in the future makes this negative, and the seconds check below then shows
            // "now".
            long between = CurrentTime.getTime() - OrderTime.getTime();

            long seconds = TimeUnit.MILLISECONDS.toSeconds(between);
            long minute = TimeUnit.MILLISECONDS.toMinutes(between);
            long hours = TimeUnit.MILLISECONDS.toHours(between);
            long days = TimeUnit.MILLISECONDS.toDays(between);

            // Traces: 45 s gives "now"; 90 s gives "1 m "; 7,500 s, which is 2 h 5 min, gives "2h
            // "; 30 hours gives "1d ".
            if (seconds < 60) {

                NBY_time.setText("now");

            } else if (minute < 60 & seconds >= 60) {

                NBY_time.setText(minute + " m "   );
            } else if (hours < 24 & minute >= 60) {

                NBY_time.setText(hours + "h "  );
            } else {
                NBY_time.setText(days + "d "  );
            }
        } catch (Exception e) {
            // An unparseable or null time leaves the view's current text unchanged.
            e.printStackTrace();
        }
    }
    /**
     * Opens DetailsActivity with the post's ids, order time and caption.
     */
    public void nextFregment(byte[] IMAGE, String selectedShopkeper, String ADpost,String ordertiming,String postCaption) {
        //Create the Bundle
        Bundle get_result = new Bundle();
        get_result.putString("postID", ADpost);
        get_result.putString("ShopID", selectedShopkeper);
        get_result.putString("odertime",ordertiming);
        get_result.putString("postCaption",postCaption);
        // The receiving activity has to read these exact keys, including "fragment" with the value
        // show_offer_details.
        get_result.putString("fragment", "show_offer_details");
        Intent i = new Intent(getContext(), DetailsActivity.class);
        i.putExtras(get_result);
        startActivity(i);
    }

    private void readBundle(Bundle bundle) {
        // Only reads when arguments exist; otherwise ShopId stays as it was.
        if (bundle != null) {
            ShopId = getArguments().getString("ShopId");
        }
    }

    /**
     * Reads the shop's profile once and fills the row's name and avatar views.
     */
    public void SetIntro(String selectedShopkeper, final TextView ac_name, final ImageView ac_image) {

        ref.child("business").child(selectedShopkeper).child("profile")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // Only the name and image URL are put on screen; address and phone are
                            // read but not shown.
                            ShopCategoryModel shopCategoryModel = dataSnapshot.getValue(ShopCategoryModel.class);
                            String shopName = shopCategoryModel.getName();
                            String imageURL = shopCategoryModel.getImageURL();
                            String Address = shopCategoryModel.getAddress();
                            String PhoneNumber = shopCategoryModel.getPhone();

                            ac_name.setText(shopName);
                            ImageLoader.getInstance().displayImage(imageURL, ac_image);
                            // The drawing cache is enabled so a bitmap of the avatar can be taken
                            // from the view later.
                            ac_image.setDrawingCacheEnabled(true);
                            ac_image.buildDrawingCache();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError DatabaseError) {
                    }
                });
    }


    // ToDo check the date expire or not => if expire delete dabbase
    private void checkADdate(String ad_endDateTime, String ad_takenedBy, String ad_shopID) {
        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());

        // Parsing uses the device's default locale, so day and month names in ad_endDateTime must
        // be in that language.
        String pattern = "E, MMM d, yyyy h:mm";

        SimpleDateFormat df = new SimpleDateFormat(pattern);

// Get the date today using Calendar object.
        Date today = calendar.getTime();
// Using DateFormat format method we can create a string
// representation of a date with the defined format.
        String currentDate = df.format(today);
        try {

            Date validity = df.parse(ad_endDateTime);
            // Formatting and parsing the current time again drops its seconds, so both dates are
            // compared to the minute.
            Date currentTime = df.parse(df.format(calendar.getTime()));

            // Once the end time is reached, both Advertisement entries keyed by ad_takenedBy are
            // deleted by writing null.
            if (currentTime.compareTo(validity) >= 0) {
                ref.child("Advertisement").child("ads_details").child(ad_takenedBy).setValue(null);
                ref.child("Advertisement").child("Location").child(ad_takenedBy).setValue(null);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the bitmap as PNG and returns the raw bytes; PNG is lossless, so the quality
     * argument of 100 has no effect.
     */
    public byte[] BitMapTobyte(Bitmap bm) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] b = bos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return b;
    }

    /**
     * Fills rcw with up to two detail lines of a post and shows textView only when at least one
     * line exists.
     */
    public void getOfferDetails(final RecyclerView rcw, final TextView textView, String PostId, String ShopID) {

        // One child is enough to tell whether any detail exists, so this query is limited to the
        // first.
        ref.child("business").child(ShopID).child("banner_detailsRCW")
                .child(PostId).limitToFirst(1).addValueEventListener(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });

        rcw.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        rcw.setLayoutManager(layoutManager);
        rcw.setNestedScrollingEnabled(false);

        FirebaseRecyclerAdapter<ShopCategoryModel, ShopADDeatilsHolder> adapter = new
                FirebaseRecyclerAdapter<ShopCategoryModel, ShopADDeatilsHolder>(
                        ShopCategoryModel.class, R.layout.ofso_detailrcw_lay, ShopADDeatilsHolder.class,
                        ref.child("business").child(ShopID).child("banner_detailsRCW")
                                .child(PostId).limitToFirst(2)) {

                    @Override
                    protected void populateViewHolder(ShopADDeatilsHolder viewHolder, ShopCategoryModel
                            model, int position) {

                        String notification_details = model.getNotification_details();
                        String itemID = model.getItemID();

                        viewHolder.OFSO_detail_Textview.setText(notification_details);
                        // Each detail is cut to one line with an ellipsis at the end.
                        viewHolder.OFSO_detail_Textview.setLines(1);
                        viewHolder.OFSO_detail_Textview.setEllipsize(TextUtils.TruncateAt.END);
                        viewHolder.OFSO_detail_TextviewID.setText(itemID);
                    }


                    @Override
                    public ShopCategoryModel getItem(int position) {
                        return super.getItem(position);
                    }
                };

        adapter.notifyDataSetChanged();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                // As in getADspost, rcw gets the adapter only once a row is inserted.
                rcw.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        });
        ItemClickSupport.addTo(rcw).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                    }
                }
        );
    }

    /**
     * Public and static with a View constructor, as FirebaseRecyclerAdapter needs for building
     * holders from the class.
     */
    public static class ShopADDeatilsHolder extends RecyclerView.ViewHolder {
        private final TextView OFSO_detail_Textview;
        private final TextView OFSO_detail_TextviewID;
        public ShopADDeatilsHolder (View v) {
            super(v);
            OFSO_detail_Textview = v.findViewById(R.id.OFSO_detail_Textview);
            OFSO_detail_TextviewID = v.findViewById(R.id.OFSO_detail_TextviewID);
        }
    }
    /**
     * Writes under the user's own id, so a second like from the same user overwrites the same
     * entry and the count stays the same.
     */
    public void IntrestedCounter_plus(String selectedShopkeper, String Advertisement_ID) {

        ShopCategoryModel shopCategoryModel = new ShopCategoryModel();
        shopCategoryModel.setUserID(UserID);
        shopCategoryModel.setAdID(Advertisement_ID);
        ref.child("business").child(selectedShopkeper).child("Adlikes").child(Advertisement_ID).child(UserID).setValue(shopCategoryModel);

    }
    public void IntrestedCounter_minus(String selectedShopkeper, String Advertisement_ID) {

        // Writing null deletes the user's entry, which lowers the live count by one.
        ref.child("business").child(selectedShopkeper).child("Adlikes").child(Advertisement_ID).child(UserID).setValue(null);

    }

    /**
     * Keeps a TextView showing the number of users who liked the post, that is, the children of
     * its Adlikes node.
     */
    public void Countlikes( final TextView couter, String SID, String AID) {

        // The counter keeps the removal of the listener it was given last, so a row bound again
        // follows only its current post.
        if (couter.getTag() != null) ((Runnable) couter.getTag()).run();
        DatabaseReference likes = ref.child("business").child(SID).child("Adlikes").child(AID);
        ValueEventListener listener = likes.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int childrenCount = (int) dataSnapshot.getChildrenCount();
                    // A node with three user entries shows "3"; a missing node shows "0".
                    couter.setText(childrenCount + "");
                } else {
                    couter.setText("0");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError DatabaseError) {
            }
        });
        couter.setTag((Runnable) () -> likes.removeEventListener(listener));
    }

    /**
     * Reads once whether UserID has an entry under the post's Adlikes and sets the checkbox and
     * counter colour to match.
     */
    public void User_Liked_OrNot(final CheckBox c, final TextView count_TextView, String SID, String AID) {

        ref.child("business").child(SID).child("Adlikes").child(AID).child(UserID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    count_TextView.setTextColor(getResources().getColor(R.color.red));
                    // If this changes the checkbox state, the row's change listener runs too and
                    // writes or deletes the same entry again.
                    c.setChecked(true);

                } else {
                    count_TextView.setTextColor(getResources().getColor(R.color.subtext));
                    c.setChecked(false);

                }

                // Removing itself after the first callback turns this into a one-time read, so
                // later like changes do not reset the checkbox.
                ref.child("business").child(SID).child("Adlikes").child(AID).child(UserID).removeEventListener(this);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError DatabaseError) {
            }
        });

    }
}
