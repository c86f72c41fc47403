/*
 * Routes service messages by code to the FileOperation held as taskControl and to the callback. If
 * taskControl is absent or not a FileOperation, list updates are skipped. The path-list, summary,
 * all-deleted and code 15 callbacks still fire in that case.
 */
package app.backup2;

import android.os.Bundle;
import android.os.Message;

import app.backup.datagrid.ResponseService;
import backupinfo.BackupFilesInfo;
import app.util3.LogUtil;

public class GetFileRespondService extends ResponseService {

    @Override
    public void handleUnknownMessage(android.os.Message msg) {
        if (msg == null) {
            return;
        }
        int msgCode = msg.what;

        // Null when taskControl is absent or is not a FileOperation; each case checks for this
        // before use.
        FileOperation target = getFileOperation();

        switch (msgCode) {

            // backup file path list received
            case 1071:
                handleBackupFilePathList(msg, target);
                break;

            // backup file summary received
            case 1072:
                LogUtil.logInfo("GetFileRespondService", "handleCommonMsg： get BackupFileSummary done.");
                if (target != null) {
                    target.parseBackupFileSummary(msg);
                }
                // Reports true even when no target parsed the summary.
                if (callback != null) {
                    callback.onSummaryDone(true);
                }
                break;

            // one backup file deleted
            case 16:
                handleOneFileDeleted(msg, target);
                break;

            // all backup files deleted
            case 18:
                LogUtil.logInfo("GetFileRespondService", "all backup files delete done");
                onAllDeleted();
                break;

            // temp backup files to delete
            case 1075:
                Bundle data = msg.getData();
                if (target != null) {
                    try {
                        // Only the thread start is inside this try; failures during the background
                        // deletion are not caught here.
                        target.deleteTempFilesAsync(data);
                    } catch (IllegalArgumentException exception) {
                        LogUtil.logError("GetFileRespondService", "deleteFile IllegalArgumentException.");
                    } catch (Exception e) {
                        LogUtil.logError("GetFileRespondService", "deleteFile Exception.");
                    }
                }
                break;
            case 15:
                if(callback != null) {
                    callback.onMessage(msg);
                }
                break;
            default:
                break;
        }
    }

    public FileOperation getFileOperation() {
        if (taskControl != null && taskControl instanceof FileOperation) {
            return (FileOperation) taskControl;
        }
        return null;
    }

    public final void onAllDeleted() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public final void handleOneFileDeleted(Message msg, FileOperation target) {
        LogUtil.logInfo("GetFileRespondService", "one backup file delete success");

        BackupFilesInfo fileInfo = null;
        if (target != null) {
            // The entry is looked up before deleteBackupFileInfo removes it from the lists; in the
            // reverse order the lookup would find nothing.
            fileInfo = target.getFileInfoFromMessage(msg);
            target.deleteBackupFileInfo(fileInfo);
        }

        if (callback != null && msg != null && fileInfo != null) {
            // msg.obj is replaced with the resolved entry, and the callback runs only when an
            // entry was found.
            msg.obj = fileInfo;
            callback.onResult(msg, true);
        }
    }

    public final void handleBackupFilePathList(Message msg, FileOperation target) {
        LogUtil.logInfo("GetFileRespondService", "handleCommonMsg： get GetBackupFilePathList done.");

        if (target != null) {
            target.parseBackupFilePathList(msg);
        }

        if (callback != null) {
            callback.onFilePathListDone();
        }
    }

}
