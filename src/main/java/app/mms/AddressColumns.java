/*
 * Maps four address column names to integer type codes in a public static map that is filled once
 * at class load.
 */
package app.mms;

import java.util.HashMap;

public class AddressColumns {
    public static final HashMap<String, Integer> columnTypes;

    static {
        columnTypes = new HashMap<>(4);
        columnTypes.put("msg_id", 8);
        columnTypes.put("address", 1);
        columnTypes.put("type", 8);
        columnTypes.put("charset", 8);
    }
}
