package com.altero.pugpig.util;

import android.content.Context;

import com.altero.pugpig.app.Application;

public class StringUtils {
    /**
     * The app's string resource of that name, else the default.
     */
    public static String getLocalizedString(String key, String defaultValue) {
        Context context = Application.sharedApplication();
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : defaultValue;
    }
}
