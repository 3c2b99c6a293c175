/*
 * Clips the image's drawing to a path built from the content rectangle inside the padding, then
 * strokes a border inside that rectangle. The constructor reads the attributes once into fields
 * and the border paint. onDraw rebuilds the clip path on every draw from the current size and
 * padding, reusing the same Path and RectF objects instead of allocating while drawing.
 */
package com.galnolix.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.galnolix.huawei.R;

/**
 * An ImageView whose content (inside the padding) is clipped to rounded corners
 * (app:riv_cornerRadius) or an oval (app:riv_oval), with an optional border
 * (app:riv_borderWidth, app:riv_borderColor) drawn on top.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadius;
    private boolean oval;
    private float borderWidth;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        try {
            cornerRadius = ta.getDimension(R.styleable.RoundedImageView_riv_cornerRadius, 0);
            oval = ta.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
            borderWidth = ta.getDimension(R.styleable.RoundedImageView_riv_borderWidth, 0);
            borderPaint.setColor(ta.getColor(R.styleable.RoundedImageView_riv_borderColor, Color.TRANSPARENT));
        } finally {
            ta.recycle();
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // With no room inside the padding, or with no oval, no radius and no border, the plain
        // ImageView drawing runs and no clip is set up.
        if (bounds.width() <= 0 || bounds.height() <= 0 || (!oval && cornerRadius <= 0 && borderWidth <= 0)) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Saving and restoring around the clip limits it to the image. The border drawn afterwards
        // is therefore not cut by it.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        // A transparent border colour, the default, draws nothing even when a width is set.
        if (borderWidth > 0 && Color.alpha(borderPaint.getColor()) != 0) {
            float half = borderWidth / 2f;
            // A stroke is centred on its outline, so shrinking the rectangle by half the width
            // keeps the whole border inside the content area. For example, a 4 px border is drawn
            // on a rectangle inset by 2 px on each side.
            bounds.inset(half, half);
            if (oval) {
                canvas.drawOval(bounds, borderPaint);
            } else {
                // The inset rectangle's corners use a radius smaller by the same half width, so
                // they follow the clip's curve. The radius is held at 0 when the border is wider
                // than twice the corner radius.
                float r = Math.max(0, cornerRadius - half);
                canvas.drawRoundRect(bounds, r, r, borderPaint);
            }
        }
    }
}
