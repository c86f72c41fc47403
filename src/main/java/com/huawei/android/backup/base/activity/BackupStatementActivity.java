/*
 * Shows a statement screen of data categories, each row with an icon, a title and sometimes an
 * explanation, and lets the user go on only after ticking a read checkbox. onInitViews fills
 * agreementItems, and initViews passes that list to AgreementAdapter, which lets at most one row
 * be expanded at a time through selectedPosition. Pressing the next button sets result code 27 and
 * cancels the internal backup job by class name. It also deletes the main backup files and the
 * backup record directory on a named thread, resets the restore-data flag, and finishes the screen
 * once that work calls back.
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

import app.autobackup.JobSchedulerHelper;
import app.backup.BackupRecordUtils;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.intent.ThreadRunner;
import app.ui.UiUtil;
import app.util2.AutoBackupNoticeDialogUtils;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class BackupStatementActivity extends BaseActivity {
    /**
     * Each entry is {drawable id, title string id} or {drawable id, title string id, intro string
     * id}. Only three-element entries can expand, so the first entry never does.
     */
    public List<Integer[]> agreementItems;
    public ListView agreementsList;
    public AgreementAdapter agreementAdapter;
    public HwButton nextButton;
    public CheckBox readCheckBox;

    /**
     * clearBackupData runs on a thread named "deleteBackupFile", and it calls the consumer itself,
     * so the consumer runs on that same thread.
     */
    private void runDeleteBackupFile(Consumer<Object> consumer) {
        ThreadRunner.runOnNamedThread(() -> clearBackupData(consumer), "deleteBackupFile");
    }

    /**
     * The order of the adds fixes the row order, and the adapter uses row positions as view tags
     * and as selectedPosition.
     */
    public final void initAgreementItems() {
        agreementItems = new ArrayList<>();

        agreementItems.add(new Integer[] {
            DrawableIds.ic_public_user, StringIds2.backup_subuser_data_title });
        agreementItems.add(new Integer[]{DrawableIds.ic_public_app, StringIds2.backup_compatible_app_data_title,
            StringIds2.backup_compatible_app_data_intro});
        agreementItems.add(new Integer[] {
            DrawableIds.ic_public_security, StringIds2.backup_privacy_data_title, StringIds2.backup_privacy_data_intro});
        agreementItems.add(new Integer[] {
            DrawableIds.ic_public_copyrights, StringIds2.backup_copyright_data_title,
            StringIds2.backup_copyright_data_intro});
        agreementItems.add(new Integer[] {
            DrawableIds.ic_public_hardware, StringIds2.backup_hardware_data_title,
            StringIds2.backup_hardware_data_intro});
        agreementItems.add(new Integer[] {
            DrawableIds.ic_device_earphone_hero, StringIds2.backup_fittings_data_title,
            StringIds2.backup_fittings_data_intro});
        agreementItems.add(new Integer[] {
            DrawableIds.ic_public_cloud, StringIds2.backup_cloud_backup_data_title,
            StringIds2.backup_cloud_backup_data_intro});
        agreementItems.add(new Integer[] {
            DrawableIds.ic_public_statistic, StringIds2.backup_run_statistics_data_title,
            StringIds2.backup_run_statistics_data_intro});
        agreementItems.add(new Integer[] {
            DrawableIds.ic_public_others, StringIds2.backup_settings_others_title,
            StringIds2.backup_not_necessary_data});
    }

    /**
     * Files are deleted before the flag is reset and before the consumer hears true. A null
     * consumer only skips that callback.
     */
    public final void clearBackupData(Consumer consumer) {
        BackupRecordUtils.clearMainBackupFiles(getApplicationContext());
        BackupRecordUtils.deleteBackupRecordDir(getApplicationContext());
        AutoBackupNoticeDialogUtils.setRestoreDataFlag(0, false);
        if (consumer != null) {
            consumer.accept(true);
        }
    }

    /**
     * The result value is ignored. The parameter exists so the method fits the Consumer passed to
     * runDeleteBackupFile.
     */
    public final void finishAfterDelete(Object obj) {
        finish();
    }

    public class AgreementAdapter extends BaseAdapter {
        public List<Integer[]> items = new ArrayList<>();
        public Context context;
        /**
         * A value of -1 means no row is expanded. Any other value is the position of the one open
         * row.
         */
        public int selectedPosition = -1;
        public AgreementAdapter(Context context, List<Integer[]> list) {
            // With a null context or list, items stays an empty list and context stays null, so
            // getCount returns 0 and getView returns null.
            if (context == null || list == null) {
                return;
            }
            this.context = context;
            items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (context == null || items == null || items.size() == 0) {
                return null;
            }
            // A new row is inflated on every call and convertView is never reused, so each
            // notifyDataSetChanged rebuilds every visible row.
            View view = LayoutInflater.from(context).inflate(LayoutRes.item_not_support_backup_statement, parent, false);
            if (view == null) {
                return null;
            }

            LinearLayout itemTitle = (LinearLayout) view.findViewById(ViewIds.item_title);
            ImageView icon = (ImageView) view.findViewById(ViewIds.icon);
            TextView title = (TextView) view.findViewById(ViewIds.title);
            ImageView arrow = (ImageView) view.findViewById(ViewIds.arrow);
            LinearLayout itemMessage = (LinearLayout) view.findViewById(ViewIds.item_message);
            TextView message = (TextView) view.findViewById(ViewIds.message);

            // The position stored as a tag tells the click listener below which row was tapped.
            itemTitle.setTag(position);
            Integer[] item = items.get(position);
            icon.setImageResource(item[0]);
            title.setText(item[1]);
            // Two-element entries never touch the arrow's visibility here and have no message
            // text.
            if (item.length > 2) {
                arrow.setVisibility(View.VISIBLE);
                message.setText(item[2]);
            }

            // For example, with selectedPosition 2 only row 2 gets the up arrow and a visible
            // message, and every other row collapses. Tapping row 0 sets selectedPosition to 0,
            // but its two-element entry keeps it collapsed.
            if (selectedPosition == position && item.length > 2) {
                arrow.setImageResource(DrawableIds.ic_public_arrow_up_0);
                itemMessage.setVisibility(View.VISIBLE);
            } else {
                arrow.setImageResource(DrawableIds.ic_public_arrow_down_0);
                itemMessage.setVisibility(View.GONE);
            }

            itemTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    if (view1 == null) {
                        return;
                    }
                    final Object tag = view1.getTag();
                    // Tapping the open row again sets -1 and closes it. Tapping another row moves
                    // the expansion there and closes the previous one.
                    if ((int) tag == selectedPosition) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = (int) tag;
                    }
                    // The refresh redraws every row, so arrows and messages follow the new
                    // selection.
                    notifyDataSetChanged();
                }
            });

            return view;
        }
    }

    @Override
    public boolean checkUserPermission() {
        return super.checkPrivateSpacePermission();
    }

    @Override
    public void onMediaAction(String str) {
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        initAgreementItems();
    }

    @Override
    public void initData2() {
        actionBar = getActionBar();
        String title = getString(StringIds2.not_support_backup_item_title);
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void initViews() {
        setContentView(LayoutRes.act_not_support_backup_statement);

        nextButton = (HwButton) findViewById(ViewIds.next_btn);
        // The button stays disabled until the checkbox is ticked, and both views send their clicks
        // to this activity's onClick.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);

        readCheckBox = (CheckBox) findViewById(ViewIds.read_checkbox);
        readCheckBox.setChecked(false);
        readCheckBox.setOnClickListener(this);
        UiUtil.setCheckBoxStyle(this, readCheckBox);

        agreementsList = (ListView) findViewById(ViewIds.agreements_list);
        if (agreementsList != null) {
            agreementAdapter = new AgreementAdapter(this, agreementItems);
            agreementsList.setAdapter(agreementAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // The result code is set before deletion starts, so it is already in place when
        // finishAfterDelete calls finish.
        if (id == ViewIds.next_btn) {
            setResult(27);
            runDeleteBackupFile(result -> finishAfterDelete(result));
            // The job is identified by a fully qualified class name given as a string.
            JobSchedulerHelper.cancelJobByClassName(BackupStatementActivity.this,
                    "com.huawei.android.backup.base.schedule.InternalBackupJobService");
        } else if (id == ViewIds.read_checkbox) {
            // 设置按钮是否可用
            nextButton.setEnabled(readCheckBox.isChecked());
        } else {
            // Any other view falls through to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is applied again on every configuration change, the same call onCreate
        // makes.
        UiUtil.setScreenOrientation(this);
    }

    @Override
    public void onCreate(Bundle savedInstate) {
        super.onCreate(savedInstate);
        UiUtil.setScreenOrientation(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The status bar flags are disabled on both pause and resume.
        UiUtil.disableStatusBarFlags(BackupStatementActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UiUtil.disableStatusBarFlags(this);
    }
}
