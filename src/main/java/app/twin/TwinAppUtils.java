package app.twin;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import app.backup.install.PmsUtil;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * App twins: clones of apps that live in a second (clone) user profile of this device. The clone
 * user is the first profile of the current user other than the current user itself. In a backup,
 * twin data is kept beside the app's data as "&lt;pkg&gt;#TwinApp.tar", or, in the split layout,
 * as "&lt;pkg&gt;_appDataTar/inner_twin".
 */
public final class TwinAppUtils {
    private static final String TAG = "TwinAppUtils";

    private static final String TWIN_TAR_SUFFIX = "#TwinApp.tar";

    /**
     * PMS command level with split slices.
     */
    private static final int PMS_SPLIT_LEVEL = 3;

    private static final int NO_USER = -1;

    private TwinAppUtils() {
    }

    /**
     * Id of the clone user.
     *
     * @param context context
     * @return the user id, -1 when there is no clone user
     */
    public static int getCloneUserId(Context context) {
        UserHandle clone = getCloneUser(context);
        return clone == null ? NO_USER : clone.getIdentifier();
    }

    public static int getTwinUserId(Context context) {
        return getCloneUserId(context);
    }

    public static boolean isCloneUserExist(Context context) {
        return getCloneUserId(context) != NO_USER;
    }

    /**
     * The current user followed by the clone user when there is one.
     *
     * @param context context
     * @return user ids
     */
    public static int[] getUserIds(Context context) {
        int clone = getCloneUserId(context);
        int self = Process.myUserHandle().getIdentifier();
        return clone == NO_USER ? new int[] {self} : new int[] {self, clone};
    }

    public static int[] getBackupUserIds(Context context) {
        return getUserIds(context);
    }

    /**
     * Users whose data a restore writes.
     *
     * @param context context
     * @param withTwin whether the twin data is restored too
     * @return user ids
     */
    public static int[] getRestoreUserIds(Context context, boolean withTwin) {
        return withTwin ? getUserIds(context) : new int[] {Process.myUserHandle().getIdentifier()};
    }

    /**
     * Packages with a launcher activity in the clone user.
     *
     * @param context context
     * @return package names, empty without a clone user
     */
    public static List<String> getInstalledTwinApps(Context context) {
        List<String> packages = new ArrayList<>();
        UserHandle clone = getCloneUser(context);
        LauncherApps launcherApps = context == null ? null : context.getSystemService(LauncherApps.class);
        if (clone == null || launcherApps == null) {
            return packages;
        }
        try {
            for (LauncherActivityInfo info : launcherApps.getActivityList(null, clone)) {
                String pkg = info.getApplicationInfo().packageName;
                if (!packages.contains(pkg)) {
                    packages.add(pkg);
                }
            }
        } catch (SecurityException e) {
            LogUtil.logError(TAG, "getInstalledTwinApps: no access to the clone user");
        }
        return packages;
    }

    /**
     * Packages of a backup directory that carry twin data.
     *
     * @param backupDir backup directory
     * @return package names
     */
    public static List<String> getTwinAppList(String backupDir) {
        List<String> packages = new ArrayList<>();
        File[] files = SdCardFileOperateUtils.getFile(backupDir).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && name.endsWith(TWIN_TAR_SUFFIX)) {
                    packages.add(name.substring(0, name.length() - TWIN_TAR_SUFFIX.length()));
                }
            }
        }
        return packages;
    }

    /**
     * Packages of a backup directory in the split layout that carry twin data.
     *
     * @param backupDir backup directory
     * @return package names
     */
    public static List<String> getPmsSplitTwinAppList(String backupDir) {
        List<String> packages = new ArrayList<>();
        File[] files = SdCardFileOperateUtils.getFile(backupDir).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isDirectory() && name.endsWith("_appDataTar") && new File(file, "inner_twin").isDirectory()) {
                    packages.add(name.substring(0, name.length() - "_appDataTar".length()));
                }
            }
        }
        return packages;
    }

    /**
     * Whether the package manager backup session can write split slices.
     *
     * @return true for PMS command level 3 or higher
     */
    public static boolean isPmsSplitSupported() {
        return PmsUtil.getPmsVersion() >= PMS_SPLIT_LEVEL;
    }

    /**
     * Whether this device can have a further user.
     *
     * @return true when several users are supported
     */
    public static boolean isCreateCloneUserSupported() {
        return UserManager.supportsMultipleUsers();
    }

    /**
     * Asks the system for a clone profile of the current user (system permission needed).
     *
     * @param context context
     * @param packageName app that needs the clone user
     * @return true when a clone user exists afterwards
     */
    public static boolean createCloneUser(Context context, String packageName) {
        UserManager userManager = context == null ? null : context.getSystemService(UserManager.class);
        if (userManager == null) {
            return false;
        }
        try {
            Method create = UserManager.class.getMethod("createProfileForUser", String.class, String.class, Integer.TYPE,
                Integer.TYPE);
            create.invoke(userManager, "clone", "android.os.usertype.profile.CLONE", 0, Process.myUserHandle().getIdentifier());
        } catch (ReflectiveOperationException | SecurityException e) {
            LogUtil.logErrorArgs(TAG, "createCloneUser failed for ", packageName);
        }
        return isCloneUserExist(context);
    }

    /**
     * Installs an installed app into the clone user too (system permission needed).
     *
     * @param context context
     * @param packageName package
     * @param userId clone user id
     * @return true when installed
     */
    public static boolean installTwinApp(Context context, String packageName, int userId) {
        if (context == null || userId == NO_USER) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            Method install = PackageManager.class.getMethod("installExistingPackageAsUser", String.class, Integer.TYPE);
            Object result = install.invoke(packageManager, packageName, userId);
            return result instanceof Integer && (Integer) result == 1;
        } catch (ReflectiveOperationException | SecurityException e) {
            LogUtil.logErrorArgs(TAG, "installTwinApp failed for ", packageName);
            return false;
        }
    }

    private static UserHandle getCloneUser(Context context) {
        UserManager userManager = context == null ? null : context.getSystemService(UserManager.class);
        if (userManager == null) {
            return null;
        }
        UserHandle self = Process.myUserHandle();
        for (UserHandle profile : userManager.getUserProfiles()) {
            if (!self.equals(profile)) {
                return profile;
            }
        }
        return null;
    }
}
