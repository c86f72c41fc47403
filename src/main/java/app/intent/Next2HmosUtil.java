/*
 * Prepares a per-bundle database for restore. A JSON asset lists, for each bundle name, a SingleDb
 * entry with a directory, a file name and a mapped bundle name, and getSingleDb loads it lazily
 * into the shared static cache. copyAndOpenSingleDb resolves the backup, copies each entry of the
 * configured directory into the backup temp dir, checks that the database file arrived, then asks
 * the BackupStore to open it. getBundleName uses the same cache to translate a bundle name.
 */
package app.intent;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.backup.service.logic.installedapps.Utils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.backup.service.utils.SingleDb;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.backup.store.BackupStore;
import app.util.CollectionUtils;
import app.util.StreamUtils;
import app.util3.LogUtil;

public class Next2HmosUtil {
    public static final ConcurrentHashMap<String, SingleDb> singleDbCache = new ConcurrentHashMap();

    /**
     * Result codes: 1 means the database was opened, 3 means invalid arguments or a failed open,
     * and 2 means a missing piece somewhere along the way. The store must report isTransactional()
     * as true before anything else is touched.
     */
    public static int copyAndOpenSingleDb(Context context, String bundleName, BackupStore store) {
        if (context == null
                || TextUtils.isEmpty(bundleName)
                || store == null
                || !store.isTransactional()) {
            LogUtil.logError("Next2HmosUtil", "params invalid.");
            return 3;
        }

        int resolveResult = Utils.resolveFile(bundleName, store);
        LogUtil.logInfo("Next2HmosUtil", "copySingleDbAndOpen resolveResult is " + resolveResult);
        // A resolve result of 2 is returned straight to the caller, while any other value lets the
        // copy proceed.
        if (resolveResult == 2) {
            return 2;
        }

        SingleDb singleDb = getSingleDb(context, bundleName);
        if (singleDb == null) {
            LogUtil.logErrorArgs("Next2HmosUtil", bundleName, " singleDb is null.");
            return 2;
        }
        // getDbDir() is appended with no separator, so it must carry its own leading slash. For
        // example, bundle "a.b" with dir "/db" gives .../bkfiles/a.b/nextdata/db.
        String sourceFilesPath =
                "/data/data/com.huawei.localBackup/files/backup/tempApp"
                        + '/'
                        + "bkfiles"
                        + '/'
                        + bundleName
                        + '/'
                        + "nextdata"
                        + singleDb.getDbDir();

        File sourceFilesPathFile = new File(sourceFilesPath);
        File[] dbFiles = sourceFilesPathFile.listFiles();
        // listFiles() returns null when the path is missing, is not a directory or cannot be read.
        // An existing empty directory instead gives a zero-length array and falls through to the
        // existence check below.
        if (dbFiles == null) {
            LogUtil.logErrorArgs("Next2HmosUtil", bundleName, " no single db files.");
            return 2;
        }

        String desPath =
                FileHelper.getBackupFilesTempDir() + '/' + bundleName + '/';
        // Utils.copyFile takes the destination first. Its outcome is not checked per file, so the
        // check on singleDbPath afterwards decides success.
        for (File dbFile : dbFiles) {
            File desFile = new File(desPath + dbFile.getName());
            // copy file
            Utils.copyFile(desFile, dbFile);
        }
        String singleDbPath = desPath + singleDb.getDbName();
        if (!FileHelper.isPathExists(singleDbPath)) {
            LogUtil.logErrorArgs("Next2HmosUtil", bundleName, " singleDb is not exit.");
            return 2;
        }

        boolean openRet = store.openFile(singleDbPath);
        LogUtil.logInfoArgs("Next2HmosUtil", bundleName, " open single db result: ", openRet);
        return openRet ? 1 : 3;
    }

    public static String getBundleName(Context context, String bundleName) {
        if (context == null || TextUtils.isEmpty(bundleName)) {
            LogUtil.logError("Next2HmosUtil", "getBundleName params invalid.");
            return bundleName;
        }

        SingleDb singleDb = getSingleDb(context, bundleName);
        if (singleDb == null) {
            LogUtil.logErrorArgs("Next2HmosUtil", bundleName, " singleDb is null.");
            return bundleName;
        }

        return singleDb.getBundleName();
    }

    /**
     * The cache is filled only while it is empty. If the config yields no entries it stays empty,
     * so each later call re-reads the asset. Concurrent first callers may both load, and putAll
     * then overwrites the same keys.
     */
    public static SingleDb getSingleDb(Context context, String bundleName) {
        ConcurrentHashMap<String, SingleDb> singleDbCacheLocal = singleDbCache;
        if (CollectionUtils.isEmpty(singleDbCacheLocal)) {
            singleDbCacheLocal.putAll(loadSingleDbConfig(context));
        }
        return singleDbCacheLocal.get(bundleName);
    }

    public static HashMap<String, SingleDb> loadSingleDbConfig(Context context) {
        StringBuilder builder = new StringBuilder();

        BufferedReader reader = null;
        try {
            AssetManager assetManager = context.getAssets();
            reader =
                    new BufferedReader(
                            new InputStreamReader(
                                    assetManager.open("configParam/single_module_config.json"),
                                    StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            // 如果没有配置单实例Db，则返回空Map
            String configJson = builder.toString();
            // An empty asset is answered with an empty map before any parsing.
            if (TextUtils.isEmpty(configJson)) {
                LogUtil.logError("Next2HmosUtil", "json content is empty.");
                return new HashMap<>();
            }

            TypeToken<HashMap<String, SingleDb>> type =
                    new TypeToken<HashMap<String, SingleDb>>() {};
            return new Gson().fromJson(configJson, type.getType());
        } catch (JsonSyntaxException | IOException e) {
            LogUtil.logError("Next2HmosUtil", "parseSingleDbConfig fail.");
            return new HashMap<>();
        } catch (Exception e) {
            LogUtil.logError("Next2HmosUtil", "parseSingleDbConfig exception");
            return new HashMap<>();
        } finally {
            StreamUtils.closeStream(reader);
        }
    }
}
