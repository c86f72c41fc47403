package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.WindowManager;

import app.util3.LogUtil;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.List;

/**
 * used for runtime permission management
 *
 */
public class RuntimePermissionUtils {
    /**
     * used to read and write contacts
     */
    public static final String[] CONTACTS_PERMISSIONS = {
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
    };

    /**
     * used to read and write call log
     */
    public static final String[] CALL_LOG_PERMISSIONS = {
        Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG
    };

    /**
     * used to read and write sdcard
     */
    public static final String[] STORAGE_PERMISSIONS = {
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * used to read and write calendar events and details
     */
    public static final String[] CALENDAR_PERMISSIONS = {
        Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
    };

    /**
     * used to read sms
     */
    public static final String[] SMS_PERMISSIONS = {
        Manifest.permission.READ_SMS
    };

    /**
     * for wifi and location
     */
    public static final String[] LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * for getting installedList
     */
    public static final String[] INSTALLED_APPS_PERMISSIONS = {
        "com.android.permission.GET_INSTALLED_APPS"
    };

    /**
     * Android pack
     */
    public static final String ANDROID_PACKAGE = "package";

    /**
     * Shared by all callers. It reflects only the latest checkPermissions call that got past its
     * context and version checks.
     */
    private static final ArrayList<String> ungrantedPermissions = new ArrayList<String>();

    private RuntimePermissionUtils() {
    }

    /**
     * check COARSE_LOCATION is granted
     *
     * @param context
     * @return true if the LOCATION_COARSE is grant
     */
    public static boolean isCoarseLocationGranted(Context context) {
        if (context == null) {
            return false;
        }
        // Below M, permissions are granted at install time, so they are taken as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check whether the permission has been granted.
     *
     * @param context
     * @param permission
     * @return true if the permission is granted
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean malText = false;
        if (context == null) {
            return false;
        }

        try {
            // Checks by package through PackageManager, with no API level shortcut, so
            // install-time grants below M are reported too.
            if (context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED) {
                malText = true;
                LogUtil.logInfoArgs("RuntimePermissionUtils", "get permission : ",permission);
            }
        } catch (WindowManager.BadTokenException exception) {
            LogUtil.logErrorArgs("RuntimePermissionUtils", "can not get permission : ", permission);
        }

        return malText;
    }

    /**
     * check WRITE_EXTERNAL_STORAGE is granted
     *
     * @param context
     * @return true if the WRITE_EXTERNAL_STORAGE is grant
     */
    public static boolean isWriteStorageGranted(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED;
    }

    /**
     * get the permission list what backup need.depending on which space
     *
     * @param context
     * @return the permission list
     */
    public static List<String> getRequiredPermissions(Context context) {
        // Capacity 11 covers the largest case: 2 storage + 5 base + 2 calendar + 1 installed-apps
        // = 10.
        List<String> permissions = new ArrayList<String>(11);
        permissions.addAll(getStoragePermissions());
        permissions.addAll(getPrivacySensitivePermissions(context));
        return permissions;
    }

    /**
     * get the permission list what app list need, storage and app list.
     *
     * @return the permission list
     */
    public static List<String> getStorageAndAppListPermissions() {
        List<String> permissions = new ArrayList<String>(11);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add("com.android.permission.GET_INSTALLED_APPS");
        return permissions;
    }

    /**
     * get permissions about storage
     *
     * @return the permission list
     */
    public static List<String> getStoragePermissions() {
        List<String> permissions = new ArrayList<String>(2);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }

    /**
     * Get PrivacySensitivePermission for backup (depending on privacy and common space)
     * include following permissions:
     * Base permissions (not on tv devices):
     * SMS, CONTACTS, CALL LOG
     * Common space permissions:
     * Calendar, INSTALLED LIST
     * @return the permission list
     */
    public static List<String> getPrivacySensitivePermissions(Context context)
    {
        // At most 8 entries: 5 base, 2 calendar and 1 installed-apps.
        List<String> permissions = new ArrayList<String>(8);
        // Read once and used for both the calendar and the installed-apps decisions.
        boolean isInPrivacySpace = PrivacySpaceUtils.isInPrivacySpace(context);
        // On a TV only the installed-apps permission can be added. The list may be empty, and
        // checkPermissions treats an empty list as all granted on M and later.
        if (!isTvDevice()) {
            permissions.add(Manifest.permission.READ_CONTACTS);
            permissions.add(Manifest.permission.WRITE_CONTACTS);
            permissions.add(Manifest.permission.READ_CALL_LOG);
            permissions.add(Manifest.permission.WRITE_CALL_LOG);
            permissions.add(Manifest.permission.READ_SMS);
            if (!isInPrivacySpace) {
                permissions.add(Manifest.permission.READ_CALENDAR);
                permissions.add(Manifest.permission.WRITE_CALENDAR);
            }
        }
        boolean isSupportInstalledList = isInstalledListSupported(context);
        LogUtil.logInfoArgs(
                "RuntimePermissionUtils",
                "Privacy space do not need permission INSTALLED_LIST and CALENDAR, value of isInPrivacySpace: ",
                isInPrivacySpace, "; isSupportInstalledList = ", isSupportInstalledList);
        // Added only when the system defines the permission as a runtime permission and the caller
        // is outside the privacy space.
        if (isSupportInstalledList && !isInPrivacySpace) {
            permissions.add("com.android.permission.GET_INSTALLED_APPS");
        }
        return permissions;
    }

    /**
     * get the permission list that have not been granted by the last checkPermissions call.
     * @return the ungranted permissions
     */
    public static String[] getUngrantedPermissions() {
        return ungrantedPermissions.toArray(new String[0]);
    }

    /**
     * check the permission have been granted.
     *
     * @param context
     * @return true if all permissions are granted
     */
    public static boolean hasRequiredPermissions(Context context) {
        if (context == null) {
            return false;
        }

        List<String> permissions = getRequiredPermissions(context);
        return checkPermissions(context, permissions);
    }

    /**
     * check the permission what app list need, storage and app list.
     *
     * @param context
     * @return true if all permissions are granted
     */
    public static boolean hasStorageAndAppListPermissions(Context context) {
        if (context == null) {
            return false;
        }

        List<String> permissions = getStorageAndAppListPermissions();
        return checkPermissions(context, permissions);
    }

    /**
     * check weather has install permission
     *
     * @param context
     * @return true if INSTALL_PACKAGES permission has been give
     */
    public static boolean hasInstallPermission(Context context) {
        return hasPermission(context, Manifest.permission.INSTALL_PACKAGES);
    }

    /**
     * check storage permission
     *
     * @param context getActivity
     * @return true if all permissions are granted
     */
    public static boolean hasStoragePermissions(Context context) {
        if (context == null) {
            return false;
        }

        List<String> permissions = getStoragePermissions();
        return checkPermissions(context, permissions);
    }

    /**
     * check privacy related permissions (privacySpace, commonSpace)
     *
     * @param context getActivity
     * @return true if all permissions are granted
     */
    public static boolean hasPrivacyPermissions(Context context) {
        if (context == null) {
            return false;
        }

        List<String> permissions = getPrivacySensitivePermissions(context);
        return checkPermissions(context, permissions);
    }

    /**
     * check the eligibility what list's permission going to have
     *
     * @param permissionList is what permission the Activity going to apply
     * @return false if any permission is not granted, or below Android M.
     */
    public static boolean checkPermissions(Context context, List<String> permissionList) {
        if (context == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // Cleared only after the context and version checks. A call rejected earlier leaves the
        // previous list in place.
        ungrantedPermissions.clear();
        boolean isAllGranted = true;
        for (String requirePermission : permissionList) {
            if (context.checkSelfPermission(requirePermission) != PackageManager.PERMISSION_GRANTED) {
                ungrantedPermissions.add(requirePermission);
                isAllGranted = false;
                LogUtil.logErrorArgs("RuntimePermissionUtils", requirePermission, " was ungranted!");
            }
        }

        return isAllGranted;
    }

    /**
     * used to get if the installed list is supported
     *
     * @return true is means app list support.
     */
    public static boolean isInstalledListSupported(Context context) {

        // Below P this is always false; getProtection used below is available from P on.
        if (null == context || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            LogUtil.logInfo("RuntimePermissionUtils", "packageManager is null");
            return false;
        }

        PermissionInfo permissionInfo = null;
        try {
            // A missing definition leaves permissionInfo null, which is handled below.
            permissionInfo = pm.getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("RuntimePermissionUtils", "pm name not found");
        }
        if (permissionInfo == null) {
            LogUtil.logInfo("RuntimePermissionUtils", "permissionInfo is null, return false");
            return false;
        }

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(permissionInfo.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("RuntimePermissionUtils", "getApplicationInfo, name not found");
            return false;
        }

        if (applicationInfo == null) {
            LogUtil.logInfo("RuntimePermissionUtils", "applicationInfo is null, return false");
            return false;
        }

        // Counts only when the permission is a dangerous one and is defined by a system app. An
        // app-defined permission with the same name does not qualify.
        return permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS
                && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * used to check if is tv device
     *
     * @return true means the device is tv device.
     */
    public static boolean isTvDevice() {
        String defVal = "default";
        String sysPropVal;
        // Both branches default to "default", which never equals "tv", so a missing property means
        // not a TV.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sysPropVal = SystemPropertiesEx.get("ro.build.characteristics", defVal);
        } else {
            sysPropVal = SystemProperties.get("ro.build.characteristics", defVal);
        }
        return sysPropVal.equals("tv");
    }

    /**
     * to check if can open settings activity.
     *
     * @return true if can open settings activity.
     */
    public static boolean openAppPermissionSettings(Activity activity, int requestCode) {
        if (activity == null) {
            return  false;
        }
        boolean result = false;

        try {
            Intent intent = new Intent();
            // A TV opens a fixed management activity with no package data; other devices open this
            // app's details page through a package: URI.
            if (isTvDevice()) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setComponent(new ComponentName(
                        "com.huawei.tvsystemmanager", "com.huawei.tvsystemmanager.AppManageActivity"));
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts(RuntimePermissionUtils.ANDROID_PACKAGE,activity.getPackageName(), null));
            }
            // Activity-not-found and security errors are caught inside
            // startActivityForResultSafely. Reaching the next line does not show that the screen
            // opened.
            SafeActivityUtils.startActivityForResultSafely(
                activity, intent, requestCode, "RuntimePermissionUtils");
            result = true;
        } catch (ActivityNotFoundException | SecurityException exception) {
            LogUtil.logError("RuntimePermissionUtils", "activity nonentity");
        }
        return result;
    }
}
