package com.galnolix.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galnolix.huawei.R;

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
        delegate = new RoundViewDelegate(this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout);
        try {
            delegate.init(ta.getColor(R.styleable.RoundLinearLayout_rv_backgroundColor, Color.TRANSPARENT),
                    ta.getColor(R.styleable.RoundLinearLayout_rv_strokeColor, Color.TRANSPARENT),
                    ta.getDimensionPixelSize(R.styleable.RoundLinearLayout_rv_strokeWidth, 0),
                    ta.getDimension(R.styleable.RoundLinearLayout_rv_cornerRadius, 0),
                    ta.getBoolean(R.styleable.RoundLinearLayout_rv_isRadiusHalfHeight, false));
        } finally {
            ta.recycle();
        }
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
