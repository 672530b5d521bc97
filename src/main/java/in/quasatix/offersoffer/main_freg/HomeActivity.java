/*
 * Builds the app's home screen and hosts HomePageFragment, which does the ad listing. On creation
 * it sets up the shared image loader and the Firebase database, auth and storage handles. It then
 * checks GPS and offers the location settings if GPS is off. Next it copies the launching intent's
 * extras and the saved preferences into fields, and places the fragment in the container. Back
 * presses go to the platform back stack first, then to a visible fragment tagged
 * "offerSoffer_mainfregment", and only then to the default handling.
 */
package in.quasatix.offersoffer.main_freg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import in.quasatix.offersoffer.R;

public class HomeActivity extends AppCompatActivity{

    FirebaseDatabase database;
    DatabaseReference ref;
    private FirebaseAuth auth;
    FirebaseStorage storage;
    StorageReference storageRef;
    String callerID;
    String UserID;

    String advertizerstate;
    String advertizercity;
    String advertizerID;
    String ads_type;
    String aduserID;

    String USERname;
    String USERphoneNo;
    String Phone;
    String user;
    String shop_categoryName;
    String shop_sub_categoryName;
    String cityName;
    String stateName;
    private Toolbar toolbar;
    double latitude;
    double longitude;
    double radius = 10.0;

    RecyclerView nearby_rcw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Images are cached both in memory and on disk, so a row that scrolls back into view can
        // show its image without downloading it again.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // BaseImageDownloader takes a 5000 ms connect timeout and a 20000 ms read timeout for each
        // image download.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new BaseImageDownloader(this, 5000, 20000))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // ImageLoader is a process-wide singleton, so this setup also serves the displayImage
        // calls in HomePageFragment, which builds the same caching and timeouts.
        ImageLoader.getInstance().init(config);

        database = FirebaseDatabase.getInstance();
        ref = database.getReference();
        auth = FirebaseAuth.getInstance();

        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();

        // push().getKey() makes a unique, time-ordered key on the device without writing anything
        // to the database.
        callerID =  ref.push().getKey();
        // A signed-in user is assumed here: with no user, getCurrentUser() returns null and this
        // line throws.
        UserID = auth.getCurrentUser().getUid();

        // for gps check
        final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        // GPS is checked only when the activity is created, so turning it off later brings no new
        // prompt until the activity is created again.
        if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )){
            buildAlertMessageNoGps();
        }
        // Without extras the five advertiser fields stay null; with extras, any missing key also
        // reads as null.
        Bundle bundle = getIntent().getExtras();
        if ( bundle !=null ){
            advertizerID = bundle.getString("advertizerID");
            advertizerstate = bundle.getString("state");
            advertizercity = bundle.getString("city");
            aduserID = bundle.getString("aduserID");
            ads_type = bundle.getString("ads_type");
        }

        //SharedPreferences for store data
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Preference values that were never saved read as empty strings, not null.
        shop_categoryName = prefs.getString("shop_categoryName","");
        shop_sub_categoryName = prefs.getString("shop_sub_categoryName","");
        USERname = prefs.getString("name","");
        USERphoneNo = prefs.getString("phone","");

        cityName = prefs.getString("cityName","");
        stateName = prefs.getString("stateName","");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace() clears the container before adding the fragment, and the "homePageFragment"
        // tag lets it be found later; no back-stack entry is added, so Back does not undo this
        // step.
        fragmentTransaction.replace(R.id.Home_container,new HomePageFragment(),"homePageFragment");
        fragmentTransaction.commit();

    }


    /**
     * The dialog cannot be dismissed by Back or an outside touch, so the user must press Yes or
     * No; Yes opens the system location settings and No closes the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setMessage( "Please enable your GPS." )
                .setCancelable( false )
                .setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity( new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
                    }
                } )
                .setNegativeButton( "No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                } );
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // When that back stack is empty, the offers fragment gets the event only while it is
        // visible; otherwise the default handling runs, which normally finishes the activity.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            OfferSoffer_mainfregment offersFragment = (OfferSoffer_mainfregment) getSupportFragmentManager().findFragmentByTag("offerSoffer_mainfregment");
            if(offersFragment!= null && offersFragment.isVisible()){
                offersFragment.onbckpressed();
            }else {
                super.onBackPressed();
            }
        }else {
            // With entries present, one entry is popped and the activity stays open.
            getFragmentManager().popBackStack();
        }
    }
}
