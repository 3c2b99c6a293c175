/*
 * Stand-in for com.hhl.recyclerviewindicator.OnPageChangeListener (RecyclerViewIndicator library;
 * not served): told by a CirclePageIndicator when the shown page of its RecyclerView changes.
 */
package com.hhl.recyclerviewindicator;

public interface OnPageChangeListener {

    /** The page now shown (0-based). */
    void onPageSelected(int position);

    /** The RecyclerView's scroll state (RecyclerView.SCROLL_STATE_*). */
    void onPageScrollStateChanged(int state);
}
