package app.backup.media;

import com.huawei.android.backup.service.utils.BackupConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media directories of a backup below the storage root, used when the backup names no
 * directories of its own.
 */
public final class DefaultMediaPaths {
    /**
     * The media folder below the storage root.
     */
    public static final String MEDIA_DIR = BackupConstant.BackupPath.getHuaweiBackupDirP() + "/media";

    /**
     * Every media directory.
     */
    public static final List<MediaPathEntry> defaultPaths;

    /**
     * The directories that keep the source folders below them (pictures, movies, audios, doc).
     */
    public static final List<MediaPathEntry> recursivePaths;

    static {
        ArrayList<MediaPathEntry> all = new ArrayList<>(7);
        MediaFileManager.addMediaDirs(all, MEDIA_DIR);
        ArrayList<MediaPathEntry> nested = new ArrayList<>(4);
        for (MediaPathEntry entry : all) {
            if (entry.isRecursive()) {
                nested.add(entry);
            }
        }
        defaultPaths = Collections.unmodifiableList(all);
        recursivePaths = Collections.unmodifiableList(nested);
    }

    private DefaultMediaPaths() {
    }
}
