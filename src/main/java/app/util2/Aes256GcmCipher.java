package app.util2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.random.RandomUtils;
import app.util3.LogUtil;

/**
 * AES256 Gcm algorithm
 *
 */
public final class Aes256GcmCipher {
    private static final int IV_LENGTH = 16;
    private static final int KEY_LENGTH = 32;
    private static final int ENCRYPT = 0;
    private static final int DECRYPT = 1;
    private static final String TAG = "Aes256Gcm";

    /**
     * Returns the shared generator from RandomUtils, or a new default SecureRandom when that
     * yields null. One int is drawn and discarded first.
     */
    public static SecureRandom getSecureRandom() {
        RandomUtils.configure(true);
        SecureRandom result = RandomUtils.getSecureRandom();
        if (result == null) {
            result = new SecureRandom();
        }
        result.nextInt();
        return result;
    }

    /**
     * Does AES 256bit GCM decryption
     *
     * @param input  Cipher text whose first 16 bytes are the IV
     * @param offset End of the data to use; if not within the input,
     *               the whole input is used
     * @param key    secret key to use for decryption
     * @param length number of key bytes to use
     * @return byte array contains the decrypted data.
     */
    public static byte[] encrypt(byte[] input, int offset, byte[] key, int length)
        throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException,
        NoSuchAlgorithmException, NoSuchPaddingException {

        // Always runs the decrypt path. The input is the 16-byte IV, then the cipher text, with
        // the 16-byte tag at its end.
        byte[] res = crypt(input, offset, key, length, DECRYPT);

        return res;
    }

    // mode 0 encrypts and puts a random IV in front of the result, any other mode decrypts
    // with the IV taken from the first 16 bytes of the input
    public static byte[] crypt(byte[] input, int offset, byte[] key, int length, int mode)
        throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException,
        NoSuchAlgorithmException, NoSuchPaddingException {

        if (input == null || key == null) {
            return new byte[0];
        }

        // offset is an exclusive end index. Zero, negative or past-the-end values select the whole
        // input.
        if (offset <= 0 || offset > input.length) {
            offset = input.length;
        }

        // get key byte array
        int keyLen = clampLength(length, key);

        // The key is zero-padded or truncated to 32 bytes. A 16-byte key becomes an AES-256 key
        // whose last 16 bytes are zero.
        byte[] keyByte = new byte[KEY_LENGTH];
        for (int i = 0; i < KEY_LENGTH; i++) {
            keyByte[i] = 0;
        }
        System.arraycopy(key, 0, keyByte, 0, keyLen);

        // create iv based on mode in parameters
        byte[] iv = new byte[IV_LENGTH];
        int len;
        if (mode == ENCRYPT) {
            fillRandom(iv);
            len = 0;
            mode = Cipher.ENCRYPT_MODE;
        } else {
            for (int i = 0; i < IV_LENGTH && i < input.length; i++) {
                iv[i] = input[i];
            }
            // Decryption skips the IV prefix, and the tag is expected as the last 16 bytes of the
            // processed range.
            len = IV_LENGTH;

            mode = Cipher.DECRYPT_MODE;
        }

        // get cipher instance and do init
        GCMParameterSpec param = new GCMParameterSpec(128, iv);
        SecretKeySpec spec = new SecretKeySpec(keyByte, "AES");
        // GCM requires a fresh IV for every encryption under the same key, which fillRandom
        // supplies.
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        try {
            // An InvalidAlgorithmParameterException is only logged here.
            cipher.init(mode, spec, param);
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.logError(TAG, "InvalidAlgorithmParameterException");
        }
        // Encryption appends a 128-bit tag, so 10 plaintext bytes become 26, or 42 with the IV in
        // front. A tag mismatch on decrypt throws AEADBadTagException, a BadPaddingException.
        byte[] textByte = cipher.doFinal(input, len, offset - len);

        // get result depending on mode
        byte[] resultByte;
        if (mode == Cipher.ENCRYPT_MODE) {
            // if encrypt, place iv in the head of result
            resultByte = Arrays.copyOf(iv, textByte.length + IV_LENGTH);
            System.arraycopy(textByte, 0, resultByte, IV_LENGTH, textByte.length);
        } else {
            // if decrypt, result is directly the return of cipher
            resultByte = textByte;
        }

        return resultByte;
    }

    // Clamp the key length to the key array and to KEY_LENGTH
    public static int clampLength(int length, byte[] key) {
        // A non-positive or oversized length means the whole key, then capped at 32. Length 0 with
        // a 40-byte key gives 32.
        int keyLen = length <= 0 || length > key.length ? key.length : length;
        keyLen = keyLen > KEY_LENGTH ? KEY_LENGTH : keyLen;
        return keyLen;
    }

    /**
     * Fills the whole array, all 16 bytes for an IV.
     */
    public static void fillRandom(byte[] iv) {
        SecureRandom random = getSecureRandom();

        random.nextBytes(iv);
    }
}
