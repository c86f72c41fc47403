package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.util3.LogUtil;

/**
 * Eliminate AS alarms, ignore Exception throw.
 *
 */
public class SafeActivityUtils {

    /**
     * when the context is null,do not need to start a activity.
     *
     * @param context getActivity
     * @param intent  startActivityIntent
     * @param tag     activity information
     */
    public static void startActivitySafely(Context context, Intent intent, String tag) {
        // tag is used only for logging; an empty tag does not skip the start.
        if (context == null || intent == null) {
            return;
        }
        try {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK on the intent; the platform
            // exception for its absence is not caught here.
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            LogUtil.logErrorArgs("SafeActivityUtils", tag, " startActivitySafe fail: Activity can " +
                "not be found to execute.");
        } catch (SecurityException exception) {
            LogUtil.logErrorArgs("SafeActivityUtils", tag, " startActivitySafe fail: Occur a " +
                "security violation.");
        }
    }

    /**
     * when the activity is null,do not need to start a activityForResult.
     *
     * @param activity    getActivity
     * @param intent      startActivityIntent
     * @param requestCode request code
     * @param tag         activity information
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode, String tag) {
        // As above, the tag serves logging only and does not skip the start.
        if (activity == null || intent == null) {
            return;
        }
        try {
            // The result arrives in this activity's onActivityResult with the same requestCode.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            LogUtil.logErrorArgs("SafeActivityUtils", tag, " startActivityForResultSafe fail: " +
                "Activity can not be found to execute.");
        } catch (SecurityException exception) {
            LogUtil.logErrorArgs("SafeActivityUtils", tag, " startActivityForResultSafe fail: " +
                "Occur a security violation.");
        }
    }

    /**
     * when the activity is null, directly return; exceptions thrown by finish are caught and logged.
     *
     * @param activity getActivity
     */
    public static void finishActivitySafely(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.finish();
        } catch (ActivityNotFoundException | SecurityException exception) {
            LogUtil.logError("SafeActivityUtils", "finishActivitySafe fail");
        } catch (Exception exception) {
            LogUtil.logError("SafeActivityUtils", "finishActivitySafe error");
        }
    }

    /** Leaves the screen: finishes the activity (null is ignored). */
    public static void goBack(Activity activity) {
        finishActivitySafely(activity);
    }

    /** Starts the next screen without the window animation. */
    public static void overrideTransition(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.overridePendingTransition(0, 0);
    }
}
