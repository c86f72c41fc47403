/*
 * Background thread that deletes the direct children of toModifyPath whose canonical path contains
 * a backslash, "Huawei" and "Backup". It lists the folder once, checks for interruption before
 * each entry, and logs failures rather than throwing; it does not recurse into subfolders.
 */
package backup.threads;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

import java.io.File;
import java.io.IOException;

/**
 * 删除指定目录下路径中同时含有反斜杠、Huawei和Backup的子文件的Thread
 */
public class SpritPathCleanThread extends Thread {
    public String toModifyPath;

    public SpritPathCleanThread(String toModifyPath) {
        super.setName("ModifySpritPathThread");
        this.toModifyPath = toModifyPath;
    }

    @Override
    public void run() {
        LogUtil.logInfoArgs("ModifySpritPathThread", "[NasHelper] ModifySpritPathThread start. toModifyPath = ",
                StorageVolumeUtil.maskFileName(this.toModifyPath));

        // A missing, unreadable or empty folder ends the run early.
        File[] childFiles = SdCardFileOperateUtils.getFile(this.toModifyPath).listFiles();
        if (childFiles == null || childFiles.length == 0) {
            LogUtil.logError("ModifySpritPathThread", "ModifySpritPathThread err, childFiles is null or 0.");
            return;
        }

        for (File child : childFiles) {
            // Thread.interrupted also clears the flag; an interrupt skips all remaining deletions.
            if(Thread.interrupted()) {
                return;
            }
            if (child == null) {
                continue;
            }

            String filePath;
            try {
                // An entry whose canonical path cannot be resolved is skipped.
                filePath = child.getCanonicalPath();
            } catch (IOException e) {
                LogUtil.logError("ModifySpritPathThread", "IOException");
                continue;
            }
            // All three substrings are required; e.g. a child named "Huawei\Backup\x" matches,
            // while "HuaweiBackup" does not, because a backslash is an ordinary file-name
            // character under the '/' separator.
            if (filePath.contains("\\") && filePath.contains("Huawei") && filePath.contains("Backup")) {
                LogUtil.logInfoArgs("ModifySpritPathThread", "srcFile.deleting, with filepath = ",
                        StorageVolumeUtil.maskFileName(filePath));
                // File.delete fails on a non-empty directory; the failure is only logged.
                if (!child.delete()) {
                    LogUtil.logErrorArgs("ModifySpritPathThread", "srcFile.delete failed, with filepath = ",
                            StorageVolumeUtil.maskFileName(filePath));
                }
            }
        }

        LogUtil.logInfo("ModifySpritPathThread", "[NasHelper] ModifySpritPathThread end.");
    }
}
