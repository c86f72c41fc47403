/*
 * Holds a fixed list of app names to skip, which isSkipApp matches exactly and case-sensitively,
 * and supplies a fallback root path for SD card backups.
 */
package app.intent;

import java.util.ArrayList;
import java.util.List;

import app.util3.LogUtil;

public class SkipAppUtil {
    private static final String BACKUP_SD_CARD_FOLDER = "SDCardClone";

    private static final String BACKUP_SD_CARD_TAG = "BackupSdCardUtil";

    public static final List<String> SKIP_APPS = new ArrayList<>(3);

    static {
        SKIP_APPS.add("soundrecorder");
        SKIP_APPS.add("sns");
        SKIP_APPS.add("callRecorder");
    }

    /**
     * A null or "" argument yields "/SDCardClone", while any other string, including blank ones,
     * is returned unchanged.
     */
    public static String resolvePath(String str) {
        if (str != null && !str.isEmpty()) {
            return str;
        }
        LogUtil.logError(BACKUP_SD_CARD_TAG, "parentPath is empty");
        return "/" + BACKUP_SD_CARD_FOLDER;
    }

    public static boolean isSkipApp(String appName) {
        return SKIP_APPS.contains(appName);
    }

}
