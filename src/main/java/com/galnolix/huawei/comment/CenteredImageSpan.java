/*
 * An image span that draws its drawable centred vertically on the text line instead of sitting on
 * the baseline.
 */
package com.galnolix.huawei.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text,
                     final int start, final int end, final float x, final int top, final int y,
                     final int bottom, final Paint paint) {
        Drawable b = getDrawable();

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The line centre is y + (ascent + descent) / 2, because ascent is negative; subtracting
        // half the drawable height centres the image. Example: y=100, ascent=-40, descent=10 gives
        // a centre of 85, so a 30px-tall drawable is drawn from 70.
        int transY = (y + y + fontMetricsInt.ascent + fontMetricsInt.descent) / 2 -
                b.getBounds().bottom / 2; // remember / 2

        // save and restore stop the translate from shifting later drawing on the shared canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
