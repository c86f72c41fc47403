/*
 * Holds a flat table of named int identifiers for drawables, one public static final field per
 * name, with no methods and no instance state. Every field except hwedittext_cursor is set from a
 * literal, so it is a compile-time constant that javac copies into any class that reads it.
 * hwedittext_cursor is a blank final that the static initializer at the end fills in, so readers
 * fetch its value at run time. Values rise strictly in declaration order, so no two names here
 * share an identifier, and gaps break up runs of consecutive values where this class assigns no
 * number.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed. It still has the implicit public no-argument
 * constructor, but every member is static, so an instance carries nothing and all access goes
 * through the class name. Reading one of the literal-initialized fields does not trigger
 * initialization of this class, because such reads resolve to the constant value at compile time.
 * Only a read of hwedittext_cursor runs the static block.
 */
public final class DrawableIds {
  /**
   * Smallest value in the table, 2131230725. Each following abc_ field adds one, so the run ending
   * at abc_vector_test spans 2131230725 through 2131230803, 79 values for 79 names. Because this
   * is a constant, editing the number here changes only classes recompiled against it. Callers
   * that are already compiled keep the old literal.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230725;
  
  public static final int abc_action_bar_item_background_material = 2131230726;
  
  public static final int abc_btn_borderless_material = 2131230727;
  
  public static final int abc_btn_check_material = 2131230728;
  
  public static final int abc_btn_check_material_anim = 2131230729;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
  
  public static final int abc_btn_colored_material = 2131230732;
  
  public static final int abc_btn_default_mtrl_shape = 2131230733;
  
  public static final int abc_btn_radio_material = 2131230734;
  
  public static final int abc_btn_radio_material_anim = 2131230735;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;
  
  public static final int abc_cab_background_internal_bg = 2131230740;
  
  public static final int abc_cab_background_top_material = 2131230741;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131230742;
  
  public static final int abc_control_background_material = 2131230743;
  
  public static final int abc_dialog_material_background = 2131230744;
  
  public static final int abc_edit_text_material = 2131230745;
  
  public static final int abc_ic_ab_back_material = 2131230746;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;
  
  public static final int abc_ic_clear_material = 2131230748;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;
  
  public static final int abc_ic_go_search_api_material = 2131230750;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;
  
  public static final int abc_ic_menu_overflow_material = 2131230753;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;
  
  public static final int abc_ic_search_api_material = 2131230757;
  
  public static final int abc_ic_voice_search_api_material = 2131230758;
  
  public static final int abc_item_background_holo_dark = 2131230759;
  
  public static final int abc_item_background_holo_light = 2131230760;
  
  public static final int abc_list_divider_material = 2131230761;
  
  public static final int abc_list_divider_mtrl_alpha = 2131230762;
  
  public static final int abc_list_focused_holo = 2131230763;
  
  public static final int abc_list_longpressed_holo = 2131230764;
  
  public static final int abc_list_pressed_holo_dark = 2131230765;
  
  public static final int abc_list_pressed_holo_light = 2131230766;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131230767;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131230768;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131230769;
  
  public static final int abc_list_selector_disabled_holo_light = 2131230770;
  
  public static final int abc_list_selector_holo_dark = 2131230771;
  
  public static final int abc_list_selector_holo_light = 2131230772;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230773;
  
  public static final int abc_popup_background_mtrl_mult = 2131230774;
  
  public static final int abc_ratingbar_indicator_material = 2131230775;
  
  public static final int abc_ratingbar_material = 2131230776;
  
  public static final int abc_ratingbar_small_material = 2131230777;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230778;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230779;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230780;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230781;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131230782;
  
  public static final int abc_seekbar_thumb_material = 2131230783;
  
  public static final int abc_seekbar_tick_mark_material = 2131230784;
  
  public static final int abc_seekbar_track_material = 2131230785;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131230786;
  
  public static final int abc_spinner_textfield_background_material = 2131230787;
  
  public static final int abc_star_black_48dp = 2131230788;
  
  public static final int abc_star_half_black_48dp = 2131230789;
  
  public static final int abc_switch_thumb_material = 2131230790;
  
  public static final int abc_switch_track_mtrl_alpha = 2131230791;
  
  public static final int abc_tab_indicator_material = 2131230792;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131230793;
  
  public static final int abc_text_cursor_material = 2131230794;
  
  public static final int abc_text_select_handle_left_mtrl = 2131230795;
  
  public static final int abc_text_select_handle_middle_mtrl = 2131230796;
  
  public static final int abc_text_select_handle_right_mtrl = 2131230797;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131230798;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131230799;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230800;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230801;
  
  public static final int abc_textfield_search_material = 2131230802;
  
  /**
   * Last of the contiguous abc_ run. The next field jumps from 2131230803 to 2131230838, leaving
   * 34 numbers between them that no field in this class uses. A new entry placed here must not
   * assume the following value is free.
   */
  public static final int abc_vector_test = 2131230803;
  
  public static final int btn_checkbox_checked_mtrl = 2131230838;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230839;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131230840;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230841;
  
  /**
   * The btn_checkbox_ run ends at 2131230841 and btn_radio_ starts at 2131230847, so 2131230842
   * through 2131230846 are skipped. Within each run of four the values are consecutive.
   */
  public static final int btn_radio_off_mtrl = 2131230847;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230848;
  
  public static final int btn_radio_on_mtrl = 2131230849;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230850;
  
  /**
   * Eight divider constants, 2131231246 through 2131231253, each a plain and _dark pair. The jump
   * from 2131230850 to here is the largest gap so far in the file.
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
   * Start of the hwedittext_ group. It continues up to 2131231646, with one non-constant member
   * and one skipped value along the way.
   */
  public static final int hwedittext_bg_error = 2131231546;
  
  public static final int hwedittext_bg_error_dark = 2131231547;
  
  public static final int hwedittext_bg_error_translucent = 2131231548;
  
  public static final int hwedittext_bg_error_white = 2131231549;
  
  public static final int hwedittext_bg_error_white_dark = 2131231550;
  
  public static final int hwedittext_bg_error_white_translucent = 2131231551;
  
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
   * Blank final with no initializer, so the compiler requires the static block below to assign it
   * exactly once. Deleting that assignment or adding a second one is a compile error. Its value is
   * not a constant expression, so unlike the other fields it cannot appear as a case label in a
   * switch statement. Each read also goes through the field rather than an inlined literal.
   */
  public static final int hwedittext_cursor;
  
  /**
   * Resumes at 2131231566 after the static block sets hwedittext_cursor to 2131231564. That leaves
   * 2131231565 as the one value in this stretch with no field in this class. The ascending order
   * holds across the non-constant field as well.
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
   * Six consecutive values, 2131231626 through 2131231631, follow the same plain, _dark,
   * _translucent ordering used by the runs above them. A new variant added to one of these triples
   * would need a value outside the range already taken.
   */
  public static final int hwedittext_ic_visibility_off_password = 2131231626;
  
  public static final int hwedittext_ic_visibility_off_password_dark = 2131231627;
  
  public static final int hwedittext_ic_visibility_off_password_translucent = 2131231628;
  
  public static final int hwedittext_ic_visibility_password = 2131231629;
  
  public static final int hwedittext_ic_visibility_password_dark = 2131231630;
  
  public static final int hwedittext_ic_visibility_password_translucent = 2131231631;
  
  public static final int hwedittext_icon_res_hot_bubble = 2131231632;
  
  public static final int hwedittext_icon_res_hot_bubble_dark = 2131231633;
  
  public static final int hwedittext_icon_res_hot_bubble_translucent = 2131231634;
  
  public static final int hwedittext_icon_res_hot_linear = 2131231635;
  
  public static final int hwedittext_icon_res_hot_linear_dark = 2131231636;
  
  public static final int hwedittext_icon_res_hot_linear_translucent = 2131231637;
  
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
   * The hwsearchview_ pair jumps from 2131231646 to 2131231800, skipping 153 values that this
   * class does not assign.
   */
  public static final int hwsearchview_shape_normal = 2131231800;
  
  public static final int hwsearchview_shape_normal_white = 2131231801;
  
  /**
   * The notification group runs consecutively from 2131232199 to 2131232209, eleven values for
   * eleven names.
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
   * Sits alone at 2131232211, one past 2131232210, which no field here uses.
   */
  public static final int notify_panel_notification_icon_bg = 2131232211;
  
  /**
   * Standalone value 2131232257, 46 above the previous field. The tooltip pair that follows
   * resumes seven values later.
   */
  public static final int test_level_drawable = 2131232257;
  
  public static final int tooltip_frame_dark = 2131232264;
  
  /**
   * Largest value in the class, 2131232265, which is 16251382 below Integer.MAX_VALUE
   * (2147483647). Every identifier here therefore fits in a positive int with no overflow. A
   * decimal literal above that maximum would fail to compile as an int.
   */
  public static final int tooltip_frame_light = 2131232265;
  
  // Set here rather than inline, so it is not a compile-time constant.
  static {
    // Runs once, during class initialization, which the first read of hwedittext_cursor triggers.
    // The JVM finishes this block before that read returns, so the caller gets 2131231564. This
    // value keeps the table ascending, falling between 2131231563 and 2131231566.
    hwedittext_cursor = 2131231564;
  }
}
