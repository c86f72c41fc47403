/*
 * Lists backup records on internal temporary storage and handles restoring from, retrying and
 * deleting them, on top of the outside-device record screen it extends. Records are read from the
 * database on a named thread and reach recordHandler as message 1. splitSingleAndMore sorts
 * records by their rejected and restricted flags into newSingleList, privacyFiles or newList.
 * refreshDataMergedInfo and refreshSingleList then hand those lists to the main, more-records and
 * privacy adapters. When a restore comes back through onNewIntent, its extras choose between a
 * delete dialog and a retry dialog. Deletions run on background threads and end by posting a
 * runnable whose message 10 makes refreshHandler2 reload everything.
 */
package com.huawei.android.backup.base.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import app.backup.AccessibilityUtils;
import app.backup.BackupRecordUtils;
import app.backup2.FileOperation;
import app.backup2.InternalFileOperation;
import app.backup3.DialogUtil;
import app.callback.FlagCallback;
import backupinfo.BackupFilesInfo;
import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.MenuIds;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.intent.IntentExtrasUtil;
import app.intent.ThreadRunner;
import binding.BackupCallbackRegistry;
import listener.BackupListener;
import app.navigation.BackupReportUtils;
import app.ui.ViewUtils;
import update.UpdateManager;
import app.util.BackupMateUtils;
import app.util.RuntimePermissionUtils;
import app.util.StorageVolumeUtil;
import app.util2.AutoBackupNoticeDialogUtils;
import app.util2.BackupUtil;
import app.util3.LogUtil;

import com.huawei.android.backup.base.adapter.SwipeListAdapter;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows backup records kept on internal temporary storage. storageType and backupMedium are
 * both 9 here.
 */
public class BackupToInternalActivity extends BackupToOutsideDeviceActivity
    implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, FlagCallback {
    /**
     * This tag is used for logging and is also passed as the caller name to
     * BackupRecordsMultiDeleteActivity.launch.
     */
    private static final String TAG = "BackupToInternalActivity";

    /**
     * This is set from key_restore_result in onNewIntent. When true, a delete dialog or a retry
     * dialog is shown.
     */
    public boolean restoreResult = false;

    /**
     * This is set from key_has_fail_item. When true, the retry dialog is shown in place of the
     * delete dialog.
     */
    public boolean hasFailItem = false;

    // 判断已选列表中是否有记录
    public boolean hasRecords = true;

    /**
     * This screen; the dialogs and the record queries take it as their context.
     */
    public Context activityContext;

    /**
     * The restore this screen returns from was a combined one (key_combine_restore).
     */
    public boolean combineRestore = false;

    /**
     * The restore this screen returns from was of a single record (key_single_record).
     */
    public boolean singleRecord = false;

    /**
     * Bytes of the rejected and normal records, which an OOBE restore offers.
     */
    public long oobeDataSize = 0L;

    public HwTextView insideDeviceName;

    /**
     * Records of the privacy space, shown in the second list.
     */
    public List<BackupFilesInfo> privacyFiles = new ArrayList<>();

    /**
     * This list is rebuilt from privacyFiles on each refreshSingleList and is the one
     * singleAdapter holds, so splitSingleAndMore can clear privacyFiles without emptying the
     * adapter's list.
     */
    public List<BackupFilesInfo> privacyDisplayFiles = new ArrayList<>();

    /**
     * This only logs. splitSingleAndMore calls it during an OOBE restore.
     */
    public void logRestoreTime() {
        LogUtil.logInfo(TAG, "getRestoreTime");
    }

    @Override
    public void onPrepareBind() {
        BackupListener tempBackupListener = backupListener;
        // An existing backupListener is kept, and only a missing one is replaced by a
        // DeleteCallback. The registry gets the file operation, this listener and the activity
        // before the base class binds.
        backupListener = tempBackupListener == null ? new DeleteCallback() : tempBackupListener;
        BackupCallbackRegistry tempCallbackRegistry = serviceListener;
        if (tempCallbackRegistry != null) {
            tempCallbackRegistry.setTaskControl(fileOperation);
            tempCallbackRegistry.setCallback(backupListener);
            tempCallbackRegistry.setEventListener(this);
        }
        super.onPrepareBind();
    }

    /**
     * Normal files feed both moreListNew and newlist; rejected files become singDataList. The
     * adapter then gets both lists.
     */
    @Override
    public void refreshDataMergedInfo() {
        if (newList == null && newSingleList == null) {
            LogUtil.logError(TAG, "file is null");
            return;
        } else {
            // Both targets are cleared before refilling, so repeated refreshes never duplicate
            // records. moreListNew and newlist receive the same normal records.
            newlist.clear();
            moreListNew.clear();
            if (!newList.isEmpty()) {
                moreListNew.addAll(newList.subList(0, newList.size()));
                newlist.addAll(newList.subList(0, newList.size()));
            }

            singDataList.clear();
            if (!newSingleList.isEmpty()) {
                singDataList.addAll(newSingleList);
            }
        }

        fileListAdapter.setDataNew(newlist);
        fileListAdapter.setDataSingle(singDataList);
        fileListAdapter.setDataNewAndOld();
        fileListAdapter.setCombineRecord(true);
        fileListAdapter.setStorageType(backupMedium);
        fileListAdapter.setOobeRestore(isOobeRestoreStart);
        // In multi-choose mode the main adapter keeps its check states. Otherwise it is called
        // with limitDataNewAndOld(2), which moreAdapter never is.
        if (isMultiChoose) {
            fileListAdapter.updateChecked();
        } else {
            fileListAdapter.limitDataNewAndOld(2);
        }
        fileListAdapter.notifyDataSetChanged();

        // The more-records page and the record database read the whole list from moreAdapter.
        if (moreAdapter == null) {
            // moreAdapter is created once and then reused. Its flags and data are set again on
            // every refresh.
            moreAdapter = new SwipeListAdapter(this, this, null);
        }
        moreAdapter.setMoreRecordFlag(true);
        moreAdapter.setDataNew(moreListNew);
        moreAdapter.setDataSingle(singDataList);
        moreAdapter.setDataNewAndOld();
        moreAdapter.setCombineRecord(true);
        moreAdapter.setStorageType(backupMedium);
        moreAdapter.notifyDataSetChanged();
    }

    /**
     * Message 10 comes after a delete: it closes open swipe items in both lists, loads the
     * records again, refreshes counts and storage, and dismisses the current dialog. Other codes
     * are ignored.
     */
    public Handler refreshHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    fileListAdapter.closeAllItems();
                    singleAdapter.closeAllItems();
                    refreshRecordCount();
                    refreshFileList();
                    DialogUtil.dismissDialog(activityContext);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on a background thread. When loading is enabled, the ContentValues[] records go to
     * recordHandler as message 1 in obj. When it is disabled, no message is sent.
     */
    public final void loadRecordsInDb() {
        if (!showEmpty) {
            return;
        }
            ContentValues[] values = BackupRecordUtils.getAllBackupRecords(activityContext, backupMedium);
            Message msg = Message.obtain();
            msg.obj = values;
            msg.what = 1;
            recordHandler.sendMessage(msg);
    }

    @Override
    public void loadRecordsFromDb() {
        LogUtil.logInfo(TAG, "getBackupFileInDb");
        // The database query stays off the UI thread, and its result comes back through
        // recordHandler.
        ThreadRunner.runOnNamedThread(() -> loadRecordsInDb(), "getRecordInDbThread");
    }

    @Override
    public void refreshSingleList() {
        // If either is null, nothing changes. An empty privacyFiles gives the adapter an empty
        // list.
        if (privacyFiles == null || singleAdapter == null) {
            LogUtil.logError(TAG, "privacyFiles is null");
            return;
        }
        privacyDisplayFiles.clear();
        if (privacyFiles.size() > 0) {
            privacyDisplayFiles.addAll(privacyFiles);
        }

        singleAdapter.setDataPrivacy(privacyDisplayFiles);
        singleAdapter.setDataNewAndOld();
        singleAdapter.setStorageType(backupMedium);
        // Like the main list outside multi-choose mode, the privacy list is limited to 2 entries.
        singleAdapter.limitDataNewAndOld(2);
        singleAdapter.notifyDataSetChanged();
    }

    /**
     * The first open-item value is -1 when no swipe item is open. Retrying with a row swiped open
     * only closes it; a second retry then reopens the record at restoreItemIndex. getOpenItems
     * must return at least one element.
     */
    public final void closeOpenItemsOrExit(SwipeListAdapter adapter) {
        if (((Integer)adapter.getOpenItems().get(0)).intValue() != -1) {
            adapter.closeAllItems();
        } else {
            onExitRequested(restoreItemIndex);
        }
    }

    public final void initRecordViews() {
        progressBar = (HwProgressBar) ViewUtils.findActivityView(this, ViewIds.pro_single_backup_records);
        emptyLayout = (LinearLayout) ViewUtils.findActivityView(this, ViewIds.linelayout_no_records);
        scrollView = (ScrollView) ViewUtils.findActivityView(this, ViewIds.srollview_all);
        contentDiv = ViewUtils.findActivityView(this, ViewIds.layout_create_btn);
        // The create-button area and the single-records layout are hidden on this screen.
        contentDiv.setVisibility(View.GONE);
        LinearLayout singleRecordsLayout = (LinearLayout)
            ViewUtils.findActivityView(this, ViewIds.layout_single_backuprecord);
        ViewUtils.setVisibilitySafely(singleRecordsLayout, View.GONE);
        // A fileOperation that already exists is kept, and only a missing one is created as an
        // InternalFileOperation.
        fileOperation = fileOperation == null ? new InternalFileOperation(this) : fileOperation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // storageType is set before super.onCreate, so any read of it in the base onCreate sees 9.
        // backupMedium is assigned only after the base onCreate returns.
        storageType = 9;
        super.onCreate(savedInstanceState);
        activityContext = BackupToInternalActivity.this;
        backupMedium = 9;
        initActivityViews();
        // If the required permissions are missing, the contact permission is requested here.
        if (!RuntimePermissionUtils.hasRequiredPermissions(getApplicationContext())) {
            ensureContactPermission();
        }
        BackupRecordUtils.runMemoryTask(this, 0);
        // A backup record in the privacy space sets the private-space record flag to 1.
        if (BackupRecordUtils.checkBackupRecordPrivacy()) {
            AutoBackupNoticeDialogUtils.setPrivateSpaceBackupRecord(1);
        }
        // The update check is skipped while an OOBE restore is running.
        if (!isOobeRestoreStart) {
            new UpdateManager(this).checkUpdate(false, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuIds.restore_title_bar_menu, menu);
        return true;
    }

    /**
     * This dialog is offered after a restore that finished with no failed items. It cannot be
     * cancelled, so one of its two buttons must be pressed.
     */
    public final void showRestoreDeleteDialog() {
        AlertDialog restoreDeleteDialog = new AlertDialog.Builder(this)
            .setMessage(StringIds2.restore_record_delete)
            .setCancelable(false)
            .setNegativeButton(StringIds2.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogUtil.dismissDialog(activityContext);
                    BackupReportUtils.reportCustomBackupRecovery(
                        activityContext, combineRestore, "click_restore_cancel_delete");
                }
            })
            .setPositiveButton(StringIds2.FileManager_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogUtil.dismissDialog(activityContext);
                    // A combined restore sends the user to the multi-delete screen with flag true.
                    // Otherwise a progress dialog with id 102 is shown and only the restored
                    // record is deleted.
                    if (combineRestore) {
                        BackupRecordsMultiDeleteActivity.launch(activityContext, TAG, true);
                    } else {
                        DialogUtil.showProgress(
                            activityContext, null, getString(StringIds2.deleting), null, 102);
                        deleteRecordFromActivity(BackupToInternalActivity.this);
                    }
                }
            })
            .create();
        // The dialog is stored with DialogUtil under activityContext, the same key that the later
        // dismissDialog calls pass.
        DialogUtil.rememberDialog(activityContext, restoreDeleteDialog);
        restoreDeleteDialog.show();
        // The button is recoloured after show(), because AlertDialog.getButton returns null until
        // the dialog has been created.
        restoreDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(ColorRes.emui_color_8));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extras default to false or 0. A null intent keeps the values from the last intent,
        // so an earlier true restoreResult shows its dialog again.
        if (intent != null) {
            restoreResult = IntentExtrasUtil.getBooleanExtra(intent, "key_restore_result", false);

            hasFailItem = IntentExtrasUtil.getBooleanExtra(intent, "key_has_fail_item", false);

            restoreItemIndex = IntentExtrasUtil.getIntExtra(intent, "key_restore_item", 0);

            singleRecord = IntentExtrasUtil.getBooleanExtra(intent, "key_single_record", false);
            combineRestore = IntentExtrasUtil.getBooleanExtra(intent, "key_combine_restore", false);
        }
        // For example, result true with no failed items shows the delete dialog, result true with
        // failed items shows the retry dialog, and result false shows nothing.
        if (restoreResult) {
            if (!hasFailItem) {
                showRestoreDeleteDialog();
            } else {
                showRetryDialog();
            }
        }
    }

    /**
     * Ignore only closes this dialog, and the dialog is never stored with DialogUtil. Retry goes
     * through closeOpenItemsOrExit with the main list's adapter.
     */
    public final void showRetryDialog() {
        AlertDialog restoreRetryDialog = new AlertDialog.Builder(this)
            .setMessage(StringIds2.backup_unfinished_retry_tip)
            .setCancelable(false)
            .setNegativeButton(StringIds2.ignore, null)
            .setPositiveButton(StringIds2.retry_tip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    retryRestore(BackupToInternalActivity.this, fileListAdapter);
                }
            })
            .create();
        restoreRetryDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int id = item.getItemId();
        // The menu's delete entry opens the multi-delete screen with flag false.
        if (id == ViewIds.delete_backup_record) {
            BackupRecordsMultiDeleteActivity.launch(activityContext, TAG, false);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // An empty menu is returned as is. Otherwise only the first item is shown and enabled
        // according to hasRecords.
        if (menu == null || menu.size() == 0) {
            LogUtil.logInfo(TAG, "menu is null");
            return true;
        }
        MenuItem item = menu.getItem(0);
        if (item != null) {
            item.setVisible(hasRecords);
            item.setEnabled(hasRecords);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled. Without storage permission the base class handles the
        // result; with it, storage access is requested unless it was already requested.
        if (grantResults == null || permissions == null || requestCode != 0) {
            return;
        }
        if (!RuntimePermissionUtils.hasStoragePermissions(this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (!storageAccessRequested) {
            requestStorageAccess();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Free and total storage are read again on every resume.
        refreshStorageSize();
    }

    @Override
    public void splitSingleAndMore(List<BackupFilesInfo> normalFilesInfo,
                               List<BackupFilesInfo> allFilesInfo) {
        if (normalFilesInfo == null || allFilesInfo == null) {
            LogUtil.logInfo(TAG, "file is null");
            return;
        }
        // Duplicate apps are removed before the records are split, and the old lists are emptied
        // so each call reflects only this input.
        BackupUtil.removeDuplicateApps(normalFilesInfo, allFilesInfo);
        clearRecordLists();
        oobeDataSize = 0;

        // Rejected is checked first, so a record that is both rejected and restricted goes to
        // newSingleList. For example, rejected 100 bytes, restricted 50 and normal 200 fill each
        // list with one record and give oobeDataSize 300.
        for (BackupFilesInfo backupFile : normalFilesInfo) {
            if (backupFile.isRejected()) {
                newSingleList.add(backupFile);
                oobeDataSize += backupFile.getDataSize();
            } else if (backupFile.isRestricted()) {
                privacyFiles.add(backupFile);
            } else {
                newList.add(backupFile);
                oobeDataSize += backupFile.getDataSize();
            }
        }
        LogUtil.logInfo(TAG, "oobeRestoreDataSize: " + oobeDataSize);
        if (isOobeRestoreStart) {
            logRestoreTime();
        }
    }

    @Override
    public void initData2() {
        actionBar = getActionBar();
        String title = getString(StringIds2.internal_temporary_storage);
        ActionBar tempActionBar = actionBar;
        if (tempActionBar != null) {
            tempActionBar.setTitle(title);
        }
    }

    @Override
    public void exitMoreFileList() {
        super.exitMoreFileList();
        // Leaving the more-records list restores this screen's title.
        final String title = getString(StringIds2.internal_temporary_storage);
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void initViewsNormal() {
        setContentView(LayoutRes.backup_to_internal_device);

        listCardLayout = ViewUtils.findActivityView(this, ViewIds.list_card_layout);
        listSingleCardLayout = ViewUtils.findActivityView(this, ViewIds.list_single_card_layout);

        moreListView = (ListView) ViewUtils.findActivityView(this, ViewIds.list_backup2out_records);
        singleListView = (ListView) ViewUtils.findActivityView(this, ViewIds.list_single_backup2out_records);
        // The footer is inflated without a parent, and moreRecordLayout is looked up inside it
        // instead of in the activity.
        footerView = (View) View.inflate(this, LayoutRes.more_recodedata, null);
        moreRecordLayout = (LinearLayout) ViewUtils.findChildView(footerView, ViewIds.linelayout_more_records);
        AccessibilityUtils.enableCheckable(moreRecordLayout);
        backupNowButton = (HwButton) ViewUtils.findActivityView(this, ViewIds.text_backup_now);
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        backupNowButton.setVisibility(View.INVISIBLE);
        initBaseViews();
        moreListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        singleListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        setupAccessibilityDelegate(autoBackupSwitch);
        insideDeviceName = (HwTextView) ViewUtils.findActivityView(this, ViewIds.text_inside_device_name);
        insideDeviceName.setText(StringIds2.internal_temporary_storage);
        storageUsedTextView = (HwTextView) ViewUtils.findActivityView(this, ViewIds.text_totalsize);
        storageBar = (HwProgressBar) ViewUtils.findActivityView(this, ViewIds.progressbar_storage);
    }

    @Override
    public void initActivityViews() {
        // The backup flag is cleared before the record views and listeners are set up.
        BackupMateUtils.setBackupFlag(false);
        initRecordViews();
        setupListeners();
    }

    @Override
    public void refreshStorageSize() {
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        // Both sizes come from the internal volume and go to updateStorageUsed as available first
        // and total second.
        long availableSize = StorageVolumeUtil.getInternalAvailableSize(storageManager);
        long totalSize = StorageVolumeUtil.getInternalStorageSize(storageManager);
        LogUtil.logInfo(TAG, "refresh internal storage size to ux.");
        updateStorageUsed(availableSize, totalSize);
    }

    @Override
    public void refreshListState() {
        super.refreshListState();

        // For example, 0 privacy rows and 0 main rows make hasRecords false. invalidateOptionsMenu
        // then makes onPrepareOptionsMenu hide and disable the delete item.
        hasRecords = (singleAdapter.getCount() + fileListAdapter.getCount() > 0);
        invalidateOptionsMenu();
    }

    /**
     * This runs on the "deleteBackupFile" thread. Only the restricted and rejected flags reach
     * clearInternalBackupFiles, not the record itself, and the posted runnable then sends message
     * 10.
     */
    public final void deleteRecordTask(boolean restricted, final BackupFilesInfo backupFile) {
        BackupRecordUtils.clearInternalBackupFiles(this, restricted, backupFile.isRejected());
        DialogUtil.dismissDialog(activityContext);
        refreshHandler2.post(new RefreshRecordsRunnable(this));
    }

    public final void deleteBackupRecord() {
        List<BackupFilesInfo> allBackupFiles = new ArrayList<>();
        // The list is built and sorted the same way as in onExitRequested, so restoreItemIndex
        // points at the same record in both.
        if (singleRecord) {
            allBackupFiles.addAll(singDataList);
        } else {
            allBackupFiles.addAll(oldlist);
            allBackupFiles.addAll(newlist);
        }

        Collections.sort(allBackupFiles, new FileOperation.RecentFirstComparator());
        final int fileNum = allBackupFiles.size();
        // For example, 3 records with restoreItemIndex 3 are only logged, and nothing is deleted.
        if (fileNum <= restoreItemIndex) {
            LogUtil.logError(TAG, "deleteBackupRecord. size: " + fileNum + ". restoreItemIndex: " + restoreItemIndex);
            return;
        }

        final BackupFilesInfo backupFile = allBackupFiles.get(restoreItemIndex);
        if (backupFile == null) {
            return;
        }
        // The flag is read on this thread, so the worker receives it as a final value.
        final boolean restricted = backupFile.isRestricted();
        ThreadRunner.runOnNamedThread(() -> deleteRecordTask(restricted, backupFile), "deleteBackupFile");
    }

    @Override
    public boolean checkUserPermission() {
        return super.checkPrivateSpacePermission();
    }

    /**
     * These static helpers let the anonymous dialog listeners and the runnables reach the
     * activity's members.
     */
    public static void deleteRecordFromActivity(BackupToInternalActivity activity) {
        activity.deleteBackupRecord();
    }

    public static void retryRestore(BackupToInternalActivity activity, SwipeListAdapter listAdapter) {
        activity.closeOpenItemsOrExit(listAdapter);
    }

    public static Handler getRefreshHandler(BackupToInternalActivity activity) {
        return activity.refreshHandler2;
    }

    @Override
    public void onDeleteItem(BackupFilesInfo file) {
        // A swiped delete clears the files off the UI thread. The refresh then comes back through
        // refreshHandler2.
        ThreadRunner.runOnNamedThread(() -> deleteBackupFileAndRefresh(file), "deleteBackupFile");
    }

    public final void deleteBackupFileAndRefresh(final BackupFilesInfo backupFile) {
        BackupRecordUtils.clearInternalBackupFiles(this, backupFile.isRestricted(), backupFile.isRejected());
        refreshHandler2.post(new RefreshStorageRunnable(this));
    }

    /**
     * Empties the record lists of the base class and the privacy records.
     */
    public void clearRecordLists() {
        clearLists();
        privacyFiles.clear();
    }

    /**
     * Retries the restore that did not finish: the record at recordIndex of the list the restore
     * was started from (regular records newest first, or the single records) is opened again.
     *
     * @param recordIndex the key_restore_item position of the record
     */
    public final void onExitRequested(int recordIndex) {
        List<BackupFilesInfo> allBackupFiles = new ArrayList<>();
        if (singleRecord) {
            allBackupFiles.addAll(singDataList);
        } else {
            allBackupFiles.addAll(oldlist);
            allBackupFiles.addAll(newlist);
        }
        Collections.sort(allBackupFiles, new FileOperation.RecentFirstComparator());
        if (recordIndex < 0 || recordIndex >= allBackupFiles.size()) {
            LogUtil.logError(TAG, "onExitRequested. size: " + allBackupFiles.size() + ". index: " + recordIndex);
            return;
        }
        // The record is opened again through the base class, which restarts work on that one
        // record.
        openFileInfo(allBackupFiles.get(recordIndex));
    }
}
