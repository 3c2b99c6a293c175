/*
 * Creates directories and files on demand and picks a cache directory from the external storage
 * state. createFile is synchronized so concurrent callers don't race between the exists check and
 * creation.
 */
package com.galnolix.reader.util;

import android.os.Environment;

import com.galnolix.common.util.Abase;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static File ensureDir(String file) {
        File saveFile = new File(file);
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        return saveFile;
    }

    public synchronized static File createFile(String path) {
        File file = new File(path);
        try {
            if (!file.exists()) {
                ensureDir(file.getParent());
                file.createNewFile();
            }
        } catch (IOException e) {
            // Failures are only logged; callers still get the File even if it was not created.
            e.printStackTrace();
        }
        return file;
    }

    public static String getCacheDirPath() {
        String cachePath = null;
        // Returns null when storage is mounted but getExternalCacheDir gives null; the internal
        // cache is used only when storage is not mounted.
        if (isExternalStorageMounted()) {
            if (Abase.getContext().getExternalCacheDir() != null) {
                cachePath = Abase.getContext().getExternalCacheDir().getAbsolutePath();
            }
        } else {
            cachePath = Abase.getContext().getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }

    public static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }
}
