/*
 * Shows a statement screen listing categories of data, each row an icon and a title, and some with
 * an intro that expands below the title, and lets the user go on only after ticking a read
 * checkbox. initItems builds the row table that the inner StatementAdapter renders, and the
 * adapter tracks at most one expanded row. Pressing next sets result code 27, cancels a scheduled
 * job by class name and clears backup files and records on a named background thread. That
 * thread's callback then finishes the activity. The back button reports an event and closes the
 * screen.
 */
package com.huawei.android.backup.base.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.uikit.hwbutton.widget.HwButton;

import app.autobackup.JobSchedulerHelper;
import app.backup.BackupRecordUtils;
import app.ids.DrawableIds;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.intent.IntentExtrasUtil;
import app.intent.ThreadRunner;
import app.navigation.BackupReportUtils;
import app.ui.UiUtil;
import app.util.SafeActivityUtils;
import app.util2.AutoBackupNoticeDialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Not supports backup agreement
 */
public class CombineBackupStatementActivity extends BaseActivity  {
    /**
     * Result code returned to the caller through setResult when the user confirms with the next
     * button.
     */
    private static final int RESULT_FINFISH = 27;

    public ListView listView;

    /**
     * Each row is an Integer array: [0] a drawable id, [1] a title string id and, optionally, [2]
     * an intro string id; two-entry rows get no intro text and can never expand.
     */
    public List<Integer[]> items;

    public HwButton nextButton;

    public CheckBox readCheckBox;

    public StatementAdapter adapter;

    /**
     * Filled from the launching intent's "is_from_dis_advance_link" extra in onInitViews, false
     * when the extra is absent.
     */
    public boolean isFromDisAdvanceLink = false;

    @Override
    public boolean checkUserPermission() {
        // Permission is decided entirely by the base class's private-space check.
        return super.checkPrivateSpacePermission();
    }

    @Override
    public void onMediaAction(String action) {

    }

    @Override
    public void initData2() {
        this.actionBar = getActionBar();
        // The action bar is hidden because the layout carries its own back button, wired in
        // initViews.
        this.actionBar.hide();
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        // Builds the row table that initViews hands to the adapter; if the table is still null
        // when the adapter is built, the adapter keeps its own empty list and shows no rows.
        initItems();
        isFromDisAdvanceLink = IntentExtrasUtil.getBooleanExtra(getIntent(), "is_from_dis_advance_link", false);
    }

    @Override
    public void initViews() {
        setWindowTheme();
        setContentView(app.ids.LayoutRes.act_not_support_combine_backup_statement);
        this.nextButton = findViewById(ViewIds.next_btn);
        // Next starts disabled and the checkbox unchecked, so the only way to enable next is to
        // tick the box.
        this.nextButton.setEnabled(false);
        this.nextButton.setOnClickListener(this);
        this.readCheckBox = findViewById(ViewIds.read_checkbox);
        this.readCheckBox.setChecked(false);
        this.readCheckBox.setOnClickListener(this);
        findViewById(ViewIds.back_btn).setOnClickListener(this);
        this.listView = findViewById(ViewIds.agreements_list);
        // The adapter is only created and attached when the layout actually contains the list
        // view.
        if (listView != null) {
            adapter = new StatementAdapter(CombineBackupStatementActivity.this, items);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        int viewId = view.getId();
        if (viewId == ViewIds.next_btn) {
            onNextButtonClick();
        } else if (viewId == ViewIds.read_checkbox) {
            // Keeps next enabled exactly while the box is ticked, so unticking it disables next
            // again.
            this.nextButton.setEnabled(this.readCheckBox.isChecked());
        } else if (viewId == ViewIds.back_btn) {
            // Event id 388 is the same id the list rows report on expand clicks, with a different
            // text.
            BackupReportUtils.reportOperationEvent(this.getApplicationContext(), 388,
                "click back button!");
            SafeActivityUtils.finishActivitySafely(this);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is applied again after a configuration change, matching what onCreate does
        // on start.
        UiUtil.setScreenOrientation(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtil.setScreenOrientation(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Status bar flags are disabled on both pause and resume so the state holds whichever runs
        // last.
        UiUtil.disableStatusBarFlags(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UiUtil.disableStatusBarFlags(this);
    }

    public final void onNextButtonClick() {
        // The result is set before the asynchronous delete so it is already in place when
        // onDeleteDone finishes the activity.
        setResult(RESULT_FINFISH);
        runDeleteBackupFile(this::onDeleteDone);
        // The job is cancelled on the calling thread right away and does not wait for the file
        // deletion started above.
        JobSchedulerHelper.cancelJobByClassName(this, "com.huawei.android.backup.base.schedule.InternalBackupJobService");
    }

    public final void onDeleteDone(Object object) {
        // Receives true from the deletion thread once clearing is done; the argument itself is
        // ignored.
        finish();
    }

    /**
     * Runs on the background thread: clears the main backup files, deletes the record directory,
     * resets the restore data flag to (0, false) and only then fires the callback; with a null
     * callback the activity is not finished.
     */
    private void clearBackupCache(Consumer onCacheDeleteCompleted) {
        BackupRecordUtils.clearMainBackupFiles(getApplicationContext());
        // delete backup record files.
        BackupRecordUtils.deleteBackupRecordDir(getApplicationContext());
        AutoBackupNoticeDialogUtils.setRestoreDataFlag(0, false);
        if (onCacheDeleteCompleted != null) {
            onCacheDeleteCompleted.accept(true);
        }
    }

    private void runDeleteBackupFile(Consumer<Object> onDeleteCompleted) {
        ThreadRunner.runOnNamedThread(() -> clearBackupCache(onDeleteCompleted), "deleteBackupFile");
    }

    private void initItems() {
        // A new list is built on each call; index keeps insertion order, so position 0 is the
        // two-entry user row and the remaining eight rows all carry an intro.
        this.items = new ArrayList<>();

        int index = 0;
        items.add(index++, new Integer[] { DrawableIds.ic_public_user_combine, StringIds2.backup_subuser_data_title });
        items.add(index++, new Integer[] { DrawableIds.ic_public_app_combine, StringIds2.backup_compatible_app_data_title,
                StringIds2.backup_compatible_app_data_intro });
        items.add(index++, new Integer[] { DrawableIds.ic_public_security_combine, StringIds2.backup_privacy_data_title,
                StringIds2.backup_privacy_data_intro });
        items.add(index++, new Integer[] { DrawableIds.ic_public_copyrights_combine, StringIds2.backup_copyright_data_title,
                StringIds2.backup_copyright_data_intro });
        items.add(index++, new Integer[] { DrawableIds.ic_public_hardware_combine, StringIds2.backup_hardware_data_title,
                StringIds2.backup_hardware_data_intro });
        items.add(index++, new Integer[] { DrawableIds.ic_device_earphone_hero_combine, StringIds2.backup_fittings_data_title,
                StringIds2.backup_fittings_data_intro });
        items.add(index++, new Integer[] { DrawableIds.ic_public_cloud_combine, StringIds2.backup_cloud_backup_data_title,
                StringIds2.backup_cloud_backup_data_intro });
        items.add(index++, new Integer[] { DrawableIds.ic_public_statistic_combine, StringIds2.backup_run_statistics_data_title,
                StringIds2.backup_run_statistics_data_intro });
        items.add(index++, new Integer[] { DrawableIds.ic_public_others_combine, StringIds2.backup_settings_others_title,
                StringIds2.backup_not_necessary_data });
    }

    /**
     * Builds a fresh row view on every getView call and expands at most one row, tracked in
     * selectedIndex, rebuilding all rows through notifyDataSetChanged when the selection changes.
     */
    public class StatementAdapter extends BaseAdapter {

        public Context context;

        public List<Integer[]> items = new ArrayList<>();

        /**
         * -1 means no row is expanded.
         */
        public int selectedIndex = -1;

        public StatementAdapter(Context context, List<Integer[]> items) {
            // If either argument is null, context stays null and the list stays empty, so getCount
            // returns 0 and getView returns null.
            if (context != null && items != null) {
                this.context = context;
                this.items = items;
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (context == null) {
                return null;
            }
            if (items == null || items.size() == 0) {
                return null;
            }
            // convertView is never reused; each call inflates a new row.
            View view = LayoutInflater.from(context).inflate(
                    app.ids.LayoutRes.item_not_support_combine_backup_statement, parent, false);
            if (view == null) {
                return null;
            }

            LinearLayout titleLayout = view.findViewById(ViewIds.item_title);
            ImageView icon = view.findViewById(ViewIds.icon);
            TextView title = view.findViewById(ViewIds.title);
            ImageView arrow = view.findViewById(ViewIds.arrow);
            LinearLayout messageLayout = view.findViewById(ViewIds.item_message);
            TextView message = view.findViewById(ViewIds.message);
            // The position is stored on the title layout so the click listener below can tell
            // which row was tapped.
            titleLayout.setTag(position);
            Integer[] item = this.items.get(position);
            // icon
            icon.setImageResource(item[0]);
            // title
            title.setText(item[1]);
            // dropped down
            if (item.length > 2) {
                arrow.setVisibility(View.VISIBLE);
                message.setText(item[2]);
            }

            // A row shows expanded only when it is selected and has an intro; for example,
            // selectedIndex 0 (the two-entry user row) still draws collapsed with the down arrow.
            if (selectedIndex == position && item.length > 2) {
                arrow.setImageResource(DrawableIds.ic_public_arrow_up_combine_0);
                messageLayout.setVisibility(View.VISIBLE);
            } else {
                arrow.setImageResource(DrawableIds.ic_public_arrow_down_combine_0);
                messageLayout.setVisibility(View.GONE);
            }

            titleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v == null) {
                        return;
                    }

                    // Toggles expansion: tapping the expanded row sets -1 and collapses it, while
                    // tapping another, e.g. 3 while 2 is open, moves the expansion to 3 and leaves
                    // 2 collapsed after the refresh.
                    int index = (int) v.getTag();
                    if (index == selectedIndex) {
                        selectedIndex = -1;
                    } else {
                        selectedIndex = index;
                    }
                    // Forces every visible row to be rebuilt so the old expanded row collapses and
                    // the new one opens.
                    StatementAdapter.this.notifyDataSetChanged();
                    String message = "click index: " + index;
                    BackupReportUtils.reportOperationEvent(CombineBackupStatementActivity.this.getApplicationContext(),
                        388, message);
                }
            });
            return view;
        }
    }
}
