/*
 * Hosts the shop profile screen. onCreate passes the "ShopID" extra into a
 * Business_ProfileMainfragment added under a tag, and onBackPressed looks the fragment up by that
 * tag to decide between opening Main2Activity and normal back handling.
 */
package in.quasatix.offersoffer.Business_profiles;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.main_freg.Main2Activity;

public class Business_ptofile_activity extends AppCompatActivity {
    String ShopID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_ptofile_activity);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // With no extras ShopID stays null and is passed to the fragment as it is.
            ShopID = extras.getString("ShopID");
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        new Business_ProfileMainfragment();
        // The tag must match the one looked up in onBackPressed.
        ft.replace(R.id.BPA_container,Business_ProfileMainfragment.newInstance(ShopID),"business_profileMainfragment");
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // When the back stack of getFragmentManager is empty and the tagged profile fragment is
        // visible, back starts Main2Activity instead of the default action.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            Business_ProfileMainfragment mainfragment = (Business_ProfileMainfragment) getSupportFragmentManager().findFragmentByTag("business_profileMainfragment");
            if (mainfragment != null && mainfragment.isVisible()) {
                startActivity(new Intent(Business_ptofile_activity.this, Main2Activity.class));
            } else {
                super.onBackPressed();
            }
        } else {
            getFragmentManager().popBackStack();
        }
    }
}
