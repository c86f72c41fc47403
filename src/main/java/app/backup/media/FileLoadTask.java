package app.backup.media;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Scans one slice of a large media folder on a pool thread; the result map has the form of
 * MediaFileManager.buildResultMap.
 */
public class FileLoadTask implements Callable<HashMap> {
    private final List<File> files;

    private final boolean isRecursive;

    private final int mediaType;

    private final String logicName;

    private final String[] sdPaths;

    /**
     * @param files the files of the slice; copied, so the caller's list may be a view
     * @param isRecursive accept audio and video files alike (see MediaFileManager.isTypeMatched)
     * @param mediaType media type scanned for
     * @param logicName module name set on the found items
     * @param sdPaths storage roots
     */
    public FileLoadTask(List<File> files, boolean isRecursive, int mediaType, String logicName, String[] sdPaths) {
        this.files = new ArrayList<>(files);
        this.isRecursive = isRecursive;
        this.mediaType = mediaType;
        this.logicName = logicName;
        this.sdPaths = sdPaths;
    }

    @Override
    public HashMap call() {
        return MediaFileManager.scanFilesSingleThread(files.toArray(new File[0]), logicName, mediaType, isRecursive,
            sdPaths);
    }
}
