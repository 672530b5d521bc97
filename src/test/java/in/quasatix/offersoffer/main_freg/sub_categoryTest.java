/*
 * Tests sub_category, the grid of sub-categories for one main category. setUp writes a small PNG
 * as category/north_indian.png under the folder FirebaseStorage.getFolder() returns. open()
 * attaches the fragment in Main2Activity with main_categoryTXT and coverIMG arguments. One test
 * makes the category read fail and checks that the progress dialog closes. The other checks both
 * rows, waits for the stored image to load, and follows a tap to Shop_list with the arguments
 * passed on.
 */
package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class sub_categoryTest {

    /** A 1x1 PNG, the sub-category image kept in the Storage stand-in. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Before
    public void setUp() throws Exception {
        TestData.demoUser();
        // This path must match the image path stored for the North Indian sub-category, which
        // later reaches Shop_list as coverIMG.
        File image = new File(FirebaseStorage.getInstance().getFolder(), "category/north_indian.png");
        // The category folder may not exist yet, so it is created before writing the file.
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), PNG);
    }

    private static Main2Activity open() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        sub_category fragment = new sub_category();
        Bundle args = new Bundle();
        args.putString("main_categoryTXT", "Restaurants");
        args.putString("coverIMG", "");
        fragment.setArguments(args);
        // Main2Activity's cat_container also receives the Shop_list that a row tap pushes.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.cat_container, fragment, "sub_category").commit();
        TestData.idle();
        return activity;
    }

    @Test
    public void aRefusedReadClosesTheProgressDialog() {
        // Reads at appdata/category/Restaurants fail, so the fragment's failure path must dismiss
        // the progress dialog it opened. The dialog is still the latest one recorded, but it is no
        // longer showing.
        FirebaseDatabase.deny("appdata/category/Restaurants");
        open();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listsTheSubCategoriesWithTheirImageAndATapOpensShop_list() throws Exception {
        Main2Activity activity = open();

        RecyclerView grid = activity.findViewById(R.id.subCat_rcw);
        // The two seeded sub-categories appear in order: North Indian first, South Indian second.
        assertEquals(2, grid.getAdapter().getItemCount());
        View row = grid.getChildAt(0);
        assertEquals("North Indian", ((TextView) row.findViewById(R.id.category_name)).getText().toString());
        assertEquals("South Indian", ((TextView) grid.getChildAt(1).findViewById(R.id.category_name)).getText().toString());
        // Glide loads the stored image off the main thread; the spinner hides once it is ready.
        long deadline = System.currentTimeMillis() + 30000;
        while (row.findViewById(R.id.progressBar2).getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(View.GONE, row.findViewById(R.id.progressBar2).getVisibility());
        assertNotNull(((ImageView) row.findViewById(R.id.category_image)).getDrawable());

        // A tap replaces the grid with Shop_list tagged shop_list, passing the main category, the
        // tapped row's name and its image path.
        row.performClick();
        TestData.idle();
        Fragment shops = activity.getSupportFragmentManager().findFragmentByTag("shop_list");
        assertTrue(shops instanceof Shop_list);
        assertEquals("Restaurants", shops.getArguments().getString("main_categoryTXT"));
        assertEquals("North Indian", shops.getArguments().getString("sub_categoryTXT"));
        assertEquals("category/north_indian.png", shops.getArguments().getString("coverIMG"));
    }
}
