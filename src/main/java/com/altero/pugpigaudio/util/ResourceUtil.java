package com.altero.pugpigaudio.util;

import android.content.res.Resources;

public class ResourceUtil {
    /**
     * The system's navigation bar height in pixels, 0 where there is none.
     */
    public static int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
