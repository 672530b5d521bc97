/*
 * Round-trips a ShopCategoryModel through the database. Every public setter is given a distinct
 * value, and the bean is written under a user's profile path. It is read back with a single-value
 * listener and compared getter by getter. TestData.reset runs before the test, and TestData.idle
 * is called after the write and after the listener is added, before anything is checked.
 */
package in.quasatix.offersoffer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import in.quasatix.offersoffer.TestData;

@RunWith(RobolectricTestRunner.class)
public class ShopCategoryModelTest {

    @Before
    public void setUp() {
        TestData.reset();
    }

    /** What one screen writes with setValue another reads back whole with getValue(ShopCategoryModel.class). */
    @Test
    public void beanWrittenByOneScreenIsReadBackWhole() throws Exception {
        ShopCategoryModel written = new ShopCategoryModel();
        // n counts setters so that each one gets a different value: a String setter receives its
        // own name, a double setter receives n + 0.25 (the third setter visited would get 3.25),
        // and any other setter receives the boxed int n.
        int n = 0;
        for (Method setter : ShopCategoryModel.class.getMethods()) {
            if (!setter.getName().startsWith("set")) continue;
            Class<?> type = setter.getParameterTypes()[0];
            n++;
            setter.invoke(written, type == String.class ? setter.getName() : type == double.class ? (Object) (n + 0.25) : (Object) n);
        }
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("USER").child("u919876543210").child("profile");
        ref.setValue(written);
        TestData.idle();

        final ShopCategoryModel[] read = new ShopCategoryModel[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot.getValue(ShopCategoryModel.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        TestData.idle();

        // Only getters declared by ShopCategoryModel itself are compared, which leaves out
        // inherited ones such as getClass; each assertion carries the getter's name as its
        // message.
        assertNotNull(read[0]);
        for (Method getter : ShopCategoryModel.class.getMethods()) {
            if (getter.getName().startsWith("get") && getter.getDeclaringClass() == ShopCategoryModel.class) {
                assertEquals(getter.getName(), getter.invoke(written), getter.invoke(read[0]));
            }
        }
    }
}
