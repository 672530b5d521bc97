/*
 * Lists the cities stored under "citylist/<state>" in the Firebase Realtime Database for the state
 * passed in the fragment's "loc_State" argument. Each row shows the city name and carries its
 * latitude and longitude in hidden views. Tapping a row reads those three values back from the row
 * and saves them to the default SharedPreferences. A blocking progress dialog is shown while a
 * separate listener on "stateList" waits for its first report.
 */
package in.quasatix.offersoffer.Locaionlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;

public class CityList extends Fragment {

    private FirebaseAuth auth;
    String UserID;
    String category_text;
    //    Create database reference
    DatabaseReference ref;
    Query applesQuery;
    /**
     * Child count of "stateList" from its latest report; it is written on every report.
     */
    int mcount;
    String cityName,stateName,loc_State;
    RecyclerView.LayoutManager mlayoutManager;
    RecyclerView recyclerView;
    FirebaseRecyclerAdapter<ShopCategoryModel, CityList.ShopCategoryModelHolder> madapter;
    Context context;
    AlertDialog progressDialog;
    String Shop_id_txt;
    String totalamount,category_type,Notidetails,OrginalAmount,coupandiscount;
    String odertiming,NotiID;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_city_list, container, false);
        toolbar_back(view);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Both values default to an empty string when nothing has been saved yet.
        cityName = prefs.getString("cityName", "");
        stateName = prefs.getString("stateName", "");
        // The fragment must be created with an arguments Bundle holding "loc_State"; that value is
        // the child key read under "citylist".
        loc_State = getArguments().getString("loc_State");


        ref = FirebaseDatabase.getInstance().getReference();
        recyclerView = view.findViewById(R.id.LocationCity_recycler_view);
        // disable nested scrolling
        recyclerView.setNestedScrollingEnabled(false);
        mlayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mlayoutManager);
        auth = FirebaseAuth.getInstance();
        // getCurrentUser() must not be null here, so a user has to be signed in before this
        // fragment opens.
        UserID = auth.getCurrentUser().getUid();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater1 = this.getLayoutInflater();
        dialogBuilder.setView(inflater1.inflate(R.layout.progressdialog, null));
        progressDialog = dialogBuilder.create();
        progressDialog.setCancelable(false);
        // The user cannot cancel the dialog. It closes when "stateList" first reports data, or
        // when the read is refused.
        progressDialog.show();

        // The values come from the row's views, not from the model, so the hidden latitude and
        // longitude views must keep the text that populateViewHolder wrote.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                String city = ((TextView) v.findViewById(R.id.loc_title)).getText().toString();
                String longitude = ((TextView) v.findViewById(R.id.loc_long)).getText().toString();
                String Lat = ((TextView) v.findViewById(R.id.loc_Lat)).getText().toString();
                SharedPreferences prefs1 =PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = prefs1.edit();
                editor.putString("cityName",city);
                editor.putString("latitude", Lat);
                editor.putString("longitude", longitude);
                // apply() saves in the background; the fragment stays on screen, and the saved
                // city replaces the one read into cityName above.
                editor.apply();
            }
        });
        // addValueEventListener stays registered, so every later change under "stateList" updates
        // mcount and calls dismiss again.
        ref.child("stateList").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mcount = (int) dataSnapshot.getChildrenCount();
                progressDialog.dismiss();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });

        getRCWdata(loc_State);

        return view;
    }

    /**
     * Builds a FirebaseRecyclerAdapter over "citylist/<state>", with each child read into a
     * ShopCategoryModel and bound to a location_rcw row, then sets it on the list.
     */
    public void getRCWdata(String state) {
        madapter = new FirebaseRecyclerAdapter<ShopCategoryModel, CityList.ShopCategoryModelHolder>(
                ShopCategoryModel.class,
                R.layout.location_rcw,
                CityList.ShopCategoryModelHolder.class,
                ref.child("citylist").child(state)){

            @Override
            protected void populateViewHolder(CityList.ShopCategoryModelHolder viewHolder, ShopCategoryModel model, int position){
                String city = model.getCity();
                viewHolder.loc_title.setText(city);
                // The number becomes text by string concatenation, e.g. 19.07 becomes "19.07",
                // which the click handler reads back unchanged.
                viewHolder.loc_Lat.setText(model.getLatitude() + "");
                viewHolder.loc_long.setText(model.getLongitude() + "");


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
     * Latitude and longitude are hidden with GONE but still hold their text, which is how a tap
     * gets the coordinates of its row.
     */
    public static class ShopCategoryModelHolder extends RecyclerView.ViewHolder {
        private TextView loc_title, loc_Lat,loc_long;


        public ShopCategoryModelHolder(View v) {
            super(v);
            loc_title =  v.findViewById(R.id.loc_title);

            loc_Lat=v.findViewById(R.id.loc_Lat);
            loc_Lat.setVisibility(View.GONE);
            loc_long=v.findViewById(R.id.loc_long);
            loc_long.setVisibility(View.GONE);

        }
    }

    /**
     * Sets the header to "Location" and pops the fragment back stack when the back icon is tapped.
     */
    public void toolbar_back(View view) {
          TextView header_txt=view.findViewById(R.id.tbt_txt);
          header_txt.setText("Location");
          ImageView toolbar_back=view.findViewById(R.id.tbt_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getFragmentManager().popBackStack();
            }
        });
    }

}
