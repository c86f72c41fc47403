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
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.random.RandomUtils;
import app.util3.LogUtil;

/**
 * AES 128-bit CBC cipher
 *
 */
public final class Aes128CbcCipher {
    private static final int IV_LENGTH = 16;
    private static final int KEY_LENGTH = 16;
    private static final int ENCRYPT = 0;
    private static final int DECRYPT = 1;
    private static final String TAG = "Aes128Cbc";

    /**
     * Returns the shared generator from RandomUtils, or a new default SecureRandom when that
     * yields null. One int is drawn and discarded before the instance is returned.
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
     * Does AES 128bit CBC decryption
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

        // Always runs the decrypt path. The input must be the 16-byte IV followed by the cipher
        // text.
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
        // offset is an exclusive end index, not a start. Zero, negative or past-the-end values
        // select the whole input. For a 48-byte input, decryption then reads bytes 16 to 47, which
        // is 32 bytes.
        if (offset <= 0 || offset > input.length) {
            offset = input.length;
        }

        // The key is zero-padded or truncated to exactly 16 bytes. A 10-byte key gets 6 trailing
        // zero bytes, and a 20-byte key keeps only its first 16.
        byte[] keyByte = new byte[KEY_LENGTH];
        for (int i = 0; i < KEY_LENGTH; i++) {
            keyByte[i] = 0;
        }
        System.arraycopy(key, 0, keyByte, 0, clampLength(length, key));

        byte[] iv = new byte[IV_LENGTH];
        int len;
        if (mode == ENCRYPT) {
            fillRandom(iv);
            len = 0;
            mode = Cipher.ENCRYPT_MODE;
        } else {
            // get iv from input
            for (int i = 0; i < IV_LENGTH && i < input.length; i++) {
                iv[i] = input[i];
            }
            // len is where the data to process starts: 0 when encrypting, 16 on decrypt so the IV
            // prefix is skipped.
            len = IV_LENGTH;
            mode = Cipher.DECRYPT_MODE;
        }

        IvParameterSpec iVCipher = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        try {
            SecretKeySpec spec = new SecretKeySpec(keyByte, 0, KEY_LENGTH, "AES");
            // An InvalidAlgorithmParameterException is only logged here.
            cipher.init(mode, spec, iVCipher);
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.logError(TAG, "InvalidAlgorithmParameterException");
        }
        // PKCS5 padding always adds 1 to 16 bytes. A 32-byte plaintext encrypts to 48 bytes, and
        // the result below is then 64.
        byte[] textByte = cipher.doFinal(input, len, offset - len);

        byte[] resultByte;
        if (mode == Cipher.ENCRYPT_MODE){
            // These offsets use KEY_LENGTH, which equals IV_LENGTH (16). The IV-then-cipher-text
            // layout depends on the two staying equal.
            resultByte = Arrays.copyOf(iv, textByte.length + KEY_LENGTH);
            System.arraycopy(textByte, 0, resultByte, KEY_LENGTH, textByte.length);
        } else {
            resultByte = textByte;
        }
        return resultByte;
    }

    // Clamp the key length to the key array and to KEY_LENGTH
    public static int clampLength(int length, byte[] key) {
        int keyLen = length <= 0 || length > key.length ? key.length : length;
        keyLen = keyLen > KEY_LENGTH ? KEY_LENGTH : keyLen;
        return keyLen;
    }

    /**
     * Fills the given array with secure random bytes
     *
     * @param iv The array to fill
     */
    public static void fillRandom(byte[] iv) {
        // A generator is obtained on every call.
        SecureRandom random = getSecureRandom();
        random.nextBytes(iv);
    }
}
