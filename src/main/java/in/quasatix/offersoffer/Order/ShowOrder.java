/*
 * Shows one order or appointment to the signed-in customer, using the ids and text passed in the
 * fragment's arguments and the Firebase Realtime Database. onCreateView binds the views and then
 * starts three reads. CheckBooking keeps a live listener on the user's booking node and switches
 * between the appointment panel and the item/status panels. chechkOrderStatus reads the user's
 * order once and turns its status string into radio checks, progress and text. SetIntro loads the
 * shop profile and stores the phone number used by the dial action. Both cancel buttons write the
 * new status under the shop's and the user's order nodes and then run chechkOrderStatus again;
 * onDestroyView detaches the stored booking listener.
 */
package in.quasatix.offersoffer.Order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Views, ids and the status string are kept in fields because the Firebase callbacks and click
 * listeners run after onCreateView has returned and still need to reach them.
 */
public class ShowOrder extends Fragment {

    TextView ATC_placeorder;
    String base64Image;
    Context context;
    RecyclerView.LayoutManager mlayoutManager;
    FirebaseRecyclerAdapter<ShopCategoryModel, ShopCategoryModelHolder> madapter;
    RecyclerView recyclerView;
    Query applesQuery;
    Query UserOrderQuery;
    FirebaseDatabase database;
    DatabaseReference ref;
    String name, phone;
    String category_type;
    String StringSubShopCategory;
    String itemID;
    AlertDialog progressDialog;
    int totalprice = 0;
    int totalDcount = 0;
    int OrderCount;
    int mcount;
    //TEXT VIEW-----
    TextView So_CancleOrder;
    TextView Os_OCtext;
    TextView SO_payable_txt;
    TextView SO_cpoudiscount_txt;
    TextView SO_sDscount_txt;
    TextView So_BookingTiming;
    TextView So_BookingTittle;
    TextView SO_name;
    TextView SO_phone;
    TextView SO_address;
    TextView orderdate;
    TextView orderpalced;
    String Shopname;
    String stateName;
    String cityName;
    String UserID;
    String Stringofftext;
    String bagoff_txt;
    ImageView SO_bill;
    String odertiming;
    String itemstatus;
    String coupandiscount;
    LinearLayout SO_Updatestatus_Lay;
    private FirebaseAuth auth;
    String OrderID;
    String ShopID;
    String OrderCurrentStatus;
    Query orderQuery;
    String orginalAddress;
    String Order_items;
    LinearLayout So_CancleOrder_lay;
    LinearLayout So_BookingTiming_lay;
    LinearLayout So_OrderItems_Lay;
    Button POS_UpdateTiming;
    ImageView SO_call;
    RadioButton radioPacked;
    RadioButton radioPickup;
    RadioButton radioAccepted;
    ProgressBar progressBarStatus;
    String ordertime;
    String category_text;
    //Product
    String StringShop_id;
    String StringShopCategory;
    String StringItemName;
    String StringSalePrice;
    String StringDiscountPrice;
    String OrginalAmount;
    String totalamount;
    // The booking listener CheckBooking adds, removed in onDestroyView.
    ValueEventListener bookingListener;

    /**
     * Order matters here: the ids from the arguments and UserID must be set before CheckBooking,
     * chechkOrderStatus and SetIntro run, because each of them builds its database path from those
     * fields.
     */
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.activity_show_order, container, false);

        //IMAGELOADERCONFIGURATION
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // BaseImageDownloader takes its timeouts in milliseconds, so images get a 5 second connect
        // timeout and a 20 second read timeout; the global ImageLoader singleton is initialised
        // again each time this view is created.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new BaseImageDownloader(getActivity(), 5 * 1000, 20 * 1000))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);

        // Each key falls back to an empty string when it has never been saved.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        cityName = sharedPrefs.getString("cityName", "");         //getting String
        stateName = sharedPrefs.getString("stateName", "");         //getting String
        Shopname = sharedPrefs.getString("name", "");         //getting String

        database = FirebaseDatabase.getInstance();
        ref = database.getReference();

        auth = FirebaseAuth.getInstance();
        // Requires a signed-in user: getCurrentUser() returns null when nobody is signed in, and
        // the getUid() call would then throw.
        UserID = auth.getCurrentUser().getUid();    //getCurrent user


        //Order ID From the previous Screen
        ShopID = getArguments().getString("ShopID");
        Order_items = getArguments().getString("Order_items");
        ordertime = getArguments().getString("ordertime");
        OrderID = getArguments().getString("OrderID");

        orderdate = (TextView) view.findViewById(R.id.orderdate);
        orderdate.setText(ordertime);

        orderpalced = (TextView) view.findViewById(R.id.orderpalced);
        Os_OCtext = (TextView) view.findViewById(R.id.Os_OCtext);

        So_CancleOrder_lay = (LinearLayout) view.findViewById(R.id.So_CancleOrder_lay);
        // The cancelled-order panel stays hidden until chechkOrderStatus finds one of the two
        // cancelled statuses.
        So_CancleOrder_lay.setVisibility(View.GONE);

        So_BookingTiming = (TextView) view.findViewById(R.id.So_BookingTiming);
        So_BookingTittle = (TextView) view.findViewById(R.id.So_BookingTittle);
        POS_UpdateTiming = (Button) view.findViewById(R.id.POS_UpdateTiming);
        // This button is only made visible by CheckBooking once the shop has set a booking time.
        // The seen flag is written before the dialog opens, so it changes even when the user
        // answers No.
        POS_UpdateTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //LISTENER
                markOrderUnseen(ShopID, OrderID);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Cancle appointment");
                builder.setMessage("Do you want to cancle the appointment?");
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting clears the tracker on screen at once. The database writes then
                        // follow, and the status is read back afterwards.
                        radioAccepted.setChecked(false);
                        OrderCurrentStatus = "Order Cancled by Customer";
                        progressBarStatus.setProgress(0);

                        //ORDERS
                        ref.child("business").child(ShopID).child("Orders").child(OrderID).child("seen").setValue("unseen");
                        // The same status string goes to the shop's copy and to the user's copy of
                        // the order, so both sides see the cancellation; chechkOrderStatus reads
                        // only the user's copy.
                        ref.child("business").child(ShopID).child("Orders").child(OrderID).child("orderstatus").setValue(OrderCurrentStatus);
                        ref.child("USER").child(UserID).child("Orders").child(OrderID).child("orderstatus").setValue(OrderCurrentStatus);//CHANGE STATUS
                        // Reading the user's order again shows "you cancled this order" and the
                        // cancel panel, through the "Order Cancled by Customer" branch.
                        chechkOrderStatus();

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();

            }
        });
        // Registers a listener that stays attached until the view is destroyed, so it runs again
        // whenever this booking node changes. If a booking exists under this order ID, the screen
        // shows the appointment view. Otherwise it shows the item list and the status tracker.
        CheckBooking(So_BookingTiming, So_BookingTittle, OrderID);
        // These layouts are assigned after CheckBooking was called. That works because the
        // listener's callback is delivered later on the main thread, after onCreateView has
        // finished, and it is the callback that uses them.
        So_BookingTiming_lay = (LinearLayout) view.findViewById(R.id.So_BookingTiming_lay);
        So_BookingTiming_lay.setVisibility(View.GONE);

        // ORDER CONTENT
        SO_Updatestatus_Lay = (LinearLayout) view.findViewById(R.id.SO_Updatestatus_Lay);
        So_OrderItems_Lay = (LinearLayout) view.findViewById(R.id.So_OrderItems_Lay);
        // Both order panels start hidden, so nothing shows until the booking callback decides
        // which view applies.
        So_OrderItems_Lay.setVisibility(View.GONE);
        SO_Updatestatus_Lay.setVisibility(View.GONE);
        So_BookingTiming_lay.setVisibility(View.GONE);

        So_CancleOrder = (TextView) view.findViewById(R.id.So_CancleOrder);
        // Runs the same flow as the appointment button: mark the order unseen, confirm, write
        // "Order Cancled by Customer" to both order nodes, then read the status again.
        So_CancleOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //LISTENER
                markOrderUnseen(ShopID, OrderID);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Cancle Order");
                builder.setMessage("Do you want to cancle the order?");
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        radioAccepted.setChecked(false);
                        OrderCurrentStatus = "Order Cancled by Customer";
                        progressBarStatus.setProgress(0);

                        //ORDERS
                        ref.child("business").child(ShopID).child("Orders").child(OrderID).child("seen").setValue("unseen");
                        ref.child("business").child(ShopID).child("Orders").child(OrderID).child("orderstatus").setValue(OrderCurrentStatus);
                        ref.child("USER").child(UserID).child("Orders").child(OrderID).child("orderstatus").setValue(OrderCurrentStatus);//CHANGE STATUS
                        chechkOrderStatus();

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();

            }
        });
        TextView So_OrderItems = (TextView) view.findViewById(R.id.So_OrderItems);
        // The items come in as one preformatted string from the previous screen and are shown as
        // given.
        So_OrderItems.setText(Order_items);
        orderpalced = (TextView) view.findViewById(R.id.orderpalced);
        radioPacked = (RadioButton) view.findViewById(R.id.radioPacked);
        radioPickup = (RadioButton) view.findViewById(R.id.radioPickup);
        radioAccepted = (RadioButton) view.findViewById(R.id.radioAccepted);
        progressBarStatus = (ProgressBar) view.findViewById(R.id.progressBarStatus);
        // The colour filter only tints the indeterminate drawable; the values this screen sets (0,
        // 25, 75, 100) are determinate progress.
        progressBarStatus.getIndeterminateDrawable().setColorFilter(Color.parseColor("#2fa881"), PorterDuff.Mode.MULTIPLY);
        chechkOrderStatus();

        // The radios only display state; turning off clicks keeps the user from changing them, so
        // chechkOrderStatus alone sets them.
        radioAccepted.setClickable(false);
        radioPacked.setClickable(false);
        radioPickup.setClickable(false);

        SO_name = (TextView) view.findViewById(R.id.SO_name);
        SO_phone = (TextView) view.findViewById(R.id.SO_phone);
        LinearLayout SO_phone_Linear = (LinearLayout) view.findViewById(R.id.SO_phone_Linear);
        SO_phone_Linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialer prefilled with the shop number, not a direct call; phone is the
                // field that SetIntro fills from the shop profile.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });
        SO_address = (TextView) view.findViewById(R.id.SO_address);
        //ADD the INTRODUCTION
        SetIntro(ShopID, SO_name, SO_phone, SO_address);

        //ToolBar
        toolbar_back(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The path must match the one CheckBooking listened on. Otherwise the listener stays
        // attached and keeps touching views after they are destroyed.
        ref.child("USER").child(UserID).child("Bookings").child(OrderID).removeEventListener(bookingListener);
    }

    /**
     * Each time the node at USER/<uid>/Bookings/<orderId> changes, the listener repaints the
     * screen. An empty ordertiming means the shop has not set a time yet, so the text shows red
     * "Request is pending!" and the update button is hidden. Any other value is shown in green and
     * the button appears.
     */
    public void CheckBooking(final TextView timingView, final TextView Tittle, String orderId) {
        // The returned listener is stored so that onDestroyView can remove exactly this
        // registration.
        bookingListener = ref.child("USER").child(UserID).child("Bookings").child(orderId)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            So_OrderItems_Lay.setVisibility(View.GONE);
                            SO_Updatestatus_Lay.setVisibility(View.GONE);
                            So_BookingTiming_lay.setVisibility(View.VISIBLE);
                            // The snapshot is mapped onto ShopCategoryModel, which is also used
                            // for profiles and orders; only servicetype and ordertiming are read
                            // here.
                            ShopCategoryModel model = dataSnapshot.getValue(ShopCategoryModel.class);
                            String sreviceType = model.getServicetype();
                            String orderTime = model.getOrdertiming();
                            Tittle.setText("You have Booked an Appointment for " + sreviceType);
                            if (orderTime.equals("")) {
                                timingView.setText("Request is pending!");
                                // getResources() needs the fragment to be attached, which holds
                                // only while this listener is registered, because it is removed in
                                // onDestroyView.
                                timingView.setTextColor(getResources().getColor(R.color.red));
                                POS_UpdateTiming.setVisibility(View.GONE);

                            } else {
                                timingView.setText(orderTime);
                                timingView.setTextColor(getResources().getColor(R.color.green));
                                POS_UpdateTiming.setVisibility(View.VISIBLE);

                            }
                        } else {
                            // No booking under this order id means it is a product order, so the
                            // item list and status tracker are shown.
                            So_OrderItems_Lay.setVisibility(View.VISIBLE);
                            SO_Updatestatus_Lay.setVisibility(View.VISIBLE);
                            So_BookingTiming_lay.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

    }

    //ADD THE INTRO WITH ORDER
    public void SetIntro(String shop_ID, final TextView name, final TextView phoneView, final TextView Address) {
        // Reads the shop profile once; this read registers no lasting listener, so there is
        // nothing to remove later.
        DatabaseReference intro = ref.child("business").child(shop_ID).child("profile");
        intro.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShopCategoryModel model = dataSnapshot.getValue(ShopCategoryModel.class);
                    String Name = model.getName();
                    String image = model.getImageURL();
                    String shopAddress = model.getAddress();
                    String mobile = model.getPhone();
                    // number used by the dial action
                    phone = mobile;
                    name.setText(Name);
                    phoneView.setText(mobile);
                    Address.setText(shopAddress);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Sets the order's seen flag under the shop node to "unseen"; the write happens without
     * waiting for or checking the result.
     */
    private void markOrderUnseen(String shopID, String orderId) {
        ref.child("business")
                .child(shopID)
                .child("Orders").child(orderId).child("seen").setValue("unseen");
    }

    /**
     * The query matches the user's orders whose orderID child equals OrderID. Each match updates
     * the same views, so if several match, the last one wins. Status strings must match exactly;
     * for example "Order packed" checks Accepted and Packed and sets progress to 75.
     */
    public void chechkOrderStatus() {
        orderQuery = ref.child("USER").child(UserID).child("Orders").orderByChild("orderID").equalTo(OrderID);
        orderQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    ShopCategoryModel model = data.getValue(ShopCategoryModel.class);
                    String status = model.getOrderstatus();
                    // "Appointment booked" and "Pending" only change the text and leave the radios
                    // and progress as they were.
                    if (status.equals("Appointment booked")) {
                        orderpalced.setText("Appointment booked");

                    } else if (status.equals("Pending")) {
                        orderpalced.setText("Order Pending");

                    } else if (status.equals("Order Accepted")) {
                        radioAccepted.setChecked(true);
                        // Progress steps are 25 for accepted, 75 for packed and 100 for completed;
                        // no status maps to 50.
                        progressBarStatus.setProgress(25);
                        orderpalced.setText("Order Accepted");

                    } else if (status.equals("Order packed")) {
                        radioPacked.setChecked(true);
                        radioAccepted.setChecked(true);
                        progressBarStatus.setProgress(75);
                        orderpalced.setText("Order packed, waiting for pick-up");

                    } else if (status.equals("Order Completed")) {
                        radioPickup.setChecked(true);
                        radioPacked.setChecked(true);
                        radioAccepted.setChecked(true);
                        progressBarStatus.setProgress(100);
                        orderpalced.setText("Order Completed");

                    } else if (status.equals("Order Cancled")) {
                        radioAccepted.setChecked(false);
                        radioPacked.setChecked(false);
                        radioPickup.setChecked(false);
                        progressBarStatus.setProgress(0);
                        orderpalced.setText("Order Cancled");
                        Os_OCtext.setText("Store cancled this order");
                        orderpalced.setTextColor(getResources().getColor(R.color.red));
                        So_BookingTiming_lay.setVisibility(View.GONE);
                        So_CancleOrder_lay.setVisibility(View.VISIBLE);
                        Os_OCtext.setText("Store cancled this order");
                        cacnleDIA();

                    } else if (status.equals("Order Cancled by Customer")) {
                        radioAccepted.setChecked(false);
                        radioPacked.setChecked(false);
                        radioPickup.setChecked(false);
                        progressBarStatus.setProgress(0);
                        orderpalced.setText("you cancled this order");
                        Os_OCtext.setText("you cancled this order");
                        So_CancleOrder_lay.setVisibility(View.VISIBLE);
                        orderpalced.setTextColor(getResources().getColor(R.color.red));
                        So_BookingTiming_lay.setVisibility(View.GONE);

                    } else if (status.equals("Return Order")) {
                        radioAccepted.setChecked(false);
                        radioPacked.setChecked(false);
                        radioPickup.setChecked(false);
                        progressBarStatus.setProgress(0);
                        orderpalced.setText("Order Returned");
                        orderpalced.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        radioAccepted.setChecked(false);
                        radioPacked.setChecked(false);
                        radioPickup.setChecked(false);
                        progressBarStatus.setProgress(0);
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    /**
     * Shows the cancel_dia layout in a dialog with no title and a transparent window. Touching
     * outside does not close it, so the OK text is the way to dismiss it from the layout.
     */
    public void cacnleDIA() {
        final Dialog lDialog = new Dialog(getActivity());
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.cancle_dia);
        lDialog.setCanceledOnTouchOutside(false);
        lDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lDialog.show();

        // The status, image and text views are looked up here but are not changed, so the layout's
        // own content is what shows.
        final TextView CD_status = (TextView) lDialog.findViewById(R.id.cd_status);
        ImageView cd_image = (ImageView) lDialog.findViewById(R.id.cd_image);
        TextView cd_text = (TextView) lDialog.findViewById(R.id.cd_text);
        final TextView RW_ok = (TextView) lDialog.findViewById(R.id.RW_ok);
        RW_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();
            }
        });
    }

    /**
     * Returns the first run of digits in s as an int; for example "Rs 120 off 5" gives 120. A
     * string with no digits throws NumberFormatException. So does a run too long for an int, such
     * as "99999999999", because parseInt rejects it.
     */
    public static int extractInt(String s) {
        Matcher matcher = Pattern.compile("\\d+").matcher(s);
        if (!matcher.find())
            throw new NumberFormatException("For input string [" + s + "]");
        return Integer.parseInt(matcher.group());
    }

    /**
     * The view holder type for madapter, which holds references to one item row's views.
     */
    public static class ShopCategoryModelHolder extends RecyclerView.ViewHolder {
        private TextView SizeTxt;
        private ImageView sale_image;
        private TextView SO_qttext;
        private TextView Item_name;
        private TextView sale_discount;
        private LinearLayout SOlay;

        /**
         * Looks up five of the row's views by id once, so binding a row does not need to search
         * the layout again.
         */
        public ShopCategoryModelHolder(View v) {
            super(v);
            //ADDING SO_Size IN SHOW SO
            SizeTxt = (TextView) v.findViewById(R.id.SO_Size);
            //ADDING SO_IMAGE IN SHOW SO
            sale_image = (ImageView) v.findViewById(R.id.SO_image);
            //ADDING SO_qtText IN SHOW SO
            SO_qttext = (TextView) v.findViewById(R.id.SO_qttext);
            //ADDING SO_itemName IN SHOW SO
            Item_name = (TextView) v.findViewById(R.id.SO_itemName);
            //ADDING SO_discount IN SHOW SO
            sale_discount = (TextView) v.findViewById(R.id.SO_discount);

        }

    }

    /**
     * Sets the shared toolbar title and makes the back arrow pop the fragment back stack,
     * returning to the screen that opened this order.
     */
    public void toolbar_back(View view) {
        final TextView tbt_txt = (TextView) view.findViewById(R.id.tbt_txt);
        tbt_txt.setText("Order Details");
        ImageView tbt_back = (ImageView) view.findViewById(R.id.tbt_back);
        tbt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

}
