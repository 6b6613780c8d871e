/*
 * Formats the message with String.format and writes it to the Android debug log under the tag
 * "Pugpig".
 */
package com.altero.pugpig.util;

/**
 * The reader's log.
 */
public class PPLog {
    public static void Log(String format, Object... args) {
        android.util.Log.d("Pugpig", String.format(format, args));
    }
}
