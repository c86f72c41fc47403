package app.backup.security;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import app.util3.LogUtil;

/**
 * The Android key store that holds the app's AES keys.
 */
public final class KeyStoreUtils {
    private static final String TAG = "KeyStoreUtils";

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private static volatile KeyStore keyStore;

    private KeyStoreUtils() {
    }

    /**
     * Loads the Android key store once, before keys are generated in it. A failure is logged; the
     * key generation that follows then reports its own error.
     */
    public static synchronized void init() {
        if (keyStore != null) {
            return;
        }
        try {
            KeyStore store = KeyStore.getInstance(ANDROID_KEY_STORE);
            store.load(null);
            keyStore = store;
        } catch (GeneralSecurityException | IOException e) {
            LogUtil.logError(TAG, "init: load AndroidKeyStore failed");
        }
    }

    /**
     * The loaded key store, null before a successful {@link #init()}.
     */
    public static KeyStore getKeyStore() {
        return keyStore;
    }
}
