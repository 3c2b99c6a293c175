package com.galnolix.huawei.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that keeps the aspect ratio of what it shows: its height follows its width by the
 * ratio of the image, or of the background when it has no image (the login header swaps its
 * background picture).
 */
public class ScaleImageView extends AppCompatImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable source = getDrawable() != null ? getDrawable() : getBackground();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (source == null || source.getIntrinsicWidth() <= 0 || source.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // e.g. a 1080 x 600 picture in a 540 wide view gives a height of 300
        int height = (int) ((long) width * source.getIntrinsicHeight() / source.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
