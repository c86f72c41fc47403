// Stand-in for the UI kit's edit-text styleable R holder (ui.kit.core.edittext): the app's declare-styleable
// HwErrorTipTextLayout (src/main/res/values/uikit.xml).
package ui.kit.core.edittext;

import app.ids.R;

public final class Styleable {
    public static final int[] HwErrorTipTextLayout = R.styleable.HwErrorTipTextLayout;
    public static final int HwErrorTipTextLayout_hwEditTextBg = R.styleable.HwErrorTipTextLayout_hwEditTextBg;
    public static final int HwErrorTipTextLayout_hwEditTextBgWhite = R.styleable.HwErrorTipTextLayout_hwEditTextBgWhite;
    public static final int HwErrorTipTextLayout_hwLinearEditBg = R.styleable.HwErrorTipTextLayout_hwLinearEditBg;
    public static final int HwErrorTipTextLayout_hwSpaceEditBg = R.styleable.HwErrorTipTextLayout_hwSpaceEditBg;
    public static final int HwErrorTipTextLayout_hwErrorResBg = R.styleable.HwErrorTipTextLayout_hwErrorResBg;
    public static final int HwErrorTipTextLayout_hwErrorResBgWhite = R.styleable.HwErrorTipTextLayout_hwErrorResBgWhite;
    public static final int HwErrorTipTextLayout_hwErrorTextAppearance =
        R.styleable.HwErrorTipTextLayout_hwErrorTextAppearance;
    public static final int HwErrorTipTextLayout_hwErrorLinearEditBg =
        R.styleable.HwErrorTipTextLayout_hwErrorLinearEditBg;
    public static final int HwErrorTipTextLayout_hwErrorEnabled = R.styleable.HwErrorTipTextLayout_hwErrorEnabled;
    public static final int HwErrorTipTextLayout_hwShapeMode = R.styleable.HwErrorTipTextLayout_hwShapeMode;

    private Styleable() {
    }
}
