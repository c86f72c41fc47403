/*
 * Pairs each int array of attr ids with int index constants giving positions in it, all set in the
 * static block, so none is a compile-time constant. An entry is found as array[index]:
 * HwMenu[HwMenu_titleText] is HwMenu[3], which holds 2130969304.
 */
package app.resource.widget;

public final class StyleableIds {
    public static final int CheckableImageView_android_foreground;

    public static final int HwMenu_icon;

    public static final int HwMenu_space;

    public static final int HwMenu_titleColor;

    public static final int HwMenu_titleText;

    public static final int HwTextView_hwAutoSizeMinTextSize;

    public static final int HwTextView_hwAutoSizeStepGranularity;

    public static final int HwTextView_hwAutoSizeTextType;

    public static final int SubTabWidgetInterface_divider;

    public static final int SubTabWidgetInterface_dividerPadding;

    public static final int[] CheckableImageView;

    public static final int[] HwMenu;

    public static final int[] HwTextView;

    public static final int[] SubTabWidgetInterface;

    static {
        // Each array holds attr ids in ascending order, and an index constant selects its entry.
        // CheckableImageView[0] is android.R.attr.foreground (16843017). HwMenu holds
        // app.resources3.AttrIds icon, space, titleColor and titleText; SubTabWidgetInterface
        // holds its divider and dividerPadding.
        CheckableImageView = new int[]{16843017};
        CheckableImageView_android_foreground = 0x0;
        HwMenu = new int[]{2130969023, 2130969265, 2130969303, 2130969304};
        HwMenu_icon = 0x0;
        HwMenu_space = 0x1;
        HwMenu_titleColor = 0x2;
        HwMenu_titleText = 0x3;
        // Its three entries equal AttrIds hwAutoSizeMinTextSize, hwAutoSizeStepGranularity and
        // hwAutoSizeTextType, so indexes 0, 1 and 2 line up with those fields.
        HwTextView = new int[]{2130968851, 2130968852, 2130968853};
        HwTextView_hwAutoSizeMinTextSize = 0x0;
        HwTextView_hwAutoSizeStepGranularity = 0x1;
        HwTextView_hwAutoSizeTextType = 0x2;
        // SubTabWidgetInterface_dividerPadding is 1, selecting 2130968770.
        SubTabWidgetInterface = new int[]{2130968768, 2130968770};
        SubTabWidgetInterface_divider = 0x0;
        SubTabWidgetInterface_dividerPadding = 0x1;
    }
}
