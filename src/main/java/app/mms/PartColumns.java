/*
 * Pairs the MMS part content URI with a static map from eleven part column names to integer type
 * codes, filled once at class load.
 */
package app.mms;

import android.net.Uri;

import java.util.HashMap;

public class PartColumns {
    public static final HashMap<String, Integer> columnTypes;
    public static final Uri uri = Uri.parse("content://mms/part");

    static {
        // Initial capacity 11 equals the number of entries put below.
        columnTypes = new HashMap<>(11);
        columnTypes.put("_id", 3);
        columnTypes.put("mid", 3);
        columnTypes.put("seq", 2);
        columnTypes.put("ct", 1);
        columnTypes.put("chset", 7);
        columnTypes.put("fn", 1);
        columnTypes.put("cid", 1);
        columnTypes.put("cl", 1);
        columnTypes.put("_data", 1);
        columnTypes.put("text", 1);
        columnTypes.put("name", 1);
    }
}
