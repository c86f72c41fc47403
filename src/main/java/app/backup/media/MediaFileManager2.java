/*
 * Queries the Android MediaStore for images, audio, video and document files, groups the rows into
 * ModuleGroup entries holding one CollatedModule per file, and copies files to a backup location.
 * Query methods combine a filter from buildSelection and buildExcludeSelection with a
 * ContentResolver cursor, then pass the cursor to a grouping routine: by image bucket, by parent
 * directory, or by FileTypeResolver category for documents. getMediaWithSources adds hidden album
 * files and tags items that MediaFileUtil reports as already present, while classifyExistingFiles
 * splits a list by whether a same-name, same-size file sits in the restore directory. The instance
 * methods choose a free target name, copy through a .tmp file that is renamed when complete, and
 * delete leftover .tmp files.
 */
package app.backup.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.utils.FileHelper;

import app.backup.model.BaseModule;
import app.backup.model.CollatedModule;
import app.backup.model.ModuleGroup;
import app.util.FileTypeResolver;
import app.util.PrivacySpaceUtils;
import app.util2.OsVersionUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

import backup.media.MediaFileTimeHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class MediaFileManager2
{
  private static final String TAG = "MediaFileManager";

  private static final String COLUMN_DATA = "_data";

  private static final String COLUMN_TYPE = "mime_type";

  private static final String COLUMN_SIZE = "_size";

  private static final String COLUMN_BUCKET_ID = "bucket_id";

  private static final String COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name";

  /**
   * MIME types matched exactly in the document filter; each entry becomes one equality term in
   * baseSelection, so adding a type here widens every document query.
   */
  public static final String[] documentMimeTypes =
      {
          "text/plain",
          "text/html",
          "application/pdf",
          "application/msword",
          "application/vnd.ms-excel",
          "text/comma-separated-values",
          "application/vnd.openxmlformats-officedocument.spreadsheetml"
              + ".sheet",
          "application/vnd.openxmlformats-officedocument.spreadsheetml"
              + ".template",
          "application/vnd.ms-powerpoint",
          "application/vnd.openxmlformats-officedocument"
              + ".presentationml.template",
          "application/vnd.openxmlformats-officedocument"
              + ".presentationml.slideshow",
          "application/vnd.openxmlformats-officedocument"
              + ".presentationml.presentation",
          "application/x-dot",
          "text/rtf",
          "application/vnd.openxmlformats-officedocument"
              + ".wordprocessingml.document",
          "application/vnd.openxmlformats-officedocument"
              + ".wordprocessingml.template",
          "application/rtf", "application/mspowerpoint"
      };

  /**
   * Archive MIME types ORed into baseSelection after the document types; RAR files are also caught
   * by file extension in the static block.
   */
  public static final String[] archiveMimeTypes =
      {
          "application/zip",
          "application/x-bzip",
          "application/x-bzip2",
          "application/x-tar",
          "application/x-gzip",
          "application/x-7z-compressed",
          "application/x-java-archive",
          "application/x-rar-compressed"
      };

  /**
   * Only the path column is read by the folder and document queries; sizes come from File.length()
   * on disk, not from the _size column.
   */
  public static final String[] dataProjection =
      {
          COLUMN_DATA
      };

  /**
   * Shared text built once in the static block and not appended to by any method here;
   * buildSelection copies it into a new builder so each query extends its own copy.
   */
  public static final StringBuilder baseSelection = new StringBuilder(1024);

  /**
   * Columns for the image bucket query; collectBucketFolders reads all three by name on every row.
   */
  public static final String[] bucketProjection =
      {
          COLUMN_DATA, COLUMN_BUCKET_ID,
          COLUMN_BUCKET_DISPLAY_NAME
      };

  /**
   * Builds the document and archive filter. With only two types listed, the result would read
   * ((mime_type='text/plain') OR (mime_type='application/zip') OR (_data LIKE '%.rar') ) AND
   * (_size != 0 ); each type term ends with ' OR ' and the LIKE term closes the chain, so no
   * trailing OR is left.
   */
  static
  {
    baseSelection.append('(');
    for (int index = 0, len = documentMimeTypes.length; index < len; index++)
    {
      String type = documentMimeTypes[index];
      baseSelection.append('(').append(COLUMN_TYPE).append("='").append(type)
          .append("') OR ");
    }
    for (String type : archiveMimeTypes)
    {
      baseSelection.append('(').append(COLUMN_TYPE).append("='").append(type)
          .append("') OR ");
    }
    baseSelection.append('(').append(COLUMN_DATA).append(" LIKE '%.rar')")
        .append(" ) AND ").append('(').append(COLUMN_SIZE).append(" != 0").append(" )");
  }

  /**
   * 按所在目录将游标中的媒体文件分组
   *
   * @param cursor Cursor
   * @param type int
   * @param name String
   * @param types String[]
   * @return ArrayList<ModuleGroup>
   * @throws IOException IOException
   */
  public static ArrayList<ModuleGroup> collectFolders(Cursor cursor, int type, String name, String[] types) throws IOException {
    // Groups rows by the canonical path of each file's parent directory, so two cursor paths that
    // reach one directory through different spellings end up in one group. The map gives direct
    // lookup while the list keeps groups in the order their first file appeared in the cursor.
    int columnIndex = cursor.getColumnIndex(COLUMN_DATA);
    ArrayList<ModuleGroup> folders = new ArrayList<ModuleGroup>(16);
    HashMap<String, ModuleGroup> folderMap = new HashMap<String, ModuleGroup>(64);
    while (cursor.moveToNext()) {
      String path = cursor.getString(columnIndex);
      LogUtil.logDebug("MediaFileManager", StorageVolumeUtil.maskFileName(path));
      File file = SdCardFileOperateUtils.getFile(path);
      // Rows whose file is missing, is not a regular file or is empty are dropped before grouping,
      // so they add neither count nor size.
      if (!isValidFile(file)) {
        continue;
      }
      LogUtil.logDebugArgs("MediaFileManager", "cur_file: ", file.getName(), ", size", file.length());
      // The directory's own name becomes the group name while its canonical path is the key, so
      // two directories with the same name in different places stay separate.
      String dirName = file.getParentFile().getName();
      String parentPath = file.getParentFile().getCanonicalPath();
      // A known directory gets the file appended and its totals raised; for example, a group at 1
      // file and 2048 bytes becomes 2 files and 5120 bytes after a 3072-byte file.
      if (folderMap.containsKey(parentPath)) {
        CollatedModule item = createItem(type, name, path, file, false);
        addToFolderMap(folderMap, parentPath, file, item);
      } else {
        ModuleGroup folder = createFolder(type, path, dirName);
        // Only module type 505 gets a priority from MediaFileUtil.getPathMediaType here; other
        // types keep whatever priority ModuleGroup starts with.
        if (type == 505) {
          folder.setPriority(MediaFileUtil.getPathMediaType(0, type, path, types));
        }
        ArrayList<CollatedModule> items = new ArrayList<CollatedModule>(16);
        CollatedModule firstItem = createMediaItem(type, name, path, file);
        items.add(firstItem);
        // Sets the size to the first file's length and the count to 1, the base that
        // addToFolderMap then increments.
        fillFolderInfo(file, folder, items);
        folders.add(folder);
        folderMap.put(parentPath, folder);
      }
    }
    return folders;
  }

  /**
   * Checks isFile() and exists(), then length() > 0, so zero-byte files never enter any group or
   * category.
   */
  public static boolean isValidFile(File file) {
    return file != null && file.isFile() && file.exists() && file.length() > 0;
  }


  /**
   * The full path goes into the display name, which later serves as the key that
   * collectSourcePaths and applySortKeys match on, while the bare file name goes into the name.
   */
  public static CollatedModule createMediaItem(int type, String name, String path, File file) {
    CollatedModule item = new CollatedModule(type);
    item.setLogicName(name);
    item.setDisplayName(path);
    item.setRealSize(file.length());
    item.setName(file.getName());
    return item;
  }

  /**
   * The module type is stored through setTotal, and the root path is the first file's full path
   * rather than the directory; isRecordingFolder compares against that path by prefix.
   */
  public static ModuleGroup createFolder(int type, String path, String dirName) {
    ModuleGroup folder = new ModuleGroup();
    folder.setTotal(type);
    folder.setCount(1);
    folder.setRootPath(path);
    folder.setName(dirName);
    return folder;
  }

  /**
   * Sets a group's starting totals from a single file; the caller must already have put that same
   * file in items so count and list agree.
   */
  public static void fillFolderInfo(File file, ModuleGroup folder, ArrayList<CollatedModule> items) {
    folder.setModules(items);
    folder.setSize(file.length());
    folder.setCount(1);
  }

  /**
   * Does nothing when no group exists for parentPath; collectFolders only calls it after checking
   * containsKey.
   */
  public static void addToFolderMap(HashMap<String, ModuleGroup> folderMap, String parentPath, File file, CollatedModule item) {
    ModuleGroup folder = folderMap.get(parentPath);
    if (folder != null) {
      List<CollatedModule> items = folder.getModules();
      items.add(item);
      folder.setSize(folder.getSize() + file.length());
      folder.setCount(folder.getCount() + 1);
    }
  }

  /**
   * Puts every valid file of the list into one group named hiddenAlbum with priority 5, whatever
   * directory it sits in, so the result holds at most one group and is empty when no file is
   * valid.
   */
  public static ArrayList<ModuleGroup> collectHiddenAlbum(List<String> hiddenAlbumList, int type, String name, String[] types) throws IOException {
    ArrayList<ModuleGroup> folders = new ArrayList<ModuleGroup>(16);
    ModuleGroup folder = null;
    for (int i = 0; i < hiddenAlbumList.size(); i++) {
      String path = hiddenAlbumList.get(i);
      LogUtil.logDebug("MediaFileManager", StorageVolumeUtil.maskFileName(path));
      File file = SdCardFileOperateUtils.getFile(path);
      if (!isValidFile(file)) {
        continue;
      }
      LogUtil.logDebugArgs("MediaFileManager", "cur_file: ", file.getName(), ", size", file.length());
      // After the first valid file creates the group, each later valid file is appended to it and
      // raises its size and count.
      if (folder != null) {
        CollatedModule item = createMediaItem(type, name, path, file);
        List<CollatedModule> items = folder.getModules();
        items.add(item);
        folder.setSize(folder.getSize() + file.length());
        folder.setCount(folder.getCount() + 1);
      } else {
        folder = createFolder(type, path, "hiddenAlbum");
        folder.setPriority(5);
        ArrayList<CollatedModule> items = new ArrayList<CollatedModule>(16);
        CollatedModule item = createMediaItem(type, name, path, file);
        items.add(item);
        fillFolderInfo(file, folder, items);
        folders.add(folder);
      }
    }
    return folders;
  }

  /**
   *
   * 获取内部媒体数据
   *
   * @param context context
   * @param type int
   * @param name name
   * @return List<ModuleGroup>
   */
  public static List<ModuleGroup> queryMediaList(Context context, int type,
                                                 String name)
  {
    // Returns null rather than an empty list for a null context, an empty name or a type with no
    // content URI; getMediaWithSources and accumulateGroupCounts accept null as no media.
    if (context == null || TextUtils.isEmpty(name))
    {
      return null;
    }

    Uri contentUri = getContentUri(type);
    if (contentUri == null)
    {
      return null;
    }

    // Module type 506 is grouped by file category through queryDocumentCategories; every other
    // accepted type is grouped by directory.
    String selection = buildSelection(type, context);
    return type != 506
        ? queryMediaFolders(context, contentUri, selection, type, name)
        : queryDocumentCategories(context, contentUri, selection, name);
  }

  /**
   * Returns null when the resolver gives no cursor or when grouping throws; the exception is
   * logged and swallowed. Sorting by path descending keeps files of one directory adjacent, though
   * collectFolders groups through a map and does not depend on that order.
   */
  public static List<ModuleGroup> queryMediaFolders(Context context, Uri uri, String selection, int module, String moduleName) {
    ArrayList<ModuleGroup> folderList = null;
    String[] types = StorageVolumeUtil.getStoragePathsWithInternal(context);
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, dataProjection,
          selection, null, "_data desc , _size desc");
      if (cursor == null) {
        closeCursor(cursor);
        return null;
      }
      folderList = collectFolders(cursor, module, moduleName, types);
    } catch (Exception ex) {
      LogUtil.logError("MediaFileManager", "getMediaData error");
    } finally {
      closeCursor(cursor);
    }
    // Runs after the cursor is closed and accepts a null list, so recording folders are stripped
    // only for module 504 and only when grouping produced a list.
    removeRecordingFolders(context, module, folderList);
    return folderList;
  }

  /**
   * Accepts null so it can sit in finally blocks after a query that returned no cursor.
   */
  public static void closeCursor(Cursor cursor) {
    if (cursor != null) {
      cursor.close();
    }
  }

  /**
   * Removes through the iterator because removing from the list inside a for-each loop would throw
   * ConcurrentModificationException.
   */
  public static void removeRecordingFolders(Context context, int type, ArrayList<ModuleGroup> folderList) {
    if (type == 504
        && folderList != null) {
      Iterator<ModuleGroup> it = folderList.iterator();
      while (it.hasNext()) {
        ModuleGroup folder = it.next();
        if (isRecordingFolder(context, folder)) {
          it.remove();
        }
      }
    }
  }

  /**
   * Only the first two storage roots are checked; each non-empty one is joined with /Recordings,
   * /Sounds and /CallRecord and compared as a prefix of the group's root path. For example, with
   * root /storage/emulated/0, a group whose first file is /storage/emulated/0/Sounds/a.mp3 counts
   * as a recording folder.
   */
  public static boolean isRecordingFolder(Context context, ModuleGroup folder) {
    if (folder == null) {
      return false;
    }
    String[] types = StorageVolumeUtil.getStoragePathsWithInternal(context);
    for (int j = 0, maxLen = types.length, len = maxLen; j < len; j++) {
      if (TextUtils.isEmpty(types[j])) {
        continue;
      }
      if (j == 0 || j == 1) {
        String recordings = new StringBuilder(types[j]).append("/Recordings").toString();
        String sounds = new StringBuilder(types[j]).append("/Sounds").toString();
        String callRecord = new StringBuilder(types[j]).append("/CallRecord").toString();
        if (folder.getRootPath().startsWith(recordings)
            || folder.getRootPath().startsWith(sounds)
            || folder.getRootPath().startsWith(callRecord)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Groups files by the value FileTypeResolver.resolveCategory returns instead of by directory,
   * one group per category key, each group's root path being the first file seen in it.
   */
  public static List<ModuleGroup> queryDocumentCategories(Context context, Uri uri, String selection, String name) {
    final int TYPE_DOCUMENT_GROUP_INDEX = 5066;
    ArrayList<ModuleGroup> folders = null;
    SparseArray<ModuleGroup> categoryMap = null;
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, dataProjection, selection,
          null, "_data desc , _size desc");
      if (cursor == null) {
        closeCursor(cursor);
        return null;
      }
      folders = new ArrayList<ModuleGroup>(16);
      categoryMap = new SparseArray<ModuleGroup>();
      int columnDataIndex = cursor.getColumnIndex(COLUMN_DATA);
      while (cursor.moveToNext()) {
        String path = cursor.getString(columnDataIndex);
        File file = SdCardFileOperateUtils.getFile(path);
        int category = getFileCategory(file);
        // getFileCategory gives 0 for files that fail isValidFile; any non-positive value skips
        // the row.
        if (category <= 0) {
          continue;
        }
        // Category 506 is stored under 5066 so it falls inside the 5061 to 5066 range that
        // addCategoryEntries walks; without this remap those files would be grouped but never
        // returned.
        category =
            category == 506 ? TYPE_DOCUMENT_GROUP_INDEX : category;
        ModuleGroup folder = categoryMap.get(category);
        if (folder == null) {
          folder = createFolderWithType(path, category);
          categoryMap.put(category, folder);
        }
        // Count and size are raised from whatever createFolderWithType left, and each item carries
        // its category as its type rather than the module type.
        folder.setCount(folder.getCount() + 1);
        folder.setSize(folder.getSize() + file.length());
        List<CollatedModule> items = folder.getModules();
        CollatedModule item = createItem(category, name, path, file, false);
        items.add(item);
      }
    } catch (Exception ex) {
      LogUtil.logError("MediaFileManager", "getDocData error");
    } finally {
      closeCursor(cursor);
    }
    // Also runs after an exception, so groups filled before the failure are still returned; if the
    // query itself threw, both collections are still null and the method returns null.
    addCategoryEntries(folders, categoryMap);
    return folders;
  }

  /**
   * Unlike createFolder, sets no count or size and starts with an empty item list;
   * queryDocumentCategories adds the first file exactly like any later one.
   */
  public static ModuleGroup createFolderWithType(String path, int type) {
    ModuleGroup folder = new ModuleGroup();
    folder.setRootPath(path);
    folder.setTotal(type);
    folder.setModules(new ArrayList<CollatedModule>(16));
    return folder;
  }

  /**
   * Returns 0 for invalid files so the caller skips them; an IOException from the resolver
   * propagates to the caller's catch block.
   */
  public static int getFileCategory(File file) throws IOException {
    if (!isValidFile(file)) {
      return 0;
    }
    LogUtil.logDebugArgs("MediaFileManager", "cur_file: ", file.getName(), ", size", file.length());
    return FileTypeResolver.resolveCategory(file);
  }

  /**
   * Appends groups in ascending key order from 5061 to 5066, so the output order is fixed whatever
   * order files arrived in; categories outside that range are left out.
   */
  public static void addCategoryEntries(ArrayList<ModuleGroup> folders, SparseArray<ModuleGroup> categoryMap) {
    if (categoryMap == null || folders == null) {
      return;
    }
    for (int key = 5061; key <= 5066; key++) {
      ModuleGroup folder = categoryMap.get(key);
      if (folder != null) {
        folders.add(folder);
      }
    }
  }

  /**
   * The updateTotalSize flag is true only for the first item of an image bucket in
   * collectBucketFolders; every other caller leaves the item's total size untouched.
   */
  public static CollatedModule createItem(int type, String name, String path, File file, boolean updateTotalSize) {
    CollatedModule item = new CollatedModule(type);
    item.setLogicName(name);
    item.setDisplayName(path);
    item.setName(file.getName());
    item.setRealSize(file.length());
    if (updateTotalSize) {
      item.setTotalSize(file.length());
    }
    return item;
  }

  /**
   *
   * <p>
   *方法说明：按模块类型获取媒体分组列表
   * @param context
   *            上下文
   * @param type
   *            类型
   * @param name
   *            模块名称
   * @return List<ModuleGroup> 分组后的List
   */
  public static List<ModuleGroup> getMediaByType(Context context, int type,
                                                 String name)
  {
    // Image types 503 and 512 are grouped by MediaStore bucket; the audio, video and file types go
    // through queryMediaList, which groups by directory or by category. Any other type returns
    // null.
    switch (type)
    {
      case 503:
      case 512:
      {
        return queryImageBuckets(context, type, name);
      }
      case 504:
      case 505:
      case 506:
      case 513:
      case 514:
      case 515:
      {
        return queryMediaList(context, type, name);
      }
      default:
        return null;
    }
  }

  /**
   * Always queries the external Images table whatever the type, so only the image module types
   * should be routed here.
   */
  public static List<ModuleGroup> queryImageBuckets(Context context, int type, String name) {
    List<ModuleGroup> bucketList = null;
    if (context == null || TextUtils.isEmpty(name)) {
      return null;
    }
    String[] types = StorageVolumeUtil.getStoragePathsWithInternal(context);
    Uri uri = MediaStore.Images.Media.getContentUri("external");
    String selection = buildSelection(type, context);
    Cursor cursor = null;
    try {
      // Sorting by bucket display name then bucket id keeps rows of one bucket adjacent, which
      // collectBucketFolders needs because it only compares each row with the previous one; two
      // buckets sharing a display name stay apart because their ids differ.
      cursor = context.getContentResolver().query(uri, bucketProjection, selection,
          null, "bucket_display_name asc ,bucket_id asc");
      if (cursor == null) {
        closeCursor(cursor);
        return null;
      }
      bucketList = collectBucketFolders(cursor, type, name, types);

    } catch (Exception ex) {
      LogUtil.logError("MediaFileManager", "getMediaCategory error");
    } finally {
      closeCursor(cursor);
    }
    return bucketList;
  }

  /**
   * Walks a cursor already sorted by bucket and keeps running totals for the current group only.
   */
  public static List<ModuleGroup> collectBucketFolders(Cursor cursor, int type, String name, String[] types) throws IOException {
    String currBucketId = "";
    List<ModuleGroup> bucketList = new ArrayList<ModuleGroup>(16);
    ModuleGroup folder = null;
    long totalSize = 0;
    int fileCount = 0;
    ArrayList<CollatedModule> items = null;
    String bucketId;
    String bucketName;
    while (cursor.moveToNext()) {
      bucketId = cursor.getString(cursor.getColumnIndex(COLUMN_BUCKET_ID));
      String path = cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
      bucketName = cursor.getString(cursor.getColumnIndex(COLUMN_BUCKET_DISPLAY_NAME));
      File file = SdCardFileOperateUtils.getFile(path);
      if (!isValidFile(file)) {
        continue;
      }
      LogUtil.logDebugArgs("MediaFileManager", "file = ", file.getName(), ", size = ", file.length());
      // A row matching the previous valid row's bucket id extends the current group; otherwise a
      // new group starts. For rows in buckets A, A, B with sizes 10, 20 and 5 bytes, the result is
      // A with 2 files and 30 bytes, then B with 1 file and 5 bytes.
      if (bucketId.equals(currBucketId)) {
        CollatedModule item = createItem(type, name, path, file, false);
        fileCount++;
        totalSize += file.length();
        // folder and items still refer to the group created for this bucket's first row, so the
        // item lands there and the totals are overwritten with the running values.
        addItemToFolder(folder, items, totalSize, fileCount, item);
      } else {
        folder = createFolder(type, path, bucketName);
        // Priority comes from the bucket's first file path and the storage roots.
        folder.setPriority(MediaFileUtil.getPathMediaType(0, type, path, types));
        fileCount = 1;
        CollatedModule item = createItem(type, name, path, file, true);
        totalSize = file.length();
        items = createItemList(folder, totalSize, fileCount, item);
        bucketList.add(folder);
      }
      // Updated only for rows that passed isValidFile, so a skipped file between two rows of the
      // same bucket does not split that bucket.
      currBucketId = bucketId;
    }
    return bucketList;
  }

  /**
   * Writes the running totals as absolute values rather than adding to them, since
   * collectBucketFolders accumulates totalSize and fileCount itself.
   */
  public static void addItemToFolder(ModuleGroup folder, ArrayList<CollatedModule> items, long totalSize, int fileCount, CollatedModule item) {
    if (items != null) {
      items.add(item);
    }
    if (folder != null) {
      folder.setSize(totalSize);
      folder.setCount(fileCount);
    }
  }

  /**
   * Returns the list it attached so the caller can append later rows of the same bucket without
   * reading it back from the group.
   */
  public static ArrayList<CollatedModule> createItemList(ModuleGroup folder, long totalSize, int fileCount, CollatedModule item) {
    ArrayList<CollatedModule> items = new ArrayList<CollatedModule>(16);
    items.add(item);
    folder.setModules(items);
    folder.setSize(totalSize);
    folder.setCount(fileCount);
    return items;
  }

  /**
   * 根据模块类型获取相应的Uri
   * @param module 模块类型
   * @return 根据模块类型获取到的相应模块Uri
   */
  @SuppressLint("NewApi")
  public static Uri getContentUri(int module) {
    // Each pair of module types shares one MediaStore table on the external volume; an unknown
    // type gives null, which queryMediaList and getMediaCount treat as nothing to query.
    switch (module) {
      case 503:
      case 512: {
        return MediaStore.Images.Media.getContentUri("external");
      }
      case 504:
      case 513: {
        return MediaStore.Audio.Media.getContentUri("external");
      }
      case 505:
      case 514: {
        return MediaStore.Video.Media.getContentUri("external");
      }
      case 506:
      case 515: {
        return MediaStore.Files.getContentUri("external");
      }
      default:
        return null;
    }
  }

  public static String buildSelection(int module, Context context) {
    String result = null;
    StringBuilder selection = null;
    // 文档类模块以MIME类型条件开头
    if (module == 506 || module == 515) {
      // Copies the shared MIME filter so appending the exclusion clause below leaves baseSelection
      // unchanged for later calls.
      selection = new StringBuilder(baseSelection.toString());
    }
    // 音频模块排除录音目录
    if (module == 504 || module == 513) {
      // When MediaFileUtil.isEnabled() is true the second storage root is used, otherwise the
      // first, the same choice buildExcludeSelection makes, so both parts of the filter refer to
      // one root.
      boolean isRemovable = MediaFileUtil.isEnabled();
      String[] types = StorageVolumeUtil.getStoragePathsWithInternal(context);
      if (types[0] != null) {
        selection = new StringBuilder("_data NOT LIKE '");
        if (isRemovable) {
          selection.append(types[1]);
        } else {
          selection.append(types[0]);
        }
        selection.append("/Recordings%'");
      }
    }
    // Modules with no prefix clause use the exclusion clause alone. When a prefix exists it is
    // joined with AND; if the exclusion clause is null or empty, result stays null. With root
    // /storage/emulated/0 and isEnabled() false, an audio module gets _data NOT LIKE
    // '/storage/emulated/0/Recordings%' AND (_data LIKE '/storage/emulated/0%') followed by the
    // NOT LIKE terms.
    if (selection == null) {
      result = buildExcludeSelection(context);
    } else {
      String than = buildExcludeSelection(context);
      if (!TextUtils.isEmpty(than)) {
        result = selection.append(" AND ").append(than).toString();
      }
    }
    return result;
  }

  /**
   * Limits rows to paths under the chosen storage root and excludes two backup output folders and
   * three more subdirectories under that same root.
   */
  public static String buildExcludeSelection(Context context) {
    if (context == null) {
      return null;
    }

    boolean isRemovable = MediaFileUtil.isEnabled();
    StringBuilder selectStr = new StringBuilder(1024);

    String[] types = StorageVolumeUtil.getStoragePathsWithInternal(context);

    // Without a first storage path there is no root to filter on, and buildSelection then returns
    // null for every module.
    if (types[0] == null) {
      return null;
    }

    // 设备内置存储路径或SD卡路径
    if (isRemovable) {
      selectStr.append("(_data LIKE '").append(types[1]).append("%'");
    } else {
      selectStr.append("(_data LIKE '").append(types[0]).append("%'");
    }

    selectStr.append(")");

    // Both branches exclude the same two backup folder names; only the root they sit under
    // differs.
    if (!isRemovable) {
      selectStr.append(" AND ");
      selectStr.append("_data NOT LIKE '").append(types[0])
          .append("/HuaweiBackup%'");
      selectStr.append(" AND ");
      selectStr.append("_data NOT LIKE '").append(types[0])
          .append("/Huawei/Backup%'");
    } else {
      selectStr.append(" AND ");
      selectStr.append("_data NOT LIKE '").append(types[1])
          .append("/HuaweiBackup%'");
      selectStr.append(" AND ");
      selectStr.append("_data NOT LIKE '").append(types[1])
          .append("/Huawei/Backup%'");
    }

    // Each call adds one more NOT LIKE term under the same root, so the final clause is the root
    // filter followed by five exclusions.
    appendExcludeClause(isRemovable, selectStr, types, "/huawei/com.huawei.health%'");
    appendExcludeClause(isRemovable, selectStr, types, "/log%'");
    appendExcludeClause(isRemovable, selectStr, types, "/BetaClub%'");
    return selectStr.toString();
  }

  /**
   * safeDir is appended verbatim, so it must carry its own trailing %' to close the LIKE pattern,
   * as every caller's argument does.
   */
  public static void appendExcludeClause(boolean isRemovable, StringBuilder selectStr, String[] types, String safeDir) {
    if (isRemovable) {
      selectStr.append(" AND ");
      selectStr.append("_data NOT LIKE '").append(types[1]).append(safeDir);
    } else {
      selectStr.append(" AND ");
      selectStr.append("_data NOT LIKE '").append(types[0]).append(safeDir);
    }
  }

  /**
   *
   * <p>
   *方法说明：获取指定类型的媒体列表，并标记已存在的文件
   *
   * @param context
   *            上下文
   * @param configType
   *            类型
   * @return List<ModuleGroup> 分组后的List
   */
  public static List<ModuleGroup> getMediaWithSources(Context context, int configType, String name, String source)
  {
    // May be null, for example when the context is null or the type is not supported.
    List<ModuleGroup> mediaList = getMediaByType(context, configType, name);

    List<ModuleGroup> hiddenList = null;
    // Hidden album files are added only for module 503 with a non-null source and when
    // OsVersionUtils.isApiLevelOk() is true; they arrive as one extra group after the regular
    // ones.
    boolean isCategoryGetMedia =
        configType == 503 && source != null
            && OsVersionUtils.isApiLevelOk();
    if (isCategoryGetMedia)
    {
      hiddenList = getHiddenAlbumMedia(context, configType, name);
      if (mediaList == null)
      {
        mediaList = hiddenList;
      }
      else if (hiddenList != null && hiddenList.size() > 0)
      {
        mediaList.addAll(hiddenList);
      }
    }
    // Paths of every listed item form the set MediaFileUtil compares against the source; an empty
    // set, including the null-list case, ends the method early and returns the list as it is,
    // possibly null.
    final Set<String> whiteSet = collectSourcePaths(mediaList);
    if (whiteSet.isEmpty())
    {
      LogUtil.logError("MediaFileManager", "srcSet is Empty.");
      return mediaList;
    }
    // The result is used without a null check; each entry's srcPath selects which items receive
    // its sort key.
    List<MediaFileInfo> existinglist =
        MediaFileUtil.getMediaFileDiffer(context, 0, configType, whiteSet, source);
    if (!existinglist.isEmpty())
    {
      for (MediaFileInfo info : existinglist)
      {
        // The key has the form "destDir;fileName;state" (state 0: the same file is already in the
        // backup). For example, "/d/DCIM" and "a.jpg" with state 0 give "/d/DCIM;a.jpg;0".
        String sortKey =
            info.getName() + ";" + info.getPath() + ";"
                + String.valueOf(info.getState());
        // Tags every item, in any group, whose display path equals the entry's source path.
        applySortKeys(mediaList, info.srcPath, sortKey, info.getState());
      }
    }
    return mediaList;
  }

  /**
   * Scans all groups on each call, so tagging n entries costs n passes over the whole list. Items
   * matching the path get the sort key; an md5Flag of 0 also sets their MD5 state to 1, and other
   * flags leave that state unchanged.
   */
  public static void applySortKeys(List<ModuleGroup> mediaWithFolder, String path, String sortKey, int md5Flag) {
    if (mediaWithFolder == null
        || mediaWithFolder.isEmpty() || path == null) {
      LogUtil.logError("MediaFileManager", "[careful]some things is null. err");
      return;
    }
    for (ModuleGroup group : mediaWithFolder) {
      List<CollatedModule> itemList = group.getModules();
      if (itemList == null || itemList.isEmpty()) {
        continue;
      }
      for (CollatedModule item : itemList) {
        if (!path.equals(item.getDisplayName())) {
          continue;
        }
        item.setSortKey(sortKey);
        if (md5Flag == 0) {
          item.setMd5State(1);
        }
      }
    }
  }

  /**
   * Returns null when the context or name is missing, the hidden album directory does not exist,
   * the recursive listing is empty, or grouping throws IOException.
   */
  public static List<ModuleGroup> getHiddenAlbumMedia(Context context, int type, String name) {
    if (context == null || TextUtils.isEmpty(name)) {
      return null;
    }
    String hiddenAlbumPath = getHiddenAlbumPath();
    File hiddenAlbumFile = new File(hiddenAlbumPath);
    if (!hiddenAlbumFile.exists()) {
      return null;
    }
    List<String> hiddenAlbumList = FileHelper.listFilesRecursively(hiddenAlbumPath);
    if (hiddenAlbumList == null || hiddenAlbumList.size() == 0) {
      return null;
    }
    String[] types = StorageVolumeUtil.getStoragePathsWithInternal(context);
    try {
      return collectHiddenAlbum(hiddenAlbumList, type, name, types);
    } catch (IOException ex) {
      LogUtil.logError("MediaFileManager", "getHiddenAlbumFile error");
      return null;
    }
  }

  /**
   * Inside the privacy space the current user id names the emulated storage folder, so user 10
   * gives /storage/emulated/10/Pictures/hiddenAlbum/bins/; otherwise folder 0 is used.
   */
  public static String getHiddenAlbumPath() {
    if (PrivacySpaceUtils.isInPrivacySpace(HwBackupServiceBaseApplication.getInstance())) {
      int privacyUserId = PrivacySpaceUtils.getCurrentUserId();
      return "/storage/emulated" + File.separator + privacyUserId
            + "/Pictures/hiddenAlbum/bins/";
    }
    return "/storage/emulated/0/Pictures/hiddenAlbum/bins/";
  }

  /**
   * Collects each item's display path, which holds the full file path, and duplicates collapse in
   * the set. For a null or empty list the immutable set from Collections.emptySet() is returned,
   * so callers must not add to it.
   */
  public static Set<String> collectSourcePaths(List<ModuleGroup> mediaList) {
    if (mediaList == null || mediaList.isEmpty()) {
      return Collections.emptySet();
    }
    Set<String> sourcePaths = new HashSet<String>(64);
    for (ModuleGroup item : mediaList) {
      List<CollatedModule> itemList = item.getModules();
      if (itemList == null || itemList.isEmpty()) {
        continue;
      }
      for (CollatedModule mediaItem : itemList) {
        sourcePaths.add(mediaItem.getDisplayName());
      }
    }
    return sourcePaths;
  }

  /**
   *
   * <p>
   *方法说明：获取模块下文件个数和大小
   *
   * @param context
   *            上下文
   * @param moduleType
   *            模块类型
   * @return BaseModule 模块对象
   */
  public static BaseModule getMediaCount(Context context, int moduleType,
      String moduleName)
  {
      // Starts with zero count and size, so every early return and every failed query reports an
      // empty module rather than null.
      BaseModule module = new BaseModule(moduleName, 0, 0, moduleType);
      if (context == null)
      {
          return module;
      }

      Uri contentUri = getContentUri(moduleType);
      if (contentUri == null)
      {
          return module;
      }

      // Module 504 is counted by grouping its files instead of one aggregate query, so folders
      // dropped by removeRecordingFolders and files failing isValidFile are left out of its
      // totals.
      if (moduleType == 504)
      {
          return accumulateGroupCounts(context, moduleType, moduleName, module);
      }

      String selection = buildSelection(moduleType, context);
      LogUtil.logInfo(TAG, "getMediaModuleCount query before");

      Cursor cursor = null;
      try
      {
      // Passes aggregate SQL expressions as the projection, so the cursor holds one row with the
      // count of _data and the sum of _size under the selection, read back by their aliases.
      cursor =
          context.getContentResolver().query(contentUri,
              new String[]
                  { "COUNT(_data) AS filecount , SUM(_size) AS filesize" },
              selection, null, null);
      LogUtil.logInfo(TAG, "getMediaModuleCount query after");
      if (cursor != null && cursor.moveToFirst())
      {
          int filecount =
              cursor.getInt(cursor.getColumnIndex("filecount"));
          long fileSize =
              cursor.getLong(cursor.getColumnIndex("filesize"));
          module.setRealSize(fileSize);
          module.setTotalNum(filecount);
      }
      }
      catch (Exception e)
      {
      if (LogUtil.isLoggable())
      {
          LogUtil.logErrorArgs("MediaFileManager",
              "getMediaModuleCount ERROR !",
              module.toString());
      }
      }
      finally
      {
          if (cursor != null)
          {
              cursor.close();
          }
      }
      return module;
  }

  /**
   * Adds each group's count and size onto the module's current totals, skipping groups with a
   * count of 0 or less. Groups of 3 files and 300 bytes and of 2 files and 50 bytes give 5 files
   * and 350 bytes.
   */
  public static BaseModule accumulateGroupCounts(Context context, int moduleType, String moduleName, BaseModule module) {
    List<ModuleGroup> folders = getMediaByType(context, moduleType, moduleName);
    if (folders != null && !folders.isEmpty()) {
      for (ModuleGroup folder : folders) {
        if (folder.getCount() <= 0) {
          continue;
        }
        module.setTotalNum(module.getTotalNum() + folder.getCount());
        module.setRealSize(module.getRealSize() + folder.getSize());
      }
    }
    return module;
  }

  /**
   * 将文件分为目标目录中不存在的和已存在（同名且大小相同）的两组
   *
   * @param fileList List<CollatedModule>
   * @return List<List<CollatedModule>>
   */
  public static List<List<CollatedModule>> classifyExistingFiles(Context context,
                                                             List<CollatedModule> fileList, int type, int phoneOrSdcardDataDistinguish)
  {
    // Returns a two-element list whose index 0 holds files not yet in the restore directory and
    // index 1 files already there. A null or empty input gives an empty outer list with no
    // sublists, so callers must check its size before indexing.
    if (fileList != null && !fileList.isEmpty())
    {
      List<List<CollatedModule>> fileGroupList = new ArrayList<List<CollatedModule>>(
          fileList.size());

      List<CollatedModule> fileInfoWithoutExistInNewPhoneList =
          new ArrayList<CollatedModule>(fileList.size());
      List<CollatedModule> fileInfoWithExistingFilesList =
          new ArrayList<CollatedModule>(fileList.size());
      fileGroupList.add(fileInfoWithoutExistInNewPhoneList);
      fileGroupList.add(fileInfoWithExistingFilesList);
      String[] types = StorageVolumeUtil.getStoragePathsWithInternal(context);
      String path = app.util.StorageVolumeUtil.getStoragePath(context, phoneOrSdcardDataDistinguish);
      // The restore directory is derived from the first file only, so every file in the list is
      // checked against that one directory.
      String todir =
          MediaFileUtil.buildRestorePath(0, type,
              SdCardFileOperateUtils.getFile(fileList.get(0).getDisplayName()),
              types, path);

      // Without a usable restore directory nothing can already exist there, so every file goes to
      // index 0.
      if (TextUtils.isEmpty(todir))
      {
        fileInfoWithoutExistInNewPhoneList.addAll(fileList);
        return fileGroupList;
      }
      File toFileDir = SdCardFileOperateUtils.getFile(todir);
      if (!toFileDir.exists() || toFileDir.isFile())
      {
        fileInfoWithoutExistInNewPhoneList.addAll(fileList);
        return fileGroupList;
      }

      for (CollatedModule fileInfo : fileList)
      {
        File fromfileInfo =
            SdCardFileOperateUtils.getFile(fileInfo.getDisplayName());
        String fromfileName = fromfileInfo.getName();
        File toFile =
            SdCardFileOperateUtils.getFile(new StringBuilder(todir)
                .append(File.separator).append(fromfileName)
                .toString());

        // 目标目录中同名且大小相同的文件视为已存在
        if (!toFile.exists())
        {
          fileInfoWithoutExistInNewPhoneList.add(fileInfo);
        }
        else if (toFile.length() == fromfileInfo.length())
        {
          // With a.jpg at 100 bytes in both places the file goes to index 1; if the target's a.jpg
          // holds 120 bytes it goes to index 0 instead. No content comparison is made.
          fileInfoWithExistingFilesList.add(fileInfo);
        }
        else
        {
          fileInfoWithoutExistInNewPhoneList.add(fileInfo);
          continue;
        }
      }
      return fileGroupList;
    }
    else
    {
      return new ArrayList<List<CollatedModule>>(0);
    }
  }

  /**
   *
   * <p>
   *方法说明：根据存储路径和模块名称拼接源备份路径
   *
   * @param moduleName
   *            模块名称
   * @return String 备份具体路径
   */
  public String resolveBackupPath(String moduleName)
  {
    // The second storage location is preferred over the first; the module name is joined with no
    // separator, so it must start with one. When both locations are null an empty string is
    // returned.
    String mInternalStorage = FileHelper.getStorageLocations()[0];
    String mSDCardSorage = FileHelper.getStorageLocations()[1];

    String backupPath = "";
    if (mSDCardSorage != null)
    {
      backupPath = mSDCardSorage + moduleName;
    }
    else if (mInternalStorage != null)
    {
      backupPath = mInternalStorage + moduleName;
    }
    else
    {
      LogUtil.logWarn(TAG, "unknown error");
    }
    return backupPath;
  }

  /**
   *
   * <p>
   *方法说明：检查目标目录是否存在，并返回需要拷贝的文件
   *
   * @param file
   *            File 源文件
   * @param dstPath
   *            String
   * @return File 需要拷贝的文件
   */
  public File prepareFile(File file, String dstPath)
  {
    // 目标目录
    File baseDir = SdCardFileOperateUtils.getFile(dstPath);
    // 目标目录不存在则创建
    if (!baseDir.exists())
    {
      LogUtil.logInfo(TAG, "[prepareFile] Dest dir isn't exists, mkdir.");
      // 创建失败则返回错误
      if (!baseDir.mkdirs())
      {
        LogUtil.logInfo(TAG, "[prepareFile] Dest dir create failed.");
        return null;
      }
    }
    // Reached only when the destination directory exists or was just created; returns null from
    // here when a same-length file of that name already sits there.
    return resolveDestFile(file, dstPath);
  }

  /**
   * Three outcomes: the plain target path when no file of that name exists, a renamed target when
   * one exists with a different length, and null when one exists with the same length, which
   * callers read as nothing to copy.
   */
  public final File resolveDestFile(File file, String dstPath) {
    // 目标目录下的同名文件
    File newFile = SdCardFileOperateUtils.getFile(dstPath + File.separator + file.getName());
    if (newFile.exists()) {
      if (newFile.length() != file.length()) // 长度不一致
      {
        LogUtil.logInfo(TAG, "[compareFile] length is different, rename and copy.");
        return renameFile(0, file, dstPath); // 重命名并拷贝
      }
      return null;
    }
    return newFile;
  }

  /**
   *
   * <p>
   *方法说明：重命名需要新建的文件
   *
   * @param n
   *            int 重命名次数
   * @param file
   *            File 需要检查的文件
   * @return File 重命名后的文件
   */
  public final File renameFile(int n, File file, String dstPath)
  {
    // The first attempt is named Copy a.jpg and later ones Copy(1) a.jpg, Copy(2) a.jpg and so on.
    String tempName =
        (n > 0) ? String.format(Locale.ROOT, "Copy(%s) %s", n, file.getName())
            : "Copy " + file.getName();
    // The candidate name is checked both beside the source file and in the destination directory,
    // and the recursion stops at the first name free in both places; if Copy a.jpg exists in the
    // destination, the next call tries Copy(1) a.jpg.
    File newFile =
        SdCardFileOperateUtils.getFile(file.getParent(), tempName);
    // 新建文件路径
    File dstFile = SdCardFileOperateUtils.getFile(dstPath, newFile.getName());

    // 新建文件不存在
    if (!newFile.exists())
    {
      // 目的路径已经有重命名后的文件
      if (dstFile.exists())
      {
        // 递归检测
        return renameFile(n + 1, file, dstPath);
      }
      LogUtil.logInfoArgs(TAG, "[renameFile] destFile:", dstFile.getName());
      // 不存在合法的文件,返回重命名生成的文件
      return dstFile;
    }
    else
    {
      // 新建文件已经存在，循环检测
      return renameFile(n + 1, file, dstPath);
    }
  }

  /**
   *
   * <p>
   *方法说明：清理暂存目录.tmp文件
   *
   * @param destString
   *            目标路径
   */
  public final void cleanTempFiles(String destString)
  {
    if (null == destString) // 路径为空则返回
    {
      LogUtil.logDebug(TAG, "[cleanTempFiles] Temp file path is null.");
      return;
    }
    // Finds .tmp files directly inside the directory, the suffix copyAndPasteFile uses for partial
    // copies, and deletes each; a failed delete is logged and the loop continues. A missing
    // directory or no matches gives null and lands in the else branch.
    List<MediaFileInfo> fileList =
        listFilesByExtension(destString, new String[]{ ".tmp" });
    if (fileList != null && !fileList.isEmpty()) {
      for (MediaFileInfo file : fileList) {
        File tempFile = SdCardFileOperateUtils.getFile(file.getPath());
        if (!tempFile.delete()) {
          LogUtil.logErrorArgs(TAG, "file delete failed, file name = ", tempFile.getName());
        }
      }
    }
    else
    {
      LogUtil.logDebug(TAG, "[cleanTempFiles] Temp file does not exist.");
    }
  }

  /**
   *
   * <p>
   *方法说明：拷贝源文件到目标文件统一处理
   *
   * @param source
   *            源路径
   * @param target
   *            目标路径
   * @param sourceModifyTime
   *            源文件修改时间
   * @return 1:拷贝成功,0:拷贝中止,-1:拷贝失败
   */
  public int copyAndPasteFile(File source, File target, long sourceModifyTime) {
    if (source == null || target == null) {
      return -1;
    }
    LogUtil.logInfoArgs("[copyAndPasteFile]", "srcFile:", source.getName());
    int res = -1;
    InputStream input = null;
    String targetPath = null;
    // 获取路径
    try {
      // The canonical target path names the temporary file beside it; if it cannot be resolved the
      // copy is not attempted and -1 is returned.
      targetPath = target.getAbsoluteFile().getCanonicalPath();
    } catch (IOException ex) {
      LogUtil.logError(TAG, "get destFilePath error");
    }
    if (targetPath == null) {
      return -1;
    }
    // 先拷贝到暂存文件中,完成后再取名
    File tempFile = SdCardFileOperateUtils.getFile(targetPath + ".tmp");
    try {
      input = SdCardFileOperateUtils.getFileInputStream(source);
      if (input == null) {
        return -1;
      }
      // copyToFile returns 1 for a complete copy, 0 when the backup was aborted and -1 on failure.
      res = copyToFile(input, tempFile);
      // 暂存文件不存在时直接返回拷贝结果
      if (!tempFile.exists()) {
        if (!closeStream(input)) {
          BackupObjectBase.isAbort();
        }
        return res;
      } else if (res == 1) {
        File targetFile = SdCardFileOperateUtils.getFile(targetPath);
        if (!tempFile.renameTo(targetFile)) {
          LogUtil.logError(TAG, "file rename failed");
          res = -1;
        } else {
          // 将文件修改时间设为与源文件一致
          MediaFileTimeHelper.setFileLastModified(targetPath, sourceModifyTime);
        }
      } else {
        // An aborted or failed copy removes its temporary file so it cannot be taken for a
        // finished one.
        if (!tempFile.delete()) {
          LogUtil.logError(TAG, "file delete failed");
        }
      }
    } catch (IOException e) {
      LogUtil.logError(TAG, "[copyAndPasteFile] FileInputStream");
      // An IOException maps to 0 only when closing the stream also fails and the backup is
      // aborted; every other case returns -1.
      if (!closeStream(input) && BackupObjectBase.isAbort()) {
        return 0;
      }
      return -1;
    } catch (Throwable e) {
      if (!closeStream(input)) {
        BackupObjectBase.isAbort();
      }
      throw e;
    }
    // A stream that fails to close overrides the copy result: 0 if the backup was aborted,
    // otherwise -1.
    if (!closeStream(input)) {
      return BackupObjectBase.isAbort() ? 0 : -1;
    }
    return res;
  }

  /**
   *
   * <p>
   *方法说明：文件拷贝函数,将输入流写入目标文件
   *
   * @param srcFile 源文件输入流
   * @param destFile 目标文件
   * @return 1:拷贝成功,0:拷贝中止,-1:拷贝失败
   */
  public final int copyToFile(InputStream srcFile, File destFile)
  {
    // Stays 0 only until the output opens; a null output returns -1 before any data is read.
    int res = 0;
    FileOutputStream output = null;
    try
    {
      output = SdCardFileOperateUtils.getFileOutputStream(destFile);
      if (output == null)
      {
        return -1;
      }
      // Reads in 1 MiB chunks and checks BackupObjectBase.isAbort() before writing each one, so an
      // abort stops the copy within one chunk.
      byte[] copybytes = new byte[1048576];
      res = -1;
      int size = srcFile.read(copybytes);
      while (size >= 0)
      {
        if (BackupObjectBase.isAbort())
        {
          res = 0;
          break;
        }
        output.write(copybytes, 0, size);
        size = srcFile.read(copybytes);
      }
      // sync() forces the written data to storage before the caller renames the temporary file
      // into place.
      output.getFD().sync();
      // A further read must report end of stream, and the loop must not have been aborted, before
      // the copy counts as complete with 1.
      size = srcFile.read(copybytes);
      if (size == -1 && res != 0)
      {
        res = 1;
      }
    }
    catch (FileNotFoundException fe)
    {
      LogUtil.logError(TAG, "copyToFile,file not found");
      res = BackupObjectBase.isAbort() ? 0 : -1;
    }
    catch (IOException ie)
    {
      LogUtil.logError(TAG, "copyToFile,IO error");
      res = BackupObjectBase.isAbort() ? 0 : -1;
    }
    finally
    {
      FileOutputStream outputSteam = output;
      if (outputSteam != null)
      {
        try
        {
          outputSteam.close();
        }
        catch (IOException e)
        {
          LogUtil.logError("[copyToFile]", "OutputStream close");
          // A failure while closing the output replaces whatever result the copy produced.
          res = BackupObjectBase.isAbort() ? 0 : -1;
        }
      }
    }
    return res;
  }

  /**
   * Returns true for a null stream or a clean close, false only when close() throws; callers map
   * false to abort or failure.
   */
  public final boolean closeStream(InputStream input) {
    if (input != null) {
      try {
        input.close();
      } catch (IOException ex) {
        LogUtil.logError(TAG, "[closeInputStream] InputStream close");
        return false;
      }
    }
    return true;
  }

  /**
   *
   * <p>
   *方法说明：获取备份目录下的媒体文件备份路径
   *
   * @param backupDir
   *            备份本地路径
   * @param backupPath
   *            媒体备份路径
   * @return String 返回媒体备份路径
   */
  public String getBackupMediaPath(String backupDir, String backupPath)
  {
    // Returns an empty string for a null directory or when backupDir contains none of the known
    // storage roots.
    String mediaPath = "";
    if (backupDir == null)
    {
      return "";
    }
    else
    {
      // The fixed media subfolder is put in front of the given path before a root is chosen.
      backupPath = "/HuaweiBackup/media" + backupPath;
      String mInternalStorage = FileHelper.getStorageLocations()[0];
      String mSDCardSorage = FileHelper.getStorageLocations()[1];
      String usbStorage = FileHelper.getStorageLocations()[2];
      // Roots are tried in the order USB, SD card, internal, and the first whose path is contained
      // in backupDir wins; each match also deletes leftover .tmp files in the resulting media
      // path.
      if (usbStorage != null && backupDir.contains(usbStorage))
      {
        LogUtil.logInfo(TAG, "Backup to USB.");
        mediaPath = usbStorage + backupPath;

        cleanTempFiles(mediaPath);
      }
      else if (mSDCardSorage != null && backupDir.contains(mSDCardSorage))
      {
        LogUtil.logInfo(TAG, "Backup to SDCard.");
        mediaPath = mSDCardSorage + backupPath;

        cleanTempFiles(mediaPath);
      }
      else if (mInternalStorage != null && backupDir.contains(mInternalStorage))
      {
        LogUtil.logInfo(TAG, "Backup to Phone.");
        mediaPath = mInternalStorage + backupPath;

        cleanTempFiles(mediaPath);
      }
      else
      {
        LogUtil.logError(TAG, "error:unsupported directory");
      }
    }
    return mediaPath;
  }

  /**
   *
   * <p>
   *方法说明：查询子目录下指定扩展名的文件列表，非递归
   *
   * @param path
   *            路径
   * @param extension
   *            扩展名数组
   * @return ArrayList<MediaFileInfo> 文件列表
   */
  public ArrayList<MediaFileInfo> listFilesByExtension(String path,
      String[] extension)
  {
    // Lists direct children only. Returns null when the directory is missing, cannot be listed or
    // holds no match, never an empty list.
    ArrayList<MediaFileInfo> fileList =
        new ArrayList<MediaFileInfo>(64);
    File dir = SdCardFileOperateUtils.getFile(path);
    if (!dir.exists())
    {
      LogUtil.logWarn(TAG, "File path doesn't exist.");
      return null;
    }
    int fileCount = 0;
    // listFiles() gives null when the path is not a directory or cannot be read.
    File[] files = dir.listFiles();
    if (files == null)
    {
      return null;
    }
    for (File child : files)
    {
      String fileName = child.getName();
      for (String ext : extension)
      {
        // Only the file name is lowercased, so the extensions passed in must be lowercase to
        // match; the break keeps a file from being added twice when it matches more than one
        // extension.
        if (fileName.toLowerCase(Locale.ENGLISH).endsWith(ext))
        {
          try
          {
            MediaFileInfo finfo =
                new MediaFileInfo(child.getCanonicalPath());
            finfo.setName(child.getName());
            finfo.setLength(child.length());
            fileList.add(finfo);
            // Counts only entries added successfully; a child whose canonical path throws is
            // logged and skipped.
            ++fileCount;
            finfo.setTimestamp(child.lastModified());
          }
          catch (IOException e)
          {
            LogUtil.logError(TAG, "get secFile error");
          }
          break;
        }
      }
    }
    if (fileCount > 0)
    {
      return fileList;
    }
    else
    {
      LogUtil.logInfo(TAG, "File doesn't exist.");
      return null;
    }
  }
}
