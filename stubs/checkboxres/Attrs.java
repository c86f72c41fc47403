// Stand-in for the UI kit's check box attribute R holder (checkboxres): the app's resource ids (src/main/res/values/uikit.xml).
package checkboxres;

import app.ids.R;

public final class Attrs {
    public static final int hwCheckBoxStyle = R.attr.hwCheckBoxStyle;

    private Attrs() {
    }
}
