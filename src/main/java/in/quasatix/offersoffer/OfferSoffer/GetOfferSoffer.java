/*
 * Lists the signed-in user's posted ads as banner images. onCreateView loads saved location and
 * category values, shows a non-cancelable progress dialog and calls getADspost, which builds a
 * FirebaseRecyclerAdapter over USER/<uid>/Ads_post. Each bound row passes its shop ID to
 * getbanner. getbanner follows Offershoffer/ads_details/banner/<shopID> with a live listener and
 * loads the image URL into the row's ImageView. The adapter is attached to the RecyclerView only
 * after its first insertion, and onDestroyView releases it through madapter.
 */
package in.quasatix.offersoffer.OfferSoffer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.nostra13.universalimageloader.core.ImageLoader;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.model.ShopCategoryModel;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class GetOfferSoffer extends Fragment {

    private FirebaseAuth auth;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager mlayoutManager;
    String stateName, cityName, name;
    int mcount;
    String UserID, Shop_id_txt, OrderID, OrginalAmount, coupandiscount, totalamount, odertiming, category_type;
    Context context;
    Query applesQuery;
    FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder> madapter;
    AlertDialog progressDialog;
    double latitude, longitude;
    String shop_categoryName, shop_sub_categoryName, category_text;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference ref = database.getReference();

    public GetOfferSoffer() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_get_offer_soffer, container, false);
        // Every string value falls back to empty text when its key was never saved.
        // Double.parseDouble throws NumberFormatException if a stored coordinate is not numeric
        // text.
        SharedPreferences locdata = PreferenceManager.getDefaultSharedPreferences(getContext());
        shop_categoryName = locdata.getString("shop_categoryName", "");
        shop_sub_categoryName = locdata.getString("shop_sub_categoryName", "");
        cityName = locdata.getString("cityName", "");
        stateName = locdata.getString("stateName", "");
        name = locdata.getString("name", "");
        // A coordinate that was never stored reads as 0.
        latitude = Double.parseDouble(locdata.getString("latitude", "0"));
        longitude = Double.parseDouble(locdata.getString("longitude", "0"));
        recyclerView = (RecyclerView) view.findViewById(R.id.OfferSoffer_rcw);
        //profile user check
        auth = FirebaseAuth.getInstance();
        // getCurrentUser returns null when nobody is signed in, so the fragment must only be shown
        // after sign-in. The uid picks the user's subtree for the Ads_post path below.
        UserID = auth.getCurrentUser().getUid();
        //create dilog Screen
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater1 = getLayoutInflater();
        View dilog = inflater1.inflate(R.layout.progressdialog, null);
        builder.setView(dilog);
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        // The dialog is shown before loading starts, and binding the first row in getADspost (or
        // an empty Ads_post, or a cancelled read of it) dismisses it.
        progressDialog.show();
        getADspost();
        return view;
    }

    public void getADspost() {
        recyclerView.setHasFixedSize(true);
        // newest first: the last child in key order is shown on top
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Each child of the user's Ads_post node is converted to ShopCategoryModel and bound into
        // an offersoffer_rcw_lay row. The adapter keeps its own listener on that node, so added or
        // removed ads update the list while the adapter lives.
        FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder> ads4adapter = new
                FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder>(
                        ShopCategoryModel.class, //Class of the data model
                        R.layout.offersoffer_rcw_lay, // layout view holder item
                        ShopCategoryModelHolder.class, //Recyclerview holder class
                        ref.child("USER").child(UserID).child("Ads_post") //db location

                ) {
                    @Override
                    protected void populateViewHolder(ShopCategoryModelHolder viewHolder, final ShopCategoryModel model, int position) {
                        // Only the shop ID is needed to bind the row; the image comes from the
                        // separate banner node, not from the ad entry.
                        final String listid = model.getShopID();
                        String show = model.getItem_status();
                        getbanner(listid, viewHolder.OfferSoffer_rcw_Image);
                        // The non-cancelable dialog is dismissed once a row binds, or in
                        // getADspost when there are no Ads_post children.
                        progressDialog.dismiss();
                    }
                };
        // kept in madapter, which onDestroyView cleans up
        madapter = ads4adapter;
        ads4adapter.notifyDataSetChanged();
        // getADspost never gives the RecyclerView an adapter directly; setAdapter runs here once
        // the adapter reports inserted items, so an empty Ads_post leaves the list blank. Every
        // later insertion sets the same adapter again and refreshes all rows.
        ads4adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                recyclerView.setAdapter(ads4adapter);
                ads4adapter.notifyDataSetChanged();
            }
        });
        // With no Ads_post children no row binds, so the dialog is dismissed here, as it is when
        // the read is cancelled.
        ref.child("USER").child(UserID).child("Ads_post").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // exists() is false when Ads_post is missing or empty, the one case where
                // populateViewHolder never runs to dismiss the dialog.
                if (!dataSnapshot.exists()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The adapter creates holders from the class passed to it, through this public constructor
     * that takes the inflated row view.
     */
    public static class ShopCategoryModelHolder extends RecyclerView.ViewHolder {
        private ImageView OfferSoffer_rcw_Image;

        public ShopCategoryModelHolder(View itemView) {
            super(itemView);


            OfferSoffer_rcw_Image = (ImageView) itemView.findViewById(R.id.OfferSoffer_rcw_Image);


        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // madapter is assigned in getADspost, which onCreateView always calls, so it is set by the
        // time the view is destroyed; cleanup stops the adapter's listener on Ads_post.
        madapter.cleanup();
    }

    /**
     * Points one row's ImageView at the banner of the given shop, replacing whatever banner the
     * same view followed before; rows are recycled, so without this a view would keep receiving
     * images for an earlier shop.
     */
    public void getbanner(String listid, ImageView OfferSoffer_rcw_Image) {
        // The image keeps the removal of the listener it was given last, so a row bound again
        // follows only its current shop's banner.
        if (OfferSoffer_rcw_Image.getTag() != null) ((Runnable) OfferSoffer_rcw_Image.getTag()).run();
        DatabaseReference banner = ref.child("Offershoffer")
                .child("ads_details")
                .child("banner")
                .child(listid);
        // The listener stays registered and fires again whenever anything under this shop's banner
        // node changes, reloading the image each time.
        ValueEventListener listener = banner.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Every child is loaded into the same ImageView, so with several children
                        // the later ones replace the earlier ones; a missing or empty banner node
                        // leaves the view as it was.
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            ShopCategoryModel shopimage = postSnapshot.getValue(ShopCategoryModel.class);
                            String image_url = shopimage.getImageURL();
                            ImageLoader imageloader = ImageLoader.getInstance();
                            imageloader.displayImage(shopimage.getImageURL(), OfferSoffer_rcw_Image);
                            OfferSoffer_rcw_Image.setDrawingCacheEnabled(true);
                            OfferSoffer_rcw_Image.buildDrawingCache();

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        // The stored Runnable closes over this reference and listener, and is what the next
        // getbanner call on this view runs first.
        OfferSoffer_rcw_Image.setTag((Runnable) () -> banner.removeEventListener(listener));
    }
}
