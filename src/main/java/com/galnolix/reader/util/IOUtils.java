/*
 * Holds one static helper that closes a Closeable without letting an IOException reach the caller.
 */
package com.galnolix.reader.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Only IOException stops here; other exceptions still propagate.
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
