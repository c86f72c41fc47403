/*
 * Encrypts and decrypts strings and streams with AES for the backup code, using either keys
 * generated inside the Android KeyStore under an alias or raw key bytes passed in by the caller.
 * For KeyStore string encryption there are two ways to keep the IV. encryptWithKeyStore stores it
 * as hex in a private shared-preferences file under the alias, and decryptWithKeyStore reads it
 * back from there. encryptByFlag and encryptWithKey keep it in the static iv field, which
 * decryptWithAndroidKey reads and which setIv and getIv move in and out as hex. Raw-key methods
 * pass the caller's key array to SecurityUtil.wipe once they have run. Failures become
 * RadarException, or are logged and returned as empty or null.
 */
package app.backup.security;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cipher.DecryptProgressNotifier;
import app.backup.store.BackupStore;
import app.crypto.EncryptManager;
import app.intent.RadarException;
import app.util.StreamUtils;
import app.util3.LogUtil;

import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHandler {
    /**
     * GCM 认证标签长度（位）
     */
    private static final int KEY_128 = 128;

    /**
     * AES/GCM/NoPadding 加密方式的iv
     */
    public static byte[] iv;

    /**
     * 文件解密参数
     */
    public static class CipherParams {
        public String transformation;

        // 密钥
        public byte[] key;

        // 初始向量
        public byte[] iv;

        /**
         * Keeps the array references it is given without copying them.
         */
        public CipherParams(String transformation, byte[] key, byte[] iv) {
            this.transformation = transformation;
            this.key = key;
            this.iv = iv;
        }

        public String getTransformation() {
            return transformation;
        }

        public byte[] getIv() {
            return iv;
        }

        public byte[] getKey() {
            return key;
        }
    }

    /**
     * 根据密钥key，将字符串加密
     *
     * @param src 明文字符串
     * @param key 秘钥别名
     * @return 密文字符串（hex），iv 保存在配置中
     */
    public static String encryptWithKeyStore(String src, String key) {
        // The result stays empty on any failure, because both catch blocks only log and never
        // rethrow.
        String cipherText = "";
        try {
            // Each call generates a new key under this alias, so the IV saved below belongs to
            // this newest key.
            SecretKey secretKey = createKeyWithAlias(key);
            if (secretKey == null) {
                return cipherText;
            }
            cipherText = encryptAndSaveIv(src, secretKey, key);
        } catch (RadarException e) {
            LogUtil.logError("AESHandler", "encryptWithKeyStore fail");
        } catch (Exception e) {
            LogUtil.logError("AESHandler", "encryptWithKeyStore fail.");
        }
        return cipherText;
    }

    public static String encryptAndSaveIv(String src, SecretKey secretKey, String key) throws RadarException {
        String cipherText;
        try {
            // init below is called without parameters, so the provider picks a random IV, which
            // must be saved for decryption.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryption = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
            // doFinal in GCM mode appends the tag to the ciphertext, so the hex holds the
            // encrypted bytes followed by 16 tag bytes.
            cipherText = HexConvert.toHex(encryption);
            byte[] iv = cipher.getIV();
            SharedPreferences.Editor editor = HwBackupServiceBaseApplication.getInstance().getSharedPreferences("nas_config",
                    Context.MODE_PRIVATE).edit();
            // The IV is stored under the same string that names the KeyStore alias, which is how
            // decryptWithKeyStore pairs the key with its IV.
            editor.putString(key, HexConvert.toHex(iv));
            // apply() writes asynchronously, and the in-memory preferences are updated at once, so
            // a decrypt in the same process still sees the IV.
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logError("AESHandler", "encryptString error.");
            throw new RadarException("no such algorithm.");
        } catch (Exception e) {
            LogUtil.logError("AESHandler", "encryptString failed.");
            throw new RadarException("encryptString failed.");
        }
        return cipherText;
    }

    /**
     * 根据密钥key，将字符串解密
     *
     * @param cipherText 密文
     * @param key 秘钥别名
     * @return 明文
     * @throws RadarException 加解密异常
     */
    public static String decryptWithKeyStore(String cipherText, String key) throws RadarException {
        // 参数有效性检查
        String plaintext = "";
        // Empty input gives an empty string rather than an exception, which callers cannot tell
        // apart from an empty plaintext.
        if (TextUtils.isEmpty(cipherText) || TextUtils.isEmpty(key)) {
            LogUtil.logError("AESHandler", "decryptWithKeyStore fail, encrypted null");
            return plaintext;
        }
        try {
            // This only loads the key and never generates one, so the alias must already have been
            // used with encryptWithKeyStore.
            SecretKey secretKey = loadKeyFromKeyStore(key);
            if (secretKey == null) {
                LogUtil.logError("AESHandler", "decryptWithKeyStore fail, secretKey is null");
                return plaintext;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SharedPreferences prefs = HwBackupServiceBaseApplication.getInstance().getSharedPreferences(
                    "nas_config", Context.MODE_PRIVATE);
            // The IV was written by encryptAndSaveIv under the same alias string.
            String ivStr = prefs.getString(key, "");
            byte[] iv = HexConvert.fromHex(ivStr);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(KEY_128, iv));
            byte[] dec = HexConvert.fromHex(cipherText);
            // doFinal checks the 128-bit tag. A wrong key, IV or altered ciphertext raises
            // AEADBadTagException, a BadPaddingException, which maps to "bad tag error".
            byte[] plain = cipher.doFinal(dec);
            plaintext = new String(plain, "UTF-8");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | KeyStoreException |
                IOException | CertificateException | InvalidKeyException |
                InvalidAlgorithmParameterException | UnrecoverableKeyException e) {
            LogUtil.logError("AESHandler", "decryption error...");
            throw new RadarException("no such algorithm.");
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            LogUtil.logError("AESHandler", "decryption error.");
            throw new RadarException("bad tag error");
        } catch (Exception e) {
            // Any other failure, such as malformed hex, is rethrown without being logged.
            throw new RadarException("unknown exception");
        }

        return plaintext;
    }

    public static SecretKey loadKeyFromKeyStore(String keyAlias) throws KeyStoreException,
            CertificateException, IOException, NoSuchAlgorithmException, UnrecoverableKeyException {
        SecretKey secretKey = null;
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded with a null parameter before its entries can be read.
        keyStore.load(null);
        Key key = keyStore.getKey(keyAlias, null);
        // A missing alias, or an entry that is not a secret key, leaves the result null, which
        // callers check.
        if (key instanceof SecretKey) {
            secretKey = (SecretKey) key;
        }
        return secretKey;
    }

    /**
     * 加密口令字符串
     *
     * @param src  口令字符串
     * @param flag 标识，true - 使用innerKey，false使用outerKey
     * @return 返回加密后结果，失败时为 null
     */
    public static String encryptByFlag(String src,boolean flag) {
        try {
            // This generates a new key each call and encrypts with it. The IV ends up in the
            // static iv field, so the caller must save getIv() to decrypt later.
            SecretKey secretKey = createKey(flag);
            return encryptWithKey(src, secretKey);
        } catch (RadarException e) {
            LogUtil.logError("AESHandler", "createKeystore fail");
        } catch (Exception e) {
            LogUtil.logError("AESHandler", "createKeystore fail.");
        }

        // Returned for any failure, including key generation and encryption errors.
        return null;
    }

    /**
     * 在 AndroidKeyStore 中生成 AES/GCM 密钥
     *
     * @param useInnerKey 使用密钥，true-innerKey，false-outerKey
     * @return aes密钥
     * @throws RadarException 加解密异常
     */
    @TargetApi(23)
    public static SecretKey createKey(boolean useInnerKey) throws RadarException {
        SecretKey secretKey = null;
        try {
            // Generating through the AndroidKeyStore provider keeps the key material in the
            // keystore. Only the alias is needed to load the key later.
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES",
                    "AndroidKeyStore");
            KeyStoreUtils.init();
            String keyalias = "AESGCMKEY";
            // This alias choice must match the one in decryptWithAndroidKey, or decryption will
            // look up the other key.
            if (useInnerKey) {
                keyalias = "AESGCMKEYINNER";
            }
            // 3 = PURPOSE_ENCRYPT | PURPOSE_DECRYPT
            keyGenerator.init(KeySpecFactory.createBuilder(keyalias, 3)
                    .setBlockModes("GCM")
                    .setEncryptionPaddings("NoPadding").build());
            secretKey = keyGenerator.generateKey();
        }
        catch (NoSuchAlgorithmException e) {
            throw  new RadarException("no such algorithm like this");
        } catch (InvalidAlgorithmParameterException e) {
            throw new RadarException("invalid algorithm parameter.");
        } catch (NoSuchProviderException e) {
            throw new RadarException("no such provider.");
        }
        return secretKey;
    }

    /**
     * AesKey加密
     *
     * @param src    明文字符串
     * @param aesKey 秘钥
     * @return 返回加密后结果
     * @throws RadarException 异常
     */
    public static String encryptWithKey(String src, SecretKey aesKey) throws RadarException {
        String cipherText;
        try {
            // The IV is chosen by the provider at init and is not returned to the caller.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            byte[] encryption = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
            // This assignment happens only after doFinal succeeds, so a failed encryption leaves
            // the previous IV in place.
            iv = cipher.getIV();
            cipherText = HexConvert.toHex(encryption);
        } catch (NoSuchAlgorithmException e) {
            throw new RadarException("no such algorithm like this!");
        } catch (Exception e) {
            throw new RadarException("encyption failed.");
        }
        return cipherText;
    }

    /**
     * GCM工作模式解密字符串
     *
     * @param cipherText 加密的字符串
     * @param flag 标识，true - 使用innerKey，false使用outerKey
     * @return 解密后的字符串
     * @throws RadarException 异常
     */
    @TargetApi(19)
    public static String decryptWithAndroidKey(String cipherText , boolean flag) throws RadarException {
        String plaintext;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The key is looked up fresh from the keystore on each call, and nothing is cached in
            // this class.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // This uses the same alias mapping as createKey: true gives the inner alias and false
            // gives the outer one.
            String keyalias = "AESGCMKEY";
            if (flag) {
                keyalias = "AESGCMKEYINNER";
            }
            Key key = keyStore.getKey(keyalias, null);
            SecretKey secretKey = null;
            if (key instanceof SecretKey) {
                secretKey = (SecretKey) key;
            }
            // secretKey stays null when the alias holds no secret key, and iv is whatever the
            // static field holds at this moment: null when no password was ever set, which fails
            // like a missing key.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(KEY_128, iv));
            byte[] dec = HexConvert.fromHex(cipherText);
            // GCM verifies the tag here, so a ciphertext made under the other alias fails with
            // "bad tag error".
            byte[] plain = cipher.doFinal(dec);
            plaintext = new String(plain, "UTF-8");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | KeyStoreException |
                IOException | CertificateException | InvalidKeyException |
                InvalidAlgorithmParameterException | UnrecoverableKeyException | IllegalArgumentException e) {
            LogUtil.logError("AESHandler", "decryption error:");
            throw new RadarException("no such algorithm.");
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            LogUtil.logError("AESHandler", "decryption error:");
            throw new RadarException("bad tag error");
        }

        return plaintext;
    }

    /**
     * 解密口令字符串
     *
     * @param cipherText 口令字符串
     * @param flag 标识，true - 使用innerKey，false使用outerKey
     * @return 返回解密后结果
     */
    public static String decryptPassword(String cipherText, boolean flag) {
        String plaintext;
        try {
            // Every RadarException becomes null, so callers see null for a missing key, a wrong IV
            // or a bad tag alike.
            plaintext = decryptWithAndroidKey(cipherText, flag);
        } catch (RadarException e) {
            LogUtil.logError("AESHandler", "decryptPasswordKey fail.");
            plaintext = null;
        }
        return plaintext;
    }


    /**
     * 生成加密数据
     *
     * @param src 需要加密的字符串
     * @param transformation 加密方式
     * @param key 秘钥
     * @param iv 初始向量
     * @return 密文
     * @throws RadarException 加解密异常
     */
    public static String encryptWithCipher(String src, String transformation, byte[] key, byte[] iv)
            throws RadarException {
        // 参数有效性检查
        String cipherText;
        // This early return comes before the try, so the finally block does not run and the key
        // array is not wiped on this path.
        if (src == null
                || transformation == null
                || key == null
                || iv == null) {
            LogUtil.logError("AESHandler", "encrypt param is null.");
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // A GCM spec is built whatever the transformation, so the transformation has to accept
            // GCM parameters, for example "AES/GCM/NoPadding".
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(KEY_128, iv);
            // The key length sets the AES variant: a 16-byte array gives AES-128 and a 32-byte
            // array gives AES-256.
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmParameterSpec);
            byte[] encryption = cipher.doFinal(src.getBytes("UTF-8"));
            cipherText = HexConvert.toHex(encryption);
        } catch (NoSuchAlgorithmException e) {
            throw new RadarException("no such algorithm");
        } catch (UnsupportedEncodingException e) {
            throw new RadarException("unsupported encoding.");
        } catch (Exception e) {
            throw new RadarException("encrypt failed.");
        } finally {
            // This runs on both success and failure, so the caller's key array must not be reused
            // after the call.
            SecurityUtil.wipe(key);
        }

        return cipherText;
    }

    /**
     * 加密数据
     *
     * @param inputStream 明文输入流
     * @param outputStream 密文输出流
     * @param key byte[]
     * @param iv byte[]
     * @throws RadarException 加解密异常
     */
    public static void encryptFile(InputStream inputStream, OutputStream outputStream,
        byte[] key, byte[] iv) throws RadarException {
        // 参数有效性检查
        if (inputStream == null
                || outputStream == null
                || key == null
                || iv == null) {
            LogUtil.logError("AESHandler", "encrypt param is null.");
            return;
        }

        CipherOutputStream cipherOutputStream = null;
        // The start time is kept so the debug log can report the elapsed milliseconds after the
        // copy loop.
        long startTime = System.currentTimeMillis();
        LogUtil.logDebugArgs("AESHandler", "BackupTest: encrypt wirte begin = ", startTime);
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(KEY_128, iv);
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmParameterSpec);
            // CipherOutputStream writes the final block and the GCM tag only when it is closed, so
            // the closeQuietly call in finally is what completes the output.
            cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            byte[] buf = new byte[8192];
            int size;
            // read returns -1 at end of stream. The loop writes each 8192-byte chunk only while
            // BackupStore.isReady() is false.
            while ((size = inputStream.read(buf)) >= 0 && !BackupStore.isReady()) {
                cipherOutputStream.write(buf, 0, size);
            }
            LogUtil.logDebugArgs("AESHandler", "BackupTest: encrypt wirte end cost= ",
                    System.currentTimeMillis() - startTime);
        } catch (NoSuchAlgorithmException e) {
            throw new RadarException("no such algorithm!");
        } catch (IOException e) {
            throw new RadarException("IOException happen.");
        } catch (Exception e) {
            throw new RadarException("encrypt failed.");
        } finally {
            // Closing the cipher stream also closes the outputStream it wraps, so the caller gets
            // the stream back closed.
            StreamUtils.closeQuietly(cipherOutputStream);
            SecurityUtil.wipe(key);
        }
    }

    /**
     * 解密数据
     *
     * @param inputStream 密文输入流
     * @param outputStream 明文输出流
     * @param fileName 加密前源文件名称 进度变化需要用到
     * @param cipherParams CipherParams
     * @throws RadarException 加解密异常
     */
    public static void decryptFile(InputStream inputStream, OutputStream outputStream,
        String fileName, CipherParams cipherParams) throws RadarException {
        // 参数有效性检查
        if (cipherParams == null
            || inputStream == null
            || outputStream == null) {
            LogUtil.logError("AESHandler", "decrypt file, has null parameter");
            return;
        }

        CipherInputStream cipherInputStream = null;
        try {
            // Unlike decryptFileWithKey, the transformation comes from the params and the IV is
            // passed as a plain IvParameterSpec, so the mode depends on what the caller supplies.
            Cipher cipher = Cipher.getInstance(cipherParams.getTransformation());
            IvParameterSpec ivParameterSpec = new IvParameterSpec(cipherParams.getIv());
            SecretKey secretKey = new SecretKeySpec(cipherParams.getKey(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            cipherInputStream = new CipherInputStream(inputStream, cipher);
            byte[] buf = new byte[8192];
            int size;
            int progress = 0;
            // progress counts decrypted bytes so far. After three full reads it is 3 * 8192 =
            // 24576. As an int it overflows once a file passes 2147483647 bytes.
            while ((size = cipherInputStream.read(buf)) >= 0) {
                // The check runs after a chunk has been decrypted, so the chunk read when
                // isReady() turns true is dropped.
                if (BackupStore.isReady()) {
                    break;
                }
                outputStream.write(buf, 0, size);
                progress += size;
                // Progress is reported once per chunk, with the running byte total and the source
                // file name.
                DecryptProgressNotifier.sendProgress(progress, fileName);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new RadarException("no such algorithm!!");
        } catch (IOException e) {
            throw new RadarException("IOException happen.");
        } catch (Exception e) {
            throw new RadarException("decrypt failed.");
        } finally {
            StreamUtils.closeQuietly(cipherInputStream);
            // cipherParams was checked for null before the try, so reaching this finally means it
            // is non-null. Its key array is wiped, which ends that key's use.
            SecurityUtil.wipe(cipherParams.getKey());
        }
    }

    /**
     * 根据密钥key，将字符串解密
     *
     * @param cipherText 密文字符串
     * @param transformation 加密算法
     * @param key 秘钥
     * @param iv 初始向量
     * @return 明文字符串
     * @throws RadarException 加解密异常
     */
    public static String decryptWithCipher(String cipherText, String transformation,
        byte[] key, byte[] iv) throws RadarException {
        String plain;
        // 参数有效性检查
        if (cipherText == null
                || transformation == null
                || key == null
                || iv == null) {
            LogUtil.logError("AESHandler", "decrypt param is null.");
            return null;
        }

        try {
            // Malformed hex fails here, inside the try, and is reported as "decrypt failed.".
            byte[] dec = HexConvert.fromHex(cipherText);
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            // Backup mode 1 selects GCM parameters and any other mode uses a plain IV spec. The
            // transformation string must fit the selected mode, or init fails.
            if (EncryptManager.getBackupMode() == 1) {
                // GCM 模式
                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(KEY_128, iv);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec);
            } else {
                // 使用普通 iv 参数
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            }
            // In the GCM branch doFinal also checks the tag, so wrong key bytes show up as
            // "decrypt failed.".
            byte[] result = cipher.doFinal(dec);
            plain = new String(result, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            throw new RadarException("no such algorithm.");
        } catch (UnsupportedEncodingException e) {
            throw new RadarException("unsupported encoding.");
        } catch (Exception e) {
            throw new RadarException("decrypt failed.");
        } finally {
            // The key array is wiped on every path after the null check, successful or not.
            SecurityUtil.wipe(key);
        }

        return plain;
    }

    /**
     * decryptFileWithKey
     *
     * @param inputStream 密文输入流
     * @param outputStream 明文输出流
     * @param fileName 加密前源文件名称 进度变化需要用到
     * @param key 秘钥
     * @param iv 初始向量
     * @throws RadarException 加解密异常
     */
    public static void decryptFileWithKey(InputStream inputStream, OutputStream outputStream,
        String fileName, byte[] key, byte[] iv) throws RadarException {
        // 参数有效性检查
        if (inputStream == null
            || outputStream == null
            || key == null
            || iv == null) {
            LogUtil.logError("AESHandler", "decrypt file, has null parameter");
            return;
        }

        CipherInputStream cipherInputStream = null;
        try {
            // The mode is fixed to AES/GCM/NoPadding, so the IV is passed as a GCM spec with a
            // 128-bit tag.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(KEY_128, iv);
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec);
            cipherInputStream = new CipherInputStream(inputStream, cipher);
            byte[] buf = new byte[8192];
            int size;
            int progress = 0;
            // This loop follows the same rules as decryptFile: chunks of up to 8192 bytes, the
            // isReady() check after each read, and a cumulative int progress count.
            while ((size = cipherInputStream.read(buf)) >= 0) {
                if (BackupStore.isReady()) {
                    break;
                }
                outputStream.write(buf, 0, size);
                progress += size;
                DecryptProgressNotifier.sendProgress(progress, fileName);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new RadarException("no such algorithm!!");
        } catch (IOException e) {
            throw new RadarException("IOException happen.");
        } catch (Exception e) {
            throw new RadarException("decrypt failed.");
        } finally {
            StreamUtils.closeQuietly(cipherInputStream);
            // The caller's key array is wiped here, while outputStream is left open for the caller
            // to close.
            SecurityUtil.wipe(key);
        }
    }

    /**
     * 设置iv
     *
     * @param vec iv向量的字符串(Hex)
     */
    public static void setIv(String vec) {
        // This replaces the shared IV, so it must run before decryptWithAndroidKey when the
        // ciphertext came from an earlier encryption whose IV was saved through getIv.
        iv = HexConvert.fromHex(vec);
    }

    /**
     * 获取iv向量
     *
     * @return iv向量字符串(Hex)
     */
    public static String getIv() {
        // Returns the hex of whichever IV was set last, by encryptWithKey or by setIv.
        return HexConvert.toHex(iv);
    }

    /**
     * createKey
     *
     * @param keyalias String
     * @return 返回aes秘钥
     * @throws RadarException 加解密异常
     */
    @TargetApi(23)
    public static SecretKey createKeyWithAlias(String keyalias) throws RadarException {
        // This is the same generation as createKey but with the alias chosen by the caller. The
        // purpose mask 3 allows both encryption and decryption.
        SecretKey secretKey = null;
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES",
                    "AndroidKeyStore");
            KeyStoreUtils.init();
            // The spec restricts the key to GCM with no padding, so the keystore refuses to use it
            // with any other transformation.
            keyGenerator.init(KeySpecFactory.createBuilder(keyalias, 3)
                    .setBlockModes("GCM")
                    .setEncryptionPaddings("NoPadding").build());
            secretKey = keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logError("AESHandler", "createKey no such algorithm.");
            throw new RadarException("no such algorithm.");
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.logError("AESHandler", "createKey invalid parameter.");
            throw new RadarException("invalid parameter.");
        } catch (NoSuchProviderException e) {
            LogUtil.logError("AESHandler", "createKey no such provider.");
            throw new RadarException("no such provider.");
        }
        return secretKey;
    }
}
