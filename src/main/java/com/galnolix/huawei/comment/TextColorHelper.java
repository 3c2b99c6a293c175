/*
 * Applies foreground colour spans to TextView text. One method colours two index ranges of a
 * message over a base colour. The other colours the highlighted part between a prefix and a
 * suffix.
 */
package com.galnolix.huawei.comment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextColorHelper {

    /**
     * colorID1 sets the base text colour; colorID2 and colorID3 colour [start, end) and [start2,
     * end2). Both ranges must lie within msg or setSpan throws. A null context, view or msg makes
     * the call do nothing.
     */
    public static void setTwoColorText(Context context, TextView view, int colorID1, int colorID2,
                                       int colorID3, int start, int end, int start2, int end2,
                                       String msg) {
        if (context == null || view == null || msg == null) return;
        view.setTextColor(ContextCompat.getColor(context, colorID1));
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorID2)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorID3)),
                start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(style);
    }

    public static void setHighlightText(Context context, TextView view, String start,
                                        String highlight, String end, int colorRes) {
        // Any null piece, or an empty highlight, leaves the view unchanged.
        if (view == null || start == null || highlight == null || end == null || context == null ||
                TextUtils.isEmpty(highlight))
            return;
        SpannableString spannableString = new SpannableString(start + highlight + end);

        // The span covers exactly the highlight. Example: start "Got ", highlight "5" and end "
        // coins" colour index 4 to 5 of "Got 5 coins".
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                start.length(), start.length() + highlight.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }
}
