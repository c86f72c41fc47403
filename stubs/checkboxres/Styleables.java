// Stand-in for the UI kit's check box styleable R holder (checkboxres): the app's resource ids (src/main/res/values/uikit.xml).
package checkboxres;

import app.ids.R;

public final class Styleables {
    public static final int[] HwCheckBox = R.styleable.HwCheckBox;
    public static final int HwCheckBox_hwFocusedPathColor = R.styleable.HwCheckBox_hwFocusedPathColor;

    private Styleables() {
    }
}
