/*
 * Reads and writes the media.db kept beside a backup, which records each backed-up media file by
 * relative name and length in an older media_config table and a newer media_config_v2 table that
 * adds type, timestamp and store prefix. The database path is always derived from a source path by
 * cutting it at the first "/media/" and appending "/media/media.db". saveMediaConfig and
 * saveV2Config add rows whose names are not yet recorded, while queryConfig and matchFiles read
 * rows back and set each MediaFileInfo state by comparing names and lengths. The v2 table is read
 * only when it exists and clearInvalidV2 finds no row with an empty prefix; otherwise that check
 * empties it and callers fall back to media_config.
 */
package app.backup.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.android.backup.service.utils.FileHelper;

import app.util.FileLabelUtils;
import app.util.FileTypeResolver;
import app.util.StringUtils;

import app.util2.OsVersionUtils;

import app.backup.store.RecordDatabase;

import app.util3.BuildVersionUtils;
import app.util3.InvalidPathChecker;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MediaDbInfo {

    /**
     * Per-call inputs of buildEntryValues: the media type for each map key, the destination value
     * stored as the backup timestamp, whether v2 columns are written, and the storage prefixes
     * stripped from destination directories. The static getters take the instance as an argument.
     */
    public static class BackupContext {
        public Map<String, Integer> fileTypeMap;
        public String destPath;
        public boolean useV2;
        public String[] storagePaths;

        public BackupContext(Map<String, Integer> fileTypeMap, String destPath, boolean useV2,
            String[] storagePaths) {
            this.fileTypeMap = fileTypeMap;
            this.destPath = destPath;
            this.useV2 = useV2;
            this.storagePaths = storagePaths;
        }

        public static String[] getStoragePaths(BackupContext context) {
            return context.storagePaths;
        }

        public static boolean isUseV2(BackupContext context) {
            return context.useV2;
        }

        public static Map getFileTypeMap(BackupContext context) {
            return context.fileTypeMap;
        }

        public static String getDestPath(BackupContext context) {
            return context.destPath;
        }
    }

    /**
     * Builds one v2 row from an item, stamped with the current time; a doc MIME type of 0 is
     * stored as SQL null rather than as 0.
     */
    public static ContentValues toValues(MediaItemInfo item) {
        ContentValues values = new ContentValues();
        values.put("time_stamp", System.currentTimeMillis());
        values.put("media_filename", item.getFileName());
        values.put("media_length", item.getLength());
        values.put("media_type", item.getMediaType());
        values.put("media_backup_timestamp", item.getBackupTimestamp());
        values.put("media_store_prefix", item.getStorePrefix());
        values.put("doc_mime_type", (item.getDocMimeType() != 0) ? item.getDocMimeType() : null);
        return values;
    }

    /**
     * Expects a key of the form "src::dest" mapped to the file length. A malformed key yields an
     * empty ContentValues, which buildWriteLists uses as its signal to skip the entry.
     */
    public static ContentValues buildEntryValues(BackupContext context, Entry<String, Long> entry) {
        String fileName = entry.getKey();
        String[] nameArray = fileName.split("::");
        if (nameArray.length != 2) {
            LogUtil.logErrorArgs("MediaDbInfo", "backup file key is not srcFile::destFile format,fileName is:",
                StorageVolumeUtil.maskFileName(fileName));
            return new ContentValues();
        }

        String destFileName = nameArray[1];
        String dir = "";
        // When the destination has no separator, lastSeparatorIdx is -1, dir stays empty and the
        // whole name is appended after a separator.
        int lastSeparatorIdx = destFileName.lastIndexOf(File.separator);
        if (lastSeparatorIdx >= 0) {
            dir = destFileName.substring(0, lastSeparatorIdx);
        }
        dir = MediaFileUtil.stripPrefix(dir, BackupContext.getStoragePaths(context));
        String mediaConfigFileName = dir + File.separator + destFileName.substring(lastSeparatorIdx + 1);

        String srcFileName = nameArray[0];
        String tmpStr = "";
        // The store prefix is the last path segment before dir inside the source path: with dir
        // "/DCIM" and source "/x/media/abc/DCIM/p.jpg", tmpStr is "/x/media/abc" and the prefix is
        // "abc". If dir is not found, the prefix is empty, and clearInvalidV2 later treats such a
        // row as invalid.
        int dirIdx = srcFileName.indexOf(dir);
        if (dirIdx >= 0) {
            tmpStr = srcFileName.substring(0, dirIdx);
        }
        lastSeparatorIdx = tmpStr.lastIndexOf(File.separator);
        String prefix = tmpStr.substring(lastSeparatorIdx + 1, tmpStr.length());
        ContentValues values = new ContentValues();
        values.put("time_stamp", System.currentTimeMillis());
        values.put("media_filename", mediaConfigFileName);
        values.put("media_length", entry.getValue());
        // Only v2 rows get type, backup timestamp and prefix; rows for media_config carry just
        // time, name and length.
        if (BackupContext.isUseV2(context)) {
            // In v2 mode the type map must hold an entry for every key in the destination map.
            int value = ((Integer) BackupContext.getFileTypeMap(context).get(fileName)).intValue();
            values.put("media_type", value);
            // The destination path goes into the backup timestamp column and is left out while the
            // encryption helper reports enabled.
            if (!FileHelper.isMateEncryptEnabled()) {
                values.put("media_backup_timestamp", BackupContext.getDestPath(context));
            }
            values.put("media_store_prefix", prefix);
            // Only type 506 gets a doc MIME type; a resolved value equal to 506 is stored as 5066,
            // so this column never holds 506.
            if (value == 506) {
                int docMimeType = FileTypeResolver.getMimeType(SdCardFileOperateUtils.getFile(destFileName));
                if (docMimeType == 506) {
                    docMimeType = 5066;
                }
                values.put("doc_mime_type", Integer.valueOf(docMimeType));
            }
        }
        return values;
    }

    /**
     * Because of short-circuiting, clearInvalidV2, which may delete rows, runs only when
     * media_config_v2 has columns.
     */
    public static ContentValues[] readMediaConfig(RecordDatabase db) {
        ContentValues[] contentValues;
        if (db.getTableColumns("media_config_v2").size() <= 0 || clearInvalidV2(db)) {
            contentValues = db.query("media_config", null, null, null, null);
        } else {
            contentValues = db.query("media_config_v2", null, null, null, null);
        }
        return contentValues;
    }

    /**
     * Returns a two-element array: index 0 holds config rows not yet recorded, index 1 holds label
     * rows for those same files. Existing config is loaded once from the database derived from the
     * first key.
     */
    public static List[] buildWriteLists(Map<String, Long> destFileMap, BackupContext context,
        Context pContext) {
        List valuesList = new ArrayList(destFileMap.size());
        List infoList = new ArrayList(destFileMap.size());
        List[] ret = new List[]{valuesList, infoList};
        ContentValues[] contentValuesArr = readExistingConfig(destFileMap);
        for (Entry<String, Long> entry : destFileMap.entrySet()) {
            ContentValues values = buildEntryValues(context, entry);
            // Skips malformed keys (empty values) and files whose name is already recorded. Length
            // is not compared, so a recorded name with a new length is not rewritten.
            if (values.size() != 0 && !containsFile(contentValuesArr, values)) {
                valuesList.add(values);
                // Label rows are built only when the build version check passes and the label JSON
                // is non-empty.
                if (BuildVersionUtils.isEmuiAbove25()) {
                    String path = entry.getKey().split("::")[1];
                    String label = FileLabelUtils.buildLabelJson(pContext, path);
                    if (!TextUtils.isEmpty(label)) {
                        infoList.add(buildLabelValues(values, label));
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Locates the database from the first non-null key. An empty map leaves fileName as "", which
     * splits into one element, so an empty array is returned. A missing media.db is created empty
     * before it is opened, and any failure returns an empty array, so buildWriteLists then treats
     * every file as new.
     */
    public static ContentValues[] readExistingConfig(Map<String, Long> destFileMap) {
        String fileName = "";
        for (Entry<String, Long> entry : destFileMap.entrySet()) {
            fileName = entry.getKey();
            if (fileName != null) {
                break;
            }
        }
        String[] nameArray = new String[0];
        if (fileName != null) {
            nameArray = fileName.split("::");
        }
        if (nameArray.length != 2) {
            LogUtil.logErrorArgs("MediaDbInfo", "backup file key is not srcFile::destFile format,fileName is:",
                StorageVolumeUtil.maskFileName(fileName));
            return new ContentValues[0];
        }

        // For example "/x/bak/media/DCIM/a.jpg" gives "/x/bak/media/media.db".
        int lastSlashIdx = nameArray[0].indexOf("/media/");
        String dbPath = nameArray[0].substring(0, lastSlashIdx) + "/media/media.db";
        File dbFile = SdCardFileOperateUtils.getFile(dbPath);
        if (!dbFile.exists()) {
            try {
                if (!dbFile.createNewFile()) {
                    return new ContentValues[0];
                }
            } catch (IOException e) {
                LogUtil.logError("MediaDbInfo", "create media.db fail");
                return new ContentValues[0];
            }
        }
        RecordDatabase db = new RecordDatabase();
        // The finally block closes the database on both return paths after a successful open.
        if (db.open(dbPath)) {
            try {
                ContentValues[] config = readMediaConfig(db);
                if (config == null) {
                    return new ContentValues[0];
                }
                return config;
            } finally {
                db.close();
            }
        } else {
            LogUtil.logError("MediaDbInfo", "open media.db fail~");
            return new ContentValues[0];
        }
    }

    /**
     * Cuts at the first "/media/", so "/a/media/b/media/c.jpg" maps to "/a/media/media.db".
     * Returns "" for null, for a path without the marker, or when the file does not exist; it
     * checks existence with a plain File rather than the SD-card helper.
     */
    public static String getMediaDbPath(String filePath) {
        if (filePath == null) {
            return "";
        }
        if (!filePath.contains("/media/")) {
            LogUtil.logInfo("MediaDbInfo", "db path is invalidate!");
            return "";
        }

        int lastSlashIdx = filePath.indexOf("/media/");
        String dbPath = filePath.substring(0, lastSlashIdx) + "/media/media.db";
        File dbFile = new File(dbPath);
        if (!dbFile.exists()) {
            LogUtil.logInfo("MediaDbInfo", "db file is not exist!");
            return "";
        }
        return dbPath;
    }

    /**
     * Picks between the two SD-card file factories using the API compatibility flag; the on-disk
     * check in checkFileOnDisk relies on this.
     */
    public static File getMediaDbFile(String path) {
        File file;
        if (OsVersionUtils.isApiLevelCompatible) {
            file = SdCardFileOperateUtils.getNewFile(path);
        } else {
            file = SdCardFileOperateUtils.getFile(path);
        }
        return file;
    }

    /**
     * Same derivation as readExistingConfig but without checking or creating the file. Returns ""
     * when all keys are null, and also for an empty map, whose "" key fails the split check.
     */
    public static String getDbPathFromMap(Map<String, Long> destFileMap) {
        String fileName = "";
        for (Entry<String, Long> entry : destFileMap.entrySet()) {
            fileName = entry.getKey();
            if (fileName != null) {
                break;
            }
        }

        if (fileName == null) {
            LogUtil.logError("MediaDbInfo", "fileName is null! ");
            return "";
        }
        String[] nameArray = fileName.split("::");
        if (nameArray.length != 2) {
            LogUtil.logErrorArgs("MediaDbInfo", "backup file key is not srcFile::destFile format, fileName is:",
                StorageVolumeUtil.maskFileName(fileName));
            return "";
        } else {
            int lastSlashIdx = nameArray[0].indexOf("/media/");
            String dbPath = nameArray[0].substring(0, lastSlashIdx) + "/media/media.db";
            return dbPath;
        }
    }

    /**
     * Label row for media_info: copies name and length from a config row, which must hold
     * media_length, and fills the three extra columns with empty strings.
     */
    public static ContentValues buildLabelValues(ContentValues values, String jsonLabel) {
        String fileName = values.getAsString("media_filename");
        long length = values.getAsLong("media_length").longValue();
        ContentValues value = new ContentValues();
        value.put("media_filename", fileName);
        value.put("label", jsonLabel);
        value.put("media_length", Long.valueOf(length));
        value.put("other", "");
        value.put("other2", "");
        value.put("other3", "");
        return value;
    }

    /**
     * The v2 table is filtered by media type and ordered by time_stamp. The fallback returns every
     * row of media_config regardless of type, and an unreachable database yields an empty array.
     */
    public static ContentValues[] queryConfigByType(String fileName, int type) {
        String dbPath = getMediaDbPath(fileName);
        if (TextUtils.isEmpty(dbPath)) {
            return new ContentValues[0];
        }
        RecordDatabase db = new RecordDatabase();
        try {
            if (!db.open(dbPath)) {
                LogUtil.logInfo("MediaDbInfo", "open media.db fail!");
                return new ContentValues[0];
            }

            ContentValues[] config = null;
            if (db.getTableColumns("media_config_v2").size() > 0) {
                if (clearInvalidV2(db)) {
                    config = db.query("media_config", null, null, null, null);
                } else {
                    config =
                        db.query("media_config_v2", null, "media_type = ?", new String[]{String.valueOf(type)},
                            "time_stamp");
                }
            } else {
                config = db.query("media_config", null, null, null, null);
            }
            if (config == null) {
                return new ContentValues[0];
            }
            return config;
        } finally {
            db.close();
        }
    }

    // status: 0 = backup, 1 = restore
    public static ContentValues[] queryConfig(List<MediaFileInfo> fileList, int status, int type) {
        if (status != 0 && status != 1) {
            LogUtil.logInfo("MediaDbInfo", "operation is invalidate\uff0cnot backup or restore!");
            return new ContentValues[0];
        } else if (fileList == null || fileList.size() == 0) {
            LogUtil.logInfo("MediaDbInfo", "media file list is empty!");
            return new ContentValues[0];
        } else {
            MediaFileInfo file = fileList.get(0);
            if (file == null) {
                LogUtil.logInfo("MediaDbInfo", "media file is null!");
                return new ContentValues[0];
            } else if (status == 0) {
                return queryConfigByType(file.getName(), type);
            } else {
                return queryConfigByType(file.getBackupPath(), type);
            }
        }
    }

    /**
     * Requires the platform flag, type 503 and an existing database under the fixed backup
     * directory prefix. Returns true only when media_config has hidden-album rows and
     * media_config_v2 has none; when both tables have such rows it logs the two counts and returns
     * false.
     */
    public static boolean hasHiddenAlbum(String filePath, int type) {
        if (!OsVersionUtils.isPlatformVersionCompatible) {
            return false;
        }
        if (type != 503) {
            return false;
        }
        String dbPath = getMediaDbPath(filePath);
        if (TextUtils.isEmpty(dbPath)) {
            return false;
        }
        if (!dbPath.startsWith("/data/hwbackup")) {
            return false;
        }
        RecordDatabase db = new RecordDatabase();
        Cursor cursor = null;
        Cursor cursorV2 = null;
        try {
            if (!db.open(dbPath)) {
                LogUtil.logInfo("MediaDbInfo", "open media.db fail!");
                return false;
            }
            cursor =
                db.queryCursor("media_config", null, "media_filename LIKE ?",
                    new String[]{"/Pictures/hiddenAlbum/bins/%"}, null);
            // A false moveToFirst means the query returned no rows.
            if (cursor == null || !cursor.moveToFirst()) {
                LogUtil.logInfo("MediaDbInfo", "cursor is null or empty for hiddenalbum in config db");
                return false;
            }
            int count = cursor.getCount();
            cursorV2 =
                db.queryCursor("media_config_v2", null, "media_filename LIKE ?",
                    new String[]{"/Pictures/hiddenAlbum/bins/%"}, null);
            if (cursorV2 == null || !cursorV2.moveToFirst()) {
                // hidden album entries exist only in the old config table
                LogUtil.logInfo("MediaDbInfo", "cursor is null or empty for hiddenalbum in config v2 db");
                return count > 0;
            }
            int countV2 = cursorV2.getCount();
            LogUtil.logInfoArgs("MediaDbInfo", "get ", count, " items and ", countV2, " items for hiddenalbum");
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursorV2 != null) {
                cursorV2.close();
            }
            db.close();
        }
    }

    /**
     * Matches by file name only, ignoring length. A null array counts as containing nothing, so
     * every row is treated as new.
     */
    public static boolean containsFile(ContentValues[] contentValuesArr, ContentValues values) {
        if (contentValuesArr == null) {
            return false;
        }

        String fileName = values.getAsString("media_filename");
        for (ContentValues v : contentValuesArr) {
            if (StringUtils.isEqual(v.getAsString("media_filename"), fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any path containing "/media/" and resolves it through getMediaDbPath. Returns true
     * only when the v2 table exists and is valid; as a side effect clearInvalidV2 may empty it.
     */
    public static boolean hasV2Config(String dbPath) {
        String path = getMediaDbPath(dbPath);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        RecordDatabase db = new RecordDatabase();
        try {
            if (!db.open(path)) {
                LogUtil.logInfo("MediaDbInfo", "fail to open media.db");
                return false;
            } else if (db.getTableColumns("media_config_v2").size() <= 0 || clearInvalidV2(db)) {
                return false;
            } else {
                return true;
            }
        } finally {
            db.close();
        }
    }

    /**
     * Re-derives the database path, which getMediaDbPath maps to itself: "/x/media/media.db" cuts
     * at index 2, giving "/x" + "/media/media.db". A null or malformed first key returns false.
     */
    public static boolean hasV2ConfigFromMap(Map<String, Long> destFileMap) {
        String srcPath = "";
        for (Entry<String, Long> entry : destFileMap.entrySet()) {
            srcPath = entry.getKey();
            if (srcPath != null) {
                break;
            }
        }
        if (srcPath == null) {
            LogUtil.logError("MediaDbInfo", "fileName is null! ");
            return false;
        }
        String[] nameArray = srcPath.split("::");
        if (nameArray.length != 2) {
            LogUtil.logErrorArgs("MediaDbInfo", "fileName is:", StorageVolumeUtil.maskFileName(srcPath));
            return false;
        } else {
            srcPath = nameArray[0];
            int lastSlashIdx = srcPath.indexOf("/media/");
            String dbFilePath = srcPath.substring(0, lastSlashIdx) + "/media/media.db";
            return hasV2Config(dbFilePath);
        }
    }

    // Clears the v2 table if any row lacks a store prefix; returns whether it was cleared.
    public static boolean clearInvalidV2(RecordDatabase db) {
        boolean clear = false;
        ContentValues[] config = db.query("media_config_v2", null, null, null, "time_stamp");
        for (ContentValues value : config) {
            if (TextUtils.isEmpty(value.getAsString("media_store_prefix"))) {
                db.delete("media_config_v2", null, null, true);
                clear = true;
                break;
            }
        }
        return clear;
    }

    /**
     * Processes only files whose state is -1, so callers must preset that value; Java's default of
     * 0 makes a file look already matched. For each file it compares the local path without its
     * storage prefix against each recorded row. Operation 0 compares names and lengths with
     * checkFileMatch, and operation 1 checks the restored copy on disk with checkFileOnDisk. The
     * scan stops at the first row that returns true. Any other operation value leaves the state at
     * -1.
     */
    public static void matchFiles(List<MediaFileInfo> fileList, ContentValues[] bakUpFileList, String[] storagePrefix,
        String destPath,
        int backupOperation) {
        if (fileList == null) {
            return;
        }

        for (MediaFileInfo file : fileList) {
            if (file.getState() != -1) {
                continue;
            }
            String fileSrcPath = file.getBackupPath();
            int srcPathSeparator = fileSrcPath.lastIndexOf(File.separator);
            // A backup path without a separator cannot be split into directory and name, so the
            // file is skipped and keeps state -1.
            if (srcPathSeparator == -1) {
                LogUtil
                    .logInfoArgs("MediaDbInfo", "src file name is invalidate ,name is :",
                        StorageVolumeUtil.maskFileName(fileSrcPath));
                continue;
            }

            // this path is the origin path of the file in local.
            String absPath = MediaFileUtil.stripPrefix((fileSrcPath.substring(0,
                fileSrcPath.lastIndexOf(File.separator))), storagePrefix);
            absPath += File.separator + fileSrcPath.substring(fileSrcPath.lastIndexOf(File.separator) + 1);

            String backupName =
                InvalidPathChecker.formatPath("Copy %s", file.getPath());
            // The copy path sits in the same directory as absPath, with the formatted copy name as
            // its last segment.
            String copyPath = absPath.substring(0, absPath.lastIndexOf(File.separator)) + File.separator + backupName;
            String srcFileName = fileSrcPath.substring(fileSrcPath.lastIndexOf(File.separator) + 1);
            // No recorded rows means nothing can match, so every pending file gets state 4.
            if (bakUpFileList == null || bakUpFileList.length == 0) {
                file.setState(4);
                continue;
            }
            for (ContentValues v : bakUpFileList) {
                // With operation 0, each row that fails to match sets state 4 before the next row
                // is tried, so a file that never matches ends at 4.
                if (backupOperation == 1
                    && checkFileOnDisk(destPath, v, file, backupName, srcFileName)) {
                    break;
                }
                if (backupOperation == 0
                    && checkFileMatch(file, absPath, copyPath, v)) {
                    break;
                }
            }
        }
    }

    /**
     * Order matters. Equal path and length gives 0. Equal copy path and length gives 0. Equal path
     * with a different length gives 1. Anything else, including a copy path with a different
     * length, gives 4 and returns false. For example, absPath "/DCIM/a.jpg" with length 100
     * against a row "/DCIM/a.jpg" with length 120 gives state 1.
     */
    public static boolean checkFileMatch(MediaFileInfo file, String absPath, String copyPath, ContentValues v) {
        String dbPath = v.getAsString("media_filename");
        long length = v.getAsLong("media_length").longValue();
        if (absPath.equals(dbPath) && file.getLength() == length) {
            file.setState(0);
            return true;
        } else if (copyPath.equals(dbPath) && file.getLength() == length) {
            file.setState(0);
            return true;
        } else if (absPath.equals(dbPath) && file.getLength() != length) {
            file.setState(1);
            return true;
        } else {
            file.setState(4);
            return false;
        }
    }

    /**
     * Builds the expected restored path as destPath plus the row's directory plus the source file
     * name: destPath "/sdcard/r", row "/DCIM/a.jpg" and source "a.jpg" give
     * "/sdcard/r/DCIM/a.jpg". It compares the row's length with the length of the file on disk,
     * not with file.getLength(). A direct name match with a different length gives 1 and returns
     * true, but a copy-name match with a different length gives 4 and returns false.
     */
    public static boolean checkFileOnDisk(String destPath, ContentValues v, MediaFileInfo file, String backupName,
        String srcFileName) {
        String dbPath = v.getAsString("media_filename");
        long length = v.getAsLong("media_length").longValue();
        String testPath = destPath + dbPath.substring(0, dbPath.lastIndexOf(File.separator))
            + File.separator + srcFileName;
        String dbFileName = dbPath.substring(dbPath.lastIndexOf(File.separator) + 1);

        if (srcFileName.equals(dbFileName)) {
            File testFile = getMediaDbFile(testPath);
            if (!testFile.exists()) {
                file.setState(4);
                return false;
            } else if (length == testFile.length()) {
                file.setState(0);
            } else {
                file.setState(1);
            }
            return true;
        } else if (backupName.equals(dbFileName)) {
            File testFile =
                getMediaDbFile(
                    testPath.substring(0, testPath.lastIndexOf(File.separator)) + File.separator + backupName);
            if (!testFile.exists()) {
                file.setState(4);
                return false;
            } else if (length == testFile.length()) {
                file.setState(0);
                return true;
            } else {
                file.setState(4);
                return false;
            }
        } else {
            file.setState(4);
            return false;
        }
    }

    /**
     * Order matters. The v2 decision comes first and may clear an invalid v2 table.
     * buildWriteLists then reads existing rows through its own open and close, and may create
     * media.db, before this handle opens it for writing. New rows go to whichever table was
     * chosen, and labels go to media_info under the version check. The success log is reached only
     * when the open succeeded.
     */
    public static void saveMediaConfig(Context context, Map<String, Long> destFileMap,
        Map<String, Integer> mediaFileTypeMap, String destPath) {
        if (context == null) {
            LogUtil.logInfo("MediaDbInfo", "context is null!");
            return;
        } else if (destFileMap == null || destFileMap.size() == 0) {
            LogUtil.logInfo("MediaDbInfo", "There is no data in destFileMap!");
            return;
        } else if (mediaFileTypeMap == null || mediaFileTypeMap.size() == 0) {
            LogUtil.logInfo("MediaDbInfo", "There is no data in mediaFileTypeMap!");
            return;
        }
        boolean v2 = hasV2ConfigFromMap(destFileMap);
        RecordDatabase db = new RecordDatabase();
        String[] pathPrefix = StorageVolumeUtil.getStoragePathsWithInternal(context);
        List[] result =
            buildWriteLists(destFileMap, new BackupContext(mediaFileTypeMap, destPath, v2, pathPrefix), context);
        try {
            if (!db.open(getDbPathFromMap(destFileMap))) {
                LogUtil.logError("MediaDbInfo", "open media.db failed!!");
                return;
            }
            if (v2) {
                int ret = db.writeRecords("media_config_v2", (ContentValues[]) result[0].toArray(new ContentValues[0]),
                    null, null, new boolean[]{true, false});
                LogUtil.logInfoArgs("MediaDbInfo", "write media table v2 result:", Integer.valueOf(ret));
            } else {
                int val = db.writeRecords("media_config", (ContentValues[]) result[0].toArray(new ContentValues[0]),
                    null, null, new boolean[]{true, false});
                LogUtil.logInfoArgs("MediaDbInfo", "write media table:", Integer.valueOf(val));
            }

            if (BuildVersionUtils.isEmuiAbove25()) {
                int labelRet = db.writeRecords("media_info", (ContentValues[]) result[1].toArray(new ContentValues[0]),
                    null, null, new boolean[]{true, false});
                LogUtil.logInfoArgs("MediaDbInfo", "do save label. ret = ", Integer.valueOf(labelRet));
            }
        } finally {
            db.close();
        }
        LogUtil.logInfo("MediaDbInfo", "write db success!");
    }

    /**
     * Writes from the database derived from the first item's path only. Existing v2 rows of
     * mediaType are cached once when the first item is processed. Items are checked only against
     * that cache, so two items with the same name in one list are both written. If the open fails,
     * the method returns before any row is written.
     */
    public static void saveV2Config(List<MediaItemInfo> fileInfoList, int mediaType) {
        int idx = 0;
        if (fileInfoList == null || fileInfoList.isEmpty()) {
            LogUtil.logInfo("MediaDbInfo", "no media info to write to table v2!");
            return;
        }
        RecordDatabase db = new RecordDatabase();
        List valueList = new ArrayList();
        ContentValues[] mediaConfigV2Cache = null;
        String dbPath;
        for (MediaItemInfo info : fileInfoList) {
            if (idx == 0) {
                dbPath = info.getFilePath();
                int lastSlashIdx = dbPath.indexOf("/media/");
                if (lastSlashIdx >= 0) {
                    dbPath = dbPath.substring(0, lastSlashIdx) + "/media/media.db";
                } else {
                    dbPath = "";
                }
                if (!db.open(dbPath)) {
                    LogUtil.logError("MediaDbInfo", "open media.db fail!!!");
                    return;
                }
                mediaConfigV2Cache = db.query("media_config_v2", null, "media_type = ?",
                    new String[]{String.valueOf(mediaType)}, null);
            }
            ContentValues values = toValues(info);
            if (!containsFile(mediaConfigV2Cache, values)) {
                valueList.add(values);
            }
            idx++;
        }
        if (valueList.size() == 0) {
            LogUtil.logInfo("MediaDbInfo", "There is no data to write to v2 table!");
            db.close();
            return;
        }
        try {
            int result = db.writeRecords("media_config_v2", (ContentValues[]) valueList.toArray(new ContentValues[0]),
                null, null, new boolean[]{true, false});
            LogUtil.logInfoArgs("MediaDbInfo", "write media table v2 result from storage devices:", Integer.valueOf(result));
        } finally {
            db.close();
        }
        LogUtil.logInfo("MediaDbInfo", "write db success from storage devices!");
    }
}
