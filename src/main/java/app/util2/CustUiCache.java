/*
 * Holds the user name plus the salt, IV and encrypted hash of a password, reached through one
 * shared instance. storePassword takes a salt from SecurityUtil.randomHex(16) and passes it to
 * FileHelper.setUserSuffix. It then hashes the password with Pbkdf2Hash.hashStrong and encrypts
 * the hash with AesHandler, reading AesHandler.getIv() after encrypting. clear resets all four
 * fields to null.
 */
package app.util2;

import app.backup.security.AesHandler;
import app.backup.security.Pbkdf2Hash;
import app.backup.security.SecurityUtil;
import app.util3.LogUtil;
import com.huawei.android.backup.service.utils.FileHelper;

/**
 * cust ui cache
 *
 */
public class CustUiCache {
    public String encryptedPassword;
    public String iv;
    public String salt;
    public String name;

    public CustUiCache() {
    }

    /**
     * get instance
     *
     * @return CustUiCache instance
     */
    public static CustUiCache getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * clear
     */
    public void clear() {
        name = null;
        salt = null;
        encryptedPassword = null;
        iv = null;
    }

    public String getName() {
        return name;
    }

    public String getSalt() {
        return salt;
    }

    public String getIv() {
        return iv;
    }

    /**
     * get encrypted password
     *
     * @return encryptedPassword
     */
    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    /**
     * store password
     *
     * @param pwd password
     * @param userName user name
     */
    public void storePassword(String pwd, String userName) {
        name = userName;
        salt = SecurityUtil.randomHex(16);
        FileHelper.setUserSuffix(salt);
        // If hashing yields null, name and salt are already replaced, but encryptedPassword and iv
        // keep their previous values.
        pwd = Pbkdf2Hash.hashStrong(pwd, salt);
        if (pwd == null) {
            LogUtil.logInfo("CustUiCache", "pwd is null, return");
            return;
        }
        encryptedPassword = AesHandler.encryptByFlag(pwd, true);
        iv = AesHandler.getIv();
    }

    /**
     * INSTANCE is built when this holder class is first initialised, which happens on the first
     * getInstance call; the public constructor still allows other instances.
     */
    public static final class InstanceHolder {
        public static final CustUiCache INSTANCE = new CustUiCache();

        public static CustUiCache getInstance() {
            return INSTANCE;
        }
    }
}
