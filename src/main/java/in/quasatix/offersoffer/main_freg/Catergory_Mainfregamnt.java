/*
 * Shows one shop category, named by the launching intent, using the user's location and profile
 * saved in default shared preferences. onCreate must set every field before starting the count
 * query and the pager, because both read the category name and the coordinates. The count comes
 * from a GeoFire radius query whose keys are gathered until the query reports ready. A second
 * path, GetShopListFromLocation, runs the same radius query and, for each business key it
 * receives, writes a "query" notification under that business through sendNotification, reusing
 * the push key made in onCreate.
 */
package in.quasatix.offersoffer.main_freg;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.material.tabs.TabLayout;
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
import in.quasatix.offersoffer.tools.WrapContentViewPager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Catergory_Mainfregamnt extends AppCompatActivity {
private TabLayout AllCat_tabs;
    private WrapContentViewPager AllCat_viewpager;


RecyclerView recyclerView;



    // data variable data
    String shop_categoryName;
    /**
     * Push key generated once in onCreate; every notification this activity sends uses it as both
     * its record key and its ids, so a later notification to the same business lands on the same
     * path and replaces the earlier one.
     */
    String ItemID;
    double latitude,longitude;
    String  cityName,stateName,name;
    String prfImageURL,UserID;


    Bitmap imagebitmap;
    byte[] imgByte;
    String base64Image;
    byte[] bytes;

    // firebase
    private FirebaseAuth auth;
    FirebaseStorage storage;
    StorageReference storageRef;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference ref = database.getReference();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_catergory__mainfregamnt);


        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shop_categoryName = extras.getString("main_categoryTXT");
        }
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(this);
        cityName = prf.getString("cityName", "");
        stateName = prf.getString("stateName", "");
        name = prf.getString("name", "");
        // Precondition: the coordinates must be stored as numeric strings, since parsing the empty
        // default throws NumberFormatException and stops onCreate here.
        latitude= Double.parseDouble(prf.getString("latitude", ""));
        longitude= Double.parseDouble(prf.getString("longitude", ""));
        prfImageURL= prf.getString("prfImageURL", "");


        auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            UserID = auth.getCurrentUser().getUid();
        }

        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        // push() only creates a unique, time-ordered key on the client; nothing is written until
        // sendNotification uses the key.
        ItemID = ref.push().getKey();




// -------------category by clics---------------------

        final TextView AllCat_headtxt=(TextView)findViewById(R.id.AllCat_headtxt);
        AllCat_headtxt.setText(shop_categoryName);
        // GeoFire radii are in kilometres, so this counts this category's locations within 10 km
        // of the saved coordinates.
        CountShop(new GeoLocation(latitude, longitude), 10, (TextView) findViewById(R.id.AllCat_shopcount));

        AllCat_viewpager =(WrapContentViewPager) findViewById(R.id.AllCat_viewpager);
        // The adapter is attached before setupWithViewPager so the tabs can take their titles from
        // getPageTitle.
        setupViewPagerOfferSoffer(AllCat_viewpager);
        AllCat_tabs = (TabLayout)findViewById(R.id.AllCat_tabs);
        AllCat_tabs.setupWithViewPager(AllCat_viewpager);


//===============-----------tabs----------========================
    }

    //-------------------------offersoffertabs------------------
    private void setupViewPagerOfferSoffer(final WrapContentViewPager viewPager) {
        ViewPagerAdapterclothes adapter = new ViewPagerAdapterclothes(getSupportFragmentManager());
        FragmentManager childFragmentManager = getSupportFragmentManager();
        childFragmentManager.beginTransaction();

        Category_Nearby offersPage =  Category_Nearby.newInstance(shop_categoryName);
        Catergory_Following.newInstance(shop_categoryName);


        // The order of addFragment calls fixes the page order: "Profiles" is position 0 and
        // "Offers" is position 1.
        adapter.addFragment(Shop_list.newInstance(shop_categoryName), "Profiles");
        adapter.addFragment(offersPage, "Offers");
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive when the user switches tabs, so neither fragment is
        // rebuilt.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // After a selection, getCurrentItem already equals position, so the newly shown
                // page is the one passed on.
                viewPager.reMeasureCurrentPage( viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }



    /**
     * Holds fragments and titles in two parallel lists that share indexes, so addFragment must add
     * to both together. Here every page is added before setAdapter, so the count never changes
     * afterwards.
     */
    class ViewPagerAdapterclothes extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapterclothes(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(final int position) {

            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(final Fragment fragment, final String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return mFragmentTitleList.get(position);
        }
    }



    // counts the shops of this category within the radius and shows the result
    public void  CountShop(GeoLocation center, double radius, final TextView countSHOP){
        // Collects each key reported inside the radius. Only the size at onGeoQueryReady is shown,
        // and later exits or entries neither change the list nor the text.
        final List<String> listNearBy = new ArrayList<>();
        // Locations are read from businesLocation/<category>, so the count covers only shops filed
        // under this category name.
        GeoFire geoFire = new GeoFire(ref.child("businesLocation").child(shop_categoryName));
        GeoQuery geoQuery= geoFire.queryAtLocation(center, radius);
        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {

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
                // Example: with three keys and the category "Bakery", the text reads "3 Bakery" in
                // the subtext colour. With none it reads " sorry!! Bakery not found." in red.
                int listNearBySize=listNearBy.size();
                if (listNearBySize==0){
                    countSHOP.setText(" sorry!! " + shop_categoryName +" not found.");
                    countSHOP.setTextColor(getResources().getColor(R.color.red));
                }else {
                    countSHOP.setText(listNearBySize + " "  + shop_categoryName);
                    countSHOP.setTextColor(getResources().getColor(R.color.subtext));
                }

            }

            @Override
            public void onGeoQueryError(DatabaseError error) {

            }
        });
    }

    /**
     * Sends the user's query text to every business of this category within radius of center, one
     * notification per key entered.
     */
    public void  GetShopListFromLocation(final GeoLocation center, final double radius, final String query){
        final DatabaseReference sellers = ref.child("businesLocation").child(shop_categoryName);
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                snapshot.exists();
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
        sellers.addValueEventListener(valueEventListener);
        // The geo query reads the same path as the value listener above; only the geo query's keys
        // drive the notifications.
        GeoFire geoFire = new GeoFire(ref.child("businesLocation").child(shop_categoryName));
        GeoQuery geoQuery= geoFire.queryAtLocation(center, radius);
        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                    // Fires for every key already within range when the query starts. Because the
                    // query stays attached, it also fires for any location that moves into range
                    // later, sending another write to the same ItemID path.
                    sendNotification(key, query);

            }

            @Override
            public void onKeyExited(String key) {

            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {

            }

            @Override
            public void onGeoQueryReady() {

            }

            @Override
            public void onGeoQueryError(DatabaseError error) {

            }
        });
    }



    // data added to databse function
    public void sendNotification( String businessID, String query) {


        Calendar now = Calendar.getInstance();
        System.out.println("Current time => " + now.getTime());
        // Formats local device time with a 24-hour clock and zero-padded fields, for example year,
        // month and day followed by hours, minutes and seconds, separated as the pattern shows.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ordertime = df.format(now.getTime());


        ShopCategoryModel notification=new ShopCategoryModel();
        // Example: with name "A" and query "B" the title becomes "A asking for :- B".
        notification.setMessage_tittle(name+ " asking for :- "+query);
        notification.setItemID( ItemID);
        // UserID stays null if no user was signed in when onCreate ran.
        notification.setUserID(UserID);
        notification.setOrdertiming(ordertime);
        //notificationType
        notification.setServicetype("query"); // notificationType
        notification.setAdID( "");
        // The notification id equals ItemID, the same key used for the record path below, so a
        // reader can find the record by its own id.
        notification.setNotification_id( ItemID);
        // Every new notification starts as "unseen".
        notification.setItem_status("unseen");

        // Each business has its own list under business/<businessID>/Notifications, keyed here by
        // the shared ItemID.
        DatabaseReference businessRef = ref.child("business").child(businessID).child("Notifications").child(ItemID);
        // setValue replaces whatever is stored at this path, and the empty completion listener
        // means the outcome of the write is not acted on.
        businessRef.setValue(notification, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {

            }
        });

    }


}
