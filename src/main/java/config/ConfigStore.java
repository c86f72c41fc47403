package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util3.LogUtil;

/**
 * Key-value settings of the app in one SharedPreferences file per name ("config_info",
 * "selectdata_info", ...). Opened through the application context with MODE_MULTI_PROCESS, since
 * the screens and the backup service read and write the same files. A store that cannot be opened
 * answers every read with the given default (0, false, null without one) and ignores writes.
 * Writes are committed at once, so a following read in another process sees them.
 */
public class ConfigStore {
    private static final String TAG = "ConfigStore";

    private SharedPreferences preferences;

    /**
     * ConfigStore
     *
     * @param context any context; its application context is used
     * @param fileName preferences file name
     */
    public ConfigStore(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            LogUtil.logError(TAG, "invalid context or file name");
            return;
        }
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        try {
            preferences = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        } catch (IllegalStateException e) {
            LogUtil.logError(TAG, "get preferences error, illegal state");
        }
    }

    private boolean isReadable(String key) {
        return preferences != null && !TextUtils.isEmpty(key);
    }

    /**
     * Stored boolean, false when absent.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Stored boolean, defaultValue when absent or stored under another type.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (!isReadable(key)) {
            return defaultValue;
        }
        try {
            return preferences.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            LogUtil.logError(TAG, "getBoolean type error");
            return defaultValue;
        }
    }

    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /**
     * A flag: the stored boolean, false when absent.
     */
    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    /**
     * Stored int, 0 when absent.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Stored int, defaultValue when absent or stored under another type.
     */
    public int getInt(String key, int defaultValue) {
        if (!isReadable(key)) {
            return defaultValue;
        }
        try {
            return preferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            LogUtil.logError(TAG, "getInt type error");
            return defaultValue;
        }
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int getIntWithDefault(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * Stored long, 0 when absent.
     */
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * Stored long, defaultValue when absent or stored under another type.
     */
    public long getLong(String key, long defaultValue) {
        if (!isReadable(key)) {
            return defaultValue;
        }
        try {
            return preferences.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            LogUtil.logError(TAG, "getLong type error");
            return defaultValue;
        }
    }

    /**
     * Stored string, null when absent.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Stored string, defaultValue when absent or stored under another type.
     */
    public String getString(String key, String defaultValue) {
        if (!isReadable(key)) {
            return defaultValue;
        }
        try {
            return preferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            LogUtil.logError(TAG, "getString type error");
            return defaultValue;
        }
    }

    /**
     * Whether a value is stored under key.
     */
    public boolean containsKey(String key) {
        return isReadable(key) && preferences.contains(key);
    }

    public boolean hasKey(String key) {
        return containsKey(key);
    }

    public boolean isExist(String key) {
        return containsKey(key);
    }

    private SharedPreferences.Editor edit(String key) {
        if (!isReadable(key)) {
            LogUtil.logError(TAG, "write refused, store or key missing");
            return null;
        }
        return preferences.edit();
    }

    /**
     * Stores a boolean.
     *
     * @return true when written
     */
    public boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = edit(key);
        return editor != null && editor.putBoolean(key, value).commit();
    }

    /**
     * Stores an int.
     *
     * @return true when written
     */
    public boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = edit(key);
        return editor != null && editor.putInt(key, value).commit();
    }

    public boolean saveInt(String key, int value) {
        return putInt(key, value);
    }

    /**
     * Stores a long.
     *
     * @return true when written
     */
    public boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = edit(key);
        return editor != null && editor.putLong(key, value).commit();
    }

    /**
     * Stores a string; null removes the key.
     *
     * @return true when written
     */
    public boolean putString(String key, String value) {
        SharedPreferences.Editor editor = edit(key);
        return editor != null && editor.putString(key, value).commit();
    }

    /**
     * Removes the value under key.
     *
     * @return true when written
     */
    public boolean remove(String key) {
        SharedPreferences.Editor editor = edit(key);
        return editor != null && editor.remove(key).commit();
    }

    /**
     * Removes every value of this file.
     *
     * @return true when written
     */
    public boolean clear() {
        return preferences != null && preferences.edit().clear().commit();
    }
}
