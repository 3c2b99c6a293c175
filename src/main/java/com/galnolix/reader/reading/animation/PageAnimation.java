package com.galnolix.reader.reading.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 翻页动画的基类
 * An animation owns the bitmaps the pages are drawn into. It asks the listener for the previous
 * or next page when a turn starts (the loader draws that page into getNextBitmap()), and reports
 * a completed turn through onPageTurnEnd. A turn the user takes back is never reported.
 */
public abstract class PageAnimation {

    public enum Direction {
        NONE, NEXT, PRE
    }

    public interface PageTurnListener {
        boolean canPrePage();

        boolean canNextPage();

        void onPageTurnEnd();
    }

    protected View view;
    protected Scroller scroller;
    protected PageTurnListener listener;
    protected Direction direction = Direction.NONE;
    protected boolean isRunning = false;

    // whole view, the margins and the area between them
    protected int screenWidth;
    protected int screenHeight;
    protected int marginWidth;
    protected int marginHeight;
    protected int viewWidth;
    protected int viewHeight;

    protected float startX;
    protected float startY;
    protected float touchX;
    protected float touchY;
    protected float lastX;
    protected float lastY;

    public PageAnimation(int w, int h, View view, PageTurnListener listener) {
        this(w, h, 0, 0, view, listener);
    }

    public PageAnimation(int w, int h, int marginWidth, int marginHeight, View view, PageTurnListener listener) {
        this.screenWidth = w;
        this.screenHeight = h;
        this.marginWidth = marginWidth;
        this.marginHeight = marginHeight;
        this.viewWidth = screenWidth - marginWidth * 2;
        this.viewHeight = screenHeight - marginHeight * 2;
        this.view = view;
        this.listener = listener;
        this.scroller = new Scroller(view.getContext(), new LinearInterpolator());
    }

    public void setStartPoint(float x, float y) {
        startX = x;
        startY = y;
        lastX = x;
        lastY = y;
    }

    public void setTouchPoint(float x, float y) {
        lastX = touchX;
        lastY = touchY;
        touchX = x;
        touchY = y;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public boolean isRunning() {
        return isRunning;
    }

    protected void invalidate() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * Lets go of the view; the animation is not used after this.
     */
    public void clear() {
        view = null;
    }

    public abstract void startAnim();

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void draw(Canvas canvas);

    /**
     * Advances a running animation; called from the view's computeScroll on every frame.
     */
    public abstract void scrollAnim();

    /**
     * Ends a running animation at once, at its final position.
     */
    public abstract void abortAnim();

    public abstract Bitmap getBgBitmap();

    /**
     * The bitmap the loader draws the incoming page into.
     */
    public abstract Bitmap getNextBitmap();
}
