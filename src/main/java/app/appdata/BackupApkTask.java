package app.appdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import app.backup.store.BackupStore;
import app.crypto.StoreHandlerDecrypt;
import app.util3.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * App data in the store of the app module (the older form without a tar): every data file is
 * written into the table app_data in chunks of at most 20480 bytes (file_path relative to the
 * data directory, data_index, file_length, file_data), and read back in that order.
 */
public class BackupApkTask extends AppDataBackupTask {
    private static final String TAG = "BackupApkTask";

    static final String TABLE = "app_data";

    private static final int CHUNK = 20480;

    private static final int RESULT_OK = 1;

    private static final int RESULT_FAIL = 2;

    private static final int MSG_RESTORE_DONE = 4;

    private static final int MSG_RESTORE_FAIL = 5;

    private boolean isEncrypt = false;

    public BackupApkTask(Context context, BackupStore storeHandler, Handler.Callback callback, String packageName, Object lock) {
        super(context, storeHandler, callback, packageName, lock);
    }

    /**
     * Whether the store holds encrypted data; it must then be a decrypting store on restore.
     *
     * @param isEncrypt true for an encrypted backup
     */
    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    /**
     * Writes the data files of the app into the store.
     *
     * @return 1 when written, 2 on failure
     */
    public int backupApkData() {
        File dataDir = getAppDataDir();
        if (dataDir == null || storeHandler == null || !dataDir.isDirectory()) {
            return RESULT_FAIL;
        }
        String root = dataDir.getPath();
        for (File file : new AppDataFiles(dataDir.getName(), dataDir.getParent()).listFiles()) {
            if (isAborted()) {
                return RESULT_FAIL;
            }
            if (!writeFile(file, file.getPath().substring(root.length() + 1))) {
                LogUtil.logErrorArgs(TAG, "backup file failed, package ", apkPkgName);
                return RESULT_FAIL;
            }
        }
        storeHandler.flush();
        return RESULT_OK;
    }

    private boolean writeFile(File file, String relativePath) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[CHUNK];
            int index = 0;
            int read;
            ContentValues row = new ContentValues();
            while ((read = in.read(buffer)) > 0) {
                row.clear();
                row.put("file_path", relativePath);
                row.put("data_index", index++);
                row.put("file_length", read);
                row.put("file_data", Arrays.copyOf(buffer, read));
                if (storeHandler.insert(TABLE, row) != RESULT_OK) {
                    return false;
                }
            }
            if (index == 0) {
                row.put("file_path", relativePath);
                row.put("data_index", 0);
                row.put("file_length", 0);
                row.put("file_data", new byte[0]);
                return storeHandler.insert(TABLE, row) == RESULT_OK;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Restores the data files of the store into the data directory of the app; message 4 or 5
     * tells the result.
     */
    public void startRestore() {
        File dataDir = getAppDataDir();
        boolean isOk = dataDir != null && (!isEncrypt || storeHandler instanceof StoreHandlerDecrypt)
            && restoreRows(storeHandler, dataDir);
        sendMessage(isOk ? MSG_RESTORE_DONE : MSG_RESTORE_FAIL, 0, 0);
    }

    /**
     * Writes the files of the app_data table of a store below a directory.
     *
     * @param store store of the app module
     * @param destRoot directory the relative paths start at
     * @return false when the store has no data or a file cannot be written
     */
    static boolean restoreRows(BackupStore store, File destRoot) {
        if (store == null || destRoot == null) {
            return false;
        }
        Cursor cursor = store.rawQuery(TABLE, null, null, null, "file_path, data_index");
        if (cursor == null) {
            return false;
        }
        OutputStream out = null;
        String current = null;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
                if (!path.equals(current)) {
                    closeQuietly(out);
                    File target = new File(destRoot, path);
                    if (!target.getCanonicalPath().startsWith(destRoot.getCanonicalPath() + File.separator)) {
                        LogUtil.logError(TAG, "restoreRows path outside root");
                        return false;
                    }
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        return false;
                    }
                    out = new FileOutputStream(target);
                    current = path;
                }
                out.write(cursor.getBlob(cursor.getColumnIndexOrThrow("file_data")), 0,
                    cursor.getInt(cursor.getColumnIndexOrThrow("file_length")));
            }
            return current != null;
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.logError(TAG, "restoreRows failed");
            return false;
        } finally {
            closeQuietly(out);
            cursor.close();
        }
    }

    private static void closeQuietly(OutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            LogUtil.logError(TAG, "close failed");
        }
    }
}
