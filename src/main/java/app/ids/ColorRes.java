package app.ids;

/**
 * Android {@code R.color} resource ids. Every field copies the id of the same-named color in
 * app.ids.R, whose value the stable ids keep equal to the other color id classes.
 */
public final class ColorRes {
    public static final int backup_content_text_color = R.color.backup_content_text_color;
    public static final int color_text_primary = R.color.color_text_primary;
    public static final int emui_appbar_subbg = R.color.emui_appbar_subbg;
    public static final int emui_color_8 = R.color.emui_color_8;
    public static final int emui_color_gray_2 = R.color.emui_color_gray_2;
    public static final int emui_color_gray_5 = R.color.emui_color_gray_5;
    public static final int emui_color_text_primary_dark = R.color.emui_color_text_primary_dark;
    public static final int emui_functional_blue = R.color.emui_functional_blue;
    public static final int emui_functional_red_dark = R.color.emui_functional_red_dark;
    public static final int emui_tab_title_off = R.color.emui_tab_title_off;
    public static final int emui_text_primary = R.color.emui_text_primary;
    public static final int hw_color = R.color.hw_color;
    public static final int menu_text_black_color = R.color.menu_text_black_color;
    public static final int menu_text_jalam_color = R.color.menu_text_jalam_color;
    public static final int transparent = R.color.transparent;
}
