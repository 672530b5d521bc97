/*
 * Lists one shop's products from the Realtime Database node business/<ShopId>/Products in a
 * two-column staggered grid, under a header showing the shop's profile, visitor count, rating and
 * follower count. onCreateView sets up the Firebase handles, preferences and a progress dialog,
 * reads ShopId from the arguments, and then attaches the database listeners in getProductsData and
 * shopintro. Each listener builds its path from ShopId, so ShopId must be set first. Tapping a row
 * copies the row's displayed text and image into Intent extras and opens Product_Details_Activity.
 * The detail screen therefore shows the already formatted strings, such as the "₹ " prefix, rather
 * than the raw model values.
 */
package in.quasatix.offersoffer.Business_profiles;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class Products_business extends Fragment {
    private FirebaseAuth auth;
    String cityName,stateName,UserID,OrderID,name,phoneNo;
    String USERname,USERphoneNo;
    String category_type,category_text;
    Query applesQuery;
    AlertDialog progressDialog;
    RecyclerView recyclerView;
    RecyclerView coup_rcw;
    ArrayList<ShopCategoryModel> userDataset = new ArrayList<ShopCategoryModel>();

    FrameLayout ls_Mainlayout;
    CardView ld_cardproducts;
    FirebaseStorage storage ;
    StorageReference storageRef;
    DatabaseReference ref;
    FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder> madapter;
    String shop_categoryName;
    String ShopId;

    /**
     * ShopId is the key under business/ from which every listener path is built, so this factory
     * is how callers must create the fragment.
     */
    public static Products_business newInstance(String shop_id) {
        Bundle args = new Bundle();
        args.putString("ShopId", shop_id);
        Products_business fragment = new Products_business();
        fragment.setArguments(args);
        return fragment;
    }

    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            // A missing ShopId argument leaves the field null.
            ShopId       = getArguments().getString("ShopId");

        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lifetyle__shop, container, false);

        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new BaseImageDownloader(getActivity(), 5000, 20000))
                .defaultDisplayImageOptions(options)
                .build();

        ImageLoader.getInstance().init(config);
        ref = FirebaseDatabase.getInstance().getReference();
        auth =FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        // OrderID is a locally generated unique key, and creating it writes nothing to the
        // database.
        OrderID=ref.push().getKey();
        // Both calls need a signed-in user. The display name can be null, which leaves the toolbar
        // title empty.
        UserID =auth.getCurrentUser().getUid();
        name   = auth.getCurrentUser().getDisplayName();

        SharedPreferences pref         = PreferenceManager.getDefaultSharedPreferences(getContext());
        cityName                       = pref.getString("cityName","");
        stateName                      = pref.getString("stateName","");
        USERname                       = pref.getString("name","");
        USERphoneNo                    = pref.getString("phone","");
        shop_categoryName              = pref.getString("shop_categoryName","");

        AlertDialog.Builder builder    = new AlertDialog.Builder(getContext());
        LayoutInflater inflater1       = getActivity().getLayoutInflater();
        builder.setView(inflater1.inflate(R.layout.progressdialog, null));
        progressDialog = builder.create();
        // Because it is not cancelable, a back press cannot close the dialog. Only the dismiss
        // call in the Products listener closes it.
        progressDialog.setCancelable(false);

        // This must run before getProductsData and shopintro, which build database paths from
        // ShopId.
        readBundle(getArguments());


        ls_Mainlayout  =(FrameLayout)view.findViewById(R.id.ls_Mainlayout);
        ld_cardproducts=(CardView)view.findViewById(R.id.ld_cardproducts);
        // The card stays visible until the Products listener finds at least one product, and it
        // shows again if the node later becomes empty.
        ld_cardproducts.setVisibility(View.VISIBLE);
        getProductsData(view);

        toolbar_back(view);
        shopintro(view);

        shopintro(view);

        return view;

    }
    public void toolbar_back(View view){
        TextView tbt_txt =(TextView)view.findViewById(R.id.tbt_txt);
        tbt_txt.setText(name);
        ImageView tbt_back =(ImageView)view.findViewById(R.id.tbt_back);
        tbt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This pops this fragment's manager's back stack, so it returns to the previous
                // screen only if this fragment was added with a back-stack entry.
                getFragmentManager().popBackStack();


            }
        });

    }

    public void shopintro(View v){
        ImageView IS_image   = (ImageView)v.findViewById(R.id.IS_image);
        ProgressBar IS_prg = (ProgressBar)v.findViewById(R.id.IS_prg);
        TextView SI_follower = (TextView)v.findViewById(R.id.SI_follower);
        TextView SI_visitors = (TextView)v.findViewById(R.id.SI_visitors);
        TextView SI_Rating   = (TextView)v.findViewById(R.id.SI_Rating);
        TextView SI_address  = (TextView)v.findViewById(R.id.SI_address);
        RatingBar SI_ratingbar=(RatingBar)v.findViewById(R.id.SI_ratingbar);
        TextView SI_name     =(TextView)v.findViewById(R.id.SI_name) ;


        // A one-time read of the shop's profile. It maps the snapshot onto ShopCategoryModel and
        // fills the name, address and image, and it keeps the phone number in phoneNo. exists()
        // guarantees that getValue returns a model rather than null.
        ref.child("business").child(ShopId).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){

                    ShopCategoryModel imagedata = snapshot.getValue(ShopCategoryModel.class);
                    String image_s = imagedata.getProfileimg();
                    String profile_name = imagedata.getName();
                    SI_name.setText(profile_name);
                    phoneNo=imagedata.getPhone();
                    String profile_address = imagedata.getAddress();
                    SI_address.setText(profile_address);

                    // The ImageLoader loads the URL asynchronously into IS_image, using the
                    // caching and timeouts set in onCreateView.
                    ImageLoader.getInstance().displayImage(imagedata.getImageURL(),IS_image);

                    IS_image.setDrawingCacheEnabled(true);
                    IS_image.buildDrawingCache();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // A one-time read of the visitor and rating counters. Later changes are not shown until
        // the view is built again.
        ref.child("business").child(ShopId).child("counter").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    ShopCategoryModel imagedata = snapshot.getValue(ShopCategoryModel.class);
                    long visitor = 0;
                    visitor = imagedata.getVisitors();
                    String Rating = imagedata.getRatings();
                    // The counter's ratings value is a numeric string, or absent while the shop
                    // has no reviews. The same text is shown beside the bar.
                    if (Rating != null) {
                        SI_ratingbar.setRating(Float.parseFloat(Rating));
                    }
                    SI_Rating.setText(Rating);
                    // Appending an empty string turns the long into text, for example 42 becomes
                    // "42".
                    SI_visitors.setText(visitor+"");

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Unlike the two reads above, this listener stays attached, so the follower count updates
        // whenever a follower is added or removed.
        ref.child("business").child(ShopId).child("follower").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Followers are counted as child nodes under follower, not read from a stored
                // number. With no follower node, the count is 0.
                int followerCount = (int)snapshot.getChildrenCount();
                SI_follower.setText(followerCount+"");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    /**
     * Relies on the recyclerView field that getProductsData assigns, so it may only be called
     * after getProductsData has run.
     */
    public  void MainRCW (DatabaseReference databaseReference){

        recyclerView.setNestedScrollingEnabled(false);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        userDataset.clear();



    }

    public void getProductsData(View v){
        // A continuing listener on the same node the adapter shows. It only switches between the
        // empty-state card and the list, and it closes the progress dialog once any product
        // exists.
        ref.child("business").child(ShopId).child("Products").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){

                    progressDialog.dismiss();
                    ld_cardproducts.setVisibility(View.GONE);
                }else {
                    ld_cardproducts.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        recyclerView = (RecyclerView)v.findViewById(R.id.LS_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(),2);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // A staggered grid with two vertical columns, so rows with longer descriptions can differ
        // in height.
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // FirebaseUI deserializes each child under Products into a ShopCategoryModel and binds it
        // to a holder created from shop_itmes_layout, through populateViewHolder.
        FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder> ads4adapter =
                new FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder>(
                        ShopCategoryModel.class,
                        R.layout.shop_itmes_layout,
                        ShopCategoryModelHolder.class,
                        ref.child("business").child(ShopId).child("Products")
                )
                {
                    @Override
                    protected void populateViewHolder(ShopCategoryModelHolder viewHolder, ShopCategoryModel model, int position) {
                        viewHolder.CS_Product_name.setText(model.getItem_Name());

                        ImageLoader.getInstance().displayImage(model.getImageURL(),viewHolder.CS_Product_image);
                        viewHolder.CS_Product_image.buildDrawingCache();
                        viewHolder.CS_imagepath.setText(model.getItem_image());
                        viewHolder.CS_ItemID.setText(model.getItemID());



                        // The sale price is shown after a rupee sign, for example "₹ 499". A click
                        // copies this formatted text to the detail screen.
                        viewHolder.CS_Product_price.setText("\u20B9 "+model.getItem_Sale_Price()+"");
                        // getItem_Discount_Price must be non-null, because equals is called on it.
                        // A discount strikes through the sale price, the same as in
                        // Prodcut_details; without one the strike-through a recycled row had is
                        // cleared.
                        if(!model.getItem_Discount_Price().equals(null) && !model.getItem_Discount_Price().equals("")){
                            viewHolder.CS_Product_discount.setText("\u20B9 "+model.getItem_Discount_Price()+"");
                            viewHolder.CS_Product_discount.setVisibility(View.VISIBLE);
                            viewHolder.CS_Product_price.setPaintFlags(viewHolder.CS_Product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }else {
                            viewHolder.CS_Product_discount.setVisibility(View.GONE);
                            viewHolder.CS_Product_price.setPaintFlags(viewHolder.CS_Product_price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        }

                        // getAll_product_detail must be non-null because equals is called on it.
                        // An empty description hides the view, which the visibility reset in the
                        // else branch undoes when the row is recycled.
                        if(model.getAll_product_detail().equals("")){

                            viewHolder.CS_Product_discription.setVisibility(View.GONE);
                        }else {
                            viewHolder.CS_Product_discription.setVisibility(View.VISIBLE);
                            viewHolder.CS_Product_discription.setText(model.getAll_product_detail());
                        }
                        if(model.getOff_text().equals(null) || model.getOff_text().equals("null")){
                            viewHolder.CS_product_offtext.setVisibility(View.GONE);
                        }else {
                            viewHolder.CS_product_offtext.setText(model.getOff_text()+" % off");
                            viewHolder.CS_product_offtext.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public ShopCategoryModel getItem(int position) {
                        return super.getItem(position);
                    }
                }
                ;
        ads4adapter.notifyDataSetChanged();
        // The adapter is attached to the RecyclerView only when items are first inserted. Until
        // the Products node delivers data, the list has no adapter. Each later insertion sets the
        // adapter again and refreshes the whole list.
        ads4adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                    recyclerView.setAdapter(ads4adapter);
                    ads4adapter.notifyDataSetChanged();
            }

        });



        // The click handler reads values back from the tapped row's views rather than from the
        // model. What the detail screen receives is exactly what the row displays.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                ((ImageView) v.findViewById(R.id.CS_Product_image)).buildDrawingCache();
                // getDrawingCache can return null when the view has not been drawn, and
                // BitMapTobyte needs a non-null bitmap.
                Bitmap bitmap = ((ImageView) v.findViewById(R.id.CS_Product_image)).getDrawingCache();

                byte[] Product_image = BitMapTobyte(bitmap);
                String Product_Name  = ((TextView) v.findViewById(R.id.CS_Product_name)).getText().toString();
                // The discount view's text is read even when the view is hidden.
                String discount_price= ((TextView) v.findViewById(R.id.CS_Product_discount)).getText().toString();
                String price         = ((TextView) v.findViewById(R.id.CS_Product_price)).getText().toString();
                String description   = ((TextView) v.findViewById(R.id.CS_Product_discription)).getText().toString();

                // These keys must match the ones Product_Details_Activity reads and then hands to
                // Prodcut_details.newInstance.
                Bundle args = new Bundle();
                args.putByteArray("P_image",Product_image);
                args.putString("p_name",Product_Name);
                args.putString("P_price",price);
                args.putString("p_discount",discount_price);
                args.putString("p_description",description);

                Intent i = new Intent(getActivity(), Product_Details_Activity.class);
                i.putExtras(args);
                startActivity(i);
            }
        });



    }

    public byte[] BitMapTobyte(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect. The returned bytes are
        // the raw PNG file, which BitmapFactory.decodeByteArray in Prodcut_details decodes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        return b;
    }


    /**
     * The adapter is given this class rather than instances and creates holders itself, so the
     * class is public and static with a public constructor taking a View. Each view is looked up
     * once per holder and reused when the row is rebound.
     */
    public static class ShopCategoryModelHolder extends RecyclerView.ViewHolder {
        private TextView CS_product_offtext;
        private ImageView CS_Product_image;
        private TextView CS_Product_name;
        private TextView CS_Product_discount;
        private TextView CS_Product_price;
        private TextView CS_Product_discription;
        private TextView CS_imagepath;
        private TextView CS_ItemID;
        private TextView CS_ShopID;




        public ShopCategoryModelHolder(View itemView) {
            super(itemView);

            CS_product_offtext=(TextView)itemView.findViewById(R.id.CS_product_offtext);
            // The off-text view is hidden from the moment the holder is created.
            CS_product_offtext.setVisibility(View.GONE);
            CS_Product_image=(ImageView)itemView.findViewById(R.id.CS_Product_image);
            CS_Product_name=(TextView)itemView.findViewById(R.id.CS_Product_name);
            CS_Product_discount=(TextView)itemView.findViewById(R.id.CS_Product_discount);
            CS_Product_price =(TextView)itemView.findViewById(R.id.CS_Product_price);
            CS_Product_discription=(TextView)itemView.findViewById(R.id.CS_Product_discription);
            CS_imagepath=(TextView)itemView.findViewById(R.id.CS_imagepath);
            CS_ItemID=(TextView)itemView.findViewById(R.id.CS_ItemID);
            CS_ShopID=(TextView)itemView.findViewById(R.id.CS_ShopID);

        }

    }
}
