package com.huawei.android.backup.service.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import app.util.BackupSystemProperties;

import com.huawei.android.backup.backupRemoteService.IRemoteClientCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Module names, the classes and packages behind them, store handler classes and the description of
 * the local phone. The maps hold the module names the app uses; the class maps name only classes
 * of this app.
 */
public final class BackupConstant {
    /** Store name (as passed to the store factories) to store class. */
    public static final Map<String, String> STORE_HANDLER_CLASS_MAP = new HashMap<>();

    /** Module name to the module class used by the CMCC / DBank backup path. */
    public static final Map<String, String> BACKUP_CLASSNAME_MAP = new HashMap<>();

    /** Module (file) name to the module class used by the CMCC restore path. */
    public static final Map<String, String> MODULE_CLASS_MAP = new HashMap<>();

    /** Module name to the module class used by the file backup logic. */
    public static final HashMap<String, String> moduleMap = new HashMap<>();

    /** Media module name to its branch class. */
    public static final Map<String, String> MEDIA_BRANCH_CLASSES = new HashMap<>();

    /** Module name to the packages whose data it holds; callers replace entries at run time. */
    public static final Map<String, String[]> BACKUP_PACKAGE_NAME_MAP = new HashMap<>();

    /** Module name to the package that owns it. */
    public static final Map<String, String> MODULE_PACKAGE_MAP = new HashMap<>();

    /** Package named in a backup to the package that restores it. */
    public static final Map<String, String> RESTORE_PACKAGE_MAP = new HashMap<>();

    /** Modules whose record count is reported by name (module name to type label). */
    public static final Map<String, String> MOUDLETYPEINFO = new HashMap<>();

    /** Modules counted by records (module name to owning package). */
    public static final Map<String, String> COUNTABLE_MODULES = new HashMap<>();

    /** Modules restored through the package manager's backup session. */
    public static final Set<String> PMS_RESTORE_MODULES = new HashSet<>();

    private static final String LOGIC = "com.huawei.android.backup.service.logic.";

    private static final String MEDIA = "backup.media.";

    /** Module name to owning package, in display order. */
    private static final Map<String, String> MODULE_PACKAGES = new LinkedHashMap<>();

    /** Module name to the content provider that serves its backup. */
    private static final Map<String, String> MODULE_URIS = new HashMap<>();

    static {
        STORE_HANDLER_CLASS_MAP.put("storHandlerForInfo", "app.backup.store.RecordDatabase");
        STORE_HANDLER_CLASS_MAP.put("storHandlerForData", "app.backup.store.RecordDatabase");
        STORE_HANDLER_CLASS_MAP.put("storHandlerForVFile", "app.backup.store.DefaultStoreHandler");
        STORE_HANDLER_CLASS_MAP.put("storeHandlerForSingleData", "app.backup.store.RecordDatabase");
        STORE_HANDLER_CLASS_MAP.put("storHandlerForJson", "app.backup.store.JsonBackupStore");

        MODULE_PACKAGES.put("contact", "com.android.providers.contacts");
        MODULE_PACKAGES.put("sms", "com.android.providers.telephony");
        MODULE_PACKAGES.put("calllog", "com.android.providers.contacts");
        MODULE_PACKAGES.put("calendar", "com.android.providers.calendar");
        MODULE_PACKAGES.put("calendarSeting", "com.android.calendar");
        MODULE_PACKAGES.put("Memo", "com.example.android.notepad");
        MODULE_PACKAGES.put("wifiConfig", "com.android.settings");
        MODULE_PACKAGES.put("setting", "com.android.settings");
        MODULE_PACKAGES.put("alarm", "com.android.deskclock");
        MODULE_PACKAGES.put("clock", "com.android.deskclock");
        MODULE_PACKAGES.put("weather", "com.huawei.android.totemweather");
        MODULE_PACKAGES.put("harassment", "com.huawei.systemmanager");
        MODULE_PACKAGES.put("phoneManager", "com.huawei.systemmanager");
        MODULE_PACKAGES.put("hwKeyChain", "com.huawei.securitymgr");
        MODULE_PACKAGES.put("smartcare", "com.huawei.intelligent");
        MODULE_PACKAGES.put("HwSecurityPrivacyCenter", "com.huawei.security.privacycenter");
        MODULE_PACKAGES.put("baiduInput", "com.baidu.input_huawei");
        MODULE_PACKAGES.put("HWlanucher", "com.huawei.android.launcher");
        MODULE_PACKAGES.put("soundrecorder", "com.android.soundrecorder");
        MODULE_PACKAGES.put("callRecorder", "com.android.soundrecorder");
        MODULE_PACKAGES.put("gallerySetting", "com.huawei.photos");
        MODULE_PACKAGES.put("galleryData", "com.huawei.photos");
        MODULE_PACKAGES.put("hiNote", "com.huawei.hmos.hinote");
        MODULE_PACKAGES.put("com.huawei.hmos.hicreate", "com.huawei.hicreate");
        MODULE_PACKAGES.put("photo", "com.huawei.photos");
        MODULE_PACKAGES.put("photo_sd", "com.huawei.photos");
        MODULE_PACKAGES.put("video", "com.huawei.photos");
        MODULE_PACKAGES.put("video_sd", "com.huawei.photos");
        MODULE_PACKAGES.put("audio", "com.huawei.filemanager");
        MODULE_PACKAGES.put("audio_sd", "com.huawei.filemanager");
        MODULE_PACKAGES.put("doc", "com.huawei.filemanager");
        MODULE_PACKAGES.put("doc_sd", "com.huawei.filemanager");
        MODULE_PACKAGES.put("wechat_record", "com.tencent.mm");
        MODULE_PACKAGE_MAP.putAll(MODULE_PACKAGES);
        for (Map.Entry<String, String> entry : MODULE_PACKAGES.entrySet()) {
            BACKUP_PACKAGE_NAME_MAP.put(entry.getKey(), new String[] {entry.getValue()});
            RESTORE_PACKAGE_MAP.put(entry.getValue(), entry.getValue());
        }
        // HarmonyOS modules (HiSuite branch) are named by their own package.
        for (String hmosModule : new String[] {"com.huawei.hmos.callrecorder", "com.huawei.hmos.calendardata",
            "com.huawei.hmos.databackup", "com.huawei.hmos.hinote", "com.huawei.hmos.hicreate",
            "com.huawei.hmos.notepad", "com.huawei.hmos.filemanager", "com.huawei.hmos.photos"}) {
            if (!MODULE_PACKAGE_MAP.containsKey(hmosModule)) {
                MODULE_PACKAGE_MAP.put(hmosModule, hmosModule);
            }
        }
        RESTORE_PACKAGE_MAP.put("com.huawei.hmos.hinote", "com.huawei.hmos.hinote");
        RESTORE_PACKAGE_MAP.put("com.huawei.hmos.hicreate", "com.huawei.hicreate");

        MEDIA_BRANCH_CLASSES.put("photo", MEDIA + "PhotoMediaBranch");
        MEDIA_BRANCH_CLASSES.put("photo_sd", MEDIA + "SdPhotoMediaBranch");
        MEDIA_BRANCH_CLASSES.put("audio", MEDIA + "AudioMediaBranch");
        MEDIA_BRANCH_CLASSES.put("audio_sd", MEDIA + "SdAudioMediaBranch");
        MEDIA_BRANCH_CLASSES.put("video", MEDIA + "VideoMediaBranch");
        MEDIA_BRANCH_CLASSES.put("video_sd", MEDIA + "SdVideoMediaBranch");
        MEDIA_BRANCH_CLASSES.put("doc", MEDIA + "BaseDocBackup");
        MEDIA_BRANCH_CLASSES.put("doc_sd", MEDIA + "SdCardDocBackup");
        MEDIA_BRANCH_CLASSES.put("wechat_record", MEDIA + "WechatMediaBranch");

        // Record modules and media modules map to the same classes on both CMCC paths.
        BACKUP_CLASSNAME_MAP.put("contact", "contact.ContactBackupObject");
        BACKUP_CLASSNAME_MAP.put("wifiConfig", LOGIC + "wificonfig.BackupWifiConfigImp");
        BACKUP_CLASSNAME_MAP.put("soundrecorder", "backup.module.SoundRecorderRestoreModule");
        BACKUP_CLASSNAME_MAP.put("callRecorder", "backup.module.UncoupledRestoreModule");
        BACKUP_CLASSNAME_MAP.put("galleryData", "backup.copy.MediaLibraryBackupModule");
        // The gallery's settings are an uncoupled module (BaseBackupModule.sendGallerySettingMessage), not an app.
        BACKUP_CLASSNAME_MAP.put("gallerySetting", "backup.copy.BaseBackupModule");
        BACKUP_CLASSNAME_MAP.put("hiNote", "backup.module2.CommonEncryptModule");
        BACKUP_CLASSNAME_MAP.put("com.huawei.hmos.hicreate", "backup.module2.CommonEncryptModule");
        BACKUP_CLASSNAME_MAP.putAll(MEDIA_BRANCH_CLASSES);
        MODULE_CLASS_MAP.putAll(BACKUP_CLASSNAME_MAP);
        moduleMap.put("contact", "contact.ContactBackupObject");
        moduleMap.put("wifiConfig", LOGIC + "wificonfig.BackupWifiConfigImp");
        moduleMap.put("soundrecorder", "backup.module.SoundRecorderRestoreModule");
        moduleMap.put("callRecorder", "backup.module.UncoupledRestoreModule");

        for (String name : new String[] {"contact", "sms", "calllog", "calendar", "Memo", "wifiConfig", "alarm",
            "harassment", "weather", "setting", "soundrecorder", "callRecorder"}) {
            COUNTABLE_MODULES.put(name, MODULE_PACKAGES.get(name));
        }
        for (String name : BackupObject.BACKUP_SYSTEM_SET) {
            MOUDLETYPEINFO.put(name, "record");
        }
        for (String name : BackupObject.BACKUP_MEDIA_SET) {
            MOUDLETYPEINFO.put(name, "media");
        }
        PMS_RESTORE_MODULES.addAll(Arrays.asList("soundrecorder", "callRecorder", "hiNote",
            "com.huawei.hmos.hicreate", "galleryData"));

        MODULE_URIS.put("soundrecorder", "content://com.huawei.soundrecorder.backupProvider");
        MODULE_URIS.put("callRecorder", "content://com.huawei.soundrecorder.backupProvider");
        MODULE_URIS.put("hiNote", "content://com.huawei.HiNote.provider.backup.system");
        MODULE_URIS.put("com.huawei.hmos.hicreate", "content://com.huawei.hicreate.provider.clone");
        MODULE_URIS.put("galleryData", "content://com.huawei.gallery.fullclone.provider.FullCloneDataProvider");
    }

    private BackupConstant() {
    }

    private static Set<String> setOf(String... names) {
        return new LinkedHashSet<>(Arrays.asList(names));
    }

    /** Module lists by kind. */
    public static final class BackupObject {
        /** Media modules: files copied outside the module databases. */
        public static final Set<String> BACKUP_MEDIA_SET = Collections.unmodifiableSet(new LinkedHashSet<>(
            Arrays.asList("photo", "photo_sd", "audio", "audio_sd", "video", "video_sd", "doc", "doc_sd",
            "wechat_record")));

        /** System modules: records served by system providers. */
        public static final Set<String> BACKUP_SYSTEM_SET = Collections.unmodifiableSet(new LinkedHashSet<>(
            Arrays.asList("contact", "sms", "calllog", "calendar", "Memo", "wifiConfig", "alarm", "clock",
            "harassment", "weather", "setting", "phoneManager", "HWlanucher", "soundrecorder", "callRecorder")));

        private BackupObject() {
        }
    }

    /** Description of this phone, as written into a backup. */
    public static final class LocalPhoneInfo {
        public static final int VERSION_SDK = Build.VERSION.SDK_INT;
        public static final String VERSION_RELEASE = valueOrEmpty(Build.VERSION.RELEASE);
        public static final String PRODUCT_MODEL = valueOrEmpty(Build.MODEL);
        public static final String PRODUCT_BRAND = valueOrEmpty(Build.BRAND);
        public static final String PRODUCT_MANUFACTURER = valueOrEmpty(Build.MANUFACTURER);
        public static final String PRODUCT_DEVICE_ID = valueOrEmpty(Build.DEVICE);
        public static final String BOARD_PLATFORM = valueOrEmpty(Build.BOARD);
        public static final String DISPLAY_ID = valueOrEmpty(Build.DISPLAY);
        /** Android 4.4 (KitKat, API 19) or later. */
        public static final boolean IS_K_VERSION = VERSION_SDK >= 19;
        /** A carrier or partner customised brand build. */
        public static final boolean IS_BRAND_CUST = BackupSystemProperties.getBooleanProperty(
            "ro.config.brand_cust", false);

        private LocalPhoneInfo() {
        }

        private static String valueOrEmpty(String value) {
            return value == null ? "" : value;
        }
    }

    /** Version of this app. */
    public static final class VersionInfo {
        private static VersionInfo instance;

        private final int versionCode;

        private final String versionName;

        private VersionInfo(Context context) {
            int code = 0;
            String name = "";
            if (context != null) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    code = info.versionCode;
                    name = info.versionName == null ? "" : info.versionName;
                } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                    code = 0;
                }
            }
            this.versionCode = code;
            this.versionName = name;
        }

        public static synchronized VersionInfo getInstance(Context context) {
            if (instance == null || (instance.versionCode == 0 && context != null)) {
                instance = new VersionInfo(context);
            }
            return instance;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }
    }

    /** Where backups live under a storage root. */
    public static final class BackupPath {
        private static final String HUAWEI_BACKUP_DIR = "/Huawei/Backup";

        private BackupPath() {
        }

        /** Backup root relative to a storage root. */
        public static String getHuaweiBackupDirP() {
            return HUAWEI_BACKUP_DIR;
        }
    }

    /** A message text (module or file name) with the client callback that is to receive it. */
    public static class MsgData {
        private final String message;

        private final IRemoteClientCallback clientCallback;

        public MsgData(String message, IRemoteClientCallback clientCallback) {
            this.message = message;
            this.clientCallback = clientCallback;
        }

        public String getMessage() {
            return message;
        }

        public IRemoteClientCallback getClientCallback() {
            return clientCallback;
        }

        @Override
        public String toString() {
            return String.valueOf(message);
        }
    }

    /** Every module name, in display order. */
    public static List<String> getModuleList() {
        return new ArrayList<>(MODULE_PACKAGES.keySet());
    }

    /** Module name to owning package. */
    public static Map<String, String> getModulePackageMap() {
        return MODULE_PACKAGE_MAP;
    }

    /** Module name to owning package (the form the screens use). */
    public static Map<String, String> getPackageNameMap() {
        return MODULE_PACKAGE_MAP;
    }

    /** Modules that are shown under the owning app's name. */
    public static Set<String> getNameModules() {
        return setOf("calendar", "calendarSeting", "Memo", "alarm", "clock", "weather", "soundrecorder",
            "callRecorder", "hiNote", "com.huawei.hmos.hicreate", "HWlanucher", "harassment", "phoneManager");
    }

    /** Module name to the app whose icon stands for it. */
    public static Map<String, String> getModuleAppMap() {
        Map<String, String> map = new HashMap<>();
        for (String module : getNameModules()) {
            map.put(module, MODULE_PACKAGES.get(module));
        }
        return map;
    }

    /** Modules that are listed with a record count. */
    public static Set<String> getCountModules() {
        return new LinkedHashSet<>(COUNTABLE_MODULES.keySet());
    }

    /** Modules whose count is shown while the list is shown. */
    public static Set<String> getCountVisibleModules() {
        Set<String> set = getCountModules();
        set.addAll(BackupObject.BACKUP_MEDIA_SET);
        return set;
    }

    /** Modules whose progress is shown as done / total items. */
    public static Set<String> getCountableModules() {
        return getCountVisibleModules();
    }

    /** Modules whose progress line shows two counts (same set as getCountableModules). */
    public static Set<String> s() {
        return getCountableModules();
    }

    /** Modules whose size is checked before their progress is shown. */
    public static Set<String> getSizeCheckModules() {
        Set<String> set = new LinkedHashSet<>(BackupObject.BACKUP_MEDIA_SET);
        set.add("galleryData");
        return set;
    }

    /** Record modules that advance by one per item. */
    public static Set<String> getSpecialPackages() {
        return getCountModules();
    }

    /** Media modules that also advance by one per item. */
    public static Set<String> getExtraSpecialPackages() {
        return new LinkedHashSet<>(BackupObject.BACKUP_MEDIA_SET);
    }

    /** Names under which application modules (apk + data) are reported. */
    public static Set<String> getAppModuleNames() {
        return setOf("app", "App", "lib");
    }

    /** Names of app modules handled apart from the ordinary apps. */
    public static Set<String> getSpecialAppModuleNames() {
        return setOf("com.huawei.hmos.hicreate", "hiNote", "wechat_record");
    }

    /** Media modules that may be restored to a directory of the user's choice. */
    public static Set<String> getCustomDestModules() {
        return setOf("photo", "video", "audio", "doc", "wechat_record");
    }

    /** Modules whose data HiSuite takes as a tar. */
    public static Set<String> getHiSuiteTarModules() {
        return setOf("soundrecorder", "callRecorder", "galleryData");
    }

    /** Module name to the content provider that serves its backup. */
    public static Map<String, String> getModuleUriMap() {
        return new HashMap<>(MODULE_URIS);
    }

    /** Module name to the provider asked whether it takes part. */
    public static Map<String, String> getProviderMap() {
        return new HashMap<>(MODULE_URIS);
    }

    /** Media modules whose files carry no label. */
    public static Set<String> getNoLabelModules() {
        return setOf("wechat_record", "doc", "doc_sd");
    }

    /** Modules that always report one record. */
    public static Set<String> getRecordModules() {
        return setOf("setting", "wifiConfig", "HWlanucher", "gallerySetting");
    }

    /** Media modules whose store is encrypted. */
    public static Set<String> getStoreEncryptModules() {
        return setOf("wechat_record");
    }

    /** Modules saved as tar archives. */
    public static Set<String> getTarBackupModules() {
        return setOf("soundrecorder", "callRecorder");
    }

    /** Module name to the package kept alive while that module runs. */
    public static Map<String, String> getKeepAliveModules() {
        Map<String, String> map = new HashMap<>();
        map.put("contact", MODULE_PACKAGES.get("contact"));
        map.put("sms", MODULE_PACKAGES.get("sms"));
        map.put("calllog", MODULE_PACKAGES.get("calllog"));
        map.put("photo", MODULE_PACKAGES.get("photo"));
        return map;
    }

    /** Id of this device, compared with the device id stored in a backup. */
    public static String getLocalDeviceId() {
        String serial = Build.SERIAL;
        if (serial == null || serial.isEmpty() || Build.UNKNOWN.equals(serial)) {
            serial = LocalPhoneInfo.PRODUCT_MODEL + LocalPhoneInfo.PRODUCT_DEVICE_ID;
        }
        return serial.toUpperCase(Locale.ROOT);
    }

    /** Id of this device (same as getLocalDeviceId). */
    public static String getCurrentDeviceId() {
        return getLocalDeviceId();
    }

    /** True when the device takes a removable SD card (it is not configured as absent). */
    public static boolean isSupportSdCard() {
        return !BackupSystemProperties.getBooleanProperty("ro.config.no_sdcard", false)
            && Environment.getExternalStorageDirectory() != null;
    }

    /** Same as isSupportSdCard. */
    public static boolean v() {
        return isSupportSdCard();
    }
}
