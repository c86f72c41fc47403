/*
 * Base activity for screens that list the backup records kept on one storage medium and let the
 * user restore or delete them. loadBackupFiles reads the record table on a worker thread, which
 * hands its rows to recordHandler, and it also starts a scan through fileOperation. Both results
 * reach refreshAfterLoad, which compares the scan with the table, rebuilds the adapters and then
 * writes new rows or deletes stale ones. Taps and the restore button start the restore screens,
 * and the delete listener runs a confirm dialog, then record and media deletion, then a reload
 * through mediaDeleteHandler.
 */
package com.huawei.android.backup.base.activity;

import android.annotation.NonNull;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.CountCallback;
import app.callback.FlagCallback;

import com.huawei.android.backup.backupRemoteService.IRemoteService;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.adapter.SwipeListAdapter;
import com.huawei.android.backup.service.logic.HapBackupManager;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.UserOperationInfo;
import com.huawei.android.bi.bopd.CompleteBopdRestoreXmlInfo;
import com.huawei.android.common.activity.BindServiceBaseActivity;
import com.huawei.android.common.fragment.MoreFileListFragment;
import com.huawei.backup.filelogic.model.SingleBackupInfo;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.tv.hwlistpattern.widget.HwFocusGradientLinearLayout;

import app.intent.OemInfoUtils;
import app.intent.ThreadRunner;

import config.ConfigStore;

import app.backup.store.RecordDatabase;
import app.backup.store.RecorderTableCreator;

import app.crypto.EncryptManager;

import app.backup3.DialogParams;
import app.backup3.DialogUtil;

import listener.BackupListener;
import listener.DeleteFileListener;

import app.util3.LogUtil;

import app.backup.datagrid.MediaModuleManager;

import backupinfo.BackupFilesInfo;

import app.util2.AutoBackupNoticeDialogUtils;
import app.util2.BackupUtil;

import app.backup2.FileOperation;

import app.backup.BackupRecordUtils;
import app.backup.UiBaseUtils;

import app.navigation.BackupReportUtils;
import app.navigation.DeviceUtils;

import res.R;

import app.autobackup.JobSchedulerHelper;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util.BackupKeyUtils;
import app.util.PrivacySpaceUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.PatternSyntaxException;

public class BackupToOutsideBseActivity extends BindServiceBaseActivity
    implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, FlagCallback {
    private static final String TAG = "BackupToOutsideBseActivity";

    /**
     * Milliseconds that startClickGuard keeps canClickItem false after a tap before its timer sets
     * it back to true.
     */
    private static final int DELAY_TIME = 1000;

    /**
     * Message code that recordHandler acts on; the message object carries the ContentValues rows
     * that queryRecordValues read from the record table.
     */
    private static final int REFRESH_VIEW_ADAPTER = 1;

    /**
     * Message code that deleteMediaFilesAsync sends to mediaDeleteHandler. It has the same value
     * as REFRESH_VIEW_ADAPTER, which works because each code goes to its own handler.
     */
    private static final int MEDIA_DELETE_DONE = 1;

    public HwProgressBar storageBar;

    /**
     * Record last tapped. onItemClick and RecordAdapter.handleItemClick set it just before opening
     * the restore screen for it.
     */
    public BackupFilesInfo clickedInfo;

    public FileOperation fileOperation;

    public BackupListener backupListener;

    public String titleText;

    public ConfigStore configStore;

    public View restoreButton;

    public View singleDivider;

    public ListView moreListView;

    public ListView singleListView;

    public ImageView restoreImage;

    public RelativeLayout switchLayout;

    public TextView titleTextView;

    public HwSwitch autoBackupSwitch;

    public Button firstButton;

    public Button secondButton;

    public View placeholderView;

    public HwTextView restoreText;

    public SwipeListAdapter fileListAdapter;

    public SwipeListAdapter singleAdapter;

    public SwipeListAdapter moreAdapter;

    public RecordAdapter recorderListAdapter;

    /**
     * Storage medium code used for record table paths, storage sizes, reports and the key_storage
     * extra. At the value 9, parseRecordValues also reads the is_privacy column, and
     * refreshAfterLoad, deleteFileInfo and writeRecords take extra steps.
     */
    public int backupMedium;

    /**
     * Daily records from the record table whose is_new_path column is true, plus single records.
     * recordHandler then filters the single ones out, so refreshAfterLoad measures the scan
     * against daily table rows only.
     */
    public List<BackupFilesInfo> newDataList;

    /**
     * Position of the tapped item in its list, sent to both restore screens as key_restore_item.
     */
    public int restoreItemIndex;

    public boolean hasReboot;

    public boolean isDataChanged;

    /**
     * Sent as entry_type. It also makes the restore screens start with request code 1002, and
     * combine restore start for a result, instead of the normal start.
     */
    public boolean isOobeEntry;

    public boolean isOobeRestoreStart;

    public long lastClickTime;

    /**
     * Starts as the deleted record's file name. deleteMediaFilesAsync trims it in place on its
     * worker thread to the folder whose media it deletes.
     */
    public String deleteMediaPath;

    /**
     * Records from the record table whose is_new_path column is false; fillRecordLists refills it
     * on every table read.
     */
    public List<BackupFilesInfo> oldDataList;

    /**
     * Create time of the last deleted record. deleteBackupRecord replaces it with a new
     * one-element list, and refreshAfterLoad removes scanned records with that time, so a scan
     * finishing after a delete does not bring the record back.
     */
    public ArrayList<Long> deletedRawTimes;

    // 更多备份布局
    public LinearLayout moreRecordLayout;

    /**
     * Footer under moreListView, added only when moreAdapter holds more than two records; screens
     * without one get no footer.
     */
    public View footerView;

    /**
     * Record that the open confirm dialog acts on. showDeleteConfirmDialog sets it, and the
     * confirm and retry listeners read it when pressed.
     */
    public BackupFilesInfo deleteFilesInfo;

    /**
     * Latest confirm dialog. Each showDeleteConfirmDialog replaces it, and the cancel, confirm and
     * retry listeners dismiss this field rather than their dialog argument.
     */
    public HwDialogInterface confirmDialog;

    public HwRecyclerView recyclerView;

    public LinearLayout emptyLayout;

    public HwProgressBar loadingBar;

    public HwProgressBar progressBar;

    public TextView emptyTextView;

    public ScrollView scrollView;

    public View contentDiv;

    /**
     * Set when the more-records page is opened. While isMoreARecord is true, refreshRecordView
     * refreshes it and loadBackupFiles shows its loading state.
     */
    public MoreFileListFragment moreFileFragment;

    public HwTextView storageTitleText;

    public HwTextView storageUsedTextView;

    public boolean isSelectable = false;

    public boolean isActive = true;

    /**
     * loadBackupFiles does nothing while this is false; it is volatile because it is read across
     * threads.
     */
    public volatile boolean canLoadRecords = false;

    public boolean isMultiChoose = false;

    /**
     * Last value passed to onFlag. checkRecordEmpty resets it to false when a scan finds no
     * records.
     */
    public Boolean flagValue = Boolean.FALSE;

    /**
     * setAutoBackupSwitch raises this before it changes the switch from code, so a switch listener
     * can tell a programmatic change from a user's.
     */
    public boolean ignoreSwitchEvent = false;

    /**
     * Cleared by startClickGuard and set again by its Timer thread, hence volatile.
     */
    public volatile boolean canClickItem = true;

    public Timer clickTimer = null;

    /**
     * Guards loadBackupFiles against starting a second load. refreshRecordView clears it once a
     * scan result is shown, and onItemClick also clears it.
     */
    public volatile boolean isLoadingFiles = false;

    /**
     * Cleared together with isLoadingFiles once a non-database refresh has been shown.
     */
    public volatile boolean isFirstLoad = true;

    /**
     * Pending media deletions. The confirm listener sets it to 1 and the media worker decrements
     * it; mediaDeleteHandler reloads only when it and deleteInfoCount are both at or below zero.
     */
    public int deleteMediaCount = 0;

    /**
     * Pending record deletions, set to 1 by the confirm listener. mediaDeleteHandler requires it
     * to be at or below zero before it reloads.
     */
    public int deleteInfoCount = 0;

    /**
     * Created by the no-argument Handler constructor while the activity is built, so its messages
     * run on the main thread. queryRecordValues posts the table rows here from its worker thread.
     */
    public Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW_ADAPTER:
                    // A non-array object, including a null read result, becomes an empty array, so
                    // both table lists are cleared rather than left holding an earlier read.
                    if (msg.obj instanceof ContentValues[]) {
                        ContentValues[] values = (ContentValues[]) msg.obj;
                        fillRecordLists(values);
                    } else {
                        fillRecordLists(new ContentValues[0]);
                    }
                    // Splitting fills newList, oldList and newSingleList for the adapters; the
                    // filter below then leaves only daily records in newDataList.
                    splitSingleAndMore(newDataList, oldDataList);
                    List<BackupFilesInfo> showInfo = new ArrayList<>();
                    for (BackupFilesInfo fileInfo : newDataList) {
                        if (!fileInfo.isRejected()) {
                            showInfo.add(fileInfo);
                        }
                    }
                    newDataList = showInfo;
                    // The table lists are passed as both the scan lists and the table lists. So
                    // with dbLoad true, hasUnknownRecord is false, scan and table counts are equal
                    // and shouldRefreshDbForNew ends false: the table's records are shown and
                    // nothing is written or deleted.
                    refreshAfterLoad(newDataList, oldDataList, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the main thread, like recordHandler, so the reload it starts touches views safely
     * after a media deletion finishes on its worker thread.
     */
    public Handler mediaDeleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            LogUtil.logErrorArgs(TAG, "RecordListActivity media delete operation = ", msg.what);
            switch (msg.what) {
                case MEDIA_DELETE_DONE:
                    mediaDeleteDone = true;
                    LogUtil.logInfoArgs(TAG, "deleteInfoNum = ", deleteInfoCount, ", " + "deleteMediaNum = ",
                        deleteMediaCount);
                    // Reloads only after every pending deletion has been counted down. It then
                    // dismisses the deleting dialog, rescans and recomputes the storage bar.
                    if (infoDeleteDone && (deleteInfoCount <= 0 && deleteMediaCount <= 0)) {
                        LogUtil.logInfo(TAG, "mediaDeleteHandler: Confirm delete, delete end. new");
                        DialogUtil.dismissDialog(ctx);
                        loadBackupFiles();
                        updateStorageBar();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * mediaDeleteHandler checks it before reloading; the confirm listener resets it to false for
     * each non-9 delete.
     */
    public boolean infoDeleteDone = false;

    /**
     * Copy of the deleted record's isEnabled flag, which markRecordsAloneInFolder sets only when
     * no other record shares the record's folder.
     */
    public boolean hasMediaToDelete = false;

    public boolean mediaDeleteDone = false;

    /**
     * The activity itself, held as a field so worker threads and anonymous classes can pass it to
     * utilities.
     */
    public Context ctx = this;

    /**
     * Delete hook handed to every SwipeListAdapter and RecordAdapter this class creates; it opens
     * the confirm dialog for the record.
     */
    public DeleteFileListener deleteListener = new DeleteFileListener() {
        @Override
        public void onDeleteClick(View v, BackupFilesInfo info, int position) {
            showDeleteConfirmDialog(info);
            // Reports event 337 with the record's privacy and single flags, on the medium code for
            // both medium arguments.
            DeviceUtils.ConfigEntry flag = new DeviceUtils.ConfigEntry(info.isRestricted(), info.isRejected());
            BackupReportUtils.reportRecordOperation(BackupToOutsideBseActivity.this, 337, backupMedium,
                backupMedium, flag);
        }
    };

    /**
     * Delete button of a record in the more-records page: the same confirmation and report as a
     * delete from the lists of this screen.
     *
     * @param info the record to delete
     */
    public void deleteFile(BackupFilesInfo info) {
        if (info == null) {
            LogUtil.logError(TAG, "deleteFile: record is null");
            return;
        }
        // The null view and position -1 are passed through; onDeleteClick uses only the record.
        deleteListener.onDeleteClick(null, info, -1);
    }

    // 合并后的新备份列表
    public List<BackupFilesInfo> newlist = new ArrayList<>();

    // 合并后的旧备份列表
    public List<BackupFilesInfo> oldlist = new ArrayList<>();

    /**
     * Copy of newSingleList handed to singleAdapter, refilled by refreshSingleList.
     */
    public List<BackupFilesInfo> singDataList = new ArrayList<>();

    public List<BackupFilesInfo> allDataList = new ArrayList<>();

    /**
     * Daily records with new paths, filled by splitSingleAndMore and sorted by setupAdapters;
     * refreshDataMergedInfo copies them into the adapters' lists.
     */
    public List<BackupFilesInfo> newList = new ArrayList<>();

    public List<BackupFilesInfo> oldList = new ArrayList<>();

    /**
     * Single records from both path kinds, filled by splitSingleAndMore and shown through
     * singleAdapter.
     */
    public List<BackupFilesInfo> newSingleList = new ArrayList<>();

    public List<BackupFilesInfo> oldSingleList = new ArrayList<>();

    /**
     * Full copies of the daily lists for moreAdapter, which unlike fileListAdapter gets no limit
     * and so holds every daily record.
     */
    public List<BackupFilesInfo> moreListNew = new ArrayList<>();

    public List<BackupFilesInfo> moreListOld = new ArrayList<>();

    // 是否是查看更多备份的标志
    public volatile boolean isMoreARecord = false;

    // 是否将进入查看更多备份的标志
    public volatile boolean isMoreRecordPending = false;

    public boolean hasFooter = false;

    /**
     * When false, queryRecordValues and loadBackupFiles return at once, and the empty-layout
     * visibility is left as it is.
     */
    public boolean showEmpty = true;

    /**
     * Runs on the worker thread started by loadRecordsFromDb. It reads the table there and posts
     * the rows so that all list changes happen on recordHandler's main thread.
     */
    private void queryRecordValues() {
        if (!showEmpty) {
            return;
        }
        String recordPath = BackupRecordUtils.getRecordDbPath(ctx, backupMedium);
        ContentValues[] values = BackupRecordUtils.getRecordDbData(recordPath);
        Message msg = Message.obtain();
        msg.obj = values;
        msg.what = REFRESH_VIEW_ADAPTER;
        recordHandler.sendMessage(msg);
    }

    public final void initRestoreClick() {
        // Screens whose layout has no restore button restore by tapping a record instead.
        if (restoreButton == null) {
            return;
        }
        // The listener calls getSelectedBackupFiles at click time, so it restores what the
        // adapters hold then; the inherited storageType decides combined or single restore.
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BackupRecordUtils.isCombineBackupByRecord(ctx, storageType)) {
                    startCombineRestore();
                } else {
                    openSelectedFiles();
                }
            }
        });

    }

    /**
     * Rebuilds the displayed lists from newList and oldList. On phones, setupAdapters must create
     * fileListAdapter beforehand, and on TV recorderListAdapter.
     */
    public void refreshDataMergedInfo() {
        if (newList == null || oldList == null) {
            LogUtil.logError(TAG, "file is null");
            return;
        }
        // The adapters get separate copies, so clearLists emptying newList and oldList later does
        // not empty a list an adapter still shows.
        newlist.clear();
        oldlist.clear();
        moreListNew.clear();
        moreListOld.clear();
        if (newList.size() > 0) {
            moreListNew.addAll(newList.subList(0, newList.size()));
            newlist.addAll(newList.subList(0, newList.size()));
        }
        if (oldList.size() > 0) {
            moreListOld.addAll(oldList.subList(0, oldList.size()));
            oldlist.addAll(oldList.subList(0, oldList.size()));
        }
        // On TV both lists go to RecordAdapter, and mergeItems must run after the two setters
        // because only the merged list is displayed.
        if (UiUtil.isTvDevice()) {
            recorderListAdapter.setNewItems(newlist);
            recorderListAdapter.setOldItems(oldlist);
            recorderListAdapter.mergeItems();
            recorderListAdapter.notifyDataSetChanged();
        } else {
            fileListAdapter.setDataNew(newlist);
            fileListAdapter.setDataOld(oldlist);
            fileListAdapter.setDataNewAndOld();
            fileListAdapter.setStorageType(backupMedium);
            // In multi-choose all records stay listed with their checks updated. Otherwise a limit
            // of 2 is passed, matching the more-than-two test in showListLayout that adds the
            // footer.
            if (isMultiChoose) {
                fileListAdapter.updateChecked();
            } else {
                fileListAdapter.limitDataNewAndOld(2);
            }
            fileListAdapter.notifyDataSetChanged();

            // moreAdapter always gets the full lists. buildRecordArray and collectDbRawTimes read
            // it, so it has to hold every daily record, not the limited main list.
            if (moreAdapter == null) {
                moreAdapter = new SwipeListAdapter(this, this, null);
            }
            moreAdapter.setMoreRecordFlag(true);
            moreAdapter.setDataNew(moreListNew);
            moreAdapter.setDataOld(moreListOld);
            moreAdapter.setDataNewAndOld();
            moreAdapter.setStorageType(backupMedium);
            moreAdapter.notifyDataSetChanged();
        }
    }

    public void onRecordRefresh() {
    }

    /**
     * Opens the more-records page over the main screen. It closes any swiped-open row first, then
     * adds the fragment and hides the scroll view and divider beneath it.
     */
    public void showMoreFileList() {
        if (fileListAdapter == null) {
            LogUtil.logError(TAG, "fileListAdapter is null");
            return;
        }
        closeOpenItems(fileListAdapter);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        moreFileFragment = createMoreFileFragment();
        transaction.add(R.id.layout_backup_outsite, moreFileFragment).commit();
        ViewUtils.setVisibilitySafely(scrollView, View.GONE);
        ViewUtils.setVisibilitySafely(contentDiv, View.GONE);
    }

    /**
     * Creates the fragment for the current medium and gives it this activity, whose deleteFile and
     * openFileInfo it can then call.
     */
    public final MoreFileListFragment createMoreFileFragment() {
        LogUtil.logInfo(TAG, "buildMoreFileListFragment");
        moreFileFragment = MoreFileListFragment.newInstance(backupMedium);
        moreFileFragment.setActivity(this);
        return moreFileFragment;
    }

    /**
     * Blocks item taps for DELAY_TIME ms. A call made while already blocked returns without
     * restarting the timer: a tap at 0 ms blocks until 1000 ms, and a second call at 500 ms
     * changes nothing.
     */
    public final void startClickGuard() {
        if (!canClickItem) {
            return;
        }
        if (clickTimer != null) {
            clickTimer.cancel();
            clickTimer = null;
        }
        canClickItem = false;
        clickTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, which is why canClickItem is volatile.
        clickTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                canClickItem = true;
            }
        }, DELAY_TIME);
    }

    @Override
    public void onMediaAction(String mediaAction) {
    }

    public void openSelectedFiles() {
        List<BackupFilesInfo> mSelectedFiles = getSelectedBackupFiles();
        // The chosen record is the latest one (the lists show the most recent first); only it opens.
        if (mSelectedFiles.isEmpty()) {
            return;
        }
        BackupFilesInfo fileInfo = Collections.min(mSelectedFiles, new FileOperation.RecentFirstComparator());
        // An empty backup path is only logged; the record is still opened.
        if (TextUtils.isEmpty(fileInfo.getBackupPath())) {
            LogUtil.logInfo(TAG, "onItemClick path is null");
        }
        openFileInfo(fileInfo);
    }

    /**
     * 刷新布局中单条备份列表
     */
    public void refreshSingleRecordView() {
        LogUtil.logInfo(TAG, "refreshRecorderViewGetDoneSingle");
        if (singleListView == null) {
            return;
        }
        LinearLayout singleRecordLayout =
            (LinearLayout) ViewUtils.findView(this, R.id.layout_single_backuprecord);
        // A missing or empty single adapter hides the single-record section and its divider.
        if (singleAdapter == null || singleAdapter.getCount() == 0) {
            // 若空布局显示关闭，则不主动调整其显示
            if (showEmpty) {
                ViewUtils.setVisibilitySafely(emptyLayout, View.GONE);
            }
            ViewUtils.setVisibilitySafely(singleRecordLayout, View.GONE);
            ViewUtils.setVisibilitySafely(singleDivider, View.GONE);
        } else {
            ViewUtils.setVisibilitySafely(singleRecordLayout, View.VISIBLE);
            ViewUtils.setVisibilitySafely(singleDivider, View.VISIBLE);
            // Multi-choose shows check boxes and restore status; the callback comes from
            // createCallback(true), which subclasses may override.
            if (isMultiChoose) {
                singleAdapter.setmIsMultiMode(true);
                singleAdapter.setShowRecoveryStatus(true);
                singleAdapter.setmCallback(createCallback(true));
            }
            singleListView.setAdapter(singleAdapter);
            // Sizes the list to its full content after layout, and routes taps and scrolls to this
            // activity, whose onItemClick tells the two lists apart through the record's rejected
            // flag.
            setListViewHeight(singleListView);
            singleListView.setOnItemClickListener(this);
            singleListView.setOnScrollListener(this);
        }
        ViewUtils.setVisibilitySafely(progressBar, View.INVISIBLE);
    }

    public void onReset() {
    }

    /**
     * Queries free and total size on the current thread on every call, then hands them to
     * updateStorageUsed.
     */
    public void updateStorageBar() {
        long freeSize = StorageVolumeUtil.getFreeStorageSize(this, backupMedium);
        long totalSize = StorageVolumeUtil.getTotalStorageSize(this, backupMedium);
        updateStorageUsed(freeSize, totalSize);
    }

    public void onRefreshRequest() {
    }

    /**
     * Shows a scan or table result and keeps the record table in step with it. The order of steps
     * is as follows: validate, drop just-deleted records, mark shared folders, set notice flags,
     * decide table actions, rebuild adapters, then remove stale rows. Stale rows are removed last
     * because collectDbRawTimes reads the rebuilt moreAdapter.
     */
    public void refreshAfterLoad(List<BackupFilesInfo> newInfo, List<BackupFilesInfo> oldInfo, boolean dbLoad) {
        if (!checkDataValid(newInfo, oldInfo, dbLoad)) {
            return;
        }
        // 排除已删除的记录
        if (deletedRawTimes != null && deletedRawTimes.size() != 0) {
            removeDeletedRecords(newInfo, oldInfo);
        }
        // Sets each record's isEnabled flag before the adapters are built, so restore and delete
        // see whether the record's media can be deleted with it.
        markRecordsAloneInFolder(newInfo, oldInfo);
        int scanNum = newInfo.size() + oldInfo.size();
        boolean shouldRefreshDbForNew = true;
        // On medium 9 outside the privacy space, a result with no records clears the record notice
        // flags. Otherwise any single record from the last table split sets the has-record flag.
        if (!PrivacySpaceUtils.isInPrivacySpace(ctx) && backupMedium == 9 && scanNum == 0) {
            AutoBackupNoticeDialogUtils.setHasBackupRecord(0);
            AutoBackupNoticeDialogUtils.setPrivateSpaceBackupRecord(0);
            AutoBackupNoticeDialogUtils.upgradeLocalBackupInformation();
        } else if (newSingleList.isEmpty() == false) {
            AutoBackupNoticeDialogUtils.setHasBackupRecord(1);
        }
        boolean shoudlDeleteOld;
        boolean shouldRemoveDbRows;
        if (newDataList != null && oldDataList != null) {
            int dbNum = newDataList.size() + oldDataList.size();
            // Looks for a scanned daily record whose create time is not in the table, that is, one
            // the table does not know.
            boolean hasDbUnknown = hasUnknownRecord(newInfo, oldInfo);
            // Only a scan can reveal a record that moved: a table record with the same create time
            // but another relative folder. A table load compares the table with itself.
            if (!dbLoad) {
                shoudlDeleteOld = needDeleteOldDb(newInfo);
            } else {
                shoudlDeleteOld = false;
            }
            // An unknown record rewrites the table (it is cleared first only if a record moved)
            // and also removes rows for records no longer shown.
            if (hasDbUnknown) {
                shouldRemoveDbRows = true;
            } else if (scanNum <= dbNum && !shoudlDeleteOld) {
                if (scanNum < dbNum) {
                    shouldRemoveDbRows = true;
                } else {
                    if (dbLoad) {
                        LogUtil.logInfo(TAG, "has not recorder need refresh");
                    } else if (checkRecordEmpty(newInfo, oldInfo)) {
                        return;
                    }
                    shouldRemoveDbRows = false;
                }
                shouldRefreshDbForNew = false;
            } else {
                shouldRemoveDbRows = false;
            }
        } else {
            shouldRemoveDbRows = false;
            shoudlDeleteOld = false;
        }
        setupAdapters(shouldRefreshDbForNew, dbLoad, shoudlDeleteOld);
        ArrayList<Long> rawtimes = collectDbRawTimes(shouldRemoveDbRows);
        deleteRecorderRows(rawtimes, false);
        updateMoreMode();
    }

    /** A record's delete takes its folder's media (isEnabled) only when no other record shares them. */
    static void markRecordsAloneInFolder(List<BackupFilesInfo> newInfo, List<BackupFilesInfo> oldInfo) {
        List<BackupFilesInfo> records = new ArrayList<>(newInfo);
        records.addAll(oldInfo);
        HashMap<String, Integer> folderRecords = new HashMap<>();
        countRecordsByFolder(folderRecords, records);
        for (BackupFilesInfo info : records) {
            info.setEnabled(Integer.valueOf(1).equals(folderRecords.get(recordFolderOf(info))));
        }
    }

    /**
     * Adds one count per record, keyed by the folder that holds the record's backupFiles folder,
     * with "/AutoBackup" removed. Example: "/s/Backup/AutoBackup/backupFiles/r1" and
     * "/s/Backup/backupFiles1/r2" both count toward "/s/Backup/", giving 2.
     */
    public static void countRecordsByFolder(HashMap<String, Integer> targetMap, List<BackupFilesInfo> sourceList) {
        for (BackupFilesInfo info : sourceList) {
            String location = recordFolderOf(info);
            // Counting stops at the first record whose file name has no separator; the counts
            // gathered up to that point stay in the map.
            if (location == null) {
                return;
            }
            if (targetMap.containsKey(location)) {
                targetMap.put(location, Integer.valueOf(targetMap.get(location).intValue() + 1));
            } else {
                targetMap.put(location, Integer.valueOf(1));
            }
        }
    }

    /**
     * The folder a record counts toward (its parent's parent with "/AutoBackup" removed, whose
     * media deleteMediaFilesAsync takes), or null when its file name has no separator.
     */
    static String recordFolderOf(BackupFilesInfo info) {
        String location = info.getFileName();
        int index = location.lastIndexOf(File.separator);
        if (index < 0 || index > location.length()) {
            return null;
        }
        // Trace for "/s/Backup/AutoBackup/backupFiles/r1": cutting at the last separator gives
        // "/s/Backup/AutoBackup/backupFiles", removing "/AutoBackup" gives
        // "/s/Backup/backupFiles", and the last line keeps "/s/Backup/".
        location = location.substring(0, index);
        if (location.contains("/AutoBackup")) {
            location = location.replace("/AutoBackup", "");
        }
        return location.substring(0, location.lastIndexOf(File.separator) + 1);
    }

    public final boolean checkDataValid(List<BackupFilesInfo> newInfo, List<BackupFilesInfo> oldInfo,
        boolean dbLoad) {
        if (newInfo == null || oldInfo == null) {
            LogUtil.logError(TAG, "data is null");
            return false;
        }
        LogUtil.logInfoArgs(TAG, "isDbLoad = ", dbLoad, ", newDataList.size = ", newInfo.size(),
            ", oldDataList.size = ", oldInfo.size());
        // An empty table read is not shown, so the screen keeps its current state until the scan's
        // result arrives.
        if (dbLoad && newInfo.isEmpty() && oldInfo.isEmpty()) {
            LogUtil.logInfo(TAG, "first time dbLoad");
            return false;
        }
        return true;
    }

    public final void setupAdapters(final boolean refreshDb, final boolean dbLoad, final boolean clearDb) {
        // Each call makes fresh adapters, so swiped-open rows and check states of the previous
        // adapters are dropped.
        if (UiUtil.isTvDevice()) {
            recorderListAdapter = new RecordAdapter(this, this, deleteListener);
        } else {
            fileListAdapter = new SwipeListAdapter(this, this, deleteListener);
            fileListAdapter.setMoreRecordFlag(false);

            moreAdapter = new SwipeListAdapter(this, this, deleteListener);
            moreAdapter.setMoreRecordFlag(true);

            singleAdapter = new SwipeListAdapter(this, this, deleteListener);
            singleAdapter.setMoreRecordFlag(false);
        }

        // Sorts newList and oldList recent-first before refreshDataMergedInfo copies them, so
        // every adapter and the written table rows share that order.
        Collections.sort(newList, new FileOperation.RecentFirstComparator());
        Collections.sort(oldList, new FileOperation.RecentFirstComparator());

        refreshDataMergedInfo();

        // Writing is skipped on TV, where moreAdapter, which buildRecordArray reads, is not
        // created here.
        if (refreshDb && !UiUtil.isTvDevice()) {
            writeRecords(buildRecordArray(), clearDb);
        }

        refreshRecordView(dbLoad);
        // Single records exist only in the phone layouts that have singleListView.
        if (singleListView != null) {
            refreshSingleList();
            refreshSingleRecordView();
        }

        // Both buttons are enabled once a result is shown; these lines never disable them.
        if (firstButton != null && secondButton != null) {
            firstButton.setEnabled(true);
            secondButton.setEnabled(true);
        }
    }

    /**
     * Returns true when it has shown the non-empty result itself, so that the caller can stop. It
     * returns false for an empty result, so that the caller goes on to rebuild the adapters empty.
     */
    public final boolean checkRecordEmpty(List<BackupFilesInfo> newInfo, List<BackupFilesInfo> oldInfo) {
        if (newInfo.isEmpty() && oldInfo.isEmpty()) {
            flagValue = false;
            LogUtil.logInfo(TAG, "recorder is empty");
            return false;
        } else {
            refreshRecordView(false);
            return true;
        }
    }

    public void enableAutoBackup() {
        setAutoBackupSwitch(true);
    }

    public void refreshSingleList() {
        if (newSingleList == null || singleAdapter == null) {
            LogUtil.logError(TAG, "singleFiles is null");
            return;
        }
        // singleAdapter gets the singDataList copy, refilled here, and not newSingleList, which
        // clearLists empties.
        singDataList.clear();
        if (newSingleList.size() > 0) {
            singDataList.addAll(newSingleList);
        }
        singleAdapter.setDataSingle(singDataList);
        singleAdapter.setDataNewAndOld();
        singleAdapter.setStorageType(backupMedium);
        if (isMultiChoose) {
            singleAdapter.updateChecked();
        } else {
            singleAdapter.limitDataNewAndOld(2);
        }
        singleAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the record list, or the empty layout, for what the adapters hold now. Subclasses add
     * the state that depends on the record count.
     */
    public void refreshListState() {
        final LinearLayout recordListLayout = (LinearLayout) ViewUtils.findView(this, R.id.layout_backuprecord);
        if (UiUtil.isTvDevice()) {
            showRecyclerLayout(recordListLayout);
        } else {
            showListLayout(recordListLayout);
        }
    }

    /**
     * 刷新布局中多条列表
     *
     * @param dbLoad 是否从数据库中取得
     */
    public void refreshRecordView(boolean dbLoad) {
        refreshListState();
        ViewUtils.setVisibilitySafely(loadingBar, View.INVISIBLE);
        LogUtil.logInfo(TAG, "getFileInfoDone ok");
        if (moreFileFragment != null && isMoreARecord) {
            // 更新查看更多页面
            moreFileFragment.refreshRecords();
        }
        // A table load returns before clearing isLoadingFiles, so the load stays marked as running
        // until the scan's result is shown.
        if (dbLoad) {
            return;
        }
        isLoadingFiles = false;
        isFirstLoad = false;
    }

    public final void showListLayout(LinearLayout recordListLayout) {
        if (fileListAdapter == null || fileListAdapter.getCount() == 0) {
            // 若空布局显示关闭，则不主动调整其显示
            if (showEmpty) {
                ViewUtils.setVisibilitySafely(emptyLayout, View.GONE);
            }
            ViewUtils.setVisibilitySafely(recordListLayout, View.GONE);
            ViewUtils.setVisibilitySafely(restoreButton, View.GONE);
            if (moreRecordLayout != null) {
                ViewUtils.setVisibilitySafely(moreRecordLayout, View.GONE);

                // empty时让moreRecordLayout隐藏起来
                moreRecordLayout.setPadding(0, -moreRecordLayout.getHeight(), 0, 0);
            }
        } else {
            ViewUtils.setVisibilitySafely(recordListLayout, View.VISIBLE);
            ViewUtils.setVisibilitySafely(emptyLayout, View.GONE);
            ViewUtils.setVisibilitySafely(restoreButton, View.VISIBLE);
            // moreAdapter counts every daily record. Example: 5 records add the footer and the
            // more layout, while 2 records remove them.
            if (moreAdapter.getCount() > 2) {
                addMoreFooter();
                ViewUtils.setVisibilitySafely(moreRecordLayout, View.VISIBLE);
            } else {
                ViewUtils.setVisibilitySafely(moreRecordLayout, View.GONE);
                removeMoreFooter();
            }
            // Multi-choose hides the more-records entry and footer, so all choices are made in the
            // main list.
            if (isMultiChoose) {
                fileListAdapter.setmIsMultiMode(true);
                fileListAdapter.setShowRecoveryStatus(true);
                fileListAdapter.setmCallback(createCallback(false));
                ViewUtils.setVisibilitySafely(moreRecordLayout, View.GONE);
                removeMoreFooter();
            }
            // moreListView shows fileListAdapter, which holds the limited list. moreAdapter is
            // only the full source for the footer test, the table writes and the more-records
            // page.
            moreListView.setAdapter(fileListAdapter);
            // Only medium 9 gets the restore-button listener here; initRestoreClick itself returns
            // when the layout has no button.
            if (storageType == 9) {
                initRestoreClick();
            }
            // Sets the list to the height of all its rows, so the list does not scroll on its own.
            setListViewHeight(moreListView);
            moreListView.setOnItemClickListener(this);
            moreListView.setOnScrollListener(this);
        }
    }

    /**
     * Base screens have no multi-choose callback; subclasses override this for the single (true)
     * and daily (false) lists.
     */
    public CountCallback createCallback(boolean isSingle) {
        return null;
    }

    /**
     * TV layout: an empty RecordAdapter shows the empty layout, if allowed, and hides the list;
     * otherwise the adapter is attached and the list shown.
     */
    public final void showRecyclerLayout(LinearLayout recordListLayout) {
        if (recorderListAdapter.getItemCount() == 0) {
            if (showEmpty) {
                ViewUtils.setVisibilitySafely(emptyLayout, View.VISIBLE);
            }
            ViewUtils.setVisibilitySafely(recordListLayout, View.GONE);
            ViewUtils.setVisibilitySafely(recyclerView, View.GONE);
        } else {
            recyclerView.setAdapter(recorderListAdapter);
            ViewUtils.setVisibilitySafely(recordListLayout, View.VISIBLE);
            ViewUtils.setVisibilitySafely(emptyLayout, View.GONE);
            ViewUtils.setVisibilitySafely(recyclerView, View.VISIBLE);
        }
    }

    /**
     * Writes on its own thread, and callers get no result. With clearData, recorder_backup is
     * emptied first, so the inserted array becomes its whole content. Internal storage also gets
     * its extra row (whether the backup used the default password), which the restore reads. If
     * the database cannot be opened, nothing is written and only a log line records it.
     */
    public final void writeRecords(ContentValues[] contentValues, final boolean clearData) {
        Thread writeRecordThread = new Thread("writeBackupRecordThread") {
            @Override
            public void run() {
                super.run();
                final String path = BackupRecordUtils.getRecordDbPath(ctx, backupMedium);
                RecorderTableCreator recordDb = new RecorderTableCreator();
                boolean isOpenDbSuccess = recordDb.openDatabase(path);
                LogUtil.logInfoArgs(TAG, "isOpenDbSuccess: ", isOpenDbSuccess);
                if (!isOpenDbSuccess) {
                    return;
                }
                try {
                    if (clearData) {
                        int deleteNum = recordDb.delete("recorder_backup", null, null, true);
                        LogUtil.logInfoArgs(TAG, "deleteRaw result: ", deleteNum);
                    }
                    int result = recordDb.insertValues("recorder_backup", contentValues, null, null,
                        new boolean[] {true, false});
                    LogUtil.logInfoArgs(TAG, "write result: ", result);
                    BackupRecordUtils.writeBackupRecordExtraInfo(recordDb, backupMedium);
                } finally {
                    // Closing happens in finally so the table is closed even if an insert or the
                    // extra-row write throws.
                    recordDb.close();
                }
            }

        };
        writeRecordThread.start();
    }

    public final ContentValues[] buildRecordArray() {
        // Reads moreAdapter, not the limited fileListAdapter, so every daily record shown gets a
        // row, in recent-first order.
        List<BackupFilesInfo> updateFiles = moreAdapter.getFilesNewAndOld();
        int countOfRecord = updateFiles.size();
        ContentValues[] values = new ContentValues[countOfRecord];
        for (int i = 0; i < countOfRecord; i++) {
            BackupFilesInfo fileInfo = updateFiles.get(i);
            long createTime = fileInfo.getCreateTime();
            // 2581: show date, year and time, without noon or midnight words
            String sourceName = DateUtils.formatDateTime(ctx, createTime, 2581);
            LogUtil.logInfoArgs(TAG, "createTime :", sourceName);
            ContentValues one = buildRecordValues(fileInfo, createTime, sourceName);
            String bopdReason = "";
            String bopdInfo = "";
            String bopdRunningMode = "";
            // Non-bopd records store empty strings in the three bopd columns, so each row has the
            // same columns.
            if (fileInfo.isBackupBopd()) {
                bopdReason = fileInfo.getBopdReason();
                bopdInfo = fileInfo.getBopdInfo();
                bopdRunningMode = fileInfo.getBopdRunningMode();
            }
            one.put("bopd_reason", bopdReason);
            one.put("bopd_running_mode", bopdRunningMode);
            one.put("bopd_info", bopdInfo);

            String promptMsg = "";
            if (fileInfo.getWordPrompt() != null) {
                promptMsg = fileInfo.getWordPrompt();
            }
            one.put("key_password_promptmsg", promptMsg);
            // A missing salt or key is stored as null; startRestoreGridSelect later passes only
            // non-null values through BackupKeyUtils.
            String backupKeySalt = null;
            if (fileInfo.getPerBackupKeySalt() != null) {
                backupKeySalt = fileInfo.getPerBackupKeySalt();
            }
            one.put("key_pwkeysalt", backupKeySalt);
            String backupKey = null;
            if (fileInfo.getPerBackupKey() != null) {
                backupKey = fileInfo.getPerBackupKey();
            }
            one.put("key_perbackupkey", backupKey);
            one.put("sn_hash", fileInfo.getPhoneSnHash());
            values[i] = one;
        }
        return values;
    }

    /**
     * Builds the columns of one row. A null record gives an empty ContentValues, and
     * buildRecordArray then adds its extra columns to it.
     */
    public ContentValues buildRecordValues(BackupFilesInfo backupFile, long createTime, String sourceName) {
        ContentValues value = new ContentValues();
        if (backupFile == null) {
            return value;
        }
        boolean encrypt = backupFile.isEncrypted();
        String modelNumber = backupFile.getPhoneModel();
        boolean isAutoBackup = backupFile.isAutoBackup();
        boolean isBackupBopd = backupFile.isBackupBopd();
        String deviceNumber = backupFile.getDeviceNumber();
        long dataSize = backupFile.getDataSize();
        value.put("raw_time", createTime);
        value.put("create_time", sourceName);
        value.put("key_is_encrypt", encrypt);
        value.put("model_number", modelNumber);
        value.put("type_auto_backup", isAutoBackup);
        value.put("key_isbackup_bopd", isBackupBopd);
        value.put("device_number", deviceNumber);
        value.put("data_size", dataSize);
        String path = backupFile.getFileName();
        // is_new_path records whether the file name contains the new-path marker;
        // parseRecordValues uses it to sort rows into newDataList or oldDataList.
        if (path != null && path.contains("/Huawei/Backup")) {
            value.put("is_new_path", true);
        } else {
            value.put("is_new_path", false);
        }

        // Paths are stored relative to the medium's storage root, and parseRecordValues puts the
        // root back. Example: root "/r" and path "/r/Backup/x" store "/Backup/x". A path that does
        // not contain the root is not stored.
        String localPath = StorageVolumeUtil.getStoragePath(ctx, backupMedium);
        if (path != null && localPath != null) {
            if (path.contains(localPath)) {
                value.put("absolute_path", path.substring(localPath.length()));
            }
        }
        path = backupFile.getBackupPath();
        if (localPath != null && path != null) {
            if (path.contains(localPath)) {
                value.put("key_save_path", path.substring(localPath.length()));
            }
        }
        String fileName = backupFile.getBackFileName();
        String passwordCheck = backupFile.getPasswdCheckString();
        int encryptType = backupFile.getEncryptType();
        int softwareVer = backupFile.getSoftVersion();
        value.put("key_file_name", fileName);
        value.put("key_password_check", passwordCheck);
        value.put("key_encrypt_type", encryptType);
        value.put("key_softversion", softwareVer);
        return value;
    }

    /**
     * Refills the two table lists in place, so anyone holding newDataList or oldDataList sees the
     * new contents; null rows are logged and skipped.
     */
    public final void fillRecordLists(ContentValues[] values) {
        if (newDataList != null) {
            newDataList.clear();
        } else {
            newDataList = new ArrayList<>();
        }

        if (oldDataList != null) {
            oldDataList.clear();
        } else {
            oldDataList = new ArrayList<>();
        }
        for (ContentValues tmp : values) {
            if (tmp == null) {
                LogUtil.logInfo(TAG, "contentValues is null");
            } else {
                parseRecordValues(tmp);
            }
        }
    }

    public final void parseRecordValues(ContentValues contentValue) {
        // Only rows carrying selectDataSize are single records, and they take the separate parser.
        if (contentValue.containsKey("selectDataSize")) {
            parseSingleRecord(contentValue);
        } else {
            BackupFilesInfo fileInfo = new BackupFilesInfo();
            Long createTime = contentValue.getAsLong("raw_time");
            fileInfo.setCreateTime(createTime);
            fileInfo.setSourceName(contentValue.getAsString("create_time"));
            fileInfo.setEncrypted(contentValue.getAsBoolean("key_is_encrypt"));
            fileInfo.setPhoneModel(contentValue.getAsString("model_number"));
            fileInfo.setAutoBackup(contentValue.getAsBoolean("type_auto_backup"));
            fileInfo.setBackupBopd(contentValue.getAsBoolean("key_isbackup_bopd"));
            fileInfo.setDeviceNumber(contentValue.getAsString("device_number"));
            fileInfo.setDataSize(contentValue.getAsLong("data_size"));
            String path;
            // Privacy rows exist only on medium 9 with an is_privacy column. A privacy record's
            // paths are rebuilt under the private-space folder instead of the storage root.
            if (backupMedium == 9 && contentValue.containsKey("is_privacy")) {
                fileInfo.setRestricted(contentValue.getAsBoolean("is_privacy"));
                if (fileInfo.isRestricted()) {
                    // 私密空间的备份存放在 /data/hwbackup/10
                    path = "/data/hwbackup/10";
                } else {
                    path = StorageVolumeUtil.getStoragePath(ctx, backupMedium);
                }
            } else {
                path = StorageVolumeUtil.getStoragePath(ctx, backupMedium);
            }
            // Rebuilds absolute paths by putting the root before the relative paths that
            // buildRecordValues stored.
            fileInfo.setBackupPath(path + contentValue.getAsString("key_save_path"));
            fileInfo.setFileName(path + contentValue.getAsString("absolute_path"));
            fileInfo.setBackFileName(contentValue.getAsString("key_file_name"));
            fileInfo.setPasswdCheckString(contentValue.getAsString("key_password_check"));
            fileInfo.setEncryptType(contentValue.getAsInteger("key_encrypt_type"));
            fileInfo.setSoftVersion(contentValue.getAsInteger("key_softversion"));
            fileInfo.setBopdReason(contentValue.getAsString("bopd_reason"));
            fileInfo.setBopdRunningMode(contentValue.getAsString("bopd_running_mode"));
            fileInfo.setBopdInfo(contentValue.getAsString("bopd_info"));
            fileInfo.setWordPrompt(contentValue.getAsString("key_password_promptmsg"));
            fileInfo.setPerBackupKeySalt(contentValue.getAsString("key_pwkeysalt"));
            fileInfo.setPerBackupKey(contentValue.getAsString("key_perbackupkey"));
            fileInfo.setPhoneSnHash(contentValue.getAsString("sn_hash"));
            // The flag written by buildRecordValues routes the record back to the list it came
            // from.
            if (contentValue.getAsBoolean("is_new_path")) {
                newDataList.add(fileInfo);
            } else {
                oldDataList.add(fileInfo);
            }
        }
    }

    /**
     * 显示多条列表全部记录的界面
     */
    public final void updateMoreMode() {
        if (isMultiChoose) {
            return;
        }
        // Runs once per request: the page opens only if it is pending and not already showing, and
        // both flags are then swapped.
        if (isMoreRecordPending && !isMoreARecord) {
            showMoreFileList();
            actionBar = getActionBar();
            String title = getString(R.string.more_record_long);
            if (title != null && actionBar != null) {
                actionBar.setTitle(title);
            }
            isMoreARecord = true;
            isMoreRecordPending = false;
            invalidateOptionsMenu();
        }
    }

    /**
     * Single records always go to newDataList with rejected set and a fixed path and file name. Their
     * display name is formatted from backupTime with the same 2581 flags as regular records.
     */
    public final void parseSingleRecord(ContentValues contentValues) {
        BackupFilesInfo fileInfo = new BackupFilesInfo();
        Long createTime = contentValues.getAsLong("backupTime");
        fileInfo.setCreateTime(createTime);
        String sourceName = DateUtils.formatDateTime(ctx, createTime, 2581);
        fileInfo.setSourceName(sourceName);
        fileInfo.setDataSize(contentValues.getAsLong("selectDataSize"));
        fileInfo.setPhoneModel(contentValues.getAsString("deviceModel"));
        fileInfo.setFileName("/data/hwbackup/next/backupFiles");
        // The system's record lies where the service's scan finds it: /data/hwbackup/next, named backupFiles.
        fileInfo.setBackupPath("/data/hwbackup/next");
        String backFileName = contentValues.getAsString("key_file_name");
        // A row without key_file_name falls back to "backupFiles", the same name as the fixed file
        // name above.
        fileInfo.setBackFileName(backFileName != null ? backFileName : "backupFiles");
        // Encrypted when it carries its type info, as the service reads the record (buildEncryptInfoFromJson).
        SingleBackupInfo jsonInfo = HapBackupManager.readJsonBackupInfo();
        fileInfo.setEncrypted(jsonInfo != null && jsonInfo.getBackupFileTypeInfo() != null);
        fileInfo.setRejected(true);
        newDataList.add(fileInfo);
    }

    public final void removeDeletedRecords(List<BackupFilesInfo> newInfo, List<BackupFilesInfo> oldInfo) {
        Iterator<BackupFilesInfo> newIterator = newInfo.iterator();
        while (newIterator.hasNext()) {
            Object object = newIterator.next();
            if (object instanceof BackupFilesInfo) {
                long createTime = ((BackupFilesInfo) object).getCreateTime();
                // Records are matched by create time alone. Example: deletedRawTimes [500] removes
                // every scanned record created at 500, in either list.
                if (deletedRawTimes.contains(createTime)) {
                    newIterator.remove();
                }
            }
        }

        Iterator<BackupFilesInfo> oldIterator = oldInfo.iterator();
        while (oldIterator.hasNext()) {
            Object object = oldIterator.next();
            if (object instanceof BackupFilesInfo) {
                long createTime = ((BackupFilesInfo) object).getCreateTime();
                if (deletedRawTimes.contains(createTime)) {
                    oldIterator.remove();
                }
            }
        }
    }

    public void updateStorageUsed(long availableSize, long totalSize) {
        int percent = 0;
        if (totalSize > 0L) {
            // Percent used is rounded up through the int cast of the free share. Example: 30 of
            // 128 free gives 23.4375, cast to 23, shown as 77. A total of 0 leaves 0.
            percent = 100 - (int) ((double) availableSize / totalSize * 100.0);
        }
        String usedSize = Formatter.formatFileSize(ctx, totalSize - availableSize);
        String totalStorage = Formatter.formatFileSize(ctx, totalSize);
        String storageWithUnit = getString(R.string.storage_used, usedSize, totalStorage);
        if (storageUsedTextView != null) {
            storageUsedTextView.setText(storageWithUnit);
        }
        if (storageBar != null) {
            storageBar.setProgress(percent);
        }
    }

    public final boolean hasUnknownRecord(List<BackupFilesInfo> newInfo, List<BackupFilesInfo> oldInfo) {
        // Collects the create times of every table record, daily records only after
        // recordHandler's filter.
        List<Long> dbRaws = new ArrayList<>();
        for (BackupFilesInfo curFile : newDataList) {
            dbRaws.add(curFile.getCreateTime());
        }
        for (BackupFilesInfo curFile : oldDataList) {
            dbRaws.add(curFile.getCreateTime());
        }
        for (BackupFilesInfo curFile : newInfo) {
            if (dbRaws.contains(curFile.getCreateTime())) {
                continue;
            }
            // Example: table times {10, 20} and a scan of {10, 20, 30} give true if 30 is a daily
            // record, and false if it is a single record, since single records never count as
            // unknown.
            if (!curFile.isRejected()) {
                return true;
            }
        }

        for (BackupFilesInfo curFile : oldInfo) {
            if (dbRaws.contains(curFile.getCreateTime())) {
                continue;
            }
            if (!curFile.isRejected()) {
                return true;
            }
        }
        return false;
    }

    public final boolean needDeleteOldDb(List<BackupFilesInfo> fileList) {
        for (BackupFilesInfo dbFile : newDataList) {
            String dbPath = dbFile.getBackupPath();
            if (dbPath == null) {
                continue;
            }
            long dbRawTime = dbFile.getCreateTime();
            for (BackupFilesInfo curFile : fileList) {
                String curPath = curFile.getBackupPath();
                if (curPath == null) {
                    continue;
                }
                long curRawTime = curFile.getCreateTime();
                // Only pairs with the same create time are compared; records without a backup path
                // are skipped on both sides.
                if (curRawTime != dbRawTime) {
                    continue;
                }
                String dbRelative = extractRelativePath(dbPath);
                String curRelative = extractRelativePath(curPath);
                // Example: the table has time T in relative folder "recA" and the scan has T in
                // "recB", so true. Two paths that both lack the marker both give "" and count as
                // equal.
                if (dbRelative.equals(curRelative)) {
                    continue;
                }
                LogUtil.logInfoArgs(TAG, "need delete old recorder db, rawTimeInDb = ", dbRawTime);
                return true;
            }
        }
        return false;
    }

    public final String extractRelativePath(String path) {
        try {
            // Keeps the text after the first new-path marker and before the first "__". A path
            // without the marker has no second piece, so the index catch returns "".
            String[] prefixSplit = path.split("/Huawei/Backup/");
            String prefixSplitFirst = prefixSplit[1];
            String[] middleSplit = prefixSplitFirst.split("__");
            return middleSplit[0];
        } catch (IndexOutOfBoundsException error) {
            LogUtil.logInfo(TAG, "index out of bound");
        } catch (PatternSyntaxException error) {
            LogUtil.logInfo(TAG, "pattern syntax");
        }
        return "";
    }

    public void onViewClick(View view) {
    }

    public final ArrayList<Long> collectDbRawTimes(boolean shouldRewriteDb) {
        ArrayList<Long> rawTimes = new ArrayList<>();
        if (!shouldRewriteDb) {
            return rawTimes;
        }
        // Table records not shown in moreAdapter are stale. Example: the table holds times A, B
        // and C, and moreAdapter shows A and C, so [B] is returned.
        List<BackupFilesInfo> shownFiles = moreAdapter.getFilesNewAndOld();
        List<BackupFilesInfo> allFiles = new ArrayList<>();
        allFiles.addAll(newDataList);
        allFiles.addAll(oldDataList);
        List<Long> shownRaw = new ArrayList<>();
        for (BackupFilesInfo fileInfo : shownFiles) {
            // Records that isNextBackupPath accepts are left out on both sides, so their times are
            // never returned for deletion.
            if (StorageVolumeUtil.isNextBackupPath(fileInfo)) {
                continue;
            }
            shownRaw.add(fileInfo.getCreateTime());
        }
        for (BackupFilesInfo fileInfo : allFiles) {
            if (StorageVolumeUtil.isNextBackupPath(fileInfo)) {
                continue;
            }
            long curRaw = fileInfo.getCreateTime();
            if (shownRaw.contains(curRaw)) {
                continue;
            }
            rawTimes.add(curRaw);
        }
        return rawTimes;
    }

    public final void deleteRecorderRows(final ArrayList<Long> rawTimes, final boolean isPrivacy) {
        if (rawTimes == null || rawTimes.isEmpty()) {
            return;
        }
        final String path;
        // Privacy records live in a separate table file; all others use the medium's record table.
        if (isPrivacy) {
            path = BackupRecordUtils.getPrivacyBackupDbPath();
        } else {
            path = BackupRecordUtils.getRecordDbPath(ctx, backupMedium);
        }
        ThreadRunner.runOnNamedThread(new Runnable() {
            @Override
            public void run() {
                RecordDatabase recordDb = new RecordDatabase();
                try {
                    boolean isOpenDbSuccess = recordDb.openDatabase(path);
                    if (!isOpenDbSuccess) {
                        LogUtil.logInfo(TAG, "open db fail");
                        return;
                    }
                    // Deletes one row per create time; each result is only logged, so a missing
                    // row does not stop the rest.
                    for (final long curRaw : rawTimes) {
                        int deleteResult = recordDb.delete("recorder_backup", "raw_time = ?",
                            new String[] {String.valueOf(curRaw)}, false);
                        LogUtil.logInfoArgs(TAG, "delete rawTime: ", curRaw, ", result = ", deleteResult);
                    }
                    // Any non-privacy deletion also empties the whole recorder_night_backup table.
                    if (!isPrivacy) {
                        int nightDeleteResult = recordDb.delete("recorder_night_backup", null, null, true);
                        LogUtil.logInfoArgs(TAG, "delete nightBackup result = ", nightDeleteResult);
                    }
                } finally {
                    recordDb.close();
                }
            }
        }, "deleteRecorderThread");
    }

    public final void showPrivateSpaceDialog() {
        // If a privacy user exists, only a notice is shown. Otherwise the user is offered to open
        // the system settings' private-space screen.
        if (PrivacySpaceUtils.isPrivacyUserAvailable(this)) {
            new AlertDialog.Builder(this).setMessage(R.string.restore_record_privatespace).setCancelable(false)
                .setPositiveButton(R.string.know_btn, null).create().show();
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.restore_record_create).setCancelable(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.FileManager_create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("com.android.settings.PRIVACY_SPACE");
                        intent.setPackage("com.android.settings");
                        startActivity(intent);
                    }
                })
                .create()
                .show();
        }
    }

    public void removeMoreFooter() {
        // FootviewCount 需要大于0，才删除
        if (moreListView == null || footerView == null || moreListView.getFooterViewsCount() <= 0) {
            return;
        }
        moreListView.removeAllViewsInLayout();
        moreListView.removeFooterView(footerView);
    }

    public void addMoreFooter() {
        // Removing first keeps the footer from being added twice on repeated refreshes.
        removeMoreFooter();
        // The multi-delete screen builds no footer view and so gets no footer.
        if (footerView == null) {
            return;
        }
        // The footer is added as non-selectable, so tapping it does not call onItemClick.
        if (!UiUtil.isTvDevice()) {
            moreListView.addFooterView(footerView, null, false);
        }
    }

    public void closeOpenItems(SwipeListAdapter swipeListAdapter) {
        // The first entry of getOpenItems is -1 when no row is open; only an open row leads to
        // closeAllItems.
        if (swipeListAdapter != null && (Integer) swipeListAdapter.getOpenItems().get(0) != -1) {
            swipeListAdapter.closeAllItems();
        }
    }

    @Override
    public void onFlag(Boolean flag) {
        this.flagValue = flag;
    }

    public void openFileInfo(BackupFilesInfo backupFilesInfo) {
        if (backupFilesInfo == null) {
            LogUtil.logError(TAG, "backupFilesInfo is null.");
            return;
        }
        startRestoreGridSelect(backupFilesInfo);
    }

    public void onDataChanged() {
    }

    public void onStatusChanged(String state) {
    }

    public final void startRestoreGridSelect(BackupFilesInfo backupFilesInfo) {
        Intent intent = new Intent();
        intent.setClass(this, RestoreGridSelectActivity.class);
        // isEnabled is sent as key_is_delete_mediadata, which tells the restore screen whether the
        // record's folder is shared; the rejected flag marks a single record.
        intent.putExtra("key_save_path", backupFilesInfo.getBackupPath())
            .putExtra("key_file_name", backupFilesInfo.getBackFileName())
            .putExtra("key_action", 114)
            .putExtra("key_backup_time", backupFilesInfo.getSourceName())
            .putExtra("key_storage", backupMedium)
            .putExtra("key_restore_item", restoreItemIndex)
            .putExtra("key_is_encrypt", backupFilesInfo.isEncrypted())
            .putExtra("key_password_check", backupFilesInfo.getPasswdCheckString())
            .putExtra("key_encrypt_type", backupFilesInfo.getEncryptType())
            .putExtra("key_softversion", backupFilesInfo.getSoftVersion())
            .putExtra("key_is_delete_mediadata", backupFilesInfo.isEnabled())
            .putExtra("key_bopd_record", backupFilesInfo.isBackupBopd())
            .putExtra("key_single_record", backupFilesInfo.isRejected())
            .putExtra("entry_type", isOobeEntry)
            .putExtra("key_is_oobe_restore_start", isOobeRestoreStart);
        LogUtil.logInfo(TAG, "startRestoreGridSelectActivity isOobeRestoreStart: " + isOobeRestoreStart);
        if (backupFilesInfo.isBackupBopd()) {
            CompleteBopdRestoreXmlInfo bopdRestoreXmlInfo =
                new CompleteBopdRestoreXmlInfo(backupFilesInfo.getBopdReason(), backupFilesInfo.getBopdRunningMode(),
                    backupFilesInfo.getBopdInfo());
            intent.putExtra("key_restoreinfo", bopdRestoreXmlInfo);
        }
        if (backupFilesInfo.getWordPrompt() != null) {
            intent.putExtra("key_password_promptmsg", backupFilesInfo.getWordPrompt());
        }
        // The salt and key are passed through BackupKeyUtils.getBackupKey and are only added when
        // present.
        if (backupFilesInfo.getPerBackupKeySalt() != null) {
            intent.putExtra("key_pwkeysalt", BackupKeyUtils.getBackupKey(backupFilesInfo.getPerBackupKeySalt()));
        }
        if (backupFilesInfo.getPerBackupKey() != null) {
            intent.putExtra("key_perbackupkey", BackupKeyUtils.getBackupKey(backupFilesInfo.getPerBackupKey()));
        }
        // The request code differs by entry, so the result can tell an OOBE restore from a normal
        // one.
        if (isOobeEntry) {
            SafeActivityUtils.startActivityForResultSafely(this, intent, 1002, TAG);
        } else {
            SafeActivityUtils.startActivityForResultSafely(this, intent, 0, TAG);
        }
    }

    public void startCombineRestore() {
        List<BackupFilesInfo> selectedFiles = getSelectedBackupFiles();
        Intent combineIntent = new Intent();
        boolean shouldGoOn = true;
        // Every selected record is processed, but any record with an empty path cancels the start
        // once the loop ends.
        for (BackupFilesInfo fileInfo : selectedFiles) {
            if (TextUtils.isEmpty(fileInfo.getBackupPath())) {
                LogUtil.logInfo(TAG, "onItemClick path is null");
                shouldGoOn = false;
            }
            // Single records fill the plain restore extras through putRestoreExtras, and daily
            // ones fill the key_main_* extras. With several daily records each one overwrites
            // those extras, so the last in getSelectedBackupFiles order is sent.
            if (fileInfo.isRejected()) {
                putRestoreExtras(fileInfo, combineIntent);
            } else {
                combineIntent.putExtra("key_main_save_path", fileInfo.getBackupPath())
                    .putExtra("key_main_file_name", fileInfo.getBackFileName())
                    .putExtra("key_main_backup_time", fileInfo.getSourceName())
                    .putExtra("key_main_data_size", fileInfo.getDataSize())
                    .putExtra("key_encrypt_type", fileInfo.getEncryptType());
                if (fileInfo.getPerBackupKeySalt() != null) {
                    combineIntent.putExtra("key_pwkeysalt",
                        BackupKeyUtils.getBackupKey(fileInfo.getPerBackupKeySalt()));
                }
                if (fileInfo.getPerBackupKey() != null) {
                    combineIntent.putExtra("key_perbackupkey",
                        BackupKeyUtils.getBackupKey(fileInfo.getPerBackupKey()));
                }
            }
        }
        if (!shouldGoOn) {
            return;
        }
        combineIntent.setClass(this, CombineRestoreActivity.class);
        combineIntent.putExtra("key_action", 114)
            .putExtra("key_storage", backupMedium)
            .putExtra("key_restore_item", restoreItemIndex)
            .putExtra("entry_type", isOobeEntry)
            .putExtra("key_is_oobe_restore_start", isOobeRestoreStart);
        if (isOobeEntry) {
            LogUtil.logInfo(TAG, "jumpToCombineRestore finishActivitySafe isOobeRestore");
            SafeActivityUtils.startActivityForResultSafely(this, combineIntent, 1002, TAG);
        } else {
            SafeActivityUtils.startActivitySafely(this, combineIntent, TAG);
        }
    }

    /**
     * Writes the extras the combined restore reads for the single record; its key and salt go
     * under the key_next_* names so they do not clash with the daily record's.
     */
    public final void putRestoreExtras(BackupFilesInfo fileInfo, Intent singleIntent) {
        singleIntent.putExtra("key_save_path", fileInfo.getBackupPath())
            .putExtra("key_password_promptmsg", fileInfo.getWordPrompt())
            .putExtra("key_file_name", fileInfo.getBackFileName())
            .putExtra("key_backup_time", fileInfo.getSourceName())
            .putExtra("data_size", fileInfo.getDataSize())
            .putExtra("key_is_encrypt", fileInfo.isEncrypted())
            .putExtra("key_password_check", fileInfo.getPasswdCheckString())
            .putExtra("key_softversion", fileInfo.getSoftVersion())
            .putExtra("key_is_delete_mediadata", fileInfo.isEnabled())
            .putExtra("key_bopd_record", fileInfo.isBackupBopd())
            .putExtra("key_single_record", fileInfo.isRejected());
        String passwordMsg = fileInfo.getWordPrompt();
        if (passwordMsg != null) {
            singleIntent.putExtra("key_password_promptmsg", passwordMsg);
        }
        String backupKeySalt = fileInfo.getPerBackupKeySalt();
        if (backupKeySalt != null) {
            singleIntent.putExtra("key_next_pwkeysalt",
                BackupKeyUtils.getBackupKey(backupKeySalt));
        }
        String backupKey = fileInfo.getPerBackupKey();
        if (backupKey != null) {
            singleIntent.putExtra("key_next_backupkey",
                BackupKeyUtils.getBackupKey(backupKey));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // 当ListView开始滚动时，关闭正在被打开的Item
            closeOpenItems(fileListAdapter);
            LogUtil.logInfo(TAG, "SCROLL_STATE_TOUCH_SCROLL");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public final SwipeListAdapter getSwipeListAdapter(Adapter parentAdapter) {
        SwipeListAdapter swipeListAdapter = null;
        if (parentAdapter == null) {
            LogUtil.logError(TAG, "parentAdapter is null");
            return null;
        }
        if (parentAdapter instanceof SwipeListAdapter) {
            return (SwipeListAdapter) parentAdapter;
        }
        // Once a footer is added, ListView wraps its adapter in a HeaderViewListAdapter, so the
        // SwipeListAdapter is taken from inside the wrapper.
        if (parentAdapter instanceof HeaderViewListAdapter) {
            ListAdapter mAdapter = ((HeaderViewListAdapter) parentAdapter).getWrappedAdapter();
            if (mAdapter instanceof SwipeListAdapter) {
                swipeListAdapter = (SwipeListAdapter) mAdapter;
            }
        }
        return swipeListAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        LogUtil.logInfo(TAG, "onItemClick");
        SwipeListAdapter swipeListAdapter = getSwipeListAdapter(adapter.getAdapter());
        if (swipeListAdapter == null) {
            LogUtil.logError(TAG, "swipeListAdapter is null");
            return;
        }
        // Checks run in order: rapid repeat, missing service or footer position, then a record
        // without a path. Each one stops the tap.
        if (view != null && UiUtil.isRapidRepeat(view.getId())) {
            LogUtil.logErrorArgs(TAG, "onItemClick UiUtil.isFastClick() = true position = ", position);
            return;
        }
        if (remoteService == null || position >= swipeListAdapter.getCount()) {
            LogUtil.logError(TAG, "mService == null or position >= listAdapter.getCount()");
            return;
        }
        clickedInfo = swipeListAdapter.getItem(position);

        if (clickedInfo == null || TextUtils.isEmpty(clickedInfo.getBackupPath())) {
            LogUtil.logError(TAG, "fileInfo is null");
            return;
        }
        // In multi-choose a tap toggles the record's check in the adapter its list uses, chosen by
        // the rejected flag, instead of opening it.
        if (isMultiChoose) {
            if (clickedInfo.isRejected()) {
                singleAdapter.onRecordCheckBoxOnClick(position);
            } else {
                fileListAdapter.onRecordCheckBoxOnClick(position);
            }
            return;
        }
        // A privacy record tapped by a non-secondary user shows the private-space dialog instead
        // of a restore.
        if (!UiBaseUtils.isSecondaryUser(this) && clickedInfo.isRestricted()) {
            showPrivateSpaceDialog();
            return;
        }
        // If a row is swiped open, the tap only closes it.
        if ((Integer) swipeListAdapter.getOpenItems().get(0) != -1) {
            swipeListAdapter.closeAllItems();
            return;
        }
        restoreItemIndex = position;
        LogUtil.logInfo(TAG, "restoreItemIndex = " + restoreItemIndex);
        // Records the position, blocks further taps for DELAY_TIME, reports event 335 and starts
        // the same combined or single restore as the restore button.
        startClickGuard();
        isLoadingFiles = false;
        DeviceUtils.ConfigEntry flag = new DeviceUtils.ConfigEntry(false, clickedInfo.isRejected());
        BackupReportUtils.reportRecordOperation(this, 335, backupMedium, backupMedium, flag);
        if (BackupRecordUtils.isCombineBackupByRecord(this, storageType)) {
            startCombineRestore();
        } else {
            openFileInfo(clickedInfo);
        }
    }

    /**
     * Wraps one record in a new list because fileOperation.deleteBackupFiles takes a list.
     */
    public List<BackupFilesInfo> wrapInfoList(BackupFilesInfo backupFilesInfo) {
        List<BackupFilesInfo> singleInfoList = new ArrayList<>(1);
        singleInfoList.add(backupFilesInfo);
        return singleInfoList;
    }

    public void onReturnEmpty() {
    }

    public void onFileSelect(String size, boolean hasFilesChecked) {
    }

    public void onLoadDone() {
    }

    /**
     * Reads the table off the main thread; queryRecordValues posts the rows back to recordHandler.
     */
    public void loadRecordsFromDb() {
        LogUtil.logInfo(TAG, "getBackupFileInDb");
        ThreadRunner.runOnNamedThread(this::queryRecordValues, "getRecordInDbThread");
    }

    public void loadBackupFiles() {
        if (!canLoadRecords) {
            return;
        }
        // isLoadingFiles is set before any thread starts, so a second call arriving during the
        // load returns here.
        if (isLoadingFiles || !showEmpty) {
            LogUtil.logInfo(TAG, "is getting record or has no device, please wait and do not repeat");
            return;
        }
        isLoadingFiles = true;
        // TV skips the table read and shows only the scan's result.
        if (!UiUtil.isTvDevice()) {
            loadRecordsFromDb();
        }
        showLoadingLayout();

        if (isMoreARecord && moreFileFragment != null) {
            moreFileFragment.showLoading();
        }
        LogUtil.logInfo(TAG, "getBackupFiles start");
        // The scan runs on its own thread because the summary-path collection and the service
        // request block.
        Thread thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                // The summary paths are cleared and collected again before scanning, so paths of an
                // earlier scan are not mixed in.
                fileOperation.getSummaryPaths().clear();
                fileOperation.collectBackupPaths(false);
                fileOperation.setService(clientId, remoteService);
                // A list the service does not send (nothing to list, or a refused request) ends
                // the load here with the records it found, so later refreshes are not refused.
                if (!fileOperation.getAllBackupFileList()) {
                    runOnUiThread(() -> refreshAfterLoad(new ArrayList<>(fileOperation.getNewBackupFiles()),
                        new ArrayList<>(fileOperation.getOldBackupFiles()), false));
                }
            }
        }, "GetAllBackupFileListThread");
        thread2.start();
    }

    public final void showLoadingLayout() {
        ViewUtils.setVisibilitySafely(emptyLayout, View.GONE);
        ViewUtils.setVisibilitySafely(loadingBar, View.VISIBLE);
        ViewUtils.setVisibilitySafely(progressBar, View.VISIBLE);
    }

    public void splitSingleAndMore(List<BackupFilesInfo> inputNew, List<BackupFilesInfo> inputOld) {
        if (inputNew == null || inputOld == null) {
            return;
        }
        // Duplicates are removed from the inputs first. Every list is then cleared, so
        // refreshDataMergedInfo has to run afterwards to refill the adapters' copies.
        BackupUtil.removeDuplicateApps(inputNew, inputOld); // 去重
        clearLists();
        // Records with the rejected flag go to the single list from both inputs; the others keep
        // their new or old split.
        for (BackupFilesInfo curNew : inputNew) {
            if (curNew.isRejected()) {
                newSingleList.add(curNew); // 单独备份列表
            } else {
                newList.add(curNew); // 日常备份列表
            }
        }
        for (BackupFilesInfo curOld : inputOld) {
            if (curOld.isRejected()) {
                newSingleList.add(curOld); // 单独备份列表
            } else {
                oldList.add(curOld); // 日常备份列表
            }
        }
    }

    /**
     * Resets the split and copy lists in place, or creates any that are null.
     */
    public void clearLists() {
        if (newList == null) {
            newList = new ArrayList<>();
        } else {
            newList.clear();
        }
        if (oldList == null) {
            oldList = new ArrayList<>();
        } else {
            oldList.clear();
        }

        if (moreListNew == null) {
            moreListNew = new ArrayList<>();
        } else {
            moreListNew.clear();
        }
        if (moreListOld == null) {
            moreListOld = new ArrayList<>();
        } else {
            moreListOld.clear();
        }

        if (newSingleList == null) {
            newSingleList = new ArrayList<>();
        } else {
            newSingleList.clear();
        }
        if (oldSingleList == null) {
            oldSingleList = new ArrayList<>();
        } else {
            oldSingleList.clear();
        }
    }

    /**
     * Modal progress shown during a delete; mediaDeleteHandler dismisses it with
     * DialogUtil.dismissDialog.
     */
    public void showDeletingDialog() {
        DialogUtil.showProgress(this, null, getString(R.string.deleting), null, 102);
    }

    public DialogInterface.OnClickListener getDeleteConfirmListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (deleteFilesInfo == null) {
                    LogUtil.logError(TAG, "deleteFilesInfo is not exist");
                    return;
                }
                // Marks one record deletion as pending before the work starts; mediaDeleteHandler
                // compares this count when media deletion reports.
                deleteInfoCount = 1;
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                showDeletingDialog();
                // Medium 9 only deletes the record: there is no report, no media deletion and no
                // reset of the done flags.
                if (storageType == 9) {
                    deleteBackupRecord(deleteFilesInfo);
                    return;
                }
                deleteFileInfo(deleteFilesInfo);
                infoDeleteDone = false;
                mediaDeleteDone = false;
                LogUtil.logInfo(TAG, "Confirm delete, delete start. new");
                // The record's isEnabled decides whether its folder's media go too. The path is
                // stored before deleteMediaFilesAsync starts, because the worker reads
                // deleteMediaPath.
                hasMediaToDelete = deleteFilesInfo.isEnabled();
                deleteBackupRecord(deleteFilesInfo);
                deleteMediaPath = deleteFilesInfo.getFileName();
                if (hasMediaToDelete) {
                    deleteMediaCount = 1;
                    deleteMediaFilesAsync();
                }
                // Closes the swiped row in the list the record came from, then tells the
                // more-records page a record is gone.
                SwipeListAdapter currAdapter = deleteFilesInfo.isRejected() ? singleAdapter : fileListAdapter;
                closeOpenItems(currAdapter);
                if (moreFileFragment != null) {
                    moreFileFragment.onRecordDeleted();
                }
            }
        };
    }

    public void deleteFileInfo(BackupFilesInfo deleteInfo) {
        if (deleteInfo == null) {
            LogUtil.logError(TAG, "oemInfoAndTrackReport deleteInfo is not exist");
            return;
        }
        DeviceUtils.ConfigEntry flag = new DeviceUtils.ConfigEntry(deleteInfo.isRestricted(), deleteInfo.isRejected());
        BackupReportUtils.reportRecordOperation(ctx, 338, backupMedium, backupMedium, flag);
        if (backupMedium == 9) {
            reportDeleteFileEvent(deleteInfo);
        }
        ContentResolver resolver = HwBackupBaseApplication.getInstance().getApplicationContext()
            .getContentResolver();
        // If the record is the one named in the hasNightBackupFile secure setting, that setting is
        // set to "".
        String nightBackupRecordName = Settings.Secure.getString(resolver, "hasNightBackupFile");
        if (nightBackupRecordName != null && nightBackupRecordName.equals(deleteInfo.getBackFileName())) {
            LogUtil.logDebugArgs(TAG, "deleteFilesInfo name = ", deleteInfo.getBackFileName());
            LogUtil.logDebugArgs(TAG, "NightBackup nightBackupRecordName = ", nightBackupRecordName);
            Settings.Secure.putString(resolver, "hasNightBackupFile", "");
        }
    }

    /**
     * Writes a user-operation entry and reports event 377, with separate action and event names
     * for single and daily records.
     */
    public final void reportDeleteFileEvent(BackupFilesInfo deleteInfo) {
        String deleteAction = deleteInfo.isRejected() ? "deleteBackup_next" : "deleteBackup";
        UserOperationInfo info = new UserOperationInfo(deleteAction, deleteInfo.isRestricted());
        OemInfoUtils.writeUserOperationInfo(info);
        final String recordUri = deleteInfo.isRejected()
            ? "enter_internal_restore_delete_next_data"
            : "enter_internal_restore_delete_data";
        BackupReportUtils.reportSimpleEventWithSpace(this, recordUri, 377, deleteInfo.isRestricted());
    }

    public void deleteMediaFilesAsync() {
        if (!hasMediaToDelete) {
            return;
        }
        ThreadRunner.runOnNamedThread(new Runnable() {
            @Override
            public void run() {
                if (deleteMediaPath != null) {
                    try {
                        // Cuts the file name at its last separator. A name with no separator ends
                        // the worker without sending MEDIA_DELETE_DONE.
                        int start = deleteMediaPath.lastIndexOf(File.separator);
                        if (start < 0 || start > deleteMediaPath.length()) {
                            return;
                        }
                        deleteMediaPath = deleteMediaPath.substring(0, start);
                    } catch (StringIndexOutOfBoundsException stringException) {
                        LogUtil.logError(TAG, "string index out of bounds exception");
                        return;
                    }
                    // Example: "/s/Backup/AutoBackup/backupFiles/r1" becomes
                    // "/s/Backup/AutoBackup/backupFiles" and then "/s/Backup/backupFiles", the
                    // folder whose media are deleted.
                    if (deleteMediaPath.contains("/AutoBackup")) {
                        deleteMediaPath = deleteMediaPath.replace("/AutoBackup", "");
                    }
                    LogUtil.logInfoArgs(TAG, "deleteMediaLocation = ", app.util3.StorageVolumeUtil.maskFileName(deleteMediaPath));
                    MediaModuleManager.getInstance().deleteAllMediaData(deleteMediaPath);
                    // The count is lowered before the message is sent, so the handler sees this
                    // deletion finished.
                    deleteMediaCount--;
                    mediaDeleteHandler.sendEmptyMessage(MEDIA_DELETE_DONE);
                }
            }
        }, "DeleteMediaFilesThread");
    }

    public void deleteBackupRecord(final BackupFilesInfo deleteInfo) {
        try {
            long createTime = deleteInfo.getCreateTime();
            // A new one-element list replaces the old one, so refreshAfterLoad filters only this
            // record's time from later scans.
            deletedRawTimes = new ArrayList<>();
            deletedRawTimes.add(createTime);
            // A single record has no table row; its JSON record is removed instead.
            if (deleteInfo.isRejected()) {
                StorageVolumeUtil.deleteBackupRecordJson();
            } else {
                deleteRecorderRows(deletedRawTimes, deleteInfo.isRestricted());
            }
            // The files are removed through the remote service, which can throw the
            // RemoteException caught below.
            fileOperation.deleteBackupFiles(wrapInfoList(deleteInfo));
            LogUtil.logInfo(TAG, "setHasBackupRecordPrivateSpace backupFilesInfo.isPrivacy():"
                + deleteInfo.isRestricted());
            // Clears the notice flag for the record's category (privacy, single or daily), then
            // updates the stored information.
            if (deleteInfo.isRestricted()) {
                AutoBackupNoticeDialogUtils.setPrivateSpaceBackupRecord(0);
            } else if (deleteInfo.isRejected()) {
                AutoBackupNoticeDialogUtils.setHasNextBackupRecord(0);
            } else {
                AutoBackupNoticeDialogUtils.setHasBackupRecord(0);
            }
            AutoBackupNoticeDialogUtils.upgradeLocalBackupInformation();
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "deleteBackupFiles RemoteException");
        }
    }

    public void showDeleteConfirmDialog(BackupFilesInfo fileInfo) {
        deleteFilesInfo = fileInfo;
        confirmDialog = WidgetBuilder.createDialog(this);
        boolean isPrivacy = fileInfo.isRestricted();
        // The restored-data flag depends on the record's single and privacy flags and chooses
        // between the two dialog forms.
        int restoredDataFlag =
            AutoBackupNoticeDialogUtils.getRestoredDataFlag(fileInfo.isRejected(), isPrivacy);
        boolean isToInternal = (this instanceof BackupToInternalActivity);
        LogUtil.logInfo(TAG, "is BackupToInternalActivity=" + isToInternal + ", hasRestored="
            + restoredDataFlag);
        // Screens other than the internal one, or a record whose data were restored, get the plain
        // delete dialog.
        if (!isToInternal || restoredDataFlag != 0) {
            confirmDialog.setMessage(R.string.backup_record_deleteinfo_and_data);
            confirmDialog.setNegativeButton(R.string.cancel, getCancelListener());
            confirmDialog.setPositiveButton(R.string.FileManager_delete, getDeleteConfirmListener());
        } else if (PrivacySpaceUtils.isInPrivacySpace(ctx) || !isPrivacy) {
            LogUtil.logInfo(TAG, "[showDeleteConfirmDlg]");
            confirmDialog.setTitle(R.string.backup_record_delete_title);
            confirmDialog.setMessage(R.string.backup_record_delete_message);
            confirmDialog.setPositiveButton(R.string.backup_record_delete_confirm, getDeleteConfirmListener());
            confirmDialog.setNeutralButton(R.string.cancel, getCancelListener());
            confirmDialog.setNegativeButton(R.string.upgrade_notify_restore_button_text,
                getRetryDeleteListener());
        } else {
            confirmDialog.setMessage(R.string.backup_record_deleteinfo_and_data);
            confirmDialog.setNegativeButton(R.string.cancel, getCancelListener());
            confirmDialog.setPositiveButton(R.string.FileManager_delete, getDeleteConfirmListener());
        }
        confirmDialog.show();
        // The positive button is recolored after show, once the dialog has its buttons.
        confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(R.color.emui_color_8));
    }

    /**
     * Retry dismisses the dialog and opens the restore screen for the record that was about to be
     * deleted.
     */
    public DialogInterface.OnClickListener getRetryDeleteListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                openFileInfo(deleteFilesInfo);
            }
        };
    }

    public final List<BackupFilesInfo> getSelectedBackupFiles() {
        List<BackupFilesInfo> selectedFiles = new ArrayList<>();
        // Before the first list is shown (no record yet) there are no adapters and nothing is selected.
        List<BackupFilesInfo> normalRecordAdapterInfo =
            fileListAdapter == null ? Collections.emptyList() : fileListAdapter.getFilesNewAndOld();
        // Every record held by the two adapters counts as selected, whatever its check state,
        // except privacy records.
        if (!normalRecordAdapterInfo.isEmpty()) {
            for (BackupFilesInfo fileInfo : normalRecordAdapterInfo) {
                if (fileInfo.isRestricted()) {
                    continue; // skip privacy-space records
                }
                selectedFiles.add(fileInfo);
            }
        }
        // 单独备份
        List<BackupFilesInfo> singleRecordFilesInfo =
            singleAdapter == null ? Collections.emptyList() : singleAdapter.getFilesNewAndOld();
        if (!singleRecordFilesInfo.isEmpty()) {
            for (BackupFilesInfo fileInfo : singleRecordFilesInfo) {
                if (fileInfo.isRestricted()) {
                    continue; // skip privacy-space records
                }
                selectedFiles.add(fileInfo);
            }
        }
        return selectedFiles;
    }

    /**
     * 设置开关的状态（不响应开关事件）
     *
     * @param state 开关状态
     */
    public void setAutoBackupSwitch(boolean state) {
        if (autoBackupSwitch == null) {
            return;
        }
        // Raised before setChecked so that any switch listener sees the change came from code. It
        // is never lowered here.
        ignoreSwitchEvent = true;
        autoBackupSwitch.setChecked(state);
        // Switching on schedules the auto-backup job; switching off cancels it by its service
        // class name.
        if (state) {
            // 开启自动备份
            JobSchedulerHelper.startAutoBackupJob(getApplicationContext());
        } else {
            // 关闭自动备份
            JobSchedulerHelper.cancelJobByClassName(getApplicationContext(),
                "com.huawei.android.backup.base.schedule.AutoBackupJobService");
        }
    }

    public final int getListHeight(ListView listView) {
        // When a footer exists this is the wrapping adapter, so the footer's height is measured
        // too.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }

        int totalHeight = 0;
        int width = listView.getWidth();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Sums each row's height, measured at most as wide as the list, then adds dividers and
        // padding. Example: 3 rows of 72, divider 1, padding 8+8 gives 216+2+16=234.
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                listItem.measure(widthSpec, heightSpec);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        int dividerHeight = listView.getDividerHeight();
        // n rows have n-1 dividers between them.
        count = count - 1;
        int totalDividerHeight = dividerHeight * count;
        int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();
        totalHeight += totalDividerHeight + totalPadding;

        return totalHeight;
    }

    public final void setListViewHeight(final ListView listView) {
        if (listView == null) {
            return;
        }

        // Posted so the measuring runs after layout, when the list has its width.
        listView.post(new Runnable() {
            @Override
            public void run() {
                int totalHeight = getListHeight(listView);
                // A zero or negative height leaves the layout params as they are.
                if (totalHeight > 0) {
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = totalHeight;
                    listView.setLayoutParams(params);
                }
            }
        });
    }

    public void showResetPasswordDialog() {
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(getString(R.string.password_reset));
        params.setMessage(getString(R.string.password_reset_tips));
        params.setCallback(this);
        // 777 serves as the dialog type; onDialogResult matches it as the request code.
        params.setType(777);
        DialogUtil.showTwoButtonDialog(params, getString(R.string.install_now),
            getString(R.string.cancel));
    }

    @Override
    public void onDialogResult(int requestCode, View contentView, int which) {
        // Only the positive button of this dialog opens the encryption screen.
        if (requestCode != 777 || which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        Intent bkrIntent = new Intent(getApplicationContext(), BackupEncryptActivity.class);
        SafeActivityUtils.startActivitySafely(this, bkrIntent, TAG);
    }

    public DialogInterface.OnClickListener getCancelListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        };
    }

    public ConfigStore getConfigStore() {
        if (configStore == null) {
            // Created on first use. If creation throws IllegalStateException the field stays null,
            // and null is returned.
            try {
                configStore = new ConfigStore(getApplicationContext(), "config_info");
            } catch (IllegalStateException error) {
                LogUtil.logError(TAG, "get sp error");
            }
        }
        return  configStore;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending table rows or delete results are dropped, so no refresh runs after the activity
        // is destroyed.
        if (recordHandler != null) {
            recordHandler.removeCallbacksAndMessages(null);
        }
        if (mediaDeleteHandler != null) {
            mediaDeleteHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * TV record list. setNewItems and setOldItems only store their lists; mergeItems joins them
     * recent-first into allItems, which alone drives the count and the rows.
     */
    public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
        public List<BackupFilesInfo> newItems = new ArrayList<>();

        public List<BackupFilesInfo> oldItems = new ArrayList<>();

        public List<BackupFilesInfo> allItems = new ArrayList<>();

        public Activity activity;

        public RecordAdapter(Activity activity, View.OnClickListener listener, DeleteFileListener deleteFileListener) {
            this.activity = activity;
        }

        /**
         * A size of 0 gives an empty string, which onBindViewHolder avoids by choosing the shorter
         * detail forms.
         */
        public final String formatSize(long size) {
            return size != 0L ? Formatter.formatFileSize(activity, size) : "";
        }

        public final String getDeviceName(BackupFilesInfo info, String model) {
            // A record whose device number matches the local device ID is labeled the current
            // device; an empty model falls back to the cmcc string.
            if (EncryptManager.checkPassword(BackupConstant.getLocalDeviceId(), info.getDeviceNumber(), 3, 0)) {
                model = activity.getString(R.string.current_device);
            } else if (model == null || model.isEmpty()) {
                model = activity.getString(R.string.cmcc);
            }
            return model;
        }

        /**
         * Returns null for any position outside allItems, including the -1 getAdapterPosition
         * gives for a row being removed.
         */
        public BackupFilesInfo getItem(int position) {
            if (allItems != null && position >= 0 && position < allItems.size()) {
                return allItems.get(position);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            UiUtil.adaptTextView(holder.detailText);
            BackupFilesInfo info = getItem(position);
            if (info == null) {
                return;
            }
            // The formatted time is also written back as the source name, so the restore screen
            // receives the text shown on the row.
            String time = DateUtils.formatDateTime(activity, info.getCreateTime(), 2581);
            holder.titleText.setText(time);
            info.setSourceName(time);
            long dataSize = info.getDataSize();
            boolean isAutoBackup = info.isAutoBackup();
            boolean isBackupBopd = info.isBackupBopd();
            String sizeText = formatSize(dataSize);
            LogUtil.logInfoArgs("SwipeListRecycleAdapter", "dataSize is ", dataSize);
            String deviceName = getDeviceName(info, info.getPhoneModel());
            TextView detailView = holder.detailText;
            // Bopd records show the emergency label, manual ones the manual format, and auto ones
            // the auto label. Each has a form with the size when it is non-zero.
            if (isBackupBopd) {
                if (dataSize != 0L) {
                    detailView.setText(activity.getString(R.string.details_three, sizeText, deviceName,
                        activity.getString(R.string.emergency_backup_new)));
                } else {
                    detailView.setText(activity.getString(R.string.details_two, deviceName,
                        activity.getString(R.string.emergency_backup_new)));
                }
            } else if (!isAutoBackup) {
                if (dataSize != 0L) {
                    detailView.setText(activity.getString(R.string.manualbackup,
                        activity.getString(R.string.details_two, sizeText, deviceName)));
                } else {
                    detailView.setText(activity.getString(R.string.manualbackup, deviceName));
                }
            } else if (dataSize != 0L) {
                detailView.setText(activity.getString(R.string.details_three, sizeText, deviceName,
                    activity.getString(R.string.auto_backup)));
            } else {
                detailView.setText(activity.getString(R.string.details_two, deviceName,
                    activity.getString(R.string.auto_backup)));
            }
            holder.arrowImage.setBackgroundResource(R.drawable.ic_right_arrow_tv_black);
            if (UiUtil.isTvDevice()) {
                BackupUtil.mirrorView(holder.arrowImage);
            }
            bindLockIcon(holder, info);
            bindClickListeners(holder);
        }

        @Override
        @NonNull
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
            View view = LayoutInflater.from(group.getContext()).inflate(R.layout.swipelayout_item, group, false);
            return new RecordViewHolder(view);
        }

        public final void handleItemClick(View view, int position) {
            LogUtil.logInfo("SwipeListRecycleAdapter", "onItemClick");
            if (view != null && UiUtil.isRapidRepeat(view.getId())) {
                LogUtil.logErrorArgs("SwipeListRecycleAdapter", "onItemClick UiUtil.isFastClick() = true position = ",
                    position);
                return;
            }
            // Unlike onItemClick, the service is not checked here. A null record from getItem is
            // handled by openFileInfo, which logs and returns.
            if (position >= getItemCount()) {
                LogUtil.logError("SwipeListRecycleAdapter", "mService == null or position >= listAdapter.getCount()");
                return;
            }
            // Reads the outer recorderListAdapter, the adapter setupAdapters created, and records
            // the tap in clickedInfo before opening it.
            clickedInfo = recorderListAdapter.getItem(position);
            openFileInfo(clickedInfo);
        }

        @Override
        public int getItemCount() {
            return allItems.size();
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        public void setNewItems(List<BackupFilesInfo> list) {
            newItems.clear();
            newItems.addAll(list);
            refresh();
        }

        /**
         * Needs both setters to run first; the sorted result uses the same recent-first comparator
         * as setupAdapters.
         */
        public void mergeItems() {
            allItems.clear();
            allItems.addAll(newItems);
            allItems.addAll(oldItems);
            Collections.sort(allItems, new FileOperation.RecentFirstComparator());
            refresh();
        }

        public void setOldItems(List<BackupFilesInfo> list) {
            oldItems.clear();
            oldItems.addAll(list);
            refresh();
        }

        public final void bindLockIcon(@NonNull RecordViewHolder holder, BackupFilesInfo info) {
            if (info.isEncrypted()) {
                holder.lockImage.setVisibility(View.VISIBLE);
                holder.lockImage.setContentDescription(
                    HwBackupBaseApplication.getInstance().getString(R.string.encryption));
            } else {
                holder.lockImage.setVisibility(View.GONE);
            }
        }

        public final void bindClickListeners(@NonNull final RecordViewHolder holder) {
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it still matches the row after the
                    // list changes.
                    int adapterPosition = holder.getAdapterPosition();
                    handleItemClick(view, adapterPosition);
                }
            });
            // Swaps the arrow icon with focus, so the focused row shows the highlighted arrow.
            holder.contentLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        holder.arrowImage.setImageResource(R.drawable.ic_right_arrow_tv);
                    } else {
                        holder.arrowImage.setImageResource(R.drawable.ic_right_arrow_tv_black);
                    }
                }
            });
        }

        public class RecordViewHolder extends RecyclerView.ViewHolder {
            public ImageView lockImage;

            public HwTextView titleText;

            public HwTextView detailText;

            public HwImageView arrowImage;

            public HwFocusGradientLinearLayout contentLayout;

            /**
             * Finds each row view once when the holder is built, so binding does not look them up
             * again.
             */
            public RecordViewHolder(@NonNull View view) {
                super(view);
                lockImage = (ImageView) ViewUtils.findChildById(view, R.id.restore_file_lock_img);
                titleText = (HwTextView) ViewUtils.findChildById(view, R.id.filename_title);
                detailText = (HwTextView) ViewUtils.findChildById(view, R.id.file_detail);
                arrowImage = (HwImageView) ViewUtils.findChildById(view, R.id.file_right_arrow);
                contentLayout = (HwFocusGradientLinearLayout) ViewUtils.findChildById(view, R.id.content_tv);
            }
        }
    }
}
