/*
 * Shows a list of app modules with two select-all boxes, and writes the choices back into the
 * modules when the user confirms. A host activity that implements ValueCallback hands over the
 * GridSelectOperation in onAttach. onCreateView inflates the layout and calls loadData, which
 * either shows the list at once or lets the operation load app info and post message 3 to
 * messageHandler. The adapter reports selection counts through onCount, which keeps the
 * checkboxes, title and menu in step. Subclasses provide setupViews and onSelectAllMenu. This
 * class never assigns adapter, and showListView attaches it only when it is non-null.
 */
package com.huawei.android.common.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.UiBaseUtils;
import app.backup.datagrid.GridSelectOperation;
import app.backup.execute.ItemActionListener;
import app.backup.model.AppModule;
import app.backup.model.BaseModule;
import app.callback.CountCallback;
import app.callback.ValueCallback;
import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ui.DisplayCutoutHelper;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util3.BundleUtils;
import app.util3.LogUtil;

import com.huawei.android.backup.base.adapter.BackupRecordAdapter;
import com.huawei.android.backup.base.adapter.BaseAppModuleMultiChoiceAdapter;
import com.huawei.android.backup.base.uihelp.HwCustomMenuItem;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import spacing.SpaceItemDecoration;

public abstract class AbsAppModuleSelectFragment extends BackHandledFragment
    implements CountCallback, View.OnClickListener, ItemActionListener  {
    private static final String TAG = "AbsAppModuleSelectFragment";

    public MenuItem selectAllMenuItem;
    public HwCustomMenuItem customSelectAllItem;
    public ViewGroup headLayout;
    public View headItemView;
    public HwRecyclerView recyclerView;
    public LinearLayout searchProgressLayout;

    public HwColumnLinearLayout buttonLayout;
    public LinearLayout wechatLayout;
    /**
     * Module list taken from the operation in setOperation. showListView and containsSocialApp
     * read it.
     */
    public List<AppModule> appList;

    public HwCheckBox leftSelectAllCheckBox;
    public HwCheckBox rightSelectAllCheckBox;
    public LinearLayout allSelectLayout;
    public LinearLayout leftSelectAllLayout;
    public LinearLayout rightSelectAllLayout;
    public TextView dataTextView;
    public HwButton okButton;

    /**
     * Assigned outside this class. The toggles, onCount, onItemClick and applyChanges use it
     * without a null check, so those paths need it set.
     */
    public BaseAppModuleMultiChoiceAdapter adapter;
    /**
     * Read from the key_storage argument in onCreate. When it is 9, message 10 does not show
     * wechatLayout.
     */
    public int storageType;
    /**
     * Source of the modules and of the loading thread. It is set only through setOperation from
     * onAttach.
     */
    public GridSelectOperation operation;


    /**
     * True when the count last reported to onCount equals the number of enabled rows. applyChanges
     * passes it to the module named "app".
     */
    public boolean allSelected = false;
    public boolean refreshMenuFlag = false;
    /**
     * Last count from onCount. updateActionBar uses it to redraw the title after the screen
     * resumes.
     */
    public int selectedPosition;
    /**
     * Holds operation.isSizeOnly(). When false, onActivityCreated disables the right-hand controls
     * and onCount leaves the right checkbox unchanged.
     */
    public boolean rightSelectEnabled = true;

    // 3: 数据加载完成; 10: 显示微信布局; 11: 隐藏微信布局
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == 3) {
                onSelectionDone();
            } else if (what == 10) {
                // Showing the layout sets the button layout's top padding to 0, and hiding
                // restores the default dimension. That dimension is read only while the fragment
                // is added, because getResources throws when it is not attached.
                if (wechatLayout != null && storageType != 9) {
                    wechatLayout.setVisibility(View.VISIBLE);
                    updateTopPadding(AbsAppModuleSelectFragment.this, 0);
                }
            } else if (what == 11) {
                if (wechatLayout != null) {
                    wechatLayout.setVisibility(View.GONE);
                    if (isAdded()) {
                        int topPadding = getResources().getDimensionPixelSize(DimenRes.emui_dimens_default_top);
                        updateTopPadding(AbsAppModuleSelectFragment.this, topPadding);
                    }
                }
            }
        }
    };

    /**
     * Writes the adapter's checked and preselected state back into each module, then leaves
     * through onBackPressed. Null items are skipped. Both set gives state 3 and the full real size.
     * Preselected only gives state 1. Checked only gives status 2. Neither gives state -1,
     * unselected, and size 0.
     */
    private void applyChanges() {
        int count = adapter.getItemCount();
        for (int i = 0; i < count; ++i) {
            AppModule module = adapter.getItem(i);
            if (module == null) {
                continue;
            }
            if (adapter.isChecked(i) && adapter.isPreselected(i)) {
                module.setStatus(3);
                module.setCheckedSize(module.getRealSize());
                module.setExpanded(true);
            } else if (adapter.isPreselected(i)) {
                module.setStatus(1);
                module.setCheckedSize(module.getAppSize());

                module.setExpanded(true);
            } else if (adapter.isChecked(i)) {
                module.setStatus(2);
                // Size is the real size minus the APK part. For example, 500 minus 200 gives 300.
                module.setCheckedSize(module.getRealSize() - module.getAppSize());

                module.setExpanded(true);
            } else {
                module.setStatus(-1);
                module.setExpanded(false);
                module.setCheckedSize(0L);
            }
        }
        // The module named "app" receives allSelected through setPartial before the screen closes.
        if (operation != null) {
            BaseModule appBaseModule = operation.findModuleByName("app");
            if (appBaseModule != null) {
                appBaseModule.setPartial(allSelected);
            }
        }
        // The screen is left only after every module is updated. activity is null before the base
        // onCreate and after onDestroy, and then the screen stays open.
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Static bridge that the anonymous handler uses to reach setTopPadding on its enclosing
     * fragment.
     */
    public static void updateTopPadding(AbsAppModuleSelectFragment fragment, int topPadding) {
        fragment.setTopPadding(topPadding);
    }

    private void readStorageArgument() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing bundle leaves storageType at its field default of 0. Otherwise the value
            // is read with 3 passed as the default.
            storageType = BundleUtils.getSafeInt(args, "key_storage", 3);
        }
    }

    /**
     * Compares each non-null module title against two fixed package names. A list whose only title
     * matches either name returns true, and a null list returns false.
     */
    public final boolean containsSocialApp() {
        if (appList == null) {
            return false;
        }
        List<String> check = new ArrayList<>();
        for (AppModule app : appList) {
            if (app == null) {
                continue;
            }
            check.add(app.getTitle());
        }
        return check.contains("com.tencent.mm") || check.contains("com.tencent.mobileqq");
    }

    /**
     * Button handler of showBackupTipsDialog. Instead of clearing every row, it unchecks the right
     * box, has the adapter deselect the non-wechat items, and refreshes the selection.
     */
    public final void resetSelection(DialogInterface dialog, int which) {
        rightSelectAllCheckBox.setChecked(false);
        adapter.deselectNonWechat();
        adapter.refreshSelection();
    }

    public abstract void onSelectAllMenu();

    /**
     * Runs on messageHandler after message 3. The loading thread is stopped only after the list
     * and menu are refreshed.
     */
    public void onSelectionDone() {
        LogUtil.logDebug(TAG, "DataGridSelectOperation.MSG_INFO_DONE");
        showListView();
        refreshMenu();
        operation.stopAppInfoThread();
    }

    public void onDialogConfirm(View view, int which) {
        // Only the positive button on a view that holds the cb checkbox goes on. The checkbox
        // state becomes operation.backupFlags, 1 if checked and 0 if not, before applyChanges
        // writes the selections and closes the screen.
        if (which == DialogInterface.BUTTON_POSITIVE && view != null) {
            CheckBox cbox = (CheckBox) ViewUtils.findChildView(view, ViewIds.cb);
            if (cbox == null) {
                return;
            }
            if (cbox.isChecked()) {
                operation.backupFlags = 1;
            } else {
                operation.backupFlags = 0;
            }
            applyChanges();
        }
    }

    public void refreshMenu() {
        // This class only ever sets the flag to true; invalidateOptionsMenu makes the framework
        // rebuild the options menu.
        refreshMenuFlag = true;
        if (activity != null) {
            activity.invalidateOptionsMenu();
        } else {
            LogUtil.logError(TAG, "refreshMenu activity is null");
        }
    }

    /**
     * 设置appList
     *
     * @param newApplications
     *            List<AppModule>
     */
    public void setAppList(List<AppModule> newApplications) {
        appList = newApplications;
    }

    public void updateSelectAllMenu() {
        if (!isAdded()) {
            return;
        }
        // The drawable set depends on isNotEmui50Device. Both setMenuItem calls here pass false,
        // where updateDeselectAllMenu passes true.
        if (UiUtil.isNotEmui50Device()) {
            UiUtil.setMenuItem(selectAllMenuItem,
                StringIds2.select_all,
                getResources().getDrawable(DrawableIds.menu_all_selector_emui4),
                false);
            UiUtil.setMenuItemStyle(customSelectAllItem,
                StringIds2.select_all,
                getResources().getDrawable(DrawableIds.menu_all_selector_emui4),
                ColorRes.menu_text_black_color);
        } else {
            UiUtil.setMenuItem(selectAllMenuItem,
                StringIds2.select_all,
                getResources().getDrawable(DrawableIds.menu_all_selector),
                false);
            UiUtil.setMenuItemStyle(customSelectAllItem,
                StringIds2.select_all,
                getResources().getDrawable(DrawableIds.menu_all_selector),
                ColorRes.menu_text_black_color);
        }
    }

    /**
     * Counterpart shown once every enabled row is counted as selected. It also uses a different
     * text color for the custom item.
     */
    public void updateDeselectAllMenu() {
        if (!isAdded()) {
            return;
        }
        if (UiUtil.isNotEmui50Device()) {
            UiUtil.setMenuItem(selectAllMenuItem,
                StringIds2.select_null,
                getResources().getDrawable(DrawableIds.menu_disall_selector_emui4),
                true);
            UiUtil.setMenuItemStyle(customSelectAllItem,
                StringIds2.select_null,
                getResources().getDrawable(DrawableIds.menu_disall_selector_emui4),
                ColorRes.menu_text_jalam_color);
        } else {
            UiUtil.setMenuItem(selectAllMenuItem,
                StringIds2.select_null,
                getResources().getDrawable(DrawableIds.menu_disall_selector),
                true);
            UiUtil.setMenuItemStyle(customSelectAllItem,
                StringIds2.select_null,
                getResources().getDrawable(DrawableIds.menu_disall_selector),
                ColorRes.menu_text_jalam_color);
        }
    }

    public final void setTopPadding(int topPadding) {
        // Changes only the top padding and keeps left, right and bottom. It does nothing before
        // onCreateView assigns buttonLayout.
        if (buttonLayout == null) {
            return;
        }
        buttonLayout.setPadding(buttonLayout.getPaddingLeft(), topPadding, buttonLayout.getPaddingRight(),
            buttonLayout.getPaddingBottom());
    }

    /**
     * 刷新右侧选择是否可用
     */
    public void refreshRightEnabled() {

        // Without an operation the current value, true by default, is kept.
        if (operation == null) {
            return;
        }
        rightSelectEnabled = operation.isSizeOnly();
    }

    public final void initAllSelectLayout(View view) {
        // On TV devices only, the whole-row layout gets the click listener and focus moves to
        // okButton, which must already be assigned. Elsewhere allSelectLayout stays null.
        if (UiUtil.isTvDevice()) {
            allSelectLayout = (LinearLayout) ViewUtils.findChildView(view, ViewIds.all_select_layout);
            allSelectLayout.setOnClickListener(this);
            okButton.requestFocus();
        }
    }

    /**
     * 加载数据
     *
     */
    public void loadData() {
        // While loading is unfinished, the progress layout replaces the head layout. The handler
        // is registered before loading starts so that message 3 can reach it. Otherwise the list
        // is shown at once.
        if (!operation.isSelectionComplete()) {
            searchProgressLayout.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.GONE);
            operation.setMainHandler(messageHandler);
            operation.loadAllAppsInfo(5);
        } else {
            showListView();
            refreshMenu();
        }
    }

    /**
     * setoperation
     *
     * @param operation
     *            GridSelectOperation
     */
    public void setOperation(GridSelectOperation operation) {
        // A null operation leaves every field unchanged. Otherwise rightSelectEnabled is refreshed
        // and the wechat size updated before the module list is copied.
        if (operation == null) {
            return;
        }
        this.operation = operation;
        refreshRightEnabled();
        operation.updateWechatSize();
        setAppList(operation.getAppModules());
    }

    /**
     * show ListView
     */
    public void showListView() {
        LogUtil.logDebug(TAG, " showListView");
        if (adapter != null) {
            // Stable IDs are set before the adapter is attached, because RecyclerView refuses this
            // change once the adapter has observers. Removing the item animator stops row change
            // animations.
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(null);
            adapter.setSelectionListener(this);
            adapter.setData(appList);
            adapter.setClickListener(this);
        }
        // The head and list become visible even when adapter is null.
        headLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        searchProgressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.onItemClick(position);
    }

    @Override
    public void onCount(int position) {
        // position is the count of selected rows reported by the adapter, not a row index. It
        // drives the title and the all-selected test.
        updateTitle(position);
        selectedPosition = position;
        boolean allAvailableSelected = adapter.isAllSelected();
        leftSelectAllCheckBox.setChecked(allAvailableSelected);
        if (rightSelectEnabled) {
            // This local shadows the allSelected field. Only isLastItemSelected below sets the
            // field.
            boolean allSelected = adapter.isAllCheckedInSet();
            rightSelectAllCheckBox.setChecked(allSelected);
        }

        // Example: 10 items with 2 disabled. A count of 8 sets allSelected and shows the deselect
        // menu, while 7 restores the select-all menu.
        if (isLastItemSelected(position)) {
            allSelected = true;
            updateDeselectAllMenu();
        } else {
            allSelected = false;
            updateSelectAllMenu();
        }
    }

    public abstract void setupViews(Bundle savedInstanceState);

    @Override
    public void updateActionBar() {
        super.updateActionBar();
        updateTitle(selectedPosition);
    }

    @Override
    public boolean isBackHandled() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the right-hand views exist. allSelectLayout is checked
        // because it is set only on TV.
        if (!rightSelectEnabled) {
            rightSelectAllCheckBox.setEnabled(false);
            if (allSelectLayout != null) {
                allSelectLayout.setEnabled(false);
            }
            rightSelectAllLayout.setEnabled(false);
            dataTextView.setEnabled(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement ValueCallback leaves operation unset, and only an error
        // is logged.
        if (activity instanceof ValueCallback) {
            setOperation(((ValueCallback) activity).getSource());
        } else {
            LogUtil.logError(TAG, "onAttach err!");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            LogUtil.logInfo(TAG, "view is null, do nothing");
            return;
        }
        // icon1 and icon2 are looked up in the framework's own resources on each click. This lets
        // system title-bar icons act like the app's icons: left goes back, right confirms.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || view.getId() == ViewIds.left_icon) {
            Activity hostActivity = getActivity();
            if (hostActivity != null) {
                hostActivity.onBackPressed();
            }
        } else if (view.getId() == ViewIds.right_icon
            || view.getId() == Resources.getSystem().getIdentifier("icon2", "id", "android")) {
            onOkClicked();
        } else if (view.getId() == ViewIds.menu_all) {
            onSelectAllMenu();
        } else if (view.getId() == ViewIds.bt_ok) {
            onOkClicked();
        } else if (view.getId() == ViewIds.left_select_all_layout) {
            toggleLeftSelectAll();
        } else if (view.getId() == ViewIds.right_select_all_layout) {
            toggleRightSelectAll();
        } else if (view.getId() == ViewIds.all_select_layout) {
            // The TV whole-row layout acts like the right select-all row.
            toggleRightSelectAll();
        } else {
            LogUtil.logDebug(TAG, "do nothing");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity hostActivity = getActivity();
        // isEmui30 and isSupportOrientation come from the base onCreate. Only then are the widths
        // recomputed for the new screen size.
        if (isEmui30 && isSupportOrientation && hostActivity != null) {
            UiUtil.setFullWidth(getActivity(), recyclerView);
            UiUtil.setFullWidth(getActivity(), headItemView);
            UiUtil.setWidthByScreen(getActivity(), okButton);
            hostActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug(TAG, "onCreate");
        // Options menu callbacks need this flag. The storage type is read here, before the handler
        // can check it.
        setHasOptionsMenu(true);
        readStorageArgument();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logDebug(TAG, "onCreateView");
        // setupViews runs before the layout is inflated, so on the first call the view fields
        // assigned below are not yet set.
        this.setupViews(savedInstanceState);
        View frameView;
        if (UiUtil.isNotEmui50Device()) {
            frameView = inflater.inflate(
                UiUtil.getCp3LayoutId(activity, "frag_app_list_select",
                    LayoutRes.frag_app_list_select_emui4), container, false);
        } else {
            frameView = inflater.inflate(
                UiUtil.getCp3LayoutId(activity, "frag_app_list_select",
                    LayoutRes.frag_app_list_select), container, false);
        }
        headLayout = (ViewGroup) ViewUtils.findChildView(frameView, ViewIds.head);
        headItemView = ViewUtils.findChildView(headLayout, ViewIds.list_item);
        searchProgressLayout = (LinearLayout) ViewUtils.findChildView(frameView, ViewIds.search_ProgressBar);

        initRecyclerView(frameView);
        leftSelectAllCheckBox = (HwCheckBox) ViewUtils.findChildView(frameView, ViewIds.left_select_all_cbox);
        UiUtil.setCheckBoxStyle(activity, leftSelectAllCheckBox);
        // Neither checkbox takes taps itself. Taps on their row layouts go through onClick, which
        // sets the box and updates the adapter together.
        leftSelectAllCheckBox.setClickable(false);
        rightSelectAllCheckBox = (HwCheckBox) ViewUtils.findChildView(frameView, ViewIds.right_select_all_cbox);
        UiUtil.setCheckBoxStyle(activity, rightSelectAllCheckBox);
        rightSelectAllCheckBox.setClickable(false);
        leftSelectAllLayout = (LinearLayout) ViewUtils.findChildView(frameView, ViewIds.left_select_all_layout);
        rightSelectAllLayout = (LinearLayout) ViewUtils.findChildView(frameView, ViewIds.right_select_all_layout);
        dataTextView = (TextView) ViewUtils.findChildView(frameView, ViewIds.data_tv);
        okButton = (HwButton) ViewUtils.findChildView(frameView, ViewIds.bt_ok);
        UiUtil.setWidthByScreen(getActivity(), okButton);
        leftSelectAllLayout.setOnClickListener(this);
        rightSelectAllLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        if (!UiUtil.isTvDevice()) {
            // Off TV the wechat layout starts hidden. Messages 10 and 11 show or hide it later.
            wechatLayout = (LinearLayout) ViewUtils.findChildView(frameView, ViewIds.wechat_layout);
            wechatLayout.setVisibility(View.GONE);
        }

        buttonLayout = (HwColumnLinearLayout) ViewUtils.findChildView(frameView, ViewIds.button_layout_app);
        // Runs after okButton is assigned, since it may focus it. loadData then needs operation,
        // recyclerView, headLayout and searchProgressLayout already set.
        initAllSelectLayout(frameView);
        loadData();
        UiUtil.setFullWidth(getActivity(), recyclerView);
        UiUtil.setFullWidth(getActivity(), headItemView);
        DisplayCutoutHelper.applyWindowInsets(getActivity(), recyclerView);
        return frameView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug(TAG, "onDestroy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug(TAG, "onResume");
        updateActionBar();
    }

    public final void showBackupTipsDialog() {
        // The dialog cannot be cancelled, so the user can leave it only through its button, which
        // runs resetSelection.
        new AlertDialog.Builder(getActivity())
            .setTitle(getActivity().getResources().getString(StringIds2.backup_tips))
            .setMessage(getActivity().getResources().getString(StringIds2.backup_core_alert_tips))
            .setCancelable(false)
            .setPositiveButton(getActivity().getResources().getString(StringIds2.know_btn), this::resetSelection)
            .create()
            .show();
    }


    public void toggleLeftSelectAll() {
        // When every row is disabled the toggle does nothing, for example 4 items with 4 disabled
        // IDs.
        if ((adapter.getItemCount() == adapter.getDisabledIds().size())) {
            return;
        }
        // The checkbox is set directly here. Unchecking clears the selection and calls
        // deselectAll2, and checking calls initCheckedItems.
        if (leftSelectAllCheckBox.isChecked()) {
            leftSelectAllCheckBox.setChecked(false);
            adapter.clearSelection();
            adapter.deselectAll2();
        } else {
            leftSelectAllCheckBox.setChecked(true);
            adapter.initCheckedItems();
        }
    }

    public void toggleRightSelectAll() {
        if ((adapter.getItemCount() == adapter.getDisabledIds().size())) {
            return;
        }
        if (rightSelectAllCheckBox.isChecked()) {
            // Unchecking a BackupRecordAdapter list that holds one of the two social package
            // names, from a storage intent, shows the tips dialog instead of clearing everything.
            if (adapter instanceof BackupRecordAdapter) {
                if (containsSocialApp() && UiBaseUtils.isStorageIntent(getActivity())) {
                    showBackupTipsDialog();
                } else {
                    rightSelectAllCheckBox.setChecked(false);
                    adapter.deselectAll2();
                    adapter.clearSelection();
                }
            } else {
                rightSelectAllCheckBox.setChecked(false);
                adapter.deselectAll2();
                adapter.clearSelection();
            }
        } else {
            // Checking selects every available row, then initializes the checked items.
            rightSelectAllCheckBox.setChecked(true);
            adapter.selectAllAvailable();
            adapter.initCheckedItems();
        }
    }

    public void onOkClicked() {
        applyChanges();
    }

    public final void initRecyclerView(View frameView) {
        recyclerView = (HwRecyclerView) ViewUtils.findChildView(frameView, ViewIds.list_lv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if (!UiUtil.isTvDevice()) {
            // Adding 0.5 before the int cast rounds to the nearest pixel: 11.6 becomes 12, and
            // 11.4 becomes 11.
            int ratio = (int) (getResources().getDimension(DimenRes.emui_dimens_card_middle) + 0.5F);
            recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, ratio, 0));
        }
    }

    public boolean isLastItemSelected(int position) {
        // Compares the selected count with the number of enabled rows. With no disabled IDs the
        // full item count must be reached, such as 5 of 5. With 2 of 7 disabled, 5 is enough.
        final Set<Long> disabledIds = adapter.getDisabledIds();
        if (disabledIds == null || adapter.getDisabledIds().size() == 0) {
            return (position == adapter.getItemCount());
        }
        return (position == adapter.getItemCount() - adapter.getDisabledIds().size());
    }

}
