/*
 * Holds one media file's source path, display data, length, match state and checked flag.
 * getBackupPath converts srcPath through a helper on each call instead of storing the result.
 */
package app.backup.media;

import com.huawei.android.backup.service.utils.BackupServiceUtils;

/**
 * media file information
 *
 */
public class MediaFileInfo {
    public String srcPath;
    public String name;
    public String path;
    public long timestamp;
    public String type;
    public long length;
    /**
     * Match result set by MediaDbInfo. matchFiles processes only -1, then sets 0 for equal name
     * and length, 1 for a length difference and 4 for no match. Java's default leaves it at 0.
     */
    public int state;
    public boolean checked;

    public MediaFileInfo(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public long getLength() {
        return length;
    }

    public String getBackupPath() {
        return BackupServiceUtils.convertPath(srcPath);
    }

    public int getState() {
        return state;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setState(int state) {
        this.state = state;
    }
}
