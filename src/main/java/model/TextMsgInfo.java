package model;

import android.content.Context;

/**
 * Where the text shown in one view comes from, so the screen can set it again after a
 * configuration change: either a string resource, or the success / failure counts of a finished
 * run (message type 2), which the screen turns into a summary itself.
 */
public class TextMsgInfo {
    /**
     * The text is the string resource resId.
     */
    public static final int MSG_TYPE_STRING = 1;

    /**
     * The text is built from counts (counts[0] succeeded, counts[1] did not).
     */
    public static final int MSG_TYPE_COUNTS = 2;

    private final int msgType;

    private final int resId;

    private final Integer[] counts;

    public TextMsgInfo(int resId) {
        this.msgType = MSG_TYPE_STRING;
        this.resId = resId;
        this.counts = null;
    }

    public TextMsgInfo(Integer[] counts) {
        this.msgType = MSG_TYPE_COUNTS;
        this.resId = 0;
        this.counts = counts;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Null for a string entry.
     */
    public Integer[] getCounts() {
        return counts;
    }

    public int getResId() {
        return resId;
    }

    /**
     * The string resource read with the context's current configuration. A counts entry has no
     * text of its own and gives "".
     */
    public String getText(Context context) {
        if (msgType != MSG_TYPE_STRING || context == null) {
            return "";
        }
        return context.getString(resId);
    }
}
