/*
 * Opens the detail screen and puts one of two fragments into DetailPage_container, chosen by the
 * "fragment" extra of the starting intent. For "show_offer_details" it builds a Show_Offer_details
 * and hands it the image bytes, post and shop ids, order time and caption from the extras as
 * arguments. For "all_category" it shows All_Category with no arguments. Any other value leaves
 * the container empty.
 */
package in.quasatix.offersoffer.detailsAcivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.main_freg.All_Category;
import in.quasatix.offersoffer.main_freg.Show_Offer_details;

public class DetailsActivity extends AppCompatActivity {
    String fragment;
    byte[] imgByte;
    String ShopID,postID,odertime,UserID,Profilepath,CommenID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Each value is copied into a field so the branches below can forward it; ShopID and
        // odertime keep the names the offer fragment reads them under.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imgByte=extras.getByteArray("imgByte");
            ShopID=extras.getString("ShopID");
            postID=extras.getString("postID");
            odertime=extras.getString("odertime");
            CommenID=extras.getString("CommenID");
            fragment=extras.getString("fragment");

        }
        if (fragment.equals("show_offer_details")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            Show_Offer_details offerDetails = new Show_Offer_details();
            Bundle arg = new Bundle();
            arg.putByteArray("imgByte", imgByte);
            arg.putString("postID", postID);
            arg.putString("ShopID", ShopID);
            arg.putString("odertime",odertime);
            // The caption is not kept in a field, so it is read straight from the extras again
            // here.
            arg.putString("postCaption",extras.getString("postCaption"));
            offerDetails.setArguments(arg);

            // The tag is the same text as the "fragment" extra, so the shown fragment can be found
            // by that name.
            ft.replace(R.id.DetailPage_container, offerDetails, "show_offer_details");
            ft.commit();

        } else if (fragment.equals("all_category")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

         All_Category allCategory = new All_Category();

            ft.replace(R.id.DetailPage_container, allCategory, "all_category");
            ft.commit();
        }
  }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        
    }
}
