// Stand-in for the UI kit's ThemeUtils (ui.kit.core.support.theme): gives a widget its kit theme when the
// context's theme does not define the widget's default-style attribute.
package ui.kit.core.support.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * Returns {@code context} when its theme resolves {@code defStyleAttr}; otherwise a wrapper that applies
     * {@code themeRes} on top of the context's theme.
     */
    public static Context wrapContext(Context context, int defStyleAttr, int themeRes) {
        if (context == null || themeRes == 0) {
            return context;
        }
        TypedValue value = new TypedValue();
        if (defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, themeRes);
    }
}
