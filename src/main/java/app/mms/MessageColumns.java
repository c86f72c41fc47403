/*
 * Describes the MMS message table through its content URI, a static map from 35 column names to
 * integer type codes, and a check on the numeric message type. The map is filled once at class
 * load. getColumnTypes hands callers that same map, so any change made through it is seen by every
 * other user of the field.
 */
package app.mms;

import android.net.Uri;

import java.util.HashMap;

public class MessageColumns {
    public static final HashMap<String, Integer> columnTypes;
    public static final Uri uri = Uri.parse("content://mms");

    static {
        // Initial capacity 35 equals the number of entries put below.
        columnTypes = new HashMap<>(35);
        columnTypes.put("_id", 3);
        columnTypes.put("thread_id", 3);
        columnTypes.put("date", 3);
        columnTypes.put("date_sent", 3);
        columnTypes.put("msg_box", 2);
        columnTypes.put("read", 2);
        columnTypes.put("m_id", 1);
        columnTypes.put("sub", 1);
        columnTypes.put("sub_cs", 2);
        columnTypes.put("ct_t", 1);
        columnTypes.put("ct_l", 1);
        columnTypes.put("exp", 2);
        columnTypes.put("m_cls", 1);
        columnTypes.put("creator", 1);
        columnTypes.put("m_type", 2);
        columnTypes.put("v", 2);
        columnTypes.put("m_size", 7);
        columnTypes.put("pri", 8);
        columnTypes.put("rr", 8);
        columnTypes.put("rpt_a", 8);
        columnTypes.put("resp_st", 8);
        columnTypes.put("st", 7);
        columnTypes.put("tr_id", 1);
        columnTypes.put("retr_st", 8);
        columnTypes.put("retr_txt", 1);
        columnTypes.put("retr_txt_cs", 8);
        columnTypes.put("read_status", 8);
        columnTypes.put("ct_cls", 8);
        columnTypes.put("resp_txt", 1);
        columnTypes.put("d_tm", 8);
        columnTypes.put("d_rpt", 8);
        columnTypes.put("locked", 2);
        columnTypes.put("seen", 2);
        columnTypes.put("sub_id", 2);
        columnTypes.put("phone_id", 2);
        columnTypes.put("network_type", 8);
    }

    /**
     * Returns the field itself rather than a copy.
     */
    public static HashMap<String, Integer> getColumnTypes() {
        return columnTypes;
    }

    // MMS message types 128 (send request) and 132 (retrieve confirmation)
    public static boolean isSendOrRetrieveType(int i) {
        // For example, 128 and 132 return true, while 129 or any other value returns false.
        return i == 128 || i == 132;
    }
}
