/*
 * Holds boolean resource ids as int constants. The ids only name configuration flags; the flag
 * values themselves live in the resources.
 */
package app.ids;

/**
 * Android {@code R.bool} resource ids.
 */
public final class BoolIds {
    public static final int IsSupportOrientation = 2131034112;

    public static final int IsSupportTpad = 2131034113;

    public static final int Ispad = 2131034114;

    public static final int abc_action_bar_embed_tabs = 2131034115;

    public static final int abc_config_actionMenuItemAllCaps = 2131034116;

    public static final int emui_stroke_enable = 2131034117;

    public static final int hwadvancedcardview_click_enable = 2131034118;

    public static final int hwedittext_is_single_line = 2131034119;

    public static final int hwprogressBar_glowing_enabled = 2131034120;
}
