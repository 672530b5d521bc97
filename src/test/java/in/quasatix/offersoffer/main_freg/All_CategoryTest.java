package in.quasatix.offersoffer.main_freg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.quasatix.offersoffer.R;
import in.quasatix.offersoffer.TestData;
import in.quasatix.offersoffer.detailsAcivity.DetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class All_CategoryTest {

    @Before
    public void setUp() {
        TestData.reset();
        TestData.signIn("+919876543210");
        TestData.saveCity();
    }

    @Test
    public void searchNarrowsTheListCaseInsensitivelyAndATapOpensTheCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("fragment", "all_category");
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TestData.idle();
        RecyclerView list = activity.findViewById(R.id.allCat_rcw);
        assertEquals(8, list.getAdapter().getItemCount());

        EditText search = activity.findViewById(R.id.allCat_EDITtxt);
        search.setText("ERY");
        TestData.idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Bakery", ((TextView) list.getChildAt(0).findViewById(R.id.main_cat_txt)).getText().toString());

        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Catergory_Mainfregamnt.class.getName(), started.getComponent().getClassName());
        assertEquals("Bakery", started.getStringExtra("main_categoryTXT"));

        search.setText(" ");
        TestData.idle();
        assertEquals(8, list.getAdapter().getItemCount());
    }
}
