/*
 * Checks that WrapContentViewPager, placed with a WRAP_CONTENT height, takes the height of the
 * page passed to reMeasureCurrentPage. Three pages of 120, 340 and 60 pixels sit inside an
 * activity. After each page change the main looper is idled so the requested layout runs before
 * the pager's height is read.
 */
package in.quasatix.offersoffer.tools;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WrapContentViewPagerTest {
    /**
     * The heights are all different and not in order, so growing, shrinking and returning to the
     * first page each show up as a change in the pager's height.
     */
    private static final int[] PAGE_HEIGHTS = {120, 340, 60};

    @Test
    public void takesTheHeightOfThePageItIsToldToMeasure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WrapContentViewPager pager = new WrapContentViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(container.getContext());
                // Each page is a FrameLayout wrapping one view of fixed height, so the page's
                // wrapped height equals PAGE_HEIGHTS[position].
                page.addView(new View(container.getContext()), new FrameLayout.LayoutParams(100, PAGE_HEIGHTS[position]));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return PAGE_HEIGHTS.length;
            }
        });
        // A limit of 2 keeps all three pages instantiated at once, whichever page is current.
        pager.setOffscreenPageLimit(2);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // With page 0 current after the first layout, the pager must be 120 pixels high, not the
        // 340 of its tallest page.
        assertEquals(120, pager.getHeight());

        pager.setCurrentItem(1, false);
        pager.reMeasureCurrentPage(pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(340, pager.getHeight());

        pager.setCurrentItem(2, false);
        pager.reMeasureCurrentPage(pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, pager.getHeight());

        pager.setCurrentItem(0, false);
        pager.reMeasureCurrentPage(pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, pager.getHeight());
    }
}
