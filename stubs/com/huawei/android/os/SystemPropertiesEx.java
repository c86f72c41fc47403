/*
 * Stand-in for the vendor's system API com.huawei.android.os.SystemPropertiesEx, mapped onto the
 * framework's hidden android.os.SystemProperties (so a test can set the properties it reads).
 */
package com.huawei.android.os;

import android.os.SystemProperties;

/**
 * System property reads.
 */
public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    /**
     * @return the property's value, or def when it is unset or empty
     */
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
