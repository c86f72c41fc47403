// Stand-in for the UI kit's button styleable R holder (buttonres): the app's resource ids (src/main/res/values/uikit.xml).
package buttonres;

import app.ids.R;

public final class Styleables {
    public static final int[] HwButton = R.styleable.HwButton;
    public static final int HwButton_hwFocusedGradientAnimEnabled = R.styleable.HwButton_hwFocusedGradientAnimEnabled;
    public static final int HwButton_hwFocusedScaleAnimEnabled = R.styleable.HwButton_hwFocusedScaleAnimEnabled;

    private Styleables() {
    }
}
