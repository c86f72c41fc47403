package app.resources;

import app.ids.R;

/**
 * Default-style attribute of the edit text (attr hwEditTextStyle in res/values/uikit.xml).
 */
public final class ConfigEntry {
    public static final int hwEditTextStyle = R.attr.hwEditTextStyle;

    private ConfigEntry() {
    }
}
