/*
 * Creates a KeyGenParameterSpec.Builder for an alias and purpose mask, leaving further settings to
 * callers.
 */
package app.backup.security;

import android.security.keystore.KeyGenParameterSpec;

public final class KeySpecFactory {
    public static KeyGenParameterSpec.Builder createBuilder(String alias, int keyType) {
        return new KeyGenParameterSpec.Builder(alias, keyType);
    }
}
