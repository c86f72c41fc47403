/*
 * Turns stored service tokens back into strings and writes new ones through the key store.
 * decodeToken chooses by EncryptManager.getVersion(): version 1 goes to decryptToken, which tries
 * the key store under the alias and then an AES-256-GCM helper, and any other version goes to
 * decodeLegacyToken and an AES-128-CBC helper. Both helpers get the fixed key from getKeyBytes.
 * Errors are logged, not thrown.
 */
package app.crypto2;

import android.text.TextUtils;
import android.util.Base64;

import app.util2.Aes128CbcStringCipher;
import app.util2.Aes256GcmStringCipher;

import app.crypto.EncryptManager;

import app.backup.security.AesHandler;

import app.intent.RadarException;

import app.util3.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Utils for token
 *
 */
public class ServiceTokenUtils {
    private static final String TAG = "ServiceTokenUtils";

    /**
     * Shift characters
     * @param str string
     * @return string after character shift
     */
    public static String shiftChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        char[] arr = str.toCharArray();
        char[] shiftArr = new char[arr.length];
        int i = 0;
        for (char cha : arr) {
            shiftArr[i] = (char) (cha + 2);
            i++;
        }

        return new String(shiftArr);
    }

    /**
     * Decode token operation
     * wrapper
     * @param pswdTk token
     * @param ksAlias key store alias
     * @return decoded token
     */
    public static String decodeToken(String pswdTk, String ksAlias) {
        // Only null stops here. An empty string goes on, either to decryptToken, which returns ""
        // for it, or to the legacy cipher.
        if (pswdTk == null) {
            return "";
        }

        if (EncryptManager.getVersion() == 1) {
            return decryptToken(pswdTk, ksAlias);

        }

        return decodeLegacyToken(pswdTk);

    }

    /**
     * Rebuilds the same key on every call. Two of the four Base64 fragments pass through
     * shiftChars first, and the joined text is decoded into a new byte array.
     */
    public static byte[] getKeyBytes() {
        StringBuffer keyStr = new StringBuffer();
        keyStr.append(ServiceTokenUtils.shiftChars("qe2Gj/"));
        keyStr.append("TO+gzQ");
        keyStr.append(ServiceTokenUtils.shiftChars("bNHm2s"));
        keyStr.append("oA4w==");

        return Base64.decode(keyStr.toString(), Base64.DEFAULT);

    }

    /**
     * Decode token for legacy path
     * @param pswdTk input token
     * @return decoded token
     */
    public static String decodeLegacyToken(String pswdTk) {
        String decodeString = "";
        if (pswdTk == null) {
            return decodeString;
        }
        try {
            byte[] token = Aes128CbcStringCipher.encryptString(pswdTk,
                    getKeyBytes(), 0);
            if (token != null) {
                decodeString = new String(token, "UTF-8");
                // The result bytes are overwritten with spaces only after the String is built. The
                // String holds its own decoded chars, so the return value is unaffected.
                Arrays.fill(token, (byte) 0x20);
            }
        }  catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException
                | NoSuchAlgorithmException | NoSuchPaddingException
                | UnsupportedEncodingException exception) {
            // Checked cipher and charset errors are logged only when error logging is on, while
            // any other exception is always logged. In both cases "" is returned.
            if (LogUtil.isErrorEnabled()) {
                LogUtil.logError(TAG, "mode 0, decode error");
            }
        } catch (Exception exception) {
            LogUtil.logError(TAG, "exception happen, mode 0, decode error");
        }

        return decodeString;
    }

    /**
     * decrypt token operation
     * decrypt token steps:
     * 1. decrypt with key store;
     * 2. check token,if empty ,then decrypt with Aes256, else use token
     * @param rstTk token
     * @return decrypted token
     */
    public static String decryptToken(String rstTk, String ksAlias) {
        String tokenStr = "";
        if (TextUtils.isEmpty(rstTk)) {
            return tokenStr;
        }
        try {
            // A RadarException is logged and the code falls through to the fixed-key helper. If
            // the key store returned null and the helper then fails, null comes back instead of
            // "".
            tokenStr = AesHandler.decryptWithKeyStore(rstTk, ksAlias);
            // try decrypt use key store
        } catch (RadarException exception) {
            LogUtil.logError(TAG, "decryptWithKeyStore exception");
        }

        if (!TextUtils.isEmpty(tokenStr)) {
            LogUtil.logInfo(TAG, "decryptWithKeyStore success");
            return tokenStr;
        }

        try {
            byte[] token = Aes256GcmStringCipher.encryptString(rstTk,
                    getKeyBytes(), 0);
            if (token != null) {
                tokenStr = new String(token, "UTF-8");
                Arrays.fill(token, (byte) 0x20);
            }
        } catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException
                | NoSuchAlgorithmException | NoSuchPaddingException
                | UnsupportedEncodingException exception) {
            if (LogUtil.isErrorEnabled()) {
                LogUtil.logError(TAG, "mode 1, decode error");
            }
        } catch (Exception exception) {
            LogUtil.logError(TAG, "exception happen, mode 1, decode error");
        }

        return tokenStr;
    }

    /**
     * encrypt token with key store
     * @param streamToken stream token
     * @param ksAlias key store alias
     * @return encrypted token
     */
    public static String encryptToken(String streamToken, String ksAlias) {
        // Writing uses only the key store, which is what the first step of decryptToken reads back
        // under the same alias.
        return AesHandler.encryptWithKeyStore(streamToken, ksAlias);
    }

}
