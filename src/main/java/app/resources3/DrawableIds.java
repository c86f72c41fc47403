/*
 * Defines a flat table of int constants that other code reads by field name, each holding one
 * identifier whose upper sixteen bits are 0x7f08. The fields run in ascending character order of
 * their names, and their values rise strictly with that order, so no two fields share a value.
 * Most are constant expressions that the compiler copies into any class that uses them. Five are
 * blank finals assigned by the static initializer at the end, and callers read those from the
 * field at run time instead.
 */
package app.resources3;

/**
 * Being final with only static members, it is used as DrawableIds.activity_bg directly, and no
 * subclass can shadow a value. Every value is a plain int, so nothing here checks that a caller
 * passes one of these constants rather than some other int.
 */
public final class DrawableIds 
{
    /**
     * Because this initializer is a constant expression, javac copies 0x7f080057 into each
     * caller's class file, so a changed literal reaches callers only when they are recompiled as
     * well. It is the only name that sorts before the cp3_ prefix, and its low half 0x0057 is
     * followed by 0x00a7, the first of several jumps in the table.
     */
    public static final int activity_bg = 0x7f080057;
    /**
     * From here the low halves step by one (0x00a7, 0x00a8, 0x00a9) for as long as no jump
     * intervenes. Neighbouring constants therefore differ by 1 inside a run but not across the
     * jumps noted further down.
     */
    public static final int cp3_ab_bottom_emui = 0x7f0800a7;
    public static final int cp3_ab_indicator_selector = 0x7f0800a8;
    public static final int cp3_ab_repeat_emui = 0x7f0800a9;
    public static final int cp3_ab_solid_emui = 0x7f0800aa;
    public static final int cp3_actionbar_bg_emui = 0x7f0800ab;
    public static final int cp3_actionbar_button_cancel = 0x7f0800ac;
    public static final int cp3_actionbar_button_ok = 0x7f0800ad;
    /**
     * "activated" sorts before "activity_picker" because 'a' precedes 'i' at that letter. That
     * gives this field 0x7f0800ae and the three picker entries 0x7f0800af to 0x7f0800b1.
     */
    public static final int cp3_activated_background_emui = 0x7f0800ae;
    public static final int cp3_activity_picker_bg_activated_emui = 0x7f0800af;
    public static final int cp3_activity_picker_bg_emui = 0x7f0800b0;
    public static final int cp3_activity_picker_bg_focused_emui = 0x7f0800b1;
    public static final int cp3_background_cache_hint_selector_emui = 0x7f0800b2;
    public static final int cp3_background_emui = 0x7f0800b3;
    public static final int cp3_background_repeat_texture_emui = 0x7f0800b4;
    public static final int cp3_background_texture_emui = 0x7f0800b5;
    public static final int cp3_bg_down_left_normal = 0x7f0800b6;
    public static final int cp3_bg_down_middle_normal = 0x7f0800b7;
    public static final int cp3_bg_down_right_normal = 0x7f0800b8;
    public static final int cp3_bg_search_emui = 0x7f0800b9;
    public static final int cp3_btn_cab_done_default_emui = 0x7f0800ba;
    public static final int cp3_btn_cab_done_emui = 0x7f0800bb;
    public static final int cp3_btn_cab_done_pressed_emui = 0x7f0800bc;
    /**
     * As in every run here, states follow spelling rather than meaning.
     * cp3_btn_check_off_disable_emui_dark gets 0x7f0800c0, between the plain disable entry at
     * 0x7f0800bf and the disable_focused entry at 0x7f0800c1, because "emui_dark" sorts before
     * "focused".
     */
    public static final int cp3_btn_check_emui = 0x7f0800bd;
    public static final int cp3_btn_check_label_background_emui = 0x7f0800be;
    public static final int cp3_btn_check_off_disable_emui = 0x7f0800bf;
    public static final int cp3_btn_check_off_disable_emui_dark = 0x7f0800c0;
    public static final int cp3_btn_check_off_disable_focused_emui = 0x7f0800c1;
    public static final int cp3_btn_check_off_emui = 0x7f0800c2;
    public static final int cp3_btn_check_off_pressed_emui = 0x7f0800c3;
    public static final int cp3_btn_check_on_disable_emui = 0x7f0800c4;
    public static final int cp3_btn_check_on_disable_focused_emui = 0x7f0800c5;
    public static final int cp3_btn_check_on_emui = 0x7f0800c6;
    public static final int cp3_btn_check_on_pressed_emui = 0x7f0800c7;
    public static final int cp3_btn_code_lock_default_emui = 0x7f0800c8;
    public static final int cp3_btn_code_lock_touched_emui = 0x7f0800c9;
    public static final int cp3_btn_default_disabled_emui = 0x7f0800ca;
    public static final int cp3_btn_default_disabled_focused_emui = 0x7f0800cb;
    public static final int cp3_btn_default_emui = 0x7f0800cc;
    public static final int cp3_btn_default_focused_emui = 0x7f0800cd;
    public static final int cp3_btn_default_normal_emui = 0x7f0800ce;
    public static final int cp3_btn_default_pressed_emui = 0x7f0800cf;
    public static final int cp3_btn_group_emui = 0x7f0800d0;
    public static final int cp3_btn_radio_emui = 0x7f0800d1;
    public static final int cp3_btn_radio_off_disabled_emui = 0x7f0800d2;
    public static final int cp3_btn_radio_off_emui = 0x7f0800d3;
    public static final int cp3_btn_radio_off_pressed_emui = 0x7f0800d4;
    public static final int cp3_btn_radio_on_disabled_emui = 0x7f0800d5;
    public static final int cp3_btn_radio_on_emui = 0x7f0800d6;
    public static final int cp3_btn_radio_on_pressed_emui = 0x7f0800d7;
    public static final int cp3_btn_toggle_emui = 0x7f0800d8;
    public static final int cp3_btn_toggle_off_disabled_emui = 0x7f0800d9;
    public static final int cp3_btn_toggle_off_disabled_focused_emui = 0x7f0800da;
    public static final int cp3_btn_toggle_off_focused_emui = 0x7f0800db;
    public static final int cp3_btn_toggle_off_normal_emui = 0x7f0800dc;
    public static final int cp3_btn_toggle_off_pressed_emui = 0x7f0800dd;
    public static final int cp3_btn_toggle_on_disabled_emui = 0x7f0800de;
    public static final int cp3_btn_toggle_on_disabled_focused_emui = 0x7f0800df;
    public static final int cp3_btn_toggle_on_focused_emui = 0x7f0800e0;
    public static final int cp3_btn_toggle_on_normal_emui = 0x7f0800e1;
    public static final int cp3_btn_toggle_on_pressed_emui = 0x7f0800e2;
    public static final int cp3_btn_volume_panel_background_emui = 0x7f0800e3;
    public static final int cp3_btn_volume_panel_expand_emui = 0x7f0800e4;
    public static final int cp3_cab_background_emui = 0x7f0800e5;
    public static final int cp3_dialog_btn_default_disabled_emui = 0x7f0800e6;
    public static final int cp3_dialog_btn_default_emui = 0x7f0800e7;
    public static final int cp3_dialog_btn_default_normal_emui = 0x7f0800e8;
    public static final int cp3_dialog_btn_default_pressed_emui = 0x7f0800e9;
    public static final int cp3_dialog_full_bright_emui = 0x7f0800ea;
    public static final int cp3_divider_actionbar_land = 0x7f0800eb;
    public static final int cp3_divider_horizontal_blue_emui = 0x7f0800ec;
    public static final int cp3_divider_horizontal_gray_emui = 0x7f0800ed;
    public static final int cp3_divider_text_selected_emui = 0x7f0800ee;
    public static final int cp3_divider_vertical_gray_emui = 0x7f0800ef;
    public static final int cp3_edit_text_emui = 0x7f0800f0;
    public static final int cp3_expander_close_emui = 0x7f0800f1;
    public static final int cp3_expander_group_emui = 0x7f0800f2;
    public static final int cp3_expander_open_emui = 0x7f0800f3;
    public static final int cp3_fastscroll_label_left_emui = 0x7f0800f4;
    public static final int cp3_fastscroll_label_right_emui = 0x7f0800f5;
    public static final int cp3_fastscroll_thumb_default_emui = 0x7f0800f6;
    public static final int cp3_fastscroll_thumb_emui = 0x7f0800f7;
    public static final int cp3_fastscroll_thumb_pressed_emui = 0x7f0800f8;
    public static final int cp3_fastscroll_track_default_emui = 0x7f0800f9;
    public static final int cp3_fastscroll_track_emui = 0x7f0800fa;
    public static final int cp3_fastscroll_track_pressed_emui = 0x7f0800fb;
    /**
     * The six fullpopup suffixes are ordered by spelling: five, four, one, six, three, two. Their
     * values therefore do not follow the numbers the words name: one holds 0x7f0800fe, while two
     * holds 0x7f080101, the last of the run.
     */
    public static final int cp3_hw_fullpopup_bottom_bright_five_notitle = 0x7f0800fc;
    public static final int cp3_hw_fullpopup_bottom_bright_four_notitle = 0x7f0800fd;
    public static final int cp3_hw_fullpopup_bottom_bright_one_notitle = 0x7f0800fe;
    public static final int cp3_hw_fullpopup_bottom_bright_six_notitle = 0x7f0800ff;
    public static final int cp3_hw_fullpopup_bottom_bright_three_notitle = 0x7f080100;
    public static final int cp3_hw_fullpopup_bottom_bright_two_notitle = 0x7f080101;
    public static final int cp3_hw_ic_restart = 0x7f080102;
    /**
     * The same spelling order repeats for this popup_bottom_bright set, from five at 0x7f080103 to
     * two at 0x7f080108, with one at 0x7f080105. No value here can be derived from the number word
     * in its name.
     */
    public static final int cp3_hw_popup_bottom_bright_five = 0x7f080103;
    public static final int cp3_hw_popup_bottom_bright_four = 0x7f080104;
    public static final int cp3_hw_popup_bottom_bright_one = 0x7f080105;
    public static final int cp3_hw_popup_bottom_bright_six = 0x7f080106;
    public static final int cp3_hw_popup_bottom_bright_three = 0x7f080107;
    public static final int cp3_hw_popup_bottom_bright_two = 0x7f080108;
    public static final int cp3_ic_ab_back_emui = 0x7f080109;
    public static final int cp3_ic_ab_back_right_small_emui = 0x7f08010a;
    public static final int cp3_ic_ab_back_small_emui = 0x7f08010b;
    public static final int cp3_ic_audio_alarm_emui = 0x7f08010c;
    public static final int cp3_ic_audio_alarm_mute_emui = 0x7f08010d;
    public static final int cp3_ic_audio_bt_emui = 0x7f08010e;
    public static final int cp3_ic_audio_bt_mute_emui = 0x7f08010f;
    public static final int cp3_ic_audio_notification_emui = 0x7f080110;
    public static final int cp3_ic_audio_notification_mute_emui = 0x7f080111;
    public static final int cp3_ic_audio_phone_emui = 0x7f080112;
    public static final int cp3_ic_audio_ring_notif_emui = 0x7f080113;
    public static final int cp3_ic_audio_ring_notif_mute_am_emui = 0x7f080114;
    public static final int cp3_ic_audio_ring_notif_mute_emui = 0x7f080115;
    public static final int cp3_ic_audio_ring_notif_vibrate_am_emui = 0x7f080116;
    public static final int cp3_ic_audio_ring_notif_vibrate_emui = 0x7f080117;
    public static final int cp3_ic_audio_vol_am_emui = 0x7f080118;
    public static final int cp3_ic_audio_vol_emui = 0x7f080119;
    public static final int cp3_ic_audio_vol_mute_am_emui = 0x7f08011a;
    public static final int cp3_ic_audio_vol_mute_emui = 0x7f08011b;
    public static final int cp3_ic_cancel = 0x7f08011c;
    public static final int cp3_ic_cancel_pressed = 0x7f08011d;
    /**
     * The values skip 0x7f08011e here. cp3_ic_cancel_pressed above holds 0x7f08011d and this field
     * takes 0x7f08011f, so no constant in this table equals 0x7f08011e.
     */
    public static final int cp3_ic_clear_disabled_emui = 0x7f08011f;
    public static final int cp3_ic_clear_emui = 0x7f080120;
    public static final int cp3_ic_clear_normal_emui = 0x7f080121;
    public static final int cp3_ic_clear_press_emui = 0x7f080122;
    public static final int cp3_ic_commit_search_api_emui = 0x7f080123;
    public static final int cp3_ic_find_next_emui = 0x7f080124;
    public static final int cp3_ic_find_previous_emui = 0x7f080125;
    public static final int cp3_ic_go_search_api_emui = 0x7f080126;
    public static final int cp3_ic_lock_airplane_mode_off_am_emui = 0x7f080127;
    public static final int cp3_ic_lock_power_reboot_emui = 0x7f080128;
    public static final int cp3_ic_menu_moreoverflow_emui = 0x7f080129;
    public static final int cp3_ic_menu_moreoverflow_normal_emui = 0x7f08012a;
    public static final int cp3_ic_notification_ime_emui = 0x7f08012b;
    public static final int cp3_ic_ok = 0x7f08012c;
    public static final int cp3_ic_ok_pressed = 0x7f08012d;
    public static final int cp3_ic_qrcode = 0x7f08012e;
    public static final int cp3_ic_qrcode_emui = 0x7f08012f;
    public static final int cp3_ic_qrcode_press = 0x7f080130;
    public static final int cp3_ic_search_emui = 0x7f080131;
    public static final int cp3_ic_search_inner_emui = 0x7f080132;
    public static final int cp3_ic_searchgo = 0x7f080133;
    public static final int cp3_ic_searchgo_disable = 0x7f080134;
    public static final int cp3_ic_searchgo_emui = 0x7f080135;
    public static final int cp3_ic_searchgo_press = 0x7f080136;
    public static final int cp3_ic_tab_search_lastword = 0x7f080137;
    public static final int cp3_ic_tab_search_lastword_dis = 0x7f080138;
    public static final int cp3_ic_tab_search_lastword_pressed = 0x7f080139;
    public static final int cp3_ic_tab_search_nextword = 0x7f08013a;
    public static final int cp3_ic_tab_search_nextword_dis = 0x7f08013b;
    public static final int cp3_ic_tab_search_nextword_pressed = 0x7f08013c;
    public static final int cp3_ic_tab_search_stop = 0x7f08013d;
    public static final int cp3_ic_tab_search_stop_pressed = 0x7f08013e;
    public static final int cp3_ic_voice_search_api_emui = 0x7f08013f;
    public static final int cp3_ic_voice_search_api_press_emui = 0x7f080140;
    public static final int cp3_ic_voice_search_emui = 0x7f080141;
    public static final int cp3_ic_volume_panel_expand_divider = 0x7f080142;
    public static final int cp3_ic_volume_panel_expand_normal = 0x7f080143;
    public static final int cp3_ic_volume_panel_expand_pressed = 0x7f080144;
    public static final int cp3_icon_menu = 0x7f080145;
    public static final int cp3_icon_menu_press = 0x7f080146;
    /**
     * cp3_icon_mune and cp3_icon_menu above are separate fields with separate values, 0x7f080147
     * against 0x7f080145. The four mune entries sort after the two menu entries because 'e'
     * precedes 'u'.
     */
    public static final int cp3_icon_mune = 0x7f080147;
    public static final int cp3_icon_mune_press = 0x7f080148;
    public static final int cp3_icon_mune_press_white = 0x7f080149;
    public static final int cp3_icon_mune_white = 0x7f08014a;
    public static final int cp3_indicator_code_lock_point_area_default_emui = 0x7f08014b;
    public static final int cp3_indicator_code_lock_point_area_green_holo_emui = 0x7f08014c;
    public static final int cp3_indicator_code_lock_point_area_red_holo_emui = 0x7f08014d;
    public static final int cp3_indicator_input_error_emui = 0x7f08014e;
    public static final int cp3_item_background_emui = 0x7f08014f;
    public static final int cp3_item_background_time_axis = 0x7f080150;
    public static final int cp3_list_activated_emui = 0x7f080151;
    public static final int cp3_list_background_horizontal_time_axis = 0x7f080152;
    public static final int cp3_list_disabled_focused_emui = 0x7f080153;
    public static final int cp3_list_divider_horizontal_time_axis = 0x7f080154;
    public static final int cp3_list_focused_emui = 0x7f080155;
    public static final int cp3_list_longpressed_emui = 0x7f080156;
    public static final int cp3_list_pressed_emui = 0x7f080157;
    public static final int cp3_list_section_divider_emui = 0x7f080158;
    public static final int cp3_list_selected_emui = 0x7f080159;
    public static final int cp3_list_selector_background_disabled_emui = 0x7f08015a;
    public static final int cp3_list_selector_background_emui = 0x7f08015b;
    public static final int cp3_list_selector_background_longpress_emui = 0x7f08015c;
    public static final int cp3_list_selector_background_pressed_emui = 0x7f08015d;
    public static final int cp3_list_selector_background_transition_emui = 0x7f08015e;
    public static final int cp3_list_selector_emui = 0x7f08015f;
    /**
     * This is a blank final with no initializer; it gets 0x7f080160 from the static block, where
     * Java requires exactly one assignment. It is not a constant variable, so it cannot serve as a
     * switch case label or annotation value, and callers read it from the field at run time rather
     * than inlining it.
     */
    public static final int cp3_list_time;
    /**
     * The same blank final rule applies here. Its value 0x7f080161 from the static block keeps the
     * rising order between cp3_list_time and cp3_menu_dropdown_panel_emui at 0x7f080162.
     */
    public static final int cp3_list_time_gallery;
    public static final int cp3_menu_dropdown_panel_emui = 0x7f080162;
    public static final int cp3_menu_hardkey_panel_emui = 0x7f080163;
    /**
     * The values skip 0x7f080164: the field above holds 0x7f080163 and this one resumes at
     * 0x7f080165. This name sorts before the numberpicker entry because in "pick_" the '_' comes
     * ahead of 'e'.
     */
    public static final int cp3_numberpick_bg_emui_edit = 0x7f080165;
    public static final int cp3_numberpicker_selection_divider_emui = 0x7f080166;
    public static final int cp3_overscroll_edge_emui = 0x7f080167;
    public static final int cp3_overscroll_glow_emui = 0x7f080168;
    public static final int cp3_panel_bg_emui = 0x7f080169;
    public static final int cp3_popup_bottom_animation = 0x7f08016a;
    public static final int cp3_popup_bottom_animation_notitle = 0x7f08016b;
    public static final int cp3_popup_bottom_bright_emui = 0x7f08016c;
    public static final int cp3_popup_center_bright_emui = 0x7f08016d;
    public static final int cp3_popup_full_bright_emui = 0x7f08016e;
    public static final int cp3_popup_full_dark_emui = 0x7f08016f;
    public static final int cp3_popup_inline_error_above_emui = 0x7f080170;
    public static final int cp3_popup_inline_error_emui = 0x7f080171;
    public static final int cp3_popup_top_bright_emui = 0x7f080172;
    public static final int cp3_progress_bg_emui = 0x7f080173;
    public static final int cp3_progress_bg_secondary_emui = 0x7f080174;
    public static final int cp3_progress_horizontal_emui = 0x7f080175;
    public static final int cp3_progress_horizontal_potter = 0x7f080176;
    public static final int cp3_progress_indeterminate_horizontal_emui = 0x7f080177;
    public static final int cp3_progress_large_emui = 0x7f080178;
    public static final int cp3_progress_large_emui_white = 0x7f080179;
    public static final int cp3_progress_medium_emui = 0x7f08017a;
    public static final int cp3_progress_primary_emui = 0x7f08017b;
    public static final int cp3_progress_secondary_emui = 0x7f08017c;
    public static final int cp3_progress_small_emui = 0x7f08017d;
    public static final int cp3_progress_small_titlebar_emui = 0x7f08017e;
    /**
     * The double underscore stands as written. This field is distinct from
     * cp3_progressbar_indeterminate_emui1 below and sorts first because '_' precedes 'e' in
     * character order, giving it 0x7f08017f against 0x7f080180.
     */
    public static final int cp3_progressbar_indeterminate__emui1 = 0x7f08017f;
    /**
     * In this run of eight, each value equals 0x7f08017f plus the trailing digit: emui1 is
     * 0x7f080180 and emui8 is 0x7f080187. The relation holds only for these eight fields.
     */
    public static final int cp3_progressbar_indeterminate_emui1 = 0x7f080180;
    public static final int cp3_progressbar_indeterminate_emui2 = 0x7f080181;
    public static final int cp3_progressbar_indeterminate_emui3 = 0x7f080182;
    public static final int cp3_progressbar_indeterminate_emui4 = 0x7f080183;
    public static final int cp3_progressbar_indeterminate_emui5 = 0x7f080184;
    public static final int cp3_progressbar_indeterminate_emui6 = 0x7f080185;
    public static final int cp3_progressbar_indeterminate_emui7 = 0x7f080186;
    public static final int cp3_progressbar_indeterminate_emui8 = 0x7f080187;
    public static final int cp3_quickcontact_badge_overlay_emui = 0x7f080188;
    public static final int cp3_quickcontact_badge_overlay_normal_emui = 0x7f080189;
    public static final int cp3_quickcontact_badge_overlay_pressed_emui = 0x7f08018a;
    public static final int cp3_screen_background_selector_emui = 0x7f08018b;
    public static final int cp3_scrollbar_handle_dark_emui = 0x7f08018c;
    public static final int cp3_scrollbar_handle_emui = 0x7f08018d;
    public static final int cp3_scrubber_primary_emui = 0x7f08018e;
    public static final int cp3_silent_mode_indicator_emui = 0x7f08018f;
    /**
     * The spinner sizes sort as strings (16, 20, 48, 76), which matches numeric order here because
     * each has two digits. Inner precedes outer for each size, for example 0x7f080190 and
     * 0x7f080191 for 16. The three 76 inner variants take 0x7f080196 to 0x7f080198 before the 76
     * outer entry at 0x7f080199.
     */
    public static final int cp3_spinner_16_inner_emui = 0x7f080190;
    public static final int cp3_spinner_16_outer_emui = 0x7f080191;
    public static final int cp3_spinner_20_inner_emui = 0x7f080192;
    public static final int cp3_spinner_20_outer_emui = 0x7f080193;
    public static final int cp3_spinner_48_inner_emui = 0x7f080194;
    public static final int cp3_spinner_48_outer_emui = 0x7f080195;
    public static final int cp3_spinner_76_inner_emui = 0x7f080196;
    public static final int cp3_spinner_76_inner_emui_white = 0x7f080197;
    public static final int cp3_spinner_76_inner_emui_white_bg = 0x7f080198;
    public static final int cp3_spinner_76_outer_emui = 0x7f080199;
    public static final int cp3_spinner_ab_default_emui = 0x7f08019a;
    public static final int cp3_spinner_ab_disabled_emui = 0x7f08019b;
    public static final int cp3_spinner_ab_emui = 0x7f08019c;
    public static final int cp3_spinner_ab_focused_emui = 0x7f08019d;
    public static final int cp3_spinner_ab_pressed_emui = 0x7f08019e;
    public static final int cp3_spinner_background_emui = 0x7f08019f;
    public static final int cp3_spinner_default_emui = 0x7f0801a0;
    public static final int cp3_spinner_disabled_emui = 0x7f0801a1;
    public static final int cp3_spinner_dropdown_background_down_emui = 0x7f0801a2;
    public static final int cp3_spinner_dropdown_background_emui = 0x7f0801a3;
    public static final int cp3_spinner_dropdown_background_up_emui = 0x7f0801a4;
    public static final int cp3_spinner_pressed_emui = 0x7f0801a5;
    public static final int cp3_spinner_pressed_emui_dark = 0x7f0801a6;
    public static final int cp3_spinner_white_16_emui = 0x7f0801a7;
    public static final int cp3_sub_tab_divider = 0x7f0801a8;
    /**
     * These are three more blank finals, assigned 0x7f0801a9 through 0x7f0801ab in the static
     * block. They fill the span between cp3_sub_tab_divider at 0x7f0801a8 and
     * cp3_sub_tab_normal_left at 0x7f0801ac, and have the same run-time read and case-label limit
     * as cp3_list_time.
     */
    public static final int cp3_sub_tab_indicator;
    public static final int cp3_sub_tab_indicator_left;
    public static final int cp3_sub_tab_indicator_right;
    public static final int cp3_sub_tab_normal_left = 0x7f0801ac;
    public static final int cp3_sub_tab_normal_middle = 0x7f0801ad;
    public static final int cp3_sub_tab_normal_right = 0x7f0801ae;
    public static final int cp3_sub_tab_selected_left = 0x7f0801af;
    public static final int cp3_sub_tab_selected_middle = 0x7f0801b0;
    public static final int cp3_sub_tab_selected_right = 0x7f0801b1;
    /**
     * The switch backgrounds, inner, thumbs and track form one unbroken run from 0x7f0801b2 to
     * 0x7f0801c1. Within it the bg_ entries precede inner, thumb and track by spelling, and each
     * _dark variant sits right after its plain twin, for example 0x7f0801b5 then 0x7f0801b6.
     */
    public static final int cp3_switch_bg_disabled_emui = 0x7f0801b2;
    public static final int cp3_switch_bg_emui = 0x7f0801b3;
    public static final int cp3_switch_bg_off_emui = 0x7f0801b4;
    public static final int cp3_switch_bg_off_press_emui = 0x7f0801b5;
    public static final int cp3_switch_bg_off_press_emui_dark = 0x7f0801b6;
    public static final int cp3_switch_bg_on_emui = 0x7f0801b7;
    public static final int cp3_switch_bg_on_press_emui = 0x7f0801b8;
    public static final int cp3_switch_bg_on_press_emui_dark = 0x7f0801b9;
    public static final int cp3_switch_inner_emui = 0x7f0801ba;
    public static final int cp3_switch_thumb_activated_emui = 0x7f0801bb;
    public static final int cp3_switch_thumb_activated_pressed_emui = 0x7f0801bc;
    public static final int cp3_switch_thumb_disabled_emui = 0x7f0801bd;
    public static final int cp3_switch_thumb_emui = 0x7f0801be;
    public static final int cp3_switch_thumb_off_pressed_emui = 0x7f0801bf;
    public static final int cp3_switch_thumb_pressed_emui = 0x7f0801c0;
    public static final int cp3_switch_track_emui = 0x7f0801c1;
    public static final int cp3_tab_ab_solid_emui = 0x7f0801c2;
    public static final int cp3_tab_bg_emui = 0x7f0801c3;
    public static final int cp3_tab_divider_ex_gray_emui = 0x7f0801c4;
    public static final int cp3_tab_divider_vertical_gray_emui = 0x7f0801c5;
    public static final int cp3_tab_divider_vertical_gray_land_emui = 0x7f0801c6;
    public static final int cp3_tab_divider_vertical_gray_port_emui = 0x7f0801c7;
    public static final int cp3_tab_selected_hw_emui = 0x7f0801c8;
    public static final int cp3_tab_selected_point = 0x7f0801c9;
    public static final int cp3_tab_selected_point_normal = 0x7f0801ca;
    public static final int cp3_tab_selected_point_pressed = 0x7f0801cb;
    public static final int cp3_tab_tabbarview_background_emui = 0x7f0801cc;
    public static final int cp3_text_cursor_emui = 0x7f0801cd;
    public static final int cp3_text_edit_paste_window_emui = 0x7f0801ce;
    public static final int cp3_text_edit_paste_window_left_emui = 0x7f0801cf;
    public static final int cp3_text_edit_paste_window_medium_emui = 0x7f0801d0;
    public static final int cp3_text_edit_paste_window_right_emui = 0x7f0801d1;
    public static final int cp3_text_edit_paste_window_single_emui = 0x7f0801d2;
    /**
     * The arrow entries sort before down, emui and up. So arrow_down is 0x7f0801d3 and arrow_up is
     * 0x7f0801d4, while the plain down entry is 0x7f0801d5.
     */
    public static final int cp3_text_select_background_arrow_down_emui = 0x7f0801d3;
    public static final int cp3_text_select_background_arrow_up_emui = 0x7f0801d4;
    public static final int cp3_text_select_background_down_emui = 0x7f0801d5;
    public static final int cp3_text_select_background_emui = 0x7f0801d6;
    public static final int cp3_text_select_background_up_emui = 0x7f0801d7;
    public static final int cp3_text_select_handle_left_emui = 0x7f0801d8;
    public static final int cp3_text_select_handle_middle_emui = 0x7f0801d9;
    public static final int cp3_text_select_handle_right_emui = 0x7f0801da;
    public static final int cp3_text_select_popup_copytext_selector_emui = 0x7f0801db;
    public static final int cp3_text_select_popup_less_selector_emui = 0x7f0801dc;
    public static final int cp3_text_select_popup_midtext_selector_emui = 0x7f0801dd;
    public static final int cp3_text_select_popup_more_selector_emui = 0x7f0801de;
    public static final int cp3_text_select_popup_righttext_selector_emui = 0x7f0801df;
    public static final int cp3_text_select_split_emui = 0x7f0801e0;
    public static final int cp3_text_selected_background_left_emui = 0x7f0801e1;
    public static final int cp3_text_selected_background_left_press_emui = 0x7f0801e2;
    public static final int cp3_text_selected_background_middle_emui = 0x7f0801e3;
    public static final int cp3_text_selected_background_middle_press_emui = 0x7f0801e4;
    public static final int cp3_text_selected_background_right_emui = 0x7f0801e5;
    public static final int cp3_text_selected_background_right_press_emui = 0x7f0801e6;
    public static final int cp3_text_selected_background_single_emui = 0x7f0801e7;
    public static final int cp3_text_selected_background_single_press_emui = 0x7f0801e8;
    public static final int cp3_textfield_activated_emui = 0x7f0801e9;
    public static final int cp3_textfield_default_emui = 0x7f0801ea;
    public static final int cp3_textfield_disabled_emui = 0x7f0801eb;
    public static final int cp3_textfield_disabled_focused_emui = 0x7f0801ec;
    public static final int cp3_textfield_focused_emui = 0x7f0801ed;
    public static final int cp3_textfield_multiline_activated_emui = 0x7f0801ee;
    public static final int cp3_textfield_multiline_default_emui = 0x7f0801ef;
    public static final int cp3_textfield_multiline_disabled_emui = 0x7f0801f0;
    public static final int cp3_textfield_multiline_disabled_focused_emui = 0x7f0801f1;
    public static final int cp3_textfield_multiline_focused_emui = 0x7f0801f2;
    public static final int cp3_textfield_multiline_pressed_emui = 0x7f0801f3;
    public static final int cp3_textfield_pressed_emui = 0x7f0801f4;
    public static final int cp3_textfield_search_default_emui = 0x7f0801f5;
    public static final int cp3_textfield_search_default_emui_black = 0x7f0801f6;
    public static final int cp3_textfield_search_press_emui = 0x7f0801f7;
    /**
     * ldtrl stands as written. The right_default_ldtrl entry at 0x7f0801f8 sorts before the
     * right_selected pair because 'd' precedes 's', and the plain right_selected at 0x7f0801f9
     * comes before its _ldtrl twin at 0x7f0801fa.
     */
    public static final int cp3_textfield_search_right_default_ldtrl_emui = 0x7f0801f8;
    public static final int cp3_textfield_search_right_selected_emui = 0x7f0801f9;
    public static final int cp3_textfield_search_right_selected_ldtrl_emui = 0x7f0801fa;
    public static final int cp3_textfield_search_selected_emui = 0x7f0801fb;
    public static final int cp3_textfield_searchview_emui = 0x7f0801fc;
    public static final int cp3_textfield_searchview_right_emui = 0x7f0801fd;
    public static final int cp3_timeselect_bg_emui = 0x7f0801fe;
    public static final int cp3_toast_frame_emui = 0x7f0801ff;
    public static final int cp3_video_bottom_potter = 0x7f080200;
    public static final int cp3_video_top_potter = 0x7f080201;
    public static final int cp3_volume_button_background_emui = 0x7f080202;
    /**
     * The cp3_ prefix ends at 0x7f080202 above and this prefix begins at 0x7f08020e, skipping the
     * eleven values 0x7f080203 to 0x7f08020d. The bolded entries sort ahead of the plain divider
     * entries because 'b' precedes 'd'.
     */
    public static final int emui_horizontal_bolded_divider = 0x7f08020e;
    public static final int emui_horizontal_bolded_divider_dark = 0x7f08020f;
    public static final int emui_horizontal_bolded_divider_no_padding = 0x7f080210;
    public static final int emui_horizontal_bolded_divider_no_padding_dark = 0x7f080211;
    public static final int emui_horizontal_divider = 0x7f080212;
    public static final int emui_horizontal_divider_dark = 0x7f080213;
    public static final int emui_horizontal_divider_nopadding = 0x7f080214;
    public static final int emui_horizontal_divider_nopadding_dark = 0x7f080215;
    /**
     * The values jump from 0x7f080215 to 0x7f080225 between the last divider and this field.
     * "hw_screen" sorts before "hwedittext" because '_' precedes 'e'.
     */
    public static final int hw_screen_background_gray = 0x7f080225;
    /**
     * The largest jumps sit around here: 0x7f080225 to 0x7f08034e, then 0x7f080351 on the next
     * line. The two bubble entries therefore differ by 3, not 1.
     */
    public static final int hwedittext_default_bubble_emui = 0x7f08034e;
    public static final int hwedittext_default_bubble_emui_white = 0x7f080351;
    /**
     * Another jump runs from 0x7f080351 to 0x7f080438. The two shape entries that follow are
     * adjacent, at 0x7f080438 and 0x7f080439.
     */
    public static final int hwsearchview_shape_normal = 0x7f080438;
    public static final int hwsearchview_shape_normal_white = 0x7f080439;
    /**
     * The values jump from 0x7f080439 to 0x7f080595, after which the three list entries run
     * consecutively to 0x7f080597.
     */
    public static final int list_header_bg = 0x7f080595;
    public static final int list_item_bg = 0x7f080596;
    public static final int list_item_press_bg = 0x7f080597;
    /**
     * The values jump from 0x7f080597 to 0x7f0805c7. From here the eleven notification_ entries
     * run without a break to 0x7f0805d1.
     */
    public static final int notification_action_background = 0x7f0805c7;
    public static final int notification_bg = 0x7f0805c8;
    public static final int notification_bg_low = 0x7f0805c9;
    public static final int notification_bg_low_normal = 0x7f0805ca;
    public static final int notification_bg_low_pressed = 0x7f0805cb;
    public static final int notification_bg_normal = 0x7f0805cc;
    public static final int notification_bg_normal_pressed = 0x7f0805cd;
    public static final int notification_icon_background = 0x7f0805ce;
    public static final int notification_template_icon_bg = 0x7f0805cf;
    public static final int notification_template_icon_low_bg = 0x7f0805d0;
    public static final int notification_tile_bg = 0x7f0805d1;
    /**
     * In the last gap, 0x7f0805d1 above is followed by 0x7f0805d3 here, so no field holds
     * 0x7f0805d2. "notify" sorts after "notification" because 'y' follows 'i'.
     */
    public static final int notify_panel_notification_icon_bg = 0x7f0805d3;

    /**
     * This block runs once, when the class is first initialized, for example on the first read of
     * cp3_list_time from another class. A read of a constant-expression field does not trigger it,
     * since those fields are set without running code. Until these assignments run, each of the
     * five blank finals holds the int default 0.
     */
    static
    {
        // 0x7f080160 and the 0x7f080161 below continue from cp3_list_selector_emui at 0x7f08015f.
        // The list_time pair thus slots into the rising sequence with no gap on either side.
        cp3_list_time = 0x7f080160;
        cp3_list_time_gallery = 0x7f080161;
        // The three sub_tab_indicator values, 0x7f0801a9 to 0x7f0801ab, likewise close the span
        // between 0x7f0801a8 and 0x7f0801ac. Removing any assignment here leaves a blank final
        // unassigned, which javac rejects.
        cp3_sub_tab_indicator = 0x7f0801a9;
        cp3_sub_tab_indicator_left = 0x7f0801aa;
        cp3_sub_tab_indicator_right = 0x7f0801ab;
    }
}
