/*
 * Lets the user pick backup records from two lists, a single list and a multi list, and delete
 * them; it reuses the lists, adapters, handlers and dialogs of BackupToOutsideDeviceActivity.
 * onCreate sets the storage type and medium to 9 and turns on multi-choose. loadRecordsFromDb
 * reads the records on a worker thread and sends them to recordHandler. Checks in either list
 * reach onSelectionChanged through createCallback, which rebuilds deleteInfoList from both lists
 * and enables the delete button only when something is selected. The delete button opens a confirm
 * dialog whose positive button runs confirmDelete. A swipe delete runs deleteBackupFile on a
 * worker thread and ends in deleteHandler message 10, which clears all selections and refreshes
 * the records.
 */
package com.huawei.android.backup.base.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.callback.CountCallback;

import com.huawei.android.backup.base.adapter.SwipeListAdapter;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import app.intent.IntentExtrasUtil;
import app.intent.ThreadRunner;

import app.backup3.BackupConfig;
import app.backup3.DialogUtil;

import backupinfo.BackupFilesInfo;

import app.util3.LogUtil;

import app.backup2.InternalFileOperation;

import app.backup.BackupRecordUtils;

import app.navigation.BackupReportUtils;

import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util.BackupMateUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class BackupRecordsMultiDeleteActivity extends BackupToOutsideDeviceActivity {

    /**
     * Checked records of the multi list, kept apart from the single list's so that updating one
     * list's selection does not drop the other's.
     */
    public List<BackupFilesInfo> multiCheckedItems = new ArrayList<BackupFilesInfo>();

    public List<BackupFilesInfo> singleCheckedItems = new ArrayList<BackupFilesInfo>();

    /**
     * Read from "key_combine_restore" in onCreate and passed to every report call on this screen.
     */
    public boolean combineRestore = false;

    /**
     * This screen; the dialogs and the record queries take it as their context.
     */
    public Activity activity;

    public TextView recordsTextView;

    /**
     * multi choose delete confirm listener
     * @return DialogInterface.OnClickListener
     */
    public final DialogInterface.OnClickListener createConfirmListener() {
        return (dialog, which) -> onConfirmDelete(dialog, which);
    }

    /**
     * multi choose delete cancel listener
     * @return DialogInterface.OnClickListener
     */
    public final DialogInterface.OnClickListener createCancelListener() {
        return (dialog, which) -> onCancelDelete(dialog, which);
    }

    /**
     * The flag stored here is the same extra that onCreate reads back into combineRestore.
     */
    public static void launch(Context context, String action, boolean combineRestore) {
        Intent intent = new Intent(context, BackupRecordsMultiDeleteActivity.class);
        intent.putExtra("key_combine_restore", combineRestore);
        SafeActivityUtils.startActivitySafely(context, intent, action);
    }

    /**
     * load local db records and hand them to the data handler
     */
    public final void loadDeleteRecords() {
        // Does nothing while showEmpty is off. The records go to recordHandler as message 1 because
        // this method runs on a worker thread.
        if (!showEmpty) {
            return;
        }
        // backupMedium is set to 9 in onCreate, so the query uses that medium.
        ContentValues[] values = BackupRecordUtils.getAllBackupRecords(this.activity, backupMedium);
        Message message = Message.obtain();
        message.obj = values;
        message.what = 1;
        recordHandler.sendMessage(message);
    }

    /**
     * delete backup files and notify the delete handler
     */
    public final void deleteBackupFile(BackupFilesInfo deleteInfo) {
        // Runs on the worker thread from onDeleteItem: the selected record alone goes, as a swipe
        // delete removes it. Completion goes through deleteHandler, which posts a runnable that
        // then sends message 10 to that same handler.
        deleteBackupRecord(deleteInfo);
        deleteHandler.post(new DeleteCompleteRunnable(this));
    }

    /**
     * resets the selection once a delete has completed
     */
    public Handler deleteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only message 10, sent by DeleteCompleteRunnable, is handled; any other message is
            // ignored.
            if (msg.what == 10) {
                deleteInfoList.clear();
                fileListAdapter.clearAllSelected();
                singleAdapter.clearAllSelected();
                refreshRecords();
                setDeleteButtonEnabled(false);
                // Closes the dialog shown on this activity once the delete has finished.
                DialogUtil.dismissDialog(activity);
            }
        }
    };

    /**
     * init activity listener
     */
    @Override
    public void onPrepareBind() {
        // The DeleteCallback is created only once and reused on a later bind. It is wired into
        // serviceListener together with fileOperation before the parent binds.
        if (backupListener == null) {
            backupListener = new BackupToOutsideDeviceActivity.DeleteCallback();
        }
        if (null != serviceListener) {
            serviceListener.setFileOperation(fileOperation);
            serviceListener.setCallback(backupListener);
            serviceListener.setActivity(this);
        }
        super.onPrepareBind();
    }

    /**
     * click delete button in delte dialog
     * @param dialog DialogInterface
     * @param which which button click
     */
    public final void onConfirmDelete(DialogInterface dialog, int which) {
        // The dialog is closed before the delete starts.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        confirmDelete();
        // One report event is sent per record left in deleteInfoList after confirmDelete returns,
        // so three records give three events with the same tag.
        if (deleteInfoList != null && !deleteInfoList.isEmpty()) {
            for (BackupFilesInfo info : deleteInfoList) {
                BackupReportUtils.reportCustomBackupRecovery(this.activity, combineRestore, "click_restore_complete_delete");
            }
        }
    }

    /**
     * click cancel when delete
     * @param dialog DialogInterface
     * @param which which button click
     */
    public final void onCancelDelete(DialogInterface dialog, int which) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * set delete button state
     */
    public final void setDeleteButtonEnabled(boolean enabled) {
        // A disabled button is shown at half opacity (0.5), an enabled one at full (1.0); nothing
        // happens if the button has not been found.
        if (backupNowButton != null) {
            backupNowButton.setEnabled(enabled);
            UiUtil.setViewAlpha(backupNowButton, enabled ? 1.0F : 0.5F);
        }
    }

    /**
     * init activity data-used for subclass
     */
    @Override
    public void initData2() {
        // The inherited actionBar field is refreshed from the window before the title is set.
        actionBar = this.getActionBar();
        String actionBarTitle = getString(StringIds2.menu_delete_backup_record);
        if (actionBar != null) {
            actionBar.setTitle(actionBarTitle);
        }
    }

    /**
     * init ui-used in subclass
     */
    @Override
    public void initViewsNormal() {
        setContentView(LayoutRes.backup_records_multi_delete);
        listCardLayout = ViewUtils.findActivityView(this, ViewIds.list_card_layout);
        listSingleCardLayout = ViewUtils.findActivityView(this, ViewIds.list_single_card_layout);
        moreListView = (ListView) ViewUtils.findActivityView(this, ViewIds.list_backup2out_records);
        singleListView = (ListView) ViewUtils.findActivityView(this, ViewIds.list_single_backup2out_records);
        backupNowButton = (HwButton) ViewUtils.findActivityView(this, ViewIds.text_backup_now);
        moreListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        singleListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        loadingBar = (HwProgressBar) ViewUtils.findActivityView(this, ViewIds.pro_backup_records);
        progressBar = (HwProgressBar) ViewUtils.findActivityView(this, ViewIds.pro_single_backup_records);

        recordsTextView = (TextView) ViewUtils.findActivityView(this, ViewIds.text_backup_records);
        // The format string's placeholder gets the literal "4.3".
        String text = String.format(this.getString(StringIds2.restore_from_backup_record_before),
            "4.3");
        recordsTextView.setText(text);
        emptyLayout = (LinearLayout) ViewUtils.findActivityView(this, ViewIds.linelayout_no_records);
        scrollView = (ScrollView) ViewUtils.findActivityView(this, ViewIds.srollview_all);
        contentDiv = ViewUtils.findActivityView(this, ViewIds.layout_create_btn);
        contentDiv.setVisibility(View.VISIBLE);

        backupNowButton.setVisibility(View.VISIBLE);
        backupNowButton.setText(this.getString(StringIds2.FileManager_delete));
        backupNowButton.setTextColor(getResources().getColor(ColorRes.emui_color_8));
        backupNowButton.setOnClickListener(this);
        // Starts disabled; onSelectionChanged enables it once something is checked.
        setDeleteButtonEnabled(false);

        TextView cancelButton = (TextView) ViewUtils.findActivityView(this, ViewIds.text_backup_cancel_delete);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(this.getString(StringIds2.cancel));
        cancelButton.setOnClickListener(this);

        final LinearLayout l = (LinearLayout) ViewUtils.findActivityView(this, ViewIds.layout_single_backuprecord);
        // The single-record layout is always hidden on this screen.
        ViewUtils.setVisibilitySafely(l, View.GONE);
        // Created only if not already set; onPrepareBind passes this object to serviceListener.
        if (fileOperation == null) {
            fileOperation = new InternalFileOperation(this);
        }
    }

    /**
     * delete the record on a worker thread
     */
    @Override
    public void onDeleteItem(final BackupFilesInfo deleteInfo) {
        // Deleting touches storage, so it runs off the main thread; the UI is updated later
        // through deleteHandler.
        ThreadRunner.runOnNamedThread(() -> deleteBackupFile(deleteInfo), "deleteBackupFile");
    }

    @Override
    public void loadRecordsFromDb() {
        LogUtil.logInfo("BackupRecordsMultiDeleteActivity", "getBackupFileInDb");
        // The query runs on a named worker thread; the results come back to recordHandler.
        ThreadRunner.runOnNamedThread(() -> loadDeleteRecords(), "getDelRecordInDbThread");
    }

    /**
     * multi choose delete
     * @param fileInfoList delete file info
     */
    @Override
    public void showDeleteConfirm(final List<BackupFilesInfo> fileInfoList, final Boolean isMultiDelete) {
        // The passed list replaces deleteInfoList; onClick passes deleteInfoList itself, so the
        // same list stays in use.
        deleteInfoList = fileInfoList;
        confirmDialog = WidgetBuilder.createDialog(this);
        // The dialog cannot be dismissed by back or an outside touch, so only its two buttons
        // close it.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setMessage(StringIds2.internal_clear_dialog_content);
        confirmDialog.setNegativeButton(StringIds2.cancel, createCancelListener());
        confirmDialog.setPositiveButton(StringIds2.FileManager_delete, createConfirmListener());
        confirmDialog.show();
        // getButton only returns a button after show(), so the positive button's colour is set
        // afterwards.
        confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(ColorRes.emui_color_8));
    }

    @Override
    public void onClick(View v) {
        LogUtil.logInfo("BackupRecordsMultiDeleteActivity", "onClick");
        if (v == null) {
            LogUtil.logInfo("BackupRecordsMultiDeleteActivity", "view is null");
            return;
        }
        int id = v.getId();
        // Repeated taps on the same view in quick succession are dropped.
        boolean isRapidRepeat = UiUtil.isRapidRepeat(id);
        if (isRapidRepeat) {
            return;
        }
        // The framework's "icon1" id is looked up at runtime; a click on it closes the screen.
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android")) {
            SafeActivityUtils.finishActivitySafely(this);
        } else if (id == ViewIds.text_backup_cancel_delete) {
            LogUtil.logInfo("BackupRecordsMultiDeleteActivity", "text_backup_cancel_delete onClick");
            BackupReportUtils.reportCustomBackupRecovery(this.activity, combineRestore, "click_restore_cancel_delete");
            Intent intent = new Intent();
            // Cancelling reports the event, opens BackupToInternalActivity and closes this screen.
            intent.setClass(this, BackupToInternalActivity.class);
            SafeActivityUtils.startActivitySafely(this, intent, "BackupRecordsMultiDeleteActivity");
            SafeActivityUtils.finishActivitySafely(this);
        } else if (id == ViewIds.text_backup_now) {
            LogUtil.logInfo("BackupRecordsMultiDeleteActivity", "text_backup_now onClick");
            // With nothing selected the tap is only logged; otherwise the confirm dialog opens for
            // the current selection.
            if (deleteInfoList != null && !deleteInfoList.isEmpty()) {
                LogUtil.logInfoArgs("BackupRecordsMultiDeleteActivity", "multiDelete list counts = ", deleteInfoList.size());
                showDeleteConfirm(deleteInfoList, false);
            } else {
                LogUtil.logError("BackupRecordsMultiDeleteActivity", "multiDelete list is null or isEmpty.");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initial mode
        storageType = 9;

        // Only storageType is set before this call. backupMedium, isMultiChoose and deleteInfoList
        // are assigned afterwards, so the parent's onCreate runs without them.
        super.onCreate(savedInstanceState);
        this.activity = this;
        backupMedium = 9;
        isMultiChoose = true;
        BackupMateUtils.setBackupFlag(false);
        // The parent may already have created the list; a new one is made only when it is null.
        if (deleteInfoList == null) {
            deleteInfoList = new ArrayList<BackupFilesInfo>();
        }

        // When any required permission is missing, the contact permission flow is started.
        if (!RuntimePermissionUtils.hasRequiredPermissions(this.getApplicationContext())) {
            ensureContactPermission();
        }

        BackupRecordUtils.runMemoryTask(this.activity, 0);
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent, combineRestore keeps its default false.
            combineRestore = IntentExtrasUtil.getBooleanExtra(intent, "key_combine_restore", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listeners on the BackupConfig singleton after the parent is torn down.
        BackupConfig.getInstance().clearListeners();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final boolean retVal = super.onPrepareOptionsMenu(menu);

        // The first menu item from the parent is hidden and disabled on this screen.
        MenuItem item = menu.getItem(0);
        if (item != null) {
            item.setVisible(false);
            item.setEnabled(false);
        }
        return retVal;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null permissions or results array ends the method without calling super.
        if (grantResults == null || permissions == null) {
            return;
        }
        // Only request code 0 is handled: without storage permission the result goes to the
        // parent, and with it storage access is requested unless already requested.
        if (requestCode == 0) {
            if (!RuntimePermissionUtils.hasStoragePermissions(this)) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else if (!storageAccessRequested) {
                requestStorageAccess();
            }
        }
    }

    @Override
    public boolean checkUserPermission() {
        return super.checkPrivateSpacePermission();
    }

    @Override
    public CountCallback createCallback(boolean isSortedList) {
        // Each adapter gets its own callback, so isSortedList tells onSelectionChanged which list
        // changed.
        return position -> onSelectionChanged(isSortedList, position);
    }

    @Override
    public void removeItemFromAdapter(SwipeListAdapter adapter, BackupFilesInfo deleteInfo) {
        // After any removal, every selection in both lists is dropped and the button disabled;
        // when both adapters are empty (0 + 0) the screen finishes.
        super.removeItemFromAdapter(adapter, deleteInfo);
        deleteInfoList.clear();
        fileListAdapter.clearAllSelected();
        singleAdapter.clearAllSelected();
        setDeleteButtonEnabled(false);
        int count = singleAdapter.getCount() + fileListAdapter.getCount();
        if (count == 0) {
            SafeActivityUtils.finishActivitySafely(this);
        }
    }

    /**
     * Only the list that changed is read again, and the other list's last checked items are kept.
     * With 2 checked in the single list and 1 in the multi list, deleteInfoList holds 3 items and
     * the button is enabled.
     */
    public final void onSelectionChanged(boolean isUseSingle, int selectCount) {
        if (fileListAdapter != null && singleAdapter != null) {
            if (isUseSingle) {
                singleCheckedItems = singleAdapter.getmCheckedItems();
            } else {
                multiCheckedItems = fileListAdapter.getmCheckedItems();
            }
            deleteInfoList.clear();
            deleteInfoList.addAll(singleCheckedItems);
            deleteInfoList.addAll(multiCheckedItems);
            setDeleteButtonEnabled(!deleteInfoList.isEmpty());
        } else {
            LogUtil.logError("BackupRecordsMultiDeleteActivity", "getMultiCallBack listAdapter or listAdapterSingle is null.");
        }
    }

    /**
     * run delete complete
     *
     */
    public static class DeleteCompleteRunnable implements Runnable {
        /**
         * Holds the activity so that run() can reach its deleteHandler.
         */
        private final BackupRecordsMultiDeleteActivity activity;

        /**
         * Constructor
         *
         * @param activity activity
         */
        public DeleteCompleteRunnable(BackupRecordsMultiDeleteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Message 10 is the code deleteHandler treats as delete complete.
            this.activity.deleteHandler.obtainMessage(10)
                .sendToTarget();
        }
    }
}
