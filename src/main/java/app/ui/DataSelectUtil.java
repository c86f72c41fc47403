/*
 * Persists the user's backup selections (modules, app info, system data, media paths and document
 * types) as strings joined with " ," in a ConfigStore named "selectdata_info", and reads them back
 * by splitting on that same separator. Most save methods return without writing when the context
 * or input is null or empty, so an earlier stored value stays. Getters return an empty array for a
 * null context, and the two module getters fall back to GridSelectOperation's module names when
 * nothing is stored. The static selectDocTypes list is filled by setSelectDocTypes and written out
 * by saveSelectDocTypes.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import app.util.PreferencesUtil;
import app.util3.LogUtil;
import app.backup.datagrid.GridSelectOperation;
import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.utils.BackupConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import config.ConfigStore;

public class DataSelectUtil {
    /**
     * Shared static list of document types; setSelectDocTypes replaces its contents and
     * saveSelectDocTypes persists it under "select_doc_type".
     */
    public static List<String> selectDocTypes = new ArrayList<>();

    public static void clearSelectData(Context context) {
        if (context == null) {
            return;
        }
        new ConfigStore(context, "selectdata_info").clear();
    }

    public static String[] getBackupApps(Context context) {
        if (context == null) {
            return new String[0];
        }
        String stored = new ConfigStore(context, "selectdata_info").getString("app_info", null);
        // TextUtils.isEmpty treats both null and "" as empty; otherwise "a ,b" splits into ["a",
        // "b"].
        if (TextUtils.isEmpty(stored)) {
            return new String[0];
        }
        return stored.split(" ,");
    }

    public static String[] getSelectBackupModules(Context context) {
        if (context == null) {
            return new String[0];
        }
        String stored = new ConfigStore(context, "selectdata_info").getString("select_backup_modules", null);
        // Only a missing key falls back to the defaults; a stored "" splits into a one-element
        // array holding an empty string.
        if (stored == null) {
            return getDefaultBackupModules();
        }
        return stored.split(" ,");
    }

    public static String[] getDefaultBackupModules() {
        return GridSelectOperation.getAllModuleNames();
    }

    public static String[] getDefaultModules() {
        return GridSelectOperation.copyAllModuleNames();
    }

    public static String[] getSelectPaths(Context context, int mediaType) {
        if (context == null) {
            return new String[0];
        }
        ConfigStore configStore = new ConfigStore(context, "selectdata_info");
        String paths = null;
        // Codes 503 to 506 select the pic, audio, video and doc keys; any other code leaves paths
        // null, which yields an empty array.
        switch (mediaType) {
            case 503:
                paths = configStore.getString("pic_paths", null);
                break;
            case 504:
                paths = configStore.getString("audio_paths", null);
                break;
            case 505:
                paths = configStore.getString("video_paths", null);
                break;
            case 506:
                paths = configStore.getString("doc_paths", null);
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(paths)) {
            return new String[0];
        }
        return paths.split(" ,");
    }

    public static String[] getSelectDocTypes(Context context) {
        if (context == null) {
            return new String[0];
        }
        String stored = new ConfigStore(context, "selectdata_info").getString("select_doc_type", null);
        // Unlike the module getters there is no default here, so a missing key gives an empty
        // array.
        if (stored == null) return new String[0];
        return stored.split(" ,");
    }

    public static String[] getSelectModules(Context context) {
        if (context == null) {
            return new String[0];
        }
        String stored = new ConfigStore(context, "selectdata_info").getString("select_modules", null);
        if (stored == null) {
            return getDefaultModules();
        }
        return stored.split(" ,");
    }

    public static String[] getSystemDataInfo(Context context) {
        if (context == null) {
            return new String[0];
        }
        String stored = new ConfigStore(context, "selectdata_info").getString("systemdata_info", null);
        if (TextUtils.isEmpty(stored)) {
            return new String[0];
        }
        return stored.split(" ,");
    }

    /**
     * modules must not be null. It is true as soon as one entry is in BackupConstant's module list.
     */
    public static boolean containsBackupModule(String[] modules) {
        for (String module : modules) {
            if (BackupConstant.getModuleList().contains(module)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null newModules counts as unchanged, and a null or empty oldModules with a non-null
     * newModules counts as changed, even if newModules is empty.
     */
    public static boolean isModulesChanged(String[] oldModules, String[] newModules) {
        if (newModules == null) {
            return false;
        }
        if (oldModules == null || oldModules.length == 0){
            return true ;
        }
        // Arrays.asList returns a fixed-size list whose remove throws, so both arrays are copied
        // into ArrayLists before the media names are removed.
        List<String> arrayList = new ArrayList(Arrays.asList(newModules));
        List<String> arrayList2 = new ArrayList(arrayList);
        arrayList = new ArrayList(Arrays.asList(oldModules));
        List<String> arrayList3 = new ArrayList(arrayList);
        // media types are left out of the comparison
        for (String mediaName : new String[]{"video", "photo", "audio", "doc"}) {
            // List.remove(Object) drops only the first match, so a media name listed twice leaves
            // one copy in the comparison.
            arrayList2.remove(mediaName);
            arrayList3.remove(mediaName);
        }
        // Order is ignored. For example, old [a, b, photo] and new [b, a, video] both reduce to
        // two entries a and b, so this returns false.
        return arrayList2.size() != arrayList3.size() || !arrayList3.containsAll(arrayList2);
    }

    public static boolean isPathType(int mediaType) {
        // Besides the four codes that getSelectPaths and savePaths map to keys, 512 to 515 are
        // also reported as path types.
        return (mediaType == 503 || mediaType == 504 || mediaType == 505 || mediaType == 506)
                || (mediaType == 512 || mediaType == 513 || mediaType == 514 || mediaType == 515);
    }

    public static void saveSelectDocTypes(Context context) {
        if (context == null) {
            return;
        }
        int size = selectDocTypes.size();
        // An empty list only logs, so the previously stored "select_doc_type" value stays as it
        // was.
        if (size <= 0) {
            LogUtil.logError("DataSelectUtil", "saveSelectDocTypes: size <= 0");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        ConfigStore configStore = new ConfigStore(context, "selectdata_info");
        for (int i = 0; i < size; i++) {
            if (selectDocTypes.get(i) != null) {
                stringBuilder.append(selectDocTypes.get(i));
                if (i < size - 1) {
                    stringBuilder.append(" ,");
                }
            }
        }
        configStore.putString("select_doc_type", stringBuilder.toString());
    }

    /**
     * Returns a StringBuilder rather than a String so that callers such as saveSelectBackupModules
     * can append more before storing.
     */
    public static StringBuilder joinArray(String[] items) {
        StringBuilder stringBuilder = new StringBuilder();
        if (items == null || items.length == 0) {
            return stringBuilder;
        }
        // The separator follows each non-null entry except the one at the last index; a null last
        // entry leaves a trailing separator, e.g. ["a", null] gives "a ,", which split turns back
        // into ["a"].
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                stringBuilder.append(items[i]);
                if (i < items.length - 1) {
                    stringBuilder.append(" ,");
                }
            }
        }
        return stringBuilder;
    }

    /**
     * Same joining rule as joinArray, applied to a List.
     */
    public static StringBuilder joinList(List<String> list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list == null || list.size() == 0) {
            return stringBuilder;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                stringBuilder.append(list.get(i));
                if (i < list.size() - 1) {
                    stringBuilder.append(" ,");
                }
            }
        }
        return stringBuilder;
    }

    public static void saveAppInfo(Context context, String[] appInfos) {
        if (context == null || appInfos == null || appInfos.length == 0) {
            return;
        }
        new ConfigStore(context, "selectdata_info").putString("app_info", joinArray(appInfos).toString());
    }

    /**
     * Writes the current epoch time in milliseconds as a decimal string, using the application
     * instance instead of a caller's context.
     */
    public static void saveAutoBackupRandomTime() {
        new PreferencesUtil(HwBackupServiceBaseApplication.getInstance(), "config_info_service")
                .putString("auto_backup_setting_random", String.valueOf(new Date().getTime()));
    }

    public static void saveSelectBackupModules(Context context, String[] modules, boolean appendAllModules) {
        if (context == null || modules == null || modules.length == 0) {
            return;
        }
        ConfigStore configStore = new ConfigStore(context, "selectdata_info");
        StringBuilder joinArray = joinArray(modules);
        // When appendAllModules is set, every name from BackupConstant's module list is appended after the given
        // modules. The list is not de-duplicated.
        if (appendAllModules) {
            // If BackupConstant's module list is empty, the stored string ends in " ,", and split
            // drops the resulting trailing empty entry.
            joinArray.append(" ,");
            joinArray.append(joinList(BackupConstant.getModuleList()));
        }
        configStore.putString("select_backup_modules", joinArray.toString());
    }

    public static void savePaths(Context context, int mediaType, String[] paths) {
        if (context == null || paths == null || paths.length == 0) {
            return;
        }
        ConfigStore configStore = new ConfigStore(context, "selectdata_info");
        StringBuilder joinArray = joinArray(paths);
        // For a media type other than 503 to 506, nothing is written.
        switch (mediaType) {
            case 503:
                configStore.putString("pic_paths", joinArray.toString());
                break;
            case 504:
                configStore.putString("audio_paths", joinArray.toString());
                break;
            case 505:
                configStore.putString("video_paths", joinArray.toString());
                break;
            case 506:
                configStore.putString("doc_paths", joinArray.toString());
                break;
            default:
                break;
        }
    }

    public static void setSelectDocTypes(List<String> list) {
        // A null or empty list leaves the current selection untouched; otherwise the entries are
        // copied into the shared list, replacing the old ones.
        if (list == null || list.isEmpty()) {
            return;
        }
        selectDocTypes.clear();
        selectDocTypes.addAll(list);
    }

    public static void saveSelectModules(Context context, String[] modules) {
        if (context == null || modules == null || modules.length == 0) {
            return;
        }
        new ConfigStore(context, "selectdata_info").putString("select_modules", joinArray(modules).toString());
    }

    public static void saveSystemDataInfo(Context context, String[] items) {
        if (context == null || items == null || items.length == 0) {
            return;
        }
        new ConfigStore(context, "selectdata_info").putString("systemdata_info", joinArray(items).toString());
    }
}
