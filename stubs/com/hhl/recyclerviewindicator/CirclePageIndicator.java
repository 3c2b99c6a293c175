/*
 * Stand-in for com.hhl.recyclerviewindicator.CirclePageIndicator (RecyclerViewIndicator library;
 * not served). Written from RewardFragment: one dot per page of a horizontally paged grid
 * RecyclerView (a page is the GridLayoutManager's span count in rows by setPageColumn columns,
 * one RecyclerView wide); the dot of the page shown is filled.
 */
package com.hhl.recyclerviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page with a fixed radius, gap and two fixed colors, and reads nothing from the
 * attribute set or style it is given. The library's indicator, in contrast, takes its look from
 * XML attributes, so styling one in a layout has no effect with this stub.
 */
public class CirclePageIndicator extends View {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter observedAdapter;
    private int pageColumn = 1;
    private int currentPage;
    private OnPageChangeListener listener;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            pagesChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            pagesChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            pagesChanged();
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (listener != null) {
                listener.onPageScrollStateChanged(newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            updateCurrentPage();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0xFFDDDDDD);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF888888);
    }

    public void setRecyclerView(RecyclerView view) {
        if (recyclerView == view) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        observe(null);
        recyclerView = view;
        if (view != null) {
            view.addOnScrollListener(scrollListener);
            observe(view.getAdapter());
        }
        currentPage = 0;
        pagesChanged();
    }

    /** The number of columns of one page. */
    public void setPageColumn(int pageColumn) {
        if (pageColumn <= 0) {
            throw new IllegalArgumentException("pageColumn must be > 0");
        }
        this.pageColumn = pageColumn;
        pagesChanged();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void observe(RecyclerView.Adapter adapter) {
        if (observedAdapter == adapter) {
            return;
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    private void pagesChanged() {
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 0;
        }
        observe(recyclerView.getAdapter());
        int rows = 1;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            rows = ((GridLayoutManager) manager).getSpanCount();
        }
        int pageSize = rows * pageColumn;
        int itemCount = recyclerView.getAdapter().getItemCount();
        return (itemCount + pageSize - 1) / pageSize;
    }

    private void updateCurrentPage() {
        int width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        if (width <= 0) {
            return;
        }
        int page = Math.round(recyclerView.computeHorizontalScrollOffset() / (float) width);
        page = Math.max(0, Math.min(page, getPageCount() - 1));
        if (page != currentPage) {
            currentPage = page;
            invalidate();
            if (listener != null) {
                listener.onPageSelected(page);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pages = getPageCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + pages * 2 * radius
                + Math.max(0, pages - 1) * gap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pages = getPageCount();
        if (pages == 0) {
            return;
        }
        float total = pages * 2 * radius + (pages - 1) * gap;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft() + (contentWidth - total) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int selected = Math.min(currentPage, pages - 1);
        for (int i = 0; i < pages; i++) {
            float cx = left + radius + i * (2 * radius + gap);
            canvas.drawCircle(cx, cy, radius, i == selected ? fillPaint : pagePaint);
        }
    }
}
