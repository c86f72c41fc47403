package com.huawei.android.backup.service.utils;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import app.crypto.StoreHandlerDecrypt;
import app.util.BackupSystemProperties;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static helpers of the backup service: checks of strings, arrays and bundles, module and package
 * sets, device facts, paths and hashes.
 */
public final class BackupServiceUtils {
    private static final String TAG = "BackupServiceUtils";

    private static final String BACKUP_PREFIX = "/Huawei/Backup";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Set by the service while a backup or a restore runs (see setBackupServiceActive). */
    private static final AtomicBoolean BACKUP_ACTIVE = new AtomicBoolean(false);

    private static final AtomicBoolean RESTORE_ACTIVE = new AtomicBoolean(false);

    /** Backups currently written, keyed "dir/name". */
    private static final Set<String> BUSY_BACKUPS = new HashSet<>();

    private static volatile Context appContext;

    private BackupServiceUtils() {
    }

    // ---------------------------------------------------------------- context

    /** Keeps the application context for the checks that need one. */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** True once init has been given a context. */
    public static boolean isSupported() {
        return appContext != null;
    }

    // ---------------------------------------------------------------- strings and arrays

    /** True when the array is null or empty, or any of its entries is null or empty. */
    public static boolean isAnyEmpty(String... values) {
        if (values == null || values.length == 0) {
            return true;
        }
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmptyString(String value) {
        return isEmpty(value);
    }

    /** True when the array is null, empty, or holds only null or empty entries. */
    public static boolean isEmptyArray(String[] values) {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (!isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    public static boolean isNullOrEmpty(String[] values) {
        return values == null || values.length == 0;
    }

    /** True for a null or empty array of module specs. */
    public static boolean isNullOrEmptySpecs(Object[] specs) {
        return specs == null || specs.length == 0;
    }

    public static boolean isEmptyUris(Uri[] uris) {
        return uris == null || uris.length == 0;
    }

    /** True for null or text made of white space only. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** True for blank text or text holding a line break, a NUL or a path separator. */
    public static boolean isInvalidString(String value) {
        if (isBlank(value)) {
            return true;
        }
        return value.indexOf('\n') >= 0 || value.indexOf('\0') >= 0 || value.indexOf('/') >= 0
            || value.contains("..");
    }

    /** True when the password or the file path is missing, or the path is not a usable path. */
    public static boolean isInvalidInput(String password, String filePath) {
        return isEmpty(password) || isEmpty(filePath) || filePath.indexOf('\0') >= 0 || filePath.contains("../");
    }

    /**
     * True when there is no stored path (null or empty): callers then fall back to the default
     * media directories instead of reading the directories under that path.
     */
    public static boolean isPathValid(String path) {
        return TextUtils.isEmpty(path);
    }

    /** True when the version array is missing or its first entry is blank or "unknown". */
    public static boolean isVersionInvalid(String[] versions) {
        return versions == null || versions.length == 0 || isBlank(versions[0])
            || "unknown".equalsIgnoreCase(versions[0].trim());
    }

    public static String checkString(String value) {
        return value == null ? "" : value;
    }

    /** Negative counts and sizes become 0. */
    public static int checkInteger(int value) {
        return Math.max(value, 0);
    }

    public static String valueOf(String value) {
        return value == null ? "" : value;
    }

    public static Integer valueOf(Integer value) {
        return value == null ? Integer.valueOf(0) : value;
    }

    public static Long valueOf(Long value) {
        return value == null ? Long.valueOf(0L) : value;
    }

    public static Boolean valueOf(Boolean value) {
        return value == null ? Boolean.FALSE : value;
    }

    public static String valueOrDefault(String value) {
        return value == null ? "" : value;
    }

    public static int valueOrDefault(int value) {
        return value;
    }

    public static long valueOrDefault(long value) {
        return value;
    }

    public static boolean valueOrDefault(boolean value) {
        return value;
    }

    /** Trimmed module name; null becomes "". */
    public static String normalize(String name) {
        return name == null ? "" : name.trim();
    }

    /** Path with '\' turned into '/', doubled separators collapsed and no trailing separator. */
    public static String convertPath(String path) {
        if (path == null) {
            return null;
        }
        String converted = path.replace('\\', '/').replaceAll("/{2,}", "/");
        if (converted.length() > 1 && converted.endsWith("/")) {
            converted = converted.substring(0, converted.length() - 1);
        }
        return converted;
    }

    /** Mutable list of the array's entries; null gives an empty list. */
    public static List<String> toList(String[] values) {
        if (values == null) {
            return new ArrayList<>(0);
        }
        return new ArrayList<>(Arrays.asList(values));
    }

    /** Id shortened for logs: the first and last two characters stay. */
    public static String maskId(String id) {
        if (id == null) {
            return "null";
        }
        if (id.length() <= 4) {
            return "****";
        }
        return id.substring(0, 2) + "****" + id.substring(id.length() - 2);
    }

    /** The extension with a leading dot, in lower case. */
    public static String getSuffix(String extension) {
        if (isEmpty(extension)) {
            return "";
        }
        String suffix = extension.startsWith(".") ? extension : "." + extension;
        return suffix.toLowerCase(Locale.ENGLISH);
    }

    // ---------------------------------------------------------------- hashes

    /** The Java string hash of the text (0 for null). */
    public static int calculateHash(String text) {
        return text == null ? 0 : text.hashCode();
    }

    public static Integer computeHash(String text) {
        return Integer.valueOf(calculateHash(text));
    }

    /** Hex SHA-256 of the text, or "" when unavailable. */
    private static String sha256(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                builder.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** A fresh random value (16 hex characters) marking one automatic backup. */
    public static String generateAutoBackupRandom() {
        return String.format(Locale.ROOT, "%016x", RANDOM.nextLong());
    }

    // ---------------------------------------------------------------- device facts

    /** SHA-256 of this device's id, as stored in the phone info of a backup. */
    public static String getSnHash() {
        return sha256(BackupConstant.getLocalDeviceId());
    }

    /** Model id used in backup directory names: the model with unsafe characters replaced. */
    public static String getPhoneModelId() {
        return BackupConstant.LocalPhoneInfo.PRODUCT_MODEL.replaceAll("[^A-Za-z0-9_\\-]", "_");
    }

    /** The account whose backups are listed; the phone model when none was set. */
    public static String getAccountName() {
        String account = FileHelper.getAccountName();
        return isEmpty(account) ? getPhoneModelId() : account;
    }

    /** Sub directory of a module's backup files when the caller names none. */
    public static String getDefaultBackupTypePath() {
        return "backupFiles";
    }

    /** The backup root below a storage root. */
    public static String getBackupPrefix() {
        return BACKUP_PREFIX;
    }

    /** The user suffix of backup directories; "" for the owner user. */
    public static String getUserSuffix() {
        String suffix = FileHelper.getUserSuffix();
        return suffix == null ? "" : suffix;
    }

    /** True when backups of this user go to a suffixed directory. */
    public static boolean isSuffixEnabled() {
        return !isEmpty(FileHelper.getUserSuffix()) && !FileHelper.isMateEncryptEnabled();
    }

    /** The suffixed directory is also used by automatic backups. */
    public static boolean isAutoBackupSupported() {
        return isSuffixEnabled();
    }

    /** Extra (suffixed) storage is searched as well. */
    public static boolean isExtraStorageEnabled() {
        return isSuffixEnabled();
    }

    private static String property(String key) {
        String value = BackupSystemProperties.getPropertyWithDefault(key, "");
        return value == null ? "" : value;
    }

    /** Why the device entered backup-on-power-down mode ("" when it did not). */
    public static String getBopdReason() {
        return property("sys.bopd.reason");
    }

    /** The backup-on-power-down running mode ("" when not in that mode). */
    public static String getBopdRunningMode() {
        return property("sys.bopd.running_mode");
    }

    /** Extra detail of the backup-on-power-down state. */
    public static String getBopdInfo() {
        return property("sys.bopd.info");
    }

    /** True while the device runs in backup-on-power-down mode. */
    public static boolean isBoPDMode() {
        return !isEmpty(getBopdRunningMode());
    }

    /** True when the device supports backup on power down. */
    public static boolean isBopdSupported() {
        return BackupSystemProperties.getBooleanProperty("ro.config.support_bopd", false);
    }

    /** Factory reset is offered from the emergency screen unless the device forbids it. */
    public static boolean isFactoryResetEnabled() {
        return !BackupSystemProperties.getBooleanProperty("ro.config.disable_factory_reset", false);
    }

    /** True on e-ink pad devices. */
    public static boolean isMatePadPaper() {
        String characteristics = property("ro.build.characteristics");
        return characteristics.contains("tablet") && characteristics.contains("eink");
    }

    /** Automatic backup is not offered on tablets without the feature and in BoPD mode. */
    public static boolean isAutoBackupUnsupported() {
        return isMatePadPaper() || isBoPDMode();
    }

    /** Whether links are drawn bold in the primary text colour (used on e-ink devices). */
    public static boolean isPrimaryLinkStyle() {
        return isMatePadPaper();
    }

    /** True when this process is the cloud backup variant (a ":cloud" process name). */
    public static boolean isCloudBackup() {
        String processName = Build.VERSION.SDK_INT >= 28 ? android.app.Application.getProcessName() : null;
        return processName != null && processName.endsWith(":cloud");
    }

    /** Restore of apps is allowed unless the device is in BoPD mode. */
    public static boolean isRestoreAllowed() {
        return !isBoPDMode();
    }

    /** The saved encryption choice is dropped when the device cannot encrypt backups. */
    public static boolean needClearEncryptSettings() {
        return !isSupportOpenSsl(appContext) && isBoPDMode();
    }

    public static boolean shouldResetEncryptSettings() {
        return isBoPDMode();
    }

    /** True before the setup wizard has finished. */
    public static boolean isDeviceNotProvisioned() {
        Context context = appContext;
        if (context == null) {
            return false;
        }
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1) == 0;
    }

    /** True when the platform offers the cipher used for OpenSSL-compatible encryption. */
    public static boolean isSupportOpenSsl(Context context) {
        try {
            javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
            return true;
        } catch (java.security.GeneralSecurityException e) {
            return false;
        }
    }

    /** True when the local socket used by the installer can be created. */
    public static boolean isSocketAvailable() {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1,
            java.net.InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort() > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** True when backups go to the internal upgrade store under /data/hwbackup. */
    public static boolean isInnerBackup() {
        String dir = FileHelper.defaultBackupDir;
        return dir != null && dir.startsWith("/data/hwbackup");
    }

    // ---------------------------------------------------------------- service state

    /** Called by the service when a backup starts or ends. */
    public static void setBackupServiceActive(boolean active) {
        BACKUP_ACTIVE.set(active);
    }

    /** Called by the service when a restore starts or ends. */
    public static void setRestoreServiceActive(boolean active) {
        RESTORE_ACTIVE.set(active);
    }

    public static boolean isBackupServiceActive() {
        return BACKUP_ACTIVE.get();
    }

    public static boolean isRestoreServiceActive() {
        return RESTORE_ACTIVE.get();
    }

    /** Marks a backup as written (busy) or released. */
    public static void setBackupBusy(String backupFileName, String backupDir, boolean busy) {
        synchronized (BUSY_BACKUPS) {
            if (busy) {
                BUSY_BACKUPS.add(backupDir + File.separator + backupFileName);
            } else {
                BUSY_BACKUPS.remove(backupDir + File.separator + backupFileName);
            }
        }
    }

    /**
     * True while this backup is marked busy by {@link #setBackupBusy}. The temp directory is no
     * sign: the backup itself creates it before it asks.
     */
    public static boolean isBackupBusy(String backupFileName, String backupDir) {
        if (backupFileName == null || backupDir == null) {
            return false;
        }
        synchronized (BUSY_BACKUPS) {
            return BUSY_BACKUPS.contains(backupDir + File.separator + backupFileName);
        }
    }

    // ---------------------------------------------------------------- bundles

    /** True when the execute parameters ask for app data in split tars. */
    public static boolean isAppDataTarSupported(Bundle params) {
        return params != null && params.getBoolean("isSupportAppDataTar", false);
    }

    /** True when the execute parameters carry the given-user (parameter) mode. */
    public static boolean isParameterEnabled(Bundle params) {
        return params != null && params.getBoolean("isParameter", false);
    }

    // ---------------------------------------------------------------- module and package sets

    /** Record modules whose data is also saved as a data tar. */
    public static boolean isDataTarModule(String moduleName) {
        return moduleName != null && BackupConstant.getTarBackupModules().contains(moduleName);
    }

    /** Modules not listed among the apps (system data). */
    public static Set<String> getExcludedModules() {
        return new LinkedHashSet<>(BackupConstant.BackupObject.BACKUP_SYSTEM_SET);
    }

    /** System modules that are never shown. */
    public static Set<String> getHiddenSystemModules() {
        return new LinkedHashSet<>(Arrays.asList("HWlanucher", "gallerySetting", "calendarSeting"));
    }

    /** Module names ignored when counting a backup's contents. */
    public static Set<String> getIgnoredModuleNames() {
        return new LinkedHashSet<>(Arrays.asList("info", "lib", "other"));
    }

    /** Module names that are data of the system and not apps. */
    public static Set<String> getReservedModuleNames() {
        Set<String> set = new LinkedHashSet<>(BackupConstant.BackupObject.BACKUP_SYSTEM_SET);
        set.addAll(BackupConstant.BackupObject.BACKUP_MEDIA_SET);
        return set;
    }

    /** Modules that cloud backup does not take. */
    public static Set<String> getNotSupportByCloudModules() {
        return new LinkedHashSet<>(Arrays.asList("wifiConfig", "setting", "HWlanucher", "soundrecorder",
            "callRecorder", "wechat_record"));
    }

    /** Names of the data modules; callers may add to the returned set. */
    public static Set<String> getModuleNameSet() {
        return new LinkedHashSet<>(BackupConstant.getModuleList());
    }

    /** Module names and packages that are not third-party apps. */
    public static Set<String> getModuleSet() {
        Set<String> set = new LinkedHashSet<>(BackupConstant.getModuleList());
        set.addAll(BackupConstant.getModulePackageMap().values());
        return set;
    }

    /** Apks skipped on restore (system parts that restore with their modules). */
    public static Set<String> getSkipSet() {
        return new LinkedHashSet<>(BackupConstant.getModulePackageMap().values());
    }

    /** This app and the packages behind data modules are not offered as apps. */
    public static Set<String> getExcludedPackages() {
        Set<String> set = getSkipSet();
        Context context = appContext;
        set.add(context != null ? context.getPackageName() : "com.huawei.localBackup");
        return set;
    }

    /** Packages whose data only (not the apk) is restored. */
    public static Set<String> getOnlyRestoreDataList() {
        return new LinkedHashSet<>(Arrays.asList("com.tencent.mm", "com.huawei.hmos.hinote"));
    }

    /** Packages selected by default on restore. */
    public static Set<String> getDefaultPackageSet() {
        return new LinkedHashSet<>(BackupConstant.getModulePackageMap().values());
    }

    /** System packages skipped when collecting apps to restore. */
    public static boolean shouldSkip(String packageName) {
        return packageName == null || getSkipSet().contains(packageName)
            || packageName.equals(appContext != null ? appContext.getPackageName() : null);
    }

    /** Paths holding a ".nomedia" segment are not restored. */
    public static boolean shouldSkipNoMedia(String path) {
        return path == null || path.contains(".nomedia");
    }

    /** The Java stream cipher encrypts files unless the platform lacks the AES/GCM cipher. */
    public static boolean shouldUseStreamCipher(Context context) {
        return isSupportOpenSsl(context);
    }

    /** External data directories of the package for backup (main or twin user). */
    public static Set<String> getBackupExternalDataPaths(Context context, String packageName, boolean isTwin) {
        return externalDataPaths(packageName, isTwin ? 999 : 0);
    }

    /** External data directories of the package for restore, under the source user. */
    public static Set<String> getRestoreExternalDataPaths(Context context, String packageName, int srcUserId) {
        return externalDataPaths(packageName, srcUserId);
    }

    private static Set<String> externalDataPaths(String packageName, int userId) {
        Set<String> paths = new LinkedHashSet<>();
        if (isEmpty(packageName)) {
            return paths;
        }
        String root = "/storage/emulated/" + userId;
        paths.add(root + "/Android/data/" + packageName);
        paths.add(root + "/Android/media/" + packageName);
        return paths;
    }

    // ---------------------------------------------------------------- providers

    /** True when a provider answers for the uri's authority. */
    public static boolean isUriExist(Context context, String uri, String module) {
        if (context == null || isEmpty(uri)) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        try (ContentProviderClient client = resolver.acquireUnstableContentProviderClient(Uri.parse(uri))) {
            return client != null;
        } catch (RuntimeException e) {
            LogUtil.logError(TAG, "isUriExist failed for " + module);
            return false;
        }
    }

    private static boolean isProviderEnabled(Context context, String authority) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().resolveContentProvider(authority, 0) != null;
    }

    public static boolean isContactsProviderEnabled(Context context) {
        return isProviderEnabled(context, "com.android.contacts");
    }

    public static boolean isTelephonyProviderEnabled(Context context) {
        return isProviderEnabled(context, "sms");
    }

    /** Tells observers of the SMS provider that its content changed. */
    public static void refreshSmsProvider(Context context) {
        if (context == null) {
            return;
        }
        context.getContentResolver().notifyChange(Uri.parse("content://sms"), null);
    }

    /** True when the package is installed. */
    public static boolean isAppInstalled(PackageManager packageManager, String packageName) {
        if (packageManager == null || isEmpty(packageName)) {
            return false;
        }
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Loads a class by name; null when it is absent. */
    public static Class<?> loadClass(String className) {
        if (isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            LogUtil.logError(TAG, "loadClass: class not found");
            return null;
        }
    }

    // ---------------------------------------------------------------- cursors

    /** The row under the cursor as ContentValues, for the named columns; null on failure. */
    public static ContentValues getValuesFromCursor(Cursor cursor, HashMap<String, Integer> columnIndexMap) {
        if (cursor == null || columnIndexMap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Integer> entry : columnIndexMap.entrySet()) {
            Integer index = entry.getValue();
            if (index == null || index < 0) {
                continue;
            }
            String key = entry.getKey();
            switch (cursor.getType(index)) {
                case Cursor.FIELD_TYPE_NULL:
                    values.putNull(key);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(key, cursor.getLong(index));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(key, cursor.getDouble(index));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(key, cursor.getBlob(index));
                    break;
                default:
                    values.put(key, cursor.getString(index));
                    break;
            }
        }
        return values;
    }

    // ---------------------------------------------------------------- files

    public static void sleep(int millis) {
        SystemClock.sleep(millis);
    }

    /** Size in KB of the file, or "-1" when absent. */
    public static String getFileSizeKb(String path) {
        return FileHelper.getFileSizeKb(path);
    }

    /** Size in KB of everything under the path, or "-1" when absent. */
    public static String getBackupSizeKb(String path) {
        File file = SdCardFileOperateUtils.getFile(path);
        if (!file.exists()) {
            return "-1";
        }
        return String.valueOf(FileHelper.getDirectorySize(file) / 1024);
    }

    /** Bytes under the path (0 when absent). */
    public static long getPathSize(Context context, String path) {
        if (isEmpty(path)) {
            return 0L;
        }
        return FileHelper.getDirectorySize(SdCardFileOperateUtils.getFile(path));
    }

    /** Writes the map as a properties file. */
    public static boolean saveMap(String path, HashMap<String, String> map) {
        if (isEmpty(path) || map == null) {
            return false;
        }
        File file = SdCardFileOperateUtils.getFile(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        Properties properties = new Properties();
        properties.putAll(map);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
            return true;
        } catch (IOException e) {
            LogUtil.logError(TAG, "saveMap failed");
            return false;
        }
    }

    /** Reads a map written by saveMap into the given map. */
    public static boolean loadMap(String path, HashMap<String, String> map) {
        if (isEmpty(path) || map == null) {
            return false;
        }
        File file = SdCardFileOperateUtils.getFile(path);
        if (!file.isFile()) {
            return false;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            LogUtil.logError(TAG, "loadMap failed");
            return false;
        }
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
        return true;
    }

    /** Decrypts an encrypted tar of the backup into the destination path. */
    public static boolean decryptTarFile(String srcPath, String destPath, StoreHandlerDecrypt storeHandler) {
        if (storeHandler == null || isEmpty(srcPath) || isEmpty(destPath)) {
            return false;
        }
        File parent = SdCardFileOperateUtils.getFile(destPath).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.logError(TAG, "decryptTarFile: cannot create the target directory");
            return false;
        }
        return storeHandler.decryptFile(srcPath, destPath, false);
    }

    /** Decrypts a copied module file into the decrypt directory. */
    public static boolean copyDecryptFile(String srcPath, String destPath, StoreHandlerDecrypt storeHandler) {
        return decryptTarFile(srcPath, destPath, storeHandler);
    }
}
