/*
 * Computes how much disk space the image cache folder under the external cache directory uses and
 * formats it as readable text. getCacheSize walks the folder recursively with calculateDirSize.
 * formatSize then picks the largest unit that keeps the value at least 1. The class keeps no state
 * beyond its shared instance.
 */
package com.galnolix.huawei.comment;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存计算
 */
public class CacheSizeHelper {
    private static CacheSizeHelper instance;

    /**
     * Creates the single shared instance on first call and returns it afterwards.
     */
    public static CacheSizeHelper getInstance() {
        if (instance == null) {
            instance = new CacheSizeHelper();
        }
        return instance;
    }


    /**
     * 取得缓存
     */
    public String getCacheSize(Context context) {
        try {
            // Any exception raised while sizing or formatting yields an empty string instead of a
            // size.
            return formatSize(calculateDirSize(new File(context.getExternalCacheDir() + "/image_catch")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取文件大小
     *
     * @param dir 文件路径
     */
    private long calculateDirSize(File dir) throws Exception {
        // Sums file lengths and recurses into subdirectories. If listing fails, for example
        // because the folder is missing and listFiles gives null, the error is caught and the
        // total so far is returned, which is 0 for a missing folder.
        long dirSize = 0;
        try {
            File fileList[] = dir.listFiles();
            for (File file : fileList) {
                if (file.isDirectory()) {
                    dirSize = dirSize + calculateDirSize(file);
                } else {
                    dirSize = dirSize + file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }


    /**
     * 格式化单位
     */
    private static String formatSize(double size) {
        // Divides by 1024 at each step and stops at the first unit whose value is at least 1,
        // rounding half-up to two decimals. Example: 1536 bytes gives kiloByte 1.5 and megaByte
        // below 1, so the result is "1.50KB". Below 1024 bytes the raw double is printed, e.g.
        // "512.0Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

}
