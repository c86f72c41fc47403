/*
 * Mounts one share off the caller's thread and reports the outcome to a TaskDealCallback. It first
 * checks through SambaFileManager that the share exists. It then reuses a mount path already
 * cached by MountPathManager, or else mounts and reads the cached path back. Along the way it
 * updates the SambaFile's connected flag and mounted path. Exactly one onMountResult call is made
 * at the end, unless the callback or the file is null.
 */
package com.huawei.hidisk.samba.config;

import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.hidisk.log.BackupNasLog;
import com.huawei.hidisk.samba.model.SambaFile;
import com.huawei.hidisk.samba.task.TaskDealCallback;

public class SambaMountRunnable implements Runnable {

    private TaskDealCallback callback;

    private SambaFile sambaFile;

    /**
     * One Binder per runnable, handed to MountPathManager.mount as its callback argument.
     */
    private IBinder binder = new Binder();

    public SambaMountRunnable(TaskDealCallback callback, SambaFile sambaFile) {
        this.callback = callback;
        this.sambaFile = sambaFile;
    }

    /**
     * Maps codes from the existence check to the codes reported to the callback. For example, -1
     * becomes -3 and -10 becomes -12, and any code not listed, such as -5, becomes -11.
     */
    private static int convertErrorCode(int errorCode) {
        switch (errorCode) {
            case -1:
                errorCode = -3;
                break;
            case -6:
                errorCode = -10;
                break;
            case -11:
                errorCode = -13;
                break;
            case -10:
                errorCode = -12;
                break;
            case -8:
                errorCode = -2;
                break;
            case -4:
                errorCode = -9;
                break;
            case -7:
                errorCode = -8;
                break;
            default:
                errorCode = -11;
                break;
        }
        return errorCode;
    }

    @Override
    public void run() {
        // Returning here skips onMountResult entirely, so the caller gets no result.
        if (callback == null || sambaFile == null) {
            BackupNasLog.info("SambaMountRunable", "run-mHandler--" + callback + "mShareInfo--"
                    + sambaFile);
            return;
        }

        BackupNasLog.info("SambaMountRunable", "run start");

        int resultCode = 0;

        int errorCode = SambaFileManager.checkExist(sambaFile);
        if (errorCode == 0) {
            BackupNasLog.info("SambaMountRunable", "run-checkExist return errnone");
            String mountPath = MountPathManager.getMountPath(sambaFile.getParentDevice().getIp(),
                    sambaFile.getFileName());
            BackupNasLog.info("SambaMountRunable", "mount path:" + mountPath);
            // A non-empty cached path means an earlier mount of the same ip and share succeeded,
            // so no new mount is attempted.
            if (!TextUtils.isEmpty(mountPath)) {
                BackupNasLog.info("SambaMountRunable", "run-already mounted");
                sambaFile.setConnected(true);
                sambaFile.setMountedPath(mountPath);
            } else {
                BackupNasLog.info("SambaMountRunable", "run-no mount use native foundation: do mount");
                resultCode = MountPathManager.mount(sambaFile.getParentDevice().getIp(),
                        sambaFile.getFileName(), sambaFile.getParentDevice().getUserName(),
                        sambaFile.getParentDevice().getPwd(), binder);
                if (resultCode == 0) {
                    BackupNasLog.info("SambaMountRunable", "run-mount success");
                    sambaFile.setConnected(true);
                    sambaFile.setMountedPath(MountPathManager.getMountPath(sambaFile
                            .getParentDevice().getIp(), sambaFile.getFileName()));
                    // mount can return 0 without caching a path; that case is reported as -11 with
                    // the file marked disconnected.
                    if (TextUtils.isEmpty(sambaFile.getMountedPath())) {
                        BackupNasLog.error("SambaMountRunable", "run-doMountCifs_native map Succerr Error:");
                        resultCode = -11;
                        sambaFile.setConnected(false);
                    }
                } else {
                    BackupNasLog.info("SambaMountRunable", "run-mount failed");
                    sambaFile.setConnected(false);
                    sambaFile.setMountedPath(null);
                    BackupNasLog.info("SambaMountRunable", "run-doMountCifs_native Fail:"
                            + resultCode);
                    if (resultCode == -2) {
                        resultCode = -10;
                    }
                }
            }
        } else {
            BackupNasLog.info("SambaMountRunable", "run-getErrCode:" + errorCode);
            resultCode = convertErrorCode(errorCode);
            sambaFile.setMountedPath(null);
            sambaFile.setConnected(false);
        }
        // Reports the file's final state, so the connected flag and path passed here match the
        // result code chosen above.
        callback.onMountResult(resultCode, sambaFile, sambaFile.getFileName(),
                sambaFile.getMountedPath(), sambaFile.isConnected());

    }
}
