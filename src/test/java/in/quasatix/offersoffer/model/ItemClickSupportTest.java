/*
 * Checks that a listener registered through ItemClickSupport.addTo receives the list, the adapter
 * position and the row view when a row that has been laid out is clicked. The test builds a
 * five-row adapter of 50-pixel TextViews, measures and lays the list out at 300 by 500, clicks the
 * fourth child view and then checks the three values the listener stored.
 */
package in.quasatix.offersoffer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemClickSupportTest {

    @Test
    public void tappedRowReachesTheListenerWithItsPositionAndView() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        // The anonymous listener can't assign the test's local variables, so it writes the list,
        // the position and the view into slots 0, 1 and 2 of this array for the asserts that
        // follow.
        final Object[] clicked = new Object[3];
        ItemClickSupport.addTo(list).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                clicked[0] = recyclerView;
                clicked[1] = position;
                clicked[2] = v;
            }
        });
        // The list has no child views until it is measured and laid out; 500 pixels of height fit
        // all five 50-pixel rows (250 in total) with nothing scrolled, so getChildAt(3) exists and
        // holds adapter position 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 500);

        View row = list.getChildAt(3);
        row.performClick();

        assertSame(list, clicked[0]);
        assertEquals(3, clicked[1]);
        assertSame(row, clicked[2]);
        // The text "row 3", set in onBindViewHolder, confirms that the view handed on was the one
        // bound for position 3.
        assertEquals("row 3", ((TextView) clicked[2]).getText().toString());
    }
}
