/*
 * Shows one shop's business profile, keyed by the ShopId passed in its arguments, as a header plus
 * three lists under the shop's Timeline node in the realtime database. The header is filled from a
 * single read of the shop's profile, which also wires the call and directions rows. A live
 * listener on Timeline hides or shows the whole area and each of its three sections, and it
 * dismisses the blocking progress dialog. Each list attaches its adapter only after its first
 * items arrive. ShopId must be read, and the dialog and layouts created, before any listener or
 * list is set up, which is the order onCreateView follows.
 */
package in.quasatix.offersoffer.Business_profiles;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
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
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.util.ArrayList;

/**
 * Expects to be built through newInstance so that a ShopId argument exists, since every database
 * path below is built as business, then ShopId, then a child node.
 */
public class MainTimeline extends Fragment {

    ArrayList<ShopCategoryModel> galleryArrayList = new ArrayList<>();
    AlertDialog progressDialog;
    private FirebaseAuth auth;
    FirebaseStorage storage;
    private SliderLayout mDemoSlider;
    StorageReference storageRef;
    DatabaseReference ref;
    /**
     * Sservice_text, Scourse_name and Sdescription are set by row taps in their own lists, while
     * CItemid is shared by all three, so it holds the item id of the last row tapped in any list.
     */
    String ShopId, UserId, ItemID, shop_categoryName,
            cityName, stateName, CItemid, Sservice_text, Scourse_name, Sdescription;
    LinearLayout lay_service, course_edit_lay, description_edit_lay, mt_main_lay;
    RecyclerView Course_rcw, description_edit_rcw, service_offer_rcw;
    // the Timeline listener of showdrcw, removed in onDestroyView
    ValueEventListener timelineListener;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the shop
     * id travels in the arguments bundle instead, which survives that recreation.
     */
    public MainTimeline() {
    }

    /**
     * Stores the id under the key "ShopId", the same key readBundle reads back.
     */
    public static MainTimeline newInstance(String ShopId) {
        Bundle args = new Bundle();
        args.putString("ShopId", ShopId);
        MainTimeline fragment = new MainTimeline();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Called with getArguments(), so the null check and the read refer to the same bundle; with no
     * bundle, ShopId stays null.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            ShopId = getArguments().getString("ShopId");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.main_timeline, container, false);
        toolbar_back(rootView);
        // Images are cached in memory and on disk, and the downloader gets a 5 * 1000 = 5000 ms
        // connect timeout and a 20 * 1000 = 20000 ms read timeout.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new BaseImageDownloader(getActivity(), 5 * 1000, 20 * 1000))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // The configuration goes to the shared ImageLoader singleton, not to this fragment alone.
        ImageLoader.getInstance().init(config);
        ref = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        // Requires a signed-in user, since the uid is read directly from the current user.
        UserId = auth.getCurrentUser().getUid();
        // Has to run before showdrcw, shopintro and the three list methods, because each builds
        // its database path from ShopId.
        readBundle(getArguments());
        PreferenceManager.getDefaultSharedPreferences(getContext());


        // The dialog is shown before the lists are wired, so it covers the first Timeline read.
        // Tapping outside cannot close it; only showdrcw dismisses it, when the read answers or
        // is cancelled.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater1 = getActivity().getLayoutInflater();
        builder.setView(inflater1.inflate(R.layout.progressdialog, null));
        progressDialog = builder.create();
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.show();

        // These layouts must be found before showdrcw runs, since its listener switches their
        // visibility.
        lay_service = (LinearLayout) rootView.findViewById(R.id.MTlay_service);
        course_edit_lay = (LinearLayout) rootView.findViewById(R.id.MTcourse_lay);
        description_edit_lay = (LinearLayout) rootView.findViewById(R.id.MTdescription_lay);
        mt_main_lay=(LinearLayout)rootView.findViewById(R.id.mt_main_lay);

        Course_rcw = (RecyclerView) rootView.findViewById(R.id.MTCourse_rcw);
        service_offer_rcw = (RecyclerView) rootView.findViewById(R.id.MTservice_offer_rcw);
        description_edit_rcw = (RecyclerView) rootView.findViewById(R.id.MTdescription_rcw);
        // Runs after the dialog is created and shown, because its callbacks dismiss
        // progressDialog.
        showdrcw();
        Mservicercw();
        Mservicercw();
// Same pattern as the service list, bound to Timeline/course.
MCourse_rcw();
Mdescription_rcw();
        // The header is filled independently of the Timeline listener and does not touch the
        // progress dialog.
        shopintro(rootView);


        return rootView;
    }

    /**
     * Does one read of the profile node and fills the store name, category, phone and address
     * texts. The call and location rows only get click handlers when the profile exists, so with
     * no profile the texts keep their layout defaults and tapping does nothing.
     */
    public void shopintro(View view) {

        LinearLayout IB_Location = (LinearLayout) view.findViewById(R.id.IB_Location);
        LinearLayout  IB_Call = (LinearLayout) view.findViewById(R.id.IB_Call);

        final TextView IB_Storename = (TextView) view.findViewById(R.id.IB_Storename);
        final TextView IB_Location_Text = (TextView) view.findViewById(R.id.IB_Location_Text);
        final TextView IB_Call_text = (TextView) view.findViewById(R.id.IB_Call_text);
        TextView IB_Store_Category = (TextView) view.findViewById(R.id.IB_Store_Category);

        ref.child("business").child(ShopId).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    // The whole profile node maps onto ShopCategoryModel, the same model the
                    // Timeline lists use.
                    ShopCategoryModel gcm = dataSnapshot.getValue(ShopCategoryModel.class);

                    String shop_cat = gcm.getShop_category();
                    IB_Store_Category.setText(shop_cat);
                    String IBName = gcm.getName();
                    IB_Storename.setText(IBName);
                    final String phoneNo = gcm.getPhone();
                    IB_Call_text.setText(phoneNo);
                    String address = gcm.getAddress();
                    IB_Location_Text.setText(address);
                    // Copied into final locals so the click listener below can capture them.
                    final double latitude = gcm.getLatitude();
                    final double longitude = gcm.getLongitude();



                    IB_Call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in and leaves
                            // placing the call to the user, so no call permission is involved.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneNo));
                            startActivity(intent);
                        }
                    });

                    IB_Location.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The coordinates are joined into the daddr query as
                            // latitude,longitude; for example 12.5 and 77.25 give
                            // daddr=12.5,77.25, which opens directions to that point in whatever
                            // app handles the URL.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude));
                            startActivity(intent);
                        }
                    });

                }

            }

            // A failed read is ignored, so the header simply stays unfilled.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }


    /**
     * Sets a fixed toolbar title, and the back icon pops the fragment back stack, returning to the
     * previous fragment rather than closing the activity.
     */
    public void toolbar_back(View rootView) {
        TextView toolbartitle = (TextView) rootView.findViewById(R.id.tbt_txt);
        toolbartitle.setText("Business Profile");
        ImageView back = (ImageView) rootView.findViewById(R.id.tbt_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    public void showdrcw() {

        // This is a continuous listener, so section visibility follows later changes to Timeline.
        // It also runs again on every change, dismissing the dialog each time. A cancelled read
        // dismisses the dialog too. The listener is removed with the view.
        timelineListener = ref.child("business").child(ShopId).child("Timeline").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Dismissed before any check, so the dialog goes away whether or not the Timeline
                // node exists.
                progressDialog.dismiss();
                // With no Timeline node at all, the whole timeline area is hidden and the
                // per-section checks are skipped.
                if (!dataSnapshot.exists()) {
                    mt_main_lay.setVisibility(View.GONE);
                }else{
                    mt_main_lay.setVisibility(View.VISIBLE);
                }
                // Each section is visible only when its own child exists; for example, a Timeline
                // holding only service shows lay_service and hides the course and description
                // layouts.
                if (dataSnapshot.exists()) {
                    if (!dataSnapshot.child("service").exists()) {
                        lay_service.setVisibility(View.GONE);

                    } else {
                        lay_service.setVisibility(View.VISIBLE);

                    }
                    if (!dataSnapshot.child("course").exists()) {
                        course_edit_lay.setVisibility(View.GONE);

                    } else {
                        course_edit_lay.setVisibility(View.VISIBLE);

                    }
                    if (!dataSnapshot.child("description").exists()) {
                        description_edit_lay.setVisibility(View.GONE);

                    } else {
                        description_edit_lay.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Removal must use the same Timeline path the listener was added on; without it, callbacks
     * would keep arriving after the view is gone and would act on its discarded dialog and
     * layouts.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ref.child("business").child(ShopId).child("Timeline").removeEventListener(timelineListener);
    }


    /**
     * Builds the service list over Timeline/service. Nested scrolling is turned off so the list
     * does not scroll on its own as a nested child. The adapter is not set on the RecyclerView
     * here; that waits for the first insert.
     */
    public void Mservicercw() {

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        service_offer_rcw.setLayoutManager(llm);
        service_offer_rcw.setNestedScrollingEnabled(false);
        // Each child under Timeline/service becomes a ShopCategoryModel bound into a holder
        // inflated from ofso_detailrcw_lay.
        final FirebaseRecyclerAdapter serviceadapter = new FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder>(ShopCategoryModel.class, R.layout.ofso_detailrcw_lay, MainTimeline.ShopCategoryModelHolder.class, ref.child("business").child(ShopId).child("Timeline").child("service")) {
            @Override
            public ShopCategoryModel getItem(int position) {
                // Only delegates to the base adapter, returning the model for that position.
                return super.getItem(position);
            }

            @Override
            protected void populateViewHolder(ShopCategoryModelHolder viewHolder, ShopCategoryModel model, int position) {

                // The item id is written into a second TextView so the tap handler can read it
                // back from the row view alone.
                String service_name = model.getService_text();
                String itemID = model.getItemID();

                viewHolder.OFSO_detail_Textview.setText(service_name);
                viewHolder.OFSO_detail_TextviewID.setText(itemID);
            }
        };
        serviceadapter.notifyDataSetChanged();
        // The adapter is attached to the RecyclerView only when items are inserted, so an empty
        // service node leaves the list with no adapter. It runs on every insert, setting the same
        // adapter again and refreshing all rows.
        serviceadapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                service_offer_rcw.setAdapter(serviceadapter);
                serviceadapter.notifyDataSetChanged();
            }
        });

        // A tap copies the tapped row's text and item id into the fragment fields.
        ItemClickSupport.addTo(service_offer_rcw).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Sservice_text = ((TextView) v.findViewById(R.id.OFSO_detail_Textview)).getText().toString();
                CItemid = ((TextView) v.findViewById(R.id.OFSO_detail_TextviewID)).getText().toString();
            }
        });
    }

    /**
     * Same pattern as Mservicercw, bound to Timeline/course, and a tap sets Scourse_name.
     */
    public void MCourse_rcw() {

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        Course_rcw.setLayoutManager(llm);
        Course_rcw.setNestedScrollingEnabled(false);
        final FirebaseRecyclerAdapter Courseadapter = new FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder>(ShopCategoryModel.class, R.layout.ofso_detailrcw_lay, MainTimeline.ShopCategoryModelHolder.class, ref.child("business").child(ShopId).child("Timeline").child("course")) {
            @Override
            public ShopCategoryModel getItem(int position) {
                return super.getItem(position);
            }

            @Override
            protected void populateViewHolder(ShopCategoryModelHolder viewHolder, ShopCategoryModel model, int position) {

                // Course entries are read through getService_text too, so every list reads the
                // same model field.
                String course_name = model.getService_text();
                String itemID = model.getItemID();

                viewHolder.OFSO_detail_Textview.setText(course_name);
                viewHolder.OFSO_detail_TextviewID.setText(itemID);
            }
        };
        Courseadapter.notifyDataSetChanged();
        Courseadapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                Course_rcw.setAdapter(Courseadapter);
                Courseadapter.notifyDataSetChanged();
            }
        });

        ItemClickSupport.addTo(Course_rcw).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Scourse_name = ((TextView) v.findViewById(R.id.OFSO_detail_Textview)).getText().toString();
                CItemid = ((TextView) v.findViewById(R.id.OFSO_detail_TextviewID)).getText().toString();
            }
        });
    }

    /**
     * Same pattern again, bound to Timeline/description, and a tap sets Sdescription.
     */
    public void Mdescription_rcw() {

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        description_edit_rcw.setLayoutManager(llm);
        description_edit_rcw.setNestedScrollingEnabled(false);
        final FirebaseRecyclerAdapter Descriptionadapter = new FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder>(ShopCategoryModel.class, R.layout.ofso_detailrcw_lay, MainTimeline.ShopCategoryModelHolder.class, ref.child("business").child(ShopId).child("Timeline").child("description")) {
            @Override
            public ShopCategoryModel getItem(int position) {
                return super.getItem(position);
            }

            @Override
            protected void populateViewHolder(ShopCategoryModelHolder viewHolder, ShopCategoryModel model, int position) {

                String description_name = model.getService_text();
                String itemID = model.getItemID();

                viewHolder.OFSO_detail_Textview.setText(description_name);
                viewHolder.OFSO_detail_TextviewID.setText(itemID);
            }
        };

        Descriptionadapter.notifyDataSetChanged();
        Descriptionadapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                // Attached only once description items arrive, like the other two lists.
                description_edit_rcw.setAdapter(Descriptionadapter);
                Descriptionadapter.notifyDataSetChanged();
            }
        });
        ItemClickSupport.addTo(description_edit_rcw).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                Sdescription = ((TextView) v.findViewById(R.id.OFSO_detail_Textview)).getText().toString();
                CItemid = ((TextView) v.findViewById(R.id.OFSO_detail_TextviewID)).getText().toString();
            }
        });
    }

    /**
     * FirebaseRecyclerAdapter is given this class and builds holders from it, so it is public and
     * static and has a constructor that takes the row View.
     */
    public static class ShopCategoryModelHolder extends RecyclerView.ViewHolder {
        /**
         * Private, yet the outer fragment's adapters still write to them directly, which Java
         * allows within the enclosing class.
         */
        private TextView OFSO_detail_Textview, OFSO_detail_TextviewID;


        public ShopCategoryModelHolder(View itemView) {
            super(itemView);

            OFSO_detail_Textview = (TextView) itemView.findViewById(R.id.OFSO_detail_Textview);
            OFSO_detail_TextviewID = (TextView) itemView.findViewById(R.id.OFSO_detail_TextviewID);

        }
    }

}
