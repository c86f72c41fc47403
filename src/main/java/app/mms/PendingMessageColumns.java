/*
 * Pairs the pending-messages content URI with a static map from ten column names to integer type
 * codes, filled once at class load; the map is public and mutable.
 */
package app.mms;

import android.net.Uri;

import java.util.HashMap;

public class PendingMessageColumns {
    public static final HashMap<String, Integer> columnTypes;
    public static final Uri uri = Uri.parse("content://mms-sms/pending");

    static {
        // Initial capacity 10 matches the ten entries below.
        columnTypes = new HashMap<>(10);
        columnTypes.put("_id", 3);
        columnTypes.put("proto_type", 3);
        columnTypes.put("msg_id", 3);
        columnTypes.put("msg_type", 3);
        columnTypes.put("err_type", 3);
        columnTypes.put("err_code", 3);
        columnTypes.put("retry_index", 7);
        columnTypes.put("due_time", 3);
        columnTypes.put("sub_id", 7);
        columnTypes.put("last_try", 3);
    }
}
