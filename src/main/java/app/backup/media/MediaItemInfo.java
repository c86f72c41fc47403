package app.backup.media;

/**
 * One backed-up media file as a row of the media_config_v2 table of media.db (see
 * MediaDbInfo.toValues): the file's path below its store prefix, its length and type, the store
 * prefix folder (pictures, photo, ...), the backup's timestamp folder and the doc sub-type.
 */
public class MediaItemInfo {
    /**
     * Path of the file below its store prefix folder, e.g. "/DCIM/a.jpg" (media_filename).
     */
    private String name;

    /**
     * Full path of the backed-up file; media.db sits in the "media" folder of this path.
     */
    private String path;

    /**
     * File length (media_length).
     */
    private long size;

    /**
     * Media type 503..506 (media_type).
     */
    private int category;

    /**
     * Doc sub-type 5061..5066, 0 when none (doc_mime_type).
     */
    private int subType;

    /**
     * Store prefix folder below "media", e.g. "pictures" (media_store_prefix).
     */
    private String folderName;

    /**
     * Timestamp folder of the backup below "media", null when none (media_backup_timestamp).
     */
    private String subFolder;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setSubFolder(String subFolder) {
        this.subFolder = subFolder;
    }

    public String getFileName() {
        return name;
    }

    public String getFilePath() {
        return path;
    }

    public long getLength() {
        return size;
    }

    public int getMediaType() {
        return category;
    }

    public int getDocMimeType() {
        return subType;
    }

    public String getStorePrefix() {
        return folderName;
    }

    public String getBackupTimestamp() {
        return subFolder;
    }
}
