package com.galnolix.common.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    /**
     * A mainland China mobile number: 11 digits, "1" then 3-9 then nine digits.
     */
    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");

    private RegexUtils() {
    }

    /**
     * True when input is exactly a mobile number (no spaces, no country code).
     */
    public static boolean isMobileExact(CharSequence input) {
        return input != null && input.length() > 0 && MOBILE_EXACT.matcher(input).matches();
    }
}
