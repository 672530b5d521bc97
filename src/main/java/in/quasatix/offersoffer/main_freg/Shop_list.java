/*
 * Lists the shops of one category that lie within 10 km of the location saved in default shared
 * preferences, as a two-column grid. onCreateView reads the coordinates and the category argument,
 * then starts GetShopListFromLocation. It covers the grid with a shimmering skeleton and a
 * progress dialog that back cannot close. Each shop key the GeoFire query reports inside the
 * radius goes to shopintro, which reads that profile once, appends it to shopCategoryModels and
 * rebinds the grid to DataAdapter; binding a row then starts shopratings for it. Tapping a row
 * opens the business profile for a signed-in user and a login sheet otherwise.
 */
package in.quasatix.offersoffer.main_freg;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryDataEventListener;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import in.quasatix.offersoffer.Business_profiles.Business_ptofile_activity;
import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.main_freg.Sheets.Login_DialogFragment;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.util.ArrayList;

/**
 * Async callbacks started in onCreateView write into progressDialog, shopLT_alert, recyclerView
 * and shopCategoryModels, so these are fields and must be assigned before the first callback can
 * run.
 */
public class Shop_list extends Fragment {
    private FirebaseAuth auth;
    //FireBase
    DatabaseReference ref;
    FirebaseStorage storage;
    StorageReference storageRef;
    //Adapter
    FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder> madapter;
    LinearLayoutManager mlayoutManager;
    RecyclerView recyclerView;
    ProgressBar adm_progressbar;
    ObjectAnimator mAnimation;
    //integer
    int count = 0;
    //String Value
    String UserID, user, phoneNo, ratings;
    String cityName, stateName;
    //Category
    String shop_categoryName;
    String main_categoryTXT;
    String coverbyt;
    String coverIMG;
    private IndefinitePagerIndicator pagerIndicatorHorizontal;
    //dialog Box
    AlertDialog progressDialog;
    TextView shopLT_alert;
    //main category
    public static Shop_list newInstance(String main_categoryTXT) {

        // The category is stored under main_categoryTXT, the same key readBundle reads into
        // shop_categoryName, which becomes the path segment under businesLocation that every query
        // here uses.
        Bundle args = new Bundle();
        args.putString("main_categoryTXT", main_categoryTXT);
        Shop_list fragment = new Shop_list();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Backing list of the grid: DataAdapter keeps this same list instance, so shopintro only has
     * to append and notify. Rows appear in the order the profile reads complete, not in order of
     * distance.
     */
    ArrayList<ShopCategoryModel> shopCategoryModels = new ArrayList<>();
    /**
     * One adapter instance serves both the skeleton, which wraps it while loading, and
     * initListReview, which later sets it on the recycler directly.
     */
    DataAdapter adapter = new DataAdapter(getActivity(), shopCategoryModels);
    /**
     * Centre of the geo query, parsed from the latitude and longitude strings in preferences.
     */
    double latitude, longitude;

    /**
     * Only main_categoryTXT is read; other keys a caller puts in the arguments, such as those
     * sub_category sets, are ignored here. A null bundle leaves shop_categoryName null.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            shop_categoryName = getArguments().getString("main_categoryTXT");
        }
    }

    //lazyload
    SkeletonScreen skeletonScreen;
    SwipeRefreshLayout SHopLIst_swipe_down;
    /**
     * Order matters: the image loader is configured before any row can be bound, and readBundle
     * must run before GetShopListFromLocation because the query paths are built from
     * shop_categoryName.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shop_list, container, false);
        // Images are cached in memory and on disk; these options become the default for every
        // displayImage call in DataAdapter and SetIntro.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Downloads give up after 5 * 1000 = 5000 ms to connect and 20 * 1000 = 20000 ms to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new BaseImageDownloader(getActivity(), 5 * 1000, 20 * 1000))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // Configures the process-wide ImageLoader singleton that the grid rows and SetIntro draw
        // through.
        ImageLoader.getInstance().init(config);

        ref = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        // UserID stays null for a signed-out user; UserExist refreshes it at click time.
        if (auth.getCurrentUser() != null) {
            UserID = auth.getCurrentUser().getUid();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The location names default to an empty string when the preference was never written.
        cityName = prefs.getString("cityName", "");
        stateName = prefs.getString("stateName", "");
        // Coordinates are stored as text and parsed here, so the preference must hold a decimal
        // number such as 28.61.
        latitude = Double.parseDouble(prefs.getString("latitude", ""));
        longitude = Double.parseDouble(prefs.getString("longitude", ""));
        readBundle(getArguments());
        // GeoFire's GeoLocation rejects a latitude outside -90..90 or a longitude outside
        // -180..180 with an IllegalArgumentException.
        GeoLocation location = new GeoLocation(latitude, longitude);

        // Assigned before the query starts because shopintro and initListReview use this field
        // from their callbacks.
        recyclerView = (RecyclerView) view.findViewById(R.id.shopLT_rcw);

        // The radius is in kilometres, so this finds shops within 10 km. Database callbacks arrive
        // later on the main thread, after progressDialog and shopLT_alert are assigned further
        // down. A view made again, e.g. back from the back stack, lists the shops anew.
        shopCategoryModels.clear();
        GetShopListFromLocation(location, 10);

        // Shows 10 placeholder rows from skelton_biz_profile_layout, with a shimmer sweeping at 20
        // degrees every 1200 ms. The placeholders go away when initListReview sets the real
        // adapter on the recycler, which only happens once a first shop profile arrives.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .shimmer(true)
                .angle(20)
                .frozen(false)
                .duration(1200)
                .count(10)
                .load(R.layout.skelton_biz_profile_layout)
                .show();

        // setCancelable(false) means back cannot close this dialog; only the dismiss calls in the
        // two data callbacks of GetShopListFromLocation close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater1 = getActivity().getLayoutInflater();
        builder.setView(inflater1.inflate(R.layout.progressdialog, null));
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Starts hidden; the callbacks in GetShopListFromLocation show it with a message, and
        // shopintro hides it again as soon as a shop is added.
        shopLT_alert = view.findViewById(R.id.shopLT_alert);
        shopLT_alert.setVisibility(View.GONE);
        // Reads the shop ID from the row's hidden shopLT_shopID text rather than from
        // shopCategoryModels, so the ID always matches what that row view was bound with.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent;
                TextView shopID = (TextView) v.findViewById(R.id.shopLT_shopID);
                String shopIdTxt = shopID.getText().toString();
                TextView bizName = (TextView) v.findViewById(R.id.shopLT_name);
                String bizNameTxt = bizName.getText().toString();

                // UserExist both answers and, for a signed-out user, opens the login sheet, so
                // nothing else happens here when it returns false.
                if (UserExist(bizNameTxt)){
                    intent = new Intent(getActivity(), Business_ptofile_activity.class);
                    intent.putExtra("ShopID",shopIdTxt);
                    startActivity(intent);
                }
            }
        });
        return view;
    }
    /**
     * Returns true for a signed-in user after refreshing UserID; otherwise it shows the login
     * sheet named after the tapped business and returns false.
     */
    private boolean UserExist(String bizName) {

        if (auth.getCurrentUser() != null) {
            UserID = auth.getCurrentUser().getUid();
            return true;
        }
        else {
            LoginAlert(bizName);
            return false;
        }

    }
    /**
     * Builds the sheet through newInstance so the business name reaches it as an argument; getTag
     * on a fragment not yet added returns null, so the sheet is shown without a tag.
     */
    private void LoginAlert(String bizName) {

        Login_DialogFragment my_action = new Login_DialogFragment();
        my_action = Login_DialogFragment.newInstance(bizName);
        my_action.show(getActivity().getSupportFragmentManager(), my_action.getTag());
    }

    /**
     * Registers two listeners on businesLocation/<category>. A value listener on the whole node
     * only closes the dialog and sets the empty message. A GeoFire query with a radius of distance
     * kilometres hands each matching key to shopintro. Both are kept in fields so onDestroyView
     * can remove them.
     */
    public void GetShopListFromLocation(GeoLocation location, double distance) {
        // Stays attached while the view lives and runs again on any change under the node. Calling
        // dismiss on an already closed dialog does nothing.
        shopsListener = ref.child("businesLocation").child(shop_categoryName).addValueEventListener(new ValueEventListener() {
            // A missing node means no shop of this category exists anywhere, so the user is asked
            // to pick another location; any existing node hides the message, even when none of its
            // shops is inside the radius.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressDialog.dismiss();
                if (!dataSnapshot.exists()) {
                    shopLT_alert.setText("No profile found for " + shop_categoryName + " at this location. \n Please choose another location");
                    shopLT_alert.setVisibility(View.VISIBLE);
                } else {
                    shopLT_alert.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // GeoFire reads the same node, whose children are keyed by shop ID and hold GeoFire's
        // geohash and coordinates; those keys are the IDs shopintro looks up under business.
        GeoFire geoFire = new GeoFire(ref.child("businesLocation").child(shop_categoryName));
        // The query object is kept in shopsQuery so onDestroyView can stop both listeners added to
        // it.
        shopsQuery = geoFire.queryAtLocation(location, distance);
        shopsQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                shopintro(key);
            }

            // Keys that leave the radius or move within it are not handled, so a shop stays in the
            // grid once added.
            @Override
            public void onKeyExited(String key) {

            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {
            }

            // With zero keys in the radius, shopintro never runs and the grid keeps its skeleton
            // placeholders.
            @Override
            public void onGeoQueryReady() {

            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                // Geo query errors are only shown as a short toast; the grid keeps whatever it
                // already holds.
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Data events carry each key's location snapshot; only onDataEntered acts, closing the
        // dialog and setting a second form of the empty message.
        shopsQuery.addGeoQueryDataEventListener(new GeoQueryDataEventListener() {
            @Override
            public void onDataEntered(DataSnapshot dataSnapshot, GeoLocation location) {
                // Whichever of this callback and the node listener's onDataChange arrives first
                // closes the dialog.
                progressDialog.dismiss();
                if (!dataSnapshot.exists()) {
                    // Both listeners write shopLT_alert, so the text left showing is the one from
                    // whichever callback ran last, unless shopintro hides it afterwards.
                    shopLT_alert.setText(shop_categoryName + " not Found!  Coming Soon....");
                    shopLT_alert.setVisibility(View.VISIBLE);
                } else {
                    shopLT_alert.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDataExited(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onDataMoved(DataSnapshot dataSnapshot, GeoLocation location) {

            }

            @Override
            public void onDataChanged(DataSnapshot dataSnapshot, GeoLocation location) {
            }

            @Override
            public void onGeoQueryReady() {


            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    // The listeners of GetShopListFromLocation, released with the view.
    ValueEventListener shopsListener;
    GeoQuery shopsQuery;

    /**
     * Removes the node listener through an equal path reference and drops every listener on the
     * geo query, so those callbacks no longer reach the dialog or the destroyed view's widgets.
     */
    @Override
    public void onDestroyView() {
        ref.child("businesLocation").child(shop_categoryName).removeEventListener(shopsListener);
        shopsQuery.removeAllListeners();
        super.onDestroyView();
    }

    /**
     * Reads business/<shopID>/profile once. A missing profile is skipped without a message. An
     * existing one is mapped to ShopCategoryModel and appended, and the whole grid is rebound, so
     * three shops arriving one after another rebind it three times, with 1, 2 and 3 rows.
     */
    public void shopintro(final String shopID) {
        ref.child("business").child(shopID).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    // Firebase maps the profile's child keys onto the model's properties by name.
                    ShopCategoryModel event = dataSnapshot.getValue(ShopCategoryModel.class);
                    shopLT_alert.setVisibility(View.GONE);
                    shopCategoryModels.add(event);
                    initListReview(recyclerView, shopCategoryModels);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Sets a fresh two-column grid manager and the shared adapter on every call, then tells the
     * adapter its whole data set changed. The rows come from the list the adapter holds, which is
     * the same list shopintro passes as items.
     */
    private void initListReview(final RecyclerView recyclerView, final ArrayList<ShopCategoryModel> items) {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.hasFixedSize();

        GridLayoutManager mlayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        recyclerView.setLayoutManager(mlayoutManager);

        // On the first call this replaces the skeleton's placeholder adapter.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds shop rows from the list it was constructed with; since that is shopCategoryModels
     * itself, appends made elsewhere show up on the next notify.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

        private ArrayList<ShopCategoryModel> model;
        private Context context;
        in.quasatix.offersoffer.DataAdapter.OnItemClickListener mItemClickListener;

        public DataAdapter(Context context, ArrayList<ShopCategoryModel> model) {
            this.model = model;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the layout view you have created for the list rows here
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_listview, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Binds the name and image from the model, stores the shop ID in the hidden text view the
         * click handler reads, and starts a rating read for the row. Every bind starts a new read,
         * including a rebind after notifyDataSetChanged or while scrolling.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String ac_name = model.get(position).getName();
            String bizImg = model.get(position).getImageURL();
            String shopID = model.get(position).getShopID();
            String sweetImg = model.get(position).getSweet_image();

            // Uses the caching defaults set in onCreateView; the URL comes from the profile's
            // imageURL.
            ImageLoader.getInstance().displayImage(bizImg, holder.shopLT_image);
            holder.shopLT_image.setDrawingCacheEnabled(true);
            holder.shopLT_image.buildDrawingCache();

            holder.shopLT_name.setText(ac_name);
            holder.shopLT_shopID.setText(shopID);

            shopratings(shopID, holder.shopLT_ratingbar, holder.shopLT_rateingNO);
        }

        @Override
        public int getItemCount() {

            // Grows by one each time shopintro appends a profile.
            return model.size();
        }

        /**
         * Hides the status and shop ID views; the shop ID view keeps its text, so the click
         * handler can still read it.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView shopLT_name, shopLT_status, shopLT_shopID;
            private TextView shopLT_rateingNO;
            private ImageView shopLT_image;
            private RatingBar shopLT_ratingbar;
            private ProgressBar shopLT_prg;

            public ViewHolder(View itemView) {
                super(itemView);
                shopLT_name = (TextView) itemView.findViewById(R.id.shopLT_name);
                shopLT_status = (TextView) itemView.findViewById(R.id.shopLT_status);
                shopLT_status.setVisibility(View.GONE);
                shopLT_shopID = (TextView) itemView.findViewById(R.id.shopLT_shopID);
                shopLT_shopID.setVisibility(View.GONE);
                shopLT_rateingNO = (TextView) itemView.findViewById(R.id.shopLT_rateingNO);
                shopLT_image = (ImageView) itemView.findViewById(R.id.shopLT_image);
                shopLT_ratingbar = (RatingBar) itemView.findViewById(R.id.shopLT_ratingbar);
                shopLT_prg = (ProgressBar) itemView.findViewById(R.id.shopLT_prg);

            }
        }
    }

    /**
     * ratings is stored as text and parsed to a float for the bar. Shops without a counter node,
     * or whose counter has no ratings yet, keep the bar's current value.
     */
    public void shopratings(final String shop_ID, final RatingBar shopLT_ratingbar, final TextView shopLT_rateingNO) {

        // Reads business/<shopID>/counter once and fills the given row's bar and label when it
        // completes. For a stored ratings value of "4.5", the bar shows 4.5 and the label reads
        // 4.5.
        ref.child("business").child(shop_ID).child("counter").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.child("ratings").exists()) {
                    // The whole counter node is mapped to ShopCategoryModel, so its visitors and
                    // ratings children land on the matching properties.
                    ShopCategoryModel event = dataSnapshot.getValue(ShopCategoryModel.class);
                    int vistors = event.getVisitors();
                    // ratings is a field shared by all rows, so it holds whichever row's read
                    // finished last.
                    ratings = event.getRatings();
                    shopLT_ratingbar.setRating(Float.parseFloat(ratings));
                    shopLT_rateingNO.setText("" + ratings);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //Static Class
    public static class ShopCategoryModelHolder extends RecyclerView.ViewHolder {

        private TextView shopLT_name, shopLT_status, shopLT_shopID;
        private TextView shopLT_rateingNO;
        private ImageView shopLT_image;
        private RatingBar shopLT_ratingbar;
        private ProgressBar shopLT_prg;

        public ShopCategoryModelHolder(View itemView) {
            super(itemView);
            shopLT_name = (TextView) itemView.findViewById(R.id.shopLT_name);
            shopLT_status = (TextView) itemView.findViewById(R.id.shopLT_status);
            shopLT_status.setVisibility(View.GONE);
            shopLT_shopID = (TextView) itemView.findViewById(R.id.shopLT_shopID);
            shopLT_shopID.setVisibility(View.GONE);
            shopLT_rateingNO = (TextView) itemView.findViewById(R.id.shopLT_rateingNO);
            shopLT_image = (ImageView) itemView.findViewById(R.id.shopLT_image);
            shopLT_ratingbar = (RatingBar) itemView.findViewById(R.id.shopLT_ratingbar);
            shopLT_prg = (ProgressBar) itemView.findViewById(R.id.shopLT_prg);

        }
    }

    /**
     * Fills a given name view and image view from a shop's profile, read once; a missing profile
     * leaves them as they were. The image comes from profileimg, whereas the grid rows use
     * imageURL.
     */
    public void SetIntro(final String shopID, final TextView ac_name, final ImageView ac_image) {
        ref.child("business").child(shopID).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    ShopCategoryModel event = dataSnapshot.getValue(ShopCategoryModel.class);
                    String name = event.getName();
                    String img = event.getProfileimg();
                    String bizadd = event.getAddress();
                    String bizPhone = event.getPhone();
                    String bizCat = event.getShop_category();
                    String bizSubcat = event.getShop_sub_category();
                    ac_name.setText(name);
                    ImageLoader.getInstance().displayImage(img, ac_image);
                    ac_image.setDrawingCacheEnabled(true);
                    ac_image.buildDrawingCache();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
}
