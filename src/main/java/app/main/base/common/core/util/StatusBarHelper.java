/*
 * Sets the color on the window's status bar only from API 21, where that call exists, and on the
 * given background view whenever one is passed, so older devices still show it.
 */
package app.main.base.common.core.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Colours the status bar and the view that the screen draws behind it.
 */
public class StatusBarHelper {

    public static void apply(Window window, Context context, View statusBarBackground, int color) {
        if(Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(color);
        }
        if(statusBarBackground != null) {
            statusBarBackground.setBackgroundColor(color);
        }
    }
}
