/*
 * Static helpers for an analytics module: string and map parameter checks, reads and writes of
 * named SharedPreferences, device and process identity lookups, and a database table migration.
 * Every preference name goes through buildSpName, which combines a logical name with the config
 * package name or, failing that, the context package. So reads, writes, size checks and deletes
 * for the same spName all reach the same XML file. The no-context getters and putters get their
 * Context from HmsContextUtil, and the WithContext variants use the caller's. The uuid, channel
 * and public-key timing lookups store what they find on the shared CollectionManager config, so
 * later calls skip the preference read.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.huawei.fileprotect.HwSfpPolicyManager;

import logging.Logger2;
import crypto.SpCrypto;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class CommonUtils {
    public static String cachedValue;

    /**
     * An empty or null value fails before the pattern is compiled. Otherwise the whole value must
     * match, because matches() is used rather than find(), so "ab1" against [a-z]+ fails. The key
     * is used only in log text.
     */
    public static boolean checkStringByRegex(String key, String value, String regex) {
        if (TextUtils.isEmpty(value)) {
            Logger2.warn("ParamCheckUtils", "checkString() Parameter is null! Parameter:" + key);
            return false;
        } else if (Pattern.compile(regex).matcher(value).matches()) {
            return true;
        } else {
            Logger2.warn("ParamCheckUtils", "checkString() Parameter verification failure! Parameter:" + key);
            return false;
        }
    }

    /**
     * An empty name or key, a missing context, or a failed open each give back defaultValue
     * instead of throwing.
     */
    public static boolean getSpBoolean(String spName, String spKey, boolean defaultValue) {
        if (TextUtils.isEmpty(spKey) || TextUtils.isEmpty(spName)) {
            Logger2.error("SharedPreUtils", "spName is empty,or spKey is empty");
            return defaultValue;
        }
        SharedPreferences sharedPreferences = getSharedPreferencesByName(spName);
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getBoolean(spKey, defaultValue);
    }

    /**
     * Finds the XML file as filesDir/../shared_prefs/<built name>.xml, next to the files
     * directory. File.length() returns 0 for a missing file, so a missing store and an empty file
     * both report 0.
     */
    public static long getSpFileSize(Context context, String spName) {
        String fileName = buildSpName(context, spName) + ".xml";
        return new File(context.getFilesDir(), "../shared_prefs/" + fileName).length();
    }

    /**
     * Mode 0 is private mode. Any exception, IllegalStateException included, is logged and turned
     * into null, so every caller null-checks the result.
     */
    public static SharedPreferences getSharedPreferences(Context context, String spName) {
        try {
            return context.getSharedPreferences(spName, 0);
        } catch (IllegalStateException e) {
            Logger2.error("SharedPreUtils", "getSharedPreferences IllegalStateException e : " + e.getMessage());
            return null;
        } catch (Exception e2) {
            Logger2.error("SharedPreUtils", "getSharedPreferences Exception e : " + e2.getMessage());
            return null;
        }
    }

    /**
     * commit() writes on the calling thread and its boolean result is ignored. Nothing is written
     * when the name or key is empty or no context is available.
     */
    public static void putSpString(String spName, String spKey, String value) {
        if (TextUtils.isEmpty(spKey) || TextUtils.isEmpty(spName)) {
            Logger2.error("SharedPreUtils", "spName is empty,or spKey is empty");
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferencesByName(spName);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(spKey, value);
            editor.commit();
        }
    }

    /**
     * spName is the short logical name and is expanded through buildSpName here. Passing a name
     * that is already built would expand it a second time and open a different file.
     */
    public static SharedPreferences getSharedPreferencesByName(String spName) {
        Context context = HmsContextUtil.getContext();
        if (context == null) {
            Logger2.error("SharedPreUtils", "getSPName : context is null");
            return null;
        }
        return getSharedPreferences(context, buildSpName(context, spName));
    }

    /**
     * Chooses one of two vendor build classes by DeviceUtil.isHonorDevice() and calls its static
     * getUDID() by reflection, so neither class is needed at compile time. Every failure is logged
     * and gives the empty string.
     */
    public static String getUdid() {
        String deviceIdStr = "";
        try {
            Object obj = DeviceUtil.isHonorDevice()
                    ? Class.forName("com.hihonor.android.os.Build").getMethod("getUDID").invoke(null)
                    : Class.forName("com.huawei.android.os.BuildEx").getMethod("getUDID").invoke(null);
            deviceIdStr = (String) obj;
            Logger2.info("DeviceIdUtils", "getUDID success.");
            return deviceIdStr;
        } catch (ClassNotFoundException e) {
            Logger2.info("DeviceIdUtils", "getUDID method invoke failed");
        } catch (AndroidRuntimeException e2) {
            Logger2.error("DeviceIdUtils", "getUDID getudid failed, RuntimeException is AndroidRuntimeException");
        } catch (NoSuchMethodException e3) {
            Logger2.error("DeviceIdUtils", "getUDID method invoke failed : NoSuchMethodException");
        } catch (IllegalAccessException e4) {
            Logger2.error("DeviceIdUtils", "getUDID method invoke failed : Illegal AccessException");
        } catch (IllegalArgumentException e5) {
            Logger2.error("DeviceIdUtils", "getUDID method invoke failed : Illegal ArgumentException");
        } catch (InvocationTargetException e6) {
            Logger2.error("DeviceIdUtils", "getUDID method invoke failed : InvocationTargetException");
        } catch (Exception e7) {
            Logger2.error("DeviceIdUtils", "getUDID method invoke failed : " + e7.getMessage());
        }
        return deviceIdStr;
    }

    /**
     * Resolution order is the cached config uuid, then the global_v2 store (decrypted when long),
     * then a new random id. The class lock keeps this read, generate and store sequence atomic, so
     * concurrent first callers cannot persist different ids.
     */
    public static synchronized String getUuid(Context context) {
        String uuid;
        synchronized (CommonUtils.class) {
            uuid = CollectionManager.getInstance().getConfig().uuid;
            if (TextUtils.isEmpty(uuid)) {
                String spUuid = "";
                if (context == null) {
                    Logger2.error("SharedPreUtils", "SharedPreferences getString : context is null");
                } else if (TextUtils.isEmpty("uuid") || TextUtils.isEmpty("global_v2")) {
                    Logger2.error("SharedPreUtils", "spName is empty,or spKey is empty");
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences(context, buildSpName(context, "global_v2"));
                    if (sharedPreferences != null) {
                        spUuid = sharedPreferences.getString("uuid", "");
                    }
                }
                // values longer than 32 characters are stored encrypted; store the decrypted uuid back
                if (TextUtils.isEmpty(spUuid) || spUuid.length() <= 32 || TextUtils.isEmpty(uuid = SpCrypto.decrypt("HiAnalytics_Sdk_Uuid_Sp_Key", spUuid))) {
                    uuid = spUuid;
                } else {
                    putStringWithContext(context, "global_v2", "uuid", uuid);
                }
                if (TextUtils.isEmpty(uuid)) {
                    // A random UUID of 36 characters loses its four hyphens and becomes 32 hex
                    // characters. That is within the 32-character limit checked above, so later
                    // reads take it as a plain value.
                    uuid = UUID.randomUUID().toString().replace("-", "");
                    CollectionManager.getInstance().getConfig().uuid = uuid;
                    putStringWithContext(context, "global_v2", "uuid", uuid);
                } else {
                    CollectionManager.getInstance().getConfig().uuid = uuid;
                }
            }
        }
        return uuid;
    }

    /**
     * Example: keyName "global_v2" with package "com.example.app" gives
     * "hianalytics_global_v2_com.example.app". The config package name takes precedence over the
     * context's own package.
     */
    public static String buildSpName(Context context, String keyName) {
        String builderSpName = CollectionManager.getInstance().getConfig().packageName;
        if (TextUtils.isEmpty(builderSpName)) {
            builderSpName = context.getPackageName();
        }
        return "hianalytics_" + keyName + "_" + builderSpName;
    }

    /**
     * Returns the region field of the CollectConfig found for the instance and key. When either
     * lookup finds nothing, it returns the empty string.
     */
    public static String getConfigValue(String instFlag, String key) {
        CollectConfig config = getConfigItem(instFlag, key);
        if (config != null) {
            return config.region;
        }
        return "";
    }

    /**
     * Uses the same guards as getSpBoolean: an empty name or key, or unavailable preferences,
     * return defaultValue.
     */
    public static String getSpString(String spName, String spKey, String defaultValue) {
        if (TextUtils.isEmpty(spKey) || TextUtils.isEmpty(spName)) {
            Logger2.error("SharedPreUtils", "spName is empty,or spKey is empty");
            return defaultValue;
        }
        SharedPreferences sharedPreferences = getSharedPreferencesByName(spName);
        return sharedPreferences != null ? sharedPreferences.getString(spKey, defaultValue) : defaultValue;
    }

    public static void putSpLong(String spName, String spKey, long value) {
        if (TextUtils.isEmpty(spKey) || TextUtils.isEmpty(spName)) {
            Logger2.error("SharedPreUtils", "spName is empty,or spKey is empty");
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferencesByName(spName);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(spKey, value);
            editor.commit();
        }
    }

    /**
     * Rejects a null or empty map, and a single-entry map whose one entry is constants or
     * _constants. It also rejects more than 2048 entries, or a toString() longer than 204800
     * characters. Any exception thrown while rendering the map also rejects it.
     */
    public static boolean checkMap2(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            Logger2.warn("ParamCheckUtils", "onEvent() mapValue has not data.so,The data will be empty");
            return false;
        } else if (map.size() == 1 && (map.get("constants") != null || map.get("_constants") != null)) {
            Logger2.warn("ParamCheckUtils", "checkMap() the key can't be constants or _constants");
            return false;
        } else {
            try {
                // Example: a map of only 10 entries whose rendering is 300000 characters still
                // fails on length.
                if (map.size() > 2048 || map.toString().length() > 204800) {
                    Logger2.warnFormat("ParamCheckUtils", "checkMap Map data is too big! size: %d , length: %d", map.size(), map.toString().length());
                    return false;
                }
                return true;
            } catch (Exception e) {
                Logger2.warn("ParamCheckUtils", "checkMap() failed. case : " + e.getMessage());
                return false;
            }
        }
    }

    public static long getSpLong(String spName, String spKey, long defaultValue) {
        if (TextUtils.isEmpty(spKey) || TextUtils.isEmpty(spName)) {
            Logger2.error("SharedPreUtils", "spName is empty,or spKey is empty");
            return defaultValue;
        }
        SharedPreferences sharedPreferences = getSharedPreferencesByName(spName);
        return sharedPreferences != null ? sharedPreferences.getLong(spKey, defaultValue) : defaultValue;
    }

    /**
     * Fetches the AnalyticsInstData registered under instFlag and asks it for the item. Returns
     * null when no instance is registered under that flag.
     */
    public static CollectConfig getConfigItem(String instFlag, String key) {
        AnalyticsInstData data = CollectionManager.getInstance().getCollection(instFlag);
        if (data != null) {
            return data.getCollectConfig(key);
        }
        return null;
    }

    /**
     * Order of sources: a non-empty HmsContextUtil app name, then Application.getProcessName() on
     * API 28 and later, then a reflective ActivityThread call, and last the package name. A null
     * context gives the empty string.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            Logger2.error("HAUtils", "getProcessName context is null.");
            return "";
        } else if (!TextUtils.isEmpty(HmsContextUtil.getAppName())) {
            return HmsContextUtil.getAppName();
        } else {
            try {
                if (Build.VERSION.SDK_INT >= 28) {
                    return Application.getProcessName();
                }
                try {
                    // Any Throwable from the reflective call is swallowed, linkage errors
                    // included, and control falls through to the package name.
                    Object processName = Class.forName("android.app.ActivityThread").getMethod("currentProcessName").invoke(null);
                    return (String) processName;
                } catch (Throwable ignored) {
                    // fall back to the package name below
                }
                return context.getPackageName();
            } catch (Exception e) {
                Logger2.error("HAUtils", "HiAnalyticsUtils getProcessName e : " + e.getMessage());
                return context.getPackageName();
            }
        }
    }

    /**
     * A non-empty channel on the instance's CollectConfig wins. Otherwise the global config
     * channel is used; when that is empty, it is read once from the manifest meta-data key
     * CHANNEL, defaulting to "Unknown", and cached.
     */
    public static String getChannel2(Context context, String inst, String tag) {
        String defaultChannel = "Unknown";
        CollectConfig config = getConfigItem(inst, tag);
        String configChannel = config != null ? config.channel : "";
        if (!TextUtils.isEmpty(configChannel)) {
            CollectConfig latestConfig = getConfigItem(inst, tag);
            return latestConfig != null ? latestConfig.channel : "";
        }
        AnalyticsConfig analyticsConfig = CollectionManager.getInstance().getConfig();
        if (TextUtils.isEmpty(analyticsConfig.channel)) {
            String channel = defaultChannel;
            try {
                // Flag 128 is PackageManager.GET_META_DATA. Without it, applicationInfo.metaData
                // is not filled in.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
                if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                    Object channelConfig = applicationInfo.metaData.get("CHANNEL");
                    if (channelConfig != null) {
                        String readCh = channelConfig.toString();
                        // A meta-data value longer than 256 characters is ignored, so the channel
                        // stays "Unknown".
                        if (readCh.length() <= 256) {
                            channel = readCh;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.error("DeviceIdUtils", "getChannel(): The packageName is not correct!");
            }
            // An empty meta-data value fails this check and caches "". Because the cache is empty,
            // the next call reads the manifest again.
            if (checkStringLength("channel", channel, 256)) {
                analyticsConfig.channel = channel;
            } else {
                analyticsConfig.channel = "";
            }
        }
        return analyticsConfig.channel;
    }

    /**
     * Maps Java field types to SQLite column types for migrateTables. Boxed and primitive long and
     * int both map to INTEGER. Any other class, or null, maps to null.
     */
    public static String getSqlType(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        if (clazz.equals(String.class)) {
            return "TEXT";
        }
        if (clazz.equals(Long.class) || clazz.equals(Integer.class) || clazz.equals(Long.TYPE) || clazz.equals(Integer.TYPE)) {
            return "INTEGER";
        }
        if (clazz.equals(Boolean.class) || clazz.equals(Boolean.TYPE)) {
            return "BOOLEAN";
        }
        return null;
    }

    /**
     * Empty values and values that fail the regex both return defaultValue. A non-empty value that
     * fails the regex is also logged by checkStringByRegex.
     */
    public static String checkStringParam(String key, String value, String regex, String defaultValue) {
        if (TextUtils.isEmpty(value)) {
            Logger2.warn("ParamCheckUtils", "checkStrParameter() Parameter verification failure! Parameter:" + key);
            return defaultValue;
        } else if (checkStringByRegex(key, value, regex)) {
            return value;
        } else {
            return defaultValue;
        }
    }

    /**
     * Allows up to 10 entries, keys up to 128 characters starting with x_, and values up to 512
     * characters. Example: {"x_a":"1","b":"2"} gives {"x_a":"1"}, and 11 entries give null.
     */
    public static LinkedHashMap<String, String> filterCustomMap(Map<String, String> key) {
        return filterMap(key, 10, 128, 512, "x_");
    }

    /**
     * An empty input or one with more than count entries returns null, not an empty map. Otherwise
     * each bad entry is dropped on its own and the others keep the input's iteration order. An
     * entry is bad when its key is empty, longer than maxKeyLen, or lacks a non-empty
     * customKeyPrefix, or when its value is empty or longer than maxValueLen.
     */
    public static LinkedHashMap<String, String> filterMap(Map<String, String> map, int count, long maxKeyLen, long maxValueLen, String customKeyPrefix) {
        if (map == null || map.size() == 0) {
            Logger2.warn("ParamCheckUtils", "checkMap():headers is empty");
            return null;
        } else if (map.size() > count) {
            Logger2.warn("ParamCheckUtils", "checkMap(): map size is too big");
            return null;
        } else {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key) || ((long) key.length()) > maxKeyLen) {
                    Logger2.warn("ParamCheckUtils", "checkMap():key check failure");
                } else {
                    if (!TextUtils.isEmpty(customKeyPrefix) && !key.startsWith(customKeyPrefix)) {
                        Logger2.warn("ParamCheckUtils", "checkMap() key is not starts with x_");
                        continue;
                    }
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(value) || ((long) value.length()) > maxValueLen) {
                        Logger2.warn("ParamCheckUtils", "checkMap():value check failure");
                    } else {
                        linkedHashMap.put(key, entry.getValue());
                    }
                }
            }
            return linkedHashMap;
        }
    }

    /**
     * Puts a SecurityLevel label on the database file only when the file has none yet. An existing
     * label that differs is logged and left unchanged. The file must already exist, so this has to
     * run after the database is created.
     */
    public static void setProtectionLabel(Context context, String databaseName, String currentLabelName, int level) {
        File databaseFile = context.getDatabasePath(databaseName);
        if (databaseFile == null || !databaseFile.exists()) {
            Logger2.error("HWPU", "file does not exist");
            return;
        }
        String filePath = databaseFile.getPath();
        if (TextUtils.isEmpty(filePath)) {
            Logger2.error("HWPU", "setProtectionLabel param is null");
            return;
        }
        try {
            HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
            if (policyManager == null) {
                Logger2.error("HWPU", "setProtectionLabel policyManager is null");
                return;
            }
            String getLabel = policyManager.getLabel(context, filePath, "SecurityLevel");
            if (!TextUtils.isEmpty(getLabel)) {
                if (!TextUtils.equals(getLabel, currentLabelName)) {
                    Logger2.warnParts("HWPU", "setProtectionLabel failed, currentLabel: ", getLabel, "expectedLabel: ", currentLabelName);
                }
            } else {
                // A non-zero result is only logged. The method neither retries nor throws.
                int result = policyManager.setLabel(context, filePath, "SecurityLevel", currentLabelName, level);
                if (result != 0) {
                    Logger2.error("HWPU", "setProtectionLabel failed. result:" + result);
                }
                Logger2.debug("HWPU", "setProtectionLabel end");
            }
        } catch (NoClassDefFoundError e) {
            Logger2.error("HWPU", "setProtectionLabel: System no such class.");
        } catch (NoSuchMethodError e2) {
            Logger2.error("HWPU", "setProtectionLabel: System no such method.");
        } catch (RuntimeException e3) {
            Logger2.error("HWPU", "setProtectionLabel: RuntimeException");
        } catch (Exception e4) {
            Logger2.error("HWPU", "setProtectionLabel: exception");
        }
    }

    /**
     * Same as putSpString but with the caller's context. getUuid uses it, and a null context there
     * means nothing is stored.
     */
    public static void putStringWithContext(Context context, String spName, String spKey, String value) {
        if (context == null) {
            Logger2.error("SharedPreUtils", "SharedPreferences putString : context is null");
        } else if (TextUtils.isEmpty(spKey) || TextUtils.isEmpty(spName)) {
            Logger2.error("SharedPreUtils", "spName is empty,or spKey is empty");
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences(context, buildSpName(context, spName));
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(spKey, value);
                editor.commit();
            }
        }
    }

    /**
     * Runs in three phases: rename every given table to <name>_TEMP, create the EVENT table from a
     * fixed schema, then for each class copy the matching columns back and drop the temp table.
     * Both loops build an fd.a_2 from the same db and class, so they agree on the table name.
     */
    public static void migrateTables(dd.a_2 db, Class<? extends cd.a_2<?, ?>>... classes) {
        Logger2.debug("MigrationHelper", "【Generate temp table】start");
        for (Class<? extends cd.a_2<?, ?>> cl : classes) {
            fd.a_2 tableConfig = new fd.a_2(db, cl);
            String tableName = tableConfig.b;
            db.d("ALTER TABLE " + tableName + " RENAME TO " + (tableName + "_TEMP"));
        }
        Logger2.debug("MigrationHelper", "【Generate temp table】complete");
        // If one of the renamed tables is named EVENT, the rename loop above must run first, or
        // this CREATE would collide with the existing table.
        db.d(("CREATE TABLE " + "") + "\"EVENT\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"EVTID\" TEXT,\"EVTTYPE\" TEXT,\"CONTENT\" TEXT,\"EVTTIME\" TEXT,\"SERVICETAG\" TEXT,\"SESSIONID\" TEXT,\"SESSIONNAME\" TEXT,\"EVT_EX_HASH_CODE\" TEXT,\"PROCESSNAME\" TEXT,\"IS_ENCRYPTED\" INTEGER)");
        Logger2.debug("MigrationHelper", "【Restore data】start");
        Logger2.verbose("MigrationHelper", "restoreData run");
        for (Class<? extends cd.a_2<?, ?>> daoClass : classes) {
            fd.a_2 tableConfig = new fd.a_2(db, daoClass);
            String tableName = tableConfig.b;
            String tempTableName = tableName.concat("_TEMP");
            ArrayList<String> columns = new ArrayList<>();
            ArrayList<String> selections = new ArrayList<>();
            List<String> existingColumns = new ArrayList<>();
            Cursor cursor = null;
            try {
                // One row is read only to learn the old table's column names. If this read fails,
                // existingColumns stays empty and every expected column gets a default below.
                cursor = db.h("SELECT * FROM " + tempTableName + " limit 1", null);
                if (cursor != null) {
                    existingColumns = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger2.errorWithDetail("MigrationHelper", "getColumns error msg = " + e.getMessage(), "tableName:" + tempTableName);
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    cursor.close();
                }
                throw throwable;
            }
            // Walks tableConfig.c and takes each element's e as the column name. A name that
            // exists in the old table is copied by name.
            for (int i = 0; i < tableConfig.c.length; i++) {
                String name = tableConfig.c[i].e;
                if (existingColumns.contains(name)) {
                    columns.add(name);
                    selections.add(name);
                } else {
                    // columns missing in the old table get a default value
                    try {
                        // A missing column gets 1 for INTEGER types, 0 for BOOLEAN, and '' for
                        // TEXT. A type for which getSqlType returns null leaves the column out of
                        // the INSERT, so SQLite applies its column default.
                        if ("INTEGER".equals(getSqlType(tableConfig.c[i].b))) {
                            selections.add("1 as " + name);
                            columns.add(name);
                        } else if ("BOOLEAN".equals(getSqlType(tableConfig.c[i].b))) {
                            selections.add("0 as " + name);
                            columns.add(name);
                        } else if ("TEXT".equals(getSqlType(tableConfig.c[i].b))) {
                            selections.add("'' as " + name);
                            columns.add(name);
                        }
                    } catch (Exception e2) {
                        Logger2.errorWithDetail("MigrationHelper", "restoreData error msg = " + e2.getMessage(), "tableName:" + tableName);
                    }
                }
            }
            // columns and selections grow in step, so the Nth inserted column takes the Nth
            // selected expression. Example: old (A,B) and expected (A,B,C as TEXT) give INSERT
            // INTO T (A,B,C) SELECT A,B,'' as C FROM T_TEMP;
            db.d("INSERT INTO " + tableName + " (" + TextUtils.join(",", columns) + ") SELECT " + TextUtils.join(",", selections) + " FROM " + tempTableName + ";");
            // The temp table is dropped only after the copy statement for the same class has been
            // issued.
            db.d("DROP TABLE " + tempTableName);
            Logger2.verbose("MigrationHelper", "restoreData run success");
        }
        Logger2.debug("MigrationHelper", "【Restore data】complete");
    }

    /**
     * Loads the interval and the last-saved time from the config, falling back to the Privacy_MY
     * preferences and caching what is read. A missing or non-numeric value counts as expired.
     */
    public static boolean isPublicKeyExpired() {
        String publicTimerInterval = CollectionManager.getInstance().getConfig().publicKeyTimeInterval;
        if (TextUtils.isEmpty(publicTimerInterval)) {
            publicTimerInterval = getSpString("Privacy_MY", "public_key_time_interval", "");
            CollectionManager.getInstance().getConfig().publicKeyTimeInterval = publicTimerInterval;
        }
        String publicSavedTime = CollectionManager.getInstance().getConfig().publicKeyTimeLast;
        if (TextUtils.isEmpty(publicSavedTime)) {
            publicSavedTime = getSpString("Privacy_MY", "public_key_time_last", "");
            CollectionManager.getInstance().getConfig().publicKeyTimeLast = publicSavedTime;
        }
        if (TextUtils.isEmpty(publicTimerInterval) || TextUtils.isEmpty(publicSavedTime)) {
            return true;
        }
        try {
            int interval = Integer.parseInt(publicTimerInterval);
            long savedTime = Long.parseLong(publicSavedTime);
            // Example: interval "3600000" and saved 1000 with the clock at 3601001 give 3600001 >
            // 3600000, so the key is expired. Equal to the interval is not yet expired.
            return System.currentTimeMillis() - savedTime > ((long) interval);
        } catch (NumberFormatException e) {
            Logger2.info("GetPublicKey", "checkCachePubKey NumberFormatException :" + e.getMessage());
            return true;
        }
    }

    /**
     * Deletes the XML file directly from the shared_prefs directory. Returns true only when a file
     * existed and a delete call succeeded.
     */
    public static boolean deleteSpFile(Context context, String spName) {
        File spFile = new File(context.getFilesDir(), "../shared_prefs/" + buildSpName(context, spName) + ".xml");
        if (spFile.exists() && spFile.delete()) {
            Logger2.warn("SharedPreUtils", "delete sp file");
            return true;
        }
        if (!spFile.exists() || !spFile.delete()) {
            return false;
        }
        return true;
    }

    /**
     * True for an empty event id or one longer than 256 characters.
     */
    public static boolean isEventIdInvalid(String eventId) {
        return !checkStringLength("eventId", eventId, 256);
    }

    /**
     * The bound is inclusive: with length 256, a 256-character value passes and a 257-character
     * value fails. Empty values always fail.
     */
    public static boolean checkStringLength(String key, String value, int length) {
        if (TextUtils.isEmpty(value)) {
            Logger2.warn("ParamCheckUtils", "checkString() Parameter is empty : " + key);
            return false;
        } else if (value.length() <= length) {
            return true;
        } else {
            Logger2.warn("ParamCheckUtils", "checkString() Failure of parameter length check! Parameter:" + key);
            return false;
        }
    }
}
