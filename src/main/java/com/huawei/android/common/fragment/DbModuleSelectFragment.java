/*
 * Shows database-backed backup modules as a multi-choice list with a select-all checkbox and an OK
 * button, and writes the user's picks back into the module objects. onAttach takes the
 * GridSelectOperation from a ValueCallback activity, onCreate reads the module type from the
 * arguments and loads a filtered module list into selectedItems, and onCreateView builds the views
 * and calls updateViewState to show that list. For type 500 the data may still be loading, so the
 * fragment registers its handler, starts the source's loading thread and shows the list when a
 * message with what 3 arrives. Confirming copies each row's selection into the modules and then
 * presses back.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;

import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ids.LayoutRes;

import app.backup.BackupRecordUtils;
import app.backup.UiBaseUtils;
import app.backup.execute.ModuleMultiChoiceAdapter;
import app.backup.execute.SelectableModuleAdapter;
import app.backup.execute.SmsDbModuleMultiChoiceAdapter;
import app.backup.model.BaseModule;
import app.backup.model.SortableModule;
import app.backup.datagrid.BaseDataGridSelectOperation;
import app.backup.datagrid.GridSelectOperation;

import app.callback.CountCallback;
import app.callback.ValueCallback;

import app.util3.BundleUtils;
import app.util3.LogUtil;

import app.ui.DisplayCutoutHelper;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DbModuleSelectFragment extends BackHandledFragment
        implements CountCallback, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "DbModuleSelectFragment";
    private static final String KEY_MODULE_TYPE = "key_module_type";

    public HwDialogInterface dialog;

    public LinearLayout progressLayout;
    public LinearLayout selectAllLayout;
    public LinearLayout selectAllThirdLayout;
    public ListView listView;
    public SelectableModuleAdapter adapter;

    public HwButton okButton;
    public CheckBox selectAllCheckBox;
    /**
     * Despite its name, this holds every module after filtering, not only the checked ones; it
     * stays null until loadItems runs with a data source.
     */
    public List<SortableModule> selectedItems = null;

    public GridSelectOperation dataSource = null;
    public int moduleType;
    /**
     * Set by onCount and toggleSelectAll, and read by toggleSelectAll and confirmSelection.
     */
    public boolean allSelected = false;

    // when data is ready, we will receive this message.
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                // show list view
                showListView();
                // Copied to a local so the null check and the stop call act on the same reference.
                BaseDataGridSelectOperation ds = dataSource;
                if (ds != null) {
                    ds.stopDataThread();
                }
            }
        }
    };

    public void refreshMenu() {
        if (activity != null) {
            activity.invalidateOptionsMenu();
        } else {
            LogUtil.logError(TAG, "refreshMenu activity is null");
        }
    }

    /**
     * The type goes into the arguments so it survives fragment recreation; onCreate reads it back.
     */
    public static DbModuleSelectFragment newInstance(int moduleType) {
        final Bundle args = new Bundle();
        args.putInt(KEY_MODULE_TYPE, moduleType);
        DbModuleSelectFragment fragment = new DbModuleSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * for load module data from db operation
     */
    public void loadItems() {
        // Without a source, selectedItems stays null, so updateViewState keeps the progress layout
        // showing for types other than 500.
        if (dataSource == null) {
            return;
        }

        List<SortableModule> allModules;
        // 500 reads contact modules, 502 reads SMS modules, and any other value reads the general
        // database modules.
        if (moduleType == 500) {
            allModules = dataSource.getContactModules();
        } else if (moduleType == 502) {
            allModules = dataSource.getSmsDbModules();
        } else {
            allModules = dataSource.getDbModules();
        }

        filterItems(allModules);
    }

    public void filterItems(List<SortableModule> allModules) {
        // Works on a copy, so the data source's own list is left intact; for example [contacts,
        // gallerySetting, calendar] becomes [contacts, calendar].
        List<SortableModule> filteredModules = new ArrayList<>(allModules);
        filteredModules.removeIf(DbModuleSelectFragment::isGallerySetting);
        selectedItems = filteredModules;
    }

    public static boolean isGallerySetting(SortableModule module) {
        return module.getLogicName().equals("gallerySetting");
    }

    public void updateViewState() {
        // Type 500 depends on the source's load state; a null source skips loading and shows the
        // list at once.
        if (moduleType == 500) {
            if (dataSource == null || this.dataSource.isLoaded()) {
                showListView();
                refreshMenu();
            } else {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                if (listView != null) {
                    listView.setVisibility(View.GONE);
                }

                // The handler is registered before the thread starts so the completion message has
                // somewhere to go.
                this.dataSource.setMainHandler(this.handler);
                dataSource.startLoadingDataThread();
            }
        } else {
            // only contact datalist need new thread to get data
            if (selectedItems != null) {
                showListView();
                refreshMenu();
            } else {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                if (listView != null) {
                    listView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setDataSource(GridSelectOperation dataSource) {
        this.dataSource = dataSource;
    }

    public void showListView() {
        // Does nothing until onCreateView has built the list and adapter; selectAllCheckBox is
        // assigned before updateViewState calls here.
        if (listView != null && adapter != null) {
            LogUtil.logInfo(TAG, "showListView");
            listView.setAdapter(adapter);
            adapter.setModules(selectedItems);
            listView.setVisibility(View.VISIBLE);
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            // Select-all is enabled only when at least one listed row is present and enabled.
            boolean result = hasSelectedItems();
            selectAllCheckBox.setEnabled(result);
            selectAllCheckBox.setClickable(result);
        }
    }

    @Override
    public void onCount(int count) {
        updateTitle(count);

        // Rows needing confirmation are excluded from the target; with 8 modules of which 2 need
        // confirmation the target is 6, so count 6 checks the box and count 5 clears it. A target
        // of 0 never checks it.
        int totalCount = (dataSource != null ? dataSource.getModuleCount(moduleType) : 0) - countCheckedItems();
        if (totalCount > 0 && count == totalCount) {
            allSelected = true;
            selectAllCheckBox.setChecked(true);
        } else {
            allSelected = false;
            selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void updateActionBar() {
        super.updateActionBar();
        // Resets the title to a count of zero whenever the action bar is rebuilt.
        updateTitle(0);
    }

    @Override
    public boolean isBackHandled() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity is not a ValueCallback the source stays null and no modules are ever
        // loaded.
        if (activity instanceof ValueCallback) {
            setDataSource(((ValueCallback) activity).getSource());
        } else {
            LogUtil.logError(TAG, "onAttach error!");
        }
    }

    /**
     * for override onclick event
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        // Platform ids are resolved by name on each click, so both the platform title bar icons
        // and the app's own icons are handled.
        if (viewId == Resources.getSystem().getIdentifier("icon2", "id", "android")
                || viewId == ViewIds.right_icon) {
            confirmSelection();
        } else if (viewId == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || viewId == ViewIds.left_icon) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (viewId == ViewIds.menu_select_all) {
            toggleSelectAll();
        } else if (viewId == ViewIds.bt_ok) {
            confirmSelection();
        } else if (viewId == ViewIds.check_box_select) {
            toggleSelectAll();
        } else {
            LogUtil.logInfo(TAG, "click do not need handle");
        }
    }

    private void toggleSelectAll() {
        if (allSelected) {
            // The exact class check keeps subclasses out of this path; for this class, a list
            // holding hiNote or hiCreate under a storage intent gets the tips dialog instead of a
            // plain deselect.
            if (getClass() == DbModuleSelectFragment.class && hasNoteOrCreateItem() && UiBaseUtils.isStorageIntent(getActivity())) {
                showBackupTipsDialog();
            } else {
                adapter.deselectAll();
                selectAllCheckBox.setChecked(false);
            }
        } else {
            adapter.selectAll();
            selectAllCheckBox.setChecked(true);
            allSelected = true;
        }
    }

    private void showBackupTipsDialog() {
        // The dialog cannot be cancelled, so the only way out is the button, which clears every
        // row except protected ones.
        new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(StringIds2.backup_tips))
                .setMessage(getActivity().getResources().getString(StringIds2.backup_core_alert_tips))
                .setCancelable(false)
                .setPositiveButton(getActivity().getResources().getString(StringIds2.know_btn),
                        (dialogInterface, i) -> onBackupTipsConfirmed(dialogInterface, i))
                .create().show();
    }

    private void confirmSelection() {
        int cnt = adapter.getCount();
        // Selected rows get their real size as total size, for example 1024 stays 1024, while
        // unselected rows are collapsed and given size 0.
        for (int i = 0; i < cnt; i++) {
            SortableModule item = adapter.getItem(i);
            if (adapter.isSelected(i)) {
                if (item != null) {
                    item.setExpanded(true);
                    item.setTotalSize(item.getRealSize());
                }
            } else {
                if (item != null) {
                    item.setExpanded(false);
                    item.setTotalSize(0L);
                }
            }
        }

        if (dataSource != null) {
            // The module named "other" is marked partial according to the select-all state at the
            // moment of confirming.
            BaseModule module = dataSource.findModuleByName("other");
            if (module != null) {
                module.setPartial(allSelected);
            }
        }
        // Leaving the screen through back is how the selection is handed back to the activity.
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity = getActivity();
        // Widths are recomputed only when the base class flags allow orientation handling, and the
        // menu is rebuilt for the new layout.
        if (isEmui30 && isSupportOrientation && activity != null) {
            UiUtil.setFullWidth(getActivity(), listView);
            UiUtil.setWidthByScreen(getActivity(), okButton);
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * onCreate
     *
     * @param icicle saved State
     */
    @Override
    public void onCreate(Bundle icicle) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments fall back to type 500.
            moduleType = BundleUtils.getSafeInt(bundle, KEY_MODULE_TYPE);
        } else {
            moduleType = 500;
        }
        // Runs before super.onCreate; the data source is already set because onAttach comes first
        // in the lifecycle.
        loadItems();
        super.onCreate(icicle);
        setHasOptionsMenu(true);
    }

    /**
     * onCreateView
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState saved State
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            // A null inflater yields an empty view, leaving every view field null.
            return new View(getContext());
        }

        LogUtil.logInfoArgs(TAG, "onCreateView savedInstanceState = ", savedInstanceState);
        int layoutId = UiUtil.getCp3LayoutId(activity, "frag_list_select", LayoutRes.frag_list_select);
        View rootView = inflater.inflate(layoutId, container, false);
        progressLayout = (LinearLayout) ViewUtils.findChildView(rootView, ViewIds.progress_ll);
        selectAllLayout = (LinearLayout) ViewUtils.findChildView(rootView, ViewIds.ll_select_all);
        selectAllThirdLayout = (LinearLayout) ViewUtils.findChildView(rootView, ViewIds.ll_select_all_third);
        listView = (ListView) ViewUtils.findChildView(rootView, ViewIds.list_lv);
        // The footer is added before any adapter is set and is not selectable, so item positions
        // still start at 0.
        listView.addFooterView(
                View.inflate(activity, LayoutRes.data_select_footer_view, null), null, false);

        initAdapter(savedInstanceState);

        ViewUtils.setListChoiceMode(listView);

        listView.setOnItemClickListener(this);

        selectAllCheckBox = (CheckBox) ViewUtils.findChildView(rootView, ViewIds.check_box_select);
        okButton = (HwButton) ViewUtils.findChildView(rootView, ViewIds.bt_ok);
        UiUtil.setWidthByScreen(getActivity(), okButton);
        okButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        UiUtil.setCheckBoxStyle(getActivity(), selectAllCheckBox);

        // start update data
        this.updateViewState();
        UiUtil.setFullWidth(getActivity(), listView);
        DisplayCutoutHelper.applyWindowInsets(getActivity(), listView);
        DisplayCutoutHelper.applyWindowInsets(getActivity(), selectAllLayout);
        DisplayCutoutHelper.applyWindowInsets(getActivity(), selectAllThirdLayout);
        return rootView;
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logInfo(TAG, "onDestroy");
        if (adapter != null) {
            // Lets the adapter drop its reference to the activity once the fragment is gone.
            adapter.detachActivity();
        }
    }

    @Override
    public void onDetach() {
        LogUtil.logInfo(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disabled rows ignore clicks entirely.
        if (adapter != null && adapter.isEnabled(position)) {
            // selection state is keyed by the item position
            long selectionKey = position;
            boolean isSelected = adapter.isSelected(selectionKey);
            // Only deselecting under a storage intent is guarded; selecting a row always toggles
            // at once.
            if (isSelected && UiBaseUtils.isStorageIntent(getActivity())) {
                SortableModule module = adapter.getItem(position);
                // Modules listed as unclickable stay selected and only show a reminder toast.
                if (BackupRecordUtils.getUnclickableModules().contains(module.getLogicName())) {
                    showDataReminder(module);
                } else if (TextUtils.equals(module.getLogicName(), "hiCreate") || TextUtils.equals(module.getLogicName(), "hiNote")) {
                    showCancelBackupDialog(module, position, isSelected);
                } else {
                    adapter.setSelected(selectionKey, !isSelected);
                    adapter.refreshView();
                }
            } else {
                adapter.setSelected(selectionKey, !isSelected);
                adapter.refreshView();
            }
        }
    }

    /**
     * for override onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logInfo(TAG, "onResume");
    }

    /**
     * The negative button deselects the row, while the positive button just closes the dialog and
     * keeps it selected.
     */
    public final void showCancelBackupDialog(SortableModule module, int position, boolean isSelected) {
        dialog = WidgetBuilder.createDialog(getActivity());
        View title = LayoutInflater.from(getActivity()).inflate(LayoutRes.cancel_title_textview, null);
        TextView titleTextView = title.findViewById(ViewIds.cancelDialogTitle);
        titleTextView.setText(getActivity().getResources().getString(StringIds2.backup_cancel_tip,
                UiUtil.getAppLabelOrDefault(module.getLogicName(), getActivity().getResources().getString(module.getIndex()))));
        dialog.setCustomTitle(title);
        dialog.setMessage(getActivity().getResources().getString(StringIds2.backup_recommended_backup));
        dialog.setCancelable(false);
        dialog.setNegativeButton(getActivity().getResources().getString(StringIds2.backup_cancel),
                (dialogInterface, i) -> onCancelBackupConfirmed(position, isSelected, dialogInterface, i));
        dialog.setPositiveButton(getActivity().getResources().getString(StringIds2.continue_backup_button_text),
                (dialogInterface, i) -> onContinueBackupClicked(dialogInterface, i));
        dialog.show();
    }

    public final void onContinueBackupClicked(DialogInterface dialogInterface, int i) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public final void onCancelBackupConfirmed(int position, boolean isSelected, DialogInterface dialogInterface, int i) {
        // Uses the position and state captured when the dialog opened, so the row flips from
        // selected to unselected.
        adapter.setSelected(position, !isSelected);
        adapter.refreshView();
    }

    /**
     * Counts modules marked as requiring confirmation, skipping nulls; selectedItems must be
     * non-null when this runs.
     */
    public final int countCheckedItems() {
        int result = 0;
        for (SortableModule item : selectedItems) {
            if (item == null) {
                continue;
            }
            if (item.isRequiresConfirm()) {
                result++;
            }
        }

        return result;
    }

    public void initAdapter(Bundle icicle) {
        // Type 502 gets the SMS adapter; every other type gets the general adapter, which may
        // allow an empty selection depending on useCustomTitle.
        if (moduleType == 502) {
            adapter = new SmsDbModuleMultiChoiceAdapter(activity);
        } else {
            adapter = new ModuleMultiChoiceAdapter(activity);
            adapter.setEmptyAllowed(this.useCustomTitle);
        }
        adapter.setListener(this);
    }

    /**
     * Reads rows from the adapter by index, so the adapter must already hold selectedItems, as
     * showListView ensures before calling this.
     */
    public final boolean hasSelectedItems() {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return false;
        }
        int itemCount = selectedItems.size();
        boolean result = false;
        for (int index = 0; index < itemCount; index ++) {
            SortableModule item = adapter.getItem(index);
            // Once one enabled row is found the result stays true; for rows [disabled, enabled,
            // disabled] it goes false, true, true and returns true.
            if (!result && (item == null || !item.isEnabled())) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    public final void onBackupTipsConfirmed(DialogInterface dialogInterface, int i) {
        // Protected rows keep their selection, so only the checkbox is cleared while those rows
        // stay checked.
        this.adapter.deselectAllExceptProtected();
        this.selectAllCheckBox.setChecked(false);
    }

    private void showDataReminder(BaseModule module) {
        // Short toast naming the module by app label or its string resource.
        Toast.makeText(getActivity(), getResources().getString(StringIds2.internal_core_data_reminder,
                UiUtil.getAppLabelOrDefault(module.getLogicName(), getResources().getString(module.getIndex()))), Toast.LENGTH_SHORT).show();
    }

    public final boolean hasNoteOrCreateItem() {
        if (this.selectedItems == null) {
            return false;
        }

        // Null entries are skipped; only the hiNote and hiCreate names decide the result.
        List<String> allLogicNames = new ArrayList<>();
        for (SortableModule item : this.selectedItems) {
            if (item == null) {
                continue;
            }
            allLogicNames.add(item.getLogicName());
        }
        return allLogicNames.contains("hiNote") || allLogicNames.contains("hiCreate");
    }
}
