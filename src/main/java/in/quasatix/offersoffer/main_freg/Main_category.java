/*
 * Builds the app's home screen of business categories, with Firebase-backed helpers for slider
 * images, advertisement rows and advertisement expiry. onCreateView reads the saved city, user and
 * coordinates from the default shared preferences, sets up the image loader and the Firebase
 * database, auth and storage references, and checks the saved city against the "citylist" node,
 * which may raise a blocking location dialog. It then fills a four-column grid from two parallel
 * arrays of labels and icons. A tap on a grid cell routes by the cell's visible label to a
 * category screen, a home-services dialog or a full category list. The remaining public methods
 * rely on ref, storageRef, UserID and the views bound in onCreateView, so they must run only after
 * it has returned.
 */
package in.quasatix.offersoffer.main_freg;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import in.quasatix.offersoffer.AndroidVersion;
import in.quasatix.offersoffer.DataAdapter;
import in.quasatix.offersoffer.Locaionlist.locationListFreg;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.detailsAcivity.DetailsActivity;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;
import in.quasatix.offersoffer.service.DetectConnection;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds view references, preference values and Firebase handles as fields, all filled in
 * onCreateView and read later by the click handlers and database callbacks.
 */
public class Main_category extends Fragment {

    private Toolbar toolbar;
    private com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator pagerIndicatorHorizontal;

    ImageView Image_offers;
    Bitmap Notibitmap;
    String Phone;
    /**
     * Storage service handle; storageRef below points at its root, and renewDate resolves
     * advertisement image paths against that root.
     */
    FirebaseStorage storage;
    StorageReference storageRef;

    private SliderLayout mDemoSlider;

    private ListView lvEvents;
    RecyclerView recyclerView;
    LinearLayoutManager mlayoutManager;
    /**
     * The grid does not read this list or galleryArrayList; getImageToSlider clears
     * galleryArrayList before it listens, and slides go straight into mDemoSlider instead.
     */
    ArrayList<ShopCategoryModel> Storylist = new ArrayList<>();
    ArrayList<ShopCategoryModel> galleryArrayList = new ArrayList<>();
    RecyclerView story_rcw;
    /**
     * Filled in onCreateView with a fresh push key, a unique child key made on the device without
     * writing anything to the database.
     */
    String callerID;
    /**
     * Each preference string falls back to "" when its key was never saved, so cityName can be
     * empty on a first run.
     */
    String cityName, stateName, shop_categoryName, shop_sub_categoryName, UserID, USERname, USERphoneNo;
    /**
     * Database root reference shared by every query and write in this class.
     */
    DatabaseReference ref;
    private FirebaseAuth auth;

    String main_categoryTXT;
    LocationManager locationManager;
    LocationListener locationListener;

    double latitude, longitude;

    private static final int REQUEST_LOCATION_PERMISSION = 1;


    String redback;
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Index i of this array is paired with index i of Business_cat_Image, so both arrays must keep
     * the same order and length (20 each). The click handler matches "More..." and "Home Services"
     * by exact text, so renaming either label changes where a tap goes.
     */
    final String[] Business_categories =
            {"Shopping Mart",
                    "Apparels & Footwear",
                    "Restaurants",
                    "Bakery",
                    "Spa & Salon",
                    "GYM",
                    "Mobile & Accessories",
                    "Home Services",
                    "Furniture",
                    "Pet Shop",
                    "Gifts & Toys",
                    "Hotels",
                    "Gardening",
                    "Home Appliance",
                    "Home Decore",
                    "Laptop & Accessories",
                    "Tyres",
                    "Car Service",
                    "Jewellery Showrooms",
                    "More..."};

    /**
     * Icons in the same order as Business_categories. For example, index 2 pairs "Restaurants"
     * with ic_food.
     */
    final int[] Business_cat_Image =
            {R.drawable.ic_shoppingcart,            //shopping
                    R.drawable.ic_clothing_male,        //app
                    R.drawable.ic_food,                 //food
                    R.drawable.ic_bakery,               //bakery
                    R.drawable.ic_saloon,               //spa
                    R.drawable.ic_fitness_gym,          //gym
                    R.drawable.ic_mobile_store,         //mobile
                    R.drawable.ic_home_service,         //home
                    R.drawable.ic_furniture_new,        //furniture
                    R.drawable.ic_pet_dog,              //pet
                    R.drawable.ic_gift_store,           //gift
                    R.drawable.ic_hotel,                //hotel
                    R.drawable.ic_gardening,            //gardening
                    R.drawable.ic_home_applliance,      //homeappliance
                    R.drawable.ic_interior_design,      //home deco
                    R.drawable.ic_laptops,              //laptop
                    R.drawable.ic_tyres,                //tyre
                    R.drawable.ic_car_service,          //car
                    R.drawable.ic_jewellery,            //jewle
                    R.drawable.ic_see_more};            //more


    /**
     * The order of steps matters. Preferences are read first, then the database and auth
     * references are set up, and only then does getLocation query using ref and cityName. The
     * views are bound before initViews, which needs recyclerView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main_category, container, false);


        // Default options for every ImageLoader display call, including the profile images loaded
        // in SetIntro. Images are cached in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // BaseImageDownloader takes timeouts in milliseconds: 5 * 1000 = 5 s to connect and 20 *
        // 1000 = 20 s to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new BaseImageDownloader(getActivity(), 5 * 1000, 20 * 1000)).defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);


        // The flag goes on the host activity's window, so it applies to the whole activity and not
        // only to this fragment's view.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        redback = "no";
        // The default preferences file is shared app-wide, so these keys must be written under the
        // same names by whichever screen saves the user's city and profile.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        cityName = sharedPreferences.getString("cityName", "");
        stateName = sharedPreferences.getString("stateName", "");
        shop_categoryName = sharedPreferences.getString("shop_categoryName", "");
        shop_sub_categoryName = sharedPreferences.getString("shop_sub_categoryName", "");
        USERname = sharedPreferences.getString("name", "");
        USERphoneNo = sharedPreferences.getString("phone", "");
        // Before any location is saved the coordinates read as 0.
        latitude = Double.parseDouble(sharedPreferences.getString("latitude", "0"));
        longitude = Double.parseDouble(sharedPreferences.getString("longitude", "0"));
        // Installs a thread policy that permits every operation, so disk and network work on the
        // main thread is not flagged while this policy is in force.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        ref = FirebaseDatabase.getInstance().getReference();

        auth = FirebaseAuth.getInstance();
        // Only creates a key locally. Nothing is written under it here.
        callerID = ref.push().getKey();
        //get firebase instance to storage
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        // UserID stays null when no user is signed in. getADs and renewDate build database paths
        // from it, so they need a signed-in user.
        if (auth.getCurrentUser() != null) {
            UserID = auth.getCurrentUser().getUid();
        }


        // Returns at once. The city check finishes later in a database callback, which may then
        // show LocationError over this screen.
        getLocation(cityName);

        final TextView location_txt = (TextView) rootView.findViewById(R.id.MC__location_txt);
        // Shows the saved city, or an empty label when no city has been saved yet.
        location_txt.setText(cityName);

        FrameLayout MC__location_Frame = (FrameLayout) rootView.findViewById(R.id.MC__location_Frame);
        MC__location_Frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location picker is opened only when online. Otherwise the user gets a short
                // toast and stays on this screen.
                boolean IsConnected = DetectConnection.checkInternetConnection(getActivity());
                if (IsConnected) {
                    Intent intent = new Intent(getActivity(), OtherActivity.class);
                    Bundle bundle = new Bundle();
                    // OtherActivity reads "cat_name" to decide which screen to show; here it asks
                    // for the location list.
                    bundle.putString("cat_name", "locationListFreg");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "No internet!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The slider is only filled by showImageToSlider, and its container is hidden just below.
        mDemoSlider = rootView.findViewById(R.id.mainCat_slider);
        // Bound here so that getADs can configure it later. getADs therefore needs onCreateView to
        // have run first.
        ads_dia_edit_recycler_view = rootView.findViewById(R.id.ads_dia_edit_recycler_view);

        LinearLayout story_lay_main = (LinearLayout) rootView.findViewById(R.id.mainCat_slider_lay);
        story_lay_main.setVisibility(View.GONE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.mainCat_rcw);
        // With nested scrolling off, the grid does not take part in nested scrolling with its
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);


        initViews();

        return rootView;
    }

    /**
     * Sets up the category grid and its tap routing. Routing reads the tapped cell's label text
     * rather than its position, so the labels in Business_categories decide the destination.
     */
    private void initViews() {

        recyclerView.setHasFixedSize(true);

        // With 4 columns, the 20 categories fill 5 full rows.
        int numberOfColumns = 4;
        RecyclerView.LayoutManager recyclerViewLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), numberOfColumns);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        ArrayList<AndroidVersion> categories = prepareData();
        // The adapter gets the application context rather than the activity.
        DataAdapter adapter = new DataAdapter(getActivity().getApplicationContext(), categories);
        recyclerView.setAdapter(adapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                        TextView categoryLabel = (TextView) v.findViewById(R.id.tv_android);
                        // The label is read back from the row's tv_android view, which DataAdapter
                        // is expected to fill with the category name.
                        String categoryName = categoryLabel.getText().toString();
                        //handle by click and send data Category Activity
                        if (categoryName.equals("More...")){
                            Bundle bundle = new Bundle();
                            bundle.putString("fragment","all_category");
                            Intent intent = new Intent(getActivity(), DetailsActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else if (categoryName.equals("Home Services")){
                            // "Home Services" opens a dialog of sub-services instead of a category
                            // screen.
                            get_home_service();
                        }
                        else {
                            // Every other label is passed unchanged as main_categoryTXT. For
                            // example, tapping "Bakery" starts Catergory_Mainfregamnt with
                            // main_categoryTXT = "Bakery".
                            Bundle bundle = new Bundle();
                            bundle.putString("main_categoryTXT",categoryName);
                            Intent intent = new Intent(getActivity(), Catergory_Mainfregamnt.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    }
                }
        );

    }

    /**
     * Shows a full-screen dialog with five home-service choices. Each choice starts
     * Catergory_Mainfregamnt with a fixed category string. The handlers do not dismiss the dialog,
     * so it is still showing when the user comes back; only the close icon or a touch outside
     * dismisses it.
     */
    public void get_home_service() {
        final Dialog adDialog = new Dialog(getContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setContentView(R.layout.home_service_layout);
        // A touch outside the content dismisses the dialog, as the close icon does.
        adDialog.setCanceledOnTouchOutside(true);
        // The transparent colour resource lets the screen behind show around the dialog's content.
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans)));
        adDialog.show();


        ImageView HS_close = (ImageView) adDialog.findViewById(R.id.HS_close);
        HS_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialog.dismiss();
            }
        });

        LinearLayout lay__AC_Fridge = (LinearLayout) adDialog.findViewById(R.id.lay__AC_Fridge);
        lay__AC_Fridge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Each service value carries a "(Service & Repair)" suffix, unlike the plain
                // labels sent from the grid.
                bundle.putString("main_categoryTXT", "AC & Fridge (Service & Repair)");
                Intent intent = new Intent(getActivity(), Catergory_Mainfregamnt.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LinearLayout lay_plumber = (LinearLayout) adDialog.findViewById(R.id.lay_plumber);
        lay_plumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("main_categoryTXT", "Plumber (Service & Repair)");
                Intent intent = new Intent(getActivity(), Catergory_Mainfregamnt.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        LinearLayout lay_Ro_service = (LinearLayout) adDialog.findViewById(R.id.lay_Ro_service);
        lay_Ro_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("main_categoryTXT", "RO Water Purifier (Service & Repair)");
                Intent intent = new Intent(getActivity(), Catergory_Mainfregamnt.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LinearLayout lay_Electrician = (LinearLayout) adDialog.findViewById(R.id.lay_Electrician);
        lay_Electrician.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("main_categoryTXT", "Electrician (Service & Repair)");
                Intent intent = new Intent(getActivity(), Catergory_Mainfregamnt.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LinearLayout lay_Carpenters = (LinearLayout) adDialog.findViewById(R.id.lay_Carpenters);
        lay_Carpenters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("main_categoryTXT", "Carpenters (Service & Repair)");
                Intent intent = new Intent(getActivity(), Catergory_Mainfregamnt.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Attaches a lasting child listener to Scroller/main. The database first replays each existing
     * child through onChildAdded, then reports later changes; each reported child's
     * notification_image becomes a new slide. The listener is never removed here.
     */
    public void getImageToSlider() {
        galleryArrayList.clear();
        ref.child("Scroller").child("main")
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                        // getValue maps the child's fields onto ShopCategoryModel by matching
                        // property names.
                        ShopCategoryModel post = dataSnapshot.getValue(ShopCategoryModel.class);
                        String notiImage = post.getNotification_image();
                        showImageToSlider(notiImage);
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                        ShopCategoryModel post = dataSnapshot.getValue(ShopCategoryModel.class);
                        String notiImage = post.getNotification_image();
                        showImageToSlider(notiImage);
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                        ShopCategoryModel post = dataSnapshot.getValue(ShopCategoryModel.class);
                        String notiImage = post.getNotification_image();
                        showImageToSlider(notiImage);

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Appends one slide for the given image URL. Every call also re-applies the transformer,
     * indicator, animation and duration, and adds one more page-change listener, so n calls leave
     * n listeners attached.
     */
    public void showImageToSlider(String notiImage) {
        DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
        textSliderView
                .image(notiImage)
                .setScaleType(BaseSliderView.ScaleType.Fit)
                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                    }
                });


        // The slider must have been bound in onCreateView before this runs, or mDemoSlider is
        // null.
        mDemoSlider.addSlider(textSliderView);
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays for 4000 ms, i.e. 4 seconds, before the slider advances.
        mDemoSlider.setDuration(4000);
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pairs the two parallel arrays into grid items by index. For example, i = 0 gives "Shopping
     * Mart" with ic_shoppingcart. The loop bound is Business_categories.length, so the icon array
     * must be at least that long.
     */
    private ArrayList<AndroidVersion> prepareData() {

        ArrayList<AndroidVersion> cat_business = new ArrayList<>();
        for (int i = 0; i < Business_categories.length; i++) {
            AndroidVersion category = new AndroidVersion();
            category.setCategory_name(Business_categories[i]);
            category.setCategory_image(Business_cat_Image[i]);
            cat_business.add(category);
        }
        return cat_business;
    }

    String FinalJson = null;
    HttpURLConnection connection = null;
    BufferedReader reader = null;
    JSONObject jsonObject;
    JSONArray jsonArray;
    int count = 0;
    /**
     * Holds the most recent result of BitMapToString.
     */
    String base64Image;
    RecyclerView ads_dia_edit_recycler_view;


    /**
     * Compresses the bitmap to JPEG at quality 100 and encodes the bytes as Base64. Base64.DEFAULT
     * inserts line breaks in long output, so a consumer that needs a single-line string has to
     * allow for them. The result is also kept in base64Image.
     */
    public String BitMapToString(Bitmap userImage1) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        userImage1.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        base64Image = Base64.encodeToString(b, Base64.DEFAULT);
        return base64Image;
    }

    /**
     * Attaches a tap handler to story_rcw that reads the hidden id and type text views of the
     * tapped StoryViewHolder row. story_rcw must be bound before this is called.
     */
    public void runstory() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, hence month + 1; January (0) is written as 1. The day and
        // month are not zero-padded.
        String date = (cal.get(Calendar.DAY_OF_MONTH)) + "/" + (month + 1) + "/" + year;
        // Minutes are not zero-padded either, so 9 hours and 5 minutes becomes "9:5".
        String time = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);

        ItemClickSupport.addTo(story_rcw).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                        TextView story_ads_type = (TextView) v.findViewById(R.id.story_ads_type);
                        String story_ads_types = story_ads_type.getText().toString();
                        TextView story_aduserID = (TextView) v.findViewById(R.id.story_aduserID);
                        String story_aduserIDs = story_aduserID.getText().toString();
                        TextView story_notification_id = (TextView) v.findViewById(R.id.story_notification_id);
                        String story_notification_ids = story_notification_id.getText().toString();
                    }
                });

    }

    /**
     * Reads the advertiser's banner entries once. Each entry's expiry date, item ID and image path
     * goes to renewDate, which deletes the entry if it has expired. Nothing happens when the
     * advertiser has no banner node.
     */
    public void CheckDateForADs(final String AdvertizerID) {
        ref.child("Advertisement").child("ads_details").child("banner").child(AdvertizerID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                ShopCategoryModel post = snapshot.getValue(ShopCategoryModel.class);
                                String expiredate = post.getExpiredate();
                                String path = post.getNotification_image();
                                String itemID = post.getItemID();
                                renewDate(expiredate, itemID, path, AdvertizerID);
                            }
                        }
                    }

                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * Looks for a citylist entry whose "city" field equals the saved city name, and shows
     * LocationError when there is none. An empty saved name only matches an entry whose city is
     * empty, so on a first run the dialog normally appears.
     */
    public void getLocation(final String cityName) {
        // An exact equalTo match is case-sensitive, so the saved name must be spelled exactly as
        // in citylist.
        final Query cityQuery = ref.child("citylist").orderByChild("city").equalTo(cityName);
        cityQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot1) {
                if (!dataSnapshot1.exists()) {
                    LocationError();
                    cityQuery.removeEventListener(this);
                }

            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Blocking error dialog that a touch outside cannot close. OK swaps cat_container for the
     * location picker and adds it to the back stack, so Back returns here. The host activity's
     * layout must contain R.id.cat_container.
     */
    public void LocationError() {
        final Dialog adDialog = new Dialog(getContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setContentView(R.layout.error_location);
        adDialog.setCanceledOnTouchOutside(false);
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans50)));
        adDialog.show();

        TextView CCT_ok = (TextView) adDialog.findViewById(R.id.CCT_ok);
        CCT_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();
                boolean IsConnected = DetectConnection.checkInternetConnection(getContext());
                if (IsConnected) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.cat_container, new locationListFreg(), "locationListFreg");
                    transaction.addToBackStack("locationListFreg");
                    transaction.commit();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "No internet!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Fills the horizontal ad row from USER/<UserID>/Ads_post through a FirebaseUI adapter that
     * stays in sync with that node. Each row shows the business behind the entry's shopID. An
     * item_status of "unseen" gets a circular background; any other value clears it to
     * transparent.
     */
    public void getADs() {
        ads_dia_edit_recycler_view.setHasFixedSize(true);
        LinearLayoutManager saletmpLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ads_dia_edit_recycler_view.setLayoutManager(saletmpLayout);
        ads_dia_edit_recycler_view.setNestedScrollingEnabled(false);

        // This FirebaseUI constructor takes the model class, the row layout, the holder class and
        // the query, and builds each holder from the layout through StoryViewHolder's View
        // constructor.
        final FirebaseRecyclerAdapter ads4adapter = new FirebaseRecyclerAdapter<ShopCategoryModel, StoryViewHolder>
                (ShopCategoryModel.class, R.layout.new_add_txt_lay, StoryViewHolder.class,
                        ref.child("USER").child(UserID).child("Ads_post")) {
            @Override
            protected void populateViewHolder(StoryViewHolder stoprTyeData, ShopCategoryModel post, int position) {

                String itemID = post.getShopID();
                String regDate = post.getItem_status();
                // The shop ID is written into two hidden text views so a tap handler can read it
                // back from the row.
                stoprTyeData.story_aduserID.setText(itemID);
                stoprTyeData.story_adevertizerID.setText(itemID);
                // The business name and image arrive asynchronously from the business profile
                // node. Until then the row keeps whatever its views already showed.
                SetIntro(itemID, stoprTyeData.story_busiines_name, stoprTyeData.story_image);
                if (regDate.equals("unseen")) {
                    // View.setBackground exists only from API level 16, hence the version check;
                    // older devices keep their current background.
                    if (Build.VERSION.SDK_INT >= 16) {
                        stoprTyeData.story_image.setBackground(getResources().getDrawable(R.drawable.circle_back));
                    }
                } else {
                    stoprTyeData.story_image.setBackgroundColor(
                            Color.TRANSPARENT);
                }
            }

            @Override
            public ShopCategoryModel getItem(int position) {
                return super.getItem(position);
            }
        };
        ads4adapter.notifyDataSetChanged();
        // the adapter is attached only once the first items have arrived
        ads4adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                ads_dia_edit_recycler_view.setAdapter(ads4adapter);
                ads4adapter.notifyDataSetChanged();
            }
        });
    }

    public void LoadsAdsData(String advertizerID) {
        ref.child("Advertisement").child("ads_details").child(advertizerID)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                    }

                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    private void GetAdtype(String regDate) {
        ref.child("Advertisement").child("publishAd").orderByChild("regDate").equalTo(regDate)
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        if (dataSnapshot != null) {
                            ShopCategoryModel post = dataSnapshot.getValue(ShopCategoryModel.class);
                            String itemID = post.getItemID();
                            String Ads_type = post.getItem_type();

                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                        if (dataSnapshot != null) {
                            ShopCategoryModel post = dataSnapshot.getValue(ShopCategoryModel.class);
                            String itemID = post.getItemID();
                            String Ads_type = post.getItem_type();
                        }
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Reads the business profile once and keeps its name in adUserName. The field is only updated
     * when the callback runs, not when this method returns.
     */
    private void setuptittle(final String regDate, final String Ads_type, final String itemID) {
        ref.child("business").child(itemID).child("profile")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot datafinal) {
                        ShopCategoryModel post = datafinal.getValue(ShopCategoryModel.class);
                        adUserName = post.getName();
                    }

                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * Downloads and decodes an image over a blocking HTTP connection. It returns null on an
     * IOException, and BitmapFactory.decodeStream also gives null when the bytes are not a
     * decodable image. Being blocking, it belongs off the main thread unless the thread policy
     * permits network use there.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Atomically lowers business/<id>/counter/orderleft by one, never below zero. For example, 3
     * becomes 2, while 0 and a missing value are left as they are. Firebase may call doTransaction
     * again with fresher data when the value changed on the server meanwhile.
     */
    public void UploadCounterPlus(final String businessID) {
        ref.child("business").child(businessID).child("counter").child("orderleft")
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {
                        Long p;
                        // The cast assumes the stored value is a whole number, which the database
                        // returns as Long; a fractional value would fail this cast.
                        p = (Long) mutableData.getValue();
                        // the first call may see no local value yet; the server value follows
                        if (p != null && p != 0) {
                            mutableData.setValue((Long) mutableData.getValue() - 1);
                        }

                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                    }
                });
    }

    boolean DeleteAD;

    /**
     * Deletes an advertisement whose expiry time has been reached. The current time is formatted
     * and re-parsed with the same pattern as the stored date, so both sides compare at minute
     * precision. If expiredate does not match the pattern, the ParseException is caught and
     * nothing is deleted.
     */
    private void renewDate(final String expiredate, final String itemID, final String path, final String AdvertizerID) {
        Calendar cal = Calendar.getInstance();

        System.out.println("Current time => " + cal.getTime());
        // E and MMM produce day and month names in the device's default locale, so a stored
        // expiredate only parses when it was written with names in the same locale.
        SimpleDateFormat job = new SimpleDateFormat("E, MMM d, yyyy h:mm");
        String formatted_today = job.format(cal.getTime());


        try {
            Date date = job.parse(expiredate);

            job = new SimpleDateFormat("E, MMM d, yyyy h:mm");
            // a constant format for all date time on firebase
            String dateSEEN = job.format(cal.getTime());


            // Round-tripping through the pattern drops seconds and milliseconds. For example,
            // 10:30:45 becomes 10:30, so an ad expiring at 10:30 counts as expired for the whole
            // of that minute.
            Date dateSEEN22 = job.parse(dateSEEN);

            int comparejoin;

            comparejoin = dateSEEN22.compareTo(date);

            // compareTo >= 0 means now is at or after the expiry time, which triggers the deletion
            // steps.
            if (comparejoin >= 0) {
                ref.child("Advertisement").child("ads_details").child("banner").child(AdvertizerID)
                        .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot1) {
                                // If the advertiser's banner node is gone, the whole
                                // ads_details/<advertiser> node is cleared; otherwise only the
                                // user's Ads_post entry for that advertiser is removed.
                                if (!dataSnapshot1.exists()) {
                                    ref.child("Advertisement").child("ads_details")
                                            .child(AdvertizerID).setValue(null);
                                } else {
                                    ref.child("USER").child(UserID).child("Ads_post")
                                            .child(AdvertizerID).setValue(null);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                // The database entries are removed only after the storage file was deleted. If
                // that deletion fails, the banner and viewer entries stay in place.
                storageRef.child(path).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Finds the banner children whose itemID matches this ad. Each one is
                        // removed along with its viewer record.
                        ref.child("Advertisement").child("ads_details").child("banner").child(AdvertizerID)
                                .orderByChild("itemID").equalTo(itemID)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                            snapshot.getRef().removeValue();
                                            ref.child("Advertisement").child("ads_details")
                                                    .child("viewer").child(AdvertizerID)
                                                    .child(itemID).setValue(null);
                                        }

                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Uh-oh, an error occurred!
                    }
                });
                DeleteAD = true;
            }
            DeleteAD = false;

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * SimpleCallback(0, RIGHT | LEFT) enables no drag directions and swipes in both horizontal
     * directions. onMove returns false, so rows can never be reordered by dragging.
     */
    public void DetectSwipe(RecyclerView ads_dia_edit_recycler_view) {
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            }

        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(ads_dia_edit_recycler_view);

    }

    /**
     * Row holder for the new_add_txt_lay layout used by getADs. The id and type text views are
     * hidden and only carry values for tap handlers, while the name and image stay visible.
     * FirebaseUI creates it reflectively, so it needs to stay public static with this one-View
     * constructor.
     */
    public static class StoryViewHolder extends RecyclerView.ViewHolder {

        private TextView story_busiines_name;
        private TextView story_notification_id;
        private TextView story_ads_type;
        private TextView story_aduserID;
        private TextView story_adevertizerID;
        private LinearLayout story_lay;
        private ImageView story_image;

        public StoryViewHolder(View itemView) {
            super(itemView);
            story_image = itemView.findViewById(R.id.story_image);
            story_lay = itemView.findViewById(R.id.story_lay);
            story_aduserID = itemView.findViewById(R.id.story_aduserID);
            story_aduserID.setVisibility(View.GONE);
            story_ads_type = itemView.findViewById(R.id.story_ads_type);
            story_ads_type.setVisibility(View.GONE);
            story_adevertizerID = itemView.findViewById(R.id.story_adevertizerID);
            story_adevertizerID.setVisibility(View.GONE);
            story_notification_id = itemView.findViewById(R.id.story_notification_id);
            story_notification_id.setVisibility(View.GONE);
            story_busiines_name = itemView.findViewById(R.id.story_busiines_name);

        }
    }

    /**
     * Reads a business profile once and shows its name and profile image in the given views.
     * Nothing changes when the profile node does not exist. The image goes through the ImageLoader
     * set up in onCreateView.
     */
    public void SetIntro(final String businessID, final TextView ac_name, final ImageView ac_image) {

        ref.child("business").child(businessID).child("profile")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            ShopCategoryModel post = dataSnapshot.getValue(ShopCategoryModel.class);
                            String name = post.getName();
                            String profileimg = post.getProfileimg();
                            String address = post.getAddress();

                            String phone = post.getPhone();
                            ac_name.setText(name);
                            // displayImage loads asynchronously through the shared ImageLoader,
                            // using the memory and disk caching configured at startup.
                            ImageLoader.getInstance().displayImage(profileimg, ac_image);
                            ac_image.setDrawingCacheEnabled(true);
                            ac_image.buildDrawingCache();

                        }
                    }

                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * Row holder for the ad6 layout. Every metadata text view is hidden after lookup, leaving only
     * the image and the containing layouts visible.
     */
    public static class ad4ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ad6_LinLay;
        private TextView ad6_shopID;
        private TextView ad6_regDate;
        private TextView ad6_time;
        private ImageView ad_image;
        private TextView ad6_imageID;
        private TextView ad6_seencounter;
        private TextView ad_itemID;
        private LinearLayout ad6_swipe_layout;

        public ad4ViewHolder(View itemView) {
            super(itemView);

            ad6_swipe_layout = itemView.findViewById(R.id.ad6_swipe_layout);
            ad6_LinLay = itemView.findViewById(R.id.ad6_LinLay);
            ad_image = itemView.findViewById(R.id.ad6_image);

            ad6_regDate = itemView.findViewById(R.id.ad6_regDate);
            ad6_regDate.setVisibility(View.GONE);

            ad6_shopID = itemView.findViewById(R.id.ad6_shopID);
            ad6_shopID.setVisibility(View.GONE);

            ad_itemID = itemView.findViewById(R.id.ad6_itemID);
            ad_itemID.setVisibility(View.GONE);

            ad6_seencounter = itemView.findViewById(R.id.ad6_seencounter);
            ad6_seencounter.setVisibility(View.GONE);

            ad6_time = itemView.findViewById(R.id.ad6_time);
            ad6_time.setVisibility(View.GONE);

            ad6_imageID = itemView.findViewById(R.id.ad6_ImageID);
            ad6_imageID.setVisibility(View.GONE);

        }
    }


    /**
     * Set by setuptittle's callback, so it stays null until a profile has been read.
     */
    String adUserName;
    ObjectAnimator mAnimation;

    ProgressBar adm_progressbar;
    DrawerLayout drawer;
    CollapsingToolbarLayout collapsingToolbarLayout;
    ScrollView mScrollView;
    String header_img;
    AlertDialog progressDialog;
}
