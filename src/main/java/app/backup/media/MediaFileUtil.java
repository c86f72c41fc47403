/*
 * Builds the MediaFileInfo lists that drive media backup and restore. For each chosen source path
 * it records the file name, size, timestamp, a state code and, where one applies, the destination
 * directory. A destination is found by cutting a storage-root prefix off the source directory
 * (stripPrefix), then mapping it into the backup's media folders on backup (buildMediaPath) or
 * back out of them on restore (getRelativePathByType). getFileStatus then compares the source with
 * what already sits at that destination. getMediaFileDiffer splits large path sets into chunks of
 * 3000, runs each chunk as a MediaFileTask on BigMediaThreadPools and joins the results in
 * submission order. The state codes set here are -1 (initial, in the task), 0 (already present), 1
 * (present with another size), 2 (missing or a directory), 3 (wrong type for the module) and 4 (to
 * copy).
 */
package app.backup.media;

import android.content.Context;
import android.text.TextUtils;

import app.backup.store.BackupStore;
import app.path.PathPrefixUtil;
import app.util.FileTypeResolver;
import app.util3.InvalidPathChecker;
import app.util3.LogUtil;
import app.util3.ParseNumberUtils;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;
import backup.threads.BigMediaThreadPools;

import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

public class MediaFileUtil {
    /**
     * Six-byte UTF-8 marker that readFyuseTag expects as the last bytes of a file; fyuseTagLength
     * caches its length for the seek arithmetic.
     */
    public static final byte[] fyuseTag = "#FYUSE".getBytes(Charset.forName("UTF-8"));
    public static final int fyuseTagLength = fyuseTag.length;

    /**
     * One chunk of the differ work in getMediaFileDiffer, run on the thread pool; every field is
     * set once in the constructor and only read in call().
     */
    public static class MediaFileTask implements Callable<List> {
        public int actionType;
        public String[] dependStorePath;
        public String destPath;
        public int moduleType;
        public Set<String> paths;

        /**
         * The paths are copied into a fresh HashSet, so the task does not depend on the subList
         * view it is given, and duplicate paths collapse to one entry; call() therefore walks them
         * in hash order, not input order.
         */
        public MediaFileTask(List<String> paths, String destPath, int moduleType, int actionType, String[] dependStorePath) {
            this.paths = new HashSet<>();
            this.paths.clear();
            this.paths.addAll(paths);
            this.destPath = destPath;
            this.moduleType = moduleType;
            this.actionType = actionType;
            this.dependStorePath = dependStorePath;
        }

        /**
         * Each path yields exactly one entry, added before any check, so missing and mismatched
         * files still appear. For a missing file, File.length() and lastModified() give 0. The
         * whole list, including failed entries, then goes through MediaDbInfo.queryConfig and
         * MediaDbInfo.matchFiles before it is returned.
         */
        @Override
        public List<MediaFileInfo> call() throws Exception {
            List<MediaFileInfo> result = new ArrayList<>(this.paths.size());
            for (String singlePath : this.paths) {
                MediaFileInfo fileInfo = new MediaFileInfo(singlePath);
                File srcFile = SdCardFileOperateUtils.getFile(singlePath);
                result.add(fileInfo);
                // -1 marks an entry that none of the checks below has classified yet; an entry
                // that passes the type check keeps -1 here and only gets its destination name.
                fileInfo.setState(-1);
                fileInfo.setPath(srcFile.getName());
                fileInfo.setLength(srcFile.length());
                fileInfo.setTimestamp(srcFile.lastModified());
                if (!srcFile.exists() || srcFile.isDirectory()) {
                    LogUtil.logErrorArgs("MediaFileUtil", "call() : srcFile = ", srcFile.getName(), " srcFile.isDirectory() = ", Boolean.valueOf(srcFile.isDirectory()));
                    fileInfo.setState(2);
                } else if (this.destPath == null) {
                    fileInfo.setState(4);
                } else {
                    // normalizeType folds the document sub-types into 506 and turns anything
                    // unknown into -1, which never equals a module type, so checkType sets state 3
                    // for it.
                    int type = MediaFileUtil.normalizeType(FileTypeResolver.getFileType(srcFile));
                    if (MediaFileUtil.checkType(fileInfo, type, this.moduleType)) {
                        fileInfo.setName(MediaFileUtil.buildRestorePath(this.actionType, this.moduleType, srcFile, this.dependStorePath, this.destPath));
                    }
                }
            }
            MediaDbInfo.matchFiles(result, MediaDbInfo.queryConfig(result, this.actionType, this.moduleType), this.dependStorePath, this.destPath, this.actionType);
            LogUtil.logInfoArgs("MediaFileUtil", "this thread end, now resultList.size = ", Integer.valueOf(result.size()));
            return result;
        }
    }

    /**
     * Always passes needAll as true, so buildDestPath takes the getPathAfter branch even when
     * destParentDir is null.
     */
    public static String getDestPath(File srcFile, String rightPath, String defDestName, String destParentDir) {
        return buildDestPath(srcFile, rightPath, defDestName, true, destParentDir);
    }

    /**
     * The source's parent directory is cut at defDestName, and the rest is either appended to
     * rightPath or grafted onto destParentDir. Example with needAll true: parent
     * "/s/Mod_SDCARD/a/b", defDestName "Mod_SDCARD", destParentDir "/d". getPathAfter gives "a/b",
     * so rightPath2 becomes "/d/b". A module in BackupConstant.getCustomDestModules() returns
     * "/d/b"; any other module returns rightPath + "/a/b".
     */
    public static String buildDestPath(File srcFile, String rightPath, String defDestName, boolean needAll, String destParentDir) {
        String pathAfter;
        String rightPath2;
        String parentPathTemp = srcFile.getParent();
        if (needAll || destParentDir != null) {
            pathAfter = getPathAfter(parentPathTemp, defDestName);
            String pathTemp = pathAfter;
            // Only the part from the first separator on is kept, which drops the first directory
            // below defDestName; a path after with no separator past index 0 maps straight to
            // destParentDir.
            if (pathTemp.lastIndexOf(File.separator) > 0) {
                rightPath2 = destParentDir + pathTemp.substring(pathTemp.indexOf(File.separator));
                // When the grafted path ends in "CallRecord/CallRecord", the result is reset to
                // destParentDir itself.
                if (rightPath2.endsWith("CallRecord/CallRecord")) {
                    rightPath2 = destParentDir;
                }
            } else {
                rightPath2 = destParentDir;
            }
        } else {
            // Without needAll and without destParentDir, getSubPath supplies the tail, and
            // rightPath2 stays empty because the custom-module branch below needs a non-empty
            // destParentDir.
            pathAfter = getSubPath(parentPathTemp, defDestName);
            rightPath2 = "";
        }
        // Custom destination modules use the grafted path only when a destParentDir is given; in
        // every other case the tail is appended to rightPath. An empty tail leaves rightPath
        // unchanged.
        if (TextUtils.isEmpty(destParentDir) || !BackupConstant.getCustomDestModules().contains(defDestName)) {
            if (!TextUtils.isEmpty(pathAfter)) {
                rightPath = new StringBuilder(rightPath).append(File.separator).append(pathAfter).toString();
            } else {
                LogUtil.logDebug("MediaFileUtil", "unnormal");
            }
        } else {
            rightPath = new StringBuilder(rightPath2).toString();
        }
        return rightPath;
    }

    /**
     * String.split treats shortPath as a regular expression, and the result is the text between
     * its first and second match. Example: path "/a/Mod/b/c" with shortPath "Mod" splits into
     * "/a/" and "/b/c" and returns "/b/c". A path without shortPath falls back to stripPrefix.
     */
    public static String getRelativePath(String path, String[] dependStorePath, String shortPath) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String relativePath;
        if (path.contains(shortPath)) {
            String[] parts = path.split(shortPath);
            relativePath = parts.length >= 2 ? parts[1] : "";
        } else {
            relativePath = stripPrefix(path, dependStorePath);
        }
        return relativePath;
    }

    /**
     * Returns "" when defDestName is absent or nothing follows it; otherwise the text after its
     * first match is returned, prefixed with whatever PathPrefixUtil.getPrefix("") returns. Like
     * getRelativePath, the split is by regular expression.
     */
    public static String getSubPath(String parentPath, String defDestName) {
        if (TextUtils.isEmpty(parentPath)) {
            return parentPath;
        }
        String subPath = "";
        if (parentPath.contains(defDestName)) {
            String[] parts = parentPath.split(defDestName);
            if (parts.length > 1) {
                subPath = PathPrefixUtil.getPrefix("") + parts[1];
            }
        }
        return subPath;
    }

    /**
     * Backup list of the media chosen on the selection screen. An entry is a source path, or
     * "path;destDir;fileName;state" when the screen compared the file with the backup (state 0:
     * the same file is already there). Missing files and directories get state 2, files already
     * in the backup state 0 when their destDir is in mediaDir (the screen may have compared with
     * another backup folder, as for a password backup), the others state 4 (to copy; the copy
     * works out the destination).
     *
     * @param code media type (503..506)
     * @param paths the chosen entries
     * @param mediaDir media folder of the backup folder this backup writes to, ending in "/"
     * @return one entry a path
     */
    public static List<MediaFileInfo> getMediaFileList(int code, Set<String> paths, String mediaDir) {
        // A null set gives an empty, modifiable list; empty entries are skipped, so the result can
        // be shorter than the set.
        List<MediaFileInfo> fileList = new ArrayList<>();
        if (paths == null) {
            return fileList;
        }
        for (String entry : paths) {
            if (TextUtils.isEmpty(entry)) {
                continue;
            }
            // parts[0] is always the source path; the destDir and state fields are read only when
            // all four fields are present.
            String[] parts = entry.split(";");
            MediaFileInfo fileInfo = new MediaFileInfo(parts[0]);
            File srcFile = SdCardFileOperateUtils.getFile(parts[0]);
            fileInfo.setPath(srcFile.getName());
            fileInfo.setLength(srcFile.length());
            fileInfo.setTimestamp(srcFile.lastModified());
            if (!srcFile.exists() || srcFile.isDirectory()) {
                fileInfo.setState(2);
            } else if (parts.length >= 4 && "0".equals(parts[3]) && parts[1].startsWith(mediaDir)) {
                fileInfo.setState(0);
            } else {
                fileInfo.setState(4);
            }
            fileList.add(fileInfo);
        }
        LogUtil.logInfoArgs("MediaFileUtil", "getMediaFileList: code = ", code, ", size = ", fileList.size());
        return fileList;
    }

    /**
     * Backup list that copies the chosen files next to the store's file (see
     * getMediaFilesByModule); entries as in {@link #getMediaFileList(int, Set, String)}.
     */
    public static List<MediaFileInfo> getMediaFileListWithStore(Set<String> paths, int code, BackupStore store) {
        if (paths == null) {
            return new ArrayList<>(0);
        }
        // Only the source path of each entry is kept, and any state in the entry is ignored, so
        // getMediaFilesByModule recomputes it. Entries with the same source path collapse into
        // one.
        Set<String> srcPaths = new HashSet<>(paths.size());
        for (String entry : paths) {
            if (!TextUtils.isEmpty(entry)) {
                srcPaths.add(entry.split(";")[0]);
            }
        }
        return getMediaFilesByModule(srcPaths, code, store);
    }

    /**
     * Restore list of backed-up media; same as getMediaFilesByParams.
     */
    public static List<MediaFileInfo> getRestoreMediaList(BackupOptions opts, String copyFilePath) {
        return getMediaFilesByParams(opts, copyFilePath);
    }

    /**
     * Restore list of the media a module kept on the SD card: the options give the module type
     * (mode), the files (paths), the storage root (rootPath), the module name the copies were
     * kept under (dbPath) and the parent directory of the copies (label).
     */
    public static List<MediaFileInfo> collectMediaFiles(RestoreOptions opts) {
        if (opts == null) {
            return new ArrayList<>(0);
        }
        // The RestoreOptions fields are repackaged in the order SdcardMediaOptions takes them:
        // context, mode, dbPath, paths, rootPath, label.
        return getSdcardMediaFiles(new SdcardMediaOptions(opts.getContext(), opts.getMode(), opts.getDbPath(),
            opts.getPaths(), opts.getRootPath(), opts.getLabel()));
    }

    /**
     * Each source path is checked for existence and for type, then given a destination under the
     * module's "<moduleName>_SDCARD" folder and a state from getFileStatus. A null options object
     * or null path set yields an empty list.
     */
    public static List<MediaFileInfo> getSdcardMediaFiles(SdcardMediaOptions options) {
        if (options == null) {
            return new ArrayList<>(0);
        }
        int moduleType = options.getModuleType();
        Set<String> srcPaths = options.getPaths();
        String rootPath = options.getRootPath();
        String moduleName = options.getModuleName();
        String destParentDir = options.getDestParentDir();
        List<MediaFileInfo> fileList = new ArrayList<>();
        if (srcPaths == null) {
            return fileList;
        }
        for (String srcPath : srcPaths) {
            MediaFileInfo fileInfo = new MediaFileInfo(srcPath);
            File srcFile = SdCardFileOperateUtils.getFile(srcPath);
            // checkFileExist2 decides whether the entry is listed at all: outside module 508,
            // missing files are listed with state 2; in module 508 they are left out. A type
            // mismatch leaves the entry listed with state 3 and no name.
            if (!checkFileExist2(fileList, fileInfo, srcFile, moduleType) || checkTypeMismatch(fileInfo, srcFile, moduleType)) {
                continue;
            }
            fileInfo.setPath(srcFile.getName());
            String destPath;
            // With neither a root nor a parent directory, the destination is built under the
            // storage root that app.util.StorageVolumeUtil.getStorageRootPath returns for index 2,
            // through the getSubPath branch; otherwise getDestPath applies.
            if (destParentDir == null && rootPath == null) {
                destPath = buildDestPath(srcFile, app.util.StorageVolumeUtil.getStorageRootPath(options.getContext(), 2), moduleName + "_SDCARD", false, null);
            } else {
                destPath = getDestPath(srcFile, rootPath, moduleName + "_SDCARD", destParentDir);
            }
            fileInfo.setName(destPath);
            // The state compares this file with one of the same name inside destPath, so 0 means a
            // copy of equal size is already there.
            fileInfo.setState(getFileStatus(srcFile, destPath));
            fileInfo.setTimestamp(srcFile.lastModified());
        }
        return fileList;
    }

    /**
     * Unlike getSubPath, this splits on defDestName followed by a separator, so the result carries
     * no leading separator. Example: "/s/Mod/a/b" with "Mod" gives "a/b"; "/s/Mod" alone gives "".
     */
    public static String getPathAfter(String parentPath, String defDestName) {
        if (TextUtils.isEmpty(parentPath)) {
            return parentPath;
        }
        if (parentPath.contains(defDestName)) {
            String[] parts = parentPath.split(defDestName + File.separator);
            if (parts.length >= 2) {
                return parts[1];
            }
        }
        return "";
    }

    /**
     * Creates the directory and any missing parents by recursing up the parent chain first. If the
     * final mkdir fails, the result falls back to whether the directory exists at that moment, so
     * a directory that is already present by then still counts as success.
     */
    public static boolean ensureDir(File destDirFile) {
        if (destDirFile == null) {
            return false;
        }
        if (destDirFile.exists()) {
            return true;
        }
        File before = destDirFile.getParentFile();
        boolean made = false;
        if (before.exists()) {
            made = destDirFile.mkdir();
        } else {
            boolean beforeRs = ensureDir(before);
            if (beforeRs) {
                made = destDirFile.mkdir();
            }
        }
        // mkdir returns false for a directory that already exists, hence the second existence
        // check rather than failing outright.
        if (!made) {
            LogUtil.logInfoArgs("MediaFileUtil", "buildPath, will ensure exist? destDirFile = ", destDirFile.getName());
            boolean isExist = destDirFile.exists();
            LogUtil.logInfoArgs("MediaFileUtil", "buildPath, isExist =", Boolean.valueOf(isExist));
            made = isExist;
        }
        return made;
    }

    /**
     * Modules 504 and 505 accept either of those two types. Every other module needs an exact
     * match, so module 505 takes a 504 file, while module 503 given a 506 file gets state 3 and
     * false. The state is only written on failure.
     */
    public static boolean checkType(MediaFileInfo fileInfo, int type, int moduleName) {
        if (moduleName == 504 || moduleName == 505) {
            if (type != 504 && type != 505) {
                fileInfo.setState(3);
                return false;
            }
            return true;
        } else if (type == moduleName) {
            LogUtil.logDebug("MediaFileUtil", "unnormal");
            return true;
        } else {
            fileInfo.setState(3);
            return false;
        }
    }

    /**
     * Module 508 accepts any type; for every other module the result is the negation of checkType,
     * including its state-3 side effect.
     */
    public static boolean isTypeMismatch(int moduleName, MediaFileInfo fileInfo, File srcFile) {
        int type = normalizeType(FileTypeResolver.getFileType(srcFile));
        if (moduleName != 508) {
            return !checkType(fileInfo, type, moduleName);
        }
        return false;
    }

    /**
     * Same outcome as isTypeMismatch, written out inline: 508 never mismatches, 504 and 505 accept
     * each other, and everything else needs an exact match; a mismatch also writes state 3.
     */
    public static boolean checkTypeMismatch(MediaFileInfo fileInfo, File srcFile, int moduleName) {
        int type = normalizeType(FileTypeResolver.getFileType(srcFile));
        if (moduleName == 508) {
            return false;
        }
        if (moduleName != 504 && moduleName != 505) {
            if (type != moduleName) {
                fileInfo.setState(3);
                return true;
            }
            LogUtil.logDebug("MediaFileUtil", "it's not normal");
        } else if (type != 504 && type != 505) {
            fileInfo.setState(3);
            return true;
        }
        return false;
    }

    /**
     * Returns true only for an existing regular file. The list effect differs by module: for 508
     * only existing files are added, for others the entry is added before the check, so missing
     * files stay listed with state 2.
     */
    public static boolean checkFileExist2(List<MediaFileInfo> list, MediaFileInfo fileInfo, File srcFile, int moduleName) {
        if (moduleName == 508) {
            if (!srcFile.exists() || srcFile.isDirectory()) {
                LogUtil.logErrorArgs("MediaFileUtil", "checkFileExist() srcFile =", srcFile.getName(), "isDirectory : ", Boolean.valueOf(srcFile.isDirectory()));
                fileInfo.setState(2);
                return false;
            }
            list.add(fileInfo);
            return true;
        }
        list.add(fileInfo);
        if (!srcFile.exists() || srcFile.isDirectory()) {
            LogUtil.logErrorArgs("MediaFileUtil", "checkFileExist: srcFile = ", srcFile.getName(), "isDirectory = ", Boolean.valueOf(srcFile.isDirectory()));
            fileInfo.setState(2);
            return false;
        }
        return true;
    }

    /**
     * The file is expected to end with an id, then a 4-byte little-endian id length, then the
     * marker. Example: a 100-byte file seeks to 90, reads the length from bytes 90–93 and the
     * marker from 94–99; a length of 10 puts the id at bytes 80–89. The id comes back as UTF-8
     * text; the result is null without the marker, for a length of 0 or less, or on any exception.
     */
    public static String readFyuseTag(String path) {
        RandomAccessFile checkFile = null;
        String res = null;
        try {
            checkFile = new RandomAccessFile(path, "r");
            long fileLength = checkFile.length();
            // the file ends with: tag id, 4-byte id length, "#FYUSE"
            long jumpLen = fileLength - ((long) fyuseTagLength) - 4;
            checkFile.seek(jumpLen);
            byte[] idLengthBuff = new byte[4];
            byte[] fyuseStr = new byte[fyuseTagLength];
            int readLength = checkFile.read(idLengthBuff);
            if (readLength == -1) {
                LogUtil.logError("MediaFileUtil", "checkFyuseFileData length -1:");
            }
            // The length is read before the marker is verified; it is used only once the marker
            // matches.
            int idLength = readInt(idLengthBuff, 0, 4);
            if (checkFile.read(fyuseStr) == fyuseTagLength && Arrays.equals(fyuseStr, fyuseTag)) {
                LogUtil.logInfoArgs("MediaFileUtil", "checkFyuseFileData tagID length:", Integer.valueOf(idLength));
                if (idLength > 0) {
                    byte[] buffer = new byte[idLength];
                    // Steps back idLength bytes before the length field, so the id ends exactly
                    // where the length field starts.
                    checkFile.seek(((fileLength - ((long) fyuseTagLength)) - 4) - ((long) idLength));
                    int readLen = checkFile.read(buffer);
                    if (readLen == -1) {
                        LogUtil.logError("MediaFileUtil", "checkFyuseFileData readLength -1:");
                    }
                    res = new String(buffer, "UTF-8");
                }
                LogUtil.logInfoArgs("MediaFileUtil", "checkFyuseFileData find fuse file,tagId:", res, ";length: ", Integer.valueOf(idLength));
            }
        } catch (FileNotFoundException e) {
            LogUtil.logError("MediaFileUtil", "checkFyuseFileData,file not found");
        } catch (IOException e) {
            LogUtil.logError("MediaFileUtil", "checkFyuseFileData,IO error");
        } catch (RuntimeException e) {
            LogUtil.logError("MediaFileUtil", "Runtime check fyuse data error!");
        } catch (Exception e) {
            LogUtil.logError("MediaFileUtil", "checkFyuseFileData error");
        } finally {
            closeRandomAccessFile(checkFile);
        }
        return res;
    }

    /**
     * Accepts null so that the finally block in readFyuseTag can call it even when opening failed;
     * a close error is logged and swallowed.
     */
    public static void closeRandomAccessFile(RandomAccessFile file) {
        if (file == null) {
            return;
        }
        try {
            file.close();
        } catch (IOException e) {
            LogUtil.logError("MediaFileUtil", "close RandomAccessFile error");
        }
    }

    /**
     * Turns a path inside the backup's media folders back into a device-relative path for module
     * types 503–506; any other module gets the path back unchanged.
     */
    public static String getRelativePathByType(int moduleName, String destPath) {
        if (503 == moduleName) {
            return getPhotoRelPath(destPath);
        }
        if (504 == moduleName) {
            return getRecordingRelPath(destPath);
        }
        if (505 == moduleName) {
            return getVideoRelPath(destPath);
        }
        if (506 == moduleName) {
            return getDocRelPath(destPath);
        }
        return destPath;
    }

    /**
     * First collapses a stamped folder (digits shaped NNNN-NN-NN_NN-NN-NN-N…) between "media" and
     * "recording" or "audios" into plain "/media/recording" or "/media/audios", then returns what
     * follows that folder. Example: ".../media/recording/Sounds" gives "/Sounds". A path with
     * neither folder gives "/Recordings".
     */
    public static String getRecordingRelPath(String destPath) {
        String path = destPath;
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/recording.*", destPath)) {
            path = destPath.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/recording", "/media/recording");
        }
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/audios.*", path)) {
            path = path.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/audios", "/media/audios");
        }
        // When both folders appear, "recording" is tested first, and the first occurrence is the
        // one cut.
        if (path.contains("/media/recording")) {
            return path.substring(path.indexOf("/media/recording") + "/media/recording".length());
        }
        if (path.contains("/media/audios")) {
            return path.substring(path.indexOf("/media/audios") + "/media/audios".length());
        }
        LogUtil.logErrorArgs("MediaFileUtil", "the illegal path:", StorageVolumeUtil.maskFileName(path));
        return "/Recordings";
    }

    /**
     * Same collapsing for the "doc" folder. Unlike the photo, video and recording variants, a path
     * without "/media/doc" is returned as it stands, not replaced by a fixed default.
     */
    public static String getDocRelPath(String destPath) {
        String path = destPath;
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/doc.*", destPath)) {
            path = destPath.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/doc", "/media/doc");
        }
        if (!path.contains("/media/doc")) {
            LogUtil.logErrorArgs("MediaFileUtil", "check the path which is illegal:", StorageVolumeUtil.maskFileName(path));
            return path;
        }
        return path.substring(path.indexOf("/media/doc") + "/media/doc".length());
    }

    /**
     * Maps ".../media/photo/X" or ".../media/pictures/X" to "/X", after collapsing a stamped
     * folder in front of either; for example ".../media/photo/DCIM/Camera" gives "/DCIM/Camera". A
     * path with neither folder gives "/DCIM/Camera".
     */
    public static String getPhotoRelPath(String destPath) {
        String path = destPath;
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/photo.*", destPath)) {
            path = destPath.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/photo", "/media/photo");
        }
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/pictures.*", path)) {
            path = path.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/pictures", "/media/pictures");
        }
        if (path.contains("/media/photo")) {
            return path.substring(path.indexOf("/media/photo") + "/media/photo".length());
        }
        if (path.contains("/media/pictures")) {
            return path.substring(path.indexOf("/media/pictures") + "/media/pictures".length());
        }
        LogUtil.logErrorArgs("MediaFileUtil", "check the path ", StorageVolumeUtil.maskFileName(path));
        return "/DCIM/Camera";
    }

    /**
     * Video counterpart of getPhotoRelPath, with "video" and "movies" as the folders; its fallback
     * is "/DCIM/Camera" as well.
     */
    public static String getVideoRelPath(String destPath) {
        String path = destPath;
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/video.*", destPath)) {
            path = destPath.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/video", "/media/video");
        }
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/movies.*", path)) {
            path = path.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/movies", "/media/movies");
        }
        if (path.contains("/media/video")) {
            return path.substring(path.indexOf("/media/video") + "/media/video".length());
        }
        if (path.contains("/media/movies")) {
            return path.substring(path.indexOf("/media/movies") + "/media/movies".length());
        }
        LogUtil.logErrorArgs("MediaFileUtil", "this path is illegal, check it: ", StorageVolumeUtil.maskFileName(path));
        return "/DCIM/Camera";
    }

    // Little-endian: the byte at startIndext + k carries bits k * 8 and up.
    public static int readInt(byte[] buffer, int startIndext, int bytesNumber) {
        // Only 1 to 4 bytes fit in an int; any other count logs an error and gives 0, which
        // readFyuseTag then treats as "no id".
        if (bytesNumber < 1 || bytesNumber > 4) {
            LogUtil.logError("MediaFileUtil", "bytesNumber must be bigger than 0 and less than 5!");
            return 0;
        }
        int result = 0;
        for (int i = 0; i < bytesNumber; i++) {
            // Example with 4 bytes {0x0A, 0, 0, 0}: the loop goes from the highest byte down, and
            // only index 0 contributes, giving 10.
            int shift = (bytesNumber - 1) - i;
            result += (buffer[startIndext + shift] & 0xff) << (shift * 8);
        }
        return result;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        MediaFileUtil.enabled = enabled;
    }

    /**
     * Shared by all callers through isEnabled and setEnabled; it starts false.
     */
    public static boolean enabled = false;

    public static String getMediaDir(int type, String filePathAfter) {
        return buildMediaPath(type, filePathAfter);
    }

    /**
     * Classifies a storage-relative directory: 2 for the camera folder, 3 for either screenshots
     * folder, 4 for anything else. Matching is by prefix, so "/DCIM/CameraX" also counts as
     * camera.
     */
    public static int getMediaType(String filePathAfter) {
        int mediaType;
        if (filePathAfter.startsWith("/DCIM/Camera")) {
            mediaType = 2;
        } else if (filePathAfter.startsWith("/DCIM/Screenshots") || filePathAfter.startsWith("/Pictures/Screenshots")) {
            mediaType = 3;
        } else {
            LogUtil.logDebug("MediaFileUtil", "mediaType unnormal");
            mediaType = 4;
        }
        return mediaType;
    }

    /**
     * Looks for a file of the same name inside tagFilePathName. 4: target absent or an argument
     * null. 0: equal length. 0 as well for a source under "/backupFiles1" that is exactly 16 bytes
     * longer, for ".nomedia", or when the "Copy" variant has the source's length. 1: a file is
     * there but differs.
     */
    public static int getFileStatus(File srcFile, String tagFilePathName) {
        if (srcFile != null && tagFilePathName != null) {
            File tagFile = SdCardFileOperateUtils.getFile(tagFilePathName + File.separator + srcFile.getName());
            if (!tagFile.exists()) {
                return 4;
            }
            if (srcFile.length() == tagFile.length()) {
                return 0;
            }
            if (srcFile.getPath().contains("/backupFiles1") && srcFile.length() == tagFile.length() + 16) {
                return 0;
            }
            if (".nomedia".equals(srcFile.getName())) {
                return 0;
            }
            if (getCopyFileLength(srcFile.getName(), tagFilePathName) == srcFile.length()) {
                return 0;
            }
            return 1;
        }
        return 4;
    }

    /**
     * The candidate name comes from InvalidPathChecker.formatCopyName with the "Copy %s" pattern;
     * an empty name, a null directory or a missing copy all give 0.
     */
    public static long getCopyFileLength(String srcFileName, String tagFilePathName) {
        if (!TextUtils.isEmpty(srcFileName) && tagFilePathName != null) {
            String destCopyName = InvalidPathChecker.formatCopyName("Copy %s", srcFileName);
            File destCopyFile = SdCardFileOperateUtils.getFile(tagFilePathName + File.separator + destCopyName);
            if (destCopyFile == null || !destCopyFile.exists()) {
                LogUtil.logInfo("MediaFileUtil", "getCopyFileLength: destCopyFile is not exists.");
                return 0;
            }
            return destCopyFile.length();
        }
        LogUtil.logWarn("MediaFileUtil", "getCopyFileLength: fileName is empty.");
        return 0;
    }

    /**
     * The storage-root prefix is cut off the source's parent directory. Action 0 maps the rest
     * into the backup media folders, action 1 maps it back to a device path, and any other action
     * falls back to defRestPath. Example with action 1, module 503, roots {"/r"} and parent
     * "/r/B/media/photo/DCIM/Camera": stripping gives "/B/media/photo/DCIM/Camera",
     * getPhotoRelPath gives "/DCIM/Camera", and the result is defRestPath + "/DCIM/Camera".
     */
    public static String buildRestorePath(int actionType, int moduleType, File srcFile, String[] dependStorePath, String defRestPath) {
        String mediaRestDir;
        if (TextUtils.isEmpty(defRestPath) || srcFile == null) {
            LogUtil.logWarn("MediaFileUtil", "has null parameter");
            return null;
        }
        String srcParentPath = stripPrefix(srcFile.getParent(), dependStorePath);
        if (actionType == 0) {
            mediaRestDir = getMediaDir(moduleType, srcParentPath);
        } else if (actionType == 1) {
            mediaRestDir = getRelativePathByType(moduleType, srcParentPath);
        } else {
            LogUtil.logDebug("MediaFileUtil", "unNormal");
            // In this branch defRestPath is appended to itself below, because mediaRestDir is
            // non-empty.
            mediaRestDir = defRestPath;
        }
        if (!TextUtils.isEmpty(mediaRestDir)) {
            return new StringBuilder(defRestPath).append(mediaRestDir).toString();
        }
        return defRestPath;
    }

    /**
     * Starts from the source directory relative to shortPath (or to a storage root). When
     * copyFilePath occurs in it, that part is removed and the rest appended to restoreRightPath. A
     * "/hiaction/Digest" path restored into a directory ending in "/hiaction/Digest" keeps only
     * what follows that folder.
     */
    public static String getRestoreRightPath(File srcFile, String[] dependStorePath, String shortPath, String restoreRightPath, String copyFilePath) {
        String rightFilePath = getRelativePath(srcFile.getParent(), dependStorePath, shortPath);
        if (!TextUtils.isEmpty(restoreRightPath) && !TextUtils.isEmpty(copyFilePath)) {
            LogUtil.logInfo("MediaFileUtil", "getCopyFileRestoreRightPath: restoreRightPath and copyFilePath is not empty.");
            if (rightFilePath.contains(copyFilePath)) {
                rightFilePath = rightFilePath.replace(copyFilePath, "");
                return new StringBuilder(restoreRightPath).append(rightFilePath).toString();
            }
        }
        if (!TextUtils.isEmpty(restoreRightPath)) {
            LogUtil.logInfo("MediaFileUtil", "getCopyFileRestoreRightPath: restoreRightPath is not empty.");
            if (rightFilePath.contains("/hiaction/Digest") && restoreRightPath.endsWith("/hiaction/Digest")) {
                rightFilePath = rightFilePath.replace("/hiaction/Digest", "");
                return new StringBuilder(restoreRightPath).append(rightFilePath).toString();
            }
            // Otherwise only the last directory is kept. Example: "/a/b/c" has its last separator
            // at index 4, so the result is restoreRightPath + "/c"; a one-level path like "/c" has
            // it at 0 and returns restoreRightPath alone.
            int firstDir = rightFilePath.lastIndexOf(File.separator);
            if (firstDir > 1) {
                rightFilePath = rightFilePath.substring(firstDir);
                return new StringBuilder(restoreRightPath).append(rightFilePath).toString();
            }
            return restoreRightPath;
        } else if (!TextUtils.isEmpty(rightFilePath)) {
            LogUtil.logInfo("MediaFileUtil", "getCopyFileRestoreRightPath: rightFilePath is not empty.");
            return rightFilePath;
        } else {
            LogUtil.logDebug("MediaFileUtil", "unNormal");
            rightFilePath = "";
            return rightFilePath;
        }
    }

    /**
     * Only modules 503 and 505 are classified; everything else, and an empty stripped path, gives
     * 4. Action 0 classifies the device location through getMediaType; action 1 classifies the
     * location inside the backup through getScreenshotType.
     */
    public static int getPathMediaType(int actionType, int moduleType, String path, String[] dependStorePath) {
        String finalPathInfo = stripPrefix(path, dependStorePath);
        if (TextUtils.isEmpty(finalPathInfo)) {
            return 4;
        }
        if (actionType == 0) {
            if (moduleType != 503 && moduleType != 505) {
                return 4;
            }
            return getMediaType(finalPathInfo);
        } else if (actionType != 1 || (moduleType != 503 && moduleType != 505)) {
            return 4;
        } else {
            return getScreenshotType(finalPathInfo);
        }
    }

    /**
     * Each file is placed next to the store's file, keeping the source's directory from the module
     * folder name onward. Example for module 517: store path "/b/m/store.db" gives parent "/b/m",
     * and source "/r/x/MicroMsg/a/f.jpg" gets name "/b/m/MicroMsg/a". Invalid paths are logged and
     * left out of the list.
     */
    public static List<MediaFileInfo> getMediaFilesByModule(Set<String> set, int moduleName, BackupStore store) {
        if (set == null || store == null) {
            return new ArrayList<>(0);
        }
        List<MediaFileInfo> localFileList = new ArrayList<>(set.size());
        String parentPath = store.getPath2();
        int index = parentPath.lastIndexOf(File.separator);
        // index is at most length - 1 whenever it is found, so any store path with a separator is
        // cut to its directory; one without a separator is used whole.
        if (index >= 0 && index <= parentPath.length()) {
            parentPath = parentPath.substring(0, index);
        }
        // Only module 517 has a folder name; for other modules it is "", which indexOf finds at 0,
        // so the whole parent path is kept.
        String moduleFile = getModuleDirName(moduleName);
        for (String srcPath : set) {
            if (InvalidPathChecker.isInvalidPath(srcPath)) {
                LogUtil.logInfo("MediaFileUtil", "getMediaFileByModuleName srcPath Invalid");
            } else {
                MediaFileInfo fileInfo = new MediaFileInfo(srcPath);
                // A plain File is used here, unlike the SdCardFileOperateUtils.getFile lookups in
                // the other builders.
                File srcFile = new File(srcPath);
                localFileList.add(fileInfo);
                if (!srcFile.exists() || srcFile.isDirectory()) {
                    LogUtil.logErrorArgs("MediaFileUtil", "getMediaFileByModuleName: srcFile = ", srcFile.getName(), " srcFile.isDirectory() = ", Boolean.valueOf(srcFile.isDirectory()));
                    fileInfo.setState(2);
                } else {
                    fileInfo.setPath(srcFile.getName());
                    fileInfo.setTimestamp(srcFile.lastModified());
                    String parentPath2 = srcFile.getParent();
                    int appIndex = parentPath2.indexOf(moduleFile);
                    if (appIndex >= 0) {
                        parentPath2 = parentPath2.substring(appIndex);
                    }
                    if (parentPath2.length() != 0) {
                        parentPath2 = parentPath + File.separator + parentPath2;
                    } else {
                        parentPath2 = parentPath;
                    }
                    fileInfo.setName(parentPath2);
                    fileInfo.setState(getFileStatus(srcFile, parentPath2));
                }
            }
        }
        return localFileList;
    }

    /**
     * Name and timestamp are set before the existence check, so a missing file still carries them,
     * with lastModified at 0. A null root path gives state 4. The module (media type) is the
     * options' mode and the action type their status (set by setBackupType). Module 508 in action
     * 1 goes through getRestoreRightPath, with getDbPath as shortPath and getLabel as
     * restoreRightPath; every other case goes through buildRestorePath.
     */
    public static List<MediaFileInfo> getMediaFilesByParams(BackupOptions opts, String copyFilePath) {
        String rightPath;
        if (opts == null) {
            return new ArrayList<>(0);
        }
        Set<String> srcInfoSet = opts.getPaths();
        List<MediaFileInfo> fileList = new ArrayList<>();
        if (srcInfoSet == null) {
            return fileList;
        }
        int moduleName = opts.getMode();
        String modulePath = opts.getRootPath();
        int actionType = opts.getStatus();
        // The storage roots, including internal storage, are fetched once and shared by every
        // file's prefix stripping.
        String[] store = StorageVolumeUtil.getStoragePathsWithInternal(opts.getContext());
        Iterator<String> it = srcInfoSet.iterator();
        while (it.hasNext()) {
            String srcInfo = it.next();
            MediaFileInfo fileInfo = new MediaFileInfo(srcInfo);
            File srcFile = SdCardFileOperateUtils.getFile(srcInfo);
            fileInfo.setPath(srcFile.getName());
            fileInfo.setTimestamp(srcFile.lastModified());
            // Missing files (state 2) and type mismatches (state 3) get no destination. Whether a
            // missing file is listed depends on the module, as described in checkFileExist2.
            if (checkFileExist2(fileList, fileInfo, srcFile, moduleName) && !isTypeMismatch(moduleName, fileInfo, srcFile)) {
                if (modulePath == null) {
                    fileInfo.setState(4);
                } else {
                    if (moduleName == 508 && actionType == 1) {
                        rightPath = getRestoreRightPath(srcFile, store, opts.getDbPath(), opts.getLabel(), copyFilePath);
                        // An empty relative path leaves the module root as the destination;
                        // otherwise the relative path is appended to it directly, with no
                        // separator added.
                        if (TextUtils.isEmpty(rightPath)) {
                            rightPath = modulePath;
                        } else {
                            rightPath = new StringBuilder(modulePath).append(rightPath).toString();
                        }
                    } else {
                        rightPath = buildRestorePath(actionType, moduleName, srcFile, store, modulePath);
                    }
                    fileInfo.setName(rightPath);
                    fileInfo.setState(getFileStatus(srcFile, rightPath));
                }
            }
        }
        return fileList;
    }

    /**
     * Returns the path with the first matching root removed, so the order of dependStorePath
     * decides between overlapping roots; empty roots are ignored. Example: "/r/DCIM/Camera" with
     * roots {"", "/r"} gives "/DCIM/Camera". With no match, the path comes back whole.
     */
    public static String stripPrefix(String filePath, String[] dependStorePath) {
        String pathAfter;
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        int skipIndex = 0;
        for (String basePath : dependStorePath) {
            if (!TextUtils.isEmpty(basePath) && filePath.startsWith(basePath)) {
                skipIndex = basePath.length();
                break;
            }
        }
        if (skipIndex > 0) {
            pathAfter = filePath.substring(skipIndex);
        } else {
            pathAfter = filePath;
        }
        return pathAfter;
    }

    /**
     * The five document sub-types 5061–5065 count as 506; every value outside 503–506 and those
     * five becomes -1.
     */
    public static int normalizeType(int type) {
        switch (type) {
            case 503:
            case 504:
            case 505:
            case 506:
                return type;
            case 5061:
            case 5062:
            case 5063:
            case 5064:
            case 5065:
                return 506;
            default:
                return -1;
        }
    }

    /**
     * Rebuilds entries from records already compared, without touching the destination. Records
     * without exactly four fields are logged and dropped, and null records are skipped. A null or
     * empty set returns Collections.emptyList(), which cannot be modified, unlike the other
     * builders' results.
     */
    public static List<MediaFileInfo> getMediaFileDifferByRecord(int moduleName, Set<String> srcFileSet) {
        LogUtil.logInfoArgs("MediaFileUtil", "getMediaFileDifferByRecord start. moduleName = ", Integer.valueOf(moduleName));
        if (srcFileSet == null || srcFileSet.size() == 0) {
            LogUtil.logError("MediaFileUtil", "srcFileSet is null");
            return Collections.emptyList();
        }
        List<MediaFileInfo> resultList = new ArrayList<>(srcFileSet.size());
        for (String srcInfo : srcFileSet) {
            if (srcInfo != null) {
                // record format: srcPath;destPath;fileName;state
                String[] info = srcInfo.split(";");
                if (info.length != 4) {
                    LogUtil.logErrorArgs("MediaFileUtil", "[careful]info split failed, will Failed! srcInfo = ", StorageVolumeUtil.maskFileName(srcInfo));
                } else {
                    String srcPath = info[0];
                    MediaFileInfo resultInfo = new MediaFileInfo(srcPath);
                    // Only the timestamp is read from disk; name, path and state come from the
                    // record fields 1, 2 and 3.
                    resultInfo.setTimestamp(SdCardFileOperateUtils.getFile(srcPath).lastModified());
                    resultList.add(resultInfo);
                    resultInfo.setPath(info[2]);
                    resultInfo.setState(ParseNumberUtils.parseInteger(info[3], "getMediaFileDifferByRecord:"));
                    resultInfo.setName(info[1]);
                }
            }
        }
        LogUtil.logInfo("MediaFileUtil", "getMediaFileDifferByRecord end.");
        return resultList;
    }

    /**
     * Prefix checks on a path inside the backup: the media photo or video folders give 2, the
     * pictures screenshot folders under either backup root spelling give 3, and anything else
     * gives 4.
     */
    public static int getScreenshotType(String finalPath) {
        if (finalPath.startsWith("/HuaweiBackup/media/photo") || finalPath.startsWith("/HuaweiBackup/media/video")) {
            return 2;
        }
        if (finalPath.startsWith("/HuaweiBackup/media/pictures/DCIM/Screenshots") || finalPath.startsWith("/Huawei/Backup/media/pictures/DCIM/Screenshots") || finalPath.startsWith("/HuaweiBackup/media/pictures/Pictures/Screenshots") || finalPath.startsWith("/Huawei/Backup/media/pictures/Pictures/Screenshots")) {
            return 3;
        }
        return 4;
    }

    /**
     * Work is split into chunks of 3000 paths, each run as a MediaFileTask on BigMediaThreadPools.
     * Example: 7000 paths give 7000 / 3000 + 1 = 3 tasks over [0,3000), [3000,6000) and
     * [6000,7000). Exactly 6000 paths also give 3 tasks, the last over an empty range, and an
     * empty set gives a single empty task.
     */
    public static List<MediaFileInfo> getMediaFileDiffer(Context context, int actionType, int moduleName, Set<String> srcFileSet, String destRootPath) {
        List<MediaFileInfo> resultList = new ArrayList<>();
        if (srcFileSet == null) {
            LogUtil.logInfo("MediaFileUtil", "getMediaFileDiffer srcFileSet is null");
            return resultList;
        }
        LogUtil.logInfoArgs("MediaFileUtil", "destRootPath= ", StorageVolumeUtil.maskFileName(destRootPath));
        List<String> srcPathList = new ArrayList<>(srcFileSet.size());
        srcPathList.addAll(srcFileSet);
        int srcFileSetSize = srcPathList.size();
        // each task handles at most 3000 files
        int threadSize = (srcFileSetSize / 3000) + 1;
        List<FutureTask> futureTasks = new ArrayList<>(threadSize);
        String[] dependStorePath = StorageVolumeUtil.getStoragePathsWithInternal(context);
        for (int t = 0; t < threadSize; t++) {
            LogUtil.logInfoArgs("MediaFileUtil", "start a thread, with startIndex = ", Integer.valueOf(t), ", with srcFileSetSize = ", Integer.valueOf(srcFileSetSize));
            int startIndex = 3000 * t;
            int endIndex = (t + 1) * 3000;
            if (srcFileSetSize <= endIndex) {
                endIndex = srcFileSetSize;
            }
            // subList is a view of srcPathList; the task copies it in its constructor, so later
            // threads never read the shared list.
            MediaFileTask mediaFileTask = new MediaFileTask(srcPathList.subList(startIndex, endIndex), destRootPath, moduleName, actionType, dependStorePath);
            FutureTask<List> futureTask = new FutureTask<>(mediaFileTask);
            BigMediaThreadPools.submit(futureTask);
            futureTasks.add(futureTask);
        }
        // Results are gathered in submission order. A failed task leaves out only its own chunk.
        // An interrupt keeps the interrupt flag set, cancels the remaining tasks and ends the loop.
        for (FutureTask futureTask2 : futureTasks) {
            if (futureTask2 != null) {
                try {
                    resultList.addAll((List) futureTask2.get());
                    LogUtil.logInfo("MediaFileUtil", "do a futureTask.get(), adding to resultList.");
                } catch (InterruptedException e) {
                    LogUtil.logError("MediaFileUtil", "Interrupted error");
                    Thread.currentThread().interrupt();
                    for (FutureTask pendingTask : futureTasks) {
                        pendingTask.cancel(true);
                    }
                    break;
                } catch (ExecutionException e2) {
                    LogUtil.logError("MediaFileUtil", "Execution fail");
                }
            }
        }
        LogUtil.logInfoArgs("MediaFileUtil", "getMediaFileDiffer ok, resultList.size = ", Integer.valueOf(resultList.size()));
        return resultList;
    }

    /**
     * Name of the folder that getMediaFilesByModule keeps from a source path; 517 is the only
     * module mapped, and any other returns "" after logging an error.
     */
    public static String getModuleDirName(int moduleName) {
        String moduleDirName = "";
        if (517 == moduleName) {
            moduleDirName = "MicroMsg";
        } else {
            LogUtil.logError("MediaFileUtil", "getRealPathByModule not support type");
        }
        return moduleDirName;
    }

    /**
     * Picks the backup media subfolder from the module type and the source location: camera
     * sources go to photo, recording or video, all others to pictures, audios or movies, and
     * documents always to doc. The source path is appended as given. Example: type 503, path
     * "/DCIM/Camera/x" gives rootPath + "/photo/DCIM/Camera/x".
     */
    public static String buildMediaPath(int type, String path) {
        String result = null;
        String rootPath;
        // When FileHelper.isMateEncryptEnabled() is true, the root is the media folder of
        // BackupConstant.BackupPath.getHuaweiBackupDirP(); otherwise it is a ".tempFiles" folder
        // under media, carrying FileHelper.getTempFilesSuffix().
        if (FileHelper.isMateEncryptEnabled()) {
            rootPath = BackupConstant.BackupPath.getHuaweiBackupDirP() + "/media";
        } else {
            // The backup folder as the record's own path has it (a suffix only when one is set).
            rootPath = app.util.StorageVolumeUtil.buildBackupPath("", "/media" + File.separator + ".tempFiles" + FileHelper.getTempFilesSuffix());
        }
        switch (type) {
            case 503:
                if (path.startsWith("/DCIM/Camera")) {
                    result = rootPath + "/photo";
                    break;
                } else {
                    result = rootPath + "/pictures";
                    break;
                }
            case 504:
                if (path.startsWith("/DCIM/Camera")) {
                    result = rootPath + "/recording";
                    break;
                } else {
                    result = rootPath + "/audios";
                    break;
                }
            case 505:
                if (path.startsWith("/DCIM/Camera")) {
                    result = rootPath + "/video";
                    break;
                } else {
                    result = rootPath + "/movies";
                    break;
                }
            case 506:
                result = rootPath + "/doc";
                break;
            default:
                break;
        }
        // An empty path returns just the subfolder.
        if (!TextUtils.isEmpty(path)) {
            return new StringBuilder().append(result).append(path).toString();
        }
        return result;
    }

    public static String getMimeType(int type) {
        String mimeType = "image/*";
        if (type == 504 || type == 513) {
            mimeType = "audio/*";
        } else if (type == 505 || type == 514) {
            mimeType = "video/*";
        } else if (type == 506 || type == 515) {
            mimeType = "application/*";
        }
        return mimeType;
    }
}
