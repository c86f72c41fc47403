/*
 * Null-tolerant wrappers around the Intent extra getters. Each one first checks for a null intent
 * or an empty key, then calls the matching Intent accessor. Any thrown BadParcelableException,
 * Exception or Throwable becomes a log line under the tag "IntentHelper" and a fallback result.
 * The fallback is the caller's default for primitives, null for getExtras and
 * getSerializableExtra, an empty array for string arrays and "" for strings. Callers therefore
 * never see an exception from unparcelling a malformed or foreign extras bundle, only the
 * fallback.
 */
package app.intent;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

import app.util3.LogUtil;

public class IntentExtrasUtil {
    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either key returns defaultValue
     * without touching the intent. The catch order matters: BadParcelableException is a
     * RuntimeException, so it must come before Exception, and the final Throwable clause also
     * absorbs Errors.
     */
    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            return intent.getBooleanExtra(key, defaultValue);
        } catch (BadParcelableException e) {
            LogUtil.logError("IntentHelper", "getBooleanExtra BadParcelable");
        } catch (Exception e) {
            LogUtil.logError("IntentHelper", "getBooleanExtra Exception");
        } catch (Throwable e) {
            LogUtil.logError("IntentHelper", "getBooleanExtra error");
        }

        return defaultValue;
    }

    /**
     * Returns null both for a null intent and when reading the bundle throws, so callers cannot
     * tell those cases apart from an intent that carries no extras.
     */
    public static Bundle getExtras(Intent intent) {
        if (intent == null) {
            return null;
        }

        try {
            return intent.getExtras();
        } catch (BadParcelableException e) {
            LogUtil.logError("IntentHelper", "getExtra BadParcelable");
        } catch (Exception e) {
            LogUtil.logError("IntentHelper", "getExtra Exception");
        } catch (Throwable e) {
            LogUtil.logError("IntentHelper", "getExtra error");
        }

        return null;
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            return intent.getIntExtra(key, defaultValue);
        } catch (BadParcelableException e) {
            LogUtil.logError("IntentHelper", "getIntExtra BadParcelable");
        } catch (Exception e) {
            LogUtil.logError("IntentHelper", "getIntExtra Exception");
        } catch (Throwable e) {
            LogUtil.logError("IntentHelper", "getIntExtra error");
        }

        return defaultValue;
    }

    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            return intent.getLongExtra(key, defaultValue);
        } catch (BadParcelableException e) {
            LogUtil.logError("IntentHelper", "getLongExtra BadParcelable");
        } catch (Exception e) {
            LogUtil.logError("IntentHelper", "getLongExtra Exception");
        } catch (Throwable e) {
            LogUtil.logError("IntentHelper", "getLongExtra error");
        }

        return defaultValue;
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            return intent.getSerializableExtra(key);
        } catch (BadParcelableException e) {
            LogUtil.logError("IntentHelper", "getSerializableExtra BadParcelable");
        } catch (Exception e) {
            LogUtil.logError("IntentHelper", "getSerializableExtra Exception");
        } catch (Throwable e) {
            LogUtil.logError("IntentHelper", "getSerializableExtra error");
        }

        return null;
    }

    /**
     * A missing key, where Intent.getStringArrayExtra yields null, is mapped to a zero-length
     * array, so the result is non-null on every path. ArrayIndexOutOfBoundsException is handled in
     * the same branch as a bad parcel.
     */
    public static String[] getStringArrayExtra(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return new String[0];
        }

        try {
            String[] result = intent.getStringArrayExtra(key);
            return result == null ? new String[0] : result;
        } catch (BadParcelableException | ArrayIndexOutOfBoundsException e) {
            LogUtil.logError("IntentHelper", "getStringArrayExtra error");
        } catch (Exception e) {
            LogUtil.logError("IntentHelper", "getStringArrayExtra Exception");
        } catch (Throwable e) {
            LogUtil.logError("IntentHelper", "getStringArrayExtra error");
        }

        return new String[0];
    }

    /**
     * Unlike the array variant, a missing key passes Intent.getStringExtra's null straight
     * through. The value "" comes back only for a null intent, an empty key or a thrown error.
     */
    public static String getStringExtra(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return "";
        }

        try {
            return intent.getStringExtra(key);
        } catch (BadParcelableException e) {
            LogUtil.logError("IntentHelper", "getStringExtra error");
        } catch (Exception e) {
            LogUtil.logError("IntentHelper", "getStringExtra Exception");
        } catch (Throwable e) {
            LogUtil.logError("IntentHelper", "getStringExtra error");
        }

        return "";
    }
}
