package in.quasatix.offersoffer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The tests' shared start: the demo data, the demo user and the demo city. */
public class TestData {

    /** Reloads stubs/data.json into the database stand-in, signs out and clears the default preferences. */
    public static void reset() {
        FirebaseDatabase.reload();
        FirebaseAuth.getInstance().signOut();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /** The usual start: the demo data, the demo user signed in and the demo city saved; returns the uid. */
    public static String demoUser() {
        reset();
        String uid = signIn("+919876543210");
        saveCity();
        return uid;
    }

    /** Signs in through the Auth stand-in (verification id = the number) and returns the uid. */
    public static String signIn(String phone) {
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(phone, "123456"));
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Saves the demo city, Pune, as the app saves a picked city. */
    public static void saveCity() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("stateName", "Maharashtra").putString("cityName", "Pune")
                .putString("latitude", "18.5204").putString("longitude", "73.8567").commit();
    }

    /** Sets up the shared image loader, as the home tab (Main_category) does before the screens that show images. */
    public static void initImageLoader() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    /** Runs the main looper until nothing is pending: database listeners are told there. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reads a path once, as the app does, and returns what it holds now. */
    public static DataSnapshot read(String path) {
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result[0];
    }

    /** The plain value at a path (null when there is none). */
    public static Object value(String path) {
        return read(path).getValue();
    }

    /** Writes a value at a path and lets the listeners hear of it. */
    public static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /** The row of `list` whose text view `textId` shows `text` (null when none does). */
    public static View row(View list, int textId, String text) {
        RecyclerView rows = (RecyclerView) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) return rows.getChildAt(i);
        }
        return null;
    }

    /** The list's rows from the top of the screen down. */
    public static List<View> onScreen(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        rows.sort(Comparator.comparingInt(View::getTop));
        return rows;
    }
}
