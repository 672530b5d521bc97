/*
 * Fragment that fills two text views from the package manager: the application label as the name
 * and "Version <versionName>" of the installed package. Every lookup goes through getActivity(),
 * so the view can only be built while the fragment is attached.
 */
package in.quasatix.offersoffer.About;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.quasatix.offersoffer.R;

/**
 * The More tab: shows the app's name (the application label) and its version name.
 */
public class About_app extends Fragment {

    public About_app() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_app, container, false);
        PackageManager pm = getActivity().getPackageManager();
        TextView about_app_name = (TextView) view.findViewById(R.id.about_app_name);
        about_app_name.setText(getActivity().getApplicationInfo().loadLabel(pm));
        TextView about_app_version = (TextView) view.findViewById(R.id.about_app_version);
        try {
            // If the lookup throws NameNotFoundException, the stack trace is printed and the
            // version view keeps whatever text the layout gave it.
            String version = pm.getPackageInfo(getActivity().getPackageName(), 0).versionName;
            about_app_version.setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }
}
