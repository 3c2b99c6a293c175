/*
 * Stand-in for com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration (the maker's copy
 * of RecyclerView-FlexibleDivider; not served by any registry). Written from the app's list
 * screens: a divider of one colour and size after every row except the last, skipped where the
 * VisibilityProvider says so.
 */
package com.fold.recyclyerview.flexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SIZE = 2;

    protected final Paint mPaint;
    protected final int mSize;
    protected final VisibilityProvider mVisibilityProvider;

    protected FlexibleDividerDecoration(Builder builder) {
        mPaint = new Paint();
        mPaint.setColor(builder.mColor);
        mPaint.setStyle(Paint.Style.FILL);
        mSize = builder.mSize;
        mVisibilityProvider = builder.mVisibilityProvider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasDivider(position, itemCount, parent)) {
                continue;
            }
            getDividerBound(position, parent, child, bounds);
            c.drawRect(bounds, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        if (hasDivider(position, adapter.getItemCount(), parent)) {
            setItemOffsets(outRect, position, parent);
        }
    }

    private boolean hasDivider(int position, int itemCount, RecyclerView parent) {
        return position < itemCount - 1 && !mVisibilityProvider.shouldHideDivider(position, parent);
    }

    /** Sets the rectangle drawn below (or beside) the child at the adapter position. */
    protected abstract void getDividerBound(int position, RecyclerView parent, View child, Rect bounds);

    /** Sets the room left for the divider of the row at the adapter position. */
    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    /** Says which rows get no divider. */
    public interface VisibilityProvider {
        /** @param position the row's adapter position */
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        protected final Context mContext;
        private int mColor = Color.LTGRAY;
        private int mSize = DEFAULT_SIZE;
        private VisibilityProvider mVisibilityProvider = new VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                return false;
            }
        };

        public Builder(Context context) {
            mContext = context;
        }

        public T color(int color) {
            mColor = color;
            return (T) this;
        }

        public T colorResId(@ColorRes int colorId) {
            return color(ContextCompat.getColor(mContext, colorId));
        }

        /** Thickness in pixels. */
        public T size(int size) {
            mSize = size;
            return (T) this;
        }

        public T visibilityProvider(VisibilityProvider provider) {
            mVisibilityProvider = provider;
            return (T) this;
        }
    }
}
