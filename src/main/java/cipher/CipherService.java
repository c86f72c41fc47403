package cipher;

import app.intent.RadarException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cipher Service
 *
 */
public interface CipherService {
    /**
     * encrypt text
     * @param text string to be encrypted
     * @param params params
     * @return string after encrypted
     * @throws RadarException if failed
     */
    String encryptText(String text, CipherParams params) throws RadarException;

    /**
     * decrypt text
     * @param text string to be decrypted
     * @param password decryption password
     * @param params parameters for cryption
     * @return string after decrypted
     * @throws RadarException if failed
     */
    String decryptText(String text, String password,
                              CipherParams params) throws RadarException;

    /**
     * encrypt file
     * @param srcFile src file
     * @param dstFile dst file
     * @param params parameters for cryption
     * @throws RadarException if failed
     */
    void encryptFile(InputStream srcFile, OutputStream dstFile, CipherParams params) throws RadarException;

    /**
     * decrypt file
     *
     * @param srcFile src file
     * @param dstFile dst file
     * @param password decryption password
     * @param params parameters for cryption
     * @throws RadarException if failed
     */
    void decryptFile(InputStream srcFile, OutputStream dstFile, String password,
                      CipherParams params) throws RadarException;

    /**
     * Cipher parameters
     */
    class CipherParams {
        /**
         * All fields are public and mutable. Writing a field directly changes what the getters
         * return.
         */
        public String password;
        public String salt;
        public String keyPath;
        public boolean useKeyStore;

        /**
         * Arguments are stored exactly as passed, with no null or empty checks.
         */
        public CipherParams(String password, String salt, String keyPath, boolean useKeyStore) {
            this.password = password;
            this.salt = salt;
            this.keyPath = keyPath;
            this.useKeyStore = useKeyStore;
        }

        public boolean isUseKeyStore() {
            return useKeyStore;
        }

        public String getKeyPath() {
            return keyPath;
        }

        public String getPassword() {
            return password;
        }

        public String getSalt() {
            return salt;
        }

        /**
         * @return the password or key, as getPassword
         */
        public String getKey() {
            return password;
        }

        /**
         * @return the IV or salt, as getSalt
         */
        public String getIv() {
            return salt;
        }

    }
}
