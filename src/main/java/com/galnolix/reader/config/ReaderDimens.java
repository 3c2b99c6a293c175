/*
 * Padding sizes in pixels, converted from dp once when these constants are first initialized.
 */
package com.galnolix.reader.config;

import com.galnolix.reader.util.DisplayUtils;

public interface ReaderDimens {

    interface Sizes {
        /**
         * 基本边距
         */
        int smallPadding = DisplayUtils.dp2px (15);

        /**
         * 大边距
         */
        int largePadding = DisplayUtils.dp2px (28);
    }



}
