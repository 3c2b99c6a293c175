package com.galnolix.common.util;

/**
 * Unit conversions with the display metrics of the app's resources.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(float dpValue) {
        float density = Abase.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * sp to pixels (follows the user's font scale), rounded to the nearest pixel.
     */
    public static int sp2px(float spValue) {
        float scaledDensity = Abase.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }
}
