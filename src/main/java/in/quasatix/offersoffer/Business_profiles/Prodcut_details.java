/*
 * Shows one product's image, name, price, discount and description in a single screen. The values
 * arrive as fragment arguments built by newInstance. readBundle copies them into fields, and
 * onCreateView then writes them into the views. onCreateView also sets up the shared ImageLoader,
 * the Firebase handles and a few stored location preferences before it fills any view. When a
 * product has a discount, the regular price is struck through. When the description or discount is
 * empty, its views are hidden. The toolbar's back arrow hands control back to the hosting
 * activity.
 */
package in.quasatix.offersoffer.Business_profiles;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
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

public class Prodcut_details extends Fragment {

    byte[] P_image;
    String p_name,P_price,p_discount,p_description;

    ImageView product_image ;
    TextView product_Name;
    TextView product_price;
    TextView product_discountprice;
    TextView product_Details;
    TextView PF_DetailsHeader;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference ref= database.getReference();
    String S_downloadUrl;
    FirebaseStorage storage ;
    StorageReference storageRef;
    String category_type,category_text;
    AlertDialog progressDialog;
    String MainUploadsleft,Mianorderleft;

    //Firebase Auth
    private FirebaseAuth auth;
    ValueEventListener  SDEventListener;
    String cityName,stateName,UserID,ItemID,renewaldate;
    double latitude,longitude;

    /**
     * Packs the five product values into the fragment's arguments under the same keys that
     * readBundle reads back. Arguments are kept by the framework when the fragment is recreated,
     * so the values outlive a configuration change.
     */
    public static Prodcut_details newInstance(byte[] image,String ProductName ,
                                              String ProductPrice, String discount,String description) {
        Bundle args = new Bundle();
        args.putByteArray("P_image",image);
        args.putString("p_name",ProductName);
        args.putString("P_price",ProductPrice);
        args.putString("p_discount",discount);
        args.putString("p_description",description);
        Prodcut_details fragment = new Prodcut_details();
        fragment.setArguments(args);
        return fragment;
    }

    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            // The caller passes getArguments() as the bundle, so reading getArguments() here reads
            // the same object. A key that was never put yields null, and the checks in
            // onCreateView handle that null.
            P_image = getArguments().getByteArray("P_image");
            p_name       = getArguments().getString("p_name");
            P_price      = getArguments().getString("P_price");
            p_discount   = getArguments().getString("p_discount");
            p_description= getArguments().getString("p_description");

        }
    }
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_prodcut_details, container, false);

        // Caches images in memory and on disk. The downloader is given a 5000 ms connect timeout
        // and a 20000 ms read timeout, and these apply to every later displayImage call through
        // the shared ImageLoader instance.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new BaseImageDownloader(getActivity(), 5000, 20000))
                .defaultDisplayImageOptions(options)
                .build();

        ImageLoader.getInstance().init(config);

        auth      =FirebaseAuth.getInstance();
        // A user must be signed in when the view is created, because getCurrentUser() returns null
        // otherwise and getUid() would throw.
        UserID    =auth.getCurrentUser().getUid();
        // push().getKey() only generates a fresh unique key on the device and writes nothing to
        // the database.
        ItemID    =ref.push().getKey();
        storage   = FirebaseStorage.getInstance();
        storageRef= storage.getReference();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        cityName = pref.getString("cityName","");
        stateName = pref.getString("stateName","");
        MainUploadsleft = pref.getString("MainUploadsleft","");
        // A latitude or longitude that was never stored reads as 0.
        latitude = Double.parseDouble(pref.getString("latitude","0"));
        // A stored value that is not numeric makes parseDouble throw NumberFormatException, so
        // these preferences must hold plain decimal text.
        longitude = Double.parseDouble(pref.getString("longitude","0"));

        // This must run before the setText calls below, because they read the fields it fills.
        readBundle(getArguments());

        product_image   =(ImageView) view.findViewById(R.id.PF_image);
        product_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        product_Name    =(TextView)view.findViewById(R.id.PF_Name);
        product_Name.setText(p_name);


        product_price   =(TextView)view.findViewById(R.id.PF_price);
        product_price.setText(P_price);
        product_discountprice =(TextView)view.findViewById(R.id.PF_discountprice);
        product_discountprice.setText(p_discount);
        PF_DetailsHeader=(TextView)view.findViewById(R.id.PF_DetailsHeader);
        product_Details =(TextView)view.findViewById(R.id.PF_Details);
        // An empty or missing description hides the header too, so no heading appears without a
        // body.
        if(p_description == null || p_description.equals("")){
            product_Details.setText(p_description);
            product_Details.setVisibility(View.GONE);
            PF_DetailsHeader.setVisibility(View.GONE);
        }else {
            product_Details.setText(p_description);
        }


        // With a discount, the price view keeps the old price with a line through it and the
        // discount view shows the new one. For example, price "₹ 499" with discount "₹ 399" shows
        // 499 crossed out beside 399.
        if(p_discount == null || p_discount.equals("")){


            product_discountprice.setVisibility(View.GONE);

        }else {
            product_discountprice.setText(p_discount);
            product_discountprice.setVisibility(View.VISIBLE);
            product_price.setPaintFlags(product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // This finds the same PF_image view that product_image already holds.
        ImageView imageView = (ImageView)view.findViewById(R.id.PF_image);
        // Without image bytes, or with bytes decodeByteArray cannot decode, the view stays empty.
        imageView.setImageBitmap(P_image == null ? null : BitmapFactory.decodeByteArray(P_image, 0, P_image.length));
        imageView.setDrawingCacheEnabled(true);


        toolbar_back(view);

        return view;

    }

    public void toolbar_back(View view){
        TextView tbt_txt =(TextView)view.findViewById(R.id.tbt_txt);
        tbt_txt.setText("Product Details");
        ImageView tbt_back =(ImageView)view.findViewById(R.id.tbt_back);
        tbt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The hosting activity adds this fragment without a back-stack entry, so a back
                // press there finishes the activity and returns to the product list.
                getActivity().onBackPressed();


            }
        });

    }



}
