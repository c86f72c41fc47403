/*
 * Finds the media files of a backup record and sums them up as folder groups. getBackedMediaFiles
 * first serves a cached list, then tries the record's media.db through loadMediaFromDb,
 * groupMediaRows and buildFolderList, and otherwise walks media directories through
 * queryMediaFolders. That walk sends doc types to getBackedDocs and getBackedDocDetails and other
 * types to getBackedMediaFolders. Large folders are split into FileLoadTask chunks on a thread
 * pool and merged by mergeTaskResults; smaller ones are scanned in place by scanFilesSingleThread.
 * The scans pass results as maps built by buildResultMap with the keys "size", "count", "retList",
 * "leafList" and "folderDisplayName". Counting without grouping goes through getMediaInfoTotal and
 * getFolderMediaInfo, which stop early once BackupAbortChecker reports an abort.
 */
package app.backup.media;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.android.backup.service.logic.BackupAbortChecker;
import com.huawei.android.backup.service.utils.BackupFileFilter;
import com.huawei.android.backup.service.utils.BackupServiceUtils;

import app.backup.model.BaseModule;
import app.backup.model.CollatedModule;
import app.backup.model.ModuleGroup;
import app.util.FileTypeResolver;
import app.util.StringUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

import backup.threads.ThreadPoolsUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manages backed up media files
 */
public class MediaFileManager {
    /**
     * startsWithDigit matches this pattern against a single character, so in practice only one
     * digit matches.
     */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]*");
    private static final String BACKED_MEDIA_FILE_MANAGER_TAG = "BackedMediaFileManager";
    private static final String SEPARATOR_MEDIA = "/media/";
    private static final int AES_BLOCK_SIZE = 16;
    /**
     * Used twice: getBackedMediaFolders switches to the thread pool when a folder has more entries
     * than this, and scanFilesMultiThread gives each pool task at most this many files.
     */
    private static final int SAFE_THRESHOLD = 3000;
    /**
     * Doc subtypes run from TYPE_DOC_START to TYPE_DOC_END. Integer division of a subtype by ten
     * gives TYPE_DOC_BASE, for example 5063 / 10 = 506.
     */
    private static final int TYPE_DOC_START = 5061;
    private static final int TYPE_DOC_END = 5066;
    private static final int TYPE_DOC_BASE = 506;

    /**
     * Per media type and record path list of folders read from media.db. It is shared across
     * threads and never cleared here.
     */
    public static Map<String, List<ModuleGroup>> folderCache = new ConcurrentHashMap<>();

    /**
     * Collects the media items of the given folders and saves them for the media type
     */
    public static void saveMediaItems(List<ModuleGroup> moduleGroups, int mediaType) {
        if (moduleGroups == null || moduleGroups.size() == 0) {
            return;
        }
        List<MediaItemInfo> mediaList = new ArrayList<>(moduleGroups.size());
        for (ModuleGroup moduleGroup : moduleGroups) {
            int subType;
            // A group's total holds its type. A doc subtype such as 5064 becomes category 506 with
            // subType 5064. Any other type keeps subType -1, so createMediaItem sets no subtype.
            int type = moduleGroup.getTotal();
            if (type >= TYPE_DOC_START && type <= TYPE_DOC_END) {
                subType = type;
                type = type / 10;
            } else {
                subType = -1;
            }
            List<CollatedModule> moduleList = moduleGroup.getModules();
            for (CollatedModule collatedModule : moduleList) {
                String path = collatedModule.getDisplayName();
                // Only paths containing "/media/" are kept, because createMediaItem takes the
                // folder and name from the part after that separator.
                if (!path.contains(SEPARATOR_MEDIA)) {
                    continue;
                }
                MediaItemInfo mediaItemInfo = createMediaItem(type, subType, collatedModule, path);
                mediaList.add(mediaItemInfo);
            }
        }
        // The whole list for mediaType is written in one call, even when every path was skipped
        // and the list is empty.
        MediaDbInfo.saveV2Config(mediaList, mediaType);
    }

    /**
     * Adds seven entries under mediaPath: two directories each for types 503, 505 and 504, and one
     * doc directory for 506. queryMediaFolders and getMediaInfoTotal walk the entries in this
     * order and keep only those whose type matches the query.
     */
    public static void addMediaDirs(ArrayList<MediaPathEntry> infoList, String mediaPath) {
        infoList.add(new MediaPathEntry(503, mediaPath + "/pictures", true));
        infoList.add(new MediaPathEntry(503, mediaPath + "/photo", false));
        infoList.add(new MediaPathEntry(505, mediaPath + "/movies", true));
        infoList.add(new MediaPathEntry(505, mediaPath + "/video", false));
        infoList.add(new MediaPathEntry(504, mediaPath + "/audios", true));
        infoList.add(new MediaPathEntry(504, mediaPath + "/recording", false));
        infoList.add(new MediaPathEntry(506, mediaPath + "/doc", true));
    }

    /**
     * Turns media.db rows into modules grouped by key. prefixLength marks the end of the record
     * root inside mediaPath. Each row's backup path is rebuilt as root, then "/media/", then an
     * optional timestamp directory, then the store prefix and the file name. Non-doc rows are
     * keyed by the parent directory of that path. Doc rows are keyed by their doc mime type as
     * text, which buildFolderList reads back as a number.
     */
    public static Map<String, ArrayList<CollatedModule>> groupMediaRows(int type, String logicName, String mediaPath,
                                                                        int prefixLength, ContentValues[] rows) {
        Map<String, ArrayList<CollatedModule>> result = new HashMap<>();
        for (ContentValues row : rows) {
            int docType;
            // Only TYPE_DOC_BASE rows are read for "doc_mime_type". Other rows use -1, so the
            // module keeps the query type.
            if (type == TYPE_DOC_BASE) {
                docType = row.getAsInteger("doc_mime_type");
            } else {
                docType = -1;
            }
            long size = row.getAsLong("media_length");
            CollatedModule item = new CollatedModule(docType == -1 ? type : docType);
            item.setLogicName(logicName);
            item.setRealSize(size);

            String mediaFilename = row.getAsString("media_filename");
            String mediaStorePrefix = row.getAsString("media_store_prefix");
            String date = row.getAsString("media_backup_timestamp");
            int mediaPathLength = mediaPath.length();
            // When prefixLength is past the end of mediaPath, the root is empty and the rebuilt
            // path begins at "/media/".
            String path = prefixLength <= mediaPathLength ? mediaPath.substring(0, prefixLength) : "";
            // Rows under "/Android/data" are dropped before any path or key is built for them.
            if (mediaFilename.startsWith("/Android/data")) {
                continue;
            }
            String backupPath;
            // A timestamp stored as SQL null or as the text "null" leaves the timestamp directory
            // out of the path.
            if (date == null || "null".equalsIgnoreCase(date)) {
                backupPath = path + SEPARATOR_MEDIA + mediaStorePrefix + mediaFilename;
            } else {
                backupPath = path + SEPARATOR_MEDIA + date + File.separator + mediaStorePrefix + mediaFilename;
            }
            // Only the display name is normalized. The key and the name below are cut from the raw
            // backupPath.
            item.setDisplayName(StringUtils.normalizePath(backupPath));

            // For example, "/s/R/media/123/DCIM/a.jpg" gives the key "/s/R/media/123/DCIM" and the
            // name "a.jpg".
            int lastExternal = backupPath.lastIndexOf(File.separator);
            String key = lastExternal <= backupPath.length() ? backupPath.substring(0, lastExternal) : "";
            // Doc rows are grouped by subtype no matter which directory they sit in.
            if (docType != -1) {
                key = String.valueOf(docType);
            }

            if (backupPath.length() >= lastExternal + 1) {
                item.setName(backupPath.substring(lastExternal + 1));
            }
            // A list is created only together with its first module, so every list in the result
            // has at least one entry. buildFolderList relies on this when it calls value.get(0).
            if (result.containsKey(key)) {
                ArrayList<CollatedModule> modules = result.get(key);
                modules.add(item);
            } else {
                ArrayList<CollatedModule> itemList = new ArrayList<>();
                itemList.add(item);
                result.put(key, itemList);
            }
        }
        return result;
    }

    /**
     * Builds one folder group from a scan result map. It returns null when "count" is missing or
     * not positive. The parameter mediaType becomes the group's priority and type becomes its
     * total; getBackedMediaFolders passes the path-derived type first and the query type second. A
     * missing size counts as 0 and a missing name stays null.
     */
    public static ModuleGroup buildFolderFromMap(HashMap<String, Object> dataMap, int mediaType,
            int type) {
        Object countObj = dataMap.get("count");
        int fileCount = countObj instanceof Integer ? (Integer) countObj : 0;
        if (fileCount <= 0) {
            return null;
        }
        ModuleGroup moduleGroup = new ModuleGroup();
        ArrayList<CollatedModule> secondLevelMediaInfoList = new ArrayList<>(10);
        moduleGroup.setModules(secondLevelMediaInfoList);
        moduleGroup.setPriority(mediaType);
        Object tObj = dataMap.get("size");
        long totalSize = tObj instanceof Long ? (Long) tObj : 0L;
        Object dNameObj = dataMap.get("folderDisplayName");
        String displayName = dNameObj instanceof String ? (String) dNameObj : null;
        Object leafObj = dataMap.get("leafList");
        if (leafObj instanceof ArrayList) {
            ArrayList<CollatedModule> list = (ArrayList<CollatedModule>) leafObj;
            secondLevelMediaInfoList.addAll(list);
        }
        moduleGroup.setName(displayName);
        moduleGroup.setCount(fileCount);
        moduleGroup.setSize(totalSize);
        moduleGroup.setTotal(type);
        // The root path is the first leaf's display name. A positive count that comes with no
        // leaves only logs an error and leaves the root path unset.
        if (secondLevelMediaInfoList.size() > 0) {
            moduleGroup.setRootPath(secondLevelMediaInfoList.get(0).getDisplayName());
        } else {
            LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, "Care! It has no leafList. Please check.");
        }
        return moduleGroup;
    }

    /**
     * Blocks on each task in list order. Counts, sizes and lists are summed, and the folder name
     * is taken from the last task that found a matching file. A failed get leaves out only its own
     * task. An interrupt keeps the interrupt flag set, cancels the remaining tasks and ends the loop.
     */
    public static HashMap<String, Object> mergeTaskResults(List<FutureTask<HashMap>> taskList) {
        // 缺省名称
        String parentName = "DefaultName";
        // Counts and sizes start at zero, so an empty task list still gives a valid map with count
        // 0, which buildFolderFromMap turns into null.
        int fileCount = 0;
        long total = 0;
        ArrayList<CollatedModule> secondLevelMediaInfoList = new ArrayList<>(10);
        List<ModuleGroup> retList = new ArrayList<>(10);
        for (FutureTask<HashMap> futureTask : taskList) {
            if (futureTask == null) {
                continue;
            }
            HashMap dataMap;
            try {
                // get blocks until this task is done. Tasks are awaited in list order, however
                // they finish.
                dataMap = futureTask.get();
            } catch (InterruptedException e) {
                LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, "InterruptedException");
                Thread.currentThread().interrupt();
                // cancel(true) is sent to every task in the list, including ones already finished;
                // FutureTask ignores a cancel once it has completed.
                for (FutureTask<HashMap> pendingTask : taskList) {
                    if (pendingTask != null) {
                        pendingTask.cancel(true);
                    }
                }
                break;
            } catch (ExecutionException e) {
                LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, "ExecutionException");
                continue;
            }
            Object countObj = dataMap.get("count");
            if (countObj instanceof Integer) {
                fileCount += (Integer) countObj;
            }
            Object tObj = dataMap.get("size");
            if (tObj instanceof Long) {
                total += (Long) tObj;
            }
            Object pNameObj = dataMap.get("folderDisplayName");
            // The name is taken only from a task that reports a positive count, so a task that
            // matched nothing cannot overwrite it.
            if (pNameObj instanceof String && countObj instanceof Integer && (Integer) countObj > 0) {
                parentName = (String) pNameObj;
            }
            Object leafObj = dataMap.get("leafList");
            if (leafObj instanceof ArrayList) {
                ArrayList<CollatedModule> list = (ArrayList<CollatedModule>) leafObj;
                secondLevelMediaInfoList.addAll(list);
            }
            // Groups for nested folders are passed on in retList. Their counts and sizes are not
            // added to this folder's totals.
            Object obj = dataMap.get("retList");
            if (obj instanceof List) {
                List<ModuleGroup> arrayList = (List<ModuleGroup>) obj;
                retList.addAll(arrayList);
            }
            LogUtil.logInfo(BACKED_MEDIA_FILE_MANAGER_TAG, "do a futureTask.get(), adding to secondLevelModuleList.");
        }

        return buildResultMap(fileCount, total, parentName, secondLevelMediaInfoList, retList);
    }

    /**
     * With isRecursive set, the target is ignored and either 504 or 505 matches. Example: (true,
     * 503, 505) gives true, and (false, 503, 505) gives false.
     */
    public static boolean isTypeMatched(boolean isRecursive, int targetType, int fileType) {
        if (isRecursive) {
            return fileType == 504 || fileType == 505;
        }
        return fileType == targetType;
    }

    /**
     * Scans the entries of one folder. Non-empty files of a matching type become leaf modules and
     * add to count and size. Subdirectories are scanned through getBackedMediaFolders into their
     * own groups in retList and add nothing to this folder's count or size. Empty files and files
     * of other types are skipped.
     */
    public static HashMap<String, Object> scanFilesSingleThread(File[] files, String logicName, int mediaType,
                                                                boolean isRecursive, String[] sdPaths) {
        LogUtil.logDebugArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "dealWithOneThread start, logicName = ", logicName);
        long total = 0L;
        int fileCount = 0;
        // 缺省名称
        String parentName = "DefaultName";
        ArrayList<CollatedModule> fileList = new ArrayList<>(files.length);
        List<ModuleGroup> retList = new ArrayList<>(64);
        // All entries share one parent, so the encrypted-record check runs once on the first
        // entry's parent. An empty array skips the check.
        long extraBytes = files.length > 0 ? encryptionBytes(files[0].getParent()) : 0;
        for (File secFile : files) {
            long size = 0;
            if (secFile.isFile() && secFile.length() > 0) {
                int adaptiveType = FileTypeResolver.getFileType(secFile);
                if (isTypeMatched(isRecursive, mediaType, adaptiveType)) {
                    CollatedModule secondLevelMediaInfo = new CollatedModule(mediaType);
                    secondLevelMediaInfo.setLogicName(logicName);
                    // A copy in an encrypted record is AES_BLOCK_SIZE bytes longer than the real size
                    // that is reported; a plain record's copy is the file as it is. If the canonical
                    // path fails, the display name is left unset.
                    secondLevelMediaInfo.setRealSize(secFile.length() - extraBytes);
                    try {
                        secondLevelMediaInfo.setDisplayName(secFile.getCanonicalPath());
                    } catch (IOException e) {
                        LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, "get secFile error,please check");
                    }
                    secondLevelMediaInfo.setName(secFile.getName());
                    // The folder name comes from the parent of the first matching file. With no
                    // match it stays at the default.
                    if (fileCount == 0) {
                        parentName = secFile.getParentFile().getName();
                    }
                    fileList.add(secondLevelMediaInfo);
                    fileCount++;
                    size = secondLevelMediaInfo.getRealSize();
                }
            } else if (secFile.isDirectory()) {
                List<ModuleGroup> moduleGroups = null;
                try {
                    // A subfolder goes back through getBackedMediaFolders, so a large subfolder
                    // may itself be split across the thread pool.
                    moduleGroups = getBackedMediaFolders(mediaType, secFile.getCanonicalPath(), logicName, sdPaths);
                } catch (IOException e) {
                    LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, "dealWithOneThread secFile error");
                }
                if (moduleGroups != null && !moduleGroups.isEmpty()) {
                    retList.addAll(moduleGroups);
                }
            } else {
                LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, "unknown error: not file or directory");
            }
            // Directories and skipped files leave size at 0, so only matching leaf files add to
            // total.
            total += size;
        }
        LogUtil.logDebugArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "dealWithOneThread end, logicName = ", logicName);
        return buildResultMap(fileCount, total, parentName, fileList, retList);
    }

    /** The bytes each copy in the folder carries over its file: AES_BLOCK_SIZE in an encrypted record, else none. */
    private static long encryptionBytes(String folder) {
        // When findRecordDir returns null, nothing is deducted.
        String recordDir = MediaStateStore.findRecordDir(folder + File.separator);
        return recordDir != null && MediaStateStore.isEncryptedRecord(recordDir) ? AES_BLOCK_SIZE : 0;
    }

    /**
     * Packs a scan result into the five-key map that mergeTaskResults, buildFolderFromMap and
     * getBackedMediaFolders read back by key. The total is stored as a Long and the count as an
     * Integer, and readers check these types before casting. A value of any other type is treated
     * as missing.
     */
    public static HashMap<String, Object> buildResultMap(int fileCount, long total, String parentName,
                                                         ArrayList<CollatedModule> secondLevelMediaInfoList, List<ModuleGroup> retList) {
        HashMap<String, Object> dataMap = new HashMap<>(5);

        dataMap.put("size", total);
        dataMap.put("count", fileCount);
        dataMap.put("retList", retList);
        dataMap.put("leafList", secondLevelMediaInfoList);
        dataMap.put("folderDisplayName", parentName);
        return dataMap;
    }

    /**
     * Splits the files into consecutive chunks of SAFE_THRESHOLD and submits one FileLoadTask per
     * chunk. It then blocks in mergeTaskResults until every task is done or the thread is
     * interrupted. Example: 7000 files give three tasks, over indexes 0-2999, 3000-5999 and
     * 6000-6999.
     */
    public static HashMap<String, Object> scanFilesMultiThread(File[] files, String logicName, int mediaType,
                                                               boolean isRecursive, String[] sdPaths) {
        LogUtil.logInfoArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "dealWithThreads: start logicName = ", logicName);
        List<File> taskList;
        int fileSetSize = files.length;
        taskList = new ArrayList<>(fileSetSize);
        taskList.clear();
        Collections.addAll(taskList, files);
        int taskSize = 10;
        List<FutureTask<HashMap>> futureList = new ArrayList<>(taskSize);
        // split the files into chunks, each loaded by its own task
        for (int i = 0; i < fileSetSize / SAFE_THRESHOLD + 1; i++) {
            LogUtil.logInfoArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "start a LoadRestoreChildFileTask, with startIndex = ", i, ", with srcFileSetSize = ", fileSetSize, ", type = ",
                    mediaType);
            int startIndex = i * SAFE_THRESHOLD;
            int endIndex = Math.min(fileSetSize, (i + 1) * SAFE_THRESHOLD);
            // subList returns a view of taskList. taskList is not changed after this loop, so each
            // view stays valid while its task runs.
            List<File> taskSubList = taskList.subList(startIndex, endIndex);
            FileLoadTask loadRestoreChildFileTask = new FileLoadTask(taskSubList, isRecursive, mediaType, logicName,
                sdPaths);
            FutureTask<HashMap> futureTask = new FutureTask<>(loadRestoreChildFileTask);
            // Every chunk is submitted before any result is awaited, so the chunks can run at the
            // same time.
            ThreadPoolsUtils.submit(futureTask);
            futureList.add(futureTask);
        }
        HashMap<String, Object> dataMap = mergeTaskResults(futureList);
        LogUtil.logInfoArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "dealWithThreads: end logicName = ", logicName);
        return dataMap;
    }

    /**
     * A missing file is left alone. Only a failed delete of a file that exists is logged.
     */
    public static void deleteDataFile(File file) {
        if (file.exists() && !file.delete()) {
            LogUtil.logInfo(BACKED_MEDIA_FILE_MANAGER_TAG, "delete fysion data path fail");
        }
    }

    /**
     * Delete exist file in path
     *
     * @param mediaType media type
     * @param path path
     * @return paths that were deleted or did not exist
     */
    public static List<String> deleteMediaPaths(int mediaType, List<String> path) {
        if (path == null || path.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<String> backupDeleteDataList = new ArrayList<>(path.size());
        for (String filePath : path) {
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            // For type 503, a tag read from the file names a companion data entry in a hidden
            // folder under the media base. That entry is deleted before the file itself.
            if (503 == mediaType) {
                String tag = MediaFileUtil.readFyuseTag(filePath);
                if (tag != null) {
                    // 6 is the length of "/media", so the cut ends right after it. For example,
                    // "/s/R/media/1/a.jpg" gives "/s/R/media", and the hidden folder and tag are
                    // appended to that.
                    String truePath = filePath.substring(0, filePath.indexOf("/media") + 6);
                    truePath = truePath + "/.fyusion_backup_data" + File.separator + tag;
                    LogUtil.logInfoArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "delete fysion data path = ", StorageVolumeUtil.maskFileName(truePath));
                    File fysionFile = SdCardFileOperateUtils.getFile(truePath);
                    deleteDataFile(fysionFile);
                }
            }
            File file = SdCardFileOperateUtils.getFile(filePath);
            // A path that is already gone counts as done. Callers therefore get every path no
            // longer on disk, and a path whose delete fails is left out.
            if (!file.exists()) {
                backupDeleteDataList.add(filePath);
                continue;
            }
            if (file.delete()) {
                backupDeleteDataList.add(filePath);
            }
        }
        return backupDeleteDataList;
    }

    /**
     * Makes one folder group for each map entry and appends it to moduleGroups. A four-digit key
     * is a doc subtype and becomes the group's total; any other key is a directory path, and the
     * group takes mediaType. Example: key "5063" gives total 5063 and name "5063". Key
     * "/s/R/media/123/DCIM" gives total mediaType and name "DCIM".
     */
    public static void buildFolderList(List<ModuleGroup> moduleGroups, Map<String, ArrayList<CollatedModule>> maps, int mediaType) {
        Set<Entry<String, ArrayList<CollatedModule>>> entrySet = maps.entrySet();
        for (Entry<String, ArrayList<CollatedModule>> entry : entrySet) {
            int docMimeType = -1;
            String key = entry.getKey();
            ModuleGroup oneLevelImageInfo = new ModuleGroup();
            boolean isMatch = Pattern.matches("[0-9]{4}", key);
            try {
                // Every key is parsed, but the number is used only when the key is exactly four
                // digits. A path key fails to parse and only logs.
                docMimeType = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                LogUtil.logErrorArgs("doc mime type is not number!");
            }
            if (isMatch) {
                oneLevelImageInfo.setTotal(docMimeType);
            } else {
                oneLevelImageInfo.setTotal(mediaType);
            }
            ArrayList<CollatedModule> value = entry.getValue();
            oneLevelImageInfo.setModules(value);
            try {
                // With no separator, lastIndexOf gives -1, so the name is the whole key.
                String name = key.substring(key.lastIndexOf(File.separator) + 1);
                oneLevelImageInfo.setName(name);
            } catch (StringIndexOutOfBoundsException e) {
                LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, "Not included key!");
            }
            oneLevelImageInfo.setCount(value.size());
            long perTotal = 0;
            for (CollatedModule module : value) {
                perTotal += module.getRealSize();
            }
            oneLevelImageInfo.setSize(perTotal);
            // Needs a non-empty list, which groupMediaRows provides for every key.
            oneLevelImageInfo.setRootPath(value.get(0).getDisplayName());
            moduleGroups.add(oneLevelImageInfo);
        }
    }

    /**
     * get Backed Doc
     *
     * @param moduleType moduleType
     * @param docPath docPath
     * @param logicName logicName
     * @return list
     */
    public static List<ModuleGroup> getBackedDocs(int moduleType, String docPath, String logicName) {
        LogUtil.logInfoArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "getBackedDoc start, logicName = ", logicName);
        List<CollatedModule> retList = getBackedDocDetails(moduleType, docPath, logicName);
        List<ModuleGroup> returnList = null;
        // When no doc is found, null is returned rather than an empty list. queryMediaFolders
        // checks for that.
        if (!retList.isEmpty()) {
            SparseArray<ModuleGroup> moduleMap = new SparseArray<>();
            for (CollatedModule module : retList) {
                int type = module.getType();
                ModuleGroup oneLevelImageInfo = moduleMap.get(type);
                if (oneLevelImageInfo == null) {
                    oneLevelImageInfo = new ModuleGroup();
                    // The first module of each subtype fixes that group's root path.
                    oneLevelImageInfo.setRootPath(module.getDisplayName());
                    oneLevelImageInfo.setTotal(type);
                    oneLevelImageInfo.setModules(new ArrayList<CollatedModule>(0));
                    moduleMap.put(type, oneLevelImageInfo);
                }
                oneLevelImageInfo.setCount(oneLevelImageInfo.getCount() + 1);
                oneLevelImageInfo.setSize(oneLevelImageInfo.getSize() + module.getRealSize());
                oneLevelImageInfo.getModules().add(module);
            }
            returnList = new ArrayList<>(10);
            // Groups come out in ascending subtype order, not in file order. getBackedDocDetails
            // yields only types in this range.
            for (int i = TYPE_DOC_START; i <= TYPE_DOC_END; i++) {
                ModuleGroup oneLevelImageInfo = moduleMap.get(i);
                if (oneLevelImageInfo != null) {
                    returnList.add(oneLevelImageInfo);
                }
            }
        }
        LogUtil.logInfoArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "getBackedDoc end, logicName = ", logicName);

        return returnList;
    }

    /**
     * Recursively collects the non-empty files under path whose doc type lies from TYPE_DOC_START
     * to TYPE_DOC_END, and puts files from subfolders into the same flat list. Each folder works
     * out its own encryption deduction from its own path. A path that is missing or not a
     * directory gives an empty list, never null.
     */
    public static List<CollatedModule> getBackedDocDetails(int mediaType, String path, String logicName) {
        LogUtil.logDebugArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "getBackedDocDetail start, logicName = ", logicName);
        List<CollatedModule> retList = new ArrayList<>(64);
        File backupPath = SdCardFileOperateUtils.getFile(path);
        if (backupPath.exists() && backupPath.isDirectory()) {
            File[] secFileArray = backupPath.listFiles();
            long extraBytes = encryptionBytes(path);
            if (secFileArray != null && secFileArray.length > 0) {
                for (File secFile : secFileArray) {
                    if (secFile.isFile() && secFile.length() > 0) {
                        // getDocMediaType maps the generic doc type 506 to TYPE_DOC_END, so plain
                        // docs are kept rather than skipped.
                        int adaptiveType = getDocMediaType(secFile);
                        if (adaptiveType < TYPE_DOC_START || adaptiveType > TYPE_DOC_END) {
                            continue;
                        }
                        CollatedModule secondLevelMediaInfo = new CollatedModule(adaptiveType);
                        secondLevelMediaInfo.setLogicName(logicName);
                        secondLevelMediaInfo.setRealSize(secFile.length() - extraBytes);
                        try {
                            secondLevelMediaInfo.setDisplayName(secFile.getCanonicalPath());
                        } catch (IOException e) {
                            LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, "get secFile error");
                        }
                        secondLevelMediaInfo.setName(secFile.getName());
                        retList.add(secondLevelMediaInfo);
                    } else if (secFile.isDirectory()) {
                        List<CollatedModule> dirList = null;
                        try {
                            dirList = getBackedDocDetails(mediaType, secFile.getCanonicalPath(), logicName);
                        } catch (IOException e) {
                            LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, "wrong secFile path");
                        }
                        if (dirList != null && !dirList.isEmpty()) {
                            retList.addAll(dirList);
                        }
                    } else {
                        LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, "it's not file or directory");
                    }
                }
                LogUtil.logDebugArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "getBackedDocDetail end, logicName = ", logicName);
            }
        }
        return retList;
    }

    /**
     * Gets the media directories under the media folder next to the backup files
     *
     * @param infoXmlPath info xml path
     * @return media directories
     */
    public static ArrayList<MediaPathEntry> getLegacyMediaDirs(String infoXmlPath) {
        LogUtil.logDebug(BACKED_MEDIA_FILE_MANAGER_TAG, "After NetStory, BackedPath changed on Version_P.");
        LogUtil.logDebugArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "infoXmlPath:", StorageVolumeUtil.maskFileName(infoXmlPath));
        ArrayList<MediaPathEntry> infoList = new ArrayList<>(10);
        // A backup-root marker is needed. The second spelling is tried only when the first is
        // absent.
        int slash = infoXmlPath.indexOf("/Huawei/Backup");
        if (slash < 0) {
            slash = infoXmlPath.indexOf("/HuaweiBackup");
        }
        int ansDir;
        // The AutoBackup form is tried first, so the media base is cut before "/AutoBackup". For
        // example, ".../R/AutoBackup/backupFiles/x" gives ".../R/media" and not
        // ".../R/AutoBackup/media".
        if (infoXmlPath.contains("/AutoBackup/backupFiles")) {
            ansDir = infoXmlPath.indexOf("/AutoBackup/backupFiles");
        } else {
            ansDir = infoXmlPath.indexOf("/backupFiles");
        }

        // When either marker is missing, or the root marker comes after the backupFiles marker, an
        // empty list is returned.
        if (slash < 0 || ansDir < 0 || slash > ansDir) {
            return infoList;
        }
        String backedPath = infoXmlPath.substring(0, ansDir) + "/media";
        // The seven base entries are added even when the media folder does not exist on disk.
        addMediaDirs(infoList, backedPath);
        backedPath = infoXmlPath.substring(0, ansDir) + "/media";
        File ansDirFile = SdCardFileOperateUtils.getFile(backedPath);
        if (ansDirFile.exists() && ansDirFile.isDirectory()) {
            File[] ansDirs = ansDirFile.listFiles(BackupFileFilter.DIRECTORY_FILTER);
            if (ansDirs == null) {
                return infoList;
            }
            // Each subdirectory of the media base that holds a copy of its record's info.db adds
            // its own set of media dirs.
            for (File ansDirPath : ansDirs) {
                File xmlInfo = SdCardFileOperateUtils.getFile(ansDirPath.getPath(), "info.db");
                if (ansDirPath.isDirectory() && xmlInfo.exists()) {
                    String ansDirName = ansDirPath.getName();
                    String mediaPath = backedPath + File.separator + ansDirName;
                    addMediaDirs(infoList, mediaPath);
                }
            }
        }
        return infoList;
    }

    /**
     * get backed media folders
     *
     * @param mediaType mediaType
     * @param path path
     * @param logicName logicName
     * @param sdPaths sdPaths
     * @return list
     */
    public static List<ModuleGroup> getBackedMediaFolders(int mediaType, String path, String logicName, String[] sdPaths) {
        LogUtil.logDebugArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "getBackedMedia start, logicName = ", logicName);
        File backupPath = SdCardFileOperateUtils.getFile(path);
        List<ModuleGroup> retList = new ArrayList<>(64);
        if (!backupPath.exists() || !backupPath.isDirectory()) {
            return retList;
        }
        File[] files = backupPath.listFiles();
        if (files == null || files.length <= 0) {
            return retList;
        }
        // For 504 and 505, the flag passed as isRecursive makes the scan accept both of these
        // types.
        boolean isContentQuery = mediaType == 504 || mediaType == 505;
        HashMap<String, Object> dataMap;
        if (files.length > SAFE_THRESHOLD) {
            dataMap = scanFilesMultiThread(files, logicName, mediaType, isContentQuery, sdPaths);
        } else {
            dataMap = scanFilesSingleThread(files, logicName, mediaType, isContentQuery, sdPaths);
        }

        // Groups for nested folders come first. This folder's own group is appended last, and only
        // when it counted at least one file.
        Object object = dataMap.get("retList");
        if (object instanceof List) {
            retList.addAll((List<ModuleGroup>) object);
        }
        // The type derived from the path becomes the group's priority, and the query type becomes
        // its total.
        int totalType = MediaFileUtil.getPathMediaType(1, mediaType, path, sdPaths);
        ModuleGroup oneLevelImageInfo = buildFolderFromMap(dataMap, totalType, mediaType);
        if (oneLevelImageInfo != null) {
            retList.add(oneLevelImageInfo);
        }
        LogUtil.logDebugArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "getBackedMedia end, logicName = ", logicName);
        return retList;
    }

    /**
     * get backed media files
     *
     * @param context context
     * @param query query
     * @return list
     */
    public static List<ModuleGroup> getBackedMediaFiles(Context context, MediaQuery query) {
        if (query == null || context == null) {
            return null;
        }
        String logicName = query.getLogicName();
        LogUtil.logInfoArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "getBackedMediaFiles start, logicName = ", logicName);
        // A null storage root ends the call with null before the cache is checked.
        String backedMediaPath = getBackedMediaPath(context, query.getStorageType());
        if (backedMediaPath == null) {
            return null;
        }
        int mediaType = query.getMediaTypeValue();
        String mediaPath = query.getMediaType();
        // The cache is keyed by media type and the record's path; logicName and storage type are
        // not part of the key. Only non-empty lists are served from it.
        String cacheKey = mediaType + ":" + mediaPath;
        if (folderCache.size() > 0 && folderCache.get(cacheKey) != null && folderCache.get(cacheKey).size() > 0) {
            return folderCache.get(cacheKey);
        }
        List<ModuleGroup> folders;
        folders = loadMediaFromDb(mediaType, logicName, mediaPath);
        // A database result is cached only when it is non-empty. A miss falls through to a file
        // scan, and the scan result is not cached here.
        if (folders != null && folders.size() > 0) {
            folderCache.put(cacheKey, folders);
            return folders;
        }
        folders = queryMediaFolders(context, query);
        // When the record path fails isPathValid, the scanned folders are written for mediaType
        // through saveMediaItems.
        if (!BackupServiceUtils.isPathValid(mediaPath)) {
            saveMediaItems(folders, mediaType);
        }
        LogUtil.logInfoArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "getBackedMediaFiles end, logicName = ", StorageVolumeUtil.maskFileName(logicName));
        return folders;
    }

    /**
     * Media query filters
     */
    public static class MediaQuery {
        public int mediaType;
        public int storageType;
        public String logicName;
        public boolean recursive;
        public String path;

        /**
         * getMediaType returns the path field, which callers use as the record path.
         * getMediaTypeValue returns the numeric type.
         */
        public String getMediaType() {
            return this.path;
        }

        public String getLogicName() {
            return this.logicName;
        }

        public int getStorageType() {
            return this.storageType;
        }

        public int getMediaTypeValue() {
            return this.mediaType;
        }

        public boolean isRecursive() {
            return this.recursive;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setLogicName(String logicName) {
            this.logicName = logicName;
        }

        public void setRecursive(boolean recursive) {
            this.recursive = recursive;
        }

        public void setStorageType(int storageType) {
            this.storageType = storageType;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }
    }

    /**
     * Takes the directory list from the query path through getLegacyMediaDirs when that path fails
     * isPathValid, and otherwise from the fixed recursive or default list. Only entries whose type
     * equals the query type are scanned: docs by getBackedDocs, the rest by getBackedMediaFolders.
     * Results are joined in entry order, and the returned list is never null.
     */
    public static List<ModuleGroup> queryMediaFolders(Context context, MediaQuery query) {
        List<MediaPathEntry> defaultMediaDirs;
        // get backed external path
        if (!BackupServiceUtils.isPathValid(query.getMediaType())) {
            defaultMediaDirs = getLegacyMediaDirs(query.getMediaType());
        } else {
            defaultMediaDirs = query.isRecursive() ? DefaultMediaPaths.recursivePaths : DefaultMediaPaths.defaultPaths;
        }
        String[] sdPaths = StorageVolumeUtil.getStoragePathsWithInternal(context);
        List<ModuleGroup> folders = new ArrayList<>(64);
        int mediaType = query.getMediaTypeValue();
        String logicName = query.getLogicName();
        for (MediaPathEntry path : defaultMediaDirs) {
            if (path.getType() != mediaType) {
                continue;
            }
            String filePath = path.getPath();
            List<ModuleGroup> results;
            if (mediaType == TYPE_DOC_BASE) {
                results = MediaFileManager.getBackedDocs(mediaType, filePath, logicName);
            } else {
                results = MediaFileManager.getBackedMediaFolders(mediaType, filePath, logicName, sdPaths);
            }
            if (results != null && !results.isEmpty()) {
                folders.addAll(results);
            }
        }
        return folders;
    }

    /**
     * Returns the storage root for storageType only when it exists as a directory. An empty root,
     * or one that is not a directory, is logged and gives null.
     */
    public static String getBackedMediaPath(Context context, int storageType) {
        LogUtil.logInfoArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "getBackedMediaPath start, storageType = ", storageType);
        String rootPath = app.util.StorageVolumeUtil.getStoragePath(context, storageType);
        if (TextUtils.isEmpty(rootPath)) {
            if (LogUtil.isErrorEnabled()) {
                LogUtil.logErrorArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "the root path is empty storagetype=", storageType);
            }
            return null;
        }
        File backedPath = SdCardFileOperateUtils.getFile(rootPath);
        LogUtil.logDebugArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "getBackedMediaPath mid, storageType = ", storageType);
        if (!backedPath.exists() || !backedPath.isDirectory()) {
            if (LogUtil.isErrorEnabled()) {
                LogUtil.logErrorArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "is not Dir", StorageVolumeUtil.maskFileName(rootPath));
            }
            return null;
        }
        LogUtil.logInfoArgs(BACKED_MEDIA_FILE_MANAGER_TAG, "getBackedMediaPath end, storageType = ", storageType);

        return rootPath;
    }

    /**
     * Only the generic TYPE_DOC_BASE is changed, to TYPE_DOC_END. Other types pass through
     * unchanged, so non-doc files stay outside the doc range and are filtered out.
     */
    public static int getDocMediaType(File secFile) {
        int adaptiveType = FileTypeResolver.getFileType(secFile);
        if (adaptiveType == TYPE_DOC_BASE) {
            adaptiveType = TYPE_DOC_END;
        }
        return adaptiveType;
    }

    /**
     * get Folder Media Info
     *
     * @param mediaType mediaType
     * @param path path
     * @return baseModule
     */
    public static BaseModule getFolderMediaInfo(int mediaType, String path) {
        BaseModule baseModule;
        baseModule = new BaseModule(mediaType);
        File backupPath = SdCardFileOperateUtils.getFile(path);
        if (!backupPath.exists() || !backupPath.isDirectory()) {
            return baseModule;
        }
        File[] files = backupPath.listFiles();
        if (files == null || files.length <= 0) {
            return baseModule;
        }
        int fileCount = 0;
        long total = 0L;
        for (File secFile : files) {
            long size = 0;
            // Checked before each entry. The abort returns baseModule before its totals are set,
            // so this level reports zero files and zero size.
            if (BackupAbortChecker.isAborted()) {
                LogUtil.logInfo(BACKED_MEDIA_FILE_MANAGER_TAG, "getFolderMediaInfo check is abort, will return.");
                return baseModule;
            }
            if (secFile.isFile() && secFile.length() > 0) {
                int realType = FileTypeResolver.getFileType(secFile);
                // The resolved type is normalized before it is compared, so the comparison uses
                // the same type values as mediaType.
                realType = MediaFileUtil.normalizeType(realType);
                if (!isMatchingType(mediaType, realType)) {
                    continue;
                }
                fileCount++;
                // This sums full file lengths, without the AES_BLOCK_SIZE deduction that the scans
                // apply to an encrypted record's copies.
                size = secFile.length();
            } else if (secFile.isDirectory()) {
                try {
                    // A subfolder's count and size are added to this level's totals. A failed
                    // canonical path skips only that subfolder.
                    BaseModule baseModule1 = getFolderMediaInfo(mediaType, secFile.getCanonicalPath());
                    fileCount += baseModule1.getTotalNum();
                    size += baseModule1.getRealSize();
                } catch (IOException e) {
                    LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, "getFolderMediaInfo error");
                }
            } else {
                LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, "unknown error: not file or directory");
                continue;
            }
            total += size;
        }

        baseModule.setRealSize(total);
        baseModule.setTotalNum(fileCount);
        return baseModule;
    }

    /**
     * For 504 and 505, either of the two is accepted. Any other type must match exactly. Example:
     * (505, 504) gives true, and (503, 505) logs and gives false.
     */
    public static boolean isMatchingType(int mediaType, int realType) {
        if (mediaType == 504 || mediaType == 505) {
            return realType == 504 || realType == 505;
        }
        if (realType == mediaType) {
            return true;
        }
        LogUtil.logInfo(BACKED_MEDIA_FILE_MANAGER_TAG, "realType is not equal to type.");
        return false;
    }

    /**
     * Gives "" when index is negative or past the end. For example, -1 from a failed indexOf
     * yields "" and does not throw.
     */
    public static String safeSubstring(String str, int index, String errorMsg) {
        String result = "";
        try {
            if (index >= 0 && index <= str.length()) {
                result = str.substring(index);
            }
        } catch (StringIndexOutOfBoundsException e) {
            LogUtil.logError(BACKED_MEDIA_FILE_MANAGER_TAG, errorMsg);
        }
        return result;
    }

    /**
     * Takes name, folder and subfolder from the part of path after "/media/". Example:
     * "/s/R/media/123/DCIM/Camera/a.jpg" gives mediaSplit "123/DCIM/Camera/a.jpg", timestampSplit
     * "DCIM/Camera/a.jpg", name "/Camera/a.jpg", folder "DCIM" and subfolder "123".
     */
    public static MediaItemInfo createMediaItem(int mediaType, int subType,
                                                CollatedModule collatedModule, String path) {
        long size = collatedModule.getRealSize();
        int mediaIndex = path.indexOf(SEPARATOR_MEDIA) + SEPARATOR_MEDIA.length();
        String mediaSplit = safeSubstring(path, mediaIndex, "mediaIndex index out of bounds");
        // A split that does not start with a digit gets a "0" segment in front. For example,
        // "DCIM/a.jpg" becomes "0/DCIM/a.jpg", which gives folder "DCIM", name "/a.jpg" and no
        // subfolder.
        if (!startsWithDigit(mediaSplit)) {
            mediaSplit = "0" + File.separator + mediaSplit;
        }
        int fileStartIndex = mediaSplit.indexOf(File.separator);
        int timestampIndex = fileStartIndex + 1;
        String timestampSplit = safeSubstring(mediaSplit, timestampIndex, "timestampIndex index out of bounds");
        // The name keeps its leading separator, because the cut starts at the separator itself.
        String temp = safeSubstring(timestampSplit, timestampSplit.indexOf(File.separator),
            "temp index out of bounds");
        MediaItemInfo mediaItemInfo = new MediaItemInfo();
        mediaItemInfo.setName(temp);
        mediaItemInfo.setSize(size);
        mediaItemInfo.setCategory(mediaType);
        mediaItemInfo.setPath(path);
        if (subType != -1) {
            mediaItemInfo.setSubType(subType);
        }
        String fileStartString = mediaSplit.substring(0, fileStartIndex);
        // A first segment made only of digits, '-' or '_' counts as a timestamp directory. The
        // folder is then the next segment, and the subfolder is that timestamp unless it is the
        // inserted "0". A segment such as "1abc" fails the pattern and becomes the folder itself.
        boolean startWithNumber = Pattern.matches("[0-9-_]+", fileStartString);
        mediaItemInfo.setFolderName(startWithNumber
            ? timestampSplit.substring(0, timestampSplit.indexOf(File.separator)) : fileStartString);
        if (startWithNumber && !"0".equals(fileStartString)) {
            mediaItemInfo.setSubFolder(fileStartString);
        }
        return mediaItemInfo;
    }

    /**
     * Get media info total
     *
     * @param context     context
     * @param mediaType   mediaType
     * @param storageType storageType
     * @param isRecursive isRecursive
     * @param info        info
     * @return base module
     */
    public static BaseModule getMediaInfoTotal(Context context, int mediaType, int storageType, boolean isRecursive,
            String info) {
        String backedMediaPath = getBackedMediaPath(context, storageType);
        if (backedMediaPath == null) {
            return null;
        }
        BaseModule backupFileInfo = new BaseModule(mediaType);
        List<MediaPathEntry> defaultMediaDirs;
        // get backed external path
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.N) && !BackupServiceUtils.isPathValid(info)) {
            defaultMediaDirs = getLegacyMediaDirs(info);
        } else {
            defaultMediaDirs = isRecursive ? DefaultMediaPaths.recursivePaths : DefaultMediaPaths.defaultPaths;
        }
        for (MediaPathEntry path : defaultMediaDirs) {
            // An abort returns the sums gathered so far.
            if (BackupAbortChecker.isAborted()) {
                return backupFileInfo;
            }
            if (path.getType() != mediaType) {
                continue;
            }
            String filePath = path.getPath();
            // Each entry's path is appended to the storage root before it is counted.
            BaseModule folderMediaInfo = MediaFileManager.getFolderMediaInfo(mediaType, backedMediaPath + filePath);
            backupFileInfo.setTotalNum(backupFileInfo.getTotalNum() + folderMediaInfo.getTotalNum());
            backupFileInfo.setRealSize(backupFileInfo.getRealSize() + folderMediaInfo.getRealSize());
        }
        return backupFileInfo;
    }

    /**
     * Reads folder groups from the record's media.db. The record root is cut before
     * "/AutoBackup/backupFiles1" when that is present, and otherwise before "/backupFiles1" or
     * "/backupFiles". Example: "/s/R/backupFiles1/x" gives "/s/R/media/media.db" and rootIndex 4,
     * and groupMediaRows then uses "/s/R" as the root.
     */
    public static List<ModuleGroup> loadMediaFromDb(int mediaType, String logicName, String info) {
        ArrayList<ModuleGroup> moduleGroups = new ArrayList<>(64);
        if (info == null) {
            return moduleGroups;
        }
        int ansDir;
        int rootIndex = info.indexOf("/AutoBackup/backupFiles1");
        if (!info.contains("/backupFiles1")) {
            ansDir = info.indexOf("/backupFiles");
        } else {
            ansDir = info.indexOf("/backupFiles1");
        }
        String mediaDbPath;
        if (rootIndex > -1) {
            mediaDbPath = info.substring(0, rootIndex) + "/media/media.db";
        } else {
            if (ansDir <= -1) {
                return moduleGroups;
            }
            mediaDbPath = info.substring(0, ansDir) + "/media/media.db";
            rootIndex = ansDir;
        }
        // An empty list is returned for a database with no V2 config, or with a hidden album for
        // this type, so getBackedMediaFiles falls back to scanning the files.
        if (!MediaDbInfo.hasV2Config(mediaDbPath)) {
            return moduleGroups;
        }
        if (MediaDbInfo.hasHiddenAlbum(mediaDbPath, mediaType)) {
            return moduleGroups;
        }
        ContentValues[] rows = MediaDbInfo.queryConfigByType(mediaDbPath, mediaType);
        if (rows != null && rows.length != 0) {
            Map<String, ArrayList<CollatedModule>> maps = groupMediaRows(mediaType, logicName, info, rootIndex, rows);
            buildFolderList(moduleGroups, maps, mediaType);
        }
        return moduleGroups;
    }

    /**
     * Tests only the first character of mediaSplit.
     */
    public static boolean startsWithDigit(String mediaSplit) {
        Matcher secondLevelMatcher = NUMBER_PATTERN.matcher(String.valueOf(mediaSplit.charAt(0)));
        return secondLevelMatcher.matches();
    }
}
