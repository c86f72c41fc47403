package app.locale;

import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Static tools for the user's preferred language list.
 */
public abstract class LanguageUtil {
    /**
     * Get the primary locale, the first entry of the user's language list, as "language-COUNTRY"
     * (for example "ar-EG"), or the bare language when the locale names no country. Scripts and
     * extensions are left out, so callers can compare it with fixed language tags.
     *
     * @return primary locale, "" when none is known
     */
    public static String getPrimaryLocale() {
        LocaleList locales = LocaleList.getDefault();
        Locale primary = locales.isEmpty() ? Locale.getDefault() : locales.get(0);
        if (primary == null || TextUtils.isEmpty(primary.getLanguage())) {
            return "";
        }
        String country = primary.getCountry();
        return TextUtils.isEmpty(country) ? primary.getLanguage() : primary.getLanguage() + "-" + country;
    }
}
