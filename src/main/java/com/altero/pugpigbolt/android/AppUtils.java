/*
 * Reports whether this is a debug build, from the generated BuildConfig flag.
 */
package com.altero.pugpigbolt.android;

import com.altero.pugpigbolt.app.BuildConfig;

public class AppUtils {
    public static boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }
}
