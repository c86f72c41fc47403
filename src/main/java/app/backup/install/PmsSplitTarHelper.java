/*
 * Runs an app's data backup through a package-manager backup session that delivers the data as a
 * series of tar slices. The calling thread in runSplitTarBackup opens the session, posts a start
 * message to a private HandlerThread, and then checks shared atomic flags about every 100 ms until
 * the copy finishes, is cancelled, fails or goes quiet too long. SessionCallback receives status
 * events from the session and turns slice and completion events into messages for SplitTarHandler.
 * That handler passes slice data to the SplitTarCallback and uses pendingSlices and free cache
 * space to decide when to start the next slice task. A Timer sends keep-alive commands while the
 * session is open, and releaseResource shuts down the worker thread and handler made in the
 * constructor.
 */
package app.backup.install;

import static app.util3.LogUtil.logDebugArgs;
import static app.util3.LogUtil.logError;
import static app.util3.LogUtil.logErrorArgs;
import static app.util3.LogUtil.logInfo;
import static app.util3.LogUtil.logInfoArgs;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBackupSessionCallback;
import android.os.Looper;
import android.os.Message;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.backup.service.utils.FileHelper;

import app.twin.TwinAppUtils;
import app.util.StorageVolumeUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class PmsSplitTarHelper {
    private static final String TAG = "PmsSplitTarHelper, [SplitTar]";

    /**
     * Longest time, 600000 ms (ten minutes), that checkAvailableSpace keeps polling for cache
     * space before it marks the task failed.
     */
    private static final int MAX_WAITTIME_SPACE = 10 * 60 * 1000;

    public HandlerThread workerThread;

    public SplitTarHandler handler;

    /**
     * Id from the latest executeBackupTask call, or -1 before any task starts; SessionCallback
     * compares incoming task ids against it.
     */
    public int taskId = -1;

    public int sessionId = -1;

    public SplitTarCallback callback;

    public String backupDir;

    public String packageName;

    public String moduleName;

    public int userId;

    /**
     * Set only on the first low-space poll of a wait, so elapsed time adds up across polls;
     * executeSliceTask resets it to 0.
     */
    public long waitStartTime;

    /**
     * Written from the binder, worker and timer paths and read by the polling loop and
     * cleanupSession, so it must be atomic.
     */
    public AtomicBoolean taskFailed = new AtomicBoolean(false);

    /**
     * Set by the handler on MSG_SPLIT_TAR_FINISH; it is the only flag that makes runSplitTarBackup
     * return 0.
     */
    public AtomicBoolean copyFinished = new AtomicBoolean(false);

    public Timer keepAliveTimer;

    /**
     * True once the latest slice status carried the end marker; the handler then stops asking for
     * more slices.
     */
    public AtomicBoolean taskFinished = new AtomicBoolean(false);

    /**
     * Set by releaseResource and cleared by backupAppData; it makes the polling loop return -1 and
     * stops the twin-user loop.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Shares one handler with codes 1, 3, 4 and 5 declared in SplitTarHandler, so all five values
     * must stay distinct.
     */
    private static final int MSG_ONE_SLICE_SEND_FINISH = 2;

    /**
     * Longest quiet gap, 90000 ms, between matching session callbacks before isPmsTimeout reports
     * a timeout.
     */
    private static final int DEFAULT_COPY_TIMEOUT = 90 * 1000;

    public long lastActiveTime = 0L;

    public boolean isTwinApp = false;

    public PmsSplitTarHelper.SessionCallback sessionCallback = new PmsSplitTarHelper.SessionCallback();

    /**
     * Slices that are tarred but not yet confirmed as sent; it changes only on the worker thread,
     * so it needs no lock.
     */
    public int pendingSlices = 0;

    /**
     * Picks the inline "backup split" command in executeSliceTask instead of the PmsUtil builder.
     */
    public Boolean isSplitBackup = false;

    /**
     * True while low-space polling is running; isPmsTimeout ignores inactivity during that time.
     */
    public boolean waitingSpace = false;

    public int backupType = 0;

    /**
     * PmsSplitTarHelper constructor
     *
     * @param type BackupOperationType
     */
    public PmsSplitTarHelper(int type) {
        logInfo(TAG, "new PmsSplitTarHelper");
        this.backupType = type;
        // The thread must be started before getLooper, which waits until the thread's looper is
        // ready.
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        handler = new PmsSplitTarHelper.SplitTarHandler(workerThread.getLooper());
    }

    /**
     * Resets the flags for each run, so a second twin-user run does not see the previous run's
     * completion or failure. It returns false only for a null callback.
     */
    public final boolean prepareBackup(String moduleName, int userId, SplitTarCallback callback) {
        logInfo(TAG, "backupAppDataBySplitTar begin");
        if (callback == null) {
            logError(TAG, "callBack is null");
            return false;
        }
        this.userId = userId;
        this.callback = callback;
        this.moduleName = moduleName;
        taskFinished.set(false);
        copyFinished.set(false);
        taskFailed.set(false);
        return true;
    }

    /**
     * Only the text after the first '|' is checked: "abc|end" gives true, "a|b|end" gives "b|end"
     * and false, and "abc" gives false. A bare "end" matches before the null check.
     */
    public final boolean isLastSplit(String appendData) {
        if ("end".equals(appendData)) {
            return true;
        } else if (appendData == null) {
            logError(TAG, "isLastSplitTar : appendData is null");
            return false;
        }

        int index = appendData.indexOf('|');
        if (index == -1) {
            return false;
        }

        String message = appendData.substring(index + 1);
        return "end".equals(message);
    }

    /**
     * More than one outstanding slice both pauses new slice tasks and suspends the inactivity
     * timeout.
     */
    public final boolean hasMultipleSlices() {
        return pendingSlices > 1;
    }

    /**
     * Both checks must pass: reported free space strictly above 1024*1024*914 = 958,398,464 bytes,
     * and hasEnoughSpace for that amount under the cache dir's parent.
     */
    public final boolean isStorageAvailable(Context context) {
        long availableSize = StorageVolumeUtil.getFreeStorageSize(context, 2);
        logInfoArgs(TAG, "[Storage] isStorageAvailable check, mAvailableSpaceSize = ",
            String.valueOf(availableSize >> 20), "MB");
        boolean reserveSpce = FileHelper.hasEnoughSpace(context.getCacheDir().getParent(), 1024 * 1024 * 914);
        return availableSize > (1024 * 1024 * 914) && reserveSpce;
    }

    /**
     * The consumer calls this after it has shipped a slice. Posting to the worker thread keeps
     * pendingSlices single-threaded, and after releaseResource the handler is null and the call
     * does nothing.
     */
    public void notifyOneSliceSendFinish() {
        logInfo(TAG, "notifyOneTarSliceSendFinish");
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.sendEmptyMessage(MSG_ONE_SLICE_SEND_FINISH);
        }
    }

    /**
     * "abc|end" gives "abc"; a null string or one without '|' is returned unchanged, so a bare
     * "end" stays "end".
     */
    public final String trimAppendData(String appendData) {
        int index = (appendData != null) ? appendData.indexOf('|') : -1;
        return (index != -1) ? appendData.substring(0, index) : appendData;
    }

    /**
     * Used only for log text; any unknown code maps to "ERROR".
     */
    public final String getMessageName(int msgWhat) {
        switch (msgWhat) {
            case SplitTarHandler.MSG_ONE_SLICE_TAR_FINISH:
                return ("MSG_ONE_SLICE_TAR_FINISH");
            case MSG_ONE_SLICE_SEND_FINISH:
                return ("MSG_ONE_SLICE_SEND_FINISH");
            case SplitTarHandler.MSG_SPLIT_TAR_FINISH:
                return ("MSG_SPLIT_TAR_FINISH");
            case SplitTarHandler.MSG_SPLIT_TAR_START:
                return ("MSG_SPLIT_TAR_START");
            case SplitTarHandler.MSG_SPLIT_WAIT_SPACE:
                return ("MSG_SPLIT_WAIT_SPACE");
            default:
                return ("ERROR");
        }
    }

    public class SplitTarHandler extends Handler {
        private static final int MSG_ONE_SLICE_TAR_FINISH = 1;

        private static final int MSG_SPLIT_TAR_FINISH = 3;

        private static final int MSG_SPLIT_TAR_START = 4;

        private static final int MSG_SPLIT_WAIT_SPACE = 5;

        /**
         * Set when a slice finishes tarring while another is still unsent; the next send
         * confirmation clears it and starts the next space check.
         */
        public boolean waitingLastSlice = false;

        /**
         * SplitTarHandler
         *
         * @param looper Looper
         */
        public SplitTarHandler(Looper looper) {
            super(looper);
        }

        public final void printSliceState() {
            logInfoArgs(TAG, "CurrentSliceSize is ", pendingSlices, ", isFinish ", copyFinished.get());
        }

        /**
         * A bare "end" means a last slice with no data, so nothing is passed to the callback.
         */
        public final void MoveDataToUi(String data) {
            if ("end".equals(data)) {
                logInfo(TAG, "Empty end flag, return");
                return;
            }
            callback.onSliceData(data);
        }

        @Override
        public void handleMessage(Message msg) {
            logInfoArgs(TAG, "AppSplitTarHandler, msg what ", msg.what, ", code is ", PmsSplitTarHelper.this.getMessageName(msg.what));
            switch (msg.what) {
                case MSG_SPLIT_TAR_START:
                case MSG_SPLIT_WAIT_SPACE:
                    checkAvailableSpace();
                    break;
                case MSG_ONE_SLICE_TAR_FINISH:
                    // Example: slice 1 is tarred, pendingSlices becomes 1, and the next task
                    // starts at once. If slice 2 is tarred before slice 1 is confirmed, the count
                    // is 2 and the handler waits. When slice 1 is confirmed the count drops to 1
                    // and the next task starts, so no more than two slices are ever outstanding.
                    pendingSlices++;
                    printSliceState();
                    if (msg.obj instanceof String) {
                        MoveDataToUi((String) msg.obj);
                    }
                    // The data has already been forwarded, so even the last slice reaches the
                    // callback before the handler stops here.
                    if (taskFinished.get()) {
                        logInfo(TAG, "task is finish, return");
                        return;
                    }
                    if (!hasMultipleSlices()) {
                        checkAvailableSpace();
                    } else {
                        logInfo(TAG, "wait last slice send finish");
                        waitingLastSlice = true;
                        break;
                    }
                    break;
                case MSG_ONE_SLICE_SEND_FINISH:
                    pendingSlices--;
                    printSliceState();
                    if (taskFinished.get()) {
                        logInfo(TAG, "task is finish, return");
                        return;
                    }
                    // Only a confirmation that arrives while waiting starts a new task; other
                    // confirmations just lower the count.
                    if (waitingLastSlice) {
                        waitingLastSlice = false;
                        checkAvailableSpace();
                    }
                    break;
                case MSG_SPLIT_TAR_FINISH:
                    if (msg.obj instanceof String) {
                        callback.onSliceData((String) msg.obj);
                    }
                    if (isTwinApp && userId == 0) {
                        // 双开main user copy完成标记，MSG_SPLIT_TAR_FINISH中不回调onSliceFinish
                        copyFinished.set(true);
                    } else {
                        // onSliceFinish runs before copyFinished is set, so the callback completes
                        // before the polling loop can return.
                        callback.onSliceFinish();
                        copyFinished.set(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts the next slice task, or polls again while the cache space stays low.
     */
    public final void checkAvailableSpace() {
        // Measures the cache directory of the application instance, not the context passed to
        // backupAppData.
        long availableSize =
                StorageVolumeUtil.getAvailableBytes(HwBackupServiceBaseApplication.getInstance().getApplicationContext().getCacheDir().getPath());
        // Below 600,000,000 bytes the next slice is held back, and this method polls again.
        if (availableSize < 600000000L) {
            logInfoArgs(TAG, "availableSize not enough ", availableSize, ", wait...");
            if (!waitingSpace) {
                waitStartTime = System.currentTimeMillis();
            }
            waitingSpace = true;
            // Once the wait exceeds the limit, no further message is posted, so polling stops and
            // the caller's loop returns -1 on taskFailed.
            if (System.currentTimeMillis() - waitStartTime > MAX_WAITTIME_SPACE) {
                logError(TAG, "wait availableSize end, cancel backup");
                taskFailed.set(true);
                return;
            }
            // This polls again every 2000 ms; 600000 / 2000 gives about 300 polls.
            Handler currentHandler = this.handler;
            if (currentHandler != null) {
                currentHandler.sendEmptyMessageDelayed(SplitTarHandler.MSG_SPLIT_WAIT_SPACE, 2000L);
            }
        } else {
            // With enough space, the wait state is cleared and the next slice task is started.
            executeSliceTask();
        }
    }

    /**
     * quitSafely lets messages already due finish. With the handler set to null, later callbacks,
     * notifications and space polls post nothing, and cancelled makes a running loop return -1.
     */
    public synchronized void releaseResource() {
        logInfo(TAG, "releaseResource");
        if (null != workerThread) {
            workerThread.quitSafely();
            workerThread = null;
        }
        handler = null;
        cancelled.set(true);
    }

    public void setTaskFailed(boolean failed) {
        taskFailed.set(failed);
    }

    /**
     * Returns false when interrupted; isPmsTimeout treats that as a timeout.
     */
    public final boolean sleepBriefly() {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            logError(TAG, "PMS backup split tar Interrupted");
            return false;
        }
        return true;
    }

    /**
     * Example: lastActiveTime is T, no callbacks arrive, at most one slice is pending and there is
     * no space wait, so the check returns true once the time passes T + 90000 ms. Waiting on the
     * consumer or on space never times out here.
     */
    public final boolean isPmsTimeout() {
        if (!sleepBriefly()) {
            return true;
        } else if (hasMultipleSlices()) {
            return false;
        } else if (waitingSpace) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long lastTime = lastActiveTime;
        if (currentTime - lastTime > DEFAULT_COPY_TIMEOUT) {
            logErrorArgs(TAG, "waitPmsTimeout: Time = ", (currentTime - lastTime));
            return true;
        }
        return false;
    }

    public final String maskPath(String backupCmd) {
        String prefix3rd = "/emulated/0/Android/data";
        backupCmd = backupCmd.replace(prefix3rd, "/***");
        String subData3rd = "/data/com.huawei.localBackup/files/backup";
        backupCmd = backupCmd.replace(subData3rd, "/***");
        return backupCmd;
    }

    /**
     * Backs up the data of one app, or of all its twin users.
     *
     * @param appContext Context
     * @param packageName String
     * @param isTwinApp boolean
     * @param callback SplitTarCallback
     * @return Integer
     */
    public int backupAppData(Context appContext, String packageName, boolean isTwinApp, SplitTarCallback callback) {
        logInfoArgs(TAG, "backupAppData begin, packageName ", packageName, ", isTwinApp ", isTwinApp);
        // Returns -1 before any session or flag is touched.
        if (!isStorageAvailable(appContext)) {
            logInfoArgs(TAG, "storage not enough, skip", packageName);
            return -1;
        }
        // Clears any cancel flag left from an earlier release so it does not end this run at once.
        cancelled.set(false);
        this.isTwinApp = isTwinApp;
        int result = -1;
        // The twin path backs up every twin user id except 0; the non-twin path backs up user 0.
        if (isTwinApp) {
            result = backupTwinAppData(appContext, packageName, callback);
        } else {
            result = runSplitTarBackup(packageName, 0, callback);
        }
        logInfo(TAG, "backupAppData end");
        return result;
    }

    /**
     * Blocks the calling thread until the copy finishes (0) or fails, is cancelled or times out
     * (-1). The finally block runs cleanup on every path, even when the session id is invalid.
     */
    public final int runSplitTarBackup(String packageName, int userId, SplitTarCallback callback) {
        boolean prepared = prepareBackup(packageName, userId, callback);
        if (!prepared) {
            return -1;
        }
        int curSessionId = -1;
        try {
            // A session recorded by an earlier run is finished first, before a new one is opened.
            int lastBackupSession = BackupObject.getLastBackupSession();
            if (PmsUtil.isValidSessionId(lastBackupSession)) {
                logInfoArgs(TAG, "finish last backupSession is : ", lastBackupSession);
                PackageManagerEx.finishBackupSession(lastBackupSession);
            }
            curSessionId = PackageManagerEx.startBackupSession(sessionCallback);
            sessionId = curSessionId;
            logInfoArgs(TAG, "mSessionId is ", sessionId);
            if (!PmsUtil.isValidSessionId(sessionId)) {
                return -1;
            }
            // Recorded so that a later run can close this session if it stays open.
            BackupObject.setLastBackupSession(sessionId);
            // This runs the first space check on the worker thread. Keep-alives start after 5000 ms
            // and repeat every 5000 ms.
            handler.sendEmptyMessage(SplitTarHandler.MSG_SPLIT_TAR_START);
            keepAliveTimer = new Timer();
            keepAliveTimer.schedule(new PmsSplitTarHelper.KeepAliveTask(), 5000, 5000);

            // Sets the timeout's starting point to now, so an old value from a previous run cannot
            // cause an immediate timeout.
            lastActiveTime = System.currentTimeMillis();
            while (true) {
                // Completion is checked first, so it wins over a cancel or failure flag set at the
                // same moment.
                if (copyFinished.get()) {// 完成
                    break;
                } else if (cancelled.get()) {
                    taskFailed.set(true);
                    logError(TAG, "backup split is cancel");
                    return -1;
                } else if (isPmsTimeout()) {
                    taskFailed.set(true);
                    return -1;
                } else if (taskFailed.get()) {
                    logInfoArgs(TAG, "PMS Exception, mTaskIdException: ", taskFailed);
                    return -1;
                }
            }
        } catch (Exception e) {
            logInfo(TAG, "PMS Exception");
            return -1;
        } finally {
            cleanupSession(curSessionId);
        }
        logInfo(TAG, "backupAppDataBySplitTar end");
        return 0;
    }

    public final void cleanupSession(int sessionId) {
        // Keep-alives stop before the session is finished, so none are sent to a closed session.
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
        }
        finishPmsSession(sessionId);
        // Only failed runs go on to temp-file cleanup.
        if (taskFailed.get()) {
            clearTempFile();
        }
    }

    /**
     * The result reflects only the last user attempted: for ids {0, 10, 11}, if 10 fails and 11
     * succeeds, the method returns 0. A list holding only 0 returns 0.
     */
    public final int backupTwinAppData(Context appContext, String packageName, SplitTarCallback callback) {
        logInfo(TAG, "backupTwinAppData begin");
        int result = 0;
        int[] userIds = TwinAppUtils.getUserIds(appContext);
        for (int id : userIds) {
            if (id == 0) {
                logInfo(TAG, "main user has backed up");
            } else if (cancelled.get()) {
                logInfo(TAG, "backup is cancel");
                break;
            } else {
                result = runSplitTarBackup(packageName, id, callback);
                if (result == -1) {
                    logInfo(TAG, "PMS backup file fail");
                }
            }
        }
        logInfo(TAG, "backupTwinAppData end");
        return result;
    }

    public final void clearTempFile() {
        logInfo(TAG, "clearTempFile later");
    }

    public final void executeSliceTask() {
        // Runs on the worker thread once space is enough, so it ends any space wait in progress.
        waitingSpace = false;
        waitStartTime = 0L;
        String backupCmd;
        if (isSplitBackup) {
            backupCmd = new StringBuffer().append("backup split").append(" ").append(packageName).append(" ")
                    .append(backupDir).append(" ").append(100).toString();
        } else {
            backupCmd = PmsUtil.buildBackupSplitCommand(moduleName, userId, backupType);
        }
        // Each call starts one slice task, and SessionCallback then matches incoming events
        // against this id.
        taskId = PackageManagerEx.executeBackupTask(sessionId, backupCmd);
        logInfoArgs(TAG, "prepareOneAppDataTarSlice task id ", taskId, ", cmd ", maskPath(backupCmd));
        // An invalid id sets taskFailed, and the polling loop returns -1 on its next pass.
        if (!PmsUtil.isValidTaskId(taskId)) {
            taskFailed.set(true);
        }
    }

    public final void finishPmsSession(int sessionId) {
        int pes = PackageManagerEx.finishBackupSession(sessionId);
        if (!PmsUtil.isValidSessionId(pes)) {
            logErrorArgs(TAG, "PackageManagerEx finishBackupSession fail, pes:", pes);
        }
    }

    /**
     * Runs on a binder thread and only updates flags or posts to the handler, so slice bookkeeping
     * stays on the worker thread.
     */
    public class SessionCallback extends IBackupSessionCallback.Stub {
        @Override
        public void onTaskStatusChanged(int conversationId, int taskId, int statusCode, String appendData) {
            logDebugArgs(TAG, "onTaskStatusChanged:conversationId = ", sessionId, "/", conversationId, ",taskId = ",
                    PmsSplitTarHelper.this.taskId, "/", taskId, ",statusCode = ", statusCode, ",appendData = ",
                    appendData);
            // An event is dropped only when both its session id and task id differ from the
            // current ones.
            if (conversationId != sessionId && taskId != PmsSplitTarHelper.this.taskId) {
                return;
            }
            // Any event that is not dropped counts as activity for isPmsTimeout.
            lastActiveTime = System.currentTimeMillis();
            Handler currentHandler = handler;
            switch (statusCode) {
                // These codes set failure directly, and the polling loop sees it on its next pass.
                case -1:
                case 2:
                case 5:
                    logInfoArgs(TAG, "PMS Exception, statusCode: ", statusCode);
                    taskFailed.set(true);
                    break;
                case 1:
                    logInfoArgs(TAG, "PMS copy file begin, statusCode: ", statusCode);
                    break;
                // The handler then sets copyFinished, which ends the polling loop with 0.
                case 0:
                    logInfoArgs(TAG, "PMS copy file success, statusCode: ", statusCode);
                    if (currentHandler != null) {
                        currentHandler.sendEmptyMessage(SplitTarHandler.MSG_SPLIT_TAR_FINISH);
                    }
                    break;
                case 3:
                    logDebugArgs(TAG, "PMS stoped, statusCode: ", statusCode, ";appendData:", appendData);
                    break;
                case 4:
                    logInfoArgs(TAG, "PMS split tar statusCode: ", statusCode, " ,appendData ", appendData);
                    // Example: "abc|end" gives slice data "abc" and sets taskFinished to true
                    // before posting, so the handler sees the flag when it runs.
                    String sliceData = trimAppendData(appendData);
                    taskFinished.set(isLastSplit(appendData));
                    if (currentHandler != null) {
                        Message message = Message.obtain(currentHandler, SplitTarHandler.MSG_ONE_SLICE_TAR_FINISH, sliceData);
                        currentHandler.sendMessage(message);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the Timer thread every 5000 ms, sending "keepalive" on the current session; the
     * result is only logged.
     */
    public class KeepAliveTask extends TimerTask {
        @Override
        public void run() {
            int run = PackageManagerEx.executeBackupTask(sessionId, "keepalive");
            logInfoArgs(TAG, "schedule keep pms session alive, result ", run, ", moduleName ", moduleName);
        }
    }

    /**
     * Both methods are called on the worker thread: onSliceData once per forwarded slice, and
     * onSliceFinish when the copy completes, except in the twin main-user branch.
     */
    public static interface SplitTarCallback {
        void onSliceData(String data);

        void onSliceFinish();
    }
}
