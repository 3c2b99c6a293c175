package com.galnolix.reader.reading.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 仿真翻页: a simple fold. The turning page is folded over along a vertical line; the part beyond
 * the line lies mirrored (its back) on the page, and the page underneath shows where it lifted.
 * Going forward the current page folds from the right edge to the left; going back the previous
 * page unfolds from the left.
 */
public class SimulationPageAnim extends HorizonPageAnim {

    private final GradientDrawable underShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0x88000000, 0x00000000});
    private final GradientDrawable backShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
            new int[]{0x44000000, 0x00000000});

    public SimulationPageAnim(int w, int h, View view, PageTurnListener listener) {
        super(w, h, view, listener);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        float offset = getOffset();
        // the fold line: from the right edge to 0 going forward, from 0 to the right edge going back
        float fold;
        Bitmap turning;
        Bitmap under;
        if (direction == Direction.NEXT) {
            fold = viewWidth + offset;
            turning = curBitmap;
            under = nextBitmap;
        } else {
            fold = offset;
            turning = nextBitmap;
            under = curBitmap;
        }
        float backLeft = 2 * fold - viewWidth;

        // the page underneath, where the turning page has lifted
        canvas.save();
        canvas.clipRect(fold, 0, screenWidth, screenHeight);
        canvas.drawBitmap(under, 0, 0, null);
        canvas.restore();

        // the flat part of the turning page
        canvas.save();
        canvas.clipRect(0, 0, fold, screenHeight);
        canvas.drawBitmap(turning, 0, 0, null);
        canvas.restore();

        // the folded part, mirrored about the fold line and paled as the back of the paper
        canvas.save();
        canvas.clipRect(Math.max(0, backLeft), 0, fold, screenHeight);
        canvas.translate(2 * fold, 0);
        canvas.scale(-1, 1);
        canvas.drawBitmap(turning, 0, 0, null);
        canvas.drawColor(0x66FFFFFF);
        canvas.restore();

        int shadow = (int) Math.min(40, Math.max(0, viewWidth - fold) / 4 + 8);
        underShadow.setBounds((int) fold, 0, (int) fold + shadow, screenHeight);
        underShadow.draw(canvas);
        backShadow.setBounds((int) Math.max(backLeft, fold - shadow), 0, (int) fold, screenHeight);
        backShadow.draw(canvas);
    }
}
