package com.baidu.hao123.global.lib.bitmap;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5 utils to generate string.
 */
public final class Md5Utils {

    /**
     * generate a MD5 hex string from the given string.

     * @param url the source string, shall not be {@code null}
     * @return MD5 hex string if digest is available,
     *  or the decimal hash code of the string if it is not available.
     */
    public static String md5(final String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input may hash
            // differently on different devices.
            digest.update(url.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // The & 0xff turns negative bytes into 0..255, and the "0" prefix with the last
                // two characters pads to two digits: 0x0a gives "00a" and then "0a", while 0xff
                // gives "0ff" and then "ff".
                String hex = "0" + Integer.toHexString(bytes[i] & 0xff);
                sb.append(hex.substring(hex.length() - 2));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // This fallback is a decimal number that may be negative, so its shape differs from
            // the 32-character hex digest.
            return String.valueOf(url.hashCode());
        }
    }
}
