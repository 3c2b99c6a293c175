/*
 * Draws one frame of a cover turn: the page being left stays fixed and the page turned to is drawn
 * shifted by the clamped offset, with a shadow on its moving edge.
 */
package com.galnolix.reader.reading.animation;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 覆盖翻页: the new page slides in over the old one, which stays still. Going forward it comes in
 * from the right edge, going back from the left.
 */
public class CoverPageAnim extends HorizonPageAnim {

    private static final int SHADOW_WIDTH = 30;

    private final GradientDrawable leftShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
            new int[]{0x66000000, 0x00000000});
    private final GradientDrawable rightShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0x66000000, 0x00000000});

    public CoverPageAnim(int w, int h, View view, PageTurnListener listener) {
        super(w, h, view, listener);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        int offset = (int) getOffset();
        canvas.drawBitmap(curBitmap, 0, 0, null);
        if (direction == Direction.NEXT) {
            // With viewWidth 1080 and offset -270, the new page starts at x 810 and the shadow
            // covers 780..810, darkest at that edge.
            int left = viewWidth + offset;
            canvas.drawBitmap(nextBitmap, left, 0, null);
            leftShadow.setBounds(left - SHADOW_WIDTH, 0, left, screenHeight);
            leftShadow.draw(canvas);
        } else {
            // Here offset is 0..viewWidth, so the new page's right edge sits at offset with the
            // shadow just right of it.
            int right = offset;
            canvas.drawBitmap(nextBitmap, right - viewWidth, 0, null);
            rightShadow.setBounds(right, 0, right + SHADOW_WIDTH, screenHeight);
            rightShadow.draw(canvas);
        }
    }
}
