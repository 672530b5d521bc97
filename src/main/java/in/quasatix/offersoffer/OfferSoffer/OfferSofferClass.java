/*
 * Hosts GetOfferSoffer, placing a new instance in offershoffer_container under the tag
 * "getOfferSoffer".
 */
package in.quasatix.offersoffer.OfferSoffer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.quasatix.offersoffer.R;

public class OfferSofferClass extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_soffer_class);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        GetOfferSoffer offer_soffer = new GetOfferSoffer();
        // replace runs on every onCreate, so after recreation a fragment restored by the
        // FragmentManager is swapped for this new one.
        fragmentTransaction.replace(R.id.offershoffer_container, offer_soffer,"getOfferSoffer");
        fragmentTransaction.commit();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
