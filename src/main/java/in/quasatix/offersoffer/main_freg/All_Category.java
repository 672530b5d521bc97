/*
 * Lists the shop categories stored under appdata/category/All_category, with a search box above
 * them. While the box is empty, a FirebaseRecyclerAdapter bound to that node shows every category
 * without a badge. Typing swaps in All_CategoryAdepter over userDataset, which a live value
 * listener fills with the categories whose name contains the search text, ignoring case. Binding a
 * search row starts a GeoFire query for ads within 10 km of the saved coordinates, and each
 * entering ad of that category raises the row's badge count. searchListener and madapter are kept
 * so each can be detached when it is replaced or when the view is destroyed.
 */
package in.quasatix.offersoffer.main_freg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.util.ArrayList;

public class All_Category extends Fragment {
    RecyclerView recyclerView;
    /**
     * Rows of the search list; the search adapters keep this same list object, so clearing it
     * empties their data too.
     */
    ArrayList<ShopCategoryModel> userDataset = new ArrayList<>();
    private FirebaseAuth auth;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference ref = database.getReference();
    FirebaseStorage storage;
    StorageReference storageRef;
    String shop_categoryName, cityName, stateName, name, UserID;
    String phoneNo;

    /**
     * The full-list adapter now on screen; cleanup() is called before it is replaced and in
     * onDestroyView so its listener on the node stops.
     */
    FirebaseRecyclerAdapter<ShopCategoryModel, CatModelHolder> madapter;
    // The listener of the search on screen; the next search, the full list and leaving remove it.
    ValueEventListener searchListener;
    AlertDialog progressDialog;
    /**
     * Centre of every ad count query; both are 0 when no location has been saved.
     */
    double latitude, longitude;

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

       final View Dview = inflater.inflate(R.layout.fragment_all__category, container, false);
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        cityName = preferences.getString("cityName", "");
        stateName = preferences.getString("stateName", "");
        name = preferences.getString("name", "");
        // The coordinates are saved as strings; before any is saved they read as 0.
        latitude = Double.parseDouble(preferences.getString("latitude", "0"));
        longitude = Double.parseDouble(preferences.getString("longitude", "0"));

        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        if (auth.getCurrentUser() != null) {
            UserID = auth.getCurrentUser().getUid();
        }

        recyclerView = Dview.findViewById(R.id.allCat_rcw);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        final EditText allCat_EDITtxt = Dview.findViewById(R.id.allCat_EDITtxt);
        allCat_EDITtxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        allCat_EDITtxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so whitespace alone counts as empty: typing "  " brings
                // back the full list rather than searching.
                final String search = allCat_EDITtxt.getText().toString().trim();
                if (search.length() > 0) {
                    searchCategory_recyclerview(Dview, search);
                } else {

                    DatabaseReference ref1 = ref.child("appdata").child("category").child("All_category");
                    // The live search listener is removed first so a later change to the node
                    // cannot refill userDataset under the full list.
                    if (searchListener != null) ref1.removeEventListener(searchListener);
                    AllCategory_recyclerview(Dview);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The screen opens on the full list; a search only starts once text is typed.
        AllCategory_recyclerview(Dview);
        back_button(Dview);
        return Dview;
    }

    public void searchCategory_recyclerview(View view, final String search) {
        userDataset.clear();
        // An empty adapter is set at once so results of the previous search vanish before the
        // first snapshot arrives.
        recyclerView.setAdapter(new All_CategoryAdepter(getContext(), userDataset));
        // Lower-cased once here and matched as a substring below, so "sho" finds both "Shoes" and
        // "Workshop".
        final String searchLower = search.toLowerCase();

        DatabaseReference ref1 = ref.child("appdata").child("category").child("All_category");
        // Only one search listener is ever attached; without this removal each keystroke would add
        // another listener writing into the same list.
        if (searchListener != null) ref1.removeEventListener(searchListener);
        // A value listener stays attached, so any later change to the node reruns this filter with
        // the same search text.
        searchListener = ref1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A change of the node lists the matches again from an empty list.
                userDataset.clear();
                if (dataSnapshot.exists()) {
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        ShopCategoryModel category = ds.getValue(ShopCategoryModel.class);
                        String categoryLower = category.getShop_category().toLowerCase();
                        int index = categoryLower.indexOf(searchLower);
                        if (index != (-1)) {
                            userDataset.add(category);
                            // A new adapter is set after each match; because all of them share
                            // userDataset, the last one holds every match of this snapshot.
                            All_CategoryAdepter adepter = new All_CategoryAdepter(getContext(), userDataset);
                            recyclerView.setAdapter(adepter);
                            adepter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void AllCategory_recyclerview(View view) {
        // The adapter listens to the category node itself and binds one row per child, so
        // additions and removals appear without a search.
        FirebaseRecyclerAdapter<ShopCategoryModel, CatModelHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<ShopCategoryModel, CatModelHolder>(ShopCategoryModel.class, R.layout.maincat_rcwlayout, CatModelHolder.class, ref.child("appdata").child("category").child("All_category")) {
            @Override
            protected void populateViewHolder(CatModelHolder catModelHolder, ShopCategoryModel mymodel, int position) {
                final String shop_category = mymodel.getShop_category();

                catModelHolder.main_cat_txt.setText(shop_category);

                // The full list never counts ads, so the badge stays hidden here.
                catModelHolder.main_cat_offerCount.setVisibility(View.GONE);

            }

            @Override
            public ShopCategoryModel getItem(int position) {
                return super.getItem(position);
            }

        };
        firebaseRecyclerAdapter.notifyDataSetChanged();
        // Cleaning up the old adapter stops its node listener, so switching between full list and
        // search does not pile up listeners.
        if (madapter != null) madapter.cleanup();
        madapter = firebaseRecyclerAdapter;
        recyclerView.setAdapter(firebaseRecyclerAdapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The name is read back from the tapped row's text view rather than from an
                // adapter's data.
                TextView main_categoryTXT = v.findViewById(R.id.main_cat_txt);
                String CategoryName = main_categoryTXT.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("main_categoryTXT", CategoryName);
                // The category name goes to Catergory_Mainfregamnt under the "main_categoryTXT"
                // extra.
                Intent in = new Intent(getActivity(), Catergory_Mainfregamnt.class);
                in.putExtras(bundle);
                startActivity(in);
            }
        });

    }

    public void GetADNeatrby(final String catName, final TextView offerCount) {
        // One counter per query, shared by all its lookups; it is a one-element array so the
        // anonymous callbacks can change it. With three ads in range of which two are in "Food",
        // the "Food" badge ends at 2.
        final int[] count = {0};
        DatabaseReference adref;
        adref = ref.child("Advertisement").child("Location");
        GeoFire geoFire = new GeoFire(adref);
        // The GeoFire radius is in kilometres, centred on the saved coordinates.
        final GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(latitude, longitude), 10);
        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(final String key, GeoLocation location) {
                // Each ad key that falls inside the radius is looked up on its own; the count
                // grows as those reads return, in any order.
                GetShopDetails(key, catName, count, offerCount);


            }

            @Override
            public void onKeyExited(String key) {

            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {

            }

            @Override
            public void onGeoQueryReady() {
                // Every ad in the radius has entered by now; the count needs the query no longer.
                geoQuery.removeAllListeners();
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {

            }
        });
    }

    /**
     * Reads Advertisement/ads_details/<Add_id>. The ad counts only when its shop_category equals
     * catName exactly, case included; an ad with no category does not count.
     */
    public void GetShopDetails(String Add_id, final String catName, final int[] count, final TextView offerCount) {
        DatabaseReference addref = ref.child("Advertisement").child("ads_details").child(Add_id);
        // A single-value read: the ad's details are fetched once and not watched.
        addref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel sm = dataSnapshot.getValue(ShopCategoryModel.class);
                    String cat_name = sm.getShop_category();
                    if (cat_name != null && cat_name.equals(catName)) {
                        count[0] = count[0] + 1;
                        // The badge appears with the first matching ad and its text is rewritten
                        // on every further match.
                        offerCount.setVisibility(View.VISIBLE);
                        offerCount.setText(count[0] + "");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Row holder shared by both list adapters; it keeps the name and badge views of
     * maincat_rcwlayout.
     */
    public static class CatModelHolder extends RecyclerView.ViewHolder {
        private TextView main_cat_txt,main_cat_offerCount;

        public CatModelHolder(View v) {
            super(v);
            main_cat_txt = v.findViewById(R.id.main_cat_txt);
            main_cat_offerCount = v.findViewById(R.id.main_cat_offerCount);

        }
    }

    /**
     * Plain adapter for the search results; unlike the full list, each bind also starts counting
     * nearby ads for its category.
     */
    public class All_CategoryAdepter extends RecyclerView.Adapter<CatModelHolder> {
        private Context context;
        private ArrayList<ShopCategoryModel> userDataset;

        public All_CategoryAdepter(Context context, ArrayList<ShopCategoryModel> userDataset) {
            this.userDataset = userDataset;
            this.context = context;
        }


        @Override
        public CatModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maincat_rcwlayout, parent, false);
            return new CatModelHolder(view);
        }

        @Override
        public void onBindViewHolder(CatModelHolder holder, final int position) {
            final String shop_category = userDataset.get(position).getShop_category();

            holder.main_cat_txt.setText(shop_category);

            // The badge shows only once an ad of the category is counted. Setting GONE first stops
            // a recycled row from keeping an earlier row's number.
            holder.main_cat_offerCount.setVisibility(View.GONE);
            // Each bind starts a new query with a counter from 0, so a row scrolled back into view
            // is counted again from scratch.
            GetADNeatrby(shop_category, holder.main_cat_offerCount);

        }

        @Override
        public int getItemCount() {
            return userDataset.size();
        }

        @Override
        public int getItemViewType(final int position) {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchListener != null) ref.child("appdata").child("category").child("All_category").removeEventListener(searchListener);
        if (madapter != null) madapter.cleanup();
    }

    public void back_button(View view) {
        ImageView back = view.findViewById(R.id.allCat_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through the activity's back handling, which for
                // DetailsActivity is the default one.
                getActivity().onBackPressed();
            }
        });

        TextView allCat_header = view.findViewById(R.id.allCat_header);
        // The header is set in code, so the screen reads "Search" whatever the layout's text is.
        allCat_header.setText("Search");
    }
}
