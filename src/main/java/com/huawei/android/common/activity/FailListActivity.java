/*
 * Lists why one module's items failed during a backup or restore. onCreate copies the module key,
 * its display name and the backOrRestore value from the launching intent, and initData2 puts the
 * display name in the action bar. initViews closes the screen when the key is empty or missing
 * from ModuleCache; otherwise it binds a ListView to FailReasonAdapter. The adapter turns the
 * module's LabeledList into FailItem rows. Each row's reason code becomes text through
 * getFailReason, whose fallback for unlisted codes depends on backOrRestore.
 */
package com.huawei.android.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;

import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.intent.IntentExtrasUtil;

import app.backup.execute.ModuleCache;

import app.backup.model2.LabeledList;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FailListActivity extends BaseActivity implements DialogInterface.OnClickListener {
    /**
     * Key into ModuleCache's module map; an empty or unknown key makes initViews finish the
     * activity before any layout is set.
     */
    public String clickModule;

    /**
     * Only compared against 113 in getDefaultErrorMessage; when the intent lacks the extra it
     * stays 0, so unlisted reason codes show the import error text.
     */
    public int backOrRestore;

    public String clickModuleName;

    /**
     * One list row: text becomes the title, and reasonCode is resolved through getFailReason when
     * the row is bound.
     */
    public static class FailItem {
        public String text;

        public int reasonCode;

        public FailItem(String face, int in) {
            this.text = face;
            this.reasonCode = in;
        }
    }

    public class FailReasonAdapter extends BaseAdapter {
        public List<FailItem> items = new ArrayList<>();

        public FailReasonAdapter(String moduleName) {

            LabeledList moduleLabeled = (LabeledList) ModuleCache.getInstance()
                    .getModules().get(moduleName);

            // An unknown module leaves items empty, so the list shows no rows instead of failing
            // on the cast result.
            if (moduleLabeled == null) {

                return;

            }

            // 多结构化模块的失败原因展示为多条，非多结构化模块展示为一条

            if (BackupObjectBase.isMediaModule(moduleName) && moduleLabeled.isNotWechatRecord()) {

                // Media modules for which isNotWechatRecord holds get one row per entry: with
                // getCount 3, rows 0 to 2 take getValue(i) as title and getCountAt(i) as reason
                // code.
                final int itemSize = moduleLabeled.getCount();

                for (int i = 0; i < itemSize; i++) {

                    final FailItem fi = new FailItem(moduleLabeled.getValue(i), moduleLabeled.getCountAt(i));

                    items.add(fi);

                }

            } else {

                // Every other module collapses to a single row that uses the whole list's label as
                // title and getKind as reason code.
                final FailItem fi = new FailItem(moduleLabeled.getLabel(), moduleLabeled.getKind());

                items.add(fi);

            }

        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns a plain Object rather than null or an exception;
            // getView's instanceof check then leaves that row's text untouched.
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return new Object();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View view, ViewGroup group) {
            ViewHolder holder;
            // A row view is inflated only when the list has none to recycle; its two text views
            // are cached in a ViewHolder stored as the view's tag, so recycled rows skip the
            // lookups.
            if (view == null) {
                view = View.inflate(FailListActivity.this,
                    LayoutRes.back_act_fail_list_item, null);

                HwAdvancedCardView hwAdvancedCardView = (HwAdvancedCardView) view.findViewById(ViewIds.card_view);
                // The card background needs a Context, which is taken from the parent; without a
                // parent the card keeps its layout background.
                if (group != null) {
                    UiUtil.setCardBackground(group.getContext(), hwAdvancedCardView);
                }
                holder = new ViewHolder();
                holder.titleView = (TextView) ViewUtils.findChildView(view, ViewIds.title);
                holder.reasonView = (TextView) ViewUtils.findChildView(view, ViewIds.reason);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Object o = this.getItem(index);
            FailItem item = (o instanceof FailItem) ? (FailItem) o : null;
            if (holder != null && item != null) {
                holder.titleView.setText(item.text);
                holder.reasonView.setText(getFailReasonText(FailListActivity.this, item.reasonCode));
            }
            return view;
        }
    }

    /**
     * Static bridge so the adapter can resolve a code through a given activity's resources.
     */
    public static String getFailReasonText(FailListActivity activity, int k) {
        return activity.getFailReason(k);
    }

    @Override
    public void onMediaAction(String action) {
    }

    public static class ViewHolder {
        public TextView titleView;

        public TextView reasonView;
    }

    @Override
    public String getExtraTitle() {
        return clickModuleName;
    }

    @Override
    public void initData2() {
        actionBar = this.getActionBar();
        if (actionBar != null) {
            String title = getExtraTitle();
            actionBar.setTitle(title);
        }
    }

    @Override
    public void initViews() {
        // Re-checks the cache here because the adapter alone would silently show an empty list;
        // finishing early also skips setContentView.
        if (TextUtils.isEmpty(clickModule)
                || ModuleCache.getInstance().getModules().get(clickModule) == null) {

            finish();

            return;

        }

        setContentView(LayoutRes.backup_act_fail_list);

        ListView listView = (ListView) ViewUtils.findActivityView(this, ViewIds.lv_fail_list);

        listView.setAdapter(new FailReasonAdapter(clickModule));

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public boolean checkUserPermission() {
        return super.checkPrivateSpacePermission();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are copied before super.onCreate so the fields are already set while the base
        // class's creation steps run.
        Intent intent = getIntent();
        if (intent != null) {
            clickModule = IntentExtrasUtil.getStringExtra(intent, "clickModule");
            clickModuleName = IntentExtrasUtil.getStringExtra(intent, "clickModuleName");
            backOrRestore = IntentExtrasUtil.getIntExtra(intent, "clickModuleBackOrRestore", 0);
        }
        super.onCreate(savedInstanceState);
    }

    public final String getDefaultErrorMessage() {
        String fatal;
        if (backOrRestore == 113) {
            fatal = getString(StringIds2.read_error);
        } else {
            fatal = getString(StringIds2.import_error);
        }
        return fatal;
    }

    /**
     * Maps a reason code to a string resource, and several codes share text: 13 and -3 both give
     * import_error, and -8 and -103 both give clone_app_fail_reason_8. Any other code, such as 0,
     * falls to getDefaultErrorMessage, which gives read_error when backOrRestore is 113 and
     * import_error otherwise.
     */
    public final String getFailReason(int error) {
        String reason;
        switch (error) {
            case 1067:
                reason = getString(StringIds2.data_error);
                break;
            case 85:
                reason = getString(StringIds2.no_location_permission);
                break;
            case 61:
                reason = getString(StringIds2.app_in_use_during_recovery);
                break;
            case 9:
                reason = getString(StringIds2.data_missmath);
                break;
            case 12:
                reason = getString(StringIds2.read_error);
                break;
            case 13:
            case -3:
                reason = getString(StringIds2.import_error);
                break;
            case -8:
            case -103:
                reason = getString(StringIds2.clone_app_fail_reason_8);
                break;
            case -7:
                reason = getString(StringIds2.app_not_exist);
                break;
            case -12:
                reason = getString(StringIds2.clone_app_fail_reason_12);
                break;
            case -4:
                reason = getString(StringIds2.clone_app_fail_reason_4);
                break;
            case -101:
                reason = getString(StringIds2.clone_app_fail_reason_101);
                break;
            case -104:
                reason = getString(StringIds2.clone_app_fail_reason_104);
                break;
            case -112:
                reason = getString(StringIds2.clone_app_fail_reason_112);
                break;
            case -113:
                reason = getString(StringIds2.clone_app_fail_reason_113);
                break;
            default:
                reason = getDefaultErrorMessage();
        }
        return reason;
    }
}
