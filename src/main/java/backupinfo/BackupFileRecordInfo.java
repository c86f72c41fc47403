package backupinfo;

/**
 * Holds the details of one backup file record. There are no setters, but the fields are public and
 * not final. Getters return the raw stored values with no checks. The constructor accepts nulls as
 * given.
 */
public class BackupFileRecordInfo {
    public String path;
    public String name;
    public String type;
    public String extra;
    public String hash;

    /**
     * instance
     *
     * @param path  string path
     * @param name  string name
     * @param type  string type
     * @param extra string extra
     * @param hash  string hash
     */
    public BackupFileRecordInfo(String path, String name, String type, String extra, String hash) {
        this.path = path;
        this.name = name;
        this.type = type;
        this.extra = extra;
        this.hash = hash;
    }

    /**
     * To get name
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * to get path
     *
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * to get extra
     *
     * @return extra
     */
    public String getExtra() {
        return extra;
    }

    /**
     * to get hash
     *
     * @return hash
     */
    public String getHash() {
        return hash;
    }


    /**
     * to get get backup file type
     *
     * @return backup file type
     */
    public String getType() {
        return type;
    }
}
