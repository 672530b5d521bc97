/*
 * Unpacks the five product values from the launching Intent's extras and hosts a Prodcut_details
 * fragment built from them in PD_container. With no extras, all five values stay null, and the
 * fragment then shows no image and hides the discount and description.
 */
package in.quasatix.offersoffer.Business_profiles;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import in.quasatix.offersoffer.R;

public class Product_Details_Activity extends AppCompatActivity {
    byte[] P_image;
    String p_name,P_price,p_discount,p_description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product__details_);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            P_image = bundle.getByteArray("P_image");
            p_name = bundle.getString("p_name");
            P_price = bundle.getString("P_price");
            p_discount = bundle.getString("p_discount");
            p_description= bundle.getString("p_description");
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The extra keys read above must match the ones the caller puts in the Intent, or the
        // fragment receives nulls.
        fragmentTransaction.replace(R.id.PD_container, Prodcut_details.newInstance(P_image,p_name,P_price,p_discount,p_description), "prodcut_details");
        fragmentTransaction.commit();
    }
}
