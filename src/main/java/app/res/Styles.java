/*
 * Declares int constants that give names to text appearances, themes and widget styles for
 * buttons, click effects, progress bars and text views. Each field is a constant variable, copied
 * into reading classes when they compile. There are no methods and no mutable state. Names appear
 * in alphabetical order and values rise strictly with them, so no two fields share a value.
 */
package app.res;

/**
 * Final with no declared constructor. As in Dimens, every field is read as Styles.name and no
 * instance is needed.
 */
public final class Styles {
    /**
     * The notification text appearances rise but are not consecutive: the base is 2131951889, then
     * _Info 2131951890, _Line2 2131951892, _Time 2131951895 and _Title 2131951897. Never derive
     * one by adding one.
     */
    public static final int TextAppearance_Compat_Notification = 2131951889;
    public static final int TextAppearance_Compat_Notification_Info = 2131951890;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131951892;
    public static final int TextAppearance_Compat_Notification_Time = 2131951895;
    public static final int TextAppearance_Compat_Notification_Title = 2131951897;
    /**
     * The three Theme_Emui_ fields sort by widget name, so HwButton, HwProgressBar and HwTextView
     * take 2131951954, 2131951959 and 2131951967.
     */
    public static final int Theme_Emui_HwButton = 2131951954;
    public static final int Theme_Emui_HwProgressBar = 2131951959;
    public static final int Theme_Emui_HwTextView = 2131951967;
    public static final int Widget_Compat_NotificationActionContainer = 2131952052;
    public static final int Widget_Compat_NotificationActionText = 2131952053;
    /**
     * Widget_Emui (2131952054) is the shortest name and lowest value in its family. Longer names
     * extend it with underscore segments, such as Widget_Emui_HwButton_Borderless_Small_Dark.
     */
    public static final int Widget_Emui = 2131952054;
    /**
     * The button suffixes combine unevenly. Borderless_Small has only _Dark and _Translucent
     * forms, while Borderless_Warning, Emphasize, Small_Emphasize and Warning each have _Dark,
     * _Light and _Translucent.
     */
    public static final int Widget_Emui_HwButton = 2131952085;
    public static final int Widget_Emui_HwButton_Borderless = 2131952086;
    public static final int Widget_Emui_HwButton_Borderless_Dark = 2131952087;
    public static final int Widget_Emui_HwButton_Borderless_Light = 2131952088;
    public static final int Widget_Emui_HwButton_Borderless_Small = 2131952089;
    public static final int Widget_Emui_HwButton_Borderless_Small_Dark = 2131952090;
    public static final int Widget_Emui_HwButton_Borderless_Small_Translucent = 2131952091;
    public static final int Widget_Emui_HwButton_Borderless_Translucent = 2131952092;
    public static final int Widget_Emui_HwButton_Borderless_Warning = 2131952093;
    public static final int Widget_Emui_HwButton_Borderless_Warning_Dark = 2131952094;
    public static final int Widget_Emui_HwButton_Borderless_Warning_Light = 2131952095;
    public static final int Widget_Emui_HwButton_Borderless_Warning_Translucent = 2131952096;
    public static final int Widget_Emui_HwButton_Dark = 2131952097;
    public static final int Widget_Emui_HwButton_Emphasize = 2131952098;
    public static final int Widget_Emui_HwButton_Emphasize_Dark = 2131952099;
    public static final int Widget_Emui_HwButton_Emphasize_Light = 2131952100;
    public static final int Widget_Emui_HwButton_Emphasize_Translucent = 2131952101;
    public static final int Widget_Emui_HwButton_Light = 2131952102;
    public static final int Widget_Emui_HwButton_Small = 2131952103;
    public static final int Widget_Emui_HwButton_Small_Dark = 2131952104;
    public static final int Widget_Emui_HwButton_Small_Emphasize = 2131952105;
    public static final int Widget_Emui_HwButton_Small_Emphasize_Dark = 2131952106;
    public static final int Widget_Emui_HwButton_Small_Emphasize_Light = 2131952107;
    public static final int Widget_Emui_HwButton_Small_Emphasize_Translucent = 2131952108;
    public static final int Widget_Emui_HwButton_Small_Light = 2131952109;
    public static final int Widget_Emui_HwButton_Small_Translucent = 2131952110;
    public static final int Widget_Emui_HwButton_Translucent = 2131952111;
    public static final int Widget_Emui_HwButton_Warning = 2131952112;
    public static final int Widget_Emui_HwButton_Warning_Dark = 2131952113;
    public static final int Widget_Emui_HwButton_Warning_Light = 2131952114;
    public static final int Widget_Emui_HwButton_Warning_Translucent = 2131952115;
    /**
     * The click effect style has a base form plus _Dark and _Light forms, at 2131952132 to
     * 2131952134.
     */
    public static final int Widget_Emui_HwClickEffectStyle = 2131952132;
    public static final int Widget_Emui_HwClickEffectStyle_Dark = 2131952133;
    public static final int Widget_Emui_HwClickEffectStyle_Light = 2131952134;
    /**
     * Progress bar names combine a shape (FilledRing, Horizontal, TickRing) or a size (Large,
     * Small) with theme suffixes. The values run without a gap from 2131952232 to 2131952256.
     */
    public static final int Widget_Emui_HwProgressBar = 2131952232;
    public static final int Widget_Emui_HwProgressBar_Dark = 2131952233;
    public static final int Widget_Emui_HwProgressBar_FilledRing = 2131952234;
    public static final int Widget_Emui_HwProgressBar_FilledRing_Dark = 2131952235;
    public static final int Widget_Emui_HwProgressBar_FilledRing_Large = 2131952236;
    public static final int Widget_Emui_HwProgressBar_FilledRing_Large_Dark = 2131952237;
    /**
     * FilledRing_Large_Light (2131952238) comes before FilledRing_Light (2131952239), because
     * "Large_Light" sorts before "Light".
     */
    public static final int Widget_Emui_HwProgressBar_FilledRing_Large_Light = 2131952238;
    public static final int Widget_Emui_HwProgressBar_FilledRing_Light = 2131952239;
    public static final int Widget_Emui_HwProgressBar_FilledRing_Small = 2131952240;
    public static final int Widget_Emui_HwProgressBar_FilledRing_Small_Dark = 2131952241;
    public static final int Widget_Emui_HwProgressBar_FilledRing_Small_Light = 2131952242;
    public static final int Widget_Emui_HwProgressBar_Horizontal = 2131952243;
    public static final int Widget_Emui_HwProgressBar_Horizontal_Dark = 2131952244;
    public static final int Widget_Emui_HwProgressBar_Horizontal_Light = 2131952245;
    public static final int Widget_Emui_HwProgressBar_Horizontal_Translucent = 2131952246;
    public static final int Widget_Emui_HwProgressBar_Large = 2131952247;
    public static final int Widget_Emui_HwProgressBar_Large_Dark = 2131952248;
    public static final int Widget_Emui_HwProgressBar_Large_Light = 2131952249;
    public static final int Widget_Emui_HwProgressBar_Light = 2131952250;
    public static final int Widget_Emui_HwProgressBar_Small = 2131952251;
    public static final int Widget_Emui_HwProgressBar_Small_Dark = 2131952252;
    public static final int Widget_Emui_HwProgressBar_Small_Light = 2131952253;
    public static final int Widget_Emui_HwProgressBar_TickRing = 2131952254;
    public static final int Widget_Emui_HwProgressBar_TickRing_Dark = 2131952255;
    public static final int Widget_Emui_HwProgressBar_TickRing_Light = 2131952256;
    /**
     * The TextAppearance forms (2131952291 to 2131952293) come before the plain _Translucent form
     * (2131952294), because "TextAppearance" sorts before "Translucent".
     */
    public static final int Widget_Emui_HwTextView = 2131952288;
    public static final int Widget_Emui_HwTextView_Dark = 2131952289;
    public static final int Widget_Emui_HwTextView_Light = 2131952290;
    public static final int Widget_Emui_HwTextView_TextAppearance = 2131952291;
    public static final int Widget_Emui_HwTextView_TextAppearance_Dark = 2131952292;
    public static final int Widget_Emui_HwTextView_TextAppearance_Translucent = 2131952293;
    public static final int Widget_Emui_HwTextView_Translucent = 2131952294;

}
