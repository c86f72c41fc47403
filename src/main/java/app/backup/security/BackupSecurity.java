/*
 * Implements the backup cipher service and the check records kept for backup files. Each cipher
 * call turns the password and hex salt from the params into a 64-hex-char PBKDF2 key and passes it
 * to AesHandler, hex-decoded along with the key path; when decrypting, the EncryptManager backup
 * mode picks GCM (mode 1) or CTR. Check records and password records share one 128-char layout, a
 * 64-char hash followed by a 64-char random hex salt, written by the build methods and split again
 * by the validate and verify methods. The static key mixes built-in hex parts with three parts
 * loaded once by the static initializer.
 */
package app.backup.security;

import cipher.CipherService;
import app.crypto.EncryptManager;
import app.intent.RadarException;
import app.util.StreamUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class BackupSecurity implements CipherService {
    /**
     * Each is the last hex segment of one static key input, set once by the static initializer,
     * and left as an empty string when the property is absent or loading fails with IOException.
     */
    public static String keyPart1;
    public static String keyPart2;
    public static String keyPart3;

    /**
     * Returns null for null params or text. encryptText always uses GCM, so text it produced has
     * to be decrypted under backup mode 1 for the cipher names to match.
     */
    @Override
    public String decryptText(String cipherText, String salt, CipherService.CipherParams encryptionParam) throws RadarException {
        if (encryptionParam == null || cipherText == null) {
            LogUtil.logError("BackupSecurityV3", "decrypt string encryptionParam or clearText is null.");
            return null;
        }
        // Derived from the params' password and salt at 5000 iterations; the 64 hex chars decode
        // to a 32-byte key.
        String derivedKey = Pbkdf2Hash.hashLight(encryptionParam.getPassword(), encryptionParam.getSalt());
        LogUtil.logInfoArgs("BackupSecurityV3", "decrypt: ", EncryptManager.getBackupMode());
        if (EncryptManager.getBackupMode() == 1) {
            return AesHandler.decryptWithCipher(cipherText, "AES/GCM/NoPadding", HexConvert.fromHex(derivedKey), HexConvert.fromHex(encryptionParam.getKeyPath()));
        } else {
            return AesHandler.decryptWithCipher(cipherText, "AES/CTR/NoPadding", HexConvert.fromHex(derivedKey), HexConvert.fromHex(encryptionParam.getKeyPath()));
        }
    }

    /**
     * Null params or streams return before anything is read or written. Mode 1 passes the salt
     * argument on to AesHandler.decryptFileWithKey; other modes bundle CTR, the key and the key
     * path into an AesHandler.CipherParams.
     */
    @Override
    public void decryptFile(InputStream inputStream, OutputStream outputStream, String salt, CipherService.CipherParams encryptionParam) throws RadarException {
        if (encryptionParam == null || inputStream == null || outputStream == null) {
            LogUtil.logError("BackupSecurityV3", "decrypt file encryptionParam is null.");
            return;
        }
        String derivedKey;
        // In compat mode (useKeyStore carries FileCipher's compat flag) the strong (10000-iteration)
        // derivation is used; otherwise the light one. The choice has to match how the key was
        // derived when the file was written.
        if (encryptionParam.isUseKeyStore()) {
            derivedKey = Pbkdf2Hash.hashStrong(encryptionParam.getPassword(), encryptionParam.getSalt());
        } else {
            derivedKey = Pbkdf2Hash.hashLight(encryptionParam.getPassword(), encryptionParam.getSalt());
        }
        LogUtil.logInfoArgs("BackupSecurityV3", "decrypt: ", EncryptManager.getBackupMode());
        if (EncryptManager.getBackupMode() == 1) {
            AesHandler.decryptFileWithKey(inputStream, outputStream, salt, HexConvert.fromHex(derivedKey), HexConvert.fromHex(encryptionParam.getKeyPath()));
        } else {
            AesHandler.decryptFile(inputStream, outputStream, salt, new AesHandler.CipherParams("AES/CTR/NoPadding", HexConvert.fromHex(derivedKey), HexConvert.fromHex(encryptionParam.getKeyPath())));
        }
    }

    /**
     * Always derives at 5000 iterations and ignores the backup mode, so its key matches
     * decryptFile's only when isUseKeyStore is false there.
     */
    @Override
    public void encryptFile(InputStream inputStream, OutputStream outputStream, CipherService.CipherParams encryptionParam) throws RadarException {
        if (encryptionParam == null || inputStream == null || outputStream == null) {
            LogUtil.logError("BackupSecurityV3", "encrypt file param is null.");
            return;
        }
        String derivedKey = Pbkdf2Hash.hashLight(encryptionParam.getPassword(), encryptionParam.getSalt());
        AesHandler.encryptFile(inputStream, outputStream, HexConvert.fromHex(derivedKey), HexConvert.fromHex(encryptionParam.getKeyPath()));
    }

    /**
     * Always AES/GCM/NoPadding whatever the backup mode; null params or text give null.
     */
    @Override
    public String encryptText(String clearText, CipherService.CipherParams encryptionParam) throws RadarException {
        if (encryptionParam == null || clearText == null) {
            LogUtil.logError("BackupSecurityV3", "encrypt string encryptionParam or clearText is null.");
            return null;
        }
        String derivedKey = Pbkdf2Hash.hashLight(encryptionParam.getPassword(), encryptionParam.getSalt());
        return AesHandler.encryptWithCipher(clearText, "AES/GCM/NoPadding", HexConvert.fromHex(derivedKey), HexConvert.fromHex(encryptionParam.getKeyPath()));
    }

    /**
     * Plain-file record: a 64-char random salt keys an HMAC-SHA256 over the hex-decoded password,
     * that 64-char hex result keys an HMAC of the whole file, and the file HMAC is followed by the
     * salt. Any null step gives null.
     */
    public final String buildHmacCheckInfo(String password, String filePath) {
        String salt = SecurityUtil.randomHex(32);
        if (salt == null) {
            return null;
        }
        String hmacKey = HmacHash.hmacBytes(salt, HexConvert.fromHex(password));
        if (hmacKey == null) {
            return null;
        }

        String fileHash = HmacHash.hmacFile(hmacKey, filePath);
        if (fileHash == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder((fileHash.length()) + (salt.length()));
        String checkInfo = stringBuilder.append(fileHash).append(salt).toString();
        // 64 + 64 = 128 chars is the only length validateClearTextFile accepts, so a short piece
        // is rejected here.
        if (checkInfo.length() != 128) {
            return null;
        }
        return checkInfo;
    }

    /**
     * Same layout as buildHmacCheckInfo, but the file HMAC key is the 5000-iteration PBKDF2 of the
     * password characters and the salt, as validateEncryptFile recomputes it.
     */
    public final String buildPbkdfCheckInfo(String password, String filePath) {
        String salt = SecurityUtil.randomHex(32);
        if (salt == null) {
            return null;
        }
        String hmacKey = Pbkdf2Hash.hashLight(password, salt);
        if (hmacKey == null) {
            return null;
        }

        String fileHash = HmacHash.hmacFile(hmacKey, filePath);
        if (fileHash == null) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder((fileHash.length()) + (salt.length()));
        String checkInfo = stringBuilder.append(fileHash).append(salt).toString();
        if (checkInfo.length() != 128) {
            return null;
        }
        return checkInfo;
    }

    /**
     * isEncrypt picks the key derivation, and validateFile must get the same flag or the
     * recomputed HMAC will differ. Null is returned for invalid input or for a path that is not an
     * existing regular file.
     */
    public String buildCheckInfo(String password, String filePath, boolean isEncrypt) {
        if (BackupServiceUtils.isInvalidInput(password, filePath)) {
            return null;
        }
        File file = SdCardFileOperateUtils.getFile(filePath);
        if (!file.exists() || !file.isFile()) {
            LogUtil.logError("BackupSecurityV3", "file not exist.");
            return null;
        }

        if (isEncrypt) {
            return buildPbkdfCheckInfo(password, filePath);
        } else {
            return buildHmacCheckInfo(password, filePath);
        }
    }

    public String shortSalt() {
        return SecurityUtil.randomHex(16);
    }

    static {
        // Runs once at class load; after an IOException the properties stay empty and each part
        // below takes its empty-string default.
        Properties prop = new Properties();
        InputStream inputStream = null;

        try {
            inputStream = BackupSecurity.class.getResourceAsStream(File.separator + "assets" + File.separator + "configParam" + File.separator + "backup.properties");
            prop.load(inputStream);
        } catch (IOException e) {
            LogUtil.logError("BackupSecurityV3", "get backup.properties failed");
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }

        keyPart1 = prop.getProperty("BC1_PART4", "");
        keyPart2 = prop.getProperty("BC2_PART4", "");
        keyPart3 = prop.getProperty("BC3_PART4", "");
    }

    // Combines the built-in key parts with the configured ones into the static key.
    public String staticKey() {
        byte[] key1 = HexConvert.fromHex(new StringBuffer(64).append("<KEY1_PART1>").append("<KEY1_PART2>")
                .append("<KEY1_PART3>").append(keyPart1).toString());
        byte[] key2 = HexConvert.fromHex(new StringBuffer(64).append("<KEY2_PART1>").append("<KEY2_PART2>")
                .append("<KEY2_PART3>").append(keyPart2).toString());
        byte[] key3 = HexConvert.fromHex(new StringBuffer(64).append("<KEY3_PART1>").append("<KEY3_PART2>")
                .append("<KEY3_PART3>").append(keyPart3).toString());
        // Each input must decode to exactly 32 bytes, that is 64 hex chars, since the loops below
        // index 0 to 31 of all three.
        if (isInvalidKey(key1) || isInvalidKey(key2) || isInvalidKey(key3)) {
            return null;
        }
        // Compound shifts on bytes widen to int and narrow back, so shifting left drops each top
        // bit: 0x81 becomes 0x02 before the XOR with key2.
        for (int i = 0; i < 32; i++) {
            key1[i] <<= 1;
        }
        for (int i = 0; i < 32; i++) {
            key1[i] ^= key2[i];
        }
        byte[] firstHash = SecurityUtil.sha256(key1);
        if (firstHash == null) {
            return null;
        }
        // The right shift acts on the sign-extended value and keeps the top bit: 0x81 (-127)
        // becomes 0xC0 (-64), and 0x7F becomes 0x3F. The result is then XORed with key3 and hashed
        // again.
        for (int i = 0; i < 32; i++) {
            firstHash[i] >>= 1;
        }
        for (int i = 0; i < 32; i++) {
            firstHash[i] ^= key3[i];
        }
        byte[] secondHash = SecurityUtil.sha256(firstHash);
        if (secondHash == null) {
            return null;
        }
        return HexConvert.toHex(secondHash);
    }

    /**
     * The key used when the user set no password; same as {@link #staticKey()}.
     */
    public String deriveKey() {
        return staticKey();
    }

    /**
     * The password used when the user set none; same as {@link #staticKey()}.
     */
    public String getDefaultPassword() {
        return staticKey();
    }

    /**
     * Same as {@link #buildCheckInfo(String, String, boolean)}.
     */
    public String createCheckMsg(String password, String filePath, boolean isEncrypt) {
        return buildCheckInfo(password, filePath, isEncrypt);
    }

    /**
     * Same as {@link #validateFile(String, String, String, boolean)}.
     */
    public boolean verifyCheckMsg(String password, String checkInfo, String filePath, boolean isEncrypt) {
        return validateFile(password, checkInfo, filePath, isEncrypt);
    }

    public final boolean isInvalidKey(byte[] key) {
        return key == null || key.length != 32;
    }

    /**
     * Stores the 5000-iteration PBKDF2 hash of the password followed by its 64-char salt, which
     * verifyPassword splits at index 64.
     */
    public String buildPasswordInfo(String password) {
        String salt = SecurityUtil.randomHex(32);
        if (salt == null || salt.length() != 64) {
            LogUtil.logError("BackupSecurityV3", "Salt is null or length error.");
            return null;
        }
        String pwdHash = Pbkdf2Hash.hashLight(password, salt);

        if (pwdHash == null || pwdHash.length() != 64) {
            LogUtil.logError("BackupSecurityV3", "pwdHash is null or length error.");
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder((pwdHash.length()) + (salt.length()));
        String checkInfo = stringBuilder.append(pwdHash).append(salt).toString();
        if (checkInfo.length() != 128) {
            return null;
        }
        return checkInfo;
    }

    public String generateSalt() {
        return SecurityUtil.randomHex(32);
    }

    /**
     * Gives the 32 chars at indices 64 to 95, or null for null input or input shorter than 96
     * chars.
     */
    public String extractSaltPart(String info) {
        if (info == null) {
            return null;
        }

        if (info.length() < 64 || info.length() < 96) {
            return null;
        }

        return info.substring(64, 96);
    }

    /**
     * Gives the first 64 chars, the hash part of a record, or null for null input or input shorter
     * than 64 chars.
     */
    public String extractHashPart(String info) {

        if (info == null) {
            return null;
        }

        if (info.length() < 64) {
            return null;
        }

        return info.substring(0, 64);
    }

    /**
     * Repeats buildHmacCheckInfo's chain with the salt taken from the record, then compares the
     * file HMAC to the stored hash. Returns false for a null or non-128-char record, or when the
     * file cannot be hashed.
     */
    public final boolean validateClearTextFile(String password, String checkInfo, String filePath) {
        boolean isCheckPass = false;
        if (checkInfo == null || checkInfo.length() != 128) {
            LogUtil.logError("BackupSecurityV3", "validateClearTextFile: checkInfo is empty.");
            return false;
        }
        String hashInfo = checkInfo.substring(0, 64);
        String salt = checkInfo.substring(64, 128);

        String hmacKey = HmacHash.hmacBytes(salt, HexConvert.fromHex(password));
        if (hmacKey == null) {
            LogUtil.logError("BackupSecurityV3", "validateClearTextFile: hmacKey is empty.");
            return false;
        }
        String hmacFile = HmacHash.hmacFile(hmacKey, filePath);
        if (hmacFile == null) {
            return isCheckPass;
        }

        // Both hex values decode to 32 bytes and are compared by a loop that does not stop at the
        // first differing byte.
        if (SecurityUtil.constantTimeEquals(HexConvert.fromHex(hashInfo),
                HexConvert.fromHex(hmacFile))) {
            isCheckPass = true;
        }
        return isCheckPass;
    }

    /**
     * Mirrors buildPbkdfCheckInfo: the file HMAC key is the 5000-iteration PBKDF2 of the password
     * and the stored salt. Values reach the log only through maskSegment.
     */
    public final boolean validateEncryptFile(String password, String checkInfo, String filePath) {
        boolean isCheckPass = false;

        LogUtil.logInfoArgs("BackupSecurityV3", "validateEncryptFile pwd:", StorageVolumeUtil.maskSegment(password),
                " checkInfo:", StorageVolumeUtil.maskSegment(checkInfo), " filePath:", StorageVolumeUtil.maskSegment(filePath));
        if (checkInfo == null || checkInfo.length() != 128) {
            LogUtil.logError("BackupSecurityV3", "validateEncryptFile: checkInfo is empty.");
            return false;
        }
        String hashInfo = checkInfo.substring(0, 64);
        String salt = checkInfo.substring(64, 128);

        String hmacKey = Pbkdf2Hash.hashLight(password, salt);
        if (hmacKey == null) {
            LogUtil.logError("BackupSecurityV3", "validateEncryptFile: hmacKey is empty.");
            return false;
        }
        String fileHash = HmacHash.hmacFile(hmacKey, filePath);
        LogUtil.logInfoArgs("BackupSecurityV3", "fileHash:", StorageVolumeUtil.maskSegment(fileHash));
        if (fileHash == null) {
            return isCheckPass;
        }

        if (SecurityUtil.constantTimeEquals(HexConvert.fromHex(hashInfo),
                HexConvert.fromHex(fileHash))) {
            isCheckPass = true;
        }
        return isCheckPass;
    }

    /**
     * Returns false on any null argument; isEncrypt must match the flag the record was built with.
     */
    public boolean validateFile(String password, String checkInfo, String filePath, boolean isEncrypt) {

        if (password == null || checkInfo == null || filePath == null) {
            return false;
        }
        if (isEncrypt) {
            return validateEncryptFile(password, checkInfo, filePath);
        } else {
            return validateClearTextFile(password, checkInfo, filePath);
        }
    }

    /**
     * For a 128-char record, chars 0 to 63 are the saved hash and chars 64 to 127 are the salt.
     * The password is rehashed with that salt at 5000 iterations and the two 32-byte values are
     * compared. Any other length fails.
     */
    public boolean verifyPassword(String password, String passwordInfo) {

        if (password == null || passwordInfo == null) {
            return false;
        }

        if (passwordInfo.length() != 128) {
            return false;
        }
        String savedHash = passwordInfo.substring(0, 64);
        String salt = passwordInfo.substring(64, 128);

        String newHash = Pbkdf2Hash.hashLight(password, salt);
        if (newHash != null && SecurityUtil.constantTimeEquals(HexConvert.fromHex(savedHash), HexConvert.fromHex(newHash))) {
            return true;
        } else {
            return false;
        }
    }
}
