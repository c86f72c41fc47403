/*
 * Restores from a combined backup, which has a main record plus the current record.
 * initIntentValues fixes action 114 and reads the main record's path, file name, time and size and
 * the current record's size from intent extras, then hands over to the base version. initFragment
 * configures a RestoreGridSelectOperation with these paths and names. createGridFragment builds
 * the grid fragment with action, storage and save-path arguments, passes it two BackupFilesInfo
 * entries (the main record first, then the current one), and GridSelectCallback forwards selection
 * and loading events to that fragment.
 */
package com.huawei.android.backup.base.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import app.backup.UiBaseUtils;
import app.backup2.RestoreGridSelectOperation;
import app.intent.IntentExtrasUtil;
import backupinfo.BackupFilesInfo;
import app.util3.LogUtil;

import com.huawei.android.backup.base.fragment.CombineRestoreGridSelectFragment;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.android.common.fragment.AbsGridSelectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Restore activity for a combined backup
 */
public class CombineRestoreActivity extends RestoreGridSelectActivity {
    /**
     * Save path of the main record of the combined backup (key_main_save_path).
     */
    public String backupId;

    /**
     * Backup time of the main record (key_main_backup_time).
     */
    public String backupAccount;

    /**
     * Data size of the main record (key_main_data_size).
     */
    public long backupTimestamp;

    /**
     * The five static accessors all return the same gridFragment field; each is used by a
     * different step of GridSelectCallback.
     */
    public static AbsGridSelectFragment getGridFragmentForCheckState(CombineRestoreActivity activity) {
        return activity.gridFragment;
    }

    public static AbsGridSelectFragment getGridFragmentForSetCheck(CombineRestoreActivity activity) {
        return activity.gridFragment;
    }

    public static AbsGridSelectFragment getGridFragmentForCancel(CombineRestoreActivity activity) {
        return activity.gridFragment;
    }

    public static AbsGridSelectFragment getGridFragmentForReset(CombineRestoreActivity activity) {
        return activity.gridFragment;
    }

    public static AbsGridSelectFragment getGridFragmentForRefresh(CombineRestoreActivity activity) {
        return activity.gridFragment;
    }

    @Override
    public void initFragment() {
        // Built with the application context, whether the activity was started from a storage
        // intent, the serviceStarted flag and true.
        selectManager = new RestoreGridSelectOperation(this.getApplicationContext(),
            UiBaseUtils.isStorageIntent(this), this.serviceStarted, true);
        selectManager.setGridCount(this.storageType);
        selectManager.setKeyPrompt(this.savePath);
        selectManager.setPasswordHint(this.fileName);
        // backupId here holds the main record's save path and backupDevice its file name, both
        // read in initIntentValues.
        selectManager.setNoopText2(this.backupId);
        selectManager.setNoopText(this.backupDevice);
        selectManager.setRecorderSelected(true);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public Fragment createGridFragment() {
        Bundle arguments = new Bundle();
        // action is the 114 fixed in initIntentValues.
        arguments.putInt("key_action", this.action);
        arguments.putInt("key_storage", this.storageType);
        arguments.putString("key_save_path", this.savePath);
        this.gridFragment = CombineRestoreGridSelectFragment.newInstance(arguments);
        this.gridFragment.setLoaded(this.serviceStarted);
        this.gridFragment.setNeedRefresh(this.restartRequested);
        // dialogShown and dialogPending hold the "entry_type" and "key_is_oobe_restore_start"
        // extras, which is why the log labels them as OOBE flags.
        LogUtil.logInfo("CombineRestoreActivity", "buildGridFragment isOobeRestore: " + dialogShown
                + ". isOobeRestoreStart: " + dialogPending);
        this.gridFragment.setOptionO(this.dialogShown);
        this.gridFragment.setOptionP(this.dialogPending);
        this.gridFragment.setActionBar(this.actionBar);
        List<BackupFilesInfo> filesInfoList = new ArrayList<>();
        // The list gets exactly two entries, in order: the main record, then the current record.
        addRestoreItems(filesInfoList);
        this.gridFragment.setModuleTypes(filesInfoList);
        return this.gridFragment;
    }

    public final void addRestoreItems(List<BackupFilesInfo> items) {
        // Main record entry: source name from the main backup time, file name from the main file
        // name, size from the main data size, not rejected.
        BackupFilesInfo item1 = new BackupFilesInfo();
        item1.setSourceName(backupAccount);
        item1.setBackFileName(backupDevice);
        item1.setDataSize(backupTimestamp);
        item1.setRejected(false);
        items.add(item1);
        // Current record entry from the inherited backupTime, fileName and backupSize fields,
        // marked rejected.
        BackupFilesInfo item2 = new BackupFilesInfo();
        item2.setSourceName(backupTime);
        item2.setBackFileName(fileName);
        item2.setDataSize(backupSize);
        item2.setRejected(true);
        items.add(item2);
    }

    @Override
    public void initListener() {
        // Replaces the base listener so the grid events below reach this activity's fragment.
        this.backupListener = new GridSelectCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logInfo("CombineRestoreActivity", "onCreate");
    }

    @Override
    public void initIntentValues() {
        // Set before the null-intent check, so action is 114 even when no intent is present.
        this.action = 114;

        Intent intent = getIntent();
        if (intent == null) {
            // Without an intent this returns early: restartRequested and the extras keep their prior
            // values and super.initIntentValues is not called.
            return;
        }
        this.restartRequested = true;
        this.dialogShown = IntentExtrasUtil.getBooleanExtra(intent, "entry_type", false);
        this.dialogPending = IntentExtrasUtil.getBooleanExtra(intent, "key_is_oobe_restore_start", false);
        LogUtil.logInfo("CombineRestoreActivity", "initIntentValue isOobeRestore=" + this.dialogShown);
        this.backupId = IntentExtrasUtil.getStringExtra(intent, "key_main_save_path");
        this.backupDevice = IntentExtrasUtil.getStringExtra(intent, "key_main_file_name");
        this.backupAccount = IntentExtrasUtil.getStringExtra(intent, "key_main_backup_time");
        // "data_size" is the current record's size, while "key_main_data_size" below is the main
        // record's; both default to 0 when absent.
        this.backupSize = IntentExtrasUtil.getLongExtra(intent, "data_size", 0L);
        this.backupTimestamp = IntentExtrasUtil.getLongExtra(intent, "key_main_data_size", 0L);
        this.pwKeyIv = IntentExtrasUtil.getStringExtra(intent, "key_next_pwkeysalt");

        // The base version runs only after all combined-backup fields above are set.
        super.initIntentValues();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so this activity adds no options menu entries.
        return true;
    }

    /**
     * restore select and refresh listener
     */
    public class GridSelectCallback extends GridSelectDataActivity.ReselectCallback {
        @Override
        public void onModuleReady() {
            // On module ready this only shows the read-storage error dialog.
            CombineRestoreActivity.this.showReadStorageErrorDialog();
        }

        @Override
        public void onRestoreDone() {
            // In the fragment's night select mode every selection is cleared; otherwise the
            // fragment prepares selection and hides its layout.
            if (getGridFragmentForCheckState(CombineRestoreActivity.this).isNightSelectMode()) {
                getGridFragmentForSetCheck(CombineRestoreActivity.this).onSelectAllChanged(false);
            } else {
                getGridFragmentForCancel(CombineRestoreActivity.this).onPrepareSelect();
                getGridFragmentForReset(CombineRestoreActivity.this).onLayoutHide();
            }
        }

        @Override
        public void onFinished() {
            // Loading completion is forwarded unchanged to the fragment.
            getGridFragmentForRefresh(CombineRestoreActivity.this).onTencentDataDone();
        }

        @Override
        public void onStepDone() {
            // The main record's app sizes are in: with its app list they complete the apps' data.
            getGridFragmentForRefresh(CombineRestoreActivity.this).worker.onVisibilityChanged(true);
        }
    }

}
