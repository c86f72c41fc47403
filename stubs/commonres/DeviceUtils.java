// Stand-in for the UI kit's focus-layout style R holder (commonres): the app's resource ids (src/main/res/values/uikit.xml).
package commonres;

import app.ids.R;

public final class DeviceUtils {
    public static final int Theme_Emui_HwFocusGradientLinearLayout = R.style.Theme_Emui_HwFocusGradientLinearLayout;
    public static final int Widget_Emui_HwFocusGradientLinearLayout = R.style.Widget_Emui_HwFocusGradientLinearLayout;

    private DeviceUtils() {
    }
}
