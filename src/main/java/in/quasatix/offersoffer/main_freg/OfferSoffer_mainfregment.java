/*
 * Builds the app's main screen: it reads the saved city, state, name and coordinates from default
 * shared preferences, wires the header icons to OtherActivity through a "cat_name" extra, and
 * fills a view pager with two tab pages linked to a TabLayout. After setup it runs two one-shot
 * Firebase Realtime Database reads. One checks that the saved city exists under "citylist" and
 * shows a full-screen location error if it does not. The other compares the installed versionName
 * with "appdata/AppVersion" and may raise an update prompt. The inflated view is kept in Dview, so
 * this setup runs once per fragment instance.
 */
package in.quasatix.offersoffer.main_freg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import in.quasatix.offersoffer.Locaionlist.locationListFreg;
import in.quasatix.offersoffer.Order.GetOrderActivity;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.detailsAcivity.DetailsActivity;
import in.quasatix.offersoffer.model.ShopCategoryModel;
import in.quasatix.offersoffer.service.DetectConnection;
import in.quasatix.offersoffer.tools.WrapContentViewPager;

import java.util.ArrayList;
import java.util.List;

public class OfferSoffer_mainfregment  extends Fragment {

    /**
     * A public no-argument constructor lets the framework recreate this fragment from saved state.
     */
    public OfferSoffer_mainfregment(){}


    /**
     * Holds the two tab pages; it is assigned in setupViewPagerOfferSoffer and not replaced
     * afterwards.
     */
    ViewPagerAdapterclothes adapter;
    private WrapContentViewPager OfferSO_viewpager;
    private TabLayout OfferSO_tabs;
    /**
     * Cached root view, returned by every onCreateView call after the first one builds it.
     */
    View Dview;
    private FirebaseAuth auth;
    /**
     * Root reference of the default database; both the city check and the version check build
     * their queries from it.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference ref = database.getReference();

    StorageReference storageRef;
    FirebaseStorage storage;
    byte[] bytes;
    String UserID;
    Bitmap imagebitmap ;
    String base64Image,cityName,stateName,shop_categoryName,
            shop_sub_categoryName,name;double latitude,longitude;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Only the first call inflates the layout, reads preferences and starts the remote
            // checks. Later calls, for example after returning from the back stack, return the
            // same view untouched.
            if (Dview == null) {
                Dview = inflater.inflate(R.layout.fragment_offer_soffer_mainfregment, container, false);

                SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getContext());
                cityName=preferences.getString("cityName","");
                stateName=preferences.getString("stateName","");
                name=preferences.getString("name","");
                // Before any location is saved the coordinates read as 0, and UserID stays null
                // when no one is signed in, so the tabs and checks are set up anyway.
                latitude=Double.parseDouble(preferences.getString("latitude","0"));
                longitude=Double.parseDouble(preferences.getString("longitude","0"));
                auth=FirebaseAuth.getInstance();
                if (auth.getCurrentUser() != null) {
                    UserID=auth.getCurrentUser().getUid();
                }

                storage = FirebaseStorage.getInstance();
                storageRef = storage.getReference();

                final TextView Cityname = (TextView) Dview.findViewById(R.id.OfferSO_location_txt);
                // Shows the saved city as stored, which is empty until a location has been saved.
                Cityname.setText(cityName);

                ImageView tbt_setting = (ImageView) Dview.findViewById(R.id.tbt_setting);
                tbt_setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // OtherActivity picks its fragment from "cat_name"; "about_app" selects
                        // About_app there.
                        Intent in = new Intent(getActivity(), OtherActivity.class);
                        Bundle b = new Bundle();
                        b.putString("cat_name", "about_app");
                        in.putExtras(b);
                        startActivity(in);


                    }
                });

                ImageView tbt_Notification = (ImageView) Dview.findViewById(R.id.tbt_Notification);
                tbt_Notification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // "notification" makes OtherActivity show NotificationFragment.
                        Intent in = new Intent(getActivity(), OtherActivity.class);
                        Bundle b = new Bundle();
                        b.putString("cat_name", "notification");
                        in.putExtras(b);
                        startActivity(in);

                    }
                });



                ImageView tbt_Order = (ImageView) Dview.findViewById(R.id.tbt_Order);
                // The order icon starts hidden. If it is shown, a tap replaces cat_container
                // through this fragment's manager and adds a back-stack entry, so Back returns
                // here.
                tbt_Order.setVisibility(View.GONE);
                tbt_Order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FragmentTransaction transaction =getFragmentManager().beginTransaction();
                        transaction.replace(R.id.cat_container, new GetOrderActivity(),"getOrderActivity");
                        transaction.addToBackStack("getOrderActivity");
                        transaction.commit();

                    }
                });


                FrameLayout OfferSO_location_Frame = (FrameLayout) Dview.findViewById(R.id.OfferSO_location_Frame);
                OfferSO_location_Frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The location list needs the network, so a tap while offline only shows a
                        // toast and opens nothing.
                        if(!DetectConnection.checkInternetConnection(getContext()))
                        {
                            Toast.makeText(getActivity().getApplicationContext(),"No internet!",Toast.LENGTH_SHORT).show();

                        }
                        else {

                            Intent in = new Intent(getActivity(), OtherActivity.class);
                            Bundle b = new Bundle();
                            // "locationListFreg" makes OtherActivity show the location list in a
                            // separate activity. LocationError instead opens the same fragment
                            // inside cat_container.
                            b.putString("cat_name", "locationListFreg");
                            in.putExtras(b);
                            startActivity(in);

                        }


                    }
                });

                OfferSO_viewpager = (WrapContentViewPager) Dview.findViewById(R.id.OfferSO_viewpager);
                // The adapter is filled and set first, so the tabs below are created from its
                // titles in insertion order: "Category", then "Near by".
                setupViewPagerOfferSoffer(OfferSO_viewpager);
                OfferSO_tabs = (TabLayout) Dview.findViewById(R.id.OfferSO_tabs);
                OfferSO_tabs.setupWithViewPager(OfferSO_viewpager);

                FloatingActionButton OfferSO_floatbutton = (FloatingActionButton) Dview.findViewById(R.id.OfferSO_floatbutton);
                // The button starts hidden; if shown, a tap opens DetailsActivity through
                // setOfferDetails_freg.
                OfferSO_floatbutton.setVisibility(View.GONE);
                OfferSO_floatbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        setOfferDetails_freg();

                    }
                });

                // Both remote checks start here only when the view is first built. The version
                // check also runs again from onResume.
                getLocation(cityName);
                checkforUpdates();
            }
        }catch (Exception e){
            // Any exception during setup is only printed. The view is still returned, possibly
            // with some listeners or tabs not set up.
            e.printStackTrace();
        }

        return Dview;
    }

    @Override
    public void onResume() {
        // Repeats the version check each time the fragment resumes, so the prompt returns if the
        // user comes back without updating.
        checkforUpdates();
        super.onResume();
    }

    private void checkforUpdates() {
        PackageInfo pInfo = null;
        try {
            // Flags 0 ask only for basic package info; versionName is the only part used.
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Captured as final so the asynchronous callback below can compare against it.
        final String version = pInfo.versionName;

        // A single-value listener gets one callback with the current data and is then removed. The
        // node is mapped onto ShopCategoryModel, and only its userapp_version value is read.
        ref.child("appdata").child("AppVersion").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ShopCategoryModel appData = dataSnapshot.getValue(ShopCategoryModel.class);


                // Any difference in the version string triggers the prompt, not only an older one.
                // The dialog cannot be cancelled and has no other button. A screen left before
                // the answer shows none.
                if(isAdded() && !appData.getUserapp_version().equals(version))
                {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("New version available")
                            .setMessage("Please, update app to new version to continue").setCancelable(false)
                            .setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Hands the store listing URL to whichever app handles
                                    // ACTION_VIEW for it, then returns to the app.
                                    Intent intent = new Intent(Intent.ACTION_VIEW); intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=in.quasatix.offersoffer&hl=en"));
                                    startActivity(intent);

                                }
                            }).show();
                }





            }

            // A cancelled or denied read is ignored, so no update prompt appears.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Looks for any "citylist" child whose "city" field equals the given name. Only the lack of a
     * match has an effect: it opens LocationError. A match does nothing.
     */
    public void getLocation(String cityName) {




        final Query cityQuery = ref.child("citylist").orderByChild("city").equalTo(cityName);
        cityQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    LocationError();
                    cityQuery.removeEventListener(this)
                    ;
                }

            }

            // A failed query shows no location error, so the screen stays usable.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }


    /**
     * Shows a full-screen dialog with the error_location layout over an R.color.trans50
     * background. Touches outside it do not dismiss it.
     */
    public void LocationError(){
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_location);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans50)));
        dialog.show();

        // The OK button closes the dialog before choosing what to do next, so the dialog is gone
        // even when only the offline toast appears.
        TextView btn_ok=(TextView)dialog.findViewById(R.id.CCT_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if(!DetectConnection.checkInternetConnection(getContext()))
                {
                    Toast.makeText(getActivity().getApplicationContext(),"No internet!",Toast.LENGTH_SHORT).show();

                }
                else {
                    // Replaces cat_container with the location list and adds a back-stack entry,
                    // so Back returns to this screen.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.cat_container, new locationListFreg(),"locationListFreg");
                    transaction.addToBackStack("locationListFreg");
                    transaction.commit();
                }


            }
        });
    }


    /**
     * Opens DetailsActivity with "fragment" set to "all_category". In this screen it is reached
     * only from the floating button.
     */
    public void setOfferDetails_freg(){

        Bundle b = new Bundle();
        b.putString("fragment", "all_category");
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtras(b);
        startActivity(intent);

    }



    //********   Viewpager starts here  ********



    private void setupViewPagerOfferSoffer(WrapContentViewPager viewPager) {
        // The pages are nested in this fragment, so they go through the child fragment manager.
        // Both lists must be filled before setAdapter so the first count is 2.
        adapter = new ViewPagerAdapterclothes(getChildFragmentManager());
        adapter.addFragment(new Main_category(), "Category");
        adapter.addFragment(new NearBy_OfferSoffer(), "Near by");
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both attached at once, so switching tabs does
        // not rebuild either page.
        viewPager.setOffscreenPageLimit(2);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // On each page change the pager is asked to re-measure for the newly current
                // index, for example index 1 after moving to "Near by".
                viewPager.reMeasureCurrentPage(viewPager.getCurrentItem());

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }



    //********   Viewpager adapter class here  ********

    class ViewPagerAdapterclothes extends FragmentPagerAdapter {
        /**
         * Kept in step with mFragmentTitleList by addFragment: index i in both lists describes
         * page i.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapterclothes(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance that was added, not a new fragment per call.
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
            // The title index matches getItem, giving "Category" at 0 and "Near by" at 1.
            return mFragmentTitleList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept; nothing is destroyed here
        }
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }




    /**
     * Asks before leaving. "Yes" starts the launcher home screen, which moves the app to the
     * background without finishing this activity; "No" has a null listener and only closes the
     * dialog.
     */
    public void onbckpressed(){
        new AlertDialog.Builder(getActivity()).setMessage("Are you sure you want to exit?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                }).setNegativeButton("No",null).show();

    }



}
