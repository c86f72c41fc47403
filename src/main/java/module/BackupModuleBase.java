package module;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.android.backup.service.logic.BackupObject;

import app.backup.store.BackupStore;
import control.ModuleInfoLoader;
import app.util3.BundleUtils;
import app.util3.ContextUtil;
import app.util3.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the modules whose data another app serves through its backup ContentProvider (the
 * module's URI in BackupConstant.getModuleUriMap()). The exchange with the provider:
 * <ul>
 * <li>call "backup_query" with the operation ("backup" / "restore") as argument answers a Bundle:
 * uri_list (content URIs of the tables to copy), permit (false refuses the operation, default
 * true), version, and the optional lists openfile_uri_list, copyfile_path_list and
 * data_tar_file_path_list;</li>
 * <li>backup: the rows of each content URI go into the table getUriTableName(uri) of the module
 * store, the three lists into the tables &lt;provider table&gt;_open_file_info,
 * _copy_file_list_info and _data_tar_file_info (one "value" row per entry); "backup_complete" is
 * called when the whole backup ended;</li>
 * <li>restore: "backup_recover_start", the rows inserted back into each content URI, then
 * "backup_recover_complete".</li>
 * </ul>
 */
public abstract class BackupModuleBase extends BackupObject {
    private static final String TAG = "BackupModuleBase";

    private static final String METHOD_QUERY = "backup_query";

    private static final String METHOD_RECOVER_START = "backup_recover_start";

    private static final String METHOD_RECOVER_COMPLETE = "backup_recover_complete";

    private static final String METHOD_BACKUP_COMPLETE = "backup_complete";

    private static final String KEY_URI_LIST = "uri_list";

    /**
     * One item restored (arg1 items done, arg2 items in all).
     */
    private static final int MSG_ITEM_RESTORED = 1;

    private static final String KEY_PERMIT = "permit";

    private static final String KEY_VERSION = "version";

    private static final String OPERATION_BACKUP = "backup";

    private static final String OPERATION_RESTORE = "restore";

    /**
     * Provider modules hold the data of system apps.
     *
     * @return MODULE_TYPE_SYSTEM_DATA_ITEM
     */
    @Override
    public int getModuleType() {
        return MODULE_TYPE_SYSTEM_DATA_ITEM;
    }

    /**
     * Whether the module's provider is on this device.
     *
     * @param context context
     * @return true when the provider answers
     */
    @Override
    public boolean isSupported(Context context) {
        return ModuleInfoLoader.getInstance().isProviderAvailable(context, moduleName);
    }

    /**
     * Starts a backup or restore of the module.
     *
     * @param context context
     * @param module module name
     * @param operation "backup" or "restore"
     */
    public void backupStart(Context context, String module, String operation) {
        LogUtil.logInfoArgs(TAG, operation, " start, module = ", module);
        subKeyTotalNumber = 0;
    }

    /**
     * Asks the provider for its backup information.
     *
     * @param context context
     * @param uri provider URI
     * @param module module name
     * @param operation "backup" or "restore"
     * @return the answer, or null when the provider does not answer
     */
    public Bundle queryProviderInfo(Context context, String uri, String module, String operation) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return null;
        }
        Bundle info = ContextUtil.callContentResolverWithUri(context, uri, METHOD_QUERY, operation, null);
        if (info == null) {
            LogUtil.logWarnArgs(TAG, "provider gives no backup info, module = ", module);
        }
        return info;
    }

    /**
     * Table of the module store that holds the rows of a content URI: authority and path, dots
     * left out and slashes as underscores.
     *
     * @param uri content URI
     * @return the table name, or null without an authority
     */
    public String getUriTableName(Uri uri) {
        if (uri == null || uri.getAuthority() == null) {
            return null;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        return (uri.getAuthority() + path).replace(".", "").replace("/", "_");
    }

    /**
     * One part per provider URI of the module.
     *
     * @param context context
     * @param store module store
     * @param callback progress callback
     * @param obj message object
     * @param operation "backup" or "restore"
     * @return the parts, empty when the module has no provider
     */
    public ArrayList<ModuleImp> createModuleImps(Context context, BackupStore store, Handler.Callback callback, Object obj,
        String operation) {
        ArrayList<ModuleImp> imps = new ArrayList<>();
        ArrayList<String> restorePaths = new ArrayList<>();
        for (String uri : getUriList(context, operation)) {
            ModuleImp imp = new ModuleImp(context, store, callback, obj, uri,
                queryProviderInfo(context, uri, moduleName, operation));
            imps.add(imp);
            restorePaths.addAll(imp.getRestorePathList());
        }
        if (OPERATION_RESTORE.equals(operation)) {
            restoreSdPathList = restorePaths;
        }
        return imps;
    }

    /**
     * Whether every part may be backed up.
     *
     * @param imps parts
     * @return false when a part is unsupported or refused
     */
    public boolean checkModuleImps(List<ModuleImp> imps) {
        for (ModuleImp imp : imps) {
            if (imp == null || !imp.isSupported() || !imp.isPermitted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Number of rows all parts will back up.
     *
     * @param imps parts
     * @return the count
     */
    public int countSubKeys(List<ModuleImp> imps) {
        int count = 0;
        for (ModuleImp imp : imps) {
            if (imp != null) {
                count += imp.getBackupTotalNumber();
            }
        }
        return count;
    }

    /**
     * Backs up every part.
     *
     * @param imps parts
     * @return number of rows backed up
     */
    public int backupModuleImps(List<ModuleImp> imps) {
        int count = 0;
        for (ModuleImp imp : imps) {
            if (isAbort()) {
                break;
            }
            if (imp != null) {
                count += imp.backup();
            }
        }
        return count;
    }

    /**
     * Restores the module through the given provider URI instead of the module's own.
     *
     * @param context context
     * @param store module store
     * @param callback progress callback
     * @param uri provider URI
     * @return 4 when done, 5 when the provider refuses or nothing could be restored
     */
    public int restoreFromUri(Context context, BackupStore store, Handler.Callback callback, String uri) {
        ModuleImp imp = new ModuleImp(context, store, callback, null, uri,
            queryProviderInfo(context, uri, moduleName, OPERATION_RESTORE));
        if (!imp.isSupported() || !imp.isPermitted()) {
            return MSG_RESTORE_FAIL;
        }
        subKeyTotalNumber = imp.getRestoreTotalNumber();
        restoreSdPathList = imp.getRestorePathList();
        imp.onRestoreStart();
        imp.onRestoreEnd();
        return MSG_RESTORE_DONE;
    }

    /**
     * The exchange with one provider URI of the module.
     */
    public class ModuleImp {
        private final Context context;

        private final BackupStore store;

        private final Handler.Callback callback;

        private final Object callbackData;

        private final String uri;

        private final Bundle info;

        private int restored = 0;

        public ModuleImp(Context context, BackupStore store, Handler.Callback callback, Object callbackData, String uri,
            Bundle info) {
            this.context = context;
            this.store = store;
            this.callback = callback;
            this.callbackData = callbackData;
            this.uri = uri;
            this.info = info;
        }

        public boolean isSupported() {
            return info != null;
        }

        public boolean isPermitted() {
            return info == null || info.getBoolean(KEY_PERMIT, true);
        }

        /**
         * @return provider URI and version, written into the module info
         */
        public String getBackupInfo() {
            return info == null ? null : uri + ":" + info.getInt(KEY_VERSION, 0);
        }

        private ArrayList<String> dataUris() {
            ArrayList<String> uris = info == null ? null : BundleUtils.getSafeStringArrayList(info, KEY_URI_LIST);
            return uris == null ? new ArrayList<String>() : uris;
        }

        /**
         * @return rows the provider holds for the backup
         */
        public int getBackupTotalNumber() {
            int count = 0;
            for (String dataUri : dataUris()) {
                try (Cursor cursor = context.getContentResolver().query(Uri.parse(dataUri), null, null, null, null)) {
                    count += cursor == null ? 0 : cursor.getCount();
                } catch (RuntimeException e) {
                    LogUtil.logErrorArgs(TAG, "count rows failed, module = ", moduleName);
                }
            }
            return count;
        }

        /**
         * Copies the provider's rows and file lists into the module store.
         *
         * @return rows backed up
         */
        public int backup() {
            int count = 0;
            for (String dataUri : dataUris()) {
                ContentValues[] rows = readRows(dataUri);
                if (rows.length > 0 && store.bulkInsert(getUriTableName(Uri.parse(dataUri)), rows, callback, callbackData) == 1) {
                    count += rows.length;
                }
            }
            String table = getUriTableName(Uri.parse(uri));
            writeValueList(table + "_open_file_info", "openfile_uri_list");
            writeValueList(table + "_copy_file_list_info", "copyfile_path_list");
            writeValueList(table + "_data_tar_file_info", "data_tar_file_path_list");
            return count;
        }

        private ContentValues[] readRows(String dataUri) {
            ArrayList<ContentValues> rows = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(Uri.parse(dataUri), null, null, null, null)) {
                while (cursor != null && cursor.moveToNext() && !isAbort()) {
                    ContentValues row = new ContentValues();
                    android.database.DatabaseUtils.cursorRowToContentValues(cursor, row);
                    rows.add(row);
                }
            } catch (RuntimeException e) {
                LogUtil.logErrorArgs(TAG, "read rows failed, module = ", moduleName);
            }
            return rows.toArray(new ContentValues[0]);
        }

        private void writeValueList(String table, String key) {
            ArrayList<String> values = info == null ? null : BundleUtils.getSafeStringArrayList(info, key);
            if (values == null) {
                return;
            }
            for (String value : values) {
                ContentValues row = new ContentValues();
                row.put("value", value);
                store.insert(table, row);
            }
        }

        public void onBackupEnd() {
            store.flush();
        }

        public void onBackupComplete() {
            ContextUtil.callContentResolverWithUri(context, uri, METHOD_BACKUP_COMPLETE, null, null);
        }

        /**
         * @return rows of the module store to restore into the provider
         */
        public int getRestoreTotalNumber() {
            int count = 0;
            for (String dataUri : dataUris()) {
                ContentValues[] rows = store.query(getUriTableName(Uri.parse(dataUri)), null, null, null, null);
                count += rows == null ? 0 : rows.length;
            }
            return count;
        }

        /**
         * @return directories the provider restores copied files to
         */
        public ArrayList<String> getRestorePathList() {
            ArrayList<String> paths = info == null ? null : BundleUtils.getSafeStringArrayList(info, "copyfile_path_list");
            return paths == null ? new ArrayList<String>() : paths;
        }

        /**
         * Where each backed-up data tar is restored to: the provider's data_tar_restore_path
         * bundle, else every path of its data_tar_file_path_list to itself.
         *
         * @return backed-up path to restore path
         */
        public Bundle getRestorePathBundle() {
            Bundle paths = info == null ? null : BundleUtils.getSafeBundle(info, "data_tar_restore_path");
            if (paths != null) {
                return paths;
            }
            paths = new Bundle();
            ArrayList<String> tars = info == null ? null : BundleUtils.getSafeStringArrayList(info, "data_tar_file_path_list");
            if (tars != null) {
                for (String tar : tars) {
                    paths.putString(tar, tar);
                }
            }
            return paths;
        }

        /**
         * Starts the restore at the provider and inserts the rows of the module store.
         */
        public void onRestoreStart() {
            ContextUtil.callContentResolverWithUri(context, uri, METHOD_RECOVER_START, OPERATION_RESTORE, null);
            ContentResolver resolver = context.getContentResolver();
            int total = getRestoreTotalNumber();
            for (String dataUri : dataUris()) {
                ContentValues[] rows = store.query(getUriTableName(Uri.parse(dataUri)), null, null, null, null);
                if (rows == null) {
                    continue;
                }
                for (ContentValues row : rows) {
                    if (isAbort()) {
                        return;
                    }
                    try {
                        if (resolver.insert(Uri.parse(dataUri), row) != null) {
                            restored++;
                            sendMsg(MSG_ITEM_RESTORED, restored, total, callback, callbackData);
                        }
                    } catch (RuntimeException e) {
                        LogUtil.logErrorArgs(TAG, "insert failed, module = ", moduleName);
                    }
                }
            }
        }

        public void onRestoreEnd() {
            ContextUtil.callContentResolverWithUri(context, uri, METHOD_RECOVER_COMPLETE, String.valueOf(restored), null);
        }
    }
}
