/*
 * Sizes and empties the app's internal and external cache directories by walking each tree
 * recursively. Byte counts are summed and then formatted in binary units. Clearing deletes every
 * entry beneath each directory but keeps the two directories themselves.
 */
package com.ixmero.riverway.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

//应用缓存（内部缓存和外部缓存目录）的统计与清除
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // counts that as zero bytes.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so the file's own length is counted instead.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory; a
            // failed delete is not reported.
            deleteContents(child);
            child.delete();
        }
    }

    private static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024;
        // Anything under 1024 bytes prints as 0K.
        if (value < 1) {
            return "0K";
        }
        int unit = 0;
        // Divides by 1024 per step up to TB. For example, 1539 KB becomes 1.503, which is printed
        // as 1.50MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.ROOT keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit]);
    }
}
