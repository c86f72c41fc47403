package entry;

import android.content.Context;

import app.util3.LogUtil;
import config.ConfigStore;

/**
 * Remembers the last data action started from a selection or execute screen (113 backup, 114
 * restore) in the "config_info" preferences.
 */
public final class ActionRecorder {
    private static final String TAG = "ActionRecorder";

    /**
     * Preference key of the last action.
     */
    public static final String KEY_LAST_ACTION = "last_action";

    private ActionRecorder() {
    }

    public static void saveAction(Context context, int action) {
        if (context == null) {
            LogUtil.logError(TAG, "saveAction: context is null.");
            return;
        }
        new ConfigStore(context, "config_info").putInt(KEY_LAST_ACTION, action);
    }

    /**
     * The last recorded action, or 0 when none was recorded.
     */
    public static int getLastAction(Context context) {
        if (context == null) {
            return 0;
        }
        return new ConfigStore(context, "config_info").getInt(KEY_LAST_ACTION, 0);
    }
}
