/*
 * Returns the 16-byte MD5 digest of the data through MessageDigest, or null if the platform has no
 * MD5.
 */
package com.altero.pugpig.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DataUtils {
    public static byte[] MD5Digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
