/*
 * Converts between byte arrays and two-chars-per-byte hex strings, the form the keys, salts and
 * hashes here are passed around in.
 */
package app.backup.security;

import app.util3.ParseNumberUtils;

public class HexConvert {
    public static byte[] fromHex(String str) {
        if (str == null) {
            return null;
        }
        // An odd trailing char is ignored: "abc" gives one byte, 0xAB.
        int length = str.length() / 2;

        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            if (str.length() >= i * 2 + 2) {
                String s = str.substring(i * 2, i * 2 + 2);
                result[i] = (byte) ParseNumberUtils.parseIntWithRadix(s, 16, "HexConvert,fromHex:", i);
            }
        }
        return result;
    }

    public static String toHex(byte[] input) {
        if (input == null) {
            return null;
        }
        String result;
        StringBuilder stringBuilder = new StringBuilder(input.length);
        for (byte aByte : input) {
            // Masking with 0xFF maps negative bytes to 0..255, and the zero pad keeps two chars
            // per byte: -1 gives "ff", 5 gives "05".
            String part = Integer.toHexString(aByte & 0x00FF);
            if (part.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(part);
        }
        result = stringBuilder.toString();
        return result;
    }
}
