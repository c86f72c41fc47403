/*
 * Maps each dimension name to a fixed int id, held as public static final fields on a final class
 * with no methods, so other code gets an id by naming its field. The ids are distinct and ascend
 * in the same order as the field names sort, with gaps between some groups. All but one field get
 * constant initializers; hwcommon_focused_path_padding alone is assigned in the static block, so
 * it is set when the class is initialized rather than at compile time.
 */
package app.resource.dimens;

/**
 * No instance state exists here; every field is static, so the class serves only as a namespace
 * for its ids.
 */
public final class DimenIds {
    /**
     * A field with a constant initializer is a compile-time constant: javac copies its value into
     * each class that reads it, so a changed value here reaches those classes only after they are
     * recompiled. The four download_bar ids run 2131165284 to 2131165287 without a gap.
     */
    public static final int download_bar_height = 2131165284;

    public static final int download_bar_item_icon_size = 2131165285;

    public static final int download_bar_item_min_text = 2131165286;

    public static final int download_bar_item_text = 2131165287;

    /**
     * The next id after this one is 2131165304, so 2131165301 to 2131165303 belong to no field in
     * this class.
     */
    public static final int emui_background_type_stroke_width = 2131165300;

    /**
     * The 27 corner radius ids fill 2131165304 through 2131165330 with no gap, one per name in
     * sorted order, since 2131165330 - 2131165304 + 1 = 27.
     */
    public static final int emui_corner_radius_badge = 2131165304;

    public static final int emui_corner_radius_banner = 2131165305;

    public static final int emui_corner_radius_bottomsheet = 2131165306;

    public static final int emui_corner_radius_button = 2131165307;

    public static final int emui_corner_radius_button_small = 2131165308;

    public static final int emui_corner_radius_card = 2131165309;

    public static final int emui_corner_radius_checkbox = 2131165310;

    public static final int emui_corner_radius_chips = 2131165311;

    public static final int emui_corner_radius_clicked = 2131165312;

    public static final int emui_corner_radius_dialog = 2131165313;

    public static final int emui_corner_radius_grid = 2131165314;

    public static final int emui_corner_radius_icon = 2131165315;

    public static final int emui_corner_radius_inputbox = 2131165316;

    public static final int emui_corner_radius_large = 2131165317;

    public static final int emui_corner_radius_mark = 2131165318;

    public static final int emui_corner_radius_mediums = 2131165319;

    public static final int emui_corner_radius_notification = 2131165320;

    public static final int emui_corner_radius_popwindow = 2131165321;

    public static final int emui_corner_radius_progressbar = 2131165322;

    public static final int emui_corner_radius_small = 2131165323;

    public static final int emui_corner_radius_subtab = 2131165324;

    public static final int emui_corner_radius_switchbar = 2131165325;

    public static final int emui_corner_radius_toast = 2131165326;

    public static final int emui_corner_radius_toggle = 2131165327;

    public static final int emui_corner_radius_tooltips = 2131165328;

    public static final int emui_corner_radius_xlarge = 2131165329;

    public static final int emui_corner_radius_xsmal = 2131165330;

    /**
     * These 26 dimens ids run 2131165336 to 2131165361 consecutively, with default_bottom_fixed
     * before default_bottom_flexible because 'i' sorts before 'l'.
     */
    public static final int emui_dimens_card_end = 2131165336;

    public static final int emui_dimens_card_middle = 2131165337;

    public static final int emui_dimens_card_start = 2131165338;

    public static final int emui_dimens_default_bottom_fixed = 2131165339;

    public static final int emui_dimens_default_bottom_flexible = 2131165340;

    public static final int emui_dimens_default_end = 2131165341;

    public static final int emui_dimens_default_start = 2131165342;

    public static final int emui_dimens_default_top = 2131165343;

    public static final int emui_dimens_dialog_bottom = 2131165344;

    public static final int emui_dimens_dialog_end = 2131165345;

    public static final int emui_dimens_dialog_start = 2131165346;

    public static final int emui_dimens_element_horizontal_large = 2131165347;

    public static final int emui_dimens_element_horizontal_middle = 2131165348;

    public static final int emui_dimens_element_vertical_large = 2131165349;

    public static final int emui_dimens_element_vertical_middle = 2131165350;

    public static final int emui_dimens_max_end = 2131165351;

    public static final int emui_dimens_max_start = 2131165352;

    public static final int emui_dimens_notification_end = 2131165353;

    public static final int emui_dimens_notification_start = 2131165354;

    public static final int emui_dimens_text_horizontal = 2131165355;

    public static final int emui_dimens_text_margin_fifth = 2131165356;

    public static final int emui_dimens_text_margin_fourth = 2131165357;

    public static final int emui_dimens_text_margin_primary = 2131165358;

    public static final int emui_dimens_text_margin_secondary = 2131165359;

    public static final int emui_dimens_text_margin_tertiary = 2131165360;

    public static final int emui_dimens_text_vertical = 2131165361;

    /**
     * Each alpha value comes as a trio of base, _dark and _translucent ids on consecutive numbers,
     * here 2131165362, 2131165363 and 2131165364; the same pattern holds for the divider, fourth,
     * highlight, normal, primary, secondary, tertiary and tips groups.
     */
    public static final int emui_disabled_alpha = 2131165362;

    public static final int emui_disabled_alpha_dark = 2131165363;

    public static final int emui_disabled_alpha_translucent = 2131165364;

    public static final int emui_divider_alpha = 2131165365;

    public static final int emui_divider_alpha_dark = 2131165366;

    public static final int emui_divider_alpha_translucent = 2131165367;

    public static final int emui_fourth_content_alpha = 2131165372;

    public static final int emui_fourth_content_alpha_dark = 2131165373;

    public static final int emui_fourth_content_alpha_translucent = 2131165374;

    public static final int emui_highlight_bg_alpha = 2131165375;

    public static final int emui_highlight_bg_alpha_dark = 2131165376;

    public static final int emui_highlight_bg_alpha_translucent = 2131165377;

    /**
     * The two horizontal divider ids sit at 2131165378 and 2131165379, and the master group that
     * follows starts at 2131165388, leaving eight numbers between them unassigned.
     */
    public static final int emui_horizontal_bolded_divider_height = 2131165378;

    public static final int emui_horizontal_divider_height = 2131165379;

    /**
     * The twelve master ids fill 2131165388 through 2131165399, body and caption before display,
     * subtitle and title as their names sort.
     */
    public static final int emui_master_body_1 = 2131165388;

    public static final int emui_master_body_2 = 2131165389;

    public static final int emui_master_caption_1 = 2131165390;

    public static final int emui_master_caption_2 = 2131165391;

    public static final int emui_master_display_1 = 2131165392;

    public static final int emui_master_display_2 = 2131165393;

    public static final int emui_master_display_3 = 2131165394;

    public static final int emui_master_display_4 = 2131165395;

    public static final int emui_master_display_5 = 2131165396;

    public static final int emui_master_subtitle = 2131165397;

    public static final int emui_master_title_1 = 2131165398;

    public static final int emui_master_title_2 = 2131165399;

    public static final int emui_normal_bg_alpha = 2131165408;

    public static final int emui_normal_bg_alpha_dark = 2131165409;

    public static final int emui_normal_bg_alpha_translucent = 2131165410;

    public static final int emui_popup_type_stroke_width = 2131165415;

    /**
     * The primary group mixes text style ids with its content alpha trio: 15 fields on 2131165419
     * through 2131165433, with content_alpha landing between caption_2 and display_1 because "co"
     * sorts after "ca" and before "d".
     */
    public static final int emui_primary_body_1 = 2131165419;

    public static final int emui_primary_body_2 = 2131165420;

    public static final int emui_primary_caption_1 = 2131165421;

    public static final int emui_primary_caption_2 = 2131165422;

    public static final int emui_primary_content_alpha = 2131165423;

    public static final int emui_primary_content_alpha_dark = 2131165424;

    public static final int emui_primary_content_alpha_translucent = 2131165425;

    public static final int emui_primary_display_1 = 2131165426;

    public static final int emui_primary_display_2 = 2131165427;

    public static final int emui_primary_display_3 = 2131165428;

    public static final int emui_primary_display_4 = 2131165429;

    public static final int emui_primary_display_5 = 2131165430;

    public static final int emui_primary_subtitle = 2131165431;

    public static final int emui_primary_title_1 = 2131165432;

    public static final int emui_primary_title_2 = 2131165433;

    /**
     * These three ids at 2131165437 to 2131165439 are ordered by name, so large comes before
     * medium and small.
     */
    public static final int emui_scale_enlarge_large = 2131165437;

    public static final int emui_scale_enlarge_medium = 2131165438;

    public static final int emui_scale_enlarge_small = 2131165439;

    public static final int emui_secondary_content_alpha = 2131165440;

    public static final int emui_secondary_content_alpha_dark = 2131165441;

    public static final int emui_secondary_content_alpha_translucent = 2131165442;

    public static final int emui_tertiary_content_alpha = 2131165454;

    public static final int emui_tertiary_content_alpha_dark = 2131165455;

    public static final int emui_tertiary_content_alpha_translucent = 2131165456;

    /**
     * The 22 text size ids from body1 to headline9 run 2131165464 to 2131165485; a digit sorts
     * ahead of an underscore, so caption1 gets 2131165471 and caption_large_model 2131165472.
     */
    public static final int emui_text_size_body1 = 2131165464;

    public static final int emui_text_size_body2 = 2131165465;

    public static final int emui_text_size_body3 = 2131165466;

    public static final int emui_text_size_button1 = 2131165467;

    public static final int emui_text_size_button2 = 2131165468;

    public static final int emui_text_size_button3 = 2131165469;

    public static final int emui_text_size_caption = 2131165470;

    public static final int emui_text_size_caption1 = 2131165471;

    public static final int emui_text_size_caption_large_model = 2131165472;

    public static final int emui_text_size_chart1 = 2131165473;

    public static final int emui_text_size_dialog_title = 2131165474;

    public static final int emui_text_size_headline1 = 2131165475;

    public static final int emui_text_size_headline2 = 2131165476;

    public static final int emui_text_size_headline3 = 2131165477;

    public static final int emui_text_size_headline4 = 2131165478;

    public static final int emui_text_size_headline5 = 2131165479;

    public static final int emui_text_size_headline6 = 2131165480;

    public static final int emui_text_size_headline6_medium = 2131165481;

    public static final int emui_text_size_headline7 = 2131165482;

    public static final int emui_text_size_headline7_medium = 2131165483;

    public static final int emui_text_size_headline8 = 2131165484;

    public static final int emui_text_size_headline9 = 2131165485;

    /**
     * After headline9 the ids jump to 2131165490, and space_large and space_short take 2131165493
     * and 2131165494, so the text size names do not form one unbroken run.
     */
    public static final int emui_text_size_overline = 2131165490;

    public static final int emui_text_size_space_large = 2131165493;

    public static final int emui_text_size_space_short = 2131165494;

    public static final int emui_text_size_subtitle1 = 2131165495;

    public static final int emui_text_size_subtitle2 = 2131165496;

    public static final int emui_text_size_subtitle3 = 2131165497;

    public static final int emui_text_size_toggle = 2131165498;

    public static final int emui_tips_bg_alpha = 2131165504;

    public static final int emui_tips_bg_alpha_dark = 2131165505;

    public static final int emui_tips_bg_alpha_translucent = 2131165506;

    /**
     * The five hwclickeffic ids take 2131165583 to 2131165587, and the static block gives
     * hwcommon_focused_path_padding the next number, 2131165588, keeping the sorted order.
     */
    public static final int hwclickeffic_default_alpha_emui = 2131165583;

    public static final int hwclickeffic_default_corner_radius_emui = 2131165584;

    public static final int hwclickeffic_default_max_rec_scale_emui = 2131165585;

    public static final int hwclickeffic_default_min_rec_scale_emui = 2131165586;

    public static final int hwclickeffic_other_alpha_emui = 2131165587;

    /**
     * Declared blank and final, this field must be assigned exactly once, which the static block
     * does. It is therefore not a compile-time constant: readers fetch it at run time, reading it
     * triggers initialization of DimenIds, and it cannot serve as a switch case label.
     */
    public static final int hwcommon_focused_path_padding;

    public static final int hweventbadge_height_large_model = 2131165633;

    /**
     * The id_fa alpha ids pair each base id with its _dark id on adjacent numbers, for example
     * 2131165810 and 2131165811.
     */
    public static final int id_fa_alpha_content_fourth = 2131165810;

    public static final int id_fa_alpha_content_fourth_dark = 2131165811;

    public static final int id_fa_alpha_content_primary = 2131165812;

    public static final int id_fa_alpha_content_primary_dark = 2131165813;

    public static final int id_fa_alpha_content_secondary = 2131165814;

    public static final int id_fa_alpha_content_secondary_dark = 2131165815;

    public static final int id_fa_alpha_content_tertiary = 2131165816;

    public static final int id_fa_alpha_content_tertiary_dark = 2131165817;

    public static final int id_fa_alpha_disabled = 2131165818;

    public static final int id_fa_alpha_disabled_dark = 2131165819;

    public static final int id_fa_alpha_highlight_bg = 2131165820;

    public static final int id_fa_alpha_highlight_bg_dark = 2131165821;

    /**
     * The four id_fa corner radius ids at 2131165822 to 2131165825 have no _dark partner.
     */
    public static final int id_fa_corner_radius_card = 2131165822;

    public static final int id_fa_corner_radius_default_s = 2131165823;

    public static final int id_fa_corner_radius_default_xs = 2131165824;

    public static final int id_fa_corner_radius_list_card_bg = 2131165825;

    /**
     * The line spacing, margin, padding and radius groups each order their suffixes by name, so l
     * precedes m and s, and margin_xl (2131165843) precedes margin_xs (2131165844).
     */
    public static final int linespacing_l = 2131165830;

    public static final int linespacing_m = 2131165831;

    public static final int linespacing_s = 2131165832;

    public static final int margin_l = 2131165840;

    public static final int margin_m = 2131165841;

    public static final int margin_s = 2131165842;

    public static final int margin_xl = 2131165843;

    public static final int margin_xs = 2131165844;

    public static final int padding_l = 2131165864;

    public static final int padding_m = 2131165865;

    public static final int padding_s = 2131165866;

    public static final int padding_xl = 2131165867;

    public static final int padding_xs = 2131165868;

    public static final int radius_l = 2131165874;

    public static final int radius_m = 2131165875;

    public static final int radius_s = 2131165876;

    static {
        // Runs once when DimenIds is initialized; code outside the class that reads
        // hwcommon_focused_path_padding causes this to run first, so it sees 2131165588.
        hwcommon_focused_path_padding = 2131165588;
    }
}
