/*
 * Builds text commands such as "backup dir", "backup tar", "restore dir", "restore tar" and the
 * split variants, and submits them to the platform backup session API of PackageManagerEx. Two
 * calling styles exist: executeTask opens a session on a caller's callback, submits one command,
 * stores the session and task ids on that callback and returns at once, leaving the caller to wait
 * and finish. restoreTarFile, restoreTarFileWithPath and backupTar instead open their own session,
 * block in runBackupTaskAndWait until the callback reports finish, abort, exception or timeout,
 * and finish the session in finally. The static lastTaskStartTime is shared by every wait, so each
 * newly started task resets the clock all waiting loops compare against. Session ids -1 and -2,
 * and additionally task id -3, signal failure.
 */
package app.backup.install;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.text.TextUtils;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.FileHelper;

import app.util.VersionConfig;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

import java.io.File;
import java.lang.reflect.Method;

public final class PmsUtil {
    private static final String HEAD_BACKUP = "backup ";
    private static final String TAG = "PmsUtil";
    private static final String TAR_FORMAT = ".tar";
    private static final String PATH_BACKUP = "/data/data/com.huawei.localBackup/files/backup/";
    private static final String TAR_TEMP_COMMAND_FILE = "_data_tar_file/";
    /**
     * Epoch milliseconds at which runBackupTaskAndWait last started a task; isTaskTimedOut
     * measures elapsed time from this single shared value.
     */
    public static long lastTaskStartTime;
    /**
     * Non-null only when the static probe below found finishBackupSession(int) on
     * PackageManagerEx; it is used purely as a presence flag by isFinishMethodReady, while actual
     * calls go through PackageManagerEx directly.
     */
    public static Method sFinishBackupSessionMethod = null;

    static {
        // Each lookup failure is logged and swallowed, so class initialisation completes and the
        // field simply stays null.
        try {
            Class<?> clsPMS = Class.forName("com.huawei.android.app.PackageManagerEx");
            sFinishBackupSessionMethod = clsPMS.getMethod("finishBackupSession", Integer.TYPE);
        } catch (ClassNotFoundException cnfe) {
            LogUtil.logErrorArgs(TAG, "PMSCheckUtil PackageManagerEx not exist", cnfe.getClass());
        } catch (NoSuchMethodException nsme) {
            LogUtil.logErrorArgs(TAG, "PMSCheckUtil PackageManagerEx finishBackupSession not exist", nsme.getClass());
        } catch (SecurityException se) {
            LogUtil.logError(TAG, "PMSCheckUtil PackageManagerEx SecurityException");
        }
    }

    /**
     * Same as backupDirForUser with user 0 hard-coded.
     */
    public static boolean backupDirStart(Context context, String packageName, String srcPath, PmsBackupSessionCallback pds) {
        return backupDirForUser(context, packageName, srcPath, pds, 0);
    }

    /**
     * Produces "backup tar /data/user/<uid>/<pkg> <srcPath>", e.g. uid 10, pkg com.a, srcPath /x
     * gives "backup tar /data/user/10/com.a /x". The result only says whether a session and task
     * were accepted, not that the tar finished; the caller waits on pds.
     */
    public static boolean backupTarStart(Context context, String packageName, String srcPath, PmsBackupSessionCallback pds, int uid) {
        if (context == null || pds == null) {
            LogUtil.logInfoArgs(TAG, packageName, "[pmsBackupTarStart] context or PMSBackupSessionCallback is null!");
            return false;
        }
        if (!isPackageInstalled(context, packageName)) {
            LogUtil.logInfoArgs(TAG, packageName, " is not installed [pmsBackupTarStart]");
            return false;
        }
        StringBuilder commandSb = new StringBuilder();
        commandSb.append("backup tar ").append("/data/user/").append(uid).append(File.separator).append(packageName).append(" ").append(srcPath);
        String command = commandSb.toString();
        LogUtil.logInfoArgs(TAG, "[pmsBackupTarStart] command:", StorageVolumeUtil.maskFileName(command), "packageName:", packageName);
        return executeTask(pds, command);
    }

    /**
     * The destination directory is handed to FileHelper.recreateDirectory before the install
     * check, so it is processed even when the package turns out to be missing; a false result is
     * only logged and the command is still sent.
     */
    public static boolean backupDirForUser(Context context, String packageName, String srcPath, PmsBackupSessionCallback pds, int uid) {
        if (context == null || pds == null) {
            LogUtil.logInfoArgs(TAG, packageName, "[pmsBackupDirStart] context or PMSBackupSessionCallback is null!");
            return false;
        }
        File dir = SdCardFileOperateUtils.getFile(srcPath);
        if (!FileHelper.recreateDirectory(dir)) {
            LogUtil.logWarnArgs(TAG, packageName, "FileHelper deleteAndCreateNewDir fail!");
        }
        if (!isPackageInstalled(context, packageName)) {
            LogUtil.logInfoArgs(TAG, packageName, " is not installed [pmsBackupDirStart]");
            return false;
        }
        StringBuilder commandSb = new StringBuilder();
        // E.g. uid 0, pkg com.a, srcPath /b gives "backup dir /data/user/0/com.a /b".
        commandSb.append("backup dir ").append("/data/user/").append(uid).append(File.separator).append(packageName).append(" ").append(srcPath);
        String command = commandSb.toString();
        LogUtil.logInfoArgs(TAG, "[pmsBackupDirStart] command:", StorageVolumeUtil.maskFileName(command), ",packageName:", packageName);
        return executeTask(pds, command);
    }

    /**
     * Copies the data directory of the app of a user into srcPath (backup dir).
     */
    public static boolean startBackup(Context context, String packageName, String srcPath, PmsBackupSessionCallback pds, int uid) {
        return backupDirForUser(context, packageName, srcPath, pds, uid);
    }

    /**
     * Tars the data directory of the app of a user into srcPath/&lt;package&gt;.tar (backup tar).
     */
    public static boolean startBackupAsUser(Context context, String packageName, String srcPath, PmsBackupSessionCallback pds, int uid) {
        return backupTarStart(context, packageName, srcPath, pds, uid);
    }

    /**
     * Restores the data of the app of a user from restoreFileSrcDir, see restoreDirStart.
     */
    public static boolean startRestore(Context context, String packageName, String restoreFileSrcDir, PmsBackupSessionCallback pds, int uid) {
        return restoreDirStart(context, packageName, restoreFileSrcDir, pds, uid);
    }

    /**
     * Whether the package manager offers backup sessions.
     */
    public static boolean isSupportPms() {
        return isFinishMethodReady();
    }

    /**
     * Destination is /data/data/<pkg> for the calling user and /data/user/<uid>/<pkg> for any
     * other uid. Tar mode is chosen when debug is enabled or uid exceeds this process's user id:
     * uid 10 with own id 0 gives "restore tar <src>/_tempEncrypt/<pkg>.tar /data/user/10/<pkg>",
     * while uid 0 in a non-debug build gives "restore dir <src> /data/data/<pkg>".
     */
    public static boolean restoreDirStart(Context context, String packageName, String restoreFileSrcDir, PmsBackupSessionCallback pds, int uid) {
        if (context == null || pds == null) {
            LogUtil.logInfoArgs(TAG, packageName, "[pmsRestoreDirStart] context or PMSBackupSessionCallback is null!");
            return false;
        } else if (!isPackageInstalled(context, packageName)) {
            LogUtil.logInfoArgs(TAG, packageName, " is not installed [pmsRestoreDirStart]");
            return false;
        } else {
            String restoreFileDestDir = "/data/data" + File.separator + packageName;
            if (uid != UserHandle.myUserId()) {
                restoreFileDestDir = "/data/user/" + uid + File.separator + packageName;
            }
            // The empty initial value is always replaced by one of the two branches below.
            String command = "";
            if (VersionConfig.isDebugEnabled() || uid > UserHandle.myUserId()) {
                command = "restore tar " + (restoreFileSrcDir + File.separator + "_tempEncrypt" + File.separator + packageName + TAR_FORMAT) + " " + restoreFileDestDir;
            } else {
                command = "restore dir " + restoreFileSrcDir + " " + restoreFileDestDir;
            }
            LogUtil.logInfoArgs(TAG, "[pmsRestoreDirStart] command:", StorageVolumeUtil.maskFileName(command), "packageName:", packageName);
            return executeTask(pds, command);
        }
    }

    /**
     * Unlike restoreDirStart, the destination is not derived from the package but taken from
     * restoreFileDir and trimmed to end at the package name. Returns once the task is accepted,
     * without waiting.
     */
    public static boolean restoreDirExt(Context context, String packageName, String restoreFileExt, String restoreFileDir, PmsBackupSessionCallback pds) {
        if (context == null || pds == null || packageName == null || restoreFileDir == null) {
            LogUtil.logInfoArgs(TAG, packageName, "[pmsRestoreDirExtStart] context or PMSBackupSessionCallback is null!");
            return false;
        } else if (restoreFileExt == null) {
            LogUtil.logInfo(TAG, "srcPath is null");
            return false;
        } else if (!isPackageInstalled(context, packageName)) {
            LogUtil.logInfoArgs(TAG, packageName, " is not installed [pmsRestoreDirExtStart]");
            return false;
        } else {
            // E.g. restoreFileDir "/data/data/com.a/files" with package "com.a" gives index 11 and
            // i 16, so the path becomes "/data/data/com.a"; when the name is absent index is -1
            // and the path is used unchanged.
            int index = restoreFileDir.indexOf(packageName);
            int i = index + packageName.length();
            // cut the path right after the package name, only when it is present
            if (index >= 0 && i > 0) {
                restoreFileDir = restoreFileDir.substring(0, i);
            }
            String command = "restore dir " + restoreFileExt + " " + restoreFileDir;
            LogUtil.logInfoArgs(TAG, "[pmsRestoreDirStart] command:", StorageVolumeUtil.maskFileName(command), "packageName:", packageName);
            return executeTask(pds, command);
        }
    }

    public static int restoreTarFile(String restoreFileName, String packageName, String restoreFileDir) {
        int restoreResult = -1;
        int conversationId = -1;
        try {
            PmsBackupSessionCallback pmsBackupSessionCallback = new PmsBackupSessionCallback();
            FileHelper.deleteFilePath(PATH_BACKUP + TAR_TEMP_COMMAND_FILE);
            conversationId = PackageManagerEx.startBackupSession(pmsBackupSessionCallback);
            if (!isValidSessionId(conversationId)) {
                LogUtil.logInfoArgs(TAG, "PackageManagerEx startBackupSession fail,conversationId:", conversationId);
            } else {
                String command = buildRestoreTarCommand(restoreFileName, packageName);
                if (TextUtils.isEmpty(command)) {
                    LogUtil.logError(TAG, "get backup cmd faild.");
                } else {
                    LogUtil.logInfoArgs(TAG, "restore conversationId  = ", conversationId, "restoreFileName = ", restoreFileName);
                    // The trailing true only changes the log line in runBackupTaskAndWait; it does
                    // not keep the session open.
                    restoreResult = runBackupTaskAndWait(command, pmsBackupSessionCallback, conversationId, 90000, true);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "PMS Exception.");
        } finally {
            FileHelper.deleteFilePath(restoreFileName);
            finishBackupSession(conversationId);
        }
        return restoreResult;
    }

    /**
     * Same flow as restoreTarFile but the restore target is packageName joined with filePath by
     * buildRestoreTarWithPathCommand. A null filePath throws there and lands in the generic catch,
     * giving -1.
     */
    public static int restoreTarFileWithPath(String restoreFileName, String packageName, String filePath) {
        int restoreResult = -1;
        int conversationId = -1;
        try {
            PmsBackupSessionCallback pmsBackupSessionCallback = new PmsBackupSessionCallback();
            FileHelper.deleteFilePath(PATH_BACKUP + TAR_TEMP_COMMAND_FILE);
            conversationId = PackageManagerEx.startBackupSession(pmsBackupSessionCallback);
            if (!isValidSessionId(conversationId)) {
                LogUtil.logInfoArgs(TAG, "PackageManagerEx startBackupSession fail,conversationId:", conversationId);
            } else {
                String command = buildRestoreTarWithPathCommand(restoreFileName, packageName, filePath);
                if (TextUtils.isEmpty(command)) {
                    LogUtil.logError(TAG, "get backup cmd faild.");
                } else {
                    LogUtil.logInfoArgs(TAG, "restore conversationId  = ", conversationId, "restoreFileName = ", restoreFileName);
                    restoreResult = runBackupTaskAndWait(command, pmsBackupSessionCallback, conversationId, 90000, true);
                }
            }
        } catch (IllegalArgumentException e) {
            LogUtil.logError(TAG, "PMS Illegal.");
        } catch (Exception e) {
            LogUtil.logError(TAG, "PMS Exception.");
        } finally {
            FileHelper.deleteFilePath(restoreFileName);
            finishBackupSession(conversationId);
        }
        return restoreResult;
    }

    /**
     * Opens its own session and tars /data/user/<uid>/<pkg> into PATH_BACKUP + backupName +
     * "_data_tar_file/" + pkg, waiting up to 90000 ms. Returns 0 on finish or abort and -1
     * otherwise; unlike the restore methods nothing is deleted afterwards, only the session is
     * finished.
     */
    public static int backupTar(String packageName, String backupName, int uid) {
        int taskId = -1;
        int conversationId = -1;
        try {
            PmsBackupSessionCallback pmsBackupSessionCallback = new PmsBackupSessionCallback();
            FileHelper.deleteFilePath(PATH_BACKUP + TAR_TEMP_COMMAND_FILE);
            conversationId = PackageManagerEx.startBackupSession(pmsBackupSessionCallback);
            if (!isValidSessionId(conversationId)) {
                LogUtil.logInfoArgs(TAG, "PackageManagerEx startBackupSession fail,conversationId:", conversationId);
            } else {
                String command = buildBackupTarCommand(packageName, backupName, uid);
                if (TextUtils.isEmpty(command)) {
                    LogUtil.logError(TAG, "get backup cmd faild.");
                } else {
                    LogUtil.logInfoArgs(TAG, "backup conversationId = ", conversationId, "backupName = ", backupName);
                    taskId = runBackupTaskAndWait(command, pmsBackupSessionCallback, conversationId, 90000, true);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "PMS Exception.");
        } finally {
            finishBackupSession(conversationId);
        }
        return taskId;
    }

    /**
     * Needs <shortcutPath>/shortcut_service to exist, copies it with "backup dir" into
     * /data/data/android/shortcut_clone, then sends "restore shortcuts" on the same session. True
     * means the follow-up command was sent; its own result is only logged.
     */
    public static boolean restoreShortcut(String shortcutPath) {
        if (shortcutPath == null) {
            return false;
        }
        File shortCutTest = new File(shortcutPath + "/shortcut_service");
        LogUtil.logInfoArgs(TAG, "test shortcut : ", shortCutTest.getName(), " ,source = ", StorageVolumeUtil.maskFileName(shortcutPath + "/shortcut_service"));
        if (!shortCutTest.exists()) {
            return false;
        }
        StringBuilder commandSb = new StringBuilder();
        commandSb.append(HEAD_BACKUP).append("dir ").append(shortcutPath).append("/shortcut_service").append(" ").append("/data/data/android/shortcut_clone");
        String command = commandSb.toString();
        // Used only for the log line below.
        String packageToRestoreShortCut = "shortcut";
        PmsBackupSessionCallback pda = new PmsBackupSessionCallback();
        LogUtil.logInfoArgs(TAG, "[restoreShortCut] packageName:", packageToRestoreShortCut);
        if (!executeTask(pda, command)) {
            return false;
        }
        // Polls about 20 times 50 ms, roughly one second, for the copy to complete; on timeout or
        // interruption the session is finished here because executeTask left it open.
        int wait = 20;
        while (!pda.isTaskIdFinish()) {
            if (wait <= 0) {
                LogUtil.logError(TAG, "[restoreShortCut] wait too long!!");
                finishBackupSession(pda.getSessionId());
                return false;
            }
            try {
                Thread.sleep(50);
                wait--;
            } catch (InterruptedException ie) {
                LogUtil.logError(TAG, "[restoreShortCut] InterruptedException");
                finishBackupSession(pda.getSessionId());
                return false;
            }
        }
        // Reuses the session id stored on pda by executeTask; the log treats 0 as success.
        int taskId = PackageManagerEx.executeBackupTask(pda.getSessionId(), "restore shortcuts");
        LogUtil.logInfoArgs(TAG, "doRestore shortcuts success ? 0 is true : ", taskId);
        finishBackupSession(pda.getSessionId());
        return true;
    }

    /**
     * Creates destPath when missing and gives up only if that creation fails, then sends "backup
     * dir <src> <dest>" and returns without waiting.
     */
    public static boolean copyHiSuiteToBackup(Context context, String srcPath, String destPath, PmsBackupSessionCallback pds) {
        if (context == null || pds == null || destPath == null) {
            LogUtil.logInfo(TAG, "[pmsCopyHiSuiteToBackup] context or PMSBackupSessionCallback is null!");
            return false;
        } else if (srcPath == null) {
            LogUtil.logInfo(TAG, "srcPath is null");
            return false;
        } else {
            File dir = new File(destPath);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            StringBuilder commandSb = new StringBuilder();
            commandSb.append(HEAD_BACKUP).append("dir ").append(srcPath).append(" ").append(destPath);
            String command = commandSb.toString();
            LogUtil.logInfoArgs(TAG, "pmsCopyHiSuiteToBackup command:", StorageVolumeUtil.maskFileName(command));
            return executeTask(pds, command);
        }
    }

    /**
     * Unlike copyHiSuiteToBackup the destination must already exist and is never created. The
     * source path is fixed to user 0's shortcut_service; after the copy completes, "clear
     * shortcuts temp files" runs on the same session.
     */
    public static boolean backupShortcut(String destPath) {
        if (destPath == null) {
            return false;
        }
        if (!new File(destPath).exists()) {
            return false;
        }
        StringBuilder commandSb = new StringBuilder();
        commandSb.append(HEAD_BACKUP).append("dir ").append("/data/system_ce/0/shortcut_service").append(" ").append(destPath);
        String command = commandSb.toString();
        String packageToBackupShortCut = "shortcut";
        PmsBackupSessionCallback pda = new PmsBackupSessionCallback();
        LogUtil.logInfoArgs(TAG, "[backupShortCut] command:", StorageVolumeUtil.maskFileName(command), ",packageName:", packageToBackupShortCut);
        if (!executeTask(pda, command)) {
            return false;
        }
        // Same one-second polling budget as restoreShortcut, finishing the session itself on
        // timeout or interruption.
        int wait = 20;
        while (!pda.isTaskIdFinish()) {
            if (wait <= 0) {
                LogUtil.logError(TAG, "[backupShortCut] wait too long!!");
                finishBackupSession(pda.getSessionId());
                return false;
            }
            try {
                Thread.sleep(50);
                wait--;
            } catch (InterruptedException ie) {
                LogUtil.logError(TAG, "[backupShortCut] InterruptedException");
                finishBackupSession(pda.getSessionId());
                return false;
            }
        }
        String clearCommand = "clear shortcuts temp files";
        int taskId = PackageManagerEx.executeBackupTask(pda.getSessionId(), clearCommand);
        LogUtil.logInfoArgs(TAG, "doClear shortcut success ? 0 is true : ", taskId);
        finishBackupSession(pda.getSessionId());
        return true;
    }

    /**
     * Busy loop checked in the order finish, abort, timeout, exception; each pass reaching the
     * timeout check sleeps 100 ms inside isTaskTimedOut, which sets the polling interval. An abort
     * returns 0, the same as success, so callers cannot tell them apart. The time limit counts
     * from the shared lastTaskStartTime, not from this call.
     */
    public static int waitForTaskFinish(PmsBackupSessionCallback pda, long maxTime) {
        while (true) {
            if (pda.isTaskIdFinish()) {
                return 0;
            }
            if (BackupObjectBase.isAbort()) {
                LogUtil.logError(TAG, "restore phone clone is abort");
                return 0;
            } else if (isTaskTimedOut(maxTime)) {
                return -1;
            } else {
                if (pda.isTaskIdException()) {
                    LogUtil.logInfoArgs(TAG, "PMS Exception, mTaskIdException: ", pda.isTaskIdException());
                    return -1;
                }
            }
        }
    }

    /**
     * Sends "getVersionCode" with session id -1, i.e. outside any session, and returns the raw
     * integer result.
     */
    public static int getPmsVersion() {
        int pmsVersion = PackageManagerEx.executeBackupTask(-1, "getVersionCode");
        LogUtil.logInfoArgs(TAG, "pms version is ", pmsVersion);
        return pmsVersion;
    }

    /**
     * Versions 3 and above count as supported; a failure code such as -1 reads as unsupported.
     */
    public static boolean isPmsVersionSupported() {
        return getPmsVersion() >= 3;
    }

    /**
     * E.g. "com.a" gives PATH_BACKUP followed by "com.a", with no trailing separator.
     */
    public static String getBackupDirPath(String packageName) {
        return PATH_BACKUP + packageName;
    }

    /**
     * Sleeps first, so every call costs about 100 ms. An interruption is logged and not rethrown,
     * and since Thread.sleep clears the interrupt flag the waiting loop continues. Elapsed time
     * equal to maxTime still counts as not timed out; only strictly greater returns true.
     */
    public static boolean isTaskTimedOut(long maxTime) {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ie) {
            LogUtil.logError(TAG, "InterruptedException");
        }
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastTaskStartTime <= maxTime) {
            return false;
        }
        LogUtil.logErrorArgs(TAG, "Time = ", nowTime - lastTaskStartTime);
        return true;
    }

    /**
     * Submits on an already open session; an invalid task id returns -1 without storing anything.
     * The session is never finished here; every caller does that in its finally block.
     * delayFinishConversation is only logged.
     */
    public static int runBackupTaskAndWait(String command, PmsBackupSessionCallback pds, int conversationId, long maxTime, boolean delayFinishConversation) {
        int taskId = PackageManagerEx.executeBackupTask(conversationId, command);
        LogUtil.logInfoArgs(TAG, "execute taskId = ", taskId, " is backup ? ", delayFinishConversation);
        if (!isValidTaskId(taskId)) {
            LogUtil.logInfoArgs(TAG, "PackageManagerEx startBackupSession fail, taskId:", taskId);
            return -1;
        }
        // Ids go onto the callback whose isTaskIdFinish and isTaskIdException the wait loop reads,
        // and the shared start time is reset just before waiting.
        pds.setSessionId(conversationId);
        pds.setTaskId(taskId);
        lastTaskStartTime = System.currentTimeMillis();
        return waitForTaskFinish(pds, maxTime);
    }

    /**
     * The package is translated through BackupConstant.RESTORE_PACKAGE_MAP and both the install
     * check and the destination /data/data/<mapped>/nextdata use the mapped name, not the one
     * passed in.
     */
    public static boolean restoreSingle(Context context, String packageName, String restoreFileName, PmsBackupSessionCallback pds, int uid) {
        if (context == null || pds == null) {
            LogUtil.logError(TAG, "[pmsRestoreDirStart] context or PMSBackupSessionCallback is null!");
            return false;
        }
        String packageToRestore = BackupConstant.RESTORE_PACKAGE_MAP.get(packageName);
        if (!isPackageInstalled(context, packageToRestore)) {
            LogUtil.logInfo(TAG, "pmsRestoreSingle, is not installed");
            return false;
        }
        return executeTask(pds, "restore dir " + restoreFileName + " " + ("/data/data" + File.separator + packageToRestore + File.separator + "nextdata"));
    }

    /**
     * No checks at all: the third argument is used verbatim as the destination path, and the call
     * returns as soon as the task is accepted.
     */
    public static boolean restoreDir(PmsBackupSessionCallback pds, String restoreFileName, String packageToRestore) {
        return executeTask(pds, "restore dir " + restoreFileName + " " + packageToRestore);
    }

    /**
     * Opens a session on pds, records the session id on it before submitting, and on an accepted
     * task records the task id and returns true without waiting. On a rejected task the session is
     * finished here, though pds keeps the stale session id.
     */
    public static boolean executeTask(PmsBackupSessionCallback pds, String command) {
        boolean ret = false;
        int PackageManagerExConversationId = PackageManagerEx.startBackupSession(pds);
        // Same session failure codes as isValidSessionId, checked inline.
        if (PackageManagerExConversationId == -2 || PackageManagerExConversationId == -1) {
            LogUtil.logInfo(TAG, "executeTask： PackageManagerEx startBackupSession fail");
            return false;
        }
        pds.setSessionId(PackageManagerExConversationId);
        int taskId = PackageManagerEx.executeBackupTask(PackageManagerExConversationId, command);
        LogUtil.logInfoArgs(TAG, "executeTask:pms backup sessionId = ", PackageManagerExConversationId, ";command:", StorageVolumeUtil.maskFileName(command));
        // Same task failure codes as isValidTaskId, checked inline.
        if (taskId != -2 && taskId != -1 && taskId != -3) {
            pds.setTaskId(taskId);
            LogUtil.logInfoArgs(TAG, "executeTask:backup taskId = ", taskId);
            ret = true;
        } else {
            LogUtil.logInfoArgs(TAG, "executeTask:PackageManagerEx startBackupSession fail, taskId:", taskId);
            PackageManagerEx.finishBackupSession(PackageManagerExConversationId);
        }
        return ret;
    }

    /**
     * phoneSystem 2 selects the app's internal data directory; any other value selects external
     * Android/data. E.g. pkg com.a, source /s, uid 0, phoneSystem 1 gives "restore split
     * /s/split/com.a.tar.txt /storage/emulated/0/Android/data/com.a/", with a trailing separator
     * on the base dir.
     */
    public static String buildRestoreSplitCommand(String packageToRestoreSplit, String sourcePath, int uid, int phoneSystem) {
        String fileName = sourcePath + "/split/" + packageToRestoreSplit + ".tar.txt";
        String baseDir = "";
        if (phoneSystem == 2) {
            baseDir = "/data/user/" + uid + File.separator + packageToRestoreSplit + File.separator;
        } else {
            baseDir = "/storage/emulated/" + uid + "/Android/data/" + packageToRestoreSplit + File.separator;
        }
        StringBuffer commandSb = new StringBuffer();
        commandSb.append("restore split").append(" ").append(fileName).append(" ").append(baseDir);
        return commandSb.toString();
    }

    /**
     * Mirrors buildRestoreSplitCommand but without a trailing separator on the base dir, writing
     * the split list into getBackupDirPath(pkg) + "/split/". E.g. pkg com.a, uid 0, phoneSystem 2
     * gives "backup split /data/user/0/com.a <PATH_BACKUP>com.a/split/ 100".
     */
    public static String buildBackupSplitCommand(String packageToBackupSplit, int uid, int phoneSystem) {
        String baseDir = "";
        if (phoneSystem == 2) {
            baseDir = "/data/user/" + uid + File.separator + packageToBackupSplit;
        } else {
            baseDir = "/storage/emulated/" + uid + "/Android/data/" + packageToBackupSplit;
        }
        StringBuilder fileListSb = new StringBuilder();
        fileListSb.append(getBackupDirPath(packageToBackupSplit)).append("/split/");
        String fileList = fileListSb.toString();
        StringBuffer commandSb = new StringBuffer();
        commandSb.append("backup split").append(" ").append(baseDir).append(" ").append(fileList).append(" ").append(100);
        return commandSb.toString();
    }

    /**
     * The destination is always /data/data/<pkg>, regardless of user. Two spaces are appended
     * after "restore tar", so the command differs from the single-space form in restoreDirStart.
     */
    public static String buildRestoreTarCommand(String backupFilePath, String packageName) {
        String restoreDir = "/data/data" + File.separator + packageName;
        StringBuilder commandSb = new StringBuilder();
        commandSb.append("restore tar").append("  ").append(backupFilePath).append(" ").append(restoreDir);
        return commandSb.toString();
    }

    /**
     * E.g. pkg com.a, name b, uid 0 gives "backup tar /data/user/0/com.a
     * <PATH_BACKUP>b_data_tar_file/com.a"; the backup name is concatenated directly with the temp
     * folder name.
     */
    public static String buildBackupTarCommand(String packageName, String backupName, int uid) {
        String backupDir = "/data/user/" + uid + File.separator + packageName;
        StringBuilder commandSb = new StringBuilder();
        commandSb.append("backup tar").append(" ").append(backupDir).append(" ").append(PATH_BACKUP).append(backupName).append(TAR_TEMP_COMMAND_FILE).append(packageName);
        return commandSb.toString();
    }

    /**
     * The target is packageName plus filePath, with a separator inserted only when filePath lacks
     * one: "com.a" with "files" and with "/files" both give "com.a/files".
     */
    public static String buildRestoreTarWithPathCommand(String backupFilePath, String packageName, String filePath) {
        StringBuilder restorePath = new StringBuilder(packageName);
        if (!filePath.startsWith(File.separator)) {
            restorePath.append(File.separator).append(filePath);
        } else {
            restorePath.append(filePath);
        }
        StringBuilder commandSb = new StringBuilder();
        commandSb.append("restore tar").append("  ").append(backupFilePath).append(" ").append(restorePath);
        return commandSb.toString();
    }

    /**
     * True when getPackageInfo returns without throwing NameNotFoundException; a null context
     * returns false, and any other exception propagates to the caller.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context != null) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 16384);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.logErrorArgs(TAG, packageName, " is not installed [isPackageInstalled]");
                return false;
            }
        } else {
            LogUtil.logErrorArgs(TAG, packageName, "context is null!");
            return false;
        }
    }

    /**
     * The return value of the platform call is validated with the session id rules, so only -1 or
     * -2 are logged as failure; nothing is thrown or returned.
     */
    public static void finishBackupSession(int conversationId) {
        int PackageManagerExConversationId = PackageManagerEx.finishBackupSession(conversationId);
        if (!isValidSessionId(PackageManagerExConversationId)) {
            LogUtil.logError(TAG, "PackageManagerEx finishBackupSession fail, pes:" + PackageManagerExConversationId);
        }
    }

    /**
     * Reflects only whether the static probe succeeded at class load; it is not re-evaluated
     * later.
     */
    public static boolean isFinishMethodReady() {
        if (sFinishBackupSessionMethod == null) {
            LogUtil.logError(TAG, "finishBackupSessionMethod is null");
            return false;
        }
        return true;
    }

    /**
     * Only -1 and -2 are rejected; 0 and any other value, including other negatives, pass.
     */
    public static boolean isValidSessionId(int conversationId) {
        if (conversationId != -1 && conversationId != -2) {
            return true;
        }
        LogUtil.logInfoArgs(TAG, "isValidSessionId false, conversationId:", conversationId);
        return false;
    }

    /**
     * Rejects -1, -2 and -3; every other value, including 0, is accepted as a task id.
     */
    public static boolean isValidTaskId(int taskId) {
        if (taskId == -3 || taskId == -1 || taskId == -2) {
            LogUtil.logInfoArgs(TAG, "isValidTaskId false, taskId:", taskId);
            return false;
        }
        return true;
    }
}
