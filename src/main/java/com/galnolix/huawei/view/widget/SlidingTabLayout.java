package com.galnolix.huawei.view.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A tab row for a ViewPager: one tab per page, titled by the adapter's page titles. Tapping a tab
 * shows its page and swiping moves the selection.
 */
public class SlidingTabLayout extends TabLayout {

    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        setupWithViewPager(viewPager);
    }

    /**
     * Builds the tabs again from the pager's adapter, after its pages changed.
     */
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            setupWithViewPager(viewPager);
        }
    }
}
