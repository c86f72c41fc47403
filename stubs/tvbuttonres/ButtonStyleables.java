// Stand-in for the UI kit's tv button styleable R holder (tvbuttonres): the app's resource ids (src/main/res/values/uikit.xml).
package tvbuttonres;

import app.ids.R;

public final class ButtonStyleables {
    public static final int HwButton_hwFocusedElevationEnabled = R.styleable.HwButton_hwFocusedElevationEnabled;

    private ButtonStyleables() {
    }
}
