/*
 * Loads media module groups for photo, audio, video and doc into the shared MediaModuleManager on
 * a background thread, then tells the handler with message 12. The setters must be called before
 * start(), because run() picks its path from opType. Value 113 submits four pool tasks that scan
 * device storage and record name-to-key pairs in MediaStateStore. Value 114 submits four pool
 * tasks that read backed-up files through a MediaQuery. Value 106 loads all four types one after
 * another on this thread. Atomic per-type flags make the pool tasks send one message after the
 * last one finishes, and abort() stops cache writes and the message.
 */
package app.backup.datagrid;

import android.os.Handler;

import app.backup.media.MediaFileManager;
import app.backup.media.MediaFileManager.MediaQuery;
import app.backup.media.MediaFileManager2;
import app.backup.media.MediaFileUtil;
import app.backup.media.MediaStateStore;
import app.backup.model.CollatedModule;
import app.backup.model.ModuleGroup;
import app.util.StorageVolumeUtil;
import app.util3.LogUtil;
import backup.threads.ThreadPoolsUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupServiceUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 媒文件体类型的任务加载类，主要功能是异步加载系统媒文件资源属性，并通知UI刷新
 */
public class MediaFilesLoadTask extends Thread {
    private static final String TAG = "MediaFilesLoadTask";

    /**
     * Receives message 12 once loading completes; it is used from pool threads, not only from this
     * thread.
     */
    private Handler handler;

    /**
     * Used both as the storage type of a MediaQuery and to resolve the device storage path in
     * backup scans.
     */
    private int userId;

    /**
     * Read once by run(); a value other than 113, 106 or 114, including the default 0, makes the
     * thread do nothing and send no message.
     */
    private int opType;

    /**
     * Derived from backupPath in startRestoreLoad and passed as the recursive flag of each restore
     * query.
     */
    private boolean inBackupDir;

    private String backupPath = "";

    /**
     * Only ever changes from false to true, so once abort() runs, this instance stays aborted.
     */
    private AtomicBoolean abortFlag = new AtomicBoolean(false);

    /**
     * Singleton cache with one slot per media type; these tasks write to it and whoever handles
     * message 12 reads it.
     */
    private MediaModuleManager mediaCache;

    /**
     * 媒文件加载构造函数
     * @param handler 消息处理回调
     */
    public MediaFilesLoadTask(Handler handler) {
        super.setName("MediaFilesLoadTask");
        this.handler = handler;
        this.mediaCache = MediaModuleManager.getInstance();
        // ThreadPoolsUtils is shared static state, and abort() cancels it, so it is resumed here
        // before this task submits any children.
        ThreadPoolsUtils.resume();
    }

    /**
     * 主动停止加载任务
     */
    public void abort() {
        LogUtil.logInfo(TAG, "Will abort, Pls check next to see isSuccess.");
        abortFlag.compareAndSet(false, true);
        // Cancelling the pool stops child tasks that have not started; a child already running
        // finishes its load and then sees abortFlag.
        ThreadPoolsUtils.cancelAll();
    }

    /**
     * 设置媒文件扫描current operation type
     * @param type 扫描类型
     */
    public void setOpType(int type) {
        this.opType = type;
    }

    public void setBackupPath(String backupPath) {
        this.backupPath = backupPath;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Reads inBackupDir and backupPath at call time, so startRestoreLoad must set inBackupDir
     * before the child tasks are submitted.
     */
    private MediaQuery buildLoadParams(int mediaType, String backupName) {
        MediaQuery loadParams = new MediaQuery();
        loadParams.setMediaType(mediaType);
        loadParams.setStorageType(userId);
        loadParams.setLogicName(backupName);
        loadParams.setRecursive(inBackupDir);
        loadParams.setPath(backupPath);
        return loadParams;
    }

    /**
     * One flag per media type, set by its child task; allLoadedNotified guards the single
     * completion message.
     */
    private AtomicBoolean photoLoaded = new AtomicBoolean(false);
    private AtomicBoolean audioLoaded = new AtomicBoolean(false);
    private AtomicBoolean videoLoaded = new AtomicBoolean(false);
    private AtomicBoolean docLoaded = new AtomicBoolean(false);
    private AtomicBoolean allLoadedNotified = new AtomicBoolean(false);

    /**
     * Each of the four child tasks calls this after setting its own flag. The first task to see all
     * four flags set sends message 12, so the message waits for the slowest media type.
     */
    private void checkInnerMediaLoadOk() {
        // Because && short-circuits, compareAndSet is tried only once all four flags are set. If
        // photo, audio and video are done and doc finishes last, the doc task's compareAndSet
        // moves it from false to true and that task sends the message. If two tasks see all four
        // flags set at once, only one wins.
        boolean isOk = photoLoaded.get() && audioLoaded.get() && videoLoaded.get() && docLoaded.get()
                && allLoadedNotified.compareAndSet(false, true);

        if (isOk) {
            LogUtil.logInfo(TAG, "checkInnerMediaLoadOk, all loadOk.");
            MediaFileUtil.setEnabled(MediaFileUtil.isEnabled());
            handler.sendEmptyMessage(12);
        } else {
            LogUtil.logInfo(TAG, "checkInnerMediaLoadOk, not all loadOk.");
        }
    }

    /**
     * Must run before the children are submitted, or flags left over from an earlier run would let
     * the first new child send message 12 early.
     */
    private void resetLoadFlags() {
        photoLoaded.set(false);
        audioLoaded.set(false);
        videoLoaded.set(false);
        docLoaded.set(false);
        allLoadedNotified.set(false);
    }

    private boolean isTaskAborted() {
        return abortFlag.get();
    }

    private void startBackupLoad() {
        MediaFileUtil.setEnabled(false);
        // The four tasks run in parallel in the shared pool, and each calls checkInnerMediaLoadOk
        // when done.
        resetLoadFlags();
        ThreadPoolsUtils.submit(new PicLoadTask(true));
        ThreadPoolsUtils.submit(new AudioLoadTask(true));
        ThreadPoolsUtils.submit(new VideoLoadTask(true));
        ThreadPoolsUtils.submit(new DocLoadTask(true));
    }

    /**
     * With isBackup true, it scans the device storage for userId and stores name-to-key pairs.
     * With false, it reads backed-up photos through a query built from backupPath. Either way, the
     * result fills the first cache slot.
     */
    protected class PicLoadTask implements Runnable {
        private boolean isBackup;

        PicLoadTask(boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void run() {
            LogUtil.logInfoArgs(TAG, "[TIME] LoadPicChildTask start. isBackup = ", isBackup);
            HwBackupBaseApplication context = HwBackupBaseApplication.getInstance();
            List<ModuleGroup> modules;
            if (isBackup) {
                String storagePath = StorageVolumeUtil.getStoragePath(context, userId);
                modules = MediaFileManager2.getMediaWithSources(context, 503, "photo", storagePath);
                saveMediaStateToCache(modules, "photo");
            } else {
                MediaQuery loadParams = buildLoadParams(503, "photo");
                modules = MediaFileManager.getBackedMediaFiles(context, loadParams);
            }
            // The abort check comes after the load, so an abort during a slow scan still waits for
            // it. The result is then dropped, and the flag stays unset so message 12 is never
            // sent.
            if (isTaskAborted()) {
                LogUtil.logInfo(TAG, "LoadPicChildTask Abort success");
                return;
            }
            // A null result leaves the slot unchanged but still sets the flag below, so one failed
            // type does not block the completion message. Unlike loadAllBackupModules, this path
            // does not sort the list.
            if (modules != null) {
                mediaCache.setFirstModules(modules);
            }
            photoLoaded.compareAndSet(false, true);
            checkInnerMediaLoadOk();
            LogUtil.logInfo(TAG, "[TIME] LoadPicChildTask end.");
        }
    }

    /**
     * Same flow as PicLoadTask for audio, filling the second cache slot.
     */
    protected class AudioLoadTask implements Runnable {
        private boolean isBackup;

        AudioLoadTask(boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void run() {
            LogUtil.logInfoArgs(TAG, "[TIME] LoadAudioChildTask start. isBackup = ", isBackup);
            HwBackupBaseApplication context = HwBackupBaseApplication.getInstance();
            List<ModuleGroup> modules;
            if (isBackup) {
                String storagePath = StorageVolumeUtil.getStoragePath(context, userId);
                modules = MediaFileManager2.getMediaWithSources(context, 504, "audio", storagePath);
                saveMediaStateToCache(modules, "audio");
            } else {
                MediaQuery loadParams = buildLoadParams(504, "audio");
                modules = MediaFileManager.getBackedMediaFiles(context, loadParams);
            }
            if (isTaskAborted()) {
                LogUtil.logInfo(TAG, "LoadAudioChildTask Abort success");
                return;
            }
            if (modules != null) {
                mediaCache.setSecondModules(modules);
            }
            audioLoaded.compareAndSet(false, true);
            checkInnerMediaLoadOk();
            LogUtil.logInfo(TAG, "[TIME] LoadAudioChildTask end.");
        }
    }

    /**
     * Same flow as PicLoadTask for video, filling the third cache slot.
     */
    protected class VideoLoadTask implements Runnable {
        private boolean isBackup;

        VideoLoadTask(boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void run() {
            LogUtil.logInfoArgs(TAG, "[TIME] LoadVideoChildTask start. isBackup = ", isBackup);
            HwBackupBaseApplication context = HwBackupBaseApplication.getInstance();
            List<ModuleGroup> modules;
            if (isBackup) {
                String storagePath = StorageVolumeUtil.getStoragePath(context, userId);
                modules = MediaFileManager2.getMediaWithSources(context, 505, "video", storagePath);
                saveMediaStateToCache(modules, "video");
            } else {
                MediaQuery loadParams = buildLoadParams(505, "video");
                modules = MediaFileManager.getBackedMediaFiles(context, loadParams);
            }
            if (isTaskAborted()) {
                LogUtil.logInfo(TAG, "LoadVideoChildTask Abort success");
                return;
            }
            if (modules != null) {
                mediaCache.setThirdModules(modules);
            }
            videoLoaded.compareAndSet(false, true);
            checkInnerMediaLoadOk();
            LogUtil.logInfo(TAG, "[TIME] LoadVideoChildTask end.");
        }
    }

    /**
     * Same flow as PicLoadTask for documents, filling the fourth cache slot.
     */
    protected class DocLoadTask implements Runnable {
        private boolean isBackup;

        DocLoadTask(boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void run() {
            LogUtil.logInfoArgs(TAG, "[TIME] LoadDocChildTask start. isBackup = ", isBackup);
            HwBackupBaseApplication context = HwBackupBaseApplication.getInstance();
            List<ModuleGroup> modules;
            if (isBackup) {
                String storagePath = StorageVolumeUtil.getStoragePath(context, userId);
                modules = MediaFileManager2.getMediaWithSources(context, 506, "doc", storagePath);
                saveMediaStateToCache(modules, "doc");
            } else {
                MediaQuery loadParams = buildLoadParams(506, "doc");
                modules = MediaFileManager.getBackedMediaFiles(context, loadParams);
            }
            if (isTaskAborted()) {
                LogUtil.logInfo(TAG, "LoadDocChildTask Abort success");
                return;
            }
            if (modules != null) {
                mediaCache.setFourthModules(modules);
            }
            docLoaded.compareAndSet(false, true);
            checkInnerMediaLoadOk();
            LogUtil.logInfo(TAG, "[TIME] LoadDocChildTask end.");
        }
    }

    /**
     * Runs all four loads one after another on this thread, so the flags are not used here and the
     * message follows the last load directly.
     */
    private void loadAllBackupModules() {
        HwBackupBaseApplication context = HwBackupBaseApplication.getInstance();

        List<ModuleGroup> listPic = MediaFileManager2.getMediaByType(context, 503, "photo");
        if (listPic != null) {
            Collections.sort(listPic);
            mediaCache.setFirstModules(listPic);
        }
        List<ModuleGroup> listAudio = MediaFileManager2.getMediaByType(context, 504, "audio");
        if (listAudio != null) {
            Collections.sort(listAudio);
            mediaCache.setSecondModules(listAudio);
        }
        List<ModuleGroup> listVideo = MediaFileManager2.getMediaByType(context, 505, "video");
        if (listVideo != null) {
            Collections.sort(listVideo);
            mediaCache.setThirdModules(listVideo);
        }
        List<ModuleGroup> listDoc = MediaFileManager2.getMediaByType(context, 506, "doc");
        // Unlike the other three types, the doc list is stored in the order it was returned.
        if (listDoc != null) {
            mediaCache.setFourthModules(listDoc);
        }

        // Checked only after all four slots are written, so an abort here suppresses just the
        // message, not the cache updates.
        if (isTaskAborted()) {
            LogUtil.logInfo(TAG, "loadAllBackupModules Abort success");
            return;
        }
        handler.sendEmptyMessage(12);
    }

    private void startRestoreLoad() {
        // A null path, or one without this directory segment, makes the restore queries
        // non-recursive.
        inBackupDir = backupPath != null && backupPath.contains("/Huawei/Backup");
        resetLoadFlags();
        ThreadPoolsUtils.submit(new PicLoadTask(false));
        ThreadPoolsUtils.submit(new AudioLoadTask(false));
        ThreadPoolsUtils.submit(new VideoLoadTask(false));
        ThreadPoolsUtils.submit(new DocLoadTask(false));
    }

    @Override
    public void run() {
        switch (opType) {
            case 113:
                startBackupLoad();
                break;
            case 106:
                loadAllBackupModules();
                break;
            case 114:
                startRestoreLoad();
                break;
            default:
                break;
        }
    }

    /**
     * Collects the name-to-key pairs of all given modules and stores them in the state cache of the named backup module.
     */
    protected void saveMediaStateToCache(List<ModuleGroup> modules, String backupModuleName) {
        LogUtil.logInfoArgs(TAG, "saveMediaStateToCache start, BackupModuleName = ", backupModuleName);
        // An empty list or empty name logs an error and returns, so the stored keys for that type
        // are left as they were.
        if (modules == null || modules.size() <= 0 || BackupServiceUtils.isEmptyString(backupModuleName)) {
            LogUtil.logError(TAG, "mediaModules or name is null");
            return;
        }
        // The capacity is sized by group count, not item count, so the map may grow while items
        // are added.
        Map<String, String> fileKeyMap = new HashMap<String, String>(modules.size());
        fileKeyMap.clear();

        for (ModuleGroup group : modules) {
            if (group == null) {
                continue;
            }
            putModuleItems(fileKeyMap, group);
        }

        // An unsupported name logs an error, and the collected map is discarded.
        switch (backupModuleName) {
            case "photo": {
                MediaStateStore.getInstance().savePhotoKeys(fileKeyMap);
                break;
            }
            case "audio": {
                MediaStateStore.getInstance().saveAudioKeys(fileKeyMap);
                break;
            }
            case "video": {
                MediaStateStore.getInstance().saveVideoKeys(fileKeyMap);
                break;
            }
            case "doc": {
                MediaStateStore.getInstance().saveDocKeys(fileKeyMap);
                break;
            }
            default: {
                LogUtil.logErrorArgs(TAG, "[careful]BackupModuleName is not support with ", backupModuleName);
                break;
            }
        }
        LogUtil.logInfo(TAG, "saveMediaStateToCache end.");
    }

    private void putModuleItems(Map<String, String> fileKeyMap, ModuleGroup group) {
        List<CollatedModule> modules = group.getModules();
        if (modules == null || modules.isEmpty()) {
            return;
        }

        for (CollatedModule mo : modules) {
            if (mo == null) {
                continue;
            }
            // Items are keyed by display name, so duplicates overwrite each other. If two items
            // are named a.jpg with sort keys k1 then k2, the map keeps k2.
            fileKeyMap.put(mo.getDisplayName(), mo.getSortKey());
        }
    }
}
