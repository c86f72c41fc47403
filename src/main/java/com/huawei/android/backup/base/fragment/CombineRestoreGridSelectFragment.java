/*
 * Presents a backup record's modules for restore as two checkable lists. Modules whose logic name
 * is in MAIN_MODULES go to the main list (appAdapter in recyclerView, select-all box nightBox),
 * and the remaining modules with data go to the single list (adapter in singleRecyclerView,
 * select-all box singleCheckBox). onCreateView inflates the layout once and calls initView, which
 * binds views, fills each card's header from moduleTypes, builds both adapters and shows a
 * progress dialog. Select-all toggles run on named background threads, and item taps on a list are
 * dropped while its pass runs. Once both passes report done, refreshMainUi sizes the cards from
 * the screen height, main card first, because the single card gets what the main card leaves.
 */
package com.huawei.android.backup.base.fragment;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.backup.base.adapter.CombineRestoreGridAdapter;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnFrameLayout;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import helper.ModuleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import app.util3.LogUtil;

import app.backup.model.BaseModule;

import backupinfo.BackupFilesInfo;

import app.ids.DimenRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.intent.ThreadRunner;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util.BackupSystemProperties;

public class CombineRestoreGridSelectFragment extends RestoreGridSelectFragment {
    /**
     * Logic names that refreshMainData routes to the main list. refreshModuleList drops these same
     * names, so a module with data lands in at most one of the two lists.
     */
    public static final Set<String> MAIN_MODULES = new HashSet<>(Arrays.asList(
        "app", "other", "com.tencent.mm", "com.tencent.mobileqq"));

    public HwColumnFrameLayout restoreAllLayout;

    public HwRecyclerView singleRecyclerView;

    public LinearLayout mainRecordListCard;

    public LinearLayout singleRecordListCard;

    public RelativeLayout mainRecordListCardTop;

    /**
     * Height in pixels of the main list's expand-button area, read by updateButtonAreaHeight after
     * the first layout pass. It is 0 until then, so height sums computed earlier leave no room for
     * the button.
     */
    public int buttonAreaHeight;

    public TextView recordTitle;

    public TextView recordDetail;

    public TextView recordDetailVersion;

    public TextView singleRecordTitle;

    public TextView singleRecordDetail;

    public TextView singleRecordDetailVersion;

    public LinearLayout expandRecordsArea;

    public LinearLayout expandRecordsButton;

    public TextView moreButtonText;

    public ImageView moreButtonArrow;

    public LinearLayout singleExpandRecordsArea;

    public LinearLayout singleExpandRecordsButton;

    public TextView singleMoreButtonText;

    public ImageView singleMoreButtonArrow;

    public RelativeLayout bottomLayout;

    public ScrollView recordsListScroll;

    /**
     * Info icon of the main list. It is also the parent view passed to showAtLocation for the tips
     * of both lists.
     */
    public ImageView restoreTips;

    public ImageView singleRestoreTips;

    /**
     * Created once in initView by initPopupWindow and reused for both info icons; showTipsPopup
     * only swaps its text and left margin.
     */
    public PopupWindow popupWindow;

    /**
     * Tracks whether each card is at full height. toggleMainRecords and toggleSingleRecords keep
     * at most one of these two flags true.
     */
    public boolean isMainExpanded;

    public boolean isSingleExpanded;

    /**
     * Makes initListLayout run only once, even though refreshMainUi calls it on every refresh
     * after both select-all passes are done.
     */
    public boolean isFirstLayout = true;

    /**
     * Select-all box of the single-record list.
     */
    public HwCheckBox singleCheckBox;

    /**
     * Set while the background pass that checks the single list runs; clicks on it are ignored.
     */
    public boolean isAllModulesChecking = false;

    /**
     * Set while the background pass that checks the main list runs; clicks on it are ignored.
     */
    public boolean isMainModulesChecking = false;

    /**
     * Both lists are checked as soon as the record is prepared.
     */
    public boolean pendingSelectAll = false;

    /**
     * Builds the shared tips popup at wrap-content size (-2 is
     * ViewGroup.LayoutParams.WRAP_CONTENT) and focusable, so it takes key focus while shown. The
     * touch interceptor returns false, so the popup handles touches normally.
     */
    private void initPopupWindow() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View popupView = mLayoutInflater.inflate(LayoutRes.combine_restore_grid_popup, null, false);
        ImageView close = ViewUtils.findChildView(popupView, ViewIds.close);
        popupWindow = new PopupWindow(popupView, -2, -2, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The close icon is hidden here; its listener below still dismisses the popup whenever the
        // icon is shown and tapped.
        close.setVisibility(View.GONE);
        // A transparent background, so only the inflated layout's own drawing is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CombineRestoreGridSelectFragment.this.popupWindow.dismiss();
            }
        });
    }

    /**
     * Stores the bundle as the fragment's arguments, so the system can rebuild the fragment with
     * the same arguments after recreation.
     */
    public static CombineRestoreGridSelectFragment newInstance(Bundle bundle) {
        CombineRestoreGridSelectFragment fragment = new CombineRestoreGridSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs when the record is ready to pick from. It redraws the single list, switches to single
     * mode, enables all menus and syncs the single adapter's select mode with the worker's state,
     * all before module loading starts.
     */
    @Override
    public void onPrepareSelect() {
        LogUtil.i("CombineRestoreGridSelectFragment", "combineUpdate setAllMenuEnable");

        refreshSingleUi();
        isSingleMode = true;
        worker.setAllMenuEnable(true);
        adapter.setSelectMode(worker.getSelectState());
        worker.refreshSelectStatus();
        // The single record is shown; the main record's modules are read next, for the main list.
        worker.setNoop(isSingleMode);
        worker.startModuleLoading();
    }

    /**
     * Logs the tap and defers entirely to the parent class.
     */
    @Override
    public void checkItemAndDispatch(int pos, boolean click) {
        LogUtil.i("CombineRestoreGridSelectFragment", "onClickCheckBox");
        super.checkItemAndDispatch(pos, click);
    }

    /**
     * Shows the tips popup just below the tapped icon, with str as its text. It does nothing if
     * the popup was never created, or if the content layout or the anchor view lacks LinearLayout
     * params.
     */
    public final void showTipsPopup(ImageView other, String str) {
        if (null == popupWindow) {
            return;
        }
        TextView content = (TextView) popupWindow.getContentView().findViewById(ViewIds.content_textview);
        content.setText(str);
        View ancherView = popupWindow.getContentView().findViewById(ViewIds.ancher);
        View contentLayoutView = popupWindow.getContentView().findViewById(ViewIds.content_layout);

        int[] location = new int[2];
        other.getLocationOnScreen(location);
        LinearLayout.LayoutParams layoutParams = null;
        LinearLayout.LayoutParams ancherLayoutParams = null;

        if (contentLayoutView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            layoutParams = (LinearLayout.LayoutParams) contentLayoutView.getLayoutParams();
        }
        if (ancherView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ancherLayoutParams = (LinearLayout.LayoutParams) ancherView.getLayoutParams();
        }
        if (null == layoutParams || null == ancherLayoutParams) {
            return;
        }
        // Offsets the content by the icon's centre minus the anchor's left margin. Example: an
        // icon at screen x 600, 48 px wide, with an anchor leftMargin of 20 gives 600 - 20 + 24 =
        // 604. A result of 0 or less keeps whatever margin the previous showing left.
        int ancher = location[0] - ancherLayoutParams.leftMargin + other.getWidth() / 2;
        if (ancher > 0) {
            layoutParams.leftMargin = ancher;
        }

        // The popup's x is 0 and its top is the icon's bottom edge on screen. restoreTips only
        // supplies the window token, so the same parent also serves the single list's icon.
        popupWindow.showAtLocation(restoreTips, Gravity.NO_GRAVITY, 0, location[1] + other.getHeight());
    }

    /**
     * Flips the main card between half-screen and full height and updates the button text and
     * arrow. Expanding first collapses an expanded single list through toggleSingleRecords, whose
     * collapse branch does not call back here, so there is no loop. The flag flips last, after the
     * nested toggle has already updated isSingleExpanded.
     */
    public final void toggleMainRecords() {
        if (isMainExpanded) {
            collapseRecordList(mainRecordListCard, recyclerView);

            moreButtonText.setText(StringIds2.more_record);
            moreButtonArrow.setImageResource(DrawableIds.ic_arrow_down);
        } else {
            moreButtonText.setText(StringIds2.collapse_backup_records);
            moreButtonArrow.setImageResource(DrawableIds.ic_arrow_up);
            expandRecordList(mainRecordListCard, recyclerView);
            if (isSingleExpanded) {
                toggleSingleRecords();
            }
        }
        isMainExpanded = !isMainExpanded;
    }

    /**
     * Mirror of toggleMainRecords for the single card. Collapsing gives the single card the height
     * left below the main card, not half the screen.
     */
    public final void toggleSingleRecords() {
        if (isSingleExpanded) {
            collapseSingleRecordList();

            singleMoreButtonText.setText(StringIds2.more_record);
            singleMoreButtonArrow.setImageResource(DrawableIds.ic_arrow_down);
        } else {
            singleMoreButtonText.setText(StringIds2.collapse_backup_records);
            singleMoreButtonArrow.setImageResource(DrawableIds.ic_arrow_up);
            expandRecordList(singleRecordListCard, singleRecyclerView);
            if (isMainExpanded) {
                toggleMainRecords();
            }
        }
        isSingleExpanded = !isSingleExpanded;
    }

    /**
     * One of two completion callbacks; the other is onAppsDataDone. Each sets its own flag and
     * refreshes, and finishSelectFlow runs from whichever finds the other flag already set.
     */
    @Override
    public void onTencentDataDone() {
        LogUtil.i("CombineRestoreGridSelectFragment", "doLoadTencentDataDone");
        isNightSelect = true;
        refreshAfterLoad();
        if (appsDataDone) {
            finishSelectFlow();
        }
    }

    /**
     * Must run after actionButton, nightBox and singleCheckBox are bound. Restore mode hides the
     * action button and both select-all boxes; with isBopd also set, the whole restore-all layout
     * is hidden.
     */
    public final void hideUnusedViews() {
        if (isRestoreMode) {
            actionButton.setVisibility(View.GONE);
            nightBox.setVisibility(View.GONE);
            singleCheckBox.setVisibility(View.GONE);
        }
        if (isRestoreMode && isBopd) {
            restoreAllLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the single list in place from selectedModules, hands it to the single adapter, then
     * updates the space info. It skips modules with an item total of 0, the "recorder" module when
     * its real size is 0, and every MAIN_MODULES name, which refreshMainData collects instead.
     */
    @Override
    public void refreshModuleList() {
        LogUtil.i("CombineRestoreGridSelectFragment", "refreshData");
        if (moduleList != null) {
            moduleList.clear();
        }
        for (BaseModule module : selectedModules) {
            if (module.getTotalNum() == 0) {
                continue;
            }
            if ("recorder".equals(module.getLogicName()) && module.getRealSize() == 0) {
                continue;
            }
            if (MAIN_MODULES.contains(module.getLogicName())) {
                continue;
            }
            LogUtil.logInfoArgs("CombineRestoreGridSelectFragment", "refreshData module:", module);
            moduleList.add(module);
        }
        adapter.setModules(moduleList);
        updateSpaceInfo();
    }

    /**
     * Estimates the full content height from the first laid-out row, assuming every row is as
     * tall: item count × row height + top and bottom padding. Example: 5 items of 72 px with 8 px
     * padding on each side give 5 × 72 + 16 = 376. It returns 0 when no row is laid out yet, such
     * as an empty list or before the first layout, and requireNonNull throws if the view has no
     * adapter.
     */
    public final int getRecyclerContentHeight(RecyclerView recycle) {
        RecyclerView.Adapter adapter;
        adapter = recycle.getAdapter();
        Objects.requireNonNull(adapter);
        int childCount = adapter.getItemCount();
        View itemView = recycle.getChildAt(0);
        if (null == itemView) {
            return 0;
        }
        int itemHeight = itemView.getHeight();
        return itemHeight * childCount + recycle.getPaddingTop() + recycle.getPaddingBottom();
    }

    /**
     * Fills the main card's header with the record name and the formatted data size, left empty
     * for a size of 0. The version line is a fixed prefix plus a system property read at call
     * time.
     */
    public final void showMainRecordInfo(BackupFilesInfo line) {
        recordTitle.setText(line.getSourceName());
        long size = line.getDataSize();
        String descriptionText = "";

        if (size != 0) {
            descriptionText = Formatter.formatFileSize(getContext(), size);
        }

        recordDetail.setText(descriptionText);

        String backupVersion = "Harmony " + BackupSystemProperties.getProperty("hw_sc.build.platform.version");
        recordDetailVersion.setText(backupVersion);
    }

    /**
     * Same as showMainRecordInfo for the single card, except the version line is a fixed string.
     */
    public final void showSingleRecordInfo(BackupFilesInfo line) {
        singleRecordTitle.setText(line.getSourceName());

        long size = line.getDataSize();
        String descriptionText = "";

        if (size != 0) {
            descriptionText = Formatter.formatFileSize(getContext(), size);
        }
        singleRecordDetail.setText(descriptionText);

        String backupVersion = "Harmony NEXT";
        singleRecordDetailVersion.setText(backupVersion);
    }

    /**
     * Rejected records fill the single card's header and the rest fill the main card's. With
     * several records of one kind, each call overwrites the last, so the final one in moduleTypes
     * is shown.
     */
    public final void initRecordInfo() {
        for (BackupFilesInfo line : CombineRestoreGridSelectFragment.this.moduleTypes) {
            if (line.isRejected()) {
                showSingleRecordInfo(line);
            } else {
                showMainRecordInfo(line);
            }
        }
    }

    /**
     * Screen height in pixels minus the bottom layout, the action bar (0 if there is none) and one
     * margin_m. Example: 2340 - 200 - 150 - 24 = 1966. Views not yet laid out report a height of
     * 0, so before the first layout the result comes out larger.
     */
    public final int getAvailableHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int phoneHeight = metric.heightPixels;

        int actionBarHeight = 0;
        if (activity.getActionBar() != null) {
            actionBarHeight = activity.getActionBar().getHeight();
        }
        int mrgin_m = getResources().getDimensionPixelSize(DimenRes.margin_m);

        int height = phoneHeight - bottomLayout.getHeight() - actionBarHeight - mrgin_m;
        return height;
    }

    /**
     * Item taps are ignored in restore mode, and while the matching list's background select-all
     * pass is rewriting that list's checked state. Other taps go to handleItemClick.
     */
    @Override
    public void onItemCheckChanged(View view, int position, boolean isSingle) {
        if (CombineRestoreGridSelectFragment.this.isRestoreMode) {
            return;
        }
        LogUtil.logInfoArgs("CombineRestoreGridSelectFragment",
            "onRestoreItemClickListener isSingleAdapter: ", isSingle + ". isOobeRestore: " + isRestoreMode);
        if (isSingle && isAllModulesChecking) {
            LogUtil.w("CombineRestoreGridSelectFragment", "onItemClick: is MainDataChecking.");
            return;
        }
        if (!isSingle && isMainModulesChecking) {
            LogUtil.w("CombineRestoreGridSelectFragment", "onItemClick: is checking.");
            return;
        }
        handleItemClick(view, position, isSingle);
    }

    /**
     * Starts a background toggle of the single list through setAllModulesChecked and returns at
     * once, so the new state arrives later through handlerMain messages.
     */
    public final void selectAllSingleModules() {
        if (worker == null) {
            LogUtil.e("CombineRestoreGridSelectFragment", "click select allBaseData: baseWorker is null");
            return;
        }
        ThreadRunner.runOnNamedThread(() -> setAllModulesChecked(), "SetAllModulesCheckedThread");
    }

    /**
     * Same as selectAllSingleModules for the main list, through setMainModulesChecked.
     */
    public final void selectAllMainModules() {
        if (worker == null) {
            LogUtil.e("CombineRestoreGridSelectFragment", "click select allApp: baseWorker is null");
            return;
        }
        ThreadRunner.runOnNamedThread(() -> setMainModulesChecked(), "SetMainModulesCheckedThread");
    }

    /**
     * Sizes both cards once. The main card goes first because layoutSingleRecordList subtracts the
     * main card's new height; the single card is also reset to its collapsed label and arrow.
     */
    public final void initListLayout() {
        if (!isFirstLayout) {
            return;
        }
        isFirstLayout = false;
        layoutMainRecordList();

        singleMoreButtonText.setText(StringIds2.more_record);
        singleMoreButtonArrow.setImageResource(DrawableIds.ic_arrow_down);
        isSingleExpanded = false;
        layoutSingleRecordList();
    }

    /**
     * Lays out the main card when the lists are first shown. isAdded guards getResources, which
     * throws once the fragment is detached. If the list is taller than half the available height
     * minus header, margin and button area, the card is collapsed to half height and keeps its
     * expand button; otherwise the button area is hidden and the card hugs its content.
     */
    public final void layoutMainRecordList() {
        if (!isAdded()) {
            return;
        }

        int height = getAvailableHeight();

        int contentHeight = getRecyclerContentHeight(recyclerView);
        int halfHeight = height / 2 - mainRecordListCardTop.getHeight();
        Resources resources = getResources();
        if (contentHeight > (halfHeight - resources.getDimensionPixelSize(DimenRes.margin_m) - buttonAreaHeight)) {
            collapseRecordList(mainRecordListCard, recyclerView);
            return;
        }

        expandRecordsArea.setVisibility(View.GONE);
        int emptyViewHeight = height - mainRecordListCardTop.getHeight()
            - getResources().getDimensionPixelSize(DimenRes.margin_m) - buttonAreaHeight;
        // wrapContentHeight is the space the card leaves free, so the card height works out to
        // header + margin_m + content. Example: height 1966, header 120, margin 24, button 96 and
        // content 376 give half 983 - 120 = 863 and limit 863 - 24 - 96 = 743. Since 376 fits, the
        // card is 120 + 24 + 376 = 520 and the list is 376.
        int wrapContentHeight = emptyViewHeight - contentHeight + buttonAreaHeight;
        int mainListCardLayoutHeight = height - wrapContentHeight;
        setListHeights(mainRecordListCard, mainListCardLayoutHeight, recyclerView, contentHeight);
    }

    /**
     * Starts both background passes at once, each on its own thread. Each pass toggles its own
     * list, so one list may end up cleared while the other is filled.
     */
    @Override
    public void handleAllCheckBox() {
        selectAllSingleModules();
        selectAllMainModules();
    }

    /**
     * Carries out the select-all requested when the view was first created, starting a pass only
     * for a list not already reading as all checked. The last condition reads the state at this
     * moment, not the passes' results, so pendingSelectAll clears only on a call where both lists
     * already read as all checked. Each isAllMainChecked call can also uncheck empty app modules.
     */
    @Override
    public void onBackupPrepared() {
        LogUtil.i("CombineRestoreGridSelectFragment", "progressDialogDismiss");
        if (pendingSelectAll) {
            if (!isAllSingleChecked()) {
                selectAllSingleModules();
            }
            if (!isAllMainChecked()) {
                selectAllMainModules();
            }
            if (isAllMainChecked() && isAllSingleChecked()) {
                pendingSelectAll = false;
            }
        }
    }

    /**
     * Builds both lists with the same adapter settings except setSingle: appAdapter in
     * recyclerView for the main list, and adapter in singleRecyclerView for the single list. Both
     * start with all of selectedModules; refreshMainData and refreshModuleList later narrow each
     * list to its own subset.
     */
    public final void initRecyclerView(Bundle savedInstanceState) {
        LogUtil.i("CombineRestoreGridSelectFragment",
            "initRecyclerView. isOobeRestore: " + CombineRestoreGridSelectFragment.this.isRestoreMode);
        recyclerView = ViewUtils.findChildView(rootView, ViewIds.internal_restore_record_list);
        appAdapter = new CombineRestoreGridAdapter(activity, this, isRestoreMode);
        appAdapter.setOnItemCheckListener(this);
        appAdapter.setModules(selectedModules);
        appAdapter.setWorker(worker);
        appAdapter.setHasStableIds(true);
        appAdapter.setSelectAll(isSelectAll);
        appAdapter.setBackupMode(isBackupMode);
        appAdapter.setSingle(false);
        ModuleHelper.bindAdapter(appAdapter, this);
        recyclerView.setAdapter(appAdapter);
        // No item animator, so refreshData redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.q0(false);
        recyclerView.s0(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        singleRecyclerView = ViewUtils.findChildView(rootView, ViewIds.internal_single_restore_record_list);
        adapter = new CombineRestoreGridAdapter(activity, this, isRestoreMode);
        adapter.setOnItemCheckListener(this);
        adapter.setModules(selectedModules);
        adapter.setWorker(worker);
        adapter.setHasStableIds(true);
        adapter.setSelectAll(isSelectAll);
        adapter.setBackupMode(isBackupMode);
        adapter.setSingle(true);
        ModuleHelper.bindAdapter(adapter, this);
        singleRecyclerView.setAdapter(adapter);
        singleRecyclerView.setItemAnimator(null);
        singleRecyclerView.q0(false);
        singleRecyclerView.s0(false);
        singleRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager main_manager = new LinearLayoutManager(activity);
        main_manager.setOrientation(LinearLayoutManager.VERTICAL);
        singleRecyclerView.setLayoutManager(main_manager);
    }

    /**
     * Redraws both adapters and resyncs the two select-all boxes; both data-done callbacks call
     * it.
     */
    @Override
    public void refreshAfterLoad() {
        LogUtil.i("CombineRestoreGridSelectFragment", "refresh");
        if (adapter != null) {
            adapter.refreshData();
        }
        if (appAdapter != null) {
            appAdapter.refreshData();
        }
        refreshSelectAllCheckBox();
    }

    /**
     * Gives the single card the height left below the main card, read from the main card's layout
     * params, so layoutMainRecordList must run first. The main card's top height also serves as
     * the single card's header height.
     */
    public final void layoutSingleRecordList() {
        if (!isAdded()) {
            return;
        }

        int height = getAvailableHeight();

        height = height - mainRecordListCard.getLayoutParams().height;

        int emptyViewHeight = height - mainRecordListCardTop.getHeight()
            - getResources().getDimensionPixelSize(DimenRes.margin_m) - buttonAreaHeight;
        int contentHeight = getRecyclerContentHeight(singleRecyclerView);
        if (contentHeight < emptyViewHeight) {
            // 内容高度小于可显示高度，empty显示全部
            height -= (emptyViewHeight - contentHeight + buttonAreaHeight);
            singleExpandRecordsArea.setVisibility(View.GONE);
            emptyViewHeight = contentHeight;
        }

        // Example: 1966 available minus a 520 main card leaves 1446, and the list area is 1446 -
        // 120 - 24 - 96 = 1206. Content of 300 fits, so the card becomes 1446 - (1206 - 300 + 96)
        // = 444 and the list 300. Taller content keeps the card at 1446 and lets the list scroll
        // within 1206.
        setListHeights(singleRecordListCard, height, singleRecyclerView, emptyViewHeight);
    }

    /**
     * Redraws only the main list and its select-all box; while the box is disabled it always
     * appears unchecked.
     */
    @Override
    public void refreshMain() {
        if (appAdapter != null) {
            appAdapter.refreshData();
        }
        CompoundButton selectAll;
        selectAll = nightBox;
        if (null != selectAll) {
            selectAll.setChecked(isAllMainChecked() && nightBox.isEnabled());
        }
    }

    /**
     * Binds every view and wires the click handlers, then builds the lists and the popup. Both
     * select-all boxes start disabled; the refresh methods enable each box once its select-all
     * pass has finished.
     */
    public final void initView(Bundle savedInstanceState) {
        restoreAllLayout = ViewUtils.findChildView(rootView, ViewIds.internal_restore_all);
        bottomLayout = ViewUtils.findChildView(rootView, ViewIds.bottom_layout);
        recordsListScroll = ViewUtils.findChildView(rootView, ViewIds.internal_records_list_scroll);
        nightBox = ViewUtils.findChildView(rootView, ViewIds.internal_check_box_restore);
        nightBox.setOnClickListener(this);
        nightBox.setEnabled(false);

        singleCheckBox = ViewUtils.findChildView(rootView, ViewIds.internal_single_check_box_restore);
        singleCheckBox.setOnClickListener(this);
        singleCheckBox.setEnabled(false);

        mainRecordListCard = ViewUtils.findChildView(rootView, ViewIds.internal_main_record_list_card);
        mainRecordListCardTop = ViewUtils.findChildView(rootView, ViewIds.internal_main_record_list_card_top);

        recordTitle = ViewUtils.findChildView(rootView, ViewIds.internal_record_title);
        recordDetail = ViewUtils.findChildView(rootView, ViewIds.internal_record_detail);
        recordDetailVersion = ViewUtils.findChildView(rootView, ViewIds.internal_record_detail_version);

        expandRecordsArea = ViewUtils.findChildView(rootView, ViewIds.internal_restore_expand_records_area);
        // Posted so the expand area's height is read after the first layout pass, when it is no
        // longer 0.
        expandRecordsArea.post(() -> updateButtonAreaHeight());
        expandRecordsButton = ViewUtils.findChildView(rootView, ViewIds.internal_restore_expand_records_button);
        expandRecordsButton.setOnClickListener(this);
        moreButtonText = ViewUtils.findChildView(rootView, ViewIds.internal_restore_record_more_button_text);
        moreButtonArrow = ViewUtils.findChildView(rootView, ViewIds.internal_restore_record_more_button_arrow);

        singleRecordListCard = ViewUtils.findChildView(rootView, ViewIds.internal_single_record_list_card);

        singleRecordTitle = ViewUtils.findChildView(rootView, ViewIds.internal_single_record_title);
        singleRecordDetail = ViewUtils.findChildView(rootView, ViewIds.internal_single_record_detail);
        singleRecordDetailVersion = ViewUtils.findChildView(rootView, ViewIds.internal_single_record_detail_version);

        singleExpandRecordsArea = ViewUtils.findChildView(rootView, ViewIds.internal_restore_single_expand_records_area);

        singleExpandRecordsButton =
            ViewUtils.findChildView(rootView, ViewIds.internal_single_restore_expand_records_button);
        singleExpandRecordsButton.setOnClickListener(this);
        singleMoreButtonText =
            ViewUtils.findChildView(rootView, ViewIds.internal_single_restore_record_more_button_text);
        singleMoreButtonArrow =
            ViewUtils.findChildView(rootView, ViewIds.internal_single_restore_record_more_button_text_arrow);

        initRecordInfo();
        initRecyclerView(savedInstanceState);
        restoreTips = ViewUtils.findChildView(rootView, ViewIds.internal_restore_tips);
        restoreTips.setOnClickListener(this);
        singleRestoreTips = ViewUtils.findChildView(rootView, ViewIds.internal_single_restore_tips);
        singleRestoreTips.setOnClickListener(this);

        initPopupWindow();

        actionButton = ViewUtils.findChildView(rootView, ViewIds.btn_execute);

        actionButton.setEnabled(true);
        UiUtil.setWidthByScreen(getActivity(), actionButton);
        actionButton.setVisibility(View.VISIBLE);

        initButtonListeners();

        // loading progressBar
        showProgressDialog(getString(StringIds2.is_prepare_data));

        // Runs last because it hides actionButton and the select-all boxes, which must all be
        // bound by now.
        hideUnusedViews();
    }

    /**
     * Each box shows checked only when it is enabled and its list reads as all checked, so a
     * disabled box always appears unchecked.
     */
    @Override
    public void refreshSelectAllCheckBox() {
        CompoundButton selectAll;
        selectAll = singleCheckBox;
        if (null != selectAll) {
            selectAll.setChecked(isAllSingleChecked() && singleCheckBox.isEnabled());
        }
        selectAll = nightBox;
        if (null != selectAll) {
            selectAll.setChecked(isAllMainChecked() && nightBox.isEnabled());
        }
    }

    /**
     * Rebuilds and redraws the main list once appSelectAllDone is set. When both passes are done
     * it sizes the cards (effectively only the first time) and calls finishSelectFlow, which runs
     * on every such refresh. The main box is then enabled or disabled to match appSelectAllDone.
     */
    @Override
    public void refreshMainUi() {
        LogUtil.i("CombineRestoreGridSelectFragment", "refreshMainUi");
        if (appAdapter != null && appSelectAllDone) {
            refreshMainData();
            appAdapter.refreshData();
        }

        if (appSelectAllDone && selectAllSingleDone) {
            initListLayout();
            finishSelectFlow();
        }
        nightBox.setEnabled(appSelectAllDone);
        if (null != nightBox) {
            nightBox.setChecked(isAllMainChecked() && nightBox.isEnabled());
        }
    }

    /**
     * Ignores isSingle: a change from either list asks the worker to load all app info and marks
     * app selection as in progress.
     */
    @Override
    public void onSelectAllChanged(boolean isSingle) {
        worker.loadAllAppsInfo(4);
        isSelectingApps = true;
    }

    /**
     * Walks the main list and returns false on the first enabled, supported, non-empty item that
     * meets one of three conditions; otherwise it returns true. A null or empty list gives false,
     * as does a one-item list whose item is disabled; disabled items in longer lists are skipped.
     * Unlike isAllSingleChecked, this also writes: app modules found empty are unchecked as a side
     * effect.
     */
    public final boolean isAllMainChecked() {
        List<BaseModule> newMainModuleList = mainModuleList;
        if (newMainModuleList == null || newMainModuleList.isEmpty()) {
            LogUtil.e("CombineRestoreGridSelectFragment", "isAllMainChecked: newMainModuleList is empty.");
            return false;
        }
        int size = newMainModuleList.size();
        for (BaseModule item : newMainModuleList) {
            if (!item.isEnabled()) {
                if (size == 1) {
                    return false;
                }
                continue;
            }
            if (!item.isSupported()) {
                continue;
            }
            if (CombineRestoreGridSelectFragment.this.isAppModuleEmpty(item)) {
                LogUtil.i("CombineRestoreGridSelectFragment", "setAppEnable false");
                item.setChecked(false);
                continue;
            }
            if (item.isChecked() && !item.isPartial() && item.getTotalNum() > 0) {
                return false;
            }
            if (isAppModuleChecked(item) && item.getTotalNum() > 0 && item.getCheckNum() <= 0) {
                return false;
            }
            // This condition applies only when the other module is the list's sole item.
            if (CombineRestoreGridSelectFragment.this.isOtherModule(item)
                    && size == 1 && item.getTotalNum() > 0 && item.getCheckNum() <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same walk as isAllMainChecked over the single list, with only the checked-and-not-partial
     * condition and no writes to the items.
     */
    public final boolean isAllSingleChecked() {
        List<BaseModule> newModuleList = moduleList;
        if (newModuleList == null || newModuleList.isEmpty()) {
            LogUtil.e("CombineRestoreGridSelectFragment", "isAllSingleChecked: newModuleList is empty.");
            return false;
        }
        int size = newModuleList.size();
        for (BaseModule item : newModuleList) {
            if (!item.isEnabled()) {
                if (size == 1) {
                    return false;
                }
                continue;
            }
            if (!item.isSupported()) {
                continue;
            }
            if (item.isChecked() && !item.isPartial() && item.getTotalNum() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Single-list counterpart of refreshMainUi, without layout or flow handling. It rebuilds the
     * list once selectAllSingleDone is set and ties singleCheckBox's enabled state to that flag.
     */
    @Override
    public void refreshSingleUi() {
        LogUtil.i("CombineRestoreGridSelectFragment", "refreshSingleUi");
        if (adapter != null && selectAllSingleDone) {
            refreshModuleList();
            adapter.refreshData();
        }
        singleCheckBox.setEnabled(selectAllSingleDone);
        CompoundButton selectAll;
        selectAll = singleCheckBox;
        if (null != selectAll) {
            selectAll.setChecked(isAllSingleChecked() && singleCheckBox.isEnabled());
        }
    }

    /**
     * Body of the single list's background thread. The flag blocks single-list taps for the
     * duration, and the finally block clears it even if the worker throws, so an exception does
     * not leave taps blocked.
     */
    public final void setAllModulesChecked() {
        LogUtil.i("CombineRestoreGridSelectFragment", "SetAllModulesCheckedThread");
        isAllModulesChecking = true;
        try {
            checkAllSingleModules();
        } finally {
            isAllModulesChecking = false;
        }
    }

    /**
     * The parent class handles the click first, then the view id picks the action. The two tip
     * strings receive the same two version arguments in opposite order.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            LogUtil.w("CombineRestoreGridSelectFragment", "onClick: view is null.");
            return;
        }
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.internal_check_box_restore) {
            selectAllMainModules();
        } else if (id == ViewIds.internal_single_check_box_restore) {
            selectAllSingleModules();
        } else if (id == ViewIds.internal_restore_expand_records_button) {
            toggleMainRecords();
        } else if (id == ViewIds.internal_single_restore_expand_records_button) {
            toggleSingleRecords();
        } else if (id == ViewIds.internal_restore_tips) {
            String s = String.format(Locale.ROOT, getStringById(StringIds2.backup_data_description_before), "4.3", "5.0");
            showTipsPopup(restoreTips, s);
        } else if (id == ViewIds.internal_single_restore_tips) {
            String s = String.format(Locale.ROOT, getStringById(StringIds2.backup_data_description_next), "5.0", "4.3");
            showTipsPopup(singleRestoreTips, s);
        }
    }

    /**
     * Builds the view once and reuses it on later calls. With a null inflater it returns whatever
     * rootView holds, possibly null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logDebugArgs("CombineRestoreGridSelectFragment", " onCreateView rootView = ", rootView);
        if (null == inflater) {
            LogUtil.i("CombineRestoreGridSelectFragment", " onCreateView inflater is null");
            return rootView;
        }

        if (rootView != null) {
            // A reused root is first detached from its old parent, because adding a view that
            // still has a parent throws IllegalStateException.
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(LayoutRes.frag_grid_internal_restore, null);
            // Only the first creation requests select-all; onBackupPrepared carries it out once
            // the record is ready.
            pendingSelectAll = true;
            initView(savedInstanceState);
        }
        return rootView;
    }

    /**
     * Main-list counterpart of setAllModulesChecked, blocking main-list taps while it runs.
     */
    public final void setMainModulesChecked() {
        CombineRestoreGridSelectFragment.this.isMainModulesChecking = true;
        try {
            checkAllMainModules();
        } finally {
            CombineRestoreGridSelectFragment.this.isMainModulesChecking = false;
        }
    }

    /**
     * Called through post from initView. Layout code reads this value, and any read before the
     * post runs sees 0.
     */
    public final void updateButtonAreaHeight() {
        buttonAreaHeight = expandRecordsArea.getHeight();
        LogUtil.logInfoArgs("CombineRestoreGridSelectFragment", " buttonAreaHeight:", buttonAreaHeight);
    }

    /**
     * Combined refresh: each list is rebuilt only once its select-all pass is done, both boxes are
     * enabled to match, and their checked state is resynced.
     */
    @Override
    public void refreshAppsUi() {
        LogUtil.i("CombineRestoreGridSelectFragment", "refreshUi");
        if (adapter != null && selectAllSingleDone) {
            refreshModuleList();
            adapter.refreshData();
        }

        if (appAdapter != null && appSelectAllDone) {
            refreshMainData();
            appAdapter.refreshData();
        }

        singleCheckBox.setEnabled(selectAllSingleDone);
        nightBox.setEnabled(appSelectAllDone);

        refreshSelectAllCheckBox();
    }

    /**
     * Resolves the tapped module from its list's own adapter. It stops on a null module, on an
     * unsupported one (which opens the permission dialog instead) and on a row the adapter marks
     * unclickable. Modules with an item total of 0 are ignored too, and one module type is ignored
     * while the single-list adapter is loading; that loading check reads the single adapter for
     * taps in both lists.
     */
    public final void handleItemClick(View view, int position, boolean isSingle) {
        BaseModule module;
        if (isSingle) {
            module = adapter.getModule(position);
            if (module == null) {
                LogUtil.e("CombineRestoreGridSelectFragment", "single module should not be null!");
                return;
            } else if (!module.isSupported()) {
                showRequestPermissionsDialog(adapter.getModule(position));
                return;
            } else if (!adapter.isItemClickable(position)) {
                return;
            }
        } else {
            module = appAdapter.getModule(position);
            if (module == null) {
                LogUtil.e("CombineRestoreGridSelectFragment", "main module should not be null!");
                return;
            } else if (!module.isSupported()) {
                showRequestPermissionsDialog(appAdapter.getModule(position));
                return;
            } else if (!appAdapter.isItemClickable(position)) {
                return;
            }
        }

        int type = ModuleHelper.getModuleType(module);
        if (module.getTotalNum() == 0 || (type == 502 && CombineRestoreGridSelectFragment.this.adapter.isLoading())) {
            return;
        }
        handleModuleAction(view, position, module, type, isSingle);
    }

    /**
     * Starts the single list's select-all pass only in single mode with waitingNas set.
     */
    @Override
    public void onLayoutHide() {
        if (isSingleMode && waitingNas) {
            selectAllSingleModules();
        }
    }

    /**
     * Rebuilds the main list in place from selectedModules, keeping only MAIN_MODULES names with a
     * non-zero item total, in selectedModules order. It then hands the list to appAdapter and
     * updates the space info.
     */
    public final void refreshMainData() {
        LogUtil.i("CombineRestoreGridSelectFragment", "refreshMainData");
        if (CombineRestoreGridSelectFragment.this.mainModuleList != null) {
            CombineRestoreGridSelectFragment.this.mainModuleList.clear();
        }
        for (BaseModule module : CombineRestoreGridSelectFragment.this.selectedModules) {
            if (module.getTotalNum() == 0) {
                continue;
            }
            if (!MAIN_MODULES.contains(module.getLogicName())) {
                continue;
            }
            LogUtil.logInfoArgs("CombineRestoreGridSelectFragment", "refreshMainData module:", module);
            mainModuleList.add(module);
        }
        appAdapter.setModules(mainModuleList);
        updateSpaceInfo();
    }

    /**
     * Toggles the single list. If it reads as all checked, its modules are unchecked and one
     * message goes to handlerMain. Otherwise the worker's source type is set and every module is
     * checked, with one message posted before the change and another after it. This runs on the
     * background thread, so the UI hears of the change only through these messages.
     */
    public final void checkAllSingleModules() {
        if (isAllSingleChecked()) {
            worker.setModulesChecked(moduleList, false);
            handlerMain.sendEmptyMessage(2);
        } else {
            handlerMain.sendEmptyMessage(66);
            worker.setSourceType(114);
            worker.setAllModulesChecked(moduleList);
            handlerMain.sendEmptyMessage(69);
        }
    }

    /**
     * Other half of the pair with onTencentDataDone. It sets appsDataDone before refreshing, so a
     * later check in that callback sees it.
     */
    @Override
    public void onAppsDataDone() {
        LogUtil.i("CombineRestoreGridSelectFragment", "setAppsDataGetDone");
        appsDataDone = true;
        refreshAfterLoad();
        if (isNightSelect) {
            finishSelectFlow();
        }
    }

    /**
     * Gives a card the whole available height, or less when its list is shorter than the list area
     * (height minus header, margin and button area); the card then shrinks by the gap. Example:
     * 1966 available gives a list area of 1966 - 120 - 24 - 96 = 1726. Content of 376 makes the
     * card 1966 - 1350 = 616 and the list 376.
     */
    public final void expandRecordList(ViewGroup record, RecyclerView realRecycle) {
        int height = getAvailableHeight();
        int scrollViewHeight = height - mainRecordListCardTop.getHeight()
            - getResources().getDimensionPixelSize(DimenRes.margin_m) - buttonAreaHeight;
        int contentHeight = getRecyclerContentHeight(realRecycle);
        if (contentHeight < scrollViewHeight) {
            height -= (scrollViewHeight - contentHeight);
            scrollViewHeight = contentHeight;
        }

        setListHeights(record, height, realRecycle, scrollViewHeight);
    }

    /**
     * Sets a card to half the available height and its list to that half minus header, margin and
     * button area, leaving room for the expand button. Example: 1966 / 2 = 983 for the card, and
     * 983 - 120 - 24 - 96 = 743 for the list.
     */
    public final void collapseRecordList(ViewGroup record, RecyclerView realRecycle) {
        int height = getAvailableHeight();
        int halfHeight = (height / 2) - mainRecordListCardTop.getHeight()
            - getResources().getDimensionPixelSize(DimenRes.margin_m) - buttonAreaHeight;
        setListHeights(record, height / 2, realRecycle, halfHeight);
    }

    /**
     * Applies a card height and its list height. The card's params are changed in place, so
     * requestLayout is needed to apply them; the list goes through setLayoutParams, which requests
     * layout itself.
     */
    public final void setListHeights(ViewGroup record, int recordHeight, RecyclerView realRecycle,
        int scrollViewHeight) {
        ViewGroup.LayoutParams layoutParam;
        record.getLayoutParams().height = recordHeight;
        record.requestLayout();
        layoutParam = realRecycle.getLayoutParams();
        layoutParam.height = scrollViewHeight;
        realRecycle.setLayoutParams(layoutParam);
        if (realRecycle instanceof HwRecyclerView) {
            HwRecyclerView hwRecyclerView = (HwRecyclerView) realRecycle;
            hwRecyclerView.r0(false);
        }
    }

    /**
     * Main-list counterpart of checkAllSingleModules, without the source-type change and with its
     * own handlerMain messages.
     */
    public final void checkAllMainModules() {
        if (isAllMainChecked()) {
            worker.setModulesChecked(mainModuleList, false);
            handlerMain.sendEmptyMessage(68);
        } else {
            CombineRestoreGridSelectFragment.this.handlerMain.sendEmptyMessage(66);
            LogUtil.i("CombineRestoreGridSelectFragment", "setMainDataChecked");
            worker.setAllModulesChecked(mainModuleList);
            handlerMain.sendEmptyMessage(67);
        }
    }

    /**
     * In its collapsed state the single card fills whatever height the main card leaves, and its
     * list is reduced by header, margin and button area. Unlike collapseRecordList, it does not
     * use half the screen.
     */
    public final void collapseSingleRecordList() {
        int height = getAvailableHeight();

        height = height - mainRecordListCard.getLayoutParams().height;

        int mainListCardHeight = height - mainRecordListCardTop.getHeight()
            - getResources().getDimensionPixelSize(DimenRes.margin_m) - buttonAreaHeight;
        setListHeights(singleRecordListCard, height, singleRecyclerView, mainListCardHeight);
    }
}
