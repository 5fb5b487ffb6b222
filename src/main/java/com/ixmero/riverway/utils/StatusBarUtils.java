/*
 * Colours the activity's status bar from a colour string.
 */
package com.ixmero.riverway.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    //设置状态栏颜色，colorStr形如#RRGGBB
    public static void setWindowStatusBarColor(Activity activity, String colorStr) {
        Window window = activity.getWindow();
        // Without this flag the window does not paint the status bar background, and
        // setStatusBarColor has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // parseColor throws IllegalArgumentException on a malformed string; #336699 becomes
        // 0xFF336699 with full alpha.
        window.setStatusBarColor(Color.parseColor(colorStr));
    }
}
