/*
 * Resolves backup storage roots by a numeric storage type, builds backup, log and restore folder
 * paths under them, and checks free space, writability and whether the device holds contacts,
 * media or notes. Most path helpers start from getStoragePath, which takes a path array from
 * app.util3.StorageVolumeUtil and lets selectPathByType pick an entry for types 2, 3, 4 and 8, or
 * a fixed data path for type 9. Most of them return null, 0 or an empty list when the root is null
 * or empty. buildBackupPath adds a per-user "__" suffix, which listBackupFileDirs and
 * getRestoreDirsForRoot find again by scanning folder names for "__". The backup record JSON at
 * recordJsonPath is read through queryRecordHeaders and removed by deleteBackupRecordJson; all
 * methods are static and the class holds no mutable state.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import backupinfo.BackupFilesInfo;
import app.backup.store.JsonBackupStore;
import app.util3.FileUtils2;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import com.huawei.android.backup.service.utils.BackupConstant.BackupPath;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.backup.service.utils.FileHelper2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * StorageVolumeUtil, storage volume and backup path helpers
 *
 */
public final class StorageVolumeUtil {
    /**
     * Location of the backup record JSON file. hasBackupRecord, getBackupDataSize and
     * getBackupTime read its "BackupFileHeaderInfo" rows through queryRecordHeaders, and
     * deleteBackupRecordJson removes it.
     */
    public static final String recordJsonPath = "/data/hwbackup" + File.separator + "next" + File.separator
            + "backupFiles" + File.separator + ".info.json";

    /**
     * Bytes that getFreeStorageSize holds back from the free space it reports: 104857600 is 100 ×
     * 1024 × 1024.
     */
    public static final Long reservedSize = 104857600L;

    private static final String TAG = "StorageVolumeUtil";

    /**
     * 获取在sd卡上的备份路径，如果sd卡不存在返回空集合
     *
     * @param context 上下文参数
     * @param type 备份类型
     * @return 备份路径
     */
    public static List<String> getBackupDirs(Context context, int type) {
        // A type with no known root yields an empty list rather than null, so callers can iterate
        // the result directly.
        String storagePath = getStoragePath(context, type);
        if (TextUtils.isEmpty(storagePath)) {
            return new ArrayList<>();
        }
        return getRestoreDirsForRoot(storagePath);
    }

    /**
     * 数据恢复下的外置SD卡默认目录
     *
     * @return 默认的备份路径
     */
    public static List<String> getDefaultBackupDirs() {
        // Uses the same fixed root that selectPathByType returns for type 9 when PrivacySpaceUtils
        // reports a privacy space, and does not consult the storage volumes.
        return getRestoreDirsForRoot("/data/hwbackup/10");
    }

    /**
     * 获取外置SD卡的剩余空间
     *
     * @param context 上下文
     * @param type 备份类型
     * @return 剩余空间
     */
    public static long getFreeStorageSize(Context context, int type) {
        if (context == null) {
            return 0L;
        }
        long freeSize = 0L;
        String storagePath = getStoragePath(context, type);
        if (!TextUtils.isEmpty(storagePath)) {
            // For type 9 in a privacy space, the root may not exist yet, so it is created before
            // StatFs reads it. A failed mkdir is only logged, and getStorageAvailableSize then
            // decides the outcome.
            if (9 == type
                    && "/data/hwbackup/10".equals(storagePath)) {
                if (FileUtils2.createDirectory(storagePath)) {
                    LogUtil.logInfo(TAG, "mkdir success");
                } else {
                    LogUtil.logInfo(TAG, "mkdir fail");
                }
            }
            // This returns -1 when StatFs fails. Because -1 is never above reservedSize, that case
            // ends as 0 free bytes.
            long storageFreeSize = getStorageAvailableSize(storagePath);
            // 保留预留空间
            if (storageFreeSize > reservedSize) {
                // Example: 150,000,000 available bytes minus 104,857,600 reserved gives
                // 45,142,400. Anything at or below the reserve reports 0, never a negative size.
                freeSize = storageFreeSize - reservedSize;
            }

        }
        return freeSize;
    }

    /**
     * 获取内置SD卡的剩余空间
     *
     * @param sm StorageManager
     * @return totalSizeLong
     */
    public static long getInternalAvailableSize(StorageManager sm) {
        if (sm == null) {
            return 0L;
        }
        try {
            String storagePath = "";
            // Keeps the path of the last volume that is both non-removable and emulated; the loop
            // does not stop at the first match.
            for (StorageVolume sv : sm.getVolumeList()) {
                if (!sv.isRemovable() && sv.isEmulated()) {
                    storagePath = sv.getPath();
                }
            }
            StatFs statFs = new StatFs(storagePath);
            // The int block count and block size are widened to long before they are multiplied,
            // so a product above Integer.MAX_VALUE does not wrap.
            long blocks = statFs.getAvailableBlocks();
            long blocksSize = statFs.getBlockSize();
            return blocks * blocksSize;
        } catch (IllegalArgumentException ex) {
            LogUtil.logError(TAG, "occured IllegalArgumentException");
            return 0;
        }

    }

    /**
     * 获取存储设备的剩余空间
     *
     * @param storagePath 存储路径
     * @return 返回剩余空间
     */
    public static long getStorageAvailableSize(String storagePath) {
        long freeSize;
        try {
            LogUtil.logInfoArgs(TAG, "getStorageAvailableSize path = ", app.util3.StorageVolumeUtil.maskFileName(storagePath));
            // Delegates to getAvailableBytes and turns its IllegalArgumentException into -1.
            // Callers must read a negative result as an unreadable path, not as zero space.
            freeSize = getAvailableBytes(storagePath);
        } catch (IllegalArgumentException ex) {
            LogUtil.logErrorArgs(TAG, "getStorageAvailableSize ERROR path=",
                    app.util3.StorageVolumeUtil.maskFileName(storagePath));
            freeSize = -1L;
        }
        return freeSize;
    }

    /**
     * 获取存储路径
     *
     * @param context 上下文对象
     * @param type 存储路径类型
     * @return 返回存储路径
     */
    public static String getStoragePath(Context context, int type) {
        if (context == null) {
            return null;
        }
        // Uses the path array that includes internal storage; getStorageRootPath is the same
        // lookup built on getStoragePaths instead.
        String[] paths = app.util3.StorageVolumeUtil.getStoragePathsWithInternal(context);
        return selectPathByType(context, paths, type);
    }

    /**
     * 根据传入的类型选择路径
     *
     * @param context 上下文对象
     * @param paths 路径数组
     * @param type 类型
     * @return 返回路径
     */
    public static String selectPathByType(Context context, String[] paths, int type) {
        // Types 2, 3, 4 and 8 index paths at 0 to 3, so paths must hold at least four entries or
        // an ArrayIndexOutOfBoundsException is thrown. Type 9 ignores paths and picks one of two
        // fixed data paths by privacy-space state. Any other type returns null, and callers check
        // the result with TextUtils.isEmpty.
        switch (type) {
            case 2:
                return paths[0];
            case 3:
                return paths[1];
            case 4:
                return paths[2];
            case 8:
                return paths[3];
            case 9:
                if (PrivacySpaceUtils.isInPrivacySpace(context)) {
                    return "/data/hwbackup/10";
                } else {
                    return "/data/hwbackup";
                }
            default:
                return null;
        }
    }

    /**
     * 计算外部存储空间大小，单位 B
     *
     * @param context 上下文参数
     * @param type 备份类型
     * @return emmc空间大小
     */
    public static long getTotalStorageSize(Context context, int type) {
        if (context == null) {
            return 0L;
        }
        String storagePath = getStoragePath(context, type);
        if (TextUtils.isEmpty(storagePath)) {
            //  不存在直接返回0 不需要抛异常
            return 0L;
        }
        long totalSizeLong = 0L;
        try {
            StatFs statFs = new StatFs(storagePath);
            // Each factor is cast to long before multiplying. With 1,000,000 blocks of 4096 bytes,
            // the product 4,096,000,000 exceeds Integer.MAX_VALUE and would wrap in int
            // arithmetic. A StatFs failure leaves the result at 0.
            totalSizeLong = (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
        } catch (IllegalArgumentException ex) {
            LogUtil.logError(TAG, "get StatFs error");
        }
        return totalSizeLong;
    }

    /**
     * 获取内部存储空间
     *
     * @param sm StorageManager
     * @return emmc存储空间大小
     */
    public static long getInternalStorageSize(StorageManager sm) {
        long emmcStorage;
        try {
            // getPrimaryStorageSize is looked up by name through reflection, and the cast below
            // unboxes its result. Any reflective failure gives 0.
            Method method = StorageManager.class.getMethod("getPrimaryStorageSize");
            emmcStorage = (long) method.invoke(sm);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            LogUtil.logError(TAG, "fail to get device internal storage size.");
            emmcStorage = 0;
        }
        return emmcStorage;
    }

    /**
     * 查询本机是否有通过MediaStore API插入的数据
     *
     * @param context 上下文
     * @param isPhoto 是否是查询照片
     * @return 返回是否有通过MediaStore API插入的数据
     */
    public static boolean hasMediaFile(Context context, final boolean isPhoto) {
        if (context == null) {
            return false;
        }
        Uri queryUri;
        // Selects the image or the video table on the external volume.
        if (isPhoto) {
            queryUri = MediaStore.Images.Media.getContentUri("external");
        } else {
            queryUri = MediaStore.Video.Media.getContentUri("external");
        }
        // Only the id column is requested because only the row count is used; both the image and
        // the video table use the column name "_id".
        final String[] mediaInfo = new String[] {
            MediaStore.Images.Media._ID
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(queryUri, mediaInfo, null, null, null);
            // A null cursor or an IllegalArgumentException both lead to false. The finally block
            // closes the cursor on every path, including the early return.
            if (cursor != null) {
                LogUtil.logInfoArgs(TAG, "hasMediaFile cursor.getCount():", cursor.getCount(), " isPhoto:", isPhoto);
                return cursor.getCount() > 0;// 返回是否有通过MediaStore API插入的数据
            }
        } catch (IllegalArgumentException ex) {
            LogUtil.logError(TAG, "hasMediaFile ERROR !");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 判断SD卡是否可用
     *
     * @param context 上下文参数
     * @param type SD卡类型
     * @return 返回SD卡是否可用
     */
    public static boolean isExternalStorageUsable(Context context, int type) {
        // Writes, reads back and deletes a test file in the root of the given type. The delete is
        // attempted whatever the outcome, and its failure is only logged without changing the
        // result.
        String testPath = getStoragePath(context, type) + "/backup_test_file.txt";
        boolean isSdcardUsable = false;
        // 写入测试
        isSdcardUsable = writeTestFile(testPath);
        // 文件读取 测试
        if (isSdcardUsable) {
            // The read check runs only after a successful write, because isFileReadOk expects
            // exactly the 1024 lines that writeTestFile produces.
            isSdcardUsable = isFileReadOk(testPath);
        }
        // 删除测试文件
        if (!FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(testPath))) {
            LogUtil.logError(TAG, "isExternalStorageUsable: deleteFile fail.");
        }
        return isSdcardUsable;
    }

    /**
     * 文件读取测试
     *
     * @param path 文件路径
     * @return 文件读取是否成功
     */
    public static boolean isFileReadOk(String path) {
        LogUtil.logInfo(TAG, "file read test");
        File file = SdCardFileOperateUtils.getFile(path);
        // A missing or unreadable file returns false before any stream is opened.
        if (!file.exists()) {
            LogUtil.logError(TAG, "isFileReadOk: isFileReadOk fail");
            return false;
        }
        int count = 0;
        if (!file.canRead()) {
            LogUtil.logError(TAG, "isFileReadOk: EMMC_READ_DENIED");
            return false;
        }
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = SdCardFileOperateUtils.getFileInputStream(file);
            // A null stream from SdCardFileOperateUtils is treated as a failed read.
            if (fis == null) {
                return false;
            }
            bis = new BufferedInputStream(fis);
            isr = new InputStreamReader(bis, "UTF-8");
            br = new BufferedReader(isr);
            String readData;
            while ((readData = br.readLine()) != null) {
                if (!readData.equals(Integer.toString(10000 + count))) {
                    LogUtil.logErrorArgs(TAG, "this content is not right at line ", count, " and value is : ",
                            app.util3.StorageVolumeUtil.maskFileName(readData));
                    // 内容不正确
                    return false;
                }
                // count ends as the number of matching lines, and after the loop exactly 1024 are
                // required. A 1000-line file fails that check, and so does an extra line "11024",
                // which matches here but raises count to 1025.
                count++;
            }
        } catch (FileNotFoundException ex) {
            LogUtil.logError(TAG, "isFileReadOk: EMMC_FILE_NOT_FOUND_EXCEPTION");
            return false;
        } catch (UnsupportedEncodingException ex) {
            LogUtil.logError(TAG, "isFileReadOk: EMMC_FILE_UNSURPPORT_ENCODING_EXCEPTION");
            return false;
        } catch (IOException ex) {
            LogUtil.logError(TAG, "isFileReadOk: EMMC_IO_EXCEPTION_READ_BUFFERREADER");
            return false;
        } finally {
            // Streams are closed for every outcome, including the early return on a mismatch.
            closeQuietly(fis, bis, br, isr);
        }
        // 是否已完结
        return count == 1024;
    }

    /**
     * 判断外部存储设备是否存在路径
     *
     * @param context 上下文对象
     * @param type 存储类型
     * @return 外部存储设备是否存在路径
     */
    public static boolean hasStoragePath(Context context, int type) {
        if (context == null) {
            return false;
        }
        // Same lookup as getStoragePath; the answer is true only when the chosen entry is
        // non-empty, so an unlisted type gives false.
        String[] paths = app.util3.StorageVolumeUtil.getStoragePathsWithInternal(context);
        String path = selectPathByType(context, paths, type);
        return !TextUtils.isEmpty(path);
    }

    /**
     * 按用户拼接路径
     *
     * @param storagePath 存储路径
     * @param childPath 子路径
     * @return 用户拼接路径
     */
    public static String buildBackupPath(String storagePath, String childPath) {
        // A non-empty user suffix with the encryption flag off makes the backup folder end in "__"
        // plus the suffix. Taking the BackupPath directory as "/B" for the example, storage
        // "/mnt/sd", suffix "10" and child "/backupFiles" give "/mnt/sd/B__10/backupFiles";
        // otherwise the suffix is left out.
        if (!TextUtils.isEmpty(FileHelper.getUserSuffix()) && !FileHelper.isMateEncryptEnabled()) {
            return new StringBuilder(storagePath).append(BackupPath.getHuaweiBackupDirP()).append("__")
                .append(FileHelper.getUserSuffix()).append(childPath).toString();
        }
        return new StringBuilder(storagePath).append(BackupPath.getHuaweiBackupDirP()).append(childPath).toString();
    }

    /**
     * 向SD卡中写入测试文件
     *
     * @param testPath 测试路径
     * @return true or false
     */
    public static boolean writeTestFile(String testPath) {
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        int count = 0;
        try {
            fileOutputStream = SdCardFileOperateUtils.getFileOutputStream(testPath);
            // A null stream means the path could not be opened for writing, so the method reports
            // failure.
            if (fileOutputStream == null) {
                return false;
            }
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // Writes 1024 lines, "10000" through "11023", each followed by the platform line
            // separator. isFileReadOk checks for exactly this content, so the two methods must
            // change together.
            for (count = 0; count < 1024; count++) {
                String numbers = Integer.toString(10000 + count);
                bufferedWriter.write(numbers);
                bufferedWriter.write(System.lineSeparator());
            }
            // Flushing inside the try makes write errors surface as an IOException, which returns
            // false; close failures in finally are only logged.
            bufferedWriter.flush();
        } catch (IOException ex) {
            LogUtil.logError(TAG, "writeFile fail2");
            return false;
        } finally {
            // The outermost writer is closed first, and each close has its own try so that one
            // failure does not skip the others.
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException ioException) {
                LogUtil.logError(TAG, "writeFile fail2, close");
            }
            try {
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
            } catch (IOException ioException) {
                LogUtil.logError(TAG, "outputStreamWriter fail2, close");
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ioException) {
                LogUtil.logError(TAG, "fileOutputStream fail2, close");
            }
        }
        // count reaches 1024 only when the loop finished. A null stream or an IOException has
        // already returned false before this point.
        return count == 1024;
    }

    /**
     * 检查备份设备状态
     *
     * @param storageType 存储类型
     * @return 备份设备状态
     */
    public static int getBackupDevStat(int storageType) {
        int result;
        // Only storage type 0 on Android P or newer is queried. Anything else returns -1
        // (unsupported), which differs from the -2 given for a failed or out-of-range query.
        if (storageType == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // 获取设备状态
                Class<?> deviceStorageManagerEx = Class
                        .forName("com.huawei.android.app.admin.DeviceStorageManagerEx");
                Method localDevStat = deviceStorageManagerEx.getMethod("getLocalDevStat", int.class);
                Object invoke = localDevStat.invoke(deviceStorageManagerEx, storageType);
                // A non-Integer result maps to -2, and only values 0 to 3 pass through; for
                // example, 5 is logged as bad and returned as -2.
                result = (invoke instanceof Integer) ? (int) invoke : -2;
                if (result <= 3 && result >= 0) {
                    LogUtil.logInfoArgs(TAG, "getBackupDevStat get good: ", result);
                } else {
                    LogUtil.logErrorArgs(TAG, "getBackupDevStat get bad: ", result);
                    result = -2;
                }
                return result;
            } catch (ClassNotFoundException e) {
                LogUtil.logError(TAG, "getBackupDevStat class not found");
                return -2;
            } catch (NoSuchMethodException e) {
                LogUtil.logError(TAG, "getBackupDevStat no such method");
                return -2;
            } catch (IllegalAccessException e) {
                LogUtil.logError(TAG, "getBackupDevStat illegal access");
                return -2;
            } catch (InvocationTargetException e) {
                LogUtil.logError(TAG, "getBackupDevStat invocation target");
                return -2;
            }
        } else {
            // 不支持
            LogUtil.logInfoArgs(TAG, "checkBackupDevStat low version: ", Build.VERSION.SDK_INT);
            return -1;
        }
    }

    /**
     * 检查本机是否包含联系人数据
     *
     * @param context 上下文对象
     * @return 本机是否包含联系人数据
     */
    public static boolean hasContactData(Context context) {
        // try-with-resources closes the cursor. A missing contacts permission shows up as a
        // SecurityException and gives false.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
            new String[] {"_id"}, null, null, null)) {
            if (cursor != null) {
                LogUtil.logInfoArgs(TAG, "checkHasContactData dataCount:", cursor.getCount());
                return cursor.getCount() > 0;
            } else {
                LogUtil.logInfo(TAG, "checkHasContactData no contact data");
                return false;
            }
        } catch (SecurityException ex) {
            LogUtil.logError(TAG, "checkHasContactData error! noPermission.");
            return false;
        }
    }

    /**
     * 检查本机是否包含多媒体图片数据
     *
     * @param context 上下文对象
     * @return 本机是否包含多媒体图片数据
     */
    public static boolean hasMediaData(Context context) {
        // Images are checked before videos, and the video query is skipped once any image is
        // found.
        if (hasMediaFile(context, true)) {
            LogUtil.logInfo(TAG, "checkHasMediaData hasImages");
            return true;
        }
        if (hasMediaFile(context, false)) {
            LogUtil.logInfo(TAG, "checkHasMediaData hasVideos");
            return true;
        }
        LogUtil.logInfo(TAG, "checkHasMediaData no gallery data");
        return false;
    }

    /**
     * 检查本机是否包含备忘录数据
     *
     * @param context 上下文对象
     * @return 本机是否包含备忘录数据
     */
    public static boolean hasMemoData(Context context) {
        String[] memoUris = new String[] {
            "content://com.google.provider.NotePad/notes", "content://com.google.provider.NotePad/tasks_table"
        };
        String memoSelection = null;
        String[] memoSelectionArgs = null;
        // Queries the two URIs in order and returns true on the first one that has any row. An
        // IllegalArgumentException or NullPointerException returns false at once, so the second
        // URI is not tried after the first fails.
        for (String memoUri : memoUris) {
            // These two identical checks set the selection and its argument together: the notes
            // URI excludes rows whose extend_fields is "preset", and the other URI runs unfiltered
            // with both left null.
            if (memoUri.equals("content://com.google.provider.NotePad/notes")) {
                // google备忘录过滤preset数据
                memoSelection = "extend_fields != ?";
            } else {
                memoSelection = null;
            }
            if (memoUri.equals("content://com.google.provider.NotePad/notes")) {
                memoSelectionArgs = new String[] {"preset"};
            } else {
                memoSelectionArgs = null;
            }
            try (Cursor cursor = context.getContentResolver().query(Uri.parse(memoUri),
                new String[] {"_id"}, memoSelection, memoSelectionArgs, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    LogUtil.logInfoArgs(TAG, "checkHasMemoData dataCount:", cursor.getCount());
                    return true;
                }
            } catch (IllegalArgumentException | NullPointerException ex) {
                LogUtil.logErrorWithThrowable(TAG, "checkHasMemoData error!", ex);
                return false;
            }
        }
        LogUtil.logInfo(TAG, "checkHasMemoData Memo has no data");
        return false;
    }

    /**
     * 检查是否有备份数据
     *
     * @return true 有备份数据
     */
    public static boolean hasBackupRecord() {
        // queryRecordHeaders never returns null, so this is true only when the header table has at
        // least one row.
        ContentValues[] values = queryRecordHeaders(recordJsonPath, "BackupFileHeaderInfo");
        return values != null && values.length > 0;
    }

    /**
     * 判断备份景象是否在/data/hwbackup/next下
     *
     * @param info 备份文件信息
     * @return 备份景象是否在/data/hwbackup/next下
     */
    public static boolean isNextBackupPath(BackupFilesInfo info) {
        String fileName = info.getFileName();
        // A plain substring test on the file name; a null name gives false.
        if (fileName != null && fileName.contains("/data/hwbackup/next")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes device resource quietly.
     *
     * @param fis fis
     * @param bis bis
     * @param br br
     * @param isr isr
     */
    public static void closeQuietly(InputStream fis, InputStream bis, BufferedReader br, InputStreamReader isr) {
        // Closes the outermost reader first, each in its own try, so an IOException on one still
        // lets the others close.
        try {
            if (br != null) {
                br.close();
            }
        } catch (IOException ex) {
            LogUtil.logError(TAG, "closeQuietly: EMMC_IO_EXCEPTION_CLOSE_BUFFERREADER");
        }
        try {
            if (isr != null) {
                isr.close();
            }
        } catch (IOException ex) {
            LogUtil.logError(TAG, "closeQuietly: EMMC_IO_EXCEPTION_CLOSE_INPUTSTREAMREADER");
        }
        try {
            if (bis != null) {
                bis.close();
            }
        } catch (IOException ex) {
            LogUtil.logError(TAG, "closeQuietly: EMMC_IO_EXCEPTION_CLOSE_INPUTSREAM");
        }
        try {
            if (fis != null) {
                fis.close();
            }
        } catch (IOException ex) {
            LogUtil.logError(TAG, "closeQuietly: EMMC_IO_EXCEPTION_CLOSE_INPUTFILE");
        }
    }

    /**
     * 删除记录json文件
     */
    public static void deleteBackupRecordJson() {
        // The success flag only decides which log line is written; callers get no result.
        if (FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(recordJsonPath))) {
            LogUtil.logInfo(TAG, "single backup record json delete success");
        } else {
            LogUtil.logInfo(TAG, "single backup record json delete fail");
        }
    }

    /**
     * 查找备份日志路径
     *
     * @param context 上下文对象
     * @param type 存储类型
     * @return 备份日志路径
     */
    public static String findBackupLogPath(Context context, int type) {
        if (context == null) {
            return null;
        }
        // Starts from the non-temporary backupFiles path of the type.
        String path = StorageVolumeUtil.getBackupFilesPath(context, type, false);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String sdCardPath = "";
        // The root is cut at the first occurrence of the backup prefix; when the prefix is absent,
        // sdCardPath stays empty.
        int index = path.indexOf(BackupServiceUtils.getBackupPrefix());
        if (index != -1) {
            sdCardPath = path.substring(0, index);
        }
        File huaweiBackup = SdCardFileOperateUtils.getFile(sdCardPath);
        if (huaweiBackup.exists() && huaweiBackup.isDirectory()) {
            // Scans the subdirectories of that root whose path contains the prefix, and returns
            // the first one whose backupFiles folder holds BoPD_Backup.log. File.listFiles has no
            // defined order, so with several matches the one chosen is not fixed.
            File[] files = huaweiBackup.listFiles(FileHelper.directoryFilter);
            // listFiles returns null on an I/O error, which ends in null rather than in the
            // fallback path below.
            if (files == null) {
                return null;
            }
            for (File backup : files) {
                if (backup.getPath().contains(BackupServiceUtils.getBackupPrefix())) {
                    File logFile = SdCardFileOperateUtils.getFile(backup.getPath() + "/backupFiles",
                        "BoPD_Backup.log");
                    if (logFile.exists()) {
                        return logFile.getPath();
                    }
                }
            }
        }
        // The fallback is the backupFiles folder itself, not a log file, so callers get a
        // directory when no log was found.
        return path;
    }

    /**
     * 获取备份文件的大小
     *
     * @return 备份文件的大小
     */
    public static long getBackupDataSize() {
        ContentValues[] value = queryRecordHeaders(recordJsonPath, "BackupFileHeaderInfo");
        if (value != null && value.length > 0) {
            // Only the first header row's selectDataSize is used.
            return value[0].getAsLong("selectDataSize");
        } else {
            return 0L;
        }
    }

    /**
     * 获取存储路径的剩余空间
     *
     * @param storagePath 存储路径
     * @return 返回存储路径的剩余空间
     * @throws IllegalArgumentException 表示非法参数异常
     */
    public static long getAvailableBytes(String storagePath) throws IllegalArgumentException {
        // StatFs throws IllegalArgumentException for a path it cannot stat, which this method
        // passes on. The long getters avoid the int overflow that the int getters used elsewhere
        // need casts for.
        StatFs statFs = new StatFs(storagePath);
        LogUtil.logDebugArgs(TAG, "getAvailableBlocksLong()=", statFs.getAvailableBlocksLong());
        LogUtil.logDebugArgs(TAG, "getBlockSizeLong()=", statFs.getBlockSizeLong());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /**
     * 获取backupFiles1备份路径
     *
     * @param context 上下文对象
     * @param type 存储设备类型
     * @param isTmp 是否为自动备份路径
     * @return backupFiles1备份路径
     */
    public static String getAutoBackupFilesDir(Context context, int type, boolean isTmp) {
        String storagePath = getStoragePath(context, type);
        if (TextUtils.isEmpty(storagePath)) {
            return null;
        }
        // isTmp selects the AutoBackup subfolder, for example ".../AutoBackup/backupFiles1" inside
        // the per-user folder that buildBackupPath forms.
        return buildBackupPath(storagePath,
            isTmp ? "/AutoBackup/backupFiles1" : "/backupFiles1");
    }

    /**
     * 获取手机序列号路径
     *
     * @param context 上下文对象
     * @param type 存储设备类型
     * @return 手机序列号路径
     */
    public static String getPhoneSerialDir(Context context, int type) {
        String storagePath = getStoragePath(context, type);
        if (TextUtils.isEmpty(storagePath)) {
            return null;
        }
        // storagePath is only checked for presence. The returned name does not include it: it is
        // the bare name that the check copies of the records' info files start with in the backup
        // root (".check", or ".check__" and the user suffix; see HapBackupManager.copyInfoToCheck).
        return ".check";
    }

    /**
     * 获取备份文件路径
     *
     * @param context 上下文对象
     * @param type 存储设备类型
     * @param isTmp 是否为自动备份路径
     * @return 备份文件路径
     */
    public static String getBackupFilesPath(Context context, int type, boolean isTmp) {
        String storagePath = getStoragePath(context, type);
        if (TextUtils.isEmpty(storagePath)) {
            return null;
        }
        // Same as getAutoBackupFilesDir but ending in "backupFiles" instead of "backupFiles1".
        // getBackupLogPath and findBackupLogPath use the non-temporary form.
        return buildBackupPath(storagePath,
            isTmp ? "/AutoBackup/backupFiles" : "/backupFiles");
    }

    /**
     * 获取备份时间
     *
     * @return 备份时间
     */
    public static String getBackupTime() {
        ContentValues[] value = queryRecordHeaders(recordJsonPath, "BackupFileHeaderInfo");
        // queryRecordHeaders gives an empty array rather than null, so the length check is enough;
        // an empty string means there is no record.
        if (value.length > 0) {
            return value[0].getAsString("backupTime");
        } else {
            return "";
        }
    }

    /**
     * 获取备份日志文件路径
     *
     * @param context 上下文对象
     * @param type 存储设备类型
     * @return 备份日志文件路径
     */
    public static String getBackupLogPath(Context context, int type) {
        String path = getBackupFilesPath(context, type, false);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The log name is appended without checking that the file exists, unlike
        // findBackupLogPath.
        return new StringBuilder(path).append("/BoPD_Backup.log").toString();
    }

    /**
     * 获取添加后缀的存储路径
     *
     * @param context 上下文对象
     * @param type 存储类型
     * @return 存储路径
     */
    public static String getSuffixedStoragePath(Context context, int type) {
        String storagePath = getStoragePath(context, type);
        if (TextUtils.isEmpty(storagePath)) {
            return null;
        }
        // The suffix is appended directly with no separator in between.
        return storagePath + FileHelper2.backupDataSuffix;
    }

    /**
     * 获取外部存储器路径
     *
     * @return 外部存储器路径
     */
    public static String getExternalStoragePath() {
        String storagePath = null;
        // Returns null unless primary external storage is in the MEDIA_MOUNTED state; a read-only
        // mount has a different state and also gives null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            storagePath = sdCardDir.getPath();
        }
        return storagePath;
    }

    /**
     * 获取存储的根路径
     *
     * @param context 上下文对象
     * @param type 需要获取路径的id
     * @return 获取存储的根路径
     */
    public static String getStorageRootPath(Context context, int type) {
        if (context == null) {
            return null;
        }
        // Differs from getStoragePath only in the array source. Type 9 gives the same fixed paths
        // either way because selectPathByType ignores the array for it.
        String[] paths = app.util3.StorageVolumeUtil.getStoragePaths(context);
        return selectPathByType(context, paths, type);
    }

    /**
     * 获取在线备份临时目录
     *
     * @param context 上下文对象
     * @return 在线备份临时目录
     */
    public static String getOnlineTempDir(Context context) {
        if (context == null) {
            return "";
        }
        // A subfolder of the application cache directory, which this method does not create. A
        // null context yields "" rather than null.
        return context.getApplicationContext().getCacheDir().getPath() + "/" + "__online_temp__";
    }

    /**
     * 获取headerinfo数据
     *
     * @param path 记录json文件路径
     * @param tableName 表名
     * @return headerinfo数据
     */
    public static ContentValues[] queryRecordHeaders(String path, String tableName) {
        // Never returns null: an empty path or table name, an open failure or a null query result
        // each yield an empty array.
        ContentValues[] result = new ContentValues[0];
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(tableName)) {
            JsonBackupStore backupStore = new JsonBackupStore();
            try {
                boolean isOpen = backupStore.openFile(path);
                if (!isOpen) {
                    LogUtil.logError(TAG, "open RecordList json fail");
                    return result;
                }
                // Reads every row of the table, with no selection, projection or ordering.
                ContentValues[] values = backupStore.queryRows(tableName, null, null, null, null);
                return values == null ? new ContentValues[0] : values;
            } finally {
                // The store is closed here also after the early return taken when opening failed.
                backupStore.close();
            }
        }
        return result;
    }

    /**
     * 根据备份路径，获取所有可能的备份文件夹
     *
     * @param backupPath 备份路径
     * @return 可能的备份路径集合
     */
    public static List<String> listBackupFileDirs(String backupPath) {
        List<String> resultDirs = new ArrayList<>();

        // Four fixed candidates are always returned, whether or not they exist. The per-user
        // backup folders beside Huawei/Backup (Huawei/Backup__<suffix>, see buildBackupPath) are
        // added after them.
        resultDirs.add(new StringBuilder(backupPath).append("/Huawei/Backup")
            .append("/backupFiles1").toString());
        resultDirs.add(new StringBuilder(backupPath).append("/HuaweiBackup")
            .append("/backupFiles1").toString());
        resultDirs.add(new StringBuilder(backupPath).append("/Huawei/Backup").append("/AutoBackup")
            .append("/backupFiles1").toString());
        resultDirs.add(new StringBuilder(backupPath).append("/HuaweiBackup").append("/AutoBackup")
            .append("/backupFiles1").toString());
        // Entries of the root's vendor folder are listed without an existence check on the
        // results. Any entry, file or directory, whose name contains "__" adds two candidates: its
        // backupFiles1 folder and its AutoBackup/backupFiles1 folder.
        File dirFile = SdCardFileOperateUtils.getFile(new StringBuilder(backupPath).append("/Huawei")
            .toString());
        // A missing folder or a null listing leaves only the fixed candidates.
        if (!dirFile.exists()) {
            return resultDirs;
        }
        File[] newDirFiles = dirFile.listFiles();
        if (newDirFiles == null) {
            LogUtil.logWarn(TAG, "newDirFiles == null");
            return resultDirs;
        }
        for (File dir : newDirFiles) {
            if (dir.getName().contains("__")) {
                resultDirs.add(new StringBuilder(backupPath).append("/Huawei")
                    .append(File.separator).append(dir.getName()).append("/backupFiles1")
                    .toString());
                resultDirs.add(new StringBuilder(backupPath).append("/Huawei")
                    .append(File.separator).append(dir.getName()).append("/AutoBackup/backupFiles1")
                    .toString());
            }
        }
        return resultDirs;
    }

    /**
     * 获取所有可能的备份文件夹
     *
     * @param context 上下文对象
     * @param type 存储路径
     * @return 所有可能的备份文件夹
     */
    public static List<String> getBackupFileDirs(Context context, int type) {
        String storagePath = getStoragePath(context, type);
        if (TextUtils.isEmpty(storagePath)) {
            return new ArrayList<>();
        }
        // Returns an empty list, not null, when the type has no root.
        return listBackupFileDirs(storagePath);
    }

    /**
     * 获取默认所有可能的备份文件夹
     *
     * @return 默认所有可能的备份文件夹
     */
    public static List<String> getDefaultBackupFileDirs() {
        // Same fixed root as getDefaultBackupDirs, but with the backupFiles1 candidates.
        return listBackupFileDirs("/data/hwbackup/10");
    }

    /**
     * 数据恢复下获取外置SD卡路径
     *
     * @param context 上下文
     * @return 所有可能的备份文件夹
     */
    public static List<String> getRestoreDirs(Context context) {
        List<String> resultDirs = new ArrayList<>();
        // Uses type 2 only and adds no per-user folders. Its four candidates mix backupFiles and
        // backupFiles1 in both folder layouts, whether or not they exist.
        String storagePath = getStoragePath(context, 2);
        if (TextUtils.isEmpty(storagePath)) {
            return resultDirs;
        }
        resultDirs.add(new StringBuilder(storagePath).append("/Huawei/Backup")
            .append("/backupFiles").toString());
        resultDirs.add(new StringBuilder(storagePath).append("/Huawei/Backup")
            .append("/backupFiles1").toString());
        resultDirs.add(new StringBuilder(storagePath).append("/HuaweiBackup")
            .append("/backupFiles").toString());
        resultDirs.add(new StringBuilder(storagePath).append("/HuaweiBackup")
            .append("/backupFiles1").toString());
        return resultDirs;
    }

    /**
     * 获取SD卡可能的备份文件夹
     *
     * @param storagePath 存储路径
     * @return 所有可能的备份文件夹
     */
    public static List<String> getRestoreDirsForRoot(String storagePath) {
        // Mirrors listBackupFileDirs with "backupFiles" instead of "backupFiles1". The four fixed
        // candidates come first and need not exist.
        List<String> resultDirs = new ArrayList<>();
        resultDirs.add(new StringBuilder(storagePath).append("/Huawei/Backup")
            .append("/backupFiles").toString());
        resultDirs.add(new StringBuilder(storagePath).append("/HuaweiBackup")
            .append("/backupFiles").toString());
        resultDirs.add(new StringBuilder(storagePath).append("/Huawei/Backup").append("/AutoBackup")
            .append("/backupFiles").toString());
        resultDirs.add(new StringBuilder(storagePath).append("/HuaweiBackup").append("/AutoBackup")
            .append("/backupFiles").toString());
        File dirFile = SdCardFileOperateUtils.getFile(new StringBuilder(storagePath).append("/Huawei")
            .toString());
        if (!dirFile.exists()) {
            return resultDirs;
        }
        File[] newDirFiles = dirFile.listFiles();
        if (newDirFiles == null) {
            return resultDirs;
        }
        for (File dir : newDirFiles) {
            try {
                // The "__" test uses the canonical name, but the added path uses the listed name,
                // so a link whose target name contains "__" is added under the link's own name. An
                // IOException skips only that entry.
                if (dir.getCanonicalFile().getName().contains("__")) {
                    resultDirs.add(new StringBuilder(storagePath).append("/Huawei")
                        .append(File.separator).append(dir.getName()).append("/backupFiles")
                        .toString());
                    resultDirs.add(new StringBuilder(storagePath).append("/Huawei")
                        .append(File.separator).append(dir.getName())
                        .append("/AutoBackup/backupFiles").toString());
                }
            } catch (IOException ex) {
                LogUtil.logError(TAG, "getRestorePhoneDirDefault error");
            }
        }
        return resultDirs;
    }

    /**
     * Whether the storage of the type is present now: its path is known and is a readable
     * directory (an SD card or USB disk that was removed has no path any more).
     *
     * @param context 上下文对象
     * @param type 存储类型
     * @return true when the storage can be used
     */
    public static boolean isStorageAvailable(Context context, int type) {
        String path = getStoragePath(context, type);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Checks a plain File for being a directory with read permission; a path that exists as a
        // regular file gives false.
        File root = new File(path);
        return root.isDirectory() && root.canRead();
    }

    /**
     * Whether a running job on storage of the type still has its storage after a volume change.
     * Only removable and mounted storage (3 SD card, 4 USB disk, 8 share folder) can go away; the
     * other types are not touched by volume changes and answer true.
     *
     * @param context 上下文对象
     * @param type 存储类型
     * @return false when the job's storage has gone
     */
    public static boolean isStorageStillMounted(Context context, int type) {
        if (type != 3 && type != 4 && type != 8) {
            return true;
        }
        // The answer comes from isStorageAvailable, so a type whose path is gone or unreadable
        // counts as unmounted.
        boolean isMounted = isStorageAvailable(context, type);
        LogUtil.logInfoArgs(TAG, "isStorageStillMounted type = ", type, ", mounted = ", isMounted);
        return isMounted;
    }

    /**
     * Backup folder of an encrypted backup: the "backupFiles1" layout (the same folder as
     * getAutoBackupFilesDir), under AutoBackup when isTmp.
     *
     * @param context 上下文对象
     * @param type 存储设备类型
     * @param isTmp 是否为自动备份路径
     * @return backupFiles1备份路径, null when the storage has no path
     */
    public static String getEncryptedBackupFilesPath(Context context, int type, boolean isTmp) {
        return getAutoBackupFilesDir(context, type, isTmp);
    }
}
