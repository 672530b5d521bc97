/*
 * Shows one shop's profile page: a header with name, image, address, counts and rating, a follow
 * box, call and map buttons, and a tabbed pager of child fragments. onCreateView reads the shop id
 * from the arguments and the user from shared preferences and Firebase Auth, then wires the pager
 * through checkProducts, loads the header in shopintro, sets the toolbar and counts one visit. All
 * shop data lives under business/<ShopId> in the Realtime Database, in the profile, counter,
 * reviews, follower, Products and Orders nodes. The fields ShopeName, phoneNo and the shop
 * coordinates are filled asynchronously by the profile load and read later by click handlers. The
 * two lasting listeners are kept in fields so onDestroyView can remove them.
 */
package in.quasatix.offersoffer.Business_profiles;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.LocationCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.model.ShopCategoryModel;
import in.quasatix.offersoffer.tools.WrapContentViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class Business_ProfileMainfragment extends Fragment {

    private TabLayout Mainprofile_tabs;
    private WrapContentViewPager Mainprofile_viewpager;
    AlertDialog progressDialog;
    View Dview;

    DatabaseReference ref;
    private FirebaseAuth auth;
    String UserID, ShopId;
    String shop_category, shop_categoryName;
    FirebaseStorage storage;
    StorageReference storageRef;
    String phoneNo;
    String Shopeaddress;
    String ShopeName;
    /**
     * Stay 0.0 until the GeoFire lookup in shopintro returns a location, so the map button opens
     * 0,0 if pressed before then or when the shop has no stored location.
     */
    double Shop_latitude,Shop_longitude;
    String USERname,USERphoneNo;
    /**
     * ItemID is set by each PlaceOrder call to the one key shared by that order's three records.
     */
    String ItemID, OrderID;
    String cityName,stateName;
    // the lasting listeners of this view, removed in onDestroyView
    ValueEventListener productsListener, followerListener;

    /**
     * The shop id travels in the argument bundle under "ShopId", so it is still there when the
     * system recreates the fragment; readBundle reads it back in onCreateView.
     */
    public static Business_ProfileMainfragment newInstance(String ShopId) {
        Bundle args = new Bundle();
        args.putString("ShopId", ShopId);
        Business_ProfileMainfragment fragment = new Business_ProfileMainfragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With a null bundle ShopId is left as it was.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            ShopId = getArguments().getString("ShopId");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Dview = inflater.inflate(R.layout.fragment_business__profile_mainfragment, container, false);
        // Missing preference keys fall back to empty strings, not null.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        cityName = pref.getString("cityName","");
        stateName = pref.getString("stateName","");
        USERname = pref.getString("name","");
        USERphoneNo= pref.getString("phone","");

        ref = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();


        // push().getKey() only makes a unique, time-ordered key on the client; nothing is written
        // to the database here.
        OrderID = ref.push().getKey();
        // The signed-in user's uid keys this user's entries under the shop's follower node and
        // under USER/<UserID>.
        UserID = auth.getCurrentUser().getUid();

        // Must run before checkProducts, shopintro and CountVisitor, because each of them builds
        // its database paths from ShopId.
        readBundle(getArguments());
        Mainprofile_viewpager = (WrapContentViewPager) Dview.findViewById(R.id.Mainprofile_viewpager);
        // The adapter arrives later, when the first Products snapshot comes back;
        // setupWithViewPager follows adapter changes, so the tabs are rebuilt each time
        // checkProducts sets a new adapter.
        checkProducts(Mainprofile_viewpager);
        Mainprofile_tabs = (TabLayout) Dview.findViewById(R.id.Mainprofile_tabs);
        Mainprofile_tabs.setupWithViewPager(Mainprofile_viewpager);
        shopintro(Dview);
        // At this point the profile load has not returned, so ShopeName is still null; the profile
        // callback sets the same toolbar title once the name is known.
        toolbar_back(Dview);
        // Runs once for each view creation, so returning to this screen adds another visit.
        CountVisitor();


        return Dview;

    }

    /**
     * Writes one order under a single new key to three places: the shop's Orders with details,
     * time and user, the user's Bookings with shop and service type, and the user's Orders with
     * the seen flag. All three start as "Pending", and only the last write reports back, through a
     * dialog.
     */
    public void PlaceOrder(String Order, String GROUP_id, String ShopId,String servicetype) {

        // The key is made under the user's Orders path but is reused as the child key in all three
        // paths, which lets the shop's copy and the user's copies be matched.
        ItemID = ref.child("USER").child(UserID).child("Orders").push().getKey();

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        String notificationid = "";
        // A random number from 0 to 9999, padded to four digits: 42 becomes "0042" and 9999 stays
        // "9999".
        int num = new Random().nextInt(10000);
        notificationid = String.format("%04d", num);

        ShopCategoryModel model = new ShopCategoryModel();
        model.setOrderDetails(Order);
        model.setOrdertiming(formattedDate);
        model.setOrderID(ItemID);
        model.setNotification_id(notificationid);
        model.setUserID(UserID);
        model.setSeen("unseen");
        model.setOrderstatus("Pending");
        ref.child("business").child(ShopId).child("Orders").child(ItemID).setValue(model);


        ShopCategoryModel model1 = new ShopCategoryModel();
        // The booking copy stores an empty order time; only the shop's copy carries the formatted
        // date.
        model1.setOrdertiming("");
        model1.setOrderID(ItemID);
        model1.setNotification_id(notificationid);
        model1.setShopID(ShopId);
        model1.setOrderstatus("Pending");
        model1.setServicetype(servicetype);
        ref.child("USER").child(UserID).child("Bookings").child(ItemID).setValue(model1);


        ShopCategoryModel model2 = new ShopCategoryModel();
        model2.setOrderID(ItemID);
        model2.setShopID(ShopId);
        model2.setOrderstatus("Pending");
        model2.setSeen("unseen");
        // onComplete runs for this write only: the dialog tells that the request was sent, or
        // gives the error when the write failed.
        ref.child("USER").child(UserID).child("Orders").child(ItemID).setValue(model2, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference ref) {

                // getActivity() is read when the write completes, after the user may have left the
                // screen.
                new AlertDialog.Builder(getActivity())
                        .setTitle(databaseError == null ? "Request Sent!! we will you update soon." : databaseError.getMessage())
                        .setNegativeButton(android.R.string.ok, null).show();
            }
        });

    }

    /**
     * The title is taken from ShopeName at call time. The back arrow hands over to the activity's
     * onBackPressed, which in Business_ptofile_activity may open Main2Activity instead of going
     * back.
     */
    public void toolbar_back(View view) {
        TextView tbt_txt = (TextView) view.findViewById(R.id.tbt_txt);
        tbt_txt.setText(ShopeName);

        ImageView tbt_back = (ImageView) view.findViewById(R.id.tbt_back);
        tbt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Binds the header views and starts four reads on the shop: profile, counter and reviews once
     * each, and follower as a lasting listener. The follow box and both buttons are wired here as
     * well.
     */
    public void shopintro(View view) {


        ImageView IS_image = (ImageView) view.findViewById(R.id.IS_image);
        ProgressBar IS_prg = (ProgressBar) view.findViewById(R.id.IS_prg);
        TextView SI_follower = (TextView) view.findViewById(R.id.SI_follower);
        SI_follower.requestFocus();
        TextView SI_visitors = (TextView) view.findViewById(R.id.SI_visitors);
        TextView SI_Rating = (TextView) view.findViewById(R.id.SI_Rating);
        TextView SI_address = (TextView) view.findViewById(R.id.SI_address);

        CheckBox IS_follow_Now = (CheckBox) view.findViewById(R.id.IS_follow_Now);
        // This read returns after the listener below is attached, so its setChecked fires
        // onCheckedChanged whenever the stored state differs from the box. That rewrites the same
        // follower value and reads again; the second read finds the box already matching, so
        // setChecked fires nothing and the chain stops.
        User_Follow_OrNot(IS_follow_Now, ShopId);
        IS_follow_Now.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                // v.isChecked() is the same value as isChecked here.
                if (v.isChecked()) {
                    // After each write the state is read back, which sets the label to "Following"
                    // or "Follow" and its colour.
                    followShop();
                    User_Follow_OrNot(IS_follow_Now, ShopId);
                } else {
                    UnfollowShop();
                    User_Follow_OrNot(IS_follow_Now, ShopId);
                }
            }
        });

        TextView IS_callNow = (TextView) view.findViewById(R.id.IS_callNow);
        IS_callNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phoneNo stays null until the shop profile has loaded
                if (phoneNo != null && !phoneNo.isEmpty()) {

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNo));
                    startActivity(intent);
                }
            }
        });
        TextView IS_callLocation = (TextView) view.findViewById(R.id.IS_callLocation);
        IS_callLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The coordinates are appended as the daddr parameter, so a maps app opens
                // directions to the shop.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + Shop_latitude + "," + Shop_longitude));
                startActivity(intent);
            }
        });

        TextView tbt_txt = (TextView) view.findViewById(R.id.tbt_txt);
        RatingBar SI_ratingbar = (RatingBar) view.findViewById(R.id.SI_ratingbar);
        TextView SI_name = (TextView) view.findViewById(R.id.SI_name);
        // Read once; later edits to the profile show only when the view is created again.
        ref.child("business").child(ShopId).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel model = dataSnapshot.getValue(ShopCategoryModel.class);
                    model.getProfileimg();
                    // The category is needed to build the GeoFire path, which is why the location
                    // lookup is nested inside this callback.
                    shop_category = model.getShop_category();
                    ShopeName = model.getName();
                    SI_name.setText(ShopeName);
                    // Sets the toolbar title again, now that the name is known.
                    tbt_txt.setText(ShopeName);
                    phoneNo = model.getPhone();
                    Shopeaddress = model.getAddress();
                    SI_address.setText(Shopeaddress);
                    ImageLoader.getInstance().displayImage(model.getImageURL(), IS_image);
                    IS_image.setDrawingCacheEnabled(true);
                    IS_image.buildDrawingCache();

                    // GeoFire keeps shop locations grouped by category under
                    // businesLocation/<category>, keyed by shop id.
                    GeoFire geoFire = new GeoFire(ref.child("businesLocation").child(shop_category));
                    geoFire.getLocation(ShopId, new LocationCallback() {
                        @Override
                        public void onLocationResult(String key, GeoLocation location) {
                            // location is null when the shop has no stored location
                            if (location != null) {
                                Shop_latitude = location.latitude;
                                Shop_longitude = location.longitude;
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });


        // The counter node holds visitors as a number and ratings as a string such as "3.5". The
        // string is parsed for the rating bar and shown as-is in the text. A shop without reviews
        // may have a counter with visitors only, written by CountVisitor, and no ratings.
        ref.child("business").child(ShopId).child("counter").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel model = dataSnapshot.getValue(ShopCategoryModel.class);
                    // Visitors are stored as a number by CountVisitor's transaction.
                    int visitors = model.getVisitors();
                    String ItemRatings = model.getRatings();
                    if (ItemRatings != null) {
                        SI_ratingbar.setRating(Float.parseFloat(ItemRatings));
                    }
                    // A null rating leaves the text empty.
                    SI_Rating.setText(ItemRatings);
                    SI_visitors.setText(visitors + "");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });

        // Averages the ratings strings of every review and writes the result to counter/ratings as
        // a string, which the counter read shows. With no reviews the loop does not run and
        // nothing is written.
        ref.child("business").child(ShopId).child("reviews").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                totalStar = 0;
                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    if (item.exists()) {

                        // The total count of reviews, the same on every pass, while totalStar only
                        // holds the sum of the reviews seen so far.
                        int reviewCount = (int) dataSnapshot.getChildrenCount();
                        ShopCategoryModel model = item.getValue(ShopCategoryModel.class);
                        String ItemRatting = model.getRatings();
                        totalStar = totalStar + Float.valueOf(ItemRatting);
                        Float rateStar = totalStar / reviewCount;
                        // The write is made on every pass, so the last one holds the full average.
                        // For example, ratings "4" and "3" write 2.0 after the first review and
                        // 3.5 after the second.
                        ref.child("business").child(ShopId).child("counter").child("ratings").setValue(String.valueOf(rateStar));
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });

        // A persistent listener, so the count follows follow and unfollow writes, down to 0 when
        // the last follower is removed. It is removed with the view.
        followerListener = ref.child("business").child(ShopId).child("follower").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each child under follower is one user, so the child count is the number of
                // followers.
                int totalCount = (int) dataSnapshot.getChildrenCount();
                SI_follower.setText(totalCount + "");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });
    }

    /**
     * The running sum of one reviews load, started again at 0 by each load.
     */
    float totalStar = Float.valueOf(0);

    /**
     * Setting null deletes the user's follower entry, and the lasting follower listener then shows
     * one fewer.
     */
    public void UnfollowShop() {
        ref.child("business").child(ShopId).child("follower").child(UserID).setValue(null);
    }

    /**
     * Only the presence of follower/<UserID> matters to User_Follow_OrNot and to the follower
     * count; the stored model carries just the user id.
     */
    public void followShop() {
        ShopCategoryModel model = new ShopCategoryModel();
        model.setUserID(UserID);
        ref.child("business").child(ShopId).child("follower").child(UserID).setValue(model);
    }

    /**
     * A single read of this user's follower entry: if it exists the box reads "Following" in white
     * and is checked, otherwise it reads "Follow" in the maintext colour and is unchecked.
     */
    private void User_Follow_OrNot(CheckBox IS_follow_Now, String ShopId) {
        ref.child("business").child(ShopId).child("follower").child(UserID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    IS_follow_Now.setText("Following");
                    IS_follow_Now.setTextColor(getResources().getColor(R.color.white));
                    IS_follow_Now.setChecked(true);
                } else {
                    IS_follow_Now.setText("Follow");
                    IS_follow_Now.setTextColor(getResources().getColor(R.color.maintext));
                    IS_follow_Now.setChecked(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });
    }

    /**
     * A persistent listener, removed with the view: each change to Products builds a new adapter.
     * Adding the first product or removing the last switches between four and three tabs. Each call
     * also adds another page-change listener to the pager.
     */
    public void checkProducts(WrapContentViewPager viewPager) {
        productsListener = ref.child("business").child(ShopId).child("Products").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // exists() is false when Products has no children, which gives the three-tab
                // layout.
                if (dataSnapshot.exists()) {
                    setupViewPagerOfferSoffer(viewPager);
                } else {
                    setupViewPagerOfferSoffer_noProducts(viewPager);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });
    }

    /**
     * Four tabs: Post, Info, Products and Reviews. An offscreen limit of 4 is more than the three
     * pages beside the current one, so every page stays created while the user switches tabs.
     */
    private void setupViewPagerOfferSoffer(WrapContentViewPager viewPager) {
        // The pages are child fragments, so they are owned by this fragment and follow its
        // lifecycle.
        ViewPagerAdapterclothes adapter = new Business_ProfileMainfragment.ViewPagerAdapterclothes(getChildFragmentManager());

        final Fragment MainTimelineFr = MainTimeline.newInstance(ShopId);
        final Fragment ProductsFr = Products_business.newInstance(ShopId);
        final Fragment reviewfr = Profile_reviews.newInstance(ShopId);
        adapter.addFragment(PostBusiness_profile.newInstance(ShopId), "Post");
        adapter.addFragment(MainTimelineFr, "Info");
        adapter.addFragment(ProductsFr, "Products");
        adapter.addFragment(reviewfr, "Reviews");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(4);
        // This finds the same pager that was passed in, by its id in Dview.
        final WrapContentViewPager wrapContentViewPager = (WrapContentViewPager) Dview.findViewById(R.id.Mainprofile_viewpager);
        wrapContentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection calls reMeasureCurrentPage with the item now shown.
                wrapContentViewPager.reMeasureCurrentPage(wrapContentViewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Three tabs, Post, Info and Reviews, with an offscreen limit of 3.
     */
    private void setupViewPagerOfferSoffer_noProducts(WrapContentViewPager viewPager) {
        ViewPagerAdapterclothes adapter = new Business_ProfileMainfragment.ViewPagerAdapterclothes(getChildFragmentManager());

        final Fragment MainTimelineFr = MainTimeline.newInstance(ShopId);
        Products_business.newInstance(ShopId);
        final Fragment reviewfr = Profile_reviews.newInstance(ShopId);
        adapter.addFragment(PostBusiness_profile.newInstance(ShopId), "Post");
        adapter.addFragment(MainTimelineFr, "Info");
        adapter.addFragment(reviewfr, "Reviews");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
        final WrapContentViewPager wrapContentViewPager = (WrapContentViewPager) Dview.findViewById(R.id.Mainprofile_viewpager);
        wrapContentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                wrapContentViewPager.reMeasureCurrentPage(wrapContentViewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Keeps fragments and titles in two lists that line up by index; addFragment is the only way
     * to add to them, so it keeps both lists the same length.
     */
    class ViewPagerAdapterclothes extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapterclothes(FragmentManager manager) {
            super(manager);
        }

        /**
         * FragmentPagerAdapter calls this only when the child manager holds no fragment for the
         * page's item id. After a new adapter, pages whose titles were already shown keep their
         * existing fragments, and the new instances built for them go unused.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        // The pager finds a page's fragment by this id: it follows the title, so a tab added
        // by checkProducts gets its own fragment and not the one that stood at its position.
        @Override
        public long getItemId(int position) {
            return mFragmentTitleList.get(position).hashCode();
        }
    }

    /**
     * The listeners are removed on the same paths they were added to; without this, their
     * callbacks would keep running after the view is gone and would touch its old views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ref.child("business").child(ShopId).child("Products").removeEventListener(productsListener);
        ref.child("business").child(ShopId).child("follower").removeEventListener(followerListener);
    }

    /**
     * Adds one to counter/visitors in a transaction, which the database runs again if another
     * client changes the value first, so visits from different users at the same moment are not
     * lost.
     */
    public void CountVisitor() {
        ref.child("business").child(ShopId).child("counter").child("visitors").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // the first run of a transaction may see no value yet
                Long count = (Long) mutableData.getValue();
                // A stored 7 becomes 8.
                mutableData.setValue(count == null ? 1L : count + 1);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }

        });
    }

}
