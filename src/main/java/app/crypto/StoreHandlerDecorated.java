/*
 * Wraps another BackupStore and forwards each storage operation to it. When no delegate is set,
 * each forwarding method logs and returns an empty or default value. It also carries the key, IV
 * and tag strings that subclasses hand to FileCipher. prepareOpen computes the temp directory and
 * working file path that a subclass decrypts into. prepareOpen must succeed before the storeDir,
 * openedFileName and filePath2 getters hold values for the current file.
 */
package app.crypto;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.huawei.android.backup.service.utils.FileHelper;

import java.io.File;
import java.util.Set;

import app.backup.store.BackupStore;
import app.backup.store.DefaultStoreHandler;
import app.backup.store.RecordDatabase;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

/**
 * 装饰器类，供子类使用
 *
 */
public class StoreHandlerDecorated extends BackupStore {
    /**
     * May be null; every method that reaches the delegate checks for null first and returns a
     * fallback instead of throwing.
     */
    public BackupStore delegate;

    /**
     * encryptKey, encryptIv and encryptTag are passed in that order to FileCipher and to getValue
     * and getPathFor. StoreHandlerDecrypt fills them with the password, the wrapped key and the
     * cipher key.
     */
    public String encryptKey;

    public String encryptIv;

    public String encryptTag;

    /**
     * The path given to prepareOpen with extension appended if missing. StoreHandlerDecrypt
     * decrypts from this file.
     */
    public String openedFileName;

    /**
     * Temp subdirectory chosen by resolveParentDir; StoreHandlerDecrypt deletes it on close.
     */
    public String storeDir;

    /**
     * Working file inside storeDir produced by prepareOpen. It is the decrypted output and the
     * path then opened on the delegate.
     */
    public String filePath2;

    /**
     * extension becomes ".db" only for a RecordDatabase delegate and is empty for every other,
     * which decides how prepareOpen names files.
     */
    public StoreHandlerDecorated(BackupStore storeHandler, String encryptKey, String encryptIv,
        String encryptTag) {
        this.delegate = storeHandler;
        this.encryptKey = encryptKey;
        this.encryptIv = encryptIv;
        this.encryptTag = encryptTag;
        if (storeHandler instanceof DefaultStoreHandler) {
            this.extension = "";
        } else if (storeHandler instanceof RecordDatabase) {
            this.extension = ".db";
        } else {
            this.extension = "";
        }
    }

    @Override
    public synchronized ContentValues[] queryAll(String tableName) {
        // Returns an empty array rather than null without a delegate, as query does. queryRows and
        // listKeys return null in that case.
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[readArray] mStoreHandler is null!");
            return new ContentValues[0];
        }
        return delegate.queryAll(tableName);
    }

    @Override
    public synchronized ContentValues[] query(String tableName, String[] columns, String selection,
        String[] selectionArgs, String sortOrder) {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "readArray mStoreHandler is null!");
            return new ContentValues[0];
        }
        return delegate.query(tableName, columns, selection, selectionArgs, sortOrder);
    }

    @Override
    public ContentValues[] queryRows(String table, String[] columns, String condition,
                                  String[] paramValue, String loadOrder) {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[readArrayRaw] mStoreHandler is null");
            return null;
        }
        return delegate.queryRows(table, columns, condition, paramValue, loadOrder);
    }

    @Override
    public Set<String> listKeys(String tableName) {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[readColumnNames] mStoreHandler is null");
            return null;
        }
        return delegate.listKeys(tableName);
    }

    @Override
    public void setFilePath(String fullFileName) {
        // super runs before the null check, so this decorator's own copy of the path is set even
        // without a delegate.
        super.setFilePath(fullFileName);
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[setFullFileName] mStoreHandler is null");
            return;
        }
        delegate.setFilePath(fullFileName);
    }

    @Override
    public synchronized int insert(String tableName, ContentValues values) {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[write] mStoreHandler is null");
            return 0;
        }
        return delegate.insert(tableName, values);
    }

    @Override
    public int bulkInsert(String tableName,
                          ContentValues[] contentValues,
                          Handler.Callback insertKeyCallback, Object target) {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[write] mStoreHandler is null!");
            return 0;
        }
        return delegate.bulkInsert(tableName, contentValues, insertKeyCallback, target);
    }

    @Override
    public int insertRow(String tableName, ContentValues values) {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[writeRaw] mStoreHandler is null");
            return 0;
        }
        return delegate.insertRow(tableName, values);
    }

    @Override
    public boolean renameTo(String name, String newName) {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[renameTo] mStoreHandler is null");
            return false;
        }
        return delegate.renameTo(name, newName);
    }

    @Override
    public boolean exists2(String path) {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[exists2] mStoreHandler is null");
            return false;
        }
        return delegate.exists2(path);
    }

    public String getEncryptTag() {
        return this.encryptTag;
    }

    public String getEncryptKey() {
        return this.encryptKey;
    }

    public String getEncryptIv() {
        return this.encryptIv;
    }

    public String getFilePath2() {
        return this.filePath2;
    }

    public String getOpenedFileName() {
        return this.openedFileName;
    }

    /**
     * Appends extension if missing and ensures the backup temp dir and a subdirectory named after
     * the file's parent exist. It then records storeDir, openedFileName and filePath2. Returns
     * false on null input or when a directory cannot be created. The fields are assigned only
     * after both checks pass, so on failure they keep earlier values.
     */
    public boolean prepareOpen(String fullFileName) {
        if (fullFileName == null) {
            LogUtil.error("StoreHandlerDecorated", "[open] fullFileName is null.");
            return false;
        }

        String fileName = fullFileName;

        // With an empty extension endsWith is always true, so only ".db" stores get a suffix
        // added.
        if (!fullFileName.endsWith(extension)) {
            fileName += extension;
        }

        File path1 = SdCardFileOperateUtils.getFile(FileHelper.getBackupFilesTempDir());
        // mkdir creates one level only, so the parent of each directory must already exist.
        if (!path1.exists() && !path1.mkdir()) {
            return false;
        }

        String target = resolveParentDir(fileName);
        File path2 = SdCardFileOperateUtils.getFile(target);
        if (!path2.exists() && !path2.mkdir()) {
            return false;
        }

        this.storeDir = target;
        openedFileName = fileName;

        // For .db stores the part before the first ".db" goes through buildFilePath. For example,
        // "/sd/pkg/msg.db" gives storeDir + "/msg" + the delegate's extension.
        if (".db".equals(extension)) {
            String header = fileName.substring(0, fileName.indexOf(extension));
            filePath2 = buildFilePath(header, this.storeDir);
        } else {
            // Other stores keep their bare file name under storeDir, e.g. "/sd/pkg/photo.jpg"
            // becomes storeDir/photo.jpg.
            File f1 = SdCardFileOperateUtils.getFile(fileName);
            File target2 = SdCardFileOperateUtils.getFile(storeDir, f1.getName());
            filePath2 = target2.getPath();
        }

        return true;
    }

    /**
     * Keeps only the text after the last separator of header. A separator at index 0 is not
     * stripped, so "/msg" stays "/msg" and the result holds a double separator.
     */
    public final String buildFilePath(String header, String dir) {
        String sep = File.separator;
        int index = header.lastIndexOf(sep);
        int offset = 0;
        if (index > 0) {
            offset = index + 1;
        }
        return dir + sep + header.substring(offset) + getStoreFileEnd();
    }

    /**
     * Returns the temp dir plus the name of the file's parent directory. For example,
     * "/sd/pkg/file.db" has its last separator at 7; part1 is "/sd/pk", index2 is 3, and part2 is
     * "pkg". When the parent sits directly under the root, as in "/pkg/file", index2 is 0 and only
     * the temp dir is returned.
     */
    public final String resolveParentDir(String fileName) {
        String grandParentDir = FileHelper.getBackupFilesTempDir();
        String sep = File.separator;
        int index = fileName.lastIndexOf(sep);
        if (index > 0) {
            String part1 = fileName.substring(0, index - 1);

            int index2 = part1.lastIndexOf(sep);
            if (index2 > 0) {
                String part2 = fileName.substring(index2 + 1, index);
                grandParentDir += (sep + part2);
            }
        }
        return grandParentDir;
    }

    /**
     * The delegate's extension, appended as the file suffix in buildFilePath; null without a
     * delegate.
     */
    public final String getStoreFileEnd() {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[getStoreHandlerFileEnd] mStoreHandler is null");
            return null;
        }
        return delegate.getExtension();
    }

    @Override
    public void open() {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[beginTransaction] mStoreHandler is null");
            return;
        }
        delegate.open();
    }

    public String getStoreDir() {
        return this.storeDir;
    }

    public void setEncryptKey(String key) {
        this.encryptKey = key;
    }

    @Override
    public void close() {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[close] mStoreHandler is null");
            return;
        }
        delegate.close();
    }

    public void setOpenedFileName(String fullFileName) {
        this.openedFileName = fullFileName;
    }

    @Override
    public boolean removeTable(String fullFileName) {
        return false;
    }

    public void setStoreDir(String path) {
        this.storeDir = path;
    }

    @Override
    public String getValue(String val) {
        // Null maps to "" without using a cipher. Otherwise a fresh type-3 FileCipher decrypts val
        // with this handler's key, IV and tag; getEncryptHelper(3) never returns null.
        if (val == null) {
            return "";
        }

        String encryptedValue = EncryptManager.getEncryptHelper(3)
                .decryptString(val, getEncryptKey(), getEncryptIv(), getEncryptTag());
        return encryptedValue;
    }

    @Override
    public String getPathFor(String path) {
        // Null maps to "". Otherwise the value comes from encryptString on a type-3 FileCipher
        // with the same key, IV and tag that getValue uses.
        if (path == null) {
            return "";
        }
        return EncryptManager.getEncryptHelper(3)
                .encryptString(path, getEncryptKey(), getEncryptIv(), getEncryptTag());
    }

    @Override
    public void flush() {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[endTransaction] mStoreHandler is null");
            return;
        }
        delegate.flush();
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs, String param1, String[] param2, String param3) {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[getCursor] mStoreHandler is null");
            return null;
        }
        return delegate.rawQuery(sql, selectionArgs, param1, param2, param3);
    }

    @Override
    public String getFilePath() {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[getFullFileName] mStoreHandler is null");
            return null;
        }
        return delegate.getFilePath();
    }

    @Override
    public String getPath2() {
        return openedFileName;
    }

    @Override
    public boolean openFile(String fullFileName) {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[open] mStoreHandler is null");
            return false;
        }
        return delegate.openFile(fullFileName);
    }

    @Override
    public boolean validate(String fullFileName) {
        if (delegate == null) {
            LogUtil.error("StoreHandlerDecorated", "[open] mStoreHandler is null");
            return false;
        }
        return delegate.validate(fullFileName);
    }
}
