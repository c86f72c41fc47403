package app.resources3;

/**
 * Style resource ids.
 */
public final class StyleIds {
    /**
     * ID for style: AlertDialog_Emui_Style.
     */
    public static final int AlertDialog_Emui_Style = 2131951620;

    /**
     * ID for style: CustomDialogTheme.
     */
    public static final int CustomDialogTheme = 2131951786;

    /**
     * ID for style: DialogWindowTitleBackgroundStyle_Emui.
     */
    public static final int DialogWindowTitleBackgroundStyle_Emui = 2131951788;

    /**
     * ID for style: DialogWindowTitle_Emui.
     */
    public static final int DialogWindowTitle_Emui = 2131951787;

    /**
     * ID for style: Emui_ButtonBar.
     */
    public static final int Emui_ButtonBar = 2131951789;

    /**
     * ID for style: Emui_SegmentedButton.
     */
    public static final int Emui_SegmentedButton = 2131951790;

    /**
     * ID for style: MultiChoiceAdapter_DefaultCheckableImageViewStyle.
     */
    public static final int MultiChoiceAdapter_DefaultCheckableImageViewStyle = 2131951791;

    /**
     * ID for style: PreferenceFragmentList_Emui.
     */
    public static final int PreferenceFragmentList_Emui = 2131951817;

    /**
     * ID for style: PreferenceFragment_Emui.
     */
    public static final int PreferenceFragment_Emui = 2131951816;

    /**
     * ID for style: PreferenceHeaderList_Emui.
     */
    public static final int PreferenceHeaderList_Emui = 2131951818;

    /**
     * ID for style: Preference_Emui.
     */
    public static final int Preference_Emui = 2131951807;

    /**
     * ID for style: Preference_Emui_Category.
     */
    public static final int Preference_Emui_Category = 2131951808;

    /**
     * ID for style: Preference_Emui_CheckBoxPreference.
     */
    public static final int Preference_Emui_CheckBoxPreference = 2131951809;

    /**
     * ID for style: Preference_Emui_DialogPreference.
     */
    public static final int Preference_Emui_DialogPreference = 2131951810;

    /**
     * ID for style: Preference_Emui_DialogPreference_EditTextPreference.
     */
    public static final int Preference_Emui_DialogPreference_EditTextPreference = 2131951811;

    /**
     * ID for style: Preference_Emui_DialogPreference_YesNoPreference.
     */
    public static final int Preference_Emui_DialogPreference_YesNoPreference = 2131951812;

    /**
     * ID for style: Preference_Emui_Information.
     */
    public static final int Preference_Emui_Information = 2131951813;

    /**
     * ID for style: Preference_Emui_PreferenceScreen.
     */
    public static final int Preference_Emui_PreferenceScreen = 2131951814;

    /**
     * ID for style: Preference_Emui_RingtonePreference.
     */
    public static final int Preference_Emui_RingtonePreference = 2131951815;

    /**
     * ID for style: PrimaryColorTheme.
     */
    public static final int PrimaryColorTheme = 2131951819;

    /**
     * ID for style: SubTabBar.
     */
    public static final int SubTabBar = 2131951839;

    /**
     * ID for style: SubTabView.
     */
    public static final int SubTabView = 2131951840;

    /**
     * ID for style: TextAppearanceMedium_Emui.
     */
    public static final int TextAppearanceMedium_Emui = 2131951926;

    /**
     * ID for style: TextAppearanceSmall_Emui.
     */
    public static final int TextAppearanceSmall_Emui = 2131951927;

    /**
     * ID for style: TextAppearance_Compat_Notification.
     */
    public static final int TextAppearance_Compat_Notification = 2131951889;

    /**
     * ID for style: TextAppearance_Compat_Notification_Info.
     */
    public static final int TextAppearance_Compat_Notification_Info = 2131951890;

    /**
     * ID for style: TextAppearance_Compat_Notification_Info_Media.
     */
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131951891;

    /**
     * ID for style: TextAppearance_Compat_Notification_Line2.
     */
    public static final int TextAppearance_Compat_Notification_Line2 = 2131951892;

    /**
     * ID for style: TextAppearance_Compat_Notification_Line2_Media.
     */
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131951893;

    /**
     * ID for style: TextAppearance_Compat_Notification_Media.
     */
    public static final int TextAppearance_Compat_Notification_Media = 2131951894;

    /**
     * ID for style: TextAppearance_Compat_Notification_Time.
     */
    public static final int TextAppearance_Compat_Notification_Time = 2131951895;

    /**
     * ID for style: TextAppearance_Compat_Notification_Time_Media.
     */
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131951896;

    /**
     * ID for style: TextAppearance_Compat_Notification_Title.
     */
    public static final int TextAppearance_Compat_Notification_Title = 2131951897;

    /**
     * ID for style: TextAppearance_Compat_Notification_Title_Media.
     */
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131951898;

    /**
     * ID for style: TextAppearance_Emui.
     */
    public static final int TextAppearance_Emui = 2131951899;

    /**
     * ID for style: TextAppearance_Emui_DialogWindowTitle.
     */
    public static final int TextAppearance_Emui_DialogWindowTitle = 2131951900;

    /**
     * ID for style: TextAppearance_Emui_Inverse.
     */
    public static final int TextAppearance_Emui_Inverse = 2131951901;

    /**
     * ID for style: TextAppearance_Emui_Large.
     */
    public static final int TextAppearance_Emui_Large = 2131951902;

    /**
     * ID for style: TextAppearance_Emui_Large_Inverse.
     */
    public static final int TextAppearance_Emui_Large_Inverse = 2131951903;

    /**
     * ID for style: TextAppearance_Emui_Medium.
     */
    public static final int TextAppearance_Emui_Medium = 2131951904;

    /**
     * ID for style: TextAppearance_Emui_Medium_Inverse.
     */
    public static final int TextAppearance_Emui_Medium_Inverse = 2131951905;

    /**
     * ID for style: TextAppearance_Emui_SearchResult.
     */
    public static final int TextAppearance_Emui_SearchResult = 2131951906;

    /**
     * ID for style: TextAppearance_Emui_SearchResult_Subtitle.
     */
    public static final int TextAppearance_Emui_SearchResult_Subtitle = 2131951907;

    /**
     * ID for style: TextAppearance_Emui_SearchResult_Title.
     */
    public static final int TextAppearance_Emui_SearchResult_Title = 2131951908;

    /**
     * ID for style: TextAppearance_Emui_Small.
     */
    public static final int TextAppearance_Emui_Small = 2131951909;

    /**
     * ID for style: TextAppearance_Emui_Small_Inverse.
     */
    public static final int TextAppearance_Emui_Small_Inverse = 2131951910;

    /**
     * ID for style: TextAppearance_Emui_Widget.
     */
    public static final int TextAppearance_Emui_Widget = 2131951911;

    /**
     * ID for style: TextAppearance_Emui_Widget_ActionBar_Menu.
     */
    public static final int TextAppearance_Emui_Widget_ActionBar_Menu = 2131951912;

    /**
     * ID for style: TextAppearance_Emui_Widget_ActionBar_Subtitle.
     */
    public static final int TextAppearance_Emui_Widget_ActionBar_Subtitle = 2131951913;

    /**
     * ID for style: TextAppearance_Emui_Widget_ActionBar_Title.
     */
    public static final int TextAppearance_Emui_Widget_ActionBar_Title = 2131951914;

    /**
     * ID for style: TextAppearance_Emui_Widget_DropDownHint.
     */
    public static final int TextAppearance_Emui_Widget_DropDownHint = 2131951915;

    /**
     * ID for style: TextAppearance_Emui_Widget_IconMenu_Item.
     */
    public static final int TextAppearance_Emui_Widget_IconMenu_Item = 2131951916;

    /**
     * ID for style: TextAppearance_Emui_Widget_PopupMenu.
     */
    public static final int TextAppearance_Emui_Widget_PopupMenu = 2131951917;

    /**
     * ID for style: TextAppearance_Emui_Widget_PopupMenu_Large.
     */
    public static final int TextAppearance_Emui_Widget_PopupMenu_Large = 2131951918;

    /**
     * ID for style: TextAppearance_Emui_Widget_PopupMenu_Small.
     */
    public static final int TextAppearance_Emui_Widget_PopupMenu_Small = 2131951919;

    /**
     * ID for style: TextAppearance_Theme_Emui.
     */
    public static final int TextAppearance_Theme_Emui = 2131951920;

    /**
     * ID for style: TextAppearance_Theme_Emui_Dialog.
     */
    public static final int TextAppearance_Theme_Emui_Dialog = 2131951921;

    /**
     * ID for style: TextAppearance_Theme_Emui_Dialog_AppError.
     */
    public static final int TextAppearance_Theme_Emui_Dialog_AppError = 2131951922;

    /**
     * ID for style: TextCustomStyleForReadingV3_Emui.
     */
    public static final int TextCustomStyleForReadingV3_Emui = 2131951928;

    /**
     * ID for style: Theme_Emui_Dialog.
     */
    public static final int Theme_Emui_Dialog = 2131951951;

    /**
     * ID for style: Theme_Emui_Dialog_Alert.
     */
    public static final int Theme_Emui_Dialog_Alert = 2131951952;

    /**
     * ID for style: Theme_Emui_Light_CompactMenu.
     */
    public static final int Theme_Emui_Light_CompactMenu = 2131951968;

    /**
     * ID for style: Transparent_Emui.
     */
    public static final int Transparent_Emui = 2131951978;

    /**
     * ID for style: Widget_Compat_NotificationActionContainer.
     */
    public static final int Widget_Compat_NotificationActionContainer = 2131952052;

    /**
     * ID for style: Widget_Compat_NotificationActionText.
     */
    public static final int Widget_Compat_NotificationActionText = 2131952053;

    /**
     * ID for style: Widget_Emui.
     */
    public static final int Widget_Emui = 2131952054;

    /**
     * ID for style: Widget_Emui_AbsListView.
     */
    public static final int Widget_Emui_AbsListView = 2131952055;

    /**
     * ID for style: Widget_Emui_ActionBar.
     */
    public static final int Widget_Emui_ActionBar = 2131952056;

    /**
     * ID for style: Widget_Emui_ActionBar_SpinnerText.
     */
    public static final int Widget_Emui_ActionBar_SpinnerText = 2131952057;

    /**
     * ID for style: Widget_Emui_ActionBar_TabBarView.
     */
    public static final int Widget_Emui_ActionBar_TabBarView = 2131952058;

    /**
     * ID for style: Widget_Emui_ActionBar_TabText.
     */
    public static final int Widget_Emui_ActionBar_TabText = 2131952059;

    /**
     * ID for style: Widget_Emui_ActionBar_TabView.
     */
    public static final int Widget_Emui_ActionBar_TabView = 2131952060;

    /**
     * ID for style: Widget_Emui_ActionButton.
     */
    public static final int Widget_Emui_ActionButton = 2131952061;

    /**
     * ID for style: Widget_Emui_ActionButton_CloseMode.
     */
    public static final int Widget_Emui_ActionButton_CloseMode = 2131952062;

    /**
     * ID for style: Widget_Emui_ActionButton_Overflow.
     */
    public static final int Widget_Emui_ActionButton_Overflow = 2131952063;

    /**
     * ID for style: Widget_Emui_AutoCompleteTextView.
     */
    public static final int Widget_Emui_AutoCompleteTextView = 2131952064;

    /**
     * ID for style: Widget_Emui_Button.
     */
    public static final int Widget_Emui_Button = 2131952065;

    /**
     * ID for style: Widget_Emui_Button_Borderless.
     */
    public static final int Widget_Emui_Button_Borderless = 2131952066;

    /**
     * ID for style: Widget_Emui_Button_Small.
     */
    public static final int Widget_Emui_Button_Small = 2131952069;

    /**
     * ID for style: Widget_Emui_Button_Toggle.
     */
    public static final int Widget_Emui_Button_Toggle = 2131952070;

    /**
     * ID for style: Widget_Emui_CompoundButton_CheckBox.
     */
    public static final int Widget_Emui_CompoundButton_CheckBox = 2131952072;

    /**
     * ID for style: Widget_Emui_CompoundButton_RadioButton.
     */
    public static final int Widget_Emui_CompoundButton_RadioButton = 2131952073;

    /**
     * ID for style: Widget_Emui_CompoundButton_Switch.
     */
    public static final int Widget_Emui_CompoundButton_Switch = 2131952074;

    /**
     * ID for style: Widget_Emui_Dialog_Button_Borderless.
     */
    public static final int Widget_Emui_Dialog_Button_Borderless = 2131952075;

    /**
     * ID for style: Widget_Emui_DropDownItem.
     */
    public static final int Widget_Emui_DropDownItem = 2131952076;

    /**
     * ID for style: Widget_Emui_DropDownItem_Spinner.
     */
    public static final int Widget_Emui_DropDownItem_Spinner = 2131952077;

    /**
     * ID for style: Widget_Emui_EditText.
     */
    public static final int Widget_Emui_EditText = 2131952078;

    /**
     * ID for style: Widget_Emui_ExpandableListView.
     */
    public static final int Widget_Emui_ExpandableListView = 2131952079;

    /**
     * ID for style: Widget_Emui_ExpandableListView_White.
     */
    public static final int Widget_Emui_ExpandableListView_White = 2131952080;

    /**
     * ID for style: Widget_Emui_ImageButton.
     */
    public static final int Widget_Emui_ImageButton = 2131952295;

    /**
     * ID for style: Widget_Emui_Light_ListPopupWindow.
     */
    public static final int Widget_Emui_Light_ListPopupWindow = 2131952296;

    /**
     * ID for style: Widget_Emui_Light_PopupMenu.
     */
    public static final int Widget_Emui_Light_PopupMenu = 2131952297;

    /**
     * ID for style: Widget_Emui_ListPopupWindow.
     */
    public static final int Widget_Emui_ListPopupWindow = 2131952298;

    /**
     * ID for style: Widget_Emui_ListView.
     */
    public static final int Widget_Emui_ListView = 2131952299;

    /**
     * ID for style: Widget_Emui_ListView_DropDown.
     */
    public static final int Widget_Emui_ListView_DropDown = 2131952300;

    /**
     * ID for style: Widget_Emui_ListView_MenuItem.
     */
    public static final int Widget_Emui_ListView_MenuItem = 2131952301;

    /**
     * ID for style: Widget_Emui_ListView_White.
     */
    public static final int Widget_Emui_ListView_White = 2131952302;

    /**
     * ID for style: Widget_Emui_PopupMenu.
     */
    public static final int Widget_Emui_PopupMenu = 2131952303;

    /**
     * ID for style: Widget_Emui_PopupWindow_ActionMode.
     */
    public static final int Widget_Emui_PopupWindow_ActionMode = 2131952304;

    /**
     * ID for style: Widget_Emui_PreferenceFrameLayout.
     */
    public static final int Widget_Emui_PreferenceFrameLayout = 2131952305;

    /**
     * ID for style: Widget_Emui_ProgressBar.
     */
    public static final int Widget_Emui_ProgressBar = 2131952306;

    /**
     * ID for style: Widget_Emui_ProgressBar_Horizontal.
     */
    public static final int Widget_Emui_ProgressBar_Horizontal = 2131952307;

    /**
     * ID for style: Widget_Emui_ProgressBar_Large.
     */
    public static final int Widget_Emui_ProgressBar_Large = 2131952308;

    /**
     * ID for style: Widget_Emui_ProgressBar_Large_White.
     */
    public static final int Widget_Emui_ProgressBar_Large_White = 2131952309;

    /**
     * ID for style: Widget_Emui_ProgressBar_Small.
     */
    public static final int Widget_Emui_ProgressBar_Small = 2131952310;

    /**
     * ID for style: Widget_Emui_ProgressBar_Small_Title.
     */
    public static final int Widget_Emui_ProgressBar_Small_Title = 2131952311;

    /**
     * ID for style: Widget_Emui_Spinner.
     */
    public static final int Widget_Emui_Spinner = 2131952312;

    /**
     * ID for style: Widget_Emui_Spinner_DropDown.
     */
    public static final int Widget_Emui_Spinner_DropDown = 2131952313;

    /**
     * ID for style: Widget_Emui_Spinner_DropDown_ActionBar.
     */
    public static final int Widget_Emui_Spinner_DropDown_ActionBar = 2131952314;

    /**
     * ID for style: Widget_Emui_StackView.
     */
    public static final int Widget_Emui_StackView = 2131952315;

    /**
     * ID for style: Widget_Emui_Tab.
     */
    public static final int Widget_Emui_Tab = 2131952316;

    /**
     * ID for style: Widget_Emui_TabText.
     */
    public static final int Widget_Emui_TabText = 2131952317;

    /**
     * ID for style: Widget_Emui_TabWidget.
     */
    public static final int Widget_Emui_TabWidget = 2131952318;

    /**
     * ID for style: Widget_Emui_TextView.
     */
    public static final int Widget_Emui_TextView = 2131952328;

    /**
     * ID for style: Widget_Emui_TextView_ListSeparator.
     */
    public static final int Widget_Emui_TextView_ListSeparator = 2131952329;

    /**
     * ID for style: Widget_Emui_TextView_SpinnerItem.
     */
    public static final int Widget_Emui_TextView_SpinnerItem = 2131952330;

    /**
     * ID for style: Widget_Emui_WebTextView.
     */
    public static final int Widget_Emui_WebTextView = 2131952331;

    /**
     * ID for style: Widget_Support_CoordinatorLayout.
     */
    public static final int Widget_Support_CoordinatorLayout = 2131952332;

    /**
     * ID for style: cp3_Theme_Emui.
     */
    public static final int cp3_Theme_Emui = 2131952333;

    /**
     * ID for style: cp3_actionBarTabBarStyle.
     */
    public static final int cp3_actionBarTabBarStyle = 2131952334;

    /**
     * ID for style: cp3_actionBarTabTextSubTitleStyle.
     */
    public static final int cp3_actionBarTabTextSubTitleStyle = 2131952335;

    /**
     * ID for style: cp3_actionBarTabTextTitleStyle.
     */
    public static final int cp3_actionBarTabTextTitleStyle = 2131952336;

    /**
     * ID for style: text_select_popup_left_TextV3.
     */
    public static final int text_select_popup_left_TextV3 = 2131952342;

    /**
     * ID for style: text_select_popup_mid_TextV3.
     */
    public static final int text_select_popup_mid_TextV3 = 2131952343;

    /**
     * ID for style: text_select_popup_right_TextV3.
     */
    public static final int text_select_popup_right_TextV3 = 2131952344;

    /**
     * ID for style: text_select_popup_splitV3.
     */
    public static final int text_select_popup_splitV3 = 2131952345;

    /**
     * ID for style: text_select_popup_split_centerV3.
     */
    public static final int text_select_popup_split_centerV3 = 2131952346;
}
