package backupinfo;

import com.huawei.android.backup.service.utils.BackupServiceUtils;

/**
 * Holds the details of one encrypted file. Fields are public, so reading them directly skips the
 * getter checks.
 */
public class EncryptedFileInfo {
    public String path;
    public int size;
    public int count;
    public int total;
    public boolean flagged;
    public String name;
    public String key;
    public String hash;

    /**
     * getPath
     *
     * @return path
     */
    public String getPath() {
        // path, name, key and hash are returned through BackupServiceUtils.checkString, and size
        // and total through checkInteger. count and flagged are returned as stored.
        return BackupServiceUtils.checkString(path);
    }

    /**
     * set path
     *
     * @param path string path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * get size
     *
     * @return size
     */
    public int getSize() {
        return BackupServiceUtils.checkInteger(size);
    }

    /**
     * set size
     *
     * @param size int size
     */
    public void setSize(int size) {
        this.size = size;

    }

    /**
     * get count
     *
     * @return count
     */
    public int getCount() {
        return count;
    }

    /**
     * set count
     *
     * @param count int count
     */
    public void setCount(int count) {
        this.count = count;

    }

    /**
     * get total
     *
     * @return total
     */
    public int getTotal() {
        return BackupServiceUtils.checkInteger(total);
    }

    /**
     * set total
     *
     * @param total int total
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * get flagged
     *
     * @return flagged
     */
    public boolean isFlagged() {
        return flagged;
    }

    /**
     * set Flagged
     *
     * @param flagged boolean flagged
     */
    public void setFlagged(boolean flagged) {

        this.flagged = flagged;
    }

    /**
     * to get name
     *
     * @return the name
     */
    public String getName() {
        return BackupServiceUtils.checkString(name);
    }

    /**
     * to set name
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * to get key
     *
     * @return String key
     */
    public String getKey() {
        return BackupServiceUtils.checkString(key);
    }

    /**
     * to set key
     *
     * @param key key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * to set hash
     *
     * @param hash String hash
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * to get hash
     *
     * @return String  hash
     */
    public String getHash() {
        return BackupServiceUtils.checkString(hash);
    }
}
