/*
 * Formats timestamps and converts half-width ASCII to full-width characters.
 */
package com.galnolix.reader.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文本格式化工具类
 */
public class TextFormatUtils {
    public static String formatTime(long timeInMillis, String pattern) {
        Date date = new Date(timeInMillis);
        // Uses the default locale and time zone; a bad pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 半角转换为全角
     *
     * @return 全角字符串
     */
    public static String toFullWidth(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > '\u0020' && c[i] < '\u007F') {
                // 65248 is the gap between printable ASCII and its full-width form, e.g. 'A'
                // (0x41) becomes 'Ａ' (0xFF21); the space is mapped above to U+3000.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    public static String adaptText(String wrapContent, Context context) {
        return wrapContent;
    }

}
