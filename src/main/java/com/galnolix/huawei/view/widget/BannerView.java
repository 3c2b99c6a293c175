package com.galnolix.huawei.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The store's banner: count pages, each showing its bitmap scaled to fill the view (centre
 * cropped), with a row of dots at the bottom. It turns to the next page every few seconds while it
 * is attached and not stopped; a swipe turns the page by hand and a tap reports the shown page to
 * the click listener.
 */
public class BannerView extends View {

    private static final long TURN_INTERVAL_MS = 4000;

    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();
    private final GestureDetector gestureDetector;

    private int count;
    private int current;
    private boolean stop;
    private boolean attached;
    private OnBannerClickListener onBannerClickListener;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (count > 1) {
                setCurrentPage((current + 1) % count);
            }
            schedule();
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (count < 2 || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A swipe to the left shows the next page, to the right the previous one.
                setCurrentPage(velocityX < 0 ? (current + 1) % count : (current - 1 + count) % count);
                schedule();
                return true;
            }
        });
        setClickable(true);
    }

    /**
     * Sets the number of pages; the shown page goes back to the first and bitmaps of pages past
     * the new count are dropped.
     */
    public void setCount(int count) {
        this.count = Math.max(0, count);
        for (int i = bitmaps.size() - 1; i >= 0; i--) {
            if (bitmaps.keyAt(i) >= this.count) {
                bitmaps.removeAt(i);
            }
        }
        current = 0;
        schedule();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    /**
     * Sets the bitmap of page index; an index outside 0..count-1 is ignored.
     */
    public void setBitmap(int index, Bitmap bitmap) {
        if (index < 0 || index >= count) {
            return;
        }
        bitmaps.put(index, bitmap);
        if (index == current) {
            invalidate();
        }
    }

    public Bitmap getBitmap(int index) {
        return bitmaps.get(index);
    }

    /**
     * true stops the automatic page turns, false lets them run again.
     */
    public void setStop(boolean stop) {
        this.stop = stop;
        schedule();
    }

    public boolean isStop() {
        return stop;
    }

    public int getCurrentPage() {
        return current;
    }

    public void setCurrentPage(int page) {
        if (page < 0 || page >= count) {
            return;
        }
        current = page;
        invalidate();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        onBannerClickListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onBannerClickListener != null && count > 0) {
            onBannerClickListener.onBannerClick(current);
            return true;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a horizontal list around the banner from taking the swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void schedule() {
        removeCallbacks(turnPage);
        if (attached && !stop && count > 1) {
            postDelayed(turnPage, TURN_INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0 || count == 0) {
            return;
        }
        Bitmap bitmap = bitmaps.get(current);
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Centre crop: the part of the bitmap with the view's aspect ratio.
            float viewRatio = (float) width / height;
            float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            if (bitmapRatio > viewRatio) {
                int srcWidth = (int) (bitmap.getHeight() * viewRatio);
                int left = (bitmap.getWidth() - srcWidth) / 2;
                srcRect.set(left, 0, left + srcWidth, bitmap.getHeight());
            } else {
                int srcHeight = (int) (bitmap.getWidth() / viewRatio);
                int top = (bitmap.getHeight() - srcHeight) / 2;
                srcRect.set(0, top, bitmap.getWidth(), top + srcHeight);
            }
            dstRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
            canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
        }
        if (count > 1) {
            float density = getResources().getDisplayMetrics().density;
            float radius = 3 * density;
            float gap = 10 * density;
            float startX = getPaddingLeft() + width / 2f - gap * (count - 1) / 2f;
            float y = getPaddingTop() + height - 10 * density;
            for (int i = 0; i < count; i++) {
                dotPaint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
                canvas.drawCircle(startX + i * gap, y, radius, dotPaint);
            }
        }
    }

    public interface OnBannerClickListener {
        /**
         * pos is the index of the page that was shown when tapped.
         */
        void onBannerClick(int pos);
    }
}
