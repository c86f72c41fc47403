// Stand-in for the UI kit's edit-text attribute R holder (ui.kit.core.edittext): the app's attr ids
// (src/main/res/values/uikit.xml).
package ui.kit.core.edittext;

import app.ids.R;

public final class Attr {
    public static final int hwErrorTextStyle = R.attr.hwErrorTextStyle;

    private Attr() {
    }
}
