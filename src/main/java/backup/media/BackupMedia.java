/*
 * Copies media files between device storage and backup locations for media modules, for both
 * backup and restore, and reports progress through Handler callbacks. Entry points such as
 * doBackupMedia, backupMediaFiles, restoreMediaBackupFile and restoreEncryptMediaBackupFile load a
 * set of paths and turn it into MediaFileInfo lists. Each list goes to a loop (restoreMediaList,
 * processMediaTasks, restoreCloneMedia or the thread-pooled copyMediaList) that acts on each
 * entry's state. Files are copied by copyToFile or the store-based encryptCopyFile into a
 * temporary name, and handleCopyResult then renames or deletes that file. The static maps
 * fileSizes and fileTypes and the static context are shared by every instance and written out by
 * clearCache, while mMediaSuccessNum is shared by the worker threads of one backup run.
 */
package backup.media;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import android.text.TextUtils;

import app.backup.media.BackupOptions;
import app.backup.media.MediaDbInfo;
import app.backup.media.MediaFileInfo;
import app.backup.media.MediaFileManager;
import app.backup.media.MediaFileManager2;
import app.backup.media.MediaFileUtil;
import app.backup.media.MediaPathCollector;
import app.backup.media.MediaStateStore;
import app.backup.media.RestoreOptions;
import app.backup.model.BaseModule;
import app.backup.store.BackupStore;
import app.crypto.EncryptManager;
import app.crypto.StoreHandlerDecrypt;
import app.intent.SkipAppUtil;
import backupinfo.BackupFileRecordInfo;
import backupinfo.EncryptedFileInfo;
import app.util.CollectionUtils;
import app.util.FileLabelUtils;
import app.util.MediaScanUtils;
import app.util.StorageVolumeUtil;
import app.util.StringUtils;
import app.util2.OsVersionUtils;
import app.util3.BuildVersionUtils;
import app.util3.InvalidPathChecker;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.TarUtils;
import backup.threads.ThreadPoolsUtils;

import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackupMedia extends BackupObject {
    private static final String TAG = "BackupMedia";
    /**
     * Shared by all instances. backupMediaFiles assigns it and clearCache reads it, so clearCache
     * uses whatever context the latest backupMediaFiles call stored, or null if that method has
     * not run.
     */
    public static Context context;
    /**
     * Size of each backed-up file, keyed by "destinationPath::backupPath". executeFileCopy fills
     * it from worker threads, which is why a concurrent map is used, and clearCache saves it.
     */
    public static final ConcurrentHashMap<String, Long> fileSizes = new ConcurrentHashMap<>();
    /**
     * Code of the copy task for each backed-up file, under the same key as fileSizes.
     */
    public static final ConcurrentHashMap<String, Integer> fileTypes = new ConcurrentHashMap<>();
    /**
     * Passed to MediaFileUtil.getRestoreMediaList when buildMediaList builds its list; nothing in
     * this class assigns it.
     */
    public String curBackupFile;
    /**
     * Read through isPostProcessEnabled. When it is true and the code or mode is 503, a successful
     * copy is passed on to processMediaAfterCopy or processEncryptedMedia, whose return value
     * replaces the copy result.
     */
    public boolean isPostProcess = false;
    /**
     * 全局变量，记录当前文件路径
     */
    public String currentFileName = null;
    /**
     * 处理媒体文件成功数量
     */
    public AtomicInteger mMediaSuccessNum = new AtomicInteger(0);

    /**
     * Writes both static maps through MediaDbInfo.saveMediaConfig, using the static context and
     * tagged with the given model type.
     */
    public static void clearCache(String modelType) {
        MediaDbInfo.saveMediaConfig(context, fileSizes, fileTypes, modelType);
    }

    /**
     * Stores the key material for this module. With encrypt type 3 it is the wrapped key followed
     * directly by the cipher key, and the method fails if either part is null; with any other type
     * null is stored. The password argument is not read. Returns false only when there is no
     * module info or a key part is missing.
     */
    @Override
    public boolean createSecurityV3Info(String passWord) {
        if (backupFileModuleInfo == null) {
            return false;
        }
        String key = null;
        if (3 == EncryptManager.getEncryptType()) {
            String securityInfo = EncryptManager.getWrappedKey();
            String cipherFile = EncryptManager.getCipherKey();
            if (null == securityInfo || null == cipherFile) {
                return false;
            }
            key = securityInfo + cipherFile;
        }
        backupFileModuleInfo.setEncMsgV3(key);
        return true;
    }


    /**
     * Accepts every password and version without checking them.
     */
    @Override
    public boolean validateSecurityV3Info(String passWord, boolean isV3) {
        return true;
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    /**
     * Static bridges used by BackupWorker: the first runs copyMediaList on the given instance, the
     * second returns that instance's live counter, so a read after the workers finish includes all
     * of their increments.
     */
    public static int processMediaList(BackupMedia backupMedia, List<MediaFileInfo> list, Context context,
                                       int totalNum,
                                       BackupTask parameters) {
        return backupMedia.copyMediaList(list, context, totalNum, parameters);
    }

    public static AtomicInteger getSuccessNum(BackupMedia backupMedia) {
        return backupMedia.mMediaSuccessNum;
    }

    /**
     * Logs and returns null, so callers get no item total from this class.
     */
    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, boolean isUseMCloudStorage) {
        LogUtil.logError(TAG, "cmcc in one onBackupModulesDataItemTotal");
        return null;
    }

    /**
     * Builds the list for one backup location. It calls getMediaFileDiffer with mode 1 against the
     * task's code and root title, and markMissingEncryption then downgrades every entry when the
     * decrypting store could not be opened.
     */
    public final List<MediaFileInfo> restoreEncryptMedia(Context context, String path, BackupTask bp,
                                                         Set<String> paths, StoreHandlerDecrypt mediaStoreHandler) {
        LogUtil.logInfoArgs(TAG, "restoreEncryptMedia size=", paths.size());
        List<MediaFileInfo> list = MediaFileUtil.getMediaFileDiffer(context,
                1, bp.getCode(),
                paths, bp.getTitle());
        markMissingEncryption(list, path, mediaStoreHandler);
        return list;
    }

    /**
     * When a location other than "UNENCRYPT" has no decrypting store, every entry is set to state
     * 2. The restore loop then reports each one with message 22 instead of copying it.
     */
    public final void markMissingEncryption(List<MediaFileInfo> fileInfos, String path, StoreHandlerDecrypt mediaStoreHandler) {
        if (!"UNENCRYPT".equals(path) && mediaStoreHandler == null) {
            for (MediaFileInfo fileInfo : fileInfos) {
                fileInfo.setState(2);
            }
        }
    }

    /**
     * Collects extra entries from the "<module>_SDCARD" list, but only when SkipAppUtil.isSkipApp
     * accepts the path. The set is read with the backup mode as its type and narrowed by
     * filterSetByPrefix. Returns null when the check fails, when the prefix folder is missing or
     * when nothing remains, so callers must null-check the result.
     */
    public final List<MediaFileInfo> getSdcardMediaList(BackupParams params) {
        String path = params.path;
        Context context = params.context;
        String moduleName = params.moduleName;
        Set<String> paths = null;
        List<MediaFileInfo> list = null;
        if (SkipAppUtil.isSkipApp(path)) {
            paths = loadMediaSet(context, moduleName + "_SDCARD", params.backupMode);
            paths = filterSetByPrefix(moduleName + "_SDCARD", paths);
        }
        if (paths != null && !paths.isEmpty()) {
            // Storage path type 3 becomes the root for these entries, and the package name from
            // BackupParams.getExtra is passed on as the label.
            String title = StorageVolumeUtil.getStoragePath(context, 3);
            RestoreOptions options = new RestoreOptions();
            options.setContext(context);
            options.setMode(params.destType);
            options.setPaths(paths);
            options.setRootPath(title);
            options.setDbPath(path);
            options.setLabel(params.getExtra());
            list = MediaFileUtil.collectMediaFiles(options);
        }
        return list;
    }

    /**
     * Code 508 always uses storage path type 2, and every other code uses the given status as the
     * type. For example, status 1 with code 508 gives type 2, while status 1 with code 503 gives
     * type 1.
     */
    public final String getBackupRootPath(Context context, int status, int code) {
        String result = null;
        if (code == 508) {
            result = StorageVolumeUtil.getStoragePath(context, 2);
        } else {
            result = StorageVolumeUtil.getStoragePath(context, status);
        }
        return result;
    }

    public final Set<String> loadMediaSet(Context context, String mediaKey, int destType) {
        Set<String> paths = null;
        // Types 0 and 2 read the names listed in the file for this key, or the files under it when
        // the key is a folder (a module's copy files in the record). Other types read from the
        // state store. The result is never null, only possibly empty.
        if (destType == 0 || destType == 2) {
            File file = SdCardFileOperateUtils.getFile(mediaKey);
            paths = file.isDirectory() ? new HashSet<>(FileHelper.listFilesRecursively(mediaKey)) : MediaPathCollector.listFileNames(file);
        } else {
            paths = MediaStateStore.readMediaSet(context, mediaKey);
        }
        if (paths == null) {
            paths = new HashSet<>();
        }
        return paths;
    }

    /**
     * Asks MediaFileManager2 for the count and real size of the media for this type and time.
     * Returns null when no module comes back, otherwise a bundle holding ModuleCount and
     * ModuleSize.
     */
    public Bundle getModuleInfoBundle(Context context, int destType, String time) {
        BaseModule baseModule = MediaFileManager2.getMediaCount(context, destType, time);
        if (baseModule != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("ModuleCount", baseModule.getTotalNum());
            bundle.putLong("ModuleSize", baseModule.getRealSize());
            return bundle;
        }
        return null;
    }

    /**
     * Synchronized, so concurrent callers deliver one message at a time. The data bundle carries
     * currentFileName, which is whatever path the restore loop last stored there. Nothing is sent
     * without a callback.
     */
    @Override
    public synchronized void sendMsg(int what, int arg1, int arg2, Handler.Callback callbackWeakReference, Object obj) {
        if (callbackWeakReference == null) {
            return;
        }
        // Message.obtain reuses a pooled message. The message is handed straight to the callback
        // rather than posted to a Handler, so handleMessage runs on the calling thread.
        Message message = Message.obtain();
        Bundle data = new Bundle();
        data.putString("backupMediaFileName", this.currentFileName);
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        message.setData(data);
        callbackWeakReference.handleMessage(message);
    }

    /**
     * Indexes every module record from the info store by its name. If two records share a name the
     * later one wins, because put replaces the earlier value.
     */
    public HashMap<String, BackupFileModuleInfo> readModuleInfoMap(BackupStore infoStoreHandler) {
        BackupFileModuleInfo[] infos = readModuleInfoAll(infoStoreHandler);
        BackupFileModuleInfo moduleInfo;
        HashMap<String, BackupFileModuleInfo> newModuleInfoMap = new HashMap<>(infos.length);
        for (int i = 0; i < infos.length; i++) {
            moduleInfo = infos[i];
            newModuleInfoMap.put(moduleInfo.getName(), infos[i]);
        }
        return newModuleInfoMap;
    }

    /**
     * Pairs a callback with the object placed in Message.obj. It is the base of the parameter
     * classes below: StoreParams adds a context and a store, DestParams adds mode, destination
     * type and root path, and FileTaskParams adds per-file data.
     */
    public static class CallbackHolder {
        public Handler.Callback callback;
        public Object data;

        public CallbackHolder(Handler.Callback callback, Object data) {
            this.callback = callback;
            this.data = data;
        }

        public Handler.Callback getCallback() {
            return callback;
        }

        public Object getData() {
            return data;
        }
    }

    /**
     * One file's work for executeRestoreFileCopy: the shared copy buffer, the entry, the count so
     * far and the total used in progress messages.
     */
    public static class FileTaskParams extends DestParams {
        public byte[] buffer;
        public MediaFileInfo mediaInfo;
        public int count;
        public int total;

        /**
         * The status argument becomes the DestParams destination type and title becomes its root
         * path.
         */
        public FileTaskParams(Context context, BackupStore mediaStoreHandler, Handler.Callback callback, Object data, int mode, int status, String title, int count, int total, byte[] buffer, MediaFileInfo mediaInfo) {
            super(context, mediaStoreHandler, callback, data, mode, status, title);
            this.buffer = buffer;
            this.mediaInfo = mediaInfo;
            this.count = count;
            this.total = total;
        }

        public byte[] getBuffer() {
            return buffer;
        }

        public MediaFileInfo getMediaInfo() {
            return mediaInfo;
        }

        public int getCount() {
            return count;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * Inputs for the SD card lookup. getMode returns backupMode and getExtra returns packageName,
     * so each field is read back under a different name than its getter.
     */
    public static class BackupParams {
        public int backupMode;
        public int destType;
        public Context context;
        public String path;
        public String packageName;
        public String moduleName;

        public BackupParams(Context context, String moduleName, int destType, int backupMode, String path, String packageName) {
            this.context = context;
            this.moduleName = moduleName;
            this.destType = destType;
            this.backupMode = backupMode;
            this.path = path;
            this.packageName = packageName;
        }

        public int getMode() {
            return backupMode;
        }

        public Context getContext() {
            return context;
        }

        public int getDestType() {
            return destType;
        }

        public String getPath() {
            return path;
        }

        public String getExtra() {
            return packageName;
        }

        public String getModuleName() {
            return moduleName;
        }
    }

    /**
     * Adds the context and the store handler; setStoreHandler lets doBackupMedia attach a store
     * after construction.
     */
    public static class StoreParams extends CallbackHolder {
        public Context context;
        public BackupStore storeHandler;

        public StoreParams(Context context, BackupStore mediaStoreHandler, Handler.Callback callback, Object data) {
            super(callback, data);
            this.context = context;
            this.storeHandler = mediaStoreHandler;
        }

        public Context getContext() {
            return context;
        }

        public BackupStore getStoreHandler() {
            return storeHandler;
        }

        public void setStoreHandler(BackupStore storeHandler) {
            this.storeHandler = storeHandler;
        }
    }

    /**
     * Holds mode, destination type and root path. The four-argument constructor leaves them at 0,
     * 0 and null.
     */
    public static class DestParams extends StoreParams {
        public int mode;
        public int destType;
        public String rootPath;

        public DestParams(Context context, BackupStore storeHandler, Handler.Callback callback, Object data) {
            super(context, storeHandler, callback, data);
        }

        public String getRootPath() {
            return rootPath;
        }

        public int getDestType() {
            return destType;
        }

        public int getMode() {
            return mode;
        }

        public void setDestType(int destType) {
            this.destType = destType;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * Same as the full constructor, but with no store handler.
         */
        public DestParams(Context context, Handler.Callback callback, Object data, int modelType, int status, String rootPath) {
            this(context, null, callback, data, modelType, status, rootPath);
        }

        public DestParams(Context context, BackupStore storeHandler, Handler.Callback callback, Object data, int mode, int status, String rootPath) {
            super(context, storeHandler, callback, data);
            this.mode = mode;
            this.destType = status;
            this.rootPath = rootPath;
        }
    }

    /**
     * Callable run on the shared thread pool for one slice of the backup list.
     */
    public class BackupWorker implements Callable<Boolean> {
        public List<MediaFileInfo> list;
        public Context context;
        public int totalNum;
        public BackupTask parameters;

        /**
         * The slice is copied into the worker's own ArrayList, so the worker does not hold a
         * subList view of the caller's list.
         */
        public BackupWorker(List<MediaFileInfo> list, Context context, int totalNum, BackupTask parameters) {
            (this.list = new ArrayList<>()).addAll(list);
            this.context = context;
            this.totalNum = totalNum;
            this.parameters = parameters;
        }

        /**
         * Always returns TRUE. Success is measured by the shared counter, not by this value, and
         * an exception thrown while copying reaches dispatchBackupTasks as an ExecutionException.
         */
        @Override
        public Boolean call() {
            BackupMedia.processMediaList(BackupMedia.this, list, context, totalNum, parameters);
            LogUtil.logInfoArgs(TAG, "this thread end OK. now success = ",
                    BackupMedia.getSuccessNum(BackupMedia.this).get());
            return Boolean.TRUE;
        }
    }

    /**
     * Walks the entries in order until the list ends or a global abort is raised, acting on each
     * state. States 1 and 4 copy the file, state 2 reports message 22 without advancing the count,
     * and states 0 and 3 count as done. One 1 MiB buffer and one set of destination folders are
     * shared across all files, and the folders are handed to deleteMediaSet afterwards.
     */
    public final void restoreMediaList(DestParams destParams, List<MediaFileInfo> dests) {
        int count = 0;
        int total = dests.size();
        byte[] buffer = new byte[1048576];
        HashSet<String> desSet = new HashSet<>();
        Context context = destParams.getContext();
        Handler.Callback callback = destParams.getCallback();
        Object data = destParams.getData();
        int modelType = destParams.getMode();
        int status = destParams.getDestType();
        String title = destParams.getRootPath();
        MediaFileInfo mediaInfo;
        Iterator<MediaFileInfo> it;
        // On API 30 and later this removes app-data entries from the caller's list in place before
        // the loop starts.
        removeSandboxFiles(dests);
        for (it = dests.iterator(); it.hasNext() && !BackupObjectBase.isAbort(); ) {
            mediaInfo = it.next();
            // Stored before the switch so every sendMsg for this entry carries its path.
            currentFileName = mediaInfo.getPath();
            switch (mediaInfo.getState()) {
                case 1:
                case 4:
                    FileTaskParams fileParams = new FileTaskParams(context, destParams.getStoreHandler(), callback, data, modelType, status, title, count, total, buffer, mediaInfo);
                    // executeRestoreFileCopy returns the count, raised by one only when the copy
                    // succeeds.
                    count = executeRestoreFileCopy(fileParams, desSet);
                    break;
                case 2:
                    LogUtil.logError(TAG, "restoreMedia: MediaFileInfo.STATE_NOT_EXISTS");
                    sendMsg(22, count, total, callback, data);
                    break;
                case 0:
                case 3:
                    count++;
                    // The gallerySetting module gets no per-file progress message, though its
                    // count still rises.
                    if (!"gallerySetting".equals(moduleName)) {
                        sendMsg(3, count, total, callback, data);
                    }
                    break;
                default:
                    break;
            }
        }
        // Triggers media scans of the collected destination folders; see deleteMediaSet.
        deleteMediaSet(desSet, context, status, title);
    }

    /**
     * Returns 4 when destParams is null. Otherwise wraps the parameters in a BackupTask and calls
     * startMediaBackup with an empty extra string and a null path.
     */
    public int backupMediaFromTask(DestParams destParams, String extra, int code) {
        if (destParams == null) {
            return 4;
        }
        int mode = destParams.getMode();
        int destType = destParams.getDestType();
        Handler.Callback callback = destParams.getCallback();
        Object data = destParams.getData();
        BackupStore storeHandler = destParams.getStoreHandler();
        BackupTask parameters = new BackupTask(extra, mode, destType, code, null, callback, data, storeHandler);
        return startMediaBackup(destParams.getContext(), "", null, parameters);
    }

    /**
     * Restores plain media files, matched by the given extensions, from the module folder under
     * the store's parent directory. Returns 4 both on bad input and after restoreMediaFiles.
     */
    public int restoreMediaBackupFile(StoreParams storeParams, String backupModuleDirName, String destPath, String[] typeEnds) {
        if (storeParams == null || storeParams.getStoreHandler() == null) {
            LogUtil.logInfo(TAG, "storeHandler is null.");
            return 4;
        }
        BackupStore storeHandler = storeParams.getStoreHandler();
        MediaFileManager2 manager2 = new MediaFileManager2();
        String backupMediasPath = manager2.getBackupMediaPath(storeHandler.getParentDirectory(), backupModuleDirName);
        LogUtil.logInfoArgs(TAG, "[onRestore] backupPath:", app.util3.StorageVolumeUtil.maskFileName(backupMediasPath));
        ArrayList<MediaFileInfo> mediaFileInfos = manager2.listFilesByExtension(backupMediasPath, typeEnds);
        if (backupMediasPath.isEmpty() || mediaFileInfos == null) {
            LogUtil.logInfo(TAG, "Dest or Backup dir is empty.");
            return 4;
        }
        return restoreMediaFiles(storeParams, manager2, destPath, mediaFileInfos);
    }

    /**
     * Copies each file to the restore folder and reports progress. Returns 4 whether the loop
     * finishes or aborts. Returns 17 only when free space runs out, which stops the loop at that
     * file.
     */
    public final int restoreMediaFiles(StoreParams storeParams, MediaFileManager2 manager2, String destPath, List<MediaFileInfo> mediaFileInfos) {
        int success = 0;
        int fail = 0;
        Handler.Callback callback = storeParams.getCallback();
        Object data = storeParams.getData();
        String restorePath = manager2.resolveBackupPath(destPath);
        int total = mediaFileInfos.size();
        LogUtil.logInfoArgs(TAG, "[onRestore] restorePath:", app.util3.StorageVolumeUtil.maskFileName(restorePath), ": [onRestore] num:", total);
        for (MediaFileInfo mediaInfo : mediaFileInfos) {
            File srcFile = SdCardFileOperateUtils.getFile(mediaInfo.getBackupPath());
            File destFile = manager2.prepareFile(srcFile, restorePath);
            // A null destination from prepareFile counts as a success without copying and still
            // sends progress message 3.
            if (destFile == null) {
                sendMsg(3, ++success, total, callback, data);
                continue;
            }
            // If the prepared name differs, the source is renamed in place to match, and that
            // renamed file is the one measured and copied.
            File fileToCopy = resolveDestFile(destFile, srcFile);
            // Checked for each file against the destination's parent folder, using the size of the
            // file about to be copied.
            if (!FileHelper.hasEnoughSpace(destFile.getParent(), fileToCopy.length())) {
                return 17;
            }
            // Result 1 is a copy, after which the file is scanned; 0 is an abort; -1 is a failure
            // reported with message 5. Any other value is only logged and changes neither counter.
            int ret = manager2.copyAndPasteFile(fileToCopy, destFile, mediaInfo.getTimestamp());
            if (ret == 1) {
                success++;
                FileHelper.scanMediaFile(destFile.getPath(), storeParams.getContext());
                sendMsg(3, success, total, callback, data);
            } else if (ret == 0) {
                LogUtil.logDebug(TAG, "[onRestore] abort.");
                return 4;
            } else if (ret == -1) {
                fail++;
                sendMsg(5, success, total, callback, data);
            } else {
                LogUtil.logWarnArgs(TAG, "restoreMediaBackupFile result = ", ret);
            }
            LogUtil.logDebugArgs(TAG, "[onRestore] success:", success, ", fail:", fail, ", total:", total);
        }
        return 4;
    }

    /**
     * Rejects a missing context, task or task key with 4 before doBackupMedia runs.
     */
    public int startMediaBackup(Context context, String extra, String path, BackupTask bp) {
        if (context == null || bp == null || bp.getKey() == null) {
            LogUtil.logError(TAG, "parameters is null!");
            return 4;
        }
        return doBackupMedia(bp, context, extra, path);
    }

    /**
     * Picks a flow by the task's done value after loading the key's set and its "_SDCARD" set.
     * Value 0 restores clone media from the paths. Value 2 restores either into a fixed subfolder
     * (code 517) or from a built list. Any other value diffs the paths against the media database
     * and restores through restoreMediaList. Returns 4 in every case; errors are only logged.
     */
    public final int doBackupMedia(BackupTask bp, Context context, String extra, String path) {
        String key = bp.getKey();
        int modelType = bp.getDone();
        Set<String> paths = loadMediaSet(context, key, modelType);
        // The SD card set matters only for the three module names listed in isMediaSetEmpty, but
        // it is loaded here for every call.
        if (isMediaSetEmpty(extra, paths, loadMediaSet(context, key + "_SDCARD", modelType))) {
            LogUtil.logError(TAG, "isBackFileNull check FAIL !!");
            return 4;
        }
        int status = bp.getTotal();
        int code = bp.getCode();
        // An empty or null root stops the run before any file work.
        String title = getBackupRootPath(context, status, code);
        if (TextUtils.isEmpty(title)) {
            LogUtil.logErrorArgs(TAG, "rootpath is null can not backup , destType=", status);
            return 4;
        }
        Handler.Callback callback = bp.getCallback();
        Object data = bp.getPayload();

        if (modelType == 0) {
            // Each path becomes an entry under the root for restoreCloneMedia, which moves or
            // copies files without a store handler.
            List<MediaFileInfo> fileInfos = MediaPathCollector.buildFileInfos(code, paths, title, key);
            restoreCloneMedia(context, title, fileInfos);
        } else if (modelType == 2) {
            List<MediaFileInfo> mediaFileInfos = null;
            if (code == 517) {
                // For code 517 the target is a fixed subfolder of the root, and processMediaTasks
                // copies without any store handler.
                String targetPath = title + File.separator + "tencent";
                mediaFileInfos = MediaPathCollector.buildFilesByPath(paths, targetPath);
                DestParams destParams = new DestParams(context, callback, data, code, status, targetPath);
                processMediaTasks(destParams, mediaFileInfos);
            } else {
                // With this argument order the task code lands in BackupParams.destType, the model
                // type in backupMode, extra in path and path in packageName. getSdcardMediaList
                // and buildMediaList read the values back under those field names.
                BackupParams backupParams = new BackupParams(context, key, code, modelType, extra, path);
                mediaFileInfos = buildMediaList(backupParams, paths, title, bp.getTitle());
                DestParams destParams = new DestParams(context, callback, data, code, status, title);
                // The task's store handler is attached only when the task is enabled. With null,
                // copyFileForTask always falls back to copyToFile.
                BackupStore storeHandler = bp.isEnabled() ? bp.getRequest() : null;
                destParams.setStoreHandler(storeHandler);
                restoreMediaList(destParams, mediaFileInfos);
            }
        } else {
            // Mode 1 compares the paths with the media database for this code. The task's request
            // store is always attached on this branch.
            List<MediaFileInfo> fileInfos = MediaFileUtil.getMediaFileDiffer(context,
                    1,
                    code, paths, title);
            DestParams destParams = new DestParams(context, bp.getRequest(), callback, data, code, status, title);
            restoreMediaList(destParams, fileInfos);
        }
        return 4;
    }

    /**
     * Backs up the media listed under mediaKey in the state store to the root from
     * getBackupToStorageRootPath, using the thread pool. Once the store handler is known to be
     * non-null, it is closed on every return path. Early failures return 1 directly. The final
     * result goes through storeHandlerMsgToObjectMsg: it is 1 when at least one file succeeded and
     * 2 otherwise.
     */
    public int backupMediaFiles(StoreParams storeParams, String mediaKey, int code, int destType) {
        int result = 2;
        LogUtil.logInfoArgs(TAG, "backupMediaFiles, destType = ", destType);
        if (storeParams == null || storeParams.getStoreHandler() == null || storeParams.getContext() == null) {
            LogUtil.logError(TAG, "storeHandler or context is null can not backup");
            return 1;
        }
        // Sets the shared static context that clearCache later uses.
        context = storeParams.getContext();
        Set<String> paths = MediaStateStore.readMediaSet(storeParams.getContext(), mediaKey);
        if (paths == null || paths.isEmpty()) {
            storeParams.getStoreHandler().close();
            return 1;
        }
        String backupToStorageRootPath = getBackupToStorageRootPath();
        if (TextUtils.isEmpty(backupToStorageRootPath)) {
            LogUtil.logErrorArgs(TAG, "rootpath is null can not backup , destType=", destType);
            storeParams.getStoreHandler().close();
            return 1;
        }
        BackupStore storeHandler = storeParams.getStoreHandler();
        // For code 517 the list is built from the store itself. Other codes map the paths under
        // the root's media backup folder.
        List<MediaFileInfo> list = code == 517
                ? MediaFileUtil.getMediaFileListWithStore(paths, code, storeHandler)
                : MediaFileUtil.getMediaFileList(code, paths,
                        backupToStorageRootPath + StorageVolumeUtil.buildBackupPath("", "/media/"));
        Handler.Callback callback = storeParams.getCallback();
        Object data = storeParams.getData();
        BackupTask parameters = new BackupTask(code, destType, backupToStorageRootPath, callback, data, storeHandler);
        int successNum = processDestListThreadPool(list, storeParams.getContext(), parameters);
        // On success the module info records the success count and support level 8. Zero successes
        // leave the result at 2.
        if (successNum > 0) {
            backupFileModuleInfo.setRecordTotal(successNum);
            backupFileModuleInfo.setSdkSupport(8);
            result = 1;
        }
        storeHandler.close();
        return storeHandlerMsgToObjectMsg(result);
    }

    /**
     * Replaces the shared counter before dispatch, so each run counts from zero. Every worker
     * increments that same object, and its final value is returned after all rounds finish.
     */
    public final int processDestListThreadPool(List<MediaFileInfo> list, Context context, BackupTask parameters) {
        LogUtil.logInfo(TAG, "processDestListThreadPool start, now mMediaSuccessNum = 0");
        mMediaSuccessNum = new AtomicInteger(0);
        dispatchBackupTasks(list, context, parameters);
        LogUtil.logInfoArgs(TAG, "processDestListThreadPool end, now mMediaSuccessNum = ", mMediaSuccessNum.get());
        return mMediaSuccessNum.get();
    }

    /**
     * Splits the list into slices of 250 entries, runs them on ThreadPoolsUtils, and waits for
     * each round of up to 200 slices before starting the next. For example, 60,000 files give 2
     * rounds. Round 0 submits slices 0 to 199 (files 0 to 49,999). Round 1 submits slices 200 to
     * 239 and stops at slice 240, whose start of 60,000 is not below the size.
     */
    public final void dispatchBackupTasks(List<MediaFileInfo> list, Context context, BackupTask parameters) {
        int size = list.size();
        LogUtil.logInfoArgs(TAG, "srcFileSetSize:", size);
        // each round runs up to 200 tasks of 250 files
        int rounds = size / 50000 + 1;
        List<FutureTask<Boolean>> tasks = new ArrayList<>(200);
        // An empty list still runs one round, which breaks at once and submits nothing. A size of
        // exactly 50,000 gives a second round that also breaks at once.
        for (int round = 0; round < rounds; round++) {
            for (int slot = 0; slot < 200; slot++) {
                int taskIndex = round * 200 + slot;
                int startIndex = taskIndex * 250;
                int endIndex = (taskIndex + 1) * 250;
                LogUtil.logInfoArgs(TAG, "start a [Backuping] thread, with startIndex = ", startIndex);
                if (startIndex >= size) {
                    LogUtil.logInfoArgs(TAG, "ready to break, startIndex:", startIndex, ",srcFileSetSize", size);
                    break;
                }
                BackupWorker worker = new BackupWorker(list.subList(startIndex, Math.min(size, endIndex)), context,
                        size, parameters);
                FutureTask<Boolean> task = new FutureTask<>(worker);
                ThreadPoolsUtils.submit(task);
                tasks.add(task);
            }
            // If waiting on one task fails, the failure is only logged and the remaining tasks of
            // that round are not waited on. The finally block clears the list so the next round
            // starts empty.
            try {
                for (FutureTask<Boolean> task : tasks) {
                    if (task != null) {
                        task.get();
                        LogUtil.logInfo(TAG, "do a futureTask.get(), adding to true.");
                    }
                }
            } catch (InterruptedException e) {
                LogUtil.logError(TAG, "Interrupted error");
            } catch (ExecutionException e) {
                LogUtil.logError(TAG, "Execution fail");
            } finally {
                tasks.clear();
            }
        }
    }

    /**
     * Restore loop without a store handler and without setting currentFileName. States 1 and 4
     * copy, states 0 and 2 always send message 3, and the collected folders are scanned directly
     * at the end instead of through deleteMediaSet.
     */
    public final void processMediaTasks(DestParams destParams, List<MediaFileInfo> items) {
        int count = 0;
        int total = items.size();
        byte[] buffer = new byte[1048576];
        Set<String> desSet = new HashSet<>();
        Context context = destParams.getContext();
        Handler.Callback callback = destParams.getCallback();
        Object data = destParams.getData();
        int modelType = destParams.getMode();
        int status = destParams.getDestType();
        String title = destParams.getRootPath();
        removeSandboxFiles(items);
        for (MediaFileInfo mediaInfo : items) {
            if (BackupObjectBase.isAbort()) {
                break;
            }
            switch (mediaInfo.getState()) {
                case 1:
                case 4:
                    FileTaskParams fileParams = new FileTaskParams(context, null, callback, data,
                            modelType, status, title, count, total, buffer, mediaInfo);
                    count = executeRestoreFileCopy(fileParams, desSet);
                    break;
                case 0:
                case 2:
                    sendMsg(3, ++count, total, callback, data);
                    break;
                default:
                    break;
            }
        }
        if (!desSet.isEmpty()) {
            for (String p : desSet) {
                MediaScanUtils.scanMedia(context, p, false, false);
            }
        }
    }

    /**
     * Does nothing before API 30. From API 30 on, it removes matching entries through the
     * iterator, so the caller's list shrinks.
     */
    public final void removeSandboxFiles(List<MediaFileInfo> dests) {
        if (!BuildVersionUtils.isApi30OrLater()) {
            return;
        }
        Iterator<MediaFileInfo> it = dests.iterator();
        while (it.hasNext()) {
            if (isSandboxFile(it.next())) {
                LogUtil.logInfo(TAG, "remove sand box file in Android R.");
                it.remove();
            }
        }
    }

    /**
     * An entry counts as a sandbox file when its name, with the storage prefix stripped by
     * TarUtils, is an app-data path.
     */
    public final boolean isSandboxFile(MediaFileInfo fileInfo) {
        return TarUtils.isAndroidDataPath(TarUtils.stripStoragePrefix(fileInfo.getName()));
    }

    /**
     * Keeps only the paths that start with the folder SkipAppUtil resolves for the key. Returns
     * null for null input and also when that folder does not exist, and an empty set when no path
     * matches.
     */
    public final Set<String> filterSetByPrefix(String key, Set<String> paths) {
        Set<String> keyPaths = null;
        if (paths == null) {
            return null;
        }
        String filePathPrefix = SkipAppUtil.resolvePath(key);
        File file = SdCardFileOperateUtils.getFile(filePathPrefix);
        if (file.exists()) {
            keyPaths = new HashSet<>(paths.size());
            Iterator<String> it = paths.iterator();
            while (it.hasNext()) {
                String path = it.next();
                if (path.startsWith(filePathPrefix)) {
                    keyPaths.add(path);
                }
            }
        }
        return keyPaths;
    }

    /**
     * Worker body. States 0, 2 and 3 count as done without copying and report message 0, states 1
     * and 4 are copied by executeFileCopy, and other states are skipped. Each call allocates its
     * own 1 MiB buffer, so concurrent workers never share one. Returns the shared success count,
     * or 1 as soon as an abort is seen.
     */
    public final int copyMediaList(List<MediaFileInfo> items, Context context, int totalNum, BackupTask parameters) {
        byte[] buffer = new byte[1048576];
        Iterator<MediaFileInfo> it;
        for (it = items.iterator(); it.hasNext(); ) {
            if (BackupObjectBase.isAbort()) {
                return 1;
            }
            MediaFileInfo fileInfo = it.next();
            switch (fileInfo.getState()) {
                case 0:
                case 2:
                case 3: {
                    // The counter is incremented before it is read, so the message carries a
                    // position that already includes this file. Another worker may increment it in
                    // between.
                    mMediaSuccessNum.incrementAndGet();
                    CallbackHolder callbackHolder = new CallbackHolder(parameters.getCallback(), parameters.getPayload());
                    sendCallbackMessage(0, mMediaSuccessNum.get(),
                            totalNum, fileInfo.getPath(),
                            callbackHolder);
                    break;
                }
                case 1:
                case 4: {
                    executeFileCopy(totalNum, buffer, fileInfo, context, parameters);
                    break;
                }
                default:
                    break;
            }
        }
        return mMediaSuccessNum.get();
    }

    /**
     * Same message layout as sendMsg, but with an explicit file name, so concurrent workers do not
     * depend on the shared currentFileName field. Sends nothing when the holder or its callback is
     * null.
     */
    public synchronized void sendCallbackMessage(int msgWhat, int msgArg1, int msgArg2, String fileName, CallbackHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.getCallback() != null) {
            Message message = Message.obtain();
            Bundle data = new Bundle();
            data.putString("backupMediaFileName", fileName);
            message.what = msgWhat;
            message.arg1 = msgArg1;
            message.arg2 = msgArg2;
            message.obj = holder.getData();
            message.setData(data);
            holder.getCallback().handleMessage(message);
        }
    }

    /**
     * Backs up one entry. The entry's name is replaced by the destination folder from
     * resolveDestPath, then space and folder are checked, the file is copied, optionally
     * post-processed for code 503, and the outcome is reported. On success the counter rises and
     * the timestamp is applied. If the result file is not empty, its size and code are also
     * recorded in the static maps.
     */
    public final void executeFileCopy(int totalNum, byte[] buffer, MediaFileInfo fileInfo, Context context,
                                      BackupTask parameters) {
        File srcFile = SdCardFileOperateUtils.getFile(fileInfo.getBackupPath());
        Handler.Callback callback = parameters.getCallback();
        Object payload = parameters.getPayload();
        int code = parameters.getCode();

        String path = fileInfo.getPath();
        fileInfo.setName(resolveDestPath(parameters.getTitle(), code, srcFile, context));
        CallbackHolder callbackHolder = new CallbackHolder(callback, payload);
        // Not enough space sends message 2 with the current count, then message 17 with the task
        // total, and gives up on this file only; the worker moves on to the next entry.
        if (!FileHelper.hasEnoughSpace(parameters.getTitle(), srcFile.length())) {
            sendCallbackMessage(
                    2, mMediaSuccessNum.get(),
                    totalNum, path, callbackHolder);
            sendCallbackMessage(
                    17,
                    parameters.getTotal(), 0, path, callbackHolder);
            return;
        }
        File destFile = SdCardFileOperateUtils.getFile(fileInfo.getName());
        if (!MediaFileUtil.ensureDir(destFile)) {
            LogUtil.logErrorArgs(TAG, "executeFileCopy: result == RET_FAIL2, destMediaFile = ",
                    app.util3.StorageVolumeUtil.maskFileName(destFile.getPath()));
            sendCallbackMessage(
                    2, mMediaSuccessNum.get(),
                    totalNum, path, callbackHolder);
            return;
        }
        int result = copyWithOptionalEncrypt(srcFile, fileInfo, buffer, parameters.getRequest());

        if (code == 503 &&
                result == 1 &&
                isPostProcessEnabled()) {
            result = processMediaAfterCopy(fileInfo, context, buffer);
        }

        if (result == 1) {
            this.mMediaSuccessNum.incrementAndGet();
            // The result path is the destination folder plus the source file's name, so folder
            // "/s/DCIM" and source "a.jpg" give "/s/DCIM/a.jpg". The map key appends "::" and the
            // backup path.
            String destMediaFilePath = new StringBuffer(fileInfo.getName()).append(File.separator).
                    append(srcFile.getName()).toString();
            MediaFileTimeHelper.setFileLastModified(destMediaFilePath, fileInfo.getTimestamp());
            if (new File(destMediaFilePath).length() != 0) {
                fileSizes.put(destMediaFilePath + "::" + fileInfo.getBackupPath(), srcFile.length());
                fileTypes.put(destMediaFilePath + "::" + fileInfo.getBackupPath(), code);
            } else {
                LogUtil.logError(TAG, "destFile length is zero.");
            }
            sendCallbackMessage(
                    0, mMediaSuccessNum.get(),
                    totalNum, path, callbackHolder);
        } else if (result == 0) {
            // An aborted copy is only logged; no progress message is sent.
            LogUtil.logError(TAG, "[onBackup] abort.");
        } else if (result == -1) {
            LogUtil.logErrorArgs(TAG, "executeFileCopy: result == RET_FAIL1, destMediaFile = ",
                    app.util3.StorageVolumeUtil.maskFileName(destFile.getPath()));
            sendCallbackMessage(
                    2, mMediaSuccessNum.get(),
                    totalNum, path, callbackHolder);
        } else {
            LogUtil.logErrorArgs(TAG, "executeFileCopy: result = ", result);
        }
    }

    /**
     * The root is cut just before the first occurrence of the fixed folder segment tested below,
     * so that segment and everything after it are dropped. MediaFileUtil.buildRestorePath then
     * builds the destination folder from the source file, the code and all storage paths, internal
     * storage included.
     */
    public final String resolveDestPath(String rootPath, int code, File srcFile, Context context) {
        String title = rootPath;
        if (title.contains("/Huawei")) {
            // 去除 "/Huawei" 后面的路径
            int index = title.indexOf("/Huawei");
            if (index != -1) {
                title = title.substring(0, index);
            }
        }
        String filePath = MediaFileUtil.buildRestorePath(0, code, srcFile,
                app.util3.StorageVolumeUtil.getStoragePathsWithInternal(context), title);
        return filePath;
    }

    /**
     * Clone-mode restore. It first creates the destination folder of each checked entry in state
     * 5, then removes sandbox entries and moves or copies states 1 and 4 through
     * executeRestoreCloneMedia. Finally it scans every collected folder. Other states are neither
     * copied nor reported, and this loop sends no progress messages.
     */
    public final void restoreCloneMedia(Context context, String title, List<MediaFileInfo> items) {
        for (MediaFileInfo info : items) {
            if (info.isChecked() && info.getState() == 5) {
                MediaFileUtil.ensureDir(SdCardFileOperateUtils.getFile(info.getName()));
            }
        }

        byte[] buffer = new byte[1048576];
        Set<String> desSet = new HashSet<>();
        removeSandboxFiles(items);
        for (MediaFileInfo fileInfo : items) {
            if (BackupObjectBase.isAbort()) {
                break;
            }
            int state = fileInfo.getState();
            switch (state) {
                case 1:
                case 4:
                    executeRestoreCloneMedia(fileInfo, title, state, desSet, buffer);
                    break;
                default:
                    break;
            }
        }
        if (!desSet.isEmpty()) {
            for (String p : desSet) {
                MediaScanUtils.scanMedia(context, p, false, false);
            }
        }
    }

    /**
     * Adds the parent of a renamed file, or the destination folder of a copied file, to desSet.
     * The source is deleted only after a successful copy, and a failed delete is only logged,
     * which leaves the source in place.
     */
    public final void executeRestoreCloneMedia(MediaFileInfo mediaInfo, String title, int state, Set<String> desSet, byte[] buffer) {
        String backupPath = StringUtils.normalizePath(mediaInfo.getBackupPath());
        File srcFile = SdCardFileOperateUtils.getFile(backupPath);

        // State 4 under the same root is moved by rename; otherwise the file is copied and the source deleted
        if (!StringUtils.isBlank(backupPath) && backupPath.startsWith(title)
                && state == 4) {
            String destName = new StringBuilder(mediaInfo.getName()).append(File.separator)
                    .append(mediaInfo.getPath())
                    .toString();
            File destFile = SdCardFileOperateUtils.getFile(destName);
            // If the rename fails, control falls through to the copy-then-delete path below.
            if (srcFile.renameTo(destFile)) {
                desSet.add(destFile.getParent());
                return;
            }
        }
        File destFile = SdCardFileOperateUtils.getFile(mediaInfo.getName());
        if (!MediaFileUtil.ensureDir(destFile)) {
            return;
        }
        int result = copyToFile(srcFile, mediaInfo, buffer);
        if (result == 1) {
            desSet.add(destFile.getPath());
            boolean delete = srcFile.delete();
            if (!delete) {
                LogUtil.logError(TAG, "executeRestoreCloneMedia:file delete fail");
            }
        }
    }

    /**
     * Copies through a temporary file in the destination folder, named from the source name plus
     * the account name plus "temp.tmp"; handleCopyResult then renames it into place or deletes it.
     * Results are 1 for done, 0 for aborted, -1 for failure and 22 for a missing source. A close
     * failure in closeStreams can turn any of these into 0 or -1.
     */
    public final int copyToFile(File srcFile, MediaFileInfo mediaInfo, byte[] buffer) {
        LogUtil.logInfo(TAG, "copyToFile start.");
        FileOutputStream output = null;
        FileInputStream input = null;
        int result = -1;
        String fileName = mediaInfo.getName() + File.separator + srcFile.getName()
                + FileHelper.getAccountName() + "temp.tmp";


        File dest = SdCardFileOperateUtils.getFile(fileName);
        // A leftover temporary file from an earlier attempt is deleted first. A failed delete is
        // only logged, and writing goes ahead over the old file.
        if (dest.exists()) {
            boolean delete = dest.delete();
            if (!delete) {
                LogUtil.logWarn(TAG, "copyToFile:destFile delete fail1");
            }
            dest = SdCardFileOperateUtils.getFile(fileName);
        }
        int ret = -1;
        try {
            input = SdCardFileOperateUtils.getFileInputStream(srcFile);
            output = SdCardFileOperateUtils.getFileOutputStream(dest);

            if (input != null && output != null) {
                int readLen;
                // read returns -1 at end of stream. The abort flag is checked before each write,
                // so an abort stops mid-file with result 0.
                while ((readLen = input.read(buffer)) >= 0) {
                    if (BackupObjectBase.isAbort()) {
                        LogUtil.logWarnArgs(TAG, "copyToFile:ret_1 = ", 0);
                        result = 0;
                        break;
                    }
                    output.write(buffer, 0, readLen);
                }
                // sync pushes the written bytes to the device before the temporary file is
                // renamed. It is skipped when aborted, which leaves the result at 0.
                if (!BackupObjectBase.isAbort()) {
                    LogUtil.logInfo(TAG, "copyToFile: sync start.");
                    output.getFD().sync();
                    result = 1;
                }
            } else {
                // A null stream returns -1 at once. The finally block still runs closeStreams on
                // the other stream, but its value is discarded.
                return -1;
            }
        } catch (FileNotFoundException e) {
            LogUtil.logError(TAG, " copyToFile file not found");
            // FileNotFoundException maps to 22, which executeRestoreFileCopy reports as message
            // 22.
            result = 22;
        } catch (Exception ex) {
            LogUtil.logError(TAG, " copyToFile error");
            result = -1;
            if (BackupObjectBase.isAbort()) {
                result = 0;
            }
        } finally {
            ret = closeStreams(result, input, output);
        }
        result = handleCopyResult(mediaInfo, dest, ret);
        LogUtil.logInfo(TAG, "copyToFile end.");
        return result;
    }

    /**
     * For any result other than 1 the temporary file is deleted and that result is returned. For 1
     * the result becomes that of renameMediaFile, so a failed rename returns -1 and leaves the
     * temporary file in place.
     */
    public final int handleCopyResult(MediaFileInfo mediaInfo, File dest, int ret) {
        int result = ret;
        LogUtil.logDebug(TAG, "processRenameFile");
        if (result != 1) {
            LogUtil.logWarnArgs(TAG, "copyToFile:ret_2 = ", result);
            boolean delete = dest.delete();

            if (!delete) {
                LogUtil.logInfo(TAG, "copyToFile:destFile delete fail2");
            }
        } else {
            result = renameMediaFile(dest, mediaInfo);
        }
        if (result != 1) {
            LogUtil.logWarnArgs(TAG, "copyToFile:ret_3 = ", result);
        }
        return result;
    }

    /**
     * Has the store move the source to the target name through renameTo; a true result counts as
     * 1. No store handler or a false result leaves -1, which makes handleCopyResult delete the
     * target name. The buffer is not used here.
     */
    public final int encryptCopyFile(File srcFile, MediaFileInfo mediaInfo, byte[] buffer, BackupStore storeHandler) {
        String fileName;
        // Names of up to 224 characters get the same account-and-"temp.tmp" suffix as in
        // copyToFile. Longer names keep only the source name.
        if (srcFile.getName().length() <= 224) {
            fileName = new StringBuilder(mediaInfo.getName())
                    .append(File.separator).append(srcFile.getName())
                    .append(FileHelper.getAccountName())
                    .append("temp.tmp")
                    .toString();
        } else {
            fileName = new StringBuilder(mediaInfo.getName())
                    .append(File.separator).append(srcFile.getName())
                    .toString();
        }
        int ret = -1;
        if (storeHandler != null) {
            String encryptInfo = srcFile.getPath();

            boolean renameRet = storeHandler.renameTo(encryptInfo, fileName);
            if (renameRet) {
                ret = 1;
            } else {
                LogUtil.logInfo(TAG, "encrypt fail.");
            }
        }
        File destFile = SdCardFileOperateUtils.getFile(fileName);
        int result = handleCopyResult(mediaInfo, destFile, ret);
        return result;
    }

    /**
     * When FileHelper's encryption flag check is true this does a plain stream copy. Otherwise the
     * store-based path runs, which returns -1 if no store was given.
     */
    public final int copyWithOptionalEncrypt(File srcFile, MediaFileInfo fileInfo, byte[] buffer, BackupStore storeHandler) {
        if (FileHelper.isMateEncryptEnabled()) {
            return copyToFile(srcFile, fileInfo, buffer);
        }
        return encryptCopyFile(srcFile, fileInfo, buffer, storeHandler);
    }

    /**
     * Moves the finished temporary file to its final name and records that path on the entry with
     * setType. State 4 uses the folder plus the entry path. State 1 uses a free "Copy ..." name
     * from getUniqueCopyFile in the temporary file's folder. Any other state returns -1 without
     * renaming. Returns 1 only when renameTo succeeds.
     */
    public int renameMediaFile(File dest, MediaFileInfo mediaInfo) {
        int ret = -1;
        if (dest == null || mediaInfo == null) {
            LogUtil.logInfo(TAG, "renameFile: srcFile or fileInfo is null");
            return -1;
        }
        int state = mediaInfo.getState();
        LogUtil.logDebugArgs(TAG, "renameFile:rcFile = ", dest.getName(), "; state = ", state);
        boolean result = false;
        if (state == 4) {
            String picFilePath = new StringBuilder(mediaInfo.getName()).append(File.separator)
                    .append(mediaInfo.getPath())
                    .toString();
            mediaInfo.setType(picFilePath);
            File file = SdCardFileOperateUtils.getFile(picFilePath);
            result = dest.renameTo(file);
            if (!result) {
                LogUtil.logWarnArgs(TAG, "renameFile:picFilePath1 = ",
                        app.util3.StorageVolumeUtil.maskFileName(picFilePath),
                        "srcFile1 = ",
                        dest.getName(),
                        "file = ",
                        app.util3.StorageVolumeUtil.maskFileName(file.getName())
                );
            }
        } else if (state == 1) {
            File file = getUniqueCopyFile(0, dest, mediaInfo.getPath());
            String picFilePath = file.getPath();
            mediaInfo.setType(picFilePath);
            result = dest.renameTo(file);
            if (!result) {
                LogUtil.logWarnArgs(TAG, "renameFile:picFilePath2 = ",
                        app.util3.StorageVolumeUtil.maskFileName(picFilePath),
                        "srcFile2 = ",
                        dest.getName()
                );
            }
        } else {
            LogUtil.logDebugArgs(TAG, "renameFile:state = ", state);
        }
        if (result) {
            ret = 1;
        }
        return ret;
    }

    /**
     * Restores each backup location in the map in turn. The total is the sum of all set sizes and
     * the count carries across locations, so progress runs from 0 toward that total over the whole
     * map. Each location gets its own decrypting store (none for "UNENCRYPT"), its own buffer and
     * folder set, and a scan through deleteMediaSet, and its store is closed afterwards.
     */
    public final void restoreEncryptMediaMap(Context context, Map<String, Set<String>> maps, BackupTask bp) {
        StoreHandlerDecrypt mediaStoreHandler;
        String path;
        Set<String> paths;
        int count = 0;
        int total = countMediaFiles(maps);
        for (Map.Entry<String, Set<String>> entry : maps.entrySet()) {
            path = entry.getKey();
            paths = entry.getValue();
            LogUtil.logInfoArgs(TAG, "restoreEncryptMedia path=", app.util3.StorageVolumeUtil.maskFileName(path));

            if (!"UNENCRYPT".equals(path)) {
                // The key is split at its last slash into the backup folder and the info file
                // name; for example "/b/pkg/info.db" gives "/b/pkg" and "info.db".
                String parentPath = path.substring(0, path.lastIndexOf("/"));
                String infoFilePath = path.substring(path.lastIndexOf("/") + 1, path.length());
                mediaStoreHandler = createEncryptedStoreHandler(parentPath, infoFilePath, bp.getCallback());
            } else {
                mediaStoreHandler = null;
            }
            LogUtil.logInfoArgs(TAG, "mediaStoreHandler:", mediaStoreHandler);

            List<MediaFileInfo> list = restoreEncryptMedia(context, path, bp, paths, mediaStoreHandler);
            byte[] buffer = new byte[1048576];
            Set<String> desSet = new HashSet<>();
            for (MediaFileInfo mediaInfo : list) {
                if (BackupObjectBase.isAbort()) {
                    break;
                }
                // Stored so that sendMsg for this entry carries its path.
                currentFileName = mediaInfo.getPath();
                switch (mediaInfo.getState()) {
                    case 1:
                    case 4:
                        FileTaskParams fileParams = new FileTaskParams(context, mediaStoreHandler, bp.getCallback(),
                                bp.getPayload(), bp.getCode(), bp.getTotal(), bp.getTitle(), count,
                                total, buffer, mediaInfo);
                        count = executeRestoreFileCopy(fileParams, desSet);
                        break;
                    case 2:
                        LogUtil.logError(TAG, "restoreMedia: MediaFileInfo.STATE_NOT_EXISTS");
                        sendMsg(22, count, total,
                                bp.getCallback(), bp.getPayload());
                        break;
                    case 0:
                    case 3:
                        // States 0 and 3 advance the count. Unlike restoreMediaList, this loop
                        // makes no gallerySetting exception.
                        sendMsg(3, ++count, total, bp.getCallback(), bp.getPayload());
                        break;
                    default:
                        break;
                }
            }
            deleteMediaSet(desSet, context, bp.getTotal(), bp.getTitle());
            // Each location's store is closed after its loop, so no store handle carries over to
            // the next location.
            if (mediaStoreHandler != null) {
                mediaStoreHandler.close();
            }
        }
    }

    /**
     * Opens the decrypting store for this module in one backup. It reads the info store, finds
     * this module's record by moduleName, uses the record's V3 value as the database name,
     * prepares the backup file over that database and sets the key. Each failure returns null
     * after closing the handles opened up to that point.
     */
    public final StoreHandlerDecrypt createEncryptedStoreHandler(String backupPackagePath, String fileName,
                                                                 Handler.Callback callback) {
        BackupStore infoStoreHandler = FileHelper.openBackupObject(new BackupFileRecordInfo(backupPackagePath,
                fileName, null, "info", "storHandlerForInfo"), callback);
        if (infoStoreHandler == null) {
            LogUtil.logError(TAG, "infoStoreHandler is null, info maybe delete");
            return null;
        }
        HashMap<String, BackupFileModuleInfo> modulesMap = readModuleInfoMap(infoStoreHandler);
        // The lookup uses this object's moduleName, so a module absent from the backup's info
        // yields null.
        BackupFileModuleInfo moduleInfo = modulesMap.get(moduleName);

        if (moduleInfo == null) {
            LogUtil.logError(TAG, "backupFileModuleInfo is null, info maybe damage");
            infoStoreHandler.close();
            return null;
        }
        String mediaFileName = moduleInfo.getEncMsgV3();

        if (TextUtils.isEmpty(mediaFileName)) {
            infoStoreHandler.close();
            return null;
        }
        StoreHandlerDecrypt mediaStoreHandler = null;
        BackupStore databaseHandle = FileHelper.openDatabase("storHandlerForData", mediaFileName, false);
        // Transactions are switched off on the database handle before it is wrapped.
        databaseHandle.setTransactional(false);
        BackupStore preparedHandle = FileHelper.prepareBackupFile(backupPackagePath, fileName, moduleName,
                databaseHandle, callback);
        // Only a StoreHandlerDecrypt result is accepted; any other store type is treated as a
        // failure.
        if (preparedHandle instanceof StoreHandlerDecrypt) {
            mediaStoreHandler = (StoreHandlerDecrypt) preparedHandle;
        }
        if (mediaStoreHandler == null) {
            LogUtil.logError(TAG, "get mediaStoreHandler fail");
            infoStoreHandler.close();
            databaseHandle.close();
            return null;
        }

        EncryptedFileInfo encryptInfo = BackupObjectBase.readEncryptInfo(infoStoreHandler);
        // The info store is closed right after the encryption record is read, so later failure
        // paths close only the data and database handles.
        infoStoreHandler.close();
        if (encryptInfo == null) {
            LogUtil.logError(TAG, "get encryptInfo fail");
            mediaStoreHandler.close();
            databaseHandle.close();
            return null;
        }
        String checkPasswordMsg = encryptInfo.getHash();
        String wrapKey = encryptInfo.getKey();
        if (TextUtils.isEmpty(checkPasswordMsg) || TextUtils.isEmpty(wrapKey)) {
            // A missing hash or key is accepted only below API 23, where the store is returned
            // without a key. From API 23 on it is a failure.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LogUtil.logInfo(TAG, "under sdk 23 encryptInfo is null");
                return mediaStoreHandler;
            } else {
                LogUtil.logError(TAG, "get checkPasswordMsg fail");
                mediaStoreHandler.close();
                databaseHandle.close();
                return null;
            }
        }

        // The salt, IV, wrapped key and hash go to EncryptManager.decryptString, and its result is
        // set as the store's key.
        String salt = EncryptManager.getSalt();
        String iv = EncryptManager.getIv();
        String decryptPasswordStr = EncryptManager.decryptString(salt, iv, wrapKey, checkPasswordMsg);
        mediaStoreHandler.setEncryptKey(decryptPasswordStr);
        return mediaStoreHandler;
    }



    /**
     * Closes output, then input, and returns the incoming result unless a close throws. In that
     * case the result becomes 0 under abort or -1 otherwise, and an input close failure overrides
     * an output one.
     */
    public int closeStreams(int result, FileInputStream input, FileOutputStream output) {
        int ret = result;
        if (output != null) {
            try {
                output.close();
            } catch (IOException ex) {
                LogUtil.logError("[copyToFile]", "OutputStream close error.");
                if (BackupObjectBase.isAbort()) {
                    ret = 0;
                } else {
                    ret = -1;
                }
            }
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException ex) {
                LogUtil.logError("[copyToFile]", "input close error.");
                if (BackupObjectBase.isAbort()) {
                    ret = 0;
                } else {
                    ret = -1;
                }
            }
        }
        return ret;
    }

    public boolean isPostProcessEnabled() {
        return isPostProcess;
    }
    public void setPostProcessEnabled(boolean enabled) {
        this.isPostProcess = enabled;
    }

    /**
     * Hook run after a successful backup copy for code 503 when post-processing is on. Returning 1
     * keeps the success, and any other value replaces the copy result.
     */
    public int processMediaAfterCopy(MediaFileInfo mediaFileInfo, Context context, byte[] buffer) {
        return 1;
    }

    /**
     * Restore-side counterpart, called from copyFileForTask under the same conditions. Its return
     * value becomes the copy result.
     */
    public int processEncryptedMedia(MediaFileInfo mediaFileInfo, Context context, byte[] buffer) {
        return 1;
    }

    /**
     * Finds the first name not already present in the file's folder. Index 0 tries "Copy name",
     * then index 1 "Copy(1) name", then "Copy(2) name" and so on, recursing once for each existing
     * file. For "a.jpg", with "Copy a.jpg" and "Copy(1) a.jpg" present, it returns "Copy(2)
     * a.jpg".
     */
    public final File getUniqueCopyFile(int index, File file, String fileName) {
        String newFileName;
        if (index > 0) {
            newFileName = InvalidPathChecker.formatName("Copy(%s) %s", String.valueOf(index), fileName);
        } else {
            newFileName = InvalidPathChecker.formatName("Copy %s", fileName);
        }
        File newFile = SdCardFileOperateUtils.getFile(file.getParent(), newFileName);
        if (newFile.exists()) {
            return getUniqueCopyFile(index + 1, file, fileName);
        }
        return newFile;
    }

    /**
     * When the names differ, the source is renamed within its own folder to the destination's
     * name. The returned File points at that new name, and the rename result is only logged.
     */
    public final File resolveDestFile(File destFile, File srcFile) {
        if (!srcFile.getName().equals(destFile.getName())) {
            File renamedFile = SdCardFileOperateUtils.getFile(srcFile.getParent() + File.separator + destFile.getName());
            LogUtil.logDebugArgs(TAG, "rename : ", srcFile.renameTo(renamedFile));
            srcFile = renamedFile;
        }
        return srcFile;
    }

    /**
     * Uses the store-based copy when a store handler is present, unless the source path lies under
     * the fixed backup folder in the condition and the module is not in
     * BackupConstant.getStoreEncryptModules. Every other case uses copyToFile. For mode 503 with
     * post-processing on, a successful copy then goes through processEncryptedMedia.
     */
    public final int copyFileForTask(File srcFile, FileTaskParams fileTaskParams) {
        int result;
        BackupStore storeHandler = fileTaskParams.getStoreHandler();
        MediaFileInfo mediaInfo = fileTaskParams.getMediaInfo();
        byte[] buffer = fileTaskParams.getBuffer();
        if (storeHandler != null
                && (!(srcFile.getPath().contains("Huawei/Hisuite/HuaweiBackup"))
                        || BackupConstant.getStoreEncryptModules().contains(this.moduleName))) {
            result = encryptCopyFile(srcFile, mediaInfo, buffer, storeHandler);
        } else {
            result = copyToFile(srcFile, mediaInfo, buffer);
        }


        if (fileTaskParams.getMode() == 503 &&
                result == 1 &&
                isPostProcessEnabled()) {
            result = processEncryptedMedia(mediaInfo, fileTaskParams.getContext(), buffer);
        }

        return result;
    }

    /**
     * Labels the restored file only when the BuildVersionUtils version check passes, the
     * destination is under "/storage/emulated", the module is not in getNoLabelModules, and the
     * task has a store with a file path. The media database path is the store path up to "/media/"
     * plus "/media/media.db", so "/b/x/media/photo.db" gives "/b/x/media/media.db". A store path
     * without "/media/" skips labelling.
     */
    public final void setMediaLabel(FileTaskParams fileTaskParams, String destFile) {
        if (BuildVersionUtils.isEmuiAbove25() && destFile.startsWith("/storage/emulated")
                && !BackupConstant.getNoLabelModules().contains(this.moduleName)
                && (fileTaskParams.getStoreHandler() != null)
                && (fileTaskParams.getStoreHandler().getFilePath() != null)) {
            String infoPath = fileTaskParams.getStoreHandler().getFilePath();
            int mediaPathIndex = infoPath.indexOf("/media/");
            if (mediaPathIndex < 0) {
                return;
            }
            String mediaDBpath = infoPath.substring(0, mediaPathIndex) + "/media/media.db";
            // The lookup key is the destination with the root-path prefix removed, matched
            // together with the entry's length. For example, root "/storage/emulated/0" and
            // destination "/storage/emulated/0/DCIM/a.jpg" give "/DCIM/a.jpg".
            String srcFile = destFile.substring(fileTaskParams.rootPath.length());
            FileLabelUtils fileLabelUtils = new FileLabelUtils(mediaDBpath);
            MediaFileInfo mediaFileInfo = fileTaskParams.getMediaInfo();
            String label = fileLabelUtils.queryLabelByFile(srcFile, mediaFileInfo.getLength());
            // A null or empty label leaves the file unlabelled; the setLabel2 result is only
            // logged.
            if (label != null && !label.isEmpty()) {
                int ret = FileLabelUtils.setLabel2(fileTaskParams.context, destFile,
                        label);
                int index = destFile.lastIndexOf("/");
                if (index > 0) {
                    LogUtil.logInfoArgs(TAG, "set label destFile ", app.util3.StorageVolumeUtil.maskFileName(destFile.substring(index + 1)), " label ", label, " ret = ", ret);
                }
            }
        }
    }

    /**
     * Deletes no files. It may stop the photos package through stopPhotosIfNeeded, then asks the
     * media scanner to scan each collected path. Returns at once for an empty set.
     */
    public final void deleteMediaSet(Set<String> files, Context context, int destType, String externalPath) {
        String path;
        if (files.isEmpty()) {
            return;
        }
        stopPhotosIfNeeded(files, context);
        for (Iterator<String> it = files.iterator(); it.hasNext(); ) {
            // From Android P on, when the storage root for destType differs from the root used for
            // copying, every occurrence of the copy root in the path is replaced before scanning.
            // For example, "/mnt/x/DCIM" with roots "/mnt/x" and "/storage/y" becomes
            // "/storage/y/DCIM". A null or equal root scans the path unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                path = StorageVolumeUtil.getStorageRootPath(context, destType);
                if (path != null && !path.equals(externalPath)) {
                    MediaScanUtils.scanMedia(context, it.next().replace(externalPath, path), false, false);
                } else {
                    MediaScanUtils.scanMedia(context, it.next(), false, false);
                }
            } else {
                MediaScanUtils.scanMedia(context, it.next(), false, false);
            }
        }
    }

    /**
     * Runs only on platform versions accepted by OsVersionUtils. If any path lies in the hidden
     * album folder, the photos package is force-stopped once and the loop ends.
     */
    public final void stopPhotosIfNeeded(Set<String> files, Context context) {
        if (!OsVersionUtils.isPlatformVersionOk()) {
            return;
        }
        String dest = MediaFileManager2.getHiddenAlbumPath();
        for (String filePath : files) {
            if (filePath.startsWith(dest)) {
                forceStopPhotos(context);
                break;
            }
        }
    }

    /**
     * Gets the ActivityManager from the "activity" service. Above Android N it stops the package
     * for the current user, otherwise it uses the single-user call. A missing manager is logged
     * and the stop is skipped.
     */
    public final void forceStopPhotos(Context context) {
        Object obj = context.getSystemService("activity");
        ActivityManager activityManager = null;
        if (obj instanceof ActivityManager) {
            activityManager = (ActivityManager) obj;
        }
        if (activityManager == null) {
            LogUtil.logInfo(TAG, "forceStopPhotos failed");
            return;
        }
        LogUtil.logInfo(TAG, "forceStopPhotos call");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            activityManager.forceStopPackageAsUser("com.huawei.photos", UserHandle.myUserId());
        } else  {
            activityManager.forceStopPackage("com.huawei.photos");
        }
    }

    /**
     * Restores one entry and returns the updated progress count, which rises by one only when the
     * copy returns 1. Failures send messages but leave the count alone: no space sends 2 then 17
     * with the destination type, a folder that cannot be created or a copy result of -1 sends 5, a
     * missing source sends 22, and an abort sends nothing.
     */
    public final int executeRestoreFileCopy(FileTaskParams fileParams, Set<String> desSet) {
        int count = fileParams.getCount();
        MediaFileInfo mediaInfo = fileParams.getMediaInfo();
        File srcFile = SdCardFileOperateUtils.getFile(mediaInfo.getBackupPath());
        Handler.Callback callback = fileParams.getCallback();
        Object data = fileParams.getData();
        int total = fileParams.getTotal();
        if (!FileHelper.hasEnoughSpace(fileParams.getRootPath(), srcFile.length())) {
            sendMsg(2, count, total, callback, data);
            sendMsg(17, fileParams.getDestType(), 0, callback, data);
            return count;
        }
        File destFile = SdCardFileOperateUtils.getFile(mediaInfo.getName());
        if (!MediaFileUtil.ensureDir(destFile)) {
            sendMsg(5, count, total, callback, data);
            return count;
        }
        int result = copyFileForTask(srcFile, fileParams);
        switch (result) {
            case 1:
                // The final path is the destination folder plus the source name. It receives the
                // backup label and the entry's timestamp.
                String p = new StringBuffer(mediaInfo.getName()).append(File.separator)
                        .append(srcFile.getName())
                        .toString();
                setMediaLabel(fileParams, p);
                MediaFileTimeHelper.setFileLastModified(p, mediaInfo.getTimestamp());
                count++;
                if (!"gallerySetting".equals(moduleName)) {
                    sendMsg(3, count, total, callback, data);
                }
                // The destination folder, not the file, is added to desSet once, for the scan
                // after the loop.
                String f = mediaInfo.getName();
                if (!desSet.contains(f)) {
                    LogUtil.logInfoArgs(TAG, "add destMedia.getDestFilePath = ",
                            app.util3.StorageVolumeUtil.maskFileName(f));
                    desSet.add(f);
                }
                break;
            case -1:
                sendMsg(5, count, total, callback, data);
                break;
            case 22:
                LogUtil.logError(TAG, "executeRestoreFileCopy: BackupObject.MSG_BACKUP_FILE_IS_NOT_EXEIST");
                sendMsg(22, count, total, callback, data);
                break;
            case 0:
                LogUtil.logError(TAG, "[onRestore] abort.");
                break;
            default:
                LogUtil.logWarnArgs(TAG, "executeRestoreFileCopy result = ", result);
                break;
        }
        return count;
    }

    /**
     * Sums the sizes of the map's sets and skips null or empty ones; for example, sets of 3, 0 and
     * 5 paths give 8.
     */
    public final int countMediaFiles(Map<String, Set<String>> maps) {
        int totalNum = 0;
        for (Map.Entry<String, Set<String>> entry : maps.entrySet()) {
            Set<String> paths = entry.getValue();
            if (!CollectionUtils.isEmptySet(paths)) {
                totalNum += paths.size();
            }
        }
        return totalNum;
    }

    /**
     * For callRecorder, sns and soundrecorder the backup counts as empty only when both sets are
     * empty. For any other name only the main set matters.
     */
    public final boolean isMediaSetEmpty(String name, Set<String> paths, Set<String> extra) {
        if ("callRecorder".equals(name) || "sns".equals(name) || "soundrecorder".equals(name)) {
            return CollectionUtils.isEmptySet(extra) && CollectionUtils.isEmptySet(paths);
        }
        return CollectionUtils.isEmptySet(paths);
    }

    /**
     * True when PackageManager finds the package named here.
     */
    public boolean isFyusionInstalled(Context context) {
        return getAppPkgInfo(context, "com.fyusion.sdk") != null;
    }

    /**
     * Returns null when the package is not installed or the lookup throws a runtime exception.
     * Otherwise it logs the package's name, version name and version code.
     */
    public final PackageInfo getAppPkgInfo(Context context, String pkgName) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (pkgInfo != null) {
                LogUtil.logInfoArgs(TAG, "getAppPkgInfo packageName:", pkgInfo.packageName
                        , ",applicationInfo.name:", pkgInfo.applicationInfo.name
                        , " ,versionName:", pkgInfo.versionName, " ,versionCode:", pkgInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "getAppPkgInfo exception");
        } catch (RuntimeException e) {
            LogUtil.logError(TAG, "getAppPkgInfo RuntimeException");
        }
        return pkgInfo;
    }

    /**
     * Works like getModuleInfoBundle, but goes through MediaFileManager.getMediaInfoTotal with the
     * storage status and base flag. Returns null when no module comes back.
     */
    public Bundle getBackupModuleBundle(Context context, int storageStatus, int destType, boolean isBase, String time) {
        BaseModule baseModule = MediaFileManager.getMediaInfoTotal(
                context, destType, storageStatus, isBase, time);
        Bundle bundle = null;
        if (baseModule != null) {
            bundle = new Bundle();
            bundle.putInt("ModuleCount", baseModule.getTotalNum());
            bundle.putLong("ModuleSize", baseModule.getRealSize());
        }
        return bundle;

    }

    /**
     * Count and size of the files of one media module in a backup: the files the module's
     * performRestore counts, and the size of the module's media folder of that backup.
     *
     * @param context context
     * @param type location type of the backup
     * @param code media code (503 photo, 504 audio, 505 video)
     * @param isPcService whether asked for by the PC service
     * @param path backup directory
     * @return ModuleCount and ModuleSize
     */
    public Bundle getMediaModuleDataInfo(Context context, int type, int code, boolean isPcService, String path) {
        Bundle bundle = new Bundle();
        // Code 503 selects "/photo", 504 selects "/recording" and every other code selects
        // "/video".
        String folder = code == 503 ? "/photo" : code == 504 ? "/recording" : "/video";
        String mediaPath = new MediaFileManager2().getBackupMediaPath(path, folder);
        // The count comes from performRestore with the backup path and no bundle. The size is 0
        // when the media folder path is empty.
        bundle.putInt("ModuleCount", performRestore(path, null));
        bundle.putLong("ModuleSize", mediaPath.isEmpty() ? 0L : FileHelper.getDirectorySize(SdCardFileOperateUtils.getFile(mediaPath)));
        return bundle;
    }

    public Bundle buildModuleInfo(Context context, int destType, boolean isBase, String time) {
        return getModuleDataInfo(context, destType, isBase, time);
    }

    public int processModuleBundle(String key, Bundle bundle) {
        return performRestore(key, bundle);
    }

    /**
     * Counts the files with the given extensions in a backup's media folder. Returns 0 when the
     * folder path is empty or the listing is null.
     */
    public int countBackupFiles(String backupPackagePath, String path, String[] typeEnds) {
        String backupFilePath;
        MediaFileManager2 manager2 = new MediaFileManager2();
        backupFilePath = manager2.getBackupMediaPath(backupPackagePath, path);
        int count = 0;
        if (!backupFilePath.isEmpty()) {
            ArrayList<MediaFileInfo> mediaFileInfos = manager2.listFilesByExtension(backupFilePath,
                    typeEnds);
            if (mediaFileInfos != null) {
                count = mediaFileInfos.size();
            }
        }
        return count;
    }

    /**
     * Builds the restore list with backup type 1 from the main paths and curBackupFile, then
     * appends the SD card entries from getSdcardMediaList when there are any, so main entries come
     * first.
     */
    public final List<MediaFileInfo> buildMediaList(BackupParams params, Set<String> paths, String rootPath, String title) {
        BackupOptions options = new BackupOptions();
        options.setContext(params.getContext());
        options.setBackupType(1);
        options.setMode(params.getDestType());
        options.setPaths(paths);
        options.setRootPath(rootPath);
        options.setDbPath(params.getPath());
        options.setTitle(title);
        List<MediaFileInfo> sdcardList = getSdcardMediaList(params);
        List<MediaFileInfo> list = MediaFileUtil.getRestoreMediaList(options, curBackupFile);
        if (sdcardList != null) {
            list.addAll(sdcardList);
        }
        return list;
    }

    /**
     * Restores encrypted media whose locations are read from the state store under the task key;
     * the map's keys are backup locations and its values are the paths in each. The chosen root is
     * stored as the task title, which restoreEncryptMediaMap and its helpers read back. Returns 4
     * in every case.
     */
    public int restoreEncryptMediaBackupFile(Context context, BackupTask mediaParameters) {
        if (mediaParameters == null) {
            LogUtil.logInfo(TAG, "mediaParameters is null restoreEncryptMediaBackupFile!");
            return 4;
        }
        String mediaFilePath = mediaParameters.getKey();
        if (context == null || TextUtils.isEmpty(mediaFilePath)) {
            LogUtil.logError(TAG, "context or srcFile is null restoreEncryptMediaBackupFile!");
            return 4;
        }
        Map<String, Set<String>> maps = MediaStateStore.readMediaMap(context, mediaFilePath);
        if (CollectionUtils.isEmptyMap(maps)) {
            LogUtil.logError(TAG, "restoreEncryptMediaBackupFile isBackFileNull check FAIL !!");
            return 4;
        }

        int status = mediaParameters.getTotal();
        String title;
        // Same choice as getBackupRootPath: code 508 forces storage type 2, and any other code
        // uses the status.
        if (mediaParameters.getCode() == 508) {
            title = StorageVolumeUtil.getStoragePath(context, 2);
        } else {
            title = StorageVolumeUtil.getStoragePath(context, status);
        }
        if (TextUtils.isEmpty(title)) {
            LogUtil.logErrorArgs(TAG, "restoreEncryptMediaBackupFile rootpath is null can not backup , destType=", status);
            return 4;
        }
        mediaParameters.setTitle(title);
        restoreEncryptMediaMap(context, maps, mediaParameters);
        return 4;
    }
}
