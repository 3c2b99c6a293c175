package com.galnolix.common.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Draws the rounded background (fill, stroke, corner radius) of RoundTextView and
 * RoundLinearLayout as the view's background drawable.
 */
class RoundViewDelegate {
    private final View view;
    private final GradientDrawable drawable = new GradientDrawable();
    private int backgroundColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;
    private float cornerRadius;
    private boolean radiusHalfHeight;

    RoundViewDelegate(View view) {
        this.view = view;
    }

    void init(int backgroundColor, int strokeColor, int strokeWidth, float cornerRadius,
              boolean radiusHalfHeight) {
        this.backgroundColor = backgroundColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
        this.radiusHalfHeight = radiusHalfHeight;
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
        float radius = radiusHalfHeight ? view.getHeight() / 2f : cornerRadius;
        drawable.setCornerRadius(radius);
        if (view.getBackground() != drawable) {
            view.setBackground(drawable);
        } else {
            drawable.invalidateSelf();
        }
    }
}
