package in.quasatix.offersoffer.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height, unless fixed by the layout, wraps the page named by reMeasureCurrentPage
 * (page 0 until then). Pages are found by where ViewPager lays them out (page p starts p page widths
 * from the left); before the first layout that is the first page view added, the current one.
 */
public class WrapContentViewPager extends ViewPager {
    private int mCurrentPagePosition = 0;

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Adds the pages and sets the width.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            View page = pageAt(mCurrentPagePosition);
            if (page != null) {
                int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        page.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private View pageAt(int position) {
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
        View firstNew = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            if (!child.isLaidOut()) {
                if (firstNew == null) {
                    firstNew = child;
                }
            } else if (pageWidth > 0 && Math.round((child.getLeft() - getPaddingLeft()) / (float) pageWidth) == position) {
                return child;
            }
        }
        return firstNew;
    }

    public void reMeasureCurrentPage(int position) {
        mCurrentPagePosition = position;
        requestLayout();
    }
}
