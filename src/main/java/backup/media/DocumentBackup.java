/*
 * Restores the file manager's documents from a backup directory; backup itself does nothing.
 * onRestore first loads salt and iv from the stored module records, then decrypts and parses the
 * manage.json manifest, then restores each listed item: ".tar" items are decrypted to a temporary
 * file and unpacked entry by entry, and other items are decrypted straight to their target.
 * mapTargetPath turns each source path into a path under the Music, Documents or safe-box clone
 * directories, and also records whether safe-box content was seen. Restored non-safe-box paths are
 * gathered in restoredPaths and added into subKeyTotalNumber in batches. If safe-box files were
 * restored, the safe-box provider is notified before progress is reported.
 */
package backup.media;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.backup.security.SecurityUtil;
import app.backup.store.BackupStore;
import app.crypto.EncryptManager;
import app.crypto.FileCipher;
import app.util.StorageVolumeUtil;
import app.util3.LogUtil;
import app.util.StreamUtils;

import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.logic.SingleData;
import com.huawei.android.backup.service.logic.installedapps.Utils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * 文件备份单资源类
 */
public class DocumentBackup extends BackupObject {
    private static final String TAG = "BackupDocImpSingle";

    /**
     * Serves both as an allowed root in isWithinRestoreDirs and as the prefix mapTargetPath puts
     * before a name that matches no known source prefix.
     */
    public static final String DOC_CLONE_DIR =
        "/storage/emulated/0" + File.separator + "Documents" + File.separator + "clone"
            + File.separator;

    /**
     * Hex form of the stored salt, set by queryFileModuleStorageData and passed with iv to every
     * decryptFile call, so it must be loaded before the manifest is decrypted.
     */
    public String salt = "";

    public String iv = "";

    private static final int DOC_CIPHER_TYPE = 3;

    /**
     * Set by mapTargetPath whenever a path maps into the safe-box clone directory; onRestore
     * resets it before parsing and reads it after the loop to decide whether to notify the
     * provider.
     */
    public boolean hasSafeBoxFile = false;

    /**
     * Counts only paths from the safe-box files prefix, not from its database prefix; used to
     * raise the total in the failure progress message.
     */
    public int safeBoxFileCount = 0;

    /**
     * Buffer of restored destination paths that are outside the safe box; onRestore moves its size
     * into subKeyTotalNumber and clears it, so it never holds the full history.
     */
    public List<String> restoredPaths = new ArrayList<>();

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    /**
     * Returns 0 without writing anything to descDir.
     */
    @Override
    public int onBackup(
        Context context, BackupStore descDir, Handler.Callback callback, Object observer) {
        return 0;
    }

    /**
     * Returns 5 when the manifest gives no entries or the safe-box notice fails, and 4 after the
     * final progress message. Each bad entry is skipped and logged. A failed decrypt or write
     * leaves that entry out of the count, and the run carries on.
     */
    @Override
    public int onRestore(
        Context context, BackupStore sourceDir, Handler.Callback callback, Object observer) {
        // 相关文件管理逻辑,先查询到存储的模块数据,在查询文件管理模块信息,获取到加密信息,之后开始恢复
        queryFileModuleStorageData();

        // The file manager's documents carry their own salt and iv (queryFileModuleStorageData),
        // so they are read with the V3 cipher in compat mode whether or not the record is encrypted.
        FileCipher encryption = EncryptManager.getEncryptHelper(DOC_CIPHER_TYPE);
        encryption.setCompatMode(true);
        // Reset before any path is mapped, because mapTargetPath only ever sets these and a value
        // left from an earlier run would trigger a needless notice.
        hasSafeBoxFile = false;
        safeBoxFileCount = 0;
        // 解析manage.json文件中的目录明细
        List<SingleData> fileDatas = parseManifest(sourceDir.getFilePath(), encryption);
        // A null list comes from Gson reading empty JSON; an empty list comes from a failed
        // decrypt or parse in parseManifest. Both end the restore here.
        if (fileDatas == null || fileDatas.size() == 0) {
            LogUtil.logInfo(TAG, "doc parse manage json fail");
            return 5;
        }
        for (SingleData singleData : fileDatas) {
            // An abort stops at the next entry; everything already restored stays, and the counts
            // below are still added.
            if (BackupObjectBase.isAbort()) {
                break;
            }
            // An entry needs a file name and a source path, since mapTargetPath and the source
            // file lookup both use them.
            if (singleData == null || TextUtils.isEmpty(singleData.getFileName())
                    || singleData.getInformation() == null
                    || TextUtils.isEmpty(singleData.getInformation().getPath())) {
                LogUtil.logError(TAG, "doc restore file info is invalid");
                continue;
            }
            if (singleData.getFileName().endsWith(".tar")) {
                restoreTarFile(singleData, sourceDir.getFilePath(), encryption);
            } else {
                restoreDocFile(singleData, sourceDir.getFilePath(), encryption);
            }
            // Flush once more than 200 paths are buffered. For example, after 201 restored files
            // the total grows by 201 and the list empties, which keeps memory bounded for large
            // archives.
            if (restoredPaths.size() > 200) {
                this.subKeyTotalNumber += restoredPaths.size();
                restoredPaths.clear();
            }
        }
        // Adds whatever is left below the batch size, so the total covers every restored
        // non-safe-box path.
        if (!restoredPaths.isEmpty()) {
            this.subKeyTotalNumber += restoredPaths.size();
            restoredPaths.clear();
        }
        // The safe-box files have so far only been written to its clone directory, so the provider
        // is told to take them over; if that call fails the restore is reported as failed.
        if (hasSafeBoxFile) {
            LogUtil.logInfo(TAG, "doDocRestoreSingle hasSafeBoxFile, begin notifyApp");
            if (!notifySafeBoxRestore(context)) {
                // Reports subKeyTotalNumber as done, out of subKeyTotalNumber plus
                // safeBoxFileCount.
                sendMsg(5,
                    this.subKeyTotalNumber, this.subKeyTotalNumber + safeBoxFileCount,
                    callback,
                    observer);
                return 5;
            }
        }
        // Success reports done equal to total, both being the count of restored non-safe-box
        // files.
        sendMsg(3, this.subKeyTotalNumber, this.subKeyTotalNumber, callback, observer);
        return 4;
    }

    /**
     * notifySafeBoxRestore
     *
     * @param context context
     */
    public static boolean notifySafeBoxRestore(Context context) {
        String docSafeBoxAuthority = "content://com.huawei.filemanager.provider.StrongBoxCompleteProvider";
        if (TextUtils.isEmpty(docSafeBoxAuthority) || context == null) {
            return false;
        }
        Bundle params = new Bundle();

        try {
            params.putInt("version", 999);
            params.putString("from", "com.huawei.hisuite");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.getContentResolver()
                    .call(Uri.parse(docSafeBoxAuthority), "backup_recover_start", null, params);
                LogUtil.logInfo(TAG, "notifyApp success");
                return true;
            } else {
                return false;
            }
        } catch (IllegalArgumentException ex) {
            LogUtil.logError(TAG, "illegal argument error.");
            FileHelper.deleteFilePath("/storage/emulated/0/.File_SafeBox/clone");
        } catch (Exception e) {
            LogUtil.logError(TAG, "restoreStart error.");
            FileHelper.deleteFilePath("/storage/emulated/0/.File_SafeBox/clone");
        }
        return false;
    }

    /**
     * Decrypts the archive to a temporary path named after the tar, then streams it through
     * restoreTarEntries; the temporary copy is removed after the entries are read.
     */
    public final void restoreTarFile(SingleData singleData, String filePath,
        FileCipher encryption) {
        String srcTarPath = filePath + File.separator + singleData.getFileName();
        String tarName = singleData.getFileName();
        String decSaveFilePath =
            "/data/data/com.huawei.localBackup/files/backup/bkfiles_tempdecryptfiles" + File.separator
                + "com.huawei.hmos.filemanager"
                + File.separator
                + tarName;
        // decryptFile writes into this directory, so it must exist first.
        ensureParentDir(new File(decSaveFilePath));
        boolean isSuccess =
            encryption.decryptFile(srcTarPath, decSaveFilePath, EncryptManager.getPassword(), salt, iv);
        // A failed decrypt skips the whole archive, and nothing is added to restoredPaths.
        if (!isSuccess) {
            LogUtil.logError(TAG, "doc decrypt tar fail");
            return;
        }
        FileInputStream tarFileInStream = null;
        try {
            tarFileInStream = new FileInputStream(decSaveFilePath);
            TarArchiveInputStream tarArchivein = new TarArchiveInputStream(new BufferedInputStream(tarFileInStream));
            // An IOException from any entry, including a path outside the allowed roots, ends
            // extraction of the rest of this archive and lands in the catch below.
            restoreTarEntries(tarArchivein);
            FileHelper.deleteRecursively(new File(decSaveFilePath));
        } catch (FileNotFoundException ex) {
            LogUtil.logError(TAG, "file is not exist.");
        } catch (IOException ex) {
            LogUtil.logError(TAG, "handle tar file exception");
        } finally {
            StreamUtils.close(tarFileInStream);
        }
    }


    /**
     * Walks the entries in archive order, mapping each name and extracting it; an abort returns
     * after the current entry, leaving later entries unread.
     */
    public final void restoreTarEntries(TarArchiveInputStream data) throws IOException {
        TarArchiveEntry tarEntry = data.getNextTarEntry();
        while (tarEntry != null) {
            if (BackupObjectBase.isAbort()) {
                return;
            }
            String destFile = mapTargetPath(tarEntry.getName());
            extractEntry(data, tarEntry, destFile);
            tarEntry = data.getNextTarEntry();
        }
    }

    /**
     * Throws for a target outside the allowed roots, which stops the whole archive. Directory
     * entries write nothing here; their folders appear through ensureParentDir when a file inside
     * them is written.
     */
    public final void extractEntry(TarArchiveInputStream data, TarArchiveEntry tarEntry, String destFile)
        throws IOException {
        File file = new File(destFile);
        if (!isWithinRestoreDirs(destFile)) {
            LogUtil.logError(TAG, "destFile path error");
            throw new IOException("destFile path error");
        }

        if (!tarEntry.isDirectory()) {
            // An existing file exactly 16 bytes shorter than the entry counts as already restored.
            // For example, a 1000-byte file and a 1016-byte entry are skipped.
            if (file.exists() && file.length() + 16L == tarEntry.getSize()) {
                LogUtil.logInfo(TAG, "file in tar has exist");
                return;
            }
            // If an existing file has a different size, the entry goes to a timestamped name
            // instead. Example: 1000 bytes on disk and a 1200-byte entry gives a new file. The
            // same size overwrites the file in place.
            if (file.exists() && file.length() != tarEntry.getSize()) {
                // 构建新的targetPath
                file = new File(buildAlternatePath(destFile));
            }
            ensureParentDir(file);
            // 文件，则需将其内容写入到文件系统中
            if (!copyStreamToFile(file, data)) {
                // A partly written file is removed so a short copy is not left in place.
                LogUtil.logError(TAG, "write file in tar fail");
                if (file.isFile() && !file.delete()) {
                    LogUtil.logError(TAG, "delete file in tar fail");
                }
                return;
            }
            // getModTime gives milliseconds, so setModifiedTime takes its 13-digit branch for
            // current dates.
            setModifiedTime(file, tarEntry.getModTime().getTime());
            // Safe-box files are left out of the progress count; the provider handles them after
            // notifySafeBoxRestore.
            if (!destFile.contains("/storage/emulated/0/.File_SafeBox/clone")) {
                restoredPaths.add(destFile);
            }
        }
    }

    /**
     * Resolves the target with getCanonicalPath, so ".." parts and symbolic links are resolved
     * before the prefix test; a resolve error returns false.
     */
    private static boolean isWithinRestoreDirs(String destFile) {
        String[] baseDirs = {DOC_CLONE_DIR, "/storage/emulated/0/Music/clone", "/storage/emulated/0/.File_SafeBox/clone"};
        try {
            String target = new File(destFile).getCanonicalPath();
            for (String baseDir : baseDirs) {
                String base = new File(baseDir).getCanonicalPath();
                // Adding the separator stops a sibling such as "clone2" from matching the "clone"
                // root.
                if (target.equals(base) || target.startsWith(base + File.separator)) {
                    return true;
                }
            }
        } catch (IOException ex) {
            LogUtil.logError(TAG, "resolve destFile path exception");
        }
        return false;
    }

    /**
     * Inserts a seconds timestamp before the last dot of the file name. Example:
     * "/x/report.pdf" at 1700000000 becomes "/x/report_1700000000.pdf". A file name with no dot
     * gets the timestamp appended.
     */
    public final String buildAlternatePath(String destFile) {
        String finalPath = null;
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        int lastIndex = destFile.lastIndexOf(".");
        // A dot that sits before the last separator is in a directory name, so "/a.b/c" counts as
        // having no extension and becomes "/a.b/c_" plus the timestamp.
        if (lastIndex <= destFile.lastIndexOf(File.separator)) {
            LogUtil.logErrorArgs("getFinalPath file name has no extension");
            return destFile + "_" + timeStamp;
        }

        String resultLeft = destFile.substring(0, lastIndex);
        String resultRight = destFile.substring(lastIndex);
        finalPath = resultLeft + "_" + timeStamp + resultRight;
        return finalPath;
    }

    /**
     * copyStreamToFile
     *
     * @param targetFile targetFile
     * @param inputStream inputStream
     */
    public boolean copyStreamToFile(File targetFile, TarArchiveInputStream inputStream) {
        if (targetFile == null) {
            return false;
        }
        if (inputStream == null) {
            return false;
        }
        boolean retCode = false;
        BufferedOutputStream outstream = null;
        byte[] buffer = new byte[1024 * 1024];
        int count;
        try {
            outstream = new BufferedOutputStream(new FileOutputStream(targetFile));
            while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outstream.write(buffer, 0, count);
            }
            retCode = true;
        } catch (IOException ex) {
            LogUtil.logError(TAG, "deArchiveFile exception");
        } finally {
            if (outstream != null) {
                StreamUtils.close(outstream);
            }
        }
        return retCode;
    }

    /**
     * Prefixes are checked in a fixed order: Music, then safe-box files, then the safe-box
     * database, then any other user path, which lands under Documents/clone. A name with none of
     * these is appended to DOC_CLONE_DIR. Mapping has side effects: it sets the safe-box flags
     * read by onRestore.
     */
    public final String mapTargetPath(String name) {
        String destFile;
        if (name.contains("storage/Users/currentUser/Music")) {
            destFile = name.replace("storage/Users/currentUser/Music", "/storage/emulated/0/Music/clone");
        } else {
            if (name.contains("data/storage/el2/base/files/File_SafeBox")) {
                destFile = name.replace("data/storage/el2/base/files/File_SafeBox",
                    "/storage/emulated/0/.File_SafeBox/clone");
                // Only the files prefix raises the count; database paths set the flag alone.
                safeBoxFileCount += 1;
                hasSafeBoxFile = true;
            } else if (name.contains("data/storage/el2/database/rdb/File_SafeBox")) {
                destFile = name.replace("data/storage/el2/database/rdb/File_SafeBox",
                    "/storage/emulated/0/.File_SafeBox/clone");
                hasSafeBoxFile = true;
            } else {
                if (name.contains("storage/Users/currentUser/")) {
                    String targetPath = "Documents" + File.separator + "clone" + File.separator;
                    destFile = name.replace("storage/Users/currentUser/", "/storage/emulated/0"
                        + File.separator
                        + targetPath);
                } else {
                    LogUtil.logWarn(TAG, "doc bottom-up path");
                    destFile = DOC_CLONE_DIR + name;
                }
            }
        }
        return destFile;
    }

    /**
     * Maps the manifest path, checks it against the allowed roots, and decrypts the source
     * straight to the target. Any failure returns without counting the file. Only a target outside
     * the roots is refused before anything is written.
     */
    public final void restoreDocFile(SingleData singleData, String filePath,
        FileCipher encryption) {
        String srcDocPath = filePath + File.separator + singleData.getFileName();
        String docPath = singleData.getInformation().getPath();
        String desDocPath = mapTargetPath(docPath);
        if (!isWithinRestoreDirs(desDocPath)) {
            LogUtil.logError(TAG, "doc restore path error");
            return;
        }
        File srcFile = new File(srcDocPath);
        File desFile = new File(desDocPath);
        // The parent is created before the root check would matter for writing, because
        // decryptFile needs it to exist.
        ensureParentDir(desFile);
        if (desFile.exists() && desFile.isFile()) {
            // The same 16-byte rule as tar entries: an existing target 16 bytes shorter than the
            // encrypted source is taken as already restored.
            if (desFile.length() + 16L == srcFile.length()) {
                LogUtil.logError(TAG, "doc source doc file has exist");
                return;
            }
            // Any other existing file is kept, and the new one goes to a timestamped name.
            desDocPath = buildAlternatePath(desDocPath);
        }
        boolean decryptResult = encryption
            .decryptFile(srcDocPath, desDocPath, EncryptManager.getPassword(), salt, iv);
        if (!decryptResult) {
            LogUtil.logError(TAG, "doc decrypt big file fail");
            return;
        }
        // A missing stat leaves the decrypted file in place but returns before it is counted in
        // restoredPaths.
        if (singleData.getInformation().getStat() == null
                || singleData.getInformation().getStat().getStMtim() == null) {
            LogUtil.logError(TAG, "doc get file modify time fail");
            return;
        }
        // tvSec is in seconds, so a current date has 10 digits and setModifiedTime scales it.
        long modifyTime = singleData.getInformation().getStat().getStMtim().getTvSec();
        setModifiedTime(new File(desDocPath), modifyTime);
        if (!desDocPath.contains("/storage/emulated/0/.File_SafeBox/clone")) {
            restoredPaths.add(desDocPath);
        }
    }

    /**
     * 设置文件修改时间
     *
     * @param desFile 存储的文件
     * @param modifyTime 修改时间
     */
    public void setModifiedTime(File desFile, long modifyTime) {
        try {
            int modifyTimeLength = String.valueOf(modifyTime).length();
            if (modifyTimeLength == 13) {
                desFile.setLastModified(modifyTime);
            } else if (modifyTimeLength == 10) {
                desFile.setLastModified(modifyTime * 1000L);
            } else {
                LogUtil.logWarn(TAG, "error modifiedTime");
            }
        } catch (IllegalArgumentException ex) {
            LogUtil.logErrorArgs(TAG, "set time exception:", ex.getMessage());
        } catch (SecurityException exception) {
            LogUtil.logErrorArgs(TAG, "set time exception:", exception.getMessage());
        }
    }

    /**
     * Reads the stored module records and takes salt and iv from each record whose moduleName is
     * the file manager's; if several match, the last one wins. With no match, the earlier salt and
     * iv are kept.
     */
    public final void queryFileModuleStorageData() {
        ContentValues[] recordArrays =
            StorageVolumeUtil.queryRecordHeaders(StorageVolumeUtil.recordJsonPath, "BackupFileModuleInfo");
        // 遍历获取到的所有模块下的存储数据
        if (recordArrays.length == 0) {
            return;
        }
        for (ContentValues recordHeaders : recordArrays) {
            if ("com.huawei.hmos.filemanager".equals(recordHeaders.getAsString("moduleName"))) {
                // 重置加解密信息
                salt = SecurityUtil.base64ToHex(recordHeaders.getAsString("encryptionSalt"));
                iv = SecurityUtil.base64ToHex(recordHeaders.getAsString("encryptionIv"));
            }
        }
    }

    /**
     * ensureParentDir
     *
     * @param file file
     */
    public void ensureParentDir(File file) {
        // 获取目标文件的父目录,如果不存在则新建
        File parentDir = file.getParentFile();
        // A failed mkdirs is only logged; the later write or decrypt into that directory then
        // fails and reports it.
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                LogUtil.logWarn(TAG, "mkdir ParentDir fail");
            }
        }
    }

    /**
     * Decrypts manage.json from the backup directory into a fixed temporary path with the loaded
     * salt and iv, then parses it with Gson. A failed decrypt or a JsonParseException returns the
     * empty list created below; empty JSON text makes Gson return null.
     */
    public final List<SingleData> parseManifest(String filePath, FileCipher encryption) {
        String desFilePath =
            "/data/data/com.huawei.localBackup/files/backup/bkfiles_temp" + File.separator
                + "com.huawei.hmos.filemanager" + File.separator + "manage.json";
        String manifestPath = filePath + File.separator + "manage.json";
        ensureParentDir(new File(desFilePath));
        LogUtil.logInfo(TAG, "doc parseManageJson ");
        boolean isSuccess =
            encryption.decryptFile(manifestPath, desFilePath, EncryptManager.getPassword(), salt, iv);
        List<SingleData> manageData = new ArrayList<>();

        if (!isSuccess) {
            LogUtil.logError(TAG, "doc decrypt manage json fail");
            return manageData;
        }
        String manageStr = Utils.getJsonPath(desFilePath);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SingleData objects instead of maps.
        Type type = new TypeToken<List<SingleData>>() {
        }.getType();
        try {
            manageData = gson.fromJson(manageStr, type);
        } catch (JsonParseException e) {
            LogUtil.logError(TAG, "doc parse manage json str fail");
        }
        return manageData;
    }

    /**
     * Returns null: this module reports no item totals.
     */
    @Override
    public Bundle onBackupModulesDataItemTotal(Context mContext, boolean isPCService) {
        return null;
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context mContext, long backupTotal, int bkType) throws InterruptedException {
        return null;
    }
}
