/*
 * Custom view that turns finger gestures into reader events and drives page-turn animations over a
 * chapter loader. Touches are sorted into tap, double tap, long press and drag using two delayed
 * runnables and the pressPending, pressReleased and longPressed flags, then reported through
 * TouchCallback. The animation draws every frame and, through pageAnimListener, asks the loader to
 * move to the previous or next page; setPageMode must build it once the size is known.
 * initPageLoader creates a BookPageLoader bound to this view, and both the loader and the
 * animation are dropped when the view is detached.
 */
package com.galnolix.reader.reading.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.reading.animation.CoverPageAnim;
import com.galnolix.reader.reading.animation.HorizonPageAnim;
import com.galnolix.reader.reading.animation.NonePageAnim;
import com.galnolix.reader.reading.animation.PageAnimation;
import com.galnolix.reader.reading.animation.ScrollPageAnim;
import com.galnolix.reader.reading.animation.SimulationPageAnim;
import com.galnolix.reader.reading.animation.SlidePageAnim;

/**
 * 阅读器核心控制器
 * 负责:1.创建动画
 *      2.装载书籍
 *      3.初始化PageLoader
 *      4.设置参数并调用pageLoader的函数
 *
 */
public class PageView extends View implements View.OnLongClickListener {
    /**
     * Zero until the first size change. setPageMode needs both sides non-zero to build an
     * animation.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Origin for the drag test that sets moved; equal to downX/downY at each down.
     */
    private int startX = 0;
    private int startY = 0;
    /**
     * Latched true once the finger leaves the slop square. It decides whether moves reach the
     * animation and whether a release can be a center click.
     */
    private boolean moved = false;
    /**
     * Opaque ARGB colour filled under the animation on every draw.
     */
    private int bgColor = 0xFFCEC29C;

    //点击
    private int downX;
    /**
     * With downX, holds the latest down position, which the long-press and delayed-tap callbacks
     * report instead of the release point.
     */
    private int downY;

    private boolean touching;
    private volatile boolean longPressed;  // 已触发长按
    private volatile boolean pressPending; // 按下后尚未移动
    private volatile boolean pressReleased; // 待处理点击期间再次按下

    // 动画类
    private PageAnimation animation;
    private PageAnimMode pageMode = PageAnimMode.COVER;
    // 内容加载器
    private ReaderController pageLoader;
    private boolean pageLoaded;

    /**
     * Result of canTurnPage at the last down. False makes the view ignore every later event of
     * that gesture.
     */
    private boolean canTurn = true;

   /**
    * Built lazily on the first release without movement, from the size at that moment, and kept
    * afterwards.
    */
   private RectF menuArea = null;

    // 唤起菜单的监听
    private TouchCallback touchCallback;

    public interface TouchCallback {
        /**
         * Asked on each down; returning false swallows the rest of that gesture.
         */
        boolean canTurnPage();

        void onCenterClick();//中间区域

        /**
         * Release of a press that had moved beyond slop, after its moves were reported through
         * onMove.
         */
        void onMoveEnd(int x, int y);

        void onPrePage();//上一页

        void onMove(int x, int y);//move

        void onNextPage();//下一页

        /**
         * Fired after twice the system long-press timeout. Returning true routes later moves and
         * the release to the long-press callbacks.
         */
        boolean onLongPress(int x, int y);

        void onPageTurned();//动画翻页结束

        void onLongPressRelease(int x, int y);

        void onLongPressMove(int x, int y);

        void onTouchCancel();

        /**
         * Delayed by the double-tap timeout and given the down position.
         */
        void onTap(int x, int y);//短按

        /**
         * A second down came before the queued tap fired, and the second press stayed within slop.
         */
        void onDoubleTap(int x, int y);

        /**
         * The first press moved beyond slop, so no tap follows and further moves go to onMove.
         */
        void onTapCancelled(int x, int y);
    }

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only LongPressRunnable reaches onLongClick, after twice the long-press timeout; the
        // view's own long-press detection stays off.
        setOnLongClickListener(this);
        setLongClickable(false);
    }

    /**
     * pageLoaded is set here if a loader already exists, and by initPageLoader for a loader created
     * after the first size change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("aha", "size change " + h);
        viewWidth = w;
        viewHeight = h;
        if (pageLoader != null) {
            pageLoaded = true;
            pageLoader.setDisplaySize(viewWidth, viewHeight);
        }
    }

    /**
     * The mode is stored even without a size, but the animation is rebuilt only when both sides
     * are non-zero, so this must run again after layout. SCROLL reads the loader's margin height,
     * so the loader must exist first. Unknown modes fall back to SIMULATION.
     */
    public void setPageMode(PageAnimMode pageMode) {
        this.pageMode = pageMode;

        // 进行动画初始化跳转
        if (viewWidth != 0 && viewHeight != 0) {
            // 配置显示模式
            switch (this.pageMode) {
                case SIMULATION:
                    animation = new SimulationPageAnim(viewWidth, viewHeight, this, pageAnimListener);
                    break;
                case COVER:
                    animation = new CoverPageAnim(viewWidth, viewHeight, this, pageAnimListener);
                    break;
                case SLIDE:
                    animation = new SlidePageAnim(viewWidth, viewHeight, this, pageAnimListener);
                    break;
                case NONE:
                    animation = new NonePageAnim(viewWidth, viewHeight, this, pageAnimListener);
                    break;
                case SCROLL:
                    animation = new ScrollPageAnim(viewWidth,
                            viewHeight, 0, pageLoader.getMarginHeight(), this, pageAnimListener);
                    break;
                default:
                    animation = new SimulationPageAnim(viewWidth, viewHeight, this, pageAnimListener);
            }
        }
    }

    public Bitmap getNextBitmap() {
        if (null == animation) return null;
        return animation.getNextBitmap();
    }

    public Bitmap getBgBitmap() {
        if (null == animation) return null;
        return animation.getBgBitmap();
    }

    /**
     * Returns false in scroll mode; otherwise true, even when the loader has no previous page and
     * no animation starts.
     */
    public boolean startPrePage() {
        if (animation instanceof ScrollPageAnim) {
            return false;
        }
        startAnimation(PageAnimation.Direction.PRE);
        return true;
    }

    public boolean startNextPage() {
        if (animation instanceof ScrollPageAnim) {
            return false;
        }
        startAnimation(PageAnimation.Direction.NEXT);
        return true;
    }

    /**
     * The animation's checks have side effects: asking canPrePage or canNextPage notifies the
     * callback and moves the loader.
     */
    private PageAnimation.PageTurnListener pageAnimListener = new PageAnimation.PageTurnListener() {
        @Override
        public boolean canPrePage() {
            return PageView.this.canPrePage();
        }

        @Override
        public boolean canNextPage() {
            return PageView.this.canNextPage();
        }

        @Override
        public void onPageTurnEnd() {
            PageView.this.onPageTurnEnd();
        }
    };

    /**
     * Without a callback the can-checks would fail, so nothing starts. Any running animation is
     * aborted first. A next turn starts from the bottom-right corner and a previous turn from the
     * bottom-left. If the loader refuses the move, the points and direction stay set but the
     * animation is not started.
     */
    private void startAnimation(PageAnimation.Direction direction) {
        if (touchCallback == null) return;
        abortAnimation();
        boolean isPrepare = false;
        if (direction == PageAnimation.Direction.NEXT) {
            int y = viewHeight;
            int x = viewWidth;

            // 初始化起始点
            animation.setStartPoint(x, y);

            // 设置点击点
            animation.setTouchPoint(x, y);
            isPrepare = canNextPage();

            // 设置方向
            animation.setDirection(direction);

            if (!isPrepare) {
                return;
            }
        } else {
            int y = viewHeight;
            // 初始化动画
            animation.setStartPoint(0, y);

            // 设置点击点
            animation.setTouchPoint(0, y);
            // 设置方向
            animation.setDirection(direction);

            isPrepare = canPrePage();
            if (!isPrepare) {
                return;
            }
        }

        animation.startAnim();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // animation must already exist; setPageMode after sizing provides it.
        canvas.drawColor(bgColor);
        // 绘制动画
        animation.draw(canvas);
    }

    @Override
    public boolean onLongClick(View v) {
        return touchCallback.onLongPress(downX, downY);
    }

    /**
     * Posted by startLongPressTimer. performLongClick reaches onLongClick, and only a handled long
     * press switches the gesture into long-press mode.
     */
    private class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            if (performLongClick()) {
                longPressed = true;
            }
        }
    }

    private volatile LongPressRunnable longPressRunnable;

    /**
     * One runnable instance is reused. Both flags are cleared here, and the down handler sets
     * pressPending back to true right after.
     */
    private void startLongPressTimer() {
        longPressed = false;
        pressPending = false;

        if (longPressRunnable == null) {
            longPressRunnable = new LongPressRunnable();
        }

        postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout() * 2);
    }

    private volatile PendingPressRunnable pendingPress;

    /**
     * Fires the single tap after the double-tap timeout. The animation check skips onTap once the
     * view is detached, since detaching nulls animation.
     */
    private class PendingPressRunnable implements Runnable {
        PageView pageView;

        @Override
        public void run() {
            if (pageView.animation != null) {
                pageView.touchCallback.onTap(pageView.downX, pageView.downY);
            }
            pageView.pressPending = false;
            pageView.pendingPress = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // When the last down disabled turning, only the next down is handled, and it asks
        // canTurnPage again.
        if (!canTurn) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                default:
                    return true;
            }
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down while a tap is still queued is the second press of a double tap. The
                // queued tap is dropped and no long-press timer starts.
                if (pendingPress != null) {
                    removeCallbacks(pendingPress);
                    pendingPress = null;
                    pressReleased = true;
                } else {
                    startLongPressTimer();
                    pressPending = true;
                }
                touching = true;

                //event.getRawX/Y: abs position when drag on screen
                //use event.getX/Y is a better choice
                downX = x;
                downY = y;
                startX = x;
                startY = y;
                moved = false;
                canTurn = touchCallback.canTurnPage();
                animation.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // With slop 16, a down at (100,100) and a move to (110,120) gives a y offset of
                // 20, which exceeds 16, so it counts as a move.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                boolean move = Math.abs(downX - x) > slop || Math.abs(downY - y) > slop;
                // Leaving the slop cancels a pending double tap.
                if (move) pressReleased = false;
                if (longPressed) {
                    touchCallback.onLongPressMove(x, y);
                } else {
                    // The first move beyond slop ends the press: the timers are removed and
                    // onTapCancelled fires once. Moves inside slop before that are not reported.
                    if (pressPending && move) {
                        if (pendingPress != null) {
                            removeCallbacks(pendingPress);
                            pendingPress = null;
                        }
                        if (longPressRunnable != null) {
                            removeCallbacks(longPressRunnable);
                        }
                        touchCallback.onTapCancelled(downX, downY);
                        pressPending = false;
                    }
                    if (!pressPending) touchCallback.onMove(x, y);
                }
                //if slop, then will start to scroll
                if (!moved) {
                    // Once set, moved stays true for the gesture, so later moves back inside slop
                    // still drive the animation.
                    moved = Math.abs(startX - event.getX()) > slop || Math.abs(startY - event.getY()) > slop;
                }
                if (moved && isPageReady()) {
                    animation.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                // On release a double tap comes first, then a long press, then a still-pending
                // press, which becomes a delayed tap; anything else is the end of a drag.
                if (pressReleased) {
                    touchCallback.onDoubleTap(x, y);
                } else {
                    if (longPressed) {
                        touchCallback.onLongPressRelease(x, y);
                    } else {
                        // The runnable is dropped so the next down builds a new one.
                        if (longPressRunnable != null) {
                            removeCallbacks(longPressRunnable);
                            longPressRunnable = null;
                        }
                        if (pressPending) {
                            // Reported once no second down comes within the double-tap timeout.
                            pendingPress = new PendingPressRunnable();
                            // The runnable reads this view's down position and clears the pending
                            // state when it runs.
                            pendingPress.pageView = this;
                            postDelayed(pendingPress, ViewConfiguration.getDoubleTapTimeout());
                        } else {
                            touchCallback.onMoveEnd(x, y);
                        }
                    }
                }
                // All press flags are reset after every release, so the next down starts a fresh
                // gesture.
                pressReleased = false;
                pressPending = false;

                touching = false;

                if (!moved) {
                    if (menuArea == null) {
                        // Middle third of the width at full height; a width of 1080 gives 360 to
                        // 720.
                        menuArea = new RectF(viewWidth/3, 0, viewWidth/3*2, viewHeight);
                    }

                    // A release without movement in the middle returns before the animation sees
                    // the up, so no page turns. A center tap reports both onTap (queued above) and
                    // onCenterClick.
                    if (menuArea.contains(x, y)) {
                        if (touchCallback != null) touchCallback.onCenterClick();
                        return true;
                    }
                }
                if (isPageReady()) {
                    animation.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel clears all gesture state and both runnables, and the animation never
                // sees it.
                pressReleased = false;
                pressPending = false;

                touching = false;
                longPressed = false;

                if (pendingPress != null) {
                    removeCallbacks(pendingPress);
                    pendingPress = null;
                }
                if (longPressRunnable != null) {
                    removeCallbacks(longPressRunnable);
                    longPressRunnable = null;
                }
                touchCallback.onTouchCancel();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Moves and releases reach the animation only while the loader reports STATUS_FINISH.
     */
    public boolean isPageReady() {
        return pageLoader != null && pageLoader.getPageStatus() == ReaderController.STATUS_FINISH
                && pageLoader.getPageStatus() != ReaderController.STATUS_PAY;
    }

    /**
     * The callback is notified before the loader is asked, so onPrePage fires even when there is
     * no previous page.
     */
    private boolean canPrePage() {
        touchCallback.onPrePage();
        return pageLoader.prev();
    }

    private boolean canNextPage() {
        touchCallback.onNextPage();
        return pageLoader.next();
    }

    /**
     * The callback is told first, then the loader.
     */
    private void onPageTurnEnd() {
        touchCallback.onPageTurned();
        pageLoader.onPageTurned();
    }

    /**
     * Called during drawing. It advances the animation, which must be non-null.
     */
    @Override
    public void computeScroll() {
        //判断动画是否完成
        animation.scrollAnim();
        super.computeScroll();
    }

    public void abortAnimation() {
        animation.abortAnim();
    }

    /**
     * 动画是否执行中
     */
    public boolean isAnimating() {
        if (null == animation) return false;
        return animation.isRunning();
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    /**
     * 刷新时，记得调用当前类的该方法
     */
    public void refreshNextPage() {
        // No-op until a loader has received a size. A horizontal animation resets its bitmaps
        // before the loader redraws into the next bitmap.
        if (!pageLoaded) return;
        if (animation instanceof HorizonPageAnim) {
            ((HorizonPageAnim) animation).resetBitmap();
        }
        pageLoader.drawPage(getNextBitmap(), false);
    }

    /**
     * 刷新时，记得调用当前类的该方法
     */
    public void refreshPage(boolean next) {
        if (!pageLoaded) return;
        // Only a scroll animation refreshing the current page resets its bitmap; next is passed
        // through to drawPage.
        if (!next && animation instanceof ScrollPageAnim) {
            ((ScrollPageAnim) animation).resetBitmap();
        }
        pageLoader.drawPage(getNextBitmap(), next);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is stopped and released, then both references are dropped. A later
        // initPageLoader builds a new loader and setPageMode a new animation, and a queued tap
        // sees the null animation and skips onTap.
        super.onDetachedFromWindow();
        if (animation != null) {
            animation.abortAnim();
            animation.clear();
        }
        pageLoader = null;
        animation = null;
    }

    public ReaderController initPageLoader(BookInfo info) {
        // An existing loader is returned as it is, and info is ignored.
        if (pageLoader != null) return pageLoader;
        pageLoader = new BookPageLoader(this, info);
        // Unlike setPageMode, one non-zero side is enough here.
        if (viewWidth != 0 || viewHeight != 0) {
            pageLoaded = true;
            pageLoader.setDisplaySize(viewWidth, viewHeight);
        }
        return pageLoader;
    }

    /**
     * Takes effect at the next draw; no redraw is requested.
     */
    public void setBgColor(int color) {
        bgColor = color;
    }

    public void setTouchListener(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }
}
