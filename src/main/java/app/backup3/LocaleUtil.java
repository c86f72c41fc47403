/*
 * Reads the system locale through the activity manager and reduces it to a language code.
 * isChineseOrEnglish and isRtlLanguage compare that code against fixed values. A RemoteException
 * yields an empty string, which both checks treat as false.
 */
package app.backup3;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Static tools for querying the current language
 */
public abstract class LocaleUtil {
    /**
     * Compared against getCurrentLanguage, so entries must be the bare language part, such as iw,
     * not a full locale.
     */
    public static Set<String> rtlLanguages = new HashSet<>();

    static {
        rtlLanguages.add("ar"); // Arabic
        rtlLanguages.add("fa"); // Persian
        rtlLanguages.add("ur"); // Urdu
        rtlLanguages.add("iw"); // Hebrew
        rtlLanguages.add("ug"); // Uighur
    }

    /**
     * Get current language
     *
     * @return current language
     */
    public static String getCurrentLanguage() {
        IActivityManager am = ActivityManagerNative.getDefault();
        try {
            Configuration config = am.getConfiguration();
            String[] langAndArea = config.locale.toString().split("_");
            if (langAndArea.length < 1) {
                return "";
            }
            // For example, en_US gives en and pt_BR gives pt; only pt_PT keeps its region.
            if ("pt_PT".equals(config.locale.toString())) {
                return "pt_PT";
            }
            return config.locale.toString().split("_")[0];
        } catch (RemoteException e) {
            return "";
        }
    }
    /**
     * judge whether the language is in chinese or in english.
     *
     * @return boolean
     */
    public static boolean isChineseOrEnglish() {
        String lang = getCurrentLanguage();
        return lang != null && ("zh".equals(lang) || "en".equals(lang));
    }

    /**
     * An empty language from a failed lookup is never in the set, so the result is then false.
     */
    public static boolean isRtlLanguage() {
        String language = getCurrentLanguage();
        return language != null && !TextUtils.isEmpty(language) && rtlLanguages.contains(language);
    }
}
