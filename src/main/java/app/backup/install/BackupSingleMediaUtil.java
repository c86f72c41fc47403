/*
 * Restores backed-up media: each listed item is decrypted with the given cipher parameters, tar
 * items are unpacked into the shared media directory, other media files are decrypted straight
 * into it, and database items go to a per-user cache directory instead. restoreFiles drives a run
 * and sends each item to handleTarFile or handleMediaData, which both go through decryptFile; tar
 * contents then pass through extractTarEntries and extractEntry. Progress lives in public static
 * counters that restoreFiles zeroes at the start and logs at the end, so they describe the latest
 * run only.
 */
package app.backup.install;

import android.text.TextUtils;

import com.huawei.android.backup.service.logic.BackupAbortChecker;
import com.huawei.android.backup.service.logic.SingleData;

import app.crypto.EncryptManager;
import app.crypto.FileCipher;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import cipher.CipherService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class BackupSingleMediaUtil {

    private static final String TAG = "BackupSingleMediaUtil";

    /**
     * Number of non-tar items handed to handleMediaData in the current run.
     */
    public static int bigFileCount;

    /**
     * Number of items whose file name ends in ".tar".
     */
    public static int tarCount;

    /**
     * File entries met inside tars; it is not reset per tar, so the per-tar log in restoreFiles
     * shows a running total.
     */
    public static int tarFileCount;

    /**
     * Items or tar entries recognised as database content by a "database" substring, whether or
     * not they decrypt.
     */
    public static int dbCount;

    /**
     * Files actually written or decrypted into place.
     */
    public static int successCount;

    /**
     * Path errors, failed media decryptions and files skipped because an equal-size copy already
     * exists all count here.
     */
    public static int failCount;

    /**
     * Media files seen, including ones later skipped or failed.
     */
    public static int mediaFileCount;

    /**
     * Null is ignored and a close failure is only logged, so this can sit in finally blocks
     * without masking an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtil.logError(TAG, "closeQuite stream failed.");
            }
        }
    }

    public static void createNoMediaFile(String path) {
        // The path is concatenated without a separator, so callers pass a directory path ending in
        // "/".
        String nomediaPath = path + ".nomedia";
        File nomedia = new File(nomediaPath);
        if (nomedia.exists()) {
            LogUtil.logInfo(TAG, ".nomedia exist");
        } else {
            try {
                // createNewFile throws if the directory does not exist yet, which lands in the
                // catch below and is only logged.
                if (nomedia.createNewFile()) {
                    LogUtil.logInfo(TAG, ".nomedia file created successfully");
                } else {
                    LogUtil.logWarn(TAG, ".nomedia file already exists or creation failed");
                }
            } catch (IOException e) {
                LogUtil.logWarn(TAG, "create .nomedia fail");
            }
        }
    }

    /**
     * Copies only the tar entry the stream is currently positioned on, because the tar stream's
     * read returns -1 at that entry's end; on an IOException it returns false and leaves whatever
     * was already written.
     */
    public static boolean writeStreamToFile(File destFile, TarArchiveInputStream tarIn) {
        BufferedOutputStream buffOut = null;
        try {
            buffOut = new BufferedOutputStream(new FileOutputStream(destFile));
            // One 1 MiB buffer per call, reused for every chunk of the entry.
            byte[] buf = new byte[1048576];
            int len;
            while ((len = tarIn.read(buf, 0, 1048576)) != -1) {
                buffOut.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtil.logError(TAG, "deArchiveFile exception");
        } finally {
            if (buffOut != null) {
                closeQuietly(buffOut);
            }
        }
        return false;
    }

    /**
     * Writes one file entry to destPath; directory entries are skipped, since parent folders are
     * created on demand for each file.
     */
    public static void extractEntry(TarArchiveInputStream tarIn, TarArchiveEntry entry, String destPath) throws IOException {
        File destFile = new File(destPath);
        // Reject entries that try to escape the target directory
        if (hasParentReference(destPath)) {
            LogUtil.logError(TAG, "destFile path error");
            failCount++;
            throw new IOException("destFile path error");
        }
        if (!entry.isDirectory()) {
            mediaFileCount++;
            tarFileCount++;
            // An existing file whose size matches the entry is treated as already restored: it is
            // left untouched and counted as a failure, not a success.
            if (destFile.exists() && (destFile.length() == entry.getSize())) {
                LogUtil.logInfo(TAG, "file in tar has exist");
                failCount++;
                return;
            }
            BackupSingleMediaUtil.ensureParentDir(destFile);
            boolean isWriteSucceed = writeStreamToFile(destFile, tarIn);
            if (isWriteSucceed) {
                successCount++;
            }
            // The tar modification time is in milliseconds, normally 13 digits, so setModifiedTime
            // uses it unchanged.
            setModifiedTime(destFile, entry.getModTime().getTime());
        }
    }

    /**
     * Walks the entries in order, checking for an abort before each one; getNextTarEntry skips any
     * unread bytes of the previous entry, so database entries can be passed over without reading
     * them.
     */
    public static void extractTarEntries(TarArchiveInputStream tarIn, String encryptPath, String userId, String tarPath) throws IOException {
        TarArchiveEntry entry;
        while ((entry = tarIn.getNextTarEntry()) != null) {
            if (BackupAbortChecker.isAborted()) {
                break;
            }
            // The base already ends in "/", so the added separator gives a double slash, which
            // File treats as a single one.
            String destPath = "/storage/emulated/0/Huawei/CloudClone/media/" + File.separator + entry.getName();
            // Any entry whose name contains "database", in any position, is only counted and never
            // extracted.
            if (!entry.getName().contains("database")) {
                extractEntry(tarIn, entry, destPath);
            } else {
                dbCount++;
            }
        }
    }

    /**
     * Decrypts one file with the helper chosen by the current encryption type, creating the
     * output's parent folder first; missing paths, a missing source file or an unknown type all
     * return false.
     */
    public static boolean decryptFile(String encryptPath, String decryptPath, CipherService.CipherParams cipherParams) {
        if (TextUtils.isEmpty(encryptPath) || TextUtils.isEmpty(decryptPath)) {
            LogUtil.logError(TAG, "encryptPath or decryptPath is empty");
            return false;
        }
        File decryptParentDir = new File(decryptPath);
        BackupSingleMediaUtil.ensureParentDir(decryptParentDir);
        File encryptFile = SdCardFileOperateUtils.getFile(encryptPath);
        if (!encryptFile.exists() || !encryptFile.isFile()) {
            return false;
        }
        FileCipher helper = EncryptManager.getEncryptHelper(EncryptManager.getEncryptType());
        if (helper != null) {
            // Compat mode is switched on before every decryption.
            helper.setCompatMode(true);
            return helper.decryptFile(encryptPath, decryptPath, cipherParams.getKey(), cipherParams.getIv(),
                    cipherParams.getSalt());
        } else {
            LogUtil.logError(TAG, "decryptFileResult file encrypt type unknown.");
            return false;
        }
    }

    /**
     * Null or incomplete items are skipped without touching any counter, and an abort stops the
     * loop before the next item.
     */
    public static void restoreFiles(ArrayList<SingleData> mediaFileList, String encryptPath, String userId, CipherService.CipherParams cipherParams) {
        // At the start the media directory may not exist yet, so this call can fail; the call
        // after the loop covers a directory created during the restore.
        createNoMediaFile("/storage/emulated/0/Huawei/CloudClone/media/");
        // Zeroing here makes the counters cover only this run.
        mediaFileCount = dbCount = failCount = successCount = tarCount = bigFileCount = tarFileCount = 0;
        for (SingleData singleData : mediaFileList) {
            if (BackupAbortChecker.isAborted()) {
                break;
            }
            if (singleData == null || TextUtils.isEmpty(singleData.getFileName()) || singleData.getInformation() == null
                    || TextUtils.isEmpty(singleData.getInformation().getPath())) {
                LogUtil.logError(TAG, "restore file info is valid");
                continue;
            }
            if (singleData.getFileName().endsWith(".tar")) {
                tarCount++;
                handleTarFile(singleData, encryptPath, userId, cipherParams);
                LogUtil.logInfoArgs(TAG, "file in tar count:", tarFileCount, " tar:", singleData.getFileName());
            } else {
                bigFileCount++;
                handleMediaData(singleData, encryptPath, userId, cipherParams);
            }
        }
        createNoMediaFile("/storage/emulated/0/Huawei/CloudClone/media/");
        LogUtil.logInfoArgs(TAG, "tar count:", tarCount, " big count:", bigFileCount);
        LogUtil.logInfoArgs(TAG, "all media file count:", mediaFileCount, " db count:", dbCount);
        LogUtil.logInfoArgs(TAG, "handle success:", successCount, " fail:", failCount);
    }

    /**
     * Both branches read from encryptBasePath/userId/fileName; only the information path decides
     * the target and whether the item counts as a database.
     */
    public static void handleMediaData(SingleData singleData, String encryptBasePath, String userId, CipherService.CipherParams cipherParams) {
        String encryptPath = encryptBasePath + File.separator + userId + File.separator + singleData.getFileName();
        // The check runs on the information path, which is the one appended to the media directory
        // below.
        if (hasParentReference(singleData.getInformation().getPath())) {
            failCount++;
            LogUtil.logError(TAG, "media file path error");
            return;
        }
        if (singleData.getInformation().getPath().contains("database")) {
            dbCount++;
            String singleDataPath = singleData.getInformation().getPath();
            String dbName;
            // The name keeps its leading slash: for "a/b/x.db" lastIndexOf gives 3 and substring
            // yields "/x.db". A path without any "/" returns here with dbCount already raised.
            int dbNameIndex = singleDataPath.lastIndexOf("/");
            if (dbNameIndex == -1) {
                LogUtil.logError(TAG, "decrypt dbNameIndex fail");
                return;
            } else {
                dbName = singleDataPath.substring(dbNameIndex);
            }
            String decryptPath = "/data/user/0/com.huawei.localBackup/cache/__backupFiles1_temp__" + File.separator
                    + userId + File.separator + dbName;
            File encryptFile = SdCardFileOperateUtils.getFile(encryptPath);
            File decryptFile = new File(decryptPath);
            BackupSingleMediaUtil.ensureParentDir(decryptFile);
            boolean isDecryptSucceed = decryptFile(encryptPath, decryptPath, cipherParams);
            // Database failures are only logged; they change neither successCount nor failCount.
            if (!isDecryptSucceed) {
                LogUtil.logError(TAG, "decrypt DB failed");
            }
        } else {
            mediaFileCount++;
            String decryptPath = "/storage/emulated/0/Huawei/CloudClone/media/" + singleData.getInformation().getPath();
            File encryptFile = SdCardFileOperateUtils.getFile(encryptPath);
            File decryptFile = new File(decryptPath);
            // The existing file is compared with the encrypted file's length, so it is skipped
            // only when the two sizes match.
            if (decryptFile.exists() && decryptFile.isFile() && decryptFile.length() == encryptFile.length()) {
                failCount++;
                LogUtil.logError(TAG, "decrypt big media file has exist");
                return;
            } else {
                boolean isDecryptSucceed = decryptFile(encryptPath, decryptPath, cipherParams);
                if (!isDecryptSucceed) {
                    failCount++;
                    LogUtil.logError(TAG, "decrypt big media file fail");
                } else {
                    successCount++;
                }
                if (singleData.getInformation().getStat() == null || singleData.getInformation().getStat().getStMtim() == null) {
                    LogUtil.logError(TAG, "get file modify time fail");
                    return;
                }
                // The tv_sec field is passed as is; setModifiedTime decides by its digit count
                // whether to scale it.
                long fileModifyTime = singleData.getInformation().getStat().getStMtim().getTvSec();
                setModifiedTime(new File(decryptPath), fileModifyTime);
            }
        }
    }

    /**
     * The tar is decrypted whole into the per-user cache directory first and then read back as a
     * tar stream, so the cache must hold the full decrypted archive.
     */
    public static void handleTarFile(SingleData tarSingleData, String encryptBasePath, String userId, CipherService.CipherParams cipherParams) {
        // The file name is checked here because it is joined into both the source and the cache
        // path below.
        if (hasParentReference(tarSingleData.getFileName())) {
            LogUtil.logError(TAG, "tar file name error");
            return;
        }
        String encryptPath = encryptBasePath + File.separator + userId + File.separator + tarSingleData.getFileName();
        String decryptPath = "/data/user/0/com.huawei.localBackup/cache/__backupFiles1_temp__" + File.separator
                + userId + File.separator + tarSingleData.getFileName();
        boolean isDecryptSucceed = decryptFile(encryptPath, decryptPath, cipherParams);
        if (!isDecryptSucceed) {
            LogUtil.logError(TAG, "decrypt tar fail");
            return;
        }
        FileInputStream tarIn = null;
        try {
            tarIn = new FileInputStream(decryptPath);
            TarArchiveInputStream tarArchiveIn = new TarArchiveInputStream(new BufferedInputStream(tarIn));
            // Any IOException from an entry, including a rejected path, ends this tar but not the
            // run.
            extractTarEntries(tarArchiveIn, encryptBasePath, userId, encryptPath);
        } catch (FileNotFoundException e) {
            LogUtil.logError(TAG, "file is not exist.");
        } catch (IOException e) {
            LogUtil.logError(TAG, "handle tar file IOException");
        } finally {
            // Closing the raw file stream releases the file; the wrapping buffered and tar streams
            // hold no other resources.
            closeQuietly(tarIn);
        }
    }

    /**
     * Splits on both "/" and "\" and matches whole segments, so "a/../b" is rejected while "a..b"
     * or "..x" pass; a null path throws.
     */
    private static boolean hasParentReference(String path) {
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file must have a parent path, since getParentFile on a bare name returns null; a failed
     * mkdirs is only logged and the following write then fails on its own.
     */
    public static void ensureParentDir(File outFile) {
        File file = outFile.getParentFile();
        if (!file.exists() && !file.mkdirs()) {
            LogUtil.logWarn(TAG, "mkdir ParentDir fail");
        }
    }

    /**
     * Picks the unit by digit count: 1234567890123 (13 digits) is used as milliseconds, 1234567890
     * (10 digits) becomes 1234567890000, and any other length is logged and ignored.
     */
    public static void setModifiedTime(File file, long modifiedTime) {
        try {
            // 13 digits: milliseconds, 10 digits: seconds
            int timeLen = String.valueOf(modifiedTime).length();
            if (timeLen == 13) {
                file.setLastModified(modifiedTime);
            } else if (timeLen == 10) {
                file.setLastModified(modifiedTime * 1000L);
            } else {
                LogUtil.logWarn(TAG, "error modifiedTime");
            }
        } catch (IllegalArgumentException | SecurityException e) {
            LogUtil.logErrorArgs(TAG, "set time exception:", e.getMessage());
        }
    }
}
