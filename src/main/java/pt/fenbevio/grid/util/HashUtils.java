/*
 * Turns strings into lowercase hexadecimal MD5 digests that serve as stable cache keys. Input is
 * trimmed and lowercased first, so differences in case or in surrounding spaces give the same key.
 */
package pt.fenbevio.grid.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    private static String md5(String text) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            digest.update(text.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values, so byte 0x0A gives "a" and becomes "0a", and the
                // 16-byte digest always gives 32 characters.
                while (hex.length() < 2)
                    hex = "0" + hex;
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String md5Normalized(String value) {
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return md5(value.trim().toLowerCase());
    }
}
