/*
 * Leads the user through runtime permission groups one at a time. buildWaitRequestList resets the
 * index and queues one group array for each distinct group among the ungranted permissions found
 * in permissionGroups. Each requestGroup call then stores banner text for that group, records in
 * "file_mgr_sharedpreferences" that the group was asked for, requests it from the system and
 * advances requestIndex. requestNext keeps going until the queue is used up, then resets
 * PermissionUtils' store. All of this state is static and shared, so buildWaitRequestList must run
 * before the first requestGroup.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.ids.StringIds2;
import app.util.RuntimePermissionUtils;
import app.util3.LogUtil;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class OverseaPermissionUtils {
    /**
     * Permissions in the same group map to the same array reference, which lets
     * buildWaitRequestList's contains check, using array identity, queue each group only once.
     */
    public static final HashMap<String, String[]> permissionGroups;
    /**
     * Position of the next queued group; requestGroup increments it and buildWaitRequestList
     * resets it to 0.
     */
    public static int requestIndex = 0;
    public static final List<String[]> waitRequestList;

    static {
        permissionGroups = new HashMap();
        waitRequestList = new ArrayList();
        permissionGroups.put("android.permission.READ_CONTACTS", RuntimePermissionUtils.CONTACTS_PERMISSIONS);
        permissionGroups.put("android.permission.WRITE_CONTACTS", RuntimePermissionUtils.CONTACTS_PERMISSIONS);
        permissionGroups.put("android.permission.READ_CALL_LOG", RuntimePermissionUtils.CALL_LOG_PERMISSIONS);
        permissionGroups.put("android.permission.WRITE_CALL_LOG", RuntimePermissionUtils.CALL_LOG_PERMISSIONS);
        permissionGroups.put("android.permission.READ_EXTERNAL_STORAGE", RuntimePermissionUtils.STORAGE_PERMISSIONS);
        permissionGroups.put("android.permission.WRITE_EXTERNAL_STORAGE", RuntimePermissionUtils.STORAGE_PERMISSIONS);
        permissionGroups.put("android.permission.READ_CALENDAR", RuntimePermissionUtils.CALENDAR_PERMISSIONS);
        permissionGroups.put("android.permission.WRITE_CALENDAR", RuntimePermissionUtils.CALENDAR_PERMISSIONS);
        permissionGroups.put("android.permission.READ_SMS", RuntimePermissionUtils.SMS_PERMISSIONS);
        permissionGroups.put("android.permission.ACCESS_COARSE_LOCATION", RuntimePermissionUtils.LOCATION_PERMISSIONS);
        permissionGroups.put("com.android.permission.GET_INSTALLED_APPS", RuntimePermissionUtils.INSTALLED_APPS_PERMISSIONS);
    }

    /**
     * Reads only strArr[0], the same key markPermissionRequested writes, so strArr must hold at
     * least one element; mode 0 is MODE_PRIVATE.
     */
    public static boolean isPermissionRequested(Context context, String[] strArr) {
        int i = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("file_mgr_sharedpreferences", 0);
        if (sharedPreferences == null) {
            return false;
        }
        if (!sharedPreferences.getBoolean(strArr[i], false)) {
            return false;
        }
        return true;
    }

    public static void buildWaitRequestList() {
        requestIndex = 0;
        waitRequestList.clear();
        for (String str : RuntimePermissionUtils.getUngrantedPermissions()) {
            // Permissions that are not in the map, and those whose group is already queued, both
            // reach the log branch and are skipped.
            if (permissionGroups.containsKey(str) && !waitRequestList.contains(permissionGroups.get(str))) {
                waitRequestList.add(permissionGroups.get(str));
            } else {
                LogUtil.logInfo("OverseaPermissionUtils", "do not need request permission: ", str);
            }
        }
    }

    public static boolean requestGroup(Context context, Activity activity) {
        List list = waitRequestList;
        // When the queue is empty or every group has been requested, this logs and returns false
        // without prompting.
        if (!list.isEmpty()) {
            if (requestIndex < list.size()) {
                String[] strArr = (String[]) list.get(requestIndex);
                // Holds the title and description for the banner; for a group that none of the
                // branches match, both entries stay null.
                String[] strArr2 = new String[2];
                // Arrays.equals compares contents, so a group matches here even if it is a
                // different array with the same permissions.
                if (Arrays.equals(RuntimePermissionUtils.CONTACTS_PERMISSIONS, strArr)) {
                    strArr2[0] = context.getString(StringIds2.backup_contacts_permission);
                    strArr2[1] = context.getString(StringIds2.backup_contacts_permission_usage);
                } else if (Arrays.equals(RuntimePermissionUtils.CALL_LOG_PERMISSIONS, strArr)) {
                    strArr2[0] = context.getString(StringIds2.backup_calllog_permission);
                    strArr2[1] = context.getString(StringIds2.backup_calllog_permission_usage);
                } else if (Arrays.equals(RuntimePermissionUtils.STORAGE_PERMISSIONS, strArr)) {
                    strArr2[0] = context.getString(StringIds2.permission_storage_title_new);
                    strArr2[1] = context.getString(StringIds2.permission_storage);
                } else if (Arrays.equals(RuntimePermissionUtils.CALENDAR_PERMISSIONS, strArr)) {
                    strArr2[0] = context.getString(StringIds2.backup_calendar_permission);
                    strArr2[1] = context.getString(StringIds2.permission_calendar);
                } else if (Arrays.equals(RuntimePermissionUtils.SMS_PERMISSIONS, strArr)) {
                    strArr2[0] = context.getString(StringIds2.backup_sms_permission);
                    strArr2[1] = context.getString(StringIds2.backup_sms_permission_usage);
                } else if (Arrays.equals(RuntimePermissionUtils.LOCATION_PERMISSIONS, strArr)) {
                    strArr2[0] = context.getString(StringIds2.permission_wlan_title);
                    strArr2[1] = context.getString(StringIds2.permission_wlan);
                } else if (Arrays.equals(RuntimePermissionUtils.INSTALLED_APPS_PERMISSIONS, strArr)) {
                    strArr2[0] = context.getString(StringIds2.backup_install_app_declaration);
                    strArr2[1] = context.getString(StringIds2.permission_install);
                } else {
                    LogUtil.logInfo("OverseaPermissionUtils", "request oversea permissions, ignore:", strArr);
                }
                // The banner check runs before markPermissionRequested; on a group's first request
                // the flag is still false, so the banner is stored, and swapping these two calls
                // would suppress it.
                showPermissionBanner(context, strArr, strArr2, activity);
                markPermissionRequested(context, strArr);
                // Every group is requested with code 0, and the index is advanced only after the
                // request has been issued.
                ActivityCompat.requestPermissions(activity, strArr, 0);
                requestIndex++;
                return true;
            }
        }
        LogUtil.logWarn("OverseaPermissionUtils", "waitRequestPermissionList is empty");
        return false;
    }

    public static void markPermissionRequested(Context context, String[] strArr) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("file_mgr_sharedpreferences", 0);
        if (sharedPreferences == null) {
            return;
        }
        // The flag key is the group's first permission, which is the same key
        // isPermissionRequested reads back.
        String str = strArr != null && strArr.length > 0 ? strArr[0] : "";
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (edit != null) {
            edit.putBoolean(str, true);
            edit.apply();
        }
    }

    public static void showPermissionBanner(Context context, String[] strArr, String[] strArr2, Activity activity) {
        boolean isPermissionRequested = isPermissionRequested(context, strArr);
        boolean z = false;
        for (String permission : strArr) {
            // The banner is shown if the group was never requested, or if the system asks for a
            // rationale for any of its permissions. On a later pass with the flag set and no
            // rationale requested, z stays false and nothing is stored.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) || !isPermissionRequested) {
                z = true;
            }
        }
        LogUtil.logInfo("OverseaPermissionUtils", "showPermissionBanner, shouldRequest:", z);
        if (!z) {
            return;
        }
        // Only the first two entries are read; requestGroup always passes a two-element array.
        if (strArr2 != null && strArr2.length > 0) {
            PermissionUtils.putStoredValue(context, strArr2[0], strArr2[1]);
        }
    }

    public static boolean requestNext(Context context, Activity activity) {
        // Once every queued group has been requested, the stored banner values are reset and false
        // is returned.
        if (requestIndex < waitRequestList.size()) {
            return requestGroup(context, activity);
        }
        PermissionUtils.resetStore(context);
        return false;
    }
}
