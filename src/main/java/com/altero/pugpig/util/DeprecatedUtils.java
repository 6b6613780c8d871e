/*
 * URL-encodes a string with the one-argument URLEncoder.encode, which uses the platform's default
 * charset.
 */
package com.altero.pugpig.util;

import java.net.URLEncoder;

public class DeprecatedUtils {
    @SuppressWarnings("deprecation")
    public static String urlEncode(String s) {
        return URLEncoder.encode(s);
    }
}
