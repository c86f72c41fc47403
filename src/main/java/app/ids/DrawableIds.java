/*
 * Assigns 1551 named int constants fixed, distinct values inside one final holder class, with no
 * methods, instance fields or logic. Each field is a public static final int set from a literal,
 * so it is a compile-time constant and the Java compiler copies the number into every class that
 * reads it instead of loading it at run time. Values start at 2131230725 and each declaration is
 * exactly one above the one before it, ending at 2131232275. The names run in character order.
 * Callers read them as DrawableIds.name, and there is no shared mutable state and no required call
 * order.
 */
package app.ids;

/**
 * Being final, the class cannot be extended, and with only static members there is nothing to hold
 * per instance, so every read goes through the class name. Because each field is a compile-time
 * constant, a changed number here reaches other classes only once they are recompiled too. A class
 * compiled against an older copy keeps the number it was built with.
 */
public final class DrawableIds {

    /**
     * First and lowest value, 2131230725. Every other constant equals this base plus its
     * zero-based position in the list. For example, the 101st constant, backup_btn_selector_emui4,
     * has position 100 and so holds 2131230725 + 100 = 2131230825.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230725;

    /**
     * Holds 2131230726, one above the base. No two constants here share a number, so any of them
     * can serve as its own case label in a single switch. The compiler rejects a switch whose case
     * labels repeat a value, so a repeated number added here would fail at build time wherever
     * both names appear in one switch.
     */
    public static final int abc_action_bar_item_background_material = 2131230726;

    /**
     * Names are tied to numbers only by position. Suppose a new declaration were inserted just
     * above this one with 2131230727, keeping the one-step rule. This constant and every one after
     * it would then move up by one, which renumbers 1549 fields, while code already compiled
     * against them would still use the old numbers.
     */
    public static final int abc_btn_borderless_material = 2131230727;

    public static final int abc_btn_check_material = 2131230728;

    /**
     * abc_btn_check_material_anim (2131230729) follows abc_btn_check_material (2131230728) because
     * a name that begins with a shorter name sorts after it. The two are separate constants,
     * linked only by adjacent numbers.
     */
    public static final int abc_btn_check_material_anim = 2131230729;

    /**
     * The trailing _000 here and _015 on the next name are only part of the identifiers. The
     * values are 2131230730 and 2131230731, set by position in the list and not by those digits.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;

    public static final int abc_btn_colored_material = 2131230732;

    public static final int abc_btn_default_mtrl_shape = 2131230733;

    /**
     * The four abc_btn_radio_ names take 2131230734 to 2131230737 and mirror the four
     * abc_btn_check_ names that hold 2131230728 to 2131230731. Matching names sit 6 apart because
     * five other constants come between abc_btn_check_material and abc_btn_radio_material.
     */
    public static final int abc_btn_radio_material = 2131230734;

    public static final int abc_btn_radio_material_anim = 2131230735;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;

    /**
     * The suffixes _00001 and _00012 sit on values 2131230738 and 2131230739. Digits inside a name
     * never feed into its number, and the gap between those suffixes has no counterpart in the
     * values.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;

    /**
     * The three abc_cab_ names hold 2131230740 to 2131230742. internal_bg sorts before
     * top_material because 'i' comes before 't', and top_material sorts before top_mtrl_alpha
     * because "ma" comes before "mt".
     */
    public static final int abc_cab_background_internal_bg = 2131230740;

    public static final int abc_cab_background_top_material = 2131230741;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230742;

    public static final int abc_control_background_material = 2131230743;

    public static final int abc_dialog_material_background = 2131230744;

    public static final int abc_edit_text_material = 2131230745;

    /**
     * The abc_ic_ run covers 13 consecutive values, 2131230746 through 2131230758. Because there
     * are no gaps, the test value >= 2131230746 && value <= 2131230758 matches exactly these 13
     * names and nothing else declared here.
     */
    public static final int abc_ic_ab_back_material = 2131230746;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;

    public static final int abc_ic_clear_material = 2131230748;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;

    public static final int abc_ic_go_search_api_material = 2131230750;

    /**
     * The six abc_ic_menu_ names hold 2131230751 to 2131230756, from copy through share. They are
     * ordered by the word after menu_ (copy, cut, overflow, paste, selectall, share), not by any
     * grouping of use.
     */
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;

    public static final int abc_ic_menu_overflow_material = 2131230753;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;

    public static final int abc_ic_search_api_material = 2131230757;

    public static final int abc_ic_voice_search_api_material = 2131230758;

    /**
     * The _holo_dark name takes 2131230759 and the _holo_light name takes 2131230760, since 'd'
     * sorts before 'l'. The same dark-then-light order repeats in the abc_list_ pairs below.
     */
    public static final int abc_item_background_holo_dark = 2131230759;

    public static final int abc_item_background_holo_light = 2131230760;

    /**
     * Start of the 12 abc_list_ names, 2131230761 through 2131230772. divider_material comes
     * before divider_mtrl_alpha for the same "ma" before "mt" reason as above.
     */
    public static final int abc_list_divider_material = 2131230761;

    public static final int abc_list_divider_mtrl_alpha = 2131230762;

    public static final int abc_list_focused_holo = 2131230763;

    public static final int abc_list_longpressed_holo = 2131230764;

    public static final int abc_list_pressed_holo_dark = 2131230765;

    public static final int abc_list_pressed_holo_light = 2131230766;

    /**
     * selector_background_transition_holo_dark holds 2131230767, which is position 42, and
     * 2131230725 + 42 gives the same number. The formula lets anyone confirm a value without
     * counting the declarations.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230767;

    public static final int abc_list_selector_background_transition_holo_light = 2131230768;

    public static final int abc_list_selector_disabled_holo_dark = 2131230769;

    public static final int abc_list_selector_disabled_holo_light = 2131230770;

    public static final int abc_list_selector_holo_dark = 2131230771;

    public static final int abc_list_selector_holo_light = 2131230772;

    /**
     * abc_menu_hardkey_panel_mtrl_mult holds 2131230773 and abc_popup_background_mtrl_mult holds
     * 2131230774. They are adjacent only because no other name sorts between them.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230773;

    public static final int abc_popup_background_mtrl_mult = 2131230774;

    /**
     * The three abc_ratingbar_ names take 2131230775 to 2131230777. indicator_material sorts ahead
     * of material because 'i' comes before 'm', and small_material comes last.
     */
    public static final int abc_ratingbar_indicator_material = 2131230775;

    public static final int abc_ratingbar_material = 2131230776;

    public static final int abc_ratingbar_small_material = 2131230777;

    /**
     * The five abc_scrubber_ names hold 2131230778 to 2131230782. Within them, the two
     * control_to_pressed names end in _000 and _005 but still differ by exactly one in value.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230778;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230779;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230780;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230781;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230782;

    /**
     * abc_seekbar_thumb, tick_mark and track hold 2131230783, 2131230784 and 2131230785, in the
     * order "th", "ti", "tr".
     */
    public static final int abc_seekbar_thumb_material = 2131230783;

    public static final int abc_seekbar_tick_mark_material = 2131230784;

    public static final int abc_seekbar_track_material = 2131230785;

    /**
     * abc_spinner_mtrl_am_alpha (2131230786) comes before
     * abc_spinner_textfield_background_material (2131230787) because 'm' comes before 't'.
     */
    public static final int abc_spinner_mtrl_am_alpha = 2131230786;

    public static final int abc_spinner_textfield_background_material = 2131230787;

    /**
     * The two abc_star_ names hold 2131230788 and 2131230789. "black" sorts before "half" because
     * 'b' comes before 'h'.
     */
    public static final int abc_star_black_48dp = 2131230788;

    public static final int abc_star_half_black_48dp = 2131230789;

    /**
     * abc_switch_thumb_material takes 2131230790 and abc_switch_track_mtrl_alpha takes 2131230791,
     * the same "th" before "tr" order seen in the seekbar names.
     */
    public static final int abc_switch_thumb_material = 2131230790;

    public static final int abc_switch_track_mtrl_alpha = 2131230791;

    /**
     * The two abc_tab_indicator_ names hold 2131230792 and 2131230793. Matching suffix pairs such
     * as _material and _mtrl_alpha recur across this stretch, each pair on consecutive numbers.
     */
    public static final int abc_tab_indicator_material = 2131230792;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230793;

    public static final int abc_text_cursor_material = 2131230794;

    /**
     * The left, middle and right select handles hold 2131230795, 2131230796 and 2131230797.
     * Character order happens to match left-to-right here because 'l' comes before 'm' and 'm'
     * before 'r'.
     */
    public static final int abc_text_select_handle_left_mtrl = 2131230795;

    public static final int abc_text_select_handle_middle_mtrl = 2131230796;

    public static final int abc_text_select_handle_right_mtrl = 2131230797;

    /**
     * The five abc_textfield_ names hold 2131230798 to 2131230802. They sort after the abc_text_
     * names because '_' (0x5F) is lower than 'f' in character order.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230798;

    public static final int abc_textfield_default_mtrl_alpha = 2131230799;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230800;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230801;

    public static final int abc_textfield_search_material = 2131230802;

    /**
     * Last of the 79 abc_ constants, at 2131230803. With the base of 2131230725, 2131230725 + 78 =
     * 2131230803 confirms the run has no gaps.
     */
    public static final int abc_vector_test = 2131230803;

    /**
     * about_logo holds 2131230804, one past the last abc_ value, so neighbouring name groups abut
     * with no spare numbers between them. The longer name beginning with about_logo follows at
     * 2131230805.
     */
    public static final int about_logo = 2131230804;

    public static final int about_logo_matepadpaper = 2131230805;

    /**
     * actionbar_title_shape holds 2131230806. "ac" sorts after "ab", which places it just after
     * the about_ names.
     */
    public static final int actionbar_title_shape = 2131230806;

    /**
     * The three activity_ names hold 2131230807 to 2131230809. activity_bg comes first because 'b'
     * sorts before 'c' and 'l'.
     */
    public static final int activity_bg = 2131230807;

    public static final int activity_combine_layout_background_color = 2131230808;

    public static final int activity_layout_background_color = 2131230809;

    /**
     * alarm is 2131230810. Single-word names follow the same position rule as the long ones: 85
     * places after the base.
     */
    public static final int alarm = 2131230810;

    /**
     * all_selector (2131230811) sorts before allselect (2131230812) because '_' is lower than 's'.
     * The names look alike but are independent constants with different values.
     */
    public static final int all_selector = 2131230811;

    public static final int allselect = 2131230812;

    /**
     * The four android_color_ names hold 2131230813 to 2131230816. Only the word after color_
     * separates them (colorbackground, textcolorprimary, textcolorprimaryinverse,
     * textcolorsecondary).
     */
    public static final int android_color_colorbackground = 2131230813;

    public static final int android_color_textcolorprimary = 2131230814;

    public static final int android_color_textcolorprimaryinverse = 2131230815;

    public static final int android_color_textcolorsecondary = 2131230816;

    /**
     * ani_loading (2131230817) precedes anim_background (2131230818) because after "ani" the '_'
     * sorts below 'm'.
     */
    public static final int ani_loading = 2131230817;

    public static final int anim_background = 2131230818;

    /**
     * app_widget_icon holds 2131230819 and autolink_selector holds 2131230820, followed by the two
     * avatar_ names.
     */
    public static final int app_widget_icon = 2131230819;

    public static final int autolink_selector = 2131230820;

    /**
     * avatar_picture is 2131230821 and avatar_picture_new is 2131230822. Adding _new to a name
     * produces a separate constant and never a derived value.
     */
    public static final int avatar_picture = 2131230821;

    public static final int avatar_picture_new = 2131230822;

    /**
     * The five backup_ names hold 2131230823 to 2131230827. backup_btn_selector_emui4 at
     * 2131230825 is the 101st constant, used in the worked example above.
     */
    public static final int backup_btn_blue = 2131230823;

    public static final int backup_btn_selector = 2131230824;

    public static final int backup_btn_selector_emui4 = 2131230825;

    public static final int backup_image_new = 2131230826;

    public static final int backup_progress_bar_color = 2131230827;

    public static final int bg_restore_title_version = 2131230828;

    /**
     * black_text_selector holds 2131230829 and bookmark holds 2131230830. Names starting with 'b'
     * continue in plain character order.
     */
    public static final int black_text_selector = 2131230829;

    public static final int bookmark = 2131230830;

    /**
     * The seven bt_ names hold 2131230831 through 2131230837. bt_datel_disabled comes last because
     * "datel" sorts after "date_", as 'l' is higher than '_'.
     */
    public static final int bt_blue = 2131230831;

    public static final int bt_blue_disabled = 2131230832;

    public static final int bt_blue_pressed = 2131230833;

    public static final int bt_date_normal = 2131230834;

    public static final int bt_date_pressed = 2131230835;

    public static final int bt_date_selected = 2131230836;

    public static final int bt_datel_disabled = 2131230837;

    /**
     * Start of the 16 btn_ names, 2131230838 to 2131230853. "btn" sorts after "bt_" because 'n' is
     * higher than '_', so this group begins right after bt_datel_disabled.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230838;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230839;

    public static final int btn_checkbox_unchecked_mtrl = 2131230840;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230841;

    public static final int btn_default_emui = 2131230842;

    public static final int btn_emphasize_emui = 2131230843;

    public static final int btn_nonebg_selector = 2131230844;

    /**
     * The two btn_notify_ names hold 2131230845 and 2131230846. Position 120 times one step, added
     * to the base, gives 2131230845.
     */
    public static final int btn_notify_backupmate = 2131230845;

    public static final int btn_notify_onekeymate = 2131230846;

    /**
     * The four btn_radio_ names hold 2131230847 to 2131230850. off, off_to_on_, on and on_to_off_
     * sort in that order because "off" begins with "of" and 'f' is lower than 'n'.
     */
    public static final int btn_radio_off_mtrl = 2131230847;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230848;

    public static final int btn_radio_on_mtrl = 2131230849;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230850;

    /**
     * The three btn_shape_ names end the btn_ group at 2131230851 to 2131230853.
     */
    public static final int btn_shape_matepadpaper = 2131230851;

    public static final int btn_shape_nasall = 2131230852;

    public static final int btn_shape_nasremain = 2131230853;

    /**
     * The six button_big_bg_ names hold 2131230854 to 2131230859. button_ follows btn_ because the
     * second letters compare 't' before 'u'.
     */
    public static final int button_big_bg_filled = 2131230854;

    public static final int button_big_bg_filled_disable = 2131230855;

    public static final int button_big_bg_filled_pressed = 2131230856;

    public static final int button_big_bg_stroked = 2131230857;

    public static final int button_big_bg_stroked_disable = 2131230858;

    public static final int button_big_bg_stroked_pressed = 2131230859;

    /**
     * calendar_backup (2131230860) precedes calllog (2131230861) because after "cal" the 'e' sorts
     * below 'l'.
     */
    public static final int calendar_backup = 2131230860;

    public static final int calllog = 2131230861;

    /**
     * The two cancel_ names hold 2131230862 and 2131230863. After them come checkmark_circle at
     * 2131230864, clone_list_divider at 2131230865 and code_selector at 2131230866.
     */
    public static final int cancel_execute = 2131230862;

    public static final int cancel_selector = 2131230863;

    public static final int checkmark_circle = 2131230864;

    public static final int clone_list_divider = 2131230865;

    public static final int code_selector = 2131230866;

    /**
     * Start of the 18 combine_ names, 2131230867 to 2131230884. The test value >= 2131230867 &&
     * value <= 2131230884 covers them exactly.
     */
    public static final int combine_back_normal = 2131230867;

    public static final int combine_back_press = 2131230868;

    public static final int combine_back_selector = 2131230869;

    public static final int combine_backup_btn_btn_selector = 2131230870;

    public static final int combine_backup_btn_disable = 2131230871;

    public static final int combine_backup_btn_press = 2131230872;

    /**
     * The seven combine_backup_dialog_ names hold 2131230873 to 2131230879. bg comes first, then
     * three cancel_ names (874 to 876), then three ok_ names (877 to 879).
     */
    public static final int combine_backup_dialog_bg = 2131230873;

    public static final int combine_backup_dialog_cancel_normal = 2131230874;

    public static final int combine_backup_dialog_cancel_press = 2131230875;

    public static final int combine_backup_dialog_cancel_selector = 2131230876;

    public static final int combine_backup_dialog_ok_normal = 2131230877;

    public static final int combine_backup_dialog_ok_press = 2131230878;

    public static final int combine_backup_dialog_ok_selector = 2131230879;

    /**
     * The four combine_checkbox_ names hold 2131230880 to 2131230883, ordered checked, disabled,
     * selector, unchecked.
     */
    public static final int combine_checkbox_checked = 2131230880;

    public static final int combine_checkbox_disabled = 2131230881;

    public static final int combine_checkbox_selector = 2131230882;

    public static final int combine_checkbox_unchecked = 2131230883;

    public static final int combine_content_layout = 2131230884;

    /**
     * complete_tv holds 2131230885 and contact_phone holds 2131230886. "com" sorts before "con"
     * because 'm' is lower than 'n'.
     */
    public static final int complete_tv = 2131230885;

    public static final int contact_phone = 2131230886;

    /**
     * Start of the cp3_ run, the second largest name group here: 348 constants from 2131230887 to
     * 2131231234. 2131231234 - 2131230887 + 1 = 348 confirms the run has no gaps.
     */
    public static final int cp3_ab_bottom_emui = 2131230887;

    public static final int cp3_ab_indicator_selector = 2131230888;

    public static final int cp3_ab_repeat_emui = 2131230889;

    public static final int cp3_ab_solid_emui = 2131230890;

    public static final int cp3_actionbar_bg_emui = 2131230891;

    public static final int cp3_actionbar_button_cancel = 2131230892;

    public static final int cp3_actionbar_button_ok = 2131230893;

    /**
     * cp3_activated_background_emui holds 2131230894. The first seven cp3_ names (ab_, actionbar_,
     * actionbar_button_) take 887 to 893 before it.
     */
    public static final int cp3_activated_background_emui = 2131230894;

    /**
     * The three cp3_activity_picker_ names hold 2131230895 to 2131230897, ordered bg_activated,
     * bg, bg_focused.
     */
    public static final int cp3_activity_picker_bg_activated_emui = 2131230895;

    public static final int cp3_activity_picker_bg_emui = 2131230896;

    public static final int cp3_activity_picker_bg_focused_emui = 2131230897;

    /**
     * The four cp3_background_ names hold 2131230898 to 2131230901. Each suffix starts a new
     * constant, and none depends on another's value.
     */
    public static final int cp3_background_cache_hint_selector_emui = 2131230898;

    public static final int cp3_background_emui = 2131230899;

    public static final int cp3_background_repeat_texture_emui = 2131230900;

    public static final int cp3_background_texture_emui = 2131230901;

    /**
     * The three cp3_bg_down_ names hold 2131230902 to 2131230904. left, middle and right again
     * sort in that order.
     */
    public static final int cp3_bg_down_left_normal = 2131230902;

    public static final int cp3_bg_down_middle_normal = 2131230903;

    public static final int cp3_bg_down_right_normal = 2131230904;

    public static final int cp3_bg_search_emui = 2131230905;

    /**
     * Start of the 43 cp3_btn_ names, 2131230906 to 2131230948. This range sits wholly inside the
     * cp3_ range, so a test on the outer range also matches them.
     */
    public static final int cp3_btn_cab_done_default_emui = 2131230906;

    public static final int cp3_btn_cab_done_emui = 2131230907;

    public static final int cp3_btn_cab_done_pressed_emui = 2131230908;

    /**
     * The 11 cp3_btn_check_ names hold 2131230909 to 2131230919. The _dark and _focused variants
     * of off_disable sort directly after off_disable itself.
     */
    public static final int cp3_btn_check_emui = 2131230909;

    public static final int cp3_btn_check_label_background_emui = 2131230910;

    public static final int cp3_btn_check_off_disable_emui = 2131230911;

    public static final int cp3_btn_check_off_disable_emui_dark = 2131230912;

    public static final int cp3_btn_check_off_disable_focused_emui = 2131230913;

    public static final int cp3_btn_check_off_emui = 2131230914;

    public static final int cp3_btn_check_off_pressed_emui = 2131230915;

    public static final int cp3_btn_check_on_disable_emui = 2131230916;

    public static final int cp3_btn_check_on_disable_focused_emui = 2131230917;

    public static final int cp3_btn_check_on_emui = 2131230918;

    public static final int cp3_btn_check_on_pressed_emui = 2131230919;

    /**
     * The two cp3_btn_code_lock_ names hold 2131230920 and 2131230921. "default" comes before
     * "touched".
     */
    public static final int cp3_btn_code_lock_default_emui = 2131230920;

    public static final int cp3_btn_code_lock_touched_emui = 2131230921;

    /**
     * The six cp3_btn_default_ names hold 2131230922 to 2131230927. disabled and disabled_focused
     * come first, and the plain _emui name comes third because '_' is lower than 'f' and 'n'.
     */
    public static final int cp3_btn_default_disabled_emui = 2131230922;

    public static final int cp3_btn_default_disabled_focused_emui = 2131230923;

    public static final int cp3_btn_default_emui = 2131230924;

    public static final int cp3_btn_default_focused_emui = 2131230925;

    public static final int cp3_btn_default_normal_emui = 2131230926;

    public static final int cp3_btn_default_pressed_emui = 2131230927;

    public static final int cp3_btn_group_emui = 2131230928;

    /**
     * The seven cp3_btn_radio_ names hold 2131230929 to 2131230935. cp3_btn_group_emui just above
     * holds 2131230928.
     */
    public static final int cp3_btn_radio_emui = 2131230929;

    public static final int cp3_btn_radio_off_disabled_emui = 2131230930;

    public static final int cp3_btn_radio_off_emui = 2131230931;

    public static final int cp3_btn_radio_off_pressed_emui = 2131230932;

    public static final int cp3_btn_radio_on_disabled_emui = 2131230933;

    public static final int cp3_btn_radio_on_emui = 2131230934;

    public static final int cp3_btn_radio_on_pressed_emui = 2131230935;

    /**
     * The 11 cp3_btn_toggle_ names hold 2131230936 to 2131230946. All off_ names come before on_
     * names, as in the other check and radio groups.
     */
    public static final int cp3_btn_toggle_emui = 2131230936;

    public static final int cp3_btn_toggle_off_disabled_emui = 2131230937;

    public static final int cp3_btn_toggle_off_disabled_focused_emui = 2131230938;

    public static final int cp3_btn_toggle_off_focused_emui = 2131230939;

    public static final int cp3_btn_toggle_off_normal_emui = 2131230940;

    public static final int cp3_btn_toggle_off_pressed_emui = 2131230941;

    public static final int cp3_btn_toggle_on_disabled_emui = 2131230942;

    public static final int cp3_btn_toggle_on_disabled_focused_emui = 2131230943;

    public static final int cp3_btn_toggle_on_focused_emui = 2131230944;

    public static final int cp3_btn_toggle_on_normal_emui = 2131230945;

    public static final int cp3_btn_toggle_on_pressed_emui = 2131230946;

    public static final int cp3_btn_volume_panel_background_emui = 2131230947;

    public static final int cp3_btn_volume_panel_expand_emui = 2131230948;

    public static final int cp3_cab_background_emui = 2131230949;

    /**
     * The four cp3_dialog_btn_default_ names hold 2131230950 to 2131230953.
     * cp3_cab_background_emui at 2131230949 sits just before them.
     */
    public static final int cp3_dialog_btn_default_disabled_emui = 2131230950;

    public static final int cp3_dialog_btn_default_emui = 2131230951;

    public static final int cp3_dialog_btn_default_normal_emui = 2131230952;

    public static final int cp3_dialog_btn_default_pressed_emui = 2131230953;

    public static final int cp3_dialog_full_bright_emui = 2131230954;

    /**
     * The five cp3_divider_ names hold 2131230955 to 2131230959. actionbar_land, horizontal_blue,
     * horizontal_gray, text_selected and vertical_gray are in character order.
     */
    public static final int cp3_divider_actionbar_land = 2131230955;

    public static final int cp3_divider_horizontal_blue_emui = 2131230956;

    public static final int cp3_divider_horizontal_gray_emui = 2131230957;

    public static final int cp3_divider_text_selected_emui = 2131230958;

    public static final int cp3_divider_vertical_gray_emui = 2131230959;

    public static final int cp3_edit_text_emui = 2131230960;

    /**
     * cp3_expander_close, group and open hold 2131230961, 2131230962 and 2131230963.
     */
    public static final int cp3_expander_close_emui = 2131230961;

    public static final int cp3_expander_group_emui = 2131230962;

    public static final int cp3_expander_open_emui = 2131230963;

    /**
     * The eight cp3_fastscroll_ names hold 2131230964 to 2131230971: two label_ names, three
     * thumb_ names and three track_ names.
     */
    public static final int cp3_fastscroll_label_left_emui = 2131230964;

    public static final int cp3_fastscroll_label_right_emui = 2131230965;

    public static final int cp3_fastscroll_thumb_default_emui = 2131230966;

    public static final int cp3_fastscroll_thumb_emui = 2131230967;

    public static final int cp3_fastscroll_thumb_pressed_emui = 2131230968;

    public static final int cp3_fastscroll_track_default_emui = 2131230969;

    public static final int cp3_fastscroll_track_emui = 2131230970;

    public static final int cp3_fastscroll_track_pressed_emui = 2131230971;

    /**
     * The six cp3_hw_fullpopup_ names hold 2131230972 to 2131230977, with the number words in
     * character order: five, four, one, six, three, two. As a result the name ending in
     * one_notitle holds 2131230974 and not the lowest value of the six.
     */
    public static final int cp3_hw_fullpopup_bottom_bright_five_notitle = 2131230972;

    public static final int cp3_hw_fullpopup_bottom_bright_four_notitle = 2131230973;

    public static final int cp3_hw_fullpopup_bottom_bright_one_notitle = 2131230974;

    public static final int cp3_hw_fullpopup_bottom_bright_six_notitle = 2131230975;

    public static final int cp3_hw_fullpopup_bottom_bright_three_notitle = 2131230976;

    public static final int cp3_hw_fullpopup_bottom_bright_two_notitle = 2131230977;

    /**
     * cp3_hw_ic_restart holds 2131230978 and sits between the fullpopup and popup names because
     * "hw_f" < "hw_i" < "hw_p".
     */
    public static final int cp3_hw_ic_restart = 2131230978;

    /**
     * The six cp3_hw_popup_bottom_bright_ names hold 2131230979 to 2131230984, with the same word
     * order as above. Here "one" falls on 2131230981.
     */
    public static final int cp3_hw_popup_bottom_bright_five = 2131230979;

    public static final int cp3_hw_popup_bottom_bright_four = 2131230980;

    public static final int cp3_hw_popup_bottom_bright_one = 2131230981;

    public static final int cp3_hw_popup_bottom_bright_six = 2131230982;

    public static final int cp3_hw_popup_bottom_bright_three = 2131230983;

    public static final int cp3_hw_popup_bottom_bright_two = 2131230984;

    /**
     * Start of the 60 cp3_ic_ names, 2131230985 to 2131231044. The ab_back_ names come first
     * because "ab" sorts lowest among the words after ic_.
     */
    public static final int cp3_ic_ab_back_emui = 2131230985;

    public static final int cp3_ic_ab_back_right_small_emui = 2131230986;

    public static final int cp3_ic_ab_back_small_emui = 2131230987;

    /**
     * The 16 cp3_ic_audio_ names hold 2131230988 to 2131231003. Within them, the _mute and
     * _vibrate variants sort after their base names because longer names that share a prefix come
     * later.
     */
    public static final int cp3_ic_audio_alarm_emui = 2131230988;

    public static final int cp3_ic_audio_alarm_mute_emui = 2131230989;

    public static final int cp3_ic_audio_bt_emui = 2131230990;

    public static final int cp3_ic_audio_bt_mute_emui = 2131230991;

    public static final int cp3_ic_audio_notification_emui = 2131230992;

    public static final int cp3_ic_audio_notification_mute_emui = 2131230993;

    public static final int cp3_ic_audio_phone_emui = 2131230994;

    public static final int cp3_ic_audio_ring_notif_emui = 2131230995;

    public static final int cp3_ic_audio_ring_notif_mute_am_emui = 2131230996;

    public static final int cp3_ic_audio_ring_notif_mute_emui = 2131230997;

    public static final int cp3_ic_audio_ring_notif_vibrate_am_emui = 2131230998;

    public static final int cp3_ic_audio_ring_notif_vibrate_emui = 2131230999;

    public static final int cp3_ic_audio_vol_am_emui = 2131231000;

    public static final int cp3_ic_audio_vol_emui = 2131231001;

    public static final int cp3_ic_audio_vol_mute_am_emui = 2131231002;

    public static final int cp3_ic_audio_vol_mute_emui = 2131231003;

    /**
     * The three cp3_ic_cancel names hold 2131231004 to 2131231006: plain, then _pressed, then
     * _selector.
     */
    public static final int cp3_ic_cancel = 2131231004;

    public static final int cp3_ic_cancel_pressed = 2131231005;

    public static final int cp3_ic_cancel_selector = 2131231006;

    /**
     * The four cp3_ic_clear_ names hold 2131231007 to 2131231010, ordered disabled, emui, normal,
     * press.
     */
    public static final int cp3_ic_clear_disabled_emui = 2131231007;

    public static final int cp3_ic_clear_emui = 2131231008;

    public static final int cp3_ic_clear_normal_emui = 2131231009;

    public static final int cp3_ic_clear_press_emui = 2131231010;

    public static final int cp3_ic_commit_search_api_emui = 2131231011;

    public static final int cp3_ic_find_next_emui = 2131231012;

    public static final int cp3_ic_find_previous_emui = 2131231013;

    public static final int cp3_ic_go_search_api_emui = 2131231014;

    /**
     * cp3_ic_lock_airplane_mode_off_am_emui (2131231015) and cp3_ic_lock_power_reboot_emui
     * (2131231016) are adjacent because 'a' sorts before 'p'.
     */
    public static final int cp3_ic_lock_airplane_mode_off_am_emui = 2131231015;

    public static final int cp3_ic_lock_power_reboot_emui = 2131231016;

    /**
     * The two cp3_ic_menu_moreoverflow_ names hold 2131231017 and 2131231018, with _emui before
     * _normal_emui.
     */
    public static final int cp3_ic_menu_moreoverflow_emui = 2131231017;

    public static final int cp3_ic_menu_moreoverflow_normal_emui = 2131231018;

    public static final int cp3_ic_notification_ime_emui = 2131231019;

    /**
     * cp3_ic_ok holds 2131231020 and cp3_ic_ok_pressed holds 2131231021.
     * cp3_ic_notification_ime_emui at 2131231019 precedes them.
     */
    public static final int cp3_ic_ok = 2131231020;

    public static final int cp3_ic_ok_pressed = 2131231021;

    /**
     * The three cp3_ic_qrcode names hold 2131231022 to 2131231024: plain, _emui, _press.
     */
    public static final int cp3_ic_qrcode = 2131231022;

    public static final int cp3_ic_qrcode_emui = 2131231023;

    public static final int cp3_ic_qrcode_press = 2131231024;

    /**
     * cp3_ic_search_emui is 2131231025 and cp3_ic_search_inner_emui is 2131231026. The four
     * cp3_ic_searchgo names follow at 2131231027 to 2131231030 because '_' sorts below 'g'.
     */
    public static final int cp3_ic_search_emui = 2131231025;

    public static final int cp3_ic_search_inner_emui = 2131231026;

    public static final int cp3_ic_searchgo = 2131231027;

    public static final int cp3_ic_searchgo_disable = 2131231028;

    public static final int cp3_ic_searchgo_emui = 2131231029;

    public static final int cp3_ic_searchgo_press = 2131231030;

    /**
     * The eight cp3_ic_tab_search_ names hold 2131231031 to 2131231038: three lastword, three
     * nextword and two stop.
     */
    public static final int cp3_ic_tab_search_lastword = 2131231031;

    public static final int cp3_ic_tab_search_lastword_dis = 2131231032;

    public static final int cp3_ic_tab_search_lastword_pressed = 2131231033;

    public static final int cp3_ic_tab_search_nextword = 2131231034;

    public static final int cp3_ic_tab_search_nextword_dis = 2131231035;

    public static final int cp3_ic_tab_search_nextword_pressed = 2131231036;

    public static final int cp3_ic_tab_search_stop = 2131231037;

    public static final int cp3_ic_tab_search_stop_pressed = 2131231038;

    /**
     * The three cp3_ic_voice_search_ names hold 2131231039 to 2131231041. The three
     * cp3_ic_volume_panel_expand_ names then close the cp3_ic_ run at 2131231044.
     */
    public static final int cp3_ic_voice_search_api_emui = 2131231039;

    public static final int cp3_ic_voice_search_api_press_emui = 2131231040;

    public static final int cp3_ic_voice_search_emui = 2131231041;

    public static final int cp3_ic_volume_panel_expand_divider = 2131231042;

    public static final int cp3_ic_volume_panel_expand_normal = 2131231043;

    public static final int cp3_ic_volume_panel_expand_pressed = 2131231044;

    /**
     * The six cp3_icon_ names hold 2131231045 to 2131231050. menu and mune are separate spellings
     * with their own numbers, and the menu names come first because 'e' is lower than 'u'.
     */
    public static final int cp3_icon_menu = 2131231045;

    public static final int cp3_icon_menu_press = 2131231046;

    public static final int cp3_icon_mune = 2131231047;

    public static final int cp3_icon_mune_press = 2131231048;

    public static final int cp3_icon_mune_press_white = 2131231049;

    public static final int cp3_icon_mune_white = 2131231050;

    /**
     * The four cp3_indicator_ names hold 2131231051 to 2131231054. They follow cp3_icon_ because
     * "ico" sorts below "ind".
     */
    public static final int cp3_indicator_code_lock_point_area_default_emui = 2131231051;

    public static final int cp3_indicator_code_lock_point_area_green_holo_emui = 2131231052;

    public static final int cp3_indicator_code_lock_point_area_red_holo_emui = 2131231053;

    public static final int cp3_indicator_input_error_emui = 2131231054;

    public static final int cp3_item_background_emui = 2131231055;

    public static final int cp3_item_background_time_axis = 2131231056;

    /**
     * The 17 cp3_list_ names hold 2131231057 to 2131231073, from activated through time_gallery.
     */
    public static final int cp3_list_activated_emui = 2131231057;

    public static final int cp3_list_background_horizontal_time_axis = 2131231058;

    public static final int cp3_list_disabled_focused_emui = 2131231059;

    public static final int cp3_list_divider_horizontal_time_axis = 2131231060;

    public static final int cp3_list_focused_emui = 2131231061;

    public static final int cp3_list_longpressed_emui = 2131231062;

    public static final int cp3_list_pressed_emui = 2131231063;

    public static final int cp3_list_section_divider_emui = 2131231064;

    public static final int cp3_list_selected_emui = 2131231065;

    public static final int cp3_list_selector_background_disabled_emui = 2131231066;

    public static final int cp3_list_selector_background_emui = 2131231067;

    public static final int cp3_list_selector_background_longpress_emui = 2131231068;

    public static final int cp3_list_selector_background_pressed_emui = 2131231069;

    public static final int cp3_list_selector_background_transition_emui = 2131231070;

    public static final int cp3_list_selector_emui = 2131231071;

    public static final int cp3_list_time = 2131231072;

    public static final int cp3_list_time_gallery = 2131231073;

    /**
     * The two cp3_menu_ panel names hold 2131231074 and 2131231075. cp3_menu_overflow_selector
     * follows at 2131231076.
     */
    public static final int cp3_menu_dropdown_panel_emui = 2131231074;

    public static final int cp3_menu_hardkey_panel_emui = 2131231075;

    public static final int cp3_menu_overflow_selector = 2131231076;

    /**
     * cp3_numberpick_bg_emui_edit (2131231077) precedes cp3_numberpicker_selection_divider_emui
     * (2131231078) because '_' sorts below 'e'.
     */
    public static final int cp3_numberpick_bg_emui_edit = 2131231077;

    public static final int cp3_numberpicker_selection_divider_emui = 2131231078;

    /**
     * The two cp3_overscroll_ names (2131231079 and 2131231080) and cp3_panel_bg_emui (2131231081)
     * fill the gap before the popup group.
     */
    public static final int cp3_overscroll_edge_emui = 2131231079;

    public static final int cp3_overscroll_glow_emui = 2131231080;

    public static final int cp3_panel_bg_emui = 2131231081;

    /**
     * The nine cp3_popup_ names hold 2131231082 to 2131231090. bottom_animation comes before
     * bottom_bright, and inline_error_above comes before inline_error_emui.
     */
    public static final int cp3_popup_bottom_animation = 2131231082;

    public static final int cp3_popup_bottom_animation_notitle = 2131231083;

    public static final int cp3_popup_bottom_bright_emui = 2131231084;

    public static final int cp3_popup_center_bright_emui = 2131231085;

    public static final int cp3_popup_full_bright_emui = 2131231086;

    public static final int cp3_popup_full_dark_emui = 2131231087;

    public static final int cp3_popup_inline_error_above_emui = 2131231088;

    public static final int cp3_popup_inline_error_emui = 2131231089;

    public static final int cp3_popup_top_bright_emui = 2131231090;

    /**
     * The 12 cp3_progress_ names hold 2131231091 to 2131231102. They precede the cp3_progressbar_
     * names because '_' is lower than 'b'.
     */
    public static final int cp3_progress_bg_emui = 2131231091;

    public static final int cp3_progress_bg_secondary_emui = 2131231092;

    public static final int cp3_progress_horizontal_emui = 2131231093;

    public static final int cp3_progress_horizontal_potter = 2131231094;

    public static final int cp3_progress_indeterminate_horizontal_emui = 2131231095;

    public static final int cp3_progress_large_emui = 2131231096;

    public static final int cp3_progress_large_emui_white = 2131231097;

    public static final int cp3_progress_medium_emui = 2131231098;

    public static final int cp3_progress_primary_emui = 2131231099;

    public static final int cp3_progress_secondary_emui = 2131231100;

    public static final int cp3_progress_small_emui = 2131231101;

    public static final int cp3_progress_small_titlebar_emui = 2131231102;

    /**
     * The nine cp3_progressbar_indeterminate_ names hold 2131231103 to 2131231111. The name with a
     * double underscore holds 2131231103, ahead of emui1, since '_' (0x5F) sorts below 'e'.
     */
    public static final int cp3_progressbar_indeterminate__emui1 = 2131231103;

    public static final int cp3_progressbar_indeterminate_emui1 = 2131231104;

    public static final int cp3_progressbar_indeterminate_emui2 = 2131231105;

    public static final int cp3_progressbar_indeterminate_emui3 = 2131231106;

    public static final int cp3_progressbar_indeterminate_emui4 = 2131231107;

    public static final int cp3_progressbar_indeterminate_emui5 = 2131231108;

    public static final int cp3_progressbar_indeterminate_emui6 = 2131231109;

    public static final int cp3_progressbar_indeterminate_emui7 = 2131231110;

    public static final int cp3_progressbar_indeterminate_emui8 = 2131231111;

    /**
     * The three cp3_quickcontact_badge_overlay_ names hold 2131231112 to 2131231114: emui,
     * normal_emui, pressed_emui.
     */
    public static final int cp3_quickcontact_badge_overlay_emui = 2131231112;

    public static final int cp3_quickcontact_badge_overlay_normal_emui = 2131231113;

    public static final int cp3_quickcontact_badge_overlay_pressed_emui = 2131231114;

    public static final int cp3_screen_background_selector_emui = 2131231115;

    /**
     * The two cp3_scrollbar_handle_ names hold 2131231116 and 2131231117.
     * cp3_screen_background_selector_emui just above holds 2131231115.
     */
    public static final int cp3_scrollbar_handle_dark_emui = 2131231116;

    public static final int cp3_scrollbar_handle_emui = 2131231117;

    public static final int cp3_scrubber_primary_emui = 2131231118;

    public static final int cp3_silent_mode_indicator_emui = 2131231119;

    /**
     * Start of the 24 cp3_spinner_ names, 2131231120 to 2131231143. The size digits 16, 20, 48 and
     * 76 happen to sort numerically here only because they all have two digits.
     */
    public static final int cp3_spinner_16_inner_emui = 2131231120;

    public static final int cp3_spinner_16_outer_emui = 2131231121;

    public static final int cp3_spinner_20_inner_emui = 2131231122;

    public static final int cp3_spinner_20_outer_emui = 2131231123;

    public static final int cp3_spinner_48_inner_emui = 2131231124;

    public static final int cp3_spinner_48_outer_emui = 2131231125;

    /**
     * The four cp3_spinner_76_ names hold 2131231126 to 2131231129. inner_emui_white and
     * inner_emui_white_bg are distinct constants one apart.
     */
    public static final int cp3_spinner_76_inner_emui = 2131231126;

    public static final int cp3_spinner_76_inner_emui_white = 2131231127;

    public static final int cp3_spinner_76_inner_emui_white_bg = 2131231128;

    public static final int cp3_spinner_76_outer_emui = 2131231129;

    /**
     * The five cp3_spinner_ab_ names hold 2131231130 to 2131231134, ordered default, disabled,
     * emui, focused, pressed.
     */
    public static final int cp3_spinner_ab_default_emui = 2131231130;

    public static final int cp3_spinner_ab_disabled_emui = 2131231131;

    public static final int cp3_spinner_ab_emui = 2131231132;

    public static final int cp3_spinner_ab_focused_emui = 2131231133;

    public static final int cp3_spinner_ab_pressed_emui = 2131231134;

    public static final int cp3_spinner_background_emui = 2131231135;

    public static final int cp3_spinner_default_emui = 2131231136;

    public static final int cp3_spinner_disabled_emui = 2131231137;

    /**
     * The three cp3_spinner_dropdown_background_ names hold 2131231138 to 2131231140: down, emui,
     * up.
     */
    public static final int cp3_spinner_dropdown_background_down_emui = 2131231138;

    public static final int cp3_spinner_dropdown_background_emui = 2131231139;

    public static final int cp3_spinner_dropdown_background_up_emui = 2131231140;

    public static final int cp3_spinner_pressed_emui = 2131231141;

    public static final int cp3_spinner_pressed_emui_dark = 2131231142;

    public static final int cp3_spinner_white_16_emui = 2131231143;

    /**
     * The ten cp3_sub_tab_ names hold 2131231144 to 2131231153: a divider, three indicator names,
     * then three normal_ and three selected_ names.
     */
    public static final int cp3_sub_tab_divider = 2131231144;

    public static final int cp3_sub_tab_indicator = 2131231145;

    public static final int cp3_sub_tab_indicator_left = 2131231146;

    public static final int cp3_sub_tab_indicator_right = 2131231147;

    public static final int cp3_sub_tab_normal_left = 2131231148;

    public static final int cp3_sub_tab_normal_middle = 2131231149;

    public static final int cp3_sub_tab_normal_right = 2131231150;

    public static final int cp3_sub_tab_selected_left = 2131231151;

    public static final int cp3_sub_tab_selected_middle = 2131231152;

    public static final int cp3_sub_tab_selected_right = 2131231153;

    /**
     * The 16 cp3_switch_ names hold 2131231154 to 2131231169. The eight bg_ names come first, then
     * inner at 2131231162, six thumb_ names and one track_ name.
     */
    public static final int cp3_switch_bg_disabled_emui = 2131231154;

    public static final int cp3_switch_bg_emui = 2131231155;

    public static final int cp3_switch_bg_off_emui = 2131231156;

    public static final int cp3_switch_bg_off_press_emui = 2131231157;

    public static final int cp3_switch_bg_off_press_emui_dark = 2131231158;

    public static final int cp3_switch_bg_on_emui = 2131231159;

    public static final int cp3_switch_bg_on_press_emui = 2131231160;

    public static final int cp3_switch_bg_on_press_emui_dark = 2131231161;

    public static final int cp3_switch_inner_emui = 2131231162;

    public static final int cp3_switch_thumb_activated_emui = 2131231163;

    public static final int cp3_switch_thumb_activated_pressed_emui = 2131231164;

    public static final int cp3_switch_thumb_disabled_emui = 2131231165;

    public static final int cp3_switch_thumb_emui = 2131231166;

    public static final int cp3_switch_thumb_off_pressed_emui = 2131231167;

    public static final int cp3_switch_thumb_pressed_emui = 2131231168;

    public static final int cp3_switch_track_emui = 2131231169;

    /**
     * The 11 cp3_tab_ names hold 2131231170 to 2131231180. selected_point, selected_point_normal
     * and selected_point_pressed take 2131231177 to 2131231179.
     */
    public static final int cp3_tab_ab_solid_emui = 2131231170;

    public static final int cp3_tab_bg_emui = 2131231171;

    public static final int cp3_tab_divider_ex_gray_emui = 2131231172;

    public static final int cp3_tab_divider_vertical_gray_emui = 2131231173;

    public static final int cp3_tab_divider_vertical_gray_land_emui = 2131231174;

    public static final int cp3_tab_divider_vertical_gray_port_emui = 2131231175;

    public static final int cp3_tab_selected_hw_emui = 2131231176;

    public static final int cp3_tab_selected_point = 2131231177;

    public static final int cp3_tab_selected_point_normal = 2131231178;

    public static final int cp3_tab_selected_point_pressed = 2131231179;

    public static final int cp3_tab_tabbarview_background_emui = 2131231180;

    public static final int cp3_text_cursor_emui = 2131231181;

    /**
     * The five cp3_text_edit_paste_window_ names hold 2131231182 to 2131231186. They sort after
     * cp3_text_cursor_emui (2131231181) because 'c' is lower than 'e'.
     */
    public static final int cp3_text_edit_paste_window_emui = 2131231182;

    public static final int cp3_text_edit_paste_window_left_emui = 2131231183;

    public static final int cp3_text_edit_paste_window_medium_emui = 2131231184;

    public static final int cp3_text_edit_paste_window_right_emui = 2131231185;

    public static final int cp3_text_edit_paste_window_single_emui = 2131231186;

    /**
     * The 14 cp3_text_select_ names hold 2131231187 to 2131231200. They precede the
     * cp3_text_selected_ names because '_' is lower than 'e'.
     */
    public static final int cp3_text_select_background_arrow_down_emui = 2131231187;

    public static final int cp3_text_select_background_arrow_up_emui = 2131231188;

    public static final int cp3_text_select_background_down_emui = 2131231189;

    public static final int cp3_text_select_background_emui = 2131231190;

    public static final int cp3_text_select_background_up_emui = 2131231191;

    public static final int cp3_text_select_handle_left_emui = 2131231192;

    public static final int cp3_text_select_handle_middle_emui = 2131231193;

    public static final int cp3_text_select_handle_right_emui = 2131231194;

    /**
     * The five popup selector names inside that run hold 2131231195 to 2131231199, ordered
     * copytext, less, midtext, more, righttext.
     */
    public static final int cp3_text_select_popup_copytext_selector_emui = 2131231195;

    public static final int cp3_text_select_popup_less_selector_emui = 2131231196;

    public static final int cp3_text_select_popup_midtext_selector_emui = 2131231197;

    public static final int cp3_text_select_popup_more_selector_emui = 2131231198;

    public static final int cp3_text_select_popup_righttext_selector_emui = 2131231199;

    public static final int cp3_text_select_split_emui = 2131231200;

    /**
     * The eight cp3_text_selected_background_ names hold 2131231201 to 2131231208, each position
     * name followed directly by its _press variant.
     */
    public static final int cp3_text_selected_background_left_emui = 2131231201;

    public static final int cp3_text_selected_background_left_press_emui = 2131231202;

    public static final int cp3_text_selected_background_middle_emui = 2131231203;

    public static final int cp3_text_selected_background_middle_press_emui = 2131231204;

    public static final int cp3_text_selected_background_right_emui = 2131231205;

    public static final int cp3_text_selected_background_right_press_emui = 2131231206;

    public static final int cp3_text_selected_background_single_emui = 2131231207;

    public static final int cp3_text_selected_background_single_press_emui = 2131231208;

    /**
     * Start of the 21 cp3_textfield_ names, 2131231209 to 2131231229.
     */
    public static final int cp3_textfield_activated_emui = 2131231209;

    public static final int cp3_textfield_default_emui = 2131231210;

    public static final int cp3_textfield_disabled_emui = 2131231211;

    public static final int cp3_textfield_disabled_focused_emui = 2131231212;

    public static final int cp3_textfield_focused_emui = 2131231213;

    /**
     * The six multiline names hold 2131231214 to 2131231219. They slot between focused_emui and
     * pressed_emui because 'm' falls between 'f' and 'p'.
     */
    public static final int cp3_textfield_multiline_activated_emui = 2131231214;

    public static final int cp3_textfield_multiline_default_emui = 2131231215;

    public static final int cp3_textfield_multiline_disabled_emui = 2131231216;

    public static final int cp3_textfield_multiline_disabled_focused_emui = 2131231217;

    public static final int cp3_textfield_multiline_focused_emui = 2131231218;

    public static final int cp3_textfield_multiline_pressed_emui = 2131231219;

    public static final int cp3_textfield_pressed_emui = 2131231220;

    /**
     * The seven cp3_textfield_search_ names hold 2131231221 to 2131231227. The two
     * cp3_textfield_searchview_ names follow at 2131231228 and 2131231229.
     */
    public static final int cp3_textfield_search_default_emui = 2131231221;

    public static final int cp3_textfield_search_default_emui_black = 2131231222;

    public static final int cp3_textfield_search_press_emui = 2131231223;

    public static final int cp3_textfield_search_right_default_ldtrl_emui = 2131231224;

    public static final int cp3_textfield_search_right_selected_emui = 2131231225;

    public static final int cp3_textfield_search_right_selected_ldtrl_emui = 2131231226;

    public static final int cp3_textfield_search_selected_emui = 2131231227;

    public static final int cp3_textfield_searchview_emui = 2131231228;

    public static final int cp3_textfield_searchview_right_emui = 2131231229;

    /**
     * cp3_timeselect_bg_emui holds 2131231230 and cp3_toast_frame_emui holds 2131231231.
     */
    public static final int cp3_timeselect_bg_emui = 2131231230;

    public static final int cp3_toast_frame_emui = 2131231231;

    public static final int cp3_video_bottom_potter = 2131231232;

    public static final int cp3_video_top_potter = 2131231233;

    /**
     * Last cp3_ constant at 2131231234, the 348th, closing the range that began at 2131230887.
     */
    public static final int cp3_volume_button_background_emui = 2131231234;

    /**
     * The four cs_ names hold 2131231235 to 2131231238. Two back_blue names come first, then the
     * left and right list arrows.
     */
    public static final int cs_ic_back_blue = 2131231235;

    public static final int cs_ic_back_blue_press = 2131231236;

    public static final int cs_list_arrow_left_blue = 2131231237;

    public static final int cs_list_arrow_right_blue = 2131231238;

    /**
     * delete holds 2131231239 and desk_icon_arrow holds 2131231240. Short plain names obey the
     * same position formula as the prefixed groups.
     */
    public static final int delete = 2131231239;

    public static final int desk_icon_arrow = 2131231240;

    /**
     * divider_horizontal_gray_emui (2131231241), done_selector (2131231242) and dot (2131231243)
     * follow one another in character order.
     */
    public static final int divider_horizontal_gray_emui = 2131231241;

    public static final int done_selector = 2131231242;

    public static final int dot = 2131231243;

    /**
     * email holds 2131231244 and emergency_backup holds 2131231245, since "ema" sorts below "eme".
     */
    public static final int email = 2131231244;

    public static final int emergency_backup = 2131231245;

    /**
     * Eight horizontal divider names hold 2131231246 to 2131231253. Each one without _dark is
     * followed directly by its _dark twin.
     */
    public static final int emui_horizontal_bolded_divider = 2131231246;

    public static final int emui_horizontal_bolded_divider_dark = 2131231247;

    public static final int emui_horizontal_bolded_divider_no_padding = 2131231248;

    public static final int emui_horizontal_bolded_divider_no_padding_dark = 2131231249;

    public static final int emui_horizontal_divider = 2131231250;

    public static final int emui_horizontal_divider_dark = 2131231251;

    public static final int emui_horizontal_divider_nopadding = 2131231252;

    public static final int emui_horizontal_divider_nopadding_dark = 2131231253;

    /**
     * encrypt_tip_background holds 2131231254 and exclamationmark_circle holds 2131231255.
     */
    public static final int encrypt_tip_background = 2131231254;

    public static final int exclamationmark_circle = 2131231255;

    /**
     * The four exe_btn_background names hold 2131231256 to 2131231259. Their spellings stand as
     * written, since each name is its own identifier.
     */
    public static final int exe_btn_background = 2131231256;

    public static final int exe_btn_background_dissable = 2131231257;

    public static final int exe_btn_background_normal = 2131231258;

    public static final int exe_btn_background_pressed = 2131231259;

    /**
     * execute_finish (2131231260) and expandlist_group_selector (2131231261) come next. "exe"
     * sorts below "exp".
     */
    public static final int execute_finish = 2131231260;

    public static final int expandlist_group_selector = 2131231261;

    /**
     * fore_alpha holds 2131231262, and the two grid_ names hold 2131231263 and 2131231264.
     */
    public static final int fore_alpha = 2131231262;

    public static final int grid_all_item_selector = 2131231263;

    public static final int grid_background = 2131231264;

    /**
     * harassment holds 2131231265, the two help_ names 2131231266 and 2131231267, and homesetting
     * 2131231268.
     */
    public static final int harassment = 2131231265;

    public static final int help_normal = 2131231266;

    public static final int help_pressed = 2131231267;

    public static final int homesetting = 2131231268;

    /**
     * hw_screen_background_gray at 2131231269 opens a run of 680 names beginning with "hw" that
     * ends at 2131231948. It sorts before every "hwb..." name because '_' is lower than any
     * letter.
     */
    public static final int hw_screen_background_gray = 2131231269;

    /**
     * Start of the 87 hwbutton_ names, 2131231270 to 2131231356. The eight plain borderless names
     * take 2131231270 to 2131231277.
     */
    public static final int hwbutton_borderless = 2131231270;

    public static final int hwbutton_borderless_dark_focused = 2131231271;

    public static final int hwbutton_borderless_dark_hovered_or_pressed = 2131231272;

    public static final int hwbutton_borderless_dark_pressed = 2131231273;

    public static final int hwbutton_borderless_emui_dark_pressed = 2131231274;

    public static final int hwbutton_borderless_focused = 2131231275;

    public static final int hwbutton_borderless_hovered_or_pressed = 2131231276;

    public static final int hwbutton_borderless_pressed = 2131231277;

    /**
     * The ten hwbutton_borderless_small_ names hold 2131231278 to 2131231287. They sort after the
     * dark, focused, hovered and pressed variants of plain borderless because "small" begins with
     * 's'.
     */
    public static final int hwbutton_borderless_small = 2131231278;

    public static final int hwbutton_borderless_small_dark_focused = 2131231279;

    public static final int hwbutton_borderless_small_dark_hovered_or_pressed = 2131231280;

    public static final int hwbutton_borderless_small_dark_pressed = 2131231281;

    public static final int hwbutton_borderless_small_focused = 2131231282;

    public static final int hwbutton_borderless_small_hovered_or_pressed = 2131231283;

    public static final int hwbutton_borderless_small_pressed = 2131231284;

    public static final int hwbutton_borderless_small_translucent_focused = 2131231285;

    public static final int hwbutton_borderless_small_translucent_hovered_or_pressed = 2131231286;

    public static final int hwbutton_borderless_small_translucent_pressed = 2131231287;

    /**
     * The three hwbutton_borderless_translucent_ names hold 2131231288 to 2131231290.
     */
    public static final int hwbutton_borderless_translucent_focused = 2131231288;

    public static final int hwbutton_borderless_translucent_hovered_or_pressed = 2131231289;

    public static final int hwbutton_borderless_translucent_pressed = 2131231290;

    /**
     * The 13 hwbutton_default_ names without "small" hold 2131231291 to 2131231303.
     */
    public static final int hwbutton_default_emui = 2131231291;

    public static final int hwbutton_default_emui_dark = 2131231292;

    public static final int hwbutton_default_emui_dark_pressed = 2131231293;

    public static final int hwbutton_default_emui_disable_drawable = 2131231294;

    public static final int hwbutton_default_emui_disable_drawable_dark = 2131231295;

    public static final int hwbutton_default_emui_disable_drawable_translucent = 2131231296;

    public static final int hwbutton_default_emui_drawable = 2131231297;

    public static final int hwbutton_default_emui_drawable_dark = 2131231298;

    public static final int hwbutton_default_emui_drawable_translucent = 2131231299;

    public static final int hwbutton_default_emui_pressed_layer = 2131231300;

    public static final int hwbutton_default_emui_pressed_layer_dark = 2131231301;

    public static final int hwbutton_default_emui_pressed_layer_translucent = 2131231302;

    public static final int hwbutton_default_emui_translucent = 2131231303;

    /**
     * The 12 hwbutton_default_small_ names hold 2131231304 to 2131231315. The default group is
     * split because "default_e" sorts before "default_s".
     */
    public static final int hwbutton_default_small_emui = 2131231304;

    public static final int hwbutton_default_small_emui_dark = 2131231305;

    public static final int hwbutton_default_small_emui_disable_drawable = 2131231306;

    public static final int hwbutton_default_small_emui_disable_drawable_dark = 2131231307;

    public static final int hwbutton_default_small_emui_disable_drawable_translucent = 2131231308;

    public static final int hwbutton_default_small_emui_drawable = 2131231309;

    public static final int hwbutton_default_small_emui_drawable_dark = 2131231310;

    public static final int hwbutton_default_small_emui_drawable_translucent = 2131231311;

    public static final int hwbutton_default_small_emui_pressed_layer = 2131231312;

    public static final int hwbutton_default_small_emui_pressed_layer_dark = 2131231313;

    public static final int hwbutton_default_small_emui_pressed_layer_translucent = 2131231314;

    public static final int hwbutton_default_small_emui_translucent = 2131231315;

    /**
     * The 12 hwbutton_emphasize_ names without "small" hold 2131231316 to 2131231327, the same
     * layout as the default names above.
     */
    public static final int hwbutton_emphasize_emui = 2131231316;

    public static final int hwbutton_emphasize_emui_dark = 2131231317;

    public static final int hwbutton_emphasize_emui_disable_drawable = 2131231318;

    public static final int hwbutton_emphasize_emui_disable_drawable_dark = 2131231319;

    public static final int hwbutton_emphasize_emui_disable_drawable_translucent = 2131231320;

    public static final int hwbutton_emphasize_emui_drawable = 2131231321;

    public static final int hwbutton_emphasize_emui_drawable_dark = 2131231322;

    public static final int hwbutton_emphasize_emui_drawable_translucent = 2131231323;

    public static final int hwbutton_emphasize_emui_pressed_layer = 2131231324;

    public static final int hwbutton_emphasize_emui_pressed_layer_dark = 2131231325;

    public static final int hwbutton_emphasize_emui_pressed_layer_translucent = 2131231326;

    public static final int hwbutton_emphasize_emui_translucent = 2131231327;

    /**
     * The 12 hwbutton_emphasize_small_ names hold 2131231328 to 2131231339.
     */
    public static final int hwbutton_emphasize_small_emui = 2131231328;

    public static final int hwbutton_emphasize_small_emui_dark = 2131231329;

    public static final int hwbutton_emphasize_small_emui_disable_drawable = 2131231330;

    public static final int hwbutton_emphasize_small_emui_disable_drawable_dark = 2131231331;

    public static final int hwbutton_emphasize_small_emui_disable_drawable_translucent = 2131231332;

    public static final int hwbutton_emphasize_small_emui_drawable = 2131231333;

    public static final int hwbutton_emphasize_small_emui_drawable_dark = 2131231334;

    public static final int hwbutton_emphasize_small_emui_drawable_translucent = 2131231335;

    public static final int hwbutton_emphasize_small_emui_pressed_layer = 2131231336;

    public static final int hwbutton_emphasize_small_emui_pressed_layer_dark = 2131231337;

    public static final int hwbutton_emphasize_small_emui_pressed_layer_translucent = 2131231338;

    public static final int hwbutton_emphasize_small_emui_translucent = 2131231339;

    /**
     * The six hwbutton_focused_outer_stroke names hold 2131231340 to 2131231345.
     */
    public static final int hwbutton_focused_outer_stroke = 2131231340;

    public static final int hwbutton_focused_outer_stroke_dark = 2131231341;

    public static final int hwbutton_focused_outer_stroke_dark_small = 2131231342;

    public static final int hwbutton_focused_outer_stroke_small = 2131231343;

    public static final int hwbutton_focused_outer_stroke_translucent = 2131231344;

    public static final int hwbutton_focused_outer_stroke_translucent_small = 2131231345;

    /**
     * The nine hwbutton_selector_ names hold 2131231346 to 2131231354. The two names after them
     * close hwbutton_ at 2131231356.
     */
    public static final int hwbutton_selector_borderless_emui = 2131231346;

    public static final int hwbutton_selector_borderless_emui_dark = 2131231347;

    public static final int hwbutton_selector_borderless_emui_small = 2131231348;

    public static final int hwbutton_selector_borderless_emui_small_dark = 2131231349;

    public static final int hwbutton_selector_borderless_emui_small_translucent = 2131231350;

    public static final int hwbutton_selector_borderless_emui_translucent = 2131231351;

    public static final int hwbutton_selector_default_emui_dark = 2131231352;

    public static final int hwbutton_selector_emphasize_emui_dark = 2131231353;

    public static final int hwbutton_selector_warning_emui_dark = 2131231354;

    public static final int hwbutton_small_emui_dark_pressed = 2131231355;

    public static final int hwbutton_warning_emui_dark_pressed = 2131231356;

    /**
     * Start of the 188 hwcheckbox_ names, 2131231357 to 2131231544. The ten focused_bg names come
     * first, at 2131231357 to 2131231366.
     */
    public static final int hwcheckbox_focused_bg = 2131231357;

    public static final int hwcheckbox_focused_bg_large = 2131231358;

    public static final int hwcheckbox_focused_bg_large_dark = 2131231359;

    public static final int hwcheckbox_focused_bg_large_translucent = 2131231360;

    public static final int hwcheckbox_focused_bg_normal = 2131231361;

    public static final int hwcheckbox_focused_bg_normal_dark = 2131231362;

    public static final int hwcheckbox_focused_bg_normal_translucent = 2131231363;

    public static final int hwcheckbox_focused_bg_small = 2131231364;

    public static final int hwcheckbox_focused_bg_small_dark = 2131231365;

    public static final int hwcheckbox_focused_bg_small_translucent = 2131231366;

    /**
     * The nine hwcheckbox_hovered_bg_ names hold 2131231367 to 2131231375: large, normal and
     * small, each plain, _dark and _translucent.
     */
    public static final int hwcheckbox_hovered_bg_large = 2131231367;

    public static final int hwcheckbox_hovered_bg_large_dark = 2131231368;

    public static final int hwcheckbox_hovered_bg_large_translucent = 2131231369;

    public static final int hwcheckbox_hovered_bg_normal = 2131231370;

    public static final int hwcheckbox_hovered_bg_normal_dark = 2131231371;

    public static final int hwcheckbox_hovered_bg_normal_translucent = 2131231372;

    public static final int hwcheckbox_hovered_bg_small = 2131231373;

    public static final int hwcheckbox_hovered_bg_small_dark = 2131231374;

    public static final int hwcheckbox_hovered_bg_small_translucent = 2131231375;

    /**
     * The nine hwcheckbox_off2on_ names hold 2131231376 to 2131231384. They precede the off_ names
     * because the digit '2' (0x32) sorts below '_'.
     */
    public static final int hwcheckbox_off2on_large = 2131231376;

    public static final int hwcheckbox_off2on_large_dark = 2131231377;

    public static final int hwcheckbox_off2on_large_translucent = 2131231378;

    public static final int hwcheckbox_off2on_normal = 2131231379;

    public static final int hwcheckbox_off2on_normal_dark = 2131231380;

    public static final int hwcheckbox_off2on_normal_translucent = 2131231381;

    public static final int hwcheckbox_off2on_small = 2131231382;

    public static final int hwcheckbox_off2on_small_dark = 2131231383;

    public static final int hwcheckbox_off2on_small_translucent = 2131231384;

    /**
     * The three off_dark_ names hold 2131231385 to 2131231387 and the three off_disable_dark_
     * names hold 2131231388 to 2131231390.
     */
    public static final int hwcheckbox_off_dark_large = 2131231385;

    public static final int hwcheckbox_off_dark_normal = 2131231386;

    public static final int hwcheckbox_off_dark_small = 2131231387;

    public static final int hwcheckbox_off_disable_dark_large = 2131231388;

    public static final int hwcheckbox_off_disable_dark_normal = 2131231389;

    public static final int hwcheckbox_off_disable_dark_small = 2131231390;

    /**
     * The six off_disable_ names without "dark" hold 2131231391 to 2131231396, each followed by
     * its _translucent twin.
     */
    public static final int hwcheckbox_off_disable_large = 2131231391;

    public static final int hwcheckbox_off_disable_large_translucent = 2131231392;

    public static final int hwcheckbox_off_disable_normal = 2131231393;

    public static final int hwcheckbox_off_disable_normal_translucent = 2131231394;

    public static final int hwcheckbox_off_disable_small = 2131231395;

    public static final int hwcheckbox_off_disable_small_translucent = 2131231396;

    /**
     * The nine off_disabled_focused_ names hold 2131231397 to 2131231405. They sort after
     * off_disable_ because "disable_" is lower than "disabled".
     */
    public static final int hwcheckbox_off_disabled_focused_large = 2131231397;

    public static final int hwcheckbox_off_disabled_focused_large_dark = 2131231398;

    public static final int hwcheckbox_off_disabled_focused_large_translucent = 2131231399;

    public static final int hwcheckbox_off_disabled_focused_normal = 2131231400;

    public static final int hwcheckbox_off_disabled_focused_normal_dark = 2131231401;

    public static final int hwcheckbox_off_disabled_focused_normal_translucent = 2131231402;

    public static final int hwcheckbox_off_disabled_focused_small = 2131231403;

    public static final int hwcheckbox_off_disabled_focused_small_dark = 2131231404;

    public static final int hwcheckbox_off_disabled_focused_small_translucent = 2131231405;

    /**
     * The nine off_focused_ names hold 2131231406 to 2131231414, large, normal then small.
     */
    public static final int hwcheckbox_off_focused_large = 2131231406;

    public static final int hwcheckbox_off_focused_large_dark = 2131231407;

    public static final int hwcheckbox_off_focused_large_translucent = 2131231408;

    public static final int hwcheckbox_off_focused_normal = 2131231409;

    public static final int hwcheckbox_off_focused_normal_dark = 2131231410;

    public static final int hwcheckbox_off_focused_normal_translucent = 2131231411;

    public static final int hwcheckbox_off_focused_small = 2131231412;

    public static final int hwcheckbox_off_focused_small_dark = 2131231413;

    public static final int hwcheckbox_off_focused_small_translucent = 2131231414;

    /**
     * The nine off_hover_ names hold 2131231415 to 2131231423.
     */
    public static final int hwcheckbox_off_hover_large = 2131231415;

    public static final int hwcheckbox_off_hover_large_dark = 2131231416;

    public static final int hwcheckbox_off_hover_large_translucent = 2131231417;

    public static final int hwcheckbox_off_hover_normal = 2131231418;

    public static final int hwcheckbox_off_hover_normal_dark = 2131231419;

    public static final int hwcheckbox_off_hover_normal_translucent = 2131231420;

    public static final int hwcheckbox_off_hover_small = 2131231421;

    public static final int hwcheckbox_off_hover_small_dark = 2131231422;

    public static final int hwcheckbox_off_hover_small_translucent = 2131231423;

    /**
     * The six plain off_ size names hold 2131231424 to 2131231429 and end the off_ part.
     */
    public static final int hwcheckbox_off_large = 2131231424;

    public static final int hwcheckbox_off_large_translucent = 2131231425;

    public static final int hwcheckbox_off_normal = 2131231426;

    public static final int hwcheckbox_off_normal_translucent = 2131231427;

    public static final int hwcheckbox_off_small = 2131231428;

    public static final int hwcheckbox_off_small_translucent = 2131231429;

    /**
     * The hwcheckbox_on2off_ names number ten, not nine, because on2off_normal_box sits among
     * them. They hold 2131231430 to 2131231439, so a count of three sizes times three variants
     * would miss one.
     */
    public static final int hwcheckbox_on2off_large = 2131231430;

    public static final int hwcheckbox_on2off_large_dark = 2131231431;

    public static final int hwcheckbox_on2off_large_translucent = 2131231432;

    public static final int hwcheckbox_on2off_normal = 2131231433;

    public static final int hwcheckbox_on2off_normal_box = 2131231434;

    public static final int hwcheckbox_on2off_normal_dark = 2131231435;

    public static final int hwcheckbox_on2off_normal_translucent = 2131231436;

    public static final int hwcheckbox_on2off_small = 2131231437;

    public static final int hwcheckbox_on2off_small_dark = 2131231438;

    public static final int hwcheckbox_on2off_small_translucent = 2131231439;

    /**
     * The three on_dark_ names hold 2131231440 to 2131231442 and the three on_disable_dark_ names
     * hold 2131231443 to 2131231445.
     */
    public static final int hwcheckbox_on_dark_large = 2131231440;

    public static final int hwcheckbox_on_dark_normal = 2131231441;

    public static final int hwcheckbox_on_dark_small = 2131231442;

    public static final int hwcheckbox_on_disable_dark_large = 2131231443;

    public static final int hwcheckbox_on_disable_dark_normal = 2131231444;

    public static final int hwcheckbox_on_disable_dark_small = 2131231445;

    /**
     * The six on_disable_ names hold 2131231446 to 2131231451, mirroring the off_ layout shifted
     * by 55: off_disable_large is 2131231391 and on_disable_large is 2131231446.
     */
    public static final int hwcheckbox_on_disable_large = 2131231446;

    public static final int hwcheckbox_on_disable_large_translucent = 2131231447;

    public static final int hwcheckbox_on_disable_normal = 2131231448;

    public static final int hwcheckbox_on_disable_normal_translucent = 2131231449;

    public static final int hwcheckbox_on_disable_small = 2131231450;

    public static final int hwcheckbox_on_disable_small_translucent = 2131231451;

    /**
     * The nine on_disabled_focused_ names hold 2131231452 to 2131231460.
     */
    public static final int hwcheckbox_on_disabled_focused_large = 2131231452;

    public static final int hwcheckbox_on_disabled_focused_large_dark = 2131231453;

    public static final int hwcheckbox_on_disabled_focused_large_translucent = 2131231454;

    public static final int hwcheckbox_on_disabled_focused_normal = 2131231455;

    public static final int hwcheckbox_on_disabled_focused_normal_dark = 2131231456;

    public static final int hwcheckbox_on_disabled_focused_normal_translucent = 2131231457;

    public static final int hwcheckbox_on_disabled_focused_small = 2131231458;

    public static final int hwcheckbox_on_disabled_focused_small_dark = 2131231459;

    public static final int hwcheckbox_on_disabled_focused_small_translucent = 2131231460;

    /**
     * The nine on_focused_ names hold 2131231461 to 2131231469.
     */
    public static final int hwcheckbox_on_focused_large = 2131231461;

    public static final int hwcheckbox_on_focused_large_dark = 2131231462;

    public static final int hwcheckbox_on_focused_large_translucent = 2131231463;

    public static final int hwcheckbox_on_focused_normal = 2131231464;

    public static final int hwcheckbox_on_focused_normal_dark = 2131231465;

    public static final int hwcheckbox_on_focused_normal_translucent = 2131231466;

    public static final int hwcheckbox_on_focused_small = 2131231467;

    public static final int hwcheckbox_on_focused_small_dark = 2131231468;

    public static final int hwcheckbox_on_focused_small_translucent = 2131231469;

    /**
     * The nine on_hover_ names hold 2131231470 to 2131231478.
     */
    public static final int hwcheckbox_on_hover_large = 2131231470;

    public static final int hwcheckbox_on_hover_large_dark = 2131231471;

    public static final int hwcheckbox_on_hover_large_translucent = 2131231472;

    public static final int hwcheckbox_on_hover_normal = 2131231473;

    public static final int hwcheckbox_on_hover_normal_dark = 2131231474;

    public static final int hwcheckbox_on_hover_normal_translucent = 2131231475;

    public static final int hwcheckbox_on_hover_small = 2131231476;

    public static final int hwcheckbox_on_hover_small_dark = 2131231477;

    public static final int hwcheckbox_on_hover_small_translucent = 2131231478;

    /**
     * The six plain on_ size names hold 2131231479 to 2131231484.
     */
    public static final int hwcheckbox_on_large = 2131231479;

    public static final int hwcheckbox_on_large_translucent = 2131231480;

    public static final int hwcheckbox_on_normal = 2131231481;

    public static final int hwcheckbox_on_normal_translucent = 2131231482;

    public static final int hwcheckbox_on_small = 2131231483;

    public static final int hwcheckbox_on_small_translucent = 2131231484;

    /**
     * The 19 hwcheckbox_selector_ names hold 2131231485 to 2131231503. The _v21 variants sort
     * after their base names.
     */
    public static final int hwcheckbox_selector_emui_large = 2131231485;

    public static final int hwcheckbox_selector_emui_large_dark = 2131231486;

    public static final int hwcheckbox_selector_emui_large_dark_v21 = 2131231487;

    public static final int hwcheckbox_selector_emui_large_translucent = 2131231488;

    public static final int hwcheckbox_selector_emui_large_translucent_v21 = 2131231489;

    public static final int hwcheckbox_selector_emui_large_v21 = 2131231490;

    public static final int hwcheckbox_selector_emui_normal = 2131231491;

    public static final int hwcheckbox_selector_emui_normal_box = 2131231492;

    public static final int hwcheckbox_selector_emui_normal_dark = 2131231493;

    public static final int hwcheckbox_selector_emui_normal_dark_v21 = 2131231494;

    public static final int hwcheckbox_selector_emui_normal_translucent = 2131231495;

    public static final int hwcheckbox_selector_emui_normal_translucent_v21 = 2131231496;

    public static final int hwcheckbox_selector_emui_normal_v21 = 2131231497;

    public static final int hwcheckbox_selector_emui_small = 2131231498;

    public static final int hwcheckbox_selector_emui_small_dark = 2131231499;

    public static final int hwcheckbox_selector_emui_small_dark_v21 = 2131231500;

    public static final int hwcheckbox_selector_emui_small_translucent = 2131231501;

    public static final int hwcheckbox_selector_emui_small_translucent_v21 = 2131231502;

    public static final int hwcheckbox_selector_emui_small_v21 = 2131231503;

    /**
     * The 41 hwcheckbox_vector_ names hold 2131231504 to 2131231544. The 21 off_ names run to
     * 2131231524 and the 20 on_ names follow.
     */
    public static final int hwcheckbox_vector_off_disable_large = 2131231504;

    public static final int hwcheckbox_vector_off_disable_large_dark = 2131231505;

    public static final int hwcheckbox_vector_off_disable_large_translucent = 2131231506;

    public static final int hwcheckbox_vector_off_disable_normal = 2131231507;

    public static final int hwcheckbox_vector_off_disable_normal_dark = 2131231508;

    public static final int hwcheckbox_vector_off_disable_normal_translucent = 2131231509;

    public static final int hwcheckbox_vector_off_disable_small = 2131231510;

    public static final int hwcheckbox_vector_off_disable_small_dark = 2131231511;

    public static final int hwcheckbox_vector_off_disable_small_translucent = 2131231512;

    public static final int hwcheckbox_vector_off_focused_normal_box = 2131231513;

    public static final int hwcheckbox_vector_off_focused_normal_dark = 2131231514;

    public static final int hwcheckbox_vector_off_large = 2131231515;

    public static final int hwcheckbox_vector_off_large_dark = 2131231516;

    public static final int hwcheckbox_vector_off_large_translucent = 2131231517;

    public static final int hwcheckbox_vector_off_normal = 2131231518;

    public static final int hwcheckbox_vector_off_normal_box = 2131231519;

    public static final int hwcheckbox_vector_off_normal_dark = 2131231520;

    public static final int hwcheckbox_vector_off_normal_translucent = 2131231521;

    public static final int hwcheckbox_vector_off_small = 2131231522;

    public static final int hwcheckbox_vector_off_small_dark = 2131231523;

    public static final int hwcheckbox_vector_off_small_translucent = 2131231524;

    /**
     * The on_ half of the vector names runs from 2131231525 to 2131231544, the last hwcheckbox_
     * value. It has one fewer name than the off_ half because only off_ has normal_box.
     */
    public static final int hwcheckbox_vector_on_disable_large = 2131231525;

    public static final int hwcheckbox_vector_on_disable_large_dark = 2131231526;

    public static final int hwcheckbox_vector_on_disable_large_translucent = 2131231527;

    public static final int hwcheckbox_vector_on_disable_normal = 2131231528;

    public static final int hwcheckbox_vector_on_disable_normal_dark = 2131231529;

    public static final int hwcheckbox_vector_on_disable_normal_translucent = 2131231530;

    public static final int hwcheckbox_vector_on_disable_small = 2131231531;

    public static final int hwcheckbox_vector_on_disable_small_dark = 2131231532;

    public static final int hwcheckbox_vector_on_disable_small_translucent = 2131231533;

    public static final int hwcheckbox_vector_on_focused_normal_box = 2131231534;

    public static final int hwcheckbox_vector_on_focused_normal_dark = 2131231535;

    public static final int hwcheckbox_vector_on_large = 2131231536;

    public static final int hwcheckbox_vector_on_large_dark = 2131231537;

    public static final int hwcheckbox_vector_on_large_translucent = 2131231538;

    public static final int hwcheckbox_vector_on_normal = 2131231539;

    public static final int hwcheckbox_vector_on_normal_dark = 2131231540;

    public static final int hwcheckbox_vector_on_normal_translucent = 2131231541;

    public static final int hwcheckbox_vector_on_small = 2131231542;

    public static final int hwcheckbox_vector_on_small_dark = 2131231543;

    public static final int hwcheckbox_vector_on_small_translucent = 2131231544;

    /**
     * hwdialogpattern_list_item_bg_dark stands alone at 2131231545, between the hwcheckbox_ and
     * hwedittext_ groups.
     */
    public static final int hwdialogpattern_list_item_bg_dark = 2131231545;

    /**
     * Start of the 101 hwedittext_ names, 2131231546 to 2131231646. The six bg_error names take
     * 2131231546 to 2131231551.
     */
    public static final int hwedittext_bg_error = 2131231546;

    public static final int hwedittext_bg_error_dark = 2131231547;

    public static final int hwedittext_bg_error_translucent = 2131231548;

    public static final int hwedittext_bg_error_white = 2131231549;

    public static final int hwedittext_bg_error_white_dark = 2131231550;

    public static final int hwedittext_bg_error_white_translucent = 2131231551;

    /**
     * The 12 hwedittext_bubble names hold 2131231552 to 2131231563.
     */
    public static final int hwedittext_bubble = 2131231552;

    public static final int hwedittext_bubble_dark = 2131231553;

    public static final int hwedittext_bubble_error = 2131231554;

    public static final int hwedittext_bubble_error_dark = 2131231555;

    public static final int hwedittext_bubble_error_translucent = 2131231556;

    public static final int hwedittext_bubble_error_white = 2131231557;

    public static final int hwedittext_bubble_error_white_dark = 2131231558;

    public static final int hwedittext_bubble_error_white_translucent = 2131231559;

    public static final int hwedittext_bubble_translucent = 2131231560;

    public static final int hwedittext_bubble_white = 2131231561;

    public static final int hwedittext_bubble_white_dark = 2131231562;

    public static final int hwedittext_bubble_white_translucent = 2131231563;

    /**
     * hwedittext_cursor holds 2131231564 and its _dark twin holds 2131231565.
     */
    public static final int hwedittext_cursor = 2131231564;

    public static final int hwedittext_cursor_dark = 2131231565;

    /**
     * The 24 hwedittext_default_bubble_ names hold 2131231566 to 2131231589.
     */
    public static final int hwedittext_default_bubble_emui = 2131231566;

    public static final int hwedittext_default_bubble_emui_dark = 2131231567;

    public static final int hwedittext_default_bubble_emui_translucent = 2131231568;

    public static final int hwedittext_default_bubble_emui_white = 2131231569;

    public static final int hwedittext_default_bubble_emui_white_dark = 2131231570;

    public static final int hwedittext_default_bubble_emui_white_translucent = 2131231571;

    public static final int hwedittext_default_bubble_focus_emui = 2131231572;

    public static final int hwedittext_default_bubble_focus_emui_dark = 2131231573;

    public static final int hwedittext_default_bubble_focus_emui_translucent = 2131231574;

    public static final int hwedittext_default_bubble_hovered_or_pressed_emui = 2131231575;

    public static final int hwedittext_default_bubble_hovered_or_pressed_emui_dark = 2131231576;

    public static final int hwedittext_default_bubble_hovered_or_pressed_emui_translucent = 2131231577;

    public static final int hwedittext_default_bubble_hovered_or_pressed_white_emui = 2131231578;

    public static final int hwedittext_default_bubble_hovered_or_pressed_white_emui_dark = 2131231579;

    public static final int hwedittext_default_bubble_hovered_or_pressed_white_emui_translucent = 2131231580;

    public static final int hwedittext_default_bubble_hovered_or_pressed_white_error_emui = 2131231581;

    public static final int hwedittext_default_bubble_hovered_or_pressed_white_error_emui_dark = 2131231582;

    public static final int hwedittext_default_bubble_hovered_or_pressed_white_error_emui_translucent = 2131231583;

    public static final int hwedittext_default_bubble_press_emui = 2131231584;

    public static final int hwedittext_default_bubble_press_emui_dark = 2131231585;

    public static final int hwedittext_default_bubble_press_emui_translucent = 2131231586;

    public static final int hwedittext_default_bubble_press_white_error_emui = 2131231587;

    public static final int hwedittext_default_bubble_press_white_error_emui_dark = 2131231588;

    public static final int hwedittext_default_bubble_press_white_error_emui_translucent = 2131231589;

    /**
     * The 36 hwedittext_default_linear_ names hold 2131231590 to 2131231625. actived_bottom_line
     * sorts before actived_emui because 'b' is lower than 'e'.
     */
    public static final int hwedittext_default_linear_actived_bottom_line_emui = 2131231590;

    public static final int hwedittext_default_linear_actived_bottom_line_emui_dark = 2131231591;

    public static final int hwedittext_default_linear_actived_bottom_line_emui_translucent = 2131231592;

    public static final int hwedittext_default_linear_actived_emui = 2131231593;

    public static final int hwedittext_default_linear_actived_emui_dark = 2131231594;

    public static final int hwedittext_default_linear_actived_emui_translucent = 2131231595;

    public static final int hwedittext_default_linear_bottom_line_emui = 2131231596;

    public static final int hwedittext_default_linear_bottom_line_emui_dark = 2131231597;

    public static final int hwedittext_default_linear_bottom_line_emui_translucent = 2131231598;

    public static final int hwedittext_default_linear_emui = 2131231599;

    public static final int hwedittext_default_linear_emui_dark = 2131231600;

    public static final int hwedittext_default_linear_emui_translucent = 2131231601;

    public static final int hwedittext_default_linear_error_bottom_line_emui = 2131231602;

    public static final int hwedittext_default_linear_error_bottom_line_emui_dark = 2131231603;

    public static final int hwedittext_default_linear_error_bottom_line_emui_translucent = 2131231604;

    public static final int hwedittext_default_linear_error_emui = 2131231605;

    public static final int hwedittext_default_linear_error_emui_dark = 2131231606;

    public static final int hwedittext_default_linear_error_emui_translucent = 2131231607;

    public static final int hwedittext_default_linear_focus_emui = 2131231608;

    public static final int hwedittext_default_linear_focus_emui_dark = 2131231609;

    public static final int hwedittext_default_linear_focus_emui_translucent = 2131231610;

    public static final int hwedittext_default_linear_hovered_or_pressed_emui = 2131231611;

    public static final int hwedittext_default_linear_hovered_or_pressed_emui_dark = 2131231612;

    public static final int hwedittext_default_linear_hovered_or_pressed_emui_translucent = 2131231613;

    public static final int hwedittext_default_linear_icon_focus_emui = 2131231614;

    public static final int hwedittext_default_linear_icon_focus_emui_dark = 2131231615;

    public static final int hwedittext_default_linear_icon_focus_emui_translucent = 2131231616;

    public static final int hwedittext_default_linear_icon_hovered_or_pressed_emui = 2131231617;

    public static final int hwedittext_default_linear_icon_hovered_or_pressed_emui_dark = 2131231618;

    public static final int hwedittext_default_linear_icon_hovered_or_pressed_emui_translucent = 2131231619;

    public static final int hwedittext_default_linear_icon_press_emui = 2131231620;

    public static final int hwedittext_default_linear_icon_press_emui_dark = 2131231621;

    public static final int hwedittext_default_linear_icon_press_emui_translucent = 2131231622;

    public static final int hwedittext_default_linear_press_emui = 2131231623;

    public static final int hwedittext_default_linear_press_emui_dark = 2131231624;

    public static final int hwedittext_default_linear_press_emui_translucent = 2131231625;

    /**
     * The six hwedittext_ic_visibility_ names hold 2131231626 to 2131231631. The off_password
     * names come first because "off" sorts below "password".
     */
    public static final int hwedittext_ic_visibility_off_password = 2131231626;

    public static final int hwedittext_ic_visibility_off_password_dark = 2131231627;

    public static final int hwedittext_ic_visibility_off_password_translucent = 2131231628;

    public static final int hwedittext_ic_visibility_password = 2131231629;

    public static final int hwedittext_ic_visibility_password_dark = 2131231630;

    public static final int hwedittext_ic_visibility_password_translucent = 2131231631;

    /**
     * The six hwedittext_icon_res_hot_ names hold 2131231632 to 2131231637: bubble first, then
     * linear.
     */
    public static final int hwedittext_icon_res_hot_bubble = 2131231632;

    public static final int hwedittext_icon_res_hot_bubble_dark = 2131231633;

    public static final int hwedittext_icon_res_hot_bubble_translucent = 2131231634;

    public static final int hwedittext_icon_res_hot_linear = 2131231635;

    public static final int hwedittext_icon_res_hot_linear_dark = 2131231636;

    public static final int hwedittext_icon_res_hot_linear_translucent = 2131231637;

    /**
     * The six hwedittext_linear names hold 2131231638 to 2131231643. The three hwedittext_space
     * names then close the group at 2131231646.
     */
    public static final int hwedittext_linear = 2131231638;

    public static final int hwedittext_linear_dark = 2131231639;

    public static final int hwedittext_linear_error = 2131231640;

    public static final int hwedittext_linear_error_dark = 2131231641;

    public static final int hwedittext_linear_error_translucent = 2131231642;

    public static final int hwedittext_linear_translucent = 2131231643;

    public static final int hwedittext_space = 2131231644;

    public static final int hwedittext_space_dark = 2131231645;

    public static final int hwedittext_space_translucent = 2131231646;

    /**
     * The 17 hwimagebutton_ names hold 2131231647 to 2131231663: four capsule_ names, then 13
     * circle_ names.
     */
    public static final int hwimagebutton_capsule_default_emui = 2131231647;

    public static final int hwimagebutton_capsule_default_emui_dark = 2131231648;

    public static final int hwimagebutton_capsule_pressed_layer = 2131231649;

    public static final int hwimagebutton_capsule_pressed_layer_dark = 2131231650;

    public static final int hwimagebutton_circle_connected_emui = 2131231651;

    public static final int hwimagebutton_circle_connected_emui_dark = 2131231652;

    public static final int hwimagebutton_circle_default_emui = 2131231653;

    public static final int hwimagebutton_circle_default_emui_dark = 2131231654;

    public static final int hwimagebutton_circle_default_pressed_dark = 2131231655;

    public static final int hwimagebutton_circle_emphasize_pressed_dark = 2131231656;

    public static final int hwimagebutton_circle_emui_connected_dark = 2131231657;

    public static final int hwimagebutton_circle_emui_dark = 2131231658;

    public static final int hwimagebutton_circle_emui_handup_dark = 2131231659;

    public static final int hwimagebutton_circle_handup_emui = 2131231660;

    public static final int hwimagebutton_circle_handup_emui_dark = 2131231661;

    public static final int hwimagebutton_circle_pressed_layer = 2131231662;

    public static final int hwimagebutton_circle_pressed_layer_dark = 2131231663;

    /**
     * Start of the 27 hwlistdrawable_ names, 2131231664 to 2131231690. The six rectangle_ names
     * take 2131231664 to 2131231669.
     */
    public static final int hwlistdrawable_rectangle_active_layer = 2131231664;

    public static final int hwlistdrawable_rectangle_bg = 2131231665;

    public static final int hwlistdrawable_rectangle_card_center_bg = 2131231666;

    public static final int hwlistdrawable_rectangle_focus_layer = 2131231667;

    public static final int hwlistdrawable_rectangle_hovered_or_pressed_layer = 2131231668;

    public static final int hwlistdrawable_rectangle_press_layer = 2131231669;

    /**
     * The 21 hwlistdrawable_round_rectangle_ names hold 2131231670 to 2131231690. They sort after
     * rectangle_ because 'r' at the start of "round" is higher than the 'a' of "active".
     */
    public static final int hwlistdrawable_round_rectangle_active_layer = 2131231670;

    public static final int hwlistdrawable_round_rectangle_bg = 2131231671;

    public static final int hwlistdrawable_round_rectangle_card_active_bottom_layer = 2131231672;

    public static final int hwlistdrawable_round_rectangle_card_active_layer = 2131231673;

    public static final int hwlistdrawable_round_rectangle_card_active_top_layer = 2131231674;

    public static final int hwlistdrawable_round_rectangle_card_bg = 2131231675;

    public static final int hwlistdrawable_round_rectangle_card_bg_matepadpaper = 2131231676;

    public static final int hwlistdrawable_round_rectangle_card_bottom_bg = 2131231677;

    public static final int hwlistdrawable_round_rectangle_card_focus_bottom_layer = 2131231678;

    public static final int hwlistdrawable_round_rectangle_card_focus_layer = 2131231679;

    public static final int hwlistdrawable_round_rectangle_card_focus_top_layer = 2131231680;

    public static final int hwlistdrawable_round_rectangle_card_hovered_or_pressed_bottom_layer = 2131231681;

    public static final int hwlistdrawable_round_rectangle_card_hovered_or_pressed_layer = 2131231682;

    public static final int hwlistdrawable_round_rectangle_card_hovered_or_pressed_top_layer = 2131231683;

    public static final int hwlistdrawable_round_rectangle_card_press_bottom_layer = 2131231684;

    public static final int hwlistdrawable_round_rectangle_card_press_layer = 2131231685;

    public static final int hwlistdrawable_round_rectangle_card_press_top_layer = 2131231686;

    public static final int hwlistdrawable_round_rectangle_card_top_bg = 2131231687;

    public static final int hwlistdrawable_round_rectangle_focus_layer = 2131231688;

    public static final int hwlistdrawable_round_rectangle_hovered_or_pressed_layer = 2131231689;

    public static final int hwlistdrawable_round_rectangle_press_layer = 2131231690;

    /**
     * The 11 hwlistpattern_ names hold 2131231691 to 2131231701: four arrow names, six bg_ names
     * and a selector.
     */
    public static final int hwlistpattern_arrow_down = 2131231691;

    public static final int hwlistpattern_arrow_down_img = 2131231692;

    public static final int hwlistpattern_arrow_right = 2131231693;

    public static final int hwlistpattern_arrow_right_img = 2131231694;

    public static final int hwlistpattern_bg_activated_dark = 2131231695;

    public static final int hwlistpattern_bg_dark = 2131231696;

    public static final int hwlistpattern_bg_disabled_dark = 2131231697;

    public static final int hwlistpattern_bg_focused_dark = 2131231698;

    public static final int hwlistpattern_bg_pressed_activated_dark = 2131231699;

    public static final int hwlistpattern_bg_pressed_dark = 2131231700;

    public static final int hwlistpattern_selector_bg_dark = 2131231701;

    /**
     * hwmate_image holds 2131231702 and hwmate_image_new holds 2131231703.
     */
    public static final int hwmate_image = 2131231702;

    public static final int hwmate_image_new = 2131231703;

    /**
     * The 16 hwprogressbar_ names hold 2131231704 to 2131231719, ordered bg_, horizontal_,
     * indeterminate_vector, primary_, secondary_.
     */
    public static final int hwprogressbar_bg_common_emui = 2131231704;

    public static final int hwprogressbar_bg_emui = 2131231705;

    public static final int hwprogressbar_bg_emui_dark = 2131231706;

    public static final int hwprogressbar_bg_emui_translucent = 2131231707;

    public static final int hwprogressbar_horizontal_emui = 2131231708;

    public static final int hwprogressbar_horizontal_emui_dark = 2131231709;

    public static final int hwprogressbar_horizontal_emui_translucent = 2131231710;

    public static final int hwprogressbar_indeterminate_vector = 2131231711;

    public static final int hwprogressbar_primary_common_emui = 2131231712;

    public static final int hwprogressbar_primary_emui = 2131231713;

    public static final int hwprogressbar_primary_emui_dark = 2131231714;

    public static final int hwprogressbar_primary_emui_translucent = 2131231715;

    public static final int hwprogressbar_secondary_common_emui = 2131231716;

    public static final int hwprogressbar_secondary_emui = 2131231717;

    public static final int hwprogressbar_secondary_emui_dark = 2131231718;

    public static final int hwprogressbar_secondary_emui_translucent = 2131231719;

    /**
     * Start of the 70 hwradiobutton_ names, 2131231720 to 2131231789. The 12 checked_ names take
     * 2131231720 to 2131231731.
     */
    public static final int hwradiobutton_checked_bg = 2131231720;

    public static final int hwradiobutton_checked_bg_focused = 2131231721;

    public static final int hwradiobutton_checked_bg_hover = 2131231722;

    public static final int hwradiobutton_checked_dark_bg = 2131231723;

    public static final int hwradiobutton_checked_dark_bg_focused = 2131231724;

    public static final int hwradiobutton_checked_dark_bg_hover = 2131231725;

    public static final int hwradiobutton_checked_disable_bg = 2131231726;

    public static final int hwradiobutton_checked_disable_dark_bg = 2131231727;

    public static final int hwradiobutton_checked_disable_translucent_bg = 2131231728;

    public static final int hwradiobutton_checked_translucent_bg = 2131231729;

    public static final int hwradiobutton_checked_translucent_bg_focused = 2131231730;

    public static final int hwradiobutton_checked_translucent_bg_hover = 2131231731;

    /**
     * Three focused_bg names (2131231732 to 2131231734) and three hovered_bg names (2131231735 to
     * 2131231737) follow the checked_ names.
     */
    public static final int hwradiobutton_focused_bg = 2131231732;

    public static final int hwradiobutton_focused_bg_dark = 2131231733;

    public static final int hwradiobutton_focused_bg_translucent = 2131231734;

    public static final int hwradiobutton_hovered_bg = 2131231735;

    public static final int hwradiobutton_hovered_bg_dark = 2131231736;

    public static final int hwradiobutton_hovered_bg_translucent = 2131231737;

    /**
     * The 18 off names run from hwradiobutton_off at 2131231738 to 2131231755, with off2on in
     * second place because '2' sorts below '_'.
     */
    public static final int hwradiobutton_off = 2131231738;

    public static final int hwradiobutton_off2on = 2131231739;

    public static final int hwradiobutton_off2on_dark = 2131231740;

    public static final int hwradiobutton_off2on_translucent = 2131231741;

    public static final int hwradiobutton_off_dark = 2131231742;

    public static final int hwradiobutton_off_disable = 2131231743;

    public static final int hwradiobutton_off_disable_dark = 2131231744;

    public static final int hwradiobutton_off_disable_focused = 2131231745;

    public static final int hwradiobutton_off_disable_focused_dark = 2131231746;

    public static final int hwradiobutton_off_disable_focused_translucent = 2131231747;

    public static final int hwradiobutton_off_disable_translucent = 2131231748;

    public static final int hwradiobutton_off_focused = 2131231749;

    public static final int hwradiobutton_off_focused_dark = 2131231750;

    public static final int hwradiobutton_off_focused_translucent = 2131231751;

    public static final int hwradiobutton_off_hover = 2131231752;

    public static final int hwradiobutton_off_hover_dark = 2131231753;

    public static final int hwradiobutton_off_hover_translucent = 2131231754;

    public static final int hwradiobutton_off_translucent = 2131231755;

    /**
     * The 18 on names run from hwradiobutton_on at 2131231756 to 2131231773, 18 above their off
     * counterparts, since both halves have the same size.
     */
    public static final int hwradiobutton_on = 2131231756;

    public static final int hwradiobutton_on2off = 2131231757;

    public static final int hwradiobutton_on2off_dark = 2131231758;

    public static final int hwradiobutton_on2off_translucent = 2131231759;

    public static final int hwradiobutton_on_dark = 2131231760;

    public static final int hwradiobutton_on_disable = 2131231761;

    public static final int hwradiobutton_on_disable_dark = 2131231762;

    public static final int hwradiobutton_on_disable_focused = 2131231763;

    public static final int hwradiobutton_on_disable_focused_dark = 2131231764;

    public static final int hwradiobutton_on_disable_focused_translucent = 2131231765;

    public static final int hwradiobutton_on_disable_translucent = 2131231766;

    public static final int hwradiobutton_on_focused = 2131231767;

    public static final int hwradiobutton_on_focused_dark = 2131231768;

    public static final int hwradiobutton_on_focused_translucent = 2131231769;

    public static final int hwradiobutton_on_hover = 2131231770;

    public static final int hwradiobutton_on_hover_dark = 2131231771;

    public static final int hwradiobutton_on_hover_translucent = 2131231772;

    public static final int hwradiobutton_on_translucent = 2131231773;

    /**
     * The three hwradiobutton_selector_ names hold 2131231774 to 2131231776.
     */
    public static final int hwradiobutton_selector_emui = 2131231774;

    public static final int hwradiobutton_selector_emui_dark = 2131231775;

    public static final int hwradiobutton_selector_emui_translucent = 2131231776;

    /**
     * The 13 unchecked_ names hold 2131231777 to 2131231789 and end the hwradiobutton_ range.
     */
    public static final int hwradiobutton_unchecked_bg = 2131231777;

    public static final int hwradiobutton_unchecked_bg_focused = 2131231778;

    public static final int hwradiobutton_unchecked_bg_hover = 2131231779;

    public static final int hwradiobutton_unchecked_dark_bg = 2131231780;

    public static final int hwradiobutton_unchecked_dark_bg_focused = 2131231781;

    public static final int hwradiobutton_unchecked_dark_bg_hover = 2131231782;

    public static final int hwradiobutton_unchecked_disable_bg = 2131231783;

    public static final int hwradiobutton_unchecked_disable_dark_bg = 2131231784;

    public static final int hwradiobutton_unchecked_disable_translucent_bg = 2131231785;

    public static final int hwradiobutton_unchecked_focused_dark_bg = 2131231786;

    public static final int hwradiobutton_unchecked_translucent_bg = 2131231787;

    public static final int hwradiobutton_unchecked_translucent_bg_focused = 2131231788;

    public static final int hwradiobutton_unchecked_translucent_bg_hover = 2131231789;

    /**
     * The ten hwrecyclerview_ names hold 2131231790 to 2131231799: six bg_ names, two dividers, a
     * selector and start_and_end_divider.
     */
    public static final int hwrecyclerview_bg_activated_dark = 2131231790;

    public static final int hwrecyclerview_bg_dark = 2131231791;

    public static final int hwrecyclerview_bg_disabled_dark = 2131231792;

    public static final int hwrecyclerview_bg_focused_dark = 2131231793;

    public static final int hwrecyclerview_bg_pressed_activated_dark = 2131231794;

    public static final int hwrecyclerview_bg_pressed_dark = 2131231795;

    public static final int hwrecyclerview_divider = 2131231796;

    public static final int hwrecyclerview_item_header_divider = 2131231797;

    public static final int hwrecyclerview_selector_bg_dark = 2131231798;

    public static final int hwrecyclerview_start_and_end_divider = 2131231799;

    /**
     * The two hwsearchview_shape_ names hold 2131231800 and 2131231801.
     */
    public static final int hwsearchview_shape_normal = 2131231800;

    public static final int hwsearchview_shape_normal_white = 2131231801;

    /**
     * Start of the 51 hwseekbar_ names, 2131231802 to 2131231852. The three circle_ names come
     * first.
     */
    public static final int hwseekbar_circle_acetate_emui = 2131231802;

    public static final int hwseekbar_circle_dark_emui = 2131231803;

    public static final int hwseekbar_circle_emui = 2131231804;

    /**
     * The 14 default names hold 2131231805 to 2131231818. The two "defualt" names come last among
     * them because "defa" sorts below "defu".
     */
    public static final int hwseekbar_default_oval_focused_dark_emui = 2131231805;

    public static final int hwseekbar_default_oval_focused_emui = 2131231806;

    public static final int hwseekbar_default_thumb_disable_dark_emui = 2131231807;

    public static final int hwseekbar_default_thumb_disable_emui = 2131231808;

    public static final int hwseekbar_default_thumb_normal_dark_emui = 2131231809;

    public static final int hwseekbar_default_thumb_normal_emui = 2131231810;

    public static final int hwseekbar_default_thumb_pressed_dark_emui = 2131231811;

    public static final int hwseekbar_default_thumb_pressed_emui = 2131231812;

    public static final int hwseekbar_default_track_bg_dark_emui = 2131231813;

    public static final int hwseekbar_default_track_bg_emui = 2131231814;

    public static final int hwseekbar_default_track_progress_dark_emui = 2131231815;

    public static final int hwseekbar_default_track_progress_emui = 2131231816;

    public static final int hwseekbar_defualt_secondary_progress_dark_emui = 2131231817;

    public static final int hwseekbar_defualt_secondary_progress_emui = 2131231818;

    /**
     * The two oval_hover names hold 2131231819 and 2131231820, and the six selector_ names hold
     * 2131231821 to 2131231826.
     */
    public static final int hwseekbar_oval_hover_dark_emui = 2131231819;

    public static final int hwseekbar_oval_hover_emui = 2131231820;

    public static final int hwseekbar_selector_thumb_dark_emui = 2131231821;

    public static final int hwseekbar_selector_thumb_emui = 2131231822;

    public static final int hwseekbar_selector_tip_bubble_dark_emui = 2131231823;

    public static final int hwseekbar_selector_tip_bubble_emui = 2131231824;

    public static final int hwseekbar_selector_tip_single_dark_emui = 2131231825;

    public static final int hwseekbar_selector_tip_single_emui = 2131231826;

    /**
     * The 20 hwseekbar_slider_ names hold 2131231827 to 2131231846.
     */
    public static final int hwseekbar_slider_bg_foused_dark_emui = 2131231827;

    public static final int hwseekbar_slider_bg_foused_emui = 2131231828;

    public static final int hwseekbar_slider_focused_dark_emui = 2131231829;

    public static final int hwseekbar_slider_focused_emui = 2131231830;

    public static final int hwseekbar_slider_selector_bg_dark_emui = 2131231831;

    public static final int hwseekbar_slider_selector_bg_emui = 2131231832;

    public static final int hwseekbar_slider_selector_thumb_dark_emui = 2131231833;

    public static final int hwseekbar_slider_selector_thumb_emui = 2131231834;

    public static final int hwseekbar_slider_thumb_disable_dark_emui = 2131231835;

    public static final int hwseekbar_slider_thumb_disable_emui = 2131231836;

    public static final int hwseekbar_slider_thumb_normal_dark_emui = 2131231837;

    public static final int hwseekbar_slider_thumb_normal_emui = 2131231838;

    public static final int hwseekbar_slider_thumb_pressed_dark_emui = 2131231839;

    public static final int hwseekbar_slider_thumb_pressed_emui = 2131231840;

    public static final int hwseekbar_slider_track_bg_dark_emui = 2131231841;

    public static final int hwseekbar_slider_track_bg_emui = 2131231842;

    public static final int hwseekbar_slider_track_enabled_dark_emui = 2131231843;

    public static final int hwseekbar_slider_track_enabled_emui = 2131231844;

    public static final int hwseekbar_slider_track_progress_enable_dark_emui = 2131231845;

    public static final int hwseekbar_slider_track_progress_enable_emui = 2131231846;

    /**
     * The four tip background names hold 2131231847 to 2131231850, and the two track_enable names
     * close hwseekbar_ at 2131231852.
     */
    public static final int hwseekbar_tip_bubble_bg = 2131231847;

    public static final int hwseekbar_tip_bubble_dark_bg = 2131231848;

    public static final int hwseekbar_tip_single_bg = 2131231849;

    public static final int hwseekbar_tip_single_dark_bg = 2131231850;

    public static final int hwseekbar_track_enable_dark_emui = 2131231851;

    public static final int hwseekbar_track_enable_emui = 2131231852;

    /**
     * Start of the 31 hwspinner_ names, 2131231853 to 2131231883.
     */
    public static final int hwspinner_bg_focused = 2131231853;

    public static final int hwspinner_bg_focused_dark = 2131231854;

    public static final int hwspinner_bg_focused_translucent = 2131231855;

    public static final int hwspinner_bg_hovered_or_pressed = 2131231856;

    public static final int hwspinner_bg_hovered_or_pressed_dark = 2131231857;

    public static final int hwspinner_bg_hovered_or_pressed_translucent = 2131231858;

    public static final int hwspinner_default_emui = 2131231859;

    public static final int hwspinner_disabled_emui = 2131231860;

    public static final int hwspinner_divider_horizontal_gray_emui = 2131231861;

    public static final int hwspinner_divider_horizontal_gray_emui_dark = 2131231862;

    public static final int hwspinner_item_card_bg = 2131231863;

    public static final int hwspinner_item_card_bg_dark = 2131231864;

    public static final int hwspinner_list_selector_background_focused = 2131231865;

    public static final int hwspinner_list_selector_background_focused_dark = 2131231866;

    public static final int hwspinner_list_selector_background_hovered_or_pressed = 2131231867;

    public static final int hwspinner_list_selector_background_hovered_or_pressed_dark = 2131231868;

    public static final int hwspinner_list_selector_background_pressed = 2131231869;

    public static final int hwspinner_list_selector_background_pressed_dark = 2131231870;

    public static final int hwspinner_list_selector_background_selected = 2131231871;

    public static final int hwspinner_list_selector_background_selected_dark = 2131231872;

    public static final int hwspinner_list_selector_emui = 2131231873;

    public static final int hwspinner_list_selector_emui_dark = 2131231874;

    /**
     * The six hwspinner_menu names hold 2131231875 to 2131231880. Plain menu comes first, then
     * menu_bg and its two twins, then menu_dark and menu_translucent.
     */
    public static final int hwspinner_menu = 2131231875;

    public static final int hwspinner_menu_bg = 2131231876;

    public static final int hwspinner_menu_bg_dark = 2131231877;

    public static final int hwspinner_menu_bg_translucent = 2131231878;

    public static final int hwspinner_menu_dark = 2131231879;

    public static final int hwspinner_menu_translucent = 2131231880;

    /**
     * The three hwspinner_selector_background_ names close hwspinner_ at 2131231881 to 2131231883.
     */
    public static final int hwspinner_selector_background_emui = 2131231881;

    public static final int hwspinner_selector_background_emui_dark = 2131231882;

    public static final int hwspinner_selector_background_emui_translucent = 2131231883;

    /**
     * Start of the 65 hwswitch_ names, 2131231884 to 2131231948. The 12 bg_ names take 2131231884
     * to 2131231895.
     */
    public static final int hwswitch_bg_disabled_emui = 2131231884;

    public static final int hwswitch_bg_disabled_emui_dark = 2131231885;

    public static final int hwswitch_bg_disabled_emui_translucent = 2131231886;

    public static final int hwswitch_bg_off_emui = 2131231887;

    public static final int hwswitch_bg_off_emui_dark = 2131231888;

    public static final int hwswitch_bg_off_emui_translucent = 2131231889;

    public static final int hwswitch_bg_on_disabled_emui = 2131231890;

    public static final int hwswitch_bg_on_disabled_emui_dark = 2131231891;

    public static final int hwswitch_bg_on_disabled_emui_translucent = 2131231892;

    public static final int hwswitch_bg_on_emui = 2131231893;

    public static final int hwswitch_bg_on_emui_dark = 2131231894;

    public static final int hwswitch_bg_on_emui_translucent = 2131231895;

    /**
     * The seven checked names hold 2131231896 to 2131231902. The two "cheked" names sort last
     * because "chec" is lower than "chek".
     */
    public static final int hwswitch_checked_bg = 2131231896;

    public static final int hwswitch_checked_bg_dark = 2131231897;

    public static final int hwswitch_checked_bg_translucent = 2131231898;

    public static final int hwswitch_checked_disabled_emui = 2131231899;

    public static final int hwswitch_checked_disabled_emui_dark = 2131231900;

    public static final int hwswitch_cheked_disable_emui_dark = 2131231901;

    public static final int hwswitch_cheked_disable_emui_translucent = 2131231902;

    /**
     * Three hovered_bg names (2131231903 to 2131231905) come before three selector_hovered names
     * (2131231906 to 2131231908).
     */
    public static final int hwswitch_hovered_bg = 2131231903;

    public static final int hwswitch_hovered_bg_dark = 2131231904;

    public static final int hwswitch_hovered_bg_translucent = 2131231905;

    public static final int hwswitch_selector_hovered = 2131231906;

    public static final int hwswitch_selector_hovered_dark = 2131231907;

    public static final int hwswitch_selector_hovered_translucent = 2131231908;

    /**
     * The five selector_inner_ names hold 2131231909 to 2131231913. The _17 name sorts right after
     * the plain name and before _dark, since '1' is lower than 'd'.
     */
    public static final int hwswitch_selector_inner_emui = 2131231909;

    public static final int hwswitch_selector_inner_emui_17 = 2131231910;

    public static final int hwswitch_selector_inner_emui_dark = 2131231911;

    public static final int hwswitch_selector_inner_emui_dark_or_translucent_17 = 2131231912;

    public static final int hwswitch_selector_inner_emui_translucent = 2131231913;

    /**
     * The six selector_track_ names hold 2131231914 to 2131231919.
     */
    public static final int hwswitch_selector_track_emui = 2131231914;

    public static final int hwswitch_selector_track_emui_17 = 2131231915;

    public static final int hwswitch_selector_track_emui_dark = 2131231916;

    public static final int hwswitch_selector_track_emui_dark_17 = 2131231917;

    public static final int hwswitch_selector_track_emui_translucent = 2131231918;

    public static final int hwswitch_selector_track_emui_translucent_17 = 2131231919;

    /**
     * The 15 hwswitch_thumb names hold 2131231920 to 2131231934.
     */
    public static final int hwswitch_thumb = 2131231920;

    public static final int hwswitch_thumb_dark = 2131231921;

    public static final int hwswitch_thumb_disable_dark = 2131231922;

    public static final int hwswitch_thumb_disable_emui = 2131231923;

    public static final int hwswitch_thumb_disable_translucent = 2131231924;

    public static final int hwswitch_thumb_disable_unchecked_dark = 2131231925;

    public static final int hwswitch_thumb_emui = 2131231926;

    public static final int hwswitch_thumb_emui_disable = 2131231927;

    public static final int hwswitch_thumb_emui_disable_dark_or_translucent = 2131231928;

    public static final int hwswitch_thumb_focused_dark = 2131231929;

    public static final int hwswitch_thumb_focused_on2off_dark = 2131231930;

    public static final int hwswitch_thumb_off2on_dark = 2131231931;

    public static final int hwswitch_thumb_on2off_dark = 2131231932;

    public static final int hwswitch_thumb_translucent = 2131231933;

    public static final int hwswitch_thumb_unchecked_dark = 2131231934;

    /**
     * The six hwswitch_track_ names hold 2131231935 to 2131231940: three off2on, then three
     * on2off.
     */
    public static final int hwswitch_track_off2on = 2131231935;

    public static final int hwswitch_track_off2on_dark = 2131231936;

    public static final int hwswitch_track_off2on_translucent = 2131231937;

    public static final int hwswitch_track_on2off = 2131231938;

    public static final int hwswitch_track_on2off_dark = 2131231939;

    public static final int hwswitch_track_on2off_translucent = 2131231940;

    /**
     * The eight unchecked names hold 2131231941 to 2131231948, the last of the 680 values whose
     * names start with "hw".
     */
    public static final int hwswitch_unchecked_bg = 2131231941;

    public static final int hwswitch_unchecked_bg_dark = 2131231942;

    public static final int hwswitch_unchecked_bg_focused_dark = 2131231943;

    public static final int hwswitch_unchecked_bg_translucent = 2131231944;

    public static final int hwswitch_unchecked_disable_emui = 2131231945;

    public static final int hwswitch_unchecked_disable_emui_dark = 2131231946;

    public static final int hwswitch_unchecked_disable_emui_translucent = 2131231947;

    public static final int hwswitch_unchecked_disabled_emui_dark = 2131231948;

    /**
     * Start of the 169 ic_ names, 2131231949 to 2131232117. The first eight ic_all_ names take
     * 2131231949 to 2131231956.
     */
    public static final int ic_all_cancel_normal = 2131231949;

    public static final int ic_all_cancel_normal_honor = 2131231950;

    public static final int ic_all_cancel_pressed = 2131231951;

    public static final int ic_all_cancel_pressed_honor = 2131231952;

    public static final int ic_all_menu_normal = 2131231953;

    public static final int ic_all_menu_normal_honor = 2131231954;

    public static final int ic_all_menu_pressed = 2131231955;

    public static final int ic_all_menu_pressed_honor = 2131231956;

    /**
     * ic_allselect_multi holds 2131231957 and its _activitied twin holds 2131231958. They follow
     * ic_all_ because '_' sorts below 's'.
     */
    public static final int ic_allselect_multi = 2131231957;

    public static final int ic_allselect_multi_activitied = 2131231958;

    public static final int ic_app_selector = 2131231959;

    /**
     * The four ic_arrow_ names hold 2131231960 to 2131231963: down, left, right, up.
     */
    public static final int ic_arrow_down = 2131231960;

    public static final int ic_arrow_left = 2131231961;

    public static final int ic_arrow_right = 2131231962;

    public static final int ic_arrow_up = 2131231963;

    public static final int ic_audio_selector = 2131231964;

    public static final int ic_avatar = 2131231965;

    public static final int ic_back_normal = 2131231966;

    public static final int ic_backup = 2131231967;

    public static final int ic_backup_image_new_matepadpaper = 2131231968;

    /**
     * ic_call_recording is 2131231969. Its position is 1244, and 2131230725 + 1244 gives the same
     * number.
     */
    public static final int ic_call_recording = 2131231969;

    /**
     * The four ic_cancel names hold 2131231970 to 2131231973: plain, _normal, _pressed, _selector.
     */
    public static final int ic_cancel = 2131231970;

    public static final int ic_cancel_normal = 2131231971;

    public static final int ic_cancel_pressed = 2131231972;

    public static final int ic_cancel_selector = 2131231973;

    public static final int ic_classify_music = 2131231974;

    public static final int ic_code = 2131231975;

    public static final int ic_code_pressed = 2131231976;

    public static final int ic_combine_close = 2131231977;

    public static final int ic_combine_pop_bg = 2131231978;

    public static final int ic_combine_retore_pop_bg = 2131231979;

    public static final int ic_comfirm = 2131231980;

    public static final int ic_comfirm_tv = 2131231981;

    public static final int ic_complete = 2131231982;

    /**
     * The eight ic_date_ names hold 2131231983 to 2131231990, each followed directly by its
     * _disabled twin.
     */
    public static final int ic_date_app = 2131231983;

    public static final int ic_date_app_disabled = 2131231984;

    public static final int ic_date_music = 2131231985;

    public static final int ic_date_music_disabled = 2131231986;

    public static final int ic_date_picture = 2131231987;

    public static final int ic_date_picture_disabled = 2131231988;

    public static final int ic_date_video = 2131231989;

    public static final int ic_date_video_disabled = 2131231990;

    /**
     * The three ic_delete_multi names hold 2131231991 to 2131231993.
     */
    public static final int ic_delete_multi = 2131231991;

    public static final int ic_delete_multi_disabled = 2131231992;

    public static final int ic_delete_multi_selector = 2131231993;

    public static final int ic_device_earphone_hero = 2131231994;

    public static final int ic_device_earphone_hero_combine = 2131231995;

    public static final int ic_doc_selector = 2131231996;

    public static final int ic_document_disabled = 2131231997;

    public static final int ic_document_normal = 2131231998;

    public static final int ic_external = 2131231999;

    /**
     * The five names starting ic_fail hold 2131232000 to 2131232004. ic_failure and ic_failure_new
     * sort after ic_fail_tv because "fail_" is lower than "failu".
     */
    public static final int ic_fail = 2131232000;

    public static final int ic_fail_new = 2131232001;

    public static final int ic_fail_tv = 2131232002;

    public static final int ic_failure = 2131232003;

    public static final int ic_failure_new = 2131232004;

    /**
     * The seven ic_file names hold 2131232005 to 2131232011.
     */
    public static final int ic_file = 2131232005;

    public static final int ic_file_document_normal = 2131232006;

    public static final int ic_file_more = 2131232007;

    public static final int ic_file_music = 2131232008;

    public static final int ic_file_music_normal = 2131232009;

    public static final int ic_file_picture = 2131232010;

    public static final int ic_file_video = 2131232011;

    public static final int ic_finish_normal = 2131232012;

    public static final int ic_finish_pressed = 2131232013;

    public static final int ic_gallery = 2131232014;

    public static final int ic_hicreate = 2131232015;

    public static final int ic_hinote = 2131232016;

    public static final int ic_internal_backup = 2131232017;

    public static final int ic_key = 2131232018;

    public static final int ic_lack = 2131232019;

    public static final int ic_lack_tv = 2131232020;

    /**
     * The ten ic_list_ names hold 2131232021 to 2131232030.
     */
    public static final int ic_list_app_data = 2131232021;

    public static final int ic_list_audio = 2131232022;

    public static final int ic_list_calllog = 2131232023;

    public static final int ic_list_doc = 2131232024;

    public static final int ic_list_music = 2131232025;

    public static final int ic_list_pic = 2131232026;

    public static final int ic_list_sms = 2131232027;

    public static final int ic_list_system_data = 2131232028;

    public static final int ic_list_video = 2131232029;

    public static final int ic_list_video_new = 2131232030;

    /**
     * ic_load_point01, 02 and 03 hold 2131232031 to 2131232033. Here the zero-padded digits keep
     * character order equal to numeric order.
     */
    public static final int ic_load_point01 = 2131232031;

    public static final int ic_load_point02 = 2131232032;

    public static final int ic_load_point03 = 2131232033;

    public static final int ic_lock = 2131232034;

    public static final int ic_mark = 2131232035;

    /**
     * The five ic_menu_ names hold 2131232036 to 2131232040. disall, disall_press and disalls keep
     * that order because '_' sorts below 's'.
     */
    public static final int ic_menu_delete = 2131232036;

    public static final int ic_menu_disall = 2131232037;

    public static final int ic_menu_disall_press = 2131232038;

    public static final int ic_menu_disalls = 2131232039;

    public static final int ic_menu_undelete = 2131232040;

    public static final int ic_more = 2131232041;

    public static final int ic_more_land = 2131232042;

    public static final int ic_music = 2131232043;

    /**
     * The four ic_no_ names hold 2131232044 to 2131232047. ic_not_recovered follows at 2131232048
     * and sits far from ic_recovered at 2131232084, because only character order places names.
     */
    public static final int ic_no_file = 2131232044;

    public static final int ic_no_music = 2131232045;

    public static final int ic_no_picture = 2131232046;

    public static final int ic_no_video = 2131232047;

    public static final int ic_not_recovered = 2131232048;

    /**
     * The three ic_ok names hold 2131232049 to 2131232051.
     */
    public static final int ic_ok = 2131232049;

    public static final int ic_ok_dark = 2131232050;

    public static final int ic_ok_pressed = 2131232051;

    /**
     * The four ic_pass_ names hold 2131232052 to 2131232055.
     */
    public static final int ic_pass_can_not_see = 2131232052;

    public static final int ic_pass_can_see = 2131232053;

    public static final int ic_pass_display = 2131232054;

    public static final int ic_pass_undisplay = 2131232055;

    /**
     * ic_pc, ic_pc1 and ic_pc1_new hold 2131232056 to 2131232058.
     */
    public static final int ic_pc = 2131232056;

    public static final int ic_pc1 = 2131232057;

    public static final int ic_pc1_new = 2131232058;

    public static final int ic_pic_selector = 2131232059;

    public static final int ic_play_default = 2131232060;

    /**
     * The 22 ic_public_ names hold 2131232061 to 2131232082. Most of them come in a pair with
     * their _combine twin next to them.
     */
    public static final int ic_public_app = 2131232061;

    public static final int ic_public_app_combine = 2131232062;

    public static final int ic_public_arrow_down_0 = 2131232063;

    public static final int ic_public_arrow_down_combine_0 = 2131232064;

    public static final int ic_public_arrow_up_0 = 2131232065;

    public static final int ic_public_arrow_up_combine_0 = 2131232066;

    public static final int ic_public_cloud = 2131232067;

    public static final int ic_public_cloud_combine = 2131232068;

    public static final int ic_public_copyrights = 2131232069;

    public static final int ic_public_copyrights_combine = 2131232070;

    public static final int ic_public_hardware = 2131232071;

    public static final int ic_public_hardware_combine = 2131232072;

    public static final int ic_public_info = 2131232073;

    public static final int ic_public_others = 2131232074;

    public static final int ic_public_others_combine = 2131232075;

    public static final int ic_public_scan = 2131232076;

    public static final int ic_public_security = 2131232077;

    public static final int ic_public_security_combine = 2131232078;

    public static final int ic_public_statistic = 2131232079;

    public static final int ic_public_statistic_combine = 2131232080;

    public static final int ic_public_user = 2131232081;

    public static final int ic_public_user_combine = 2131232082;

    public static final int ic_qq = 2131232083;

    public static final int ic_recovered = 2131232084;

    public static final int ic_right_arrow_tv = 2131232085;

    public static final int ic_right_arrow_tv_black = 2131232086;

    public static final int ic_safe = 2131232087;

    public static final int ic_scanning = 2131232088;

    public static final int ic_sd_card_little = 2131232089;

    public static final int ic_sdcard = 2131232090;

    public static final int ic_setting_normal = 2131232091;

    public static final int ic_setting_pressed = 2131232092;

    /**
     * The two ic_stepper_ names hold 2131232093 and 2131232094.
     */
    public static final int ic_stepper_left = 2131232093;

    public static final int ic_stepper_right = 2131232094;

    public static final int ic_stop = 2131232095;

    public static final int ic_success = 2131232096;

    public static final int ic_tips = 2131232097;

    public static final int ic_todo_filled = 2131232098;

    /**
     * The three ic_toolbar_delete_blue names hold 2131232099 to 2131232101.
     */
    public static final int ic_toolbar_delete_blue = 2131232099;

    public static final int ic_toolbar_delete_blue_disable = 2131232100;

    public static final int ic_toolbar_delete_blue_press = 2131232101;

    /**
     * The three ic_usb names hold 2131232102 to 2131232104: large_tv, tv, tv_black.
     */
    public static final int ic_usb_large_tv = 2131232102;

    public static final int ic_usb_tv = 2131232103;

    public static final int ic_usb_tv_black = 2131232104;

    public static final int ic_use = 2131232105;

    /**
     * The three ic_video names hold 2131232106 to 2131232108.
     */
    public static final int ic_video = 2131232106;

    public static final int ic_video_second = 2131232107;

    public static final int ic_video_selector = 2131232108;

    public static final int ic_wall = 2131232109;

    public static final int ic_wallpaper = 2131232110;

    public static final int ic_wechat = 2131232111;

    public static final int ic_wlan = 2131232112;

    /**
     * The three ic_xiaojiantou names hold 2131232113 to 2131232115, one spelling kept as written.
     */
    public static final int ic_xiaojiantou = 2131232113;

    public static final int ic_xiaojiantou_checked = 2131232114;

    public static final int ic_xiaojiantou_disable = 2131232115;

    public static final int ic_yinsi = 2131232116;

    /**
     * Last ic_ constant at 2131232117. 2131232117 - 2131231949 + 1 = 169 confirms the run has no
     * gaps.
     */
    public static final int ic_yinsi_black = 2131232117;

    /**
     * Start of the 24 icon_ names, 2131232118 to 2131232141. They follow ic_ because 'o' sorts
     * above '_'. The six icon_backup_ names take 2131232118 to 2131232123.
     */
    public static final int icon_backup_internal = 2131232118;

    public static final int icon_backup_otg = 2131232119;

    public static final int icon_backup_to_cloud = 2131232120;

    public static final int icon_backup_to_hicloud = 2131232121;

    public static final int icon_backup_to_pc = 2131232122;

    public static final int icon_backup_to_sdcard = 2131232123;

    public static final int icon_cloud = 2131232124;

    public static final int icon_compress = 2131232125;

    public static final int icon_device_connection = 2131232126;

    public static final int icon_device_connection_matepadpaper = 2131232127;

    public static final int icon_ios = 2131232128;

    public static final int icon_picture = 2131232129;

    public static final int icon_ppt = 2131232130;

    /**
     * The five icon_right_arrow names hold 2131232131 to 2131232135.
     */
    public static final int icon_right_arrow = 2131232131;

    public static final int icon_right_arrow_matepadpaper = 2131232132;

    public static final int icon_right_arrow_selector = 2131232133;

    public static final int icon_right_arrow_tv = 2131232134;

    public static final int icon_right_arrow_white = 2131232135;

    public static final int icon_sdcard = 2131232136;

    public static final int icon_server = 2131232137;

    public static final int icon_settings_menu = 2131232138;

    public static final int icon_usb = 2131232139;

    public static final int icon_word = 2131232140;

    public static final int icon_xls = 2131232141;

    /**
     * The two img_help_ names hold 2131232142 and 2131232143, and the two item_ selectors hold
     * 2131232144 and 2131232145.
     */
    public static final int img_help_normal = 2131232142;

    public static final int img_help_pressed = 2131232143;

    public static final int item_default_with_bg_selector = 2131232144;

    public static final int item_selected_selector = 2131232145;

    public static final int jump_normal = 2131232146;

    public static final int jump_pressed = 2131232147;

    /**
     * The four list_ names hold 2131232148 to 2131232151, and the two listview_ names follow at
     * 2131232152 and 2131232153.
     */
    public static final int list_divider_holo_light = 2131232148;

    public static final int list_header_bg = 2131232149;

    public static final int list_item_bg = 2131232150;

    public static final int list_item_press_bg = 2131232151;

    public static final int listview_item_no_color = 2131232152;

    public static final int listview_item_no_color_clone = 2131232153;

    /**
     * The three mca__ names, each with a double underscore, hold 2131232154 to 2131232156.
     */
    public static final int mca__gallery_selector = 2131232154;

    public static final int mca__grid_item_fg_pressed = 2131232155;

    public static final int mca__list_item_selector = 2131232156;

    /**
     * media_backup_list holds 2131232157 and mediu_list_diviser holds 2131232158. Each spelling is
     * kept as written and places itself by character order.
     */
    public static final int media_backup_list = 2131232157;

    public static final int mediu_list_diviser = 2131232158;

    /**
     * Start of the 38 menu_ names, 2131232159 to 2131232196. The eight menu_all names take
     * 2131232159 to 2131232166.
     */
    public static final int menu_all = 2131232159;

    public static final int menu_all_press = 2131232160;

    public static final int menu_all_select = 2131232161;

    public static final int menu_all_select_press = 2131232162;

    public static final int menu_all_selector = 2131232163;

    public static final int menu_all_selector_emui4 = 2131232164;

    public static final int menu_all_selector_new = 2131232165;

    public static final int menu_all_selectors = 2131232166;

    /**
     * menu_backup_selector and its _clone twin hold 2131232167 and 2131232168. The two
     * menu_cancel_ names hold 2131232169 and 2131232170.
     */
    public static final int menu_backup_selector = 2131232167;

    public static final int menu_backup_selector_clone = 2131232168;

    public static final int menu_cancel_selector = 2131232169;

    public static final int menu_cancel_selector_clone = 2131232170;

    /**
     * The four menu_delete names hold 2131232171 to 2131232174.
     */
    public static final int menu_delete = 2131232171;

    public static final int menu_delete_press = 2131232172;

    public static final int menu_delete_selector = 2131232173;

    public static final int menu_delete_selector_emui4 = 2131232174;

    /**
     * menu_detail_selector holds 2131232175, and the four menu_disall_ names hold 2131232176 to
     * 2131232179.
     */
    public static final int menu_detail_selector = 2131232175;

    public static final int menu_disall_selector = 2131232176;

    public static final int menu_disall_selector_emui4 = 2131232177;

    public static final int menu_disall_selector_new = 2131232178;

    public static final int menu_disall_selectors = 2131232179;

    /**
     * The two menu_encryptl_ names hold 2131232180 and 2131232181, and the two menu_help_ names
     * hold 2131232182 and 2131232183.
     */
    public static final int menu_encryptl_selector = 2131232180;

    public static final int menu_encryptl_selector_skip = 2131232181;

    public static final int menu_help_selector = 2131232182;

    public static final int menu_help_selector_emui4 = 2131232183;

    /**
     * The four menu_icon_ names hold 2131232184 to 2131232187.
     */
    public static final int menu_icon_cancel = 2131232184;

    public static final int menu_icon_cancel_press = 2131232185;

    public static final int menu_icon_detail = 2131232186;

    public static final int menu_icon_detail_press = 2131232187;

    /**
     * menu_item_selector holds 2131232188, and the three menu_recommed or menu_recommend names
     * hold 2131232189 to 2131232191.
     */
    public static final int menu_item_selector = 2131232188;

    public static final int menu_recommed = 2131232189;

    public static final int menu_recommed_press = 2131232190;

    public static final int menu_recommend_selector = 2131232191;

    /**
     * The three menu_setting_ names hold 2131232192 to 2131232194, and the two menu_tip_ names
     * close menu_ at 2131232196.
     */
    public static final int menu_setting_normal = 2131232192;

    public static final int menu_setting_pressed = 2131232193;

    public static final int menu_setting_selector = 2131232194;

    public static final int menu_tip_selector = 2131232195;

    public static final int menu_tip_selector_clone = 2131232196;

    /**
     * normal_view_selector holds 2131232197 and notepad_backup holds 2131232198.
     */
    public static final int normal_view_selector = 2131232197;

    public static final int notepad_backup = 2131232198;

    /**
     * The 11 notification_ names hold 2131232199 to 2131232209.
     */
    public static final int notification_action_background = 2131232199;

    public static final int notification_bg = 2131232200;

    public static final int notification_bg_low = 2131232201;

    public static final int notification_bg_low_normal = 2131232202;

    public static final int notification_bg_low_pressed = 2131232203;

    public static final int notification_bg_normal = 2131232204;

    public static final int notification_bg_normal_pressed = 2131232205;

    public static final int notification_icon_background = 2131232206;

    public static final int notification_template_icon_bg = 2131232207;

    public static final int notification_template_icon_low_bg = 2131232208;

    public static final int notification_tile_bg = 2131232209;

    /**
     * notify_icon and notify_panel_notification_icon_bg hold 2131232210 and 2131232211.
     */
    public static final int notify_icon = 2131232210;

    public static final int notify_panel_notification_icon_bg = 2131232211;

    /**
     * oobe_restore_icon holds 2131232212, and pass_display and pass_undisplay hold 2131232213 and
     * 2131232214.
     */
    public static final int oobe_restore_icon = 2131232212;

    public static final int pass_display = 2131232213;

    public static final int pass_undisplay = 2131232214;

    /**
     * The two pc_tip_shape names hold 2131232215 and 2131232216.
     */
    public static final int pc_tip_shape = 2131232215;

    public static final int pc_tip_shape_matepadpaper = 2131232216;

    /**
     * pdf holds 2131232217, phone_manager 2131232218, and the two pic_ab_number names 2131232219
     * and 2131232220.
     */
    public static final int pdf = 2131232217;

    public static final int phone_manager = 2131232218;

    public static final int pic_ab_number = 2131232219;

    public static final int pic_ab_number_light = 2131232220;

    /**
     * The three press_background_ names hold 2131232221 to 2131232223. radius_shape comes before
     * selector and shape.
     */
    public static final int press_background_radius_shape = 2131232221;

    public static final int press_background_selector = 2131232222;

    public static final int press_background_shape = 2131232223;

    /**
     * probar_layer_nasstatus, progress_horizontal and progressbar_tv hold 2131232224 to
     * 2131232226.
     */
    public static final int probar_layer_nasstatus = 2131232224;

    public static final int progress_horizontal = 2131232225;

    public static final int progressbar_tv = 2131232226;

    /**
     * The two prompt_ names hold 2131232227 and 2131232228.
     */
    public static final int prompt_combine_desc_bg = 2131232227;

    public static final int prompt_desc_bg = 2131232228;

    /**
     * right_arrow, right_grey and ring_progress hold 2131232229 to 2131232231.
     */
    public static final int right_arrow = 2131232229;

    public static final int right_grey = 2131232230;

    public static final int ring_progress = 2131232231;

    /**
     * sdcard_tv, search_wifi_fail_selector, send_btn_selector and setting_menu_icon_selector hold
     * 2131232232 to 2131232235.
     */
    public static final int sdcard_tv = 2131232232;

    public static final int search_wifi_fail_selector = 2131232233;

    public static final int send_btn_selector = 2131232234;

    public static final int setting_menu_icon_selector = 2131232235;

    /**
     * shape at 2131232236 and the eight shape_ names at 2131232237 to 2131232244 form nine
     * consecutive values.
     */
    public static final int shape = 2131232236;

    public static final int shape_popupwindow_bg = 2131232237;

    public static final int shape_round_bottom_gray = 2131232238;

    public static final int shape_round_gray = 2131232239;

    public static final int shape_round_share_login = 2131232240;

    public static final int shape_round_share_login2 = 2131232241;

    public static final int shape_round_transparent = 2131232242;

    public static final int shape_round_transparent1 = 2131232243;

    public static final int shape_round_white = 2131232244;

    /**
     * share_folder_tv holds 2131232245. It sorts after every shape_ name because "shar" is higher
     * than "shap".
     */
    public static final int share_folder_tv = 2131232245;

    /**
     * The three small_lock names hold 2131232246 to 2131232248.
     */
    public static final int small_lock = 2131232246;

    public static final int small_lock_in_dark = 2131232247;

    public static final int small_lock_tv = 2131232248;

    /**
     * smartcare holds 2131232249, and the two stack_cover_background names hold 2131232250 and
     * 2131232251.
     */
    public static final int smartcare = 2131232249;

    public static final int stack_cover_background1 = 2131232250;

    public static final int stack_cover_background2 = 2131232251;

    /**
     * start_backup_icon and its _disable twin hold 2131232252 and 2131232253.
     */
    public static final int start_backup_icon = 2131232252;

    public static final int start_backup_icon_disable = 2131232253;

    /**
     * statusbar_blue holds 2131232254, and the two sttper_ names hold 2131232255 and 2131232256.
     */
    public static final int statusbar_blue = 2131232254;

    public static final int sttper_left_selector = 2131232255;

    public static final int sttper_press_selector = 2131232256;

    /**
     * test_level_drawable holds 2131232257 and textview_selector holds 2131232258.
     */
    public static final int test_level_drawable = 2131232257;

    public static final int textview_selector = 2131232258;

    /**
     * tick_icon and tick_icon_disable hold 2131232259 and 2131232260.
     */
    public static final int tick_icon = 2131232259;

    public static final int tick_icon_disable = 2131232260;

    /**
     * tips_round_rectangle_card_bg_matepadpaper holds 2131232261, and the two toolbar_ selectors
     * hold 2131232262 and 2131232263.
     */
    public static final int tips_round_rectangle_card_bg_matepadpaper = 2131232261;

    public static final int toolbar_finish_selector = 2131232262;

    public static final int toolbar_ok_selector = 2131232263;

    /**
     * The two tooltip_frame_ names hold 2131232264 and 2131232265, and top_bar_bg holds
     * 2131232266.
     */
    public static final int tooltip_frame_dark = 2131232264;

    public static final int tooltip_frame_light = 2131232265;

    public static final int top_bar_bg = 2131232266;

    /**
     * The four upsdk_ names hold 2131232267 to 2131232270.
     */
    public static final int upsdk_cancel_bg = 2131232267;

    public static final int upsdk_cancel_normal = 2131232268;

    public static final int upsdk_cancel_pressed_bg = 2131232269;

    public static final int upsdk_third_download_bg = 2131232270;

    /**
     * warning_background, welcome_tv, wheatherclock and wifi_icon hold 2131232271 to 2131232274.
     */
    public static final int warning_background = 2131232271;

    public static final int welcome_tv = 2131232272;

    public static final int wheatherclock = 2131232273;

    public static final int wifi_icon = 2131232274;

    /**
     * Last and highest value, 2131232275, the 1551st constant, since 2131230725 + 1550 =
     * 2131232275. Integer.MAX_VALUE is 2147483647, so 16251372 further values would still fit in
     * an int before the one-step sequence overflowed.
     */
    public static final int xiaojiantou_check_selector = 2131232275;

}
