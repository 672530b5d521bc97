/*
 * Shows the sub-categories of one main category as a two-column grid that a
 * FirebaseRecyclerAdapter keeps in step with appdata/category/<main category>, under a header
 * image decoded from a Base64 argument. Each row's picture is fetched from Firebase Storage by the
 * path stored in that row. A progress dialog blocks the screen until a separate listener on the
 * same node reports back. Tapping a row replaces cat_container with Shop_list, passing the main
 * category and the tapped row's name and image path, and puts the change on the back stack.
 */
package in.quasatix.offersoffer.main_freg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.storage.images.FirebaseImageLoader;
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

import java.io.ByteArrayOutputStream;

public class sub_category extends Fragment {

    //FireBase
    FirebaseStorage storage;
    StorageReference storageRef;
    private FirebaseAuth auth;
    //category
    String main_categoryTXT;
    //etc
    String base64Image, phoneNo;
    /**
     * Mirrors each child of the category node as one row and stays subscribed while it lives, so
     * added, changed or removed children show up without a reload.
     */
    FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder> madapter;
    AlertDialog progressDialog;
    String coverIMG;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sub_category, container, false);

        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        // Both arguments are required. main_categoryTXT forms the database path and coverIMG holds
        // the Base64 header image, so the fragment must be created with a bundle holding both.
        main_categoryTXT = getArguments().getString("main_categoryTXT");
        coverIMG = getArguments().getString("coverIMG");

        ImageView sub_image_collaps = (ImageView) view.findViewById(R.id.sub_image_collaps);
        // Decodes the Base64 text to bytes and the bytes to a bitmap; BitmapFactory returns null
        // when the bytes are not an image it can read.
        byte[] cover = Base64.decode(coverIMG.getBytes(), Base64.DEFAULT);
        sub_image_collaps.setImageBitmap(BitmapFactory.decodeByteArray(cover, 0, cover.length));

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.subCat_rcw);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager mlayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mlayoutManager);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater2 = getActivity().getLayoutInflater();
        builder.setView(inflater2.inflate(R.layout.progressdialog, null));
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();


        // Listens to the node the adapter mirrors only to close the dialog. The callback fires
        // once loading finishes, even when the category is empty, or when the read is refused.
        ref.child("appdata").child("category").child(main_categoryTXT).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressDialog.dismiss();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Without this, a refused read would leave up a dialog that back cannot close.
                progressDialog.dismiss();
            }
        });
        // Uses FirebaseUI's constructor taking the model class, row layout, holder class and node;
        // each child becomes a ShopCategoryModel, is inflated from R.layout.category and is bound
        // in populateViewHolder.
        madapter = new FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder>
                (ShopCategoryModel.class, R.layout.category, ShopCategoryModelHolder.class, ref.child("appdata").child("category").child(main_categoryTXT)) {

            @Override
            protected void populateViewHolder(final ShopCategoryModelHolder viewHolder, ShopCategoryModel shopCategoryModel, final int i) {

                // The row shows the child's shop_category as its name, and category_image is a
                // path in the default Storage bucket.
                final String ac_name = shopCategoryModel.getShop_category();
                String category_image = shopCategoryModel.getCategory_image();


                // The path is also kept in the row's hidden text view so the click handler can
                // pass it on without looking up the model.
                viewHolder.categoryimage_path.setText(category_image);

                // Glide loads the StorageReference through FirebaseImageLoader. Both listener
                // methods only hide the row's spinner and return false, so Glide still handles the
                // image or the error for the view itself.
                Glide.with(getActivity()).using(new FirebaseImageLoader()).load(storageRef.child(category_image))
                        .listener(new RequestListener<StorageReference, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, StorageReference storageReference, Target<GlideDrawable> target, boolean b) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, StorageReference storageReference, Target<GlideDrawable> target, boolean b, boolean b1) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(viewHolder.category_image);
                viewHolder.category_image.setDrawingCacheEnabled(true);
                viewHolder.category_image.buildDrawingCache();
                viewHolder.category_name.setText(ac_name);


            }


            @Override
            public ShopCategoryModel getItem(int position) {
                return super.getItem(position);
            }


        };
        madapter.notifyDataSetChanged();

        // Attached here so rows start appearing as the adapter's listener receives the node's
        // children.
        recyclerView.setAdapter(madapter);

        // Reads the sub-category name and image path back from the tapped row's views, the same
        // values populateViewHolder wrote there.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                TextView tv = (TextView) v.findViewById(R.id.category_name);
                String subcatNAme = tv.getText().toString();
                TextView pg = (TextView) v.findViewById(R.id.categoryimage_path);
                String coverIMG = pg.getText().toString();

                // getFragmentManager is the manager holding this fragment, so cat_container must
                // be a view in the host's layout. Because the transaction goes on the back stack,
                // pressing back restores this grid and runs onCreateView again, with a new dialog
                // and listener.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Shop_list shop_list = new Shop_list();
                Bundle arguments = new Bundle();
                // Shop_list reads only this key, so its query path under businesLocation is the
                // main category; the other three keys travel with the bundle but are not read
                // there.
                arguments.putString("main_categoryTXT", main_categoryTXT);
                arguments.putString("sub_categoryTXT", subcatNAme);
                arguments.putString("coverbyt", "");
                arguments.putString("coverIMG", coverIMG);
                shop_list.setArguments(arguments);
                transaction.replace(R.id.cat_container, shop_list, "shop_list");
                transaction.addToBackStack("shop_list");
                transaction.commit();


            }
        });

        return view;
    }

    /**
     * Encodes a bitmap as JPEG at quality 100, then as Base64 with the DEFAULT flag, which wraps
     * lines; the string is also kept in base64Image. JPEG keeps no alpha, so transparent pixels do
     * not survive.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        base64Image = Base64.encodeToString(b, Base64.DEFAULT);
        return base64Image;
    }


    /**
     * Static with a public constructor taking a View, so FirebaseRecyclerAdapter can create it by
     * reflection from the class given to madapter. The path view is hidden but still holds the
     * text the click handler reads.
     */
    public static class ShopCategoryModelHolder extends RecyclerView.ViewHolder {

        private TextView category_name, categoryimage_path;
        private ImageView category_image;
        private ProgressBar progressBar;


        public ShopCategoryModelHolder(View itemView) {
            super(itemView);
            category_name = (TextView) itemView.findViewById(R.id.category_name);
            categoryimage_path = (TextView) itemView.findViewById(R.id.categoryimage_path);
            category_image = (ImageView) itemView.findViewById(R.id.category_image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);
            categoryimage_path.setVisibility(View.GONE);


        }
    }
}
