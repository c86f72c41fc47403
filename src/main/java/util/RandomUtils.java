package util;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits (request ids, cipher salts).
 */
public final class RandomUtils {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtils() {
    }

    /**
     * A string of length characters from [A-Za-z0-9]; "" for a length below 1.
     *
     * @param length length
     * @return random string
     */
    public static String randomString(int length) {
        if (length < 1) {
            return "";
        }
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return builder.toString();
    }

    public static String generateRandomString(int length) {
        return randomString(length);
    }
}
