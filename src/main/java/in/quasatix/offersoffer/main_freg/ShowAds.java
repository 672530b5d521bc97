/*
 * Displays the fragment_show_ads layout and nothing else: it holds no state, reads no arguments
 * and wires no listeners, so all its content comes from that layout.
 */
package in.quasatix.offersoffer.main_freg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.quasatix.offersoffer.R;

public class ShowAds extends Fragment {


    public ShowAds() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_show_ads, container, false);
    }

}
