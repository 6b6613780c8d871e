package com.altero.pugpig.util;

import android.content.Context;

import com.altero.pugpig.app.Application;

import java.nio.charset.Charset;

public class StringUtils {
    /**
     * The app's string resource of that name, else the default.
     */
    public static String getLocalizedString(String key, String defaultValue) {
        Context context = Application.sharedApplication();
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : defaultValue;
    }

    /**
     * The string's bytes in that encoding, or null for an unknown encoding.
     */
    public static byte[] stringDataUsingEncoding(String s, String encoding) {
        try {
            return s.getBytes(Charset.forName(encoding));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
