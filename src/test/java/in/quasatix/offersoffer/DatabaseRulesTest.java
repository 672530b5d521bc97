package in.quasatix.offersoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import in.quasatix.offersoffer.model.ShopCategoryModel;

/** The database rules the jobs rest on: listeners, queries, transactions, beans and GeoFire. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {
    private final DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

    @Before
    public void setUp() {
        TestData.reset();
    }

    /** Records each value a listener is told. */
    private static class Recorder implements ValueEventListener {
        final List<DataSnapshot> told = new ArrayList<>();

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            told.add(snapshot);
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    }

    private DataSnapshot read(Query query) {
        Recorder once = new Recorder();
        query.addListenerForSingleValueEvent(once);
        TestData.idle();
        return once.told.get(0);
    }

    @Test
    public void writesReachValueListenersLaterOnTheMainThread() {
        Recorder always = new Recorder();
        Recorder once = new Recorder();
        ref.child("USER").child("u1").child("name").addValueEventListener(always);
        ref.child("USER").child("u1").addListenerForSingleValueEvent(once);
        assertEquals(0, always.told.size());
        TestData.idle();
        assertFalse(always.told.get(0).exists());

        ref.child("USER").child("u1").child("name").setValue("Asha");
        assertEquals(1, always.told.size());
        TestData.idle();
        assertEquals("Asha", always.told.get(1).getValue(String.class));
        assertEquals(1, once.told.size());
        assertEquals("Asha", read(ref.child("USER/u1")).child("name").getValue());

        ref.child("USER").child("u1").child("name").removeEventListener(always);
        ref.child("USER").child("u1").setValue(null);
        TestData.idle();
        assertEquals(2, always.told.size());
        assertFalse(read(ref.child("USER/u1")).exists());
    }

    @Test
    public void citySearchKeepsTheOrderedRangeAndEqualToOneCity() {
        // as locationListFreg searches citylist for a typed prefix and checks a saved city
        List<String> cities = new ArrayList<>();
        for (DataSnapshot city : read(ref.child("citylist").orderByChild("city").startAt("B").endAt("N\uf8ff")).getChildren()) {
            cities.add(city.child("city").getValue(String.class));
        }
        assertEquals(List.of("Bengaluru", "Mumbai", "Nagpur"), cities);

        DataSnapshot pune = read(ref.child("citylist").orderByChild("city").equalTo("Pune"));
        assertEquals(1, pune.getChildrenCount());
        assertEquals(18.5204, pune.getChildren().iterator().next().getValue(ShopCategoryModel.class).getLatitude(), 1e-9);
        assertEquals(1, read(ref.child("citylist").orderByChild("city").limitToFirst(1)).getChildrenCount());
    }

    @Test
    public void transactionCountsFromTheStoredValue() {
        // as Business_ProfileMainfragment counts a visit and Main_category takes one order off
        DatabaseReference visitors = ref.child("business").child("shop_pune_bakery").child("counter").child("visitors");
        Transaction.Handler countVisit = new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData data) {
                Long count = (Long) data.getValue();
                data.setValue(count == null ? 1L : count + 1);
                return Transaction.success(data);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
            }
        };
        visitors.runTransaction(countVisit);
        visitors.runTransaction(countVisit);
        ref.child("business/new_shop/counter/visitors").runTransaction(countVisit);
        TestData.idle();
        assertEquals(2L, read(visitors).getValue());
        assertEquals(1L, read(ref.child("business/new_shop/counter/visitors")).getValue());
    }

    @Test
    public void geoQueryFindsTheShopsInsideTheRadiusOnly() {
        // as Shop_list looks for restaurants near the saved city
        GeoFire geoFire = new GeoFire(ref.child("businesLocation").child("Restaurants"));
        geoFire.setLocation("shop_new", new GeoLocation(18.53, 73.86), (key, error) -> { });
        List<String> found = new ArrayList<>();
        boolean[] ready = {false};
        GeoQuery query = geoFire.queryAtLocation(new GeoLocation(18.5204, 73.8567), 10);
        query.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                found.add(key);
            }

            @Override
            public void onKeyExited(String key) {
                found.remove(key);
            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {
            }

            @Override
            public void onGeoQueryReady() {
                ready[0] = true;
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
            }
        });
        TestData.idle();
        assertTrue(ready[0]);
        assertEquals(List.of("shop_new", "shop_pune_restaurant"), found.stream().sorted().toList());

        geoFire.setLocation("shop_new", new GeoLocation(19.07, 72.88), (key, error) -> { });
        TestData.idle();
        assertEquals(List.of("shop_pune_restaurant"), found);
        query.removeAllListeners();
    }
}
