/*
 * Returns the display width in pixels from the system Resources' display metrics.
 */
package com.wellavio.piano.tiles.theme.real.common;

import android.content.res.Resources;

public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
