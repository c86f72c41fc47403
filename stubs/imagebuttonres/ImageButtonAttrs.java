// Stand-in for the UI kit's image button attribute R holder (imagebuttonres): the app's resource ids (src/main/res/values/uikit.xml).
package imagebuttonres;

import app.ids.R;

public final class ImageButtonAttrs {
    public static final int hwImageButtonStyle = R.attr.hwImageButtonStyle;

    private ImageButtonAttrs() {
    }
}
