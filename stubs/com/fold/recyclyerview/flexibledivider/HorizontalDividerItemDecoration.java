/*
 * Stand-in for com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration (the maker's
 * copy of RecyclerView-FlexibleDivider; not served): a horizontal line under each row of a
 * vertical list, inset by a left and a right margin.
 */
package com.fold.recyclyerview.flexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private final int mLeftMargin;
    private final int mRightMargin;

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
        mLeftMargin = builder.mLeftMargin;
        mRightMargin = builder.mRightMargin;
    }

    @Override
    protected void getDividerBound(int position, RecyclerView parent, View child, Rect bounds) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int transX = (int) child.getTranslationX();
        int transY = (int) child.getTranslationY();
        bounds.left = parent.getPaddingLeft() + mLeftMargin + transX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - mRightMargin + transX;
        bounds.top = child.getBottom() + params.bottomMargin + transY;
        bounds.bottom = bounds.top + mSize;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        outRect.set(0, 0, 0, mSize);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        private int mLeftMargin;
        private int mRightMargin;

        public Builder(Context context) {
            super(context);
        }

        /** Insets in pixels from the list's left and right padding. */
        public Builder margin(int leftMargin, int rightMargin) {
            mLeftMargin = leftMargin;
            mRightMargin = rightMargin;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
