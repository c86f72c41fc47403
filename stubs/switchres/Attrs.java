// Stand-in for the UI kit's switch attribute R holder (switchres): the app's resource ids (src/main/res/values/uikit.xml).
package switchres;

import app.ids.R;

public final class Attrs {
    public static final int hwSwitchStyle = R.attr.hwSwitchStyle;

    private Attrs() {
    }
}
