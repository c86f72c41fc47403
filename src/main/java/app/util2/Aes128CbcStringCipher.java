package app.util2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * AES 128bit CBC Decryption
 *
 */
public final class Aes128CbcStringCipher {

    /**
     * Does AES 128bit CBC decryption with String
     *
     * @param input  Cipher text as String, the first 16 bytes are the IV
     * @param key    secret key to use for decryption
     * @param length keyLength
     * @return Bytes contains the decrypted data
     */
    public static byte[] encryptString(String input, byte[] key, int length)
        throws BadPaddingException, InvalidKeyException, NoSuchPaddingException,
        IllegalBlockSizeException, NoSuchAlgorithmException {
        // Offset 0 passes the whole decoded array. The hex must therefore encode the 16-byte IV
        // followed by the complete cipher text.
        byte[] temp = HexUtils.hexStringToBytes(input);
        byte[] result = Aes128CbcCipher.encrypt(temp, 0, key, length);
        return result;
    }
}
