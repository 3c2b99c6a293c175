package com.galnolix.reader.reading.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向翻页动画的基类
 * Two bitmaps: curBitmap holds the page being turned away and nextBitmap the page turned to. At
 * rest the view shows nextBitmap. A turn starts with changePage (the shown page becomes the
 * current one) and the loader then draws the new page into nextBitmap.
 * The page offset is touchX - startX: 0 down to -viewWidth for NEXT, 0 up to viewWidth for PRE.
 */
public abstract class HorizonPageAnim extends PageAnimation {

    private static final int FULL_DURATION = 400;

    protected Bitmap curBitmap;
    protected Bitmap nextBitmap;
    // the page goes back where it was when the finger is released
    protected boolean isCancel = false;

    private boolean isMove = false;
    // the listener refused the turn: nothing to animate in this gesture
    private boolean noNext = false;
    private float moveX;

    public HorizonPageAnim(int w, int h, View view, PageTurnListener listener) {
        super(w, h, view, listener);
        curBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        nextBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
    }

    /**
     * The page at rest becomes the page being turned away.
     */
    public void changePage() {
        Bitmap bitmap = curBitmap;
        curBitmap = nextBitmap;
        nextBitmap = bitmap;
    }

    /**
     * Called before the loader draws the page a turn goes to.
     */
    public void resetBitmap() {
        changePage();
    }

    @Override
    public void setStartPoint(float x, float y) {
        super.setStartPoint(x, y);
        isCancel = false;
    }

    /**
     * The offset of the turning page, kept within the turn's direction.
     */
    protected float getOffset() {
        float dx = touchX - startX;
        if (direction == Direction.NEXT) {
            return Math.max(-viewWidth, Math.min(0, dx));
        }
        return Math.max(0, Math.min(viewWidth, dx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                isMove = false;
                noNext = false;
                moveX = x;
                setStartPoint(x, y);
                setTouchPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    isMove = true;
                    if (x < startX) {
                        setDirection(Direction.NEXT);
                        noNext = !listener.canNextPage();
                    } else {
                        setDirection(Direction.PRE);
                        noNext = !listener.canPrePage();
                    }
                }
                if (noNext) {
                    return true;
                }
                // moving back against the turn takes the turn back on release
                if (x != moveX) {
                    isCancel = direction == Direction.NEXT ? x > moveX : x < moveX;
                    moveX = x;
                }
                setTouchPoint(x, y);
                isRunning = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    // a tap on the left half turns back, on the right half forward
                    if (x < screenWidth / 2) {
                        setDirection(Direction.PRE);
                        if (!listener.canPrePage()) {
                            return true;
                        }
                        setStartPoint(0, y);
                        setTouchPoint(0, y);
                    } else {
                        setDirection(Direction.NEXT);
                        if (!listener.canNextPage()) {
                            return true;
                        }
                        setStartPoint(screenWidth, y);
                        setTouchPoint(screenWidth, y);
                    }
                } else {
                    if (noNext) {
                        return true;
                    }
                    setTouchPoint(x, y);
                }
                startAnim();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void startAnim() {
        isRunning = true;
        float target = startX;
        if (!isCancel) {
            target = direction == Direction.NEXT ? startX - viewWidth : startX + viewWidth;
        }
        // start from where the page is drawn, not where the finger went past it
        float from = startX + getOffset();
        int dx = (int) (target - from);
        int duration = Math.max(1, FULL_DURATION * Math.abs(dx) / Math.max(1, viewWidth));
        setTouchPoint(from, touchY);
        scroller.startScroll((int) from, (int) touchY, dx, 0, duration);
        invalidate();
    }

    @Override
    public void scrollAnim() {
        if (scroller.computeScrollOffset()) {
            setTouchPoint(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.isFinished()) {
                finishAnim();
            }
            invalidate();
        }
    }

    @Override
    public void abortAnim() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            setTouchPoint(scroller.getFinalX(), scroller.getFinalY());
            finishAnim();
            invalidate();
        } else if (isRunning) {
            // a drag that never got its release: take the turn back
            isCancel = true;
            finishAnim();
            invalidate();
        }
    }

    /**
     * A completed turn is reported; a cancelled one swaps back, so the old page shows at rest.
     */
    protected void finishAnim() {
        if (!isRunning) {
            return;
        }
        isRunning = false;
        if (isCancel) {
            changePage();
        } else if (listener != null) {
            listener.onPageTurnEnd();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRunning) {
            drawMove(canvas);
        } else {
            drawStatic(canvas);
        }
    }

    protected void drawStatic(Canvas canvas) {
        canvas.drawBitmap(nextBitmap, 0, 0, null);
    }

    protected abstract void drawMove(Canvas canvas);

    @Override
    public Bitmap getBgBitmap() {
        return nextBitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        return nextBitmap;
    }
}
