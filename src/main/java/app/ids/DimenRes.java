/*
 * Gives callers one class to reach dimension resource ids through. Each constant takes its value
 * from the matching R.dimen field when the class is initialised, and holds an id rather than a
 * size, so callers still turn it into pixels through Resources.
 */
package app.ids;

/**
 * Android {@code R.dimen} resource ids. Every field copies the id of the same-named dimension in
 * app.ids.R, whose value the stable ids keep equal to ui.dimens.DimenIds.
 */
public final class DimenRes {
    /**
     * Like every field below, this is only an id; Resources.getDimension or getDimensionPixelSize
     * turns it into a measured size for the current screen.
     */
    public static final int combine_dialog_content_height = R.dimen.combine_dialog_content_height;
    public static final int emui_corner_radius_card = R.dimen.emui_corner_radius_card;
    public static final int emui_corner_radius_progressbar = R.dimen.emui_corner_radius_progressbar;
    public static final int emui_corner_radius_small = R.dimen.emui_corner_radius_small;
    /**
     * The spelling xsmal is the name of the R.dimen field it copies, so the right-hand side must
     * keep that exact spelling or the class stops compiling.
     */
    public static final int emui_corner_radius_xsmal = R.dimen.emui_corner_radius_xsmal;
    public static final int emui_dimens_card_end = R.dimen.emui_dimens_card_end;
    public static final int emui_dimens_card_middle = R.dimen.emui_dimens_card_middle;
    public static final int emui_dimens_card_start = R.dimen.emui_dimens_card_start;
    public static final int emui_dimens_default_top = R.dimen.emui_dimens_default_top;
    public static final int emui_dimens_element_horizontal_middle = R.dimen.emui_dimens_element_horizontal_middle;
    public static final int emui_dimens_element_vertical_large = R.dimen.emui_dimens_element_vertical_large;
    public static final int emui_dimens_max_end = R.dimen.emui_dimens_max_end;
    public static final int emui_dimens_max_start = R.dimen.emui_dimens_max_start;
    public static final int height_40 = R.dimen.height_40;
    public static final int hwappbarpattern_right_buttons_max_width = R.dimen.hwappbarpattern_right_buttons_max_width;
    public static final int margin_48 = R.dimen.margin_48;
    public static final int margin_8 = R.dimen.margin_8;
    public static final int margin_m = R.dimen.margin_m;
    public static final int pic_req_width = R.dimen.pic_req_width;
    public static final int spitmode_left = R.dimen.spitmode_left;
    public static final int spitmode_right = R.dimen.spitmode_right;
    /**
     * Although it names a text size, it is still an id; the size must be resolved from resources
     * before it is applied to text.
     */
    public static final int text_size_16_dp = R.dimen.text_size_16_dp;
}
