/*
 * Holds a flat table of named int identifiers, each a public static final field of DimenIds with a
 * fixed hexadecimal value. Every value shares the upper 16 bits 0x7f07, and the values rise
 * strictly in declaration order from 0x7f07005a to 0x7f0702b4, with gaps where no field is
 * declared. The field names are sorted in ASCII order, with digits before underscores, so the name
 * order and the value order match throughout. Every field but one is a compile-time constant, so
 * other classes that name it get the number copied into their own compiled code;
 * hwbutton_waiting_alpha is left blank where it is declared and is set in the static initializer
 * at the end. The class has no methods and no changing state, so no call order applies.
 */
package ui.dimens;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but every member is static and an instance carries nothing.
 */
public final class DimenIds {
    /**
     * The low 16 bits start here at 0x005a (decimal 90) and step by one to 0x0060 (96), one value
     * for each of these seven fields. Because these are constant variables, changing a number here
     * does not reach callers that were already compiled until they are rebuilt too.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f07005a;
    public static final int compat_button_inset_vertical_material = 0x7f07005b;
    public static final int compat_button_padding_horizontal_material = 0x7f07005c;
    public static final int compat_button_padding_vertical_material = 0x7f07005d;
    public static final int compat_control_corner_material = 0x7f07005e;
    public static final int compat_notification_large_icon_max_height = 0x7f07005f;
    public static final int compat_notification_large_icon_max_width = 0x7f070060;

    /**
     * This run jumps from 0x7f070060 to 0x7f070064, leaving the three values 0x61 to 0x63 unused.
     * Its four fields then step by one up to 0x7f070067.
     */
    public static final int download_bar_height = 0x7f070064;
    public static final int download_bar_item_icon_size = 0x7f070065;
    public static final int download_bar_item_min_text = 0x7f070066;
    public static final int download_bar_item_text = 0x7f070067;

    /**
     * This field stands alone: twelve unused values (0x68 to 0x73) come before it and three (0x75
     * to 0x77) come after it.
     */
    public static final int emui_background_type_stroke_width = 0x7f070074;

    /**
     * These are twenty-seven fields with consecutive values from 0x7f070078 to 0x7f070092, since
     * 0x92 minus 0x78 is 26, plus one for the first. They are listed alphabetically by suffix, and
     * the values follow that same order.
     */
    public static final int emui_corner_radius_badge = 0x7f070078;
    public static final int emui_corner_radius_banner = 0x7f070079;
    public static final int emui_corner_radius_bottomsheet = 0x7f07007a;
    public static final int emui_corner_radius_button = 0x7f07007b;
    public static final int emui_corner_radius_button_small = 0x7f07007c;
    public static final int emui_corner_radius_card = 0x7f07007d;
    public static final int emui_corner_radius_checkbox = 0x7f07007e;
    public static final int emui_corner_radius_chips = 0x7f07007f;
    public static final int emui_corner_radius_clicked = 0x7f070080;
    public static final int emui_corner_radius_dialog = 0x7f070081;
    public static final int emui_corner_radius_grid = 0x7f070082;
    public static final int emui_corner_radius_icon = 0x7f070083;
    public static final int emui_corner_radius_inputbox = 0x7f070084;
    public static final int emui_corner_radius_large = 0x7f070085;
    public static final int emui_corner_radius_mark = 0x7f070086;
    public static final int emui_corner_radius_mediums = 0x7f070087;
    public static final int emui_corner_radius_notification = 0x7f070088;
    public static final int emui_corner_radius_popwindow = 0x7f070089;
    public static final int emui_corner_radius_progressbar = 0x7f07008a;
    public static final int emui_corner_radius_small = 0x7f07008b;
    public static final int emui_corner_radius_subtab = 0x7f07008c;
    public static final int emui_corner_radius_switchbar = 0x7f07008d;
    public static final int emui_corner_radius_toast = 0x7f07008e;
    public static final int emui_corner_radius_toggle = 0x7f07008f;
    public static final int emui_corner_radius_tooltips = 0x7f070090;
    public static final int emui_corner_radius_xlarge = 0x7f070091;
    public static final int emui_corner_radius_xsmal = 0x7f070092;

    /**
     * After a gap of five unused values (0x93 to 0x97), nineteen fields step by one from
     * 0x7f070098 to 0x7f0700aa.
     */
    public static final int emui_dimens_card_end = 0x7f070098;
    public static final int emui_dimens_card_middle = 0x7f070099;
    public static final int emui_dimens_card_start = 0x7f07009a;
    public static final int emui_dimens_default_bottom_fixed = 0x7f07009b;
    public static final int emui_dimens_default_bottom_flexible = 0x7f07009c;
    public static final int emui_dimens_default_end = 0x7f07009d;
    public static final int emui_dimens_default_start = 0x7f07009e;
    public static final int emui_dimens_default_top = 0x7f07009f;
    public static final int emui_dimens_dialog_bottom = 0x7f0700a0;
    public static final int emui_dimens_dialog_end = 0x7f0700a1;
    public static final int emui_dimens_dialog_start = 0x7f0700a2;
    public static final int emui_dimens_element_horizontal_large = 0x7f0700a3;
    public static final int emui_dimens_element_horizontal_middle = 0x7f0700a4;
    public static final int emui_dimens_element_vertical_large = 0x7f0700a5;
    public static final int emui_dimens_element_vertical_middle = 0x7f0700a6;
    public static final int emui_dimens_max_end = 0x7f0700a7;
    public static final int emui_dimens_max_start = 0x7f0700a8;
    public static final int emui_dimens_notification_end = 0x7f0700a9;
    public static final int emui_dimens_notification_start = 0x7f0700aa;

    /**
     * This run carries straight on from 0x7f0700aa despite the blank line above, so a blank line
     * in this class does not always mark a break in the numbering.
     */
    public static final int emui_dimens_text_horizontal = 0x7f0700ab;
    public static final int emui_dimens_text_margin_fifth = 0x7f0700ac;
    public static final int emui_dimens_text_margin_fourth = 0x7f0700ad;
    public static final int emui_dimens_text_margin_primary = 0x7f0700ae;
    public static final int emui_dimens_text_margin_secondary = 0x7f0700af;
    public static final int emui_dimens_text_margin_tertiary = 0x7f0700b0;
    public static final int emui_dimens_text_vertical = 0x7f0700b1;
    public static final int emui_disabled_alpha = 0x7f0700b2;
    public static final int emui_disabled_alpha_dark = 0x7f0700b3;
    public static final int emui_disabled_alpha_translucent = 0x7f0700b4;
    public static final int emui_divider_alpha = 0x7f0700b5;
    public static final int emui_divider_alpha_dark = 0x7f0700b6;
    public static final int emui_divider_alpha_translucent = 0x7f0700b7;
    /**
     * Four values, 0x7f0700b8 to 0x7f0700bb, are skipped between the previous field and this one.
     */
    public static final int emui_fourth_content_alpha = 0x7f0700bc;
    public static final int emui_fourth_content_alpha_dark = 0x7f0700bd;
    public static final int emui_fourth_content_alpha_translucent = 0x7f0700be;
    public static final int emui_highlight_bg_alpha = 0x7f0700bf;
    public static final int emui_highlight_bg_alpha_dark = 0x7f0700c0;
    public static final int emui_highlight_bg_alpha_translucent = 0x7f0700c1;

    /**
     * This follows 0x7f0700c1 directly, again across a blank line with no gap.
     */
    public static final int emui_horizontal_bolded_divider_height = 0x7f0700c2;
    public static final int emui_horizontal_divider_height = 0x7f0700c3;

    /**
     * Eight values (0xc4 to 0xcb) are skipped, then twelve consecutive fields run from 0x7f0700cc
     * to 0x7f0700d7.
     */
    public static final int emui_master_body_1 = 0x7f0700cc;
    public static final int emui_master_body_2 = 0x7f0700cd;
    public static final int emui_master_caption_1 = 0x7f0700ce;
    public static final int emui_master_caption_2 = 0x7f0700cf;
    public static final int emui_master_display_1 = 0x7f0700d0;
    public static final int emui_master_display_2 = 0x7f0700d1;
    public static final int emui_master_display_3 = 0x7f0700d2;
    public static final int emui_master_display_4 = 0x7f0700d3;
    public static final int emui_master_display_5 = 0x7f0700d4;
    public static final int emui_master_subtitle = 0x7f0700d5;
    public static final int emui_master_title_1 = 0x7f0700d6;
    public static final int emui_master_title_2 = 0x7f0700d7;
    /**
     * Eight values (0xd8 to 0xdf) are skipped before these three fields take 0x7f0700e0 to
     * 0x7f0700e2.
     */
    public static final int emui_normal_bg_alpha = 0x7f0700e0;
    public static final int emui_normal_bg_alpha_dark = 0x7f0700e1;
    public static final int emui_normal_bg_alpha_translucent = 0x7f0700e2;
    /**
     * This field stands alone, with four unused values (0xe3 to 0xe6) before it and three (0xe8 to
     * 0xea) after it.
     */
    public static final int emui_popup_type_stroke_width = 0x7f0700e7;
    /**
     * Fifteen consecutive fields run from here, 0x7f0700eb through 0x7f0700f9: 0xf9 minus 0xeb is
     * 14, plus one.
     */
    public static final int emui_primary_body_1 = 0x7f0700eb;
    public static final int emui_primary_body_2 = 0x7f0700ec;
    public static final int emui_primary_caption_1 = 0x7f0700ed;
    public static final int emui_primary_caption_2 = 0x7f0700ee;
    public static final int emui_primary_content_alpha = 0x7f0700ef;
    public static final int emui_primary_content_alpha_dark = 0x7f0700f0;
    public static final int emui_primary_content_alpha_translucent = 0x7f0700f1;
    public static final int emui_primary_display_1 = 0x7f0700f2;
    public static final int emui_primary_display_2 = 0x7f0700f3;
    public static final int emui_primary_display_3 = 0x7f0700f4;
    public static final int emui_primary_display_4 = 0x7f0700f5;
    public static final int emui_primary_display_5 = 0x7f0700f6;
    public static final int emui_primary_subtitle = 0x7f0700f7;
    public static final int emui_primary_title_1 = 0x7f0700f8;
    public static final int emui_primary_title_2 = 0x7f0700f9;
    /**
     * Three values (0xfa to 0xfc) are skipped before this field. The numbering crosses from 0xff
     * to 0x100 without a break, because only the low bits change.
     */
    public static final int emui_scale_enlarge_large = 0x7f0700fd;
    public static final int emui_scale_enlarge_medium = 0x7f0700fe;
    public static final int emui_scale_enlarge_small = 0x7f0700ff;
    public static final int emui_secondary_content_alpha = 0x7f070100;
    public static final int emui_secondary_content_alpha_dark = 0x7f070101;
    public static final int emui_secondary_content_alpha_translucent = 0x7f070102;
    /**
     * Eleven values (0x103 to 0x10d) are skipped before this field.
     */
    public static final int emui_tertiary_content_alpha = 0x7f07010e;
    public static final int emui_tertiary_content_alpha_dark = 0x7f07010f;
    public static final int emui_tertiary_content_alpha_translucent = 0x7f070110;
    /**
     * Seven values (0x111 to 0x117) are skipped, then twenty-two consecutive fields run from
     * 0x7f070118 to 0x7f07012d.
     */
    public static final int emui_text_size_body1 = 0x7f070118;
    public static final int emui_text_size_body2 = 0x7f070119;
    public static final int emui_text_size_body3 = 0x7f07011a;
    public static final int emui_text_size_button1 = 0x7f07011b;
    public static final int emui_text_size_button2 = 0x7f07011c;
    public static final int emui_text_size_button3 = 0x7f07011d;
    public static final int emui_text_size_caption = 0x7f07011e;
    public static final int emui_text_size_caption1 = 0x7f07011f;
    public static final int emui_text_size_caption_large_model = 0x7f070120;
    public static final int emui_text_size_chart1 = 0x7f070121;
    public static final int emui_text_size_dialog_title = 0x7f070122;
    public static final int emui_text_size_headline1 = 0x7f070123;
    public static final int emui_text_size_headline2 = 0x7f070124;
    public static final int emui_text_size_headline3 = 0x7f070125;
    public static final int emui_text_size_headline4 = 0x7f070126;
    public static final int emui_text_size_headline5 = 0x7f070127;
    public static final int emui_text_size_headline6 = 0x7f070128;
    public static final int emui_text_size_headline6_medium = 0x7f070129;
    public static final int emui_text_size_headline7 = 0x7f07012a;
    public static final int emui_text_size_headline7_medium = 0x7f07012b;
    public static final int emui_text_size_headline8 = 0x7f07012c;
    public static final int emui_text_size_headline9 = 0x7f07012d;
    /**
     * Four values (0x12e to 0x131) are skipped before this field, and two more (0x133 and 0x134)
     * after it.
     */
    public static final int emui_text_size_overline = 0x7f070132;
    public static final int emui_text_size_space_large = 0x7f070135;
    public static final int emui_text_size_space_short = 0x7f070136;
    public static final int emui_text_size_subtitle1 = 0x7f070137;
    public static final int emui_text_size_subtitle2 = 0x7f070138;
    public static final int emui_text_size_subtitle3 = 0x7f070139;
    public static final int emui_text_size_toggle = 0x7f07013a;
    /**
     * Five values (0x13b to 0x13f) are skipped before this final run of three.
     */
    public static final int emui_tips_bg_alpha = 0x7f070140;
    public static final int emui_tips_bg_alpha_dark = 0x7f070141;
    public static final int emui_tips_bg_alpha_translucent = 0x7f070142;

    /**
     * Thirty-one values are skipped here: 0x162 minus 0x142 is 0x20, or 32, and the gap holds one
     * fewer than that difference.
     */
    public static final int hwbutton_auto_size_min_text_size = 0x7f070162;
    public static final int hwbutton_auto_size_step_granularity = 0x7f070163;
    public static final int hwbutton_bg_stroke_borderless = 0x7f070164;
    public static final int hwbutton_bg_stroke_width_translucent = 0x7f070165;
    public static final int hwbutton_big_bg_padding = 0x7f070166;
    public static final int hwbutton_big_padding_top_or_bottom = 0x7f070167;

    /**
     * This continues from 0x7f070167 with no gap across the blank line.
     */
    public static final int hwbutton_borderless_button_bg_padding = 0x7f070168;
    public static final int hwbutton_borderless_button_min_height = 0x7f070169;
    public static final int hwbutton_default_height = 0x7f07016a;
    public static final int hwbutton_default_width = 0x7f07016b;
    public static final int hwbutton_emui_default_focused_padding = 0x7f07016c;
    public static final int hwbutton_emui_text_focused_padding = 0x7f07016d;
    public static final int hwbutton_focus_status_stroke_radius = 0x7f07016e;
    public static final int hwbutton_focus_status_stroke_radius_small = 0x7f07016f;
    public static final int hwbutton_focus_status_stroke_width = 0x7f070170;
    public static final int hwbutton_foucused_status_elevation = 0x7f070171;
    public static final int hwbutton_hovered_zoom_scale = 0x7f070172;
    public static final int hwbutton_hovered_zoom_scale_none = 0x7f070173;
    public static final int hwbutton_marquee_fading_length = 0x7f070174;
    public static final int hwbutton_small_bg_padding = 0x7f070175;
    public static final int hwbutton_small_button_min_height = 0x7f070176;
    public static final int hwbutton_small_button_min_width = 0x7f070177;
    public static final int hwbutton_small_padding_top_or_bottom = 0x7f070178;
    public static final int hwbutton_text_btn_focused_corner_radius = 0x7f070179;

    /**
     * This is a blank final, so Java requires exactly one assignment to it before class
     * initialization completes, and the static block at the end provides it. Its value 0x7f07017a
     * comes right after the previous field's 0x7f070179, so the ascending order still holds.
     * Because it is not a constant expression, it cannot be used as a switch case label or as an
     * annotation element value.
     */
    public static final int hwbutton_waiting_alpha;

    /**
     * Twenty values (0x17b to 0x18e) are skipped before this run of five.
     */
    public static final int hwclickeffic_default_alpha_emui = 0x7f07018f;
    public static final int hwclickeffic_default_corner_radius_emui = 0x7f070190;
    public static final int hwclickeffic_default_max_rec_scale_emui = 0x7f070191;
    public static final int hwclickeffic_default_min_rec_scale_emui = 0x7f070192;
    public static final int hwclickeffic_other_alpha_emui = 0x7f070193;

    /**
     * This follows 0x7f070193 directly and runs to 0x7f070196.
     */
    public static final int hwcommon_focused_path_padding = 0x7f070194;
    public static final int hwcommon_item_elevation_focused = 0x7f070195;
    public static final int hwcommon_item_elevation_normal = 0x7f070196;

    /**
     * Forty-two values (0x197 to 0x1c0) are skipped before this single field, and seventy-seven
     * (0x1c2 to 0x20e) after it.
     */
    public static final int hweventbadge_height_large_model = 0x7f0701c1;

    /**
     * Seventeen consecutive fields start here, from 0x7f07020f to 0x7f07021f, spanning the blank
     * line below.
     */
    public static final int hwprogressbar_alpha = 0x7f07020f;
    public static final int hwprogressbar_alpha_dark = 0x7f070210;
    public static final int hwprogressbar_alpha_dark_spacious = 0x7f070211;
    public static final int hwprogressbar_alpha_spacious = 0x7f070212;
    public static final int hwprogressbar_background_ring_blur_radius = 0x7f070213;

    public static final int hwprogressbar_background_ring_stroke_width = 0x7f070214;
    public static final int hwprogressbar_comet_radius = 0x7f070215;
    public static final int hwprogressbar_default_min_width_height = 0x7f070216;
    public static final int hwprogressbar_large_min_width_height = 0x7f070217;
    public static final int hwprogressbar_max_height = 0x7f070218;
    public static final int hwprogressbar_min_height = 0x7f070219;
    public static final int hwprogressbar_orbit_radius = 0x7f07021a;
    public static final int hwprogressbar_progress_height = 0x7f07021b;
    public static final int hwprogressbar_ring_blur_radius = 0x7f07021c;
    public static final int hwprogressbar_ring_radius = 0x7f07021d;
    public static final int hwprogressbar_ring_stroke_width = 0x7f07021e;
    public static final int hwprogressbar_small_min_width_height = 0x7f07021f;

    /**
     * Eighty-one values (0x220 to 0x270) are skipped before this field, which is the largest gap
     * in the class.
     */
    public static final int hwtextview_text_size = 0x7f070271;

    /**
     * Sixteen consecutive fields follow straight on from 0x7f070271, ending at 0x7f070281.
     */
    public static final int id_fa_alpha_content_fourth = 0x7f070272;
    public static final int id_fa_alpha_content_fourth_dark = 0x7f070273;
    public static final int id_fa_alpha_content_primary = 0x7f070274;
    public static final int id_fa_alpha_content_primary_dark = 0x7f070275;
    public static final int id_fa_alpha_content_secondary = 0x7f070276;
    public static final int id_fa_alpha_content_secondary_dark = 0x7f070277;
    public static final int id_fa_alpha_content_tertiary = 0x7f070278;
    public static final int id_fa_alpha_content_tertiary_dark = 0x7f070279;
    public static final int id_fa_alpha_disabled = 0x7f07027a;
    public static final int id_fa_alpha_disabled_dark = 0x7f07027b;
    public static final int id_fa_alpha_highlight_bg = 0x7f07027c;
    public static final int id_fa_alpha_highlight_bg_dark = 0x7f07027d;
    public static final int id_fa_corner_radius_card = 0x7f07027e;
    public static final int id_fa_corner_radius_default_s = 0x7f07027f;
    public static final int id_fa_corner_radius_default_xs = 0x7f070280;
    public static final int id_fa_corner_radius_list_card_bg = 0x7f070281;

    /**
     * Four values (0x282 to 0x285) are skipped before these three fields.
     */
    public static final int linespacing_l = 0x7f070286;
    public static final int linespacing_m = 0x7f070287;
    public static final int linespacing_s = 0x7f070288;

    /**
     * Seven values (0x289 to 0x28f) are skipped before these five fields. In ASCII order, xl and
     * xs sort after s, which is why they come last.
     */
    public static final int margin_l = 0x7f070290;
    public static final int margin_m = 0x7f070291;
    public static final int margin_s = 0x7f070292;
    public static final int margin_xl = 0x7f070293;
    public static final int margin_xs = 0x7f070294;

    /**
     * One value (0x295) is skipped, then fifteen consecutive fields run to 0x7f0702a4.
     */
    public static final int notification_action_icon_size = 0x7f070296;
    public static final int notification_action_text_size = 0x7f070297;
    public static final int notification_big_circle_margin = 0x7f070298;
    public static final int notification_content_margin_start = 0x7f070299;
    public static final int notification_large_icon_height = 0x7f07029a;
    public static final int notification_large_icon_width = 0x7f07029b;
    public static final int notification_main_column_padding_top = 0x7f07029c;
    public static final int notification_media_narrow_margin = 0x7f07029d;
    public static final int notification_right_icon_size = 0x7f07029e;
    public static final int notification_right_side_padding_top = 0x7f07029f;
    public static final int notification_small_icon_background_padding = 0x7f0702a0;
    public static final int notification_small_icon_size_as_large = 0x7f0702a1;
    public static final int notification_subtext_size = 0x7f0702a2;
    public static final int notification_top_pad = 0x7f0702a3;
    public static final int notification_top_pad_large_text = 0x7f0702a4;

    /**
     * Three values (0x2a5 to 0x2a7) are skipped before these five fields.
     */
    public static final int padding_l = 0x7f0702a8;
    public static final int padding_m = 0x7f0702a9;
    public static final int padding_s = 0x7f0702aa;
    public static final int padding_xl = 0x7f0702ab;
    public static final int padding_xs = 0x7f0702ac;

    /**
     * Five values (0x2ad to 0x2b1) are skipped. These three fields end the table, and 0x7f0702b4
     * is its highest value.
     */
    public static final int radius_l = 0x7f0702b2;
    public static final int radius_m = 0x7f0702b3;
    public static final int radius_s = 0x7f0702b4;

    // Assigned at class initialization, so it is not inlined as a compile-time constant.
    static {
        // This runs once, when the class is first initialized, such as on a read of this field
        // from another class. Reading any of the other fields does not by itself trigger
        // initialization, because constant variables are resolved when the calling code is
        // compiled.
        hwbutton_waiting_alpha = 0x7f07017a;
    }
}
