/*
 * Pairs the canonical-addresses content URI with a static map of its two column names to integer
 * type codes, filled at class load.
 */
package app.mms;

import android.net.Uri;

import java.util.HashMap;

public class CanonicalAddressColumns {
    public static final HashMap<String, Integer> columnTypes;
    public static final Uri uri = Uri.parse("content://mms-sms/canonical-addresses");

    static {
        columnTypes = new HashMap<>(2);
        columnTypes.put("_id", 3);
        columnTypes.put("address", 1);
    }
}
