package status;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether a backup or restore run was going on when the service last stopped, as kept by the
 * engine service in its preferences (config_info_service, is_backing_or_restoring). The flag is
 * raised when a run starts and lowered when it ends or is aborted, so a raised flag on a later
 * check means the last run did not end.
 */
public class BackupStatusChecker {
    private static final String PREF_NAME = "config_info_service";

    private static final String KEY_RUNNING = "is_backing_or_restoring";

    private final SharedPreferences preferences;

    public BackupStatusChecker(Context context) {
        this.preferences = context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the last run was left unfinished.
     *
     * @return true when the running flag is raised
     */
    public boolean isReady() {
        return preferences != null && preferences.getBoolean(KEY_RUNNING, false);
    }

    /**
     * Lowers the running flag.
     */
    public void clear() {
        if (preferences != null) {
            preferences.edit().putBoolean(KEY_RUNNING, false).apply();
        }
    }
}
