/*
 * Wraps Bundle reads and writes so that a null bundle, an empty key, an absent key or an exception
 * during the call gives a fallback instead of a crash, with failures logged through LogUtil.
 * Readers check containsKey before reading, so a missing key returns the caller's default, or
 * false, 0, 0L or null from the two-argument overloads. Writers and removers do nothing on a null
 * bundle or empty key. Size and emptiness checks treat any failure as an empty bundle.
 */
package app.util3;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

public class BundleUtils {
    /**
     * With "flag" mapped to true, getSafeBoolean(bundle, "flag", false) returns true; a missing
     * key, null bundle or empty key returns false unchanged, and a read that throws falls through
     * to the same default.
     */
    public static boolean getSafeBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle != null) {
            if (!TextUtils.isEmpty(key)) {
                if (bundle.containsKey(key)) {
                    try {
                        // Bundle's typed getters return the given default when the stored value
                        // has another type, so a type mismatch does not reach the catch blocks.
                        defaultValue = bundle.getBoolean(key, defaultValue);
                        return defaultValue;
                    } catch (android.os.BadParcelableException e) {
                        LogUtil.logErrorArgs("BundleUtils", "getSafeBoolean, bad key : ", key);
                    } catch (Exception e) {
                        LogUtil.logError("BundleUtils", "getSafeBoolean, error data");
                    }
                }
            }
        }
        return defaultValue;
    }

    public static boolean getSafeBoolean(Bundle bundle, String key) {
        return getSafeBoolean(bundle, key, false);
    }

    /**
     * Unlike most readers this skips the empty-key check and takes no default: a null bundle, a
     * missing key or a failed read all give null.
     */
    public static Bundle getSafeBundle(Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        Bundle result = null;
        if (bundle.containsKey(key)) {
            try {
                result = bundle.getBundle(key);
            } catch (android.os.BadParcelableException e) {
                LogUtil.logErrorArgs("BundleUtils", "getSafeBundle, bad key :", key);
            } catch (Exception e) {
                LogUtil.logError("BundleUtils", "getSafeBundle, error data");
            }
        }
        return result;
    }

    /**
     * Same flow as getSafeBoolean: with "count" mapped to 7 the result is 7, otherwise the
     * default, which the two-argument overload sets to 0.
     */
    public static int getSafeInt(Bundle bundle, String key, int defaultValue) {
        if (bundle != null) {
            if (!TextUtils.isEmpty(key)) {
                if (bundle.containsKey(key)) {
                    try {
                        defaultValue = bundle.getInt(key, defaultValue);
                        return defaultValue;
                    } catch (android.os.BadParcelableException e) {
                        LogUtil.logErrorArgs("BundleUtils", "getSafeInt, bad key :", key);
                    } catch (Exception e) {
                        LogUtil.logError("BundleUtils", "getSafeInt, error data");
                    }
                }
            }
        }
        return defaultValue;
    }

    public static int getSafeInt(Bundle bundle, String key) {
        return getSafeInt(bundle, key, 0);
    }

    /**
     * Same flow for long values; the two-argument overload falls back to 0L.
     */
    public static long getSafeLong(Bundle bundle, String key, long defaultValue) {
        if (bundle != null) {
            if (!TextUtils.isEmpty(key)) {
                if (bundle.containsKey(key)) {
                    try {
                        defaultValue = bundle.getLong(key, defaultValue);
                        return defaultValue;
                    } catch (android.os.BadParcelableException e) {
                        LogUtil.logErrorArgs("BundleUtils", "getSafeLong, bad key :", key);
                    } catch (Exception e) {
                        LogUtil.logError("BundleUtils", "getSafeLong, error data");
                    }
                }
            }
        }
        return defaultValue;
    }

    public static long getSafeLong(Bundle bundle, String key) {
        return getSafeLong(bundle, key, 0L);
    }

    /**
     * Returns the raw stored value of any type, or null when the bundle or key is missing or the
     * read fails; a key present with a null value also gives null.
     */
    public static Object getSafeObject(Bundle bundle, String key) {
        Object obj = null;
        if (bundle != null) {
            if (!TextUtils.isEmpty(key)) {
                if (bundle.containsKey(key)) {
                    try {
                        obj = bundle.get(key);
                    } catch (android.os.BadParcelableException e) {
                        LogUtil.logErrorArgs("BundleUtils", "getSafeObject, bad key :", key);
                    } catch (Exception e) {
                        LogUtil.logError("BundleUtils", "getSafeObject, error data");
                    }
                }
            }
        }
        return obj;
    }

    /**
     * A size that cannot be read is reported as 0, just as isSafeEmpty reports true on failure.
     */
    public static int getSafeSize(Bundle bundle) {
        if (bundle == null) {
            return 0;
        }
        try {
            return bundle.size();
        } catch (android.os.BadParcelableException e) {
            LogUtil.logError("BundleUtils", "getSafeSize BadParcelableException");
            return 0;
        } catch (Exception e) {
            LogUtil.logError("BundleUtils", "getSafeSize, error data");
            return 0;
        }
    }

    /**
     * Falls back to null, so a missing key or a non-string value gives null.
     */
    public static String getSafeString(Bundle bundle, String key) {
        return getSafeString(bundle, key, null);
    }

    /**
     * Unlike the typed readers, this does not check for an empty key.
     */
    public static String getSafeString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        if (bundle.containsKey(key)) {
            try {
                // The instanceof test returns the default both for a non-string value and for a
                // key stored with null, before getString is reached.
                if (!(bundle.get(key) instanceof String)) {
                    return defaultValue;
                }
                // If this read throws, defaultValue has not been reassigned, so each caught
                // exception returns the caller's default.
                defaultValue = bundle.getString(key, defaultValue);
            } catch (android.os.BadParcelableException e) {
                LogUtil.logErrorArgs("BundleUtils", "getSafeString, bad key :", key);
            } catch (ClassCastException e) {
                LogUtil.logError("BundleUtils", "getSafeString, class cast error");
            } catch (Exception e) {
                LogUtil.logError("BundleUtils", "getSafeString, error data");
            }
        }
        return defaultValue;
    }

    /**
     * Gives null for a null bundle, a missing key, a stored null or a failure while reading,
     * including an IndexOutOfBoundsException.
     */
    public static ArrayList<String> getSafeStringArrayList(Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        ArrayList<String> list = null;
        if (bundle.containsKey(key)) {
            try {
                list = bundle.getStringArrayList(key);
            } catch (android.os.BadParcelableException | IndexOutOfBoundsException e) {
                LogUtil.logErrorArgs("BundleUtils", "getSafeStringArrayList, bad key :", key);
            } catch (Exception e) {
                LogUtil.logError("BundleUtils", "getSafeStringArrayList, error data");
            }
        }
        return list;
    }

    /**
     * A bundle that cannot be inspected counts as empty, the same answer as for a null bundle.
     */
    public static boolean isSafeEmpty(Bundle bundle) {
        if (bundle == null) {
            return true;
        }
        try {
            return bundle.isEmpty();
        } catch (android.os.BadParcelableException e) {
            LogUtil.logError("BundleUtils", "isSafeEmpty BadParcelableException");
            return true;
        } catch (Exception e) {
            LogUtil.logError("BundleUtils", "isSafeEmpty, error data");
            return true;
        }
    }

    /**
     * Copies each mapping of source into bundle, replacing keys already present; nothing happens
     * if either is null, and a failure partway through is only logged.
     */
    public static void putSafeAll(Bundle bundle, Bundle source) {
        if (bundle != null) {
            if (source != null) {
                try {
                    bundle.putAll(source);
                } catch (android.os.BadParcelableException e) {
                    LogUtil.logError("BundleUtils", "putSafeAll BadParcelable ");
                } catch (Exception e) {
                    LogUtil.logError("BundleUtils", "putSafeAll error");
                }
            }
        }
    }

    /**
     * The put methods share this shape: skip on a null bundle or empty key, otherwise store the
     * value and log any exception instead of throwing it.
     */
    public static void putSafeBoolean(Bundle bundle, String key, boolean value) {
        if (bundle != null) {
            if (!TextUtils.isEmpty(key)) {
                try {
                    bundle.putBoolean(key, value);
                } catch (android.os.BadParcelableException e) {
                    LogUtil.logErrorArgs("BundleUtils", "putSafeBoolean, bad key : ", key);
                } catch (Exception e) {
                    LogUtil.logError("BundleUtils", "putSafeBoolean, error data");
                }
            }
        }
    }

    public static void putSafeInt(Bundle bundle, String key, int value) {
        if (bundle != null) {
            if (!TextUtils.isEmpty(key)) {
                try {
                    bundle.putInt(key, value);
                } catch (android.os.BadParcelableException e) {
                    LogUtil.logErrorArgs("BundleUtils", "putSafeInt, bad key : ", key);
                } catch (Exception e) {
                    LogUtil.logError("BundleUtils", "putSafeInt, error data");
                }
            }
        }
    }

    public static void putSafeLong(Bundle bundle, String key, long value) {
        if (bundle != null) {
            if (!TextUtils.isEmpty(key)) {
                try {
                    bundle.putLong(key, value);
                } catch (android.os.BadParcelableException e) {
                    LogUtil.logErrorArgs("BundleUtils", "putSafeLong, bad key : ", key);
                } catch (Exception e) {
                    LogUtil.logError("BundleUtils", "putSafeLong, error data");
                }
            }
        }
    }

    public static void putSafeString(Bundle bundle, String key, String value) {
        if (bundle != null) {
            if (!TextUtils.isEmpty(key)) {
                try {
                    bundle.putString(key, value);
                } catch (android.os.BadParcelableException e) {
                    LogUtil.logErrorArgs("BundleUtils", "putSafeInt, bad key : ", key);
                } catch (Exception e) {
                    LogUtil.logError("BundleUtils", "putSafeInt, error data");
                }
            }
        }
    }

    /**
     * A null arrayList is passed through and stored as a null value under the key.
     */
    public static void putSafeStringArrayList(Bundle bundle, String key, ArrayList<String> arrayList) {
        if (bundle != null) {
            if (!TextUtils.isEmpty(key)) {
                try {
                    bundle.putStringArrayList(key, arrayList);
                } catch (android.os.BadParcelableException e) {
                    LogUtil.logErrorArgs("BundleUtils", "putSafeStringArrayList, bad key : ", key);
                } catch (Exception e) {
                    LogUtil.logError("BundleUtils", "putSafeStringArrayList, error data");
                }
            }
        }
    }

    /**
     * Removes every mapping; a null bundle is ignored and a failing clear is only logged.
     */
    public static void safeClear(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            bundle.clear();
        } catch (android.os.BadParcelableException e) {
            LogUtil.logError("BundleUtils", "safeClear BadParcelableException");
        } catch (Exception e) {
            LogUtil.logError("BundleUtils", "safeClear, error data");
        }
    }

    /**
     * Removing an absent key leaves the bundle unchanged; an empty key skips the call entirely.
     */
    public static void safeRemove(Bundle bundle, String key) {
        if (bundle != null) {
            if (!TextUtils.isEmpty(key)) {
                try {
                    bundle.remove(key);
                } catch (android.os.BadParcelableException e) {
                    LogUtil.logError("BundleUtils", "safeRemove BadParcelableException");
                } catch (Exception e) {
                    LogUtil.logError("BundleUtils", "safeRemove, error data");
                }
            }
        }
    }
}
