/*
 * Hex MD5 of a string's UTF-8 bytes, or an empty string if hashing throws.
 */
package com.bratalin.core.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CommonMD5 {
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "%02x" gives two lowercase digits per byte, negatives included: 10 becomes "0a"
                // and -1 becomes "ff". The 16 digest bytes therefore give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
