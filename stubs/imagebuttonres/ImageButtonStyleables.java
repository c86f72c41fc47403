// Stand-in for the UI kit's image button styleable R holder (imagebuttonres): the app's resource ids (src/main/res/values/uikit.xml).
package imagebuttonres;

import app.ids.R;

public final class ImageButtonStyleables {
    public static final int[] HwImageButton = R.styleable.HwImageButton;
    public static final int HwImageButton_hwFocusedElevationEnabled =
        R.styleable.HwImageButton_hwFocusedElevationEnabled;
    public static final int HwImageButton_hwFocusedGradientAnimEnabled =
        R.styleable.HwImageButton_hwFocusedGradientAnimEnabled;
    public static final int HwImageButton_hwFocusedScaleAnimEnabled =
        R.styleable.HwImageButton_hwFocusedScaleAnimEnabled;
    public static final int HwImageButton_hwImageButtonWaitingIconColor =
        R.styleable.HwImageButton_hwImageButtonWaitingIconColor;

    private ImageButtonStyleables() {
    }
}
