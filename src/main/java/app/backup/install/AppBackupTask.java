package app.backup.install;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;

import app.backup.security.BackupSecurity;
import app.backup.store.BackupStore;
import app.twin.TwinAppUtils;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.TarUtils;
import backupinfo.ModuleInfoUtils;
import hap.HapChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Module of one app. A backup copies the package file (APK or HAP, with its split files) beside the
 * app's store and then backs up its data (backupData); a restore decrypts the app's data file
 * (decryptDataFile) and restores it (restoreData). What is taken follows the install type of the
 * app in the "app" bundle of the task: 1 package only, 2 data only, 3 both.
 *
 * <p>The subclasses fill the slots of this template under differing names: isValid = canHandle =
 * isAllowed, getInstallType = getSdkVersion = getBackupMode, updateRecordTotal = markRecordTotal =
 * skipRecordTotal, setupModuleInfo = isBackupSupported = isEnabled. Each first name calls the next,
 * so a subclass overrides whichever name it uses.
 */
public abstract class AppBackupTask extends BackupObject {
    private static final String TAG = "AppBackupTask";

    /**
     * Install type: the package file only.
     */
    protected static final int INSTALL_PACKAGE_ONLY = 1;

    /**
     * Install type: the data only.
     */
    protected static final int INSTALL_DATA_ONLY = 2;

    /**
     * Install type: package file and data.
     */
    protected static final int INSTALL_ALL = 3;

    private static final int MSG_APK_BACKUP_FAIL = 11;

    private static final int MSG_APK_RESTORE_FAIL = 12;

    private static final int MSG_APK_BACKUP_SUCCESS = 14;

    private static final int MSG_APK_BACKUP_START = 15;

    private static final String WECHAT = "com.tencent.mm";

    private static final String WECHAT_MEDIA_TAR = "wechat_media.tar";

    private static final String EXTERNAL_TAR_SUFFIX = "_external.tar";

    private static final int PMS_WAIT_MS = 90000;

    private static final String ACTION_INSTALL_RESULT = "com.huawei.localBackup.action.INSTALL_RESULT";

    /**
     * Whether the app's data is cleared before its data is restored (restore_mode 1).
     */
    public boolean needCleanData = false;

    /**
     * Split package files of the app copied with its package file.
     */
    public List<File> splitFiles = new ArrayList<>();

    /**
     * Store of the backup or restore running on this module.
     */
    protected BackupStore currentStore;

    // ---------------------------------------------------------------- template

    @Override
    public int onBackup(Context context, BackupStore store, Handler.Callback callback, Object data) {
        currentStore = store;
        if (!isContextValid(context) || !isValid(store) || backupFileModuleInfo == null) {
            sendMsg(MSG_BACKUP_FAIL, 0, 0, callback, data);
            return MSG_BACKUP_FAIL;
        }
        setupModuleInfo();
        backupFileModuleInfo.setBundleApp(BundleAppBackupUtils.isBundleApp(context, moduleName));
        int type = getInstallType();
        ResultCallback result = new ResultCallback(callback);
        boolean isPackageCopied = false;
        if (type != INSTALL_DATA_ONLY) {
            int copied = runCopyApk(context, store, result, data);
            if (copied == MSG_INSUFFICIENT_STORAGE) {
                return MSG_BACKUP_FAIL;
            }
            isPackageCopied = !result.isFailed();
        }
        if (type != INSTALL_PACKAGE_ONLY && !isAbort()) {
            result.reset();
            backupData(context, store, result, data);
            if (!result.isFailed()) {
                return MSG_BACKUP_DONE;
            }
        }
        return isPackageCopied ? MSG_BACKUP_DONE : MSG_BACKUP_FAIL;
    }

    @Override
    public int onRestore(Context context, BackupStore store, Handler.Callback callback, Object data) {
        currentStore = store;
        if (!isContextValid(context) || !isValid(store) || backupFileModuleInfo == null) {
            sendMsg(MSG_RESTORE_FAIL, 0, 0, callback, data);
            return MSG_RESTORE_FAIL;
        }
        Integer mode = getParameterMap().get("restore_mode");
        needCleanData = mode != null && mode == 1;
        if (getInstallType() == INSTALL_PACKAGE_ONLY) {
            return MSG_RESTORE_DONE;
        }
        ResultCallback result = new ResultCallback(callback);
        decryptDataFile(context, store, result);
        restoreData(context, store, result, data);
        return result.isFailed() ? MSG_RESTORE_FAIL : MSG_RESTORE_DONE;
    }

    /**
     * An app's store is opened by its decryptDataFile during the restore: opening it before would
     * leave the decrypting store without the record's file.
     */
    @Override
    protected boolean openStore(BackupStore store, String path) {
        return true;
    }

    /**
     * Backs up the data of the app into the store or beside it.
     */
    public abstract void backupData(Context context, BackupStore store, Handler.Callback callback, Object data);

    /**
     * Restores the data of the app.
     */
    public abstract void restoreData(Context context, BackupStore store, Handler.Callback callback, Object data);

    /**
     * Makes the data file of the store readable (decrypts it when the backup is encrypted).
     */
    public abstract void decryptDataFile(Context context, BackupStore store, Handler.Callback callback);

    public boolean isValid(BackupStore store) {
        return canHandle(store);
    }

    public boolean canHandle(BackupStore store) {
        return isAllowed(store);
    }

    public boolean isAllowed(BackupStore store) {
        return store != null;
    }

    /**
     * @return the install type of the app (1 package only, 2 data only, 3 both)
     */
    public int getInstallType() {
        return getSdkVersion();
    }

    public int getSdkVersion() {
        return getBackupMode();
    }

    public int getBackupMode() {
        Bundle apps = BundleUtils.getSafeBundle(EXECUTE_PARAMETER, "app");
        return apps == null ? INSTALL_ALL : BundleUtils.getSafeInt(apps, moduleName, INSTALL_ALL);
    }

    /**
     * Sets the record total of the module after its data backup (1 package only, 2 with data).
     */
    public void updateRecordTotal(BackupStore store) {
        markRecordTotal(store);
    }

    public void markRecordTotal(BackupStore store) {
        skipRecordTotal(store);
    }

    public void skipRecordTotal(BackupStore store) {
    }

    /**
     * Sets up the module info before a backup.
     *
     * @return whether the task names install types of apps
     */
    public boolean setupModuleInfo() {
        return isBackupSupported();
    }

    public boolean isBackupSupported() {
        return isEnabled();
    }

    public boolean isEnabled() {
        backupFileModuleInfo.setSdkSupport(8);
        backupFileModuleInfo.setRecordTotal(1);
        return BundleUtils.getSafeBundle(EXECUTE_PARAMETER, "app") != null;
    }

    /**
     * Check information of the split backup files (none by default).
     *
     * @param backupFilePath directory of the backup files
     * @return whether it was built
     */
    public boolean createSplitSecurityV3Info(String backupFilePath) {
        return false;
    }

    // ---------------------------------------------------------------- package file

    /**
     * Copies the package file (message 15, then 14 or 11).
     *
     * @return 17 without room, else 1
     */
    public int runCopyApk(Context context, BackupStore store, Handler.Callback callback, Object data) {
        sendMsg(MSG_APK_BACKUP_START, 0, 0, callback, data);
        int result = doCopyApk(context, getBackupPath(store), callback, data);
        if (result == MSG_INSUFFICIENT_STORAGE) {
            return MSG_INSUFFICIENT_STORAGE;
        }
        sendMsg(result, 0, 0, callback, data);
        return 1;
    }

    /**
     * Copies the installed package file to dir/&lt;package&gt;.apk (or .hap) and its split files
     * into dir/&lt;package&gt;/.
     *
     * @return 14 when copied, 11 on failure, 17 without room
     */
    public int doCopyApk(Context context, String dir, Handler.Callback callback, Object data) {
        ApplicationInfo info = getApplicationInfo(context, moduleName);
        if (info == null || dir == null) {
            return MSG_APK_BACKUP_FAIL;
        }
        File base = new File(info.sourceDir);
        List<File> splits = new ArrayList<>();
        if (info.splitSourceDirs != null) {
            for (String split : info.splitSourceDirs) {
                splits.add(new File(split));
            }
        }
        long size = base.length();
        for (File split : splits) {
            size += split.length();
        }
        if (!FileHelper.hasEnoughSpace(dir, size)) {
            return MSG_INSUFFICIENT_STORAGE;
        }
        if (!copy(base, new File(dir, moduleName + getPackageSuffix()))) {
            return MSG_APK_BACKUP_FAIL;
        }
        splitFiles.clear();
        for (File split : splits) {
            File target = new File(new File(dir, moduleName), split.getName());
            if (!copy(split, target)) {
                return MSG_APK_BACKUP_FAIL;
            }
            splitFiles.add(target);
        }
        return MSG_APK_BACKUP_SUCCESS;
    }

    private String getPackageSuffix() {
        return isHapApp() ? ".hap" : FileHelper.getApkExtension();
    }

    /**
     * @return path of the backed-up package file of the app
     */
    public String getAppFilePath() {
        return getBackupPath(currentStore) + File.separator + moduleName + getPackageSuffix();
    }

    public String getBackupFilePath() {
        return getAppFilePath();
    }

    /**
     * Directory of the app's files in the backup: the directory of its store.
     *
     * @param store store of the app
     * @return the directory
     */
    public String getBackupPath(BackupStore store) {
        if (store != null && store.getParentDirectory() != null) {
            return store.getParentDirectory();
        }
        return storePath;
    }

    public boolean isContextValid(Context context) {
        return context != null;
    }

    /**
     * Whether the app is a HAP app: so marked in the "app" bundle of the task, or installed from
     * HAP files.
     *
     * @return true for a HAP app
     */
    public boolean isHapApp() {
        Bundle apps = BundleUtils.getSafeBundle(EXECUTE_PARAMETER, "app");
        return BundleUtils.getSafeBoolean(apps, "app_name_" + moduleName) || HapChecker.isHapPackage(moduleName);
    }

    /**
     * HAP apps are taken as their package files only.
     *
     * @return true for a HAP app
     */
    public boolean isApkOnly() {
        return isHapApp();
    }

    public boolean isFixedMode() {
        return isHapApp();
    }

    public boolean isHdcSupported(Context context) {
        return FileHelper.isSupportHdcBackup(context);
    }

    public boolean isApkInstalled(Context context) {
        return getApplicationInfo(context, moduleName) != null;
    }

    /**
     * Data is restored only into an installed app.
     *
     * @param context context
     * @return true when the app is installed
     */
    public boolean canRestoreData(Context context) {
        return isApkInstalled(context);
    }

    public boolean isTwinAppInstalled(Context context, int userId) {
        return TwinAppUtils.getInstalledTwinApps(context).contains(moduleName);
    }

    /**
     * The plain backup stages the app's data in the app's own storage first, so it needs room for
     * the data there; the split backup does not.
     *
     * @return true when the data fits
     */
    public boolean isNormalBackupSupported() {
        ApplicationInfo info = getApplicationInfo(appContext(), moduleName);
        if (info == null) {
            return true;
        }
        long dataSize = FileHelper.getDirectorySize(new File(info.dataDir));
        return FileHelper.hasEnoughSpace(appContext().getFilesDir().getPath(), dataSize);
    }

    /**
     * Check message of a package file with its split files: "code_name" per split file, joined
     * by "**", then the code of the package file itself.
     *
     * @param files split files
     * @param security check message builder
     * @param password backup password
     * @return the message, null when a file cannot be checked
     */
    public String buildSplitCheckMsg(List<File> files, BackupSecurity security, String password) {
        StringBuilder message = new StringBuilder();
        for (File file : files) {
            String code = security.createCheckMsg(password, file.getPath(), true);
            if (code == null) {
                return null;
            }
            message.append(code).append('_').append(file.getName()).append("**");
        }
        String base = security.createCheckMsg(password, getBackupFilePath(), true);
        return base == null ? null : message.append(base).toString();
    }

    public String getHapCheckMsg(String name, BackupFileModuleInfo info) {
        return ModuleInfoUtils.lookupCheckMsg(name, info);
    }

    // ---------------------------------------------------------------- preparing and clearing

    /**
     * Stops the background processes of an app so its files stay unchanged while they are taken.
     *
     * @param context context
     * @param packageName package
     */
    public void prepareBackupApp(Context context, String packageName) {
        ActivityManager manager = context == null ? null : context.getSystemService(ActivityManager.class);
        if (manager != null && packageName != null) {
            manager.killBackgroundProcesses(packageName);
        }
    }

    public void prepareAppForBackup(Context context, String packageName) {
        prepareBackupApp(context, packageName);
    }

    public void prepareBackup(Context context, String packageName) {
        prepareBackupApp(context, packageName);
    }

    public void prepareUserData(Context context, String packageName, int userId) {
        prepareBackupApp(context, packageName);
    }

    /**
     * Deletes the data of an app of a user (its data directory but the native library link).
     *
     * @param context context
     * @param packageName package
     * @param userId user
     * @return true when the data directory is empty afterwards
     */
    public boolean clearUserAppData(Context context, String packageName, int userId) {
        File dataDir;
        ApplicationInfo info = getApplicationInfo(context, packageName);
        if (userId == UserHandle.myUserId() && info != null) {
            dataDir = new File(info.dataDir);
        } else {
            dataDir = new File("/data/user/" + userId, packageName);
        }
        prepareBackupApp(context, packageName);
        File[] children = dataDir.listFiles();
        if (children == null) {
            return !dataDir.exists();
        }
        boolean isCleared = true;
        for (File child : children) {
            if (!"lib".equals(child.getName()) && !FileHelper.deleteRecursively(child)) {
                isCleared = false;
            }
        }
        return isCleared;
    }

    public boolean clearAppData(Context context, String packageName) {
        return clearUserAppData(context, packageName, UserHandle.myUserId());
    }

    public boolean cleanAppData(Context context, String packageName) {
        return clearAppData(context, packageName);
    }

    /**
     * Ends the session of a failed data backup and drops the app's store (message 2).
     */
    public void onPrepareBackupFailed(Handler.Callback callback, Object data, PmsBackupSessionCallback session, BackupStore store) {
        PackageManagerEx.finishBackupSession(session.getSessionId());
        sendMsg(MSG_BACKUP_FAIL, 0, 0, callback, data);
        if (store != null) {
            store.discard();
        }
    }

    public void handlePmsError(Handler.Callback callback, Object data, PmsBackupSessionCallback session, BackupStore store) {
        onPrepareBackupFailed(callback, data, session, store);
    }

    // ---------------------------------------------------------------- split data

    /**
     * Backs the private data of the app up in slices of the package manager into
     * targetPath/split/ (slices and their list &lt;package&gt;.tar.txt).
     *
     * @param context context
     * @param store store of the app
     * @param targetPath directory of the slices
     * @param isTwin whether the twin user's data is taken
     * @param callback callback
     * @return true when every slice arrived
     */
    public boolean backupAppDataUsePmsSplit(Context context, BackupStore store, String targetPath, boolean isTwin,
        Handler.Callback callback) {
        File splitDir = new File(targetPath, "split");
        if (!splitDir.isDirectory() && !splitDir.mkdirs()) {
            return false;
        }
        File list = new File(splitDir, moduleName + ".tar.txt");
        AtomicBoolean isOk = new AtomicBoolean(true);
        PmsSplitTarHelper helper = new PmsSplitTarHelper(INSTALL_DATA_ONLY);
        PmsSplitTarHelper.SplitTarCallback sliceCallback = new PmsSplitTarHelper.SplitTarCallback() {
            @Override
            public void onSliceData(String data) {
                File slice = new File(helper.trimAppendData(data));
                File target = new File(splitDir, slice.getName());
                if (!slice.renameTo(target) && !(copy(slice, target) && slice.delete())) {
                    isOk.set(false);
                }
                try (FileWriter writer = new FileWriter(list, StandardCharsets.UTF_8, true)) {
                    writer.write(target.getName() + "\n");
                } catch (IOException e) {
                    isOk.set(false);
                }
                helper.notifyOneSliceSendFinish();
            }

            @Override
            public void onSliceFinish() {
                LogUtil.logInfoArgs(TAG, "split backup finished, package ", moduleName);
            }
        };
        int result = helper.backupAppData(context, moduleName, isTwin, sliceCallback);
        return result != -1 && isOk.get();
    }

    /**
     * Restores private data backed up in slices (srcPath/split/&lt;package&gt;.tar.txt) for a
     * user through the package manager.
     *
     * @param context context
     * @param srcPath directory of the split folder
     * @param userId user
     * @param store store of the app
     * @param type 2 for the private data directory, else the external one
     * @return true when restored
     */
    public boolean restoreInnerData(Context context, String srcPath, int userId, BackupStore store, int type) {
        if (!new File(srcPath, "split" + File.separator + moduleName + ".tar.txt").isFile()) {
            return false;
        }
        String command = PmsUtil.buildRestoreSplitCommand(moduleName, srcPath, userId, type);
        PmsBackupSessionCallback session = new PmsBackupSessionCallback();
        int sessionId = PackageManagerEx.startBackupSession(session);
        try {
            return PmsUtil.isValidSessionId(sessionId)
                && PmsUtil.runBackupTaskAndWait(command, session, sessionId, PMS_WAIT_MS, true) == 0;
        } finally {
            PmsUtil.finishBackupSession(sessionId);
        }
    }

    // ---------------------------------------------------------------- external and media data

    /**
     * Backs the external data directories of the app (Android/data, Android/media) up into
     * &lt;package&gt;_appDataTar/{main|twin}/ beside the store.
     *
     * @param context context
     * @param store store of the app
     * @param callback callback
     * @param isTwin whether the twin user's directories are taken
     * @return false when a directory could not be taken
     */
    public boolean backupExternalData(Context context, BackupStore store, Handler.Callback callback, boolean isTwin) {
        String backupPath = appDataTarDir(store) + (isTwin ? "/twin" : "/main");
        return backupExternalFiles(context, store, backupPath, isTwin, callback);
    }

    /**
     * Tars each existing external data directory of the app into backupPath as
     * &lt;directory name&gt;_external.tar.
     *
     * @return false when a directory could not be taken
     */
    public boolean backupExternalFiles(Context context, BackupStore store, String backupPath, boolean isTwin,
        Handler.Callback callback) {
        int index = 0;
        for (String path : BackupServiceUtils.getBackupExternalDataPaths(context, moduleName, isTwin)) {
            File dir = new File(path);
            if (!dir.isDirectory()) {
                continue;
            }
            File target = new File(backupPath, (index++) + "_" + dir.getParentFile().getName() + EXTERNAL_TAR_SUFFIX);
            if (!tarDirectory(dir, target)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Restores the external data tars of a backup for a user.
     *
     * @return false when a tar could not be restored
     */
    public boolean restoreExternalFiles(Context context, BackupStore store, boolean isEncrypt, int userId) {
        String srcPath = appDataTarDir(store) + (userId == UserHandle.myUserId() ? "/main" : "/twin");
        return restoreExternalFiles(context, srcPath, userId, store, 1);
    }

    /**
     * Extracts the external data tars of srcPath into the external storage of a user.
     *
     * @param context context
     * @param srcPath directory of the tars
     * @param userId user
     * @param store store of the app
     * @param type kind of data, unused
     * @return false when a tar could not be extracted
     */
    public boolean restoreExternalFiles(Context context, String srcPath, int userId, BackupStore store, int type) {
        File[] tars = new File(srcPath).listFiles((dir, name) -> name.endsWith(EXTERNAL_TAR_SUFFIX) || WECHAT_MEDIA_TAR.equals(name));
        if (tars == null) {
            return true;
        }
        Set<String> targets = new HashSet<>(BackupServiceUtils.getRestoreExternalDataPaths(context, moduleName, userId));
        for (File tar : tars) {
            File parent = WECHAT_MEDIA_TAR.equals(tar.getName()) ? wechatMediaDir(userId).getParentFile()
                : new File(targetFor(targets, tar.getName())).getParentFile();
            if (parent == null || !TarUtils.extractTarFile(tar, parent)) {
                return false;
            }
        }
        return true;
    }

    private static String targetFor(Set<String> targets, String tarName) {
        String kind = tarName.substring(tarName.indexOf('_') + 1, tarName.length() - EXTERNAL_TAR_SUFFIX.length());
        for (String target : targets) {
            if (target.contains("/Android/" + kind + "/")) {
                return target;
            }
        }
        return targets.isEmpty() ? "" : targets.iterator().next();
    }

    public boolean restoreExternalData(Context context, BackupStore store, boolean isEncrypt, int userId) {
        return restoreExternalFiles(context, store, isEncrypt, userId);
    }

    /**
     * Backs the WeChat media folder of shared storage (tencent/MicroMsg) up beside the store; other
     * apps have none.
     *
     * @param context context
     * @param store store of the app
     * @return false when the folder could not be taken
     */
    public boolean backupWechatMediaFiles(Context context, BackupStore store) {
        File media = wechatMediaDir(UserHandle.myUserId());
        if (!WECHAT.equals(moduleName) || !media.isDirectory()) {
            return true;
        }
        return tarDirectory(media, new File(getWechatMediaPath(store, UserHandle.myUserId()), WECHAT_MEDIA_TAR));
    }

    /**
     * Restores the WeChat media folder of a backup for a user; other apps have none.
     *
     * @return false when the folder could not be restored
     */
    public boolean restoreWechatMediaData(Context context, BackupStore store, boolean isEncrypt, int userId) {
        File tar = new File(getWechatMediaPath(store, userId), WECHAT_MEDIA_TAR);
        if (!WECHAT.equals(moduleName) || !tar.isFile()) {
            return true;
        }
        File parent = wechatMediaDir(userId).getParentFile();
        return parent != null && TarUtils.extractTarFile(tar, parent);
    }

    public boolean restoreWechatMediaFiles(Context context, BackupStore store, boolean isEncrypt, int userId) {
        return restoreWechatMediaData(context, store, isEncrypt, userId);
    }

    /**
     * Directory of the WeChat media of a user in the backup.
     *
     * @param store store of the app
     * @param userId user
     * @return &lt;package&gt;_appDataTar/main, or /twin for another user
     */
    public String getWechatMediaPath(BackupStore store, int userId) {
        return appDataTarDir(store) + (userId == UserHandle.myUserId() ? "/main" : "/twin");
    }

    private String appDataTarDir(BackupStore store) {
        return getBackupPath(store) + File.separator + moduleName + "_appDataTar";
    }

    private static File wechatMediaDir(int userId) {
        return new File("/storage/emulated/" + userId + "/tencent/MicroMsg");
    }

    // ---------------------------------------------------------------- install from a URI

    /**
     * Keeps a package given by a URI at savePath and installs it through a package installer
     * session.
     *
     * @return 4 when the installation was handed to the package installer, 5 on failure
     */
    @Override
    public int restoreFromUri(Context context, Uri uri, String savePath, Handler.Callback callback, Object data) {
        if (context == null || uri == null || savePath == null) {
            sendMsg(MSG_RESTORE_FAIL, 0, 0, callback, data);
            return MSG_RESTORE_FAIL;
        }
        File apk = new File(savePath);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null || !write(in, apk)) {
                throw new IOException("no package data");
            }
            boolean isInstalled = commitInstall(context, apk);
            sendMsg(isInstalled ? MSG_RESTORE_DONE : MSG_APK_RESTORE_FAIL, 0, 0, callback, data);
            return isInstalled ? MSG_RESTORE_DONE : MSG_RESTORE_FAIL;
        } catch (IOException | SecurityException e) {
            LogUtil.logError(TAG, "restoreFromUri: package not readable");
            sendMsg(MSG_RESTORE_FAIL, 0, 0, callback, data);
            return MSG_RESTORE_FAIL;
        }
    }

    /**
     * Writes a package file into a new package installer session and commits it; the installer
     * reports the outcome to this app as a broadcast.
     *
     * @return true when the session was committed
     */
    private static boolean commitInstall(Context context, File apk) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        try {
            int sessionId = installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apk);
                    OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                    byte[] buffer = new byte[64 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    session.fsync(out);
                } catch (IOException | RuntimeException e) {
                    session.abandon();
                    throw e;
                }
                Intent result = new Intent(ACTION_INSTALL_RESULT).setPackage(context.getPackageName());
                PendingIntent sender = PendingIntent.getBroadcast(context, sessionId, result,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(sender.getIntentSender());
                return true;
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.logError(TAG, "commitInstall failed");
            return false;
        }
    }

    // ---------------------------------------------------------------- helpers

    private Context appContext() {
        return appdata.AppContext.getContext();
    }

    private static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static boolean tarDirectory(File dir, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            TarUtils.createTarArchive(dir, target, "");
            return target.isFile();
        } catch (IOException | RuntimeException e) {
            LogUtil.logError(TAG, "tar failed");
            return false;
        }
    }

    private static boolean copy(File src, File dest) {
        try (InputStream in = new FileInputStream(src)) {
            return write(in, dest);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean write(InputStream in, File dest) {
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Forwards the messages of the data part and notes whether it reported a failure.
     */
    private static final class ResultCallback implements Handler.Callback {
        private final Handler.Callback target;

        private boolean isFailed = false;

        ResultCallback(Handler.Callback target) {
            this.target = target;
        }

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            if (what == MSG_BACKUP_FAIL || what == MSG_RESTORE_FAIL || what == MSG_APK_BACKUP_FAIL
                || what == MSG_APK_RESTORE_FAIL) {
                isFailed = true;
            }
            return target != null && target.handleMessage(msg);
        }

        boolean isFailed() {
            return isFailed;
        }

        void reset() {
            isFailed = false;
        }
    }
}
