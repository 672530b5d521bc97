/*
 * Lets the user pick a city, either from a searchable list of "citylist" entries in the Firebase
 * Realtime Database or from the device's current location. Typing in the search box builds a
 * prefix query on the "city" field, and getRCWdata swaps in a new adapter for each query. Choosing
 * a city saves its state, name and coordinates to the default SharedPreferences. When a user is
 * signed in, a GeoFire location is also written under "Userlocation", and then Main2Activity is
 * opened. The current-location path takes a fix from the network and GPS providers and
 * reverse-geocodes it. It is accepted only when the locality exactly matches a "city" value in
 * "citylist". One progress dialog is shared by the first load and by every location lookup.
 */
package in.quasatix.offersoffer.Locaionlist;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.main_freg.Main2Activity;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.io.IOException;
import java.util.List;

public class locationListFreg extends Fragment {

    private FirebaseAuth auth;
    String UserID;
    String category_text;
    Query applesQuery;
    //    Create database reference
    DatabaseReference ref;
    //    Find Datacount
    int mcount;
    RecyclerView.LayoutManager mlayoutManager;
    EditText Location_txt;
    RecyclerView recyclerView;
    FirebaseRecyclerAdapter<ShopCategoryModel, locationListFreg.ShopCategoryModelHolder> madapter;
    String cityName, stateName;
    AlertDialog progressDialog;
    Context context;
    String Shop_id_txt;
    String totalamount, category_type, Notidetails, OrginalAmount, coupandiscount;
    String odertiming, NotiID;
    TextView loc_currentlocation;
    /**
     * Request code sent with the fine-location permission request.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    LocationManager locationManager;
    LocationListener locationListener;
    /**
     * Coordinates of the latest fix; the nested database callback reads them after the geocoder
     * runs.
     */
    double latitude, longitude;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_location_list_freg, container, false);
        toolbar_back(view);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        cityName = prefs.getString("cityName", "");
        // Lower-cased after the empty default is applied, so a missing value stays "".
        stateName = prefs.getString("stateName", "").toLowerCase();

        ref = FirebaseDatabase.getInstance().getReference();

        auth = FirebaseAuth.getInstance();
        // UserID stays null when nobody is signed in; the GeoFire writes below check for that.
        if (auth.getCurrentUser() != null) {
            UserID = auth.getCurrentUser().getUid();
        }


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater1 = this.getLayoutInflater();
        dialogBuilder.setView(inflater1.inflate(R.layout.progressdialog, null));
        progressDialog = dialogBuilder.create();
        progressDialog.setCancelable(false);
        // On create the dialog is closed by the first report from the "citylist" listener
        // registered at the end of this method.
        progressDialog.show();

        loc_currentlocation = view.findViewById(R.id.loc_currentlocation);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        loc_currentlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the GPS provider is checked; when it is off the user is offered the
                // location settings, otherwise the lookup starts.
                final LocationManager manager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE );
                if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                    buildAlertMessageNoGps();
                }else {
                    getLocation();
                }
            }
        });

        Location_txt = view.findViewById(R.id.Location_txt);
        // Word capitalisation helps typed names match the capitalised "city" values the query
        // compares against.
        Location_txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        Location_txt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // afterTextChanged repeats these same steps, so each edit calls getRCWdata twice
                // and the second adapter replaces the first.
                String text = Location_txt.getText().toString().trim();
                if (text.length() > 0) {
                    text = String.valueOf(text.charAt(0)).toUpperCase() + text.subSequence(1, text.length());
                    Query cityQuery = ref.child("citylist").orderByChild("city").startAt(text)
                            .endAt(text + "\uf8ff");
                    getRCWdata(cityQuery);
                } else {
                    // An empty or all-space box shows the full list ordered by city.
                    Query cityQuery = ref.child("citylist").orderByChild("city");
                    getRCWdata(cityQuery);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = Location_txt.getText().toString().trim();
                if (text.length() > 0) {
                    text = String.valueOf(text.charAt(0)).toUpperCase() + text.subSequence(1, text.length());
                    Query cityQuery = ref.child("citylist").orderByChild("city").startAt(text)
                            .endAt(text + "\uf8ff");
                    getRCWdata(cityQuery);
                } else {
                    Query cityQuery = ref.child("citylist").orderByChild("city");
                    getRCWdata(cityQuery);
                }
            }
        });

        recyclerView = view.findViewById(R.id.Location_recycler_view);
        // disable nested scrolling
        recyclerView.setNestedScrollingEnabled(false);
        mlayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mlayoutManager);
        // The first load shows every city, ordered by name.
        getRCWdata(ref.child("citylist").orderByChild("city"));

        // All four values are read from the row's hidden views, which populateViewHolder filled
        // from the model.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                String city = ((TextView) v.findViewById(R.id.loc_city)).getText().toString();
                String state = ((TextView) v.findViewById(R.id.loc_state)).getText().toString();
                String longitude = ((TextView) v.findViewById(R.id.loc_long)).getText().toString();
                String Lat = ((TextView) v.findViewById(R.id.loc_Lat)).getText().toString();
                SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor edit = prefs1.edit();
                edit.putString("stateName", state);
                edit.putString("cityName", city);
                edit.putString("latitude", Lat);
                edit.putString("longitude", longitude);
                edit.apply();
                // The text was written as a double plus "", e.g. "18.52", so it parses back to the
                // same number.
                double lat = Double.parseDouble(Lat);
                double lon = Double.parseDouble(longitude);
                if (auth.getCurrentUser() != null) {
                    UserID = auth.getCurrentUser().getUid();
                    // GeoFire stores the point under "Userlocation/<UserID>"; the completion
                    // result is not used.
                    new GeoFire(ref.child("Userlocation")).setLocation(UserID, new GeoLocation(lat, lon), new GeoFire.CompletionListener() {
                        @Override
                        public void onComplete(String key, DatabaseError error) {

                        }
                    });
                }

                // Main2Activity is started right after the preferences are applied, whether or not
                // the GeoFire write has finished.
                Intent iev = new Intent(getActivity(), Main2Activity.class);
                startActivity(iev);

            }
        });
        // This listener stays registered; each report on "citylist" refreshes mcount and closes
        // the progress dialog.
        ref.child("citylist").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mcount = (int) dataSnapshot.getChildrenCount();
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        return view;
    }

    /**
     * Builds a FirebaseRecyclerAdapter over the given query, binding each ShopCategoryModel to a
     * location_rcw row, and sets it on the list in place of the previous one.
     */
    public void getRCWdata(Query cityQuery) {
        // The adapter of the last search stops listening.
        if (madapter != null) madapter.cleanup();
        madapter = new FirebaseRecyclerAdapter<ShopCategoryModel, locationListFreg.ShopCategoryModelHolder>(
                ShopCategoryModel.class,
                R.layout.location_rcw,
                locationListFreg.ShopCategoryModelHolder.class,
                cityQuery) {

            @Override
            protected void populateViewHolder(locationListFreg.ShopCategoryModelHolder viewHolder, ShopCategoryModel model, int position) {
                String State = model.getState();
                String City = model.getCity();
                double lati = model.getLatitude();
                double longi = model.getLongitude();
                // The visible title joins both names, e.g. "Pune, Maharashtra"; the separate city
                // and state views keep the plain values for the click handler.
                viewHolder.loc_title.setText(City + ", " + State);
                viewHolder.loc_city.setText(City);

                viewHolder.loc_state.setText(State);
                // The coordinates become text by string concatenation so the click handler can
                // parse them back.
                viewHolder.loc_Lat.setText(lati + "");
                viewHolder.loc_long.setText(longi + "");


            }

            @Override
            public ShopCategoryModel getItem(int position) {
                return super.getItem(position);
            }
        };

        madapter.notifyDataSetChanged();
        recyclerView.setAdapter(madapter);
        madapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                madapter.notifyDataSetChanged();
                recyclerView.setAdapter(madapter);
                super.onChanged();
            }
        });


    }

    /**
     * Shows the progress dialog. A matching fix, the error dialog or a geocoder failure closes it.
     * Without the location permission it is asked for, and a tap after granting it looks the
     * location up.
     */
    public void getLocation() {
        // The dialog is not cancelable, so it blocks the screen until one of the paths below
        // dismisses it.
        progressDialog.show();

        // Without fine-location permission no updates are requested; the user grants it and then
        // taps again.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            progressDialog.dismiss();
            return;
        }
        // One listener serves both providers, so whichever provider delivers a fix first drives
        // the lookup.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                final Geocoder geocoder = new Geocoder(getContext());
                List<Address> addresses = null;
                try {
                    // At most one address is asked for, and only the first is used.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    // No address for the fix: its city is unknown, as one that is not listed.
                    if (addresses == null || addresses.isEmpty()) {
                        progressDialog.dismiss();
                        LocationError();
                        locationManager.removeUpdates(this);
                        return;
                    }
                    String addressLine = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    // The admin area is saved as "stateName" and the locality as "cityName".
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    progressDialog.dismiss();
                    String postalCode = addresses.get(0).getPostalCode();
                    LatLng loc1 = new LatLng(latitude, longitude);
                    // equalTo needs an exact match, so a locality spelled differently from the
                    // stored "city" value counts as not listed.
                    final Query cityQuery = ref.child("citylist").orderByChild("city").equalTo(city);
                    cityQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // exists() is true when at least one "citylist" child has this city
                            // value.
                            if (dataSnapshot.exists()) {
                                progressDialog.dismiss();
                                // Only a signed-in user has a location under "Userlocation".
                                if (UserID != null) {
                                    new GeoFire(ref.child("Userlocation")).setLocation(UserID, new GeoLocation(latitude, longitude), new GeoFire.CompletionListener() {
                                        @Override
                                        public void onComplete(String key, DatabaseError error) {

                                        }
                                    });
                                }
                                SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(getContext());
                                SharedPreferences.Editor edit = prefs1.edit();
                                edit.putString("stateName", state);
                                edit.putString("cityName", city);
                                edit.putString("latitude", String.valueOf(latitude));
                                edit.putString("longitude", String.valueOf(longitude));
                                edit.apply();

                                // Preferences are applied before Main2Activity opens, so it starts
                                // with the new city.
                                Intent iev = new Intent(getActivity(), Main2Activity.class);
                                startActivity(iev);
                                cityQuery.removeEventListener(this);
                            } else {
                                // An unlisted city closes the spinner and shows the full-screen
                                // location error.
                                progressDialog.dismiss();
                                LocationError();
                                cityQuery.removeEventListener(this);
                            }
                            cityQuery.removeEventListener(this);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                    // Stops updates after the first fix that geocodes.
                    locationManager.removeUpdates(this);
                } catch (IOException e) {
                    // No geocoder: the lookup stops with its message, and a new tap tries again.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    locationManager.removeUpdates(this);
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onProviderDisabled(String s) {
            }

            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }
        };
        // Both providers are asked with a 0 ms interval and 0 m distance, so fixes arrive as fast
        // as each provider gives them until removeUpdates is called.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);

    }

    /**
     * Shows a full-screen error over a translucent background that a touch outside does not close.
     * Its OK button closes it and also stops location updates, covering a listener that is still
     * registered.
     */
    public void LocationError() {
        final Dialog lDialog2 = new Dialog(getContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
        lDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog2.setContentView(R.layout.error_location);
        lDialog2.setCanceledOnTouchOutside(false);
        lDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans50)));
        lDialog2.show();
        TextView okButton = (TextView) lDialog2.findViewById(R.id.CCT_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lDialog2.dismiss();
                locationManager.removeUpdates(locationListener);
            }
        });
    }

    /**
     * Shows a dialog that the back key cannot close. "Yes" opens the system location settings and
     * "No" only closes the dialog; after enabling GPS the user taps the current-location button
     * again.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Please enable your GPS.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The city, state, latitude and longitude views are hidden with GONE but still hold the text
     * that the click handler reads.
     */
    public static class ShopCategoryModelHolder extends RecyclerView.ViewHolder {
        private TextView loc_title, loc_city, loc_Lat, loc_long, loc_state;

        public ShopCategoryModelHolder(View v) {
            super(v);
            loc_title = v.findViewById(R.id.loc_title);
            loc_city = v.findViewById(R.id.loc_city);
            loc_city.setVisibility(View.GONE);
            loc_state = v.findViewById(R.id.loc_state);
            loc_state.setVisibility(View.GONE);
            loc_Lat = v.findViewById(R.id.loc_Lat);
            loc_Lat.setVisibility(View.GONE);
            loc_long = v.findViewById(R.id.loc_long);
            loc_long.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the header to "Location" and, on the back icon, runs the activity's back handling
     * rather than popping the fragment back stack directly.
     */
    public void toolbar_back(View view) {
        TextView header_txt = view.findViewById(R.id.location_header);
        header_txt.setText("Location");
        ImageView toolbar_back = view.findViewById(R.id.location_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }
}
