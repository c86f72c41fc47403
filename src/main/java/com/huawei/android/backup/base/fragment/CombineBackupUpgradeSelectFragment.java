/*
 * Drives a combined backup-and-upgrade selection screen in two collapsible lists: core data
 * modules in recyclerView and installed apps in appListView. onCreateView builds the views in a
 * fixed order (layout, lists, worker settings, buttons, listeners) and shows a progress dialog
 * that refreshUi dismisses once all data is loaded. When app data arrives, onAppsDataDoneHandle
 * fills the app adapter, and each app selection change goes through applyCheckStates and
 * refreshUi. The complete button checks free space against the selected and checked sizes, then
 * either shows a no-space dialog or starts a statement activity. That activity's result leads to
 * the execute activity, which gets the selection sizes as extras.
 */
package com.huawei.android.backup.base.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.UiBaseUtils;
import app.callback.CountCallback;
import app.collection.ArrayUtils;
import app.backup3.BackupConfig;
import app.backup.datagrid.GridSelectOperation;
import app.login.CombineBackupDialog;
import app.backup.execute.CombineGridModuleAdapter;
import app.util3.LogUtil;
import app.backup.model.AppModule;
import app.backup.model.BaseModule;
import config.ConfigStore;
import app.navigation.BackupReportUtils;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.privacy.ClickSpan;
import app.ui.ViewUtils;
import app.ui.UiUtil;
import app.util.PrivacySpaceUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import com.huawei.android.backup.base.activity.CombineBackupStatementActivity;
import com.huawei.android.backup.base.adapter.CombineBackupAppSelectAdapter;
import com.huawei.android.common.activity.CombineUpgradeExecuteActivity;
import com.huawei.android.common.fragment.AbsGridSelectFragment;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

/**
 * 合并备份和升级备份
 *
 */
public class CombineBackupUpgradeSelectFragment extends BackupUpgradeSelectFragment {
    /**
     * Module types that checkDefaultModules ticks by default whenever night backup is ready,
     * skipping any type whose module reports zero items.
     */
    public static final List<Integer> COMBINE_MODULE_TYPES = ArrayUtils
            .asList(new Integer[]{524, 500, 501, 502, 520, 521, 522, 506, 517, 508, 504});
    public ImageView tipsIcon;
    public ImageView coreArrow;
    public ImageView appArrow;
    public ImageView backButton;
    public ConstraintLayout coreLayout;
    public ConstraintLayout appLayout;
    public PopupWindow tipPopup;
    public CombineBackupDialog combineDialog;
    public CombineBackupAppSelectAdapter appAdapter;
    public HwRecyclerView appListView;
    public LinearLayoutManager appLayoutManager;
    /**
     * Holds the fragment passed to onAppsDataDoneHandle after a cast check; it is only assigned
     * there.
     */
    public CombineBackupUpgradeSelectFragment combineFragment;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the fragment; it is handed to the app adapter and only logs the message code.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            LogUtil.logInfoArgs("CombineBackupUpgradeSelectFragment", "handleMessage msg is:", msg.what);
        }
    };
    /**
     * Toggle state for the two collapsible lists; both start collapsed and are flipped only by
     * toggleCoreList and toggleAppList.
     */
    public boolean coreExpanded = false;
    public boolean appExpanded = false;

    /**
     * Stores the action and storage codes under key_action and key_storage in the arguments
     * bundle, so they survive fragment recreation.
     */
    public static CombineBackupUpgradeSelectFragment newInstance(int action, int storage) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", action);
        bundle.putInt("key_storage", storage);
        CombineBackupUpgradeSelectFragment fragment = new CombineBackupUpgradeSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Type 507 is the only excluded type; initRecyclerView removes matching modules before handing
     * the list to the core adapter.
     */
    public static boolean isExcludedModule(BaseModule module) {
        return module.getType() == 507;
    }

    /**
     * Continues after the statement activity returns result 27, forwarding the wait flag, selected
     * size, night count and checked size as extras to the execute activity.
     */
    private void goToExecuteActivity() {
        Intent activityIntent = CombineUpgradeExecuteActivity.createStartIntent(getContext());
        LogUtil.logInfoArgs("CombineBackupUpgradeSelectFragment", "goToCombineBackUpExecuteActivity mIsFromDisadvanceLink is ",
                isNeedWait);
        activityIntent.putExtra("is_from_dis_advance_link", isNeedWait);
        activityIntent.putExtra("is_from_combine_select", true);
        // Add select data size to intent
        activityIntent.putExtra("selectDataSize", selectedSize);
        activityIntent.putExtra("backup-check-wx",
                nightCount);
        activityIntent.putExtra("memorySize", checkedSize);
        SafeActivityUtils.startActivitySafely(getContext(), activityIntent, "CombineBackupUpgradeSelectFragment");
        // Finishing right after starting removes this selection screen, so back from the execute
        // screen does not return here.
        SafeActivityUtils.finishActivitySafely(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // In a privacy space the whole combined layout is skipped and the parent's view is used
        // instead.
        boolean isPrivateSpace = PrivacySpaceUtils.isInPrivacySpace(getContext());
        LogUtil.logInfoArgs("CombineBackupUpgradeSelectFragment", "onCreateView buildGridFragment  isPrivateSpace is", isPrivateSpace);
        if (isPrivateSpace) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        this.configPreferences = new ConfigStore(getActivity().getApplicationContext(), "config_info");
        LogUtil.logInfoArgs("CombineBackupUpgradeSelectFragment", " onCreateView rootView=", rootView);
        // A cached root view is detached from its old parent before being returned again;
        // otherwise adding it to the new container would fail because a view can have only one
        // parent.
        if (rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            // With no cached view and no inflater there is nothing to build, so the null rootView
            // is returned.
            if (inflater == null) {
                return rootView;
            }
            initCombineViews(inflater, savedInstanceState);
        }
        // These steps run on both the fresh and the cached path, so the wake lock and popup are
        // set up again each time the view is created.
        setNightBackupSelect(nightCount);
        acquireWakeLock();
        initPopupWindow();
        // The progress dialog is shown only when storage and app-list permissions are held;
        // refreshUi dismisses it once isAllDataLoaded becomes true.
        if (RuntimePermissionUtils.hasStorageAndAppListPermissions(getContext())) {
            showProgressDialog(getString(StringIds2.is_prepare_data));
        }
        return rootView;
    }

    public final void initCombineViews(LayoutInflater inflater, Bundle savedInstanceState) {
        // initViews must run first because it assigns rootView, which every later findView call in
        // this method searches.
        initViews(inflater);
        checkedNormalFiles();
        initRecyclerView();
        initAppList(savedInstanceState);
        updateWorkerSettings();
        // initButtons fills the fields that initButtonListeners later registers, so it must run
        // before that call; the order also matters for completeButton, whose text is set just
        // below.
        initButtons();
        statusText = (TextView) ViewUtils.findView(rootView, ViewIds.tv_tips);
        if (!UiUtil.isTvDevice()) {
            UiUtil.limitFontScale(getContext());
            updateTipLayout();
            progressLayout = (LinearLayout) ViewUtils.findView(rootView, ViewIds.wechat_layout);
            progressLayout.setVisibility(View.GONE);
        }
        UiUtil.fixTextDirection(statusText);
        statusText.setVisibility(View.GONE);
        // Auto backup that is not a friend backup labels the button as OK; every other case labels
        // it as backup, and on TV it also takes focus for remote navigation.
        if (isAutoBackup && !BackupGridSelectFragment.isFriendBackup) {
            completeButton.setText(getString(StringIds2.btn_ok));
        } else {
            completeButton.setText(getString(StringIds2.menu_backup));
            if (UiUtil.isTvDevice()) {
                completeButton.requestFocus();
            }
        }
        initButtonListeners();
        refreshSelectAllCheckBox();
        // The select-all check box is refreshed on both sides of setting the refresh flag, so its
        // state is updated before and after the flag changes.
        setRefreshFlag(true);
        refreshSelectAllCheckBox();
    }

    public final void initRecyclerView() {
        recyclerView = (HwRecyclerView) ViewUtils.findView(rootView, ViewIds.necessary_listview);
        // The core list starts hidden and gets its adapter only when toggleCoreList expands it.
        recyclerView.setVisibility(View.GONE);
        recyclerView.q0(false);
        recyclerView.s0(false);
        adapter = new CombineGridModuleAdapter(activity, isAutoBackup, this);
        // itemList is the same object as selectedModules, so removeIf drops excluded modules from
        // selectedModules itself; the list must therefore be mutable.
        final List<BaseModule> itemList = selectedModules;
        itemList.removeIf(module -> isExcludedModule(module));
        adapter.setItems(itemList);
        adapter.setSelectMode(isUsbMode);
        adapter.setDataObserver(worker);
        // Stable ids together with the disabled item animator keep rows from flashing when check
        // states refresh.
        adapter.setHasStableIds(true);
        adapter.setClickListener(this);
        adapter.setSelectionListener(this);
        recyclerView.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public final void initAppList(Bundle savedInstanceState) {
        appListView = (HwRecyclerView) ViewUtils.findView(rootView, ViewIds.app_listview);
        appAdapter = new CombineBackupAppSelectAdapter(savedInstanceState, activity);
        appAdapter.setClickListener(this);
        appAdapter.setEmptyTipsEnabled(true);
        appAdapter.setHandler(messageHandler);
        // On every app selection change the callback notifies listeners, writes status and checked
        // sizes into each AppModule through applyCheckStates, and only then calls refreshUi.
        CountCallback countCallback =
                new CountCallback() {
                    @Override
                    public void onCount(int count) {
                        CombineBackupUpgradeSelectFragment.this.notifyAppSelectChange();
                        callApplyCheckStates(CombineBackupUpgradeSelectFragment.this);
                        CombineBackupUpgradeSelectFragment.this.refreshUi();
                    }
                };
        appAdapter.setSelectionListener(countCallback);
        appListView.q0(false);
        appListView.s0(false);
        appListView.setAdapter(appAdapter);
        appListView.setItemAnimator(null);
        appLayoutManager = new LinearLayoutManager(activity);
        appLayoutManager.setOrientation(RecyclerView.VERTICAL);
        appListView.setLayoutManager(appLayoutManager);
        // Nested scrolling is turned off because adjustAppListHeight gives this list an explicit
        // full height, so the enclosing scroll container scrolls it as a whole.
        appListView.setNestedScrollingEnabled(false);
    }

    /**
     * Static bridge used by the anonymous callback in initAppList to reach applyCheckStates.
     */
    public static void callApplyCheckStates(CombineBackupUpgradeSelectFragment fragment) {
        fragment.applyCheckStates();
    }

    public final void initButtons() {
        completeButton = (HwButton) ViewUtils.findView(rootView, ViewIds.btn_complete);
        coreArrow = (ImageView) ViewUtils.findView(rootView, ViewIds.core_arrow);
        // The core arrow starts pointing down and the app arrow up; the toggle methods switch
        // these icons as each list expands or collapses.
        coreArrow.setImageResource(DrawableIds.ic_public_arrow_down_combine_0);
        appArrow = (ImageView) ViewUtils.findView(rootView, ViewIds.app_arrow);
        appArrow.setImageResource(DrawableIds.ic_public_arrow_up_combine_0);
        tipsIcon = (ImageView) ViewUtils.findView(rootView, ViewIds.backup_tips);
        backButton = (ImageView) ViewUtils.findView(rootView, ViewIds.back_btn);
        coreLayout = (ConstraintLayout) ViewUtils.findView(rootView, ViewIds.core_layout);
        appLayout = (ConstraintLayout) ViewUtils.findView(rootView, ViewIds.app_layout);
        UiUtil.setWidthByScreen(getActivity(), completeButton);
    }

    public final void initPopupWindow() {
        View popupView = LayoutInflater.from(getContext())
                .inflate(LayoutRes.combine_backup_grid_popip, null, false);
        ImageView closeFull = (ImageView) ViewUtils.findView(popupView, ViewIds.close);
        // The fourth argument makes the popup focusable, so it takes input and outside touches
        // dismiss it.
        tipPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tipPopup.setTouchable(true);
        // The interceptor returns false for every event, so touches pass through to the popup's
        // normal handling.
        tipPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // The close button is hidden, yet it keeps a listener that would dismiss the popup if it
        // were ever shown.
        closeFull.setVisibility(View.GONE);
        tipPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        closeFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTipPopup(CombineBackupUpgradeSelectFragment.this).dismiss();
            }
        });
    }

    public static PopupWindow getTipPopup(CombineBackupUpgradeSelectFragment fragment) {
        return fragment.tipPopup;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The parent's handler runs first for every click; the checks below only limit this
        // class's own handling.
        super.onClick(view);
        // While a single selection check is in progress, no click on this screen's own controls is
        // handled.
        if (singleSelectDone) {
            LogUtil.logWarn("CombineBackupUpgradeSelectFragment", "onClick: is checking.");
            return;
        }
        int vId = view.getId();
        if (vId == ViewIds.btn_complete) {
            onBackupButtonClick();
            return;
        }
        // Select-all clicks are not handled here; when the worker is missing they only log an
        // error.
        if (vId == ViewIds.check_box_select || vId == ViewIds.ll_select_all) {
            if (worker == null) {
                LogUtil.logError("CombineBackupUpgradeSelectFragment", "click select all: baseWorker is null");
            }
            return;
        } else if (vId == ViewIds.core_arrow || vId == ViewIds.core_layout) {
            toggleCoreList();
            return;
        } else if (vId == ViewIds.back_btn) {
            // Event 385 is used for core list toggles, 386 for back and tips clicks, 387 for
            // unchecked-app reports and 390 for no-space reports.
            BackupReportUtils.reportOperationEvent(getContext(), 386, "click back button!");
            SafeActivityUtils.finishActivitySafely(getActivity());
            return;
        } else if (vId == ViewIds.app_arrow || vId == ViewIds.app_layout) {
            toggleAppList();
            return;
        } else if (vId == ViewIds.backup_tips) {
            showTipsPopup();
            return;
        }
        LogUtil.logInfo("CombineBackupUpgradeSelectFragment", "other station");
    }

    @Override
    public void onItemClick(View view, int position) {
        if (singleSelectDone) {
            LogUtil.logWarn("CombineBackupUpgradeSelectFragment", "onItemClick: is checking.");
            return;
        }
        // Only a module that exists, needs no confirmation and is unsupported leads to the
        // permission dialog; the else branch also logs when the module needs confirmation, not
        // only when it is null.
        BaseModule currentBaseModule = adapter.getItemAt(position);
        if (currentBaseModule != null && !currentBaseModule.isRequiresConfirm()) {
            if (!currentBaseModule.isSupported()) {
                showRequestPermissionsDialog(currentBaseModule);
            }
        } else {
            LogUtil.logError("CombineBackupUpgradeSelectFragment", "currentBaseModule should not be null!");
        }
    }

    @Override
    public void setWorker(GridSelectOperation baseWorker) {
        super.setWorker(baseWorker);
        // The worker's loading flag mirrors whether the backup goes to a friend device.
        baseWorker.setLoadingFlag(isBackupToFriend);
    }

    @Override
    public void onAppsDataDoneHandle(AbsGridSelectFragment fragment) {
        // Only this class can complete the app-loading flow; any other fragment type returns
        // without changes.
        if (!(fragment instanceof CombineBackupUpgradeSelectFragment)) {
            return;
        }
        CombineBackupUpgradeSelectFragment combineGridFragment = (CombineBackupUpgradeSelectFragment) fragment;
        combineGridFragment.worker.setRecorderSelected(true);
        combineFragment = combineGridFragment;
        // Clearing the selected-type array before onAppsDataDone2 means no earlier type selection
        // is carried into the app load.
        selectedTypes = new String[0];
        combineGridFragment.setSelectedArray(selectedTypes);
        combineGridFragment.onAppsDataDone2();
        // Every app is checked first, and checkedAppFiles runs only if the app data is already
        // marked done.
        combineGridFragment.worker.setAllAppChecked();
        if (appsDataDone) {
            checkedAppFiles();
        }
        combineGridFragment.worker.stopAppInfoThread();
        // Null entries are skipped; every non-null app module is expanded before the list reaches
        // the adapter.
        for (AppModule module : combineGridFragment.worker.getAppModules()) {
            if (module == null) {
                continue;
            }
            module.setExpanded(true);
        }
        List<AppModule> combineAppModules = combineGridFragment.worker.getAppModules();
        appAdapter.setData(combineAppModules);
        // The height is adjusted in a posted task because child rows only have a measured height
        // after the next layout pass.
        postAdjustListHeight();
        appAdapter.refreshCheckState();
        // 设置recycle Item
        for (BaseModule item : selectedModules) {
            // The first module of type 508 in selectedModules gets the number of app modules as
            // its check count; the loop stops there.
            if (item.getType() == 508) {
                item.setCheckNum(combineGridFragment.worker.getAppModules().size());
                break;
            }
        }
        refreshUi();
        // -1 as a color int is 0xFFFFFFFF, which is opaque white, the same value refreshUi sets
        // with Color.WHITE.
        statusText.setTextColor(-1);
        refreshAfterLoad();
    }

    public final void postAdjustListHeight() {
        // Runs adjustAppListHeight after appListView's next layout.
        appListView.post(() -> CombineBackupUpgradeSelectFragment.this.adjustAppListHeight());
    }

    public final void adjustAppListHeight() {
        int itemNum = appAdapter.getItemCount();
        // Lists of four items or fewer keep their layout height; only longer lists are stretched
        // to show every row.
        if (itemNum <= 4) {
            return;
        }
        // A missing first child means the list has not laid out yet, so no height is applied.
        View oneItemView = appListView.getChildAt(0);
        if (oneItemView == null) {
            return;
        }
        // Every row is assumed to be as tall as the first: 10 rows of 120 px with 16 px padding
        // top and bottom gives 10 × 120 + 32 = 1232 px.
        int allDisplayHeight = oneItemView.getHeight() * itemNum;
        // The height is applied only when the list sits in a LinearLayout; other parents keep
        // their size.
        if (appListView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams appParams = (LinearLayout.LayoutParams) appListView.getLayoutParams();
            appParams.height = allDisplayHeight + appListView.getPaddingTop() + appListView.getPaddingBottom();
            appListView.setLayoutParams(appParams);
        }
    }

    public final void showTipsPopup() {
        if (tipPopup == null) {
            return;
        }
        View ancher = this.tipPopup.getContentView().findViewById(ViewIds.ancher);
        View contentLayout = this.tipPopup.getContentView().findViewById(ViewIds.content_layout);
        int[] outArray = new int[2];
        // outArray receives the icon's screen x and y, which position both the arrow margin and
        // the popup's top edge.
        tipsIcon.getLocationOnScreen(outArray);
        LinearLayout.LayoutParams contentParams = contentLayout.getLayoutParams() instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) contentLayout.getLayoutParams()
                : null;
        LinearLayout.LayoutParams ancherParams = ancher.getLayoutParams() instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) ancher.getLayoutParams()
                : null;
        if (contentParams != null && ancherParams != null) {
            // The margin lines the popup's arrow up with the icon's center: icon x 900, anchor
            // margin 24 and icon width 48 give 900 - 24 + 24 = 900; zero or negative results leave
            // the old margin.
            int leftMargin = outArray[0] - ancherParams.leftMargin + tipsIcon.getWidth() / 2;
            if (leftMargin > 0) {
                contentParams.leftMargin = leftMargin;
            }
            // The popup opens directly below the icon, at the icon's screen y plus its height,
            // with x at 0; it is shown only when both views use LinearLayout params.
            tipPopup.showAtLocation(tipsIcon, Gravity.NO_GRAVITY, 0, outArray[1] + tipsIcon.getHeight());
        }
        BackupReportUtils.reportOperationEvent(getContext(), 386, "click Tips: YES");
    }

    public final void toggleCoreList() {
        // The guard checks appListView even though this method toggles recyclerView, so the core
        // list can only be toggled after initAppList has run.
        if (appListView == null) {
            return;
        }
        // openState describes the state the list ends in, and it is reported with event 385 after
        // the toggle.
        String openState = "No backup expand: YES";
        if (coreExpanded) {
            openState = "No backup expand: NO";
            recyclerView.setVisibility(View.GONE);
            coreExpanded = false;
            coreArrow.setImageResource(DrawableIds.ic_public_arrow_down_combine_0);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is attached again on every expand, which rebinds the core rows with
            // current data.
            recyclerView.setAdapter(adapter);
            coreExpanded = true;
            coreArrow.setImageResource(DrawableIds.ic_public_arrow_up_combine_0);
        }
        BackupReportUtils.reportOperationEvent(getContext(), 385, openState);
    }

    public final void toggleAppList() {
        if (appListView == null) {
            return;
        }
        if (appExpanded) {
            appListView.setVisibility(View.GONE);
            appExpanded = false;
            appArrow.setImageResource(DrawableIds.ic_public_arrow_down_combine_0);
        } else {
            // The adapter is set before the list becomes visible, so the rows are bound when they
            // first appear.
            appListView.setAdapter(appAdapter);
            appListView.setVisibility(View.VISIBLE);
            appExpanded = true;
            appArrow.setImageResource(DrawableIds.ic_public_arrow_up_combine_0);
        }
    }

    public final void checkDefaultModules() {
        for (Integer checkedModule : COMBINE_MODULE_TYPES) {
            // The result is dereferenced directly, so every listed type must resolve to a module
            // in the worker.
            BaseModule moduleFound = worker.findModuleByType(checkedModule);
            if (moduleFound.getTotalNum() == 0) {
                continue;
            }
            worker.setModuleCheckedDefault(moduleFound, true);
        }
    }

    public final void updateWorkerSettings() {
        // Does nothing until a worker has been set; it pushes the current auto, USB, night-backup
        // and storage-intent modes into the worker.
        if (worker != null) {
            worker.setContactSelected(isAutoBackup);
            worker.setOnlySelected(isUsbMode);
            worker.setNightBackup(isNightBackup);
            worker.setDetailMode(UiBaseUtils.isStorageIntent(getActivity()));
        }
    }

    @Override
    public void updateTipLayout() {
        super.updateTipLayout();
        LinearLayout contentLayout = (LinearLayout) ViewUtils.findView(rootView, ViewIds.content_mask);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) layoutParams;
        // At a font scale of 1.45 or more on a non-pad device the mask gets a 155 dp bottom
        // margin; at a density of 3.0 that is 465 px.
        if (UiUtil.getFontScale(getContext()) >= 1.45F
                && !UiUtil.isPad(getContext())) {
            contentParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    155.0F,
                    getResources().getDisplayMetrics());
        }
        // The params are set again even when unchanged, so the layout picks up any margin set by
        // the parent's updateTipLayout.
        contentLayout.setLayoutParams(contentParams);
    }

    @Override
    public void refreshUi() {
        // Default modules are re-checked on every refresh while night backup is ready, so they are
        // applied again after each refresh.
        if (isNightBackupReady()) {
            checkDefaultModules();
        }
        // Once all data is loaded the pending listener is cancelled and the preparing-data dialog
        // from onCreateView is closed.
        if (isAllDataLoaded()) {
            if (listener != null) {
                listener.cancel();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.refreshUi();
        // On non-TV devices the status text is set back to white after the parent refresh.
        if (statusText != null && activity != null && !UiUtil.isTvDevice()) {
            statusText.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void refreshStorageEnoughState(String state) {
        if (statusText != null) {
            statusText.setGravity(Gravity.CENTER);
        }
        // Until all data is loaded both buttons stay disabled and the storage tips are hidden.
        if (!isAllDataLoaded()) {
            updateStorageTips(false, false);
            nextButton.setEnabled(false);
            upgradeButton.setEnabled(false);
        } else {
            // percent comes from calcStorageUsagePercent; the upgrade button is enabled in every
            // loaded branch, and the next button's label is reset before each branch may change
            // it.
            int percent = calcStorageUsagePercent(true);
            // 对结果做相应的处理
            upgradeButton.setEnabled(true);
            nextButton.setText(getString(StringIds2.next_btn));
            // Below 10 the tips are hidden and both buttons are enabled; a privacy space with
            // nothing selected keeps next enabled, and otherwise next is enabled only if some
            // module is checked.
            if (percent < 10) {
                updateStorageTips(false, false);
                upgradeButton.setEnabled(true);
                nextButton.setEnabled(true);
            } else if (isPrivacySpace && !hasSelectedData) {
                LogUtil.logInfo("CombineBackupUpgradeSelectFragment", "privacySpace have no data to backup!");
                statusText.setText(state);
                updateStorageTips(false, false);
                nextButton.setEnabled(true);
                // The finish label replaces the next label only when all permissions are held.
                if (hasAllPermissions()) {
                    nextButton.setText(getString(StringIds2.privacy_backup_finish_btn));
                }
            } else {
                statusText.setText(state);
                nextButton.setEnabled(hasCheckedModules());
                updateStorageTips(false, false);
            }
        }
    }

    @Override
    public void onCompleteClicked() {
        // Resetting selectAllDone at the start means any earlier select-all completion does not
        // carry over into this attempt.
        selectAllDone = false;
        LogUtil.logInfo("CombineBackupUpgradeSelectFragment", "click complete button.");
        // For storage 9, when main data is not loaded and permissions are missing, the permission
        // dialog is shown instead of checking space.
        if (storage == 9 && !isMainDataLoaded
                && !RuntimePermissionUtils.hasStorageAndAppListPermissions(getContext())) {
            showPermissionDialog();
            return;
        }
        // A failed space check has already shown the no-space dialog; here the reselect hint is
        // also shown and next is disabled.
        if (!checkAndGoBackup()) {
            showTipText();
            nextButton.setEnabled(false);
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, CombineBackupStatementActivity.class);
            try {
                // With main data loaded the flow goes through deleteNightBackupAndJump; otherwise
                // the worker state is prepared and the statement activity is started with request
                // code 27.
                if (isMainDataLoaded) {
                    deleteNightBackupAndJump();
                } else {
                    LogUtil.logInfo("CombineBackupUpgradeSelectFragment", "click complete button.");
                    // The order matters: the recorder is marked checked and items cached before
                    // the default password is set and the encrypted bundle is built from this
                    // state.
                    worker.updateRecorderChecked(true);
                    worker.cacheAllItems();
                    worker.setDefaultPassword();
                    Bundle extra = worker.buildEncryptedBundle(storage);
                    // The bundle is stored in the BackupConfig singleton, not in the intent, so
                    // later screens read it from there.
                    BackupConfig.getInstance().setExtras(extra);
                    intent.putExtra("is_from_dis_advance_link", isNeedWait);
                    intent.putExtra("backup-check-wx",
                            nightCount);
                    intent.putExtra("memorySize", checkedSize);
                    startActivityForResult(intent, 27);
                }
            } catch (ActivityNotFoundException | SecurityException e) {
                // A failed start is only logged; the unchecked-app report below still runs.
                LogUtil.logError("CombineBackupUpgradeSelectFragment", "startActivityForResult fail.");
            }
        }
        if (activity != null) {
            reportUncheckedApps();
        }
    }

    public final boolean checkAndGoBackup() {
        LogUtil.logInfo("CombineBackupUpgradeSelectFragment", "checkAndGoBackup data load complete goBackup.");
        // Two checks run in order: a percent below 10 shows the default space tip, then realSize
        // below checkedSize shows the upgrade tip; both disable next and return false.
        int percent = calcStorageUsagePercent(true);
        LogUtil.logInfoArgs("CombineBackupUpgradeSelectFragment", "get realSize:", realSize, " ,upgradeMemorySize:", checkedSize,
                " ,percent:", percent);
        // 对结果做相应的处理
        if (percent < 10) {
            showDefaultSpaceTip();
            nextButton.setEnabled(false);
            return false;
        } else if (realSize < checkedSize) {
            showUpgradeSpaceTip();
            nextButton.setEnabled(false);
            return false;
        }
        return true;
    }

    public final void reportUncheckedApps() {
        // No report is sent when the worker has no app list or it is empty.
        if (worker.getAppModules() == null) {
            return;
        }
        if (worker.getAppModules().isEmpty()) {
            return;
        }
        StringBuilder reportString = new StringBuilder();
        int uncheckedNum = 0;
        // Unchecked titles are joined with a trailing comma each, so apps A, B and C give
        // "A,B,C,".
        for (AppModule module : worker.getAppModules()) {
            if (!module.isChecked()) {
                reportString.append(module.getTitle());
                reportString.append(",");
                uncheckedNum++;
            }
        }
        String reportStringText = "";
        // Over 1024 characters the title list is replaced by a count; an empty result becomes the
        // no-unchecked message.
        if (reportString.length() > 1024) { // report too long message.
            reportStringText = "Too many apps unchecked." + "Total Number: " + uncheckedNum;
        } else {
            reportStringText = reportString.toString();
        }
        if (TextUtils.isEmpty(reportStringText)) {
            reportStringText = "No app has been unchecked.";
        }
        BackupReportUtils.reportOperationEvent(getContext(), 387, reportStringText);
    }

    private void showDefaultSpaceTip() {
        String infile = getString(StringIds2.internal_temporary_storage);
        // The displayed available space is realSize plus selectedSize, and the same pair of
        // formatted strings is passed on for the report.
        String backupRealAvailable = Formatter.formatFileSize(getContext(), realSize + selectedSize);
        String selectSize = Formatter.formatFileSize(getContext(), selectedSize);
        // 内部存储 剩余存储 备份数据大小
        String backupSpaceTips = getString(StringIds2.backup_storage_tips, infile,
                backupRealAvailable, selectSize);
        // The second line fills the string with the literal "10%".
        String secondLineText = getString(StringIds2.backup_space_not_enough_tip,
                "10%");
        showNoSpaceDialog(backupSpaceTips, secondLineText, backupRealAvailable, selectSize);
    }

    private void showUpgradeSpaceTip() {
        String infile = getString(StringIds2.internal_temporary_storage);
        String backupRealAvailable = Formatter.formatFileSize(getContext(), realSize + selectedSize);
        String selectSize = Formatter.formatFileSize(getContext(), selectedSize);
        // 内部存储 剩余存储 备份数据大小
        String backupSpaceTips = getString(StringIds2.backup_storage_tips, infile, backupRealAvailable,
                selectSize);
        // The shortfall line formats checkedSize minus realSize, which is positive here because
        // checkAndGoBackup only calls this when realSize is smaller.
        String secondLineText = getString(StringIds2.backup_insufficient_space_for_upgrade,
                Formatter.formatFileSize(getContext(), checkedSize - realSize));
        showNoSpaceDialog(backupSpaceTips, secondLineText, backupRealAvailable, selectSize);
    }

    private void showNoSpaceDialog(String backupSpaceTip, String secondText, String realAvailable, String selectSize) {
        CombineUpgradeExecuteActivity.DialogParams dialogBuilder =
                new CombineUpgradeExecuteActivity.DialogParams();
        dialogBuilder.setTitle(getStringById(StringIds2.no_enough_space_custom_backup));
        dialogBuilder.setMessage(backupSpaceTip + "\n" + secondText);
        dialogBuilder.setPositiveText(getStringById(StringIds2.clear_storage_space));
        // Clearing storage opens the system cleaner; reselecting only dismisses the dialog so the
        // user can change the selection.
        dialogBuilder.setPositiveListener((dialog, whichButton) -> onClearStorageClicked(dialog, whichButton));
        dialogBuilder.setNegativeText(getStringById(StringIds2.reselect_custom_backup_data));
        dialogBuilder.setNegativeListener((dialog, whichButton) -> onReselectClicked(dialog, whichButton));
        showCombineDialog(dialogBuilder);
        // Add report log for log report
        StorageManager storageManager = (StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE);
        // Total internal storage is read only for the report, which sends total, available and
        // expected backup sizes with event 390.
        long totalSize = StorageVolumeUtil.getInternalStorageSize(storageManager);
        String totalSizeFormat = Formatter.formatFileSize(getContext(), totalSize);
        String reportMessage = "Total: " + totalSizeFormat + "; " + "Available: " + realAvailable + "; "
                + "Expected Backup: " + selectSize;
        BackupReportUtils.reportOperationEvent(getContext(), 390, reportMessage);
    }

    public final void onClearStorageClicked(DialogInterface dialog, int whichButton) {
        // The app select-all flag is set before leaving for the cleaner; the dialog itself stays
        // open.
        isAppsSelectAll = true;
        // Open system manager cleaner
        ClickSpan.openSystemManagerCleaner(getContext());
    }

    public final void onReselectClicked(DialogInterface dialog, int whichButton) {
        if (combineDialog != null && combineDialog.isShowing()) {
            combineDialog.dismiss();
        }
    }

    /**
     * Maps each app row's checked and preselected flags onto the module. Preselected-only and
     * checked-only sizes split the real size between them: with a real size of 500 MB and an APK
     * (app) size of 120 MB, preselected-only gives 120, checked-only gives 380, and both gives the
     * full 500. Neither flag gives 0.
     */
    public final void applyCheckStates() {
        // Each row is read by index from the adapter, and rows without an AppModule are skipped.
        int appPosition = appAdapter.getItemCount();
        for (int i = 0; i < appPosition; i++) {
            AppModule item = appAdapter.getItem(i);
            if (item == null) {
                continue;
            }
            if (appAdapter.isChecked(i) && appAdapter.isPreselected(i)) {
                // Status codes map the flag pairs as 3 for both, 1 for preselected only, 2 for
                // checked only and -1 for neither.
                item.setStatus(3);
                item.setCheckedSize(item.getRealSize());
                item.setExpanded(true);
            } else if (appAdapter.isPreselected(i)) {
                item.setStatus(1);
                long appSize = item.getAppSize();
                item.setCheckedSize(appSize);
                item.setExpanded(true);
            } else if (appAdapter.isChecked(i)) {
                item.setStatus(2);
                item.setCheckedSize(item.getRealSize() - item.getAppSize());
                item.setExpanded(true);
            } else {
                item.setStatus(-1);
                item.setExpanded(false);
                item.setCheckedSize(0L);
            }
        }
    }

    private void showCombineDialog(CombineUpgradeExecuteActivity.DialogParams builder) {
        // Each call creates a new dialog and replaces the field, so onReselectClicked can only
        // dismiss the most recent one.
        combineDialog = new CombineBackupDialog(getContext());
        combineDialog.setTitleText(builder.getTitle());
        combineDialog.setMessage(builder.getMessage());
        combineDialog.setCanceledOnTouchOutside(false);
        // A button is added only when both its text and listener are present; touching outside
        // does not cancel the dialog.
        if (!TextUtils.isEmpty(builder.getPositiveText()) && builder.getPositiveListener() != null) {
            combineDialog.setPositiveButton(builder.getPositiveText(), builder.getPositiveListener());
        }
        if (!TextUtils.isEmpty(builder.getNegativeText()) && builder.getNegativeListener() != null) {
            combineDialog.setNegativeButton(builder.getNegativeText(), builder.getNegativeListener());
        }
        combineDialog.show();
    }

    public final SpannableString buildReselectText() {
        SpannableString clearSpaceText = new SpannableString(getString(StringIds2.clear_storage_space));
        // The clear-space text is placed inside the reselect sentence, and newline characters are
        // stripped so the hint reads as one line.
        String reselectOriginText = getString(StringIds2.backup_item_reselect, clearSpaceText);
        reselectOriginText = reselectOriginText.replaceAll("\\n", "");
        SpannableString reselectText = new SpannableString(reselectOriginText);
        // applyClearSpaceSpan is given the clear-space text so it can mark that part of the
        // sentence.
        applyClearSpaceSpan(reselectText, clearSpaceText);
        return reselectText;
    }

    public final void showTipText() {
        if (statusText == null || activity == null) {
            return;
        }
        statusText.setText(buildReselectText());
        statusText.setLineSpacing(UiUtil.dpToPx(activity, 2.0F), 1.0F);
        // LinkMovementMethod is needed for click spans in the hint to respond to taps.
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
        statusText.setGravity(Gravity.CENTER);
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews(LayoutInflater inflater) {
        // rootView is assigned before delegating to the parent, so the parent's initViews runs
        // with this combined layout already in place.
        rootView = inflater.inflate(LayoutRes.combine_frag_grid_all_select, null);
        super.initViews(inflater);
    }

    @Override
    public void initButtonListeners() {
        // Each listener is attached only if its view was found; all of them route to this
        // fragment's onClick.
        if (completeButton != null) {
            completeButton.setOnClickListener(this);
        }
        if (coreArrow != null) {
            coreArrow.setOnClickListener(this);
        }
        if (appArrow != null) {
            appArrow.setOnClickListener(this);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (tipsIcon != null) {
            tipsIcon.setOnClickListener(this);
        }
        if (coreLayout != null) {
            coreLayout.setOnClickListener(this);
        }
        if (appLayout != null) {
            appLayout.setOnClickListener(this);
        }
        super.initButtonListeners();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tips icon is looked up again after a configuration change, and a showing popup is
        // closed because its position came from the icon's old location.
        tipsIcon = (ImageView) ViewUtils.findView(rootView, ViewIds.backup_tips);
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 返回调这里
        if (resultCode != 27) {
            // The branch tests the result code, not the request code: result 27 continues to the
            // execute activity, and any other result goes to the parent.
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            goToExecuteActivity();
        }
    }
}
