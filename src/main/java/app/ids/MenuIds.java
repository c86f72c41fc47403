/*
 * Holds menu resource ids as int constants, one per menu, for code that inflates menus by id; the
 * class only stores values.
 */
package app.ids;

/**
 * Android {@code R.menu} resource ids.
 */
public final class MenuIds {
    /**
     * The values here run consecutively in declaration order, each field's id one above the field
     * before it.
     */
    public static final int backup_menu = 2131623936;

    public static final int clone_menu_main_clone = 2131623937;

    public static final int emergency_backup_menu = 2131623938;

    public static final int encrypt_menu = 2131623939;

    public static final int encrypt_new_menu = 2131623940;

    public static final int exe_menu = 2131623941;

    public static final int file_opera_menu = 2131623942;

    public static final int main_menu = 2131623943;

    public static final int main_option_menu = 2131623944;

    public static final int menu_main_backup = 2131623945;

    public static final int menu_scan = 2131623946;

    public static final int menu_select_module = 2131623947;

    public static final int menu_select_module_emui4 = 2131623948;

    public static final int quick_backup_menu = 2131623949;

    public static final int restore_title_bar_menu = 2131623950;

    public static final int select_menu = 2131623951;

    public static final int setting_local = 2131623952;

    public static final int setting_local_inner = 2131623953;
}
