/*
 * Holds one shared set of static encryption settings for backup and restore, and builds store
 * handlers and file ciphers from them. Callers first fill the state with setBackupEncryptInfo,
 * setBackupEncryptInfoWithCipher or setRestoreDecryptInfo. Each of these maps the encryption type
 * to encryptMode through computeEncryptMode. createStoreHandler then reads encryptMode and
 * password to wrap a raw store in StoreHandlerEncrypt or StoreHandlerDecrypt. Because every field
 * is static, every caller sees the most recently set configuration.
 */
package app.crypto;

import android.text.TextUtils;

import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.backup.filelogic.model.SingleBackupFileTypeInfo;

import app.util.BackupKeyUtils;
import app.util.StorageVolumeUtil;

import app.backup.security.AesHandler;
import app.backup.security.BackupSecurity;
import app.backup.security.HexConvert;
import app.backup.security.Pbkdf2Hash;
import app.backup.security.SecurityUtil;

import app.intent.RadarException;

import app.backup.store.BackupStore;
import app.backup.store.JsonBackupStore;

import app.util3.LogUtil;

public class EncryptManager {
    /**
     * 0 means unencrypted (see isEncryptEnabled). The backup setters store only 0 or 3, while
     * setRestoreDecryptInfo stores the type it is given, turned into 2 for version 7001000.
     */
    public static int encryptType;

    /**
     * Derived from encryptType by computeEncryptMode and read only by createStoreHandler. Every
     * setter and reset recomputes it together with encryptType, so the two stay in step.
     */
    public static int encryptMode;

    // 备份口令
    public static String password = null;

    // 备份口令盐值
    public static String salt = null;

    // 备份口令iv
    public static String iv = null;

    // 备份密钥
    public static String key = null;

    // 包装密钥
    public static String wrappedKey = null;

    /**
     * Written by createStoreHandler in modes 3 and 4 and passed as the last constructor argument;
     * for StoreHandlerDecrypt that argument becomes encryptTag.
     */
    public static String cipherKey = null;

    /**
     * Written only by setBackupEncryptInfoWithCipher, from its iv argument.
     */
    public static String cipherIv = null;

    /**
     * Written only by setBackupEncryptInfoWithCipher.
     */
    public static String cipherTag = null;

    /**
     * Changed only through setEncrypted; none of the info setters or reset touch it.
     */
    public static boolean encrypted = false;

    /**
     * Only stored and returned here; nothing in this class branches on it.
     */
    public static int backupMode;

    /**
     * Defaults to 1 and changes only through setVersion. setRestoreDecryptInfo and checkPassword
     * take their own version parameter and neither read nor write this field.
     */
    public static int version = 1;

    public static int getEncryptType() {
        return encryptType;
    }

    public static int getBackupMode() {
        return backupMode;
    }

    public static String getCipherTag() {
        return cipherTag;
    }

    public static String getCipherIv() {
        return cipherIv;
    }

    public static int getVersion() {
        return version;
    }

    /**
     * Any nonzero type counts as enabled, including types 1 and 2, which checkPassword and
     * getEncryptHelper no longer handle.
     */
    public static boolean isEncryptEnabled(int encryptType) {
        return (encryptType != 0);
    }

    public static boolean isEncrypted() {
        return encrypted;
    }

    public static String getPassword() {
        return password;
    }

    public static String getSalt() {
        return salt;
    }

    public static String getIv() {
        return iv;
    }

    public static String getKey() {
        return key;
    }

    public static String getCipherKey() {
        return cipherKey;
    }

    public static String getWrappedKey() {
        return wrappedKey;
    }

    public static void setBackupMode(int backupMode) {
        EncryptManager.backupMode = backupMode;
    }

    public static void setEncrypted(boolean encrypted) {
        EncryptManager.encrypted = encrypted;
    }

    /**
     * Restore-side setup: with backup=false, type 3 gives mode 4 and types 1 or 2 give mode 2, so
     * createStoreHandler will build a StoreHandlerDecrypt. On failure nothing is changed. key and
     * the cipher fields are left as they were.
     */
    public static boolean setRestoreDecryptInfo(int encryptType, String password,
        String salt, String iv, int version) {
        // The override runs before the password check, so even a type-0 call with this version
        // becomes type 2 and then needs a non-null password.
        if (version == 7001000) {
            encryptType = 2;
        }

        if (isEncryptEnabled(encryptType) && password == null) {
            LogUtil.error("EncryptManager", "[setRestoreDecryptInfo] password is null");
            return false;
        }

        EncryptManager.encryptType = encryptType;
        EncryptManager.encryptMode = computeEncryptMode(encryptType, false);
        EncryptManager.password = password;
        EncryptManager.salt = salt;
        EncryptManager.iv = iv;

        return true;
    }

    /**
     * Backup-side setup: encrypted maps to type 3 and mode 3, unencrypted to type 0 and mode 0.
     * Password and key are stored in both cases; salt, iv and the cipher fields are untouched.
     */
    public static boolean setBackupEncryptInfo(boolean isEncrypted, String password,
        String key) {
        if (isEncrypted && password == null) {
            LogUtil.error("EncryptManager", "[setBackupEncryptInfo] password is null");
            return false;
        }
        EncryptManager.encryptType = isEncrypted ? 3 : 0;
        EncryptManager.encryptMode = computeEncryptMode(encryptType, true);
        EncryptManager.password = password;
        EncryptManager.key = key;
        return true;
    }

    /**
     * Same as setBackupEncryptInfo, plus recording the tag and IV. The iv argument goes to
     * cipherIv, not to the iv field that restore uses.
     */
    public static boolean setBackupEncryptInfoWithCipher(boolean isEncrypted, String password,
        String key, String tag, String iv) {
        if (isEncrypted && password == null) {
            LogUtil.error("EncryptManager", "[setBackupEncryptInfo] password is null");
            return false;
        }
        EncryptManager.encryptType = isEncrypted ? 3 : 0;
        EncryptManager.encryptMode = computeEncryptMode(encryptType, true);
        EncryptManager.password = password;
        EncryptManager.key = key;
        EncryptManager.cipherIv = iv;
        EncryptManager.cipherTag = tag;
        return true;
    }

    /**
     * Only type, mode and password are reset. salt, iv, key, wrappedKey, the cipher fields,
     * encrypted, backupMode and version keep their values.
     */
    public static void reset() {
        encryptType = 0;
        encryptMode = computeEncryptMode(encryptType, false);
        password = null;
    }

    public static void setVersion(int version) {
        EncryptManager.version = version;
    }

    /**
     * Requires a salt of at least 32 characters and uses only its first 32. A 64-character salt
     * therefore gives the same result as its 32-character prefix. Returns null on a null password
     * or a short salt.
     */
    public static String buildEncryptPassword(String password, String salt) {
        if (password == null || (salt == null) || (salt.length() < 32)) {
            LogUtil.error("EncryptManager", "buildEncryptPassword: param is invalid");
            return null;
        }

        String saltValue = salt.substring(0, 32);
        return Pbkdf2Hash.hashLight(password, saltValue);
    }

    /**
     * Same validation and 32-character salt prefix as buildEncryptPassword; the two differ only in
     * calling Pbkdf2Hash.hashStrong instead of hashLight.
     */
    public static String buildDecryptPassword(String password, String salt) {
        if (password == null || (salt == null) || (salt.length() < 32)) {
            LogUtil.error("EncryptManager", "buildEncryptPassword: param is invalid");
            return null;
        }

        //利用传入的salt来生成加密口令
        String saltValue = salt.substring(0, 32);
        return Pbkdf2Hash.hashStrong(password, saltValue);
    }

    // 加密类型 -> 加密模式；未知类型返回 -1
    public static int computeEncryptMode(int encryptType, boolean backup) {
        int encryptMode = -1;

        // Example traces: computeEncryptMode(3, true) gives 3 and (3, false) gives 4; (2, false)
        // gives 2; (5, true) falls to default and stays -1. createStoreHandler turns a -1 mode
        // into a null handler.
        switch (encryptType) {
            case 0:
                encryptMode = 0;
                break;
            case 1:
            case 2:
                if (backup) {
                    encryptMode = 1;
                } else {
                    encryptMode = 2;
                }
                break;
            case 3:
                if (backup) {
                    encryptMode = 3;
                } else {
                    encryptMode = 4;
                }
                break;
            default:
                break;
        }

        return encryptMode;
    }

    /**
     * Only type 3 can return true, by asking BackupSecurity.verifyPassword. Types 1 and 2 are
     * logged as unsupported and, like unknown types, return false. A null password or salt returns
     * false before the type is examined.
     */
    public static boolean checkPassword(String password, String salt, int encryptType,
        int version) {
        boolean isPasswordOk = false;
        if (password == null || salt == null) {
            return false;
        }

        // Because this forces type 2, a password check for version 7001000 always returns false.
        if (version == 7001000) {
            encryptType = 2;
        }

        switch (encryptType) {
            case 1:
                LogUtil.info("EncryptManager", "checkPassword ENCRYPT_TYPE_BACKUP_V1, no longer compatible");
                break;
            case 2:
                LogUtil.info("EncryptManager", "checkPassword ENCRYPT_TYPE_BACKUP_V2, no longer compatible");
                break;
            case 3:
                BackupSecurity backupSecurityHelper = new BackupSecurity();
                isPasswordOk = backupSecurityHelper.verifyPassword(password, salt);
                break;
            default:
                break;
        }

        return isPasswordOk;
    }

    /**
     * Calls AesHandler.decryptWithCipher with tag, the AES/GCM transformation, hex-decoded
     * passwordEncrypt and the hex-decoded characters 32 to 63 of iv. The first 32 characters of iv
     * and anything past 64 are ignored. Returns null when both attempts fail.
     */
    public static String decryptString(String passwordEncrypt, String passwordDecrypt,
        String iv, String tag) {
        if (passwordEncrypt == null || tag == null
            || (iv == null) || (iv.length() < 64)) {
            LogUtil.error("EncryptManager", "checkPasswordEncrypt: param is invalid");
            return null;
        }

        String checkIv = iv.substring(32, 64);
        String decryptInfo = null;
        try {
            decryptInfo = AesHandler.decryptWithCipher(tag, "AES/GCM/NoPadding",
                HexConvert.fromHex(passwordEncrypt), HexConvert.fromHex(checkIv));
        } catch (RadarException e) {
            LogUtil.error("EncryptManager", "checkPasswordEncrypt: bad padding");
        } catch (Exception e) {
            LogUtil.error("EncryptManager", "checkPasswordEncrypt error");
        }
        // A null result, whether from a caught exception or returned by decryptWithCipher itself,
        // triggers the second attempt with passwordDecrypt and the same tag and IV slice.
        if (decryptInfo == null) {
            try {
                decryptInfo = AesHandler.decryptWithCipher(tag, "AES/GCM/NoPadding",
                    HexConvert.fromHex(passwordDecrypt), HexConvert.fromHex(checkIv));
            } catch (RadarException e) {
                LogUtil.error("EncryptManager", "checkPasswordEncrypt: bad padding");
            } catch (Exception e) {
                LogUtil.error("EncryptManager", "checkPasswordEncrypt error");
            }
        }
        return decryptInfo;
    }

    /**
     * keyWithIv packs two 32-character pieces: the first is the salt argument of the Pbkdf2Hash
     * call and the second is the hex IV. The hashLight-derived key is tried first, then the
     * hashStrong one, so keys sealed with either open. Returns null on invalid input or when both
     * fail.
     */
    public static String checkPerBackupKey(String password, String keyWithIv, String tag) {
        if (password == null || tag == null || keyWithIv == null || (keyWithIv.length() < 64)) {
            LogUtil.error("EncryptManager", "checkPerBackupKey: param is invalid");
            return null;
        }

        String perBackupkeyHash = keyWithIv.substring(0, 32);
        String perBackupkeyIv = keyWithIv.substring(32, 64);

        String backupkey = null;
        try {
            backupkey = AesHandler.decryptWithCipher(tag, "AES/GCM/NoPadding",
                HexConvert.fromHex(Pbkdf2Hash.hashLight(password, perBackupkeyHash)),
                HexConvert.fromHex(perBackupkeyIv));
        } catch (RadarException e) {
            LogUtil.error("EncryptManager", "checkPerBackupKey: bad padding");
        } catch (Exception e) {
            LogUtil.error("EncryptManager", "checkPerBackupKey error");
        }
        if (backupkey == null) {
            try {
                backupkey = AesHandler.decryptWithCipher(tag, "AES/GCM/NoPadding", HexConvert
                        .fromHex(Pbkdf2Hash.hashStrong(password, perBackupkeyHash)),
                    HexConvert.fromHex(perBackupkeyIv));
            } catch (RadarException e) {
                LogUtil.error("EncryptManager", "checkPerBackupKey: bad padding");
            } catch (Exception e) {
                LogUtil.error("EncryptManager", "checkPerBackupKey error");
            }
        }
        return backupkey;
    }

    /**
     * 获取单个文件的加密信息
     *
     * @param password 恢复密码
     * @return String 返回单个文件的加密类型
     */
    public static String getRestoreFileEncryptType(String password) {
        String encryptType = null;
        if (TextUtils.isEmpty(password)) {
            LogUtil.error("EncryptManager", "password is Empty");
            return null;
        }
        JsonBackupStore jsonObjectStoreHandler = new JsonBackupStore();
        try {
            // A failed open returns null at once; the finally block still closes the JSON store on
            // that path and on every other.
            boolean openResultSame = jsonObjectStoreHandler
                .openFile(StorageVolumeUtil.recordJsonPath);
            if (!openResultSame) {
                return null;
            }
            SingleBackupFileTypeInfo singleData = BackupObjectBase
                .readEncryptInfoSingle(jsonObjectStoreHandler);

            String backupKey = SecurityUtil
                .base64ToHex(BackupKeyUtils.getBackupKey(singleData.getBackupKey()));
            // The hex backup key is read from index 56 to its end. A key shorter than 56
            // characters throws StringIndexOutOfBoundsException, which is caught and yields null.
            String keyHashInfo = backupKey.substring(56);
            String salt = SecurityUtil
                .base64ToHex(BackupKeyUtils.getBackupKey(singleData.getBackupSalt()));
            String saltValue = salt;
            String backupIv = SecurityUtil
                .base64ToHex(singleData.getBackupIv());
            // Unlike buildDecryptPassword and checkPerBackupKey, the whole hex salt is passed to
            // hashStrong, not just a 32-character prefix.
            encryptType = AesHandler.decryptWithCipher(keyHashInfo, "AES/GCM/NoPadding",
                HexConvert.fromHex(Pbkdf2Hash.hashStrong(password, saltValue)),
                HexConvert.fromHex(backupIv));
        } catch (IllegalArgumentException e) {
            LogUtil.error("EncryptManager", "[getRestoreFileEncryptType] illegal argument.");
        } catch (StringIndexOutOfBoundsException e) {
            LogUtil.error("EncryptManager", "[getRestoreFileEncryptType] index exception.");
        } catch (RadarException e) {
            LogUtil.error("EncryptManager", "[getRestoreFileEncryptType] exception.");
        } catch (NullPointerException e) {
            LogUtil.error("EncryptManager", "[getRestoreFileEncryptType] npr exception.");
        } finally {
            jsonObjectStoreHandler.close();
        }
        return encryptType;
    }

    /**
     * Looks up the class name for handlerName in BackupConstant.STORE_HANDLER_CLASS_MAP and
     * creates it through its no-argument constructor. Class-not-found, access and instantiation
     * errors are logged and return null.
     */
    public static BackupStore createRawStoreHandler(String handlerName) {
        BackupStore storeHandler = null;

        String className = BackupConstant.STORE_HANDLER_CLASS_MAP.get(handlerName);
        Class<?> handlerClass;
        try {
            handlerClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtil.error("EncryptManager", "createRawStoreHandler class not found.");
            return null;
        }

        try {
            storeHandler = (BackupStore) handlerClass.newInstance();
        } catch (IllegalAccessException e) {
            LogUtil.error("EncryptManager", "createRawStoreHandler illegal access.");
            return null;
        } catch (InstantiationException e) {
            LogUtil.error("EncryptManager", "createRawStoreHandler instantiation error.");
            return null;
        }

        return storeHandler;
    }

    /**
     * Builds the raw handler and sets its transaction mode. Only the three data-file handler names
     * are wrapped in an encrypt or decrypt decorator chosen by the current static encryptMode;
     * every other name is returned unwrapped whatever the mode. Returns null for a null name, a
     * failed raw handler or an unknown mode.
     */
    public static BackupStore createStoreHandler(String handlerName, String perBackupKey, boolean transactionMode) {
        if (handlerName == null) {
            return null;
        }

        BackupStore storeHandler = createRawStoreHandler(handlerName);
        if (storeHandler == null) {
            return null;
        }

        // Applied to the raw store, before any decorator is wrapped around it.
        storeHandler.setTransactionMode(transactionMode);

        if (!"storHandlerForData".equals(handlerName)
            && !"storeHandlerForSingleData".equals(handlerName)
            && !"storHandlerForVFile".equals(handlerName)) {
            return storeHandler;
        }

        switch (encryptMode) {
            case 0:
                break;
            case 1:
                storeHandler = new StoreHandlerEncrypt(storeHandler, password, null, null);
                break;
            case 2:
                storeHandler = new StoreHandlerDecrypt(storeHandler, password, null, null);
                break;
            case 3:
                // Fresh values replace the static fields on every call, so getWrappedKey and
                // getCipherKey reflect only the most recently created encrypting handler.
                wrappedKey = new BackupSecurity().generateSalt();
                cipherKey = new BackupSecurity().shortSalt();
                storeHandler = new StoreHandlerEncrypt(storeHandler, password, wrappedKey,
                    cipherKey);
                break;
            case 4:
                // Both pieces come from the per-backup key. In StoreHandlerDecrypt, password
                // becomes encryptKey, wrappedKey becomes encryptIv and cipherKey becomes
                // encryptTag.
                wrappedKey = new BackupSecurity().extractHashPart(perBackupKey);
                cipherKey = new BackupSecurity().extractSaltPart(perBackupKey);
                storeHandler = new StoreHandlerDecrypt(storeHandler, password, wrappedKey,
                    cipherKey);
                break;
            default:
                LogUtil.error("EncryptManager", "[createStoreHandler] unsupported encryptMode.");
                storeHandler = null;
                break;
        }

        return storeHandler;
    }

    /**
     * Only type 3 yields a FileCipher, a new one over a new BackupSecurity on each call. Every
     * other type returns null, so callers such as StoreHandlerDecrypt.decryptFile must null-check.
     */
    public static FileCipher getEncryptHelper(int encryptType) {
        FileCipher fileCipher = null;
        switch (encryptType) {
            case 1:
                LogUtil.info("EncryptManager", "getEncryptHelper ENCRYPT_TYPE_BACKUP_V1, no longer compatible");
                break;
            case 2:
                LogUtil.info("EncryptManager", "getEncryptHelper ENCRYPT_TYPE_BACKUP_V2, no longer compatible");
                break;
            case 3:
                fileCipher = new FileCipher(new BackupSecurity());
                break;
            default:
                break;
        }

        return fileCipher;
    }
}
