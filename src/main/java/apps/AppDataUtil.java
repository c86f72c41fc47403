package apps;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.storage.StorageManager;

import app.util3.LogUtil;

import java.io.IOException;

/**
 * Data of installed apps.
 */
public final class AppDataUtil {
    private static final String TAG = "AppDataUtil";

    private AppDataUtil() {
    }

    /**
     * True when the app is installed for this user and its data (not counting its code and cache)
     * takes some space. An app that is not installed, or whose size cannot be read, has none.
     */
    public static boolean hasAppData(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        StorageStatsManager statsManager = context.getSystemService(StorageStatsManager.class);
        if (statsManager == null) {
            return false;
        }
        try {
            StorageStats stats = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName,
                Process.myUserHandle());
            return stats.getDataBytes() > 0;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logInfo(TAG, "hasAppData: not installed");
        } catch (IOException | SecurityException e) {
            LogUtil.logError(TAG, "hasAppData: size not readable");
        }
        return false;
    }
}
