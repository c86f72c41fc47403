/*
 * Wraps one named SharedPreferences file, opened with MODE_PRIVATE and MODE_MULTI_PROCESS on the
 * application context, for typed reads and writes. Getters return fallback values for an empty key
 * or missing preferences, and these fallbacks differ by method. Writers ignore empty keys. Most
 * writers commit synchronously, while putInt uses apply. When preferences are missing, putBoolean
 * and putString throw, but putInt and putStringSet just return.
 */
package app.util;

import static app.util3.LogUtil.logError;
import static app.util3.LogUtil.logInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Set;

/**
 * description: sharedPreferences util
 */
public class PreferencesUtil {
    /**
     * Set only in the constructor; the null branches below cover the case where no preferences
     * were obtained.
     */
    private SharedPreferences preferences = null;

    /**
     * sharedPreferences
     */
    public PreferencesUtil(Context context, String name) {
        // An empty name also throws, with the same "context is null!" message.
        if (context == null || TextUtils.isEmpty(name)) {
            throw new NullPointerException("context is null!");
        }
        try {
            preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE
                    | Context.MODE_MULTI_PROCESS);
        } catch (IllegalStateException e) {
            // Logged and rethrown, so construction fails and no half-built instance is returned.
            logError("PreferencesUtil" , "get preferences error,illegal state");
            throw e;
        }
    }

    /**
     * get boolean value
     *
     * @param key key
     * @return the stored value, true when the preferences are unavailable
     */
    public boolean getBoolean(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            // An empty key gives false, but missing preferences give true, the reverse fallback.
            return preferences == null ? true : preferences.getBoolean(key, false);
        }
    }

    /**
     * getBooleanWithDefault
     */
    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            // The default value is ignored in both fallback branches: an empty key gives false and
            // missing preferences give true.
            return preferences == null ? true : preferences.getBoolean(key, defaultValue);
        }
    }

    /**
     * getInt
     */
    public int getInt(String key, int defaultValue) {
        // Only a null key takes the default here; an empty string key is passed on to the
        // preferences.
        if (key == null) {
            return defaultValue;
        }
        return preferences == null ? defaultValue : preferences.getInt(key, defaultValue);
    }

    /**
     * getString
     */
    public String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            // An empty key gives "" rather than defaultValue.
            return "";
        } else {
            return preferences == null ? defaultValue : preferences.getString(key, defaultValue);
        }
    }

    /**
     * getStringSet
     */
    public Set<String> getStringSet(String key) {
        if (TextUtils.isEmpty(key) || preferences == null) {
            return Collections.emptySet();
        } else {
            // A missing key gives null, while an empty key or missing preferences give an empty
            // set, so callers must check both cases.
            return preferences.getStringSet(key, null);
        }
    }

    /**
     * remove
     */
    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.remove(key).commit();
            }
        }
    }

    /**
     * putBoolean
     */
    public void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (preferences == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            // commit writes synchronously before returning.
            editor.putBoolean(key, value).commit();
        }
    }

    /**
     * put int value in sharedPreferences
     */
    public void putInt(String key, int value) {
        if (preferences != null && key != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                // apply writes asynchronously, unlike the commit used by the other writers.
                editor.putInt(key, value).apply();
            }
        }
    }

    /**
     * putString
     *
     */
    public void putString(String key, String value) {
        // An empty value is never stored, so use remove to clear a key.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (preferences == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putString(key, value).commit();
        }
    }

    /**
     * putStringSet
     */
    public void putStringSet(String key, Set<String> value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (preferences == null) {
            logInfo("PreferencesUtil", "saveStringSet preferences is null");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            // A null set is passed through to the editor unchanged.
            editor.putStringSet(key, value).commit();
        }
    }
}
