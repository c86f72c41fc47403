package app.resources;

import app.ids.R;

/**
 * Styleable of the edit text's focus outline (declare-styleable HwEditText in res/values/uikit.xml).
 */
public final class HwEditTextStyleable {
    public static final int[] HwEditText = R.styleable.HwEditText;
    public static final int HwEditText_hwFocusedPathColor = R.styleable.HwEditText_hwFocusedPathColor;

    private HwEditTextStyleable() {
    }
}
