/*
 * Draws a horizontal drag by shifting the current page by the drag offset and placing the incoming
 * page flush against it, on the side the turn comes from.
 */
package com.galnolix.reader.reading.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * 平移翻页: both pages move together, the new one pushing the old one out.
 */
public class SlidePageAnim extends HorizonPageAnim {

    public SlidePageAnim(int w, int h, View view, PageTurnListener listener) {
        super(w, h, view, listener);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        int offset = (int) getOffset();
        canvas.drawBitmap(curBitmap, offset, 0, null);
        // Going forward the offset runs from 0 toward -viewWidth, so the next page enters from the
        // right.
        if (direction == Direction.NEXT) {
            canvas.drawBitmap(nextBitmap, offset + viewWidth, 0, null);
        } else {
            canvas.drawBitmap(nextBitmap, offset - viewWidth, 0, null);
        }
    }
}
