/*
 * Restores single-app backup data and supports the backup decisions around it. resolveFile drives
 * the restore: it reads manage.json from the decrypted store directory and parses it into
 * SingleData entries. It checks that each entry's source and target stay inside their base
 * directories. It then either moves a big file into place or extracts a tar through dearchiveFile,
 * isDeArchiveSuccessSingle and deArchiveSingle. Restored data lands under
 * BACKUP_TEMP/bkfiles/<package>/nextdata, except data-backup entries, which go to their recorded
 * absolute paths, and call recordings, which go to CALL_RECORD_PATH. The other helpers copy or
 * rename files, classify installed packages, read manifest metadata flags, render drawables to PNG
 * bytes and notify a content provider; shared state is limited to constants.
 */
package com.huawei.android.backup.service.logic.installedapps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.logic.SingleData;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.huawei.android.backup.service.logic.BackupAbortChecker;
import com.huawei.android.backup.service.utils.FileHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.crypto.StoreHandlerDecrypt;
import app.backup.store.BackupStore;
import app.backup.install.PmsUtil;
import app.util.BackupSystemProperties;
import app.util.StreamUtils;
import app.util3.BuildVersionUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;
import app.util3.TarUtils;
import backup.media.MediaFileTimeHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Set;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * single app backup/restore utils
 *
 */
public class Utils {
    /**
     * private files backup path
     */
    public static final String BACKUP_TEMP = "/data/data/com.huawei.localBackup/files/backup/tempApp";
    public static final String MEDIA_SINGLE = "com.ohos.medialibrary.medialibrarydata";
    public static final String BACKUP_TEMP_TAR = "/data/data/com.huawei.localBackup/files/backup/tempTar";
    /**
     * Bundle key under which notifyApp passes SINGLE_RESTORE_VERSION.
     */
    public static final String VERSION_2 = "version";
    /**
     * Path segment placed after the package name by getFinalPath and mkDir, so resolved files sit
     * under .../bkfiles/<package>/nextdata.
     */
    public static final String NEXT_DATA = "nextdata";
    /**
     * Appended to the directory from getSrcPath; for a store that is not a StoreHandlerDecrypt the
     * path becomes just "/manage.json".
     */
    public static final String MANAGER_JSON = "/manage.json";
    // photo package name
    public static final String PHOTO_SINGLE = "com.huawei.hmos.photos";
    // call recorder package name
    public static final String CALL_RECORDER = "com.huawei.hmos.callrecorder";
    /**
     * A relative path with no leading separator, unlike BACKUP_TEMP.
     */
    public static final String BASE_TEMP_PRIVATE_APK_PATH = "data/data/com.huawei.localBackup/files/backup/tempPrivateApp/";

    /**
     * directory the call recordings are restored to
     */
    public static final String CALL_RECORD_PATH = "/storage/emulated/0/Sounds/CallRecord/";
    public static final String CALENDAR_DB_PATH = "/data/storage/el2/base/haps/entry/files/doubleBackUp/calendar.db";
    /**
     * Sent as the VERSION_2 extra by notifyApp.
     */
    public static final int SINGLE_RESTORE_VERSION = 999;
    /**
     * Results of resolveFile: success also covers a file-manager abort part way through, zero file
     * means the manifest parsed to nothing, and fail means bad input or an exception.
     */
    public static final int RESLOVE_FILE_SUCCESS = 1;
    public static final int RESLOVE_ZERO_FILE = 2;
    public static final int RESLOVE_FILE_FAIL = 3;
    public static final int SUPPORT_MEDIA_FIRST = 1;
    public static final int SUPPORT_MEDIA_SECOND = 2;
    // 日志标志位
    private static final String TAG = "Utils";
    /**
     * Call-recorder entries whose path contains this text keep their relative location; all other
     * call-recorder files are flattened into CALL_RECORD_PATH.
     */
    private static final String DATABASE = "database";
    /**
     * Digit counts that getModifyTime uses to tell seconds from milliseconds.
     */
    private static final int TIME_LENGTH_TEN = 10;
    private static final int TIME_LENGTH_THIRTEEN = 13;
    private static final int MILLISECOND = 1000;
    // the length of buffer
    private static final int BUFFER_SIZE = 8192;
    // bytes per pixel used to size the bitmap buffer
    private static final int BITMAP_SIZE_FACTOR = 4;
    // Bitmap quality
    private static final int BITMAP_QUALITY = 100;
    private static final int NAME_INDEX_ONE = 1;

    /**
     * Static helpers only; the class cannot be instantiated.
     */
    private Utils() {
    }

    /**
     * copyFile backupFile
     *
     * @param srcFile srcFile
     * @param desFile desFile
     * @return int
     */
    public static int copyFile(File srcFile, File desFile) {
        // Returns 14 once the input has been read to its end, and 11 on bad arguments, a stream
        // that fails to open, an abort or an exception. The output stream is opened on srcFile,
        // which FileHelper.createTempFile must first prepare, and bytes are read from desFile.
        if (desFile == null || srcFile == null || !FileHelper.createTempFile(srcFile)) {
            LogUtil.logError(TAG, "copyFile Err, parameter is null or create file err");
            return 11;
        }
        OutputStream out = null;
        FileInputStream fis = null;
        try {
            out = SdCardFileOperateUtils.getFileOutputStream(srcFile);
            fis = SdCardFileOperateUtils.getFileInputStream(desFile);
            if (out == null || fis == null) {
                return 11;
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            // The abort flag is checked before each buffer, so an abort stops the copy within one
            // BUFFER_SIZE chunk, after which the partial srcFile is deleted.
            while (!BackupObjectBase.isAbort()) {
                int bytesRead = fis.read(buffer);
                // A read of 0 or -1 ends the copy; the output is flushed here, before finally
                // closes both streams.
                if (bytesRead <= 0) {
                    out.flush();
                    return 14;
                }
                out.write(buffer, 0, bytesRead);
            }
            if (!srcFile.delete()) {
                LogUtil.logError(TAG, "copyFile,delete backup file fail");
            }
            LogUtil.logInfo(TAG, "Abort when copying apk file!");
            return 11;
        } catch (IOException exception) {
            // On any exception the partly written srcFile is removed, so a truncated copy is not
            // left behind.
            if (!srcFile.delete()) {
                LogUtil.logError(TAG, "copyFile delete backup file fail!");
            }
            LogUtil.logError(TAG, "copyFile Error");
            return 11;
        } catch (Exception exception) {
            if (!srcFile.delete()) {
                LogUtil.logError(TAG, "delete backup file fail!");
            }
            LogUtil.logError(TAG, "copyFile Error");
            return 11;
        } finally {
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Finishes a backup by replacing backupFile with tempFile through a rename. An existing
     * backupFile is deleted first. If the delete or the rename fails, the result is 11 and
     * tempFile stays where it was; 14 means the rename succeeded.
     */
    public static int copyFileSuccess(File tempFile, File backupFile) {
        if (tempFile == null || backupFile == null) {
            LogUtil.logError(TAG, "tempFile or backupFile is null");
            return 11;
        }
        if (backupFile.exists()) {
            if (!backupFile.delete()) {
                LogUtil.logErrorArgs(TAG, "delete file error! path = ", backupFile.getName());
                return 11;
            }
        }
        if (!tempFile.renameTo(backupFile)) {
            LogUtil.logErrorArgs(TAG, "rename file error! path = ", backupFile.getName());
            return 11;
        }
        LogUtil.logInfoArgs(TAG, "back up apk success! path = ", backupFile.getName());
        return 14;
    }

    /**
     * extract the entries of a tar stream
     *
     * @param dest dest
     * @param destDir call record dir
     * @param tais tais
     * @param packageName packageName
     * @param modifyTime modifyTime
     * @throws IOException IOException
     */
    private static void deArchiveSingle(
        File dest, File destDir, TarArchiveInputStream tais, String packageName, long modifyTime) throws IOException {
        // Maps each tar entry to a path under dest. For the call-recorder package, non-database
        // entries are instead flattened to their base name under destDir: entry "rec/a.amr"
        // becomes destDir/a.amr, while "database/x.db" keeps its path under dest. A file-manager
        // abort returns at once. An entry whose decoded path contains "../", or whose canonical
        // form leaves the intended directory, stops the whole loop, not just that entry.
        TarArchiveEntry entry;
        while ((entry = tais.getNextTarEntry()) != null) {
            if (isDocAbort(packageName)) {
                return;
            }
            String entryName = entry.getName();
            if (entryName == null) {
                continue;
            }
            String entryFilePath;
            String intendedDirPath;
            if (TextUtils.equals(packageName, CALL_RECORDER)) {
                if (entryName.contains(DATABASE)) {
                    intendedDirPath = dest.getPath();
                    entryFilePath = intendedDirPath + File.separator + entryName;
                } else {
                    intendedDirPath = destDir.getPath();
                    // lastIndexOf gives -1 when there is no slash, so the +1 keeps the whole name.
                    entryFilePath = intendedDirPath + File.separator + entryName.substring(entryName.lastIndexOf("/") + 1);
                }
            } else {
                intendedDirPath = dest.getPath();
                entryFilePath = intendedDirPath + File.separator + entryName;
            }
            // Spaces are decoded before canonicalization, so the containment check below sees the
            // real target path.
            String canonicalizedPath = TarUtils.decodeSpaces(entryFilePath);
            String canonicalizedDestinationPath =
                SdCardFileOperateUtils.getFile(canonicalizedPath).getCanonicalPath();
            if (canonicalizedPath.contains("../") || !canonicalizedDestinationPath.startsWith(intendedDirPath)) {
                LogUtil.logInfo(TAG, "deArchive path illegal");
                break;
            }
            final File outputFile = SdCardFileOperateUtils.getFile(canonicalizedDestinationPath);
            // Parents are created for directory and file entries alike, so extraction does not
            // rely on the tar listing directory entries first.
            TarUtils.ensureParentDirs(outputFile);
            if (entry.isDirectory()) {
                if (!outputFile.exists()) {
                    if (!outputFile.mkdirs()) {
                        LogUtil.logError(TAG, "create file error");
                        continue;
                    }
                }
            } else {
                // A file that fails to extract is logged and skipped, and the loop continues with
                // the next entry.
                try {
                    TarUtils.extractFile(outputFile, tais);
                } catch (IOException e) {
                    LogUtil.logError(TAG, "deArchiveFile fail.");
                }
            }
            // Timestamps are restored only for call recordings, and only when getModifyTime
            // produced a positive value.
            if (TextUtils.equals(packageName, CALL_RECORDER) && modifyTime > 0L) {
                outputFile.setLastModified(modifyTime);
            }
        }
    }

    /**
     * deArchive file
     *
     * @param name package name
     * @param tarFileName tarFileName
     * @param modifyTime modifyTime
     * @throws IOException IOException
     */
    private static void dearchiveFile(String name, String tarFileName, long modifyTime) throws IOException {
        // Names not ending in .tar are ignored without a log, leaving that file untouched.
        if (!tarFileName.endsWith(".tar")) {
            return;
        }
        // With File.separator as the file name this gives the package's nextdata root with a
        // trailing separator, or just "/" for the data-backup package.
        String dest = getFinalPath(name, File.separator);
        boolean deArchiveSuccess =
            isDeArchiveSuccessSingle(new File(tarFileName),
                SdCardFileOperateUtils.getFile(dest), SdCardFileOperateUtils.getFile(CALL_RECORD_PATH), name, modifyTime);
        LogUtil.logInfo(TAG, "resolveFile: deArchiveSuccess" + "deArchiveSuccess is " + deArchiveSuccess);
        // The tar is deleted only after an extraction that threw nothing; an early stop for an
        // illegal path or an abort still counts as success here.
        if (deArchiveSuccess) {
            FileHelper.deleteFilePath(tarFileName);
        }
    }

    /**
     * delete file
     *
     * @param file file
     */
    public static void deleteFile(File file) {
        // Null is ignored, and a failed delete is only logged with a masked path, never thrown.
        if (file == null) {
            return;
        }
        if (!file.delete()) {
            LogUtil.logInfoArgs(TAG, "delete temp file fail: ", StorageVolumeUtil.maskFileName(file.getPath()));
        }
    }

    /**
     * 清空中间apk文件夹
     *
     * @param path path
     */
    public static void deleteTempPrivateApkFiles(File path) {
        if (path == null) {
            return;
        }
        // Deletes depth first, with children removed recursively before their directory, because
        // File.delete fails on a non-empty directory. An empty directory, or one whose listFiles
        // returns null, is deleted directly.
        if (path.exists()) {
            if (path.isFile()) {
                deleteFile(path);
            } else if (path.isDirectory()) {
                File[] childFile = path.listFiles();
                if (childFile == null || childFile.length == 0) {
                    deleteFile(path);
                    return;
                }
                for (File file : childFile) {
                    deleteTempPrivateApkFiles(file);
                }
                deleteFile(path);
            }
        }
    }

    /**
     * drawableToByte
     *
     * @param drawable drawable
     * @return byte[]
     */
    public static byte[] drawableToByte(Drawable drawable) {
        // Null yields an empty array rather than null.
        if (drawable == null) {
            return new byte[0];
        }
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        try {
            // The bitmap uses the drawable's intrinsic size. ARGB_8888 keeps transparency for
            // non-opaque drawables, while opaque ones use the smaller RGB_565. A drawable without
            // an intrinsic size reports -1, and createBitmap then throws to the caller.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            // Initial buffer capacity is the raw pixel size at four bytes per pixel; for example,
            // 48 x 48 gives 9216 bytes. PNG output is usually smaller, so the buffer rarely grows.
            int size = bitmap.getWidth() * bitmap.getHeight() * BITMAP_SIZE_FACTOR;
            baos = new ByteArrayOutputStream(size);
            // PNG is lossless, so the quality value does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, BITMAP_QUALITY, baos);
            return baos.toByteArray();
        } finally {
            // Recycling in finally frees the pixel memory whether compress succeeded or threw.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            StreamUtils.closeQuietly(baos);
        }
    }

    // 最终resove到的文件夹路径
    private static String getFinalPath(String name, String fileName) {
        // Builds BACKUP_TEMP/bkfiles/<name>/nextdata + fileName. For example, name "p" and
        // fileName "/a/b.txt" give BACKUP_TEMP/bkfiles/p/nextdata/a/b.txt. fileName must start
        // with a separator, or it is joined straight onto "nextdata".
        String filePathTemp = BACKUP_TEMP
            + File.separator
            + "bkfiles"
            + File.separator
            + name
            + File.separator
            + NEXT_DATA
            + fileName;
        // For the data-backup package the recorded path itself is the final destination.
        if (!"com.huawei.hmos.databackup".equals(name)) {
            return filePathTemp;
        }
        return fileName;
    }

    /**
     * decode json inside this file.
     *
     * @param filePath manage.json
     * @return String json
     */
    public static String getJsonPath(String filePath) {
        // Returns the file's whole text, not a path. Empty or missing input gives "", and a read
        // error returns whatever was read before it.
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.logError(TAG, "getJsonPath: filePath is inValid.");
            return "";
        }
        File jsonFile = new File(filePath);
        if (!jsonFile.exists()) {
            LogUtil.logError(TAG, "getJsonPath: filePath is not exist.");
            return "";
        }
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        int cacheSize = BUFFER_SIZE;
        byte[] cache = new byte[cacheSize];
        StringBuilder builder = new StringBuilder();
        try {
            fis = new FileInputStream(filePath);
            bis = new BufferedInputStream(fis);
            int nReadSize;
            while ((nReadSize = bis.read(cache, 0, cacheSize)) != -1) {
                LogUtil.logInfo(TAG, "read");
                builder.append(new String(cache, 0, nReadSize, StandardCharsets.UTF_8));
            }
        } catch (IOException exp) {
            LogUtil.logError(TAG, "getJsonPath IOException");
        } catch (Exception exp) {
            LogUtil.logError(TAG, "getJsonPath Exception");
        } finally {
            StreamUtils.closeQuietly(bis);
            StreamUtils.closeQuietly(fis);
        }
        return builder.toString();
    }

    /**
     * get modifyTime long
     *
     * @param date date long
     * @return modifyTime
     */
    private static long getModifyTime(long date) {
        // Chooses the unit by digit count: 1234567890 has ten digits and becomes 1234567890000 ms,
        // while a thirteen-digit value is returned as is.
        int modifyLength = String.valueOf(date).length();
        if (modifyLength == TIME_LENGTH_THIRTEEN) {
            // already in milliseconds
            return date;
        } else if (modifyLength == TIME_LENGTH_TEN) {
            // seconds, converted to milliseconds
            return date * MILLISECOND;
        } else {
            // Any other length gives 0, which the timestamp setters treat as "leave unchanged".
            return 0L;
        }
    }

    /**
     * get SrcPath
     *
     * @param backupMsgList backupMsgList
     * @return String
     */
    private static String getSrcPath(BackupStore backupMsgList) {
        // Only a StoreHandlerDecrypt exposes a store directory; any other BackupStore yields "".
        String srcFile = "";
        if (backupMsgList instanceof StoreHandlerDecrypt) {
            srcFile = ((StoreHandlerDecrypt) backupMsgList).getStoreDir();
        }
        return srcFile;
    }

    /**
     * is Auto Backup App
     *
     * @param packageInfo single app info
     * @param autoBackupList auto backup list
     * @return boolean
     */
    public static boolean isBackupableApp(PackageInfo packageInfo, Set<String> autoBackupList) {
        // True for the package accepted by needCloneMeetime. Otherwise false for preinstalled or
        // non-updated system apps, sources under the cust, dataapp or flex directories, a source
        // path that does not exist, and packages already in autoBackupList.
        if (packageInfo == null || autoBackupList == null) {
            return false;
        }
        if (needCloneMeetime(packageInfo)) {
            return true;
        }
        boolean isPreloadApk = false;
        boolean isSystem = isSystemApp(packageInfo.applicationInfo);
        String souceDir = packageInfo.applicationInfo.sourceDir;
        if (souceDir.contains("/system/")
            || isSystem
            || souceDir.contains("/preload/")) {
            isPreloadApk = true;
        }
        return !souceDir.contains("/data/cust/")
            && !souceDir.contains("/data/dataapp/")
            && !souceDir.contains("/flex/")
            && FileHelper.isPathExists(souceDir)
            && !autoBackupList.contains(packageInfo.packageName)
            && !isPreloadApk;
    }

    /**
     * judge if an app is a data-only app
     *
     * @param pkg pkg name of app
     * @return if data-only app
     */
    public static boolean isDataOnlyApp(String pkg) {
        // The logical inverse of isBackupableApp's path and system checks, without the
        // needCloneMeetime exception or an autoBackupList check. An unknown package or a failed
        // lookup gives false.
        Context context = HwBackupServiceBaseApplication.getInstance().getApplicationContext();
        // The context is fetched before the argument checks, so the application instance must
        // exist even when pkg is null.
        if (context == null || pkg == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        boolean isPreloadApk = false;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException nameException) {
            LogUtil.logError("Exception when getPackageInfo: ", pkg);
            return false;
        } catch (RuntimeException e) {
            LogUtil.logError("RuntimeException when getPackageInfo: ", pkg);
            return false;
        }
        boolean isSystem = isSystemApp(packageInfo.applicationInfo);
        String souceDir = packageInfo.applicationInfo.sourceDir;
        if (souceDir.contains("/system/") || isSystem || souceDir.contains("/preload/")) {
            isPreloadApk = true;
        }
        return souceDir.contains("/data/cust/")
            || souceDir.contains("/data/dataapp/")
            || souceDir.contains("/flex/")
            || !FileHelper.isPathExists(souceDir)
            || isPreloadApk;
    }

    /**
     * isDeArchiveSuccessSingle
     *
     * @param tarFile tarFile
     * @param dest dest
     * @return boolean
     */
    private static boolean isDeArchiveSuccessSingle(
        File tarFile, File dest, File path, String packageName, long modifyTime) {
        // Null arguments give false without opening the tar. True means deArchiveSingle returned
        // without throwing and the stream closed cleanly; a close failure turns an otherwise
        // successful run into false.
        if (tarFile == null || dest == null || path == null) {
            return false;
        }
        TarArchiveInputStream tais = null;
        boolean isSuccess = false;
        try {
            tais = new TarArchiveInputStream(new BufferedInputStream(SdCardFileOperateUtils.getFileInputStream(tarFile)));
            deArchiveSingle(dest, path, tais, packageName, modifyTime);
            isSuccess = true;
        } catch (IOException exception) {
            LogUtil.logError(TAG, "dearchive file Err! IOException");
        } catch (Exception exception) {
            LogUtil.logError(TAG, "dearchive file Err! Exception");
        } finally {
            if (tais != null) {
                try {
                    tais.close();
                } catch (IOException ee) {
                    LogUtil.logError(TAG, "tais.close file Err! IOException");
                    isSuccess = false;
                }
            }
        }
        return isSuccess;
    }

    /**
     * True only when an abort was requested and the package is the file manager; other packages
     * keep restoring through an abort request.
     */
    private static boolean isDocAbort(String packageName) {
        return BackupAbortChecker.isAbortRequested() && "com.huawei.hmos.filemanager".equals(packageName);
    }

    /**
     * Returns the int metadata value under support_nextdata_recovery, or 0 when arguments are
     * missing, the package is unknown or it has no metadata. isSupportSingleRecovery reads the
     * same key as a boolean, and Bundle returns the default on a type mismatch, so a given
     * manifest value is seen by only one of the two methods.
     */
    public static int isSupportSinglePhoto(Context context, PackageManager pm, String pkgName) {
        if (TextUtils.isEmpty(pkgName) || context == null || pm == null) {
            return 0;
        }
        int nextDataSupported = 0;
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                nextDataSupported = info.metaData.getInt("support_nextdata_recovery", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "isSupportSinglePhoto NameNotFoundException");
        } catch (Exception e) {
            LogUtil.logError(TAG, "isSupportSinglePhoto error");
        }
        return nextDataSupported;
    }

    /**
     * Same lookup as isSupportSinglePhoto, read as a boolean with false as default. pm is not
     * checked up front; a null pm throws inside the try and is caught, giving false.
     */
    public static boolean isSupportSingleRecovery(Context context, PackageManager pm, String pkgName) {
        if (TextUtils.isEmpty(pkgName) || context == null) {
            return false;
        }
        boolean nextDataSupported = false;
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                nextDataSupported = info.metaData.getBoolean("support_nextdata_recovery");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "isSupportSingleRecovery NameNotFoundException ");
        } catch (Exception e) {
            LogUtil.logError(TAG, "isSupportSingleRecovery error");
        }
        return nextDataSupported;
    }

    /**
     * A system app counts only while it has not been updated; once an update is installed, the
     * FLAG_UPDATED_SYSTEM_APP bit makes this false.
     */
    private static boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
            && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
    }

    // create the directories a restored file is resolved into
    private static void mkDir(String name, String fileName) {
        // Strips the last path segment to get the directory: "/a/b.txt" gives "/a", "/b.txt" gives
        // "", and a name without a separator is used whole.
        int dirIndex = fileName.lastIndexOf(File.separator);
        String tempDir = fileName;
        if (dirIndex >= 0 && fileName.length() > dirIndex) {
            tempDir = fileName.substring(0, dirIndex);
        }
        // Creates that directory under the package's nextdata root, so moves and extraction have a
        // parent to write into.
        File targetFile =
            new File(BACKUP_TEMP + File.separator + "bkfiles" + File.separator + name
                + File.separator + NEXT_DATA + tempDir);
        if (!targetFile.exists()) {
            LogUtil.logInfo(TAG, "resolveFile: mkdirs is " + targetFile.mkdirs());
        }

        // Also ensures a nextdata directory directly under bkfiles, without a package level.
        File parentFile = new File(BACKUP_TEMP + File.separator + "bkfiles" + File.separator
            + NEXT_DATA);
        if (!parentFile.exists()) {
            LogUtil.logInfo(TAG, "resolveFile: is " + parentFile.mkdirs());
        }
    }

    /**
     * move file
     *
     * @param source to dictory source path
     * @param target to dictory target path
     * @param name package name
     * @throws IOException IOException
     */
    private static void moveFile(String source, String target, String name, long modifyTime) throws IOException {
        // Below API 26 nothing is moved and no error is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Base name of the target, used when a call recording is flattened into
            // CALL_RECORD_PATH.
            String fileName = target.substring(target.lastIndexOf("/") + 1);
            Path s = Paths.get(source);
            Path t = Paths.get(target);
            if (TextUtils.equals(name, CALL_RECORDER)) {
                File path = new File(CALL_RECORD_PATH);
                if (!path.exists()) {
                    path.mkdirs();
                }
                // Database files go to the computed target, and other recordings go to
                // CALL_RECORD_PATH under the same base name. Both get the backed-up timestamp when
                // it is positive.
                if (source.contains(DATABASE)) {
                    Files.move(s, t, StandardCopyOption.REPLACE_EXISTING);
                    setFileLastModified(target, modifyTime);
                } else {
                    Files.move(s, Paths.get(CALL_RECORD_PATH + fileName), StandardCopyOption.REPLACE_EXISTING);
                    setFileLastModified(CALL_RECORD_PATH + fileName, modifyTime);
                }
                // Runs after the move, on the path Files.move has already moved away from.
                FileHelper.deleteFilePath(source);
            } else {
                // Data-backup targets are absolute recorded paths whose parents mkDir did not
                // create, so they are made here.
                if ("com.huawei.hmos.databackup".equals(name) && !Files.exists(t.getParent())) {
                    t.getParent().toFile().mkdirs();
                }
                // REPLACE_EXISTING overwrites a file already at the target.
                Files.move(s, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * move tempPrivateApp Dir to AppDir
     *
     * @param pkgName pkgName
     * @return boolean
     */
    public static boolean moveToAppDir(Context context, String pkgName, PmsBackupSessionCallback mCallback) {
        // Hands the package's bkfiles directory, where resolveFile placed its data, to
        // PmsUtil.restoreSingle and returns that result. An empty package name, null context or
        // null callback gives false.
        if (TextUtils.isEmpty(pkgName) || context == null || mCallback == null) {
            return false;
        }
        String packageBkDir = BACKUP_TEMP
            + File.separator
            + "bkfiles"
            + File.separator
            + pkgName;
        return PmsUtil.restoreSingle(context, pkgName, packageBkDir, mCallback, 0);
    }

    /**
     * True only for this one package name, when BuildVersionUtils reports the required version and
     * the region property is "CN"; isBackupableApp then accepts it whatever its install location.
     */
    private static boolean needCloneMeetime(PackageInfo packageInfo) {
        boolean isMeeTimeChinaApp =
            "com.huawei.meetime".equals(packageInfo.packageName) && BuildVersionUtils.isEmui25OrLater()
                && "CN".equals(BackupSystemProperties.getProperty("ro.product.locale.region"));
        return isMeeTimeChinaApp;
    }

    /**
     * notify third party
     *
     * @param context context
     * @param uri uri
     */
    public static void notifyApp(Context context, String uri) {
        // Calls the provider method "backup_recover_start" on the given URI with the version
        // extra, only on API 29 and later. An empty URI, null context or any exception from the
        // call ends with at most a log line.
        if (TextUtils.isEmpty(uri) || context == null) {
            return;
        }
        Bundle extras = new Bundle();
        try {
            extras.putInt(VERSION_2, SINGLE_RESTORE_VERSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.getContentResolver()
                    .call(Uri.parse(uri), "backup_recover_start", null, extras);
                LogUtil.logInfo(TAG, "notifyApp success");
            }
        } catch (IllegalArgumentException e) {
            LogUtil.logError(TAG, "illegal argument error.");
        } catch (Exception e) {
            LogUtil.logError(TAG, "restoreStart error.");
        }
    }

    /**
     * resove File
     *
     * @param name name
     * @param backupMsgList backupMsgList
     * @return int
     */
    public static int resolveFile(String name, BackupStore backupMsgList) {
        try {
            // Each manifest entry must carry information with a path and a stat modification time.
            // A file-manager abort returns success with the remaining entries unprocessed. Any
            // exception stops the loop and returns failure, leaving earlier entries restored.
            if (TextUtils.isEmpty(name) || backupMsgList == null) {
                return RESLOVE_FILE_FAIL;
            }
            // A missing or unreadable manage.json yields "", which Gson parses to null, so it is
            // reported as RESLOVE_ZERO_FILE rather than as a failure.
            String json = getJsonPath(getSrcPath(backupMsgList) + MANAGER_JSON);
            if (json == null) {
                LogUtil.logError(TAG, "resolveFile: jsonData is null");
                return RESLOVE_FILE_FAIL;
            }
            TypeToken<ArrayList<SingleData>> typeToken = new TypeToken<ArrayList<SingleData>>() {
            };
            ArrayList<SingleData> listSingleDataList = new Gson().fromJson(json, typeToken.getType());
            if (listSingleDataList == null || listSingleDataList.size() == 0) {
                LogUtil.logError(TAG, "resolveFile: no backup file");
                return RESLOVE_ZERO_FILE;
            }
            for (int i = 0; i < listSingleDataList.size(); i++) {
                if (isDocAbort(name)) {
                    return RESLOVE_FILE_SUCCESS;
                }
                if (listSingleDataList.get(i) == null || listSingleDataList.get(i).getInformation() == null) {
                    continue;
                }
                String filePath = listSingleDataList.get(i).getInformation().getPath();
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                // Recorded paths are made absolute, so getFinalPath's concatenation and mkDir's
                // directory split both work.
                if (!filePath.startsWith(File.separator)) {
                    filePath = File.separator + filePath;
                }
                String srcDir = getSrcPath(backupMsgList);
                String source = srcDir
                    + File.separator
                    + listSingleDataList.get(i).getFileName();
                // Rejects entries whose source escapes the store directory or, except for the
                // data-backup package, whose target escapes the package's nextdata root, such as a
                // path "/../../x". Rejected entries are skipped, not fatal.
                if (!isPathInDir(srcDir + File.separator, source)
                    || (!"com.huawei.hmos.databackup".equals(name)
                        && !isPathInDir(getFinalPath(name, File.separator), getFinalPath(name, filePath)))) {
                    LogUtil.logError(TAG, "resolveFile: path illegal");
                    continue;
                }
                // Directories are created before the timestamp check, so an entry skipped below
                // may still leave an empty directory.
                mkDir(name, filePath);
                if (listSingleDataList.get(i).getInformation() == null
                    || listSingleDataList.get(i).getInformation().getStat() == null
                    || listSingleDataList.get(i).getInformation().getStat().getStMtim() == null) {
                    continue;
                }
                // The seconds field of the recorded mtime, normalized to milliseconds by
                // getModifyTime.
                long modifyTime =
                    listSingleDataList.get(i).getInformation().getStat().getStMtim().getTvSec();
                // Big files are stored as plain files and moved into place. All others are treated
                // as tar archives and extracted, with non-.tar names ignored by dearchiveFile.
                if (listSingleDataList.get(i).isBigFile()) {
                    moveFile(source, getFinalPath(name, filePath), name, getModifyTime(modifyTime));
                } else {
                    dearchiveFile(name, source, getModifyTime(modifyTime));
                }
            }
            return RESLOVE_FILE_SUCCESS;
        } catch (IOException e) {
            LogUtil.logError(TAG, "resolveFile: IOException");
            return RESLOVE_FILE_FAIL;
        } catch (Exception e) {
            LogUtil.logError(TAG, "resolveFile: Exception");
            return RESLOVE_FILE_FAIL;
        }
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The added trailing
     * separator stops base "/a/b" from matching "/a/bc". Example: base "/s" and path "/s/../t"
     * canonicalize to "/s/" and "/t", so the check fails.
     */
    private static boolean isPathInDir(String baseDir, String path) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(basePath);
    }

    /**
     * Non-positive times, such as the 0 that getModifyTime returns for unknown lengths, leave the
     * file's time unchanged.
     */
    private static void setFileLastModified(String target, long modifyTime) {
        if (modifyTime > 0) {
            MediaFileTimeHelper.setFileLastModified(target, modifyTime);
        }
    }
}
