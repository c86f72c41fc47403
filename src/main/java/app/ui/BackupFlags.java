package app.ui;

/**
 * Process-wide run state held in static fields. Setters only assign and nothing resets them, so
 * each flow must clear its own flags. currentPath starts as "", not null.
 */
public class BackupFlags {
    public static boolean mIsBackupRunning = false;
    public static boolean mIsCancelled = false;
    public static boolean mIsCloudBackup = false;
    public static boolean mIsPause = false;
    public static boolean mIsRestoreRunning = false;
    public static boolean mIsStop = false;
    public static String currentPath = "";

    public static String getCurrentPath() {
        return currentPath;
    }

    public static boolean isPause() {
        return mIsPause;
    }

    public static boolean isStop() {
        return mIsStop;
    }

    public static boolean isCancelled() {
        return mIsCancelled;
    }

    public static boolean isCloudBackup() {
        return mIsCloudBackup;
    }

    public static boolean isRestoreRunning() {
        return mIsRestoreRunning;
    }

    public static boolean isBackupRunning() {
        return mIsBackupRunning;
    }

    public static void setCurrentPath(String value) {
        currentPath = value;
    }

    public static void setPause(boolean value) {
        mIsPause = value;
    }

    public static void setStop(boolean value) {
        mIsStop = value;
    }

    public static void setCancelled(boolean value) {
        mIsCancelled = value;
    }

    public static void setCloudBackup(boolean value) {
        mIsCloudBackup = value;
    }

    public static void setRestoreRunning(boolean value) {
        mIsRestoreRunning = value;
    }

    public static void setBackupRunning(boolean value) {
        mIsBackupRunning = value;
    }

    /**
     * The auto-backup type ("type_auto_backup", "type_one_key_backup", ...) whose encrypt tip is
     * pending; held in currentPath.
     */
    public static String getAutoBackupType() {
        return currentPath;
    }

    /**
     * Same value as getAutoBackupType: the type the pending encrypt tip is shown for.
     */
    public static String getEncryptTipType() {
        return currentPath;
    }

    /**
     * Set by the encryption prompt (setStopped(true)).
     */
    public static boolean isEncryptDialogShow() {
        return mIsStop;
    }

    /**
     * Set by the media encryption prompt (setPaused(true)), the last prompt of the encrypt tips.
     */
    public static boolean isFinishFlag() {
        return mIsPause;
    }

    public static void setStopped(boolean value) {
        setStop(value);
    }

    public static void setPaused(boolean value) {
        setPause(value);
    }

    /**
     * The mate dialog's showing state; read as isRestoreRunning by the auto-backup receiver.
     */
    public static void setMateDialogShowing(boolean value) {
        setRestoreRunning(value);
    }

    /**
     * Cancelling the mate dialog sets the cancelled flag.
     */
    public static void setMateDialogCanceled(boolean value) {
        setCancelled(value);
    }
}
