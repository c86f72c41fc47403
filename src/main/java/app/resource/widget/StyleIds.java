/*
 * Holds style ids as static int fields on a final class; Theme_Emui_HwTextView and
 * Widget_Emui_HwTextView are assigned in the static block, so readers fetch those two at run time.
 */
package app.resource.widget;

public final class StyleIds {
    public static final int Widget_Emui = 2131952054;

    public static final int Theme_Emui_HwTextView;

    public static final int Widget_Emui_HwTextView;

    /**
     * The Dark, Light, TextAppearance and Translucent variants take 2131952289 through 2131952294,
     * right after 2131952288.
     */
    public static final int Widget_Emui_HwTextView_Dark = 2131952289;

    public static final int Widget_Emui_HwTextView_Light = 2131952290;

    public static final int Widget_Emui_HwTextView_TextAppearance = 2131952291;

    public static final int Widget_Emui_HwTextView_TextAppearance_Dark = 2131952292;

    public static final int Widget_Emui_HwTextView_TextAppearance_Translucent = 2131952293;

    public static final int Widget_Emui_HwTextView_Translucent = 2131952294;

    static {
        Theme_Emui_HwTextView = 2131951967;
        Widget_Emui_HwTextView = 2131952288;
    }
}
