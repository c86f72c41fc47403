/*
 * Provides the base for backup stores. Subclasses supply the storage operations as abstract
 * methods, while this class null-guards the synchronized insert and query entry points, passes
 * progress to a Handler.Callback as Message objects, and manages the store's file on disk.
 * Per-instance state is the file path, extension, copy-file list and the transactional and locked
 * flags, all set through the setters, and a static volatile flag records whether the backup
 * database can be used. discard and deleteByName close the store before deleting, and deletion
 * goes through deleteRecursively so directories are emptied before they are removed.
 */
package app.backup.store;

import android.annotation.Nullable;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import app.util3.SdCardFileOperateUtils;

/**
 * 备份抽象
 *
 */
public abstract class BackupStore {
    /**
     * 表示备份存储数据库是否可用，由外部负责维护数据库状态
     */
    public static volatile boolean ready;

    /**
     * Path of the store's data file; discard deletes it and sets it back to null, and
     * getParentDirectory returns null while it is unset.
     */
    public String     filePath;
    /**
     * Files copied into the backup; starts null and is handed out as the same list by getPaths and
     * getCopyFilePaths.
     */
    public ArrayList<String> paths = null;
    public boolean    transactional = false;
    public boolean    locked        = false;
    public String     name;
    /**
     * 后缀默认为空字符串
     */
    public String extension = "";
    /**
     * Locale used to lowercase a path before the extension check in deleteByName and in
     * subclasses' openFile.
     */
    public Locale     locale        = new Locale("UTF-8");

    public abstract boolean validate(String filePath);

    public abstract void open();

    public abstract int bulkInsert(String tableName, ContentValues[] objects,  Handler.Callback object,  Object accelerator);

    public abstract int insertRow(String uri, ContentValues objects);

    public abstract void close();

    public abstract boolean exists2(String path);

    public abstract boolean renameTo(String name, String newName);

    public abstract ContentValues[] queryRows(String uri, String[] strings, String s, String[] strings1, String sort);

    public abstract String getValue(String key);

    public abstract String getPathFor(String filePath);

    public abstract boolean openFile(String path);

    public abstract boolean removeTable(String tableName);

    public abstract void flush();

    public abstract Set<String> listKeys(String tableName);

    public abstract Cursor rawQuery(String tableName, String[] columns, String selection, String[] selectionArgs, String sortOrder);

    public static void markReady() {
        ready = true;
    }

    public static void markNotReady() {
        ready = false;
    }

    public static boolean isReady() {
        return ready;
    }

    public boolean isSupported(String databaseName, String tableName, String columnNames) {
        return false;
    }

    public boolean isUpgradable(String databaseName, String tableName) {
        return false;
    }

    /**
     * Returns 2 without touching the store when either argument is null; otherwise returns
     * whatever the subclass's insertRow returns. It locks on the instance, as query and queryAll
     * do.
     */
    public synchronized int insert(String tableName, ContentValues value) {
        if (tableName == null || value == null) {
            return 2;
        }
        return insertRow(tableName, value);
    }

    /**
     * A null table yields an empty array rather than null, so callers can iterate the result
     * directly; otherwise it queries with no projection, selection, arguments or sort.
     */
    public synchronized ContentValues[] queryAll(String tableName) {
        if (tableName == null) {
            return new ContentValues[0];
        }
        return queryRows(tableName, null, null, null, null);
    }

    public synchronized ContentValues[] query(String tableName, @Nullable String[] arrays, @Nullable String s,
                                              @Nullable String[] strings, @Nullable String sort) {
        if (tableName == null) {
            return new ContentValues[0];
        }
        return queryRows(tableName, arrays, s, strings, sort);
    }

    /**
     * Packs the message code, the two int codes and the payload into a pooled Message and hands it
     * to the callback on the calling thread; a null callback means nothing is sent.
     */
    public void dispatchMessage(int messageCode, int firstCode, int secondCode,  Handler.Callback callback,  Object object) {
        if (callback != null) {
            Message message = Message.obtain();
            message.what = messageCode;
            message.arg1 = firstCode;
            message.arg2 = secondCode;
            message.obj = object;
            callback.handleMessage(message);
        }
    }

    public void setName(String value) {
        name = value;
    }

    public void setPaths(ArrayList<String> subPaths) {
        paths = subPaths;
    }

    public void setFilePath(String value) {
        filePath = value;
    }

    public void setTransactional(boolean tag) {
        transactional = tag;
    }

    /**
     * Same as {@link #setTransactional(boolean)}.
     */
    public void setTransactionMode(boolean tag) {
        setTransactional(tag);
    }

    /**
     * The files a module copies into the backup; kept in {@link #paths}.
     */
    public void setCopyFilePaths(ArrayList<String> copyFilePaths) {
        setPaths(copyFilePaths);
    }

    public ArrayList<String> getCopyFilePaths() {
        return getPaths();
    }

    /**
     * The directory the store's files sit in; same as {@link #getParentDirectory()}.
     */
    public String getStorePath() {
        return getParentDirectory();
    }

    /**
     * The store's data file; same as {@link #getFilePath()}.
     */
    public String getDataFilePath() {
        return getFilePath();
    }

    /**
     * Opens the data file for an app's data (the decrypting store decrypts it first); same as
     * {@link #validate(String)}.
     */
    public boolean decryptFile(String dataFilePath) {
        return validate(dataFilePath);
    }

    /**
     * Gives the store up after a failed step: closes it and deletes its file; same as
     * {@link #discard()}.
     */
    public void release() {
        discard();
    }

    public void setLocked(boolean tag) {
        locked = tag;
    }

    /**
     * A null file counts as success. When the parent is missing this recurses upward and creates
     * every missing level down to the requested directory.
     */
    public final boolean ensureDirectory(File file) {
        if (file != null) {
            if (file.exists() && file.isDirectory()) {
                return true;
            } else if (file.getParentFile().exists() && file.getParentFile().isDirectory()) {
                return file.mkdir();
            } else {
                // Each recursive call handles one ancestor. Example: for a/b/c with only a
                // present, b is created inside the recursion, then c is created here.
                return ensureDirectory(file.getParentFile()) && file.mkdir();
            }
        }
        return true;
    }

    /**
     * 创建文件之前首先确保对应的文件路径存在
     *
     * @param file 目标文件
     * @throws IOException IO异常
     */
    public boolean createFile(File file) throws IOException {
        // A null or existing file returns true. If the parent is missing, its directories are
        // created first and then the file itself.
        if (file != null && !file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile.exists()) {
                return file.createNewFile();
            } else {
                return ensureDirectory(parentFile) && file.createNewFile();
            }
        }
        return true;
    }

    /**
     * Closing first lets the subclass release its streams before the file is removed; clearing
     * filePath means a second discard only calls close.
     */
    public void discard() {
        close();
        if (filePath != null) {
            deleteFile(filePath);
            filePath = null;
        }
    }

    /**
     * The parameter shadows the field, so this deletes the named path and leaves filePath
     * unchanged.
     */
    public void deleteByName(String filePath) {
        close();
        if (filePath == null) {
            return;
        }
        //给不带后缀的文件名追加后缀
        if (!filePath.toLowerCase(locale).endsWith(extension)) {
            filePath += extension;
        }
        deleteFile(filePath);
    }

    /**
     * Children are deleted depth-first so the directory is empty when its own delete runs; a
     * child's failure is ignored and only the final delete decides the result. A path that does
     * not exist counts as success.
     */
    public final boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory can't be read, in which case only the
            // delete of the directory itself is tried.
            if (files != null) {
                for (File item : files) {
                    deleteRecursively(item);
                }
            }
        }
        return file.delete();
    }

    /**
     * A null or empty path returns false without touching the disk.
     */
    public boolean deleteFile(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return deleteRecursively(SdCardFileOperateUtils.getFile(value));
    }

    public String getName2() {
        return name;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public String getExtension() {
        return extension;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPath2() {
        return getFilePath();
    }

    public boolean isTransactional() {
        return transactional;
    }

    public String getParentDirectory() {
        if (filePath == null) {
            return null;
        }
        return SdCardFileOperateUtils.getFile(filePath)
            .getParent();
    }

    public boolean isLocked() {
        return locked;
    }
}
