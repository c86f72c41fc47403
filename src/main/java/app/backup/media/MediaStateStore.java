package app.backup.media;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.backup.store.RecordDatabase;
import app.crypto.EncryptManager;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

/**
 * The media chosen on the selection screens, handed to the backup and restore of the media
 * modules.
 *
 * In memory (one instance): for each media type, the sort key of every listed file, kept while
 * the selection screen lives. In the SharedPreferences file "media_diff_info": for each module key
 * ("photo", "audio", "video", "doc" or a module name), the chosen entries: "path;sortKey" for a
 * backup, the backed-up file paths for a restore.
 */
public final class MediaStateStore {
    /**
     * Key of the files of unencrypted backups in {@link #readMediaMap}.
     */
    public static final String UNENCRYPTED = "UNENCRYPT";

    private static final String TAG = "MediaStateStore";

    private static final String PREFS_NAME = "media_diff_info";

    private static final String MEDIA_SEGMENT = "/media/";

    private static final Set<String> MEDIA_FOLDERS = new HashSet<>(
        Arrays.asList("photo", "pictures", "video", "movies", "recording", "audios", "doc"));

    private static final MediaStateStore INSTANCE = new MediaStateStore();

    private final Map<Integer, Map<String, String>> pathInfos = new ConcurrentHashMap<>();

    private MediaStateStore() {
    }

    public static MediaStateStore getInstance() {
        return INSTANCE;
    }

    public void savePhotoKeys(Map<String, String> keys) {
        saveKeys(503, keys);
    }

    public void saveAudioKeys(Map<String, String> keys) {
        saveKeys(504, keys);
    }

    public void saveVideoKeys(Map<String, String> keys) {
        saveKeys(505, keys);
    }

    public void saveDocKeys(Map<String, String> keys) {
        saveKeys(506, keys);
    }

    private void saveKeys(int mediaType, Map<String, String> keys) {
        if (keys == null) {
            pathInfos.remove(mediaType);
            return;
        }
        pathInfos.put(mediaType, new HashMap<>(keys));
    }

    /**
     * Sort keys by file path of one media type.
     *
     * @param type media type 503..506, or the module type 512..515 of photo, audio, video, doc
     * @return the keys; empty when none were saved
     */
    public Map<String, String> getPathInfoMap(int type) {
        int mediaType = (type >= 512 && type <= 515) ? type - 9 : type;
        Map<String, String> keys = pathInfos.get(mediaType);
        return keys == null ? new HashMap<String, String>() : keys;
    }

    /**
     * Forgets the sort keys of every media type.
     */
    public void clear() {
        pathInfos.clear();
    }

    /**
     * Saves the chosen entries of a module, replacing those saved before; no entries removes them.
     */
    public static void saveDiffInfo(Context context, String key, String[] entries) {
        if (context == null || TextUtils.isEmpty(key)) {
            LogUtil.logError(TAG, "saveDiffInfo: no context or key");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (entries == null || entries.length == 0) {
            editor.remove(key);
        } else {
            editor.putStringSet(key, new HashSet<>(Arrays.asList(entries)));
        }
        editor.commit();
        LogUtil.logInfoArgs(TAG, "saveDiffInfo: ", key, ", size = ", entries == null ? 0 : entries.length);
    }

    /**
     * The chosen entries of a module.
     *
     * @return a copy; empty when none were saved
     */
    public static Set<String> readMediaSet(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return new HashSet<>();
        }
        Set<String> saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getStringSet(key, null);
        return saved == null ? new HashSet<String>() : new HashSet<>(saved);
    }

    /**
     * The chosen backed-up files of a module grouped by the backup they belong to: the key is the
     * backup's record folder ("…/backupFiles1/&lt;name&gt;", or "…/media/&lt;name&gt;" once the record
     * is deleted; see {@link #findRecordDir}) when that backup is encrypted, else
     * {@link #UNENCRYPTED}.
     *
     * @return the groups; empty when nothing was saved
     */
    public static Map<String, Set<String>> readMediaMap(Context context, String key) {
        Map<String, Set<String>> groups = new LinkedHashMap<>();
        Map<String, Boolean> encryptedRecords = new HashMap<>();
        for (String path : readMediaSet(context, key)) {
            String recordDir = findRecordDir(path);
            String group = UNENCRYPTED;
            if (recordDir != null) {
                Boolean encrypted = encryptedRecords.get(recordDir);
                if (encrypted == null) {
                    encrypted = isEncryptedRecord(recordDir);
                    encryptedRecords.put(recordDir, encrypted);
                }
                if (encrypted) {
                    group = recordDir;
                }
            }
            Set<String> members = groups.get(group);
            if (members == null) {
                members = new HashSet<>();
                groups.put(group, members);
            }
            members.add(path);
        }
        return groups;
    }

    /**
     * The record folder of the backup a media file was saved with: "…/media/&lt;name&gt;/…" belongs
     * to "…/backupFiles1/&lt;name&gt;" or "…/AutoBackup/backupFiles1/&lt;name&gt;", whichever exists,
     * else, once that record is deleted, to "…/media/&lt;name&gt;", which keeps a copy of its info.db.
     *
     * @return the folder, null when the path names no backup or the folder is missing
     */
    static String findRecordDir(String path) {
        if (path == null) {
            return null;
        }
        int index = path.indexOf(MEDIA_SEGMENT);
        if (index < 0) {
            return null;
        }
        String rest = path.substring(index + MEDIA_SEGMENT.length());
        int end = rest.indexOf(File.separatorChar);
        if (end <= 0) {
            return null;
        }
        String name = rest.substring(0, end);
        if (MEDIA_FOLDERS.contains(name)) {
            return null;
        }
        String root = path.substring(0, index);
        String[] candidates = {root + "/backupFiles1/" + name, root + "/AutoBackup/backupFiles1/" + name,
            root + MEDIA_SEGMENT + name};
        for (String candidate : candidates) {
            if (SdCardFileOperateUtils.getFile(candidate).isDirectory()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Whether the backup's info.db records an encryption type (table BackupFilesTypeInfo, column
     * type).
     */
    static boolean isEncryptedRecord(String recordDir) {
        File infoDb = SdCardFileOperateUtils.getFile(recordDir, "info.db");
        if (!infoDb.isFile()) {
            return false;
        }
        RecordDatabase db = new RecordDatabase();
        try {
            if (!db.open(infoDb.getPath())) {
                return false;
            }
            for (ContentValues row : db.query("BackupFilesTypeInfo", null, null, null, null)) {
                Integer type = row.getAsInteger("type");
                if (type != null && EncryptManager.isEncryptEnabled(type)) {
                    return true;
                }
            }
            return false;
        } finally {
            db.close();
        }
    }
}
