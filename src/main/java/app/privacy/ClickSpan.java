/*
 * Provides a clickable text span whose click action comes from an integer click type and a
 * custom-action flag, plus helpers that build and show permission explanation dialogs. A tap
 * reaches onClick, which hands the stored context to handleClick; that routes to a browser URL, an
 * activity, a cleaner intent or a dialog, and then marks the span as clicked. updateDrawState
 * styles the span from the same click type and the highlighted flag, so both should be set before
 * the text is drawn. The dialogs list PermissionItem rows through PermissionAdapter, built either
 * from system permission labels or from fixed restore strings.
 */
package app.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.backup.base.activity.OpenSourceLicenseActivity;
import com.huawei.android.backup.base.activity.PrivacyStatementActivity;
import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import app.backup.UrlConfigUtils;
import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.navigation.BackupReportUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util2.ProtocolUtils;
import app.util3.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * All state is held in public mutable fields, so callers may change clickType or context after
 * construction and the next click or redraw uses the new values.
 */
public class ClickSpan extends ClickableSpan {

    private static final String TAG = "ClickSpan";

    /**
     * The three URLs are read once when the class initializes. policyUrl gets locale query
     * parameters appended, while agreementUrl and privacyUrl have the "locale-placeholder" token
     * replaced at click time.
     */
    public static final String policyUrl = UrlConfigUtils.getPrivacyPolicyUrl();
    public static final String agreementUrl = UrlConfigUtils.getContactUrl();
    public static final String privacyUrl = UrlConfigUtils.getPrivacyIssuesUrl();
    /**
     * Holds lower-case codes that openPolicyPage may substitute into agreementUrl; any other
     * default country falls back to "en". The set is static and mutable, so a change affects every
     * span.
     */
    public static HashSet<String> supportedCountries = new HashSet<>();

    static {
        supportedCountries.add("cn");
        supportedCountries.add("en");
        supportedCountries.add("au");
        supportedCountries.add("de");
        supportedCountries.add("ru");
        supportedCountries.add("tr");
        supportedCountries.add("by");
        supportedCountries.add("jp");
        supportedCountries.add("za");
        supportedCountries.add("uk");
        supportedCountries.add("br");
        supportedCountries.add("my");
        supportedCountries.add("es");
        supportedCountries.add("us");
        supportedCountries.add("ca");
        supportedCountries.add("mx");
        supportedCountries.add("vn");
        supportedCountries.add("ch-en");
        supportedCountries.add("mm");
        supportedCountries.add("th");
    }

    // 是否享有自定义的处理逻辑
    public boolean hasCustomAction;
    /**
     * Selects both the action in handleClick and the styling in updateDrawState; type 2 ignores
     * clicks and, outside the primary link style, draws as plain primary-colored text.
     */
    public int clickType;
    // 给当前控件设置上下文
    public Context context;
    // 该OCLickSpan是否被点击过
    public boolean clicked = false;
    // 是否显示高亮背景
    public boolean highlighted;

    /**
     * The context is kept and used for every later click, color lookup and activity start, so it
     * must stay valid as long as the span can be drawn or tapped.
     */
    public ClickSpan(Context context, boolean hasCustomAction, int clickType) {
        this.context = context;
        this.hasCustomAction = hasCustomAction;
        this.clickType = clickType;
    }

    /**
     * 显示权限说明对话框
     *
     * @param context 调用成功点上下文
     * */
    public static void showPermissionDialog(Context context) {
        if (context == null) {
            LogUtil.logInfo(TAG, "context is null");
            return;
        }
        // The title and body views are inflated separately, and the subtitle count is taken from
        // the same list the adapter shows, so the number always matches the rows.
        HwDialogInterface permissionDialog = WidgetBuilder.createDialog(context);

        View alertViewTitle = LayoutInflater.from(context).inflate(LayoutRes.use_permission_title_dialog, null);
        permissionDialog.setCustomTitle(alertViewTitle);
        View alertView = LayoutInflater.from(context).inflate(LayoutRes.use_permission_dialog, null);
        ArrayList<PermissionItem> mData = buildPermissionList(context);
        PermissionAdapter mAdapter = new PermissionAdapter(context, mData);
        ListView list = alertView.findViewById(ViewIds.listview_permission_content);
        list.setAdapter(mAdapter);

        TextView alertTitle = alertViewTitle.findViewById(ViewIds.textview_subtitle);
        // mData.size() serves both to pick the plural form and as the format argument; when the
        // installed-apps row is added the list has six items (storage, contacts, SMS, calendar,
        // call log, installed apps), otherwise five.
        alertTitle.setText(context.getResources().getQuantityString(StringIds.permission_subtitle,
                mData.size(), mData.size()));
        permissionDialog.setCustomContentView(alertView);
        permissionDialog.setShowingOnClick(true);
        permissionDialog.setCancelable(true);
        permissionDialog.setPositiveButton(StringIds2.know_btn, null);
        permissionDialog.show();
    }

    /**
     * 显示恢复场景下的权限说明对话框
     *
     * @param context 调用成功点上下文
     * */
    public final void showRestorePermissionDialog(Context context) {
        if (context == null) {
            LogUtil.logInfo(TAG, "context is null");
            return;
        }
        // Same dialog layout as showPermissionDialog, but the rows describe what a restore needs
        // rather than what a backup needs.
        HwDialogInterface permissionDialog = WidgetBuilder.createDialog(context);

        View alertViewTitle = LayoutInflater.from(context).inflate(LayoutRes.use_permission_title_dialog, null);
        permissionDialog.setCustomTitle(alertViewTitle);
        View alertView = LayoutInflater.from(context).inflate(LayoutRes.use_permission_dialog, null);
        ArrayList<PermissionItem> mData = buildRestorePermissionList(context);
        PermissionAdapter mAdapter = new PermissionAdapter(context, mData);
        ListView list = alertView.findViewById(ViewIds.listview_permission_content);
        list.setAdapter(mAdapter);

        TextView alertTitle = alertViewTitle.findViewById(ViewIds.textview_subtitle);
        // The count is formatted into a single string with no plural lookup;
        // buildRestorePermissionList always yields six items.
        alertTitle.setText(context.getString(StringIds2.permissions_for_start, mData.size()));
        permissionDialog.setCustomContentView(alertView);
        permissionDialog.setShowingOnClick(true);
        permissionDialog.setCancelable(true);
        permissionDialog.setPositiveButton(StringIds2.know_btn, null);
        permissionDialog.show();
    }

    /**
     * Builds the backup rows in the order storage, contacts, SMS, calendar, call log, then
     * optionally installed apps. Contacts, calendar and call log combine the system read and write
     * permission labels in a two-reason template, while SMS goes through the single-reason
     * template in addPermissionItem.
     */
    public static ArrayList<PermissionItem> buildPermissionList(Context context) {
        // 获取包对应权限字符串
        String readContactPermssion = "";
        String writeContactPermission = "";
        String readSmsPermission = "";
        String readCalendarPermission = "";
        String writeCalendarPermission = "";
        String readCallPermission = "";
        String writeCallPermission = "";

        // All lookups share one try block and run in order, so a missing permission skips every
        // later lookup: a missing READ_CALENDAR leaves that label, WRITE_CALENDAR and both
        // call-log labels empty, while the contact and SMS labels keep their values.
        try {
            PermissionInfo itemInfo = context.getPackageManager().getPermissionInfo(
                    "android.permission.READ_CONTACTS", 0);
            readContactPermssion = context.getString(itemInfo.labelRes);
            itemInfo = context.getPackageManager().getPermissionInfo(
                    "android.permission.WRITE_CONTACTS", 0);
            writeContactPermission = context.getString(itemInfo.labelRes);
            itemInfo = context.getPackageManager().getPermissionInfo(
                    "android.permission.READ_SMS", 0);
            readSmsPermission = context.getString(itemInfo.labelRes);
            itemInfo = context.getPackageManager().getPermissionInfo(
                    "android.permission.READ_CALENDAR", 0);
            readCalendarPermission = context.getString(itemInfo.labelRes);
            itemInfo = context.getPackageManager().getPermissionInfo(
                    "android.permission.WRITE_CALENDAR", 0);
            writeCalendarPermission = context.getString(itemInfo.labelRes);
            itemInfo = context.getPackageManager().getPermissionInfo(
                    "android.permission.READ_CALL_LOG", 0);
            readCallPermission = context.getString(itemInfo.labelRes);
            itemInfo = context.getPackageManager().getPermissionInfo(
                    "android.permission.WRITE_CALL_LOG", 0);
            writeCallPermission = context.getString(itemInfo.labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "get permissionInfo error");
        }

        ArrayList<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        // The storage row uses only fixed app strings and needs no system permission label.
        permissionItems.add(new PermissionItem(context.getString(StringIds2.permission_storage_title),
                context.getString(StringIds2.permission_storage)));
        permissionItems.add(new PermissionItem(context.getString(StringIds2.permission_contacts_title),
                context.getString(StringIds2.permission_details_two_reason, readContactPermssion,
                        writeContactPermission, context.getString(StringIds2.permission_contacts))));
        addPermissionItem(context, readSmsPermission, permissionItems, StringIds2.sms, StringIds2.permission_sms);
        permissionItems.add(new PermissionItem(context.getString(StringIds2.permission_calendar_title),
                context.getString(StringIds2.permission_details_two_reason, readCalendarPermission,
                        writeCalendarPermission, context.getString(StringIds2.permission_calendar))));
        permissionItems.add(new PermissionItem(context.getString(StringIds2.calllog),
                context.getString(StringIds2.permission_details_two_reason, readCallPermission, writeCallPermission,
                        context.getString(StringIds2.permission_calllog))));
        // Added last and only when supported, so the list holds five or six rows.
        addInstallAppItem(context, permissionItems);

        return permissionItems;
    }

    /**
     * Adds the installed-apps permission item when it is supported
     * @param context context used to look up the permission
     * @param permissionItems List of permissions data
     */
    public static void addInstallAppItem(Context context, ArrayList<PermissionItem> permissionItems) {
        // The support check uses the application context rather than the context passed in, which
        // is used only for the permission lookup and strings.
        if (!RuntimePermissionUtils.isInstalledListSupported(HwBackupServiceBaseApplication.getInstance().getApplicationContext())) {
            return;
        }
        // Stays null when the device does not define this permission; then no row is added even
        // though the support check passed.
        PermissionInfo installAppPermission = null;
        try {
            installAppPermission = context.getPackageManager()
                    .getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "pm not found");
        }
        if (null != installAppPermission) {
            String installAppPermissionLabel = context.getString(installAppPermission.labelRes);
            addPermissionItem(context, installAppPermissionLabel, permissionItems, StringIds2.backup_install_app_declaration,
                    StringIds2.permission_install);
        }
    }

    /**
     * Six fixed rows from string resources only, with no PackageManager lookups, so the result
     * never depends on which permissions the device defines. The order differs from
     * buildPermissionList.
     */
    public static ArrayList<PermissionItem> buildRestorePermissionList(Context context) {
        ArrayList<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(new PermissionItem(context.getString(StringIds2.permission_calendar_title),
                context.getString(StringIds2.permission_for_restore_calendar_data)));
        permissionItems.add(new PermissionItem(context.getString(StringIds2.calllog),
                context.getString(StringIds2.permission_for_restore_calllog)));
        permissionItems.add(new PermissionItem(context.getString(StringIds2.permission_contacts_title),
                context.getString(StringIds2.permission_for_contacts_text)));
        permissionItems.add(new PermissionItem(context.getString(StringIds2.sms),
                context.getString(StringIds2.permission_for_sms_data)));
        permissionItems.add(new PermissionItem(context.getString(StringIds2.permission_for_storage),
                context.getString(StringIds2.permission_for_storage_data)));
        permissionItems.add(new PermissionItem(context.getString(StringIds2.permission_install_app_text),
                context.getString(StringIds2.permission_for_install_app_declaration)));
        return permissionItems;
    }

    /**
     * The title comes from permissionResult; the content formats the single-reason template with
     * the permission label first and the strRes reason second. An empty itemResult still produces
     * a row, with an empty label slot.
     */
    public static void addPermissionItem(Context context, String itemResult, ArrayList<PermissionItem> permissionItems, int permissionResult, int strRes) {
        permissionItems.add(new PermissionItem(context.getString(permissionResult),
                context.getString(StringIds2.permission_detail_template_reason, itemResult, context.getString(strRes))));
    }

    /**
     * The cleaner is addressed by package and action, and FLAG_ACTIVITY_NEW_TASK allows the start
     * from a context that is not an activity.
     */
    public static void openSystemManagerCleaner(Context context) {
        LogUtil.logInfo(TAG, "go to clean system manager space");
        Intent intent = new Intent();
        intent.setPackage("com.huawei.systemmanager");
        intent.setAction("huawei.intent.action.HSM_STORAGE_CLEANER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(context, intent, TAG);
    }

    /**
     * clicked is otherwise only ever set to true, in onClick; this setter is the way to reset it.
     */
    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * highlighted is read only in the non-primary style branch, and there only for types other
     * than 2.
     */
    public void setHighlighted(boolean value) {
        highlighted = value;
    }

    /**
     * The widget argument is ignored; clicked becomes true even when handleClick returned early
     * for a null context or type 2.
     */
    @Override
    public void onClick(View widget) {
        handleClick(context);
        clicked = true;
    }

    /**
     * ClickableSpan中用于设置文字外观的方法
     *
     * @param ds 画笔
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (ds == null) {
            LogUtil.logInfo(TAG, "updateDrawState parameter is null");
            return;
        }
        // ClickableSpan's default sets the link color and underline; the branches below override
        // both.
        super.updateDrawState(ds);
        // In the primary link style every type is bold and primary-colored, with an underline only
        // for types 5 and 6. In the other style type 2 gets the primary color, all others get blue
        // with an optional gray background, and none are underlined.
        if (BackupServiceUtils.isPrimaryLinkStyle()) {
            ds.setFakeBoldText(true);
            ds.setColor(getThemeColor(ColorRes.color_text_primary));
            if (clickType == 6 ||
                    clickType == 5) {
                ds.setUnderlineText(true);
            }
            else {
                ds.setUnderlineText(false);
            }
        }
        else {
            ds.setFakeBoldText(true);
            if (clickType == 2) {
                ds.setColor(getThemeColor(ColorRes.color_text_primary));
            }
            else {
                ds.setColor(getThemeColor(ColorRes.emui_functional_blue));
                // The background is set only in this branch; in the primary style bgColor keeps
                // whatever value the paint already had.
                ds.bgColor = highlighted ?
                        context.getResources().getColor(ColorRes.emui_color_gray_2) :
                        context.getResources().getColor(android.R.color.transparent);
            }
            ds.setUnderlineText(false);
        }
    }

    /**
     * 得到具体的主题颜色
     *
     * @return 主题色(类型)
     */
    public final int getThemeColor(int resId) {
        int color;
        // The theme-aware getColor overload exists only from API level 23, so older devices
        // resolve the color without a theme.
        if (Build.VERSION.SDK_INT >= 23) {
            color = context.getResources().getColor(resId, context.getTheme());
        }
        else {
            color = context.getResources().getColor(resId);
        }
        return color;
    }

    /**
     * 这里面主要包含点击之后需要动态加载的方式。
     *
     * @param context 当前的activity上下文
     */
    public final void handleClick(Context context) {
        // 类型2不响应点击
        if(context == null || clickType == 2) {
            LogUtil.logError(TAG, "context == null");
            return;
        }
        // Without a custom action every type except 2 opens the locale-based privacy policy. With
        // one, each listed type maps to a single action, and any unlisted type also falls back to
        // the privacy policy.
        if (hasCustomAction) {
            switch (clickType){
                case 3:
                    openPolicyPage(context);
                    break;
                case 4:
                    openPrivacyUrl(context);
                    break;
                case 6:
                    openLicenseActivity();
                    break;
                case 5:
                    openPrivacyStatement();
                    break;
                case 9:
                    openHelpPage();
                    break;
                case 7:
                    openDataPrivacyCenter();
                    break;
                case 8:
                    showPermissionDialog(context);
                    break;
                case 10:
                    // The report is sent before the cleaner is started, so it is recorded even if
                    // the start does not succeed.
                    BackupReportUtils.reportUpgradeBackupEvent(context, 374);
                    openSystemManagerCleaner(context);
                    break;
                case 11:
                    showRestorePermissionDialog(context);
                    break;
                default:
                    jumpToPrivacyPolicy(context);
                    break;
            }
        } else {
            jumpToPrivacyPolicy(context);
        }
    }

    /**
     * A plain title and content pair; the no-argument constructor leaves both null and is used by
     * PermissionAdapter.getItem for out-of-range positions.
     */
    public static class PermissionItem {

        public String title;

        public String content;

        public PermissionItem(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public PermissionItem() {

        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

    }

    public static class PermissionAdapter extends BaseAdapter {

        /**
         * This empty default is kept when the constructor receives null, so getCount returns 0
         * instead of failing. A non-null list is stored by reference, so later changes to it show
         * up in the adapter.
         */
        public List<PermissionItem> items = new ArrayList<>();

        public Context context;

        public PermissionAdapter(Context context, ArrayList<PermissionItem> items) {
            if (items != null) {
                this.items = items;
            }
            this.context = context;
        }

        @Override
        public PermissionItem getItem(int position) {
            // Out-of-range positions return an empty item rather than throwing, so getView never
            // indexes outside the list.
            if (position < 0 || position >= items.size()) {
                return new PermissionItem();
            }
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its three views looked up once and cached in a tagged
            // ViewHolder; recycled rows reuse that holder instead of searching the view tree
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutRes.use_permission_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(ViewIds.item_title);
                holder.contentView = (TextView) convertView.findViewById(ViewIds.item_content);
                holder.dividerView = (TextView) convertView.findViewById(ViewIds.item_divider);
                convertView.setTag(holder);
            } else {
                if (convertView.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) convertView.getTag();
                }
            }

            // A recycled view without a ViewHolder tag is returned as it is, with its texts left
            // unchanged.
            if (holder == null) {
                return convertView;
            }
            // Both branches are needed because recycled rows carry their earlier visibility. With
            // six items, position 5 hides the divider and positions 0 to 4 show it.
            if (position == items.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            holder.titleView.setText(getItem(position).getTitle());
            holder.contentView.setText(getItem(position).getContent());
            return convertView;
        }

        /**
         * Caches the title, content and divider views of one inflated row.
         */
        public static class ViewHolder {

            public TextView titleView;

            public TextView contentView;

            public TextView dividerView;

        }
    }

    /**
     * 根据当前语言和地区打开隐私政策页面
     *
     * @param context 当前activity的上下文
     * */
    public void jumpToPrivacyPolicy(Context context) {
        LogUtil.logInfo(TAG, "jumpToHWPolicy start.");
        // The default locale fills both query parameters, and the country is appended to the
        // language as well. Example: zh_CN with script Hans gives
        // "?country=CN&language=zh-Hans-CN", and en_US gives "?country=US&language=en-US". A
        // locale with no country, such as "fr", gives "?country=&language=fr-".
        Locale locale = Locale.getDefault();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(policyUrl);
        urlBuilder.append("?country=").append(locale.getCountry());
        urlBuilder.append("&language=").append(locale.getLanguage());
        if (!TextUtils.isEmpty(locale.getScript())) {
            LogUtil.logInfo(TAG, "jumpToHWPolicy have script.");
            urlBuilder.append('-').append(locale.getScript());
        }
        urlBuilder.append('-').append(locale.getCountry());
        startBrowser(context, urlBuilder.toString());
    }

    /**
     * Uses the span's stored context field, not a parameter, like the other no-argument openers
     * below.
     */
    public final void openHelpPage() {
        ProtocolUtils.openUrl(context, UrlConfigUtils.getIcpUrl());
    }

    /**
     * An explicit in-app activity intent, so resolution does not depend on other installed apps.
     */
    public final void openPrivacyStatement() {
        Intent intent = new Intent(context, PrivacyStatementActivity.class);
        SafeActivityUtils.startActivitySafely(context, intent, TAG);
    }

    public final void openLicenseActivity() {
        Intent intent = new Intent(context, OpenSourceLicenseActivity.class);
        SafeActivityUtils.startActivitySafely(context, intent, TAG);
    }

    /**
     * Lower-casing with Locale.US keeps the conversion independent of the default locale's case
     * rules, such as Turkish dotted and dotless i. Example: "DE" becomes "de", which is in the
     * set.
     */
    public final boolean isSupportedCountry() {
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.US);
        if (supportedCountries.contains(country)) {
            return true;
        }

        return false;
    }

    /**
     * String.replace substitutes every occurrence of the token and leaves the URL unchanged when
     * none is present. Example: country "DE" puts "de" into the URL, while "FR", not in the set,
     * puts "en".
     */
    public void openPolicyPage(Context context) {
        String url = agreementUrl;
        final String iso2Placeholder = "locale-placeholder";
        if (isSupportedCountry()) {
            url = url.replace(iso2Placeholder, Locale.getDefault().getCountry().toLowerCase(Locale.US));
        } else {
            url = url.replace(iso2Placeholder, "en"); //English as default
        }

        startBrowser(context, url);
    }

    public void openDataPrivacyCenter() {
        Intent intent = new Intent();
        // Addresses one component by explicit package and class name rather than by action, so
        // only that activity can handle it.
        intent.setClassName("com.huawei.systemmanager", "com.huawei.dataprivacycenter.MainActivity");
        SafeActivityUtils.startActivitySafely(context, intent, TAG);
    }

    /**
     * Unlike openPolicyPage there is no supported-country check: any default country, even an
     * empty one, is lower-cased and substituted, and the browser intent is built inline the same
     * way as in startBrowser.
     */
    public void openPrivacyUrl(Context context) {
        String url = privacyUrl;
        final String iso2Placeholder = "locale-placeholder";
        url = url.replace(iso2Placeholder, Locale.getDefault().getCountry().toLowerCase(Locale.US));
        Uri docsUri = Uri.parse(url);
        LogUtil.logDebug(TAG, "startBrowser");
        Intent intent = new Intent(Intent.ACTION_VIEW, docsUri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        SafeActivityUtils.startActivitySafely(context, intent, TAG);
    }

    /**
     * ACTION_VIEW with CATEGORY_BROWSABLE limits resolution to activities that declare they can be
     * opened from a web link.
     */
    public final void startBrowser(Context context, String url) {
        Uri docsUri = Uri.parse(url);
        LogUtil.logDebug(TAG, "startBrowser");
        Intent intent = new Intent(Intent.ACTION_VIEW, docsUri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        SafeActivityUtils.startActivitySafely(context, intent, TAG);
    }
}
