package com.galnolix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout on a rounded background: fill colour, stroke and corner radius from
 * app:rv_backgroundColor, app:rv_strokeColor, app:rv_strokeWidth, app:rv_cornerRadius
 * (or app:rv_isRadiusHalfHeight).
 */
public class RoundLinearLayout extends LinearLayout {
    private RoundViewDelegate delegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this, attrs);
    }

    /**
     * Changes the fill colour of the rounded background (the corners and stroke stay).
     */
    @Override
    public void setBackgroundColor(int color) {
        if (delegate == null) {
            super.setBackgroundColor(color);
            return;
        }
        delegate.setBackgroundColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        delegate.onLayout();
    }
}
