/*
 * Derives 32-byte PBKDF2-HMAC-SHA256 keys from a password and a hex salt and returns them as 64
 * hex chars, at 5000 iterations (light) or 10000 (strong). A value made with one count only
 * matches a later derivation that uses the same count.
 */
package app.backup.security;

import app.util3.LogUtil;

public class Pbkdf2Hash {
    private static final int HASH_ITERATES_LIGHT = 5000;
    private static final int HASH_ITERATES_STRONG = 10000;
    private static final int SHA256_HASH_LENGTH_32 = 32;

    public static String hashLight(String password, String salt) {
        return createHash(password, salt, HASH_ITERATES_LIGHT);
    }

    public static String hashStrong(String password, String salt) {
        String hashValue;
        hashValue = createHash(password, salt, HASH_ITERATES_STRONG);
        return hashValue;
    }

    public static byte[] pbkdf2Derive(char[] password, byte[] salt, int iterations, int bytes) {
        try {
            javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            // PBEKeySpec takes the key length in bits, hence bytes * 8: 32 bytes asks for 256
            // bits.
            return factory.generateSecret(new javax.crypto.spec.PBEKeySpec(password, salt, iterations, bytes * 8)).getEncoded();
        } catch (java.security.GeneralSecurityException e) {
            LogUtil.logError("Pbkdf2Hash", "[pbkdf2Derive] " + e.getClass().getSimpleName());
            return null;
        }
    }

    public static String createHash(String pwd, String salt, int iterates) {
        if (pwd == null || salt == null) {
            LogUtil.logError("Pbkdf2Hash", "[createHash] parameter is null.");
            return null;
        }

        // The salt is hex-decoded, so 64 salt chars give 32 salt bytes, while the password
        // characters are used as they are.
        byte[] hash = pbkdf2Derive(pwd.toCharArray(), HexConvert.fromHex(salt), iterates, SHA256_HASH_LENGTH_32);

        String hashHex = null;
        if (hash != null) {
            hashHex = HexConvert.toHex(hash);
        }
        return hashHex;
    }
}
