package app.resources3;

/**
 * View resource ids.
 */
public final class ViewIds {
    /**
     * ID for view: action0.
     */
    public static final int action0 = 2131361843;

    /**
     * ID for view: action_container.
     */
    public static final int action_container = 2131361854;

    /**
     * ID for view: action_divider.
     */
    public static final int action_divider = 2131361856;

    /**
     * ID for view: action_image.
     */
    public static final int action_image = 2131361857;

    /**
     * ID for view: action_text.
     */
    public static final int action_text = 2131361863;

    /**
     * ID for view: actionbar.
     */
    public static final int actionbar = 2131361864;

    /**
     * ID for view: actionbar_custom_title.
     */
    public static final int actionbar_custom_title = 2131361865;

    /**
     * ID for view: actionbar_home.
     */
    public static final int actionbar_home = 2131361866;

    /**
     * ID for view: actionbar_home_as_up_indicator.
     */
    public static final int actionbar_home_as_up_indicator = 2131361867;

    /**
     * ID for view: actionbar_icon.
     */
    public static final int actionbar_icon = 2131361868;

    /**
     * ID for view: actionbar_progress_indeterminate.
     */
    public static final int actionbar_progress_indeterminate = 2131361869;

    /**
     * ID for view: actionbar_subtitle.
     */
    public static final int actionbar_subtitle = 2131361870;

    /**
     * ID for view: actionbar_tabs_container.
     */
    public static final int actionbar_tabs_container = 2131361871;

    /**
     * ID for view: actionbar_tabs_framelayout.
     */
    public static final int actionbar_tabs_framelayout = 2131361872;

    /**
     * ID for view: actionbar_tabs_indicator.
     */
    public static final int actionbar_tabs_indicator = 2131361873;

    /**
     * ID for view: actionbar_title.
     */
    public static final int actionbar_title = 2131361874;

    /**
     * ID for view: actionbar_title_layout.
     */
    public static final int actionbar_title_layout = 2131361875;

    /**
     * ID for view: actionbar_title_view.
     */
    public static final int actionbar_title_view = 2131361876;

    /**
     * ID for view: actions.
     */
    public static final int actions = 2131361877;

    /**
     * ID for view: amPm_left.
     */
    public static final int amPm_left = 2131361899;

    /**
     * ID for view: async.
     */
    public static final int async = 2131361917;

    /**
     * ID for view: blocking.
     */
    public static final int blocking = 2131361957;

    /**
     * ID for view: bottom.
     */
    public static final int bottom = 2131361960;

    /**
     * ID for view: button_layout.
     */
    public static final int button_layout = 2131361982;

    /**
     * ID for view: cancel.
     */
    public static final int cancel = 2131361990;

    /**
     * ID for view: cancel_action.
     */
    public static final int cancel_action = 2131361992;

    /**
     * ID for view: checkbox.
     */
    public static final int checkbox = 2131362021;

    /**
     * ID for view: checked_text.
     */
    public static final int checked_text = 2131362024;

    /**
     * ID for view: chronometer.
     */
    public static final int chronometer = 2131362030;

    /**
     * ID for view: content.
     */
    public static final int content = 2131362049;

    /**
     * ID for view: dark.
     */
    public static final int dark = 2131362068;

    /**
     * ID for view: date_left.
     */
    public static final int date_left = 2131362072;

    /**
     * ID for view: date_time_layout_left.
     */
    public static final int date_time_layout_left = 2131362073;

    /**
     * ID for view: datedivider1.
     */
    public static final int datedivider1 = 2131362074;

    /**
     * ID for view: datedivider2.
     */
    public static final int datedivider2 = 2131362075;

    /**
     * ID for view: dialog_layout.
     */
    public static final int dialog_layout = 2131362095;

    /**
     * ID for view: dialog_list.
     */
    public static final int dialog_list = 2131362096;

    /**
     * ID for view: end.
     */
    public static final int end = 2131362158;

    /**
     * ID for view: end_padder.
     */
    public static final int end_padder = 2131362159;

    /**
     * ID for view: fast.
     */
    public static final int fast = 2131362178;

    /**
     * ID for view: floating_large.
     */
    public static final int floating_large = 2131362191;

    /**
     * ID for view: floating_medium.
     */
    public static final int floating_medium = 2131362192;

    /**
     * ID for view: floating_small.
     */
    public static final int floating_small = 2131362193;

    /**
     * ID for view: footer_line.
     */
    public static final int footer_line = 2131362197;

    /**
     * ID for view: forever.
     */
    public static final int forever = 2131362198;

    /**
     * ID for view: hwListDivider1.
     */
    public static final int hwListDivider1 = 2131362232;

    /**
     * ID for view: hwListDivider2.
     */
    public static final int hwListDivider2 = 2131362233;

    /**
     * ID for view: icon.
     */
    public static final int icon = 2131362326;

    /**
     * ID for view: icon_group.
     */
    public static final int icon_group = 2131362327;

    /**
     * ID for view: info.
     */
    public static final int info = 2131362348;

    /**
     * ID for view: italic.
     */
    public static final int italic = 2131362389;

    /**
     * ID for view: large.
     */
    public static final int large = 2131362416;

    /**
     * ID for view: left.
     */
    public static final int left = 2131362441;

    /**
     * ID for view: light.
     */
    public static final int light = 2131362448;

    /**
     * ID for view: line.
     */
    public static final int line = 2131362449;

    /**
     * ID for view: line1.
     */
    public static final int line1 = 2131362450;

    /**
     * ID for view: line3.
     */
    public static final int line3 = 2131362451;

    /**
     * ID for view: media_actions.
     */
    public static final int media_actions = 2131362518;

    /**
     * ID for view: medium.
     */
    public static final int medium = 2131362525;

    /**
     * ID for view: message.
     */
    public static final int message = 2131362547;

    /**
     * ID for view: middle.
     */
    public static final int middle = 2131362548;

    /**
     * ID for view: msg.
     */
    public static final int msg = 2131362563;

    /**
     * ID for view: neutral.
     */
    public static final int neutral = 2131362570;

    /**
     * ID for view: none.
     */
    public static final int none = 2131362584;

    /**
     * ID for view: normal.
     */
    public static final int normal = 2131362585;

    /**
     * ID for view: notification_background.
     */
    public static final int notification_background = 2131362588;

    /**
     * ID for view: notification_main_column.
     */
    public static final int notification_main_column = 2131362589;

    /**
     * ID for view: notification_main_column_container.
     */
    public static final int notification_main_column_container = 2131362590;

    /**
     * ID for view: ok.
     */
    public static final int ok = 2131362594;

    /**
     * ID for view: progress.
     */
    public static final int progress = 2131362651;

    /**
     * ID for view: progress_number.
     */
    public static final int progress_number = 2131362661;

    /**
     * ID for view: progress_percent.
     */
    public static final int progress_percent = 2131362662;

    /**
     * ID for view: right.
     */
    public static final int right = 2131362690;

    /**
     * ID for view: right_icon.
     */
    public static final int right_icon = 2131362696;

    /**
     * ID for view: right_side.
     */
    public static final int right_side = 2131362699;

    /**
     * ID for view: scrollview.
     */
    public static final int scrollview = 2131362715;

    /**
     * ID for view: slow.
     */
    public static final int slow = 2131362745;

    /**
     * ID for view: small.
     */
    public static final int small = 2131362746;

    /**
     * ID for view: smallest.
     */
    public static final int smallest = 2131362747;

    /**
     * ID for view: start.
     */
    public static final int start = 2131362764;

    /**
     * ID for view: status_bar_latest_event_content.
     */
    public static final int status_bar_latest_event_content = 2131362772;

    /**
     * ID for view: subTab_view.
     */
    public static final int subTab_view = 2131362776;

    /**
     * ID for view: summary.
     */
    public static final int summary = 2131362780;

    /**
     * ID for view: tag_transition_group.
     */
    public static final int tag_transition_group = 2131362807;

    /**
     * ID for view: tag_unhandled_key_event_manager.
     */
    public static final int tag_unhandled_key_event_manager = 2131362808;

    /**
     * ID for view: tag_unhandled_key_listeners.
     */
    public static final int tag_unhandled_key_listeners = 2131362809;

    /**
     * ID for view: text.
     */
    public static final int text = 2131362811;

    /**
     * ID for view: text2.
     */
    public static final int text2 = 2131362813;

    /**
     * ID for view: time.
     */
    public static final int time = 2131362844;

    /**
     * ID for view: time_left.
     */
    public static final int time_left = 2131362845;

    /**
     * ID for view: timedivider.
     */
    public static final int timedivider = 2131362846;

    /**
     * ID for view: timedivider2.
     */
    public static final int timedivider2 = 2131362847;

    /**
     * ID for view: title.
     */
    public static final int title = 2131362854;

    /**
     * ID for view: titleDivider.
     */
    public static final int titleDivider = 2131362855;

    /**
     * ID for view: title_container.
     */
    public static final int title_container = 2131362857;

    /**
     * ID for view: top.
     */
    public static final int top = 2131362863;

    /**
     * ID for view: translucent.
     */
    public static final int translucent = 2131362869;

    /**
     * ID for view: widget_frame.
     */
    public static final int widget_frame = 2131362957;
}
