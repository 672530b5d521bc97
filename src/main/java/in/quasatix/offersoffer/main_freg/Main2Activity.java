/*
 * Main screen that hosts three bottom-navigation tabs as fragments in one container and switches
 * between them by hiding and showing, with the field active tracking the visible tab. On creation
 * it starts a background service for a signed-in user, asks for GPS if it is off, loads saved
 * preferences, and then checks the user's profile and the app version in the Realtime Database. A
 * nearby-city flow shares the fields stateName, latitude, longitude, Raius and nearby_rcw.
 * checlocationExist calls GetUserFromLocation when the city is missing from citylist.
 * GetUserFromLocation runs GeoFire queries that widen until a city key appears, and each key goes
 * to nearByLocation. nearByLocation shows the city in a dialog, and tapping it saves that city to
 * preferences.
 */
package in.quasatix.offersoffer.main_freg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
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

import in.quasatix.offersoffer.About.About_app;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.Sign_in.LogActivity;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;
import in.quasatix.offersoffer.service.FirebaseBackgroundService;

import java.util.ArrayList;

/**
 * Registers itself as the navigation listener in onCreate, so every bottom-bar tap arrives at
 * onNavigationItemSelected.
 */
public class Main2Activity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener{
    String shop_categoryName, shop_sub_categoryName;
    String user;
    RecyclerView nearby_rcw;
    String UserID, USERname, USERphoneNo, Phone, cat_name;
    private Toolbar toolbar;
    private FirebaseAuth auth;
    /**
     * Of these, ShopID, ADID and CommenID come from the launching intent, and cityName and
     * stateName from preferences; the advertizer fields back the counter path in
     * UploadCounterPlus.
     */
    String ShopID, CommenID, ADID, stateName, cityName, advertizerID, advertizerstate, advertizercity, ads_type;
    String aduserID;
    String callerID;
    BottomNavigationView navigation;
    FirebaseDatabase database;
    DatabaseReference ref;
    FirebaseStorage storage;
    StorageReference storageRef;
    /**
     * Raius is the GeoFire search radius in km. It starts at 10 and is doubled by onGeoQueryReady
     * while no city is found.
     */
    double Raius = 10, latitude, longitude;
    /**
     * The fragment instances are created with the activity; on a fresh start onCreate adds these
     * same objects, while after recreation it replaces them with the ones the fragment manager
     * restored.
     */
    Fragment main_category = new Main_category();
    Fragment nearBy_offerSoffer = new NearBy_OfferSoffer();
    Fragment notificationFragment = new NotificationFragment();
    final Fragment about_app = new About_app();
    /**
     * Every tab transaction goes through this support fragment manager, so hide and show act on
     * the fragments added in onCreate.
     */
    final FragmentManager fm = getSupportFragmentManager();
    Fragment active = main_category;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        database = FirebaseDatabase.getInstance();
        ref = database.getReference();
        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        // push().getKey() only generates a unique child key on the client; nothing is written to
        // the database by this call.
        callerID = ref.push().getKey();

        if (auth.getCurrentUser() != null) {
            UserID = auth.getCurrentUser().getUid();

            // From Android 8 a service started from the background must be a foreground service,
            // so the newer API level uses startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this, new Intent(this, FirebaseBackgroundService.class));
            } else {
                startService(new Intent(this, FirebaseBackgroundService.class));
            }
        }
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only a prompt: onCreate continues whether or not GPS is on, and the user decides in the
        // dialog.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }

        // Extras are optional; without them these four fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ShopID = extras.getString("ShopID");
            ADID = extras.getString("ItemID");
            CommenID = extras.getString("CommenID");
            cat_name = extras.getString("cat_name");
        }

        // Missing preference strings default to empty, and cityName and stateName later become
        // database path segments.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Main2Activity.this);
        shop_categoryName = sharedPreferences.getString("shop_categoryName", "");
        shop_sub_categoryName = sharedPreferences.getString("shop_sub_categoryName", "");
        USERname = sharedPreferences.getString("name", "");
        USERphoneNo = sharedPreferences.getString("phone", "");
        cityName = sharedPreferences.getString("cityName", "");
        stateName = sharedPreferences.getString("stateName", "");
        // The saved location is the centre of the nearby-city search; before any is saved it reads as 0.
        latitude = Double.parseDouble(sharedPreferences.getString("latitude", "0"));
        longitude = Double.parseDouble(sharedPreferences.getString("longitude", "0"));
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);

        // Takes the menu view and its fourth item view from the navigation bar's view hierarchy.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(3);

        // Adding all tabs once and then toggling hide/show keeps each fragment's state across tab
        // switches. main_category is added last and left visible, which matches the initial value
        // of active. A recreated activity gets its tabs back from the fragment manager, hidden or
        // shown as they were, and goes on with those.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.cat_container, notificationFragment, "notificationFragment").hide(notificationFragment).commit();
            fm.beginTransaction().add(R.id.cat_container, nearBy_offerSoffer, "nearBy_offerSoffer").hide(nearBy_offerSoffer).commit();
            fm.beginTransaction().add(R.id.cat_container, main_category, "main_category").commit();
        } else {
            notificationFragment = fm.findFragmentByTag("notificationFragment");
            nearBy_offerSoffer = fm.findFragmentByTag("nearBy_offerSoffer");
            main_category = fm.findFragmentByTag("main_category");
            // Picks the tab that was visible before recreation: nearby offers if shown, else
            // notifications if shown, else the category tab, so the next tab switch hides the
            // right fragment.
            active = !nearBy_offerSoffer.isHidden() ? nearBy_offerSoffer : !notificationFragment.isHidden() ? notificationFragment : main_category;
        }
        checkUserLoaction();
        checkforUpdates();
    }

    /**
     * Reads appdata/AppVersion once and compares its userapp_version with the installed
     * versionName as plain strings. Any difference, older or newer, shows the dialog: for example
     * "1.2" against "1.3" prompts, while "1.3" against "1.3" does nothing.
     */
    private void checkforUpdates() {

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String version = pInfo.versionName;
        ref.child("appdata").child("AppVersion").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ShopCategoryModel data = dataSnapshot.getValue(ShopCategoryModel.class);
                String serverVersion = data.getUserapp_version();

                if (!serverVersion.equals(version)) {
                    // The dialog cannot be cancelled, so the only way out is the button, which
                    // opens the store listing in a viewer app through ACTION_VIEW.
                    new AlertDialog.Builder(Main2Activity.this)
                            .setTitle("New version available")
                            .setMessage("Please, update app to new version to continue")
                            .setCancelable(false)
                            .setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=in.quasatix.offersoffer&hl=en"));
                                    startActivity(intent);
                                }
                            }).show();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Returning true marks the tapped item as selected; the more item opens a separate
        // activity and falls through to false, so the bar keeps highlighting the current tab.
        switch (menuItem.getItemId()) {
            case R.id.bn_home:
                fm.beginTransaction().hide(active).show(main_category).commit();
                active = main_category;
                return true;
            case R.id.bn_offers:
                fm.beginTransaction().hide(active).show(nearBy_offerSoffer).commit();
                active = nearBy_offerSoffer;
                return true;
            case R.id.bn_Notification:
                fm.beginTransaction().hide(active).show(notificationFragment).commit();
                active = notificationFragment;
                return true;
            case R.id.bn_more:
                // OtherActivity receives cat_name set to about_app, which tells it which screen to
                // show.
                Intent main1 = new Intent(Main2Activity.this, OtherActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("cat_name", "about_app");
                main1.putExtras(bundle1);
                startActivity(main1);
                break;
        }
        return false;
    }

    public void checkUserLoaction() {
        // Only a signed-in user has a profile to check; onCreate sets UserID only for one. A
        // missing profile node sends the user to LogActivity to fill in the profile.
        if (UserID == null) return;
        // A single read at launch; later changes to the profile node do not retrigger this check.
        ref.child("USER").child(UserID).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel data = dataSnapshot.getValue(ShopCategoryModel.class);

                } else {

                    // The Frag_name extra tells LogActivity to open its Profile screen.
                    Intent main = new Intent(Main2Activity.this, LogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Frag_name", "Profile");
                    main.putExtras(bundle);
                    startActivity(main);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Uses a persistent listener, so the check runs now and again on every change to
     * citylist/<cityName>. GetUserFromLocation reads the fields stateName, latitude and longitude,
     * not these arguments.
     */
    public void checlocationExist(String stateName, String cityName) {
        ref.child("citylist").child(cityName).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    GetUserFromLocation();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Searches citylocation/<stateName> around the saved coordinates at the current Raius. It
     * hands every city key found to nearByLocation, or retries wider when none is found.
     */
    public void GetUserFromLocation() {

        GeoLocation geoLocation = new GeoLocation(latitude, longitude);
        GeoFire geoFire = new GeoFire(ref.child("citylocation").child(stateName));
        // The radius is in kilometres. Every call builds a fresh query on
        // citylocation/<stateName>; a query that found no city is removed before the next one.
        final GeoQuery geoQuery = geoFire.queryAtLocation(geoLocation, Raius);
        // A one-element array lets the anonymous listener set the flag, since a captured local
        // must be effectively final.
        final boolean[] found = {false};

        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                // Every key inside the radius triggers its own lookup, so two nearby cities lead
                // to two separate dialogs.
                found[0] = true;
                nearByLocation(key);
            }

            @Override
            public void onKeyExited(String key) {

            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {

            }

            @Override
            public void onGeoQueryReady() {
                // When no city lies in the radius, it doubles on each retry until it reaches the
                // 100 limit.
                if (found[0]) return;
                geoQuery.removeAllListeners();
                // Trace from the starting 10 km: empty results give queries at 10, 20, 40, 80 and
                // then 160. After 160 the test 160 >= 100 shows LocationError. Raius is never
                // reset, so a later search starts at the last radius used.
                if (Raius >= 100) {
                    LocationError();
                } else {
                    Raius = Raius + Raius;
                    GetUserFromLocation();
                }
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {

            }
        });


    }

    /**
     * Reads the city record citylist/<stateName>/<key> with a persistent listener, so each change
     * to that record runs the handler again and opens another dialog.
     */
    public void nearByLocation(String key) {
        ref.child("citylist").child(stateName).child(key).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ShopCategoryModel data = dataSnapshot.getValue(ShopCategoryModel.class);
                String city = data.getCity();
                // showNearbyCityDialog must run first because it assigns nearby_rcw, which setAdapter below
                // uses. Each matched key opens its own dialog holding a one-item list.
                showNearbyCityDialog();
                ArrayList<ShopCategoryModel> MainShopList = new ArrayList<>();
                MainShopList.add(data);
                DataAdapter dataAdapter = new DataAdapter(Main2Activity.this, MainShopList);
                nearby_rcw.setAdapter(dataAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void showNearbyCityDialog() {
        // A full-screen, title-less dialog whose window background is the translucent trans50
        // colour, so the screen behind stays faintly visible.
        final Dialog dialog = new Dialog(Main2Activity.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.nearbyrcw);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans50)));
        dialog.show();

        // The view is looked up after setContentView and show, so it comes from the dialog's
        // layout; the field then points at the list in the latest dialog.
        nearby_rcw = dialog.findViewById(R.id.nearby_rcw);
        nearby_rcw.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(Main2Activity.this, LinearLayoutManager.VERTICAL, false);
        nearby_rcw.setLayoutManager(mLayoutManager2);
        nearby_rcw.setNestedScrollingEnabled(false);

        // The click reads the city and coordinates back from the tapped row's text views, not from
        // the adapter's list.
        ItemClickSupport.addTo(nearby_rcw).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                TextView NB_cityname = (TextView) v.findViewById(R.id.NB_cityname);
                TextView NB_latitude = (TextView) v.findViewById(R.id.NB_latitude);
                TextView NB_longitude = (TextView) v.findViewById(R.id.NB_longitude);
                String city = NB_cityname.getText().toString();
                String latitude = NB_latitude.getText().toString();
                String longitude = NB_longitude.getText().toString();

                // Coordinates are stored as strings, the form onCreate parses with
                // Double.parseDouble. Only the preferences change here: this activity's cityName,
                // latitude and longitude fields keep their old values until onCreate reads the
                // preferences again.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Main2Activity.this).edit();
                editor.putString("cityName", city);
                editor.putString("stateName", stateName);
                editor.putString("latitude", latitude);
                editor.putString("longitude", longitude);
                editor.apply();

                dialog.dismiss();
            }
        });
    }


    /**
     * Runs a database transaction on
     * <advertizerstate>/<advertizercity>/business/<business>/counter/orderleft. The counter drops
     * by one unless it is already zero: 3 becomes 2, while 0 stays 0. Firebase reruns
     * doTransaction if another client changed the value at the same time.
     */
    public void UploadCounterPlus(String business) {

        ref.child(advertizerstate).child(advertizercity).child("business").child(business).child("counter").child("orderleft").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mCounterData) {
                long orderleft = (long) mCounterData.getValue();
                if (orderleft != 0) {
                    mCounterData.setValue((long) mCounterData.getValue() - 1);
                }
                return Transaction.success(mCounterData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {


            }
        });

    }

    /**
     * Binds a list of ShopCategoryModel city records to nearbylayout rows, showing the city name
     * and keeping the coordinates in hidden views.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

        private Context context;
        private ArrayList<ShopCategoryModel> model;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView NB_cityname, NB_latitude, NB_longitude;

            public ViewHolder(View view) {
                super(view);
                NB_cityname = view.findViewById(R.id.NB_cityname);
                NB_latitude = view.findViewById(R.id.NB_latitude);
                // The latitude and longitude views stay hidden but are still filled in
                // onBindViewHolder, because the click handler in showNearbyCityDialog reads the coordinates
                // back from them.
                NB_latitude.setVisibility(View.GONE);
                NB_longitude = view.findViewById(R.id.NB_longitude);
                NB_longitude.setVisibility(View.GONE);
            }
        }


        /**
         * Keeps the caller's list itself, so the item count follows that list's current size.
         */
        public DataAdapter(Context context, ArrayList<ShopCategoryModel> list) {
            this.model = list;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nearbylayout, parent, false);

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String city = model.get(position).getCity();
            double longitude = model.get(position).getLongitude();
            double latitude = model.get(position).getLatitude();

            holder.NB_cityname.setText(city);
            // String concatenation turns the double into text, for example 12.5 becomes "12.5",
            // which the click handler saves and onCreate can parse back.
            holder.NB_latitude.setText("" + latitude);
            holder.NB_longitude.setText("" + longitude);

        }

        @Override
        public int getItemCount() {
            return model.size();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back; Yes opens the system
     * location settings and No closes the dialog, and the activity keeps running either way.
     */
    private void buildAlertMessageNoGps() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Please enable your GPS.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Main2Activity.this.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * On a secondary tab, back clicks the home item, which goes through onNavigationItemSelected,
     * so both the fragment and the bar's highlight return to the category tab. On the category tab
     * back asks before leaving.
     */
    @Override
    public void onBackPressed() {

        MenuItem defaultchecked = navigation.getMenu().getItem(1);
        // Checks the back stack of the framework fragment manager from getFragmentManager.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            if (notificationFragment != null && notificationFragment.isVisible()) {
                View view = navigation.findViewById(R.id.bn_home);
                view.performClick();
            } else if (nearBy_offerSoffer != null && nearBy_offerSoffer.isVisible()) {
                View view = navigation.findViewById(R.id.bn_home);
                view.performClick();

            } else if (main_category != null && main_category.isVisible()) {
                new AlertDialog.Builder(Main2Activity.this)
                        .setMessage("Are you sure, you want to exit?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Yes launches the home screen in a new task, which moves the app
                                // to the background without finishing this activity.
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startMain);

                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            } else {
                // Reached only when no tab fragment is visible, so the default back behaviour
                // applies.
                super.onBackPressed();
            }

        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Gives callers the default back behaviour, skipping the tab and exit-dialog handling in
     * onBackPressed.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }


    /**
     * The final step of the nearby-city search once the radius passes its limit: a full-screen
     * translucent error_location dialog whose ok view only closes it.
     */
    public void LocationError() {
        final Dialog dialog = new Dialog(Main2Activity.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_location);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans50)));
        dialog.show();

        TextView ok= (TextView)dialog.findViewById(R.id.CCT_ok);

     ok.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             dialog.dismiss();
         }
     });

    }

}
