/*
 * Stand-in for the vendor's system API com.huawei.fileprotect.HwSfpPolicyManager (security labels
 * on files), keeping the labels in memory by canonical path.
 */
package com.huawei.fileprotect;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sets and reads named labels on files.
 */
public final class HwSfpPolicyManager {
    private static final HwSfpPolicyManager DEFAULT = new HwSfpPolicyManager();

    /** Label table: canonical path + '\0' + label name to value. */
    private final Map<String, String> labels = new ConcurrentHashMap<>();

    private HwSfpPolicyManager() {
    }

    public static HwSfpPolicyManager getDefault() {
        return DEFAULT;
    }

    /**
     * @return the label's value, or null when the file has none
     */
    public String getLabel(Context context, String path, String name) {
        String key = key(path, name);
        return key == null ? null : labels.get(key);
    }

    /**
     * @param flag label options (unused on a stock device)
     * @return 0 when set, -1 when the file does not exist or an argument is missing
     */
    public int setLabel(Context context, String path, String name, String value, int flag) {
        String key = key(path, name);
        if (key == null || value == null || !new File(path).exists()) {
            return -1;
        }
        labels.put(key, value);
        return 0;
    }

    private static String key(String path, String name) {
        if (path == null || name == null) {
            return null;
        }
        try {
            return new File(path).getCanonicalPath() + '\0' + name;
        } catch (IOException e) {
            return null;
        }
    }
}
