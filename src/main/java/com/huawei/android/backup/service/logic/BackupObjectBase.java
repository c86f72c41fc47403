/*
 * Provides the shared base for per-module backup and restore objects: subclasses implement
 * onBackup and onRestore and use the static helpers here to move data between Java objects,
 * content providers and a BackupStore, one table at a time. Reflection maps a class's declared
 * fields to ContentValues columns (writeInfo, readDynamicInfo, readStaticInfo), while fixed-column
 * readers decode the HeaderInfo, BackupFilesTypeInfo and BackupFilePhoneInfo tables. Every
 * instance shares the static state: abort flags, once-per-session write flags, the option map, the
 * execute Bundle and the accumulated header values. doPrepare must run before a session, or
 * header, encryption and phone info are not written again. The per-instance backupFileModuleInfo
 * carries the check message that createSecurityV3Info builds during backup and
 * validateSecurityV3Info checks during restore, and sendMsg reports progress by calling the
 * caller's Handler.Callback directly.
 */
package com.huawei.android.backup.service.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.DbInfoWriter;
import com.huawei.backup.filelogic.model.SingleBackupFileTypeInfo;

import app.backup.security.BackupSecurity;
import app.backup.store.BackupStore;
import app.crypto.EncryptManager;
import app.util.BackupKeyUtils;
import app.util.CollectionUtils;
import app.util.VersionConfig;
import app.util3.BundleUtils;
import app.util3.ContextUtil;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;
import backupinfo.EncryptedFileInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 基类，定义数据备份恢复主要接口
 *
 */
public abstract class BackupObjectBase {
    /**
     * 一个模块一个记录的选择项
     */
    public static final int ONE_MODULE_ONE_DATA_DONE = 30;

    private static final String TAG = "BackupObjectBase";

    /**
     * Sentinel that getHash returns when an argument or a key is missing; containsKeys treats it
     * as no match.
     */
    private static final int INVALID_HASH_CODE_VALUE = -1;

    /**
     * MSG, write info fail
     */
    public static final int MSG_WRITE_INFO_FAIL = -2;

    /**
     * MSG, the module is backup successful
     */
    public static final int MSG_BACKUP_SUCCESS = 0;

    /**
     * MSG, the module is backup done
     */
    public static final int MSG_BACKUP_DONE = 1;

    /**
     * MSG, the module is backup Fail
     */
    public static final int MSG_BACKUP_FAIL = 2;

    /**
     * MSG, the module is restore Successful
     */
    public static final int MSG_RESTORE_SUCCESS = 3;

    /**
     * MSG, the module is restore done
     */
    public static final int MSG_RESTORE_DONE = 4;

    /**
     * MSG, the module is restore fail
     */
    public static final int MSG_RESTORE_FAIL = 5;

    /**
     * MSG, unknown result
     */
    public static final int MSG_UNKNOWN = 6;

    /**
     * 不需要恢复错误提示(messagehandler)
     */
    public static final int MSG_NO_APK_BACK = 7;

    /**
     * 恢复数据空间不足错误提示(messagehandler)
     */
    public static final int MSG_INSUFFICIENT_STORAGE = 17;

    /**
     * 恢复数据和备份数据不匹配(messagehandler)
     */
    public static final int MSG_DATA_MISMATCH = 9;

    /**
     * 一次做一个程序，备份失败
     */
    public static final int MSG_ONE_APK_BACKUP_FAIL = 11;

    /**
     * 一次做一个程序，恢复失败
     */
    public static final int MSG_ONE_APK_RESTORE_FAIL = 12;

    /**
     * 应用恢复成功
     */
    public static final int MSG_ONE_APK_RESTORE_SUCCESS = 13;

    /**
     * 应用备份成功
     */
    public static final int MSG_ONE_APK_BACKUP_SUCCESS = 14;

    /**
     * 应用备份开始
     */
    public static final int MSG_ONE_APK_BACKUP_START = 15;

    /**
     * 应用恢复开始
     */
    public static final int MSG_ONE_APK_RESTORE_START = 16;

    /**
     * 备份的文件不存在
     */
    public static final int MSG_BACKUP_FILE_IS_NOT_EXIST = 22;

    /**
     * 没有可恢复的文件
     */
    public static final int MSG_RESTORE_NONE_SUCCESS = 23;

    /**
     * 取消备份结束
     */
    public static final int MSG_ABORT_DOING_DONE = 24;

    /**
     *文件拒绝访问
     */
    public static final int MSG_FILE_OPEN_FAIL = 25;

    /**
     * 恢复操作 单条成功
     */
    public static final int SINGLE_MSG_RESTORE_DONE_ZERO = 100;

    /**
     * 备份恢复 微信占用错误码
     */
    public static final int MSG_BACKUP_WECHAT_IN_USE = 62;
    public static final int MSG_RESTORE_WECHAT_IN_USE = 61;

    protected static final int FLAG_BACKUP = 1;

    /**
     * The value 2 is also what getBackupApplicationMode falls back to when no app_handle_mode
     * option is set.
     */
    protected static final int FLAG_RESTORE = 2;

    protected static final int MODULE_TYPE_SYSTEM_DATA_ITEM = 1;

    public static final int MODULE_TYPE_APP_OR_OLD_ITEM = 0;

    /**
     * tar file suffix of twin app data
     */
    protected static final String TWIN_TAR_SUFFIX = "#TwinApp.tar";

    /**
     * Options Bundle shared for the current run; writeHeaderInfo reads the auto-backup flag, the
     * selected data size and the BOPD flag from it.
     */
    protected static final Bundle EXECUTE_PARAMETER = new Bundle();

    /**
     * Module specs that writeNetContactModuleInfo writes, each stamped with the shared header
     * values first; a null or empty list writes nothing.
     */
    protected ArrayList<BackupModuleSpec> contactModuleInfoList;

    /**
     * Static integer options shared by all modules and threads; the shown code reads
     * app_handle_mode and restore_mode. A restore_mode of 1 enables clearUserData, and any value
     * other than 0 makes buildCurrHashSet return an empty set.
     */
    private static final HashMap<String, Integer> PARAMETER_MAP = new HashMap<String, Integer>();

    /**
     * Volatile so that a loop polling isAbort, such as the cursor loops in getBackupValues and
     * buildCurrHashSet, sees a setAbort made from another thread. It stays set until clearAbort
     * runs, so a later run that does not clear it stops at its first row.
     */
    private static volatile boolean isAbortDoingFlag = false;

    /**
     * These three once-per-session flags let writeEncryptInfo, writePhoneInfo and readPhoneInfo do
     * their work only until it first succeeds; doPrepare resets them.
     */
    private static boolean isEncryptInfoWriteDone = false;

    private static boolean isPhoneInfoWriteDone = false;

    private static boolean isPhoneInfoReadDone = false;

    /**
     * Written to HeaderInfo as dateTime and copied into headerInfoValue; it is 0 until
     * setBackupDate is called.
     */
    private static long backupDateTime = 0;

    /**
     * The default of 29 matches the backupVersion that readHeaderInfo assumes for a header without
     * that column; writeHeaderInfo itself stores Build.VERSION.SDK_INT, not this field.
     */
    private static int backupVersion = 29;

    private static boolean isNightBackup = false;
    /**
     * A flag separate from isAbortDoingFlag; isAbort does not read it, and only its own set and
     * clear methods change it.
     */
    private static volatile boolean isWeChatAbortFlag = false;

    /**
     * Boxed and written to HeaderInfo under combine-backup-switch; setIsCombineBackup accepts
     * null, which ContentValues.put stores as a null column.
     */
    private static Integer isCombineBackup = 0;

    // backup file list
    private ArrayList<String> backupFileList;

    protected String[] bundleApkFiles = new String[0];

    // save backup file & encrypted module information
    protected BackupFileModuleInfo backupFileModuleInfo = null;

    /**
     * Header and encryption values accumulated by writeHeaderInfo and writeEncryptInfo.
     * writeEncryptInfo hands it to DbInfoWriter and writeNetContactModuleInfo attaches it to every
     * module spec, so both writers must run first for these keys to be present. doPrepare does not
     * clear it; each run overwrites the same keys.
     */
    private static ContentValues headerInfoValue = new ContentValues();

    /**
     * constructor of BackupObjectBase
     */
    public BackupObjectBase() {
        // Created once here; getBackupFileList returns this same instance, so every caller sees
        // and shares its contents.
        backupFileList = new ArrayList<String>();
    }

    /**
     * 定义备份接口
     *
     * @param context HwBackupServiceBaseApplication
     * @param backupStore backupstore
     * @param messageHandler handler
     * @param data handler的一个参数
     * @return message
     */
    public abstract int onBackup(Context context, BackupStore backupStore, Handler.Callback messageHandler, Object data);

    /**
     * 定义恢复结构
     *
     * @param context HwBackupServiceBaseApplication
     * @param backupStore backupstore
     * @param messageHandler handler
     * @param data handler的一个参数
     * @return int
     */
    public abstract int onRestore(Context context, BackupStore backupStore, Handler.Callback messageHandler, Object data);

    /**
     * setAbort
     */
    public static void setAbort() {
        // Raises the shared abort flag for every module. The cursor loops in this class stop at
        // their next row, and validateRestoreFile then skips its failure message.
        isAbortDoingFlag = true;
    }

    /**
     * isAbort
     *
     * @return true: backup or restore is interrupt
     */
    public static boolean isAbort() {
        return isAbortDoingFlag;
    }

    /**
     * clearAbort
     */
    public static void clearAbort() {
        isAbortDoingFlag = false;
    }

    /**
     * setWeChatAbort
     */
    public static void setWeChatAbort() {
        isWeChatAbortFlag = true;
    }

    /**
     * isWeChatAbort
     *
     * @return true: backup or restore is interrupt
     */
    public static boolean isWeChatAbort() {
        return isWeChatAbortFlag;
    }

    /**
     * clearWeChatAbort
     */
    public static void clearWeChatAbort() {
        isWeChatAbortFlag = false;
    }

    /**
     * do prepare
     */
    public static void doPrepare() {
        // Resets only the three once-per-session flags; the abort flags, PARAMETER_MAP,
        // EXECUTE_PARAMETER and headerInfoValue keep their values.
        isEncryptInfoWriteDone = false;
        isPhoneInfoWriteDone = false;
        isPhoneInfoReadDone = false;
    }

    /**
     * 读取动态信息
     *
     * @param data backupstore
     * @param cls Class
     * @return Object
     */
    public static Object[] readDynamicInfo(BackupStore data, Class<?> cls) {
        // Uses the class's simple name as the table name, the same table that writeInfo creates
        // for an object of that class.
        return readDynamicInfo(data, cls, cls.getSimpleName());
    }

    /**
     * 读取动态信息
     *
     * @param data backupstore
     * @param cls Class
     * @param tableName String
     * @return Object
     */
    public static Object[] readSingleDynamicInfo(BackupStore data, Class<?> cls, String tableName) {
        // Reads rows of any named table into new instances of cls, for tables that are not named
        // after the class.
        return readDynamicInfo(data, cls, tableName);
    }

    /**
     * write dynamic info
     *
     * @param data backupstore
     * @param obj Object
     * @return int
     */
    public static int writeDynamicInfo(BackupStore data, Object obj) {
        // With no class given, writeInfo uses obj.getClass(), so the table is named after the
        // runtime class and only the fields that class itself declares are written; a null obj
        // returns 2.
        return writeInfo(data, null, obj);
    }

    /**
     * Writes the fields the given class declares, read from obj, as one row of the table named
     * after that class; a subclass instance is written as its base class this way.
     *
     * @param data backupstore
     * @param cls class whose fields and table are used
     * @param obj Object
     * @return int
     */
    public static int writeDynamicInfo(BackupStore data, Class<?> cls, Object obj) {
        // Passing cls explicitly lets a subclass instance be written with the base class's fields
        // and table.
        return writeInfo(data, cls, obj);
    }

    /**
     * write static info
     *
     * @param data backupstore
     * @param cls Class
     * @return int
     */
    public static int writeStaticInfo(BackupStore data, Class<?> cls) {
        // obj is null here, so writeInfo reads each declared field with Field.get(null), which
        // only works for static fields.
        return writeInfo(data, cls, null);
    }

    /**
     * readStaticInfo
     *
     * @param data backupstore
     * @param cls Class
     * @return boolean
     */
    public static boolean readStaticInfo(BackupStore data, Class<?> cls) {
        // Returns false for null arguments or an empty table; otherwise it returns true, even if
        // no field was assigned.
        if (data == null || cls == null) {
            return false;
        }

        // getDeclaredFields excludes inherited fields, so only this class's own statics are
        // considered.
        Field[] fields = cls.getDeclaredFields();
        ContentValues[] values = data.queryAll(cls.getSimpleName());

        if (values == null || values.length == 0) {
            return false;
        }

        Map<String, String> backupFilePhoneInfoVariableMap = null;
        // For BackupFilePhoneInfo, the variable map gives the column name for each field, and
        // fields without an entry use their own name. writeInfo applies the same rule, so a write
        // followed by a read finds the same columns.
        if (BackupFilePhoneInfo.class.equals(cls)) {
            backupFilePhoneInfoVariableMap = BackupFilePhoneInfo.getBackupFilePhoneInfoVariableMap();
        }

        // With several rows, each one is applied in turn, so the last row's value wins for a
        // column.
        for (ContentValues value : values) {
            for (Field field : fields) {
                String name = field.getName();
                String fieldName = null;
                if (backupFilePhoneInfoVariableMap != null) {
                    fieldName = backupFilePhoneInfoVariableMap.get(name);
                }
                if (!TextUtils.isEmpty(fieldName)) {
                    name = fieldName;
                }

                // A column missing from the row leaves the field's current value untouched.
                if (!value.containsKey(name)) {
                    continue;
                }

                Object obj = value.get(name);
                // A field is assigned only when Field.isAccessible() reports true. The stored
                // value is passed as-is, so its boxed type must fit the field's type; otherwise
                // the set throws and is logged.
                if (field.isAccessible()) {
                    try {
                        field.set(null, obj);
                    } catch (IllegalArgumentException e) {
                        LogUtil.logError(TAG, "readStaticInfo illegal argument");
                    } catch (IllegalAccessException e) {
                        LogUtil.logError(TAG, "readStaticInfo illegal access");
                    }
                }
            }
        }

        return true;
    }

    /**
     * readPhoneInfo
     *
     * @param data backupstore
     * @return boolean
     */
    public static boolean readPhoneInfo(BackupStore data) {
        // Cached: once a read succeeds, later calls return true without touching the store until
        // doPrepare runs.
        if (isPhoneInfoReadDone) {
            return true;
        }

        boolean isSuccess = readStaticInfo(data, BackupFilePhoneInfo.class);
        if (isSuccess) {
            isPhoneInfoReadDone = true;
        }
        return isSuccess;
    }

    /**
     * write header info
     *
     * @param data backupstore
     * @return boolean
     */
    public static int writeHeaderInfo(BackupStore data) {
        // Returns 2 for a missing store, the same failure code the other writers use; otherwise it
        // returns the insert's own result.
        if (data == null) {
            return 2;
        }

        ContentValues value = new ContentValues();

        // 写入几个公用参数信息
        value.put("dateTime", backupDateTime);
        value.put("isNightBackup", isNightBackup);
        value.put("combine-backup-switch", isCombineBackup);
        // version and miniVersion are fixed at 1. backupVersion is the running device's SDK level,
        // which readHeaderInfo later reports, falling back to 29 when it is absent.
        value.put("version", 1);
        value.put("miniVersion", 1);
        value.put("backupVersion", Build.VERSION.SDK_INT);
        // False when the key is absent; containsKey is checked first so that the default is
        // explicit.
        value.put("autoBackup", EXECUTE_PARAMETER.containsKey("key_media_backup_isautobackup") ? EXECUTE_PARAMETER.getBoolean("key_media_backup_isautobackup", false) : false);

        long dataSize = BundleUtils.getSafeLong(EXECUTE_PARAMETER, "key_backup_select_datasize", 0);
        value.put("selectDataSize", dataSize);
        value.put("isbackupBOPD", BundleUtils.getSafeBoolean(EXECUTE_PARAMETER, "key_backup_isbackup_bopd"));
        // A new random value is generated on every call, so writing the header twice stores
        // different values.
        String autoBackupRandom = BackupServiceUtils.generateAutoBackupRandom();
        value.put("autoBackupRandom", autoBackupRandom);

        // These two flags record build configuration from VersionConfig, not per-run options.
        value.put("isPmsTarBackup", VersionConfig.isDebugEnabled());

        value.put("isEncryptWithOpenSSL", VersionConfig.isTestEnabled());

        // 备份校验问题
        headerInfoValue.put("selectDataSize", dataSize);
        // Only these three header values are copied into headerInfoValue here; writeEncryptInfo
        // adds the encryption values later.
        headerInfoValue.put("miniVersion", 1);
        headerInfoValue.put("dateTime", backupDateTime);
        return data.insert("HeaderInfo", value);
    }

    /**
     * write encrpyt info
     *
     * @param data backupstore
     * @return boolean
     */
    public static int writeEncryptInfo(BackupStore data) {
        // Already written this session: it reports success (1) without inserting a second row.
        // This return comes before the null check, so once the flag is set even a null store gets
        // 1.
        if (isEncryptInfoWriteDone) {
            return 1;
        }

        if (data == null) {
            return 2;
        }

        ContentValues value = new ContentValues();

        // isEncrypt is derived from the encryption type. checkMsg is stored only when isEncrypt is
        // true, so an unencrypted backup has no checkMsg column and readEncryptInfo leaves its
        // name unset.
        int encryptType = EncryptManager.getEncryptType();
        boolean isEncrypt = EncryptManager.isEncryptEnabled(encryptType);

        value.put("type_attch", encryptType);
        value.put("type", isEncrypt ? 1 : 0);
        if (isEncrypt) {
            // Checked by EncryptManager.checkPassword before a restore (key_passwdCheckString).
            value.put("checkMsg", new BackupSecurity().buildPasswordInfo(EncryptManager.getPassword()));
        }

        // promptMsg is written whether or not encryption is on.
        value.put("promptMsg", EncryptManager.getKey());
        value.put("encrypt_type", 1);
        // encrypt_openssl is written, as true, only when isSupportOpenSsl reports false; otherwise
        // the column is absent and readEncryptInfo leaves its flag unset.
        if (!BackupServiceUtils.isSupportOpenSsl(HwBackupServiceBaseApplication.getInstance().getBaseContext())) {
            value.put("encrypt_openssl", true);
        }
        // The screen's per-backup key (key_perbackupkey) and its salt (key_perbackupkey_salt).
        value.put("e_perbackupkey", EncryptManager.getCipherTag());
        value.put("pwkey_salt", EncryptManager.getCipherIv());

        // 备份校验问题
        headerInfoValue.put("type_attch", encryptType);
        headerInfoValue.put("type", isEncrypt ? 1 : 0);
        headerInfoValue.put("promptMsg", EncryptManager.getKey());
        headerInfoValue.put("e_perbackupkey", EncryptManager.getCipherTag());
        headerInfoValue.put("pwkey_salt", EncryptManager.getCipherIv());
        headerInfoValue.put("accountName", "");
        headerInfoValue.put("accountType", "");
        headerInfoValue.put("count", "");

        // The header values go to DbInfoWriter before the insert, so they are set even when the
        // insert then fails.
        DbInfoWriter.setHeaderInfo(headerInfoValue);

        int ret = data.insert("BackupFilesTypeInfo", value);

        // Only a result of 1 counts as success and marks the write done; any other result lets a
        // later call try again.
        if (ret == 1) {
            isEncryptInfoWriteDone = true;
        }

        return ret;
    }

    /**
     * write phone information
     *
     * @param data backupstore
     * @return boolean
     */
    public static int writePhoneInfo(BackupStore data) {
        // Follows the same once-per-session rule as writeEncryptInfo. writeStaticInfo receives
        // BackupFilePhoneInfo as cls, so its column-name map applies.
        if (isPhoneInfoWriteDone) {
            return 1;
        }

        int ret = writeStaticInfo(data, BackupFilePhoneInfo.class);
        if (ret == 1) {
            isPhoneInfoWriteDone = true;
        }
        return ret;
    }

    /**
     * readEncryptInfoSingle
     *
     * @param data backupstroe
     * @return SingleBackupFileTypeInfo
     */
    public static SingleBackupFileTypeInfo readEncryptInfoSingle(BackupStore data) {
        // Returns null for a missing store or table. Otherwise it returns a new object with only
        // the columns it found set, the last row winning.
        if (data == null) {
            return null;
        }

        ContentValues[] values = data.queryAll("BackupFileTypeInfo");
        if (values == null) {
            return null;
        }

        SingleBackupFileTypeInfo encryptInfo = new SingleBackupFileTypeInfo();
        for (ContentValues value : values) {
            if (value.containsKey("encryptionType")) {
                encryptInfo.setEncryptionType(value.getAsInteger("encryptionType"));
            }

            if (value.containsKey("backupKey")) {
                encryptInfo.setBackupKey(value.getAsString("backupKey"));
            }

            if (value.containsKey("backupSalt")) {
                encryptInfo.setBackupSalt(value.getAsString("backupSalt"));
            }

            if (value.containsKey("backupIv")) {
                encryptInfo.setBackupIv(value.getAsString("backupIv"));
            }
        }

        return encryptInfo;
    }

    /**
     * readEncryptInfo
     *
     * @param data backupstroe
     * @return EncryptedFileInfo
     */
    public static EncryptedFileInfo readEncryptInfo(BackupStore data) {
        if (data == null) {
            return null;
        }

        ContentValues[] values = data.queryAll("BackupFilesTypeInfo");
        if (values == null) {
            return null;
        }

        // Columns land in EncryptedFileInfo members under other names: type to size, type_attch to
        // count, checkMsg to name, promptMsg to path, e_perbackupkey to hash, pwkey_salt to key,
        // encrypt_type to total and encrypt_openssl to flagged.
        EncryptedFileInfo encryptInfo = new EncryptedFileInfo();
        boolean isExist = false;
        for (ContentValues value : values) {
            if (value.containsKey("type")) {
                encryptInfo.setSize(value.getAsInteger("type"));
            }

            if (value.containsKey("type_attch")) {
                encryptInfo.setCount(value.getAsInteger("type_attch"));
                isExist = true;
            }

            if (value.containsKey("checkMsg")) {
                encryptInfo.setName(value.getAsString("checkMsg"));
            }

            if (value.containsKey("promptMsg")) {
                encryptInfo.setPath(value.getAsString("promptMsg"));
            }

            if (value.containsKey("e_perbackupkey")) {
                encryptInfo.setHash(value.getAsString("e_perbackupkey"));
            }

            if (value.containsKey("pwkey_salt")) {
                encryptInfo.setKey(value.getAsString("pwkey_salt"));
            }

            // backup files under this directory carry adjusted keys
            String filePath = data.getFilePath();
            // Runs once for each row, after that row's e_perbackupkey and pwkey_salt have been
            // copied, and rewrites the hash and key held at that point.
            if (filePath != null && filePath.startsWith("/data/hwbackup/Huawei/Backup")) {
                encryptInfo.setHash(BackupKeyUtils.getBackupKeyWithAdjust(encryptInfo.getHash(), "key_perbackupkey", 1));
                encryptInfo.setKey(BackupKeyUtils.getBackupKeyWithAdjust(encryptInfo.getKey(), "key_pwkeysalt", 1));
            }

            // A missing encrypt_type is read as 0. writeEncryptInfo always stores 1, so 0 marks a
            // table written without that column.
            if (value.containsKey("encrypt_type")) {
                encryptInfo.setTotal(value.getAsInteger("encrypt_type"));
            } else {
                encryptInfo.setTotal(0);
            }

            if (value.containsKey("encrypt_openssl")) {
                encryptInfo.setFlagged(value.getAsBoolean("encrypt_openssl"));
            }
        }

        // type_attch, when present, takes precedence over type
        if (isExist) {
            // Example: a row with type 1 and type_attch 3 ends with size 3, while a row with only
            // type 1 keeps size 1.
            encryptInfo.setSize(encryptInfo.getCount());
        }

        return encryptInfo;
    }

    /**
     * readHeaderInfo
     *
     * @param data backupstroe
     * @return BackupTaskState
     */
    public static BackupTaskState readHeaderInfo(BackupStore data) {
        // Returns null for a missing store or table; an empty table yields a BackupTaskState on
        // which no setter was called.
        if (data == null) {
            return null;
        }
        ContentValues[] values = data.queryAll("HeaderInfo");
        if (values == null) {
            return null;
        }
        BackupTaskState backupTaskInfo = new BackupTaskState();
        // Header columns land in BackupTaskState setters with other names: dateTime to totalSize,
        // version to fileCount, miniVersion to moduleCount, autoBackup to encrypted,
        // selectDataSize to duration, isbackupBOPD to compressed, autoBackupRandom to path,
        // backupVersion to count, isPmsTarBackup to paused and isEncryptWithOpenSSL to selected.
        for (ContentValues value : values) {
            if (value.containsKey("dateTime")) {
                backupTaskInfo.setTotalSize(value.getAsLong("dateTime"));
            }

            if (value.containsKey("version")) {
                backupTaskInfo.setFileCount(value.getAsInteger("version"));
            }

            if (value.containsKey("dateTime")) {
                backupTaskInfo.setModuleCount(value.getAsInteger("miniVersion"));
            }

            if (value.containsKey("autoBackup")) {
                backupTaskInfo.setEncrypted(value.getAsBoolean("autoBackup"));
            }

            if (value.containsKey("selectDataSize")) {
                backupTaskInfo.setDuration(value.getAsLong("selectDataSize"));
            }

            if (value.containsKey("isbackupBOPD")) {
                backupTaskInfo.setCompressed(value.getAsBoolean("isbackupBOPD"));
            }

            if (value.containsKey("autoBackupRandom")) {
                backupTaskInfo.setPath(value.getAsString("autoBackupRandom"));
            }

            // Compatible with old versions: backup may not containskey backupVersion
            if (value.containsKey("backupVersion")) {
                backupTaskInfo.setCount(value.getAsInteger("backupVersion"));
            } else {
                backupTaskInfo.setCount(29);
            }

            // Both build flags default to false when absent, so a header written without them
            // reads as neither flag set.
            if (value.containsKey("isPmsTarBackup")) {
                backupTaskInfo.setPaused(value.getAsBoolean("isPmsTarBackup"));
            } else {
                backupTaskInfo.setPaused(false);
            }

            if (value.containsKey("isEncryptWithOpenSSL")) {
                backupTaskInfo.setSelected(value.getAsBoolean("isEncryptWithOpenSSL"));
            } else {
                backupTaskInfo.setSelected(false);
            }
        }
        return backupTaskInfo;

    }

    /**
     * readXmlPhoneInfo
     *
     * @param data backupstroe
     * @param fileInfo BackupFileInfo
     * @return boolean
     */
    public static boolean readXmlPhoneInfo(BackupStore data, BackupFileInfo fileInfo) {
        // Returns false only for null arguments or a missing table; any readable table, even an
        // empty one, gives true. productModel goes to name, versionRelease to path, displayId to
        // version and versionSdk to type; the other columns map to setters of the same meaning.
        if (data == null || fileInfo == null) {
            return false;
        }
        ContentValues[] values = data.queryAll("BackupFilePhoneInfo");
        if (values == null) {
            return false;
        }
        int length = values.length;
        for (int index = 0; index < length; index++) {
            ContentValues value = values[index];
            if (value.containsKey("productModel")) {
                fileInfo.setName(value.getAsString("productModel"));
            }

            if (value.containsKey("versionRelease")) {
                fileInfo.setPath(value.getAsString("versionRelease"));
            }

            if (value.containsKey("displayId")) {
                fileInfo.setVersion(value.getAsString("displayId"));
            }

            if (value.containsKey("versionSdk")) {
                fileInfo.setType(value.getAsInteger("versionSdk"));
            }

            if (value.containsKey("productDeviceId")) {
                fileInfo.setDeviceId(value.getAsString("productDeviceId"));
            }

            if (value.containsKey("snHash")) {
                fileInfo.setSnHash(value.getAsString("snHash"));
            }

            if (value.containsKey("BOPD_reason")) {
                fileInfo.setBopdReason(value.getAsString("BOPD_reason"));
            }

            if (value.containsKey("BOPD_info")) {
                fileInfo.setBopdInfo(value.getAsString("BOPD_info"));
            }

            if (value.containsKey("BOPD_running_mode")) {
                fileInfo.setBopdRunningMode(value.getAsString("BOPD_running_mode"));
            }
        }

        return true;
    }

    /**
     * cmccReadXmlPhoneInfo
     *
     * @param data backupstroe
     * @param fileInfo BackupFileInfo
     * @return boolean
     */
    public static boolean cmccReadXmlPhoneInfo(BackupStore data, BackupFileInfo fileInfo) {
        // Same contract as readXmlPhoneInfo, but it fills at most name, path, version and type.
        if (data == null || fileInfo == null) {
            return false;
        }
        ContentValues[] values = data.queryAll("BackupFilePhoneInfo");
        if (values == null) {
            return false;
        }
        int length = values.length;
        for (int index = 0; index < length; index++) {
            ContentValues value = values[index];
            if (value.containsKey("productModel")) {
                fileInfo.setName(value.getAsString("productModel"));
            }

            if (value.containsKey("productBrand")) {
                fileInfo.setPath(value.getAsString("versionRelease"));
            }

            if (value.containsKey("productManufacturer")) {
                fileInfo.setVersion(value.getAsString("displayId"));
            }

            if (value.containsKey("productManufacturer")) {
                fileInfo.setType(value.getAsInteger("versionSdk"));
            }
        }

        return true;
    }

    /**
     * get backup values
     *
     * @param context Context
     * @param request QueryRequest
     * @param selection String
     * @param selectionArgs String[]
     * @param orderBy String
     * @return ContentValues[]
     */
    public static ContentValues[] getBackupValues(Context context, QueryRequest request, String selection, String[] selectionArgs, String orderBy) {
        // A null request gives an empty array, but a query that returns no cursor, returns no rows
        // or throws gives null, so callers must handle both.
        if (request == null) {
            return new ContentValues[0];
        }
        ContentValues[] getBackupValues = null;
        Cursor cursor = null;
        try {
            cursor = ContextUtil.getCursor(context, new ContextUtil.QueryParams(request.getUri(), request.getSelectionArgs(), selection, selectionArgs, orderBy));
            if (cursor != null && cursor.moveToFirst()) {
                // The array is sized to the full row count before reading. An abort breaks out
                // early, and a row that throws still uses up its slot because count++ runs before
                // the call, so the result can hold null entries.
                getBackupValues = new ContentValues[cursor.getCount()];
                int count = 0;
                do {
                    if (isAbort()) {
                        break;
                    }
                    try {
                        getBackupValues[count++] = BackupServiceUtils.getValuesFromCursor(cursor, request.getColumnIndexMap());
                    } catch (IllegalArgumentException e) {
                        LogUtil.logError(TAG, "Get from cursor failed, illegal argument");
                    } catch (Exception e1) {
                        LogUtil.logError(TAG, "Get from cursor failed.");
                    }
                } while (cursor.moveToNext());
            } else {
                LogUtil.logError(TAG, "uri is null.");
                return null;
            }
        } catch (IllegalArgumentException e) {
            LogUtil.logError(TAG, "read values failed, illegal argument.");
            return null;
        } catch (Exception e) {
            LogUtil.logError(TAG, "read values failed.");
            return null;
        } finally {
            // 返回结果前关闭游标
            if (cursor != null) {
                cursor.close();
            }
        }
        return getBackupValues;
    }

    /**
     * add parameter map
     *
     * @param key String
     * @param value int
     */
    public static void addParameterMap(String key, int value) {
        // Overwrites any earlier value for the key; the map is static, so the option holds for
        // every module until it is replaced.
        PARAMETER_MAP.put(key, value);
    }

    /**
     * getParameterMap
     *
     * @return parameter map
     */
    public static HashMap<String, Integer> getParameterMap() {
        // Returns the live shared map itself, so a caller's changes affect every other reader.
        return PARAMETER_MAP;
    }

    /**
     * send message
     *
     * @param msg int
     * @param arg1 int
     * @param arg2 int
     * @param handler callback
     * @param obj object
     */
    public void sendMsg(int msg, int arg1, int arg2, Handler.Callback handler, Object obj) {
        // Delivers synchronously by calling handleMessage on the current thread instead of posting
        // to a queue; a null callback drops the message.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = obj;
            handler.handleMessage(message);
        }
    }

    /**
     * send message
     *
     * @param msg int
     * @param datas bundle
     * @param handler callback
     * @param obj object
     */
    public void sendMsg(int msg, Bundle datas, Handler.Callback handler, Object obj) {
        // Uses the same synchronous delivery; the Bundle is attached with setData, and arg1 and
        // arg2 are not set.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.setData(datas);
            message.obj = obj;
            handler.handleMessage(message);
        }
    }

    /**
     * validate restore file
     *
     * @param store store
     * @param handler callback
     * @param object object
     * @param fullPath string
     * @param isRestore boolean
     * @return true: is Valid
     */
    public boolean validateRestoreFile(BackupStore store, Handler.Callback handler, Object object, String fullPath, boolean isRestore) {
        // Delegates the check to validateSecurityV3Info and reports MSG_BACKUP_FILE_IS_NOT_EXIST
        // on failure.
        LogUtil.logInfo(TAG, "validateRestoreFile start.");

        if (TextUtils.isEmpty(fullPath)) {
            LogUtil.logError(TAG, "validateRestoreFile: filePath == null.");
            return false;
        }

        boolean isValidateSuccess = false;

        isValidateSuccess = validateSecurityV3Info(fullPath, isRestore);

        LogUtil.logInfoArgs(TAG, "validateRestoreFile end1. isValidateSuccess = ", isValidateSuccess);

        if (isValidateSuccess) {
            return true;
        }

        // An abort suppresses the message, so a cancelled restore does not report a missing file,
        // but the method still returns false.
        if (!isValidateSuccess && !isAbort()) {
            LogUtil.logError(TAG, "check backup file fail, restore fail!");
            sendMsg(MSG_BACKUP_FILE_IS_NOT_EXIST, 0, 0, handler, object);
        }

        LogUtil.logInfo(TAG, "validateRestoreFile end2.");

        return isValidateSuccess;
    }

    /**
     * get backup file list
     *
     * @return backup file list
     */
    public ArrayList<String> getBackupFileList() {
        // Falls back to a fresh empty list only if the field is null; the constructor sets the
        // field, so the shared instance is normally returned.
        if (backupFileList != null) {
            return backupFileList;
        }
        return new ArrayList<String>();
    }

    /**
     * is Night Backup
     *
     * @return true: or false
     */
    public static boolean isNightBackup() {
        return isNightBackup;
    }

    /**
     * set Night Backup
     *
     * @param backup: true
     */
    public static void setIsNightBackup(boolean backup) {
        isNightBackup = backup;
    }

    /**
     * set Backup date
     *
     * @param date long
     */
    public static void setBackupDate(long date) {
        // Must be set before writeHeaderInfo for the header and headerInfoValue to carry the date.
        backupDateTime = date;
    }

    /**
     * get Backup date
     *
     * @return long
     */
    public static long getBackupDate() {
        return backupDateTime;
    }

    /**
     * set Backup Version
     *
     * @param version int
     */
    public static void setBackupVersion(int version) {
        backupVersion = version;
    }

    /**
     * get Backup Version
     *
     * @return int
     */
    public static int getBackupVersion() {
        return backupVersion;
    }

    /**
     * get backupApplicationMode
     *
     * @return int, the configured mode or 2
     */
    public static int getBackupApplicationMode() {
        // Falls back to FLAG_RESTORE when the option was never set; for example, an empty
        // PARAMETER_MAP yields 2.
        if (PARAMETER_MAP.containsKey("app_handle_mode")) {
            return PARAMETER_MAP.get("app_handle_mode");
        } else {
            return FLAG_RESTORE;
        }
    }

    /**
     * getIsCombineBackup
     *
     * @return Integer
     */
    public static Integer getIsCombineBackup() {
        return isCombineBackup;
    }

    /**
     * set Is Combine Backup
     *
     * @param backup: Integer
     */
    public static void setIsCombineBackup(Integer backup) {
        isCombineBackup = backup;
    }

    /**
     * write contentvalues
     *
     * @param contentValue ContentValues
     * @param name String
     * @param obj object
     */
    public static void writeContentValues(ContentValues contentValue, String name, Object obj) {
        // A null target is ignored. A null obj stores an explicit null column rather than skipping
        // the key.
        if (contentValue == null) {
            return;
        }
        if (obj == null) {
            contentValue.putNull(name);
        } else {
            boolean isLong = obj instanceof Long;
            boolean isInteger = obj instanceof Integer;
            boolean isShort = obj instanceof Short;
            boolean isByte = obj instanceof Byte;
            boolean isString = obj instanceof String;
            boolean isFloat = obj instanceof Float;
            boolean isDouble = obj instanceof Double;
            boolean isBoolean = obj instanceof Boolean;
            boolean isBytes = obj instanceof byte[];
            // The checks run in this order and each picks the matching typed put, so the column
            // keeps its Java type. Any other type, such as Character or an Integer[] array, is
            // stored as null and its value is lost.
            if (isString) {
                contentValue.put(name, String.valueOf(obj));
            } else if (isBoolean) {
                contentValue.put(name, (Boolean) obj);
            } else if (isByte) {
                contentValue.put(name, (Byte) obj);
            } else if (isLong) {
                contentValue.put(name, (Long) obj);
            } else if (isInteger) {
                contentValue.put(name, (Integer) obj);
            } else if (isShort) {
                contentValue.put(name, (Short) obj);
            } else if (isFloat) {
                contentValue.put(name, (Float) obj);
            } else if (isDouble) {
                contentValue.put(name, (Double) obj);
            } else if (isBytes) {
                contentValue.put(name, (byte[]) obj);
            } else {
                contentValue.putNull(name);
            }
        }
    }

    /**
     * storeHandlerMsgToObjectMsg
     *
     * @param value int
     * @return int
     */
    public int storeHandlerMsgToObjectMsg(int value) {
        // Maps store codes 0, 1 and 2 to the message codes with the same values. Every other code,
        // including a negative one such as -2, becomes MSG_UNKNOWN (6).
        switch (value) {
            case 0:
                return MSG_BACKUP_SUCCESS;
            case 1:
                return MSG_BACKUP_DONE;
            case 2:
                return MSG_BACKUP_FAIL;
            default:
                return MSG_UNKNOWN;
        }

    }

    /**
     * Stamps each spec with the shared headerInfoValue before writing it, passing the same
     * ContentValues instance to all of them. Header and encryption info must already have been
     * written for the specs to carry those keys.
     */
    public void writeNetContactModuleInfo(BackupStore mStore) {
        if (contactModuleInfoList != null && contactModuleInfoList.size() > 0) {
            int size = contactModuleInfoList.size();
            for (int i = 0; i < size; i++) {
                BackupModuleSpec moduleSpec = contactModuleInfoList.get(i);
                moduleSpec.setHeaderInfo(headerInfoValue);
                moduleSpec.writeToStore(mStore);
            }
        }
    }

    /**
     * clearUserData
     *
     * @param resolver ContentResolver
     * @param uris uri arrray
     */
    public void clearUserData(ContentResolver resolver, Uri[] uris) {
        // Passes no selection, which for a content provider normally means deleting every row of
        // each URI.
        clearUserData(resolver, uris, null, null);
    }

    private void clearUserData(ContentResolver resolver, Uri[] uris, String selection, String[] selectionArgs) {
        // Nothing is deleted unless restore_mode is set to exactly 1.
        if (BackupServiceUtils.isEmptyUris(uris)) {
            return;
        }

        if (!PARAMETER_MAP.containsKey("restore_mode") || PARAMETER_MAP.get("restore_mode") != 1) {
            return;
        }

        // Each URI is deleted on its own; an IllegalArgumentException or SecurityException is
        // logged and the loop moves on to the next URI.
        for (Uri uri : uris) {
            try {
                resolver.delete(uri, selection, selectionArgs);
            } catch (IllegalArgumentException e) {
                LogUtil.logErrorArgs(TAG, "delete failed, ", uri == null ? "uri is null" : "uri is not null");
            } catch (SecurityException e) {
                LogUtil.logError(TAG, "clearUserData error");
            }
        }
    }

    /**
     * 读取接口
     *
     * @param data backupstroe
     * @param cls Class
     * @param tableName String
     * @return Array of Object
     */
    public static Object[] readDynamicInfo(BackupStore data, Class<?> cls, String tableName) {
        // Null arguments, a missing table or zero rows all yield an empty array, never null.
        if (data == null || cls == null) {
            return new Object[0];
        }

        Field[] fields = cls.getDeclaredFields();
        ContentValues[] values = data.queryAll(tableName);

        if (values == null || values.length == 0) {
            return new Object[0];
        }

        Object[] result = new Object[values.length];

        int index = 0;
        try {
            for (ContentValues value : values) {

                // cls needs an accessible no-argument constructor. A failure here, or any failed
                // field set, is caught below and discards every row read so far, returning an
                // empty array.
                result[index] = cls.newInstance();

                for (Field field : fields) {
                    String name = field.getName();
                    if (!value.containsKey(name)) {
                        continue;
                    }
                    Object obj = value.get(name);
                    // Field.set accepts a boxed value only if it unboxes and widens to the field
                    // type. An Integer fits a long field, but a Long for an int field, or a null
                    // for a primitive field, throws and empties the whole result.
                    field.set(result[index], obj);
                }

                index++;
            }
        } catch (IllegalArgumentException e) {
            LogUtil.logError(TAG, "readDynamicInfo error,illegal argument");
            return new Object[0];
        } catch (Exception e) {
            LogUtil.logError(TAG, "readDynamicInfo error.");
            return new Object[0];
        }

        return result;
    }

    /**
     * Returns 2 when there is no store, or when neither a class nor an object is given. Otherwise
     * it returns the store's insert result; the callers that cache success take 1 as success.
     */
    private static int writeInfo(BackupStore data, Class<?> cls, Object obj) {
        if (data == null) {
            return 2;
        }

        ContentValues value = new ContentValues();

        Class<?> clsType = cls;
        if (clsType == null) {
            if (obj == null) {
                return 2;
            }
            clsType = obj.getClass();
        }

        Map<String, String> backupFilePhoneInfoVariableMap = null;
        // The rename map is looked up from cls, not clsType. It applies only when
        // BackupFilePhoneInfo is passed explicitly, as writePhoneInfo does, and not when an
        // instance's own class is used.
        if (BackupFilePhoneInfo.class.equals(cls)) {
            backupFilePhoneInfoVariableMap = BackupFilePhoneInfo.getBackupFilePhoneInfoVariableMap();
        }

        Field[] fields = clsType.getDeclaredFields();
        for (Field field : fields) {
            String name = field.getName();
            String fieldName = null;
            if (backupFilePhoneInfoVariableMap != null) {
                fieldName = backupFilePhoneInfoVariableMap.get(name);
            }
            if (!TextUtils.isEmpty(fieldName)) {
                name = fieldName;
            }

            Object objValue = null;
            try {
                // A field that cannot be read is logged and written as a null column, so the row
                // still has a column for every declared field.
                objValue = field.get(obj);
            } catch (IllegalArgumentException e) {
                LogUtil.logError(TAG, "Illegal argument for get field");
            } catch (IllegalAccessException e) {
                LogUtil.logError(TAG, "Illegal Access for get field");
            }
            if (name != null) {
                writeContentValues(value, name, objValue);
            }
        }

        // The table name is the simple class name, so two classes with the same simple name in
        // different packages share one table.
        return data.insert(clsType.getSimpleName(), value);
    }

    /**
     * Builds the check message for the backup file at fullPath and stores it, with encMsgV3, on
     * backupFileModuleInfo for validateSecurityV3Info to check at restore time. It returns false
     * and leaves the module info untouched when that object is missing, the check message cannot
     * be built, or type 3 lacks its wrapped key or cipher key.
     */
    public boolean createSecurityV3Info(String fullPath) {
        LogUtil.logInfo(TAG, "createSecurityV3Info");

        if (backupFileModuleInfo == null) {
            return false;
        }
        // 1: messageV3
        String messageV3;
        // 2: checkMsgV3
        String checkMsgV3;
        // 3: encMsgV3
        String encMsgV3;
        // create new BackupSecurity object
        BackupSecurity security = new BackupSecurity();
        // get passwd
        String passwd = EncryptManager.getPassword();
        // get checkMsgV3
        checkMsgV3 = security.buildCheckInfo(passwd, fullPath, true);
        if (checkMsgV3 == null) {
            return false;
        }
        // encMsgV3 is only built for encrypt type 3
        int encryptWay = EncryptManager.getEncryptType();
        // For type 3, encMsgV3 is the wrapped key followed directly by the cipher key, with no
        // separator; every other type stores null.
        if (encryptWay == 3) {
            // get encMsgV3
            String key = EncryptManager.getWrappedKey();
            String iv = EncryptManager.getCipherKey();
            if (key != null && iv != null) {
                encMsgV3 = key + iv;
            } else {
                return false;
            }
        } else {
            encMsgV3 = null;
            LogUtil.logInfoArgs(TAG, "no longer compatible: ", encryptWay);
        }
        // deal with the twin backup condition
        String twinCheckMsg = getTwinCheckMsgString(fullPath, passwd, security);
        // Only a null result falls back to checkMsgV3 alone. Any other result, including the empty
        // string from getTwinCheckMsgString's early exits, is appended after an underscore; for
        // example, C and T give C_T.
        if (twinCheckMsg != null) {
            messageV3 = checkMsgV3 + "_" + twinCheckMsg;
            backupFileModuleInfo.setCheckMsgV3(messageV3);
        } else {
            backupFileModuleInfo.setCheckMsgV3(checkMsgV3);
        }
        // write encMsgV3 to list
        backupFileModuleInfo.setEncMsgV3(encMsgV3);
        return true;
    }

    /**
     * Derives the twin tar path by replacing the file name with the module name plus
     * TWIN_TAR_SUFFIX, then builds that path's check message. For example, /x/y/contact.tar with
     * module name contact gives /x/y/contact#TwinApp.tar. It needs a non-null
     * backupFileModuleInfo, which createSecurityV3Info checks before calling, and its early exits
     * return an empty string, not null.
     */
    private String getTwinCheckMsgString(String fullPath, String passwd, BackupSecurity security) {
        // get tar of file name
        if (TextUtils.isEmpty(fullPath)) {
            LogUtil.logInfo(TAG, "fileName is empty");
            return "";
        }

        // get name of module
        String moduleInfoName = backupFileModuleInfo.getName();
        if (TextUtils.isEmpty(moduleInfoName)) {
            LogUtil.logInfo(TAG, "moduleInfoName is empty");
            return "";
        }

        // build tar file name about twinApp
        String separator = File.separator;
        int indexOfLastSeparator = fullPath.lastIndexOf(separator);
        // A path with no separator gives -1 and exits here, so a bare file name gets no twin path.
        if (indexOfLastSeparator < 0 || indexOfLastSeparator > fullPath.length()) {
            LogUtil.logInfo(TAG, "indexOfLastSeparator illegal");
            return "";
        }
        String temp = fullPath.substring(0, indexOfLastSeparator);
        String twinTarPath = temp + separator + moduleInfoName + TWIN_TAR_SUFFIX;
        LogUtil.logInfoArgs(TAG, "twinTarPath = ", StorageVolumeUtil.maskFileName(twinTarPath));

        // get twinCheckMsg
        return security.buildCheckInfo(passwd, twinTarPath, true);
    }

    /**
     * Fails fast when the path is empty, the module info is missing, the file does not exist or is
     * empty, or no check message is stored; otherwise the result is BackupSecurity.validateFile's.
     */
    public boolean validateSecurityV3Info(String filePathName, boolean isRestore) {
        if (TextUtils.isEmpty(filePathName) || backupFileModuleInfo == null) {
            return false;
        }

        File fullFilePath = SdCardFileOperateUtils.getFile(filePathName);
        if (!fullFilePath.exists() || fullFilePath.length() == 0) {
            LogUtil.logError(TAG, "backup file is not exists! Restore fail!");
            return false;
        }
        // Get check message
        String checkMsgV3 = backupFileModuleInfo.getCheckMsgV3();
        if (checkMsgV3 == null) {
            LogUtil.logInfo(TAG, "checkMsgV3 is null");
            return false;
        }
        // create an BackupSecurity
        BackupSecurity security = new BackupSecurity();
        int encryptType = EncryptManager.getEncryptType();
        LogUtil.logInfoArgs(TAG, "[validateSecurityV3Info] encryptType = ", encryptType);

        // Type 0 checks with a key from deriveKey and the flag false; every other type checks with
        // the current password and the flag true.
        if (encryptType == 0) {
            return security.validateFile(security.deriveKey(), checkMsgV3, filePathName, false);
        } else {
            // get the passwd
            String passwd = EncryptManager.getPassword();
            return security.validateFile(passwd, checkMsgV3, filePathName, true);
        }
    }

    /**
     * sendBroadcastToContactAfterRestore
     *
     * @param context Context
     */
    public static void sendBroadcastToContactAfterRestore(Context context) {
        // A null context is ignored; only receivers holding the given permission get the
        // broadcast.
        if (context == null) {
            return;
        }

        context.sendBroadcast(new Intent("com.huawei.hicloud.CONTACT_RESTORE_FINISHED"), "com.huawei.hicloud.permission.CONTACT_RESTORE_FINISHED");
    }

    /**
     * Compute data hash, return INVALID_HASH_CODE_VALUE if values does not contains keys
     *
     * @param value ContentValues
     * @param keys String[]
     * @return int
     */
    public static int getHash(ContentValues value, String[] keys) {
        // Appends each key's string value followed by ; in the order of keys, then hashes the
        // result. For example, keys name and number with values A and 1 hash the string A;1;. A
        // missing key gives -1, a null value is appended as the text null, and the format must
        // stay the same as buildCurrHashSet's for containsKeys to match.
        if (value == null || keys == null) {
            return INVALID_HASH_CODE_VALUE;
        }

        StringBuffer buffer = new StringBuffer();
        for (String key : keys) {
            if (!value.containsKey(key)) {
                return INVALID_HASH_CODE_VALUE;
            }
            buffer.append(value.getAsString(key));
            buffer.append(";");
        }

        return BackupServiceUtils.calculateHash(buffer.toString());
    }

    /**
     * check containsKeys
     *
     * @param value ContentValues
     * @param keys String[]
     * @param set HashSet<Integer>
     * @return true or false
     */
    public static boolean containsKeys(ContentValues value, String[] keys, HashSet<Integer> set) {
        // An empty set short-circuits to false. With restore_mode other than 0, where
        // buildCurrHashSet returns an empty set, no row is reported as already present.
        if (value == null || set == null || keys == null || CollectionUtils.isEmpty(set)) {
            return false;
        }
        // Compute should be "hased" or not, get hash first
        int hash = getHash(value, keys);
        if (hash == INVALID_HASH_CODE_VALUE) {
            return false;
        }
        return set.contains(hash);
    }

    /**
     * build CurrHash Set
     *
     * @param context Context
     * @param uri uri
     * @param columnIndexMap cloumMap
     * @param selection String
     * @param strs String[]
     * @return hash set of the current data
     */
    public static HashSet<Integer> buildCurrHashSet(Context context, Uri uri, HashMap<String, Integer> columnIndexMap, String selection, String[] strs) {
        // Compute all data hash first
        Cursor cursor = null;
        // The result is an empty set, never null, for restore_mode other than 0, a null
        // projection, a null context, no rows or any failure.
        HashSet<Integer> currSet = new HashSet<Integer>();
        if (PARAMETER_MAP.containsKey("restore_mode") && PARAMETER_MAP.get("restore_mode") != 0) {
            // restore mode other than 0: return the empty set
            LogUtil.logError(TAG, "cmcc in one buildCurrHashSet");
            return currSet;
        }
        if (strs == null) {
            LogUtil.logError(TAG, "cmcc in one buildCurrHashSet");
            return currSet;
        }

        try {
            cursor = null;
            if (context != null) {
                // strs is both the query projection and the ordered list of columns hashed below.
                cursor = context.getContentResolver().query(uri, strs, selection, null, null);
            }

            if (cursor == null || !cursor.moveToFirst()) {
                return currSet;
            }

            // An abort stops the loop early and leaves a partial set; rows already hashed stay in
            // it.
            do {
                if (isAbort()) {
                    break;
                }

                ContentValues value = BackupServiceUtils.getValuesFromCursor(cursor, columnIndexMap);
                if (value == null) {
                    continue;
                }

                StringBuffer buffer = new StringBuffer();
                for (String str : strs) {
                    // String concatenation turns a null value into the text null, the same as
                    // getHash's append, so both sides hash the same strings.
                    buffer.append(value.getAsString(str) + ";");
                }

                currSet.add(BackupServiceUtils.calculateHash(buffer.toString()));
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            // The failure is logged, and the rows hashed before it are still returned.
            LogUtil.logError(TAG, "buildCurrHashSet fail, illegal argument.");
        } catch (Exception e) {
            LogUtil.logError(TAG, "buildCurrHashSet fail.");
        } finally {
            // 返回结果前关闭游标
            if (cursor != null) {
                cursor.close();
            }
        }
        return currSet;
    }

    /**
     * True only for the listed media module names, each of four kinds plain and with an _sd
     * suffix, plus one record module; null or empty gives false.
     */
    public static boolean isMediaModule(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return false;
        }

        boolean isAudioOrDoc = ("audio".equals(moduleName) || ("audio_sd".equals(moduleName)))
                || ("doc".equals(moduleName) || ("doc_sd".equals(moduleName)));
        boolean isPhotoOrVideo = "photo".equals(moduleName) || "photo_sd".equals(moduleName)
                || "video".equals(moduleName) || "video_sd".equals(moduleName);
        boolean isWeChatRecord = "wechat_record".equals(moduleName);

        return isAudioOrDoc || isPhotoOrVideo || isWeChatRecord;
    }
}
