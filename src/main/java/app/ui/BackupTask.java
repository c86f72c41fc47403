package app.ui;

import android.app.Activity;

import app.util3.LogUtil;

/**
 * State of a password-entry screen: 1 while it is open (its window is secured), 2 once it has
 * finished. The latest state is kept for the process, so other parts can tell whether a backup
 * password is being typed.
 */
public class BackupTask {
    /**
     * The password screen is open.
     */
    public static final int STATE_OPEN = 1;

    /**
     * The password screen has finished.
     */
    public static final int STATE_FINISHED = 2;

    private static final String TAG = "BackupTask";

    private static volatile int currentState = 0;

    private final String screenName;

    public BackupTask(Activity activity) {
        this.screenName = activity == null ? "" : activity.getClass().getSimpleName();
    }

    public void setState(int state) {
        LogUtil.logInfo(TAG, screenName + " state " + currentState + " -> " + state);
        currentState = state;
    }

    /**
     * The latest state set by any password screen, 0 before the first one opened.
     */
    public static int getState() {
        return currentState;
    }
}
