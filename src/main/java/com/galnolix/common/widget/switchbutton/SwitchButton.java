/*
 * Draws a two-state switch in onDraw from one float, progress, which runs from 0 (off) to 1 (on).
 * Progress blends the track colour between the two track colours and moves the thumb centre
 * between the track's round ends. setChecked keeps progress in step with the checked state, either
 * at once or through a ValueAnimator whose updates write progress and redraw. onDetachedFromWindow
 * stops any running animation and snaps progress to the state. onMeasure asks for a default size
 * in dp plus padding, which the parent's measure spec can override.
 */
package com.galnolix.common.widget.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

import com.galnolix.huawei.R;

/**
 * An on/off switch drawn as a rounded track with a round thumb that slides over when the
 * checked state changes. A tap toggles it; the state and its listener are CompoundButton's
 * (android:checked, setChecked, isChecked, setOnCheckedChangeListener).
 * Colours: app:sb_checkedColor (track when on, the theme's colorAccent by default),
 * app:sb_uncheckedColor (track when off), app:sb_thumbColor; app:sb_animationDuration in ms.
 */
public class SwitchButton extends CompoundButton {
    private static final int DEFAULT_WIDTH_DP = 48;
    private static final int DEFAULT_HEIGHT_DP = 28;
    private static final int THUMB_MARGIN_DP = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int checkedColor;
    private int uncheckedColor;
    private int thumbColor;
    private long animationDuration;
    /** 0 = off position, 1 = on position */
    private float progress;
    private ValueAnimator animator;
    /**
     * This is false while CompoundButton's constructor runs, which may call setChecked before this
     * class's fields are set. It becomes true only at the end of this class's constructor.
     */
    private boolean ready;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        try {
            checkedColor = ta.getColor(R.styleable.SwitchButton_sb_checkedColor, themeAccent(context));
            uncheckedColor = ta.getColor(R.styleable.SwitchButton_sb_uncheckedColor, 0xFFDDDDDD);
            thumbColor = ta.getColor(R.styleable.SwitchButton_sb_thumbColor, Color.WHITE);
            animationDuration = ta.getInt(R.styleable.SwitchButton_sb_animationDuration, 200);
        } finally {
            ta.recycle();
        }
        setClickable(true);
        setFocusable(true);
        setButtonDrawable(null);
        progress = isChecked() ? 1f : 0f;
        ready = true;
    }

    /**
     * Returns the theme's colorAccent only when it resolves to a plain colour value. A missing
     * attribute, or one that resolves to a non-colour such as a drawable, falls back to the fixed
     * colour below.
     */
    private static int themeAccent(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0xFF4D8BEE;
    }

    /**
     * Sets the state (listeners are told by CompoundButton) and slides the thumb there; before
     * the view is laid out it jumps.
     */
    @Override
    public void setChecked(boolean checked) {
        // The comparison is made before super.setChecked changes the state, because afterwards
        // isChecked already equals checked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (!ready) {
            // called from CompoundButton's constructor; the constructor sets progress itself
            return;
        }
        float target = checked ? 1f : 0f;
        // Same state and no animation running: progress is only made to sit at its end value.
        if (!changed && animator == null) {
            progress = target;
            invalidate();
            return;
        }
        // Cancelling stops the old animation's updates from writing progress. The new animation
        // then starts from wherever the thumb is now.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Before layout the switch is not on screen to animate, and a duration of 0 or less means
        // no animation, so progress jumps straight to the target.
        if (!isLaidOut() || animationDuration <= 0) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        // The duration scales with the distance left. For example, reversing a switch at progress
        // 0.3 back to 0 takes 0.3 × 200 = 60 ms with the default duration.
        animator.setDuration((long) (animationDuration * Math.abs(target - progress)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // With the animation cancelled, progress takes the state's end value so the switch is
        // drawn correctly if it is attached again.
        progress = isChecked() ? 1f : 0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default is 48 × 28 dp plus padding, rounded to whole pixels; at density 2 that is 96
        // × 56 px before padding. resolveSize lets an exact spec replace this size and an at-most
        // spec cap it.
        int w = (int) (DEFAULT_WIDTH_DP * density + 0.5f) + getPaddingLeft() + getPaddingRight();
        int h = (int) (DEFAULT_HEIGHT_DP * density + 0.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Nothing is drawn when the padding leaves no width or height.
        if (right - left <= 0 || height <= 0) {
            return;
        }
        // Half the track's height is used as its corner radius, so the track's ends are
        // semicircles.
        float radius = height / 2f;

        // track
        paint.setStyle(Paint.Style.FILL);
        // At progress 0.5 the track colour lies halfway between the unchecked and checked colours.
        paint.setColor(ColorUtils.blendARGB(uncheckedColor, checkedColor, progress));
        if (!isEnabled()) {
            // setColor has just set the alpha from the colour, so halving it here draws a disabled
            // track at half its opacity. The thumb gets the same treatment below.
            paint.setAlpha(paint.getAlpha() / 2);
        }
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // thumb
        float margin = THUMB_MARGIN_DP * getResources().getDisplayMetrics().density;
        float thumbRadius = radius - margin;
        float startX = left + radius;
        float endX = right - radius;
        // The thumb centre travels between the centres of the two end circles. For example, on a
        // 96 × 56 px track with no padding, progress 1 puts it at 96 − 28 = 68 px.
        float cx = startX + (endX - startX) * progress;
        paint.setColor(thumbColor);
        if (!isEnabled()) {
            paint.setAlpha(paint.getAlpha() / 2);
        }
        // The thumb radius is the track radius minus a 2 dp margin, held at 0 or more for very
        // short tracks.
        canvas.drawCircle(cx, top + radius, Math.max(0, thumbRadius), paint);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reporting the platform Switch class name lets accessibility services announce this view
        // as a switch.
        return android.widget.Switch.class.getName();
    }
}
