/*
 * Lets the user type an order for one shop and passes it on to a PlaceOrder confirmation screen.
 * The shop ID, name and address arrive as arguments, are kept across recreation through saved
 * state, and are forwarded unchanged. The close button goes back, and Done replaces the container
 * with PlaceOrder on the back stack.
 */
package in.quasatix.offersoffer.Order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import in.quasatix.offersoffer.R;

public class Send_Order extends Fragment {
    String ShopId, Storename, StoreAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ShopId = getArguments().getString("ShopId");
            Storename = getArguments().getString("Storename");
            StoreAddress = getArguments().getString("StoreAddress");
            // Arguments are read once and then cleared; a recreated instance gets these fields
            // back from the state onSaveInstanceState keeps.
            getArguments().clear();
        }
        // Read after the arguments block, so saved values win on recreation, when the cleared
        // arguments supply nothing.
        if (savedInstanceState != null) {
            ShopId = savedInstanceState.getString("ShopId");
            Storename = savedInstanceState.getString("Storename");
            StoreAddress = savedInstanceState.getString("StoreAddress");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ShopId", ShopId);
        outState.putString("Storename", Storename);
        outState.putString("StoreAddress", StoreAddress);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_send__order, container, false);
        final EditText SendOrder_edittext = (EditText) view.findViewById(R.id.SendOrder_edittext);
        SendOrder_edittext.setFocusable(true);
        ((ImageView) view.findViewById(R.id.SendOrder_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's own back handling, which returns to whatever is
                // below on the back stack.
                getActivity().onBackPressed();
            }
        });

        ((ImageView) view.findViewById(R.id.SendOrder_Done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String OrderString = SendOrder_edittext.getText().toString();
                // Only an empty box is rejected; text made only of spaces still goes through.
                if (!OrderString.equals(null) && !OrderString.equals("")) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    Fragment repFrag = new PlaceOrder();
                    // These keys must match the ones PlaceOrder reads in onCreate, or its fields
                    // stay null.
                    Bundle bundle = new Bundle();
                    bundle.putString("OrderString", OrderString);
                    bundle.putString("ShopId", ShopId);
                    bundle.putString("Storename", Storename);
                    bundle.putString("StoreAddress", StoreAddress);
                    repFrag.setArguments(bundle);
                    fragmentTransaction.replace(R.id.BPA_container, repFrag, "placeOrder");
                    // Putting the transaction on the back stack lets back from the confirmation
                    // screen return to this editor.
                    fragmentTransaction.addToBackStack("placeOrder");
                    fragmentTransaction.commit();
                } else {
                    // The error shows on the field itself and no navigation happens.
                    SendOrder_edittext.setError("Order Cannot be Empty");
                }
            }
        });

        return view;
    }
}
