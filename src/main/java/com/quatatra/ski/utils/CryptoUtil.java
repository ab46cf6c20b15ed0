/*
 * Computes MD5 digests as lower-case hexadecimal strings, either from raw bytes or from a string's
 * bytes in the platform default charset.
 */
package com.quatatra.ski.utils;

import java.security.MessageDigest;

public class CryptoUtil {
    /**
     * Only static helpers; no instances are made.
     */
    private CryptoUtil() {
    }

    // Lower-case hex MD5 digest; null if the digest cannot be computed.
    public static final String md5Hex(byte[] bytes) {
        String hex = null;
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update(bytes);
            byte[] digest = msgDigest.digest();
            int length = digest.length;
            // MD5 yields 16 bytes, so the result is always 32 characters.
            char[] md5Chars = new char[length * 2];
            int k = 0;
            // Each byte becomes two characters, high nibble first and then low, with k advancing
            // by two; the byte 0x3C gives '3' then 'c'.
            for (int i = 0; i < length; i++) {
                byte value = digest[i];
                int next = k + 1;
                md5Chars[k] = hexDigits[(value >>> 4) & 15];
                k = next + 1;
                md5Chars[next] = hexDigits[value & 15];
            }
            hex = new String(md5Chars);
        } catch (Exception e) {
        }
        return hex;
    }

    public static String md5Hex(String text) {
        // A null string yields an empty string rather than a digest or null.
        if (text == null) {
            return "";
        }
        return md5Hex(text.getBytes());
    }
    
}
