/*
 * Re-exports string resource ids: each public static final int here copies the R.string field of
 * the same name, read from the R type in the app.ids package, because the code has no imports and
 * declares no nested R. Callers read ids through StringIds2 and not through R.string directly. No
 * field holds state or depends on another, so no call order is needed. If the R.string fields are
 * compile-time constants, these fields are constants too and get inlined into callers. Otherwise
 * each value is read once when StringIds2 is initialized. Entries are sorted by character code, so
 * upper-case names come before lower-case ones, and '_' (0x5F) sorts after digits and upper-case
 * letters but before lower-case letters.
 */
package app.ids;

/**
 * 字符串id
 */
public final class StringIds2 {
    /**
     * Each field takes the exact name of its source field, so renaming or removing a resource in
     * R.string breaks compilation at the matching line here. The four FileManager_ entries and
     * Social_messagestr open the list because 'F' (0x46) and 'S' (0x53) have lower codes than any
     * lower-case first letter. FileManager_delete comes before FileManager_delete_prompt because a
     * name that is a prefix of another sorts first.
     */
    public static final int FileManager_create = R.string.FileManager_create;
    public static final int FileManager_delete = R.string.FileManager_delete;
    public static final int FileManager_delete_prompt = R.string.FileManager_delete_prompt;
    public static final int FileManager_wait = R.string.FileManager_wait;
    /**
     * Social_messagestr is the last upper-case name. Lower-case names start on the next line.
     */
    public static final int Social_messagestr = R.string.Social_messagestr;
    /**
     * The abc_ entries sort among themselves by the same rule. abc_action_bar_ comes before
     * abc_action_menu_ and abc_action_mode_ ('b' < 'm', then "menu" < "mode").
     * abc_activity_chooser_view_see_all comes before abc_activitychooserview_choose_application
     * because '_' sorts before 'c'.
     */
    public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
    public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
    public static final int abc_action_mode_done = R.string.abc_action_mode_done;
    public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
    /**
     * abc_capital_off comes before abc_capital_on because "of" < "on" ('f' < 'n').
     */
    public static final int abc_capital_off = R.string.abc_capital_off;
    public static final int abc_capital_on = R.string.abc_capital_on;
    /**
     * The abc_menu_*_shortcut_label entries run alt, ctrl, delete, enter, function, meta, shift,
     * space, sym by first letter. abc_prepend_shortcut_label follows them because "menu" <
     * "prepend".
     */
    public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
    /**
     * abc_search_hint comes before the abc_searchview_ entries because "search_" differs from
     * "searchv" at '_', which sorts before 'v'.
     */
    public static final int abc_search_hint = R.string.abc_search_hint;
    public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
    public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
    public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
    public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
    public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
    public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
    /**
     * The names starting with 'a' after the abc_ group follow the same ordering. For example,
     * ag_sdk_cbg_root comes before agree_btn because "ag_" and "agr" differ at '_', which has the
     * lower code.
     */
    public static final int about = R.string.about;
    public static final int access_denied = R.string.access_denied;
    public static final int add_outersharedfolder = R.string.add_outersharedfolder;
    public static final int ag_sdk_cbg_root = R.string.ag_sdk_cbg_root;
    public static final int agree_btn = R.string.agree_btn;
    public static final int alert_net_disconnect = R.string.alert_net_disconnect;
    public static final int answer4 = R.string.answer4;
    public static final int apk_list_install = R.string.apk_list_install;
    public static final int app_file_error = R.string.app_file_error;
    public static final int app_in_use_during_recovery = R.string.app_in_use_during_recovery;
    /**
     * app_name comes before app_name_agree because it is a prefix. app_not_exist follows both
     * because "app_na" < "app_no".
     */
    public static final int app_name = R.string.app_name;
    public static final int app_name_agree = R.string.app_name_agree;
    public static final int app_not_exist = R.string.app_not_exist;
    public static final int app_recovery_after_rollback = R.string.app_recovery_after_rollback;
    public static final int app_restore_impact_notice = R.string.app_restore_impact_notice;
    public static final int app_signature_conflict = R.string.app_signature_conflict;
    public static final int app_signature_mismatching = R.string.app_signature_mismatching;
    /**
     * application comes after every app_ entry because "app_" and "appl" differ at '_' and 'l',
     * and '_' sorts first. apps_datas follows because 's' > 'l'.
     */
    public static final int application = R.string.application;
    public static final int apply_permission_description_new = R.string.apply_permission_description_new;
    public static final int apps_datas = R.string.apps_datas;
    /**
     * auto_backup and all auto_backup_ names come before autobackup_data_select: comparing "auto_"
     * with "autob" stops at '_' (0x5F) against 'b' (0x62).
     */
    public static final int auto_backup = R.string.auto_backup;
    /**
     * auto_backup_conditions_custom_defined_text comes before auto_backup_conditions_text because,
     * after the shared "auto_backup_conditions_", 'c' < 't'.
     */
    public static final int auto_backup_conditions_custom_defined_text = R.string.auto_backup_conditions_custom_defined_text;
    public static final int auto_backup_conditions_text = R.string.auto_backup_conditions_text;
    public static final int auto_backup_datas = R.string.auto_backup_datas;
    public static final int auto_backup_description = R.string.auto_backup_description;
    public static final int auto_backup_description_mate = R.string.auto_backup_description_mate;
    public static final int auto_backup_description_sd = R.string.auto_backup_description_sd;
    public static final int auto_backup_description_share_folder = R.string.auto_backup_description_share_folder;
    public static final int auto_backup_description_share_folder_wlan = R.string.auto_backup_description_share_folder_wlan;
    public static final int auto_backup_explain_usb_new = R.string.auto_backup_explain_usb_new;
    public static final int auto_backup_onconnect = R.string.auto_backup_onconnect;
    public static final int auto_backup_record_delete_tips = R.string.auto_backup_record_delete_tips;
    public static final int auto_backup_time = R.string.auto_backup_time;
    /**
     * The first name with no underscore after "auto" lands here, after every auto_backup_ entry,
     * by the '_' before 'b' rule.
     */
    public static final int autobackup_data_select = R.string.autobackup_data_select;
    public static final int autobackup_fail = R.string.autobackup_fail;
    public static final int available_device = R.string.available_device;
    public static final int available_space = R.string.available_space;
    public static final int backup_about_faq = R.string.backup_about_faq;
    public static final int backup_about_version = R.string.backup_about_version;
    public static final int backup_app_data_alert = R.string.backup_app_data_alert;
    public static final int backup_app_declaration_new = R.string.backup_app_declaration_new;
    public static final int backup_app_declaration_update = R.string.backup_app_declaration_update;
    public static final int backup_app_lock_cannot_backup = R.string.backup_app_lock_cannot_backup;
    public static final int backup_app_lock_skip = R.string.backup_app_lock_skip;
    public static final int backup_app_lock_tips = R.string.backup_app_lock_tips;
    public static final int backup_app_lock_tips_lockscreen_password = R.string.backup_app_lock_tips_lockscreen_password;
    public static final int backup_app_lock_tips_lockscreen_pattern = R.string.backup_app_lock_tips_lockscreen_pattern;
    public static final int backup_app_lock_tips_lockscreen_pin = R.string.backup_app_lock_tips_lockscreen_pin;
    /**
     * The backup_ entries form the largest block. Inside it, the order is still plain character
     * order, not grouped by meaning.
     */
    public static final int backup_app_name = R.string.backup_app_name;
    public static final int backup_app_use_declaration1 = R.string.backup_app_use_declaration1;
    public static final int backup_app_use_declaration_new = R.string.backup_app_use_declaration_new;
    public static final int backup_atuo_tip = R.string.backup_atuo_tip;
    public static final int backup_authority_statement = R.string.backup_authority_statement;
    public static final int backup_authority_statement_new = R.string.backup_authority_statement_new;
    public static final int backup_before_upgrade = R.string.backup_before_upgrade;
    public static final int backup_btn = R.string.backup_btn;
    /**
     * The four backup_calendar_ entries come before the backup_calllog_ ones because "cale" <
     * "call".
     */
    public static final int backup_calendar_permission = R.string.backup_calendar_permission;
    public static final int backup_calendar_permission_open_setting = R.string.backup_calendar_permission_open_setting;
    public static final int backup_calendar_permission_usage = R.string.backup_calendar_permission_usage;
    public static final int backup_calendar_unauthorized = R.string.backup_calendar_unauthorized;
    /**
     * Like the calendar group above, the calllog group runs permission, permission_open_setting,
     * permission_usage, unauthorized, because each shorter name is a prefix of the next and
     * "permission" < "unauthorized".
     */
    public static final int backup_calllog_permission = R.string.backup_calllog_permission;
    public static final int backup_calllog_permission_open_setting = R.string.backup_calllog_permission_open_setting;
    public static final int backup_calllog_permission_usage = R.string.backup_calllog_permission_usage;
    public static final int backup_calllog_unauthorized = R.string.backup_calllog_unauthorized;
    /**
     * backup_cancel, backup_cancel_tip, backup_cancel_upgrade_btn and backup_cancel_upgrade_text
     * chain by prefix, then by "tip" < "upgrade" and "btn" < "text".
     */
    public static final int backup_cancel = R.string.backup_cancel;
    public static final int backup_cancel_tip = R.string.backup_cancel_tip;
    public static final int backup_cancel_upgrade_btn = R.string.backup_cancel_upgrade_btn;
    public static final int backup_cancel_upgrade_text = R.string.backup_cancel_upgrade_text;
    /**
     * The backup_click_apply_*_permission entries run calendar, calllog, contacts, install_app,
     * sms by the word after "apply_".
     */
    public static final int backup_click_apply_calendar_permission = R.string.backup_click_apply_calendar_permission;
    public static final int backup_click_apply_calllog_permission = R.string.backup_click_apply_calllog_permission;
    public static final int backup_click_apply_contacts_permission = R.string.backup_click_apply_contacts_permission;
    /**
     * The reference is split across two lines, with R.string on this line and the field name on
     * the next. It is still one expression, so a move or rename must keep both lines together.
     */
    public static final int backup_click_apply_install_app_permission = R.string
            .backup_click_apply_install_app_permission;
    public static final int backup_click_apply_sms_permission = R.string.backup_click_apply_sms_permission;
    public static final int backup_cloud_backup_data_intro = R.string.backup_cloud_backup_data_intro;
    public static final int backup_cloud_backup_data_title = R.string.backup_cloud_backup_data_title;
    public static final int backup_compatible_app_data_intro = R.string.backup_compatible_app_data_intro;
    public static final int backup_compatible_app_data_title = R.string.backup_compatible_app_data_title;
    public static final int backup_contacts_permission = R.string.backup_contacts_permission;
    public static final int backup_contacts_permission_open_setting = R.string.backup_contacts_permission_open_setting;
    public static final int backup_contacts_permission_usage = R.string.backup_contacts_permission_usage;
    public static final int backup_contacts_unauthorized = R.string.backup_contacts_unauthorized;
    public static final int backup_continue_upgrade_btn = R.string.backup_continue_upgrade_btn;
    /**
     * backup_copyright, its _data_ entries and backup_copyright_new all come before
     * backup_core_alert_tips because "cop" < "cor".
     */
    public static final int backup_copyright = R.string.backup_copyright;
    public static final int backup_copyright_data_intro = R.string.backup_copyright_data_intro;
    public static final int backup_copyright_data_title = R.string.backup_copyright_data_title;
    public static final int backup_copyright_new = R.string.backup_copyright_new;
    public static final int backup_core_alert_tips = R.string.backup_core_alert_tips;
    public static final int backup_data_description_before = R.string.backup_data_description_before;
    public static final int backup_data_description_next = R.string.backup_data_description_next;
    public static final int backup_data_error = R.string.backup_data_error;
    /**
     * backup_encrypt sorts before its longer forms _for_media, _medium_tip, _new, _tip, which
     * follow by the letter after "encrypt_".
     */
    public static final int backup_encrypt = R.string.backup_encrypt;
    public static final int backup_encrypt_for_media = R.string.backup_encrypt_for_media;
    public static final int backup_encrypt_medium_tip = R.string.backup_encrypt_medium_tip;
    public static final int backup_encrypt_new = R.string.backup_encrypt_new;
    public static final int backup_encrypt_tip = R.string.backup_encrypt_tip;
    public static final int backup_execute_finish = R.string.backup_execute_finish;
    public static final int backup_finish_custom_backup = R.string.backup_finish_custom_backup;
    public static final int backup_finish_desc = R.string.backup_finish_desc;
    /**
     * backup_fittings_ comes after backup_finish_ because "fin" < "fit".
     */
    public static final int backup_fittings_data_intro = R.string.backup_fittings_data_intro;
    public static final int backup_fittings_data_title = R.string.backup_fittings_data_title;
    public static final int backup_friend_fail_tip = R.string.backup_friend_fail_tip;
    public static final int backup_friend_storage_not_enough = R.string.backup_friend_storage_not_enough;
    public static final int backup_friend_storage_not_enough_text = R.string.backup_friend_storage_not_enough_text;
    public static final int backup_go_setting_permissions = R.string.backup_go_setting_permissions;
    public static final int backup_hardware_data_intro = R.string.backup_hardware_data_intro;
    public static final int backup_hardware_data_title = R.string.backup_hardware_data_title;
    public static final int backup_hicreate = R.string.backup_hicreate;
    public static final int backup_hinote = R.string.backup_hinote;
    public static final int backup_important_hint = R.string.backup_important_hint;
    public static final int backup_install_app_declaration = R.string.backup_install_app_declaration;
    public static final int backup_install_app_permission = R.string.backup_install_app_permission;
    /**
     * Split across two lines like the earlier wrapped entry. The continuation starting with
     * ".backup_install_app_permission_open_setting" belongs to this declaration.
     */
    public static final int backup_install_app_permission_open_setting = R.string
            .backup_install_app_permission_open_setting;
    public static final int backup_install_app_permission_usage = R.string.backup_install_app_permission_usage;
    public static final int backup_install_app_unauthorized = R.string.backup_install_app_unauthorized;
    /**
     * backup_insufficient_space_for_upgrade follows the backup_install_ entries because "inst" <
     * "insu".
     */
    public static final int backup_insufficient_space_for_upgrade = R.string.backup_insufficient_space_for_upgrade;
    public static final int backup_internal_default_password_prompt = R.string.backup_internal_default_password_prompt;
    public static final int backup_internal_encrypt_data_tips = R.string.backup_internal_encrypt_data_tips;
    public static final int backup_internal_encrypt_tips = R.string.backup_internal_encrypt_tips;
    public static final int backup_internal_input_pwd_tips = R.string.backup_internal_input_pwd_tips;
    public static final int backup_internal_password_prompt = R.string.backup_internal_password_prompt;
    public static final int backup_internal_password_prompt_input = R.string.backup_internal_password_prompt_input;
    /**
     * Also split across two lines. The reference ends in
     * ".backup_internal_password_prompt_warning" on the following line, so password_prompt,
     * password_prompt_input and password_prompt_warning stay in prefix order.
     */
    public static final int backup_internal_password_prompt_warning = R.string
            .backup_internal_password_prompt_warning;
    /**
     * The backup_internal_tips1 and backup_internal_tips2 suffixes compare as single characters,
     * '1' before '2'.
     */
    public static final int backup_internal_tips1 = R.string.backup_internal_tips1;
    public static final int backup_internal_tips2 = R.string.backup_internal_tips2;
    /**
     * backup_interrupted follows all backup_internal_ names because "intern" < "interr" ('n' <
     * 'r').
     */
    public static final int backup_interrupted = R.string.backup_interrupted;
    public static final int backup_item_reselect = R.string.backup_item_reselect;
    public static final int backup_main_tip = R.string.backup_main_tip;
    public static final int backup_media_tips = R.string.backup_media_tips;
    /**
     * backup_migration_permissions1 through 7 come before backup_migration_permissions_new because
     * digit codes 0x31–0x37 are below '_'. A suffix such as 10 would sort between 1 and 2 here.
     */
    public static final int backup_migration_permissions1 = R.string.backup_migration_permissions1;
    public static final int backup_migration_permissions2 = R.string.backup_migration_permissions2;
    public static final int backup_migration_permissions3 = R.string.backup_migration_permissions3;
    public static final int backup_migration_permissions4 = R.string.backup_migration_permissions4;
    public static final int backup_migration_permissions5 = R.string.backup_migration_permissions5;
    public static final int backup_migration_permissions6 = R.string.backup_migration_permissions6;
    public static final int backup_migration_permissions7 = R.string.backup_migration_permissions7;
    public static final int backup_migration_permissions_new = R.string.backup_migration_permissions_new;
    /**
     * backup_name, backup_not_necessary_data, backup_not_upgrade_btn and backup_now_speed follow
     * "na" < "no", then "not_" < "now".
     */
    public static final int backup_name = R.string.backup_name;
    public static final int backup_not_necessary_data = R.string.backup_not_necessary_data;
    public static final int backup_not_upgrade_btn = R.string.backup_not_upgrade_btn;
    public static final int backup_now_speed = R.string.backup_now_speed;
    public static final int backup_other_ways = R.string.backup_other_ways;
    public static final int backup_other_ways_btn = R.string.backup_other_ways_btn;
    public static final int backup_pause_high_temp_message = R.string.backup_pause_high_temp_message;
    public static final int backup_pause_title = R.string.backup_pause_title;
    public static final int backup_permission_phone = R.string.backup_permission_phone;
    /**
     * backup_pre comes before backup_preparation because it is a prefix. backup_privacy_ and then
     * backup_prompt_text follow ("pre" < "pri" < "pro").
     */
    public static final int backup_pre = R.string.backup_pre;
    public static final int backup_preparation = R.string.backup_preparation;
    /**
     * backup_privacy_data_internal_title comes before backup_privacy_data_intro because "inte" <
     * "intr".
     */
    public static final int backup_privacy_data_internal_title = R.string.backup_privacy_data_internal_title;
    public static final int backup_privacy_data_intro = R.string.backup_privacy_data_intro;
    public static final int backup_privacy_data_title = R.string.backup_privacy_data_title;
    public static final int backup_privacy_space_data_title = R.string.backup_privacy_space_data_title;
    public static final int backup_privacy_statement = R.string.backup_privacy_statement;
    public static final int backup_prompt_text = R.string.backup_prompt_text;
    public static final int backup_ready_upgrade = R.string.backup_ready_upgrade;
    public static final int backup_recommended_backup = R.string.backup_recommended_backup;
    /**
     * backup_record comes first, then backup_record_delete_*. The backup_record_deleteinfo_*
     * entries come after backup_record_delete_title because '_' sorts before 'i'.
     */
    public static final int backup_record = R.string.backup_record;
    public static final int backup_record_delete_confirm = R.string.backup_record_delete_confirm;
    public static final int backup_record_delete_message = R.string.backup_record_delete_message;
    public static final int backup_record_delete_title = R.string.backup_record_delete_title;
    public static final int backup_record_deleteinfo_and_data = R.string.backup_record_deleteinfo_and_data;
    public static final int backup_record_deleteinfo_new = R.string.backup_record_deleteinfo_new;
    public static final int backup_restore_data = R.string.backup_restore_data;
    public static final int backup_run_statistics_data_intro = R.string.backup_run_statistics_data_intro;
    public static final int backup_run_statistics_data_title = R.string.backup_run_statistics_data_title;
    /**
     * backup_running_ comes after backup_run_statistics_ because "run_" < "runn".
     */
    public static final int backup_running_notification_content_tips = R.string.backup_running_notification_content_tips;
    public static final int backup_running_notification_title_tips = R.string.backup_running_notification_title_tips;
    /**
     * backup_setting, backup_settings, backup_settings_btn and backup_settings_others_title form a
     * prefix chain, shortest first.
     */
    public static final int backup_setting = R.string.backup_setting;
    public static final int backup_settings = R.string.backup_settings;
    public static final int backup_settings_btn = R.string.backup_settings_btn;
    public static final int backup_settings_others_title = R.string.backup_settings_others_title;
    public static final int backup_skip_or_continue_prompt = R.string.backup_skip_or_continue_prompt;
    public static final int backup_sms_permission = R.string.backup_sms_permission;
    public static final int backup_sms_permission_open_setting = R.string.backup_sms_permission_open_setting;
    public static final int backup_sms_permission_usage = R.string.backup_sms_permission_usage;
    public static final int backup_sms_unauthorized = R.string.backup_sms_unauthorized;
    public static final int backup_space_not_enough_tip = R.string.backup_space_not_enough_tip;
    public static final int backup_state = R.string.backup_state;
    public static final int backup_stop_alert = R.string.backup_stop_alert;
    /**
     * Another declaration wrapped across two lines. The next line holds
     * ".backup_storage_and_install_app_permission_open_setting", which puts it first among the
     * backup_storage_ names ("and" < "changed").
     */
    public static final int backup_storage_and_install_app_permission_open_setting = R.string
            .backup_storage_and_install_app_permission_open_setting;
    public static final int backup_storage_changed = R.string.backup_storage_changed;
    public static final int backup_storage_permission_open_setting = R.string.backup_storage_permission_open_setting;
    public static final int backup_storage_tips = R.string.backup_storage_tips;
    public static final int backup_subuser_data_title = R.string.backup_subuser_data_title;
    /**
     * backup_time and its _am, _pm and _userdefined_ suffixes come before backup_tips because
     * "tim" < "tip". backup_to_* follows because "ti" < "to".
     */
    public static final int backup_time = R.string.backup_time;
    public static final int backup_time_am = R.string.backup_time_am;
    public static final int backup_time_pm = R.string.backup_time_pm;
    public static final int backup_time_userdefined_detail = R.string.backup_time_userdefined_detail;
    public static final int backup_time_userdefined_sameday = R.string.backup_time_userdefined_sameday;
    public static final int backup_tips = R.string.backup_tips;
    public static final int backup_to_internal_device = R.string.backup_to_internal_device;
    public static final int backup_to_internal_storage = R.string.backup_to_internal_storage;
    public static final int backup_to_outside_device = R.string.backup_to_outside_device;
    /**
     * The five backup_unable_tips_content_* and related entries sort by suffix word: clean,
     * content_one, content_other, content_three, content_two, then title.
     */
    public static final int backup_unable_tips_clean = R.string.backup_unable_tips_clean;
    public static final int backup_unable_tips_content_one = R.string.backup_unable_tips_content_one;
    public static final int backup_unable_tips_content_other = R.string.backup_unable_tips_content_other;
    public static final int backup_unable_tips_content_three = R.string.backup_unable_tips_content_three;
    public static final int backup_unable_tips_content_two = R.string.backup_unable_tips_content_two;
    public static final int backup_unable_tips_title = R.string.backup_unable_tips_title;
    /**
     * backup_unauthorized_module_prompt and backup_unauthorized_prompt come after the
     * backup_unable_ names because "unab" < "unau", and before backup_understood because "una" <
     * "und".
     */
    public static final int backup_unauthorized_module_prompt = R.string.backup_unauthorized_module_prompt;
    public static final int backup_unauthorized_prompt = R.string.backup_unauthorized_prompt;
    public static final int backup_understood = R.string.backup_understood;
    public static final int backup_unfinished_retry_tip = R.string.backup_unfinished_retry_tip;
    public static final int backup_upgrade_btn = R.string.backup_upgrade_btn;
    public static final int backup_upgrade_data_title = R.string.backup_upgrade_data_title;
    public static final int backup_warm_tip = R.string.backup_warm_tip;
    /**
     * backuping comes after every backup_ name: "backup_" and "backupi" differ at '_' (0x5F) and
     * 'i' (0x69).
     */
    public static final int backuping = R.string.backuping;
    public static final int baidu_input = R.string.baidu_input;
    public static final int bookmark = R.string.bookmark;
    public static final int bopd_setting_tip1 = R.string.bopd_setting_tip1;
    public static final int bopd_setting_tip2 = R.string.bopd_setting_tip2;
    public static final int bopd_setting_tip3 = R.string.bopd_setting_tip3;
    public static final int bopd_setting_tip4 = R.string.bopd_setting_tip4;
    public static final int bopd_setting_tip5 = R.string.bopd_setting_tip5;
    public static final int bopd_setting_tip6 = R.string.bopd_setting_tip6;
    public static final int bopd_setting_totaltip = R.string.bopd_setting_totaltip;
    public static final int btn_ok = R.string.btn_ok;
    public static final int btn_skip = R.string.btn_skip;
    public static final int calendar = R.string.calendar;
    public static final int call_recorder = R.string.call_recorder;
    /**
     * calllog follows call_recorder because "call_" and "calll" differ at '_', which sorts before
     * 'l'.
     */
    public static final int calllog = R.string.calllog;
    public static final int camera = R.string.camera;
    public static final int camera_album = R.string.camera_album;
    /**
     * cancel, canceled_msg and canceling_msg: the bare name comes first, then "cancele" <
     * "canceli".
     */
    public static final int cancel = R.string.cancel;
    public static final int canceled_msg = R.string.canceled_msg;
    public static final int canceling_msg = R.string.canceling_msg;
    public static final int chat_message = R.string.chat_message;
    public static final int check_apkfile_fail = R.string.check_apkfile_fail;
    public static final int check_auto_backup_conditions = R.string.check_auto_backup_conditions;
    public static final int check_net_setting = R.string.check_net_setting;
    /**
     * checked_hint follows the check_ entries because "check_" < "checke".
     */
    public static final int checked_hint = R.string.checked_hint;
    public static final int child_user_tip = R.string.child_user_tip;
    public static final int clear_data_from_local_storage_desc = R.string.clear_data_from_local_storage_desc;
    public static final int clear_data_from_local_storage_title = R.string.clear_data_from_local_storage_title;
    public static final int clear_storage_space = R.string.clear_storage_space;
    public static final int click_here = R.string.click_here;
    public static final int click_to_login = R.string.click_to_login;
    public static final int clock = R.string.clock;
    public static final int clock_timer = R.string.clock_timer;
    /**
     * The clone_app_fail_reason_ suffixes sort as text, not as numbers, giving 101, 104, 112, 113,
     * 12, 4, 8. For example, "113" against "12" is decided at the second character, '1' < '2', and
     * "8" comes last because '8' is above '1' and '4'.
     */
    public static final int clone_app_fail_reason_101 = R.string.clone_app_fail_reason_101;
    public static final int clone_app_fail_reason_104 = R.string.clone_app_fail_reason_104;
    public static final int clone_app_fail_reason_112 = R.string.clone_app_fail_reason_112;
    public static final int clone_app_fail_reason_113 = R.string.clone_app_fail_reason_113;
    /**
     * The _12 entry sits after _113 and before _4. With text ordering, a new suffix such as _20
     * would go after _12 and before _4.
     */
    public static final int clone_app_fail_reason_12 = R.string.clone_app_fail_reason_12;
    public static final int clone_app_fail_reason_4 = R.string.clone_app_fail_reason_4;
    public static final int clone_app_fail_reason_8 = R.string.clone_app_fail_reason_8;
    /**
     * The clone_ entries after the fail-reason group sort by the word after "clone_". For example,
     * clone_wecart_record comes before clone_wechat because "weca" < "wech".
     */
    public static final int clone_calc_now = R.string.clone_calc_now;
    public static final int clone_hotline = R.string.clone_hotline;
    public static final int clone_loading_data_tips_new_1 = R.string.clone_loading_data_tips_new_1;
    public static final int clone_personal_info_collected = R.string.clone_personal_info_collected;
    public static final int clone_phoneservice = R.string.clone_phoneservice;
    public static final int clone_qq = R.string.clone_qq;
    public static final int clone_safe = R.string.clone_safe;
    public static final int clone_thememanager = R.string.clone_thememanager;
    public static final int clone_wecart_record = R.string.clone_wecart_record;
    public static final int clone_wechat = R.string.clone_wechat;
    public static final int close_app_alert = R.string.close_app_alert;
    /**
     * cloud_backup_ names come before cloudbackup_ names because '_' sorts before 'b'.
     * cloud_backup_tip comes before cloud_backup_tip_zx because it is a prefix.
     */
    public static final int cloud_backup_item_title = R.string.cloud_backup_item_title;
    public static final int cloud_backup_tip = R.string.cloud_backup_tip;
    public static final int cloud_backup_tip_zx = R.string.cloud_backup_tip_zx;
    /**
     * The cloudbackup_Emotion_ suffixes B, GB, KB, MB run in the order of their first letters, B <
     * G < K < M.
     */
    public static final int cloudbackup_Emotion_B = R.string.cloudbackup_Emotion_B;
    public static final int cloudbackup_Emotion_GB = R.string.cloudbackup_Emotion_GB;
    public static final int cloudbackup_Emotion_KB = R.string.cloudbackup_Emotion_KB;
    public static final int cloudbackup_Emotion_MB = R.string.cloudbackup_Emotion_MB;
    public static final int cmcc = R.string.cmcc;
    public static final int collapse_backup_records = R.string.collapse_backup_records;
    public static final int completed_msg = R.string.completed_msg;
    /**
     * conectting, confirm_skip_recovery and connect_network follow character order: "cone" <
     * "conf" < "conn".
     */
    public static final int conectting = R.string.conectting;
    public static final int confirm_skip_recovery = R.string.confirm_skip_recovery;
    public static final int connect_network = R.string.connect_network;
    public static final int contact = R.string.contact;
    /**
     * contactFA follows contact because a prefix sorts first. It comes before continue_ because
     * "contac" < "contin".
     */
    public static final int contactFA = R.string.contactFA;
    /**
     * The continue_backup_ entries come before continue_button because "continue_ba" <
     * "continue_bu". continue_recovery follows because 'b' < 'r'.
     */
    public static final int continue_backup_button_text = R.string.continue_backup_button_text;
    public static final int continue_backup_content = R.string.continue_backup_content;
    public static final int continue_backup_title = R.string.continue_backup_title;
    public static final int continue_button = R.string.continue_button;
    public static final int continue_recovery = R.string.continue_recovery;
    public static final int cover_data = R.string.cover_data;
    public static final int current_device = R.string.current_device;
    public static final int custom_backup = R.string.custom_backup;
    /**
     * data opens its group as the bare prefix. data_restore_complete_notice comes before
     * data_retained_no_need_backup because "res" < "ret".
     */
    public static final int data = R.string.data;
    public static final int data_backup = R.string.data_backup;
    public static final int data_backuping = R.string.data_backuping;
    public static final int data_error = R.string.data_error;
    public static final int data_inherited_after_upgrade = R.string.data_inherited_after_upgrade;
    public static final int data_is_empty = R.string.data_is_empty;
    public static final int data_missmath = R.string.data_missmath;
    public static final int data_restore_complete_notice = R.string.data_restore_complete_notice;
    public static final int data_retained_no_need_backup = R.string.data_retained_no_need_backup;
    public static final int deleting = R.string.deleting;
    /**
     * details_three and details_three_internal_data_memory come before the details_two pair
     * because "th" < "tw".
     */
    public static final int details_three = R.string.details_three;
    public static final int details_three_internal_data_memory = R.string.details_three_internal_data_memory;
    public static final int details_two = R.string.details_two;
    public static final int details_two_internal_data_memory = R.string.details_two_internal_data_memory;
    public static final int dialog_message_line5_1 = R.string.dialog_message_line5_1;
    public static final int dialog_title = R.string.dialog_title;
    /**
     * dis_agree_btn comes before disable_restore_mode_select because "dis_" and "disa" differ at
     * '_', which sorts before 'a'.
     */
    public static final int dis_agree_btn = R.string.dis_agree_btn;
    public static final int disable_restore_mode_select = R.string.disable_restore_mode_select;
    public static final int doc = R.string.doc;
    public static final int doc_music = R.string.doc_music;
    public static final int driver_model = R.string.driver_model;
    public static final int dump_external_memory_card = R.string.dump_external_memory_card;
    /**
     * emergency_backup_tips1 comes before emergency_backup_to_external_storage_tips because "ti" <
     * "to".
     */
    public static final int emergency_backup = R.string.emergency_backup;
    public static final int emergency_backup_new = R.string.emergency_backup_new;
    public static final int emergency_backup_tips1 = R.string.emergency_backup_tips1;
    public static final int emergency_backup_to_external_storage_tips = R.string.emergency_backup_to_external_storage_tips;
    public static final int emui_text_font_family_medium = R.string.emui_text_font_family_medium;
    public static final int emui_text_font_family_regular = R.string.emui_text_font_family_regular;
    public static final int encrypt_backup_mate_tips = R.string.encrypt_backup_mate_tips;
    public static final int encrypt_backup_mate_tips_for_media = R.string.encrypt_backup_mate_tips_for_media;
    /**
     * encrypt_password_alert1_new_tips and encrypt_password_alert2_new come before
     * encrypt_password_alert_tips_q because the digits '1' and '2' sort below '_'.
     */
    public static final int encrypt_password_alert1_new_tips = R.string.encrypt_password_alert1_new_tips;
    public static final int encrypt_password_alert2_new = R.string.encrypt_password_alert2_new;
    public static final int encrypt_password_alert_tips_q = R.string.encrypt_password_alert_tips_q;
    public static final int encrypt_tips_new = R.string.encrypt_tips_new;
    /**
     * encryption and encryption_password come after every encrypt_ name because "encrypt_" <
     * "encrypti".
     */
    public static final int encryption = R.string.encryption;
    public static final int encryption_password = R.string.encryption_password;
    public static final int error_reboot_alert = R.string.error_reboot_alert;
    public static final int excel_file = R.string.excel_file;
    /**
     * execute_finish and execute_pending come before executing_num_progress because "execute" and
     * "executi" differ at 'e' and 'i'.
     */
    public static final int execute_finish = R.string.execute_finish;
    public static final int execute_pending = R.string.execute_pending;
    public static final int executing_num_progress = R.string.executing_num_progress;
    public static final int exit_account = R.string.exit_account;
    public static final int external_storage = R.string.external_storage;
    public static final int external_storage_title = R.string.external_storage_title;
    public static final int extra_backup_record = R.string.extra_backup_record;
    public static final int extra_backup_summary_new = R.string.extra_backup_summary_new;
    public static final int file_info = R.string.file_info;
    public static final int filing_text = R.string.filing_text;
    public static final int form = R.string.form;
    public static final int friendly_tips = R.string.friendly_tips;
    public static final int gallery_setting = R.string.gallery_setting;
    /**
     * getting_file, then go_download and go_to_clear, follow "ge" < "go", then "go_d" < "go_t".
     */
    public static final int getting_file = R.string.getting_file;
    public static final int go_download = R.string.go_download;
    public static final int go_to_clear = R.string.go_to_clear;
    public static final int half_finish = R.string.half_finish;
    public static final int harassment = R.string.harassment;
    public static final int hardpan_name = R.string.hardpan_name;
    public static final int has_default_package_without_warning_dialog_tips = R.string.has_default_package_without_warning_dialog_tips;
    /**
     * help comes before help_to_remember_new because it is a prefix.
     */
    public static final int help = R.string.help;
    public static final int help_to_remember_new = R.string.help_to_remember_new;
    public static final int hisuit_summary = R.string.hisuit_summary;
    public static final int hisuit_website = R.string.hisuit_website;
    public static final int hisuite = R.string.hisuite;
    public static final int hms_app_name = R.string.hms_app_name;
    public static final int home_layout = R.string.home_layout;
    public static final int home_nas_name = R.string.home_nas_name;
    public static final int how_to_add_sharedfile_tips = R.string.how_to_add_sharedfile_tips;
    public static final int huawei_HiAIDecision = R.string.huawei_HiAIDecision;
    public static final int huawei_screen_recording = R.string.huawei_screen_recording;
    public static final int hw_copyright = R.string.hw_copyright;
    /**
     * The hwedittext_ entries come after hw_copyright because "hw_" < "hwe". The hwmate_ and
     * hwswitch_ names follow by their third letter ('e' < 'm' < 's').
     */
    public static final int hwedittext_count_msg = R.string.hwedittext_count_msg;
    public static final int hwedittext_font_family = R.string.hwedittext_font_family;
    public static final int hwmate_define_backup_new = R.string.hwmate_define_backup_new;
    public static final int hwmate_dialog_content_new = R.string.hwmate_dialog_content_new;
    public static final int hwmate_dialog_title = R.string.hwmate_dialog_title;
    public static final int hwmate_first_notify_text = R.string.hwmate_first_notify_text;
    public static final int hwmate_first_notify_title = R.string.hwmate_first_notify_title;
    public static final int hwmate_first_notify_title_honor = R.string.hwmate_first_notify_title_honor;
    public static final int hwmate_onekey_backup = R.string.hwmate_onekey_backup;
    public static final int hwswitch_capital_off = R.string.hwswitch_capital_off;
    public static final int hwswitch_capital_on = R.string.hwswitch_capital_on;
    public static final int ignore = R.string.ignore;
    public static final int import_error = R.string.import_error;
    /**
     * The input_password_content_ names run contain_tips, length_tips, length_tips_new, then tips,
     * because 'c' < 'l' < 't'.
     */
    public static final int input_password_content_contain_tips = R.string.input_password_content_contain_tips;
    public static final int input_password_content_length_tips = R.string.input_password_content_length_tips;
    public static final int input_password_content_length_tips_new = R.string.input_password_content_length_tips_new;
    public static final int input_password_content_tips = R.string.input_password_content_tips;
    public static final int install_now = R.string.install_now;
    /**
     * installed_apk_version comes after install_now because "install_" < "installe". The
     * installed_low and installed_low_alert pair keeps prefix order.
     */
    public static final int installed_apk_version = R.string.installed_apk_version;
    public static final int installed_high_alert = R.string.installed_high_alert;
    public static final int installed_low = R.string.installed_low;
    public static final int installed_low_alert = R.string.installed_low_alert;
    public static final int installed_version_high = R.string.installed_version_high;
    /**
     * insufficient_disk, insufficient_space_prompt and insufficient_storage_for_backup sort by the
     * letter after "insufficient_", and "sp" < "st".
     */
    public static final int insufficient_disk = R.string.insufficient_disk;
    public static final int insufficient_space_prompt = R.string.insufficient_space_prompt;
    public static final int insufficient_storage_for_backup = R.string.insufficient_storage_for_backup;
    /**
     * The internal_ entries run clear, core, no_restore, one_hour, storage, temporary.
     * internal_clear sorts before its two internal_clear_dialog_ forms.
     */
    public static final int internal_clear = R.string.internal_clear;
    public static final int internal_clear_dialog_content = R.string.internal_clear_dialog_content;
    public static final int internal_clear_dialog_title = R.string.internal_clear_dialog_title;
    public static final int internal_core_data_reminder = R.string.internal_core_data_reminder;
    public static final int internal_no_restore_reminder = R.string.internal_no_restore_reminder;
    public static final int internal_one_hour_restore_reminder = R.string.internal_one_hour_restore_reminder;
    public static final int internal_storage = R.string.internal_storage;
    public static final int internal_temporary_storage = R.string.internal_temporary_storage;
    /**
     * The is_continue_ names come before is_media_encrypt, is_prepare_data and
     * is_the_newest_version because 'c' < 'm' < 'p' < 't'.
     */
    public static final int is_continue_backup_text = R.string.is_continue_backup_text;
    public static final int is_continue_backup_text_new = R.string.is_continue_backup_text_new;
    public static final int is_continue_text = R.string.is_continue_text;
    public static final int is_continue_title = R.string.is_continue_title;
    public static final int is_media_encrypt = R.string.is_media_encrypt;
    public static final int is_prepare_data = R.string.is_prepare_data;
    public static final int is_the_newest_version = R.string.is_the_newest_version;
    public static final int item_gallery = R.string.item_gallery;
    public static final int item_photo = R.string.item_photo;
    public static final int item_video = R.string.item_video;
    public static final int know_btn = R.string.know_btn;
    public static final int launcher_cloud_terms3_content_oversea = R.string.launcher_cloud_terms3_content_oversea;
    /**
     * list_fromSDcard mixes cases inside the name, but only the first differing character decides
     * order, so the upper-case letters do not move it.
     */
    public static final int list_fromSDcard = R.string.list_fromSDcard;
    public static final int local_backup_btn_new = R.string.local_backup_btn_new;
    public static final int local_backup_record = R.string.local_backup_record;
    /**
     * local_backup_tittle is used exactly as spelled. Its source field in R.string must carry the
     * same spelling for this line to compile.
     */
    public static final int local_backup_tittle = R.string.local_backup_tittle;
    public static final int local_restore_intra = R.string.local_restore_intra;
    public static final int local_restore_intra_type = R.string.local_restore_intra_type;
    public static final int local_storage_distinguish_private_space = R.string.local_storage_distinguish_private_space;
    public static final int login_fail = R.string.login_fail;
    public static final int login_hwid = R.string.login_hwid;
    public static final int login_introduce = R.string.login_introduce;
    public static final int login_title = R.string.login_title;
    public static final int manager_settings = R.string.manager_settings;
    public static final int manualbackup = R.string.manualbackup;
    /**
     * The media_ entries run backuprecord, encrypt, music, recovery, restore, unencrypt.
     * media_recovery_location_confirmation comes before media_restore_options because "rec" <
     * "res".
     */
    public static final int media_backuprecord_tip = R.string.media_backuprecord_tip;
    public static final int media_encrypt_tips = R.string.media_encrypt_tips;
    public static final int media_music = R.string.media_music;
    public static final int media_recovery_location_confirmation = R.string.media_recovery_location_confirmation;
    public static final int media_restore_options = R.string.media_restore_options;
    public static final int media_unencrypt_tips = R.string.media_unencrypt_tips;
    /**
     * The medium_type_ entries: medium_type_sd_tip comes before medium_type_sdcard because '_'
     * sorts before 'c'. medium_type_usb comes before medium_type_usb_tip because it is a prefix.
     */
    public static final int medium_type_huaweimate_tip = R.string.medium_type_huaweimate_tip;
    public static final int medium_type_huaweimate_tip_honor = R.string.medium_type_huaweimate_tip_honor;
    public static final int medium_type_sd_tip = R.string.medium_type_sd_tip;
    public static final int medium_type_sdcard = R.string.medium_type_sdcard;
    public static final int medium_type_sharedfile_tip = R.string.medium_type_sharedfile_tip;
    public static final int medium_type_usb = R.string.medium_type_usb;
    public static final int medium_type_usb_tip = R.string.medium_type_usb_tip;
    public static final int memospace_backup_tips = R.string.memospace_backup_tips;
    public static final int memospace_backup_title = R.string.memospace_backup_title;
    public static final int menu_backup = R.string.menu_backup;
    public static final int menu_check_update = R.string.menu_check_update;
    public static final int menu_delete_backup_record = R.string.menu_delete_backup_record;
    public static final int menu_done = R.string.menu_done;
    public static final int modify_outersharedfolder = R.string.modify_outersharedfolder;
    public static final int more_record = R.string.more_record;
    public static final int more_record_long = R.string.more_record_long;
    public static final int motion_settings = R.string.motion_settings;
    /**
     * multi_delete_three comes before multi_delete_two because "th" < "tw", the same rule as the
     * details_ pair.
     */
    public static final int multi_delete_three = R.string.multi_delete_three;
    public static final int multi_delete_two = R.string.multi_delete_two;
    public static final int nas_auto_logon = R.string.nas_auto_logon;
    public static final int nas_unmount = R.string.nas_unmount;
    public static final int net_cannot_use_dialog_tips = R.string.net_cannot_use_dialog_tips;
    public static final int new_answer1_local = R.string.new_answer1_local;
    public static final int new_backup = R.string.new_backup;
    public static final int next_btn = R.string.next_btn;
    /**
     * The bare name no comes first. noEnoughSpace_reSelect follows it and comes before every no_
     * name, because 'E' (0x45) is below '_' (0x5F).
     */
    public static final int no = R.string.no;
    public static final int noEnoughSpace_reSelect = R.string.noEnoughSpace_reSelect;
    public static final int no_backup_data_warning = R.string.no_backup_data_warning;
    public static final int no_backup_record = R.string.no_backup_record;
    public static final int no_datas = R.string.no_datas;
    public static final int no_delete_perm = R.string.no_delete_perm;
    /**
     * no_enough_intra_memory, no_enough_memory and no_enough_memory_otg sort by "in" < "me", then
     * by prefix.
     */
    public static final int no_enough_intra_memory = R.string.no_enough_intra_memory;
    public static final int no_enough_memory = R.string.no_enough_memory;
    public static final int no_enough_memory_otg = R.string.no_enough_memory_otg;
    public static final int no_enough_space_custom_backup = R.string.no_enough_space_custom_backup;
    public static final int no_location_permission = R.string.no_location_permission;
    public static final int no_shared_folder = R.string.no_shared_folder;
    /**
     * not_installed through not_supported come after the no_ group because "no_" < "not".
     * notconnected follows them because "not_" < "notc".
     */
    public static final int not_installed = R.string.not_installed;
    public static final int not_installed_alert = R.string.not_installed_alert;
    public static final int not_recovered = R.string.not_recovered;
    public static final int not_support_backup = R.string.not_support_backup;
    public static final int not_support_backup_item_title = R.string.not_support_backup_item_title;
    public static final int not_support_restore_gallery = R.string.not_support_restore_gallery;
    public static final int not_supported = R.string.not_supported;
    public static final int notconnected = R.string.notconnected;
    public static final int notepad = R.string.notepad;
    public static final int notice_content_two_add_local = R.string.notice_content_two_add_local;
    public static final int online_feedback = R.string.online_feedback;
    public static final int open = R.string.open;
    public static final int open_auto_backup = R.string.open_auto_backup;
    public static final int open_source_license = R.string.open_source_license;
    public static final int opentips = R.string.opentips;
    public static final int outside_storage_changed = R.string.outside_storage_changed;
    /**
     * password_hint, password_reset and password_reset_tips sort by "h" < "r", then by prefix.
     */
    public static final int password_hint = R.string.password_hint;
    public static final int password_reset = R.string.password_reset;
    public static final int password_reset_tips = R.string.password_reset_tips;
    public static final int pc_first_tip = R.string.pc_first_tip;
    public static final int pc_one_title = R.string.pc_one_title;
    public static final int pc_three_title = R.string.pc_three_title;
    public static final int pc_two_tip = R.string.pc_two_tip;
    public static final int pc_two_title = R.string.pc_two_title;
    public static final int pdf_file = R.string.pdf_file;
    /**
     * The permission_ entries are one alphabetical run. For example, permission_calendar,
     * permission_calendar_text and permission_calendar_title keep prefix order, and
     * permission_calllog follows because "cale" < "call".
     */
    public static final int permission_calendar = R.string.permission_calendar;
    public static final int permission_calendar_text = R.string.permission_calendar_text;
    public static final int permission_calendar_title = R.string.permission_calendar_title;
    public static final int permission_calllog = R.string.permission_calllog;
    public static final int permission_calllog_text = R.string.permission_calllog_text;
    public static final int permission_contacts = R.string.permission_contacts;
    public static final int permission_contacts_text = R.string.permission_contacts_text;
    public static final int permission_contacts_title = R.string.permission_contacts_title;
    public static final int permission_description = R.string.permission_description;
    public static final int permission_detail_one_reason = R.string.permission_detail_one_reason;
    public static final int permission_detail_template_reason = R.string.permission_detail_template_reason;
    public static final int permission_details_three_reason = R.string.permission_details_three_reason;
    public static final int permission_details_two_reason = R.string.permission_details_two_reason;
    public static final int permission_for_contacts_text = R.string.permission_for_contacts_text;
    public static final int permission_for_install_app_declaration = R.string.permission_for_install_app_declaration;
    public static final int permission_for_restore_calendar_data = R.string.permission_for_restore_calendar_data;
    public static final int permission_for_restore_calllog = R.string.permission_for_restore_calllog;
    public static final int permission_for_sms_data = R.string.permission_for_sms_data;
    public static final int permission_for_storage = R.string.permission_for_storage;
    public static final int permission_for_storage_data = R.string.permission_for_storage_data;
    public static final int permission_install = R.string.permission_install;
    public static final int permission_install_app_text = R.string.permission_install_app_text;
    public static final int permission_phone = R.string.permission_phone;
    public static final int permission_phone_title = R.string.permission_phone_title;
    public static final int permission_sms = R.string.permission_sms;
    public static final int permission_sms_text = R.string.permission_sms_text;
    public static final int permission_storage = R.string.permission_storage;
    public static final int permission_storage_title = R.string.permission_storage_title;
    public static final int permission_storage_title_new = R.string.permission_storage_title_new;
    public static final int permission_title = R.string.permission_title;
    public static final int permission_wlan = R.string.permission_wlan;
    public static final int permission_wlan_title = R.string.permission_wlan_title;
    /**
     * permissions_ entries come after every permission_ entry because "permission_" <
     * "permissions".
     */
    public static final int permissions_for_start = R.string.permissions_for_start;
    public static final int permissions_point = R.string.permissions_point;
    public static final int permissions_tips = R.string.permissions_tips;
    public static final int phone_backup_ok = R.string.phone_backup_ok;
    public static final int phone_text = R.string.phone_text;
    public static final int power_off = R.string.power_off;
    public static final int power_off_tips = R.string.power_off_tips;
    public static final int ppt_file = R.string.ppt_file;
    public static final int preset_media_encrypt_tips = R.string.preset_media_encrypt_tips;
    public static final int privacy_backup_finish_btn = R.string.privacy_backup_finish_btn;
    public static final int privacy_backup_unfinished_dialog_msg = R.string.privacy_backup_unfinished_dialog_msg;
    public static final int privacy_backup_unfinished_dialog_title = R.string.privacy_backup_unfinished_dialog_title;
    public static final int privacy_cancel_backup_dialog_msg = R.string.privacy_cancel_backup_dialog_msg;
    public static final int privacy_cancel_backup_dialog_title = R.string.privacy_cancel_backup_dialog_title;
    public static final int privacy_manage = R.string.privacy_manage;
    /**
     * privacy_short_text_phone and privacy_short_text_phone_new keep prefix order, with _tv after
     * them. privacy_space_ follows because "sh" < "sp".
     */
    public static final int privacy_short_text_phone = R.string.privacy_short_text_phone;
    public static final int privacy_short_text_phone_new = R.string.privacy_short_text_phone_new;
    public static final int privacy_short_text_tv = R.string.privacy_short_text_tv;
    public static final int privacy_space_short_text_phone = R.string.privacy_space_short_text_phone;
    public static final int privacy_space_statement_text_phone = R.string.privacy_space_statement_text_phone;
    public static final int privacy_title_text = R.string.privacy_title_text;
    /**
     * The pwd_ entries run frist, illegal, input_no_match, input_retry_hour, multiple, second,
     * too_long, too_short. Each must match its R.string field character for character, including
     * pwd_frist_input_hint as written.
     */
    public static final int pwd_frist_input_hint = R.string.pwd_frist_input_hint;
    public static final int pwd_illegal_character = R.string.pwd_illegal_character;
    public static final int pwd_input_no_match = R.string.pwd_input_no_match;
    public static final int pwd_input_retry_hour = R.string.pwd_input_retry_hour;
    public static final int pwd_multiple_errors = R.string.pwd_multiple_errors;
    public static final int pwd_second_input_hint = R.string.pwd_second_input_hint;
    public static final int pwd_too_long = R.string.pwd_too_long;
    public static final int pwd_too_short = R.string.pwd_too_short;
    public static final int question1 = R.string.question1;
    public static final int question4 = R.string.question4;
    public static final int read_error = R.string.read_error;
    public static final int read_storage_error = R.string.read_storage_error;
    /**
     * recodering, reconnect and record sort as "recod" < "recon" < "recor". recovered follows
     * because "reco" then 'r' < 'v'.
     */
    public static final int recodering = R.string.recodering;
    public static final int reconnect = R.string.reconnect;
    public static final int record = R.string.record;
    public static final int recovered = R.string.recovered;
    public static final int remind_open_auto = R.string.remind_open_auto;
    public static final int reselect_custom_backup_data = R.string.reselect_custom_backup_data;
    public static final int restart_new = R.string.restart_new;
    public static final int restart_tips = R.string.restart_tips;
    /**
     * The restore_ entries come before restoring because "restore_" < "restori". Within them,
     * restore_from_backup_record comes before its _before and _next forms because it is a prefix.
     */
    public static final int restore_btn = R.string.restore_btn;
    public static final int restore_data_only_notice = R.string.restore_data_only_notice;
    public static final int restore_detail = R.string.restore_detail;
    public static final int restore_execute_finish = R.string.restore_execute_finish;
    public static final int restore_factory_settings = R.string.restore_factory_settings;
    public static final int restore_factory_settings_tips = R.string.restore_factory_settings_tips;
    public static final int restore_from_backup_record = R.string.restore_from_backup_record;
    public static final int restore_from_backup_record_before = R.string.restore_from_backup_record_before;
    public static final int restore_from_backup_record_next = R.string.restore_from_backup_record_next;
    public static final int restore_from_computer = R.string.restore_from_computer;
    public static final int restore_impact_notice = R.string.restore_impact_notice;
    public static final int restore_no_data_tips = R.string.restore_no_data_tips;
    public static final int restore_record_create = R.string.restore_record_create;
    public static final int restore_record_delete = R.string.restore_record_delete;
    public static final int restore_record_privatespace = R.string.restore_record_privatespace;
    public static final int restore_state = R.string.restore_state;
    public static final int restore_stop_alert = R.string.restore_stop_alert;
    public static final int restore_storage_changed = R.string.restore_storage_changed;
    public static final int restore_title = R.string.restore_title;
    public static final int restore_unlogin_alert = R.string.restore_unlogin_alert;
    public static final int restore_wechat_tips_remind = R.string.restore_wechat_tips_remind;
    public static final int restore_wechat_tips_title = R.string.restore_wechat_tips_title;
    public static final int restore_wifi_open_hint = R.string.restore_wifi_open_hint;
    public static final int restoring = R.string.restoring;
    public static final int retry_tip = R.string.retry_tip;
    public static final int root_risk_confirmation = R.string.root_risk_confirmation;
    public static final int sc_request_timeout = R.string.sc_request_timeout;
    /**
     * sc_request_timeout comes before scan because "sc_" < "sca". scan and scan_outersharedfolder
     * come before scanning because "scan_" < "scann".
     */
    public static final int scan = R.string.scan;
    public static final int scan_outersharedfolder = R.string.scan_outersharedfolder;
    public static final int scan_outersharedfolder_again = R.string.scan_outersharedfolder_again;
    public static final int scanning = R.string.scanning;
    /**
     * scheduled_backups comes first, then its _end, _end_nextday, _start and _timeset forms in
     * prefix and letter order.
     */
    public static final int scheduled_backups = R.string.scheduled_backups;
    public static final int scheduled_backups_end = R.string.scheduled_backups_end;
    public static final int scheduled_backups_end_nextday = R.string.scheduled_backups_end_nextday;
    public static final int scheduled_backups_start = R.string.scheduled_backups_start;
    public static final int scheduled_backups_timeset = R.string.scheduled_backups_timeset;
    public static final int screen_shot = R.string.screen_shot;
    public static final int sd_disable = R.string.sd_disable;
    public static final int sd_exception = R.string.sd_exception;
    public static final int search_menu_title = R.string.search_menu_title;
    public static final int select_all = R.string.select_all;
    public static final int select_data = R.string.select_data;
    public static final int select_null = R.string.select_null;
    public static final int service_occupied_new = R.string.service_occupied_new;
    public static final int service_state_error = R.string.service_state_error;
    public static final int settings_others = R.string.settings_others;
    public static final int share_add_tips = R.string.share_add_tips;
    public static final int share_add_tips_wlan = R.string.share_add_tips_wlan;
    public static final int share_device_no = R.string.share_device_no;
    public static final int share_password = R.string.share_password;
    public static final int share_username = R.string.share_username;
    public static final int sharedfolder_not_exist = R.string.sharedfolder_not_exist;
    public static final int sim_card = R.string.sim_card;
    public static final int skip_recovery = R.string.skip_recovery;
    public static final int smartcare = R.string.smartcare;
    /**
     * sms comes before sms_mms and sms_setting, and "mm" < "se".
     */
    public static final int sms = R.string.sms;
    public static final int sms_mms = R.string.sms_mms;
    public static final int sms_setting = R.string.sms_setting;
    public static final int start_recovery = R.string.start_recovery;
    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
    public static final int stop_scan = R.string.stop_scan;
    public static final int storage_used = R.string.storage_used;
    public static final int strongbox_modify_pass_new = R.string.strongbox_modify_pass_new;
    public static final int student_model_tip_2 = R.string.student_model_tip_2;
    /**
     * sys_version_low comes before system_ names because "sys_" < "syst".
     */
    public static final int sys_version_low = R.string.sys_version_low;
    public static final int system_err_need_restart_app = R.string.system_err_need_restart_app;
    public static final int system_settings = R.string.system_settings;
    public static final int system_ui = R.string.system_ui;
    public static final int tab_media_record_title = R.string.tab_media_record_title;
    public static final int talkback_hide_password = R.string.talkback_hide_password;
    public static final int talkback_show_password = R.string.talkback_show_password;
    public static final int tencent_data_fail = R.string.tencent_data_fail;
    public static final int terms_and_policy = R.string.terms_and_policy;
    /**
     * The upper-case letter after text_ puts this entry before text_app_and_data, because 'D'
     * (0x44) sorts below 'a' (0x61).
     */
    public static final int text_Dbankrecords = R.string.text_Dbankrecords;
    public static final int text_app_and_data = R.string.text_app_and_data;
    public static final int text_backuping_app = R.string.text_backuping_app;
    public static final int text_backuping_data = R.string.text_backuping_data;
    public static final int text_fromSDcard_retry = R.string.text_fromSDcard_retry;
    /**
     * The text_fromSDcard_undetected suffixes are two digits wide, so 01 sorts before 02 as text
     * and as a number alike.
     */
    public static final int text_fromSDcard_undetected01 = R.string.text_fromSDcard_undetected01;
    public static final int text_fromSDcard_undetected02 = R.string.text_fromSDcard_undetected02;
    public static final int text_only_app = R.string.text_only_app;
    public static final int text_othermethod = R.string.text_othermethod;
    public static final int text_restoring_app = R.string.text_restoring_app;
    public static final int text_restoring_data = R.string.text_restoring_data;
    /**
     * tips_app_name, tips_find_backup_app_and_reset_auto_backup and tips_reset_auto_backup sort by
     * 'a' < 'f' < 'r' after "tips_".
     */
    public static final int tips_app_name = R.string.tips_app_name;
    public static final int tips_find_backup_app_and_reset_auto_backup = R.string.tips_find_backup_app_and_reset_auto_backup;
    public static final int tips_reset_auto_backup = R.string.tips_reset_auto_backup;
    public static final int tv_emergency_backup_tips1 = R.string.tv_emergency_backup_tips1;
    public static final int tv_emergency_backup_tips2 = R.string.tv_emergency_backup_tips2;
    public static final int unfinish_text = R.string.unfinish_text;
    public static final int unlogin_alert = R.string.unlogin_alert;
    /**
     * update_ names come before upgrade_ names because "upd" < "upg". Among them, update_next_time
     * comes before update_now because "ne" < "no".
     */
    public static final int update_cannot_check = R.string.update_cannot_check;
    public static final int update_checking_now = R.string.update_checking_now;
    public static final int update_dialog_tip = R.string.update_dialog_tip;
    public static final int update_down_waiting = R.string.update_down_waiting;
    public static final int update_next_time = R.string.update_next_time;
    public static final int update_now = R.string.update_now;
    /**
     * Each upgrade_notify_clear_ entry comes before the upgrade_notify_restore_ entries.
     * upgrade_notify_restore_content comes before its _privacy form because it is a prefix.
     */
    public static final int upgrade_notify_clear_button_text = R.string.upgrade_notify_clear_button_text;
    public static final int upgrade_notify_clear_content = R.string.upgrade_notify_clear_content;
    public static final int upgrade_notify_clear_title = R.string.upgrade_notify_clear_title;
    public static final int upgrade_notify_restore_button_text = R.string.upgrade_notify_restore_button_text;
    public static final int upgrade_notify_restore_content = R.string.upgrade_notify_restore_content;
    public static final int upgrade_notify_restore_content_privacy = R.string.upgrade_notify_restore_content_privacy;
    public static final int upgrade_notify_restore_title = R.string.upgrade_notify_restore_title;
    /**
     * The upsdk_ entries keep the same ordering. upsdk_app_ names come before
     * upsdk_appstore_install because "app_" < "apps".
     */
    public static final int upsdk_app_download_info_new = R.string.upsdk_app_download_info_new;
    public static final int upsdk_app_download_installing = R.string.upsdk_app_download_installing;
    public static final int upsdk_app_size = R.string.upsdk_app_size;
    public static final int upsdk_app_version = R.string.upsdk_app_version;
    public static final int upsdk_appstore_install = R.string.upsdk_appstore_install;
    public static final int upsdk_cancel = R.string.upsdk_cancel;
    public static final int upsdk_checking_update_prompt = R.string.upsdk_checking_update_prompt;
    public static final int upsdk_choice_update = R.string.upsdk_choice_update;
    public static final int upsdk_detail = R.string.upsdk_detail;
    public static final int upsdk_getting_message_fail_prompt_toast = R.string.upsdk_getting_message_fail_prompt_toast;
    public static final int upsdk_mobile_dld_warn = R.string.upsdk_mobile_dld_warn;
    public static final int upsdk_no_available_network_prompt_toast = R.string.upsdk_no_available_network_prompt_toast;
    /**
     * The upsdk_ota_ entries run app_name, cancel, force_cancel_new, notify_updatebtn, title by
     * first letter.
     */
    public static final int upsdk_ota_app_name = R.string.upsdk_ota_app_name;
    public static final int upsdk_ota_cancel = R.string.upsdk_ota_cancel;
    public static final int upsdk_ota_force_cancel_new = R.string.upsdk_ota_force_cancel_new;
    public static final int upsdk_ota_notify_updatebtn = R.string.upsdk_ota_notify_updatebtn;
    public static final int upsdk_ota_title = R.string.upsdk_ota_title;
    public static final int upsdk_storage_utils = R.string.upsdk_storage_utils;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = R.string.upsdk_third_app_dl_cancel_download_prompt_ex;
    public static final int upsdk_third_app_dl_install_failed = R.string.upsdk_third_app_dl_install_failed;
    public static final int upsdk_third_app_dl_sure_cancel_download = R.string.upsdk_third_app_dl_sure_cancel_download;
    public static final int upsdk_update_check_no_new_version = R.string.upsdk_update_check_no_new_version;
    public static final int usb_disable = R.string.usb_disable;
    /**
     * user_agreement_ and user_permissions_ names come before username_or_password_error because
     * "user_" < "usern".
     */
    public static final int user_agreement_device_info2 = R.string.user_agreement_device_info2;
    public static final int user_agreement_oversea_wifi = R.string.user_agreement_oversea_wifi;
    public static final int user_agreement_tip = R.string.user_agreement_tip;
    public static final int user_permissions_local_one_new2 = R.string.user_permissions_local_one_new2;
    public static final int user_permissions_local_three = R.string.user_permissions_local_three;
    public static final int user_permissions_local_two = R.string.user_permissions_local_two;
    public static final int user_permissions_privacy_tip = R.string.user_permissions_privacy_tip;
    public static final int username_or_password_error = R.string.username_or_password_error;
    public static final int version_match = R.string.version_match;
    public static final int weather = R.string.weather;
    /**
     * The wechat_ entries run backup_tips, in_use_during_backup, in_use_during_recovery, tips. The
     * two in_use_ forms differ at 'b' < 'r'.
     */
    public static final int wechat_backup_tips = R.string.wechat_backup_tips;
    public static final int wechat_in_use_during_backup = R.string.wechat_in_use_during_backup;
    public static final int wechat_in_use_during_recovery = R.string.wechat_in_use_during_recovery;
    public static final int wechat_tips = R.string.wechat_tips;
    public static final int welcome = R.string.welcome;
    /**
     * wifi comes before wifi_and_password and wifi_open_hint, and the wlan pair follows the same
     * prefix pattern after it.
     */
    public static final int wifi = R.string.wifi;
    public static final int wifi_and_password = R.string.wifi_and_password;
    public static final int wifi_open_hint = R.string.wifi_open_hint;
    public static final int wlan = R.string.wlan;
    public static final int wlan_and_password = R.string.wlan_and_password;
    public static final int word_file = R.string.word_file;
    public static final int yes = R.string.yes;
    /**
     * zip_file is the last entry by character order. A new id whose name sorts after it would go
     * below this line, for example one starting with 'z' and a later second letter.
     */
    public static final int zip_file = R.string.zip_file;
}
