/*
 * Converts strings to numbers without throwing. A null or empty input returns -1 silently, and an
 * unparseable or out-of-range input returns -1 after logging the caller's prefix together with the
 * input. A parsed value of -1 therefore cannot be told apart from a failure.
 */
package app.util3;

import android.text.TextUtils;

public class ParseNumberUtils {

    /**
     * value is the radix, and value2 is what gets logged on failure instead of the input;
     * parseIntWithRadix("ff", 16, p, 0) returns 255, while "zz" in radix 16 returns -1.
     */
    public static int parseIntWithRadix(String intNumber, int value, String prefix, int value2) {
        if (TextUtils.isEmpty(intNumber)) {
            return -1;
        }
        int result = -1;
        try {
            result = Integer.parseInt(intNumber, value);
        }
        catch (NumberFormatException e) {
            LogUtil.logErrorArgs("ParseNumberUtils", prefix, value2);
        }
        return result;
    }

    public static byte parseByte(String intNumber, String prefix) {
        if (TextUtils.isEmpty(intNumber)) {
            return -1;
        }
        byte result = -1;
        try {
            // The range is checked too: "200" exceeds a byte, throws, and yields -1.
            result = Byte.parseByte(intNumber);
        }
        catch (NumberFormatException e) {
            LogUtil.logErrorArgs("ParseNumberUtils", prefix, intNumber);
        }
        return result;
    }

    public static double parseDouble(String intNumber, String prefix) {
        if (TextUtils.isEmpty(intNumber)) {
            return -1;
        }
        double result = -1.0D;
        try {
            // Double.parseDouble trims surrounding whitespace and accepts "NaN", so " 5" gives 5.0
            // here while parseInteger(" 5") gives -1.
            result = Double.parseDouble(intNumber);
        }
        catch (NumberFormatException e) {
            LogUtil.logErrorArgs("ParseNumberUtils", prefix, intNumber);
        }
        return result;
    }

    public static float parseFloat(String intNumber, String prefix) {
        if (TextUtils.isEmpty(intNumber)) {
            return -1;
        }
        float result = -1.0F;
        try {
            result = Float.parseFloat(intNumber);
        }
        catch (NumberFormatException e) {
            LogUtil.logErrorArgs("ParseNumberUtils", prefix, intNumber);
        }
        return result;
    }

    public static int parseInteger(String intNumber, String prefix) {
        if (TextUtils.isEmpty(intNumber)) {
            return -1;
        }
        int result = -1;
        try {
            result = Integer.parseInt(intNumber);
        }
        catch (NumberFormatException e) {
            LogUtil.logErrorArgs("ParseNumberUtils", prefix, intNumber);
        }
        return result;
    }

    public static long parseLong(String intNumber, String prefix) {
        if (TextUtils.isEmpty(intNumber)) {
            return -1;
        }
        long result = -1L;
        try {
            // "3000000000" parses here but makes parseInteger return -1.
            result = Long.parseLong(intNumber);
        }
        catch (NumberFormatException e) {
            LogUtil.logErrorArgs("ParseNumberUtils", prefix, intNumber);
        }
        return result;
    }

    public static short parseShort(String intNumber, String prefix) {
        if (TextUtils.isEmpty(intNumber)) {
            return -1;
        }
        short result = -1;
        try {
            result = Short.parseShort(intNumber);
        }
        catch (NumberFormatException e) {
            LogUtil.logErrorArgs("ParseNumberUtils", prefix, intNumber);
        }
        return result;
    }

}
