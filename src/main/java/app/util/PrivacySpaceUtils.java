package app.util;

import static app.util3.LogUtil.logError;

import android.app.ActivityManager;
import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import app.intent.RadarException;
import app.util3.BuildVersionUtils;
import failure.BackupException;

import com.huawei.android.content.pm.UserInfoEx;
import com.huawei.android.content.pm.UserInfoExt;
import com.huawei.android.os.UserHandleEx;
import com.huawei.android.os.UserManagerEx;
import com.huawei.android.os.UserManagerExt;

import java.lang.reflect.Method;
import java.util.List;

/**
 * privacy space utils.
 */
public class PrivacySpaceUtils {
    /**
     * A global setting, so the status is shared by all users and spaces on the device. Writing it
     * needs permission to change global settings.
     */
    public static final String KEY_PRIVATE_BACKUP = "privacy_internal_backup_status";

    private static final String SPACE_NAME_PRIVACY = "privacy_space";

    private static final String SPACE_NAME_MAIN = "main_space";

    private static final String SPACE_NAME_INVALID = "";

    private static final String SPACE_TAG = "PrivacySpaceUtils";

    private static final String SWITCH_USER_TYPE = "switchUser";

    private static final String ILLEGAL_ARGUMENT_GET_USER_ID_FAILED = "IllegalArgument getUserIdFailed";

    private static final String GET_USER_ID_FAILED = "getUserIdFailed";

    /**
     * Only FULL and IDLE are written in this class; PENDING is only read.
     */
    private static final int BACKUP_STATUS_IDLE = 0;

    private static final int BACKUP_STATUS_PENDING = 1;

    private static final int BACKUP_STATUS_FULL = 2;

    private static final int SPACE_ID_MAIN = 0;

    private PrivacySpaceUtils() { }


    /**
     * Is currently in Privacy space, checked by the current user id.
     * @param context the context use to get system services.
     * @return true when in Privacy Space; otherwise false.
     */
    public static boolean isInPrivacySpace(Context context) {
        // If the user id lookup fails, it falls back to 0, so the check runs against the main
        // user.
        return isPrivacySpaceUser(context, getCurrentUserId());
    }

    /**
     * Get current user id.
     * @return current user id.
     */
    public static int getCurrentUserId() {
        int currentUserId = 0;
        try {
            // myUserId is looked up by reflection and invoked as a static method. Any failure, or
            // a result that is not an Integer, leaves the id at 0.
            Class<?> userHandleClass = Class.forName("android.os.UserHandle");
            Method getUserId = userHandleClass.getMethod("myUserId");
            Object mCurrentUserId = getUserId.invoke(userHandleClass);
            if (!(mCurrentUserId instanceof Integer)) {
                return currentUserId;
            }
            currentUserId = (Integer) mCurrentUserId;
        } catch (IllegalArgumentException exception) {
            logError(SPACE_TAG, ILLEGAL_ARGUMENT_GET_USER_ID_FAILED);
        } catch (Exception exception) {
            logError(SPACE_TAG, GET_USER_ID_FAILED);
        }
        return currentUserId;
    }

    /**
     * Get the Current Space Name.
     * @param context the context.
     * @return the current space name, or empty when unknown.
     */
    public static String getCurrentSpaceName(Context context) {
        int userId = getCurrentUserId();
        // A failed user id lookup also reports the main space.
        if (userId == SPACE_ID_MAIN) {
            return SPACE_NAME_MAIN;
        } else if (isPrivacySpaceUser(context, userId)) {
            return SPACE_NAME_PRIVACY;
        } else {
            logError(SPACE_TAG, "unknown other path.");
            // Any other user, or a privacy check that fails on context, API level or user info,
            // ends up here with an empty name.
            return SPACE_NAME_INVALID;
        }
    }

    /**
     * Get privacySpaceUserId by finding the hidden space user in the user list.
     * @param context the context use to get system services.
     * @return the privacy space user id.
     * @throws RadarException when the privacy space user can not be found.
     */
    public static Integer getPrivacyUserId(Context context) throws RadarException {
        if (context == null) {
            logError(SPACE_TAG, "getPrivacyUserId: context is null!");
            throw new RadarException("get privacy userId error, context is null");
        }
        // Below API 30 this always throws, so isPrivacyUserAvailable is false there.
        if (!BuildVersionUtils.isApi30OrLater()) {
            logError(SPACE_TAG, "getPrivacyUserId: lower than R version");
            throw new RadarException("get privacy userId error, lower than R version");
        }
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            throw new RadarException("get privacy userId error, userManager is null");
        }
        List<UserInfoEx> userInfoExList = UserManagerEx.getUsers(userManager);
        if (userInfoExList == null) {
            throw new RadarException("get privacy userId error, found no userInfos.");
        }
        // The first hidden-space user in the list wins; any later ones are ignored.
        for (UserInfoEx userInfoEx : userInfoExList) {
            if (UserManagerEx.isHwHiddenSpace(userInfoEx)) {
                return userInfoEx.getUserInfoId();
            }
        }
        throw new RadarException("get privacy userId error, found no privacy space userInfo.");
    }

    /**
     * check whether the privacy user is available.
     * @param context privacySpace current context
     */
    public static boolean isPrivacyUserAvailable(Context context) {
        // Only whether the lookup succeeds matters here; the id itself is discarded.
        boolean isPrivacyUserAvailable;
        try {
            getPrivacyUserId(context);
            isPrivacyUserAvailable = true;
        } catch (RadarException radarException) {
            logError(SPACE_TAG, "get privacy user error");
            isPrivacyUserAvailable = false;
        }
        return isPrivacyUserAvailable;
    }

    /**
     * Check whether backupStatus in Privacy space is full.
     * @param context the context use to get system services.
     * @return true when backupStatus is full; false when could not get the status or status not full.
     */
    public static boolean isBackupStatusFull(Context context) {
        // A missing setting reads as IDLE, and any stored value other than FULL gives false.
        // context must not be null.
        int status = android.provider.Settings.Global.getInt(context.getContentResolver(),
                KEY_PRIVATE_BACKUP, BACKUP_STATUS_IDLE);
        return status == BACKUP_STATUS_FULL;
    }

    /**
     * Check whether backupStatus in Privacy space is pending.
     * @param context the context use to get system services.
     * @return true when backupStatus is pending; false when could not get the status or status not pending.
     */
    public static boolean isBackupStatusPending(Context context) {
        int status = android.provider.Settings.Global.getInt(context.getContentResolver(),
                KEY_PRIVATE_BACKUP, BACKUP_STATUS_IDLE);
        return status == BACKUP_STATUS_PENDING;
    }

    /**
     * Check whether userId space is type of PrivacySpace.
     *
     * @param context the context use to get system services.
     * @param userId  the userId we need to check.
     * @return true when in Privacy Space; otherwise false.
     */
    public static boolean isPrivacySpaceUser(Context context, int userId) {
        // Every failure path returns false rather than throwing, so callers cannot tell an error
        // from a non-privacy user.
        if (context == null) {
            logError(SPACE_TAG, "isPrivateSpace: context is null!");
            return false;
        }
        if (!BuildVersionUtils.isApi30OrLater()) {
            logError(SPACE_TAG, "isPrivateSpace: lower than R version");
            return false;
        }

        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            logError(SPACE_TAG, "isPrivateSpace: The userManager is null.");
            return false;
        }
        UserInfoExt userInfoExt = UserManagerExt.getUserInfoEx(userManager, userId);
        if (userInfoExt == null) {
            logError(SPACE_TAG, "isPrivateSpace: The userInfoExt is null.");
            return false;
        }
        return UserManagerExt.isHwHiddenSpace(userInfoExt);
    }

    /**
     * enablePrivacyBackupStatus
     *
     * @param context the context use to get the content resolver
     * @return true if the status was saved
     */
    public static boolean enablePrivacyBackupStatus(Context context) {
        // putInt returns false when the store rejects the write. A caller without the
        // global-settings permission gets a SecurityException instead.
        boolean success = android.provider.Settings.Global.putInt(context.getContentResolver(),
                KEY_PRIVATE_BACKUP, BACKUP_STATUS_FULL);
        return success;
    }

    /**
     * disablePrivacyBackupStatus
     *
     * @param context the context use to get the content resolver
     * @return true if the status was saved
     */
    public static boolean disablePrivacyBackupStatus(Context context) {
        boolean success = android.provider.Settings.Global.putInt(context.getContentResolver(),
                KEY_PRIVATE_BACKUP, BACKUP_STATUS_IDLE);
        return success;
    }

    /**
     * switch To Main Space
     *
     * @param context the context use to get system services
     */
    public static void switchToMainSpace(Context context) {
        // The main space is user 0. The variable keeps the name privacyUserId even though it holds
        // the main space id.
        int privacyUserId = SPACE_ID_MAIN;
        switchSpaceUser(context, privacyUserId);
    }

    /**
     * switch To Privacy Space
     *
     * @param context switch Privacy Space User
     */
    public static void switchToPrivacySpace(Context context) {
        try {
            // If no privacy user is found, no switch happens and the failure is only logged.
            int destUserId = getPrivacyUserId(context);
            switchSpaceUser(context, destUserId);
        } catch (RadarException radarException) {
            logError(SPACE_TAG, "switchPrivacySpaceUser error");
        }
    }

    /**
     * switch To specific Space/User
     *
     * @param context     switchSpaceUser with privacyUserId
     * @param privacyUserId privacyUserId
     */
    private static void switchSpaceUser(Context context, int privacyUserId) {
        if (context == null) {
            logError(SPACE_TAG, "switchSpaceUser: context is null.");
            return;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                logError(SPACE_TAG, "switchSpaceUser: The activityManager is null.");
                return;
            }
            // switchUser is invoked by reflection with a UserHandle. Failures surfacing as
            // BackupException are logged, and the caller gets no result.
            UserHandle userHandle = UserHandleEx.getUserHandle(privacyUserId);
            ReflectUtil.on(activityManager).call(SWITCH_USER_TYPE, userHandle);
        } catch (BackupException backupException) {
            logError(SPACE_TAG, "switch space user exception");
        }
    }
}
