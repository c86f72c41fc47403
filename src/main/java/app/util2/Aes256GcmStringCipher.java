/*
 * Decrypts a hex-encoded ciphertext with AES-256-GCM, taking the IV from its first 16 bytes, by
 * hex-decoding the string and handing the bytes to Aes256GcmCipher.encrypt.
 */
package app.util2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * AES256 Gcm Decryption
 *
 */
public class Aes256GcmStringCipher {

    public static byte[] encryptString(String input, byte[] key, int length)
        throws BadPaddingException, InvalidKeyException, NoSuchPaddingException,
        IllegalBlockSizeException, NoSuchAlgorithmException {
        byte[] temp = HexUtils.hexStringToBytes(input);
        // Offset 0 is at most zero, so crypt widens it to the whole decoded array; the bytes after
        // the 16-byte IV are the GCM data.
        byte[] result = Aes256GcmCipher.encrypt(temp, 0, key, length);
        return result;
    }
}
