package app.backup.media;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.util.StreamUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

/**
 * Turns lists of media paths into the copy list of a media restore (MediaFileInfo: source path,
 * destination directory as name, file name as path, state from MediaFileUtil.getFileStatus).
 */
public final class MediaPathCollector {
    private static final String TAG = "MediaPathCollector";

    /**
     * State of a source that does not exist.
     */
    private static final int STATE_NOT_EXISTS = 2;

    /**
     * State of a directory entry: the directory is created, nothing is copied.
     */
    private static final int STATE_DIRECTORY = 5;

    private MediaPathCollector() {
    }

    /**
     * Reads a list file: one path a line, blank lines skipped, order kept.
     *
     * @param file the list file
     * @return the paths; empty when the file is missing or unreadable
     */
    public static Set<String> listFileNames(File file) {
        Set<String> names = new LinkedHashSet<>();
        if (file == null || !file.isFile()) {
            LogUtil.logError(TAG, "listFileNames: list file does not exist");
            return names;
        }
        FileInputStream input = null;
        BufferedReader reader = null;
        try {
            input = SdCardFileOperateUtils.getFileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                String name = line.trim();
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
        } catch (IOException e) {
            LogUtil.logError(TAG, "listFileNames: IOException");
        } finally {
            StreamUtils.close(reader);
            StreamUtils.close(input);
        }
        return names;
    }

    /**
     * Copy list for putting backed-up media of one type back under a storage root: each file goes
     * to rootPath plus its path below the media folder of the backup
     * (MediaFileUtil.getRelativePathByType); directories get state 5 and are checked, so they are
     * created first.
     *
     * @param code media type (503..506)
     * @param paths backed-up file paths
     * @param rootPath storage root the files go back to
     * @param key module key, for the log
     * @return one entry a path
     */
    public static List<MediaFileInfo> buildFileInfos(int code, Set<String> paths, String rootPath, String key) {
        List<MediaFileInfo> result = new ArrayList<>();
        if (paths == null || TextUtils.isEmpty(rootPath)) {
            LogUtil.logErrorArgs(TAG, "buildFileInfos: no paths or root, key = ", key);
            return result;
        }
        for (String path : paths) {
            MediaFileInfo info = newInfo(path);
            File srcFile = SdCardFileOperateUtils.getFile(path);
            if (!srcFile.exists()) {
                info.setState(STATE_NOT_EXISTS);
            } else if (srcFile.isDirectory()) {
                info.setName(rootPath + MediaFileUtil.getRelativePathByType(code, srcFile.getPath()));
                info.setChecked(true);
                info.setState(STATE_DIRECTORY);
            } else {
                String destDir = rootPath + MediaFileUtil.getRelativePathByType(code, srcFile.getParent());
                info.setName(destDir);
                info.setState(MediaFileUtil.getFileStatus(srcFile, destDir));
            }
            result.add(info);
        }
        LogUtil.logInfoArgs(TAG, "buildFileInfos: key = ", key, ", size = ", result.size());
        return result;
    }

    /**
     * Copy list for putting files back below a target folder: each file keeps the folders it had
     * below the last folder of the target's name (e.g. "tencent").
     *
     * @param paths backed-up file paths
     * @param targetPath target folder
     * @return one entry a path
     */
    public static List<MediaFileInfo> buildFilesByPath(Set<String> paths, String targetPath) {
        List<MediaFileInfo> result = new ArrayList<>();
        if (paths == null || TextUtils.isEmpty(targetPath)) {
            return result;
        }
        String anchor = SdCardFileOperateUtils.getFile(targetPath).getName();
        for (String path : paths) {
            MediaFileInfo info = newInfo(path);
            File srcFile = SdCardFileOperateUtils.getFile(path);
            if (!srcFile.isFile()) {
                info.setState(STATE_NOT_EXISTS);
                result.add(info);
                continue;
            }
            String below = MediaFileUtil.getPathAfter(srcFile.getParent(), anchor);
            String destDir = TextUtils.isEmpty(below) ? targetPath : targetPath + File.separator + below;
            info.setName(destDir);
            info.setState(MediaFileUtil.getFileStatus(srcFile, destDir));
            result.add(info);
        }
        LogUtil.logInfoArgs(TAG, "buildFilesByPath: ", StorageVolumeUtil.maskFileName(targetPath), ", size = ",
            result.size());
        return result;
    }

    private static MediaFileInfo newInfo(String path) {
        MediaFileInfo info = new MediaFileInfo(path);
        File srcFile = SdCardFileOperateUtils.getFile(path);
        info.setPath(srcFile.getName());
        info.setLength(srcFile.length());
        info.setTimestamp(srcFile.lastModified());
        return info;
    }
}
