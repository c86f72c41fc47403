/*
 * Holds string resource ids as int constants for code that fetches text by id.
 */
package app.ids;

public final class StringIds {
    public static final int backup_friend_fail = 2131755008;

    public static final int backup_friend_success = 2131755009;

    public static final int backup_unfinished_size = 2131755010;

    public static final int clone_selected_items = 2131755011;

    public static final int emergency_backup_wait_tips = 2131755012;

    public static final int execute_complete_result = 2131755013;

    public static final int grid_activity_selected = 2131755014;

    public static final int grid_activity_unselected = 2131755015;

    /**
     * The sequence skips one value before this field, so these ids are not a gap-free run; never
     * derive an id from a neighbouring field.
     */
    public static final int permission_subtitle = 2131755017;

    public static final int pwd_error = 2131755018;

    public static final int pwd_input_retry_min = 2131755019;

    public static final int pwd_input_retry_second = 2131755020;

    public static final int selected_items = 2131755021;

    public static final int upgrade_backup_detected = 2131755022;
}
