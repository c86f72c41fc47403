package app.resources3;

/**
 * Layout resource ids.
 */
public final class LayoutIds {
    /**
     * ID for layout: cp3_actionbar_home.
     */
    public static final int cp3_actionbar_home = 2131558487;

    /**
     * ID for layout: cp3_alert_dialog_emui.
     */
    public static final int cp3_alert_dialog_emui = 2131558489;

    /**
     * ID for layout: cp3_alert_dialog_progress_emui.
     */
    public static final int cp3_alert_dialog_progress_emui = 2131558490;

    /**
     * ID for layout: cp3_custom_alert_progress_dlg.
     */
    public static final int cp3_custom_alert_progress_dlg = 2131558494;

    /**
     * ID for layout: cp3_custom_dialog_layout.
     */
    public static final int cp3_custom_dialog_layout = 2131558495;

    /**
     * ID for layout: cp3_custom_dialog_list.
     */
    public static final int cp3_custom_dialog_list = 2131558496;

    /**
     * ID for layout: cp3_custom_dialog_list_item.
     */
    public static final int cp3_custom_dialog_list_item = 2131558497;

    /**
     * ID for layout: cp3_custom_dialog_list_singlechoice.
     */
    public static final int cp3_custom_dialog_list_singlechoice = 2131558498;

    /**
     * ID for layout: cp3_custom_progress_dlg.
     */
    public static final int cp3_custom_progress_dlg = 2131558499;

    /**
     * ID for layout: cp3_date_picker_emui.
     */
    public static final int cp3_date_picker_emui = 2131558500;

    /**
     * ID for layout: cp3_dialog_custom_title_emui.
     */
    public static final int cp3_dialog_custom_title_emui = 2131558501;

    /**
     * ID for layout: cp3_dialog_title_emui.
     */
    public static final int cp3_dialog_title_emui = 2131558502;

    /**
     * ID for layout: cp3_dialog_title_icons_emui.
     */
    public static final int cp3_dialog_title_icons_emui = 2131558503;

    /**
     * ID for layout: cp3_preference_category_emui.
     */
    public static final int cp3_preference_category_emui = 2131558514;

    /**
     * ID for layout: cp3_preference_child_emui.
     */
    public static final int cp3_preference_child_emui = 2131558515;

    /**
     * ID for layout: cp3_preference_dialog_edittext_emui.
     */
    public static final int cp3_preference_dialog_edittext_emui = 2131558516;

    /**
     * ID for layout: cp3_preference_emui.
     */
    public static final int cp3_preference_emui = 2131558517;

    /**
     * ID for layout: cp3_preference_information_emui.
     */
    public static final int cp3_preference_information_emui = 2131558518;

    /**
     * ID for layout: cp3_preference_widget_checkbox_emui.
     */
    public static final int cp3_preference_widget_checkbox_emui = 2131558519;

    /**
     * ID for layout: cp3_progress_dialog_emui.
     */
    public static final int cp3_progress_dialog_emui = 2131558520;

    /**
     * ID for layout: cp3_select_dialog_emui.
     */
    public static final int cp3_select_dialog_emui = 2131558521;

    /**
     * ID for layout: cp3_select_dialog_item_emui.
     */
    public static final int cp3_select_dialog_item_emui = 2131558522;

    /**
     * ID for layout: cp3_select_dialog_multichoice_emui.
     */
    public static final int cp3_select_dialog_multichoice_emui = 2131558523;

    /**
     * ID for layout: cp3_select_dialog_singlechoice_emui.
     */
    public static final int cp3_select_dialog_singlechoice_emui = 2131558524;

    /**
     * ID for layout: cp3_simple_dropdown_hint_emui.
     */
    public static final int cp3_simple_dropdown_hint_emui = 2131558526;

    /**
     * ID for layout: cp3_sub_tab_content.
     */
    public static final int cp3_sub_tab_content = 2131558527;

    /**
     * ID for layout: cp3_tab_indicator_emui.
     */
    public static final int cp3_tab_indicator_emui = 2131558528;

    /**
     * ID for layout: cp3_time_axis_left.
     */
    public static final int cp3_time_axis_left = 2131558529;

    /**
     * ID for layout: cp3_time_picker_emui.
     */
    public static final int cp3_time_picker_emui = 2131558530;

    /**
     * ID for layout: notification_action.
     */
    public static final int notification_action = 2131558711;

    /**
     * ID for layout: notification_action_tombstone.
     */
    public static final int notification_action_tombstone = 2131558712;

    /**
     * ID for layout: notification_media_action.
     */
    public static final int notification_media_action = 2131558713;

    /**
     * ID for layout: notification_media_cancel_action.
     */
    public static final int notification_media_cancel_action = 2131558714;

    /**
     * ID for layout: notification_template_big_media.
     */
    public static final int notification_template_big_media = 2131558715;

    /**
     * ID for layout: notification_template_big_media_custom.
     */
    public static final int notification_template_big_media_custom = 2131558716;

    /**
     * ID for layout: notification_template_big_media_narrow.
     */
    public static final int notification_template_big_media_narrow = 2131558717;

    /**
     * ID for layout: notification_template_big_media_narrow_custom.
     */
    public static final int notification_template_big_media_narrow_custom = 2131558718;

    /**
     * ID for layout: notification_template_custom_big.
     */
    public static final int notification_template_custom_big = 2131558719;

    /**
     * ID for layout: notification_template_icon_group.
     */
    public static final int notification_template_icon_group = 2131558720;

    /**
     * ID for layout: notification_template_lines_media.
     */
    public static final int notification_template_lines_media = 2131558721;

    /**
     * ID for layout: notification_template_media.
     */
    public static final int notification_template_media = 2131558722;

    /**
     * ID for layout: notification_template_media_custom.
     */
    public static final int notification_template_media_custom = 2131558723;

    /**
     * ID for layout: notification_template_part_chronometer.
     */
    public static final int notification_template_part_chronometer = 2131558724;

    /**
     * ID for layout: notification_template_part_time.
     */
    public static final int notification_template_part_time = 2131558725;
}
