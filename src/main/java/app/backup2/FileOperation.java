/*
 * Tracks backup files for a remote backup service. It gathers candidate backup folders, asks the
 * service for file lists, summaries and temp files, and turns the replies into two lists sorted
 * newest first. Subclasses decide which folders collectBackupPaths puts into backupPaths, used by
 * requestTempBackupFiles, or into summaryPaths, used by getAllBackupFileList. The summary steps
 * run in order: parseBackupFilePathList must fill backupFileDirPaths before
 * requestBackupFileSummary and parseBackupFileSummary can use it, and parseBackupFileSummary then
 * rebuilds newBackupFiles and oldBackupFiles. Deletion goes to the service as index-aligned
 * arrays, while temp files are removed locally on a background thread.
 */
package app.backup2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;

import app.backup.datagrid.RemoteOperationTask;
import backupinfo.BackupFilesInfo;
import app.util.StorageVolumeUtil;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public abstract class FileOperation extends RemoteOperationTask {
    /**
     * Holds the paths the service reported. parseBackupFilePathList replaces the list outright, so
     * it becomes null when the message bundle lacks the key, and deleteBackupFileInfo removes
     * entries from it.
     */
    public List<String> backupFileDirPaths = new ArrayList<String>(10);

    /**
     * Holds entries whose canonical file name falls under the locations tested in addBackupFile.
     * The list is kept newest first after parseBackupFileSummary, and getFileInfoFromList searches
     * it before oldBackupFiles.
     */
    public List<BackupFilesInfo> newBackupFiles;
    /**
     * Holds every other parsed entry, also newest first. getFileInfoFromList consults it only when
     * newBackupFiles gives no match.
     */
    public List<BackupFilesInfo> oldBackupFiles;
    /**
     * Scratch list that each collectBackupPaths call clears and refills before copying its
     * contents into backupPaths or summaryPaths.
     */
    public List<String> candidatePaths;

    /**
     * Holds the folders sent by requestTempBackupFiles. Only collectBackupPaths(true) fills it,
     * and clearBackupPaths resets it.
     */
    public List<String> backupPaths;
    /**
     * Holds the folders sent by getAllBackupFileList. collectBackupPaths(false) appends to it, and
     * nothing in this class clears it.
     */
    public List<String> summaryPaths = new ArrayList<>(10);

    /**
     * Stays null when the constructor receives null; the path collectors pass it on to
     * StorageVolumeUtil without a check.
     */
    public Context context;

    public FileOperation(Context context) {

        // The lists are created before the null check, so they exist even when context is null.
        initLists();
        if (context == null) {

            return;
        }

        this.context = context;
    }

    /**
     * @param data bundle carrying the TempBackupFileList
     * @return paths of the temp files to delete, followed by the same paths without the .tempFiles suffix
     */
    public final String[] getDeleteFilePaths(Bundle data) {
        if (data == null) {
            LogUtil.logWarn("FileOperation", "getDeleteFilePaths: data == null.");
            return new String[0];
        }
        List<String> tempBackupFilesPaths = null;
        try {
            tempBackupFilesPaths = data.getStringArrayList("TempBackupFileList");
        } catch (IndexOutOfBoundsException e) {
            LogUtil.logError("FileOperation", "index illegal");
        }
        if (tempBackupFilesPaths == null || tempBackupFilesPaths.isEmpty()) {
            LogUtil.logWarn("FileOperation", "getDeleteFilePaths: tempBackupFilesPaths is empty.");
            return new String[0];
        }

        // The array has two slots per input path: slot i holds the i-th path, and slot size+i
        // holds that name without the suffix. For ["/s/a.tempFiles", "/s/b"] the result is
        // ["/s/a.tempFiles", "/s/b", "/s/a", null]; deleteFiles skips the null slot.
        String[] deleteFilePaths = new String[tempBackupFilesPaths.size() * 2];
        int i = 0;
        for (String path : tempBackupFilesPaths) {
            deleteFilePaths[i] = tempBackupFilesPaths.get(i);

            String encryptFileName = null;
            // Only the last path segment is tested for the suffix, so the suffix appearing only in
            // a folder name does not count.
            String[] splits = path.split(File.separator);
            if (splits.length > 0) {
                encryptFileName = splits[splits.length - 1];
            }
            if (encryptFileName != null && encryptFileName.contains(".tempFiles")) {
                String decryptFileName = encryptFileName.replace(".tempFiles", "");
                String decryptFilePath = path.replace(encryptFileName, decryptFileName);
                deleteFilePaths[tempBackupFilesPaths.size() + i] = decryptFilePath;
            }
            i++;
        }
        return deleteFilePaths;
    }

    /**
     * Returns one encryption flag per entry, in list order. A null entry leaves false at its
     * index, so the array stays aligned with getFileDirs and getFileNames.
     */
    public final boolean[] getBackupFileFlags(List<BackupFilesInfo> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            return new boolean[0];
        }

        int index = 0;
        boolean[] files = new boolean[fileList.size()];
        for (BackupFilesInfo fileItem : fileList) {
            if (fileItem != null) {
                files[index] = fileItem.isEncrypted();
            }
            index++;
        }
        return files;
    }

    /**
     * Takes the file name from a MsgData payload and resolves it with getFileInfoFromList. A null
     * message, or any other obj type, yields null.
     */
    public BackupFilesInfo getFileInfoFromMessage(Message msg) {
        if (msg == null) {
            return null;
        }
        BackupFilesInfo fileInfo = null;
        if (msg.obj instanceof BackupConstant.MsgData) {
            String fileName = String.valueOf(((BackupConstant.MsgData) msg.obj).getMessage());
            fileInfo = getFileInfoFromList(fileName);
        }
        return fileInfo;
    }

    /**
     * Searches newBackupFiles first, then oldBackupFiles only if nothing was found. A name of the
     * form "dir%name" also requires the backup path to equal dir. For a dir ending in
     * "/HuaweiBackup" the name is appended first, so "/x/HuaweiBackup%f1" matches path
     * "/x/HuaweiBackup/f1" with name "f1".
     */
    public final BackupFilesInfo getFileInfoFromList(String fileName) {
        LogUtil.logInfo("FileOperation", "[getFileInfoFromList] start..");
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String fileDir = null, fileNameEx = null;
        // "dir%f1" splits into dir and f1, and parts after the second are ignored. A name like
        // "abc%" splits into one part, so fileName becomes null and nothing matches.
        if(fileName.contains("%")) {
            String[] splits = fileName.split("%");
            if(splits.length >= 2) {
                fileDir = splits[0];
                fileNameEx = splits[1];
                if(fileDir.endsWith("/HuaweiBackup")){
                    fileDir += File.separator + fileNameEx;
                }
                fileName = fileNameEx;
            } else {
                fileName = null;
            }
        }

        BackupFilesInfo backupDoneInfo = null;
        // Only the first entry with a matching name is considered in each list
        for (BackupFilesInfo fileInfo : newBackupFiles) {
            if (fileName != null && fileName.equals(fileInfo.getBackFileName())) {
                if (fileName.equals(fileInfo.getBackFileName()) && (fileDir == null || fileDir.equals(fileInfo.getBackupPath()))) {
                    backupDoneInfo = fileInfo;
                }
                // Stopping at the first name match means a same-named entry in another folder
                // further down is never checked; a folder mismatch leaves the result null, so the
                // search falls through to oldBackupFiles.
                break;
            }
        }
        if (backupDoneInfo == null) {
            for (BackupFilesInfo fileInfo : oldBackupFiles) {
                if (fileName != null && fileName.equals(fileInfo.getBackFileName())) {
                    if (fileDir == null || fileDir.equals(fileInfo.getBackupPath())) {
                        backupDoneInfo = fileInfo;
                    }
                    break;
                }
            }
        }
        return backupDoneInfo;
    }

    /**
     * Returns folders aligned by index with getFileNames and getBackupFileFlags; a null entry
     * leaves null at its index.
     */
    public final String[] getFileDirs(List<BackupFilesInfo> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            return new String[0];
        }

        int index = 0;
        String[] fileDirs = new String[fileList.size()];
        for (BackupFilesInfo fileItem : fileList) {
            if (fileItem != null) {
                fileDirs[index] = fileItem.getBackupPath();
            }
            index++;
        }
        return fileDirs;
    }

    /**
     * Uses the same index alignment as getFileDirs, so position i in every array describes the
     * same file.
     */
    public final String[] getFileNames(List<BackupFilesInfo> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            return new String[0];
        }
        
        int index = 0;
        String[] files = new String[fileList.size()];
        for (BackupFilesInfo fileItem : fileList) {
            if (fileItem != null) {
                files[index] = fileItem.getBackFileName();
            }
            index++;
        }
        return files;
    }

    /**
     * Requests the temp backup files under the backup paths from the remote service.
     *
     * @return whether the request run successfully
     */
    public boolean requestTempBackupFiles() {

        LogUtil.logInfo("FileOperation", "getTempBackupFiles.....");

        try {
            // An empty backupPaths fails without a remote call, so collectBackupPaths(true) or
            // clearBackupPaths must run first.
            String[] backupPathArr = backupPaths.toArray(new String[0]);
            if (backupPathArr.length < 1) {
                LogUtil.logError("FileOperation", "getTempBackupFiles FAIL, backupPath.length = 0");
                return false;
            }

            Bundle tempInfo = new Bundle();
            // Only the return code is checked, and 0 means success. A null remoteService throws
            // inside the try and ends in the generic catch, which returns false.
            int ret = remoteService.getTempBackupFiles(operationId, backupPathArr, tempInfo);
            if (ret != 0)
            {
                LogUtil.logError("FileOperation", "getTempBackupFiles FAIL.");
                return false;
            }
        } catch (RemoteException e) {
            LogUtil.logError("FileOperation", "RemoteException: getTempBackupFiles fail.");
            return false;
        } catch (Exception e) {
            LogUtil.logError("FileOperation", "Exception: getTempBackupFiles fail.");
            return false;
        }
        return true;
    }

    /**
     * Allocates fresh lists and drops any previous contents; backupFileDirPaths and summaryPaths
     * are left as they are.
     */
    public void initLists() {
        newBackupFiles = new ArrayList<BackupFilesInfo>(10);
        oldBackupFiles = new ArrayList<BackupFilesInfo>(10);
        candidatePaths = new ArrayList<>(10);
        backupPaths = new ArrayList<>(10);
    }


    /**
     * backupPaths is emptied first because collectBackupPaths only appends, so repeated calls
     * would otherwise add the same folders again.
     */
    public void clearBackupPaths() {
        backupPaths.clear();
        collectBackupPaths(true);
    }

    /**
     * Each implementation here clears candidatePaths, refills it, then copies it into backupPaths
     * when isBackupFile is true, or into summaryPaths otherwise.
     */
    public abstract void collectBackupPaths(boolean isBackupFile);

    /**
     * Treats a null on either side as a match, so entries with no known folder count as being in
     * the same folder; fileInfo itself must not be null.
     */
    public final boolean isSameDir(String filePath, BackupFilesInfo fileInfo) {
        if (filePath == null || fileInfo.getBackupPath() == null) {
            return true;
        }

        if (fileInfo.getBackupPath().equals(filePath)) {
            return true;
        }
        return false;
    }

    /**
     * @param msg Parsed from msg of AllBackupFileList
     */
    public void parseBackupFilePathList(Message msg) {
        if (msg == null) {
            return;
        }
        LogUtil.logInfo("FileOperation", "parseBackupFileDirList");
        try {
            // Replaces the list rather than merging into it. A bundle without the key gives null,
            // which makes requestBackupFileSummary fail and parseBackupFileSummary return early.
            backupFileDirPaths = msg.getData().getStringArrayList("AllBackupFileList");
        } catch (ArrayIndexOutOfBoundsException exception) {
            LogUtil.logError("FileOperation", "getStringArrayList error");
        }
    }

    public void parseBackupFileSummary(android.os.Message msg) {
        LogUtil.logInfo("FileOperation", "parseBackupFileSummary");
        if (msg == null) {
            return;
        }
        // Needs backupFileDirPaths from parseBackupFilePathList first; without it the summary is
        // ignored and the current lists stay unchanged.
        if (backupFileDirPaths == null || backupFileDirPaths.isEmpty()) {
            LogUtil.logError("FileOperation", "parseBackupFileSummary\uff1a mBackupFileDirPathList is empty.");
            return;
        }
        Bundle data = msg.getData();
        if (data == null) {
            return;
        }
        Set<String> summaryKeys = data.keySet();
        if (summaryKeys == null || summaryKeys.isEmpty()) {
            return;
        }
        // The lists are cleared only after the reply is known to have keys, so an empty reply
        // keeps the previous results.
        newBackupFiles.clear();
        oldBackupFiles.clear();
        // Only paths present both in backupFileDirPaths and among the bundle keys are parsed, in
        // the order of backupFileDirPaths.
        for (String filePath : backupFileDirPaths) {
            if (!summaryKeys.contains(filePath)) {
                continue;
            }
            addBackupFile(data, filePath);
        }
        // Sorts newest first by creation time through RecentFirstComparator; a list of one entry
        // needs no sort.
        if (newBackupFiles.size() > 1) {
            Collections.sort(newBackupFiles, new RecentFirstComparator());
        }
        if (oldBackupFiles.size() > 1) {
            Collections.sort(oldBackupFiles, new RecentFirstComparator());
        }

    }

    public void collectLocalPaths(){
        // Type 2 is always collected; types 3 and 4 are collected only when StorageVolumeUtil
        // reports a storage path for them.
        collectPathsForType(2);
        if (StorageVolumeUtil.hasStoragePath(context, 3)) {
            collectPathsForType(3);
        }
        if (StorageVolumeUtil.hasStoragePath(context, 4)) {
            collectPathsForType(4);
        }
    }

    public void collectPathsForType(int type) {

        // Adds folders from the two lookups only if they exist on disk, backup folders before
        // encrypted-file folders. The suffixed path is added without an existence check.
        String[] backupDirs = StorageVolumeUtil.getBackupDirs(context, type).toArray(new String[0]);
        for(String path: backupDirs){
            File backupDir = SdCardFileOperateUtils.getFile(path);
            if(backupDir.exists()){
                candidatePaths.add(path);
            }
        }
        String[] encryptedFileDirs = StorageVolumeUtil.getBackupFileDirs(context, type).toArray(new String[0]);
        for(String path: encryptedFileDirs){
            File backupDir = SdCardFileOperateUtils.getFile(path);
            if(backupDir.exists()){
                candidatePaths.add(path);
            }
        }

        if (BackupServiceUtils.isSuffixEnabled()) {
            candidatePaths.add(StorageVolumeUtil.getSuffixedStoragePath(context, type));
        }
    }

    public final void addBackupFile(Bundle data, String backupFilePath) {
        File secFile = SdCardFileOperateUtils.getFile(backupFilePath);
        Bundle appInfo = null;
        // An empty path or a missing key leaves appInfo null, and parseBundle then decides whether
        // the entry is kept.
        if (!TextUtils.isEmpty(backupFilePath) && data.containsKey(backupFilePath)) {
            appInfo = data.getBundle(backupFilePath);
        }
        BackupFilesInfo fileInfo = new BackupFilesInfo(secFile.getName(), 0, 0, secFile.getParent());
        try {
            // The canonical path becomes the entry's file name and drives the new/old split below.
            // If it cannot be read the name is empty, which places the entry in oldBackupFiles.
            fileInfo.setFileName(secFile.getCanonicalPath());
        } catch (IOException ex) {
            LogUtil.logError("FileOperation", "get secFile error.");
            fileInfo.setFileName("");
        }

        // An entry whose bundle fails to parse is dropped and added to neither list.
        boolean isSuccess = fileInfo.parseBundle(appInfo, null);
        if (!isSuccess) {
            return;
        }
        long rawTime = fileInfo.getCreateTime();
        String fileDirPath = fileInfo.getBackupPath();
        boolean isNewList = false;
        // An entry counts as a duplicate when an existing entry in either list has the same
        // creation time and isSameDir holds. For example, of two summaries with time 1000 from the
        // same folder, only the first is kept.
        for (BackupFilesInfo tmpFileInfo : newBackupFiles) {
            isNewList = isSameDir(fileDirPath, tmpFileInfo);
            if (tmpFileInfo.getCreateTime() == rawTime && isNewList) {
                LogUtil.logInfoArgs("FileOperation", "recorder already add with this rawTime in newBackupFiles:", rawTime);
                return;
            }
        }
        for (BackupFilesInfo tmpFileInfo : oldBackupFiles) {
            isNewList = isSameDir(fileDirPath, tmpFileInfo);
            if (tmpFileInfo.getCreateTime() == rawTime && isNewList) {
                LogUtil.logInfoArgs("FileOperation", "recorder already add with this rawTime in oldBackupFiles:", rawTime);
                return;
            }
        }
        // These prefix checks use the raw path passed in, not the canonical file name.
        if(backupFilePath.startsWith("/data/hwbackup/10")){
            fileInfo.setRestricted(true);
        }
        if(backupFilePath.startsWith("/data/hwbackup/next")){
            fileInfo.setRejected(true);
        }
        // Names containing "/Huawei/Backup" or "/data/hwbackup/next" go to newBackupFiles; all
        // others go to oldBackupFiles.
        if (!fileInfo.getFileName().contains("/Huawei/Backup") && !fileInfo.getFileName().contains("/data/hwbackup/next")) {
            oldBackupFiles.add(fileInfo);
        } else {
            newBackupFiles.add(fileInfo);
        }
    }

    /**
     * Removes the entry from both lists using equals, and drops its folder-plus-name path from
     * backupFileDirPaths. That string must match exactly: folder "/a/b" with name "f" removes
     * "/a/b/f".
     */
    public void deleteBackupFileInfo(BackupFilesInfo fileInfo) {
        LogUtil.logInfo("FileOperation", "[deleteBackupFileInfo] start...");
        if (fileInfo == null) {
            return;
        }
        try {
            newBackupFiles.remove(fileInfo);
            oldBackupFiles.remove(fileInfo);

            String path =  fileInfo.getBackupPath() + File.separator + fileInfo.getBackFileName();
            backupFileDirPaths.remove(path);
        } catch (IllegalArgumentException exception) {
            LogUtil.logError("FileOperation", "IllegalArgumentException: deleteBackupFileInfo fail");
        } catch (Exception e) {
            LogUtil.logError("FileOperation", "deleteBackupFileInfo fail");
        }
    }

    public void deleteTempFilesAsync(Bundle data) {
        // Each call starts a new thread that runs DeleteTask, so the caller returns before any
        // file is removed.
        new Thread(new DeleteTask(data), "TempBackupFilesDeleteThread").start();
    }

    /**
     * Sends three index-aligned arrays. Returns false without a call for an empty list or a null
     * remoteService, returns true only for result code 0, and lets RemoteException propagate to
     * the caller.
     */
    public boolean deleteBackupFiles(List<BackupFilesInfo> backupFilesToDel) throws RemoteException {
        if (backupFilesToDel == null || backupFilesToDel.isEmpty()) {
            return false;
        }
        if(remoteService == null) {
            return false;
        }
        return remoteService.deleteBackupFiles(operationId,
                getFileDirs(backupFilesToDel),
                getFileNames(backupFilesToDel),
                getBackupFileFlags(backupFilesToDel)) == 0;
    }

    /**
     * Skips empty entries, including the null slots from getDeleteFilePaths, and keeps going after
     * a failed deletion. Each failure is logged with a masked path, and each path goes to
     * FileHelper.deleteRecursively.
     */
    public final void deleteFiles(String[] deleteFilePaths) {
        if (deleteFilePaths == null || deleteFilePaths.length == 0) {
            return;
        }
        for (String filePath: deleteFilePaths) {
            if (TextUtils.isEmpty(filePath)) {
                LogUtil.logWarn("FileOperation", "path is empty.");
                continue;
            }

            LogUtil.logInfoArgs("FileOperation", "doDeleteBackupFiles: path = ", app.util3.StorageVolumeUtil.maskFileName(filePath));
            File file = SdCardFileOperateUtils.getFile(filePath);
            boolean deleted = FileHelper.deleteRecursively(file);
            if (!deleted) {
                LogUtil.logErrorArgs("FileOperation", "doDeleteBackupFiles: delete fail, path = ", app.util3.StorageVolumeUtil.maskFileName(filePath));
            }
        }
    }


    /**
     * Requests the list of all backup files under the summary paths from the remote service.
     *
     * @return whether the request sent successfully
     */
    public boolean getAllBackupFileList() {
        LogUtil.logInfo("FileOperation", "getAllBackupFileList");
        try {
            // Both lists are emptied before the request, so they stay empty until a later summary
            // is parsed.
            newBackupFiles.clear();
            oldBackupFiles.clear();
            List<String> sumPaths = getSummaryPaths();
            String[] backupPathStr = sumPaths.toArray(new String[0]);

            Bundle outData = new Bundle();
            // Success is result code 0. Any exception, including one from a null remoteService, is
            // logged and gives false.
            int result = remoteService.getAllBackupFileList(operationId, backupPathStr, outData);
            return result == 0;
        } catch (RemoteException e) {
            LogUtil.logError("FileOperation", "getAllBackupFileList fail, RemoteException ");
        } catch (Exception e) {
            LogUtil.logError("FileOperation", "getAllBackupFileList fail.");
        }
        return false;
    }

    public boolean requestBackupFileSummary() {
        if (backupFileDirPaths == null) {
            LogUtil.logError("FileOperation", "requestBackupFileSummary: backupFileDirPaths is null.");
            return false;
        }
        // A non-null but empty path list is still sent to the service.
        String[] fileDirPaths = backupFileDirPaths.toArray(new String[0]);
        Bundle outData = new Bundle();
        return queryBackupFileSummary(fileDirPaths, outData);
    }

    public final boolean queryBackupFileSummary(String[] pathListArray, Bundle outData) {
        try {
            // Returns true only when the service returns 0; RemoteException and any other
            // exception are logged and give false.
            int result = remoteService.getBackupFileSummary(operationId, pathListArray, outData);
            return result == 0;
        } catch (RemoteException exception) {
            LogUtil.logError("FileOperation", "RemoteException: getBackupFileSummary fail.");
        } catch (Exception e) {
            LogUtil.logError("FileOperation", "getBackupFileSummary fail.");
        }
        return false;
    }

    public List<BackupFilesInfo> getNewBackupFiles() {
        return newBackupFiles;
    }

    public List<BackupFilesInfo> getOldBackupFiles() {
        return oldBackupFiles;
    }

    /**
     * Returns the live list, not a copy, so the addAll calls in subclasses change summaryPaths
     * itself.
     */
    public List<String> getSummaryPaths() {
        return summaryPaths;
    }

    /**
     * Orders entries newest first by creation time, and treats a null on either side as equal.
     */
    public static class RecentFirstComparator implements Comparator<BackupFilesInfo>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(BackupFilesInfo objLeft, BackupFilesInfo objRight) {
            if (objLeft == null || objRight == null) {
                return 0;
            }
            long timeLeft = objLeft.getCreateTime();
            long timeRight = objRight.getCreateTime();
            if (timeLeft == timeRight) {
                return 0;
            }
            // The larger creation time sorts first. With left 200 and right 100 the difference is
            // positive, so -1 puts left ahead.
            return timeLeft - timeRight < 0 ? 1 : -1;
        }
    }

    /**
     * Runs on the thread started by deleteTempFilesAsync and uses the enclosing FileOperation's
     * getDeleteFilePaths and deleteFiles. Null data yields an empty array and only a log line.
     */
    public class DeleteTask implements Runnable {
        public Bundle data;

        public DeleteTask(Bundle data) {
            this.data = data;
        }

        @Override
        public void run() {
            String[] deleteFilePaths = getDeleteFilePaths(data);
            if (deleteFilePaths == null || deleteFilePaths.length < 1) {
                LogUtil.logInfo("FileOperation", "TempBackupFilesDeleteTask: deleteFilePaths is empty.");
                return;
            }
            deleteFiles(deleteFilePaths);
        }
    }

}
