package com.galnolix.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Full width of the default display in pixels (system bars included).
     */
    public static int getScreenWidth() {
        return getRealSize().x;
    }

    /**
     * Full height of the default display in pixels (system bars included).
     */
    public static int getScreenHeight() {
        return getRealSize().y;
    }

    /**
     * The platform's status bar height in pixels, or 0 when it defines none.
     */
    public static int getStatusBarHeight() {
        Resources res = Abase.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    @SuppressWarnings("deprecation")
    private static Point getRealSize() {
        Point size = new Point();
        WindowManager wm = (WindowManager) Abase.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            size.x = Abase.getResources().getDisplayMetrics().widthPixels;
            size.y = Abase.getResources().getDisplayMetrics().heightPixels;
            return size;
        }
        Display display = wm.getDefaultDisplay();
        display.getRealSize(size);
        return size;
    }
}
