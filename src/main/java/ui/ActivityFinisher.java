package ui;

import android.app.Activity;

import com.huawei.android.backup.base.HwBackupBaseApplication;

/**
 * Completes the finish of a screen once the platform finish has run. A screen that is finishing
 * leaves the application's list of open activities at once, so the top-activity checks and
 * finishAllActivities no longer count it while its onDestroy is still pending.
 */
public class ActivityFinisher {
    /**
     * The screen asked to finish itself (BaseActivity.finish).
     */
    public static final int FINISH_BY_SELF = 2;

    private final Activity activity;

    public ActivityFinisher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns whether the activity was dropped from the application's list. Only a self-finish of
     * an activity that is really finishing does so; any other code leaves the list as it is.
     */
    public boolean finishWithCode(int code) {
        if (activity == null || code != FINISH_BY_SELF || !activity.isFinishing()) {
            return false;
        }
        HwBackupBaseApplication application = HwBackupBaseApplication.getInstance();
        if (application == null) {
            return false;
        }
        application.removeActivity(activity);
        return true;
    }
}
