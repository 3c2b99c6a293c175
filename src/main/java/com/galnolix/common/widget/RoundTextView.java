package com.galnolix.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.galnolix.huawei.R;

/**
 * A TextView on a rounded background: fill colour, stroke and corner radius from
 * app:rv_backgroundColor, app:rv_strokeColor, app:rv_strokeWidth, app:rv_cornerRadius
 * (or app:rv_isRadiusHalfHeight for a pill).
 */
public class RoundTextView extends AppCompatTextView {
    private RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        try {
            delegate.init(ta.getColor(R.styleable.RoundTextView_rv_backgroundColor, Color.TRANSPARENT),
                    ta.getColor(R.styleable.RoundTextView_rv_strokeColor, Color.TRANSPARENT),
                    ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0),
                    ta.getDimension(R.styleable.RoundTextView_rv_cornerRadius, 0),
                    ta.getBoolean(R.styleable.RoundTextView_rv_isRadiusHalfHeight, false));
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

    public void setStrokeColor(int color) {
        delegate.setStrokeColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        delegate.onLayout();
    }
}
