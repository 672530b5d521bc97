/*
 * Shows the signed-in user's notifications, stored under USER/<uid>/Notifications in the Firebase
 * Realtime Database, as a live list driven by a FirebaseRecyclerAdapter. Each row joins the sender
 * name, the message and a relative time, and loads its images through single reads under
 * business/<shopID>. Hidden TextViews in each row carry the IDs that the click handler uses. A
 * "query" row opens CallRequest in cat_container; any other row reads the ad banner and then
 * either starts DetailsActivity or shows a deleted-post dialog. onCreateView must set up
 * ImageLoader and UserID before rows bind and before empatyCart runs.
 */
package in.quasatix.offersoffer.main_freg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.detailsAcivity.DetailsActivity;
import in.quasatix.offersoffer.model.ItemClickSupport;
import in.quasatix.offersoffer.model.ShopCategoryModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NotificationFragment extends Fragment {
     String cityName,stateName;
     Context context;
     Query applesQuery;
     RecyclerView.LayoutManager mlayoutManager;
     AlertDialog progressDialog;
     DatabaseReference ref;
     RecyclerView recyclerView;
 /**
  * Created only in Getnotification, so it stays null when no user is signed in; the click listener
  * reads row models from it for query rows.
  */
 FirebaseRecyclerAdapter<ShopCategoryModel, NotificationModelHolder> madapter;
     String UserID;
     private FirebaseAuth auth;
     String category_text, category_type,Notidetails,NotiID,coupandiscount,OrginalAmount,Shop_id_txt,totalamount,odertiming;
    /**
     * The adapter builds this holder from the class passed to it, so it has to stay a public
     * static class with a public (View) constructor. The ID and type TextViews are hidden and only
     * carry data for the click handler.
     */
    public static class NotificationModelHolder extends RecyclerView.ViewHolder {
          private ImageView Noti_profile_image,Noti_Post_image,Noti_Text_image;
          private TextView  Noti_MainPostCaption,Noti_Notification_Status,Noti_Message, Noti_time,Noti_UserID,Noti_shopID,Noti_PostID,Noti_Notification_Type,Noti_NotificationID,Noti_CommentID;
          public NotificationModelHolder(View v) {
              super(v);
              Noti_Text_image =   (ImageView) v.findViewById(R.id.Noti_Text_image);
              Noti_MainPostCaption =   (TextView) v.findViewById(R.id.Noti_MainPostCaption);
              Noti_profile_image =   (ImageView) v.findViewById(R.id.Noti_profile_image);
              Noti_Post_image =   (ImageView) v.findViewById(R.id.Noti_Post_image);
              Noti_Message  =   (TextView) v.findViewById(R.id.Noti_Message);
              Noti_PostID  =   (TextView) v.findViewById(R.id.Noti_PostID);
              Noti_PostID.setVisibility(View.GONE);
              Noti_shopID  =   (TextView) v.findViewById(R.id.Noti_shopID);
              Noti_shopID.setVisibility(View.GONE);
              Noti_UserID  =   (TextView) v.findViewById(R.id.Noti_UserID);
              Noti_UserID.setVisibility(View.GONE);
              Noti_NotificationID  =   (TextView) v.findViewById(R.id.Noti_NotificationID);
              Noti_NotificationID.setVisibility(View.GONE);
              Noti_Notification_Type  =   (TextView) v.findViewById(R.id.Noti_Notification_Type);
              Noti_Notification_Type.setVisibility(View.GONE);
              Noti_CommentID  =   (TextView) v.findViewById(R.id.Noti_CommentID);
              Noti_CommentID.setVisibility(View.GONE);
             Noti_Notification_Status  =   (TextView) v.findViewById(R.id.Noti_Notification_Status);
             Noti_Notification_Status.setVisibility(View.GONE);

          }
      }

    public NotificationFragment() {
    }

     /**
      * Holds the child count of the user's Notifications node, kept current by the listener in
      * Getnotification.
      */
     int mcount;

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_get_order, container, false);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // Sets a 5 second connect timeout and a 20 second read timeout, and caches in memory and
        // on disk. This must run before any row binds, because SetShopIntro and GetPostPic call
        // displayImage on the shared instance.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new BaseImageDownloader(getActivity(), 5 * 1000, 20 * 1000)).defaultDisplayImageOptions(defaultOptions).build());
        toolbar_back(rootView);
         SharedPreferences pref2 = PreferenceManager.getDefaultSharedPreferences(getActivity());
         cityName = pref2.getString("cityName", "");
         stateName = pref2.getString("stateName", "");
        ref = FirebaseDatabase.getInstance().getReference();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.Oder_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // newest notification first: the last child in key order is shown on top
        mlayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        ((LinearLayoutManager) mlayoutManager).setStackFromEnd(true);
        recyclerView.setLayoutManager(mlayoutManager);
        auth = FirebaseAuth.getInstance();
        // UserID is only set here, and only for a signed-in user. empatyCart and setStaustsSeen
        // read it, so this step has to come before empatyCart below.
        if(auth.getCurrentUser() != null) {
            UserID = auth.getCurrentUser().getUid();
            Getnotification(UserID);
        }
         // With no signed-in user, this only shows the empty-state panel, and the list stays
         // without an adapter.
         empatyCart(rootView);

         // The IDs and type come from the hidden TextViews filled in populateViewHolder. Only a
         // query row looks up its model, for the message and time that CallRequest shows.
         ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
             @Override
             public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                 TextView Noti_PostID = v.findViewById(R.id.Noti_PostID);
                 TextView Noti_shopID = v.findViewById(R.id.Noti_shopID);
                 TextView Noti_CommentID = v.findViewById(R.id.Noti_CommentID);
                 TextView Noti_Notification_Type = v.findViewById(R.id.Noti_Notification_Type);
                 String postid = Noti_PostID.getText().toString();
                 String shopID = Noti_shopID.getText().toString();
                 String commentID = Noti_CommentID.getText().toString();
                 // The type string comes from the model's Notification_Type, which
                 // populateViewHolder copied into the hidden view. A null type is shown as an
                 // empty string, so that row takes the ad-details path.
                 if (Noti_Notification_Type.getText().toString().equals("query")) {
                     ShopCategoryModel model = madapter.getItem(position);
                     gottoqury(shopID, postid, model.getNotification_message(), model.getTime());
                 } else {
                     getADdetails(shopID,postid,commentID);
                 }

             }
         });
         return rootView;
     }

    /**
     * Attaches two things to the same node: a count listener and the list adapter. Both stay
     * attached for the life of the fragment, because neither is removed anywhere in this class.
     */
    private void Getnotification(String UserID) {

        // This is a persistent listener, so mcount is refreshed on every change under
        // Notifications, not just once.
        ref.child("USER").child(UserID).child("Notifications").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

               mcount = (int) dataSnapshot.getChildrenCount();

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });

             // The adapter listens to the Notifications node itself, so each child becomes one
             // ShopCategoryModel row in key order. Added, changed or removed children update the
             // list without a manual reload.
             madapter = new FirebaseRecyclerAdapter<ShopCategoryModel, NotificationModelHolder>(ShopCategoryModel.class,R.layout.notificationlayout, NotificationModelHolder.class, ref.child("USER").child(UserID).child("Notifications")) {
            @Override
             protected void populateViewHolder(final NotificationModelHolder viewHolder, final ShopCategoryModel model, int position) {

            String noti_message = model.getNotification_message();
            String noti_commentID = model.getCommentID();
            String noti_postID = model.getPostID();
            String noti_shopID = model.getShopID();
            String noti_userID = model.getUserID();
            String noti_NotificationID = model.getNotificationID();
            String noti_time = model.getTime();
            String senderName = model.getName();
            String notification_badge_status = model.getNotificationBadgeStatus();
            String Notification_Status = model.getNotification_Status();
               String Notification_Type = model.getNotification_Type();
              //set image on perticular post
            GetPostPic(noti_shopID,noti_postID,viewHolder.Noti_Post_image);



             // The stored time is turned into a short relative label; for example, a notification
             // from 90 seconds ago gives "1 m ".
             String calculatedTime = SetTimedifference(noti_time);
             // The sender name is rendered bold and black, followed by the message, with the
             // relative time in grey at the end.
             viewHolder.Noti_Message.setText(Html.fromHtml("<font color='black'><b>"+senderName + "</b></font> "+noti_message + " <font color='#76818a'>"+ calculatedTime +"</font>"));
             //set image on perticular shop
             SetShopIntro(noti_shopID, viewHolder.Noti_profile_image);
             // These hidden values are what onItemClicked reads back from the row view to choose
             // between CallRequest and the ad details.
             viewHolder.Noti_CommentID.setText(noti_commentID);
             viewHolder.Noti_PostID.setText(noti_postID);
             viewHolder.Noti_shopID.setText(noti_shopID);
             viewHolder.Noti_UserID.setText(noti_userID);
             viewHolder.Noti_Notification_Type.setText(Notification_Type);
             viewHolder.Noti_shopID.setText(noti_shopID);
             viewHolder.Noti_NotificationID.setText(noti_NotificationID);
            viewHolder.Noti_Notification_Status.setText(Notification_Status);
            }
         };

         madapter.notifyDataSetChanged();
        recyclerView.setAdapter(madapter);
        madapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                madapter.notifyDataSetChanged();
                super.onChanged();
            }
        });
    }

    /**
     * Reads business/<shopID>/profile once and loads its imageURL into the given view. If the
     * profile node is missing, or the read is cancelled, the view is left as it was.
     */
    public void SetShopIntro(String shopID_txt,  final ImageView ac_image) {
        ref.child("business").child(shopID_txt).child("profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()){
                    ShopCategoryModel shop = snapshot.getValue(ShopCategoryModel.class);
                    String shopName = shop.getName();
                    final String shopImage = shop.getImageURL();
                    String shopAddress = shop.getAddress();
                    String shopPhone = shop.getPhone();
                    //set user image to image view
                    ImageLoader.getInstance().displayImage(shopImage ,  ac_image );
                    ac_image.setDrawingCacheEnabled(true);
                    ac_image.buildDrawingCache();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }
    /**
     * Parses the timestamp as "yyyy-MM-dd HH:mm:ss" in the device's default time zone and
     * subtracts it from now. Each unit is truncated, and the first bucket that fits wins. For
     * example, 3 h 59 min ago gives 239 minutes (not under 60) and 3 hours, so the result is "3h
     * ". 2 days 5 hours gives "2d ". A future time makes the difference negative, so it shows
     * "now". If parsing fails, including on null input, the exception is caught and the input
     * string is returned unchanged.
     */
    public String SetTimedifference(String noti_time) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            Date startDate = dateFormat.parse(noti_time);
            Date endDate = new Date();
            long noti_seconds = TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate.getTime());
            long noti_minutes = TimeUnit.MILLISECONDS.toMinutes(endDate.getTime() - startDate.getTime());
            long noti_hour = TimeUnit.MILLISECONDS.toHours(endDate.getTime() - startDate.getTime());
            long noti_days = TimeUnit.MILLISECONDS.toDays(endDate.getTime() - startDate.getTime());
            if (noti_seconds <60){
                noti_time = "now";
            }
            else if (noti_minutes< 60){
                noti_time = noti_minutes + " m ";
            }else if (noti_hour< 24){
                noti_time = noti_hour + "h ";
            }else{
                noti_time = noti_days + "d ";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noti_time;
    }


    /**
     * Replaces whatever is in cat_container with a CallRequest that carries the post and shop IDs,
     * the order time and the message. Putting it on the back stack lets Back return to this list.
     */
    public void gottoqury(String shopID, String postID, String messageDetails, String orderTime) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        CallRequest callRequest = new CallRequest();
        Bundle bundle = new Bundle();
        bundle.putString("ItemID",postID);
        bundle.putString("ShopId",shopID);
        bundle.putString("orderTime",orderTime);
        bundle.putString("messageDetails",messageDetails);
        callRequest.setArguments(bundle);
        ft.replace(R.id.cat_container, callRequest, "callRequest");
        ft.addToBackStack("callRequest");
        ft.commit();
    }

    /**
     * Reads the banner at business/<shopID>/ADbanner/<postID> once and loads its imageURL into the
     * row's post image. If the banner is missing, the image is not touched.
     */
    public void GetPostPic(String noti_shopID,String noti_postID,  final ImageView postImage) {
        ref.child("business").child(noti_shopID).child("ADbanner").child(noti_postID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()){
                    ShopCategoryModel post = snapshot.getValue(ShopCategoryModel.class);
                    String postImageURL = post.getImageURL();
                    String ordertiming = post.getOrdertiming();

                    ImageLoader.getInstance().displayImage(postImageURL ,  postImage );
                    postImage.buildDrawingCache();

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Uses a value listener that removes itself after its first callback, so it acts as a one-shot
     * read. An existing banner opens DetailsActivity with its caption, and a missing one shows a
     * dialog saying the post was deleted.
     */
    public void getADdetails( String ShopID, final String PostID, final String commenID) {
        ref.child("business").child(ShopID).child("ADbanner").child(PostID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()) {


                    ADDetailsFregment(ShopID,PostID,commenID,dataSnapshot.getValue(ShopCategoryModel.class).getPostCaption());

                }
                else
                {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity()).setTitle("Opps!!This post has been deleted.").setNegativeButton(android.R.string.ok,null);
                    alertDialog.show();
                }
                // Without this removal, every later edit to the banner would start DetailsActivity
                // again or show the dialog again.
                ref.child("business").child(ShopID).child("ADbanner").child(PostID).removeEventListener(this);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }
    /**
     * Sets up the empty-state panel: a fixed header text and a "follow now" link, with the cart
     * image hidden. The panel is visible only while the user's Notifications node does not exist,
     * or while no user is signed in.
     */
    public void empatyCart(View rootview) {
        ImageView empatycart_img = (ImageView) rootview.findViewById(R.id.EC_empatycart);
        final LinearLayout EC_cardproducts = (LinearLayout) rootview.findViewById(R.id.EC_cardproducts);
        TextView apromo_text = (TextView) rootview.findViewById(R.id.EC_apromote);
        TextView EC_notification_header = (TextView) rootview.findViewById(R.id.EC_notification_header);
        EC_cardproducts.setVisibility(View.GONE);
        apromo_text.setText("follow now");
        EC_notification_header.setText("there is no notification yet!! \nstart following your favorite pages to get notified");
        apromo_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "follow now" simply sends the user back to the previous screen through the host
                // activity.
                getActivity().onBackPressed();
            }
        });

        empatycart_img.setVisibility(View.GONE);
        // This depends on UserID having been set in onCreateView for the same signed-in user. The
        // listener stays attached, so the panel hides as soon as the first notification arrives
        // and shows again if the node is emptied.
        if (auth.getCurrentUser()!= null){
            ref.child("USER").child(UserID).child("Notifications").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        EC_cardproducts.setVisibility(View.GONE);
                    }
                    else {
                        EC_cardproducts.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });

        }
        else {
            EC_cardproducts.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Starts DetailsActivity with the post, shop and comment IDs, the caption, and the fragment
     * value show_offer_details.
     */
    public void ADDetailsFregment(String shop_id, String postID, String Commen_ID, String postCaption) {
        Bundle bundle = new Bundle();
        bundle.putString("postID", postID);
        bundle.putString("ShopID", shop_id);
        bundle.putString("CommenID", Commen_ID);
        bundle.putString("postCaption", postCaption);
        bundle.putString("fragment", "show_offer_details");
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * The toolbar text view belongs to the inflated layout, so this must be called after
     * inflation.
     */
    public void toolbar_back(View rootview){
        TextView Ad_tbt_txt =(TextView) rootview.findViewById(R.id.HS_tbt_txt);
        Ad_tbt_txt.setText("Notifications");


    }
    /**
     * Writes "seen" to the item_status child of one notification, which requires UserID to be set.
     * The write is not awaited, and its result is not checked.
     */
    public void setStaustsSeen(String NotificationID) {

        ref.child("USER").child(UserID).child("Notifications").child(NotificationID).child("item_status").setValue("seen");

    }
}
