package app.resource.widget;

public final class StyleableIds {
    public static final int HwTextView_hwAutoSizeMinTextSize;

    public static final int HwTextView_hwAutoSizeStepGranularity;

    public static final int HwTextView_hwAutoSizeTextType;

    public static final int[] HwTextView;

    static {
        // The index constants 0, 1 and 2 select entries of this array. For example, HwTextView[2]
        // is 2130968853, the same as AttrIds.hwAutoSizeTextType. Reordering the array means
        // renumbering the indices to match.
        HwTextView = new int[]{2130968851, 2130968852, 2130968853};
        HwTextView_hwAutoSizeMinTextSize = 0x0;
        HwTextView_hwAutoSizeStepGranularity = 0x1;
        HwTextView_hwAutoSizeTextType = 0x2;
    }
}
