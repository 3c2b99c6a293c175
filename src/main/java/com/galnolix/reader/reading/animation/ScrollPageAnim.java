package com.galnolix.reader.reading.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * 上下滚动: the pages scroll vertically between a fixed header and footer (the background bitmap,
 * which the loader draws). The page at the top of the content area is offset pixels scrolled up
 * and the page below it follows. Asking for the next page prepares it below; when it reaches the
 * top the turn is reported. Scrolling above the top page asks for the previous page, which at once
 * becomes the top page.
 */
public class ScrollPageAnim extends PageAnimation {

    private static final int FLING_VELOCITY_UNITS = 1000;

    private Bitmap bgBitmap;
    private Bitmap topBitmap;
    private Bitmap bottomBitmap;
    // the loader draws the page asked for in here
    private Bitmap incoming;
    private boolean hasBottom = false;
    private int offset = 0;
    // the loader redrew the page: it becomes the top page at the next draw
    private boolean resetPending = false;
    // the listener refused: not asked again until the next touch
    private boolean noNext = false;
    private boolean noPre = false;

    private VelocityTracker velocityTracker;
    private int lastScrollY;

    public ScrollPageAnim(int w, int h, int marginWidth, int marginHeight, View view, PageTurnListener listener) {
        super(w, h, marginWidth, marginHeight, view, listener);
        bgBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        topBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
        bottomBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
        incoming = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
    }

    /**
     * Called before the loader redraws the current page: the scroll starts again from its top.
     */
    public void resetBitmap() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        isRunning = false;
        offset = 0;
        hasBottom = false;
        resetPending = true;
    }

    /**
     * Moves the content by dy (positive: up, towards the following pages).
     */
    private void scrollBy(int dy) {
        applyReset();
        if (dy > 0 && noNext && !hasBottom) {
            return;
        }
        offset += dy;
        while (true) {
            if (offset < 0) {
                if (noPre || !listener.canPrePage()) {
                    noPre = true;
                    offset = 0;
                    // a page prepared below may have been dropped by the refused request
                    hasBottom = false;
                    stopFling();
                    break;
                }
                Bitmap bitmap = bottomBitmap;
                bottomBitmap = topBitmap;
                topBitmap = incoming;
                incoming = bitmap;
                // the old page below was not asked for as the next page: it is asked for again
                hasBottom = false;
                offset += viewHeight;
                listener.onPageTurnEnd();
                continue;
            }
            if (offset > 0 && !hasBottom) {
                if (noNext || !listener.canNextPage()) {
                    noNext = true;
                    offset = 0;
                    stopFling();
                    break;
                }
                Bitmap bitmap = bottomBitmap;
                bottomBitmap = incoming;
                incoming = bitmap;
                hasBottom = true;
                continue;
            }
            if (offset >= viewHeight && hasBottom) {
                Bitmap bitmap = topBitmap;
                topBitmap = bottomBitmap;
                bottomBitmap = bitmap;
                hasBottom = false;
                offset -= viewHeight;
                listener.onPageTurnEnd();
                continue;
            }
            break;
        }
    }

    private void stopFling() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        isRunning = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                noNext = false;
                noPre = false;
                setStartPoint(x, y);
                setTouchPoint(x, y);
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setTouchPoint(x, y);
                scrollBy((int) (lastY - touchY));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                setTouchPoint(x, y);
                velocityTracker.computeCurrentVelocity(FLING_VELOCITY_UNITS);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > 100) {
                    lastScrollY = 0;
                    isRunning = true;
                    scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A programmatic turn has no meaning here: PageView does not start one in this mode.
     */
    @Override
    public void startAnim() {
    }

    @Override
    public void scrollAnim() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                isRunning = false;
            }
            invalidate();
        }
    }

    @Override
    public void abortAnim() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        isRunning = false;
    }

    private void applyReset() {
        if (resetPending) {
            Bitmap bitmap = topBitmap;
            topBitmap = incoming;
            incoming = bitmap;
            resetPending = false;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        applyReset();
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        canvas.save();
        canvas.clipRect(marginWidth, marginHeight, marginWidth + viewWidth, marginHeight + viewHeight);
        canvas.drawBitmap(topBitmap, marginWidth, marginHeight - offset, null);
        if (hasBottom) {
            canvas.drawBitmap(bottomBitmap, marginWidth, marginHeight - offset + viewHeight, null);
        }
        canvas.restore();
    }

    @Override
    public Bitmap getBgBitmap() {
        return bgBitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        return incoming;
    }
}
