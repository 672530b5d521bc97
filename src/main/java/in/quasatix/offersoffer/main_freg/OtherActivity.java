/*
 * Routes to one of several screens. The "cat_name" extra selects a fragment that is placed into
 * other_container, and the other extras are read first. Only the "order" and "ADComment" branches
 * forward some of those extras as fragment arguments. A name that matches no branch leaves the
 * container empty.
 */
package in.quasatix.offersoffer.main_freg;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import in.quasatix.offersoffer.About.About_app;
import in.quasatix.offersoffer.Locaionlist.locationListFreg;
import in.quasatix.offersoffer.Order.ShowOrder;
import in.quasatix.offersoffer.R;

public class OtherActivity extends AppCompatActivity {
    /**
     * Each field is null unless the starting intent carried an extra with that key.
     */
    String  cat_name, ItemID,ShopID, CommenID,Order_items,ordertime,OrderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            cat_name = b.getString("cat_name");
            ItemID=b.getString("ItemID");
            ShopID=b.getString("ShopID");
            CommenID=b.getString("CommenID");
            Order_items=b.getString("Order_items");
            ordertime=b.getString("ordertime");
            OrderID=b.getString("OrderID");

        }

        // No branch adds to the back stack, so Back closes the activity instead of clearing the
        // fragment.
        if(cat_name.equals("locationListFreg")){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.other_container, new locationListFreg(),"locationListFreg");
            transaction.commit();
        }else if(cat_name.equals("about_app")){

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.other_container, new About_app(),"about_app");
            transaction.commit();

        }else if(cat_name.equals("notification")){

            FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.other_container, new NotificationFragment(),"notificationFragment");
            transaction.commit();

        }else if(cat_name.equals("order")){
            FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();

            // Forwards ShopID, Order_items, ordertime and OrderID unchanged; ItemID and CommenID
            // are not passed to this screen.
            ShowOrder showOrder=new ShowOrder();
            Bundle b1 = new Bundle();
            b1.putString("ShopID",ShopID);
            b1.putString("Order_items",Order_items);
            b1.putString("ordertime",ordertime);
            b1.putString("OrderID",OrderID);


            showOrder.setArguments(b1);

            transaction.replace(R.id.other_container,showOrder, "showOrder");
            transaction.commit();


        }else if(cat_name.equals("ADComment")){

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // The item ID from the extras is forwarded under the different key "postID", along
            // with ShopID and CommenID. The fragment is tagged "show_post_details".
            Show_Offer_details posAd = new Show_Offer_details();
            Bundle b1 = new Bundle();
            // The "imgByte" and "odertime" keys are present but hold null. Only the IDs read
            // from this activity's extras are passed through.
            b1.putByteArray("imgByte",null);
            b1.putString("postID",ItemID);
            b1.putString("ShopID",ShopID);
            b1.putString("odertime",null);
            b1.putString("CommenID",CommenID);

            posAd.setArguments(b1);

            transaction.replace(R.id.other_container, posAd , "show_post_details");
            transaction.commit();
        }

    }


}
