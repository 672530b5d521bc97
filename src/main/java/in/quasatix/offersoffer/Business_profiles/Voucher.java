/*
 * Lists the coupons of one sub-category from the coupon node and shows a lifestyle banner image.
 * onCreateView needs arguments holding shop_categoryName and shop_sub_categoryName, then calls
 * runRCW, stepics and toolbar_back in that order. runRCW queries coupons whose
 * shop_sub_categoryName equals the argument. Each bound row calls intro to fetch its shop's name
 * and logo from business/<shopID>/profile, and tapping a row copies the code and opens
 * Products_business for that shop. stepics keeps a live listener on appdata/lifestyle/main for the
 * banner behind a progress dialog, and onDestroyView detaches that listener and the coupon
 * adapter.
 */
package in.quasatix.offersoffer.Business_profiles;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.main_freg.Main2Activity;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;

public class Voucher extends Fragment {
    ImageView VC_coupon;
    FirebaseStorage storage;
    StorageReference storageRef;
    TextView DC_date;
    EditText DC_upto,DC_price;
    RecyclerView coup_rcw;
    /**
     * CouponAdapter lives from runRCW until onDestroyView calls cleanup on it.
     */
    FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder> CouponAdapter;
    String name,cityName,stateName,color= "purpal";
    DatabaseReference ref;
    private FirebaseAuth auth;
    String ItemID,UserID,shop_categoryName,shop_sub_categoryName;
    AlertDialog progressDialog;
    // the banner listener of stepics, removed in onDestroyView
    ValueEventListener bannerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_voucher, container, false);

        // Images are cached in memory and on disk, with a 5 s connect timeout and a 20 s read
        // timeout; init applies this to the process-wide singleton.
        DisplayImageOptions defauldisaplayoption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration coinfig = new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new BaseImageDownloader(getActivity(), 5 * 1000, 20 * 1000))
                .defaultDisplayImageOptions(defauldisaplayoption)
                .build();

        ImageLoader.getInstance().init(coinfig);

        ref = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();

        // getArguments() must be non-null here. Only the sub-category name drives the coupon
        // query.
        shop_categoryName = getArguments().getString("shop_categoryName");
        shop_sub_categoryName = getArguments().getString("shop_sub_categoryName");


        // Requires a signed-in user, because getCurrentUser() returns null otherwise.
        UserID = auth.getCurrentUser().getUid();
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(getContext());
        // Missing preference keys read as empty strings.
        name = sp.getString("name","");
        cityName = sp.getString("cityName","");
        stateName = sp.getString("stateName","");

        coup_rcw =(RecyclerView)v.findViewById(R.id.coup_rcw);
        VC_coupon=(ImageView)v.findViewById(R.id.VC_coupon);


        // runRCW uses coup_rcw and stepics uses VC_coupon, so both views must be looked up above
        // before these calls.
        runRCW();
        stepics();
        toolbar_back(v);
        return v;

    }

    /**
     * Sets up the coupon list: a vertical layout, a FirebaseUI adapter over the filtered query, an
     * observer that attaches the adapter, and a tap handler on the rows.
     */
    public void runRCW() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        coup_rcw.setLayoutManager(mLayoutManager);
        coup_rcw.setNestedScrollingEnabled(false);


        CouponAdapter = new FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder>(
                ShopCategoryModel.class,
                R.layout.coupon_rcwlayout,
                ShopCategoryModelHolder.class,
                ref.child("coupon").orderByChild("shop_sub_categoryName").equalTo(shop_sub_categoryName)
        ) {
            // Binds one coupon. The visible texts are built from stored strings; price "100" and
            // item_Sale_Price "500", for example, give "₹100 off" and "Any purchase of ₹500 or
            // more".
            @Override
            protected void populateViewHolder(ShopCategoryModelHolder holder, ShopCategoryModel model, int position) {

                String item_Sale_Price = model.getItem_Sale_Price();
                String price = model.getPrice();
                String color = model.getColor();

                String name = model.getName();
                String expiredate = model.getExpiredate();
                String shopID = model.getShopID();
                String shop_category = model.getShop_category();
                String shop_sub_category = model.getShop_sub_category();

                //set text
                holder.coup_code.setText(name);
                holder.coup_cat.setText(shop_category);
                holder.coup_subcat.setText(shop_sub_category);
                holder.price.setText("₹" + price + " off");
                holder.upto.setText("Any purchase of ₹" + item_Sale_Price + " or more");
                holder.coup_date.setText("Validity: " + expiredate);

                // Five known names pick a colour resource for both the header strip and the code
                // label. Any other value sets no colour, so a recycled row keeps the colour it had
                // before.
                if (color.equals("red")) {

                    holder.coup__upper_lay.setBackgroundColor(getResources().getColor(R.color.red));
                    holder.coup_code.setBackgroundColor(getResources().getColor(R.color.red));

                } else if (color.equals("green")) {

                    holder.coup__upper_lay.setBackgroundColor(getResources().getColor(R.color.green));
                    holder.coup_code.setBackgroundColor(getResources().getColor(R.color.green));

                } else if (color.equals("yellow")) {

                    holder.coup__upper_lay.setBackgroundColor(getResources().getColor(R.color.yellow));
                    holder.coup_code.setBackgroundColor(getResources().getColor(R.color.yellow));

                } else if (color.equals("blue")) {

                    holder.coup__upper_lay.setBackgroundColor(getResources().getColor(R.color.blue));
                    holder.coup_code.setBackgroundColor(getResources().getColor(R.color.blue));

                } else if (color.equals("purpal")) {

                    holder.coup__upper_lay.setBackgroundColor(getResources().getColor(R.color.purpal));
                    holder.coup_code.setBackgroundColor(getResources().getColor(R.color.purpal));

                }


                //shopid
                intro(holder.coup__image, holder.coup__name, shopID);
                // The intro call above starts a fresh one-time profile read on every bind. The
                // shop ID goes into a hidden view so the tap handler can read it back from the
                // row.
                holder.coup_ShopId.setText(shopID);


            }

            @Override
            public ShopCategoryModel getItem(int position) {

                return super.getItem(position);
            }
        };


        CouponAdapter.notifyDataSetChanged();

        // The list gets its adapter only here, on the first insertion and again on each later one,
        // so it has no adapter while the query returns nothing.
        CouponAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                coup_rcw.setAdapter(CouponAdapter);
                CouponAdapter.notifyDataSetChanged();
            }
        });

        // The tap handler reads the code, shop ID, category and sub-category from the tapped row's
        // views rather than from the model, which is why the holder keeps three of those views
        // hidden.
        ItemClickSupport.addTo(coup_rcw).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                TextView coup_code = (TextView) v.findViewById(R.id.coup_code);
                String couponCode = coup_code.getText().toString();

                TextView coup_ShopId = (TextView) v.findViewById(R.id.coup_ShopId);
                String shopID = coup_ShopId.getText().toString();

                TextView coup_cat = (TextView) v.findViewById(R.id.coup_cat);
                String coup_catTXT = coup_cat.getText().toString();

                TextView coup_subcat = (TextView) v.findViewById(R.id.coup_subcat);
                String coup_subcatTXT= coup_subcat.getText().toString();

                // Copies the coupon code, which is the coupon's name field, to the clipboard under
                // the label code.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("code",couponCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), " Coupon Code  Copied ", Toast.LENGTH_LONG).show();

                // Replaces whatever is in lifestyle_container, so the host layout must contain
                // that ID. Products_business gets the category, sub-category and shop ID under
                // main_categoryTXT, sub_categoryTXT and ShopId, and the back stack entry lets Back
                // return to this list.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Products_business products_business = new Products_business();
                // Store the value
                Bundle args = new Bundle();
                args.putString("main_categoryTXT",coup_catTXT);
                args.putString("sub_categoryTXT",coup_subcatTXT);
                args.putString("ShopId",shopID);

                // Set the Arguments
                products_business.setArguments(args);
                transaction.replace(R.id.lifestyle_container, products_business, "lifetyle_shop");
                transaction.addToBackStack("lifetyle_shop");
                transaction.commit();

            }

        });

    }

    /**
     * The adapter creates this holder from its class, so it is public static with a View
     * constructor; coup_ShopId, coup_cat and coup_subcat are hidden carriers for the tap handler.
     */
    public static class ShopCategoryModelHolder extends RecyclerView.ViewHolder {
        private TextView coup_code,upto,coup__name,price,coup_date,coup_ShopId,coup_cat,coup_subcat;
        private ImageView coup__image;
        private LinearLayout coup__upper_lay;


        public ShopCategoryModelHolder(View itemView) {

            super(itemView);
            coup__upper_lay =(LinearLayout) itemView.findViewById(R.id.coup__upper_lay);
            coup_date =(TextView) itemView.findViewById(R.id.coup_date);
            coup__image =(ImageView) itemView.findViewById(R.id.coup__image);
            upto =(TextView) itemView.findViewById(R.id.upto);
            coup_code =(TextView) itemView.findViewById(R.id.coup_code);
            price = (TextView)itemView.findViewById(R.id.coup_price);
            coup__name =(TextView) itemView.findViewById(R.id.coup__name);
            coup_ShopId =(TextView) itemView.findViewById(R.id.coup_ShopId);
            coup_ShopId.setVisibility(View.GONE);
            coup_subcat =(TextView) itemView.findViewById(R.id.coup_subcat);
            coup_subcat.setVisibility(View.GONE);
            coup_cat =(TextView) itemView.findViewById(R.id.coup_cat);
            coup_cat.setVisibility(View.GONE);

        }
    }

    /**
     * One-time read of business/<shopID>/profile that writes the shop name and logo into the given
     * row views when it answers.
     */
    public void intro(final ImageView coup__image, final TextView coup__name, final String shopID) {

        ref.child("business").child(shopID).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {

                    ShopCategoryModel cat = dataSnapshot.getValue(ShopCategoryModel.class);
                    cat.getImageURL();
                    String name = cat.getName();
                    coup__name.setText(name);

                    // Loads the logo through the singleton ImageLoader configured in onCreateView,
                    // with memory and disk caching.
                    ImageLoader.getInstance().displayImage(cat.getImageURL(), coup__image);
                    coup__image.setDrawingCacheEnabled(true);
                    coup__image.buildDrawingCache();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {


            }

        });

    }

    /**
     * Shows a non-cancelable progress dialog and loads the coupon banner from
     * appdata/lifestyle/main. The dialog is dismissed when the read answers or is cancelled.
     */
    public void stepics() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View mView = getLayoutInflater().inflate(R.layout.progressdialog, null);
        mBuilder.setView(mView);
        progressDialog = mBuilder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        //retrive data
        bannerListener = ref.child("appdata").child("lifestyle").child("main").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Runs on every change to the node, not just the first; dismissing a dialog that
                // is already closed does nothing.
                progressDialog.dismiss();

                ShopCategoryModel app = dataSnapshot.getValue(ShopCategoryModel.class);

                // The banner URL comes from the node's coupon field and is reloaded each time the
                // node changes.
                String coupon = app.getCoupon();

                ImageLoader.getInstance().displayImage(coupon, VC_coupon);
                VC_coupon.setDrawingCacheEnabled(true);
                VC_coupon.buildDrawingCache();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the banner listener from the path it was attached to and stops the coupon
        // adapter, so neither one updates the destroyed view.
        ref.child("appdata").child("lifestyle").child("main").removeEventListener(bannerListener);
        CouponAdapter.cleanup();
    }

    /**
     * Titles the toolbar Lifestyle. The back icon starts Main2Activity with a new intent instead
     * of popping this fragment.
     */
    public void toolbar_back(View v) {


        TextView tbt_txt = (TextView) v.findViewById(R.id.tbt_txt);
        tbt_txt.setText("Lifestyle");
        ImageView tbt_back = (ImageView) v.findViewById(R.id.tbt_back);
        tbt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ob = new Intent(getActivity().getApplicationContext(), Main2Activity.class);
                startActivity(ob);

            }
        });

    }
}
