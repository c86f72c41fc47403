/*
 * Holds a flat table of named int identifiers for color entries, one public static final field per
 * name, with no methods and no instance state. Callers read a field by name and pass the number
 * on; nothing in this class looks a value up, checks it or relates one field to another. The
 * fields are sorted by name in plain character order, and their numbers rise in that same order,
 * with gaps. Every field but one gets its value in its declaration as a compile-time constant.
 * emui_control_normal_dark is left blank and is set in the static block at the end, so it is fixed
 * only when the class is initialized.
 */
package app.theme.colors;

/**
 * Final, so no subclass can exist. With no constructor declared, Java supplies the default one,
 * but an instance carries nothing, because every member is static. Each field initialized in its
 * declaration with a literal is a compile-time constant, and javac copies that number into every
 * class that reads it. Editing a value here therefore changes nothing in already compiled callers
 * until they are rebuilt as well. The one field assigned in the static block is read at run time
 * instead.
 */
public final class ColorIds {
    /**
     * Numbers follow the declared order but are not contiguous, so a neighbour's id cannot be
     * found by adding or subtracting one. For example, editor_cursor_light + 1 gives 2131099732,
     * which is emui_accent, but emui_accent_translucent + 1 gives 2131099741, which no field here
     * holds. The jump from this field's 2131099677 to editor_cursor_dark's 2131099729 shows gaps
     * can be large. Look a value up by its field name, never by arithmetic on another field.
     */
    public static final int androidx_core_ripple_material_light = 2131099677;
    public static final int androidx_core_secondary_text_default_material_light = 2131099678;
    /**
     * This group has no bare editor_cursor field: only _dark, _dark_emphasize and _light exist.
     * Because '_' sorts after the letters of "dark" ends, _dark_emphasize lands directly after
     * _dark, and its value is one higher (2131099730). Code that wants the light and dark pair
     * must name both fields explicitly; neither is derived from the other.
     */
    public static final int editor_cursor_dark = 2131099729;
    public static final int editor_cursor_dark_emphasize = 2131099730;
    public static final int editor_cursor_light = 2131099731;
    /**
     * Most emui_ names come as a family: a base field plus the same name ending in _dark and in
     * _translucent, each with its own number. Sorting is by whole name, so qualifiers such as
     * _inverse and _pressed sort between the base and its variants. Here emui_accent_dark
     * (2131099733) comes before emui_accent_inverse (2131099734), and emui_accent_translucent
     * (2131099740) comes last. To collect every field of one family, search by the common prefix,
     * not by position.
     */
    public static final int emui_accent = 2131099732;
    public static final int emui_accent_dark = 2131099733;
    public static final int emui_accent_inverse = 2131099734;
    public static final int emui_accent_inverse_dark = 2131099735;
    public static final int emui_accent_inverse_translucent = 2131099736;
    public static final int emui_accent_pressed = 2131099737;
    public static final int emui_accent_pressed_dark = 2131099738;
    public static final int emui_accent_pressed_translucent = 2131099739;
    public static final int emui_accent_translucent = 2131099740;
    /**
     * emui_activated carries _start and _end sub-names, each with its own _dark and _translucent
     * fields. Alphabetical order puts the whole _end set (2131099744–2131099746) before the _start
     * set (2131099747–2131099749), and the bare family's _translucent (2131099750) after both.
     * Declaration order therefore says nothing about how start and end relate.
     */
    public static final int emui_activated = 2131099742;
    public static final int emui_activated_dark = 2131099743;
    public static final int emui_activated_end = 2131099744;
    public static final int emui_activated_end_dark = 2131099745;
    public static final int emui_activated_end_translucent = 2131099746;
    public static final int emui_activated_start = 2131099747;
    public static final int emui_activated_start_dark = 2131099748;
    public static final int emui_activated_start_translucent = 2131099749;
    public static final int emui_activated_translucent = 2131099750;
    /**
     * The _blur qualifier stacks with the other suffixes, giving names like
     * emui_appbar_bg_blur_dark, where _blur comes before _dark. The full blur set sorts between
     * emui_appbar_bg (2131099751) and emui_appbar_bg_dark (2131099755), because "blur" precedes
     * "dark" in character order.
     */
    public static final int emui_appbar_bg = 2131099751;
    public static final int emui_appbar_bg_blur = 2131099752;
    public static final int emui_appbar_bg_blur_dark = 2131099753;
    public static final int emui_appbar_bg_blur_translucent = 2131099754;
    public static final int emui_appbar_bg_dark = 2131099755;
    public static final int emui_appbar_bg_translucent = 2131099756;
    /**
     * Icon and title fields add a state word (_pressed, _off) before the theme suffix, so
     * emui_appbar_icon_pressed_dark exists, not emui_appbar_icon_dark_pressed. Keep that word
     * order when adding a name; otherwise the field sorts elsewhere and breaks the pattern readers
     * rely on to find it.
     */
    public static final int emui_appbar_icon = 2131099757;
    public static final int emui_appbar_icon_dark = 2131099758;
    public static final int emui_appbar_icon_pressed = 2131099759;
    public static final int emui_appbar_icon_pressed_dark = 2131099760;
    public static final int emui_appbar_icon_pressed_translucent = 2131099761;
    public static final int emui_appbar_icon_translucent = 2131099762;
    public static final int emui_appbar_subbg = 2131099763;
    public static final int emui_appbar_subbg_dark = 2131099764;
    public static final int emui_appbar_subbg_translucent = 2131099765;
    public static final int emui_appbar_subtitle = 2131099766;
    public static final int emui_appbar_subtitle_dark = 2131099767;
    public static final int emui_appbar_subtitle_translucent = 2131099768;
    public static final int emui_appbar_title = 2131099769;
    public static final int emui_appbar_title_dark = 2131099770;
    public static final int emui_appbar_title_off = 2131099771;
    public static final int emui_appbar_title_off_dark = 2131099772;
    public static final int emui_appbar_title_off_translucent = 2131099773;
    public static final int emui_appbar_title_translucent = 2131099774;
    /**
     * The gap from emui_appbar_title_translucent (2131099774) to this field (2131099776) skips
     * 2131099775. The next gap, to emui_bottombar_bg (2131099782), skips two more numbers. This
     * shows again that no field's number can be computed from its neighbour.
     */
    public static final int emui_badge_red = 2131099776;
    public static final int emui_badge_red_dark = 2131099777;
    public static final int emui_badge_red_translucent = 2131099778;
    /**
     * emui_black is a bare name with no _dark or _translucent fields. The same holds for
     * emui_white, emui_stroke_color, emui_functional_green and the emui_color_gray_ series, so not
     * every entry comes as a triple.
     */
    public static final int emui_black = 2131099779;
    public static final int emui_bottombar_bg = 2131099782;
    public static final int emui_bottombar_bg_blur = 2131099783;
    public static final int emui_bottombar_bg_blur_dark = 2131099784;
    public static final int emui_bottombar_bg_blur_translucent = 2131099785;
    public static final int emui_bottombar_bg_dark = 2131099786;
    public static final int emui_bottombar_bg_translucent = 2131099787;
    /**
     * Bottombar icons nest two qualifiers, on/off and auxcolor_01/auxcolor_02, before the theme
     * suffix. Because "a" sorts before "d" and "t", the auxcolor fields fall between
     * emui_bottombar_icon_off (2131099788) and emui_bottombar_icon_off_dark (2131099795). The on
     * set repeats the layout starting at 2131099797.
     */
    public static final int emui_bottombar_icon_off = 2131099788;
    public static final int emui_bottombar_icon_off_auxcolor_01 = 2131099789;
    public static final int emui_bottombar_icon_off_auxcolor_01_dark = 2131099790;
    public static final int emui_bottombar_icon_off_auxcolor_01_translucent = 2131099791;
    public static final int emui_bottombar_icon_off_auxcolor_02 = 2131099792;
    public static final int emui_bottombar_icon_off_auxcolor_02_dark = 2131099793;
    public static final int emui_bottombar_icon_off_auxcolor_02_translucent = 2131099794;
    public static final int emui_bottombar_icon_off_dark = 2131099795;
    public static final int emui_bottombar_icon_off_translucent = 2131099796;
    public static final int emui_bottombar_icon_on = 2131099797;
    public static final int emui_bottombar_icon_on_auxcolor_01 = 2131099798;
    public static final int emui_bottombar_icon_on_auxcolor_01_dark = 2131099799;
    public static final int emui_bottombar_icon_on_auxcolor_01_translucent = 2131099800;
    public static final int emui_bottombar_icon_on_auxcolor_02 = 2131099801;
    public static final int emui_bottombar_icon_on_auxcolor_02_dark = 2131099802;
    public static final int emui_bottombar_icon_on_auxcolor_02_translucent = 2131099803;
    public static final int emui_bottombar_icon_on_dark = 2131099804;
    public static final int emui_bottombar_icon_on_translucent = 2131099805;
    /**
     * The subbg entries follow the bg pattern, blur variants included. The text fields that follow
     * have on and off states but no blur form, so the qualifiers a name accepts differ from one
     * part to another and cannot be assumed.
     */
    public static final int emui_bottombar_subbg = 2131099806;
    public static final int emui_bottombar_subbg_blur = 2131099807;
    public static final int emui_bottombar_subbg_blur_dark = 2131099808;
    public static final int emui_bottombar_subbg_blur_translucent = 2131099809;
    public static final int emui_bottombar_subbg_dark = 2131099810;
    public static final int emui_bottombar_subbg_translucent = 2131099811;
    public static final int emui_bottombar_text_off = 2131099812;
    public static final int emui_bottombar_text_off_dark = 2131099813;
    public static final int emui_bottombar_text_off_translucent = 2131099814;
    public static final int emui_bottombar_text_on = 2131099815;
    public static final int emui_bottombar_text_on_dark = 2131099816;
    public static final int emui_bottombar_text_on_translucent = 2131099817;
    public static final int emui_bottomsheet_bg = 2131099818;
    public static final int emui_bottomsheet_bg_dark = 2131099819;
    public static final int emui_bottomsheet_bg_translucent = 2131099820;
    /**
     * A gap of four numbers, 2131099821–2131099824, separates the bottomsheet fields from this
     * one. The button set has a _disabled state with its own _dark and _translucent fields, sorted
     * between emui_button_default_dark and emui_button_default_translucent.
     */
    public static final int emui_button_default = 2131099825;
    public static final int emui_button_default_dark = 2131099826;
    public static final int emui_button_default_disabled = 2131099827;
    public static final int emui_button_default_disabled_dark = 2131099828;
    public static final int emui_button_default_disabled_translucent = 2131099829;
    public static final int emui_button_default_translucent = 2131099830;
    /**
     * emui_card_bg and emui_card_panel_bg are separate families. "emui_card_bg_translucent"
     * (2131099838) sorts before "emui_card_panel_bg" because 'b' precedes 'p', so the two families
     * sit next to each other without interleaving.
     */
    public static final int emui_card_bg = 2131099836;
    public static final int emui_card_bg_dark = 2131099837;
    public static final int emui_card_bg_translucent = 2131099838;
    public static final int emui_card_panel_bg = 2131099839;
    public static final int emui_card_panel_bg_dark = 2131099840;
    public static final int emui_card_panel_bg_translucent = 2131099841;
    public static final int emui_center_color = 2131099842;
    public static final int emui_center_color_dark = 2131099843;
    public static final int emui_center_color_translucent = 2131099844;
    public static final int emui_clickeffic_default_color = 2131099845;
    public static final int emui_clickeffic_default_color_dark = 2131099846;
    public static final int emui_clickeffic_default_color_translucent = 2131099847;
    /**
     * Character sorting puts two-digit numbers before the one-digit base's variants. emui_color_10
     * (2131099849) and emui_color_11 come between emui_color_1 (2131099848) and emui_color_1_dark
     * (2131099855). The digit in a name is part of the name, not an offset: emui_color_2 is
     * 2131099857, nine above emui_color_1, not one.
     */
    public static final int emui_color_1 = 2131099848;
    public static final int emui_color_10 = 2131099849;
    public static final int emui_color_10_dark = 2131099850;
    public static final int emui_color_10_translucent = 2131099851;
    public static final int emui_color_11 = 2131099852;
    public static final int emui_color_11_dark = 2131099853;
    public static final int emui_color_11_translucent = 2131099854;
    public static final int emui_color_1_dark = 2131099855;
    public static final int emui_color_1_translucent = 2131099856;
    public static final int emui_color_2 = 2131099857;
    public static final int emui_color_2_dark = 2131099858;
    public static final int emui_color_2_translucent = 2131099859;
    public static final int emui_color_3 = 2131099860;
    public static final int emui_color_3_dark = 2131099861;
    public static final int emui_color_3_translucent = 2131099862;
    public static final int emui_color_4 = 2131099863;
    public static final int emui_color_4_dark = 2131099864;
    public static final int emui_color_4_translucent = 2131099865;
    public static final int emui_color_5 = 2131099866;
    public static final int emui_color_5_dark = 2131099867;
    public static final int emui_color_5_translucent = 2131099868;
    public static final int emui_color_6 = 2131099869;
    public static final int emui_color_6_dark = 2131099870;
    public static final int emui_color_6_translucent = 2131099871;
    public static final int emui_color_7 = 2131099872;
    public static final int emui_color_7_dark = 2131099873;
    public static final int emui_color_7_translucent = 2131099874;
    public static final int emui_color_8 = 2131099875;
    public static final int emui_color_8_dark = 2131099876;
    public static final int emui_color_8_translucent = 2131099877;
    public static final int emui_color_9 = 2131099878;
    public static final int emui_color_9_dark = 2131099879;
    public static final int emui_color_9_translucent = 2131099880;
    public static final int emui_color_badge = 2131099881;
    public static final int emui_color_badge_dark = 2131099882;
    public static final int emui_color_badge_translucent = 2131099883;
    /**
     * The bg family has a _floating qualifier whose fields sort between emui_color_bg_dark
     * (2131099885) and emui_color_bg_translucent (2131099889). Floating and plain bg are distinct
     * fields with no shared value.
     */
    public static final int emui_color_bg = 2131099884;
    public static final int emui_color_bg_dark = 2131099885;
    public static final int emui_color_bg_floating = 2131099886;
    public static final int emui_color_bg_floating_dark = 2131099887;
    public static final int emui_color_bg_floating_translucent = 2131099888;
    public static final int emui_color_bg_translucent = 2131099889;
    public static final int emui_color_connected = 2131099890;
    public static final int emui_color_connected_dark = 2131099891;
    public static final int emui_color_connected_translucent = 2131099892;
    public static final int emui_color_divider_horizontal = 2131099893;
    public static final int emui_color_divider_horizontal_dark = 2131099894;
    public static final int emui_color_divider_horizontal_translucent = 2131099895;
    /**
     * The numbered fg series repeats the emui_color_ layout: emui_color_fg_10 and _11 sort before
     * emui_color_fg_1_dark. The bare fg family's own _dark (2131099930) and _translucent
     * (2131099937) come only after all the numbered entries and the _inverse set. Bare and
     * numbered fields are unrelated values.
     */
    public static final int emui_color_fg = 2131099896;
    public static final int emui_color_fg_1 = 2131099897;
    public static final int emui_color_fg_10 = 2131099898;
    public static final int emui_color_fg_10_dark = 2131099899;
    public static final int emui_color_fg_10_translucent = 2131099900;
    public static final int emui_color_fg_11 = 2131099901;
    public static final int emui_color_fg_11_dark = 2131099902;
    public static final int emui_color_fg_11_translucent = 2131099903;
    public static final int emui_color_fg_1_dark = 2131099904;
    public static final int emui_color_fg_1_translucent = 2131099905;
    public static final int emui_color_fg_2 = 2131099906;
    public static final int emui_color_fg_2_dark = 2131099907;
    public static final int emui_color_fg_2_translucent = 2131099908;
    public static final int emui_color_fg_3 = 2131099909;
    public static final int emui_color_fg_3_dark = 2131099910;
    public static final int emui_color_fg_3_translucent = 2131099911;
    public static final int emui_color_fg_4 = 2131099912;
    public static final int emui_color_fg_4_dark = 2131099913;
    public static final int emui_color_fg_4_translucent = 2131099914;
    public static final int emui_color_fg_5 = 2131099915;
    public static final int emui_color_fg_5_dark = 2131099916;
    public static final int emui_color_fg_5_translucent = 2131099917;
    public static final int emui_color_fg_6 = 2131099918;
    public static final int emui_color_fg_6_dark = 2131099919;
    public static final int emui_color_fg_6_translucent = 2131099920;
    public static final int emui_color_fg_7 = 2131099921;
    public static final int emui_color_fg_7_dark = 2131099922;
    public static final int emui_color_fg_7_translucent = 2131099923;
    public static final int emui_color_fg_8 = 2131099924;
    public static final int emui_color_fg_8_dark = 2131099925;
    public static final int emui_color_fg_8_translucent = 2131099926;
    public static final int emui_color_fg_9 = 2131099927;
    public static final int emui_color_fg_9_dark = 2131099928;
    public static final int emui_color_fg_9_translucent = 2131099929;
    public static final int emui_color_fg_dark = 2131099930;
    /**
     * The inverse fg entries have a _disable sub-name with its own variants. Here "disable" has no
     * trailing d, unlike emui_button_default_disabled above, so a search for one spelling misses
     * the other.
     */
    public static final int emui_color_fg_inverse = 2131099931;
    public static final int emui_color_fg_inverse_dark = 2131099932;
    public static final int emui_color_fg_inverse_disable = 2131099933;
    public static final int emui_color_fg_inverse_disable_dark = 2131099934;
    public static final int emui_color_fg_inverse_disable_translucent = 2131099935;
    public static final int emui_color_fg_inverse_translucent = 2131099936;
    public static final int emui_color_fg_translucent = 2131099937;
    public static final int emui_color_fourth = 2131099938;
    public static final int emui_color_fourth_dark = 2131099939;
    public static final int emui_color_fourth_translucent = 2131099940;
    /**
     * The gray series has only bare fields, ten of them, and sorting places emui_color_gray_10
     * (2131099942) between gray_1 (2131099941) and gray_2 (2131099943). Iterating gray by the
     * number in the name gives a different order than iterating by value.
     */
    public static final int emui_color_gray_1 = 2131099941;
    public static final int emui_color_gray_10 = 2131099942;
    public static final int emui_color_gray_2 = 2131099943;
    public static final int emui_color_gray_3 = 2131099944;
    public static final int emui_color_gray_4 = 2131099945;
    public static final int emui_color_gray_5 = 2131099946;
    public static final int emui_color_gray_6 = 2131099947;
    public static final int emui_color_gray_7 = 2131099948;
    public static final int emui_color_gray_8 = 2131099949;
    public static final int emui_color_gray_9 = 2131099950;
    public static final int emui_color_handup = 2131099951;
    public static final int emui_color_handup_dark = 2131099952;
    public static final int emui_color_handup_translucent = 2131099953;
    public static final int emui_color_list_divider = 2131099954;
    public static final int emui_color_list_divider_dark = 2131099955;
    public static final int emui_color_list_divider_translucent = 2131099956;
    public static final int emui_color_primary = 2131099957;
    public static final int emui_color_primary_dark = 2131099958;
    public static final int emui_color_primary_translucent = 2131099959;
    public static final int emui_color_progress = 2131099960;
    public static final int emui_color_progress_dark = 2131099961;
    public static final int emui_color_progress_translucent = 2131099962;
    public static final int emui_color_secondary = 2131099963;
    public static final int emui_color_secondary_dark = 2131099964;
    public static final int emui_color_secondary_translucent = 2131099965;
    public static final int emui_color_shadow = 2131099966;
    public static final int emui_color_shadow_dark = 2131099967;
    public static final int emui_color_shadow_translucent = 2131099968;
    public static final int emui_color_spinner_icon = 2131099969;
    public static final int emui_color_spinner_icon_dark = 2131099970;
    public static final int emui_color_spinner_icon_translucent = 2131099971;
    public static final int emui_color_subbg = 2131099972;
    public static final int emui_color_subbg_dark = 2131099973;
    public static final int emui_color_subbg_translucent = 2131099974;
    public static final int emui_color_subheader_divider = 2131099975;
    public static final int emui_color_subheader_divider_dark = 2131099976;
    public static final int emui_color_subheader_divider_translucent = 2131099977;
    public static final int emui_color_tertiary = 2131099978;
    public static final int emui_color_tertiary_dark = 2131099979;
    public static final int emui_color_tertiary_translucent = 2131099980;
    public static final int emui_color_text_highlight = 2131099981;
    public static final int emui_color_text_highlight_dark = 2131099982;
    public static final int emui_color_text_highlight_translucent = 2131099983;
    public static final int emui_color_text_primary = 2131099984;
    public static final int emui_color_text_primary_dark = 2131099985;
    public static final int emui_color_text_primary_translucent = 2131099986;
    public static final int emui_color_text_secondary = 2131099987;
    public static final int emui_color_text_secondary_dark = 2131099988;
    public static final int emui_color_text_secondary_translucent = 2131099989;
    public static final int emui_color_text_tertiary = 2131099990;
    public static final int emui_color_text_tertiary_dark = 2131099991;
    public static final int emui_color_text_tertiary_translucent = 2131099992;
    public static final int emui_color_tips_bg = 2131099993;
    public static final int emui_color_tips_bg_dark = 2131099994;
    public static final int emui_color_tips_bg_translucent = 2131099995;
    public static final int emui_color_tooltips_bg = 2131099996;
    public static final int emui_color_tooltips_bg_dark = 2131099997;
    public static final int emui_color_tooltips_bg_translucent = 2131099998;
    /**
     * These warning fields close the emui_color_ section. Values here cross from 2131099999 to
     * 2131100000 with no gap, so a change in the number of digits does not mark a group boundary.
     */
    public static final int emui_color_warning = 2131099999;
    public static final int emui_color_warning_dark = 2131100000;
    public static final int emui_color_warning_translucent = 2131100001;
    /**
     * Control fields pair _focused with a _focused_outline sub-name. Because "outline" sorts
     * before "translucent", the outline set (2131100004–2131100006) sits between
     * emui_control_focused_dark and emui_control_focused_translucent.
     */
    public static final int emui_control_focused = 2131100002;
    public static final int emui_control_focused_dark = 2131100003;
    public static final int emui_control_focused_outline = 2131100004;
    public static final int emui_control_focused_outline_dark = 2131100005;
    public static final int emui_control_focused_outline_translucent = 2131100006;
    public static final int emui_control_focused_translucent = 2131100007;
    public static final int emui_control_highlight = 2131100008;
    public static final int emui_control_highlight_dark = 2131100009;
    public static final int emui_control_highlight_translucent = 2131100010;
    public static final int emui_control_hover = 2131100011;
    public static final int emui_control_hover_dark = 2131100012;
    public static final int emui_control_hover_translucent = 2131100013;
    public static final int emui_control_normal = 2131100014;
    /**
     * Blank final: no initializer here, so Java's definite-assignment rule requires the static
     * block below to assign it exactly once before class initialization ends. Unlike its
     * neighbours it is not a constant expression. Callers do not get the number inlined at compile
     * time, a reference from another class triggers initialization of this class, and it cannot
     * appear as a switch case label or an annotation element value. Moving the value into this
     * declaration would turn it back into a constant and change all three behaviours.
     */
    public static final int emui_control_normal_dark;
    /**
     * The disabled set numbers continue at 2131100016. That leaves exactly one slot, 2131100015,
     * between emui_control_normal (2131100014) and this field, and the static block fills it. The
     * ascending run therefore stays unbroken once initialization has run.
     */
    public static final int emui_control_normal_disabled = 2131100016;
    public static final int emui_control_normal_disabled_dark = 2131100017;
    public static final int emui_control_normal_disabled_translucent = 2131100018;
    public static final int emui_control_normal_translucent = 2131100019;
    /**
     * A gap of two numbers, 2131100023–2131100024, follows the dialog fields before
     * emui_end_color. emui_start_color, emui_end_color and emui_center_color are three separate
     * families placed far apart in the file by alphabetical order, not next to each other.
     */
    public static final int emui_dialog_bg = 2131100020;
    public static final int emui_dialog_bg_dark = 2131100021;
    public static final int emui_dialog_bg_translucent = 2131100022;
    public static final int emui_end_color = 2131100025;
    public static final int emui_end_color_dark = 2131100026;
    public static final int emui_end_color_translucent = 2131100027;
    /**
     * The fab entries combine three axes: bg with normal or pressed, icon with start or end or
     * none, and shadow with start or end. Each combination has _dark and _translucent forms.
     * Within icon, the _end and _start sets sort between emui_fab_icon_dark and
     * emui_fab_icon_translucent.
     */
    public static final int emui_fab_bg_normal = 2131100028;
    public static final int emui_fab_bg_normal_dark = 2131100029;
    public static final int emui_fab_bg_normal_translucent = 2131100030;
    public static final int emui_fab_bg_pressed = 2131100031;
    public static final int emui_fab_bg_pressed_dark = 2131100032;
    public static final int emui_fab_bg_pressed_translucent = 2131100033;
    public static final int emui_fab_icon = 2131100034;
    public static final int emui_fab_icon_dark = 2131100035;
    public static final int emui_fab_icon_end = 2131100036;
    public static final int emui_fab_icon_end_dark = 2131100037;
    public static final int emui_fab_icon_end_translucent = 2131100038;
    public static final int emui_fab_icon_start = 2131100039;
    public static final int emui_fab_icon_start_dark = 2131100040;
    public static final int emui_fab_icon_start_translucent = 2131100041;
    public static final int emui_fab_icon_translucent = 2131100042;
    public static final int emui_fab_shadow_end = 2131100043;
    public static final int emui_fab_shadow_end_dark = 2131100044;
    public static final int emui_fab_shadow_end_translucent = 2131100045;
    public static final int emui_fab_shadow_start = 2131100046;
    public static final int emui_fab_shadow_start_dark = 2131100047;
    public static final int emui_fab_shadow_start_translucent = 2131100048;
    /**
     * Three numbered focused-color families, each a full base, _dark and _translucent triple, laid
     * out in order 1, 2, 3 because single digits sort the same way as their values.
     */
    public static final int emui_focused_color_1 = 2131100049;
    public static final int emui_focused_color_1_dark = 2131100050;
    public static final int emui_focused_color_1_translucent = 2131100051;
    public static final int emui_focused_color_2 = 2131100052;
    public static final int emui_focused_color_2_dark = 2131100053;
    public static final int emui_focused_color_2_translucent = 2131100054;
    public static final int emui_focused_color_3 = 2131100055;
    public static final int emui_focused_color_3_dark = 2131100056;
    public static final int emui_focused_color_3_translucent = 2131100057;
    /**
     * Functional colors are not uniform. Blue has a base, an _inverse sub-name and both theme
     * suffixes, green has only a bare field, and red has a base with _dark and _translucent but no
     * _inverse. Code that picks a variant by suffix must allow for the ones that are absent.
     */
    public static final int emui_functional_blue = 2131100058;
    public static final int emui_functional_blue_dark = 2131100059;
    public static final int emui_functional_blue_inverse = 2131100060;
    public static final int emui_functional_blue_inverse_dark = 2131100061;
    public static final int emui_functional_blue_inverse_translucent = 2131100062;
    public static final int emui_functional_blue_translucent = 2131100063;
    public static final int emui_functional_green = 2131100064;
    public static final int emui_functional_red = 2131100065;
    public static final int emui_functional_red_dark = 2131100066;
    public static final int emui_functional_red_translucent = 2131100067;
    public static final int emui_inputbox_bg = 2131100072;
    public static final int emui_inputbox_bg_dark = 2131100073;
    public static final int emui_inputbox_bg_translucent = 2131100074;
    public static final int emui_inputbox_subbg = 2131100075;
    public static final int emui_inputbox_subbg_dark = 2131100076;
    public static final int emui_inputbox_subbg_translucent = 2131100077;
    public static final int emui_list_separator_text = 2131100081;
    public static final int emui_list_separator_text_dark = 2131100082;
    public static final int emui_list_separator_text_translucent = 2131100083;
    /**
     * The mask names light, regular, thick and thin appear in alphabetical order, so their
     * position in the file says nothing about how they relate. Note that emui_mask_light_dark is a
     * real field name, combining the word light with the _dark suffix.
     */
    public static final int emui_mask_light = 2131100085;
    public static final int emui_mask_light_dark = 2131100086;
    public static final int emui_mask_light_translucent = 2131100087;
    public static final int emui_mask_regular = 2131100088;
    public static final int emui_mask_regular_dark = 2131100089;
    public static final int emui_mask_regular_translucent = 2131100090;
    public static final int emui_mask_thick = 2131100091;
    public static final int emui_mask_thick_dark = 2131100092;
    public static final int emui_mask_thick_translucent = 2131100093;
    public static final int emui_mask_thin = 2131100094;
    public static final int emui_mask_thin_dark = 2131100095;
    public static final int emui_mask_thin_translucent = 2131100096;
    public static final int emui_navigationbar_bg = 2131100098;
    public static final int emui_navigationbar_bg_blur = 2131100099;
    public static final int emui_navigationbar_bg_blur_dark = 2131100100;
    public static final int emui_navigationbar_bg_blur_translucent = 2131100101;
    public static final int emui_navigationbar_bg_dark = 2131100102;
    public static final int emui_navigationbar_bg_translucent = 2131100103;
    /**
     * emui_primary_inverse_translucent is 2131100114 and emui_primary_translucent is 2131100116.
     * The number between them belongs to no field here, a one-step gap inside a single family.
     */
    public static final int emui_primary = 2131100110;
    public static final int emui_primary_dark = 2131100111;
    public static final int emui_primary_inverse = 2131100112;
    public static final int emui_primary_inverse_dark = 2131100113;
    public static final int emui_primary_inverse_translucent = 2131100114;
    public static final int emui_primary_translucent = 2131100116;
    /**
     * The selector names mirror plain names elsewhere; for example, emui_selector_color_primary
     * pairs by wording with emui_color_primary. They are still distinct fields with different
     * numbers (2131100125 versus 2131099957), and nothing in this class links them, so changing
     * one leaves the other as it was.
     */
    public static final int emui_selector_button_default = 2131100119;
    public static final int emui_selector_button_default_dark = 2131100120;
    public static final int emui_selector_button_default_translucent = 2131100121;
    public static final int emui_selector_color_fourth = 2131100122;
    public static final int emui_selector_color_fourth_dark = 2131100123;
    public static final int emui_selector_color_fourth_translucent = 2131100124;
    public static final int emui_selector_color_primary = 2131100125;
    public static final int emui_selector_color_primary_dark = 2131100126;
    public static final int emui_selector_color_primary_translucent = 2131100127;
    public static final int emui_selector_color_secondary = 2131100128;
    public static final int emui_selector_color_secondary_dark = 2131100129;
    public static final int emui_selector_color_secondary_translucent = 2131100130;
    public static final int emui_selector_color_tertiary = 2131100131;
    public static final int emui_selector_color_tertiary_dark = 2131100132;
    public static final int emui_selector_color_tertiary_translucent = 2131100133;
    public static final int emui_selector_control_normal = 2131100134;
    public static final int emui_selector_control_normal_dark = 2131100135;
    public static final int emui_selector_control_normal_translucent = 2131100136;
    public static final int emui_selector_text_color_highlight = 2131100137;
    public static final int emui_selector_text_color_highlight_dark = 2131100138;
    public static final int emui_selector_text_color_highlight_translucent = 2131100139;
    public static final int emui_selector_text_primary = 2131100140;
    public static final int emui_selector_text_primary_dark = 2131100141;
    /**
     * The qualifiers _disable_only and _nodisable are kept as written. The inverse disable-only
     * set sorts ahead of _nodisable because 'i' precedes 'n' ("primary_inverse" versus
     * "primary_nodisable").
     */
    public static final int emui_selector_text_primary_disable_only = 2131100142;
    public static final int emui_selector_text_primary_disable_only_dark = 2131100143;
    public static final int emui_selector_text_primary_disable_only_translucent = 2131100144;
    public static final int emui_selector_text_primary_inverse_disable_only = 2131100145;
    public static final int emui_selector_text_primary_inverse_disable_only_dark = 2131100146;
    public static final int emui_selector_text_primary_inverse_disable_only_translucent = 2131100147;
    public static final int emui_selector_text_primary_nodisable = 2131100148;
    public static final int emui_selector_text_primary_nodisable_dark = 2131100149;
    public static final int emui_selector_text_primary_nodisable_translucent = 2131100150;
    public static final int emui_selector_text_primary_translucent = 2131100151;
    public static final int emui_selector_text_secondary = 2131100152;
    public static final int emui_selector_text_secondary_dark = 2131100153;
    public static final int emui_selector_text_secondary_nodisable = 2131100154;
    public static final int emui_selector_text_secondary_nodisable_dark = 2131100155;
    public static final int emui_selector_text_secondary_nodisable_translucent = 2131100156;
    public static final int emui_selector_text_secondary_translucent = 2131100157;
    public static final int emui_selector_text_tertiary = 2131100158;
    public static final int emui_selector_text_tertiary_dark = 2131100159;
    public static final int emui_selector_text_tertiary_translucent = 2131100160;
    /**
     * Only numbers 1, 2, 4, 7, 9 and 11 exist for emui_special_color_. Sorting again puts _11
     * (2131100162) between _1 (2131100161) and _1_dark (2131100165), so the next field after a
     * one-digit base is not necessarily its _dark variant.
     */
    public static final int emui_special_color_1 = 2131100161;
    public static final int emui_special_color_11 = 2131100162;
    public static final int emui_special_color_11_dark = 2131100163;
    public static final int emui_special_color_11_translucent = 2131100164;
    public static final int emui_special_color_1_dark = 2131100165;
    public static final int emui_special_color_1_translucent = 2131100166;
    public static final int emui_special_color_2 = 2131100167;
    public static final int emui_special_color_2_dark = 2131100168;
    public static final int emui_special_color_2_translucent = 2131100169;
    public static final int emui_special_color_4 = 2131100170;
    public static final int emui_special_color_4_dark = 2131100171;
    public static final int emui_special_color_4_translucent = 2131100172;
    public static final int emui_special_color_7 = 2131100173;
    public static final int emui_special_color_7_dark = 2131100174;
    public static final int emui_special_color_7_translucent = 2131100175;
    public static final int emui_special_color_9 = 2131100176;
    public static final int emui_special_color_9_dark = 2131100177;
    public static final int emui_special_color_9_translucent = 2131100178;
    public static final int emui_start_color = 2131100182;
    public static final int emui_start_color_dark = 2131100183;
    public static final int emui_start_color_translucent = 2131100184;
    /**
     * emui_stroke_color has no variants, and its value 2131100185 directly follows
     * emui_start_color_translucent.
     */
    public static final int emui_stroke_color = 2131100185;
    public static final int emui_subtab_bg = 2131100186;
    public static final int emui_subtab_bg_blur = 2131100187;
    public static final int emui_subtab_bg_blur_dark = 2131100188;
    public static final int emui_subtab_bg_blur_translucent = 2131100189;
    public static final int emui_subtab_bg_dark = 2131100190;
    public static final int emui_subtab_bg_translucent = 2131100191;
    public static final int emui_subtab_line_on = 2131100192;
    public static final int emui_subtab_line_on_dark = 2131100193;
    public static final int emui_subtab_line_on_translucent = 2131100194;
    public static final int emui_subtab_text_off = 2131100195;
    public static final int emui_subtab_text_off_dark = 2131100196;
    public static final int emui_subtab_text_off_translucent = 2131100197;
    public static final int emui_subtab_text_on = 2131100198;
    public static final int emui_subtab_text_on_dark = 2131100199;
    public static final int emui_subtab_text_on_translucent = 2131100200;
    public static final int emui_switch_bg_off = 2131100201;
    public static final int emui_switch_bg_off_dark = 2131100202;
    public static final int emui_switch_bg_off_translucent = 2131100203;
    public static final int emui_switch_outline_off = 2131100204;
    public static final int emui_switch_outline_off_dark = 2131100205;
    public static final int emui_switch_outline_off_translucent = 2131100206;
    /**
     * This field has only a _dark form: no bare or _translucent emui_text_alert_dialog_list_item
     * exists in this class. The number before it, 2131100208, and the one after, 2131100210, are
     * unused here.
     */
    public static final int emui_text_alert_dialog_list_item_dark = 2131100209;
    public static final int emui_text_disabled = 2131100211;
    public static final int emui_text_disabled_dark = 2131100212;
    public static final int emui_text_disabled_translucent = 2131100213;
    public static final int emui_text_highlight_inverse = 2131100214;
    public static final int emui_text_highlight_inverse_dark = 2131100215;
    public static final int emui_text_highlight_inverse_translucent = 2131100216;
    public static final int emui_text_hint = 2131100217;
    public static final int emui_text_hint_dark = 2131100218;
    public static final int emui_text_hint_inverse = 2131100219;
    public static final int emui_text_hint_inverse_dark = 2131100220;
    public static final int emui_text_hint_inverse_translucent = 2131100221;
    public static final int emui_text_hint_translucent = 2131100222;
    /**
     * emui_text_inverse_disable_translucent is 2131100226 while _dark is 2131100224, skipping
     * 2131100225. That is one more case where members of one family are not consecutive.
     */
    public static final int emui_text_inverse_disable = 2131100223;
    public static final int emui_text_inverse_disable_dark = 2131100224;
    public static final int emui_text_inverse_disable_translucent = 2131100226;
    public static final int emui_text_primary = 2131100228;
    public static final int emui_text_primary_dark = 2131100229;
    public static final int emui_text_primary_inverse = 2131100230;
    public static final int emui_text_primary_inverse_dark = 2131100231;
    public static final int emui_text_primary_inverse_translucent = 2131100232;
    public static final int emui_text_primary_translucent = 2131100233;
    public static final int emui_text_secondary_inverse = 2131100234;
    public static final int emui_text_secondary_inverse_dark = 2131100235;
    public static final int emui_text_secondary_inverse_translucent = 2131100236;
    public static final int emui_text_tertiary_inverse = 2131100237;
    public static final int emui_text_tertiary_inverse_dark = 2131100238;
    public static final int emui_text_tertiary_inverse_translucent = 2131100239;
    public static final int emui_toast_bg = 2131100241;
    public static final int emui_toast_bg_dark = 2131100242;
    public static final int emui_toast_bg_translucent = 2131100243;
    public static final int emui_toggle_bg = 2131100244;
    public static final int emui_toggle_bg_dark = 2131100245;
    public static final int emui_toggle_bg_translucent = 2131100246;
    /**
     * Toolbar icon and text fields use the state word _actived, spelled that way, alongside
     * _pressed. Each has the usual theme suffixes. The bg set also has a _blur sub-name, as the
     * appbar and bottombar sets do.
     */
    public static final int emui_toolbar_bg = 2131100247;
    public static final int emui_toolbar_bg_blur = 2131100248;
    public static final int emui_toolbar_bg_blur_dark = 2131100249;
    public static final int emui_toolbar_bg_blur_translucent = 2131100250;
    public static final int emui_toolbar_bg_dark = 2131100251;
    public static final int emui_toolbar_bg_translucent = 2131100252;
    public static final int emui_toolbar_icon = 2131100253;
    public static final int emui_toolbar_icon_actived = 2131100254;
    public static final int emui_toolbar_icon_actived_dark = 2131100255;
    public static final int emui_toolbar_icon_actived_translucent = 2131100256;
    public static final int emui_toolbar_icon_dark = 2131100257;
    public static final int emui_toolbar_icon_pressed = 2131100258;
    public static final int emui_toolbar_icon_pressed_dark = 2131100259;
    public static final int emui_toolbar_icon_pressed_translucent = 2131100260;
    public static final int emui_toolbar_icon_translucent = 2131100261;
    public static final int emui_toolbar_subbg = 2131100262;
    public static final int emui_toolbar_subbg_dark = 2131100263;
    public static final int emui_toolbar_subbg_translucent = 2131100264;
    public static final int emui_toolbar_text = 2131100265;
    public static final int emui_toolbar_text_actived = 2131100266;
    public static final int emui_toolbar_text_actived_dark = 2131100267;
    public static final int emui_toolbar_text_actived_translucent = 2131100268;
    public static final int emui_toolbar_text_dark = 2131100269;
    public static final int emui_toolbar_text_pressed = 2131100270;
    public static final int emui_toolbar_text_pressed_dark = 2131100271;
    public static final int emui_toolbar_text_pressed_translucent = 2131100272;
    public static final int emui_toolbar_text_translucent = 2131100273;
    public static final int emui_white = 2131100274;
    /**
     * These hw- prefixed names sit after all emui_ fields, since 'h' sorts after 'e'. Gaps of
     * dozens of numbers separate them (2131100274 to 2131100312, then to 2131100373).
     */
    public static final int hwadvancedcardview_background_color = 2131100312;
    public static final int hwclickeffic_default_color_emui = 2131100373;
    public static final int hwclickeffic_default_color_emui_dark = 2131100374;
    public static final int hwedittext_color_cursor = 2131100383;
    /**
     * Progressbar families differ in which suffixes they carry. background_color and
     * secondary_progress_color have _dark and _translucent; first_progress_color's third field
     * ends in _transcent, spelled that way; indeterminate_color has only _dark; flicker_color is
     * bare. A search for the _translucent suffix does not find the first_progress_color variant.
     */
    public static final int hwprogressbar_background_color = 2131100426;
    public static final int hwprogressbar_background_color_dark = 2131100427;
    public static final int hwprogressbar_background_color_translucent = 2131100428;
    public static final int hwprogressbar_first_progress_color = 2131100429;
    public static final int hwprogressbar_first_progress_color_dark = 2131100430;
    public static final int hwprogressbar_first_progress_color_transcent = 2131100431;
    public static final int hwprogressbar_flicker_color = 2131100432;
    public static final int hwprogressbar_indeterminate_color = 2131100433;
    public static final int hwprogressbar_indeterminate_color_dark = 2131100434;
    public static final int hwprogressbar_secondary_progress_color = 2131100435;
    public static final int hwprogressbar_secondary_progress_color_dark = 2131100436;
    public static final int hwprogressbar_secondary_progress_color_translucent = 2131100437;
    /**
     * Every id_fa_color_ entry comes in exactly two forms, bare and _dark, with no _translucent
     * form. Some add a _blur sub-name, which sorts before _dark, as in id_fa_color_background_blur
     * (2131100489) before id_fa_color_background_dark (2131100491).
     */
    public static final int id_fa_color_activated = 2131100484;
    public static final int id_fa_color_activated_dark = 2131100485;
    public static final int id_fa_color_alert = 2131100486;
    public static final int id_fa_color_alert_dark = 2131100487;
    public static final int id_fa_color_background = 2131100488;
    public static final int id_fa_color_background_blur = 2131100489;
    public static final int id_fa_color_background_blur_dark = 2131100490;
    public static final int id_fa_color_background_dark = 2131100491;
    public static final int id_fa_color_click_effect = 2131100492;
    public static final int id_fa_color_click_effect_dark = 2131100493;
    public static final int id_fa_color_component_normal = 2131100494;
    public static final int id_fa_color_component_normal_dark = 2131100495;
    public static final int id_fa_color_connected = 2131100496;
    public static final int id_fa_color_connected_dark = 2131100497;
    public static final int id_fa_color_emphasize = 2131100498;
    public static final int id_fa_color_emphasize_dark = 2131100499;
    public static final int id_fa_color_emphasize_outline = 2131100500;
    public static final int id_fa_color_emphasize_outline_dark = 2131100501;
    public static final int id_fa_color_foreground = 2131100502;
    public static final int id_fa_color_foreground_contrary = 2131100503;
    public static final int id_fa_color_foreground_contrary_dark = 2131100504;
    public static final int id_fa_color_foreground_dark = 2131100505;
    public static final int id_fa_color_handup = 2131100506;
    public static final int id_fa_color_handup_dark = 2131100507;
    public static final int id_fa_color_icon = 2131100508;
    public static final int id_fa_color_icon_dark = 2131100509;
    public static final int id_fa_color_icon_fourth = 2131100510;
    public static final int id_fa_color_icon_fourth_dark = 2131100511;
    public static final int id_fa_color_icon_primary = 2131100512;
    public static final int id_fa_color_icon_primary_contrary = 2131100513;
    public static final int id_fa_color_icon_primary_contrary_dark = 2131100514;
    public static final int id_fa_color_icon_primary_dark = 2131100515;
    public static final int id_fa_color_icon_secondary = 2131100516;
    public static final int id_fa_color_icon_secondary_dark = 2131100517;
    public static final int id_fa_color_icon_tertiary = 2131100518;
    public static final int id_fa_color_icon_tertiary_dark = 2131100519;
    public static final int id_fa_color_list_card_bg = 2131100520;
    public static final int id_fa_color_list_card_bg_blur = 2131100521;
    public static final int id_fa_color_list_card_bg_blur_dark = 2131100522;
    public static final int id_fa_color_list_card_bg_dark = 2131100523;
    public static final int id_fa_color_list_separator = 2131100524;
    public static final int id_fa_color_list_separator_dark = 2131100525;
    /**
     * Palette numbers are part of the names, with no underscore before the digit. Sorting lists
     * palette1, palette10, palette10_dark, palette11, palette11_dark, palette12, palette12_dark,
     * then palette1_dark (2131100533), so palette1 and its _dark form are seven numbers apart.
     */
    public static final int id_fa_color_palette1 = 2131100526;
    public static final int id_fa_color_palette10 = 2131100527;
    public static final int id_fa_color_palette10_dark = 2131100528;
    public static final int id_fa_color_palette11 = 2131100529;
    public static final int id_fa_color_palette11_dark = 2131100530;
    public static final int id_fa_color_palette12 = 2131100531;
    public static final int id_fa_color_palette12_dark = 2131100532;
    public static final int id_fa_color_palette1_dark = 2131100533;
    public static final int id_fa_color_palette2 = 2131100534;
    public static final int id_fa_color_palette2_dark = 2131100535;
    public static final int id_fa_color_palette3 = 2131100536;
    public static final int id_fa_color_palette3_dark = 2131100537;
    public static final int id_fa_color_palette4 = 2131100538;
    public static final int id_fa_color_palette4_dark = 2131100539;
    public static final int id_fa_color_palette5 = 2131100540;
    public static final int id_fa_color_palette5_dark = 2131100541;
    public static final int id_fa_color_palette6 = 2131100542;
    public static final int id_fa_color_palette6_dark = 2131100543;
    public static final int id_fa_color_palette7 = 2131100544;
    public static final int id_fa_color_palette7_dark = 2131100545;
    public static final int id_fa_color_palette8 = 2131100546;
    public static final int id_fa_color_palette8_dark = 2131100547;
    public static final int id_fa_color_palette9 = 2131100548;
    public static final int id_fa_color_palette9_dark = 2131100549;
    public static final int id_fa_color_sub_background = 2131100550;
    public static final int id_fa_color_sub_background_dark = 2131100551;
    public static final int id_fa_color_text = 2131100552;
    public static final int id_fa_color_text_activated = 2131100553;
    public static final int id_fa_color_text_activated_dark = 2131100554;
    public static final int id_fa_color_text_dark = 2131100555;
    public static final int id_fa_color_text_fourth = 2131100556;
    public static final int id_fa_color_text_fourth_dark = 2131100557;
    public static final int id_fa_color_text_primary = 2131100558;
    public static final int id_fa_color_text_primary_contrary = 2131100559;
    public static final int id_fa_color_text_primary_contrary_dark = 2131100560;
    public static final int id_fa_color_text_primary_dark = 2131100561;
    public static final int id_fa_color_text_secondary = 2131100562;
    public static final int id_fa_color_text_secondary_dark = 2131100563;
    public static final int id_fa_color_text_tertiary = 2131100564;
    public static final int id_fa_color_text_tertiary_dark = 2131100565;
    public static final int id_fa_color_warning = 2131100566;
    public static final int id_fa_color_warning_dark = 2131100567;
    /**
     * The last two fields have no variants; emui_notification_icon_bg_color's value, 2131100599,
     * is the largest in the class.
     */
    public static final int notification_action_color_filter = 2131100598;
    public static final int notification_icon_bg_color = 2131100599;

    static {
        // Runs once, during initialization of this class, and is the only assignment the blank
        // final receives. Its number, 2131100015, is the one missing between emui_control_normal
        // and emui_control_normal_disabled. Until this block has run, no outside reader can
        // observe the field, because any read from another class first triggers the initialization
        // that executes it.
        emui_control_normal_dark = 2131100015;
    }
}
