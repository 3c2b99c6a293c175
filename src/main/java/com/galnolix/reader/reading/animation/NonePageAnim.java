package com.galnolix.reader.reading.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * 无动画: the page switches as soon as the finger is released. While dragging, the old page stays.
 */
public class NonePageAnim extends HorizonPageAnim {

    public NonePageAnim(int w, int h, View view, PageTurnListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void startAnim() {
        isRunning = true;
        finishAnim();
        invalidate();
    }

    @Override
    protected void drawMove(Canvas canvas) {
        canvas.drawBitmap(curBitmap, 0, 0, null);
    }
}
