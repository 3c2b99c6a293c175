package com.galnolix.huawei.comment;

import java.math.BigDecimal;

/**
 * Short form of a count for display: below 10000 the number itself, then 万 (10^4) and 亿 (10^8)
 * with one decimal, e.g. 9999 -> "9999", 12345 -> "1.2万", 100000 -> "10万", 234567890 -> "2.3亿".
 */
public class CountFormatter {

    private static final long WAN = 10_000L;
    private static final long YI = 100_000_000L;

    public static String format(int count) {
        return format((long) count);
    }

    public static String format(long count) {
        if (count < 0) {
            return "-" + format(-count);
        }
        if (count < WAN) {
            return String.valueOf(count);
        }
        if (count < YI) {
            return scaled(count, WAN) + "万";
        }
        return scaled(count, YI) + "亿";
    }

    /**
     * count / unit rounded down to one decimal, without a trailing ".0".
     */
    private static String scaled(long count, long unit) {
        BigDecimal value = BigDecimal.valueOf(count)
                .divide(BigDecimal.valueOf(unit), 1, BigDecimal.ROUND_DOWN)
                .stripTrailingZeros();
        return value.toPlainString();
    }
}
