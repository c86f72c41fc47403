/*
 * Stand-in for the vendor's system API com.huawei.android.provider.SettingsEx, mapped onto the
 * framework's hidden per-user Settings calls.
 */
package com.huawei.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Per-user settings.
 */
public final class SettingsEx {
    private SettingsEx() {
    }

    /**
     * Secure settings of one user.
     */
    public static final class Secure {
        private Secure() {
        }

        public static String getStringForUser(ContentResolver resolver, String name, int userId) {
            return Settings.Secure.getStringForUser(resolver, name, userId);
        }

        public static boolean putStringForUser(ContentResolver resolver, String name, String value, int userId) {
            return Settings.Secure.putStringForUser(resolver, name, value, userId);
        }
    }
}
