package com.galnolix.huawei.view.appIntro;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The intro's pager: a ViewPager whose page-change animation can be slowed down by a factor, and
 * that can tell whether it shows the last page and move on to the next one.
 */
public class AppIntroViewPager extends ViewPager {

    private ScrollerCustomDuration scroller;

    public AppIntroViewPager(Context context) {
        super(context);
        initScroller();
    }

    public AppIntroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * Puts a scroller that stretches the animation time into ViewPager's private mScroller. If the
     * field can't be set, the pager keeps its own scroller and the factor has no effect.
     */
    private void initScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new ScrollerCustomDuration(getContext(),
                    (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    public void addPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    /**
     * A page change takes factor times as long as ViewPager's own animation (1 keeps it).
     */
    public void setScrollDurationFactor(int factor) {
        if (scroller != null) {
            scroller.setScrollDurationFactor(factor);
        }
    }

    /**
     * True when the current item is the last of pageCount pages.
     */
    public boolean isLastPage(int pageCount) {
        return getCurrentItem() == pageCount - 1;
    }

    /**
     * Moves to the next page with the page-change animation; on the last page nothing moves.
     */
    public void scrollToNextPage() {
        setCurrentItem(getCurrentItem() + 1, true);
    }

    private static class ScrollerCustomDuration extends Scroller {

        private double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor) {
            this.scrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
