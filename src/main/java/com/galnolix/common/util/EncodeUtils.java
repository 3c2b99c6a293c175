package com.galnolix.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

public final class EncodeUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private EncodeUtils() {
    }

    /**
     * Base64 of the UTF-8 bytes of input, on one line (no line breaks), as bytes.
     */
    public static byte[] base64Encode(String input) {
        return Base64.encode(input.getBytes(UTF_8), Base64.NO_WRAP);
    }
}
