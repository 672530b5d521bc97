/*
 * Shows a bottom sheet with a profile name and two buttons, register and login. Either button
 * opens LogActivity with a "Frag_name" extra of "Register" or "Login", then closes the sheet. The
 * name travels through the fragment arguments: newInstance stores it, onCreate reads it back, and
 * onCreateView puts it into the text view. Create the sheet through newInstance rather than the
 * constructor, because arguments are restored when the system recreates the fragment, so the name
 * survives.
 */
package in.quasatix.offersoffer.main_freg.Sheets;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.Sign_in.LogActivity;

public class Login_DialogFragment extends BottomSheetDialogFragment {
    /**
     * Key for the name in the arguments bundle. newInstance writes under this one constant and
     * onCreate reads under it, so the two stay matched.
     */
    private static final String  ARG_PROFILE_NAME = "Prifilename";
    String profileName;


    public static Login_DialogFragment newInstance(String profileName) {
        Login_DialogFragment fragment = new Login_DialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PROFILE_NAME, profileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments profileName stays null and the name view shows no text.
        if (getArguments() != null) {
            profileName = getArguments().getString(ARG_PROFILE_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_login__dialog_list_dialog, container, false);

        TextView profil_name = (TextView) view.findViewById(R.id.BS_profile_name);
        profil_name.setText(profileName);
        ImageView close = (ImageView) view.findViewById(R.id.BS_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Button bs_regitr = (Button) view.findViewById(R.id.BS_register);
        bs_regitr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons build the same intent; they differ only in the Frag_name value.
                Intent intent = new Intent(getActivity(), LogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Frag_name", "Register");
                intent.putExtras(bundle);
                startActivity(intent);
                // Dismissing after startActivity removes the sheet, so it is not still open when
                // the user comes back.
                dismiss();
            }
        });
        Button bs_log = view.findViewById(R.id.BS_login);
        bs_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Frag_name", "Login");
                intent.putExtras(bundle);
                startActivity(intent);
                dismiss();
            }
        });

        return view;
    }


}
