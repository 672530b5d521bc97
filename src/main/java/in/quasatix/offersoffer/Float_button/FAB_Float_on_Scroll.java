/*
 * A CoordinatorLayout behaviour for a floating action button. It slides the button out of sight
 * while the content scrolls forward and brings it back when the content scrolls the other way. It
 * takes part only in nested scrolls whose axes are exactly vertical.
 */
package in.quasatix.offersoffer.Float_button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FAB_Float_on_Scroll extends FloatingActionButton.Behavior {
    /**
     * The (Context, AttributeSet) signature lets the behaviour be named from a layout attribute;
     * both arguments are ignored.
     */
    public FAB_Float_on_Scroll(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton child,
                               final View target, final int dxConsumed, final int dyConsumed,
                               final int dxUnconsumed, final int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);


        // Only the distance the scrolling child consumed counts; a scroll that consumes nothing
        // (dyConsumed == 0) leaves the button where it is.
        if (dyConsumed > 0) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fab_bottomMargin = layoutParams.bottomMargin;
            // The offset is the button's height plus its bottom margin, e.g. 56 px + 16 px = 72
            // px, so it moves down past the margin that held it off the edge.
            child.animate().translationY(child.getHeight() + fab_bottomMargin).setInterpolator(new LinearInterpolator()).start();
        }

        else if (dyConsumed < 0) {

            // Zero translation returns the button to its laid-out position.
            child.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
        }
    }

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton child,
                                       final View directTargetChild, final View target, final int nestedScrollAxes) {
        // The test uses ==, so a mask holding both axes returns false and no nested-scroll events
        // reach this behaviour.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
