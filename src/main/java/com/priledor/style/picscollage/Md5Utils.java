/*
 * Hashes a string's bytes in the platform default charset with MD5 and returns 32 lowercase hex
 * characters; any failure, including a null content, prints the stack trace and returns null.
 */
package com.priledor.style.picscollage;

import java.security.MessageDigest;

public class Md5Utils {
    public static String md5(String content) {
        byte[] digest = null;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(content.getBytes());
            digest = m.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking the shifted byte with 15 keeps negative bytes in range, so -1 becomes
                // "f" then "f".
                sb.append(Integer.toHexString((b >> 4) & 15));
                sb.append(Integer.toHexString(b & 15));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
