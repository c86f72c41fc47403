// Stand-in for the UI kit's edit-text style R holder (ui.kit.core.edittext): the app's style ids
// (src/main/res/values/uikit.xml).
package ui.kit.core.edittext;

import app.ids.R;

public final class Style {
    public static final int Theme_Emui_HwEditText = R.style.Theme_Emui_HwEditText;
    public static final int Widget_Emui_HwErrorTipTextLayout = R.style.Widget_Emui_HwErrorTipTextLayout;

    private Style() {
    }
}
