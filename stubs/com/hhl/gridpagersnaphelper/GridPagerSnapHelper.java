/*
 * Stand-in for com.hhl.gridpagersnaphelper.GridPagerSnapHelper (GridPagerSnapHelper library; not
 * served). Written from RewardFragment: a SnapHelper for a horizontal GridLayoutManager whose
 * pages are `row` rows by `column` columns (each item one column wide, a page one RecyclerView
 * wide). A fling or drag settles on the start of a page; a fling moves at most one page.
 */
package com.hhl.gridpagersnaphelper;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class GridPagerSnapHelper extends SnapHelper {

    private int row = 1;
    private int column = 1;

    public GridPagerSnapHelper setRow(int row) {
        if (row <= 0) {
            throw new IllegalArgumentException("row must be > 0");
        }
        this.row = row;
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        if (column <= 0) {
            throw new IllegalArgumentException("column must be > 0");
        }
        this.column = column;
        return this;
    }

    private int pageSize() {
        return row * column;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = layoutManager.getDecoratedLeft(targetView) - layoutManager.getPaddingLeft();
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = layoutManager.getDecoratedTop(targetView) - layoutManager.getPaddingTop();
        }
        return out;
    }

    /** The first item of the page whose start is nearest the list's start edge. */
    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            if (position % pageSize() != 0) {
                continue;
            }
            int distance = Math.abs(start(layoutManager, child));
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    /** The page shown at the start edge, or the next one for a forward fling. */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        View first = null;
        int firstStart = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int childStart = start(layoutManager, child);
            if (childStart < firstStart) {
                firstStart = childStart;
                first = child;
            }
        }
        if (first == null) {
            return RecyclerView.NO_POSITION;
        }
        int currentPage = layoutManager.getPosition(first) / pageSize();
        boolean forward = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        int targetPage = forward ? currentPage + 1 : currentPage;
        int lastPage = (itemCount - 1) / pageSize();
        targetPage = Math.max(0, Math.min(targetPage, lastPage));
        return targetPage * pageSize();
    }

    private static int start(RecyclerView.LayoutManager layoutManager, View child) {
        if (layoutManager.canScrollHorizontally()) {
            return layoutManager.getDecoratedLeft(child) - layoutManager.getPaddingLeft();
        }
        return layoutManager.getDecoratedTop(child) - layoutManager.getPaddingTop();
    }
}
