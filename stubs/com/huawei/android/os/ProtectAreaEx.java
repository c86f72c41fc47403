/*
 * Stand-in for the vendor's system API com.huawei.android.os.ProtectAreaEx (named items of the
 * device's protected storage area), kept in memory for the life of the process.
 */
package com.huawei.android.os;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads and writes items of the protected area.
 */
public final class ProtectAreaEx {
    private static final Map<String, String> ITEMS = new ConcurrentHashMap<>();

    private ProtectAreaEx() {
    }

    /**
     * @param item item name
     * @param length most characters to read
     * @param outValue receives the value in element 0
     * @param outError receives the number of characters read, or -1, in element 0
     * @return 0 when the item was read, -1 when it is unknown or the arguments are unusable
     */
    public static int readProtectArea(String item, int length, String[] outValue, int[] outError) {
        String value = item == null ? null : ITEMS.get(item);
        if (value == null || outValue == null || outValue.length == 0 || length < 0) {
            setError(outError, -1);
            return -1;
        }
        outValue[0] = value.length() > length ? value.substring(0, length) : value;
        setError(outError, outValue[0].length());
        return 0;
    }

    /**
     * @param item item name
     * @param length characters of value to keep
     * @param value new value of the item
     * @param outError receives the number of characters written, or -1, in element 0
     * @return 0 when the item was written, -1 otherwise
     */
    public static int writeProtectArea(String item, int length, String value, int[] outError) {
        if (item == null || value == null || length < 0) {
            setError(outError, -1);
            return -1;
        }
        String kept = value.length() > length ? value.substring(0, length) : value;
        ITEMS.put(item, kept);
        setError(outError, kept.length());
        return 0;
    }

    private static void setError(int[] outError, int code) {
        if (outError != null && outError.length > 0) {
            outError[0] = code;
        }
    }
}
