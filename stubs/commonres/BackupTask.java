// Stand-in for the UI kit's focus-layout styleable R holder (commonres): the app's resource ids (src/main/res/values/uikit.xml).
package commonres;

import app.ids.R;

public final class BackupTask {
    public static final int[] HwFocusLinearLayout = R.styleable.HwFocusLinearLayout;
    public static final int HwFocusLinearLayout_hwFocusGradientFocusedElevation =
        R.styleable.HwFocusLinearLayout_hwFocusGradientFocusedElevation;
    public static final int HwFocusLinearLayout_hwFocusGradientFocusedMaxScale =
        R.styleable.HwFocusLinearLayout_hwFocusGradientFocusedMaxScale;
    public static final int HwFocusLinearLayout_hwFocusGradientNormalElevation =
        R.styleable.HwFocusLinearLayout_hwFocusGradientNormalElevation;
    public static final int HwFocusLinearLayout_hwFocusedElevationEnabled =
        R.styleable.HwFocusLinearLayout_hwFocusedElevationEnabled;
    public static final int HwFocusLinearLayout_hwFocusedGradientAnimEnabled =
        R.styleable.HwFocusLinearLayout_hwFocusedGradientAnimEnabled;
    public static final int HwFocusLinearLayout_hwFocusedItemClickAnimEnabled =
        R.styleable.HwFocusLinearLayout_hwFocusedItemClickAnimEnabled;
    public static final int HwFocusLinearLayout_hwFocusedPathColor = R.styleable.HwFocusLinearLayout_hwFocusedPathColor;
    public static final int HwFocusLinearLayout_hwFocusedScaleAnimEnabled =
        R.styleable.HwFocusLinearLayout_hwFocusedScaleAnimEnabled;

    private BackupTask() {
    }
}
