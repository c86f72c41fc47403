/*
 * Collects rows for a backup's info database in static buffers and writes them out on a background
 * thread. Callers fill the buffers with setHeaderInfo and addModuleInfo, then call writeDbInfo.
 * writeDbInfo derives the database path from the backup location and hands a task to ThreadRunner.
 * The task opens the SQLite helper, writes the header_info and module_info tables, closes the
 * helper, empties both buffers and removes the journal file. The buffers, helper and path are
 * shared static state, guarded by the class lock in the synchronized methods and inside the task.
 */
package com.huawei.android.backup.service.utils;

import android.content.ContentValues;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.intent.ThreadRunner;

import app.backup.store.SqliteTableCreator;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

public class DbInfoWriter {
    public static SqliteTableCreator dbHelper;

    /**
     * Set only by prepareDbInfoPath; when that method returns early, the previous value stays.
     */
    public static String dbInfoPath;

    public static List<ContentValues> moduleInfoValues = new ArrayList<>();

    public static List<ContentValues> headerInfoValues = new ArrayList<>();

    public static SqliteTableCreator getDbHelper() {
        return dbHelper;
    }

    public static SqliteTableCreator setDbHelper(SqliteTableCreator dbHelper) {
        DbInfoWriter.dbHelper = dbHelper;
        return dbHelper;
    }

    public static String getDbInfoPath() {
        return dbInfoPath;
    }

    public static List getHeaderInfoValues() {
        return headerInfoValues;
    }

    public static List getModuleInfoValues() {
        return moduleInfoValues;
    }

    /**
     * Moves the backup's folder under a hidden .check directory beside /Huawei/Backup. Example:
     * root /sdcard/Huawei/Backup and name b1 give fullPath /sdcard/Huawei/Backup/b1, which splits
     * into /sdcard and /b1. The directory /sdcard/Huawei/Backup/.check/b1 is then made, and
     * dbInfoPath becomes /sdcard/Huawei/Backup/.check/b1/info.db.
     */
    public static void prepareDbInfoPath(String backupRootPath, String backupName) {
        String fullPath = backupRootPath + File.separator + backupName;
        if (!fullPath.contains("/Huawei/Backup")) {
            return;
        }
        String[] path = fullPath.split("/Huawei/Backup");
        // A path ending exactly in /Huawei/Backup splits into one part, because split drops
        // trailing empty strings, so nothing is prepared.
        if (path.length <= 1) {
            return;
        }
        String filePath = path[0] + "/Huawei/Backup" + File.separator;
        File originFile = SdCardFileOperateUtils.getFile(filePath + "check");
        if (originFile.exists()) {
            // A visible check entry is renamed to .check first, so the mkdirs below builds inside
            // it rather than beside it.
            boolean isRenameSuccess = originFile.renameTo(SdCardFileOperateUtils.getFile(filePath + ".check"));
            LogUtil.logInfoWithValue("WriteDbInfo", "rename check, isRenameSuccess = ", isRenameSuccess);
        }
        File checkPathFile = SdCardFileOperateUtils.getFile(filePath + ".check" + path[1]);
        // mkdirs also returns false when the directory already exists, not only on failure; the
        // result is only logged.
        boolean isSuccess = checkPathFile.mkdirs();
        LogUtil.logInfoWithValue("WriteDbInfo", "filePath mkdirs, isSuccess = ", isSuccess);
        dbInfoPath = filePath + ".check" + path[1] + File.separator + "info.db";
    }

    /**
     * Keeps exactly one header row: each call replaces the previous one.
     */
    public static synchronized void setHeaderInfo(ContentValues headerInfo) {
        headerInfoValues.clear();
        headerInfoValues.add(headerInfo);
    }

    /**
     * Rows are appended in call order and duplicates are kept; the buffer is emptied only by the
     * write task.
     */
    public static synchronized void addModuleInfo(ContentValues moduleInfo) {
        moduleInfoValues.add(moduleInfo);
    }

    /**
     * synchronized covers path preparation and submitting the task. The task keeps the path
     * prepared here and reads the lists later, on its own thread, under the class lock.
     */
    public static synchronized void writeDbInfo(String backupRootPath, String backupName) {
        prepareDbInfoPath(backupRootPath, backupName);
        // Captured now, so a later call that changes dbInfoPath does not redirect this task.
        final String infoPath = DbInfoWriter.getDbInfoPath();
        ThreadRunner.runOnNamedThread(new Runnable() {
            @Override
            public void run() {
                // Holding the class lock keeps setHeaderInfo, addModuleInfo and writeDbInfo from
                // changing the buffers while they are copied and written.
                synchronized (DbInfoWriter.class) {
                    if (DbInfoWriter.getDbHelper() == null) {
                        DbInfoWriter.setDbHelper(new SqliteTableCreator());
                    }
                    // An empty path skips openDatabase. If the path is missing or opening fails, the
                    // task returns before the try, so the buffered rows are kept.
                    if (infoPath == null) {
                        return;
                    }
                    if (!infoPath.isEmpty()) {
                        boolean isOpenDbSuccess = DbInfoWriter.getDbHelper().openDatabase(infoPath);
                        LogUtil.logInfoWithValue("WriteDbInfo", "isOpenDbSuccess: ", isOpenDbSuccess);
                        if (!isOpenDbSuccess) {
                            return;
                        }
                    }
                    try {
                        // Copies the raw lists into arrays, which is the form writeValues takes.
                        ContentValues[] headInfo = new ContentValues[DbInfoWriter.getHeaderInfoValues().size()];
                        for (int i = 0; i < DbInfoWriter.getHeaderInfoValues().size(); i++) {
                            headInfo[i] = (ContentValues) DbInfoWriter.getHeaderInfoValues().get(i);
                        }
                        boolean isWriteSuccess = DbInfoWriter.getDbHelper().writeValues("header_info", headInfo, null, null, new boolean[]{true, false});
                        LogUtil.logInfoWithValue("WriteDbInfo", "write result: ", isWriteSuccess);
                        ContentValues[] moduleInfo = new ContentValues[DbInfoWriter.getModuleInfoValues().size()];
                        for (int i2 = 0; i2 < DbInfoWriter.getModuleInfoValues().size(); i2++) {
                            moduleInfo[i2] = (ContentValues) DbInfoWriter.getModuleInfoValues().get(i2);
                        }
                        boolean isWriteSuccess2 = DbInfoWriter.getDbHelper().writeValues("module_info", moduleInfo, null,
                            null, new boolean[]{true, false});
                        LogUtil.logInfoWithValue("WriteDbInfo", "write result: ", isWriteSuccess2);
                    } finally {
                        // Runs even if a write throws, so the helper is always closed and both
                        // buffers are cleared; rows added afterwards start a fresh batch.
                        DbInfoWriter.getDbHelper().close();
                        DbInfoWriter.getHeaderInfoValues().clear();
                        DbInfoWriter.getModuleInfoValues().clear();
                        // SQLite keeps its rollback journal beside the database under the name
                        // plus -journal; it is removed once the database is closed.
                        FileHelper.deleteFilePath(infoPath + "-journal");
                    }
                }
            }
        }, "writeDbInfoThread");
    }
}
