package com.galnolix.common.util;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * GONE when gone is true, else VISIBLE. A null view is ignored.
     */
    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * INVISIBLE when invisible is true, else VISIBLE. A null view is ignored.
     */
    public static void setInvisible(View view, boolean invisible) {
        if (view != null) {
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
