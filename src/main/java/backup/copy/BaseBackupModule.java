/*
 * Backs up and restores one module's data through the module's content provider. On backup, a
 * bundle from the provider supplies three path lists: open-file attachment URIs, copy-file paths
 * and data-tar paths. Attachments are stored as ordered chunk rows in the BackupStore, files are
 * copied, and data tars are produced through PmsUtil. On restore, those lists are read back from
 * store tables named after the provider URI, and attachments, tars and copied files are written
 * back between the ModuleImp start and end callbacks. onBackup fills moduleImpList for a later
 * notifyBackupComplete, and onRestore sets restorePathList before the copy-file steps read it.
 */
package backup.copy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import android.text.TextUtils;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.android.backup.service.logic.BackupAbortChecker;
import com.huawei.android.backup.service.logic.BackupControlBranch;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.logic.installedapps.Utils;
import com.huawei.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;

import app.util.CollectionUtils;
import app.util.FileLabelUtils;
import app.util.StorageVolumeUtil;
import app.util.StreamUtils;

import app.util3.BundleUtils;
import app.util3.ContextUtil;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.TarUtils;

import app.backup.install.PmsUtil;
import app.backup.store.BackupStore;
import app.crypto.StoreHandlerDecrypt;
import backup.media.BackupTask;

import module.BackupModuleBase;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class BaseBackupModule extends BackupModuleBase {
    /**
     * Set by queryBackupBundle from the module URI map; when the module name is not in the map it
     * keeps its previous value, which starts as null.
     */
    public String providerUri;
    /**
     * queryBackupBundle stores only non-null results here, but onBackup assigns that method's
     * return value directly, so after onBackup this can be null.
     */
    public Bundle backupBundle;
    /**
     * Set by onRestore from the last non-null ModuleImp; element 0 is trimmed by the storage-path
     * length in startCopyFileTask and element 1 is passed there as the media restore target.
     */
    public ArrayList<String> restorePathList = null;
    /**
     * Written by onBackup and read by notifyBackupComplete, so completion notices only reach the
     * ModuleImps of the most recent backup.
     */
    public ArrayList<BackupModuleBase.ModuleImp> moduleImpList = null;

    /**
     * A null list returns true because there is nothing to back up. When PMS finishing is ready
     * and the list is non-empty, it tars each path and then copies the tars into the store,
     * returning true only if both steps succeed. An empty list, or PMS not being ready, returns
     * false, and onBackup then returns 2 for data-tar modules.
     */
    public final boolean backupDataTar(Context context, BackupStore backupStore, ArrayList<String> arrayList, String str) {
        boolean isSupportPms = PmsUtil.isFinishMethodReady();
        if (arrayList == null) {
            return true;
        }
        if (isSupportPms && !CollectionUtils.isEmpty(arrayList)) {
            if (!backupDataByPmsTar(arrayList, str)) {
                LogUtil.logError("UncoupledModuleBase", "backup data/data failed.");
                return false;
            }
            if (backupDataTarFiles(context, backupStore, arrayList, str)) {
                return true;
            }
        } else {
            LogUtil.logInfo("UncoupledModuleBase", "no data tar file to backup.");
        }
        return false;
    }

    /**
     * Combines the first four bytes big-endian. For example, {0x00, 0x00, 0x01, 0x02} gives 258. A
     * top byte of 0x80 or higher yields a negative int. Arrays shorter than four bytes throw
     * ArrayIndexOutOfBoundsException.
     */
    public final int bytesToInt(byte[] bArr) {
        return ((bArr[0] & 255) << 24) | ((bArr[1] & 255) << 16) | ((bArr[2] & 255) << 8) | (bArr[3] & 255);
    }

    /**
     * Only null counts as absent, so an empty list still reports true; onBackup and
     * updateBackupInfo use this to decide whether the module has file content.
     */
    public final boolean hasAnyFileList(ArrayList<String> arrayList, ArrayList<String> arrayList2) {
        return arrayList != null || arrayList2 != null;
    }

    /**
     * Any argument may be null; closes in the order cursor, input, byte buffer, then output.
     */
    public final void closeQuietly(Cursor cursor, FileInputStream fileInputStream, OutputStream outputStream, ByteArrayOutputStream byteArrayOutputStream) {
        if (cursor != null) {
            cursor.close();
        }
        if (fileInputStream != null) {
            StreamUtils.closeStream(fileInputStream);
        }
        if (byteArrayOutputStream != null) {
            StreamUtils.closeStream(byteArrayOutputStream);
        }
        if (outputStream != null) {
            StreamUtils.closeStream(outputStream);
        }
    }

    /**
     * The list itself must be non-null; null entries are skipped.
     */
    public final void endModuleImps(List<BackupModuleBase.ModuleImp> list) {
        for (BackupModuleBase.ModuleImp moduleImp : list) {
            if (moduleImp != null) {
                moduleImp.onBackupEnd();
            }
        }
    }

    /**
     * A non-null list replaces the store's copy paths, while null keeps whatever paths the store
     * already holds. The helper copies the files and reports the stored names, which are appended
     * to this module's backup file list. They are added before the helper's list is cleared, so
     * the clear does not drop them from ours.
     */
    public final void backupCopyFiles(Context context, BackupStore backupStore, ArrayList<String> arrayList) {
        if (arrayList != null) {
            backupStore.setCopyFilePaths(arrayList);
        }
        ArrayList<String> copyFilePaths = backupStore.getCopyFilePaths();
        if (copyFilePaths != null && !copyFilePaths.isEmpty()) {
            CommonModuleCopyFile commonModuleCopyFile = new CommonModuleCopyFile(null);
            commonModuleCopyFile.backupCopyFile(context, moduleName, copyFilePaths, location, backupStore);
            ArrayList<String> backupFileList = commonModuleCopyFile.getBackupFileList();
            getBackupFileList().addAll(backupFileList);
            backupFileList.clear();
        }
    }

    public final void finishRestoreImps(List<BackupModuleBase.ModuleImp> list) {
        for (BackupModuleBase.ModuleImp moduleImp : list) {
            if (moduleImp != null) {
                moduleImp.onRestoreEnd();
            }
        }
    }

    /**
     * A null table list means the backup wrote no copy-file table, so nothing is restored. With
     * ActionFlag 7 for a module in the tar-module set, the tars found in the store directory are
     * extracted instead. Media labels are then not applied on that path.
     */
    public final void restoreCopyFiles(ArrayList<String> arrayList, Context context, BackupStore backupStore, Handler.Callback callback, Object obj) {
        if (arrayList == null) {
            return;
        }
        if (BundleUtils.getSafeInt(BackupObjectBase.EXECUTE_PARAMETER, "ActionFlag", 0) == 7
                && BackupConstant.getHiSuiteTarModules().contains(moduleName)) {
            restoreTarFromHiSuite(backupStore);
        } else {
            startCopyFileTask(context, backupStore, callback, obj);
            // Only the "soundrecorder" module reaches the hook, preferring the ModuleImp restore
            // paths over the paths read from the backup table.
            if ("soundrecorder".equals(moduleName)) {
                ArrayList<String> pathList = restorePathList;
                if (pathList != null) {
                    onRestoreCopyFileList(pathList);
                } else {
                    onRestoreCopyFileList(arrayList);
                }
            }
            setMediaLabels(context, backupStore);
        }
    }

    /**
     * The package name comes from the callback when it is a ModuleCallback, otherwise it is empty.
     * A name outside PMS_RESTORE_MODULES returns 5. A resolveFile result of 3 returns 5 and 2
     * returns 100. Otherwise the staged data is moved into the app directory under a PMS session,
     * polled to completion, then the staged copy is deleted and the app's provider is notified,
     * returning 4.
     */
    public final int doRestoreSingle(Context context, BackupStore backupStore, Handler.Callback callback) {
        String a;
        if (callback instanceof BackupAbortChecker.ModuleCallback) {
            a = ((BackupAbortChecker.ModuleCallback) callback).getModuleName();
        } else {
            a = "";
        }
        if (!BackupConstant.PMS_RESTORE_MODULES.contains(a)) {
            LogUtil.logErrorArgs("UncoupledModuleBase", "doRestoreSingle, moduleName is not support ", a);
            return 5;
        }
        int resolveFile = Utils.resolveFile(a, backupStore);
        if (TextUtils.isEmpty(a) || resolveFile == 3) {
            return 5;
        }
        if (resolveFile == 2) {
            return 100;
        }
        PmsBackupSessionCallback pmsBackupSessionCallback = new PmsBackupSessionCallback();
        try {
            if (!Utils.moveToAppDir(context, a, pmsBackupSessionCallback)) {
                LogUtil.logError("UncoupledModuleBase", "doRestoreSingle PackageManagerEx restoreData fail.");
                return 5;
            }
            // Polls every 250 ms until the callback reports the task finished. An exception flag
            // or an abort leaves the loop only when finishing the session returns non-zero; if
            // finishing returns 0 the loop keeps waiting for the flag.
            while (!pmsBackupSessionCallback.isTaskIdFinish()) {
                BackupServiceUtils.sleep(250);
                if (pmsBackupSessionCallback.isTaskIdException() && PackageManagerEx.finishBackupSession(pmsBackupSessionCallback.getSessionId()) != 0) {
                    LogUtil.logError("UncoupledModuleBase", "doRestoreSingle finish pms session exception.");
                    return 5;
                } else if (BackupObjectBase.isAbort() && PackageManagerEx.finishBackupSession(pmsBackupSessionCallback.getSessionId()) != 0) {
                    LogUtil.logError("UncoupledModuleBase", "doRestoreSingle finish pms session exception.");
                    return 5;
                }
            }
            if (!pmsBackupSessionCallback.isTaskIdFinish()) {
                return 5;
            }
            // Removes the staged per-package files under the temp app directory once the restore
            // has finished.
            FileHelper.deleteFilePath("/data/data/com.huawei.localBackup/files/backup/tempApp" + File.separator + "bkfiles" + File.separator + a);
            LogUtil.logInfo("UncoupledModuleBase", "doRestoreSingle, begin notifyApp");
            // The notify URI depends on the package name; see getNotifyUri.
            Utils.notifyApp(context, getNotifyUri(a));
            return 4;
        } catch (InvalidParameterException unused) {
            LogUtil.logError("UncoupledModuleBase", "doRestoreSingle InvalidParameterException");
            return 5;
        } catch (Exception unused2) {
            LogUtil.logError("UncoupledModuleBase", "doRestoreSingle PMS error");
            return 5;
        } finally {
            // Runs on every exit, including success and the early returns inside the try, so the
            // session opened by moveToAppDir is always finished here.
            PackageManagerEx.finishBackupSession(pmsBackupSessionCallback.getSessionId());
        }
    }

    /**
     * Hook for subclasses that handle the restored copy file list of the sound recorder module.
     */
    public void onRestoreCopyFileList(ArrayList<String> arrayList) {
    }

    /**
     * Returns false only for a null context, store or list; otherwise true, even if individual
     * copies fail. Each path's tar, produced by backupDataByPmsTar in the staging directory, is
     * copied into the store under a short indexed name. A name-to-path map is saved as
     * DATA_TAR_INFO for restoreDataTarFiles. The staging directory is deleted at the end.
     */
    public final boolean backupDataTarFiles(Context context, BackupStore backupStore, ArrayList<String> arrayList, String str) {
        if (context != null && backupStore != null && arrayList != null) {
            String str2 = backupStore.getParentDirectory() + File.separator + str + "_data_tar_file/";
            HashMap<String, String> hashMap = new HashMap<>();
            int i = 0;
            for (String next : arrayList) {
                String substring = next.substring(next.lastIndexOf(File.separator) + 1);
                String str3 = "/data/data/com.huawei.localBackup/files/backup/" + str + "_data_tar_file/" + next + File.separator + substring + ".tar";
                // The running index keeps names unique when paths share a last segment: "/a/files"
                // and "/b/files" become "files0.tar" and "files1.tar".
                String str4 = substring + i + ".tar";
                if (backupStore.exists2(str3) && FileHelper.createTempFile(SdCardFileOperateUtils.getFile(str2 + str4)) && BackupControlBranch.copyFile(SdCardFileOperateUtils.getFile(str3), SdCardFileOperateUtils.getFile(str2 + str4))) {
                    getBackupFileList().add(str2 + str4);
                } else {
                    LogUtil.logInfoArgs("UncoupledModuleBase", "save data tar fail! path: ", app.util3.StorageVolumeUtil.maskPath(next));
                }
                // The mapping is recorded even when the copy above failed, and the index advances
                // either way.
                hashMap.put(str4, next);
                i++;
            }
            String str5 = "/data/data/com.huawei.localBackup/files/backup/" + str + "_data_tar_file/DATA_TAR_INFO";
            BackupServiceUtils.saveMap(str5, hashMap);
            // The map is copied into the store when the staged map file exists, or when the target
            // temp file can be created.
            if (backupStore.exists2(str5) || FileHelper.createTempFile(SdCardFileOperateUtils.getFile(str2 + File.separator + "DATA_TAR_INFO"))) {
                BackupControlBranch.copyFile(SdCardFileOperateUtils.getFile(str5), SdCardFileOperateUtils.getFile(str2 + File.separator + "DATA_TAR_INFO"));
                getBackupFileList().add(str2 + "DATA_TAR_INFO");
            }
            FileHelper.deleteFilePath("/data/data/com.huawei.localBackup/files/backup/" + str + "_data_tar_file/");
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null URI or when no table name can be derived. Otherwise the suffix is
     * appended, for example "_open_file_info".
     */
    public final String getTableName(String str, String str2) {
        if (str == null) {
            return null;
        }
        String tableName = getUriTableName(Uri.parse(str));
        return tableName != null ? tableName + str2 : null;
    }

    /**
     * Uses only the first path; a null or empty list gives "". For "callRecorder", a path naming
     * an existing file is reduced to its parent directory. The first storage root found anywhere
     * in the path is then removed by replace, which removes every occurrence. For example,
     * "/storage/emulated/0/Sounds/a.amr" with root "/storage/emulated/0" gives "/Sounds" for
     * callRecorder.
     */
    public final String resolveCopyFilePath(Context context, ArrayList<String> arrayList) {
        String str = "";
        if (arrayList != null && arrayList.size() > 0) {
            str = arrayList.get(0);
            if ("callRecorder".equals(moduleName)) {
                File file = SdCardFileOperateUtils.getFile(str);
                if (file.exists() && file.isFile()) {
                    str = file.getParent();
                }
            }
            for (String str2 : app.util3.StorageVolumeUtil.getStoragePathsWithInternal(context)) {
                if (str2 != null && str.contains(str2)) {
                    return str.replace(str2, "");
                }
            }
            return str;
        }
        return str;
    }

    /**
     * True only for the settings backup URI when ActionFlag is 7; restoreAttachment then sends the
     * attachment to a temp file so restoreHdbSettings can filter it.
     */
    public final boolean isHiSuiteSettingsUri(String str) {
        int safeInt = BundleUtils.getSafeInt(BackupObjectBase.EXECUTE_PARAMETER, "ActionFlag", 0);
        return "content://com.huawei.android.backup.settings/backup".equals(str) && safeInt == 7;
    }

    /**
     * Returns null when no ModuleImps are created, or when any supported one is not permitted,
     * which rejects the whole set. Null and unsupported entries are dropped, so the result can be
     * an empty list.
     */
    public final ArrayList<BackupModuleBase.ModuleImp> getRestoreImps(Context context, BackupStore backupStore, Handler.Callback callback, Object obj, String str) {
        List<BackupModuleBase.ModuleImp> moduleImps = createModuleImps(context, backupStore, callback, obj, "restore");
        if (moduleImps.isEmpty()) {
            return null;
        }
        ArrayList<BackupModuleBase.ModuleImp> arrayList = new ArrayList<>(moduleImps.size());
        for (BackupModuleBase.ModuleImp moduleImp : moduleImps) {
            if (moduleImp != null && moduleImp.isSupported()) {
                if (!moduleImp.isPermitted()) {
                    LogUtil.logErrorArgs("UncoupledModuleBase", str, " permit is false");
                    return null;
                }
                arrayList.add(moduleImp);
            }
        }
        return arrayList;
    }

    /**
     * One specific package name maps to its own provider URI; every other name, including an empty
     * one, maps to the other URI.
     */
    public final String getNotifyUri(String str) {
        return "com.huawei.hmos.hinote".equals(str) ? "content://com.huawei.HiNote.provider.backup.system" : "content://com.huawei.hicreate.provider.clone";
    }

    /**
     * Reads the temp settings file as two 4-byte header words, then 4-byte big-endian lengths each
     * followed by that many bytes. It reports true when such a body equals the UTF-8 bytes of
     * "hdb_enabled". For example, the length word 00 00 00 0B, which is 11, precedes the 11-byte
     * key. A missing file, an error or reaching end of file gives false.
     */
    public final boolean hasHdbRecord() {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = SdCardFileOperateUtils.getFileInputStream("/data/data/com.huawei.localBackup/settings_tmp.xml");
            if (fileInputStream == null) {
                return false;
            }
            byte[] bArr = new byte[4];
            byte[] bytes = "hdb_enabled".getBytes(StandardCharsets.UTF_8);
            int i = 0;
            while (fileInputStream.read(bArr) != -1) {
                // The first two words are the file header
                if (i <= 1) {
                    i++;
                    bArr = new byte[4];
                    continue;
                }
                // A negative length is skipped without reading a body, and the next 4 bytes are
                // taken as the next length.
                int length = bytesToInt(bArr);
                if (length < 0) {
                    continue;
                }
                byte[] bArr2 = new byte[length];
                if (fileInputStream.read(bArr2, 0, length) != -1 && Arrays.equals(bArr2, bytes)) {
                    LogUtil.logInfo("UncoupledModuleBase", "Hdb In Record,need reduce it");
                    return true;
                }
            }
        } catch (IOException unused) {
            LogUtil.logError("UncoupledModuleBase", "restoreAttachment error.");
        } catch (Exception unused2) {
            LogUtil.logError("UncoupledModuleBase", "exception when restore settings");
        } finally {
            closeQuietly(null, fileInputStream, null, null);
        }
        LogUtil.logInfo("UncoupledModuleBase", "Hdb NOT In Record,just restore it  with confidence.");
        return false;
    }

    public final String getAttachmentTableName(String str) {
        String tableName = null;
        if (str == null) {
            return null;
        }
        String authority = Uri.parse(str).getAuthority();
        if (authority != null) {
            int indexOf = str.indexOf(authority);
            if (indexOf >= 0) {
                tableName = str.substring(indexOf).replace(".", "").replace("/", "_");
            }
        }
        return tableName != null ? tableName + "_attachment" : null;
    }

    /**
     * Joins each non-null ModuleImp info string with a trailing ";", for example "x;y;". A record
     * module with a zero count is stored as 1. The store is discarded only when the module info
     * has no record and both file lists are null.
     */
    public final void updateBackupInfo(BackupStore backupStore, List<BackupModuleBase.ModuleImp> list, ArrayList<String> arrayList, ArrayList<String> arrayList2, int i) {
        StringBuilder sb = new StringBuilder();
        for (BackupModuleBase.ModuleImp moduleImp : list) {
            if (moduleImp != null) {
                String info = moduleImp.getBackupInfo();
                if (info != null) {
                    sb.append(info);
                    sb.append(";");
                }
            }
        }
        int count = BackupConstant.getRecordModules().contains(moduleName) && i == 0 ? 1 : i;
        backupFileModuleInfo.updateModuleInfo(count, 8, sb.toString());
        if (!backupFileModuleInfo.hasRecord() && !hasAnyFileList(arrayList, arrayList2)) {
            backupStore.discard();
        }
    }

    /**
     * Calls the provider method "backup_query" with str2 as its argument on providerUri, which is
     * first updated from the module URI map when str is in it. Returns null for a null name or
     * context, or when the context has no ContentResolver.
     */
    public final Bundle queryBackupBundle(Context context, String str, String str2) {
        if (str != null && context != null && context.getContentResolver() != null) {
            if (BackupConstant.getModuleUriMap().containsKey(str)) {
                providerUri = BackupConstant.getModuleUriMap().get(str);
            }
            Bundle bundle = ContextUtil.callContentResolverWithUri(context, providerUri, "backup_query", str2, null);
            if (bundle != null) {
                backupBundle = bundle;
            }
            return bundle;
        }
        return null;
    }

    /**
     * Returns null when the store is null or the table holds no rows (the backup did not write it). Null
     * rows are skipped, but a row without "value" adds a null entry.
     */
    public final ArrayList<String> queryValueList(BackupStore backupStore, String str) {
        if (backupStore == null) {
            return null;
        }
        ContentValues[] query = backupStore.query(str, null, null, null, null);
        if (query == null || query.length == 0) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>(query.length);
        for (ContentValues contentValues : query) {
            if (contentValues != null) {
                arrayList.add(contentValues.getAsString("value"));
            }
        }
        return arrayList;
    }

    /**
     * A false flag means the attachment went straight to the provider, so there is nothing to
     * filter. Without an hdb record, the attachment table is streamed to the provider again by
     * restoreWithoutHdb. Otherwise the temp file is copied to the provider stream word by word and
     * readHdbRecord drops the hdb record. The finally block always deletes the temp file and calls
     * updateAttachment, whatever the outcome.
     */
    public final boolean restoreHdbSettings(BackupStore backupStore, Context context, String str, boolean z) {
        if (!z) {
            return true;
        }
        if (backupStore == null || context == null || str == null) {
            return false;
        }
        if (!hasHdbRecord()) {
            return restoreWithoutHdb(backupStore, str, context);
        }
        FileInputStream fileInputStream = null;
        OutputStream outputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = SdCardFileOperateUtils.getFileInputStream("/data/data/com.huawei.localBackup/settings_tmp.xml");
            outputStream = ModuleProtocol.openAttachmentOutputStream(context, str);
            if (fileInputStream == null || outputStream == null) {
                return false;
            }
            byte[] bArr = new byte[4];
            byte[] bytes = "hdb_enabled".getBytes(StandardCharsets.UTF_8);
            int i = 0;
            while (fileInputStream.read(bArr) != -1) {
                // A new buffer is made for each word; only the last is handed to closeQuietly, and
                // ByteArrayOutputStream.close has no effect, so the earlier ones need no release.
                byteArrayOutputStream = new ByteArrayOutputStream();
                byteArrayOutputStream.write(bArr);
                if (i <= 1) {
                    // Shrink the length in the second header word by the size of the dropped hdb record
                    if (i == 1) {
                        intToBytes(bArr, bytesToInt(bArr) - 20);
                        byteArrayOutputStream.reset();
                        byteArrayOutputStream.write(bArr);
                    }
                    i++;
                    outputStream.write(byteArrayOutputStream.toByteArray());
                    bArr = new byte[4];
                    continue;
                }
                // The length word already sits in bArr and in the buffer; readHdbRecord reads its
                // body and writes both unless it is the hdb record. The next read overwrites bArr
                // in place.
                readHdbRecord(fileInputStream, outputStream, byteArrayOutputStream, bArr, bytes);
            }
            return true;
        } catch (IOException unused) {
            LogUtil.logError("UncoupledModuleBase", "restoreAttachment error.");
            return false;
        } catch (Exception unused2) {
            return false;
        } finally {
            closeQuietly(null, fileInputStream, outputStream, byteArrayOutputStream);
            FileHelper.deleteFilePath("/data/data/com.huawei.localBackup/settings_tmp.xml");
            ModuleProtocol.updateAttachment(context, str);
        }
    }

    /**
     * Streams the chunk rows, ordered by data_index, back into one output. This is the provider's
     * attachment stream, or the temp settings file when isHiSuiteSettingsUri is true. An empty or
     * missing table returns true but still calls updateAttachment in the finally block. An abort
     * returns true without the update. IO and other errors return false without it.
     */
    public final boolean restoreAttachment(Context context, BackupStore backupStore, String str) {
        if (backupStore == null) {
            return false;
        }
        String tableName = getAttachmentTableName(str);
        if (tableName == null) {
            return false;
        }
        boolean isHdb = isHiSuiteSettingsUri(str);
        Cursor cursor = null;
        OutputStream outputStream = null;
        boolean shouldUpdate = true;
        try {
            cursor = backupStore.rawQuery(tableName, null, null, null, "data_index");
            if (cursor == null || !cursor.moveToFirst()) {
                return true;
            }
            outputStream = isHdb ? SdCardFileOperateUtils.getFileOutputStream("/data/data/com.huawei.localBackup/settings_tmp.xml") : ModuleProtocol.openAttachmentOutputStream(context, str);
            if (outputStream == null) {
                return false;
            }
            do {
                if (BackupObjectBase.isAbort()) {
                    LogUtil.logInfo("UncoupledModuleBase", "has been aborted.");
                    return true;
                }
                writeCursorBlob(cursor, outputStream);
            } while (cursor.moveToNext());
        } catch (SQLiteException unused) {
            // A SQLite error is only logged, so the update still runs and control falls through to
            // restoreHdbSettings.
            LogUtil.logWarn("UncoupledModuleBase", "restoreAttachment ignore exception.");
        } catch (IOException unused2) {
            shouldUpdate = false;
            LogUtil.logError("UncoupledModuleBase", "restoreAttachment error.");
            return false;
        } catch (Exception unused3) {
            shouldUpdate = false;
            LogUtil.logError("UncoupledModuleBase", "exception happen");
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeQuietly(cursor, null, outputStream, null);
            if (shouldUpdate && !BackupObjectBase.isAbort()) {
                ModuleProtocol.updateAttachment(context, str);
            }
        }
        // Reached only after the loop completes or a SQLite error; for the settings case this
        // writes the filtered temp file to the provider.
        return restoreHdbSettings(backupStore, context, str, isHdb);
    }

    /**
     * The return value is inverted: true means a URI failed, and processing stops there; false
     * means all succeeded or the list is null. onRestore returns 5 on true.
     */
    public final boolean restoreAttachments(Context context, BackupStore backupStore, List<String> list) {
        if (list != null) {
            for (String str : list) {
                if (!restoreAttachment(context, backupStore, str)) {
                    LogUtil.logError("UncoupledModuleBase", "attachment restore fail!");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Element 0 of restorePathList loses as many leading characters as the type-2 storage path
     * has, provided it is at least that long. The prefix itself is not compared. For example,
     * storage "/mnt/sd" (7 characters) and "/mnt/sd/Music" give "/Music". Element 1 becomes the
     * media restore target. Missing elements, a null storage path or a null list leave these null.
     */
    public final void startCopyFileTask(Context context, BackupStore backupStore, Handler.Callback callback, Object obj) {
        String storagePath = StorageVolumeUtil.getStoragePath(context, 2);
        String str = null;
        String str2;
        if (storagePath != null && restorePathList != null) {
            int length = storagePath.length();
            String substring = (restorePathList.size() > 0 && length <= restorePathList.get(0).length()) ? restorePathList.get(0).substring(length) : null;
            if (restorePathList.size() > 1) {
                str = restorePathList.get(1);
            }
            str2 = str;
            str = substring;
        } else {
            str2 = null;
        }
        // The encryption flag and the copy path are read from the same module info fields that
        // setCopyFileInfo writes during backup.
        BackupTask backupTask = new BackupTask(str, callback, backupFileModuleInfo.isCopyFileEncrypt(), obj);
        CommonModuleCopyFile commonModuleCopyFile = new CommonModuleCopyFile(backupFileModuleInfo.getCopyFilePath());
        commonModuleCopyFile.setModuleName(moduleName);
        commonModuleCopyFile.restoreMediaFile(context, backupStore, moduleName, str2, backupTask);
    }

    /**
     * For each "media_info" row whose file exists on disk, the stored label is parsed and applied;
     * missing files and empty labels are only logged.
     */
    public final void setMediaLabels(Context context, BackupStore backupStore) {
        if (backupStore == null) {
            return;
        }
        ContentValues[] query = backupStore.query("media_info", null, null, null, null);
        if (query == null) {
            LogUtil.logWarn("UncoupledModuleBase", "no label value.");
            return;
        }
        for (ContentValues contentValues : query) {
            if (contentValues != null) {
                String asString = contentValues.getAsString("media_filename");
                String asString2 = contentValues.getAsString("label");
                String asString3 = contentValues.getAsString("location");
                if (!new File(asString).exists()) {
                    LogUtil.logWarnArgs("UncoupledModuleBase", "no file exist. ", app.util3.StorageVolumeUtil.maskPath(asString), app.util3.StorageVolumeUtil.maskPath(asString3));
                } else {
                    String parseLabel = FileLabelUtils.parseLabel(asString2);
                    if (parseLabel != null && !parseLabel.isEmpty()) {
                        int label2 = FileLabelUtils.setLabel2(context, asString, parseLabel);
                        // Only the file name after the last slash is logged; a path whose only
                        // slash is at index 0 is not logged.
                        int lastIndexOf = asString.lastIndexOf("/");
                        if (lastIndexOf > 0) {
                            LogUtil.logInfoArgs("UncoupledModuleBase", "set label destFile ", app.util3.StorageVolumeUtil.maskPath(asString.substring(lastIndexOf + 1)), " label ", asString2, " ret = ", Integer.valueOf(label2));
                        }
                    } else {
                        LogUtil.logDebugArgs("UncoupledModuleBase", "label empty file ", app.util3.StorageVolumeUtil.maskPath(asString), " location ", app.util3.StorageVolumeUtil.maskPath(asString3));
                    }
                }
            }
        }
    }

    /**
     * Moves each ".tar" file in the store directory into the tempTar staging directory, extracts
     * it and deletes it. The staging directory is created when missing. The first failed move
     * stops the remaining files, while an extraction IOException is logged and the loop continues.
     */
    public final void restoreTarFromHiSuite(BackupStore backupStore) {
        String name2 = backupStore.getName2();
        File[] listFiles = new File(name2).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file == null) {
                    return false;
                }
                return file.getName().endsWith(".tar");
            }
        });
        if (listFiles == null) {
            LogUtil.logInfo("UncoupledModuleBase", "restoreCopyFileOfTarForHiSuite files is null");
            return;
        }
        File file = new File("/data/data/com.huawei.localBackup/files/backup/tempTar");
        if (!file.exists() && !file.mkdirs()) {
            LogUtil.logInfo("UncoupledModuleBase", "restoreCopyFileOfTarForHiSuite isMkSuccess false");
            return;
        }
        for (File file2 : listFiles) {
            String str = "/data/data/com.huawei.localBackup/files/backup/tempTar" + File.separator + file2.getName();
            if (!backupStore.renameTo(file2.getPath(), str)) {
                LogUtil.logInfo("UncoupledModuleBase", "restoreCopyFileOfTarForHiSuite decrypt fail");
                return;
            }
            try {
                File file3 = new File(str);
                TarUtils.extractHiSuiteArchive(new TarArchiveInputStream(new BufferedInputStream(SdCardFileOperateUtils.getFileInputStream(file3))));
                FileHelper.deleteRecursively(file3);
            } catch (IOException unused) {
                LogUtil.logError("UncoupledModuleBase", "deArchiveHiSuiteTar error");
            }
        }
    }

    /**
     * Tars are read from the decrypt directory, filled by restoreDataTarFromDir; for other store
     * types the directory path is "". The DATA_TAR_INFO map turns a stored name back into its
     * backup path, and the bundle turns that path into a restore destination. For example,
     * "files0.tar" maps to "/a/files", and the bundle entry for "/a/files" gives the target. No
     * files or an empty map returns true.
     */
    public final boolean restoreDataTarFiles(Context context, BackupStore backupStore, Bundle bundle, String str) {
        String str2;
        if (backupStore instanceof StoreHandlerDecrypt) {
            str2 = ((StoreHandlerDecrypt) backupStore).getDecryptDirectory() + File.separator + str + "_data_tar_file/";
        } else {
            str2 = "";
        }
        ArrayList<String> listFilesRecursively = FileHelper.listFilesRecursively(str2);
        HashMap<String, String> hashMap = new HashMap<>();
        BackupServiceUtils.loadMap(str2 + "DATA_TAR_INFO", hashMap);
        if (CollectionUtils.isEmpty(listFilesRecursively) || hashMap.isEmpty()) {
            LogUtil.logInfo("UncoupledModuleBase", "nothing to restore data/data");
            return true;
        }
        for (String str3 : listFilesRecursively) {
            if (str3 == null || !str3.endsWith(".tar")) {
                LogUtil.logWarn("UncoupledModuleBase", "not a tar file");
            } else {
                String name = SdCardFileOperateUtils.getFile(str3).getName();
                if (hashMap.containsKey(name)) {
                    String str4 = hashMap.get(name);
                    if (bundle != null && bundle.containsKey(str4)) {
                        // A result of -1 stops the loop and returns false; tars not yet handled
                        // are left untouched.
                        if (PmsUtil.restoreTarFile(str3, BundleUtils.getSafeString(bundle, str4), null) == -1) {
                            return false;
                        }
                    } else {
                        LogUtil.logWarn("UncoupledModuleBase", "no restorePath for backupPath");
                        // A tar with no restore destination is deleted. Tars whose names are
                        // missing from the map are skipped and kept.
                        FileHelper.deleteFilePath(str3);
                    }
                }
            }
        }
        LogUtil.logInfo("UncoupledModuleBase", "restore data/data successfully.");
        return true;
    }

    /**
     * The return value is inverted: true means failure or no tars, false means the restore
     * succeeded. Each stored tar is decrypt-copied into the decrypt directory, because
     * restoreDataTarFiles reads from there. For other store types this is only logged, and
     * restoreDataTarFiles then finds nothing to restore. The destinations come from the given
     * ModuleImp's restore path bundle.
     */
    public final boolean restoreDataTarFromDir(Context context, BackupStore backupStore, String str, BackupModuleBase.ModuleImp moduleImp) {
        String parentDirectory = backupStore.getParentDirectory();
        String str2 = File.separator;
        File[] listFiles = SdCardFileOperateUtils.getFile(parentDirectory + str2 + str + "_data_tar_file/").listFiles();
        if (listFiles != null && listFiles.length != 0) {
            if (backupStore instanceof StoreHandlerDecrypt) {
                StoreHandlerDecrypt storeHandlerDecrypt = (StoreHandlerDecrypt) backupStore;
                File file = SdCardFileOperateUtils.getFile(storeHandlerDecrypt.getDecryptDirectory() + str2 + str + "_data_tar_file/");
                for (File file2 : listFiles) {
                    BackupServiceUtils.copyDecryptFile(file2.getPath(), file.getPath() + File.separator + file2.getName(), storeHandlerDecrypt);
                }
            } else {
                LogUtil.logInfo("UncoupledModuleBase", "storeHandler is error");
            }
            if (!restoreDataTarFiles(context, backupStore, moduleImp.getRestorePathBundle(), str)) {
                LogUtil.logError("UncoupledModuleBase", "restore data/data failed.");
                return true;
            }
            return false;
        }
        LogUtil.logError("UncoupledModuleBase", "no data tar to restore");
        return true;
    }

    /**
     * Streams the attachment chunk rows straight to the provider, like restoreAttachment without
     * the temp file. An empty table, a SQLite error or an abort returns true. IO and other errors
     * return false. The finally block always deletes the temp settings file and calls
     * updateAttachment unless this was an IO or other error or an abort.
     */
    public final boolean restoreWithoutHdb(BackupStore backupStore, String str, Context context) {
        String tableName = getAttachmentTableName(str);
        if (tableName == null) {
            return false;
        }
        LogUtil.logInfo("UncoupledModuleBase", "restoreWithoutHdb");
        Cursor cursor = null;
        OutputStream outputStream = null;
        boolean shouldUpdate = false;
        try {
            cursor = backupStore.rawQuery(tableName, null, null, null, "data_index");
            // Set only after rawQuery returns, so a non-SQLite exception thrown by the query
            // itself skips the update.
            shouldUpdate = true;
            if (cursor == null || !cursor.moveToFirst()) {
                return true;
            }
            outputStream = ModuleProtocol.openAttachmentOutputStream(context, str);
            if (outputStream == null) {
                return false;
            }
            do {
                if (BackupObjectBase.isAbort()) {
                    LogUtil.logInfo("UncoupledModuleBase", "has been aborted.");
                    return true;
                }
                writeCursorBlob(cursor, outputStream);
            } while (cursor.moveToNext());
            return true;
        } catch (SQLiteException unused) {
            shouldUpdate = true;
            LogUtil.logWarn("UncoupledModuleBase", "restoreAttachment ignore exception.");
            return true;
        } catch (IOException unused2) {
            shouldUpdate = false;
            LogUtil.logError("UncoupledModuleBase", "restoreAttachment error.");
            return false;
        } catch (Exception unused3) {
            shouldUpdate = false;
            LogUtil.logError("UncoupledModuleBase", "exception happen");
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeQuietly(cursor, null, outputStream, null);
            FileHelper.deleteFilePath("/data/data/com.huawei.localBackup/settings_tmp.xml");
            if (shouldUpdate && !BackupObjectBase.isAbort()) {
                ModuleProtocol.updateAttachment(context, str);
            }
        }
    }

    /**
     * Only the "gallerySetting" module sends anything; the message is delivered synchronously
     * through handleMessage with what set to i. onBackup passes 0 and onRestore passes 3.
     */
    public final void sendGallerySettingMessage(Handler.Callback callback, int i) {
        if ("gallerySetting".equals(moduleName) && callback != null) {
            Message obtain = Message.obtain();
            obtain.what = i;
            obtain.arg1 = 1;
            obtain.arg2 = 1;
            obtain.obj = new BackupConstant.MsgData(moduleName, null);
            callback.handleMessage(obtain);
        }
    }

    /**
     * The encryption flag is always set true, and the path stored is the storage-relative path
     * from resolveCopyFilePath.
     */
    public final void setCopyFileInfo(Context context, ArrayList<String> arrayList) {
        backupFileModuleInfo.setCopyFilePath(resolveCopyFilePath(context, arrayList));
        backupFileModuleInfo.setCopyFileEncrypt(true);
    }

    /**
     * Inverse of bytesToInt, writing big-endian into the first four slots of the given array. For
     * example, 258 gives {0x00, 0x00, 0x01, 0x02}.
     */
    public final void intToBytes(byte[] bArr, int i) {
        bArr[0] = (byte) ((i >> 24) & 255);
        bArr[1] = (byte) ((i >> 16) & 255);
        bArr[2] = (byte) ((i >> 8) & 255);
        bArr[3] = (byte) (i & 255);
    }

    /**
     * Writes only file_length bytes of each blob; backupAttachment stores the two so that they
     * match. A missing column throws IllegalArgumentException.
     */
    public final void writeCursorBlob(Cursor cursor, OutputStream outputStream) throws IOException {
        outputStream.write(cursor.getBlob(cursor.getColumnIndexOrThrow("file_data")), 0,
                cursor.getInt(cursor.getColumnIndexOrThrow("file_length")));
    }

    /**
     * The caller has already written the length word into the buffer. A negative length returns
     * before the buffer is written to the output, so that word is dropped. Otherwise the body is
     * read and appended, and the buffer is written out. When the body equals the key, five more
     * bytes are read and discarded, and the buffer is reset. The length word, the key and those
     * five bytes are then all left out of the output.
     */
    public final void readHdbRecord(FileInputStream fileInputStream, OutputStream outputStream, ByteArrayOutputStream byteArrayOutputStream, byte[] bArr, byte[] bArr2) throws IOException {
        int length = bytesToInt(bArr);
        if (length < 0) {
            return;
        }
        byte[] bArr3 = new byte[length];
        int read = fileInputStream.read(bArr3, 0, length);
        byteArrayOutputStream.write(bArr3);
        if (read != -1 && Arrays.equals(bArr3, bArr2)) {
            // Skip the hdb record and drop it from the output
            LogUtil.logInfoArgs("UncoupledModuleBase", "readHdb:", Integer.valueOf(fileInputStream.read(new byte[5], 0, 5)));
            byteArrayOutputStream.reset();
        }
        outputStream.write(byteArrayOutputStream.toByteArray());
    }

    /**
     * Uses the ModuleImps created by the most recent onBackup; without one it only logs a warning.
     */
    @Override
    public void notifyBackupComplete() {
        ArrayList<BackupModuleBase.ModuleImp> arrayList = this.moduleImpList;
        if (arrayList != null && !arrayList.isEmpty()) {
            int size = this.moduleImpList.size();
            for (int i = 0; i < size; i++) {
                if (this.moduleImpList.get(i) != null) {
                    this.moduleImpList.get(i).onBackupComplete();
                }
            }
            return;
        }
        LogUtil.logWarn("UncoupledModuleBase", "memoImpList is null, notifyBackupCompleted fail.");
    }

    /**
     * A null store, no ModuleImps or a failed check returns 2. Otherwise sub keys are counted and
     * the three path lists are read from the provider bundle. It returns 2 when the module has
     * neither records nor lists. It then backs up the ModuleImps, data tars, attachments and copy
     * files in that order before ending the ModuleImps, updating module info and returning 1.
     */
    @Override
    public int onBackup(Context context, BackupStore backupStore, Handler.Callback callback, Object obj) {
        if (backupStore == null) {
            return 2;
        }
        backupStart(context, moduleName, "backup");
        moduleImpList = createModuleImps(context, backupStore, callback, obj, "backup");
        if (moduleImpList.isEmpty()) {
            return 2;
        }
        if (!checkModuleImps(moduleImpList)) {
            return 2;
        }
        subKeyTotalNumber = countSubKeys(moduleImpList);
        backupBundle = queryBackupBundle(context, moduleName, "backup");
        ArrayList<String> arrayList = null;
        ArrayList<String> arrayList2 = null;
        ArrayList<String> arrayList3 = null;
        try {
            Bundle bundle = backupBundle;
            if (bundle != null) {
                arrayList = BundleUtils.getSafeStringArrayList(bundle, "openfile_uri_list");
                arrayList2 = BundleUtils.getSafeStringArrayList(backupBundle, "copyfile_path_list");
                arrayList3 = BundleUtils.getSafeStringArrayList(backupBundle, "data_tar_file_path_list");
            }
        } catch (ArrayIndexOutOfBoundsException unused) {
            LogUtil.logError("UncoupledModuleBase", "getStringArrayList error");
        }
        // A data-tar list alone is enough to continue, even with no sub keys and no other lists.
        if (subKeyTotalNumber == 0 && !hasAnyFileList(arrayList, arrayList2) && arrayList3 == null) {
            return 2;
        }
        setCopyFileInfo(context, arrayList2);
        int o = backupModuleImps(moduleImpList);
        if (o == 0 && !hasAnyFileList(arrayList, arrayList2) && arrayList3 == null) {
            LogUtil.logError("UncoupledModuleBase", "No record backup success!");
            return 2;
        }
        // For data-tar modules a null tar list passes, while an empty one makes backupDataTar
        // return false.
        if (BackupServiceUtils.isDataTarModule(moduleName) && !backupDataTar(context, backupStore, arrayList3, moduleName)) {
            return 2;
        }
        if (!backupAttachments(context, backupStore, arrayList)) {
            return 2;
        }
        backupCopyFiles(context, backupStore, arrayList2);
        endModuleImps(moduleImpList);
        updateBackupInfo(backupStore, moduleImpList, arrayList, arrayList2, o);
        sendGallerySettingMessage(callback, 0);
        return 1;
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, boolean z) {
        return null;
    }

    /**
     * A transactional store for a module in PMS_RESTORE_MODULES takes the single PMS path instead.
     * Otherwise it returns 4 when the module has no provider URI and 9 when no usable ModuleImps
     * exist. The three path lists are read back from tables derived from the first URI. Data tars
     * and attachments are restored before the ModuleImps are started and copy files are restored.
     */
    @Override
    public int onRestore(Context context, BackupStore backupStore, Handler.Callback callback, Object obj) {
        if (backupStore != null && backupStore.isTransactional() && BackupConstant.PMS_RESTORE_MODULES.contains(moduleName)) {
            return doRestoreSingle(context, backupStore, callback);
        }
        ArrayList<String> uriList = getUriList(context, "restore");
        if (uriList.isEmpty()) {
            LogUtil.logError("UncoupledModuleBase", "uriList is empty!");
            return 4;
        }
        ArrayList<BackupModuleBase.ModuleImp> moduleImps = getRestoreImps(context, backupStore, callback, obj, moduleName);
        if (CollectionUtils.isEmpty(moduleImps)) {
            LogUtil.logError("UncoupledModuleBase", "moduleImps is empty!");
            return 9;
        }
        for (BackupModuleBase.ModuleImp moduleImp : moduleImps) {
            if (moduleImp != null) {
                // Adds to the current field value, which this method does not reset.
                subKeyTotalNumber += moduleImp.getRestoreTotalNumber();
                // With several ModuleImps, the last non-null one decides restorePathList.
                restorePathList = moduleImp.getRestorePathList();
            }
        }
        ArrayList<String> r = queryValueList(backupStore, getTableName(uriList.get(0), "_open_file_info"));
        ArrayList<String> r2 = queryValueList(backupStore, getTableName(uriList.get(0), "_copy_file_list_info"));
        ArrayList<String> r3 = queryValueList(backupStore, getTableName(uriList.get(0), "_data_tar_file_info"));
        if (subKeyTotalNumber == 0 && r == null && r2 == null && r3 == null) {
            LogUtil.logError("UncoupledModuleBase", "There is no value in back table!");
            return 5;
        } else if (BackupServiceUtils.isDataTarModule(moduleName) && r3 != null && (!PmsUtil.isFinishMethodReady() || restoreDataTarFromDir(context, backupStore, moduleName, moduleImps.get(0)))) {
            LogUtil.logErrorArgs("UncoupledModuleBase", "restoreDataTar fail! isSupportPms ?", Boolean.valueOf(PmsUtil.isFinishMethodReady()));
            return 5;
        } else if (restoreAttachments(context, backupStore, r)) {
            return 5;
        } else {
            for (BackupModuleBase.ModuleImp moduleImp2 : moduleImps) {
                if (moduleImp2 != null) {
                    moduleImp2.onRestoreStart();
                }
            }
            restoreCopyFiles(r2, context, backupStore, callback, obj);
            finishRestoreImps(moduleImps);
            sendGallerySettingMessage(callback, 3);
            return 4;
        }
    }

    /**
     * Holds at most the module's single mapped URI, added only when queryProviderInfo returns
     * non-null for it; an unmapped module passes a null URI.
     */
    @Override
    public ArrayList<String> getUriList(Context context, String str) {
        ArrayList<String> arrayList = new ArrayList<>();
        String uri;
        if (BackupConstant.getModuleUriMap().containsKey(moduleName)) {
            uri = BackupConstant.getModuleUriMap().get(moduleName);
        } else {
            uri = null;
        }
        if (queryProviderInfo(context, uri, moduleName, str) != null) {
            arrayList.add(uri);
        }
        return arrayList;
    }

    /**
     * Returns false for a null store or table name and true when the provider has no stream. The
     * stream is read in 20480-byte chunks, each inserted as a row with its length, a data_index
     * counting from 0 and a copy of exactly the bytes read. For example, a 50,000-byte attachment
     * gives rows 0, 1 and 2 with lengths 20480, 20480 and 9040. An IOException returns false. The
     * store is flushed and the stream closed on every path.
     */
    public final boolean backupAttachment(Context context, BackupStore backupStore, String str, String str2) {
        boolean result = false;
        if (backupStore != null && str2 != null) {
            InputStream openAttachmentInputStream = ModuleProtocol.openAttachmentInputStream(context, str);
            if (openAttachmentInputStream == null) {
                return true;
            }
            try {
                backupStore.open();
                byte[] bArr = new byte[20480];
                ContentValues contentValues = new ContentValues();
                int i = 0;
                int read;
                do {
                    read = openAttachmentInputStream.read(bArr);
                    if (read > 0) {
                        byte[] bArr2 = new byte[read];
                        System.arraycopy(bArr, 0, bArr2, 0, read);
                        contentValues.put("file_length", Integer.valueOf(read));
                        contentValues.put("data_index", Integer.valueOf(i));
                        contentValues.put("file_data", bArr2);
                        backupStore.insert(str2, contentValues);
                        contentValues.clear();
                        i++;
                    }
                } while (read > 0);
            } catch (IOException unused) {
                return result;
            } finally {
                backupStore.flush();
                StreamUtils.closeStream(openAttachmentInputStream);
            }
            result = true;
        }
        return result;
    }

    /**
     * A null list passes. Processing stops at the first failing URI, including a URI with no
     * authority, whose null table name makes backupAttachment return false.
     */
    public final boolean backupAttachments(Context context, BackupStore backupStore, List<String> list) {
        if (list == null) {
            return true;
        }
        for (String str : list) {
            if (!backupAttachment(context, backupStore, str, getAttachmentTableName(str))) {
                LogUtil.logError("UncoupledModuleBase", "attachment backup fail!");
                return false;
            }
        }
        return true;
    }

    /**
     * Tars each path under the current user id and stops at the first -1; tars already made for
     * earlier paths are kept.
     */
    public final boolean backupDataByPmsTar(List<String> list, String str) {
        LogUtil.logInfo("UncoupledModuleBase", "backup data/data by pms tar");
        for (String str2 : list) {
            if (PmsUtil.backupTar(str2, str, UserHandle.myUserId()) == -1) {
                LogUtil.logError("UncoupledModuleBase", "PMS backup data/data failed.");
                return false;
            }
        }
        return true;
    }
}
