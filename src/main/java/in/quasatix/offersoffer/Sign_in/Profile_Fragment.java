/*
 * Collects and saves the signed-in user's profile, filling the address part of the form from the
 * device location. Creating the view shows a progress dialog that cannot be cancelled. It may ask
 * the user to turn GPS on, and it registers one location listener on the network and GPS
 * providers. The first fix that geocodes fills the street, state, city and postal-code fields,
 * stores the coordinates in the default preferences and writes them under "Userlocation" through
 * GeoFire. The save button checks the name, writes a ShopCategoryModel built from the form and the
 * last coordinates to USER/<uid>/profile, and copies the form fields into the preferences.
 */
package in.quasatix.offersoffer.Sign_in;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Profile_Fragment extends Fragment {
    /**
     * Read from the "maiin_Activity" fragment argument and compared with "yes" after a successful
     * save, so the argument has to be present.
     */
    String maiin_Activity;
    final ArrayList<String> state_options = new ArrayList<String>();
    final ArrayList<String> city_options = new ArrayList<String>();
    /**
     * Request code passed to requestPermissions; the hosting activity receives it in its
     * permission result.
     */
    private static final int REQUEST_LOCATION_PERMISSION=1;
    Spinner city;
    Spinner state;
    String cityName;
    String stateName;
    TextView statename;
    TextView cityname;
    EditText et_Address_Line_1,mprofile_name;
    TextView mphone,mzip_code;
    TextView bt_go_main;
    String phoneNo,UserID;
    private FirebaseAuth auth;
    DatabaseReference ref;
    ProgressBar pb;
    /**
     * Both stay 0.0 until a fix arrives, so a profile saved before any fix stores the position
     * 0,0.
     */
    double longitude;
    double latitude;
    String base64Image;
    LocationManager locationManager;
    int trans50 = R.color.trans50;
    /**
     * Shared by onCreateView, buildAlertMessageNoGps and getLocation; each path that ends the wait
     * for a fix dismisses it.
     */
    AlertDialog progressDialog;

    /**
     * Kept in a field so onDestroyView can unregister it; it stays null when getLocation returned
     * early for the permission request.
     */
    LocationListener locationListener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_profile, container, false);
        // Root reference: the profile is written under USER and the position under Userlocation.
        ref = FirebaseDatabase.getInstance().getReference();
         auth = FirebaseAuth.getInstance();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        View mView = getActivity().getLayoutInflater().inflate(R.layout.progressdialog, null);
        mBuilder.setView(mView);
        progressDialog = mBuilder.create();
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled. It covers the screen until a fix has been handled, the
        // user declines to turn GPS on or the location permission has to be asked for.
        progressDialog.show();

        // A signed-in user is required here: getCurrentUser() is dereferenced without a check.
        UserID = auth.getCurrentUser().getUid();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        phoneNo=auth.getCurrentUser().getPhoneNumber();
        // Requires arguments holding "maiin_Activity"; if the key is absent the field is null.
        maiin_Activity = getArguments().getString("maiin_Activity");


        pb = (ProgressBar) view.findViewById(R.id.progressBarPro);
        pb.setVisibility(ProgressBar.INVISIBLE);
        mprofile_name = (EditText)view. findViewById(R.id.profile_name);
        mphone = (TextView) view.findViewById(R.id.phone);
        mphone.setText(phoneNo);
        et_Address_Line_1 = (EditText) view.findViewById(R.id.et_Address_Line_1);
         mzip_code = (TextView) view.findViewById(R.id.zip_code);
        statename = (TextView) view.findViewById(R.id.statename);
        cityname = (TextView) view.findViewById(R.id.cityname);

        mprofile_name.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });
        // Used only to check whether the GPS provider is on; updates are requested through
        // locationManager.
        final LocationManager manager = (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );
        // With GPS off, the user is sent to settings; the listener is registered either way, so a
        // fix after GPS is turned on fills the form.
        if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();

        }
        // The three views are handed in so the listener can write the geocoded state, city and
        // postal code into them.
        getLocation( statename,cityname,mzip_code );

        bt_go_main = (TextView) view.findViewById(R.id.bt_go_main);
        bt_go_main.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is required; address, city, state and postal code may be saved
                // empty.
                if (!validatError()) {
                    return;
                }

                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());

                // Formats with the default locale and time zone as year-month-day and a 24-hour
                // time, for example 19 characters with no zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String regDate = df.format(c.getTime());
                final String name = mprofile_name.getText().toString();
                final String phone = mphone.getText().toString();
                final String Address_Line_1 = et_Address_Line_1.getText().toString();
                final String zip_code = mzip_code.getText().toString();
                final String state = statename.getText().toString();
                final String city = cityname.getText().toString();
                ShopCategoryModel shopCategoryModel = new ShopCategoryModel();
                // Parts are joined with commas even when empty: name "N", line "L", no city, state
                // "S", zip "Z" gives "N,L,,S,Z".
                String fullAddress = name+","+Address_Line_1+","+city+","+state+","+zip_code;
                shopCategoryModel.setName(name);
                shopCategoryModel.setPhone(phone);
                shopCategoryModel.setAddress(fullAddress);
                shopCategoryModel.setUserID(UserID);
                shopCategoryModel.setRegDate(regDate);
                // An empty referral code marks the profile as not having redeemed one;
                // Refferal_code_freg checks for exactly this value.
                shopCategoryModel.setReferralcode("");
                shopCategoryModel.setCity(city);
                shopCategoryModel.setState(state);
                shopCategoryModel.setLatitude(latitude);
                shopCategoryModel.setLongitude(longitude);
                shopCategoryModel.setReferralpionts(0);

                // setValue replaces the whole profile node with the model, so any child not set on
                // the model is removed.
                ref.child("USER").child(UserID).child("profile").setValue(shopCategoryModel, new DatabaseReference.CompletionListener() {
                    public void onComplete(DatabaseError err, DatabaseReference dbRef){
                        // The user may have left this screen while the write was pending.
                        if (!isAdded()) return;
                        if (err != null) {
                            // Not saved: the error is shown and the form stays for another try.
                            pb.setVisibility( ProgressBar.INVISIBLE );
                            Toast.makeText(getActivity(), err.getMessage(), Toast.LENGTH_LONG).show();
                        } else if (maiin_Activity.equals("yes")) {
                            getActivity().onBackPressed();
                            pb.setVisibility( ProgressBar.INVISIBLE );
                        }else {
                            getActivity().onBackPressed();
                            pb.setVisibility( ProgressBar.INVISIBLE );
                        }
                    }

                });

                // Shown right after the write is issued; each branch of the completion listener
                // hides it again.
                pb.setVisibility( ProgressBar.VISIBLE );
                pb.getProgress();
                // The preferences are written at once, before the database write finishes, so they
                // hold the form values even if that write fails.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor= sharedPreferences.edit();

                editor.putString("UserID", UserID);
                editor.putString("cityName", city);
                editor.putString("stateName", state);
                editor.putString("Address_Line_1", Address_Line_1);
                editor.putString("zip_code", zip_code);
                editor.putString("name",name);
                editor.putString("phone",phone);

                editor.apply();


            }
        }));
        return view;
    }
    /**
     * Returns false and marks the name field when the name is empty; any other text passes, even
     * spaces only.
     */
    private boolean validatError() {

        String name = mprofile_name.getText().toString();
        mprofile_name.setError( null );
        mphone.setError( null );

        if (TextUtils.isEmpty(name)||name.equals( "" )){
            mprofile_name.setError( "Enter the name !!" );
            return false;
        }
        else {
            mprofile_name.setError( null );
        }
        return true;
    }

    /**
     * Both buttons close this alert. "Yes" opens the location settings and leaves the progress
     * dialog up until a fix arrives; "No" releases the form.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        builder.setMessage( "Please enable your GPS." )
            .setCancelable( false )
            .setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    startActivity( new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
                }
            } )
            .setNegativeButton( "No", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                    // Without GPS no fix may come, so the form is left free to fill in by hand.
                    progressDialog.dismiss();
                }
            } );
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * A single listener serves both providers. The first fix that is geocoded fills the address
     * fields, the preferences and the GeoFire entry and stops the updates, so later fixes do not
     * overwrite the user's edits. Without the location permission it only asks for it; LogActivity
     * calls this again once it is granted.
     */
    public void getLocation(final TextView statename, final TextView cityname, final TextView pincodeTxt) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
            // Updates may not be requested before the permission is granted; the form stays free.
            progressDialog.dismiss();
            return;
        }

                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();

                        Geocoder geocoder;
                        List<android.location.Address> addresses;
                        // A new Geocoder is made for each fix, from the application context rather
                        // than the activity.
                        geocoder = new Geocoder(getActivity().getApplicationContext());

                    try {

                        // Asks for at most one result and runs synchronously on the thread that
                        // delivers the fix.
                        addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        // A position with no known address gives an empty list: the fields are left blank.
                        if (addresses.isEmpty()) addresses = Collections.singletonList(new Address(Locale.getDefault()));

                        // Each part may be null when the address lacks it; the matching field then
                        // shows no text.
                        String address = addresses.get(0).getSubLocality();
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        // The dialog is dismissed here after geocoding succeeded, or in the catch
                        // below when IOException is thrown.
                        progressDialog.dismiss();
                        String postalCode = addresses.get(0).getPostalCode();
                        LatLng latLng1 = new LatLng(latitude, longitude);

                        et_Address_Line_1.setText(address);
                        statename.setText(state);
                        cityname.setText(city);
                        pincodeTxt.setText(postalCode);

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Stored as strings, so 12.5 becomes "12.5" and readers have to parse them
                        // back.
                        editor.putString("latitude", String.valueOf(latitude));
                        editor.putString("longitude", String.valueOf(longitude));

                        editor.apply();


                        // The GeoFire key is the user ID, so each write replaces the user's
                        // earlier entry; the completion result is ignored.
                        GeoFire geoFire = new GeoFire(ref.child("Userlocation"));
                        geoFire.setLocation(UserID,       // just add to reading location database
                                new GeoLocation(latitude, longitude), new GeoFire.CompletionListener() {
                                    @Override
                                    public void onComplete(String key, DatabaseError error) {

                                    }
                                });
                        // The form is filled once; later fixes would overwrite the user's edits.
                        locationManager.removeUpdates(this);

                    } catch (IOException e) {
                        // On failure, latitude and longitude are already set, but the form fields
                        // and preferences keep their previous values. A later fix tries again.
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }


                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {
                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };

            // A minimum time of 0 and a distance of 0 ask for every update. Both providers feed
            // the same listener, so whichever fix geocodes first fills the form.
            locationManager.requestLocationUpdates(

                    LocationManager.NETWORK_PROVIDER, 0L, 0.0f, locationListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, locationListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener when no fix has been geocoded yet, so no callback writes into
        // views that no longer exist.
        if (locationListener != null) locationManager.removeUpdates(locationListener);
    }
}
