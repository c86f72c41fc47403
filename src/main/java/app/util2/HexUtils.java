/*
 * Converts a hex string to bytes, two characters per byte, and returns an empty array for null
 * input, an odd length or any non-hex character.
 */
package app.util2;

import java.util.Locale;

public class HexUtils {
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        int length = hex.length();
        if (length % 2 != 0) {
            return new byte[0];
        }
        // Upper-casing first lets lowercase digits pass both the check and the conversion below.
        String upperCase = hex.toUpperCase(Locale.getDefault());
        for (int i = 0; i < length; i++) {
            char charAt = upperCase.charAt(i);
            if ((charAt < '0' || charAt > '9') && (charAt < 'A' || charAt > 'F')) {
                return new byte[0];
            }
        }
        int byteCount = length / 2;
        byte[] result = new byte[byteCount];
        int charIndex = 0;
        byte[] nibbles = new byte[2];
        for (int byteIndex = 0; byteIndex < byteCount; byteIndex++) {
            int nextIndex = charIndex + 1;
            nibbles[0] = (byte) upperCase.charAt(charIndex);
            charIndex += 2;
            nibbles[1] = (byte) upperCase.charAt(nextIndex);
            for (int n = 0; n < 2; n++) {
                // Letters A to F subtract 55 and digits subtract 48, so "1F" gives nibbles 1 and
                // 15, combined as 0x1F = 31, while "FF" gives 255, which wraps to byte -1.
                if (nibbles[n] < 65 || nibbles[n] > 70) {
                    nibbles[n] = (byte) (nibbles[n] - 48);
                } else {
                    nibbles[n] = (byte) (nibbles[n] - 55);
                }
            }
            result[byteIndex] = (byte) ((nibbles[1] & 15) | (nibbles[0] << 4));
        }
        return result;
    }
}
