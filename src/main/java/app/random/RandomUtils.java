package app.random;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * One shared SecureRandom for keys, IVs and salts. configure / initSecure choose once whether the
 * generator is the platform's strong instance (SecureRandom.getInstanceStrong) or the default
 * one; the first call wins, later calls keep the existing generator.
 */
public final class RandomUtils {
    private static volatile SecureRandom secureRandom = null;

    private RandomUtils() {
    }

    /**
     * Creates the shared generator if there is none yet.
     *
     * @param isStrong true for the strong instance (falls back to the default one when the
     *     platform has none)
     */
    public static void configure(boolean isStrong) {
        if (secureRandom != null) {
            return;
        }
        synchronized (RandomUtils.class) {
            if (secureRandom == null) {
                secureRandom = create(isStrong);
            }
        }
    }

    public static void initSecure(boolean isStrong) {
        configure(isStrong);
    }

    /**
     * The shared generator, created with the default instance when nothing configured it.
     *
     * @return SecureRandom
     */
    public static SecureRandom getSecureRandom() {
        configure(false);
        return secureRandom;
    }

    public static SecureRandom getRandom() {
        return getSecureRandom();
    }

    private static SecureRandom create(boolean isStrong) {
        if (isStrong) {
            try {
                return SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                return new SecureRandom();
            }
        }
        return new SecureRandom();
    }
}
