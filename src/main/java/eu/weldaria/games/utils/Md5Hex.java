/*
 * Computes the MD5 digest of a string's ISO-8859-1 bytes and returns it as 32 lowercase hex
 * characters, two per digest byte.
 */
package eu.weldaria.games.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hex {
    public static String md5Hex(String ins) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        // ISO-8859-1 encodes each char as one byte, so ins.length() equals the byte count; a char
        // outside that charset becomes a replacement byte.
        messageDigest.update(ins.getBytes("iso-8859-1"), 0, ins.length());
        byte[] bytes = messageDigest.digest();

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // The byte widens to a sign-extended int, so the mask keeps only the high nibble; for
            // 0xAB this gives 10.
            int byte0 = bytes[i] >>> 4 & 0xf;

            // two hex digits per byte, high nibble first
            for (int j = 0; j < 2; j++) {
                if (byte0 >= 0 && byte0 <= 9) {
                    // 48 is '0' and 97 is 'a', so nibble 3 gives '3', 10 gives 'a' and 15 gives
                    // 'f'.
                    sb.append((char) (48 + byte0));
                } else {
                    sb.append((char) ((byte0 - 10) + 97));
                }
                byte0 = bytes[i] & 0xf;
            }
        }

        return sb.toString();
    }

}
