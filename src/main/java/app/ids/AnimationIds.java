/*
 * Holds animation resource ids as int constants for code that loads animations by id. The class
 * has no behavior, and nothing in it changes at run time.
 */
package app.ids;

/**
 * Android {@code R.anim} resource ids.
 */
public final class AnimationIds {
    /**
     * Each field is a static final int, so the compiler copies its value into every caller. A
     * changed value here reaches compiled callers only after they are rebuilt too.
     */
    public static final int abc_fade_in = 2130771968;

    public static final int abc_fade_out = 2130771969;

    public static final int abc_grow_fade_in_from_bottom = 2130771970;

    public static final int abc_popup_enter = 2130771971;

    public static final int abc_popup_exit = 2130771972;

    public static final int abc_shrink_fade_out_from_bottom = 2130771973;

    public static final int abc_slide_in_bottom = 2130771974;

    public static final int abc_slide_in_top = 2130771975;

    public static final int abc_slide_out_bottom = 2130771976;

    public static final int abc_slide_out_top = 2130771977;

    public static final int abc_tooltip_enter = 2130771978;

    public static final int abc_tooltip_exit = 2130771979;

    public static final int activity_fade_in = 2130771980;

    public static final int activity_fade_out = 2130771981;

    /**
     * This value is one higher than the next field's, so the fields are not listed in ascending id
     * order; look ids up by name, never by position.
     */
    public static final int animation_progress_bar = 2130771983;

    public static final int animation_down = 2130771982;

    public static final int animation_rotate = 2130771984;

    public static final int animation_search_rotate = 2130771985;

    public static final int animation_up = 2130771986;

    public static final int animation_view_from = 2130771987;

    public static final int animation_zoomin = 2130771988;

    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771989;

    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771990;

    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771991;

    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771992;

    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771993;

    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771994;

    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771995;

    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771996;

    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771997;

    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771998;

    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771999;

    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772000;

    public static final int cp3_dialog_enter = 2130772001;

    public static final int cp3_dialog_exit = 2130772002;

    public static final int fragment_fast_out_extra_slow_in = 2130772003;

    public static final int hwcheckbox_fast_out_slow_in = 2130772004;

    public static final int hwedittext_cycle_7 = 2130772005;

    public static final int hwedittext_shake = 2130772006;

    public static final int hwseekbar_tips_window_exit = 2130772007;
}
