/*
 * Backs up one app's data folder as tar and restores it. backupApkData first renames the folder
 * with a random prefix. It then either archives the renamed folder synchronously into a single
 * <package>.tar, or runs a TarTask through DefaultLimitPolicy and polls every 100 ms until a
 * callback sets finished. The callbacks and the polling loop share the volatile aborted and
 * finished flags. onFinish hands each produced tar to the BackupStore, records its check info in
 * moduleInfo and sends the file list through the callback. Restore extracts a tar from tempTarPath
 * back into the app path.
 */
package app.backup.tar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.appdata.AppDataBackupTask;
import app.appdata.AppDataFiles;
import app.backup.security.BackupSecurity;
import app.backup.security.SecurityUtil;
import app.backup.store.BackupStore;
import app.crypto.EncryptManager;
import app.intent.DefaultLimitPolicy;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;
import app.util3.TarUtils;

import com.huawei.android.backup.service.logic.ConfigManager;
import com.huawei.android.backup.service.logic.BackupAbortChecker;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import backupinfo.ModuleInfoUtils;
import app.backup.entry.TarEntry;

/**
 * App all data backup with tar
 */

public class SaveAppDataToTar extends AppDataBackupTask {
    /**
     * Built from the package name and app path; backupApkData only checks that it is non-null.
     */
    private AppDataFiles readerFiles;

    /**
     * Directory that holds the app folder to back up; restore also extracts into it.
     */
    private String unTarPath;

    /**
     * Directory where tars are written and read back from; the second constructor fixes it to a
     * local directory.
     */
    private String tempTarPath;

    String moduleName;

    /**
     * Null with the first constructor. It is passed to TarTask, and onFinish skips all work when
     * the handler it receives is null.
     */
    private BackupStore storeHandler = null;

    /**
     * Null with the first constructor, in which case createSecurityV3Info returns false without
     * recording check info.
     */
    private BackupFileModuleInfo moduleInfo = null;

    /**
     * Set to true by the tar callbacks, which can run on another thread than the polling loop in
     * tarAppData, or by that loop when the task is aborted; once set, tarAppData returns false.
     */
    private volatile boolean aborted = false;
    /**
     * Set by onCleanup or onError to end the polling loop in tarAppData, and reset to false before
     * each task is started.
     */
    private volatile boolean finished = false;

    /**
     * Used when tars go to a path the caller chooses and no BackupStore or module info is
     * involved.
     */
    public SaveAppDataToTar(Context context, String appPath, String tarAppPath, Handler.Callback callback, String packageName, Object lock) {
        super(context, null, callback, packageName, lock);
        this.readerFiles = new AppDataFiles(packageName, appPath);
        this.tempTarPath = tarAppPath;
        this.unTarPath = appPath;
        this.moduleName = packageName;
    }

    /**
     * Used when each produced tar is handed to a BackupStore and its check info is recorded in the
     * module info.
     */
    public SaveAppDataToTar(Context context, String appPath, BackupStore storeHandler, Handler.Callback callback, BackupFileModuleInfo info, Object lock) {
        super(context, null, callback, info.getName(), lock);
        this.readerFiles = new AppDataFiles(info.getName(), appPath);
        this.tempTarPath = "/data/data/com.huawei.localBackup/files/backup/tempTar";
        this.unTarPath = appPath;
        moduleName = info.getName();
        this.storeHandler = storeHandler;
        this.moduleInfo = info;
    }

    /**
     * Renames the file to prefix + name in the same directory. If the rename fails, the original
     * File is returned, so callers go on with the unrenamed path.
     */
    private File renameWithPrefix(String prefix, File file) {
        File prefixfile = file;
        if (file.renameTo(SdCardFileOperateUtils.getFile(file.getParentFile(), prefix + file.getName()))) {
            prefixfile = SdCardFileOperateUtils.getFile(file.getParentFile(), prefix + file.getName());
        }
        return prefixfile;
    }

    /**
     * Returns 1 when the tar step succeeds, and 2 when it fails or there is no data reader.
     * needUpdate false takes the synchronous single-tar path; true runs the asynchronous TarTask
     * path.
     */
    public int backupApkData(boolean needUpdate) {
        if (this.readerFiles == null) {
            LogUtil.logError("SaveAppDataToTar", "backupApkData fail mReaderFiles is null");
            return 2;
        }
        boolean isTarSuccess = false;
        // The prefix is a random hex string cut from a random start index. For example, if the
        // string had 32 characters and end were 10, the last 22 would remain; an end that is not
        // below the length keeps the whole string.
        String prefix = SecurityUtil.randomHex(32);
        int end = SecurityUtil.randomInt(32);
        if (prefix != null && end < prefix.length()) {
            prefix = prefix.substring(end);
        }

        if (!needUpdate) {
            if (archiveAppData(prefix)) {
                isTarSuccess = true;
            }
        } else {
            if (tarAppData(prefix)) {
                isTarSuccess = true;
            }
        }

        if (!isTarSuccess) {
            LogUtil.logError("SaveAppDataToTar", "[careful]tarFiles error, apk data maybe backup failed.");
            return 2;
        }
        return 1;
    }

    /**
     * Builds the check info for one stored file and records it in moduleInfo. Encryption type 0
     * uses a derived key, and any other type uses the password. Type 3 also stores the wrapped key
     * followed by the cipher key as the V3 message, which is null for every other type. Returns
     * false when moduleInfo is missing, no check info is built, or type 3 lacks either key.
     */
    public boolean createSecurityV3Info(String srcName) {
        LogUtil.logInfoArgs("SaveAppDataToTar", "createSecurityV3Info fileName = ", StorageVolumeUtil.maskFileName(srcName));
        if (moduleInfo == null) {
            return false;
        }
        String secVer3Msg = null;
        String secMesCopy = null;
        int encType = EncryptManager.getEncryptType();
        BackupSecurity backupSecurity = new BackupSecurity();
        if (encType == 0) {
            String ret = backupSecurity.deriveKey();
            secMesCopy = backupSecurity.buildCheckInfo(ret, srcName, false);
        } else {
            secMesCopy = backupSecurity.buildCheckInfo(EncryptManager.getPassword(), srcName, true);
        }
        if (secMesCopy == null) {
            return false;
        }
        if (encType == 3) {
            String checkInfoKey = EncryptManager.getWrappedKey();
            String secretKey = EncryptManager.getCipherKey();
            if (checkInfoKey == null || secretKey == null) {
                return false;
            }
            secVer3Msg = checkInfoKey + secretKey;
        }

        // This is reached only after every check has passed, so a false return leaves moduleInfo
        // unchanged.
        ModuleInfoUtils.addCheckMsg(secMesCopy, srcName, moduleInfo);
        moduleInfo.setEncMsgV3(secVer3Msg);
        return true;
    }

    /**
     * Receives TarTask events; it sets finished so tarAppData stops polling, and aborted so that
     * it reports failure.
     */
    private class BackupCallback implements TarTask.Callback {
        @Override
        public void onStart() {
            LogUtil.logInfo("SaveAppDataToTar", "onStart");
        }

        @Override
        public void onCleanup() {
            LogUtil.logInfo("SaveAppDataToTar", "onFinish");
            FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile("/data/data/com.huawei.localBackup/files/backup/tempApp"));
            finished = true;
        }

        @Override
        public void onCancel() {
            LogUtil.logInfo("SaveAppDataToTar", "onCancel");
        }

        @Override
        public void onError(String tarFilePath, IOException error) {
            LogUtil.logError("SaveAppDataToTar", "onError IOException happen");
            aborted = true;
            finished = true;
        }

        @Override
        public void onFinish(String tarfile, long size, long count, BackupStore storeHandler) {
            if (storeHandler == null) {
                LogUtil.logInfo("SaveAppDataToTar", "onItemFinish storeHandler is null");
                return;
            }
            boolean encryptSuccess = false;
            File tempfile = SdCardFileOperateUtils.getFile(tarfile);
            String backoupFileName = tempfile.getName();
            encryptSuccess = storeHandler.isSupported(tarfile, storeHandler.getParentDirectory(), moduleName);
            LogUtil.logInfoArgs("SaveAppDataToTar", "onItemFinish, path = ", StorageVolumeUtil.maskFileName(tarfile), ", encryptSuccess = ", encryptSuccess);
            if (encryptSuccess) {
                String srcPath = storeHandler.getParentDirectory() + File.separator + moduleName + "_appDataTar" + File.separator + backoupFileName.replace("tempApp", moduleName);
                File src = SdCardFileOperateUtils.getFile(srcPath);
                //补全moduleInfo
                if (!src.exists()) {
                    LogUtil.logInfo("SaveAppDataToTar", "onItemFinish srcFile null or not exist");
                    return;
                }
                createSecurityV3Info(srcPath);
                Bundle data = new Bundle();
                ArrayList<String> fileList = new ArrayList<>();
                fileList.add(srcPath);
                data.putStringArrayList("module_file_list", fileList);
                // The file list is dispatched only when the callback can supply a result object.
                if (callback instanceof BackupAbortChecker.ResultSource) {
                    ConfigManager.dispatchObjectBundleMessage(callback, 30, ((BackupAbortChecker.ResultSource) callback).getResult(), data);
                }
            } else {
                aborted = true;
            }
        }
    }

    /**
     * Starts the TarTask and blocks the caller, checking every 100 ms for finished or an abort
     * request. An abort cancels the worker and stops waiting without waiting for its cleanup.
     * Returns false on abort, callback error, interruption, a missing source folder, or a temp
     * directory that mkdir cannot create; mkdir makes only the last path level.
     */
    private boolean tarAppData(String prefix) {
        File srcFile = renameWithPrefix(prefix, SdCardFileOperateUtils.getFile(this.unTarPath, this.apkPkgName));
        File file = new File(this.tempTarPath);
        boolean outputSuccess = true;
        boolean isWriteSucceed = true;
        if (!file.exists()) {
            boolean isMkdir = file.mkdir();
            LogUtil.logInfoArgs("SaveAppDataToTar", "!file.exists, isMkdir = ", isMkdir);
            if (!isMkdir) {
                return false;
            }
        }
        if (srcFile.exists()) {
            BackupCallback tarCallback = new BackupCallback();
            TarTask worker = new TarTask(this.unTarPath, this.tempTarPath, this.apkPkgName, storeHandler, tarCallback);
            worker.setSrcName(this.apkPkgName);
            // Reset before execute so a flag left true by an earlier run cannot end this wait at
            // once.
            finished = false;
            DefaultLimitPolicy.getInstance().execute(worker);
            while (!finished) {
                try {
                    if (isAborted()) {
                        LogUtil.logInfo("SaveAppDataToTar", "doBackupSoundRecorder abort.");
                        worker.cancel();
                        aborted = true;
                        break;
                    }
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LogUtil.logError("SaveAppDataToTar", "InterruptedException");
                    return false;
                }
            }
        } else {
            isWriteSucceed = false;
            LogUtil.logErrorArgs("SaveAppDataToTar", "srcFile is not exist, cannot tar. return false. unTarPath = ", StorageVolumeUtil.maskFileName(this.unTarPath), ", mApkPkgName = ", StorageVolumeUtil.maskFileName(this.apkPkgName));
        }
        // aborted overrides the write result, so any callback error or store failure makes the
        // whole run fail.
        if (aborted == true) {
            outputSuccess = false;
        } else {
            outputSuccess = isWriteSucceed;
        }
        return outputSuccess;
    }

    /**
     * Synchronous path that writes the renamed folder into tempTarPath/<package>.tar with
     * TarUtils. Returns false if the temp directory cannot be made, archiving throws, or the
     * folder is missing.
     */
    private boolean archiveAppData(String prefix) {

        File srcFile = renameWithPrefix(prefix, SdCardFileOperateUtils.getFile(this.unTarPath, this.apkPkgName));
        File file = new File(this.tempTarPath);
        boolean isWriteSucceed = true;
        if (!file.exists()) {
            boolean isMkdir = file.mkdir();
            LogUtil.logInfoArgs("SaveAppDataToTar", "!file.exists, isMkdir = ", isMkdir);
            if (!isMkdir) {
                return false;
            }
        }
        if (srcFile.exists()) {
            String fileName = this.apkPkgName + ".tar";
            File tarFile = SdCardFileOperateUtils.getFile(this.tempTarPath, fileName);
            try {
                TarUtils.createTarArchive(srcFile, tarFile, "");
            } catch (IOException e) {
                LogUtil.logErrorArgs("SaveAppDataToTar", tarFile.getName(), " archive fail! backup failed!");
                return false;
            }
        } else {
            isWriteSucceed = false;
            LogUtil.logErrorArgs("SaveAppDataToTar", "srcFile is not exist, cannot tar. return false. unTarPath = ", StorageVolumeUtil.maskFileName(this.unTarPath), ", mApkPkgName = ", StorageVolumeUtil.maskFileName(this.apkPkgName));
        }

        return isWriteSucceed;
    }

    /**
     * Extracts tempTarPath/<package>.tar into unTarPath. Returns 4 on success, and 5 when a field
     * is null or extraction fails.
     */
    public int restoreApkDataFromTar() {
        if (this.context == null || this.tempTarPath == null || this.unTarPath == null || this.apkPkgName == null) {
            return 5;
        }
        String fileName = this.apkPkgName + ".tar";
        File tarFile = SdCardFileOperateUtils.getFile(this.tempTarPath, fileName);
        File outFile = SdCardFileOperateUtils.getFile(this.unTarPath);
        if (!TarUtils.extractTarFile(tarFile, outFile)) {
            LogUtil.logError("SaveAppDataToTar", "restoreApkDataFromTar dearchive file failed!");
            return 5;
        }
        return 4;
    }

    /**
     * Works like restoreApkDataFromTar but reads the tar named by tarName; tarName and resList
     * must both be non-null.
     */
    public int restoreApkDataFromTarWithList(String tarName, ArrayList<TarEntry> resList) {
        if (this.context == null || this.tempTarPath == null || this.unTarPath == null || this.apkPkgName == null || tarName == null || resList == null) {
            return 5;
        }
        File tarFile = SdCardFileOperateUtils.getFile(this.tempTarPath, tarName);
        File outFile = SdCardFileOperateUtils.getFile(this.unTarPath);
        if (!TarUtils.extractTarFile(tarFile, outFile)) {
            LogUtil.logError("SaveAppDataToTar", "restoreApkDataFromTar dearchive file failed!");
            return 5;
        }
        return 4;
    }
}
