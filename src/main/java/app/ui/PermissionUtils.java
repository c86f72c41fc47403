/*
 * Maps an array of requested permission names to user-facing texts and to internal data keys. Each
 * mapping tests membership with Arrays.asList().contains, so input order and duplicates do not
 * matter, and the output order follows the fixed order of the checks. getPermissionLabelArray and
 * getPermissionKeyArray return the list versions as arrays. resetStore and putStoredValue go
 * through BackupNotifier to cancel the upgrade notification or show a banner.
 */
package app.ui;

import android.Manifest;
import android.content.Context;

import app.ids.StringIds2;
import app.notify.BackupNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    /**
     * This permission name drives the install-related hint, the install label and the install
     * keys.
     */
    private static final String PERMISSION_INSTALL = "com.android.permission.GET_INSTALLED_APPS";

    public static String getStorageSettingHint(Context context, String[] permissions) {
        // A null array throws NullPointerException here, since Arrays.asList rejects null.
        List<String> permissionList = Arrays.asList(permissions);
        boolean isStorage = false;
        // Either the read or the write storage permission counts as storage.
        if (permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                || permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            isStorage = true;
        }
        boolean isInstall = false;
        if (permissionList.contains(PERMISSION_INSTALL)) {
            isInstall = true;
        }
        String hintMessage;
        // The combined hint wins when both groups are present. For example, READ_EXTERNAL_STORAGE
        // plus the install permission gives the combined text, while a list with neither gives an
        // empty string.
        if (isStorage && isInstall) {
            hintMessage = context.getResources().getString(
                    StringIds2.backup_storage_and_install_app_permission_open_setting);
        } else if (isStorage) {
            hintMessage = context.getResources().getString(
                    StringIds2.backup_storage_permission_open_setting);
        } else if (isInstall) {
            hintMessage = context.getResources().getString(
                    StringIds2.backup_install_app_permission_open_setting);
        } else {
            hintMessage = "";
        }
        return hintMessage;
    }

    public static List<String> getPermissionLabels(
            Context context, String[] installPermissionList) {
        // Sized for the seven possible labels, one per check below.
        List<String> permissions = new ArrayList<>(7);
        List<String> permissionList = Arrays.asList(installPermissionList);
        // Read and write variants of a group map to one label, so a list holding both
        // READ_CONTACTS and WRITE_CONTACTS yields a single contacts entry.
        if (permissionList.contains(Manifest.permission.READ_CONTACTS)
                || permissionList.contains(Manifest.permission.WRITE_CONTACTS)) {
            permissions.add(context.getResources().getString(StringIds2.contact));
        }
        if (permissionList.contains(Manifest.permission.READ_CALENDAR)
                || permissionList.contains(Manifest.permission.WRITE_CALENDAR)) {
            permissions.add(
                    context.getResources().getString(StringIds2.permission_calendar_title));
        }
        if (permissionList.contains(Manifest.permission.READ_CALL_LOG)
                || permissionList.contains(Manifest.permission.WRITE_CALL_LOG)) {
            permissions.add(context.getResources().getString(StringIds2.calllog));
        }
        // Only coarse location is checked, and it maps to the WLAN title text.
        if (permissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissions.add(
                    context.getResources().getString(StringIds2.permission_wlan_title));
        }
        if (permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                || permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(
                    context.getResources().getString(StringIds2.permission_storage_title_new));
        }
        if (permissionList.contains(Manifest.permission.READ_SMS)) {
            permissions.add(context.getResources().getString(StringIds2.sms));
        }
        if (permissionList.contains(PERMISSION_INSTALL)) {
            permissions.add(
                    context.getResources().getString(StringIds2.backup_install_app_declaration));
        }
        return permissions;
    }

    public static String[] getPermissionKeyArray(Context context, String[] permissions) {
        List<String> permissionKeyList = getPermissionKeys(
                context,
                permissions);
        // Passing a zero-length array lets toArray allocate a correctly sized result.
        return permissionKeyList.toArray(new String[0]);
    }

    public static List<String> getPermissionKeys(Context context, String[] installPermissionList) {
        List<String> permissions = new ArrayList<>(6);
        List<String> permissionList = Arrays.asList(installPermissionList);
        // Unlike the labels, no key is produced for location or storage.
        if (permissionList.contains(Manifest.permission.READ_CONTACTS)
                || permissionList.contains(Manifest.permission.WRITE_CONTACTS)) {
            permissions.add("contact");
        }
        if (permissionList.contains(Manifest.permission.READ_CALENDAR)
                || permissionList.contains(Manifest.permission.WRITE_CALENDAR)) {
            permissions.add("calendar");
        }
        if (permissionList.contains(Manifest.permission.READ_CALL_LOG)
                || permissionList.contains(Manifest.permission.WRITE_CALL_LOG)) {
            permissions.add("calllog");
        }

        if (permissionList.contains(Manifest.permission.READ_SMS)) {
            // The SMS permission yields two keys, "sms" then "rcs".
            permissions.add("sms");
            permissions.add("rcs");
        }

        if (permissionList.contains(PERMISSION_INSTALL)) {
            // The install permission yields three keys: "app" followed by two fixed app package
            // names.
            permissions.add("app");
            permissions.add("com.tencent.mm");
            permissions.add("com.tencent.mobileqq");
        }
        return permissions;
    }

    public static String[] getPermissionLabelArray(
            Context context, String[] permissions) {
        List<String> permissionLabelList = getPermissionLabels(
                context,
                permissions);
        return permissionLabelList.toArray(new String[permissionLabelList.size()]);
    }

    public static void resetStore(Context context) {
        BackupNotifier notifier = new BackupNotifier(context);
        // Cancels the upgrade notification through a new BackupNotifier bound to the given
        // context.
        notifier.cancelUpgradeNotification();
    }

    public static void putStoredValue(
            Context context,
            String key,
            String value) {
        // A null key or value skips the call entirely; otherwise the pair is shown as a banner
        // notification.
        if (value != null && key != null) {
            BackupNotifier notifier = new BackupNotifier(context);
            notifier.showBannerNotification(key, value);
        }
    }
}
