/*
 * Keeps the application context in a static field so long values can be written to the common
 * preferences file from anywhere; init must run first, or putLong hits a null context.
 */
package com.ixmero.riverway.utils;

import android.content.Context;

//SharedPreferences工具，context由Application初始化
public class SpUtils {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void putLong(String key, long value) {
        // apply writes to disk asynchronously, while the new value is visible to readers at once.
        context.getSharedPreferences("common", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
