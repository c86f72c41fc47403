/*
 * Copies a module's files into a backup store and writes label rows for them. backupCopyFile
 * resolves paths with storage prefixes and gathers regular files recursively with collectFiles. It
 * then saves labels through saveMediaLabels and either archives each input path as a tar moved
 * under a bkfiles folder, or moves each file under a per-account .tempFiles tree built by
 * buildTempFilePath. The sound recorder module takes its own route: each path goes to a TarTask
 * run by a shared execution policy. The calling thread then polls the volatile finished flag,
 * which the task callbacks set on cleanup or on error.
 */
package backup.copy;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.utils.FileHelper;

import app.util.FileLabelUtils;
import app.util.PrivacySpaceUtils;

import app.backup.store.BackupStore;
import app.backup.tar.TarTask;
import app.intent.DefaultLimitPolicy;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;
import app.util3.TarUtils;
import backup.media.BackupMedia;
import backup.media.BackupTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CommonModuleCopyFile extends BackupMedia {
    private static final String TAG = "CommonModuleCopyFile";

    // 录音打包任务是否结束
    public volatile boolean finished = false;

    /**
     * Only the inherited store path is set, from the package name; no other state is prepared
     * here.
     */
    public CommonModuleCopyFile(String packageName) {
        this.storePath = packageName;
    }

    /**
     * This hook and the backup, restore and module-info hooks below do no work and return false, 0
     * or null; the copy and label work is done by the public methods further down.
     */
    @Override
    public boolean isSupported(Context context) {
        return false;
    }

    @Override
    public int onBackup(Context context, BackupStore backupStore, Handler.Callback callback, Object customData) {
        return 0;
    }

    @Override
    public int onRestore(Context context, BackupStore backupStore, Handler.Callback callback, Object customData) {
        return 0;
    }

    @Override
    public Bundle buildModuleInfo(Context context, int version, boolean preBackup, String mode) {
        return null;
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long totalSize, int mode) {
        return null;
    }

    @Override
    public int performRestore(String packageName, Bundle bundle) {
        return 0;
    }

    /**
     * doBackupCopyFile
     *
     * @param context  context
     * @param module   module
     * @param inPaths  inPaths
     * @param basePath basePath
     * @param backup   backup
     */
    public void backupCopyFile(Context context, String module, List<String> inPaths,
            String basePath, BackupStore backup) {
        // A null path list or an empty base path ends the call before anything is logged or
        // touched.
        if (inPaths == null || TextUtils.isEmpty(basePath)) {
            return;
        }

        LogUtil.i(TAG, "do backupCopyFile." + "start");
        // Index 0 replaces the external prefix and index 1 the externalstorage prefix below, so
        // the array must hold at least two entries.
        String[] extStrArray = StorageVolumeUtil.getStoragePathsWithInternal(context);
        if ("soundrecorder".equals(module)) {
            backupSoundRecorder(context, module, inPaths, basePath, backup);
        } else {
            Set<String> files = new HashSet<String>();
            List<String> tarPaths = new ArrayList<String>();
            for (String path : inPaths) {
                // The externalstorage case is excluded because it also starts with external; for
                // example external/Music becomes the first storage root plus /Music, since
                // substring(8) drops the eight characters of external.
                if (path.startsWith("external") && !path.startsWith("externalstorage")
                        && extStrArray[0] != null) {
                    path = extStrArray[0] + path.substring(8);
                }
                // externalstorage has fifteen characters, so externalstorage/Rec becomes the
                // second root plus /Rec; a prefix whose root is null is left unchanged.
                if (path.startsWith("externalstorage") && extStrArray[1] != null) {
                    path = extStrArray[1] + path.substring(15);
                }
                // The resolved input path, not the collected file list, is what the tar branch
                // archives.
                tarPaths.add(path);
                File file = SdCardFileOperateUtils.getFile(path);
                // Canonical paths go into a set, so overlapping input paths contribute each file
                // only once.
                files.addAll(collectFiles(file, module));
            }
            // When every input path is missing or empty, no labels are saved and nothing is
            // archived or moved.
            if (files.isEmpty()) {
                return;
            }

            // 向media_info表插入label信息
            saveMediaLabels(files, backup, context, basePath);

            // 批量模式下，指定模块打包为tar后存储
            int actionFlag = BundleUtils.getSafeInt(BackupObjectBase.EXECUTE_PARAMETER,
                    "ActionFlag", 0);
            // Only a batch run (flag 6) of a module on the tar list is archived. Archiving uses
            // the resolved input paths rather than the collected file set.
            if (actionFlag == 6
                    && BackupConstant.getTarBackupModules().contains(module)) {
                backupTarFiles(module, tarPaths, basePath, backup);
            } else {
                // 其他加密之后存入存储
                encryptCopyFiles(context, files, basePath, module, backup);
            }
        }

        LogUtil.i(TAG, "do backupCopyFile." + "end");
    }

    /**
     * buildTempFilePath
     *
     * @param context    context
     * @param path       path
     * @param module     module
     * @param encryptDir encryptdir
     * @return String
     */
    public final String buildTempFilePath(Context context, String path, String module,
            String encryptDir) {
        // The path is matched against the internal root first, then the external root; an external
        // match adds _SDCARD to the module folder so files from the two volumes land in separate
        // folders.
        String internalPath = app.util.StorageVolumeUtil.getStoragePath(context, 2);
        String externalPath = app.util.StorageVolumeUtil.getStoragePath(context, 3);
        String modulePath;
        String moduleHead = module;
        if (!TextUtils.isEmpty(internalPath) && path.contains(internalPath)) {
            modulePath = internalPath;
        } else if (!TextUtils.isEmpty(externalPath) && path.contains(externalPath)) {
            modulePath = externalPath;
            moduleHead = module + "_SDCARD";
        } else {
            LogUtil.e(TAG, "Illegal path");
            return "";
        }

        // The text after the matched root becomes the relative part: with root /storage/emulated/0
        // and path /storage/emulated/0/Sounds/a.mp3, pathList[1] is /Sounds/a.mp3 and the result
        // is encryptDir/.tempFiles followed by the account name, then /module/Sounds/a.mp3.
        String[] pathList = path.split(modulePath);
        if (pathList != null && pathList.length >= 2) {
            return encryptDir + File.separator + ".tempFiles"
                    + FileHelper.getAccountName() + File.separator
                    + moduleHead + pathList[1];
        }
        // An empty string signals that no temp path could be built for this file.
        return "";
    }

    /**
     * encryptCopyFiles
     *
     * @param context    context
     * @param files      files
     * @param encryptDir encryptDir
     * @param module     module
     * @param backup     backup
     */
    public final void encryptCopyFiles(Context context, Set<String> files, String encryptDir,
            String module, BackupStore backup) {
        if (files == null || files.isEmpty()) {
            return;
        }

        for (String file : files) {
            // The abort flag is checked before each file, so an abort leaves earlier files moved
            // and the rest untouched.
            if (BackupObjectBase.isAbort()) {
                LogUtil.e(TAG, "BackupObject.isAbort");
                return;
            }

            String tempPath = buildTempFilePath(context, file, module, encryptDir);
            File sourceFile = SdCardFileOperateUtils.getFile(tempPath);
            // Parent directories of the target are created first; a failed mkdirs is only logged
            // and the move is still attempted.
            String parentPath = sourceFile.getParent();
            File backupDestDir = SdCardFileOperateUtils.getFile(parentPath);
            if (!backupDestDir.exists() && !backupDestDir.mkdirs()) {
                LogUtil.i(TAG, "backupDestDir.mkdirs fail.");
            }
            // The store moves the source file to the temp path; the result is logged but does not
            // change the loop.
            boolean isEncryptCopyFileResult = backup.renameTo(file, tempPath);
            LogUtil.i(TAG, "isEncryptCopyFileResult:", isEncryptCopyFileResult);
        }
    }

    /**
     * backupTarFiles
     *
     * @param module      module
     * @param filesPaths  paths
     * @param encryptPath encrypteddir
     * @param backup      backup
     */
    public final void backupTarFiles(String module, List<String> filesPaths, String encryptPath,
            BackupStore backup) {
        // Each input path yields one tar named after its last segment with one leading dot
        // removed; for example /sdcard/.notes/ is trimmed to /sdcard/.notes, archived as
        // notes.tar, and its entries are taken relative to /sdcard/.
        for (String path : filesPaths) {
            File rootFile = new File(path);
            String zipSource = path;
            String zipDest;
            // A trailing separator is dropped so the last segment, not an empty string, names the
            // archive.
            if (path.lastIndexOf(File.separator) == path.length() - 1) {
                zipSource = path.substring(0, path.lastIndexOf(File.separator));
            }
            // A path with no separator names the tar as a whole; the archive base is then empty,
            // because lastIndexOf returns -1 and substring(0, 0) is taken.
            if (!zipSource.contains(File.separator)) {
                zipDest = zipSource;
            } else {
                zipDest = zipSource.substring(zipSource.lastIndexOf(File.separator) + 1);
                if (zipDest.startsWith(".")) {
                    // 去掉开头的.
                    zipDest = zipDest.substring(zipDest.indexOf(".") + 1);
                }
            }
            String tarFileDirPath = "/data/data/com.huawei.localBackup/files/backup/tempApp" + File.separator + module;
            File tarFileDir = new File(tarFileDirPath);
            // A failed temp directory, archive error or failed output directory ends the whole
            // loop with break, so later paths are skipped; a failed move only skips the current
            // path.
            if (!tarFileDir.exists() && !tarFileDir.mkdirs()) {
                break;
            }

            File tarFile = new File(tarFileDir, zipDest + ".tar");

            // tarfile
            try {
                TarUtils.createTarArchive(rootFile, tarFile,
                        zipSource.substring(0, zipSource.lastIndexOf(File.separator) + 1));
            } catch (IOException e) {
                LogUtil.e(TAG, "doBackupCopyFile archive file error");
                break;
            }

            String encryptedTarFileDirPath =
                    encryptPath + File.separator + "bkfiles" + File.separator + module;
            File encryptedTarFileParentPath = new File(encryptedTarFileDirPath);
            if (!encryptedTarFileParentPath.exists() && !encryptedTarFileParentPath.mkdirs()) {
                LogUtil.i(TAG, "encryptTarFileParentPath mkdirs false");
                break;
            }

            // This is the same file as tarFile, written as a string for the store's rename call.
            String tempFilePath = tarFileDir + File.separator + zipDest + ".tar";
            String encryptedTarPath =
                    encryptedTarFileParentPath + File.separator + zipDest + ".tar";
            boolean isEncryptCopyFileResult = backup.renameTo(tempFilePath, encryptedTarPath);
            LogUtil.i(TAG, "isEncryptCopyFileResult = ", isEncryptCopyFileResult);
            if (!isEncryptCopyFileResult) {
                continue;
            }

            // Only archives that were moved successfully are added to the backup file list and
            // have their local tar deleted; after a failed move the temp tar stays in place.
            getBackupFileList().add(encryptedTarPath);

            FileHelper.deleteFilePath(tempFilePath);
        }
    }

    /**
     * collectFiles
     *
     * @param file     file
     * @param fileName fileName
     * @return Set<String>
     */
    public static Set<String> collectFiles(File file, String fileName) {
        // Returns canonical paths of regular files found under the given file, recursing into
        // directories; when listFiles returns null, as it does for a plain file, that file's own
        // path is returned, and a missing path gives an empty set.
        Set<String> files = new HashSet<String>();
        String soundRecorderModule = "soundrecorder";
        String soundRecorderModuleSDcard = "soundrecorder_SDCARD";
        if (file == null || !file.exists()) {
            return files;
        }

        File[] subFiles = file.listFiles();
        if (subFiles == null) {
            try {
                files.add(file.getCanonicalPath());
            } catch (IOException e) {
                LogUtil.i(TAG, "get secFile error");
            }
            return files;
        }

        for (File fileRole : subFiles) {
            // 判断是否文件存在
            if (!fileRole.exists()) {
                continue;
            }

            // 录音模块跳过通话录音
            if ((soundRecorderModule.equals(fileName)
                    || soundRecorderModuleSDcard.equals(fileName))
                    && fileRole.toString().contains("CallRecord")) {
                continue;
            }

            // Directories recurse with the same module name, so the CallRecord filter applies at
            // every depth; it matches anywhere in the full path string.
            if (fileRole.isDirectory()) {
                Set<String> tmpFiles = collectFiles(fileRole, fileName);
                if (tmpFiles.size() > 0) {
                    files.addAll(tmpFiles);
                }
            } else {
                try {
                    // getCanonicalPath resolves links and relative parts, so two routes to one
                    // file give the same entry; a path that cannot be resolved is logged and
                    // skipped.
                    files.add(fileRole.getCanonicalPath());
                } catch (IOException e) {
                    LogUtil.i(TAG, "get secFile error");
                }
            }
        }

        return files;
    }

    /**
     * doBackupSoundRecorder
     *
     * @param context            context
     * @param module             module
     * @param soundRecorderFiles files
     * @param basePath           basePath
     * @param backup             backup
     */
    public final void backupSoundRecorder(Context context, String module,
            List<String> soundRecorderFiles, String basePath, BackupStore backup) {
        LogUtil.i(TAG, "doBackupSoundRecorder begin");

        String[] extStrArray = StorageVolumeUtil.getStoragePathsWithInternal(context);
        Set<String> files = new HashSet<String>();
        for (String path : soundRecorderFiles) {
            try {
                // The flag is reset before each task is queued so that the wait loop below waits
                // for this path's task, not an earlier one.
                finished = false;
                if (path.startsWith("external") && !path.startsWith("externalstorage")
                        && extStrArray[0] != null) {
                    path = extStrArray[0] + path.substring(8);
                }
                if (path.startsWith("externalstorage") && extStrArray[1] != null) {
                    path = extStrArray[1] + path.substring(15);
                }

                // fileList
                File file = SdCardFileOperateUtils.getFile(path);
                files.addAll(collectFiles(file, module));

                // copyFiles
                String tempFilePath = buildTempFilePath(context, path, module, basePath);
                TarTask.Callback callback = createBackupListener(tempFilePath);
                String destination = getBackupDir(context);
                TarTask tarTask = new TarTask(path, destination, module, backup, callback);
                // Once the task is handed to the shared policy, this thread polls every 200 ms
                // until a callback sets finished.
                DefaultLimitPolicy.getInstance().execute(tarTask);

                // 阻塞当前线程，直至任务执行完成
                while (!finished) {
                    try {
                        // An abort cancels the task and leaves the loop without waiting for
                        // finished; an interrupt is logged and polling goes on.
                        if (BackupObjectBase.isAbort()) {
                            LogUtil.i(TAG, "doBackupSoundRecorder abort.");
                            tarTask.cancel();
                            break;
                        } else {
                            Thread.sleep(200);
                        }
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, "InterruptedException");
                    }
                }
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "doBackupSoundRecorder fail, illegal argument.");
            } catch (Exception e) {
                LogUtil.e(TAG, "doBackupSoundRecorder error.");
            }
        }

        // clear Temp Files
        FileHelper.deleteFilePath(getBackupDir(context));

        // 向media_info表插入label信息
        saveMediaLabels(files, backup, context, basePath);
    }

    /**
     * createBackupListener
     *
     * @param path path
     * @return Callback
     */
    public final TarTask.Callback createBackupListener(final String path) {
        // Only onCleanup and onError release the wait loop in backupSoundRecorder; onCancel leaves
        // finished unset, so after a cancel that loop exits through its own abort check.
        return new TarTask.Callback() {
            @Override
            public void onStart() {
                LogUtil.i(TAG, "onStart");
            }

            @Override
            public void onFinish(String srcFile, long current, long total, BackupStore storeFactory) {
                // A null store skips the per-item call, and the item is still logged.
                if (storeFactory != null) {
                    storeFactory.isUpgradable(srcFile, path);
                }
                LogUtil.i(TAG, "onItemFinish");
            }

            @Override
            public void onCleanup() {
                LogUtil.i(TAG, "onFinish");
                setFinished(CommonModuleCopyFile.this, true);
            }

            @Override
            public void onError(String source, IOException ex) {
                LogUtil.e(TAG, "onError");
                setFinished(CommonModuleCopyFile.this, true);
            }

            @Override
            public void onCancel() {
                LogUtil.i(TAG, "onCancel");
            }
        };
    }

    /**
     * setFinished
     *
     * @param file     file
     * @param finished finished
     * @return boolean
     */
    public static boolean setFinished(CommonModuleCopyFile file, boolean finished) {
        // Writing the volatile field makes the change visible to the polling thread; the given
        // value is returned unchanged.
        file.finished = finished;
        return finished;
    }

    /**
     * 获取保存的路径
     *
     * @param context context
     * @return String
     */
    public final String getBackupDir(Context context) {
        // The result is files/backup under the app files directory, or an empty string when there
        // is no files directory or it fails the path checks below.
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return "";
        }
        // Build backup path for file
        String filePath = filesDir.getPath();
        // Accepted locations are the package data path for user 0, its /data/data form, or the
        // data path of the current privacy-space user.
        if (!TextUtils.isEmpty(filePath) && (filePath.startsWith("/data/user/0/com.huawei.localBackup")
                || filePath.startsWith("/data/data/com.huawei.localBackup") || isUserDataPath(context, filePath))) {
            return filePath + File.separator + "backup";
        }
        return "";
    }

    public int restoreMediaFile(Context context, BackupStore storeFactory, String path, String module, BackupTask task) {
        // A missing store or task returns 4 without starting anything.
        if (storeFactory == null || task == null) {
            return 4;
        }
        String deviceId = storeFactory.getName2();
        int location = BundleUtils.getSafeInt(BackupObjectBase.EXECUTE_PARAMETER, "key_media_restore_location", 0);
        // The new task copies title, callback, payload and enabled state from the given task,
        // takes its device id from the store and its location from the execute parameters, with 0
        // as the default.
        BackupTask backupTask = new BackupTask(deviceId, 508, location, 2, task.getTitle(), task.getCallback(),
                task.getPayload(), storeFactory, task.isEnabled());
        return startMediaBackup(context, path, module, backupTask);
    }

    public final void saveMediaLabels(Set<String> files, BackupStore backup, Context context, String basePath) {
        // Each file with a non-empty label becomes one media_info row holding file name, label and
        // base path; all rows are written in a single bulkInsert, which still runs when no rows
        // were built.
        ArrayList<ContentValues> mediaLabels = new ArrayList<>();
        for (String filePath : files) {
            String label = FileLabelUtils.buildLabelJson(context, filePath);
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            ContentValues value = new ContentValues();
            value.put("media_filename", filePath);
            value.put("label", label);
            value.put("location", basePath);
            mediaLabels.add(value);
            // index > 0 skips logging for names with no slash or only a leading one; the file name
            // is masked before it is logged.
            int index = filePath.lastIndexOf("/");
            if (index > 0) {
                LogUtil.i(TAG, "save label file ", StorageVolumeUtil.maskFileName(filePath.substring(index + 1)), " label ", label);
            }
        }
        backup.bulkInsert("media_info", mediaLabels.toArray(new ContentValues[0]), null, null);
    }

    public final boolean isUserDataPath(Context context, String filePath) {
        // True only when the current user is a privacy-space user and the path starts with that
        // user's data directory, for example /data/user/10/ for user 10; Locale.ROOT keeps the
        // number in ASCII digits.
        int userId = PrivacySpaceUtils.getCurrentUserId();
        return PrivacySpaceUtils.isPrivacySpaceUser(context, userId)
                && filePath.startsWith(String.format(Locale.ROOT, "/data/user/%d/com.huawei.localBackup", userId));
    }
}
