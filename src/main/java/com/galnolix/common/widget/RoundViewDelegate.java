/*
 * Keeps a host view's rounded-background settings in fields and rebuilds one GradientDrawable from
 * them. The constructor reads the attributes and calls apply, each setter changes one field and
 * calls apply again, and the host's onLayout calls onLayout so that a half-height radius is
 * recomputed once the height is known. The same drawable object serves the view for its whole
 * life.
 */
package com.galnolix.common.widget;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.galnolix.huawei.R;

/**
 * Draws the rounded background (fill, stroke, corner radius) of RoundTextView and
 * RoundLinearLayout as the view's background drawable.
 */
class RoundViewDelegate {
    private final View view;
    /**
     * apply compares the view's background to this object by identity to choose between installing
     * it and only invalidating it.
     */
    private final GradientDrawable drawable = new GradientDrawable();
    private int backgroundColor;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;
    private boolean radiusHalfHeight;

    /**
     * Reads app:rv_backgroundColor, app:rv_strokeColor, app:rv_strokeWidth, app:rv_cornerRadius and
     * app:rv_isRadiusHalfHeight from attrs and sets the background.
     */
    RoundViewDelegate(View view, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, R.styleable.RoundView);
        try {
            backgroundColor = ta.getColor(R.styleable.RoundView_rv_backgroundColor, Color.TRANSPARENT);
            strokeColor = ta.getColor(R.styleable.RoundView_rv_strokeColor, Color.TRANSPARENT);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
            cornerRadius = ta.getDimension(R.styleable.RoundView_rv_cornerRadius, 0);
            radiusHalfHeight = ta.getBoolean(R.styleable.RoundView_rv_isRadiusHalfHeight, false);
        } finally {
            ta.recycle();
        }
        // This runs during construction, when view.getHeight() is still 0, so a half-height radius
        // starts at 0 until onLayout calls apply again.
        apply();
    }

    void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    /**
     * Call from onLayout: a half-height radius follows the view's height.
     */
    void onLayout() {
        if (radiusHalfHeight) {
            apply();
        }
    }

    private void apply() {
        drawable.setColor(backgroundColor);
        drawable.setStroke(strokeWidth, strokeColor);
        // Example: a 40 px tall view with radiusHalfHeight gets radius 20, which gives
        // semicircular ends. Otherwise cornerRadius from the attribute is used and the height
        // plays no part.
        float radius = radiusHalfHeight ? view.getHeight() / 2f : cornerRadius;
        drawable.setCornerRadius(radius);
        // The background is installed only when it is not already this drawable. If other code set
        // a different background, the next apply puts this drawable back.
        if (view.getBackground() != drawable) {
            view.setBackground(drawable);
        } else {
            drawable.invalidateSelf();
        }
    }
}
