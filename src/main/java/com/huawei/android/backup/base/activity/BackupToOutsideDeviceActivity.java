/*
 * Runs the screen for backing up to one outside medium, chosen by the intent extra
 * "outside_device_type", or to a shared folder. It shows the medium's used space, its backup
 * records and an auto-backup switch. Backup starts through an optional app-lock check and then the
 * data-selection screen. Once the backup service is bound, readyListener posts message 1102, and
 * checkServiceAndRefresh waits out any abort in the service before reloading the records.
 * Shared-folder scan and log-on results arrive as messages on scanHandler. A multi-record delete
 * spreads its state over the counters, flags and lists of this class and the base class, and
 * DeleteCallback finishes it only when every counter has drained.
 */
package com.huawei.android.backup.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.android.backup.base.adapter.SwipeListAdapter;
import com.huawei.android.backup.base.schedule.AutoBackupStaticReciver;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.task.TaskDealCallback;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwimagebutton.widget.HwImageButton;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.util.CollectionUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import app.util2.AutoBackupNoticeDialogUtils;
import app.util2.BackupUtil;
import app.util2.DefaultThreadExecutor;

import app.util3.BundleUtils;
import app.util3.LogUtil;

import huawei.android.widget.HwPopupWindow;

import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.MenuIds;
import app.ids.StringIds2;
import app.ids.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.intent.IntentExtrasUtil;
import app.intent.ThreadFactoryUtil;
import app.intent.ThreadRunner;

import app.ui.ConfigState;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.backup.AccessibilityUtils;
import app.backup.ShareFolderUtil;
import app.backup.datagrid.MediaModuleManager;
import app.backup3.DialogUtil;
import app.backup2.GetFileRespondService;
import app.backup2.NoopBackupListener;
import backupinfo.BackupFilesInfo;
import binding.BackupCallbackRegistry;
import binding.BindResultListener;
import config.ConfigStore;
import app.samba.scan.ServerScanner;
import app.samba.callback.ShareFolderTaskDealCallback;
import task.ShareFolderCmdTask;
import app.navigation.BackupReportUtils;
import app.navigation.DeviceUtils;
import state.AppStateManager;

/**
 * Serves every medium type through hooks that subclasses can fill: initActivityViews, bindViews,
 * initCallbacks, openOrCloseSwitch, refreshDeviceState and the dialog methods. setupListeners
 * registers this class as the touch and checked-change listener of the auto-backup switch.
 */
public class BackupToOutsideDeviceActivity extends BackupToOutsideBseActivity implements View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener {
    /**
     * Looked up in both layouts. Its width follows the screen in setupListeners and again in
     * onConfigurationChanged.
     */
    public HwButton backupNowButton;

    /**
     * Set by showDeleteConfirm and read by confirmDelete and deleteSelectedRecords. Its size seeds
     * deleteInfoCount, so it must not change while a delete runs.
     */
    public List<BackupFilesInfo> deleteInfoList;

    /**
     * This screen; the dialogs and the app-lock checks take it as their context.
     */
    public Activity currentActivity;

    /**
     * Both record lists of the last scan, as the file operation delivered them; a multi-delete
     * counts the records per folder over them.
     */
    public List<BackupFilesInfo> firstRecordList;

    public List<BackupFilesInfo> secondRecordList;

    public View listCardLayout;

    public View listSingleCardLayout;

    public HwTextView deviceNameView;

    public RelativeLayout deviceHeaderLayout;

    public ImageView lockImage;

    /**
     * Entry of the title-bar popup that opens the password setting or its reset.
     */
    public TextView encryptMenuText;

    public View autoBackupTimeList;

    /**
     * Id of the attached device, delivered as message 5 to deviceIdHandler.
     */
    public String deviceId;

    /**
     * Becomes true when message 5 arrives, even if the bundle carried no id and deviceId kept its
     * earlier value.
     */
    public boolean deviceIdDone = false;

    /**
     * Set once initDeviceViews has run, so deviceIdHandler may refresh the auto-backup views.
     */
    public boolean isViewCreated = false;

    /**
     * The medium of this screen has a storage path. While it is false the backup button and the
     * auto-backup switch are disabled.
     */
    public boolean deviceMounted = false;

    /**
     * The USB medium is a backup mate (intent extra key_is_backup_mate_type).
     */
    public boolean isBackupMate = false;

    /**
     * Stored as "SaveState" when the activity state is saved, and read back into
     * restoredSaveState when it is recreated; a recreated screen skips the delayed record refresh
     * of onResume.
     */
    public boolean stateSaved = false;

    public boolean restoredSaveState = false;

    /**
     * The service was bound once the storage permissions were granted after onCreate.
     */
    public boolean storageAccessRequested = false;

    public List<String> lockedAppList;

    /**
     * Runs on the thread that created the activity. If the views are not built yet, it only
     * records the id, and refreshAutoBackupViews picks it up later, for example from onResume.
     */
    public Handler deviceIdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == 5) {
                Bundle bundle = msg.getData();
                if (bundle != null && bundle.containsKey("device_id_string")) {
                    BackupToOutsideDeviceActivity.this.deviceId = bundle.getString("device_id_string", null);
                }
                BackupToOutsideDeviceActivity.this.deviceIdDone = true;
                if (BackupToOutsideDeviceActivity.this.isViewCreated) {
                    BackupToOutsideDeviceActivity.this.refreshAutoBackupViews();
                }
            }
        }
    };

    public Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "scanHandler message.what = ", Integer.valueOf(what));
            // Shared-folder and network codes are tried first. Only a true return stops the switch
            // below, so codes that handleNetworkMessage handles but answers false for still reach
            // the default branch here and are logged.
            if (BackupToOutsideDeviceActivity.this.handleSambaMessage(msg) || BackupToOutsideDeviceActivity.this.handleNetworkMessage(msg)) {
                return;
            }
            // Codes 288, 519 and 520 all hide the shared-folder progress and redisplay the lists.
            // They differ only in the dialog: the login error with the scan result cleared, a
            // plain alert, or the network alert that is told whether the saved server was seen on
            // this Wi-Fi.
            switch (what) {
                case 288:
                    BackupToOutsideDeviceActivity.this.clearScanResult();
                    BackupToOutsideDeviceActivity.this.hideScanProgress();
                    BackupToOutsideDeviceActivity.this.refreshAdapter();
                    break;
                case 519:
                    BackupToOutsideDeviceActivity.this.showAlert(BackupToOutsideDeviceActivity.this.getString(StringIds2.sharedfolder_not_exist));
                    BackupToOutsideDeviceActivity.this.hideScanProgress();
                    BackupToOutsideDeviceActivity.this.refreshAdapter();
                    break;
                case 520:
                    BackupToOutsideDeviceActivity.this.showNetworkAlert(BackupToOutsideDeviceActivity.this.getString(StringIds2.sharedfolder_not_exist), BackupToOutsideDeviceActivity.this.isSameWifiNetwork);
                    BackupToOutsideDeviceActivity.this.hideScanProgress();
                    BackupToOutsideDeviceActivity.this.refreshAdapter();
                    break;
                // 1101 is sent only by runnable1, after the service finished aborting, so it
                // reloads at once. 1102 comes from a successful bind and from onResume, and it
                // checks for an abort first.
                case 1101:
                    BackupToOutsideDeviceActivity.this.refreshRecords();
                    break;
                case 1102:
                    BackupToOutsideDeviceActivity.this.checkServiceAndRefresh();
                    break;
                default:
                    LogUtil.logInfo("BackupToOutsideDeviceActivity", "scanHandler not process this message");
                    break;
            }
        }
    };

    /**
     * Set when the medium selection had to be opened while the app was in the background.
     * onRestart opens the selection and clears the flag.
     */
    public boolean pendingGoToSelection = false;

    /**
     * Remembers whether the pending data selection is for auto backup. goToGridSelectData sends it
     * as "key_autobackup", also after the app-lock screen returns.
     */
    public boolean isAutoBackup = false;

    /**
     * Set by showDeleteConfirm. When TRUE, every record of a multi-delete also deletes its media
     * folder, whatever the per-folder counts say.
     */
    public Boolean deleteMediaFlag = Boolean.FALSE;

    /**
     * While TRUE, DeleteCallback.onResult only counts results down. confirmDelete raises it around
     * its loop of deletes.
     */
    public Boolean multiDeleting = Boolean.FALSE;

    // Waits until the logic service has finished aborting, then reloads the records.
    public Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            boolean isAborting = true;
            // Up to 360 polls 500 ms apart. Each poll sleeps and counts down even after the
            // service reports that the abort is over, so a finish on the very last poll still
            // returns without reloading.
            int i = 360;
            while (isAborting) {
                try {
                    if (BackupToOutsideDeviceActivity.this.remoteService == null) {
                        return;
                    }
                    // A null service ends the wait at once. A RemoteException ends it as if the
                    // abort were done, so the service check below still decides whether to reload.
                    isAborting = BackupToOutsideDeviceActivity.this.remoteService.isControlThreadAborting();
                    LogUtil.logInfo("BackupToOutsideDeviceActivity", "waitAbortThread Others aborting LogicService.");
                    Thread.sleep(500);
                    i--;
                    if (i <= 0) {
                        LogUtil.logInfo("BackupToOutsideDeviceActivity", "waitAbortThread, timeout 60s.");
                        return;
                    }
                } catch (InterruptedException e) {
                    LogUtil.logError("BackupToOutsideDeviceActivity", "waitAbortThread InterruptedException.");
                } catch (RemoteException e) {
                    LogUtil.logError("BackupToOutsideDeviceActivity", "waitAbortThread RemoteException.");
                    isAborting = false;
                }
            }
            // The reload is skipped when the logic service is no longer running, because the
            // record request goes through it.
            if (!BackupUtil.isServiceRunning(BackupToOutsideDeviceActivity.this.getApplicationContext(), "com.huawei.localBackup.service.logic.BackupLogicService")) {
                LogUtil.logError("BackupToOutsideDeviceActivity", "waitAbortThread, service is not running.");
                return;
            }
            LogUtil.logInfo("BackupToOutsideDeviceActivity", "waitAbortThread over, isGettingRecord = false.");
            // Cleared before 1101 is posted so that the reload is not treated as one already in
            // progress.
            BackupToOutsideDeviceActivity.this.isLoadingFiles = false;
            BackupToOutsideDeviceActivity.this.scanHandler.sendEmptyMessage(1101);
        }
    };
    /**
     * Created but not started here. checkServiceAndRefresh replaces it with a fresh thread each
     * time it needs one, since a Java Thread can be started only once.
     */
    public Thread thread1 = ThreadFactoryUtil.createThread(this.runnable1, "WaitServiceStopThread", false);
    /**
     * Reset to false by startScan and set by onSambaDevicesListed when a listed server name equals
     * ShareFolderUtil's current one. The network alerts pass it on.
     */
    public boolean isSameWifiNetwork = false;
    /**
     * Holds the scanning flag and two device lists: the devices found by the scan and the list
     * copied from them when listing is done.
     */
    public ServerScanner scanState = new ServerScanner();
    public Handler refreshScanHandler;
    public TaskDealCallback scanCallback;

    /**
     * The handler and callback are built in the constructor, after the field initializers, because
     * the callback needs the handler and scanState to exist first.
     */
    public BackupToOutsideDeviceActivity() {
        this.refreshScanHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    LogUtil.logInfo("BackupToOutsideDeviceActivity", "refreshScanHandler message is null.");
                    return;
                }
                int what = msg.what;
                LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "refreshScanHandler receive --> ", Integer.valueOf(what));
                switch (what) {
                    // Message 257 from the shared-folder task callback ends a scan: the devices
                    // are taken over and the scan is stopped.
                    case 257:
                        BackupToOutsideDeviceActivity.this.onSambaDevicesListed();
                        break;
                    default:
                        break;
                }
            }
        };
        this.scanCallback = new ShareFolderTaskDealCallback(this.refreshScanHandler, this.scanState);
    }

    /**
     * Gets delete results and record summaries from the service. A single-record delete finishes
     * here once deleteInfoCount and deleteMediaCount are both zero and, if media was requested,
     * mediaDeleteDone is set.
     */
    public class DeleteCallback extends NoopBackupListener {
        @Override
        public void onResult(Message msg, boolean isSuccess) {
            // Counted down on every result, success or not, and also during a multi-delete, so the
            // counter seeded by confirmDelete drains.
            BackupToOutsideDeviceActivity.this.deleteInfoCount = BackupToOutsideDeviceActivity.this.deleteInfoCount - 1;
            LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "isMultiDeleting = ", BackupToOutsideDeviceActivity.this.multiDeleting, ", deleteInfoNum = ", Integer.valueOf(BackupToOutsideDeviceActivity.this.deleteInfoCount), ", deleteMediaNum = ", Integer.valueOf(BackupToOutsideDeviceActivity.this.deleteMediaCount), ", isSuccess = ", Boolean.valueOf(isSuccess));
            // Results that arrive while a multi-delete is still issuing its deletes are only
            // counted. The list update and the dialog close happen for results after it.
            if (!BackupToOutsideDeviceActivity.this.multiDeleting) {
                if (isSuccess) {
                    BackupToOutsideDeviceActivity.this.infoDeleteDone = true;
                    BackupFilesInfo backupInfo = (BackupFilesInfo) msg.obj;
                    SwipeListAdapter adapter = BackupToOutsideDeviceActivity.this.fileListAdapter;
                    // Rejected records live in the single-record list. Other records are removed
                    // from the main adapter and from the more-records page, if it exists.
                    if (backupInfo.isRejected()) {
                        BackupToOutsideDeviceActivity.this.removeItemFromAdapter(BackupToOutsideDeviceActivity.this.singleAdapter, backupInfo);
                    } else {
                        BackupToOutsideDeviceActivity.this.removeItemFromAdapter(adapter, backupInfo);
                        if (BackupToOutsideDeviceActivity.this.moreFileFragment != null) {
                            BackupToOutsideDeviceActivity.this.removeItemFromAdapter(BackupToOutsideDeviceActivity.this.moreFileFragment.getFileListAdapter(), backupInfo);
                        }
                    }
                    // Called for each successful delete, with the rejected flag of that record.
                    AutoBackupNoticeDialogUtils.setRestoreDataFlag(0, backupInfo.isRejected());
                    // Other record or media deletes are still out. The last result to arrive
                    // closes the dialog and reloads.
                    if (BackupToOutsideDeviceActivity.this.deleteInfoCount > 0 || BackupToOutsideDeviceActivity.this.deleteMediaCount > 0) {
                        return;
                    }
                    // When media was requested, completion also waits for mediaDeleteDone, not
                    // just for the counters.
                    if (BackupToOutsideDeviceActivity.this.hasMediaToDelete && !BackupToOutsideDeviceActivity.this.mediaDeleteDone) {
                        LogUtil.logInfo("BackupToOutsideDeviceActivity", "delete media and not complete");
                        return;
                    }
                    LogUtil.logInfo("BackupToOutsideDeviceActivity", "onDeleteFile1: Confirm delete, delete end. new");
                    // Closes the deleting dialog, ends the delete state, which rebuilds the menu,
                    // reloads the records and the storage size, and tells the more-records page.
                    DialogUtil.dismissDialog(BackupToOutsideDeviceActivity.this.currentActivity);
                    BackupToOutsideDeviceActivity.this.updateDeleteState(false);
                    BackupToOutsideDeviceActivity.this.refreshFileList();
                    BackupToOutsideDeviceActivity.this.notifyDeleteFinished();
                    return;
                }
                // On failure only the dialog is closed. The lists keep the record and the delete
                // state is left as it was.
                LogUtil.logInfo("BackupToOutsideDeviceActivity", "delete fail");
                DialogUtil.dismissDialog(BackupToOutsideDeviceActivity.this.currentActivity);
            }
        }

        @Override
        public void onSummaryDone(boolean isAppLockOpen) {
            LogUtil.logInfo("BackupToOutsideDeviceActivity", "onGetFile");
            // Both lists come from the file operation once the service has summarized the record
            // folders. Either one may be null.
            List<BackupFilesInfo> firstList = BackupToOutsideDeviceActivity.this.fileOperation.getNewBackupFiles();
            List<BackupFilesInfo> secondList = BackupToOutsideDeviceActivity.this.fileOperation.getOldBackupFiles();
            // The view update gets copies, while setFileLists keeps the lists as delivered for the
            // folder counts of a later multi-delete. A null list stays null, and
            // updateFileListView then stops and clears isLoadingFiles.
            List<BackupFilesInfo> copyFirstList = firstList;
            if (firstList != null) {
                copyFirstList = new ArrayList<>(firstList);
            }
            List<BackupFilesInfo> copySecondList = secondList;
            if (secondList != null) {
                copySecondList = new ArrayList<>(secondList);
            }
            BackupToOutsideDeviceActivity.this.setFileLists(firstList, secondList);
            BackupToOutsideDeviceActivity.this.updateFileListView(copyFirstList, copySecondList, false);
        }

        @Override
        public void onFilePathListDone() {
            // No record folder to summarize: the service sends no summary, so the (empty) lists
            // are shown now.
            if (!BackupToOutsideDeviceActivity.this.fileOperation.requestBackupFileSummary()) {
                onSummaryDone(false);
            }
        }
    }

    /**
     * Used for the TV layout's recycler view. Vertical scrolling is reported as always allowed.
     */
    public static class VerticalLinearLayoutManager extends LinearLayoutManager {
        public VerticalLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return true;
        }
    }

    /**
     * Acts on the switch's current checked state for this screen's medium.
     */
    public void onAutoBackupSwitchChanged() {
        handleAutoBackupSwitch(this.backupMedium);
    }

    @Override
    public void onMediaAction(String action) {
        if (UiUtil.isTvDevice()) {
            // On TV devices the screen closes when one of these three removal broadcasts arrives
            // and no storage path for type 4 is left. On other devices this override does nothing.
            if (("android.intent.action.MEDIA_BAD_REMOVAL".equals(action) || "android.intent.action.MEDIA_EJECT".equals(action) || "android.intent.action.MEDIA_UNMOUNTED".equals(action)) && !isStorageVolumeExist(4)) {
                finish();
            }
        }
    }

    public final void startBackupNow() {
        verifyAppLockThenNext(false);
    }

    @Override
    public void clearReadyListener() {
        // A new one-shot listener. On bind success it permits record loading, posts 1102 so the
        // records are checked and reloaded, clears itself, and starts polling for temporary backup
        // files. The temp-file thread starts even without a file operation.
        this.readyListener = new BindResultListener() {
            @Override
            public void onBindSucceed() {
                if (BackupToOutsideDeviceActivity.this.fileOperation != null) {
                    LogUtil.logInfo("BackupToOutsideDeviceActivity", "bindSucceed");
                    BackupToOutsideDeviceActivity.this.canLoadRecords = true;
                    BackupToOutsideDeviceActivity.this.scanHandler.sendEmptyMessage(1102);
                }
                BackupToOutsideDeviceActivity.this.readyListener = null;
                BackupToOutsideDeviceActivity.this.startTempFilesThread();
            }
        };
    }

    public void goToOuterMediumSelectionIfNeeded() {
        // Foreground: the selection screen opens now, or on TV the screen just closes. Background:
        // the flag defers the opening to onRestart, because starting an activity from the
        // background may not be shown.
        if (BackupUtil.isAppOnForeground(getApplicationContext())) {
            if (UiUtil.isTvDevice()) {
                this.pendingGoToSelection = false;
                finish();
                return;
            }
            LogUtil.logInfo("BackupToOutsideDeviceActivity", "Backup apk is running on Foreground, goto OMSActivity right now.");
            this.pendingGoToSelection = false;
            SafeActivityUtils.startActivitySafely(this, new Intent(getApplicationContext(), OuterMediumSelectionActivity.class), "BackupToOutsideDeviceActivity");
            finish();
            return;
        }
        LogUtil.logInfo("BackupToOutsideDeviceActivity", "Backup apk is running on Background, goto OMSActivity when onRestart.");
        this.pendingGoToSelection = true;
    }

    /**
     * Issues one record delete per entry and, where needed, a media-folder delete.
     * deleteMediaCount is raised under the activity's lock, the same lock that deleteMediaAsync's
     * worker uses to lower it.
     */
    public final void deleteSelectedRecords(HashMap<String, Integer> deleteFolderRecords, HashMap<String, Integer> allFolderRecords) {
        for (BackupFilesInfo deleteInfo : this.deleteInfoList) {
            // Both done flags are reset per record, so after the loop they describe only the last
            // record issued.
            this.infoDeleteDone = false;
            this.mediaDeleteDone = false;
            if (deleteInfo != null) {
                LogUtil.logInfo("BackupToOutsideDeviceActivity", "Confirm delete, delete start. new");
                // hasMediaToDelete must be set before deleteMediaAsync, because that method reads
                // the field rather than taking a parameter.
                this.hasMediaToDelete = deleteInfo.isEnabled();
                deleteRecord(deleteInfo);
                this.deleteMediaPath = deleteInfo.getFileName();
                // The same key as countRecordsByFolder's, so the two tables' counts match.
                String deleteMediaLocation = recordFolderOf(deleteInfo);
                // Media goes if the caller forced it, or if this delete takes every record of the
                // folder. Example: a folder with 3 records in both lists together, all 3 selected,
                // gives 3 == 3, so its media is deleted. With 2 of 3 selected it is kept, unless
                // the record itself is enabled.
                if (this.deleteMediaFlag.booleanValue() || (deleteFolderRecords.containsKey(deleteMediaLocation) && deleteFolderRecords.get(deleteMediaLocation).equals(allFolderRecords.get(deleteMediaLocation)))) {
                    this.hasMediaToDelete = true;
                }
                if (this.hasMediaToDelete) {
                    synchronized (this) {
                        this.deleteMediaCount++;
                    }
                    // Runs on its own thread. The counter was raised before the call so
                    // DeleteCallback cannot see zero before the media delete ends.
                    deleteMediaAsync(this.deleteMediaPath);
                }
            }
        }
    }

    public final void initTitleBarMenu() {
        if (this.actionBar != null) {
            this.actionBar.hide();
        }
        View customView = findViewById(ViewIds.outside_title);
        // Image buttons 2 to 4 of the app bar are hidden (8 is View.GONE). Button 1 becomes the
        // overflow button that opens the encryption popup.
        ViewUtils.findChildView(customView, ViewIds.hwappbarpattern_imagebutton2).setVisibility(8);
        ViewUtils.findChildView(customView, ViewIds.hwappbarpattern_imagebutton3).setVisibility(8);
        ViewUtils.findChildView(customView, ViewIds.hwappbarpattern_imagebutton4).setVisibility(8);
        ((HwTextView) ViewUtils.findChildView(customView, ViewIds.hwappbarpattern_title)).setText(StringIds2.external_storage_title);
        final HwImageButton hwImageButton = (HwImageButton) ViewUtils.findChildView(customView, ViewIds.hwappbarpattern_imagebutton1);
        hwImageButton.setImageResource(DrawableIds.ic_more);
        // The popup entry reads "password reset" when encryption is on and "backup encrypt"
        // otherwise. onResume updates the text after the setting changes.
        View content = LayoutInflater.from(getApplicationContext()).inflate(LayoutRes.backupencrypt_popupwindow, null);
        this.encryptMenuText = (TextView) ViewUtils.findChildView(content, ViewIds.backup_encrypt_text);
        if (isEncryptEnabled()) {
            this.encryptMenuText.setText(StringIds2.password_reset);
        } else {
            this.encryptMenuText.setText(StringIds2.backup_encrypt);
        }
        View buttonEncrypt = ViewUtils.findChildView(content, ViewIds.backup_encrypt);
        // Measured once up front so that getMeasuredWidth gives the real width for the drop-down
        // offset before the popup is first shown.
        content.measure(0, 0);
        final HwPopupWindow popupWindow = new HwPopupWindow();
        popupWindow.setContentView(content);
        popupWindow.setWidth(-2);
        popupWindow.setHeight(-2);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        buttonEncrypt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                BackupToOutsideDeviceActivity.this.openEncryptSetting();
            }
        });
        hwImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                LogUtil.logInfo("BackupToOutsideDeviceActivity", "menuButton onClick");
                // Toggles the popup. It is placed one content width to the left and one button
                // height up from the button, with gravity 48 (Gravity.TOP), so it opens over the
                // button, ending at its edge.
                popupWindow.showAsDropDown(hwImageButton, -popupWindow.getContentView().getMeasuredWidth(), -hwImageButton.getHeight(), 48);
            }
        });
    }

    public final void loadTempBackupFiles() {
        int i = 0;
        // Waits for the medium's storage path with up to 61 checks 100 ms apart, about 6 seconds.
        // If the path never appears, it returns silently and requests nothing.
        while (i <= 60) {
            if (StorageVolumeUtil.hasStoragePath(getApplicationContext(), this.backupMedium)) {
                LogUtil.logInfo("BackupToOutsideDeviceActivity", "getTempBackupFiles: isStorageVolumeExist.");
                if (this.fileOperation != null) {
                    // Old paths are dropped and the current service and client id are set before
                    // the request, because the file operation may hold those of an earlier
                    // binding.
                    this.fileOperation.clearBackupPaths();
                    this.fileOperation.setService(this.clientId, this.remoteService);
                    this.fileOperation.requestTempBackupFiles();
                    return;
                }
                LogUtil.logError("BackupToOutsideDeviceActivity", "getTempBackupFiles: fileOperation == null.");
                return;
            }
            i++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogUtil.logError("BackupToOutsideDeviceActivity", "sleep fail.");
            }
        }
    }

    public final void verifyAppLockThenNext(boolean isAutoBackup) {
        this.isAutoBackup = isAutoBackup;
        // The app-lock screen is skipped when the check is unsupported, no app is locked, or no
        // activity handles the auth action. Data selection then opens directly.
        if (!BackupUtil.isSupportAppLockCheck(this.currentActivity) || !CollectionUtils.isNotEmpty(BackupUtil.getLockedAppList(this.currentActivity)) || !BackupUtil.hasActivityForAction(this.currentActivity, "huawei.intent.action.APPLOCK_AUTH_PASSWORD")) {
            goToGridSelectData();
            return;
        }
        this.lockedAppList = BackupUtil.getLockedAppList(this.currentActivity);
        int appLockMode = BackupUtil.getAppLockPasswordType(this.currentActivity);
        // Mode 1 asks for the app-lock password. Mode 2 uses the lock-screen credential, but only
        // where clone verification of the lock screen is supported. Any other mode goes straight
        // to data selection.
        if (appLockMode == 1) {
            startAppLockAuthActivity(false);
        } else if (BackupUtil.isSupportCloneVerifyLockScreen(this.currentActivity) && appLockMode == 2) {
            startAppLockAuthActivity(true);
        } else {
            goToGridSelectData();
            LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "this app lock type not support: ", Integer.valueOf(appLockMode));
        }
    }

    public SwipeListAdapter getSwipeAdapter() {
        return this.moreAdapter;
    }

    /**
     * Decodes the drawable only to read its width and recycles the bitmap at once. Returns 0 when
     * decoding fails.
     */
    public final int getBitmapWidth(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        int width = 0;
        if (bitmap != null && !bitmap.isRecycled()) {
            width = bitmap.getWidth();
            bitmap.recycle();
        }
        return width;
    }

    /**
     * Confirm button of the multi-record delete dialog (showDeleteConfirm). The single-record
     * dialog of the base class keeps its own getDeleteConfirmListener.
     */
    public final DialogInterface.OnClickListener getMultiDeleteConfirmListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes and the more-records page leaves multi-choose before the
                // delete starts.
                if (BackupToOutsideDeviceActivity.this.confirmDialog != null) {
                    BackupToOutsideDeviceActivity.this.confirmDialog.dismiss();
                }
                if (BackupToOutsideDeviceActivity.this.moreFileFragment != null) {
                    BackupToOutsideDeviceActivity.this.moreFileFragment.resetMultiChooseState();
                }
                BackupToOutsideDeviceActivity.this.confirmDelete();
            }
        };
    }

    @Override
    public void onInitViews() {
        // The base class's ConfigStore is taken before super.onInitViews. Any locked-app list left
        // by an earlier app-lock check is dropped, and the shared ConfigState is reset after the
        // base views are set up.
        this.configStore = getConfigStore();
        if (this.configStore != null) {
            this.configStore.remove("locked_apps");
        }
        super.onInitViews();
        ConfigState.getInstance().resetState();
    }

    public void startTempFilesThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BackupToOutsideDeviceActivity.this.loadTempBackupFiles();
            }
        }, "TempBackupFilesThread").start();
    }

    /**
     * Hints follow the lock-screen type: types 1, 2 and unknown types get the password text, 3 and
     * 4 the PIN text, and 5 the pattern text. Without the screen lock the app-lock hint is used.
     */
    public void startAppLockAuthActivity(boolean hasScreenLock) {
        Intent intent = new Intent("huawei.intent.action.APPLOCK_AUTH_PASSWORD");
        intent.setPackage("com.huawei.systemmanager");
        if (hasScreenLock) {
            int screenLockType = BackupUtil.getLockScreenPasswordType(this.currentActivity);
            switch (screenLockType) {
                case 1:
                case 2:
                    intent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips_lockscreen_password));
                    break;
                case 3:
                case 4:
                    intent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips_lockscreen_pin));
                    break;
                case 5:
                    intent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips_lockscreen_pattern));
                    break;
                default:
                    intent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips_lockscreen_password));
                    break;
            }
        } else {
            intent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips));
        }
        intent.putExtra("skip_text", getString(StringIds2.backup_app_lock_skip));
        // Request code 110. onActivityResult then records the locked apps unless the result is
        // RESULT_OK, and opens data selection either way.
        SafeActivityUtils.startActivityForResultSafely(this, intent, 110, "BackupToOutsideDeviceActivity");
    }

    @Override
    public void initData2() {
        this.actionBar = getActionBar();
        String title = getString(StringIds2.external_storage_title);
        if (this.actionBar != null) {
            this.actionBar.setTitle(title);
        }
    }

    public final void goToGridSelectData() {
        Intent intent = new Intent(getApplicationContext(), GridSelectDataActivity.class);
        // Action 113 with the medium and auto-backup flag. Request code 35.
        intent.putExtra("key_action", 113);
        intent.putExtra("key_storage", this.backupMedium);
        intent.putExtra("key_autobackup", this.isAutoBackup);
        SafeActivityUtils.startActivityForResultSafely(this, intent, 35, "BackupToOutsideDeviceActivity");
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // The intent's medium replaces the current one only when the extra is present. The
            // device views are then rebuilt for it.
            this.backupMedium = IntentExtrasUtil.getIntExtra(intent, "outside_device_type", this.backupMedium);
        }
        initDeviceViews();
    }

    public final void hideAutoBackupTimeList() {
        if (!UiUtil.isTvDevice()) {
            this.autoBackupTimeList.setVisibility(8);
        }
    }

    public void exitMoreFileList() {
        // Both views are needed to switch back from the more-records page. Without them nothing
        // changes.
        if (this.moreFileFragment == null || this.scrollView == null) {
            LogUtil.logError("BackupToOutsideDeviceActivity", "moreFileFragment or scrollView is null");
            return;
        }
        // The page fragment is hidden, not removed, so it can be shown again. The main scroll
        // view, the create-button area and the title return, and the menu is rebuilt for normal
        // mode.
        getFragmentManager().beginTransaction().hide(this.moreFileFragment).commit();
        ViewUtils.setVisibilitySafely(this.scrollView, 0);
        ViewUtils.setVisibilitySafely(this.contentDiv, 0);
        this.actionBar = getActionBar();
        String title = getString(StringIds2.external_storage_title);
        if (!(title == null || this.actionBar == null)) {
            this.actionBar.setTitle(title);
        }
        this.isMoreARecord = false;
        invalidateOptionsMenu();
    }

    /**
     * Only views that are HwAdvancedCardView instances get the card background, and missing views
     * are skipped.
     */
    public void setupCardViews(Context currentActivity) {
        applyCardBackground(currentActivity, this.listCardLayout);
        applyCardBackground(currentActivity, ViewUtils.findActivityView(this, ViewIds.card_view));
        applyCardBackground(currentActivity, ViewUtils.findActivityView(this, ViewIds.card_view_auto_backup));
        applyCardBackground(currentActivity, ViewUtils.findActivityView(this, ViewIds.layout_select_data_list));
        applyCardBackground(currentActivity, ViewUtils.findActivityView(this, ViewIds.layout_autoback_time_list));
    }

    public final boolean isEncryptEnabled() {
        if (this.configStore == null) {
            // Created lazily under the name "config_info" when the base class has not provided a
            // store yet. An unset key reads as false.
            this.configStore = new ConfigStore(this, "config_info");
        }
        return this.configStore.getBoolean("encrypt_enable", false);
    }

    public boolean isStorageVolumeExist(int type) {
        return StorageVolumeUtil.hasStoragePath(this, type);
    }

    public void initViewsNormal() {
        setContentView(LayoutRes.backup_to_outside_device);
        this.listCardLayout = ViewUtils.findActivityView(this, ViewIds.list_card_layout);
        setupCardViews(this.currentActivity);
        // The footer view holds the "more records" row, which setupListeners makes open the
        // more-records page.
        this.moreListView = (ListView) ViewUtils.findActivityView(this, ViewIds.list_backup2out_records);
        this.footerView = View.inflate(this, LayoutRes.more_recodedata, null);
        this.moreRecordLayout = (LinearLayout) ViewUtils.findChildView(this.footerView, ViewIds.linelayout_more_records);
        AccessibilityUtils.enableCheckable(this.moreRecordLayout);
        this.backupNowButton = (HwButton) ViewUtils.findActivityView(this, ViewIds.text_backup_now);
        this.autoBackupSwitch = (HwSwitch) ViewUtils.findActivityView(this, ViewIds.switch_auto_backup);
        initBaseViews();
        // Mode 2 is View.OVER_SCROLL_NEVER.
        this.moreListView.setOverScrollMode(2);
        setupAccessibilityDelegate(this.autoBackupSwitch);
    }

    public final void openEditShareFolder() {
        Intent intent = new Intent(this, AddShareFolderActivity.class);
        intent.putExtra("key_title_name", StringIds2.modify_outersharedfolder);
        intent.putExtra("key_share_folder_name", this.deviceNameView.getText());
        SafeActivityUtils.startActivitySafely(this, intent, "BackupToOutsideDeviceActivity");
        finish();
    }

    public void deleteMediaAsync(final String path) {
        // Does nothing unless hasMediaToDelete is set. The caller must set it, and raise
        // deleteMediaCount, before calling.
        if (this.hasMediaToDelete) {
            ThreadRunner.runOnNamedThread(new Runnable() {
                @Override
                public void run() {
                    String deleteMediaLocation = path;
                    if (deleteMediaLocation != null) {
                        // With no separator lastIndexOf returns -1, so nothing is deleted and no
                        // completion message is sent.
                        int mediaIndex = deleteMediaLocation.lastIndexOf(File.separator);
                        // A path with no separator is skipped, leaving deleteMediaCount unchanged.
                        if (mediaIndex < 0 || mediaIndex > deleteMediaLocation.length()) {
                            LogUtil.logError("BackupToOutsideDeviceActivity", "index invalid");
                            return;
                        }
                        // The record's parent folder is used, with "/AutoBackup" taken out.
                        // Example: "/storage/x/AutoBackup/r1" becomes "/storage/x/AutoBackup",
                        // then "/storage/x".
                        deleteMediaLocation = deleteMediaLocation.substring(0, mediaIndex);
                        if (deleteMediaLocation.contains("/AutoBackup")) {
                            deleteMediaLocation = deleteMediaLocation.replace("/AutoBackup", "");
                        }
                        LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "deleteMediaLocation = ", app.util3.StorageVolumeUtil.maskFileName(deleteMediaLocation));
                        MediaModuleManager.getInstance().deleteAllMediaData(deleteMediaLocation);
                        // The count goes down under the same lock as the increment in
                        // deleteSelectedRecords, then the media handler is told.
                        synchronized (BackupToOutsideDeviceActivity.this) {
                            BackupToOutsideDeviceActivity.this.deleteMediaCount = BackupToOutsideDeviceActivity.this.deleteMediaCount - 1;
                        }
                        BackupToOutsideDeviceActivity.this.mediaDeleteHandler.sendEmptyMessage(1);
                    }
                }
            }, "DeleteMediaFilesThread");
        }
    }

    public void setupAccessibilityDelegate(View button) {
        if (button != null) {
            button.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                    if (!(host == null || event == null)) {
                        // 32768 is TYPE_VIEW_ACCESSIBILITY_FOCUSED. Focusing the switch through
                        // accessibility clears ignoreSwitchEvent the same way a touch does in
                        // onTouch.
                        if (event.getEventType() == 32768) {
                            BackupToOutsideDeviceActivity.this.ignoreSwitchEvent = false;
                        }
                        super.sendAccessibilityEventUnchecked(host, event);
                    }
                }
            });
        }
    }

    /**
     * TV layout: the backup button takes the initial focus, and the records use a recycler view
     * instead of the list views of initViewsNormal.
     */
    public final void initViewsWithRecycler() {
        setContentView(LayoutRes.backup_to_outside_device);
        initTitleBarMenu();
        this.recyclerView = (HwRecyclerView) ViewUtils.findActivityView(this, ViewIds.list_backup2out_records);
        this.backupNowButton = (HwButton) ViewUtils.findActivityView(this, ViewIds.text_backup_now);
        this.backupNowButton.requestFocus();
        VerticalLinearLayoutManager linearLayoutManager = new VerticalLinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
    }

    public final boolean handleSambaMessage(Message msg) {
        int what = msg.what;
        LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "preProcessScanMessage message.what = ", Integer.valueOf(what));
        // Answers true for the codes it handles, so scanHandler stops there. Unknown codes return
        // false and go on to handleNetworkMessage.
        switch (what) {
            case 273:
                initViews();
                // 273: the views are rebuilt for the connected device, which is then cached as the
                // last device.
                ShareFolderUtil.setCachedDevice(ShareFolderUtil.getCurDevice());
                break;
            case 274:
                showAlert(getString(StringIds2.sharedfolder_not_exist));
                hideScanProgress();
                refreshAdapter();
                break;
            case 275:
            case 518:
                showAlert(getString(StringIds2.access_denied));
                hideScanProgress();
                refreshAdapter();
                break;
            case 513:
                showStorageInfo(msg);
                break;
            case 515:
                showAlert(getString(StringIds2.login_fail));
                hideScanProgress();
                refreshAdapter();
                LogUtil.logInfo("BackupToOutsideDeviceActivity", "Login Failed, Set samba device null.");
                // A failed log-on drops the current device, so later operations see no device.
                ShareFolderUtil.setCurDevice(null);
                break;
            default:
                return false;
        }
        return true;
    }

    public final boolean handleNetworkMessage(Message msg) {
        int what = msg.what;
        LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "preProcessScanMessage message.what = ", Integer.valueOf(what));
        // Only 528 and 529 return true. The other handled codes return false after their dialog,
        // so scanHandler's own switch still sees them.
        switch (what) {
            case 276:
            case 277:
            case 281:
            case 516:
                showNetworkAlert(getString(StringIds2.net_cannot_use_dialog_tips), this.isSameWifiNetwork);
                hideScanProgress();
                refreshAdapter();
                return false;
            case 278:
            case 279:
            case 280:
                showAlert(getString(StringIds2.sharedfolder_not_exist));
                hideScanProgress();
                refreshAdapter();
                return false;
            case 517:
                clearScanResult();
                hideScanProgress();
                refreshAdapter();
                return false;
            case 521:
                showAlert(getString(StringIds2.access_denied));
                hideScanProgress();
                refreshAdapter();
                return false;
            case 528:
                // 528 remembers the credentials, shows the switch on and starts the auto-backup
                // flow through the app-lock check.
                restartAfterLogin();
                return true;
            case 529:
                updateAutoBackupState(false);
                return true;
            default:
                return false;
        }
    }

    public final void initAutoBackupTime() {
        if (!UiUtil.isTvDevice()) {
            this.autoBackupTimeList = ViewUtils.findActivityView(this, ViewIds.layout_autoback_time_list);
        }
    }

    /**
     * Turning on does not keep the switch on. After the app-lock check and data selection,
     * saveAutoBackupSettings stores the medium, and refreshAutoBackupViews then shows the switch
     * on because the stored medium matches.
     */
    public void handleAutoBackupSwitch(int deviceType) {
        CompoundButton button = this.autoBackupSwitch;
        if (button == null) {
            return;
        }
        if (button.isChecked()) {
            verifyAppLockThenNext(true);
            updateAutoBackupState(false);
        } else {
            BackupReportUtils.reportSmartStorageAutoBackup(this, false, deviceType);
            // Turning off clears the stored auto-backup medium to -1, so refreshAutoBackupViews no
            // longer matches this medium. It also disables the OTG receiver and stops polling the
            // backup service.
            this.configStore.putInt("cur_backupstoragetype", -1);
            this.configStore.putBoolean("cur_storytype_isbackupmate", false);
            AutoBackupStaticReciver.enableOtgReceiver(getApplication(), false);
            View backupDataLayout = ViewUtils.findActivityView(this, ViewIds.layout_select_data_list);
            View timeListView = ViewUtils.findActivityView(this, ViewIds.layout_autoback_time_list);
            // The time list exists only for the backup-mate medium of type 4, so only that case
            // hides it. The data-selection row is hidden for every medium.
            if (deviceType == 4 && this.isBackupMate) {
                timeListView.setVisibility(8);
            }
            backupDataLayout.setVisibility(8);
            LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "autoBackupDeviceType = ", Integer.valueOf(deviceType));
            UiUtil.stopPollingBackupService(getApplicationContext());
            setAutoBackupSwitch(false);
        }
    }

    public final void checkServiceAndRefresh() {
        // A RemoteException counts as not aborting, so the reload goes ahead if the service is
        // still running.
        boolean isAborting = false;
        try {
            if (this.remoteService == null) {
                return;
            }
            isAborting = this.remoteService.isControlThreadAborting();
        } catch (RemoteException e) {
            // treated as not aborting
        }
        if (!BackupUtil.isServiceRunning(getApplicationContext(), "com.huawei.localBackup.service.logic.BackupLogicService")) {
            LogUtil.logError("BackupToOutsideDeviceActivity", "Error, service is not running.");
            return;
        }
        if (isAborting) {
            // At most one wait thread runs. A dead or never-started thread is replaced by a fresh
            // one, because a Thread cannot be started twice.
            if (this.thread1 != null && !this.thread1.isAlive()) {
                LogUtil.logInfo("BackupToOutsideDeviceActivity", "waitAbortThread start.");
                this.thread1 = ThreadFactoryUtil.createThread(this.runnable1, "WaitServiceStopThread", false);
                try {
                    this.thread1.start();
                } catch (IllegalThreadStateException e) {
                    LogUtil.logError("BackupToOutsideDeviceActivity", "Illegal thread state error");
                }
            } else {
                LogUtil.logInfo("BackupToOutsideDeviceActivity", "waitAbortThread is Alive already.");
            }
        } else {
            refreshRecords();
        }
    }

    public final void showStorageInfo(Message msg) {
        Bundle data = msg.getData();
        // The sizes come from the message bundle; BundleUtils reads them from it.
        if (data != null) {
            updateStorageUsage(BundleUtils.getSafeLong(data, "available_size"), BundleUtils.getSafeLong(data, "total_size"));
        }
    }

    public final void onSambaDevicesListed() {
        ArrayList<SambaDevice> deviceList = this.scanState.getDeviceList();
        // The listed devices are rebuilt from the scanned ones. The first whose server name equals
        // the current shared folder's server marks the same Wi-Fi network, and empty names never
        // match.
        deviceList.clear();
        deviceList.addAll(this.scanState.getScannedDevices());
        int size = deviceList.size();
        for (int i = 0; i < size; i++) {
            String serverName = deviceList.get(i).getServerName();
            String curServerName = ShareFolderUtil.getServerName();
            if (!TextUtils.isEmpty(serverName) && !TextUtils.isEmpty(curServerName) && serverName.equals(curServerName)) {
                LogUtil.logInfo("BackupToOutsideDeviceActivity", "on the same wifi network");
                this.isSameWifiNetwork = true;
                break;
            }
        }
        // Listing ends the scan. A stop is only sent if the scan is still flagged as running.
        stopScan();
    }

    public final void restartAfterLogin() {
        ShareFolderUtil.setRememberCurUsernameAndPwd(true);
        // The switch is shown on before the flow starts. handleAutoBackupSwitch is not run for it,
        // because updateAutoBackupState sets ignoreSwitchEvent first.
        updateAutoBackupState(true);
        verifyAppLockThenNext(true);
    }

    public void setupListeners() {
        UiUtil.setWidthByScreen(this, this.backupNowButton);
        this.backupNowButton.setOnClickListener(this);
        // On TV only the backup button gets a click listener. The selection row, time list, switch
        // and more-records row are set up on other devices only.
        if (!UiUtil.isTvDevice()) {
            View selectDataView = ViewUtils.findActivityView(this, ViewIds.layout_select_data_list);
            if (selectDataView != null) {
                selectDataView.setOnClickListener(this);
            }
            View timeListView = ViewUtils.findActivityView(this, ViewIds.layout_autoback_time_list);
            if (timeListView != null) {
                timeListView.setOnClickListener(this);
            }
            if (this.autoBackupSwitch != null) {
                this.autoBackupSwitch.setOnTouchListener(this);
                this.autoBackupSwitch.setOnCheckedChangeListener(this);
            }
            if (this.moreRecordLayout != null) {
                this.moreRecordLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.logInfo("BackupToOutsideDeviceActivity", "onClick more");
                        // Ignored when the page is already open. Otherwise the tap is reported,
                        // the page opens, the title changes and the menu is rebuilt.
                        if (!BackupToOutsideDeviceActivity.this.isMoreARecord) {
                            DeviceUtils.ConfigEntry options = new DeviceUtils.ConfigEntry(false, false);
                            int deviceType = BackupToOutsideDeviceActivity.this.backupMedium;
                            BackupReportUtils.reportRecordOperation(BackupToOutsideDeviceActivity.this, 336, deviceType, deviceType, options);
                            BackupToOutsideDeviceActivity.this.prepareMoreMode();
                            BackupToOutsideDeviceActivity.this.actionBar = BackupToOutsideDeviceActivity.this.getActionBar();
                            String title = BackupToOutsideDeviceActivity.this.getString(StringIds2.more_record_long);
                            if (!(title == null || BackupToOutsideDeviceActivity.this.actionBar == null)) {
                                BackupToOutsideDeviceActivity.this.actionBar.setTitle(title);
                            }
                            BackupToOutsideDeviceActivity.this.isMoreARecord = true;
                            BackupToOutsideDeviceActivity.this.invalidateOptionsMenu();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        try {
            // Any running service work for this client is aborted before the screen closes,
            // whichever path finish is reached from.
            if (this.remoteService != null) {
                this.remoteService.abortDoing(this.clientId);
            }
        } catch (RemoteException e) {
            LogUtil.logError("BackupToOutsideDeviceActivity", "finish service abort RemoteException");
        }
        super.finish();
    }

    @Override
    public ConfigStore getConfigStore() {
        return super.getConfigStore();
    }

    public void updateStorageUsage(long freeSize, long totalSize) {
        int percent = 0;
        if (totalSize != 0) {
            // Rounding goes down on the free share. Example: 30 free of 120 gives 30/120*100 = 25,
            // so the bar shows 75. A total of 0 shows 0 and avoids division by zero.
            percent = 100 - ((int) (((double) freeSize) / ((double) totalSize) * 100.0));
        }
        this.storageBar = (HwProgressBar) ViewUtils.findActivityView(this, ViewIds.progressbar_storage);
        this.storageBar.setProgress(percent);
        String usedSizeText = Formatter.formatFileSize(this, totalSize - freeSize);
        String discString = getString(StringIds2.storage_used, usedSizeText, Formatter.formatFileSize(this, totalSize));
        this.storageUsedTextView = (HwTextView) ViewUtils.findActivityView(this, ViewIds.text_totalsize);
        this.storageUsedTextView.setText(discString);
        this.deviceNameView = (HwTextView) ViewUtils.findActivityView(this, ViewIds.text_outside_device_name);
        this.deviceHeaderLayout = (RelativeLayout) ViewUtils.findActivityView(this, ViewIds.rl_backup_to_device_header);
        TextView backupNow = (TextView) ViewUtils.findActivityView(this, ViewIds.text_backup_now);
        float enableAlpha = 1.0f;
        // An absent medium disables the backup button and the switch and dims the views to half
        // alpha. A present one enables them again at full alpha.
        if (!this.deviceMounted) {
            backupNow.setEnabled(false);
            if (this.autoBackupSwitch != null) {
                this.autoBackupSwitch.setEnabled(false);
            }
            enableAlpha = 0.5f;
        } else {
            backupNow.setEnabled(true);
            if (this.autoBackupSwitch != null) {
                this.autoBackupSwitch.setEnabled(true);
            }
        }
        setViewsAlpha(enableAlpha);
        // Called on every usage update, so the auto-backup rows follow the stored medium whenever
        // the size is shown.
        refreshAutoBackupViews();
        this.lockImage = (ImageView) ViewUtils.findActivityView(this, ViewIds.lock_img);
        if (this.configStore.getFlag("encrypt_enable")) {
            this.lockImage.setVisibility(0);
        } else {
            this.lockImage.setVisibility(8);
        }
        adjustDeviceNameWidth();
        // Records are reloaded here only after a bind has succeeded (see clearReadyListener).
        if (this.canLoadRecords) {
            refreshRecords();
        }
    }

    public final void adjustDeviceNameWidthNow() {
        // Only on non-TV devices with the lock icon shown. The name's maximum width is the screen
        // minus the card margins, the device icon with its margins, the lock icon with its margins
        // and the progress bar width.
        if (!UiUtil.isTvDevice() && this.lockImage.getVisibility() == 0) {
            int iconWidth = getBitmapWidth(DrawableIds.icon_usb);
            // Example: start margin 16, end margin 12 and icon width 24 give 16*2 + 12 + 0.5 + 0.5
            // = 45, truncated to 45, plus 24, which is 69.
            int iconMarginWidth = ((int) ((getResources().getDimension(DimenRes.emui_dimens_max_start) * 2.0f) + getResources().getDimension(DimenRes.emui_dimens_max_end) + 0.5f + 0.5f)) + iconWidth;
            ViewGroup.LayoutParams layoutParams = this.lockImage.getLayoutParams();
            int lockIconWidth = 0;
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                lockIconWidth = marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd() + getBitmapWidth(DrawableIds.ic_lack);
            }
            int progressWidth = iconMarginWidth + lockIconWidth + ViewUtils.findActivityView(this, ViewIds.progressbar_sharefolder_storage).getLayoutParams().width;
            int otherWidth = (int) (getResources().getDimension(DimenRes.emui_dimens_card_start) + getResources().getDimension(DimenRes.emui_dimens_card_end) + 0.5f);
            // A non-positive result leaves the name's width limit as it was.
            int maxWidth = UiUtil.getScreenWidth(this) - otherWidth - progressWidth;
            if (maxWidth > 0) {
                this.deviceNameView.setMaxWidth(maxWidth);
            }
        }
    }

    public final void applyCardBackground(Context context, View view) {
        if (context != null && view != null && (view instanceof HwAdvancedCardView)) {
            UiUtil.setCardBackground(context, (HwAdvancedCardView) view);
        }
    }

    public final void adjustDeviceNameWidth() {
        if (this.deviceNameView != null && this.deviceHeaderLayout != null) {
            // Posted to the header so the measurement runs after layout, when the progress bar's
            // layout params and the lock icon's visibility are final.
            this.deviceHeaderLayout.post(new Runnable() {
                @Override
                public void run() {
                    BackupToOutsideDeviceActivity.this.adjustDeviceNameWidthNow();
                }
            });
        }
    }

    @Override
    public void onServiceDisconnect() {
        if (LogUtil.isErrorEnabled()) {
            LogUtil.logError("BackupToOutsideDeviceActivity", "onServiceDisConnect");
        }
        // The base class still decides whether the restart dialog is shown.
        super.onServiceDisconnect();
    }

    public void setViewsAlpha(float alpha) {
        TextView backupNow = (TextView) ViewUtils.findActivityView(this, ViewIds.text_backup_now);
        View deviceSign = ViewUtils.findActivityView(this, ViewIds.img_device_sign);
        View deviceSize = ViewUtils.findActivityView(this, ViewIds.layout_device_size);
        View autoBackupLayout = ViewUtils.findActivityView(this, ViewIds.layout_auto_backup);
        View backupDataLayout = ViewUtils.findActivityView(this, ViewIds.layout_select_data_list);
        UiUtil.setViewAlpha(deviceSign, alpha);
        UiUtil.setViewAlpha(deviceSize, alpha);
        UiUtil.setViewAlpha(backupNow, alpha);
        UiUtil.setViewAlpha(autoBackupLayout, alpha);
        UiUtil.setViewAlpha(backupDataLayout, alpha);
        UiUtil.setViewAlpha(this.deviceNameView, alpha);
        UiUtil.setViewAlpha(this.storageBar, alpha);
    }

    public void showDeleteConfirm(List<BackupFilesInfo> info, Boolean deleteMediaFlag) {
        // Stored for confirmDelete, which runs later when the positive button is pressed.
        this.deleteMediaFlag = deleteMediaFlag;
        this.deleteInfoList = info;
        this.confirmDialog = WidgetBuilder.createDialog(this);
        this.confirmDialog.setMessage(StringIds2.backup_record_deleteinfo_and_data);
        this.confirmDialog.setNegativeButton(StringIds2.cancel, getCancelListener());
        this.confirmDialog.setPositiveButton(StringIds2.FileManager_delete, getMultiDeleteConfirmListener());
        this.confirmDialog.show();
        // -1 is DialogInterface.BUTTON_POSITIVE, so the delete button gets its own color. The
        // button exists only after show().
        this.confirmDialog.getButton(-1).setTextColor(getResources().getColor(ColorRes.emui_color_8));
    }

    public final void openEncryptSetting() {
        if (isEncryptEnabled()) {
            showResetPasswordDialog();
        } else {
            SafeActivityUtils.startActivitySafely(this, new Intent(getApplication(), BackupEncryptActivity.class), "BackupToOutsideDeviceActivity");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "onActivityResult  ", Integer.valueOf(requestCode), "**", Integer.valueOf(resultCode));
        // 104 returns from the permission settings page and asks for the storage permissions
        // again.
        if (requestCode == 104) {
            requestStoragePermissions();
        } else if (requestCode == 110) {
            // The old locked-app list is dropped first. A new one, as "pkg1;pkg2;", is saved only
            // when the app-lock screen did not return RESULT_OK (-1).
            this.configStore.remove("locked_apps");
            if (resultCode != -1 && this.lockedAppList != null) {
                StringBuffer lockedApps = new StringBuffer();
                for (String pkg : this.lockedAppList) {
                    lockedApps.append(pkg);
                    lockedApps.append(";");
                }
                this.configStore.putString("locked_apps", lockedApps.toString());
            }
            goToGridSelectData();
        } else if (resultCode == 35) {
            if (data == null) {
                return;
            }
            if (IntentExtrasUtil.getBooleanExtra(data, "is_complete_btn_back", false)) {
                saveAutoBackupSettings();
            }
            this.isLoadingFiles = false;
        } else if (resultCode == 0) {
            this.isLoadingFiles = false;
        } else {
            LogUtil.logInfo("BackupToOutsideDeviceActivity", "onActivityResult not process this resultCode");
        }
    }

    @Override
    public void onBackPressed() {
        // In the more-records page, Back leaves multi-choose on its adapter, closes the page and
        // reloads, instead of closing the screen.
        if (this.isMoreARecord) {
            restoreAdapter(this.moreAdapter);
            exitMoreFileList();
            refreshRecords();
            return;
        }
        // finish aborts the service work before the default Back handling runs.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == null) {
            LogUtil.logInfo("BackupToOutsideDeviceActivity", "buttonView is null");
            return;
        }
        int id = buttonView.getId();
        // The switch is acted on only while ignoreSwitchEvent is false. onTouch and accessibility
        // focus clear the flag, so toggles made by the user are processed.
        if (!this.ignoreSwitchEvent) {
            int switchId = ViewIds.switch_auto_backup;
            if (id == switchId) {
                // A toggle too soon after the previous one is undone by setting the switch back.
                if (UiUtil.isRapidRepeat(switchId)) {
                    LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "Do not click me too quick. with now isChecked = ", Boolean.valueOf(isChecked));
                    this.autoBackupSwitch.setChecked(!isChecked);
                    return;
                }
                onAutoBackupSwitchChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        LogUtil.logInfo("BackupToOutsideDeviceActivity", "onClick");
        if (view == null) {
            LogUtil.logInfo("BackupToOutsideDeviceActivity", "view is null");
            return;
        }
        // The base class handles its own views first. The checks below are separate ifs, so they
        // all look at the same id.
        super.onClick(view);
        int id = view.getId();
        int backupNowId = ViewIds.text_backup_now;
        if (id == backupNowId) {
            LogUtil.logInfo("BackupToOutsideDeviceActivity", "text_backup_now onClick");
            if (UiUtil.isRapidRepeat(backupNowId)) {
                return;
            }
            // Without storage permission, the request is made, and onRequestPermissionsResult
            // starts the backup once it is granted.
            if (RuntimePermissionUtils.hasStoragePermissions(getApplicationContext())) {
                BackupReportUtils.reportExternalBackup(this, 327, this.backupMedium);
                startBackupNow();
            } else {
                requestStoragePermissions();
            }
        }
        if (id == ViewIds.layout_select_data_list) {
            // The data-selection row does nothing while the medium is absent. Otherwise it opens
            // the auto-backup selection.
            if (!this.deviceMounted) {
                return;
            }
            verifyAppLockThenNext(true);
        }
        if (id == ViewIds.text_back_to_other_device) {
            openEditShareFolder();
        }
        // The platform's "icon1" view in more-records mode leaves multi-choose and closes the
        // screen.
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android") && this.isMoreARecord) {
            restoreAdapter(this.moreAdapter);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UiUtil.setWidthByScreen(this, this.backupNowButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.currentActivity = this;
        Intent intent = getIntent();
        this.backupMedium = IntentExtrasUtil.getIntExtra(intent, "outside_device_type", -1);
        // Screens started without a device type (the internal-storage ones) set storageType before
        // this call; the medium of the lists and the storage of the service are the same.
        if (this.backupMedium == -1) {
            this.backupMedium = storageType;
        } else {
            storageType = this.backupMedium;
        }
        // The layout is chosen and built before super.onCreate.
        if (UiUtil.isTvDevice()) {
            initViewsWithRecycler();
        } else {
            initViewsNormal();
        }
        super.onCreate(savedInstanceState);
        try {
            UiUtil.verifyPasswordState();
        } catch (IllegalStateException e) {
            LogUtil.logError("BackupToOutsideDeviceActivity", "onCreate, get sp error");
        }
        AppStateManager.getInstance().init(getApplicationContext());
        // A scan for shared-folder servers starts only when the task pool starts with result 0.
        if (ShareFolderUtil.initSambaTask() == 0) {
            LogUtil.logInfo("BackupToOutsideDeviceActivity", "cmdTaskPool initTask Success");
            startScan();
        } else {
            LogUtil.logInfo("BackupToOutsideDeviceActivity", "cmdTaskPool initTask Fail, don`t startScan");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only on API 23 and up, the same check onPrepareOptionsMenu uses
        // before it reads items 0 and 1.
        if (Build.VERSION.SDK_INT >= 23) {
            getMenuInflater().inflate(MenuIds.encrypt_new_menu, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any dialog is closed and the binding released after the base teardown. The handlers are
        // then emptied so messages such as the delayed 1102 from onResume are not handled after
        // destroy.
        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
        }
        if (this.remoteService != null) {
            try {
                this.remoteService.releaseCurrentBindingAppID();
            } catch (RemoteException e) {
                LogUtil.logError("BackupToOutsideDeviceActivity", "releaseService: release fail.");
            }
        }
        if (this.deviceIdHandler != null) {
            this.deviceIdHandler.removeCallbacksAndMessages(null);
        }
        if (this.scanHandler != null) {
            this.scanHandler.removeCallbacksAndMessages(null);
        }
        stopScan();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In multi-choose mode, Back leaves multi-choose instead of the screen.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.flagValue) {
            return super.onKeyDown(keyCode, event);
        }
        this.moreFileFragment.exitMultiChoose();
        this.flagValue = Boolean.FALSE;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            LogUtil.logError("BackupToOutsideDeviceActivity", "item is null");
            return false;
        }
        int itemId = item.getItemId();
        // Home leaves multi-choose first. Only outside multi-choose does it close the more-records
        // page.
        if (itemId == android.R.id.home && this.flagValue) {
            this.moreFileFragment.exitMultiChoose();
            this.flagValue = Boolean.FALSE;
            return true;
        }
        if (itemId == android.R.id.home && this.isMoreARecord) {
            exitMoreFileList();
            refreshRecords();
            return true;
        }
        if (itemId == ViewIds.encrypt_set) {
            if (isEncryptEnabled()) {
                showResetPasswordDialog();
            } else {
                SafeActivityUtils.startActivitySafely(this, new Intent(this, BackupEncryptActivity.class), "BackupToOutsideDeviceActivity");
            }
            return true;
        }
        if (itemId != ViewIds.nas_unmount) {
            return super.onOptionsItemSelected(item);
        }
        // The unmount task runs only when a task and a current device exist. Either way, polling
        // stops, the add-shared-folder screen opens and this screen closes.
        if (ShareFolderUtil.getSambaCmdTask() == null || ShareFolderUtil.getCurDevice() == null) {
            LogUtil.logInfo("BackupToOutsideDeviceActivity", "ShareFolderUtil.getSambaCmdTask() is null or ShareFolderUtil.getCurDevice() is null");
        } else {
            DefaultThreadExecutor.getInstance().execute(new ShareFolderCmdTask());
        }
        UiUtil.maybeStopPolling(getApplicationContext());
        Intent intent = new Intent();
        intent.setClass(this, AddShareFolderActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, "BackupToOutsideDeviceActivity");
        finish();
        // The super result is returned even though the item was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            LogUtil.logInfo("BackupToOutsideDeviceActivity", "menu is null");
            return true;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            boolean visible = !this.isMoreARecord;
            menu.getItem(0).setVisible(visible);
            menu.getItem(0).setEnabled(visible);
            if (isEncryptEnabled()) {
                menu.getItem(0).setTitle(StringIds2.password_reset);
            } else {
                menu.getItem(0).setTitle(StringIds2.backup_encrypt);
            }
            // Item 0 is the encryption entry, hidden in more-records mode and titled after the
            // current setting. Item 1 is always hidden.
            menu.getItem(1).setVisible(false);
            menu.getItem(1).setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Request code 0 comes from requestStoragePermissions. Each denied entry (-1 is
        // PERMISSION_DENIED) is logged.
        if (grantResult != null && permissions != null && requestCode == 0) {
            for (int i = 0; i < grantResult.length; i++) {
                if (grantResult[i] == -1) {
                    LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", permissions[i], " was denied!");
                }
            }
            if (RuntimePermissionUtils.hasStoragePermissions(this)) {
                BackupReportUtils.reportExternalBackup(this, 327, this.backupMedium);
                startBackupNow();
                return;
            }
            // Still without permission: the dialog's button opens the app's permission settings
            // with request code 104, and onActivityResult asks again from there.
            showAuthorityDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!RuntimePermissionUtils.openAppPermissionSettings(BackupToOutsideDeviceActivity.this, 104)) {
                        LogUtil.logError("BackupToOutsideDeviceActivity", "Jump to permission settingsPage error!");
                    }
                }
            }, null);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Finishes the move to the medium selection that goToOuterMediumSelectionIfNeeded put off
        // while in the background.
        if (this.pendingGoToSelection) {
            this.pendingGoToSelection = false;
            SafeActivityUtils.startActivitySafely(this, new Intent(getApplicationContext(), OuterMediumSelectionActivity.class), "BackupToOutsideDeviceActivity");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Medium type 8 skips the size read here. Its usage comes as message 513 through
        // showStorageInfo.
        if (this.backupMedium != 8) {
            updateStorageUsage(StorageVolumeUtil.getFreeStorageSize(this, this.backupMedium), StorageVolumeUtil.getTotalStorageSize(this, this.backupMedium));
        }
        // A multi-choose left open when the screen was paused is closed on return.
        if (this.flagValue) {
            this.moreFileFragment.exitMultiChoose();
            this.flagValue = Boolean.FALSE;
        }
        // The records are checked and reloaded 500 ms after resume, unless the screen was
        // recreated from saved state.
        if (!this.restoredSaveState) {
            this.scanHandler.sendEmptyMessageDelayed(1102, 500);
        }
        // The medium this screen shows and its backup-mate flag are stored under the "open_" keys,
        // apart from the stored auto-backup medium.
        this.configStore.putInt("open_backup_storage_type", this.backupMedium);
        this.configStore.putBoolean("open_storytype_isbackupmate", this.isBackupMate);
        this.lockImage = (ImageView) ViewUtils.findActivityView(this, ViewIds.lock_img);
        if (this.lockImage != null) {
            if (this.configStore.getFlag("encrypt_enable")) {
                this.lockImage.setVisibility(0);
            } else {
                this.lockImage.setVisibility(8);
            }
        }
        refreshAutoBackupViews();
        // The popup text follows the encryption setting, which may have changed on the encryption
        // screen.
        if (this.encryptMenuText != null) {
            if (isEncryptEnabled()) {
                this.encryptMenuText.setText(StringIds2.password_reset);
            } else {
                this.encryptMenuText.setText(StringIds2.backup_encrypt);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null) {
            return false;
        }
        // A touch on the switch marks the next change as the user's, so onCheckedChanged acts on
        // it. Returning false lets the switch handle the touch itself.
        if (v.getId() == ViewIds.switch_auto_backup) {
            this.ignoreSwitchEvent = false;
        }
        return false;
    }

    public final void startScan() {
        if (!ShareFolderUtil.isWifiConnected(getApplicationContext())) {
            LogUtil.logError("BackupToOutsideDeviceActivity", "startScan: isWifiConnected is false.");
        } else if (!this.scanState.isScanning() && !this.scanState.isScanTaskRunning()) {
            this.isSameWifiNetwork = false;
            this.scanState.getScannedDevices().clear();
            this.scanState.getDeviceList().clear();
            ShareFolderUtil.getSambaCmdTask().doScanTask(this.scanCallback, true);
            this.scanState.setScanning(true);
        }
    }

    public final void stopScan() {
        // No stop is sent unless a task exists and the scan is flagged as running.
        if (ShareFolderUtil.getSambaCmdTask() != null && this.scanState.isScanning()) {
            LogUtil.logInfo("BackupToOutsideDeviceActivity", "will stopScan");
            ShareFolderUtil.getSambaCmdTask().stopScanTask(this.scanCallback);
            this.scanState.setScanning(false);
        }
    }

    public void saveAutoBackupSettings() {
        // The medium and its backup-mate flag become the stored auto-backup target, which
        // refreshAutoBackupViews compares against. The last backup time is set to -604800000,
        // whose magnitude equals seven days in milliseconds.
        this.configStore.saveInt("cur_backupstoragetype", this.backupMedium);
        this.configStore.putBoolean("cur_storytype_isbackupmate", this.isBackupMate);
        this.configStore.putLong("last_backup_time", -604800000L);
        LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "save last back time = ", Long.valueOf(-604800000L), "\uff0cdeviceType = ", Integer.valueOf(this.backupMedium));
        AutoBackupStaticReciver.enableOtgReceiver(getApplication(), true);
        View backupDataLayout = ViewUtils.findActivityView(this, ViewIds.layout_select_data_list);
        View timeListView = ViewUtils.findActivityView(this, ViewIds.layout_autoback_time_list);
        // The time list is shown again only for the backup-mate medium of type 4. The
        // data-selection row is shown for every medium.
        if (this.backupMedium == 4 && this.isBackupMate) {
            timeListView.setVisibility(0);
        }
        backupDataLayout.setVisibility(0);
        BackupReportUtils.reportSmartStorageAutoBackup(this, true, this.backupMedium);
        // Auto backup is turned on, its type applied for this medium, and polling of the backup
        // service started.
        enableAutoBackup();
        AutoBackupNoticeDialogUtils.applyAutoBackupType(this, this.backupMedium);
        UiUtil.startPollingBackupService(getApplicationContext());
    }

    public void removeItemFromAdapter(SwipeListAdapter adapter, BackupFilesInfo deleteInfo) {
        LogUtil.logInfo("BackupToOutsideDeviceActivity", "delete success, updateAdapter");
        if (adapter != null && deleteInfo != null) {
            // The adapter is only checked for null. Rows are removed from the record lists, and
            // the adapters are refilled from them.
            if (deleteInfo.isRejected()) {
                if (removeRecordFromList(this.newSingleList, deleteInfo)) {
                    refreshRecordList();
                    refreshRecordCount();
                }
                return;
            }
            // A record can be in the new or the old list. Both lists are tried, and the views are
            // refreshed if either removal happened.
            boolean newBackupItem = removeRecordFromList(this.newList, deleteInfo);
            boolean oldBackupItem = removeRecordFromList(this.oldList, deleteInfo);
            if (newBackupItem || oldBackupItem) {
                refreshRecordList();
                refreshRecordCount();
            }
        }
    }

    public final boolean removeRecordFromList(List<BackupFilesInfo> recordList, BackupFilesInfo info) {
        if (recordList == null || recordList.isEmpty()) {
            return false;
        }
        long removeCreateTime = info.getCreateTime();
        String fileName = info.getFileName();
        BackupFilesInfo existingItem = null;
        Iterator<BackupFilesInfo> it = recordList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            BackupFilesInfo record = it.next();
            // A record matches on equal create time and file name. Only the first match is
            // removed, so duplicates stay.
            if (record.getCreateTime() == removeCreateTime && fileName.equals(record.getFileName())) {
                existingItem = record;
                break;
            }
        }
        if (existingItem == null) {
            return false;
        }
        LogUtil.logInfo("BackupToOutsideDeviceActivity", "[updateAdapter] remove info by list");
        recordList.remove(existingItem);
        return true;
    }

    @Override
    public BackupCallbackRegistry getServiceListener() {
        // A new GetFileRespondService is made and kept in serviceListener each time the base class
        // asks.
        this.serviceListener = new GetFileRespondService();
        return this.serviceListener;
    }

    public void refreshAutoBackupViews() {
        if (this.autoBackupSwitch == null) {
            return;
        }
        View backupDataTitle = ViewUtils.findActivityView(this, ViewIds.layout_select_data_list);
        initAutoBackupTime();
        // Stored medium equal to this one: the switch shows on (refreshDeviceState), the time list
        // follows the switch outside TV, and the data row follows the switch. Any other medium:
        // switch off, data row and time list hidden.
        if (this.backupMedium == this.configStore.getInt("cur_backupstoragetype")) {
            refreshDeviceState();
            if (!UiUtil.isTvDevice()) {
                openOrCloseSwitch(this.autoBackupTimeList);
            }
            if (this.autoBackupSwitch.isChecked()) {
                ViewUtils.setVisibilitySafely(backupDataTitle, 0);
            } else {
                ViewUtils.setVisibilitySafely(backupDataTitle, 8);
            }
        } else {
            updateAutoBackupState(false);
            backupDataTitle.setVisibility(8);
            hideAutoBackupTimeList();
        }
        View otgAutoBackupTitle = ViewUtils.findActivityView(this, ViewIds.layout_auto_backup);
        View otgAutoBackupText = ViewUtils.findActivityView(this, ViewIds.text_auto_backup_explain);
        int deviceType = this.backupMedium;
        // Only types 3 and 4 adjust the auto-backup rows. Type 4 without backup mate hides them,
        // and on TV the extra layout too. Backup mate shows the title without the explanation, and
        // type 3 shows both.
        if (deviceType == 3 || deviceType == 4) {
            LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "curDeviceId is null? ", BackupServiceUtils.maskId(this.deviceId));
            if (this.backupMedium == 4 && !this.isBackupMate) {
                ViewUtils.setVisibilitySafely(otgAutoBackupTitle, 8);
                ViewUtils.setVisibilitySafely(otgAutoBackupText, 8);
                ViewUtils.setVisibilitySafely(backupDataTitle, 8);
                if (UiUtil.isTvDevice()) {
                    ViewUtils.setVisibilitySafely(ViewUtils.findActivityView(this, ViewIds.mainbase_layout_other), 8);
                }
            } else {
                ViewUtils.setVisibilitySafely(otgAutoBackupTitle, 0);
                if (this.backupMedium == 4 && this.isBackupMate) {
                    ViewUtils.setVisibilitySafely(otgAutoBackupText, 8);
                } else {
                    ViewUtils.setVisibilitySafely(otgAutoBackupText, 0);
                }
                if (this.autoBackupSwitch.isChecked()) {
                    ViewUtils.setVisibilitySafely(backupDataTitle, 0);
                } else {
                    ViewUtils.setVisibilitySafely(backupDataTitle, 8);
                }
            }
        }
    }

    /**
     * Runs a multi-record delete. deleteInfoCount and deleteMediaCount are set before any delete
     * starts, because DeleteCallback finishes the operation only when both counters reach zero.
     */
    public void confirmDelete() {
        this.deleteMediaCount = 0;
        // The pending-result count is the number of records selected. Media deletes add to
        // deleteMediaCount as they are issued.
        this.deleteInfoCount = this.deleteInfoList.size();
        showDeletingDialog();
        this.multiDeleting = Boolean.TRUE;
        HashMap<String, Integer> deleteFolderRecords = new HashMap<>();
        countRecordsByFolder(deleteFolderRecords, this.deleteInfoList);
        HashMap<String, Integer> allFolderRecords = new HashMap<>();
        // Folder counts over all records of the last scan, used to see whether a selection empties
        // a folder.
        countRecordsByFolder(allFolderRecords, this.firstRecordList);
        countRecordsByFolder(allFolderRecords, this.secondRecordList);
        deleteSelectedRecords(deleteFolderRecords, allFolderRecords);
        deleteFolderRecords.clear();
        allFolderRecords.clear();
        // Cleared as soon as all deletes are issued, so results that arrive later go through the
        // full handling in DeleteCallback.
        this.multiDeleting = Boolean.FALSE;
        this.flagValue = Boolean.FALSE;
        AutoBackupNoticeDialogUtils.upgradeLocalBackupInformation();
        // The main adapter leaves multi-choose and the stored local backup information is updated
        // before any results arrive.
        restoreAdapter(this.fileListAdapter);
    }

    /**
     * Takes the list, progress and storage views of the record layout that every screen of this
     * family sets as its content view, into the fields the record lists of the base class use.
     */
    public void initBaseViews() {
        singleListView = (ListView) ViewUtils.findActivityView(this, ViewIds.list_single_backup2out_records);
        emptyLayout = (LinearLayout) ViewUtils.findActivityView(this, ViewIds.linelayout_no_records);
        loadingBar = (HwProgressBar) ViewUtils.findActivityView(this, ViewIds.pro_backup_records);
        progressBar = (HwProgressBar) ViewUtils.findActivityView(this, ViewIds.pro_single_backup_records);
        scrollView = (ScrollView) ViewUtils.findActivityView(this, ViewIds.srollview_all);
        contentDiv = ViewUtils.findActivityView(this, ViewIds.layout_create_btn);
        storageBar = (HwProgressBar) ViewUtils.findActivityView(this, ViewIds.progressbar_storage);
        storageUsedTextView = (HwTextView) ViewUtils.findActivityView(this, ViewIds.text_totalsize);
        listSingleCardLayout = ViewUtils.findActivityView(this, ViewIds.list_single_card_layout);
        // listCardLayout is already set by initViewsNormal. The lookup covers callers that run
        // initBaseViews without it.
        if (listCardLayout == null) {
            listCardLayout = ViewUtils.findActivityView(this, ViewIds.list_card_layout);
        }
    }

    /**
     * Builds the device part of the screen: whether the medium is there, the disabled state when
     * it is not, and the views a screen binds in bindViews. Runs again after a shared folder was
     * mounted and when the NAS connection changes.
     */
    public void initDeviceViews() {
        // The medium counts as present when it has a storage path. That decides whether the views
        // are disabled before the screen's own views are built and bound.
        deviceMounted = isStorageVolumeExist(this.backupMedium);
        LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "initDeviceViews, deviceMounted = ", deviceMounted);
        if (!deviceMounted) {
            disableDeviceViews();
        }
        initActivityViews();
        bindViews();
        this.isViewCreated = true;
    }

    /**
     * Record views and the file operation of a screen, set up while the views are built and so
     * before the service is bound (the internal-storage screen).
     */
    public void initActivityViews() {
    }

    /**
     * Device views of screens that bind them while the views are built (the NAS screen); the other
     * screens bind theirs in initData.
     */
    public void bindViews() {
    }

    /**
     * The file operation and the listener a screen registers with the service callback before the
     * service is bound.
     */
    public void initCallbacks() {
    }

    @Override
    public void onPrepareBind() {
        // The screen's callbacks are registered before the base class binds the service, so no
        // early result is missed.
        initCallbacks();
        super.onPrepareBind();
    }

    /**
     * Without the medium nothing can be backed up: the backup button and the auto-backup switch
     * are disabled and the device views dimmed.
     */
    public void disableDeviceViews() {
        TextView backupNow = (TextView) ViewUtils.findActivityView(this, ViewIds.text_backup_now);
        if (backupNow != null) {
            backupNow.setEnabled(false);
        }
        if (this.autoBackupSwitch != null) {
            this.autoBackupSwitch.setEnabled(false);
        }
        setViewsAlpha(0.5f);
    }

    /**
     * Shows the auto-backup state on the switch without acting on it: the change event that
     * setChecked raises is ignored until the user touches the switch again.
     *
     * @param isOn whether auto backup to this medium is on
     */
    public void updateAutoBackupState(boolean isOn) {
        if (this.autoBackupSwitch == null) {
            return;
        }
        // Raised before setChecked, because setChecked fires onCheckedChanged, which must not run
        // the auto-backup flow for a state set by code.
        this.ignoreSwitchEvent = true;
        this.autoBackupSwitch.setChecked(isOn);
    }

    /**
     * The medium of this screen is the stored auto-backup medium, so auto backup is on.
     */
    public void refreshDeviceState() {
        updateAutoBackupState(true);
    }

    /**
     * The data selection of auto backup follows the switch: shown and on, or hidden and off.
     *
     * @param enabled whether auto backup with its data selection is on
     */
    public void setDataSelectionEnabled(boolean enabled) {
        updateAutoBackupState(enabled);
        View dataListView = ViewUtils.findActivityView(this, ViewIds.layout_select_data_list);
        ViewUtils.setVisibilitySafely(dataListView, enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The auto-backup time list belongs to the backup-mate screen, which shows it while the switch
     * is on; the other media have no backup time.
     *
     * @param timeListView the time list row
     */
    public void openOrCloseSwitch(View timeListView) {
        ViewUtils.setVisibilitySafely(timeListView, View.GONE);
    }

    /**
     * One-button message dialog.
     *
     * @param message text of the dialog
     */
    public void showAlert(String message) {
        HwDialogInterface alertDialog = WidgetBuilder.createDialog(this);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(StringIds2.know_btn, null);
        alertDialog.show();
    }

    /**
     * Message dialog about the network. isSameWifi tells whether the saved shared folder server
     * was found on the current Wi-Fi; screens that can offer another folder then do so.
     *
     * @param message text of the dialog
     * @param isSameWifi the saved server answered on this network
     */
    public void showNetworkAlert(String message, boolean isSameWifi) {
        LogUtil.logInfoArgs("BackupToOutsideDeviceActivity", "showNetworkAlert, isSameWifi = ", isSameWifi);
        showAlert(message);
    }

    /**
     * The shared folder refused the user name or the password.
     */
    public void showLoginErrorDialog() {
        showAlert(getString(StringIds2.username_or_password_error));
    }

    /**
     * A log-on or mount failed on the credentials: the servers found so far are dropped and the
     * user is told.
     */
    public void clearScanResult() {
        this.scanState.getScannedDevices().clear();
        this.scanState.getDeviceList().clear();
        showLoginErrorDialog();
    }

    /**
     * Hides the progress shown while the shared folder is connected.
     */
    public void hideScanProgress() {
        View shareFolderProgress = ViewUtils.findActivityView(this, ViewIds.progressbar_sharefolder_storage);
        ViewUtils.setVisibilitySafely(shareFolderProgress, View.GONE);
    }

    /**
     * Shows the record lists again for what the adapters hold; nothing is shown before the first
     * load has built the adapters.
     */
    public void refreshAdapter() {
        // Before the first load has built an adapter, the lists are left as they are.
        if (this.fileListAdapter == null && this.recorderListAdapter == null) {
            return;
        }
        refreshListState();
    }

    /**
     * Reloads the records of the medium: the database first, then a scan through the service.
     */
    public void refreshRecords() {
        loadBackupFiles();
    }

    /**
     * After a delete: the records are loaded again and the used storage is shown again.
     */
    public void refreshFileList() {
        loadBackupFiles();
        refreshStorageSize();
    }

    /**
     * Shows the free and total size of the medium of this screen.
     */
    public void refreshStorageSize() {
        updateStorageUsage(StorageVolumeUtil.getFreeStorageSize(this, this.backupMedium),
            StorageVolumeUtil.getTotalStorageSize(this, this.backupMedium));
    }

    /**
     * A record was removed from the record lists: the adapters are filled again from them.
     */
    public void refreshRecordList() {
        refreshDataMergedInfo();
        if (this.singleListView != null) {
            refreshSingleList();
        }
    }

    /**
     * The number of records changed: the lists or the empty layout are shown for it.
     */
    public void refreshRecordCount() {
        refreshListState();
        if (this.singleListView != null) {
            refreshSingleRecordView();
        }
    }

    /**
     * Keeps both record lists of a scan.
     *
     * @param firstList the records under the new backup path
     * @param secondList the records under the old backup path
     */
    public void setFileLists(List<BackupFilesInfo> firstList, List<BackupFilesInfo> secondList) {
        this.firstRecordList = firstList;
        this.secondRecordList = secondList;
    }

    /**
     * Shows a record list pair: split into regular and single records, then reconciled with the
     * record database by refreshAfterLoad.
     *
     * @param firstList the records under the new backup path
     * @param secondList the records under the old backup path
     * @param dbLoad whether the lists come from the record database
     */
    public void updateFileListView(List<BackupFilesInfo> firstList, List<BackupFilesInfo> secondList, boolean dbLoad) {
        // Either list null ends the load with nothing shown and marks loading as over.
        if (firstList == null || secondList == null) {
            LogUtil.logError("BackupToOutsideDeviceActivity", "updateFileListView: file list is null");
            this.isLoadingFiles = false;
            return;
        }
        splitSingleAndMore(firstList, secondList);
        refreshAfterLoad(this.newList, this.oldList, dbLoad);
    }

    /**
     * A record tapped in the more-records page: reported like a tap in the lists of this screen,
     * then its restore is opened.
     *
     * @param info the tapped record
     */
    public void onRecordItemClick(BackupFilesInfo info) {
        if (info == null) {
            LogUtil.logError("BackupToOutsideDeviceActivity", "onRecordItemClick: record is null");
            return;
        }
        this.clickedInfo = info;
        // startClickGuard runs before the report and the opening.
        startClickGuard();
        DeviceUtils.ConfigEntry flag = new DeviceUtils.ConfigEntry(false, info.isRejected());
        BackupReportUtils.reportRecordOperation(this, 335, this.backupMedium, this.backupMedium, flag);
        openFileInfo(info);
    }

    /**
     * Deletes one record of a multi-delete: the delete is reported, then the record goes.
     *
     * @param deleteInfo the record to delete
     */
    public void deleteRecord(BackupFilesInfo deleteInfo) {
        deleteFileInfo(deleteInfo);
        // The delete is reported before the record is deleted.
        onDeleteItem(deleteInfo);
    }

    /**
     * Deletes the record's rows and files through the service; the results come back to the
     * screen's DeleteCallback. The internal-storage screens delete their records themselves.
     *
     * @param deleteInfo the record to delete
     */
    public void onDeleteItem(BackupFilesInfo deleteInfo) {
        deleteBackupRecord(deleteInfo);
    }

    /**
     * The delete state of the screen: while a multi-delete runs, DeleteCallback only counts the
     * results. The menu is built again when it ends.
     *
     * @param isDeleting whether a delete is running
     */
    public void updateDeleteState(boolean isDeleting) {
        this.multiDeleting = isDeleting;
        if (!isDeleting) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Every requested record and media folder is gone: the more-records page closes a row left
     * swiped open.
     */
    public void notifyDeleteFinished() {
        LogUtil.logInfo("BackupToOutsideDeviceActivity", "notifyDeleteFinished");
        if (this.moreFileFragment != null) {
            this.moreFileFragment.onRecordDeleted();
        }
    }

    /**
     * Opens the more-records page over the screen.
     */
    public void prepareMoreMode() {
        showMoreFileList();
    }

    /**
     * Puts an adapter back from multi choose: the checks are cleared and the rows redrawn.
     *
     * @param adapter the adapter to put back
     */
    public void restoreAdapter(SwipeListAdapter adapter) {
        if (adapter != null) {
            adapter.multiChoosingRecord(false);
        }
    }

    /**
     * Asks for the storage permissions; onRequestPermissionsResult handles request code 0.
     */
    public void requestStoragePermissions() {
        List<String> permissions = RuntimePermissionUtils.getStoragePermissions();
        // Request code 0 is the one onRequestPermissionsResult answers.
        requestPermissions(permissions.toArray(new String[0]), 0);
    }

    /**
     * The storage permissions were granted after onCreate, which therefore did not bind the
     * service: it is bound now, once.
     */
    public void requestStorageAccess() {
        this.storageAccessRequested = true;
        // The flag is set before binding.
        bindBackupService();
    }
}
