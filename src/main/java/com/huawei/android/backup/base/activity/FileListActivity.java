/*
 * Shows the backup records found on one kind of storage and lets the user open a record for
 * restore or delete it. onCreate reads the storage type, action and entrance type from the launch
 * intent, and onPrepareBind uses the storage type to pick a FileOperation and attach
 * DeleteCallback to the service listener. Once the bind succeeds, refreshUi asks the FileOperation
 * for the backup file list. DeleteCallback carries on from there: onFilePathListDone requests the
 * summary, and onSummaryDone calls reloadRecords, which filters records by storage path and builds
 * the adapters. A delete sends the file request and, for records with media data, starts a media
 * deletion thread. The progress dialog stays up until both have reported, which is tracked by the
 * shared flags mediaMode, deleteInProgress and mediaDeleteDone.
 */
package com.huawei.android.backup.base.activity;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import binding.BackupCallbackRegistry;
import listener.BackupListener;
import binding.BindResultListener;
import listener.DeleteFileListener;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.huawei.android.backup.base.adapter.MediaBackupRecordAdapter;
import com.huawei.android.backup.base.adapter.SwipeListAdapter;
import com.huawei.android.backup.base.fragment.BackupRecordFragment;
import com.huawei.android.backup.base.fragment.MediaBackupFragment;
import com.huawei.android.common.activity.BindServiceBaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;

import app.backup.datagrid.MediaModuleManager;
import app.backup2.AllStorageFileOperation;
import app.backup2.FileOperation;
import app.backup2.GetFileRespondService;
import app.backup2.NoopBackupListener;
import app.backup2.SdCardFileOperation;
import app.backup2.UsbFileOperation;
import app.backup3.DialogParams;
import app.backup3.DialogUtil;
import config.ConfigStore;
import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.intent.IntentExtrasUtil;
import backupinfo.BackupFilesInfo;
import app.navigation.BackupReportUtils;
import app.navigation.DeviceUtils;
import app.ui.ConfigState;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import app.util2.BackupUtil;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FileListActivity extends BindServiceBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Static and shared with the media deletion thread, which rewrites it in place from the
     * deleted record's file name to the media root path.
     */
    public static String mediaDeletePath;
    /**
     * Taken from the launch intent, default 114. Value 114 selects the single-list layout in
     * onInitViews and is also sent as key_action to the restore screen.
     */
    public int action;

    public boolean finishWhenDone;

    public FileOperation uiLogic;

    public BackupListener backupListener;

    public BackupRecordFragment recordFragment;

    public MediaBackupFragment mediaFragment;

    public SwipeListAdapter listAdapter;

    public MediaBackupRecordAdapter mediaAdapter;

    /**
     * Starts as the key_storage extra (default 2) and selects the FileOperation in onPrepareBind;
     * startRestoreGridSelect may overwrite it with 3 or 4 based on the record's path.
     */
    public int storageType2;

    /**
     * Picks which records reloadRecords keeps: 0 keeps records under the type 3 storage path, 1
     * keeps records under the type 2 path, and any other value leaves both lists empty.
     */
    public int entranceType;

    /**
     * Re-enables clicks one second after a record is opened; onDestroy cancels it so the task does
     * not run after the activity is gone.
     */
    public Timer clickTimer = null;

    public BackupFilesInfo selectedRecord;

    public List<BackupFilesInfo> newRecords = new ArrayList<>();

    public List<BackupFilesInfo> oldRecords = new ArrayList<>();

    public boolean needRestore = false;

    public Intent launchIntent;

    /**
     * Volatile because the Timer task that sets it back to true runs on the Timer's own thread,
     * not the UI thread.
     */
    public volatile boolean clickEnabled = true;

    public boolean loading = false;

    public String sdPath = null;

    /**
     * Copied from the record's isEnabled() when a delete is confirmed; true means the delete also
     * waits for media data removal before closing the progress dialog.
     */
    public boolean mediaMode = false;

    /**
     * Set by mediaDeleteHandler when the media thread finishes; DeleteCallback.onResult reads it
     * to tell whether media removal has already completed.
     */
    public boolean mediaDeleteDone = false;

    /**
     * Set by DeleteCallback.onResult on a successful file delete; mediaDeleteHandler reads it, so
     * whichever of the two finishes second closes the dialog and refreshes.
     */
    public boolean deleteInProgress = false;

    public Intent startIntent;

    private void dismissDialog() {
        DialogUtil.dismissDialog(this);
    }

    /**
     * The file delete runs through the bound service, and DeleteCallback.onResult reports the
     * outcome. If the remote call fails, only the progress dialog is closed and the list stays
     * unchanged.
     */
    private void sendDeleteRequest(BackupFilesInfo backupFilesInfo) {
        try {
            uiLogic.deleteBackupFiles(singleRecordList(backupFilesInfo));
        } catch (RemoteException exception) {
            LogUtil.logErrorArgs("FileListActivity", exception.getClass());
            dismissDialog();
        }
    }

    /**
     * Runs only for media-mode deletes; does the media removal off the UI thread and then signals
     * mediaDeleteHandler with message 1.
     */
    private void deleteAllMediaData() {
        if (!mediaMode) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null path means no record file name was captured, so nothing is removed and no
                // completion message is sent, which leaves a media-mode delete waiting.
                if (mediaDeletePath != null) {
                    // Media data lives beside the parent directory of the deleted record, "/AutoBackup" removed
                    int lastSlash = mediaDeletePath.lastIndexOf(File.separator);
                    if (lastSlash != -1) {
                        mediaDeletePath = mediaDeletePath.substring(0, lastSlash);
                    }
                    // For example "/mnt/x/AutoBackup/rec1" loses its last segment to become
                    // "/mnt/x/AutoBackup", and dropping "/AutoBackup" then gives "/mnt/x". A path
                    // with no separator skips the cut, and only the replace applies.
                    mediaDeletePath = mediaDeletePath.replace("/AutoBackup", "");
                    MediaModuleManager.getInstance().deleteAllMediaData(mediaDeletePath);
                    // Posted through the handler so that the flag updates and the dialog dismissal
                    // happen on the handler's thread, not on this worker thread.
                    mediaDeleteHandler.sendEmptyMessage(1);
                }
            }
        }, "DeleteAllMediaDataThread").start();
    }

    private List<BackupFilesInfo> singleRecordList(BackupFilesInfo backupFilesInfo) {
        List<BackupFilesInfo> backupFilesInfos = new ArrayList<>(1);
        backupFilesInfos.add(backupFilesInfo);
        return backupFilesInfos;
    }

    /**
     * Reloads everything from the service. Old summary paths are cleared first so
     * collectBackupPaths starts from scratch, and the service handle is set before the list is
     * requested.
     */
    private void refreshUi() {
        uiLogic.getSummaryPaths().clear();
        uiLogic.collectBackupPaths(false);
        uiLogic.setService(clientId, remoteService);
        uiLogic.getAllBackupFileList();
    }

    /**
     * Closes the confirm dialog that showDeleteConfirmDialog stored on the list adapter; it does
     * nothing if the adapter or dialog is already gone.
     */
    private DialogInterface.OnClickListener createCancelListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int button) {
                if (listAdapter != null && listAdapter.getDialog() != null) {
                    listAdapter.getDialog().dismiss();
                }
            }
        };
    }

    /**
     * The dialog is kept on the list adapter so the cancel and delete listeners can find and
     * dismiss it; without an adapter no dialog is shown.
     */
    private void showDeleteConfirmDialog(final BackupFilesInfo backupFilesInfo) {
        if (listAdapter == null) {
            return;
        }
        listAdapter.setDialog(WidgetBuilder.createDialog(this));
        listAdapter.getDialog().setMessage(StringIds2.backup_record_deleteinfo_and_data);
        listAdapter.getDialog().setNegativeButton(StringIds2.cancel, this.createCancelListener());
        listAdapter.getDialog().setPositiveButton(StringIds2.FileManager_delete, this.createDeleteListener(backupFilesInfo));
        listAdapter.getDialog().show();
        listAdapter.getDialog().getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(ColorRes.emui_color_8));
    }

    /**
     * Builds the handler for the confirm button: it closes the dialog, resets both completion
     * flags, reports code 338, shows a progress dialog and starts the delete of the given record.
     */
    public final DialogInterface.OnClickListener createDeleteListener(final BackupFilesInfo selectedRecord) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int button) {
                if (listAdapter == null || listAdapter.getDialog() == null) {
                    return;
                }

                listAdapter.getDialog().dismiss();
                // Both flags are cleared before any work starts, so results left over from an
                // earlier delete cannot close this delete's progress dialog too early.
                deleteInProgress = false;
                mediaDeleteDone = false;

                DeviceUtils.ConfigEntry reportDetail = new DeviceUtils.ConfigEntry(false, selectedRecord.isRejected());
                BackupReportUtils.reportRecordOperation(FileListActivity.this, 338, storageType,
                    storageType, reportDetail);
                DialogUtil.showProgress(FileListActivity.this, null,
                        FileListActivity.this.getApplicationContext().getString(StringIds2.deleting), null, 102);
                if (selectedRecord != null) {
                    LogUtil.logInfo("FileListActivity", "Confirm delete, delete start.");
                    // mediaMode must be set before the request goes out, because
                    // DeleteCallback.onResult uses it to decide whether to wait for media removal.
                    mediaMode = selectedRecord.isEnabled();
                    sendDeleteRequest(selectedRecord);
                    // Assigned before deleteAllMediaData starts its thread, because that thread
                    // reads and rewrites this static path.
                    mediaDeletePath = selectedRecord.getFileName();
                    if (mediaMode) {
                        deleteAllMediaData();
                    }
                }
            }
        };
    }

    /**
     * Receives the media thread's completion. Message 1 marks media removal done, and if the file
     * delete has already succeeded it also closes the progress dialog and reloads the list.
     */
    public Handler mediaDeleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logErrorArgs("FileListActivity", "RecordListActivity media delete operation = ", msg.what);
            if (msg.what == 1) {
                mediaDeleteDone = true;
                if (deleteInProgress) {
                    LogUtil.logInfo("FileListActivity", "mediaDeleteHandler: Confirm delete, delete end. new");
                    dismissDialog();
                    refreshUi();
                }
            }
        }
    };

    /**
     * Opens the restore screen for a record. If the backup file is missing, it shows a
     * non-cancelable "data is empty" dialog (id 3) and returns instead.
     */
    private void startRestoreGridSelect(BackupFilesInfo backupFilesInfo) {
        needRestore = false;
        sdPath = StorageVolumeUtil.getStoragePath(this, 3);
        String sdFileName = backupFilesInfo.getBackupPath() + File.separator + backupFilesInfo.getBackFileName();
        File sdFile = SdCardFileOperateUtils.getFile(sdFileName);
        if (!sdFile.exists()) {
            DialogParams dialogParams = new DialogParams();
            dialogParams.setContext(this);
            dialogParams.setTitle(null);
            dialogParams.setMessage(getStringRes(StringIds2.data_is_empty));
            dialogParams.setCallback(this);
            dialogParams.setDialogId(3);
            dialogParams.setCancelable(false);
            dialogParams.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonDialog(dialogParams, 1);
            return;
        }
        String usbStoragePath = StorageVolumeUtil.getStoragePath(this, 4);
        // Type 3 is checked before type 4. If the file name contains neither path, storageType2
        // keeps its earlier value and that value is sent as key_storage.
        if (sdPath != null && backupFilesInfo.getFileName().contains(sdPath)) {
            storageType2 = 3;
        } else {
            if (usbStoragePath != null && backupFilesInfo.getFileName().contains(usbStoragePath)) {
                storageType2 = 4;
            } else {
                LogUtil.logInfo("FileListActivity",
                        "startRestoreGridSelectActivity not contains sdStoragePath or usbStoragePath");
            }
        }
        // Required extras describe where the file is and how it is protected. Prompt, salt and
        // per-backup key are added only when non-null, so the receiver sees them as absent
        // otherwise.
        Intent putExtra = new Intent();
        putExtra.setClass(this, RestoreGridSelectActivity.class);
        putExtra.putExtra("key_save_path", backupFilesInfo.getBackupPath()).putExtra("key_file_name",
                backupFilesInfo.getBackFileName());
        putExtra.putExtra("key_action", 114).putExtra("key_backup_time", backupFilesInfo.getSourceName()).putExtra(
                "key_storage", storageType2);
        putExtra.putExtra("key_is_encrypt", backupFilesInfo.isEncrypted());
        putExtra.putExtra("key_password_check", backupFilesInfo.getPasswdCheckString());
        putExtra.putExtra("key_encrypt_type", backupFilesInfo.getEncryptType());
        putExtra.putExtra("key_softversion", backupFilesInfo.getSoftVersion());
        putExtra.putExtra("key_is_delete_mediadata", backupFilesInfo.isEnabled());
        if (backupFilesInfo.getWordPrompt() != null) {
            putExtra.putExtra("key_password_promptmsg", backupFilesInfo.getWordPrompt());
        }
        if (backupFilesInfo.getPerBackupKeySalt() != null) {
            putExtra.putExtra("key_pwkeysalt", backupFilesInfo.getPerBackupKeySalt());
        }
        if (backupFilesInfo.getPerBackupKey() != null) {
            putExtra.putExtra("key_perbackupkey", backupFilesInfo.getPerBackupKey());
        }
        // Request code 0; the screen's result code is handled in onActivityResult.
        SafeActivityUtils.startActivityForResultSafely(this, putExtra, 0, "FileListActivity");
    }

    /**
     * Any media action stops service responses and closes this screen.
     */
    @Override
    public void onMediaAction(String action1) {
        turnOffResponse();
        finish();
    }

    /**
     * Installs a one-shot bind listener: on success it reloads the list if a FileOperation exists,
     * then clears itself so later binds do not trigger another reload.
     */
    @Override
    public void clearReadyListener() {
        this.readyListener = new BindResultListener() {
            @Override
            public void onBindSucceed() {
                if (uiLogic != null) {
                    LogUtil.logError("FileListActivity", "bindSucceed");
                    refreshUi();
                }
                readyListener = null;
            }
        };
    }

    /**
     * Must run before the base bind: uiLogic and DeleteCallback are created here and handed to
     * serviceListener so service replies reach this activity.
     */
    @Override
    public void onPrepareBind() {
        // Types 2, 3 and 4 map to the all-storage, SD card and USB operations; any other value
        // falls back to all-storage and is logged.
        switch (storageType2) {
            case 2:
                uiLogic = new AllStorageFileOperation(this);
                break;
            case 3:
                uiLogic = new SdCardFileOperation(this);
                break;
            case 4:
                uiLogic = new UsbFileOperation(this);
                break;
            default:
                uiLogic = new AllStorageFileOperation(this);
                LogUtil.logInfo("FileListActivity", "setupUiLogic default");
                break;
        }

        backupListener = new DeleteCallback();

        if (serviceListener != null) {
            serviceListener.setFileOperation(uiLogic);
            serviceListener.setBackupListener(backupListener);
            serviceListener.setEventListener(this);
        }

        super.onPrepareBind();
    }

    @Override
    public String getExtraTitle() {
        return getString(StringIds2.local_backup_record);
    }

    /**
     * Shown when another client holds the service; the formatted message uses the product and app
     * names, and the dialog id 502 is handled in onDialogResult.
     */
    @Override
    public void onServiceOccupied() {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(null);
        dialogParams.setMessage(String.format(Locale.ROOT, getString(StringIds2.service_occupied_new),
                getString(StringIds2.hisuite), getString(StringIds2.app_name), getString(StringIds2.install_now),
                getString(StringIds2.hisuite)));
        dialogParams.setCallback(this);
        dialogParams.setDialogId(502);
        DialogUtil.showTwoButtonDialog(dialogParams, getString(StringIds2.install_now), getString(StringIds2.cancel));
    }

    @Override
    public void initData() {
        ConfigState.getInstance().resetState();
        startIntent = getIntent();
    }

    @Override
    public void initActionBar() {
        isEmui30 = WidgetBuilder.isEmui30();
        actionBar = getActionBar();
        actionBar.setTitle(getExtraTitle());
    }

    @Override
    public void onInitViews() {
        // Action 114 uses a single list. The existing fragment in the container is reused when the
        // FragmentManager still holds one; a new one is created and committed only if none is
        // found.
        if (action == 114) {
            setContentView(UiUtil.getCp3LayoutId(this, "main_list", LayoutRes.main_list));
            FragmentManager fragmentManager = getFragmentManager();
            recordFragment = (BackupRecordFragment) ViewUtils.findFragment(fragmentManager,
                    ViewIds.main_list_frag_container);
            if (recordFragment == null) {
                recordFragment = new BackupRecordFragment();
                recordFragment.setListAdjustEnabled(isOrientationUnlocked);
                Bundle bundle = new Bundle();
                bundle.putInt("key_action", action);
                recordFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(ViewIds.main_list_frag_container, recordFragment).commit();
            }

            if (recordFragment != null) {
                recordFragment.setOnButtonClickListener(this);
                recordFragment.setOnItemClickListener(this);
                return;
            }
            return;
        }

        // Any other action uses a two-tab pager: the backup records fragment and a media records
        // fragment, with only the media tab receiving the storage type bundle.
        setContentView(UiUtil.getCp3LayoutId(this, "backup_record_activity", LayoutRes.backup_record_activity));

        recordFragment = new BackupRecordFragment();
        recordFragment.setListAdjustEnabled(isOrientationUnlocked);
        Bundle bundle = new Bundle();
        bundle.putInt("key_storage", storageType2);
        mediaFragment = new MediaBackupFragment();
        mediaFragment.setNeedRefresh(isOrientationUnlocked);
        // The media adapter is created once and reused; initListAdapter relies on the same
        // instance and only updates its flags.
        if (mediaAdapter == null) {
            mediaAdapter = new MediaBackupRecordAdapter(getApplicationContext());
        }
        mediaFragment.setAdapter(mediaAdapter);

        ViewPager viewpagerId =
                (ViewPager) ViewUtils.findActivityView(FileListActivity.this, ViewIds.backup_record_viewpager);
        SubTabWidgetInterface subTabWidget = WidgetBuilder.createSubTabWidget(
                ViewIds.backup_record_subTab, this, viewpagerId);
        if (subTabWidget != null) {
            subTabWidget.addSubTab(getResources().getString(StringIds2.backup_record), recordFragment, null, true);
            subTabWidget.addSubTab(getResources().getString(StringIds2.tab_media_record_title), mediaFragment, bundle,
                    false);
        }
    }

    /**
     * Dialog ids 1057 and 212 close the screen. For 502, the positive button stops other clients
     * and re-registers the callback, and any other button closes the screen.
     */
    @Override
    public void onDialogResult(int dialogId, View view, int which) {
        super.onDialogResult(dialogId, view, which);
        switch (dialogId) {
            case 1057: // fall through
            case 212:
                turnOffResponse();
                finish();
                break;
            case 502:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    forceStopOtherClients();
                    registerServiceCallback();
                } else {
                    finish();
                }
                break;
            default:
                LogUtil.logInfo("FileListActivity", "processDialog not process this dialog");
                break;
        }
    }

    /**
     * Removes the first record in each list whose file name and backup path both match, then
     * recomputes the folder marks and the combined list before redrawing.
     */
    public final void removeRecordFromAdapter(SwipeListAdapter listAdapter, String fileName,
            String backupPath) {
        if (listAdapter == null) {
            return;
        }
        if (listAdapter.getFilesNew() != null) {
            for (BackupFilesInfo backupFilesInfo : listAdapter.getFilesNew()) {
                if (backupFilesInfo.getBackFileName().equals(fileName) && backupFilesInfo.getBackupPath()
                        .equals(backupPath)) {
                    listAdapter.getFilesNew().remove(backupFilesInfo);
                    // Leaving the for-each right after remove() is required; continuing to iterate
                    // the modified list would throw ConcurrentModificationException.
                    break;
                }
            }
        }
        if (listAdapter.getFilesOld() != null) {
            for (BackupFilesInfo backupFilesInfo : listAdapter.getFilesOld()) {
                if (backupFilesInfo.getBackFileName().equals(fileName) && backupFilesInfo.getBackupPath()
                        .equals(backupPath)) {
                    listAdapter.getFilesOld().remove(backupFilesInfo);
                    break;
                }
            }
        }
        // Folder marks depend on which records remain, so they are recomputed after any removal.
        BackupToOutsideBseActivity.markRecordsAloneInFolder(listAdapter.getFilesNew(), listAdapter.getFilesOld());
        listAdapter.setDataNewAndOld();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh list adapter from newRecords and oldRecords after duplicates between them are
     * removed, then syncs the media adapter and the fragments with it.
     */
    public void initListAdapter() {
        recordFragment.setPendingRefresh(loading);

        listAdapter = new SwipeListAdapter(this, this, itemClickListener);
        listAdapter.setMoreRecordFlag(false);
        BackupUtil.removeDuplicateApps(newRecords, oldRecords);
        listAdapter.setDataNew(newRecords);
        listAdapter.setDataOld(oldRecords);
        listAdapter.setDataNewAndOld();
        if (mediaAdapter == null) {
            mediaAdapter = new MediaBackupRecordAdapter(getApplicationContext());
        }
        // The media adapter's flags follow the record lists: the last item is hidden when old
        // records exist, and select mode is on when new records exist.
        mediaAdapter.setHideLastItem(oldRecords.size() > 0);
        mediaAdapter.setSelectMode(newRecords.size() > 0);
        listAdapter.notifyDataSetChanged();
        mediaAdapter.notifyDataSetChanged();
        if (mediaFragment != null) {
            mediaFragment.setAdapter(mediaAdapter);
        }
        recordFragment.setAdapter(listAdapter);
        // refreshList is called only when the fragment is ready; otherwise the adapter set just
        // above is what the fragment has to work with.
        if (recordFragment.isReady()) {
            recordFragment.refreshList();
        }
    }

    /**
     * Creates a new GetFileRespondService on each call and keeps it in serviceListener, which
     * onPrepareBind then wires up.
     */
    @Override
    public BackupCallbackRegistry getServiceListener() {
        serviceListener = new GetFileRespondService();
        return serviceListener;
    }

    public final DialogInterface.OnClickListener createTipsCloseListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                if (listAdapter.getTipsDialog() != null) {
                    listAdapter.getTipsDialog().dismiss();
                }
            }
        };
    }

    /**
     * Shown instead of the delete confirmation when storage type 3 lacks write permission; the
     * message is prefixed with a line break.
     */
    public final void showNoPermissionTips() {
        listAdapter.setTipsDialog(WidgetBuilder.createDialog(listAdapter.getContext()));
        String tips = listAdapter.getContext().getString(StringIds2.no_delete_perm);
        String separator = System.lineSeparator(); // 系统默认换行符
        listAdapter.getTipsDialog().setMessage(separator + tips);
        listAdapter.getTipsDialog().setPositiveButton(StringIds2.know_btn, this.createTipsCloseListener());
        listAdapter.getTipsDialog().show();
    }

    /**
     * A null result intent returns before super.onActivityResult, so nothing else is handled. Code
     * 32 closes the screen, 33 reopens the selected record, and 34 removes a record deleted on the
     * restore screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent == null) {
            LogUtil.logInfo("FileListActivity", "data is null");
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 32) {
            turnOffResponse();
            finish();
        } else if (resultCode == 33) {
            needRestore = true;
            turnOffResponse();
            openRecord(selectedRecord);
        } else if (resultCode == 34) {
            String fileName = IntentExtrasUtil.getStringExtra(intent, "key_file_name");
            // key_storage defaults to 3 when missing. Only types 3 and 2 remove the record from
            // the adapter, but the fragment list is refreshed for every type.
            int storage = IntentExtrasUtil.getIntExtra(intent, "key_storage", 3);
            String path = IntentExtrasUtil.getStringExtra(intent, "key_save_path");
            if (storage == 3) {
                removeRecordFromAdapter(listAdapter, fileName, path);
            }
            if (storage == 2) {
                removeRecordFromAdapter(listAdapter, fileName, path);
            }
            recordFragment.refreshList();
        } else {
            // Any other result code closes the screen, except in TV mode, where the list stays
            // open.
            if (HwBackupBaseApplication.getInstance().isTvMode()) {
                return;
            }
            turnOffResponse();
            finish();
        }
    }

    /**
     * A tap is ignored without views, an adapter or a bound service, or when it repeats too fast.
     * If any row is swiped open, the tap only closes the open rows.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView == null || view == null) {
            return;
        }
        if (listAdapter == null) {
            return;
        }
        if (remoteService == null) {
            return;
        }
        if (UiUtil.isRapidRepeat(view.getId())) {
            return;
        }
        // The adapter reports -1 as the first open item when no row is swiped open.
        Integer num = listAdapter.getOpenItems().get(0);
        if (num != -1) {
            listAdapter.closeAllItems();
            return;
        }
        // Stays false for one second after a record is opened, which blocks double opens.
        if (!clickEnabled) {
            return;
        }
        handleItemClick(adapterView, position);
        openRecord(selectedRecord);
    }

    /**
     * The delete button's tag is its row position, which is used to look up the record. Storage
     * type 3 without write permission gets the tips dialog instead of the confirmation.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        super.onClick(view);
        if (view.getId() == ViewIds.backup_delete_btn) {
            int position = ((Integer) view.getTag()).intValue();
            BackupFilesInfo backupFilesInfo = listAdapter.getItem(position);
            if (listAdapter.getStorageType() == 3
                    && !RuntimePermissionUtils.isWriteStorageGranted(listAdapter.getContext())) {
                showNoPermissionTips();
            } else {
                showDeleteConfirmDialog(backupFilesInfo);
            }
        } else {
            if (view.getId() == ViewIds.jump_backup) {
                openBackupTarget();
                return;
            }
            LogUtil.logInfo("FileListActivity", "onClick not process this click event");
        }
    }

    /**
     * Rebuilds both record lists from the FileOperation's current results, chosen by entranceType,
     * then marks folder-only records and rebuilds the adapters.
     */
    public void reloadRecords() {
        loading = true;
        newRecords.clear();
        oldRecords.clear();
        if (entranceType == 0 && StorageVolumeUtil.hasStoragePath(this, 3)) {
            loadSdRecords();
        }
        if (entranceType == 1 && StorageVolumeUtil.hasStoragePath(this, 2)) {
            loadLocalRecords();
        }
        BackupToOutsideBseActivity.markRecordsAloneInFolder(newRecords, oldRecords);
        initListAdapter();
        // The loading dialog is closed here only when isStarted is false.
        if (!isStarted) {
            DialogUtil.dismissDialog(this);
        }
    }

    /**
     * Keeps only records whose file name contains the storage path of type 2, with new and old
     * lists filtered the same way.
     */
    public final void loadLocalRecords() {
        List<BackupFilesInfo> newFilesList = uiLogic.getNewBackupFiles();
        List<BackupFilesInfo> oldFilesList = uiLogic.getOldBackupFiles();
        String localStoragePath = StorageVolumeUtil.getStoragePath(this, 2);
        for (BackupFilesInfo backupFilesInfo : newFilesList) {
            if (backupFilesInfo.getFileName().contains(localStoragePath)) {
                newRecords.add(backupFilesInfo);
            }
        }
        for (BackupFilesInfo backupFilesInfo : oldFilesList) {
            if (backupFilesInfo.getFileName().contains(localStoragePath)) {
                oldRecords.add(backupFilesInfo);
            }
        }
    }

    /**
     * Same filter as loadLocalRecords but against the type 3 path. sdPath is stored for later use
     * by startRestoreGridSelect.
     */
    public final void loadSdRecords() {
        List<BackupFilesInfo> newFilesList = uiLogic.getNewBackupFiles();
        List<BackupFilesInfo> oldFilesList = uiLogic.getOldBackupFiles();
        sdPath = StorageVolumeUtil.getStoragePath(this, 3);
        for (BackupFilesInfo backupFilesInfo : newFilesList) {
            if (backupFilesInfo.getFileName().contains(sdPath)) {
                newRecords.add(backupFilesInfo);
            }
        }
        for (BackupFilesInfo backupFilesInfo : oldFilesList) {
            if (backupFilesInfo.getFileName().contains(sdPath)) {
                oldRecords.add(backupFilesInfo);
            }
        }
    }

    /**
     * Extras are read before super.onCreate so storageType2, action and entranceType are set
     * before the base class creation runs. Missing extras give 2, 114 and 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        launchIntent = getIntent();
        if (launchIntent != null) {
            storageType2 = IntentExtrasUtil.getIntExtra(launchIntent, "key_storage", 2);
            action = IntentExtrasUtil.getIntExtra(launchIntent, "key_action", 114);
            entranceType = IntentExtrasUtil.getIntExtra(launchIntent, "entrance_type", 0);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (clickTimer != null) {
            clickTimer.cancel();
            clickTimer = null;
        }
        super.onDestroy();
    }

    public final boolean isListEmpty(List<BackupFilesInfo> infos) {
        return infos == null || infos.isEmpty();
    }

    /**
     * Only a click from the record list changes selectedRecord; from any other parent the earlier
     * selection is kept.
     */
    public final void handleItemClick(AdapterView<?> parent, int position) {
        if (parent.getId() == ViewIds.list_backup_record) {
            if (listAdapter == null) {
                return;
            }
            selectedRecord = listAdapter.getItem(position);
        }

        if (selectedRecord == null) {
            return;
        }

        if (!clickEnabled) {
            return;
        }
        // A pending timer is replaced, so only one re-enable task is ever scheduled. For example,
        // an open at 0 ms disables clicks until the task fires at 1000 ms.
        if (clickTimer != null) {
            clickTimer.cancel();
            clickTimer = null;
        }
        clickEnabled = false;
        clickTimer = new Timer();
        clickTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                clickEnabled = true;
            }
        }, 1000);
    }

    /**
     * Service responses are turned off before the restore screen starts.
     */
    public final void openRecord(BackupFilesInfo backupFilesInfo) {
        if (backupFilesInfo == null) {
            return;
        }

        turnOffResponse();
        startRestoreGridSelect(backupFilesInfo);
    }

    /**
     * The saved current storage type 3 or 4 wins outright. Otherwise the saved open type is used
     * only if that storage path exists, and failing both, the user picks a medium.
     */
    public final void openBackupTarget() {
        ConfigStore configStore = new ConfigStore(this, "config_info");
        Intent intent = new Intent();

        int outSideDeviceType = configStore.getInt("cur_backupstoragetype");
        int outSideType = configStore.getInt("open_backup_storage_type");

        if (outSideDeviceType == 3) {
            intent.setClass(this, BackupToSdActivity.class);
            intent.putExtra("outside_device_type", 3);
            SafeActivityUtils.startActivitySafely(this, intent, "FileListActivity");
        } else if (outSideDeviceType == 4) {
            intent.setClass(this, BackupToUsbActivity.class);
            intent.putExtra("outside_device_type", 4);
            SafeActivityUtils.startActivitySafely(this, intent, "FileListActivity");
        } else if (outSideType == 3 && StorageVolumeUtil.hasStoragePath(this, 3)) {
            intent.setClass(this, BackupToSdActivity.class);
            intent.putExtra("outside_device_type", 3);
            SafeActivityUtils.startActivitySafely(this, intent, "FileListActivity");
        } else if (outSideType == 4 && StorageVolumeUtil.hasStoragePath(this, 4)) {
            intent.setClass(this, BackupToUsbActivity.class);
            intent.putExtra("outside_device_type", 4);
            SafeActivityUtils.startActivitySafely(this, intent, "FileListActivity");
        } else {
            intent.setClass(this, OuterMediumSelectionActivity.class);
            SafeActivityUtils.startActivitySafely(this, intent, "FileListActivity");
        }
    }

    /**
     * Service listener for this screen: it handles delete results and continues the reload chain
     * from the file path list to the summary to reloadRecords.
     */
    public class DeleteCallback extends NoopBackupListener {
        /**
         * On success, the record is removed from the visible lists at once. The dialog closes now
         * for plain deletes, or for media deletes only if media removal has already finished;
         * otherwise mediaDeleteHandler closes it later.
         */
        @Override
        public void onResult(Message message, boolean deleted) {
            if (deleted) {
                deleteInProgress = true;
                if (message.obj instanceof BackupFilesInfo) {
                    BackupFilesInfo backupFilesInfo = (BackupFilesInfo) message.obj;
                    removeRecord(backupFilesInfo);
                }
                if (!mediaMode) {
                    LogUtil.logInfo("FileListActivity", "onDeleteFile1: Confirm delete, delete end. new");
                    dismissDialog();
                    refreshUi();
                } else if (mediaDeleteDone) {
                    LogUtil.logInfo("FileListActivity", "onDeleteFile2: Confirm delete, delete end. new");
                    dismissDialog();
                    refreshUi();
                } else {
                    LogUtil.logInfo("FileListActivity", "delete media and not complete");
                }
            } else {
                LogUtil.logInfo("FileListActivity", "delete fail");
                dismissDialog();
            }
        }

        /**
         * The screen closes only when the summary succeeded and finishWhenDone is set; any other
         * outcome, including failure, rebuilds the list.
         */
        @Override
        public void onSummaryDone(boolean success) {
            if (success && finishWhenDone) {
                finish();
            } else {
                reloadRecords();
            }
        }

        @Override
        public void onFilePathListDone() {
            uiLogic.requestBackupFileSummary();
        }

        /**
         * Removes the record by equality from both adapter lists. It turns off the media flags
         * that depend on each list once that list is empty, and shows the empty view when both
         * lists are empty.
         */
        public final void removeRecord(BackupFilesInfo backupFilesInfo) {
            if (listAdapter == null || recordFragment == null) {
                return;
            }
            if (listAdapter.getFilesNew() != null && listAdapter.getFilesNew().contains(backupFilesInfo)) {
                listAdapter.getFilesNew().remove(backupFilesInfo);
            }

            if (listAdapter.getFilesOld() != null && listAdapter.getFilesOld().contains(backupFilesInfo)) {
                listAdapter.getFilesOld().remove(backupFilesInfo);
            }

            listAdapter.notifyDataSetChanged();

            if (mediaAdapter != null) {
                if (isListEmpty(listAdapter.getFilesNew())) {
                    mediaAdapter.setSelectMode(false);
                    mediaAdapter.notifyDataSetChanged();
                }

                if (isListEmpty(listAdapter.getFilesOld())) {
                    mediaAdapter.setHideLastItem(false);
                    mediaAdapter.notifyDataSetChanged();
                }
            }

            if (isListEmpty(listAdapter.getFilesNew()) && isListEmpty(listAdapter.getFilesOld())) {
                recordFragment.showNoRecordView();
            }

        }
    }

    /**
     * Handler for the swipe delete action: it reports code 337 for the click, then shows the same
     * confirmation as the delete button.
     */
    public DeleteFileListener itemClickListener = new DeleteFileListener() {
        @Override
        public void onDeleteClick(View view, final BackupFilesInfo backupFilesInfo, int position) {
            DeviceUtils.ConfigEntry reportDetail = new DeviceUtils.ConfigEntry(false, backupFilesInfo.isRejected());
            BackupReportUtils.reportRecordOperation(FileListActivity.this, 337,
                storageType, storageType, reportDetail);
            showDeleteConfirmDialog(backupFilesInfo);
        }
    };
}
