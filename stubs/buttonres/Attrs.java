// Stand-in for the UI kit's button attribute R holder (buttonres): the app's resource ids (src/main/res/values/uikit.xml).
package buttonres;

import app.ids.R;

public final class Attrs {
    public static final int hwButtonStyle = R.attr.hwButtonStyle;

    private Attrs() {
    }
}
