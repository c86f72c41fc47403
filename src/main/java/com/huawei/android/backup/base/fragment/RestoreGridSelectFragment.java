/*
 * Shows the modules of one backup record so the user can pick what to restore, or delete the
 * record, and then hands the choice to ExecuteActivity. Once the base class reports that selection
 * is done, refreshModuleList rebuilds moduleList from selectedModules. Every selection change ends
 * in updateSpaceInfo, which compares the required and selected byte counts with internal and
 * SD-card free space to enable or block the action button. refreshCheckState, run from
 * onSelectRefresh, leads through dialogs for preinstalled packages, storage location and chat
 * tips; their answers return through onDialogResult before startExecuteActivity builds the launch
 * intent. Device-ID checking, select-all and per-item counting run on worker threads and report
 * back through handlerMain or RestoreHandler, so fields such as mCheckedCount are written off the
 * main thread and read on it.
 */
package com.huawei.android.backup.base.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.backup.model.AppModule;
import app.backup.model.BaseModule;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.backup.service.utils.UserOperationInfo;
import com.huawei.android.bi.bopd.CompleteBopdRestoreXmlInfo;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.android.common.fragment.AbsGridSelectFragment;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.utils.ViewUtil;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnFrameLayout;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.util.PrivacySpaceUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import app.util.StringUtils;
import app.util.VersionConfig;

import app.util2.BackupUtil;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.crypto.EncryptManager;

import app.intent.OemInfoUtils;
import app.intent.ThreadFactoryUtil;

import entry.ActionRecorder;
import app.backup.UiBaseUtils;
import helper.ModuleHelper;
import backupinfo.BackupFileRecordInfo;
import app.backup.store.BackupStore;

import app.backup2.RestoreGridSelectOperation;

import app.backup3.DialogParams;
import app.backup3.DialogUtil;

import app.backup.datagrid.GridSelectOperation;
import app.backup.datagrid.MediaModuleManager;

import app.backup.execute.ModuleGridAdapter;
import app.backup.execute.RestoreGridAdapter;

import app.navigation.BackupReportUtils;
import report.BackupTask;
import report.ReportEvent;


import spacing.SpaceItemDecoration;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 选择备份内容界面
 */
public class RestoreGridSelectFragment extends AbsGridSelectFragment {
    /**
     * Bytes held back from each free-space figure in updateSpaceInfo: 104857600 = 100 × 1024 ×
     * 1024. It is only subtracted when the free space is larger than it.
     */
    public static final Long RESERVE_SPACE = 104857600L;

    /**
     * SD-card free bytes from updateSpaceInfo (storage type 3), already reduced by RESERVE_SPACE
     * when possible; compared in updateInsufficientSpaceState, checkStorageChoice and
     * checkStorageChoiceAlt.
     */
    public long mSDFreeSpace;

    /**
     * Total bytes of the grid from worker.computeTotalSizeForGrid(); refreshCheckState only
     * proceeds without an SD card when this is below mInternalFreeSpace, or in restore mode.
     */
    public long mRequiredSpace;

    /**
     * Selected bytes from worker.computeSelectedSize(); the storage checks compare it mostly
     * against the SD-card free space.
     */
    public long mUsedSpace;

    /**
     * mRequiredSpace minus mUsedSpace; zero means every required byte is counted in mUsedSpace,
     * which is the case checkStorageChoiceAlt handles.
     */
    public long mRemainingSpace;

    /**
     * Internal free bytes (storage type 2) after the RESERVE_SPACE deduction, recomputed on each
     * updateSpaceInfo.
     */
    public long mInternalFreeSpace;

    /**
     * Written by the counting thread in refreshTotalCheckedNum and read by RestoreHandler on the
     * main thread after message 0.
     */
    public int mCheckedCount;

    public CompleteBopdRestoreXmlInfo mBopdInfo;

    /**
     * Set by newInstance; when true, buildExecuteIntent also sends mBopdInfo under
     * "key_restoreinfo".
     */
    public boolean mIsBopdRecord = false;

    /**
     * Created with this fragment at field initialisation; it handles only message 0, sent by
     * refreshTotalCheckedNum.
     */
    public Handler mRestoreHandler = new RestoreHandler(this);

    /**
     * Selection state of the item most recently passed through checkItemAndDispatch;
     * dispatchItemAction and handleCheckModule toggle to its opposite, and RestoreHandler
     * refreshes the list when it is true.
     */
    public boolean mSelectedFlag;

    public HwDialogInterface mDeleteDialog;

    /**
     * Modules of the main record of a combined restore, shown in its second list.
     */
    public List<BaseModule> mainModuleList = new ArrayList<>();

    public List<BaseModule> moduleList = new ArrayList<>();

    /**
     * Set by showPreparingHint on non-TV devices; onBackupPrepared consumes it once to run
     * select-all automatically.
     */
    public boolean mNeedSelectAll = false;

    /**
     * Result of the coarse-location request, sent to the execute bundle as
     * "key_grant_location_permission"; it stays true when no request was made.
     */
    public boolean mHasLocationPermission = true;

    public HwDialogInterface mNetDialog;

    /**
     * Starts true and is overwritten by mCheckDeviceIdByInfoXml once its thread finishes.
     */
    public boolean mDeviceCheckFlag = true;

    public boolean mHasRequestFocus = false;

    public HwDialogInterface mGalleryDialog;

    /**
     * Loaded lazily in onActivityCreated, refreshCheckState and removeDefaultPackages;
     * isDefaultPackageChecked reads it without a null check, so it must be filled first.
     */
    public Set<String> mDefaultPkgSet = null;

    /**
     * Passed to worker.getBundleFor and reported by reportRestoreStat. The SD-card row of the
     * chooser sets 3, the internal row sets 2, and 2 is the default that proceedRestore restores.
     */
    public int mRestoreTipsType = 2;

    /**
     * Taken from VersionConfig.isPresetVersion() in onCreateView; together with isOnlyAppModule it
     * disables select-all and makes hasCheckedItems false.
     */
    public boolean mIsBopdSetPreset = true;

    /**
     * Runs on the thread started in onActivityCreated; it stores the checkDeviceId outcome both in
     * this fragment and in ModuleHelper so other code can read it.
     */
    public Runnable mCheckDeviceIdByInfoXml = new Runnable() {
        @Override
        public void run() {
            if (checkDeviceId()) {
                mDeviceCheckFlag = true;
                ModuleHelper.setDeviceCheckFlag(true);
            } else {
                mDeviceCheckFlag = false;
                ModuleHelper.setDeviceCheckFlag(false);
            }

            LogUtil.logInfoArgs("RestoreGridSelectFragment", "checkDevice result:", mDeviceCheckFlag);
        }
    };

    /**
     * Fills the record fields directly on the new instance and passes the bundle as fragment
     * arguments.
     */
    public static RestoreGridSelectFragment newInstance(Bundle bundle, boolean isBopdRecord,
            CompleteBopdRestoreXmlInfo bopdInfo) {
        RestoreGridSelectFragment fragment = new RestoreGridSelectFragment();
        fragment.mBopdInfo = bopdInfo;
        fragment.mIsBopdRecord = isBopdRecord;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Confirm handler of showDeleteDialog: dismisses the dialog, reports, shows a "deleting"
     * progress dialog and asks the host activity to delete the backup files and start its
     * media-delete thread. If the host is not a RestoreGridSelectActivity, no files are deleted
     * and the progress dialog stays up.
     */
    private DialogInterface.OnClickListener createDeleteConfirmClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                }

                BackupReportUtils.reportRecordOperation(getContext(), 338, storage, storage,
                    new ReportEvent.Params(false, isSelectAll));
                DialogUtil.showProgress(getActivity(), null, getActivity().getString(StringIds2.deleting), null,
                    102);

                RestoreGridSelectActivity activity = null;
                Activity tmpActivity = getActivity();
                if (tmpActivity instanceof RestoreGridSelectActivity) {
                    activity = (RestoreGridSelectActivity) tmpActivity;
                }

                LogUtil.logInfo("RestoreGridSelectFragment", "Confirm delete, delete start.");
                if (activity != null) {
                    reportDeleteButtonStat();
                    activity.deleteBackupFiles();
                    activity.startDeleteMediaThread();
                }
                // The record JSON is removed only in select-all (single record) mode, and this
                // step runs whether or not the host activity matched.
                if (isSelectAll) {
                    StorageVolumeUtil.deleteBackupRecordJson();
                }
            }
        };
    }

    private DialogInterface.OnClickListener createDeleteCancelClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                }
            }
        };
    }

    /**
     * Positive button of the network dialog: runs onAppsSelectDone before sending the user to
     * network settings.
     */
    private DialogInterface.OnClickListener createNetGoClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAppsSelectDone();
                UiUtil.jumpToNetSettings(getActivity());
            }
        };
    }

    /**
     * init list view.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager;
        int width;
        int heightSpace;

        recyclerView = (HwRecyclerView) ViewUtils.findChildView(rootView, ViewIds.listview);

        // The adapter starts on selectedModules and is switched to moduleList later by
        // refreshModuleList. isSelectAll disables its items and isBackupMode hides their check
        // marks.
        adapter = new RestoreGridAdapter(activity, this, isRestoreMode);
        adapter.setClickListener(this);
        adapter.setItems(selectedModules);
        adapter.setDataObserver(worker);
        adapter.setHasStableIds(true);
        adapter.setDisabled(isSelectAll);
        adapter.setHideChecks(isBackupMode);

        ModuleHelper.bindAdapter(adapter, this);

        // set adapter
        recyclerView.setAdapter(adapter);
        // Without an item animator, refreshView and notifyDataSetChanged redraw rows in place.
        recyclerView.setItemAnimator(null); // remove animation
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        if (!UiUtil.isTvDevice()) {
            width = 0;
            // Card spacing in pixels, rounded by adding 0.5 before the int cast, so 15.6 becomes
            // 16; on TV no decoration is added.
            heightSpace = (int) (getResources().getDimension(DimenRes.emui_dimens_card_middle) + 0.5f);
            recyclerView.addItemDecoration(new SpaceItemDecoration(width, width, heightSpace, width));
        }
    }

    /**
     * Opens the record's "info" store and reads every BackupFilePhoneInfo row. It returns true
     * only when a stored productDeviceId exists, EncryptManager matches it against the local
     * device id, and versionRelease is either absent or within one of the local release. Any
     * exception is logged and leaves productDeviceId null, which makes the result false; the store
     * is closed in every case.
     */
    public final boolean checkDeviceId() {
        BackupStore storage = null;
        String productDeviceId = null;
        String versionRelease = null;
        try {
            storage = FileHelper.openBackupObject(
                    new BackupFileRecordInfo(worker.getLabelText() + File.separator, worker.getFileExtension(), null,
                            "info", "storHandlerForInfo"), null);
            if (storage != null) {
                ContentValues[] backupFilePhoneInfo = storage.queryAll("BackupFilePhoneInfo");
                if (backupFilePhoneInfo != null) {
                    // When several rows hold the same key, the last row read wins, because each
                    // helper returns the new value only if the key is present.
                    int length = backupFilePhoneInfo.length;
                    for (int i = 0; i < length; i++) {
                        ContentValues values = backupFilePhoneInfo[i];
                        productDeviceId = getProductDeviceId(productDeviceId, values);
                        versionRelease = getVersionRelease(versionRelease, values);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            LogUtil.logError("RestoreGridSelectFragment", "[getBackupXmlPhoneDeviceIdInfo] IllegalArgumentException");
        } catch (Exception e) {
            LogUtil.logError("RestoreGridSelectFragment", "[getBackupXmlPhoneDeviceIdInfo] exception");
        } finally {
            if (storage != null) {
                storage.close();
            }
        }
        return !TextUtils.isEmpty(productDeviceId) && EncryptManager
                .checkPassword(BackupConstant.getLocalDeviceId(), productDeviceId, 3, 0)
                && (TextUtils.isEmpty(versionRelease) || isVersionCompatible(versionRelease));
    }

    /**
     * Compares logic names against the modules already placed in moduleList, so within one
     * refreshModuleList pass only the first module with a given logic name is kept.
     */
    private boolean isDuplicateModule(BaseModule module) {
        for (BaseModule tempModule : moduleList) {
            if (StringUtils.isEqual(tempModule.getLogicName(), module.getLogicName())) {
                LogUtil.logErrorArgs("RestoreGridSelectFragment", "duplicate LogicName = ", module.getLogicName());
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the row's productDeviceId when the key exists and otherwise passes the previous
     * value on, which lets checkDeviceId fold over all rows.
     */
    public final String getProductDeviceId(String productDeviceId, ContentValues values) {
        if (values.containsKey("productDeviceId")) {
            productDeviceId = values.getAsString("productDeviceId");
        }
        return productDeviceId;
    }

    /**
     * Same fold as getProductDeviceId, for the versionRelease key.
     */
    public final String getVersionRelease(String versionRelease, ContentValues values) {
        if (values.containsKey("versionRelease")) {
            versionRelease = values.getAsString("versionRelease");
        }
        return versionRelease;
    }

    /**
     * Parses both releases as floats and accepts a gap below 1. With a local release of 10.1, a
     * backup of "10.0" (gap 0.1) passes and "9.0" (gap 1.1) fails.
     */
    public final boolean isVersionCompatible(String versionRelease) {
        try {
            Float dumpVersion = Float.valueOf(versionRelease);
            if (Math.abs(Float.valueOf(BackupConstant.LocalPhoneInfo.VERSION_RELEASE) - dumpVersion) < 1) {
                LogUtil.logInfo("RestoreGridSelectFragment", "backup version release < 1");
                return true;
            } else {
                LogUtil.logInfo("RestoreGridSelectFragment", "backup version release >= 1");
                return false;
            }
        } catch (NumberFormatException e) {
            LogUtil.logError("RestoreGridSelectFragment", "get version release format error");
        } catch (Exception e) {
            LogUtil.logError("RestoreGridSelectFragment", "get version release error");
        }
        // An unparsable version counts as compatible, so a malformed value never blocks
        // checkDeviceId.
        return true;
    }

    /**
     * Back presses are never consumed here, so the host handles them.
     */
    @Override
    public boolean isBackHandled() {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // In restore mode the grid is read-only, so row clicks are ignored.
        if (isRestoreMode) {
            return;
        }

        if (singleSelectDone) {
            LogUtil.logWarn("RestoreGridSelectFragment", "onItemClick: is checking.");
            return;
        }

        onItemClicked(view, position);
    }

    /**
     * on item clicked of list view.
     *
     * @param view view
     * @param position position
     */
    public void onItemClicked(View view, int position) {
        int code;
        BaseModule module;

        // Unsupported modules open the permission dialog instead of toggling.
        if (!adapter.getItemAt(position).isSupported()) {
            showRequestPermissionsDialog(adapter.getItemAt(position));
            return;
        }

        if (!adapter.shouldShowTips(position)) {
            return;
        }

        module = adapter.getItemAt(position);
        if (module == null) {
            LogUtil.logError("RestoreGridSelectFragment", "module should not be null!");
            return;
        }

        code = ModuleHelper.getModuleCode(module);
        // Modules without data, and code 502 when the adapter marks chat messages unsupported,
        // ignore the click.
        if (module.getTotalNum() == 0
                || (code == 502 && adapter.isTipsChatMsgUnsupported())) {
            return;
        }

        handleModuleAction(view, position, module, code, true);
    }

    /**
     * 根据module进行相应的操作
     *
     * @param view 点击的view
     * @param position 点击的位置
     * @param module 子模块
     * @param code 子模块的code
     * @param recycleView 是否是recyclyView
     */
    public void handleModuleAction(View view, int position, BaseModule module, int code,
            boolean recycleView) {
        // recycleView picks the main grid adapter (true) or appAdapter (false) for both the
        // current selection state and the refresh. Codes in the first group toggle in place, the
        // media group opens a picker (or dispatches on TV), 507 and 508 go to backListener, and
        // 521 updates the item info.
        ModuleGridAdapter useAdapter;
        boolean selectedFlag;
        if (recycleView) {
            useAdapter = adapter;
        } else {
            useAdapter = appAdapter;
        }
        selectedFlag = useAdapter.isSelected(position);
        switch (code) {
            case 500:
            case 501:
            case 502:
            case 520:
            case 522:
            case 524:
            case 525:
            case 526:
            case 527:
            case 528:
            case 529:
            case 530:
                worker.setModuleCheckedDefault(module, !selectedFlag);
                useAdapter.refreshView();
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                handleSelectItem(view, position, module, code, selectedFlag);
                break;
            case 507:
                backListener.onValue(507);
                break;
            // Code 508 is routed differently from dispatchItemAction, where it toggles directly;
            // here non-TV devices hand it to backListener.
            case 508:
                handlePresetItem(position);
                break;
            case 521:
                worker.updateGridItemInfo(module, !selectedFlag);
                useAdapter.refreshView();
                break;
            default:
                break;
        }
    }

    /**
     * On TV the item is toggled through checkItemAndDispatch. In select-all mode an album item
     * (code 506) toggles in place. Otherwise the media picker opens, unless the same view id was
     * tapped again too quickly.
     */
    public final void handleSelectItem(View view, int position, BaseModule module, int code,
            boolean isItemChecked2) {
        boolean isPresetAlbum = (isSelectAll && 506 == code);

        if (UiUtil.isTvDevice()) {
            checkItemAndDispatch(position, true);
        } else if (isPresetAlbum) {
            worker.setModuleCheckedDefault(module, !isItemChecked2);
            adapter.refreshView();
        } else if (view != null && !UiUtil.isRapidRepeat(view.getId())) {
            openMediaSelect(false, code);
        }
    }

    /**
     * TV toggles the item directly; other devices pass code 508 to backListener.
     */
    public final void handlePresetItem(int position) {
        if (UiUtil.isTvDevice()) {
            checkItemAndDispatch(position, true);
        } else {
            backListener.onValue(508);
        }
    }

    @Override
    public void onSelectAllChanged(boolean isAllSelected) {
        LogUtil.logInfo("RestoreGridSelectFragment", "update setAllMenuEnable");
        refreshAppsUi();
        // A partial selection triggers loading of all app info (argument 4) and sets
        // isSelectingApps, which onLayoutHide requires before it checks all modules.
        if (!isAllSelected) {
            worker.loadAllAppsInfo(4);
            isSelectingApps = true;
        }
    }

    /**
     * The record's modules were all checked: the grid now lists the modules that hold data, and
     * select-all and the restore button are enabled.
     */
    @Override
    public void onSelectAllDone() {
        refreshAppsUi();
    }

    @Override
    public void onSelectRefresh() {
        refreshCheckState();
    }

    @Override
    public void onProgressUpdate(int progress) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For a RestoreGridSelectOperation whose label path is a backup-data path, media data is
        // treated as already loaded.
        if (worker instanceof RestoreGridSelectOperation && isBackupDataPath(worker.getLabelText())) {
            mediaDataDone = true;
        }

        // 置默认预装应用集合
        // Initialize the default application collection
        if (mDefaultPkgSet == null) {
            mDefaultPkgSet = BackupServiceUtils.getDefaultPackageSet();
        }
        // The device check reads the backup store, so it runs off the main thread.
        ThreadFactoryUtil.createThread(mCheckDeviceIdByInfoXml, "checkDeviceIdByInfoXml", true);
    }

    /**
     * return result.
     *
     * @param requestCode request code
     * @param resultCode result code
     * @param data intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logInfoArgs("RestoreGridSelectFragment", " onActivityResult resultCode= ", resultCode);
        // Result code 32 launches execution immediately; 30 carries module picks back from a
        // detail screen, after which the select-all box is recomputed.
        if (resultCode == 32) {
            startExecuteActivity();
        } else if (resultCode == 30) {
            onModuleResult(data);
            refreshSelectAllCheckBox();
        } else {
            LogUtil.logInfo("RestoreGridSelectFragment", "onActivityResult: do nothing.");
        }
    }

    @Override
    public void onClick(View view) {
        boolean isLocationPermissionGranted;
        GridSelectOperation gridSelectWorker;
        Activity localActivity;

        if (view == null) {
            LogUtil.logWarn("RestoreGridSelectFragment", "onClick: view is null.");
            return;
        }

        if (singleSelectDone) {
            LogUtil.logWarn("RestoreGridSelectFragment", "onClick: is checking.");
            return;
        }

        int id = view.getId();
        if (id == ViewIds.btn_execute) {
            // 需要定位权限的情况下，先去申请权限，再做备份或恢复
            isLocationPermissionGranted = RuntimePermissionUtils.isCoarseLocationGranted(getActivity());
            gridSelectWorker = worker;
            // A Wi-Fi config module needs coarse location. Request code 0 is answered in
            // onRequestPermissionsResult, which continues the restore whether or not the
            // permission was granted.
            if (gridSelectWorker != null && gridSelectWorker.hasWifiConfigModule() && !isLocationPermissionGranted) {
                requestPermissions(new String[] {"android.permission.ACCESS_COARSE_LOCATION"}, 0);
                LogUtil.logError("RestoreGridSelectFragment", "Is not location permission grant!");
            } else {
                BackupReportUtils.reportRecordOperation(getContext(), 339, storage, storage,
                    new ReportEvent.Params(false, isSelectAll));
                localActivity = activity;
                if (localActivity instanceof RestoreGridSelectActivity) {
                    ((RestoreGridSelectActivity) localActivity).onStartRestoreClicked();
                } else {
                    LogUtil.logInfo("RestoreGridSelectFragment", "activity is error");
                }
            }
        } else if (id == ViewIds.btn_next) {
            BackupReportUtils.reportRecordOperation(getContext(), 337, storage, storage,
                new ReportEvent.Params(false, isSelectAll));
            showDeleteDialog();
        } else if (id == ViewIds.check_box_select || id == ViewIds.restore_ll_select_all) {
            handleAllCheckBox();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UiUtil.setWidthByScreen(getActivity(), actionButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout exceptionItem = null;
        int metaViewId;
        RestoreGridSelectActivity activity = null;
        Activity tmpActivity;
        LogUtil.logInfoArgs("RestoreGridSelectFragment", " onCreateView rootView = ", this.rootView);
        // A null inflater returns whatever rootView holds, possibly null. An existing rootView is
        // detached from its old parent so it can be attached again; only a null rootView leads to
        // a fresh inflate and wiring.
        if (inflater == null) {
            LogUtil.logInfo("RestoreGridSelectFragment", " onCreateView inflater is null");
            return rootView;
        } else if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        } else {
            metaViewId = LayoutRes.frag_grid_restore;
            rootView = inflater.inflate(metaViewId, null);
            exceptionItem = (HwColumnFrameLayout) ViewUtils.findChildView(rootView, ViewIds.internal_restore_all);
            if (isRestoreMode && isBopd) {
                exceptionItem.setVisibility(View.GONE);
            }
            selectAllBox = (HwCheckBox) ViewUtils.findChildView(rootView, ViewIds.check_box_select);
            selectAllBox.setOnClickListener(this);
            // Select-all stays disabled until refreshAppsUi sees selectAllSingleDone.
            selectAllBox.setEnabled(false);
            UiUtil.setCheckBoxStyle(getActivity(), selectAllBox);
            contentLayout = (LinearLayout) ViewUtils.findChildView(rootView, ViewIds.restore_ll_select_all);
            if (UiUtil.isTvDevice()) {
                contentLayout.setOnClickListener(this);
            }
            contentLayout.setEnabled(false);
            initRecyclerView();

            tipView = (TextView) ViewUtils.findChildView(rootView, ViewIds.backup_time);
            tmpActivity = getActivity();
            if (tmpActivity instanceof RestoreGridSelectActivity) {
                activity = (RestoreGridSelectActivity) tmpActivity;
            }
            if (activity != null) {
                tipView.setText(getActivity().getString(StringIds2.backup_time, activity.getBackupTime()));
            }
            actionButton = (HwButton) ViewUtils.findChildView(rootView, ViewIds.btn_execute);
            actionButton.setEnabled(true);
            UiUtil.setWidthByScreen(getActivity(), actionButton);

            actionButton.setVisibility(View.VISIBLE);
            initButtonListeners();

            // Shows a "preparing data" dialog; on non-TV devices it also arms mNeedSelectAll for
            // onBackupPrepared.
            showPreparingHint();

            if (isRestoreMode) {
                actionButton.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            }
        }

        // Runs on every onCreateView, including when rootView is reused, so
        // refreshSelectAllCheckBox below sees the current preset state.
        mIsBopdSetPreset = VersionConfig.isPresetVersion();
        refreshSelectAllCheckBox();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 from onClick is handled; the grant state is saved for the execute
        // bundle, and the restore continues either way.
        if (grantResults != null && permissions != null && requestCode == 0) {
            if (!RuntimePermissionUtils.isCoarseLocationGranted(activity)) {
                mHasLocationPermission = false;
            } else {
                mHasLocationPermission = true;
            }

            BackupReportUtils.reportRecordOperation(getContext(), 339, storage, storage,
                new ReportEvent.Params(false, isSelectAll));
            if (activity instanceof RestoreGridSelectActivity) {
                ((RestoreGridSelectActivity) activity).onStartRestoreClicked();
            } else {
                LogUtil.logInfo("RestoreGridSelectFragment", "activity is error");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside combined restore (isBackupMode), free space can change while the screen is
        // paused, so the space state is recomputed on resume.
        if (!isBackupMode) {
            updateSpaceInfo();
            refreshSelectAllCheckBox();
        }
        if (UiUtil.isTvDevice()) {
            actionButton.requestFocus();
        }
    }

    @Override
    public String getSelectDataTitle() {
        return getString(StringIds2.restore_detail);
    }

    @Override
    public boolean isAllModulesChecked() {
        int size;
        boolean isItemEmptyApp;

        // Scans moduleList and returns false as soon as one module matches a rule below, and true
        // if none does. An empty or null list returns false.
        if (moduleList == null || moduleList.size() < 1) {
            LogUtil.logError("RestoreGridSelectFragment", "isAllChecked: newModuleList is empty.");

            return false;
        }

        size = moduleList.size();
        for (BaseModule module : moduleList) {
            // A disabled module is skipped unless it is the only one, in which case the result is
            // false.
            if (!module.isEnabled()) {
                if (size != 1) {
                    continue;
                }
                return false;
            }

            if (!module.isSupported()) {
                continue;
            }

            if (isAppModuleEmpty(module)) {
                module.setChecked(false);
                continue;
            }
            // A checked, non-partial module with data ends the scan with false.
            if (module.isChecked() && !module.isPartial() && module.getTotalNum() > 0) {
                return false;
            }
            isItemEmptyApp = isAppModuleChecked(module);
            if (isItemEmptyApp && module.getTotalNum() > 0 && module.getCheckNum() <= 0) {
                return false;
            }

            if (isOtherModule(module) && size == 1 && module.getTotalNum() > 0 && module.getCheckNum() <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for the "app" module when it is checked but only partially.
     */
    public boolean isAppModuleChecked(BaseModule module) {
        return module.isChecked() && module.isPartial() && "app".equals(module.getLogicName());
    }

    @Override
    public void refreshAppsUi() {
        // Once the single-select pass is done, the list is rebuilt when there are no app modules
        // or the app selection is complete; otherwise nothing changes yet.
        if (adapter != null && selectAllSingleDone) {
            if (worker.getAppModules().isEmpty()) {
                refreshModuleList();
                adapter.notifyDataSetChanged();
                finishSelectFlow();
            } else if (worker.isSelectionComplete()) {
                refreshModuleList();
                adapter.notifyDataSetChanged();
                finishSelectFlow();
            } else {
                LogUtil.logInfo("RestoreGridSelectFragment", "refreshUi: do nothing.");
            }
        }

        // The select-all controls follow selectAllSingleDone, and on TV the action button takes
        // focus once, tracked by mHasRequestFocus.
        if (selectAllSingleDone) {
            selectAllBox.setEnabled(true);
            contentLayout.setEnabled(true);
            if (UiUtil.isTvDevice() && !mHasRequestFocus) {
                actionButton.requestFocus();
                mHasRequestFocus = true;
            }
        } else {
            selectAllBox.setEnabled(false);
            contentLayout.setEnabled(false);
        }

        refreshSelectAllCheckBox();
    }

    @Override
    public void onAppsSelectDone() {

        // Applies only on a preset version when selectedModules holds an "app" module with data.
        if (!(hasAppModule() && VersionConfig.isPresetVersion())) {
            return;
        }

        LogUtil.logInfo("RestoreGridSelectFragment", "is preset version");

        // An already visible dialog is not stacked again.
        if (mGalleryDialog != null && mGalleryDialog.isShowing()) {
            return;
        }

        mGalleryDialog = WidgetBuilder.createDialog(getContext());
        mGalleryDialog.setMessage(getString(StringIds2.not_support_restore_gallery));
        mGalleryDialog.setCancelable(false);
        mGalleryDialog.setCanceledOnTouchOutside(false);

        // gallary and the market have installed
        PackageManager packageManager = getContext().getPackageManager();
        // When any of the three market packages is installed, the dialog offers a download button
        // that calls openAppMarket; otherwise it offers only an acknowledge button.
        if ((UiUtil.isTvDevice() && BackupServiceUtils.isAppInstalled(packageManager, "com.huawei.appmarket.tv"))
                || BackupServiceUtils.isAppInstalled(packageManager, "com.huawei.appmarket")
                || BackupServiceUtils.isAppInstalled(packageManager, "com.android.vending")) {
            LogUtil.logInfo("RestoreGridSelectFragment", "install app gallery or google play");
            mGalleryDialog.setNegativeButton(StringIds2.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mGalleryDialog.dismiss();
                }
            });
            mGalleryDialog.setPositiveButton(StringIds2.go_download, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAppMarket();
                }
            });
        } else {
            LogUtil.logInfo("RestoreGridSelectFragment", "uninstall app gallery or google play");
            mGalleryDialog.setNegativeButton(StringIds2.know_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mGalleryDialog.dismiss();
                }
            });
        }
        LogUtil.logInfo("RestoreGridSelectFragment", "show dialog");
        mGalleryDialog.show();
    }

    /**
     * Needs a network connection, or it shows showNetDisconnectDialog. It picks the first
     * installed market in a fixed order: the phone market package, then the second market package,
     * then the TV market (only on TV); if none is installed it falls back to the phone market
     * package.
     */
    public void openAppMarket() {
        PackageManager packageManager;
        if (BackupUtil.isNetworkAvailable(getContext())) {
            packageManager = getContext().getPackageManager();
            if (BackupServiceUtils.isAppInstalled(packageManager, "com.huawei.appmarket")) {
                openMarketDetail("com.huawei.KoBackup", "com.huawei.appmarket");
            } else if (BackupServiceUtils.isAppInstalled(packageManager, "com.android.vending")) {
                openMarketDetail("com.huawei.KoBackup", "com.android.vending");
            } else if (UiUtil.isTvDevice()
                    && BackupServiceUtils.isAppInstalled(packageManager, "com.huawei.appmarket.tv")) {
                openMarketDetail("com.huawei.KoBackup", "com.huawei.appmarket.tv");
            } else {
                openMarketDetail("com.huawei.KoBackup", "com.huawei.appmarket");
            }
        } else {
            showNetDisconnectDialog();
        }
    }

    /**
     * 去应用市场下载应用
     *
     * @param appId 应用Id
     * @param targetPackage 目标产品名称
     */
    public void openMarketDetail(String appId, String targetPackage) {
        // Builds a market "details" URI for appId, restricts the intent to targetPackage when one
        // is given, and starts it. An empty appId does nothing.
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        Uri uri = Uri.parse("market://details?id=" + appId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(targetPackage)) {
            intent.setPackage(targetPackage);
        }

        // NEW_TASK lets the market open as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(getActivity(), intent, "RestoreGridSelectFragment");
    }

    @Override
    public void refreshUi() {
        refreshSelectAllCheckBox();
        updateSpaceInfo();
    }

    @Override
    public void onMediaDataDoneHandle(AbsGridSelectFragment target) {
        if (target != null) {
            target.onMediaDataDone();
            target.releaseMediaLoader();
            // waitingNas must be set before target.onLayoutHide, which starts the check-all
            // thread only when this flag and isSelectingApps are both true.
            waitingNas = true;
            target.onLayoutHide();
        }
    }

    @Override
    public void onLayoutHide() {
        // Both flags must be set: isSelectingApps by onSelectAllChanged and waitingNas by
        // onMediaDataDoneHandle. The worker then checks all modules in moduleList on a new thread
        // and posts message 1 to handlerMain.
        if (isSelectingApps && waitingNas) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (UiBaseUtils.isStorageIntent(getActivity())) {
                        worker.setSourceType(114);
                    }
                    LogUtil.logInfo("RestoreGridSelectFragment", "setAllDataChecked");
                    worker.setAllModulesChecked(moduleList);
                    handlerMain.sendEmptyMessage(1);
                }
            }, "SetAllModulesCheckedThread").start();
        }
    }

    @Override
    public void onBackupPrepared() {
        LogUtil.logInfo("RestoreGridSelectFragment", "progressDialogDismiss");
        super.onBackupPrepared();
        // Storage type 9 with a pending mNeedSelectAll runs select-all once, unless
        // isAllModulesChecked already holds; clearing the flag first stops it from running again.
        if (storage == 9 && mNeedSelectAll && !isAllModulesChecked()) {
            mNeedSelectAll = false;
            handleAllCheckBox();
        }
    }

    @Override
    public void refreshSelectAllCheckBox() {
        if (selectAllBox == null) {
            LogUtil.logInfo("RestoreGridSelectFragment", "refreshSelectAllCheckBox :allSelectBox is null.");
            return;
        }

        // A record holding only the app module on a preset version gets a disabled, unchecked and
        // unclickable select-all box.
        if (isOnlyAppModule() && mIsBopdSetPreset) {
            selectAllBox.setEnabled(false);
            selectAllBox.setChecked(false);
            selectAllBox.setClickable(false);
            contentLayout.setEnabled(false);
        } else {
            super.refreshSelectAllCheckBox();
            int checkNum = 0;
            for (BaseModule module : moduleList) {
                if (module.isChecked()) {
                    checkNum++;
                }
            }

            // Whatever the base class set, select-all is disabled while no module in moduleList is
            // checked.
            if (checkNum == 0) {
                selectAllBox.setEnabled(false);
            }
        }
    }

    /**
     * True only when moduleList holds exactly one module and its logic name is "app".
     */
    public final boolean isOnlyAppModule() {
        return (moduleList != null && !moduleList.isEmpty() && moduleList.size() == 1
                && "app".equals(moduleList.get(0).getLogicName()));
    }

    /**
     * Skips while a progress dialog is showing or the fragment is not resumed, then applies the
     * same filters as onItemClicked. The selection is stored in mSelectedFlag before dispatch
     * because both branches and RestoreHandler read it.
     */
    public void checkItemAndDispatch(int position, boolean recyclerView) {
        BaseModule module;
        int moduleCode;
        ModuleGridAdapter useAdapter;

        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        if (!isResumed()) {
            return;
        }

        if (recyclerView) {
            useAdapter = adapter;
        } else {
            useAdapter = appAdapter;
        }
        module = useAdapter.getItemAt(position);
        if (!useAdapter.shouldShowTips(position) || module == null) {
            return;
        }
        moduleCode = ModuleHelper.getModuleCode(module);
        if (module.getTotalNum() < 1
                || (moduleCode == 502 && useAdapter.isTipsChatMsgUnsupported())) {
            return;
        }

        mSelectedFlag = useAdapter.isSelected(position);
        dispatchItemAction(moduleCode, module, useAdapter, mSelectedFlag);
    }

    /**
     * Groups the codes: direct toggle (this includes 508), counted toggle on a worker thread
     * (media codes and 524), app toggle (507) and item-info update (521).
     */
    public final void dispatchItemAction(int moduleCode, BaseModule module, ModuleGridAdapter useAdapter,
            boolean isItemChecked2) {

        switch (moduleCode) {
            case 500:
            case 501:
            case 502:
            case 508:
            case 520:
            case 522:
            case 525:
            case 526:
            case 527:
            case 528:
            case 529:
            case 530: {
                worker.setModuleCheckedDefault(module, !mSelectedFlag);
                useAdapter.refreshView();
                break;
            }
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
            case 524: {
                refreshTotalCheckedNum(module, isItemChecked2, moduleCode);
                break;
            }
            case 507: {
                handleCheckModule(module);
                break;
            }
            case 521: {
                worker.updateGridItemInfo(module, !mSelectedFlag);
                useAdapter.refreshView();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Unchecking (mSelectedFlag true) always works. Checking waits until app data is loaded: until
     * then needUpdateChecked is set and a "preparing data" dialog is shown.
     */
    public final void handleCheckModule(BaseModule module) {
        if (mSelectedFlag || appsDataDone) {
            worker.setModuleCheckedDefault(module, !mSelectedFlag);
            // 重新刷新选择状态
            // Refresh the select status
            if (isBackupMode) {
                appAdapter.refreshView();
            } else {
                adapter.refreshView();
            }
        } else {
            needUpdateChecked = true;
            if (UiUtil.isTvDevice()) {
                showDialog(getString(StringIds2.is_prepare_data));
            } else {
                showProgressDialog(getString(StringIds2.is_prepare_data));
            }
        }
    }

    /**
     * Scans selectedModules rather than moduleList, and counts the "app" module only when it has
     * data.
     */
    public final boolean hasAppModule() {
        if (selectedModules == null || selectedModules.isEmpty()) {
            return false;
        }

        for (BaseModule module : selectedModules) {
            if ("app".equals(module.getLogicName())) {
                if (module.getTotalNum() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for the "other" module only when it is partially selected.
     */
    public boolean isOtherModule(BaseModule module) {
        return module.isPartial() && "other".equals(module.getLogicName());
    }

    /**
     * An "app" module with zero estimated size or zero items counts as empty, and
     * isAllModulesChecked unchecks it.
     */
    public boolean isAppModuleEmpty(BaseModule module) {
        return "app".equals(module.getLogicName())
                && (module.getEstimateTotalSize() == 0L || module.getTotalNum() == 0);
    }

    /**
     * refresh total checked num
     *
     * @param clickedModule current clicked module info
     * @param checkFlag current is checked
     * @param moduleCode code of the clicked module
     */
    public final void refreshTotalCheckedNum(final BaseModule clickedModule, final boolean checkFlag,
            final int moduleCode) {

        // Toggles the module and counts its checked media items on a background thread, then posts
        // message 0. RestoreHandler refreshes the grid only if the item was selected before or at
        // least one item is now checked; otherwise it sets needUpdateChecked.
        Thread getTotalCheckedNumThread = new Thread(new Runnable() {
            @Override
            public void run() {

                worker.setModuleCheckedDefault(clickedModule, !checkFlag);
                mCheckedCount = MediaModuleManager.getInstance().countCheckedItemsInModules(moduleCode);

                mRestoreHandler.sendEmptyMessage(0);
            }
        }, "GetTotalCheckedNumThread");

        getTotalCheckedNumThread.start();
    }

    public void refreshCheckState() {
        // 置默认预装应用集合
        // Initialize the default application collection
        if (mDefaultPkgSet == null) {
            mDefaultPkgSet = BackupServiceUtils.getDefaultPackageSet();
        }

        // Apps flagged as deleted get status 2 before the default-package scan; if any checked
        // default package is found, the restore stops here and waits for the answer to
        // showDefaultPackageDialog.
        List<AppModule> appList = worker.getAppModules();
        if (appList != null) {
            boolean hasDefaultPackage = hasDefaultPackage(appList);
            for (AppModule module : appList) {
                if (module.isDeleted()) {
                    module.setStatus(2);
                }
            }

            if (hasDefaultPackage) {
                showDefaultPackageDialog();
                LogUtil.logInfo("RestoreGridSelectFragment", "set has DefaultPackageWithout");
                return;
            }
        }

        // Media modules may go to internal storage or the SD card. An SD card with write
        // permission gets the location checks; otherwise the restore proceeds only when the
        // required bytes fit internally, or in restore mode.
        if (hasBackupData()) {
            if (StorageVolumeUtil.hasStoragePath(activity, 3)
                    && RuntimePermissionUtils.isWriteStorageGranted(activity)) {
                checkStorageChoice();
                checkStorageChoiceAlt();
            } else {
                if (mRequiredSpace < mInternalFreeSpace || isRestoreMode) {
                    proceedRestore();
                }
            }
        } else {
            worker.cacheCheckedItems();
            if (getActivity() != null) {
                checkWeChatStatus();
            }
        }
    }

    /**
     * True when any of the photo, video, doc or audio modules has at least one checked item.
     */
    public final boolean hasBackupData() {
        return ModuleHelper.getCheckedNum(worker.findModuleByName("photo")) > 0
                || ModuleHelper.getCheckedNum(worker.findModuleByName("video")) > 0
                || ModuleHelper.getCheckedNum(worker.findModuleByName("doc")) > 0
                || ModuleHelper.getCheckedNum(worker.findModuleByName("audio")) > 0;
    }

    /**
     * Only combined restore (isBackupMode) can return true, and only for an enabled, supported
     * module that is checked, expanded and has data. It is evaluated for both lists for the two
     * execute extras.
     */
    public final boolean needSetMainRestore(List<BaseModule> curList) {
        if (!isBackupMode) {
            return false;
        }

        if (curList == null || curList.isEmpty()) {
            LogUtil.logError("RestoreGridSelectFragment", "needSetMainRestore: moduleList is empty.");
            return false;
        }

        for (BaseModule module : curList) {
            if (!module.isEnabled() || !module.isSupported()) {
                continue;
            }
            if (module.isChecked() && module.isExpanded() && module.getTotalNum() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires mDefaultPkgSet to be loaded. Matches an expanded app whose title is a default
     * package and whose status is 3 or 2.
     */
    public final boolean isDefaultPackageChecked(AppModule module, int status, boolean isExpantd) {
        return isExpantd && mDefaultPkgSet.contains(module.getTitle())
                && (status == 3 || status == 2);
    }

    /**
     * On a preset version this is always false, so no default-package dialog appears.
     */
    public final boolean hasDefaultPackage(List<AppModule> list) {
        for (AppModule module : list) {
            int status = ModuleHelper.getModuleStatus(module);
            boolean isExpantd = module.isExpanded();
            if (!VersionConfig.isPresetVersion() && isDefaultPackageChecked(module, status, isExpantd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the checked items, resets the tips type to 2 (internal) and runs the chat-tip check;
     * without an attached activity only the cache step runs.
     */
    public final void proceedRestore() {
        worker.cacheCheckedItems();
        if (getActivity() != null) {
            mRestoreTipsType = 2;
            checkWeChatStatus();
        }
    }

    /**
     * Drives the action button's enabled state. Outside combined restore, only an expanded and
     * checked entry in moduleList counts.
     */
    private boolean hasCheckedItems() {
        if (isBackupMode) {
            return hasCheckedAnyModule();
        }
        if (moduleList == null) {
            return false;
        }

        if (isOnlyAppModule() && mIsBopdSetPreset) {
            return false;
        } else {
            for (BaseModule module : moduleList) {
                if (module.isExpanded() && module.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same test as hasCheckedItems, but over moduleList followed by mainModuleList, so a checked
     * main-record module also enables the button.
     */
    public final boolean hasCheckedAnyModule() {
        if ((moduleList == null) && (mainModuleList == null)) {
            return false;
        }

        if (isOnlyAppModule() && mIsBopdSetPreset) {
            return false;
        } else {
            for (BaseModule module : moduleList) {
                if (module.isExpanded() && module.isChecked()) {
                    return true;
                }
            }
            for (BaseModule module : mainModuleList) {
                if (module.isExpanded() && module.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds moduleList from selectedModules, keeping modules with data; "recorder" is kept only
     * when its real size is non-zero, and only the first module of any logic name. The adapter is
     * pointed at this same list.
     */
    public void refreshModuleList() {
        if (moduleList != null) {
            moduleList.clear();
        }
        for (BaseModule module : selectedModules) {
            LogUtil.logInfoArgs("RestoreGridSelectFragment", "refreshData module:", module);
            if (module.getTotalNum() != 0 && (!"recorder".equals(module.getLogicName()) || module.getRealSize() != 0L)
                    && !isDuplicateModule(module)) {
                moduleList.add(module);
            }
        }
        // On TV an empty result swaps the grid for the no-data view and hides select-all.
        adapter.setItems(moduleList);
        if (moduleList.size() == 0 && UiUtil.isTvDevice()) {
            ((FrameLayout) ViewUtils.findChildView(rootView, ViewIds.no_data_tips_framelayout))
                    .setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        }
        updateSpaceInfo();
    }

    /**
     * Recomputes the button state and all space figures and then applies the insufficient-space
     * rules; the status text is hidden first so only a failing rule shows it.
     */
    public void updateSpaceInfo() {
        actionButton.setEnabled(hasCheckedItems());
        statusText = (TextView) ViewUtils.findChildView(rootView, ViewIds.tv_tip);
        UiUtil.fixTextDirection(statusText);
        statusText.setVisibility(View.GONE);

        // Example: 300 MiB internal free leaves 200 MiB usable, while 80 MiB is not above the
        // reserve and stays 80 MiB.
        mInternalFreeSpace = StorageVolumeUtil.getFreeStorageSize(getActivity(), 2);
        if (mInternalFreeSpace > RESERVE_SPACE) {
            mInternalFreeSpace -= RESERVE_SPACE;
        }
        mSDFreeSpace = StorageVolumeUtil.getFreeStorageSize(getActivity(), 3);
        if (mSDFreeSpace > RESERVE_SPACE) {
            mSDFreeSpace -= RESERVE_SPACE;
        }
        mRequiredSpace = worker.computeTotalSizeForGrid();
        mUsedSpace = worker.computeSelectedSize();
        // Example: required 5 GB with 3 GB selected gives a remaining 2 GB.
        mRemainingSpace = mRequiredSpace - mUsedSpace;

        updateInsufficientSpaceState();
    }

    /**
     * Returns early when detached, because getString needs a host. With an SD card, three rules
     * may each disable the button and show the insufficient-space text; without one, only the
     * required size against internal space is checked.
     */
    public final void updateInsufficientSpaceState() {
        if (!isAdded()) {
            return;
        }
        // 存储空间不足情况下，按钮不可点击
        if (StorageVolumeUtil.hasStoragePath(activity, 3)
                && RuntimePermissionUtils.isWriteStorageGranted(activity)) {
            if (mRemainingSpace > mInternalFreeSpace) {
                actionButton.setEnabled(false);
                statusText.setText(getString(StringIds2.insufficient_space_prompt));
                statusText.setVisibility(View.VISIBLE);
            }

            // Example: required 5 GB, used 3 GB, remaining 2 GB, internal 4 GB, SD 2 GB. Both free
            // spaces are below 5, remaining 2 < 4 but used 3 > 2, so the button is disabled.
            if (mRemainingSpace > 0 && mUsedSpace > 0 && mRequiredSpace > mInternalFreeSpace
                    && mRequiredSpace > mSDFreeSpace) {
                if (mRemainingSpace < mInternalFreeSpace && mUsedSpace > mSDFreeSpace) {
                    actionButton.setEnabled(false);
                    statusText.setText(getString(StringIds2.insufficient_space_prompt));
                    statusText.setVisibility(View.VISIBLE);
                }
            }

            // When everything counts as used, the button is blocked only if the used bytes fit
            // neither storage.
            if (mRemainingSpace == 0 && mUsedSpace > 0) {
                if (mUsedSpace > mSDFreeSpace && mUsedSpace > mInternalFreeSpace) {
                    actionButton.setEnabled(false);
                    statusText.setText(getString(StringIds2.insufficient_space_prompt));
                    statusText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without a writable SD card, all required bytes must fit internally.
            if (mRequiredSpace > mInternalFreeSpace) {
                actionButton.setEnabled(false);
                statusText.setText(getString(StringIds2.insufficient_space_prompt));
                statusText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For a selection split into used and remaining bytes, this chooses between the storage
     * chooser, a direct restore and the SD-card confirmation. Example: required 5, used 3,
     * internal 6, SD 4: 5 < 6 and 5 > 4, and used 3 < 4, so the chooser opens.
     */
    public final void checkStorageChoice() {
        if (mRemainingSpace > 0 && mUsedSpace > 0) {
            if (mRequiredSpace < mInternalFreeSpace && mRequiredSpace < mSDFreeSpace) {
                showMediaRestoreOptions();
            }
            // The whole set fits only internally: the chooser opens if the used part still fits
            // the card, otherwise the restore goes ahead internally.
            if (mRequiredSpace < mInternalFreeSpace && mRequiredSpace > mSDFreeSpace) {
                if (mUsedSpace < mSDFreeSpace) {
                    showMediaRestoreOptions();
                }
                if (mUsedSpace > mSDFreeSpace) {
                    proceedRestore();
                }
            }
            if (mRequiredSpace > mInternalFreeSpace && mRequiredSpace < mSDFreeSpace) {
                if (mRemainingSpace < mInternalFreeSpace && mUsedSpace > mInternalFreeSpace) {
                    showExternalMemoryConfirm();
                }
            }
            if (mRequiredSpace > mInternalFreeSpace && mRequiredSpace > mSDFreeSpace) {
                if (mRemainingSpace < mInternalFreeSpace && mUsedSpace < mSDFreeSpace) {
                    showExternalMemoryConfirm();
                }
            }
        }
    }

    /**
     * Handles remaining == 0. Example: used 3, internal 2, SD 4: used fits only the card, so the
     * SD-card confirmation opens.
     */
    public final void checkStorageChoiceAlt() {
        if (mRemainingSpace == 0) {
            if (mUsedSpace > 0) {
                if (mUsedSpace < mInternalFreeSpace && mUsedSpace < mSDFreeSpace) {
                    showMediaRestoreOptions();
                }
                if (mUsedSpace < mSDFreeSpace && mUsedSpace > mInternalFreeSpace) {
                    showExternalMemoryConfirm();
                }
                if (mUsedSpace > mSDFreeSpace && mUsedSpace < mInternalFreeSpace) {
                    proceedRestore();
                }
            }
        }
    }

    /**
     * Lets the base class enable or disable the action button, and is safe before the view exists.
     */
    @Override
    public void setRefreshFlag(boolean flag) {
        if (actionButton != null) {
            actionButton.setEnabled(flag);
        }
    }

    /**
     * dismiss delete dialog
     */
    public final void dismissDialog() {
        // Only the delete dialog is tracked here; it is cleared so a later showDeleteDialog makes
        // a fresh one.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }
    }

    /**
     * Runs on the select-all thread. When isAllModulesChecked is true the selection is cleared and
     * message 2 is posted; otherwise message 66 goes out first, all modules are checked (source
     * type 114 for storage intents) and message 1 follows.
     */
    public final void handleCheckAllChoice() {
        if (isAllModulesChecked()) {
            worker.clearAllChecked();
            handlerMain.sendEmptyMessage(2);
        } else {
            handlerMain.sendEmptyMessage(66);
            if (UiBaseUtils.isStorageIntent(getActivity())) {
                worker.setSourceType(114);
            }
            worker.setAllModulesChecked(null);
            handlerMain.sendEmptyMessage(1);
        }
    }

    /**
     * singleSelectDone is set on the worker thread before the choice runs, and it makes onClick
     * and onItemClick ignore input.
     */
    public void handleAllCheckBox() {
        LogUtil.logInfo("RestoreGridSelectFragment", "handleAllCheckBox");
        if (worker == null) {
            LogUtil.logError("RestoreGridSelectFragment", "click select all: baseWorker is null");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                singleSelectDone = true;
                handleCheckAllChoice();
            }
        }, "SetAllModulesCheckedThread").start();
    }

    /**
     * TV shows a plain dialog and focuses the action button; other devices use the progress dialog
     * and arm mNeedSelectAll.
     */
    public final void showPreparingHint() {
        if (UiUtil.isTvDevice()) {
            showDialog(getString(StringIds2.is_prepare_data));
            actionButton.requestFocus();
        } else {
            mNeedSelectAll = true;
            showProgressDialog(getString(StringIds2.is_prepare_data));
        }
    }

    /**
     * Returns null when the record file (label path plus extension) is missing, or, in combined
     * restore, when the main record file is missing. Otherwise it holds the record paths, mode,
     * storage and encryption state, with extra main-record fields in combined restore.
     */
    public final Intent buildExecuteIntent() {
        if (!SdCardFileOperateUtils.getFile(worker.getLabelText() + File.separator + worker.getFileExtension())
            .exists()) {
            return null;
        }

        if (isBackupMode
            && !SdCardFileOperateUtils
            .getFile(worker.getPromptText() + File.separator + worker.getEmptyText()).exists()) {
            return null;
        }

        Intent service = new Intent();
        service.putExtra("key_is_encrpted", ModuleHelper.isEncryptedBackup(worker));
        service.putExtra("key_action", mode);
        service.putExtra("key_storage", storage);
        service.putExtra("key_restore_item", restoreItem);
        service.putExtra("key_save_path", worker.getLabelText());
        service.putExtra("key_file_name", worker.getFileExtension());
        service.putExtra("key_app_save_path", worker.getTitle());
        service.putExtra("key_bopd_record", mIsBopdRecord);
        // The restore info object travels only with record-type launches.
        if (mIsBopdRecord) {
            service.putExtra("key_restoreinfo", mBopdInfo);
        }
        // The worker's filter set goes along as a String array of modules already loaded
        // individually.
        if (isBackupMode) {
            service.putExtra("key_main_save_path", worker.getPromptText());
            service.putExtra("key_main_file_name", worker.getEmptyText());
            service.putExtra("key_loaded_single_modules",
                (String[]) worker.getFilterSet().toArray(new String[0]));
        }
        return service;
    }

    /**
     * start execute activity
     */
    private void startExecuteActivity() {
        LogUtil.logInfo("RestoreGridSelectFragment", "jumpToExecuteActivity");
        // Checked items are cached before the bundle is built, so getBundleFor sees the final
        // selection.
        worker.cacheCheckedItems();
        BackupTask task = new BackupTask(worker.getModules(), worker.getAppGridModules(), worker.getDbModules());
        task.setSelectAll(isSelectAll);
        task.setCombineRestore(isBackupMode);
        BackupReportUtils.reportStartEvent(getContext(), 308, worker.isPasswordSet(), storage, task);
        // mode is set to 114 before buildExecuteIntent puts it under "key_action" and
        // ActionRecorder saves it.
        mode = 114;
        Bundle bundle = worker.getBundleFor(mRestoreTipsType);
        if (bundle != null) {
            bundle.putBoolean("key_grant_location_permission", mHasLocationPermission);
        }
        ModuleHelper.setRestoreBundle(bundle);
        ExecuteActivity.resetCancelState();
        Activity localActivity = activity;
        if (localActivity == null) {
            LogUtil.logError("RestoreGridSelectFragment", "jumpToExecuteActivity: activity == null.");
            return;
        }
        // The host is told about the jump before the intent is built, so it is notified even when
        // the empty-data dialog appears instead.
        if (localActivity instanceof RestoreGridSelectActivity) {
            ((RestoreGridSelectActivity) localActivity).onJumpToExecute();
        }

        Intent service = buildExecuteIntent();
        // A missing record file shows a non-cancelable "data is empty" dialog instead of
        // launching.
        if (service == null) {
            DialogParams params = new DialogParams();
            params.setContext(activity);
            params.setTitle(null);
            params.setMessage(getResources().getString(StringIds2.data_is_empty));
            params.setCallback(this);
            params.setType(3);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonDialog(params, 1);
            return;
        }

        service.setClassName(activity, ExecuteActivity.class.getName());
        service.putExtra("all_data_size", worker.getTotalSize());
        service.putExtra("key_single_record", isSelectAll);
        service.putExtra("key_combine_restore", isBackupMode);
        service.putExtra("entry_type", isRestoreMode);
        service.putExtra("key_is_single_restore", needSetMainRestore(moduleList));
        service.putExtra("key_is_main_restore", needSetMainRestore(mainModuleList));
        ActionRecorder.saveAction(getContext(), mode);
        // Restore mode waits for a result (request 1002); otherwise the activity is started with a
        // transition override.
        if (isRestoreMode) {
            SafeActivityUtils.startActivityForResultSafely(activity, service, 1002, "RestoreGridSelectFragment");
        } else {
            SafeActivityUtils.startActivitySafely(activity, service, "RestoreGridSelectFragment");
            SafeActivityUtils.overrideTransition(activity);
        }
    }

    /**
     * Needs both worker and adapter. Restore mode forces flag 0 and launches straight away; flag 1
     * shows the tip dialog, whose positive button launches through onDialogResult; any other flag
     * does nothing.
     */
    public final void checkWeChatStatus() {
        int exitFlag;
        if (worker == null || adapter == null) {
            LogUtil.logError("RestoreGridSelectFragment", "checkWeChatStatus null.");
            return;
        }
        exitFlag = worker.getExtraFlag();
        if (isRestoreMode) {
            exitFlag = 0;
        }

        LogUtil.logInfoArgs("RestoreGridSelectFragment", "checkWeChatStatus: restoreTipsType = ", exitFlag);
        switch (exitFlag) {
            case 1:
                showWeChatDialog();
                break;
            case 0:
                startExecuteActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Handles buttons from the storage chooser (305) and the SD-card confirmation (307). Positive
     * caches the selection and continues to the chat-tip check; negative only logs.
     */
    public final void handleRestoreChoice(int buttonId) {
        switch (buttonId) {
            case DialogInterface.BUTTON_NEGATIVE:
                LogUtil.logInfo("RestoreGridSelectFragment", "setNegativeButton cancel");
                break;
            case DialogInterface.BUTTON_POSITIVE:
                worker.cacheCheckedItems();
                if (activity != null) {
                    checkWeChatStatus();
                }
                break;
            // Values 0 and 1 choose tips type 2 or 3, the same values the chooser rows set
            // directly.
            case 0:
                mRestoreTipsType = 2;
                break;
            case 1:
                mRestoreTipsType = 3;
                break;
            default:
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog whose positive button leads to network settings. Below API 26
     * a helper thread then resizes the button's text.
     */
    public void showNetDisconnectDialog() {
        mNetDialog = WidgetBuilder.createDialog(getActivity());
        mNetDialog.setMessage(getString(StringIds2.alert_net_disconnect));
        mNetDialog.setNegativeButton(StringIds2.cancel, null);
        mNetDialog.setCancelable(false);
        mNetDialog.setCanceledOnTouchOutside(false);

        mNetDialog.setPositiveButton(getString(StringIds2.check_net_setting), createNetGoClickListener());
        mNetDialog.show();

        if (Build.VERSION.SDK_INT >= 26) {
            return;
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls at most 50 times with 10 ms sleeps, about 500 ms, and stops once the
                    // positive button exists and has been laid out with a non-zero width.
                    for (int i = 0; i < 50; i++) { // 最多等待500ms
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            LogUtil.logError("RestoreGridSelectFragment", "InterruptedException");
                        }

                        Button positiveButton = mNetDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (positiveButton == null) {
                            continue;
                        }

                        if (positiveButton.getWidth() > 0) {
                            break;
                        }
                    }
                    // View changes must run on the UI thread, so autosizing is posted back through
                    // the activity.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Button button = mNetDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            if (button != null) {
                                UiUtil.autoSizeText(getContext(), button);
                            }
                        }
                    });
                }
            }, "GetButtonThread").start();
        }
    }

    /**
     * Creates a non-cancelable confirm dialog that is stored in mDeleteDialog so it can be
     * dismissed later. The positive button is colored after show(), because getButton returns the
     * button only once the dialog is shown.
     */
    public void showDeleteDialog() {
        Button btnRight;
        mDeleteDialog = WidgetBuilder.createDialog(getActivity());
        mDeleteDialog.setMessage(StringIds2.backup_record_deleteinfo_new);
        mDeleteDialog.setNegativeButton(StringIds2.cancel, createDeleteCancelClickListener());

        mDeleteDialog.setPositiveButton(StringIds2.FileManager_delete, createDeleteConfirmClickListener());

        mDeleteDialog.setCancelable(false);
        mDeleteDialog.show();
        btnRight = mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (UiUtil.isTvDevice()) {
            btnRight.setBackgroundTintList(
                    getContext().getColorStateList(ColorRes.emui_functional_red_dark));
            btnRight.setTextColor(getContext().getColorStateList(
                    ColorRes.emui_color_text_primary_dark));
        } else {
            btnRight.setTextColor(getResources().getColor(ColorRes.emui_color_8));
        }
    }

    /**
     * Reports the current storage and tips type, so it must run after mRestoreTipsType changes.
     */
    public final void reportRestoreStat() {
        BackupReportUtils.reportRecordOperation(getContext(), 340, storage, mRestoreTipsType,
                new ReportEvent.Params(false, isSelectAll));
    }

    /**
     * Builds a two-row chooser that behaves like radio buttons and sets mRestoreTipsType as the
     * rows change. The positive and negative results return through onDialogResult with type 305.
     */
    public final void showMediaRestoreOptions() {
        Activity tmpActivity;

        tmpActivity = activity;
        if (tmpActivity == null) {
            return;
        }

        LayoutInflater inflater = tmpActivity.getLayoutInflater();
        View view = inflater.inflate(LayoutRes.singlechooseview_dialog, null);
        final CheckedTextView chooseSDCard = (CheckedTextView) ViewUtil.findViewById(view, ViewIds.ct_sd);
        final CheckedTextView chooseMobileCard = (CheckedTextView) ViewUtil.findViewById(view, ViewIds.ct_inner);

        chooseSDCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the only checked row does nothing, so the choice can never become empty;
                // selecting a row unchecks the other.
                if (!chooseMobileCard.isChecked() && chooseSDCard.isChecked()) {
                    return;
                }
                chooseSDCard.toggle();
                if (chooseSDCard.isChecked()) {
                    chooseMobileCard.setChecked(false);
                    mRestoreTipsType = 3;
                    reportRestoreStat();
                }
            }
        });

        chooseMobileCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!chooseSDCard.isChecked() && chooseMobileCard.isChecked()) {
                    return;
                }
                chooseMobileCard.toggle();
                if (chooseMobileCard.isChecked()) {
                    chooseSDCard.setChecked(false);
                    mRestoreTipsType = 2;
                    reportRestoreStat();
                }
            }
        });

        DialogParams params = new DialogParams();
        params.setContext(activity);
        params.setTitle(getString(StringIds2.media_restore_options));
        params.setContentView(view);
        params.setCallback(this);
        params.setType(305);
        params.setCanceledOnTouchOutside(true);

        DialogUtil.showPositiveNegativeDialog(params);
    }

    /**
     * Sets tips type 3 before the dialog is shown, so a positive result continues with the SD-card
     * target through handleRestoreChoice (type 307).
     */
    public final void showExternalMemoryConfirm() {
        if (activity == null) {
            return;
        }
        mRestoreTipsType = 3;
        DialogParams params = new DialogParams();
        params.setContext(getActivity());
        params.setTitle(getString(StringIds2.dump_external_memory_card));
        int messageId = StringIds2.media_recovery_location_confirmation;
        params.setMessage(getString(messageId));
        params.setCallback(this);
        params.setPositiveListener(null);
        params.setType(307);
        params.setPositiveText(getString(StringIds2.btn_ok));
        params.setNegativeText(getString(StringIds2.cancel));
        params.setNegativeListener(null);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showCustomKeyDialog(params, getString(messageId));
    }

    /**
     * Type 522: a positive answer runs removeDefaultPackages and then re-enters refreshCheckState.
     */
    public final void showDefaultPackageDialog() {
        DialogParams params = new DialogParams();
        params.setContext(getActivity());
        params.setTitle(null);
        int messageId = StringIds2.has_default_package_without_warning_dialog_tips;
        params.setMessage(getString(messageId));
        params.setCallback(this);
        params.setPositiveListener(null);
        params.setType(522);
        params.setPositiveText(getString(StringIds2.install_now));
        params.setNegativeText(getString(StringIds2.cancel));
        params.setNegativeListener(null);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showCustomKeyDialog(params, getString(messageId));
    }

    /**
     * Type 520: onDialogResult launches execution only on the positive button.
     */
    public final void showWeChatDialog() {
        DialogParams params = new DialogParams();
        params.setContext(getActivity());
        params.setTitle(getString(StringIds2.restore_wechat_tips_title));
        int messageId = StringIds2.restore_wechat_tips_remind;
        params.setMessage(getString(messageId));
        params.setCallback(this);
        params.setPositiveListener(null);
        params.setType(520);
        params.setPositiveText(getString(StringIds2.btn_ok));
        params.setNegativeText(getString(StringIds2.cancel));
        params.setNegativeListener(null);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showCustomKeyDialog(params, getString(messageId));
    }

    @Override
    public void onDialogResult(int parameter, View view, int reserve) {

        if (parameter == 520) {
            if (reserve == DialogInterface.BUTTON_POSITIVE) {
                startExecuteActivity();
            }
            return;
        }

        if (parameter == 305 || parameter == 307) {
            handleRestoreChoice(reserve);
            return;
        }

        if (parameter == 522) {
            if (reserve == DialogInterface.BUTTON_POSITIVE) {
                removeDefaultPackages();
            }
        }
    }

    /**
     * For each expanded default package, status 3 becomes 1 and its total size resets to its real
     * size, while status 2 is collapsed, set to -1 and sized 0. When no app package is left
     * checked, every app item (code 507) in the grid is unchecked.
     */
    public final void removeDefaultPackages() {
        int status = -1;
        boolean isExpantd;

        // 移除所有预装应用
        // Remove all pre-installed applications
        List<AppModule> appList = worker.getAppModules();

        // 置默认预装应用集合
        // Initialize the default application collection
        if (mDefaultPkgSet == null) {
            mDefaultPkgSet = BackupServiceUtils.getDefaultPackageSet();
        }

        for (AppModule module : appList) {
            status = ModuleHelper.getModuleStatus(module);
            isExpantd = module.isExpanded();
            if (isExpantd && mDefaultPkgSet.contains(module.getTitle())) {
                if (status == 3) {
                    ModuleHelper.updateModuleStatus(module, 1);
                    module.setTotalSize(module.getRealSize());
                } else if (status == 2) {
                    module.setExpanded(false);
                    ModuleHelper.updateModuleStatus(module, -1);
                    module.setTotalSize(0L);
                } else {
                    LogUtil.logInfo("RestoreGridSelectFragment", "removeDefaultPackage: do nothing.");
                }
            }
        }

        List<String> appCurList = worker.getCheckedAppPackages();
        if (appCurList != null && appCurList.size() == 0) {
            int num = adapter.getItemCount();
            for (int i = 0; i < num; i++) {
                BaseModule clickedModule = adapter.getItemAt(i);
                if (ModuleHelper.getModuleCode(clickedModule) == 507) {
                    worker.setModuleCheckedDefault(clickedModule, false);
                }
            }
        }
        // 重新刷新选择状态
        // Refresh the select status
        adapter.refreshView();
        // With nothing selected the flow stops; otherwise refreshCheckState re-runs the restore
        // checks on the pruned selection.
        if (adapter.computeSelectedBytes() == 0) {
            return;
        }
        refreshCheckState();
    }

    /**
     * 点击 确认删除按钮之后上报相关数据
     */
    public final void reportDeleteButtonStat() {
        String operation;
        boolean isPrivacySpace = false;

        // Only storage type 9 is recorded; select-all mode uses the "deleteBackup_next" label, and
        // the privacy-space state comes from the application instance.
        if (storage != 9) {
            return;
        }

        operation = isSelectAll ? "deleteBackup_next" : "deleteBackup";
        isPrivacySpace = PrivacySpaceUtils.isInPrivacySpace(HwBackupBaseApplication.getInstance());

        OemInfoUtils.writeUserOperationInfo(new UserOperationInfo(operation, isPrivacySpace));
    }

    /**
     * Static so it holds no implicit reference to the fragment; it reaches the fragment only
     * through a weak reference and drops messages once the fragment has been collected.
     */
    public static class RestoreHandler extends Handler {

        public WeakReference<RestoreGridSelectFragment> restoreFrag;

        public RestoreHandler(RestoreGridSelectFragment fragment) {
            restoreFrag = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RestoreGridSelectFragment restoreFragment = restoreFrag.get();
            if (restoreFragment == null) {
                return;
            }
            // Message 0 closes a counted toggle: the grid refreshes when the item was selected
            // before or something is now checked; otherwise needUpdateChecked defers the update.
            // Space info is recomputed in both cases.
            switch (msg.what) {
                case 0:
                    LogUtil.logInfo("RestoreGridSelectFragment", "select one item done !");

                    // 点击条目，根据返回结果决定是否刷新UI
                    if (restoreFragment.mSelectedFlag || restoreFragment.mCheckedCount > 0) {
                        if (restoreFragment.adapter != null) {
                            restoreFragment.adapter.refreshView();
                        }
                    } else {
                        restoreFragment.needUpdateChecked = true;
                    }

                    restoreFragment.updateSpaceInfo();
                    break;
                default:
                    break;
            }
        }
    }
}
