/*
 * Shows the signed-in user's orders from USER/<uid>/Orders, newest on top. Each bound row takes
 * the shop and order IDs from its entry and reads the shop name once. It also keeps two live
 * listeners: one on the shop's copy of the order for items, age and status, and one on the user's
 * booking for that order. The row listeners live on the holder and are removed on rebind or in
 * onDestroyView, along with the fragment's two Orders listeners and the adapter. Tapping a row
 * marks the shop's copy seen and opens ShowOrder.
 */
package in.quasatix.offersoffer.Order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import in.quasatix.offersoffer.main_freg.Main2Activity;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link Fragment} subclass.
 */
public class GetOrderActivity extends Fragment {
    private FirebaseAuth auth;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager mlayoutManager;
    String cityName, stateName;
    int mcount;
    String UserID, ShopID, OrderID, DeliveryStatus, OrginalAmount, category_type, productname, coupandiscount, totalamount, odertiming;
    Context context;
    Query cartQuery;
    FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder> madapter;
    AlertDialog progressDialog;
    String category_text;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference ref = database.getReference();
    // The live listeners on the user's Orders and the rows bound so far, released in onDestroyView.
    ValueEventListener ordersListener, emptyListener;
    List<ShopCategoryModelHolder> rows = new ArrayList<>();

    public GetOrderActivity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_callrequest, container, false);
        //get location details SharedPreferences
        SharedPreferences locdata = PreferenceManager.getDefaultSharedPreferences(getActivity());
        cityName = locdata.getString("cityName", "");
        stateName = locdata.getString("stateName", "");
        recyclerView = (RecyclerView) view.findViewById(R.id.RQ_RCW);
        recyclerView.setNestedScrollingEnabled(false);
        //linear layout
        mlayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        // newest order first: the last child in key order is shown on top
        ((LinearLayoutManager) mlayoutManager).setStackFromEnd(true);
        recyclerView.setLayoutManager(mlayoutManager);
        auth = FirebaseAuth.getInstance();
        // getCurrentUser returns null when nobody is signed in, so this fragment must only be
        // shown after sign-in; UserID is then reused for every USER path, including the listener
        // removal in onDestroyView.
        UserID = auth.getCurrentUser().getUid();
        //create dilog Screen
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater1 = getLayoutInflater();
        View dilog = inflater1.inflate(R.layout.progressdialog, null);
        builder.setView(dilog);
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        // The first ordersListener callback, or its cancellation, dismisses this dialog.
        progressDialog.show();
        //Item clk listner
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                TextView order_time = (TextView) v.findViewById(R.id.Order_time);
                String ordertime = order_time.getText().toString();

                TextView Order_ShopID = (TextView) v.findViewById(R.id.Order_ShopID);
                String ShopID = Order_ShopID.getText().toString();

                TextView Order_items = (TextView) v.findViewById(R.id.Order_items);
                String ProductName = Order_items.getText().toString();

                TextView Order_id = (TextView) v.findViewById(R.id.Order_id);
                String OrderID = Order_id.getText().toString();

                //status check seen unseen
                ref.child("business").child(ShopID).child("Orders").child(OrderID).child("seen").setValue("seen");
                // Rebinding every row also re-registers each row's listeners, since
                // populateViewHolder stops them and then starts them again.
                madapter.notifyDataSetChanged();
                //send to showorder
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                ShowOrder showOrder = new ShowOrder();
                Bundle bundle = new Bundle();
                bundle.putString("ShopID", ShopID);
                bundle.putString("Order_items", ProductName);
                bundle.putString("ordertime", ordertime);
                bundle.putString("OrderID", OrderID);
                showOrder.setArguments(bundle);
                // cat_container is found in the hosting activity's layout, so this fragment must
                // live in an activity that has it. Replacing this fragment runs onDestroyView, and
                // going back from ShowOrder creates the view and every listener again.
                fragmentTransaction.replace(R.id.cat_container, showOrder, "showOrder");
                fragmentTransaction.addToBackStack("showOrder");
                fragmentTransaction.commit();
            }
        });
        // Counts the orders into mcount on every change. The first callback also ends the loading
        // dialog; dismissing the already dismissed dialog on later callbacks does nothing.
        ordersListener = ref.child("USER").child(UserID).child("Orders").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mcount = (int) dataSnapshot.getChildrenCount();
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });

        // Maps each child of USER/<uid>/Orders to an order_layout row; the adapter keeps its own
        // listener on that node until cleanup in onDestroyView.
        madapter = new FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder>(
                ShopCategoryModel.class, //Class of the data model
                R.layout.order_layout, // layout view holder item
                ShopCategoryModelHolder.class, //Recyclerview holder class
                ref.child("USER").child(UserID).child("Orders") //db location
        ) {
            @Override
            protected void populateViewHolder(ShopCategoryModelHolder viewHolder, final ShopCategoryModel model, int position) {
               // ShopID and OrderID here are the fragment's fields, overwritten on every bind. The
               // helper calls receive them by value, so each row's listeners keep the IDs of their
               // own order.
               ShopID = model.getShopID();
                // A recycled row first stops following the order it showed before.
                stopFollowing(viewHolder);
                // Holders are recycled, so this list keeps each created holder once and grows with
                // the number of holders, not of orders.
                if (!rows.contains(viewHolder)) rows.add(viewHolder);
                viewHolder.ShopID.setText(ShopID);
                //set details shopname
                SetIntro(ShopID, viewHolder.Order_Shopname);
                //get order details
               OrderID = model.getOrderID();
                // getOrderDetails and CheckBooking both write Order_items, so for a booked order
                // the text is whichever callback ran last. Any later change to the shop's order
                // writes the plain item list over the booking message.
                viewHolder.Order_id.setText(OrderID);
                //get order details
                getOrderDetails(ShopID, OrderID, viewHolder.Order_time, viewHolder.Order_status, viewHolder.Order_items, viewHolder);
                //check booking
                CheckBooking(viewHolder.Order_items, OrderID, viewHolder);

            }
        };
        madapter.notifyDataSetChanged();
        // Attached at once; rows appear as the adapter's own listener delivers the Orders
        // children, while empatyCart handles the empty case.
        recyclerView.setAdapter(madapter);
        toolbar_back(view);
        empatyCart(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The path is rebuilt from the same UserID because a Firebase listener is removed through
        // the location it was added on.
        DatabaseReference orders = ref.child("USER").child(UserID).child("Orders");
        orders.removeEventListener(ordersListener);
        orders.removeEventListener(emptyListener);
        madapter.cleanup();
        // Each holder ever bound drops its detail and booking listeners. Clearing the list lets a
        // recreated view start from no rows.
        for (ShopCategoryModelHolder row : rows) stopFollowing(row);
        rows.clear();
    }

    /** Removes the live listeners a row was given for the order it shows. */
    void stopFollowing(ShopCategoryModelHolder row) {
        // On a holder's first bind both listeners are still null, which is why each removal is
        // guarded.
        if (row.detailsListener != null) row.detailsQuery.removeEventListener(row.detailsListener);
        if (row.bookingListener != null) row.bookingRef.removeEventListener(row.bookingListener);
    }


    /**
     * Writes one order's item text, age and status into the given row views, and keeps them
     * updated until stopFollowing removes the listener stored on the row.
     */
    public void getOrderDetails(String ShopID, String OrderID, TextView Order_time,
                                TextView Order_status, TextView Order_items, ShopCategoryModelHolder row) {

        // This matches orders under this shop whose orderID child equals OrderID. The listener
        // stays registered while the row shows this order, so later status changes keep updating
        // these TextViews.
        row.detailsQuery = ref.child("business").child(ShopID).child("Orders").orderByChild("orderID").equalTo(OrderID);
        row.detailsListener = row.detailsQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    // OrderID is expected to match one child. If several share it, each writes the
                    // same views in turn, and the last child read decides what is shown.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        // get the key data
                        ShopCategoryModel product = postSnapshot.getValue(ShopCategoryModel.class);
                        odertiming = product.getOrdertiming();
                        String orderstatus = product.getOrderstatus();
                        String ProductName = product.getOrderDetails();
                        Order_items.setText(ProductName);
                        //set time
                        SetTimedifference(Order_time, odertiming);
                        // A row bound before may have been hidden or turned red by another status.
                        Order_status.setVisibility(View.VISIBLE);
                        Order_status.setTextColor(getResources().getColor(R.color.green));
                        //set status
                        if (orderstatus.equals("Appointment booked")) {
                            Order_status.setText("Appointment booked");
                        } else if (orderstatus.equals("Pending")) {
                            Order_status.setText("Pending");

                        } else if (orderstatus.equals("Order Accepted")) {
                            Order_status.setText("Order Accepted");

                        } else if (orderstatus.equals("Order packed")) {
                            Order_status.setText("Order packed, waiting for pick-up");

                        } else if (orderstatus.equals("Order Completed")) {
                            Order_status.setText("Order Completed");

                        } else if (orderstatus.equals("Order Cancled")) {
                            Order_status.setText("Order Cancled");
                            Order_status.setTextColor(getResources().getColor(R.color.red));

                        } else if (orderstatus.equals("Order Cancled by Customer")) {
                            Order_status.setText("Order Cancled by You");
                            Order_status.setTextColor(getResources().getColor(R.color.red));

                        } else if (orderstatus.equals("Order completed")) {
                            Order_status.setText("Order completed");
                            Order_status.setTextColor(getResources().getColor(R.color.red));

                        } else {
                            Order_status.setVisibility(View.GONE);
                        }
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Follows USER/<uid>/Bookings/<orderid> while the row shows this order. While that node
     * exists, every change writes the appointment message over the row's item text; a missing node
     * leaves the text untouched.
     */
    public void CheckBooking(TextView Order_items, String orderid, ShopCategoryModelHolder row) {
        row.bookingRef = ref.child("USER").child(UserID).child("Bookings").child(orderid);
        row.bookingListener = row.bookingRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel product = dataSnapshot.getValue(ShopCategoryModel.class);
                    String servicetype = product.getServicetype();
                    String msg = "You have Booked an Appointment for " + servicetype;
                    Order_items.setText(msg);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Holds one order row's views plus the query, reference and listeners it currently follows.
     * stopFollowing runs before new ones are stored, so a holder follows one order at a time.
     */
    public static class ShopCategoryModelHolder extends RecyclerView.ViewHolder {

        private LinearLayout orderlay, order_visible_lay;
        private TextView ShopID, Order_id;
        private TextView Order_time,Order_Shopname;
        private TextView Order_items, Order_status;
        private TextView coupandiscount, OrginalAmount, totalamount;
        // What the row follows for the order it shows, so binding it again can remove it.
        private Query detailsQuery;
        private DatabaseReference bookingRef;
        private ValueEventListener detailsListener, bookingListener;

        public ShopCategoryModelHolder(View itemView) {
            super(itemView);
            Order_Shopname = (TextView) itemView.findViewById(R.id.Order_Shopname);
            ShopID = (TextView) itemView.findViewById(R.id.Order_ShopID);
            Order_id = (TextView) itemView.findViewById(R.id.Order_id);
            Order_time = (TextView) itemView.findViewById(R.id.Order_time);
            Order_items = (TextView) itemView.findViewById(R.id.Order_items);
            Order_status = (TextView) itemView.findViewById(R.id.Order_status);
            order_visible_lay = (LinearLayout) itemView.findViewById(R.id.order_visible_lay);
            order_visible_lay.setVisibility(View.GONE);
            orderlay = (LinearLayout) itemView.findViewById(R.id.orderlay);
        }
    }


    /**
     * Reads the shop profile once, so a renamed shop shows its new name only when the row is bound
     * again; only the name reaches the view.
     */
    public void SetIntro(String shopID, TextView ac_name) {
        //get shop details shopname
        ref.child("business").child(shopID).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel product = dataSnapshot.getValue(ShopCategoryModel.class);
                    String name = product.getName();
                    String photoURL = product.getImageURL();
                    String address = product.getAddress();
                    String phoneNumber = product.getPhone();
                    ac_name.setText(name);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Parses odertime as "yyyy-MM-dd HH:mm:ss" in the device's default time zone and subtracts it
     * from now. For an order placed 90 minutes ago the difference is 5400 s, which is not under
     * 60, then 90 min, which is not under 60, then 1 h, under 24, so the view shows "1h ".
     */
    public void SetTimedifference(TextView timeView, String odertime) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            Date strDate = simpleDateFormat.parse(odertime);
            Date currentDate = new Date();
            long diffInSec = TimeUnit.MILLISECONDS.toSeconds(currentDate.getTime() - strDate.getTime());
            long diffInMin = TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - strDate.getTime());
            long diffInHrs = TimeUnit.MILLISECONDS.toHours(currentDate.getTime() - strDate.getTime());
            long diffInDays = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - strDate.getTime());
            // Each unit is truncated and checked from smallest to largest, so 59 min 59 s shows
            // "59 m " and exactly 24 hours shows "1d ". A timestamp in the future gives a negative
            // difference and shows "now".
            if (diffInSec < 60)
                timeView.setText("now");
            else if (diffInMin < 60) {
                timeView.setText(diffInMin + " m ");

            } else if (diffInHrs < 24) {
                timeView.setText(diffInHrs + "h ");

            } else {
                timeView.setText(diffInDays + "d ");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the user's cart lines for one shop whose orderstatus is "Pending", appending each
     * item name to the productname field on a new line.
     */
    public void getProductname(final TextView Order_title, final String ShopID) {
        cartQuery = ref.child("USER").child(UserID).child("AddtoCart").child(ShopID).orderByChild("orderstatus").equalTo("Pending");
        cartQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    ShopCategoryModel product = postSnapshot.getValue(ShopCategoryModel.class);
                    String model_item_name = product.getItem_Name();
                    productname = productname + "\n " + model_item_name;
                    // With exactly one pending item the title is that item's name alone; otherwise
                    // it shows the accumulated productname text, rewritten once per child.
                    if (dataSnapshot.getChildrenCount() == 1) {
                        Order_title.setText(model_item_name);
                    } else {
                        Order_title.setText(productname);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * The empty-state card starts hidden and its EC_apromote link opens Main2Activity. The
     * listener below decides whether the card is shown.
     */
    public void empatyCart(View view) {
        LinearLayout EC_cardproducts = (LinearLayout) view.findViewById(R.id.EC_cardproducts);
        EC_cardproducts.setVisibility(View.GONE);
        TextView EC_apromote = (TextView) view.findViewById(R.id.EC_apromote);
        EC_apromote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Main2Activity.class);
                startActivity(intent);
            }
        });

        final ImageView EC_empatycart = (ImageView) view.findViewById(R.id.EC_empatycart);
        // Kept in emptyListener so onDestroyView can remove it; the card is visible only while the
        // user's Orders node has no data.
        emptyListener = ref.child("USER").child(UserID).child("Orders").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    EC_cardproducts.setVisibility(View.GONE);
                } else {
                    EC_cardproducts.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Sets the toolbar title and routes the back arrow to the activity's back handling, which pops
     * a back-stack entry when one exists.
     */
    public void toolbar_back(View view) {
        TextView tbt_txt = (TextView) view.findViewById(R.id.tbt_txt);
        tbt_txt.setText("Orders");
        ImageView takeback = (ImageView) view.findViewById(R.id.tbt_back);
        takeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

    }
}
