/*
 * Sets a file's last-modified time for restored media. It does nothing on devices below Android P,
 * when the path is empty or when the file is missing, and a failure is only logged.
 */
package backup.media;

import android.os.Build;
import android.text.TextUtils;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

import java.io.File;

public class MediaFileTimeHelper {
    public static void setFileLastModified(String filePath, long lastModifiedTime) {
        if (TextUtils.isEmpty(filePath) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            LogUtil.logError("MediaBackupRestoreHelper", "filePath is empty or sdk level too low, Build.VERSION.SDK_INT = ", Build.VERSION.SDK_INT);
            return;
        }
        long modifiedTime = lastModifiedTime;
        // Times under 1000 ms are raised to 1000, so a lastModifiedTime of 0 or a negative value
        // writes 1000 instead.
        if (lastModifiedTime < 1000) {
            LogUtil.logWarn("MediaBackupRestoreHelper", "lastModified < 1000");
            modifiedTime = 1000;
        }

        File file = SdCardFileOperateUtils.getFile(filePath);
        if (!file.exists()) {
            LogUtil.logError("MediaBackupRestoreHelper", "file is not exists.");
            return;
        }

        if (!file.setLastModified(modifiedTime)) {
            // The log shows the caller's value rather than the clamped one.
            LogUtil.logError("MediaBackupRestoreHelper", "setFileLastModified fail, file.lastModified() = ",
                    file.lastModified(), ", lastModifiedTime = ", lastModifiedTime, ", filePath = ", StorageVolumeUtil.maskFileName(filePath));
        }
    }
}
