/*
 * Defines a table of named int constants, one identifier value per field, with no methods, so
 * callers only read fields. Every value begins with 0x7f06, and the values rise strictly in the
 * same order as the field names sorted by character code, so no two fields share a value. All
 * fields but one have constant initializers, so the Java compiler copies their values into any
 * class that uses them. emui_stroke_color is a blank final set in the static initializer at the
 * end, so users read it at run time and their first read starts class initialization. No field can
 * change after initialization.
 */
package app.resources2;

/**
 * The class is final and declares no constructor, so Java gives it a default public no-argument
 * constructor; an instance holds nothing, because every field is static. Read the fields through
 * the class name. Because each constant initializer is a compile-time constant, editing a number
 * here leaves the old number inside already-compiled users until those users are rebuilt too.
 */
public final class ColorResources {
	/**
	 * The smallest value in the class is 0x7f06002d, held here; the largest, 0x7f0603c5, is held
	 * by secondary_text_default_material_light. The four cardview fields take the consecutive
	 * values 0x7f06002d to 0x7f060030 because their names sort next to each other. The values are
	 * distinct, so any of these constant fields can be a case label in a switch without duplicate
	 * labels.
	 */
	public static final int cardview_dark_background = 0x7f06002d;
	public static final int cardview_light_background = 0x7f06002e;
	public static final int cardview_shadow_end_color = 0x7f06002f;
	public static final int cardview_shadow_start_color = 0x7f060030;
	/**
	 * The values are not contiguous across the class. After cardview_shadow_start_color at
	 * 0x7f060030 the next value is 0x7f060051, so no field here holds 0x7f060031 through
	 * 0x7f060050. Code must not step through a numeric range and assume that each number maps to a
	 * field, and it must not work out one field's value as an offset from another's.
	 */
	public static final int editor_cursor_dark = 0x7f060051;
	public static final int editor_cursor_dark_emphasize = 0x7f060052;
	public static final int editor_cursor_light = 0x7f060053;
	/**
	 * Variant names do not sit a fixed distance from their base name. emui_accent is 0x7f060054
	 * and emui_accent_dark is 0x7f060055, one higher. emui_accent_translucent is 0x7f06005c, eight
	 * higher, because emui_accent_inverse and emui_accent_pressed and their variants sort between
	 * the two. The value 0x7f06005d comes next and no field holds it; emui_activated starts at
	 * 0x7f06005e.
	 */
	public static final int emui_accent = 0x7f060054;
	public static final int emui_accent_dark = 0x7f060055;
	public static final int emui_accent_inverse = 0x7f060056;
	public static final int emui_accent_inverse_dark = 0x7f060057;
	public static final int emui_accent_inverse_translucent = 0x7f060058;
	public static final int emui_accent_pressed = 0x7f060059;
	public static final int emui_accent_pressed_dark = 0x7f06005a;
	public static final int emui_accent_pressed_translucent = 0x7f06005b;
	public static final int emui_accent_translucent = 0x7f06005c;
	/**
	 * Suffix words sort by character code, so emui_activated_end (0x7f060060) comes before
	 * emui_activated_start (0x7f060063), and both come before emui_activated_translucent
	 * (0x7f060066), since 'e' < 's' < 't'. A new name inserted in this ordering would need a value
	 * between its neighbours to keep the values rising; no free value lies between consecutive
	 * neighbours such as 0x7f060060 and 0x7f060061.
	 */
	public static final int emui_activated = 0x7f06005e;
	public static final int emui_activated_dark = 0x7f06005f;
	public static final int emui_activated_end = 0x7f060060;
	public static final int emui_activated_end_dark = 0x7f060061;
	public static final int emui_activated_end_translucent = 0x7f060062;
	public static final int emui_activated_start = 0x7f060063;
	public static final int emui_activated_start_dark = 0x7f060064;
	public static final int emui_activated_start_translucent = 0x7f060065;
	public static final int emui_activated_translucent = 0x7f060066;
	/**
	 * Here _blur names fall between a base name and its _dark form because "blur" sorts before
	 * "dark". emui_appbar_bg is 0x7f060067, its three blur fields take 0x7f060068 to 0x7f06006a,
	 * and emui_appbar_bg_dark is 0x7f06006b, four above the base. emui_appbar_bg_translucent
	 * follows at 0x7f06006c.
	 */
	public static final int emui_appbar_bg = 0x7f060067;
	public static final int emui_appbar_bg_blur = 0x7f060068;
	public static final int emui_appbar_bg_blur_dark = 0x7f060069;
	public static final int emui_appbar_bg_blur_translucent = 0x7f06006a;
	public static final int emui_appbar_bg_dark = 0x7f06006b;
	public static final int emui_appbar_bg_translucent = 0x7f06006c;
	public static final int emui_appbar_icon = 0x7f06006d;
	public static final int emui_appbar_icon_dark = 0x7f06006e;
	public static final int emui_appbar_icon_pressed = 0x7f06006f;
	public static final int emui_appbar_icon_pressed_dark = 0x7f060070;
	public static final int emui_appbar_icon_pressed_translucent = 0x7f060071;
	public static final int emui_appbar_icon_translucent = 0x7f060072;
	public static final int emui_appbar_subbg = 0x7f060073;
	public static final int emui_appbar_subbg_dark = 0x7f060074;
	public static final int emui_appbar_subbg_translucent = 0x7f060075;
	public static final int emui_appbar_subtitle = 0x7f060076;
	public static final int emui_appbar_subtitle_dark = 0x7f060077;
	public static final int emui_appbar_subtitle_translucent = 0x7f060078;
	public static final int emui_appbar_title = 0x7f060079;
	public static final int emui_appbar_title_dark = 0x7f06007a;
	public static final int emui_appbar_title_off = 0x7f06007b;
	public static final int emui_appbar_title_off_dark = 0x7f06007c;
	public static final int emui_appbar_title_off_translucent = 0x7f06007d;
	public static final int emui_appbar_title_translucent = 0x7f06007e;
	/**
	 * The appbar run ends at 0x7f06007e and this badge group starts at 0x7f060080, so no field
	 * here holds 0x7f06007f. The three badge fields use the consecutive values 0x7f060080 to
	 * 0x7f060082.
	 */
	public static final int emui_badge_red = 0x7f060080;
	public static final int emui_badge_red_dark = 0x7f060081;
	public static final int emui_badge_red_translucent = 0x7f060082;
	/**
	 * emui_black (0x7f060083) has no _dark or _translucent form in this class. The next field,
	 * emui_bottombar_bg, is 0x7f060086, so no field here holds 0x7f060084 or 0x7f060085.
	 */
	public static final int emui_black = 0x7f060083;
	public static final int emui_bottombar_bg = 0x7f060086;
	public static final int emui_bottombar_bg_blur = 0x7f060087;
	public static final int emui_bottombar_bg_blur_dark = 0x7f060088;
	public static final int emui_bottombar_bg_blur_translucent = 0x7f060089;
	public static final int emui_bottombar_bg_dark = 0x7f06008a;
	public static final int emui_bottombar_bg_translucent = 0x7f06008b;
	public static final int emui_bottombar_icon_off = 0x7f06008c;
	/**
	 * The _auxcolor_ names start with 'a', so they sort before _dark. emui_bottombar_icon_off is
	 * 0x7f06008c, the six auxcolor fields take 0x7f06008d to 0x7f060092, and
	 * emui_bottombar_icon_off_dark is 0x7f060093, seven above the base. The icon_on group from
	 * 0x7f060095 repeats the same layout.
	 */
	public static final int emui_bottombar_icon_off_auxcolor_01 = 0x7f06008d;
	public static final int emui_bottombar_icon_off_auxcolor_01_dark = 0x7f06008e;
	public static final int emui_bottombar_icon_off_auxcolor_01_translucent = 0x7f06008f;
	public static final int emui_bottombar_icon_off_auxcolor_02 = 0x7f060090;
	public static final int emui_bottombar_icon_off_auxcolor_02_dark = 0x7f060091;
	public static final int emui_bottombar_icon_off_auxcolor_02_translucent = 0x7f060092;
	public static final int emui_bottombar_icon_off_dark = 0x7f060093;
	public static final int emui_bottombar_icon_off_translucent = 0x7f060094;
	public static final int emui_bottombar_icon_on = 0x7f060095;
	public static final int emui_bottombar_icon_on_auxcolor_01 = 0x7f060096;
	public static final int emui_bottombar_icon_on_auxcolor_01_dark = 0x7f060097;
	public static final int emui_bottombar_icon_on_auxcolor_01_translucent = 0x7f060098;
	public static final int emui_bottombar_icon_on_auxcolor_02 = 0x7f060099;
	public static final int emui_bottombar_icon_on_auxcolor_02_dark = 0x7f06009a;
	public static final int emui_bottombar_icon_on_auxcolor_02_translucent = 0x7f06009b;
	public static final int emui_bottombar_icon_on_dark = 0x7f06009c;
	public static final int emui_bottombar_icon_on_translucent = 0x7f06009d;
	public static final int emui_bottombar_subbg = 0x7f06009e;
	public static final int emui_bottombar_subbg_blur = 0x7f06009f;
	public static final int emui_bottombar_subbg_blur_dark = 0x7f0600a0;
	public static final int emui_bottombar_subbg_blur_translucent = 0x7f0600a1;
	public static final int emui_bottombar_subbg_dark = 0x7f0600a2;
	public static final int emui_bottombar_subbg_translucent = 0x7f0600a3;
	public static final int emui_bottombar_text_off = 0x7f0600a4;
	public static final int emui_bottombar_text_off_dark = 0x7f0600a5;
	public static final int emui_bottombar_text_off_translucent = 0x7f0600a6;
	public static final int emui_bottombar_text_on = 0x7f0600a7;
	public static final int emui_bottombar_text_on_dark = 0x7f0600a8;
	public static final int emui_bottombar_text_on_translucent = 0x7f0600a9;
	public static final int emui_bottomsheet_bg = 0x7f0600aa;
	public static final int emui_bottomsheet_bg_dark = 0x7f0600ab;
	public static final int emui_bottomsheet_bg_translucent = 0x7f0600ac;
	/**
	 * The bottomsheet group ends at 0x7f0600ac and the button group starts at 0x7f0600b1. Within
	 * the button group, emui_button_default_disabled and its two variants (0x7f0600b3 to
	 * 0x7f0600b5) lie between emui_button_default_dark (0x7f0600b2) and
	 * emui_button_default_translucent (0x7f0600b6).
	 */
	public static final int emui_button_default = 0x7f0600b1;
	public static final int emui_button_default_dark = 0x7f0600b2;
	public static final int emui_button_default_disabled = 0x7f0600b3;
	public static final int emui_button_default_disabled_dark = 0x7f0600b4;
	public static final int emui_button_default_disabled_translucent = 0x7f0600b5;
	public static final int emui_button_default_translucent = 0x7f0600b6;
	public static final int emui_card_bg = 0x7f0600bc;
	public static final int emui_card_bg_dark = 0x7f0600bd;
	public static final int emui_card_bg_translucent = 0x7f0600be;
	public static final int emui_card_panel_bg = 0x7f0600bf;
	public static final int emui_card_panel_bg_dark = 0x7f0600c0;
	public static final int emui_card_panel_bg_translucent = 0x7f0600c1;
	public static final int emui_center_color = 0x7f0600c2;
	public static final int emui_center_color_dark = 0x7f0600c3;
	public static final int emui_center_color_translucent = 0x7f0600c4;
	public static final int emui_clickeffic_default_color = 0x7f0600c5;
	public static final int emui_clickeffic_default_color_dark = 0x7f0600c6;
	public static final int emui_clickeffic_default_color_translucent = 0x7f0600c7;
	/**
	 * Digits sort by character, not by number, and '0' and '1' sort before '_'. So emui_color_1 is
	 * 0x7f0600c8, emui_color_10 is 0x7f0600c9, emui_color_11 is 0x7f0600cc, and only then
	 * emui_color_1_dark at 0x7f0600cf, seven above its base. emui_color_2 follows at 0x7f0600d1.
	 */
	public static final int emui_color_1 = 0x7f0600c8;
	public static final int emui_color_10 = 0x7f0600c9;
	public static final int emui_color_10_dark = 0x7f0600ca;
	public static final int emui_color_10_translucent = 0x7f0600cb;
	public static final int emui_color_11 = 0x7f0600cc;
	public static final int emui_color_11_dark = 0x7f0600cd;
	public static final int emui_color_11_translucent = 0x7f0600ce;
	public static final int emui_color_1_dark = 0x7f0600cf;
	public static final int emui_color_1_translucent = 0x7f0600d0;
	public static final int emui_color_2 = 0x7f0600d1;
	public static final int emui_color_2_dark = 0x7f0600d2;
	public static final int emui_color_2_translucent = 0x7f0600d3;
	public static final int emui_color_3 = 0x7f0600d4;
	public static final int emui_color_3_dark = 0x7f0600d5;
	public static final int emui_color_3_translucent = 0x7f0600d6;
	public static final int emui_color_4 = 0x7f0600d7;
	public static final int emui_color_4_dark = 0x7f0600d8;
	public static final int emui_color_4_translucent = 0x7f0600d9;
	public static final int emui_color_5 = 0x7f0600da;
	public static final int emui_color_5_dark = 0x7f0600db;
	public static final int emui_color_5_translucent = 0x7f0600dc;
	public static final int emui_color_6 = 0x7f0600dd;
	public static final int emui_color_6_dark = 0x7f0600de;
	public static final int emui_color_6_translucent = 0x7f0600df;
	public static final int emui_color_7 = 0x7f0600e0;
	public static final int emui_color_7_dark = 0x7f0600e1;
	public static final int emui_color_7_translucent = 0x7f0600e2;
	public static final int emui_color_8 = 0x7f0600e3;
	public static final int emui_color_8_dark = 0x7f0600e4;
	public static final int emui_color_8_translucent = 0x7f0600e5;
	public static final int emui_color_9 = 0x7f0600e6;
	public static final int emui_color_9_dark = 0x7f0600e7;
	public static final int emui_color_9_translucent = 0x7f0600e8;
	public static final int emui_color_badge = 0x7f0600e9;
	public static final int emui_color_badge_dark = 0x7f0600ea;
	public static final int emui_color_badge_translucent = 0x7f0600eb;
	public static final int emui_color_bg = 0x7f0600ec;
	public static final int emui_color_bg_dark = 0x7f0600ed;
	public static final int emui_color_bg_floating = 0x7f0600ee;
	public static final int emui_color_bg_floating_dark = 0x7f0600ef;
	public static final int emui_color_bg_floating_translucent = 0x7f0600f0;
	public static final int emui_color_bg_translucent = 0x7f0600f1;
	public static final int emui_color_connected = 0x7f0600f2;
	public static final int emui_color_connected_dark = 0x7f0600f3;
	public static final int emui_color_connected_translucent = 0x7f0600f4;
	public static final int emui_color_divider_horizontal = 0x7f0600f5;
	public static final int emui_color_divider_horizontal_dark = 0x7f0600f6;
	public static final int emui_color_divider_horizontal_translucent = 0x7f0600f7;
	public static final int emui_color_fg = 0x7f0600f8;
	/**
	 * The emui_color_fg numbered fields follow the same character order as emui_color_N.
	 * emui_color_fg is 0x7f0600f8, emui_color_fg_1 0x7f0600f9, emui_color_fg_10 0x7f0600fa,
	 * emui_color_fg_11 0x7f0600fd, and emui_color_fg_1_dark 0x7f060100. emui_color_fg_dark sits at
	 * 0x7f06011a, 34 above emui_color_fg, because every numbered name sorts before "dark".
	 */
	public static final int emui_color_fg_1 = 0x7f0600f9;
	public static final int emui_color_fg_10 = 0x7f0600fa;
	public static final int emui_color_fg_10_dark = 0x7f0600fb;
	public static final int emui_color_fg_10_translucent = 0x7f0600fc;
	public static final int emui_color_fg_11 = 0x7f0600fd;
	public static final int emui_color_fg_11_dark = 0x7f0600fe;
	public static final int emui_color_fg_11_translucent = 0x7f0600ff;
	public static final int emui_color_fg_1_dark = 0x7f060100;
	public static final int emui_color_fg_1_translucent = 0x7f060101;
	public static final int emui_color_fg_2 = 0x7f060102;
	public static final int emui_color_fg_2_dark = 0x7f060103;
	public static final int emui_color_fg_2_translucent = 0x7f060104;
	public static final int emui_color_fg_3 = 0x7f060105;
	public static final int emui_color_fg_3_dark = 0x7f060106;
	public static final int emui_color_fg_3_translucent = 0x7f060107;
	public static final int emui_color_fg_4 = 0x7f060108;
	public static final int emui_color_fg_4_dark = 0x7f060109;
	public static final int emui_color_fg_4_translucent = 0x7f06010a;
	public static final int emui_color_fg_5 = 0x7f06010b;
	public static final int emui_color_fg_5_dark = 0x7f06010c;
	public static final int emui_color_fg_5_translucent = 0x7f06010d;
	public static final int emui_color_fg_6 = 0x7f06010e;
	public static final int emui_color_fg_6_dark = 0x7f06010f;
	public static final int emui_color_fg_6_translucent = 0x7f060110;
	public static final int emui_color_fg_7 = 0x7f060111;
	public static final int emui_color_fg_7_dark = 0x7f060112;
	public static final int emui_color_fg_7_translucent = 0x7f060113;
	public static final int emui_color_fg_8 = 0x7f060114;
	public static final int emui_color_fg_8_dark = 0x7f060115;
	public static final int emui_color_fg_8_translucent = 0x7f060116;
	public static final int emui_color_fg_9 = 0x7f060117;
	public static final int emui_color_fg_9_dark = 0x7f060118;
	public static final int emui_color_fg_9_translucent = 0x7f060119;
	public static final int emui_color_fg_dark = 0x7f06011a;
	public static final int emui_color_fg_inverse = 0x7f06011b;
	public static final int emui_color_fg_inverse_dark = 0x7f06011c;
	public static final int emui_color_fg_inverse_disable = 0x7f06011d;
	public static final int emui_color_fg_inverse_disable_dark = 0x7f06011e;
	public static final int emui_color_fg_inverse_disable_translucent = 0x7f06011f;
	public static final int emui_color_fg_inverse_translucent = 0x7f060120;
	public static final int emui_color_fg_translucent = 0x7f060121;
	public static final int emui_color_fourth = 0x7f060122;
	public static final int emui_color_fourth_dark = 0x7f060123;
	public static final int emui_color_fourth_translucent = 0x7f060124;
	/**
	 * The ten gray fields have no _dark or _translucent forms and use the contiguous values
	 * 0x7f060125 to 0x7f06012e. Character order puts emui_color_gray_10 (0x7f060126) directly
	 * after emui_color_gray_1 and before emui_color_gray_2 (0x7f060127).
	 */
	public static final int emui_color_gray_1 = 0x7f060125;
	public static final int emui_color_gray_10 = 0x7f060126;
	public static final int emui_color_gray_2 = 0x7f060127;
	public static final int emui_color_gray_3 = 0x7f060128;
	public static final int emui_color_gray_4 = 0x7f060129;
	public static final int emui_color_gray_5 = 0x7f06012a;
	public static final int emui_color_gray_6 = 0x7f06012b;
	public static final int emui_color_gray_7 = 0x7f06012c;
	public static final int emui_color_gray_8 = 0x7f06012d;
	public static final int emui_color_gray_9 = 0x7f06012e;
	public static final int emui_color_handup = 0x7f06012f;
	public static final int emui_color_handup_dark = 0x7f060130;
	public static final int emui_color_handup_translucent = 0x7f060131;
	public static final int emui_color_list_divider = 0x7f060132;
	public static final int emui_color_list_divider_dark = 0x7f060133;
	public static final int emui_color_list_divider_translucent = 0x7f060134;
	public static final int emui_color_primary = 0x7f060135;
	public static final int emui_color_primary_dark = 0x7f060136;
	public static final int emui_color_primary_translucent = 0x7f060137;
	public static final int emui_color_progress = 0x7f060138;
	public static final int emui_color_progress_dark = 0x7f060139;
	public static final int emui_color_progress_translucent = 0x7f06013a;
	public static final int emui_color_secondary = 0x7f06013b;
	public static final int emui_color_secondary_dark = 0x7f06013c;
	public static final int emui_color_secondary_translucent = 0x7f06013d;
	public static final int emui_color_shadow = 0x7f06013e;
	public static final int emui_color_shadow_dark = 0x7f06013f;
	public static final int emui_color_shadow_translucent = 0x7f060140;
	public static final int emui_color_spinner_icon = 0x7f060141;
	public static final int emui_color_spinner_icon_dark = 0x7f060142;
	public static final int emui_color_spinner_icon_translucent = 0x7f060143;
	public static final int emui_color_subbg = 0x7f060144;
	public static final int emui_color_subbg_dark = 0x7f060145;
	public static final int emui_color_subbg_translucent = 0x7f060146;
	public static final int emui_color_subheader_divider = 0x7f060147;
	public static final int emui_color_subheader_divider_dark = 0x7f060148;
	public static final int emui_color_subheader_divider_translucent = 0x7f060149;
	public static final int emui_color_tertiary = 0x7f06014a;
	public static final int emui_color_tertiary_dark = 0x7f06014b;
	public static final int emui_color_tertiary_translucent = 0x7f06014c;
	public static final int emui_color_text_highlight = 0x7f06014d;
	public static final int emui_color_text_highlight_dark = 0x7f06014e;
	public static final int emui_color_text_highlight_translucent = 0x7f06014f;
	public static final int emui_color_text_primary = 0x7f060150;
	public static final int emui_color_text_primary_dark = 0x7f060151;
	public static final int emui_color_text_primary_translucent = 0x7f060152;
	public static final int emui_color_text_secondary = 0x7f060153;
	public static final int emui_color_text_secondary_dark = 0x7f060154;
	public static final int emui_color_text_secondary_translucent = 0x7f060155;
	public static final int emui_color_text_tertiary = 0x7f060156;
	public static final int emui_color_text_tertiary_dark = 0x7f060157;
	public static final int emui_color_text_tertiary_translucent = 0x7f060158;
	public static final int emui_color_tips_bg = 0x7f060159;
	public static final int emui_color_tips_bg_dark = 0x7f06015a;
	public static final int emui_color_tips_bg_translucent = 0x7f06015b;
	public static final int emui_color_tooltips_bg = 0x7f06015c;
	public static final int emui_color_tooltips_bg_dark = 0x7f06015d;
	public static final int emui_color_tooltips_bg_translucent = 0x7f06015e;
	public static final int emui_color_warning = 0x7f06015f;
	public static final int emui_color_warning_dark = 0x7f060160;
	public static final int emui_color_warning_translucent = 0x7f060161;
	/**
	 * The _outline names sort between _dark and _translucent. emui_control_focused is 0x7f060162,
	 * its _dark 0x7f060163, the three outline fields 0x7f060164 to 0x7f060166, and
	 * emui_control_focused_translucent 0x7f060167. emui_control_normal_disabled and its variants
	 * fill 0x7f060170 to 0x7f060172 in the same way.
	 */
	public static final int emui_control_focused = 0x7f060162;
	public static final int emui_control_focused_dark = 0x7f060163;
	public static final int emui_control_focused_outline = 0x7f060164;
	public static final int emui_control_focused_outline_dark = 0x7f060165;
	public static final int emui_control_focused_outline_translucent = 0x7f060166;
	public static final int emui_control_focused_translucent = 0x7f060167;
	public static final int emui_control_highlight = 0x7f060168;
	public static final int emui_control_highlight_dark = 0x7f060169;
	public static final int emui_control_highlight_translucent = 0x7f06016a;
	public static final int emui_control_hover = 0x7f06016b;
	public static final int emui_control_hover_dark = 0x7f06016c;
	public static final int emui_control_hover_translucent = 0x7f06016d;
	public static final int emui_control_normal = 0x7f06016e;
	public static final int emui_control_normal_dark = 0x7f06016f;
	public static final int emui_control_normal_disabled = 0x7f060170;
	public static final int emui_control_normal_disabled_dark = 0x7f060171;
	public static final int emui_control_normal_disabled_translucent = 0x7f060172;
	public static final int emui_control_normal_translucent = 0x7f060173;
	public static final int emui_dialog_bg = 0x7f060174;
	public static final int emui_dialog_bg_dark = 0x7f060175;
	public static final int emui_dialog_bg_translucent = 0x7f060176;
	public static final int emui_end_color = 0x7f060179;
	public static final int emui_end_color_dark = 0x7f06017a;
	public static final int emui_end_color_translucent = 0x7f06017b;
	public static final int emui_fab_bg_normal = 0x7f06017c;
	public static final int emui_fab_bg_normal_dark = 0x7f06017d;
	public static final int emui_fab_bg_normal_translucent = 0x7f06017e;
	public static final int emui_fab_bg_pressed = 0x7f06017f;
	public static final int emui_fab_bg_pressed_dark = 0x7f060180;
	public static final int emui_fab_bg_pressed_translucent = 0x7f060181;
	public static final int emui_fab_icon = 0x7f060182;
	public static final int emui_fab_icon_dark = 0x7f060183;
	public static final int emui_fab_icon_end = 0x7f060184;
	public static final int emui_fab_icon_end_dark = 0x7f060185;
	public static final int emui_fab_icon_end_translucent = 0x7f060186;
	public static final int emui_fab_icon_start = 0x7f060187;
	public static final int emui_fab_icon_start_dark = 0x7f060188;
	public static final int emui_fab_icon_start_translucent = 0x7f060189;
	public static final int emui_fab_icon_translucent = 0x7f06018a;
	public static final int emui_fab_shadow_end = 0x7f06018b;
	public static final int emui_fab_shadow_end_dark = 0x7f06018c;
	public static final int emui_fab_shadow_end_translucent = 0x7f06018d;
	public static final int emui_fab_shadow_start = 0x7f06018e;
	public static final int emui_fab_shadow_start_dark = 0x7f06018f;
	public static final int emui_fab_shadow_start_translucent = 0x7f060190;
	public static final int emui_focused_color_1 = 0x7f060191;
	public static final int emui_focused_color_1_dark = 0x7f060192;
	public static final int emui_focused_color_1_translucent = 0x7f060193;
	public static final int emui_focused_color_2 = 0x7f060194;
	public static final int emui_focused_color_2_dark = 0x7f060195;
	public static final int emui_focused_color_2_translucent = 0x7f060196;
	public static final int emui_focused_color_3 = 0x7f060197;
	public static final int emui_focused_color_3_dark = 0x7f060198;
	public static final int emui_focused_color_3_translucent = 0x7f060199;
	/**
	 * emui_functional_green (0x7f0601a0) is a single field with no variants. It sits between the
	 * last blue field (0x7f06019f) and emui_functional_red (0x7f0601a1), because "green" sorts
	 * between "blue" and "red".
	 */
	public static final int emui_functional_blue = 0x7f06019a;
	public static final int emui_functional_blue_dark = 0x7f06019b;
	public static final int emui_functional_blue_inverse = 0x7f06019c;
	public static final int emui_functional_blue_inverse_dark = 0x7f06019d;
	public static final int emui_functional_blue_inverse_translucent = 0x7f06019e;
	public static final int emui_functional_blue_translucent = 0x7f06019f;
	public static final int emui_functional_green = 0x7f0601a0;
	public static final int emui_functional_red = 0x7f0601a1;
	public static final int emui_functional_red_dark = 0x7f0601a2;
	public static final int emui_functional_red_translucent = 0x7f0601a3;
	public static final int emui_inputbox_bg = 0x7f0601a8;
	public static final int emui_inputbox_bg_dark = 0x7f0601a9;
	public static final int emui_inputbox_bg_translucent = 0x7f0601aa;
	public static final int emui_inputbox_subbg = 0x7f0601ab;
	public static final int emui_inputbox_subbg_dark = 0x7f0601ac;
	public static final int emui_inputbox_subbg_translucent = 0x7f0601ad;
	public static final int emui_list_separator_text = 0x7f0601b1;
	public static final int emui_list_separator_text_dark = 0x7f0601b2;
	public static final int emui_list_separator_text_translucent = 0x7f0601b3;
	public static final int emui_mask_light = 0x7f0601b5;
	public static final int emui_mask_light_dark = 0x7f0601b6;
	public static final int emui_mask_light_translucent = 0x7f0601b7;
	public static final int emui_mask_regular = 0x7f0601b8;
	public static final int emui_mask_regular_dark = 0x7f0601b9;
	public static final int emui_mask_regular_translucent = 0x7f0601ba;
	public static final int emui_mask_thick = 0x7f0601bb;
	public static final int emui_mask_thick_dark = 0x7f0601bc;
	public static final int emui_mask_thick_translucent = 0x7f0601bd;
	public static final int emui_mask_thin = 0x7f0601be;
	public static final int emui_mask_thin_dark = 0x7f0601bf;
	public static final int emui_mask_thin_translucent = 0x7f0601c0;
	public static final int emui_navigationbar_bg = 0x7f0601c2;
	public static final int emui_navigationbar_bg_blur = 0x7f0601c3;
	public static final int emui_navigationbar_bg_blur_dark = 0x7f0601c4;
	public static final int emui_navigationbar_bg_blur_translucent = 0x7f0601c5;
	public static final int emui_navigationbar_bg_dark = 0x7f0601c6;
	public static final int emui_navigationbar_bg_translucent = 0x7f0601c7;
	/**
	 * emui_primary runs 0x7f0601ce, 0x7f0601cf (_dark), 0x7f0601d0 to 0x7f0601d2 (the inverse
	 * fields), then emui_primary_translucent at 0x7f0601d4. No field here holds 0x7f0601d3. The
	 * next group, emui_selector_button_default, starts at 0x7f0601d7.
	 */
	public static final int emui_primary = 0x7f0601ce;
	public static final int emui_primary_dark = 0x7f0601cf;
	public static final int emui_primary_inverse = 0x7f0601d0;
	public static final int emui_primary_inverse_dark = 0x7f0601d1;
	public static final int emui_primary_inverse_translucent = 0x7f0601d2;
	public static final int emui_primary_translucent = 0x7f0601d4;
	public static final int emui_selector_button_default = 0x7f0601d7;
	public static final int emui_selector_button_default_dark = 0x7f0601d8;
	public static final int emui_selector_button_default_translucent = 0x7f0601d9;
	public static final int emui_selector_color_fourth = 0x7f0601da;
	public static final int emui_selector_color_fourth_dark = 0x7f0601db;
	public static final int emui_selector_color_fourth_translucent = 0x7f0601dc;
	public static final int emui_selector_color_primary = 0x7f0601dd;
	public static final int emui_selector_color_primary_dark = 0x7f0601de;
	public static final int emui_selector_color_primary_translucent = 0x7f0601df;
	public static final int emui_selector_color_secondary = 0x7f0601e0;
	public static final int emui_selector_color_secondary_dark = 0x7f0601e1;
	public static final int emui_selector_color_secondary_translucent = 0x7f0601e2;
	public static final int emui_selector_color_tertiary = 0x7f0601e3;
	public static final int emui_selector_color_tertiary_dark = 0x7f0601e4;
	public static final int emui_selector_color_tertiary_translucent = 0x7f0601e5;
	public static final int emui_selector_control_normal = 0x7f0601e6;
	public static final int emui_selector_control_normal_dark = 0x7f0601e7;
	public static final int emui_selector_control_normal_translucent = 0x7f0601e8;
	public static final int emui_selector_text_color_highlight = 0x7f0601e9;
	public static final int emui_selector_text_color_highlight_dark = 0x7f0601ea;
	public static final int emui_selector_text_color_highlight_translucent = 0x7f0601eb;
	public static final int emui_selector_text_primary = 0x7f0601ec;
	public static final int emui_selector_text_primary_dark = 0x7f0601ed;
	/**
	 * The selector text names with longer suffixes sort between _dark and _translucent.
	 * emui_selector_text_primary is 0x7f0601ec and its _dark 0x7f0601ed. The disable_only fields
	 * start at 0x7f0601ee, the inverse_disable_only fields at 0x7f0601f1, and the nodisable fields
	 * at 0x7f0601f4. emui_selector_text_primary_translucent closes the group at 0x7f0601f7, eleven
	 * above the base.
	 */
	public static final int emui_selector_text_primary_disable_only = 0x7f0601ee;
	public static final int emui_selector_text_primary_disable_only_dark = 0x7f0601ef;
	public static final int emui_selector_text_primary_disable_only_translucent = 0x7f0601f0;
	public static final int emui_selector_text_primary_inverse_disable_only = 0x7f0601f1;
	public static final int emui_selector_text_primary_inverse_disable_only_dark = 0x7f0601f2;
	public static final int emui_selector_text_primary_inverse_disable_only_translucent = 0x7f0601f3;
	public static final int emui_selector_text_primary_nodisable = 0x7f0601f4;
	public static final int emui_selector_text_primary_nodisable_dark = 0x7f0601f5;
	public static final int emui_selector_text_primary_nodisable_translucent = 0x7f0601f6;
	public static final int emui_selector_text_primary_translucent = 0x7f0601f7;
	public static final int emui_selector_text_secondary = 0x7f0601f8;
	public static final int emui_selector_text_secondary_dark = 0x7f0601f9;
	public static final int emui_selector_text_secondary_nodisable = 0x7f0601fa;
	public static final int emui_selector_text_secondary_nodisable_dark = 0x7f0601fb;
	public static final int emui_selector_text_secondary_nodisable_translucent = 0x7f0601fc;
	public static final int emui_selector_text_secondary_translucent = 0x7f0601fd;
	public static final int emui_selector_text_tertiary = 0x7f0601fe;
	public static final int emui_selector_text_tertiary_dark = 0x7f0601ff;
	public static final int emui_selector_text_tertiary_translucent = 0x7f060200;
	/**
	 * Only the numbers 1, 11, 2, 4, 7 and 9 appear among the special colors here, in that
	 * character order. emui_special_color_1 is 0x7f060201, the three _11 fields take 0x7f060202 to
	 * 0x7f060204, and emui_special_color_1_dark is 0x7f060205. The last special field is at
	 * 0x7f060212, and emui_start_color starts at 0x7f060216.
	 */
	public static final int emui_special_color_1 = 0x7f060201;
	public static final int emui_special_color_11 = 0x7f060202;
	public static final int emui_special_color_11_dark = 0x7f060203;
	public static final int emui_special_color_11_translucent = 0x7f060204;
	public static final int emui_special_color_1_dark = 0x7f060205;
	public static final int emui_special_color_1_translucent = 0x7f060206;
	public static final int emui_special_color_2 = 0x7f060207;
	public static final int emui_special_color_2_dark = 0x7f060208;
	public static final int emui_special_color_2_translucent = 0x7f060209;
	public static final int emui_special_color_4 = 0x7f06020a;
	public static final int emui_special_color_4_dark = 0x7f06020b;
	public static final int emui_special_color_4_translucent = 0x7f06020c;
	public static final int emui_special_color_7 = 0x7f06020d;
	public static final int emui_special_color_7_dark = 0x7f06020e;
	public static final int emui_special_color_7_translucent = 0x7f06020f;
	public static final int emui_special_color_9 = 0x7f060210;
	public static final int emui_special_color_9_dark = 0x7f060211;
	public static final int emui_special_color_9_translucent = 0x7f060212;
	public static final int emui_start_color = 0x7f060216;
	public static final int emui_start_color_dark = 0x7f060217;
	public static final int emui_start_color_translucent = 0x7f060218;
	/**
	 * A blank final with no initializer. Java requires it to be assigned exactly once in a static
	 * initializer, so deleting the assignment below, or adding a second one, stops compilation. It
	 * is not a compile-time constant: it cannot be a switch case label, other classes read its
	 * current value at run time, and the first read starts this class's initialization. Its value
	 * keeps the rising order between emui_start_color_translucent and emui_subtab_bg.
	 */
	public static final int emui_stroke_color;
	public static final int emui_subtab_bg = 0x7f06021a;
	public static final int emui_subtab_bg_blur = 0x7f06021b;
	public static final int emui_subtab_bg_blur_dark = 0x7f06021c;
	public static final int emui_subtab_bg_blur_translucent = 0x7f06021d;
	public static final int emui_subtab_bg_dark = 0x7f06021e;
	public static final int emui_subtab_bg_translucent = 0x7f06021f;
	public static final int emui_subtab_line_on = 0x7f060220;
	public static final int emui_subtab_line_on_dark = 0x7f060221;
	public static final int emui_subtab_line_on_translucent = 0x7f060222;
	public static final int emui_subtab_text_off = 0x7f060223;
	public static final int emui_subtab_text_off_dark = 0x7f060224;
	public static final int emui_subtab_text_off_translucent = 0x7f060225;
	public static final int emui_subtab_text_on = 0x7f060226;
	public static final int emui_subtab_text_on_dark = 0x7f060227;
	public static final int emui_subtab_text_on_translucent = 0x7f060228;
	public static final int emui_switch_bg_off = 0x7f060229;
	public static final int emui_switch_bg_off_dark = 0x7f06022a;
	public static final int emui_switch_bg_off_translucent = 0x7f06022b;
	public static final int emui_switch_outline_off = 0x7f06022c;
	public static final int emui_switch_outline_off_dark = 0x7f06022d;
	public static final int emui_switch_outline_off_translucent = 0x7f06022e;
	/**
	 * This field stands alone at 0x7f060231, between the last switch field (0x7f06022e) and
	 * emui_text_disabled (0x7f060233). No field here holds 0x7f06022f, 0x7f060230 or 0x7f060232.
	 */
	public static final int emui_text_alert_dialog_list_item_dark = 0x7f060231;
	public static final int emui_text_disabled = 0x7f060233;
	public static final int emui_text_disabled_dark = 0x7f060234;
	public static final int emui_text_disabled_translucent = 0x7f060235;
	public static final int emui_text_highlight_inverse = 0x7f060236;
	public static final int emui_text_highlight_inverse_dark = 0x7f060237;
	public static final int emui_text_highlight_inverse_translucent = 0x7f060238;
	public static final int emui_text_hint = 0x7f060239;
	public static final int emui_text_hint_dark = 0x7f06023a;
	public static final int emui_text_hint_inverse = 0x7f06023b;
	public static final int emui_text_hint_inverse_dark = 0x7f06023c;
	public static final int emui_text_hint_inverse_translucent = 0x7f06023d;
	public static final int emui_text_hint_translucent = 0x7f06023e;
	/**
	 * emui_text_inverse_disable is 0x7f06023f and its _dark is 0x7f060240, but its _translucent is
	 * 0x7f060242. No field here holds 0x7f060241 or 0x7f060243, so even a base, _dark and
	 * _translucent triple need not be consecutive. emui_text_primary follows at 0x7f060244.
	 */
	public static final int emui_text_inverse_disable = 0x7f06023f;
	public static final int emui_text_inverse_disable_dark = 0x7f060240;
	public static final int emui_text_inverse_disable_translucent = 0x7f060242;
	public static final int emui_text_primary = 0x7f060244;
	public static final int emui_text_primary_dark = 0x7f060245;
	public static final int emui_text_primary_inverse = 0x7f060246;
	public static final int emui_text_primary_inverse_dark = 0x7f060247;
	public static final int emui_text_primary_inverse_translucent = 0x7f060248;
	public static final int emui_text_primary_translucent = 0x7f060249;
	public static final int emui_text_secondary_inverse = 0x7f06024a;
	public static final int emui_text_secondary_inverse_dark = 0x7f06024b;
	public static final int emui_text_secondary_inverse_translucent = 0x7f06024c;
	public static final int emui_text_tertiary_inverse = 0x7f06024d;
	public static final int emui_text_tertiary_inverse_dark = 0x7f06024e;
	public static final int emui_text_tertiary_inverse_translucent = 0x7f06024f;
	public static final int emui_toast_bg = 0x7f060251;
	public static final int emui_toast_bg_dark = 0x7f060252;
	public static final int emui_toast_bg_translucent = 0x7f060253;
	public static final int emui_toggle_bg = 0x7f060254;
	public static final int emui_toggle_bg_dark = 0x7f060255;
	public static final int emui_toggle_bg_translucent = 0x7f060256;
	/**
	 * The toolbar fields follow the same layout as the appbar ones. emui_toolbar_bg is 0x7f060257,
	 * its three blur fields 0x7f060258 to 0x7f06025a, and _dark 0x7f06025b. Among the icon names,
	 * "actived" sorts before "dark" and "pressed", so emui_toolbar_icon_actived (0x7f06025e) comes
	 * ahead of emui_toolbar_icon_dark (0x7f060261).
	 */
	public static final int emui_toolbar_bg = 0x7f060257;
	public static final int emui_toolbar_bg_blur = 0x7f060258;
	public static final int emui_toolbar_bg_blur_dark = 0x7f060259;
	public static final int emui_toolbar_bg_blur_translucent = 0x7f06025a;
	public static final int emui_toolbar_bg_dark = 0x7f06025b;
	public static final int emui_toolbar_bg_translucent = 0x7f06025c;
	public static final int emui_toolbar_icon = 0x7f06025d;
	public static final int emui_toolbar_icon_actived = 0x7f06025e;
	public static final int emui_toolbar_icon_actived_dark = 0x7f06025f;
	public static final int emui_toolbar_icon_actived_translucent = 0x7f060260;
	public static final int emui_toolbar_icon_dark = 0x7f060261;
	public static final int emui_toolbar_icon_pressed = 0x7f060262;
	public static final int emui_toolbar_icon_pressed_dark = 0x7f060263;
	public static final int emui_toolbar_icon_pressed_translucent = 0x7f060264;
	public static final int emui_toolbar_icon_translucent = 0x7f060265;
	public static final int emui_toolbar_subbg = 0x7f060266;
	public static final int emui_toolbar_subbg_dark = 0x7f060267;
	public static final int emui_toolbar_subbg_translucent = 0x7f060268;
	public static final int emui_toolbar_text = 0x7f060269;
	public static final int emui_toolbar_text_actived = 0x7f06026a;
	public static final int emui_toolbar_text_actived_dark = 0x7f06026b;
	public static final int emui_toolbar_text_actived_translucent = 0x7f06026c;
	public static final int emui_toolbar_text_dark = 0x7f06026d;
	public static final int emui_toolbar_text_pressed = 0x7f06026e;
	public static final int emui_toolbar_text_pressed_dark = 0x7f06026f;
	public static final int emui_toolbar_text_pressed_translucent = 0x7f060270;
	public static final int emui_toolbar_text_translucent = 0x7f060271;
	public static final int emui_white = 0x7f060272;
	/**
	 * Character order puts uppercase letters before lowercase ones. So these Shadow_Color fields
	 * (0x7f060295 to 0x7f060297) come before hwadvancedcardview_background_color (0x7f060298),
	 * even though 'b' comes before 'S' when case is ignored. Any new name with capitals must be
	 * placed by character code to keep the values rising.
	 */
	public static final int hwadvancedcardview_Shadow_Color_dark = 0x7f060295;
	public static final int hwadvancedcardview_Shadow_Color_light = 0x7f060296;
	public static final int hwadvancedcardview_Shadow_Color_translucent = 0x7f060297;
	public static final int hwadvancedcardview_background_color = 0x7f060298;
	/**
	 * These two fields take 0x7f0602d5 and 0x7f0602d6. hwedittext_color_cursor follows at
	 * 0x7f0602df, so no field here holds the values between them. The emui_white value,
	 * 0x7f060272, is well below this group.
	 */
	public static final int hwclickeffic_default_color_emui = 0x7f0602d5;
	public static final int hwclickeffic_default_color_emui_dark = 0x7f0602d6;
	public static final int hwedittext_color_cursor = 0x7f0602df;
	/**
	 * The id_fa_color fields come in base and _dark pairs, with no _translucent forms, plus some
	 * single names. They form one unbroken run of 84 fields, 0x7f060344 through 0x7f060397: 0x397
	 * minus 0x344 is 83, plus one for the first field. Within this run, and only here, the next
	 * field's value is always the current value plus one.
	 */
	public static final int id_fa_color_activated = 0x7f060344;
	public static final int id_fa_color_activated_dark = 0x7f060345;
	public static final int id_fa_color_alert = 0x7f060346;
	public static final int id_fa_color_alert_dark = 0x7f060347;
	public static final int id_fa_color_background = 0x7f060348;
	public static final int id_fa_color_background_blur = 0x7f060349;
	public static final int id_fa_color_background_blur_dark = 0x7f06034a;
	public static final int id_fa_color_background_dark = 0x7f06034b;
	public static final int id_fa_color_click_effect = 0x7f06034c;
	public static final int id_fa_color_click_effect_dark = 0x7f06034d;
	public static final int id_fa_color_component_normal = 0x7f06034e;
	public static final int id_fa_color_component_normal_dark = 0x7f06034f;
	public static final int id_fa_color_connected = 0x7f060350;
	public static final int id_fa_color_connected_dark = 0x7f060351;
	public static final int id_fa_color_emphasize = 0x7f060352;
	public static final int id_fa_color_emphasize_dark = 0x7f060353;
	public static final int id_fa_color_emphasize_outline = 0x7f060354;
	public static final int id_fa_color_emphasize_outline_dark = 0x7f060355;
	public static final int id_fa_color_foreground = 0x7f060356;
	public static final int id_fa_color_foreground_contrary = 0x7f060357;
	public static final int id_fa_color_foreground_contrary_dark = 0x7f060358;
	public static final int id_fa_color_foreground_dark = 0x7f060359;
	public static final int id_fa_color_handup = 0x7f06035a;
	public static final int id_fa_color_handup_dark = 0x7f06035b;
	public static final int id_fa_color_icon = 0x7f06035c;
	public static final int id_fa_color_icon_dark = 0x7f06035d;
	public static final int id_fa_color_icon_fourth = 0x7f06035e;
	public static final int id_fa_color_icon_fourth_dark = 0x7f06035f;
	public static final int id_fa_color_icon_primary = 0x7f060360;
	public static final int id_fa_color_icon_primary_contrary = 0x7f060361;
	public static final int id_fa_color_icon_primary_contrary_dark = 0x7f060362;
	public static final int id_fa_color_icon_primary_dark = 0x7f060363;
	public static final int id_fa_color_icon_secondary = 0x7f060364;
	public static final int id_fa_color_icon_secondary_dark = 0x7f060365;
	public static final int id_fa_color_icon_tertiary = 0x7f060366;
	public static final int id_fa_color_icon_tertiary_dark = 0x7f060367;
	public static final int id_fa_color_list_card_bg = 0x7f060368;
	public static final int id_fa_color_list_card_bg_blur = 0x7f060369;
	public static final int id_fa_color_list_card_bg_blur_dark = 0x7f06036a;
	public static final int id_fa_color_list_card_bg_dark = 0x7f06036b;
	public static final int id_fa_color_list_separator = 0x7f06036c;
	public static final int id_fa_color_list_separator_dark = 0x7f06036d;
	/**
	 * Palette numbers follow character order, as the emui_color_N fields do. id_fa_color_palette1
	 * is 0x7f06036e, palette10 0x7f06036f, palette11 0x7f060371, palette12 0x7f060373, and
	 * palette1_dark 0x7f060375. palette2 follows at 0x7f060376, so palette1 and palette1_dark are
	 * seven apart.
	 */
	public static final int id_fa_color_palette1 = 0x7f06036e;
	public static final int id_fa_color_palette10 = 0x7f06036f;
	public static final int id_fa_color_palette10_dark = 0x7f060370;
	public static final int id_fa_color_palette11 = 0x7f060371;
	public static final int id_fa_color_palette11_dark = 0x7f060372;
	public static final int id_fa_color_palette12 = 0x7f060373;
	public static final int id_fa_color_palette12_dark = 0x7f060374;
	public static final int id_fa_color_palette1_dark = 0x7f060375;
	public static final int id_fa_color_palette2 = 0x7f060376;
	public static final int id_fa_color_palette2_dark = 0x7f060377;
	public static final int id_fa_color_palette3 = 0x7f060378;
	public static final int id_fa_color_palette3_dark = 0x7f060379;
	public static final int id_fa_color_palette4 = 0x7f06037a;
	public static final int id_fa_color_palette4_dark = 0x7f06037b;
	public static final int id_fa_color_palette5 = 0x7f06037c;
	public static final int id_fa_color_palette5_dark = 0x7f06037d;
	public static final int id_fa_color_palette6 = 0x7f06037e;
	public static final int id_fa_color_palette6_dark = 0x7f06037f;
	public static final int id_fa_color_palette7 = 0x7f060380;
	public static final int id_fa_color_palette7_dark = 0x7f060381;
	public static final int id_fa_color_palette8 = 0x7f060382;
	public static final int id_fa_color_palette8_dark = 0x7f060383;
	public static final int id_fa_color_palette9 = 0x7f060384;
	public static final int id_fa_color_palette9_dark = 0x7f060385;
	public static final int id_fa_color_sub_background = 0x7f060386;
	public static final int id_fa_color_sub_background_dark = 0x7f060387;
	public static final int id_fa_color_text = 0x7f060388;
	public static final int id_fa_color_text_activated = 0x7f060389;
	public static final int id_fa_color_text_activated_dark = 0x7f06038a;
	public static final int id_fa_color_text_dark = 0x7f06038b;
	public static final int id_fa_color_text_fourth = 0x7f06038c;
	public static final int id_fa_color_text_fourth_dark = 0x7f06038d;
	public static final int id_fa_color_text_primary = 0x7f06038e;
	public static final int id_fa_color_text_primary_contrary = 0x7f06038f;
	public static final int id_fa_color_text_primary_contrary_dark = 0x7f060390;
	public static final int id_fa_color_text_primary_dark = 0x7f060391;
	public static final int id_fa_color_text_secondary = 0x7f060392;
	public static final int id_fa_color_text_secondary_dark = 0x7f060393;
	public static final int id_fa_color_text_tertiary = 0x7f060394;
	public static final int id_fa_color_text_tertiary_dark = 0x7f060395;
	public static final int id_fa_color_warning = 0x7f060396;
	public static final int id_fa_color_warning_dark = 0x7f060397;
	/**
	 * The last four fields are spread out: 0x7f0603b6 and 0x7f0603b7 here, then 0x7f0603c3 and
	 * 0x7f0603c5. The value after id_fa_color_warning_dark (0x7f060397) is 0x7f0603b6.
	 * secondary_text_default_material_light holds the largest value in the class.
	 */
	public static final int notification_action_color_filter = 0x7f0603b6;
	public static final int notification_icon_bg_color = 0x7f0603b7;
	public static final int ripple_material_light = 0x7f0603c3;
	public static final int secondary_text_default_material_light = 0x7f0603c5;

	static {
		// This runs once, when the class is initialized. The constant fields above already hold
		// their values by then, because Java initializes constant variables before running static
		// initializers. Changing this number changes what every reader sees at run time without
		// rebuilding them, unlike the other fields, whose values are copied into their users when
		// those users are compiled.
		emui_stroke_color = 0x7f060219;
	}
}
