/*
 * Shows the leaf-level media items of one module and backup state for selection, taking them from
 * the shared BackupItemLists singleton. loadData shows a progress view while the list for that
 * module and state is still null. Otherwise it passes the list to applyItems, which picks the
 * empty view or the list and then reports the adapter's selected count. Within this class onCount
 * is the single place that updates the title, notifies the host activity through PairCallback, and
 * keeps allSelected and the select-all checkbox in step. backupState comes only from
 * readArguments, and loadData queries with whatever value it holds.
 */
package com.huawei.android.backup.base.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.android.backup.base.activity.BackupMediaSelectDataActivity;
import com.huawei.android.common.fragment.MediaLeafSelectFragment;

import app.backup.datagrid.BackupItemLists;
import app.backup.model.CollatedModule;
import app.callback.PairCallback;
import app.util3.BundleUtils;
import app.util3.LogUtil;

import java.util.List;

public class BackupMediaLeafSelectFragment extends MediaLeafSelectFragment {
    public BackupItemLists selectionManager;
    public int backupState;
    /**
     * Last count passed to onCount and forwarded to the host.
     */
    public int checkedCount;

    /**
     * The host activity when it implements PairCallback, otherwise null; onCount checks for null
     * before use.
     */
    public PairCallback countCallback;

    @Override
    public void loadData() {
        selectionManager = BackupItemLists.getInstance();
        List<CollatedModule> result = selectionManager.getItemList(moduleType, backupState);
        // Null means the list for this module and state is not ready yet, unlike an empty list,
        // which applyItems shows as the empty view.
        if (result == null) {
            showProgressView();
        } else {
            applyItems(result);
        }
    }

    public void applyItems(List<CollatedModule> result) {
        if ((result == null) || result.isEmpty()) {
            showEmptyView();
            refreshMenu(false);
        } else {
            showList(result);
            refreshMenu(true);
            // Empty lists never reach onCount from here, so the title and callback are only
            // refreshed for a shown list.
            onCount(adapter.getSelectedCount());
        }
    }

    @Override
    public void onCount(int count) {
        updateTitle(count);
        LogUtil.logDebugArgs("BackupMediaLeafSelectFragment", "adapter checked count= ", adapter.getSelectedCount(),
                ", onItemSelectedChange count= ", count);
        checkedCount = count;

        if (countCallback != null) {
            countCallback.onPair(checkedCount, backupState);
        }

        // Example: 5 selected out of 5 rows marks everything selected and switches the menu to
        // select-none, while 4 of 5 clears the flag. A count of 0 against an adapter with 0 rows
        // also counts as all selected.
        if (count == adapter.getCount()) {
            allSelected = true;
            updateSelectNoneMenu();
            selectAllCheckBox.setChecked(true);
        } else {
            allSelected = false;
            updateSelectAllMenu();
            selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void initAdapter() {
        selectionManager = BackupItemLists.getInstance();
        super.initAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.logInfo("BackupMediaLeafSelectFragment", "onActivityCreated");
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        if (act instanceof PairCallback) {
            countCallback = (PairCallback) act;
        } else {
            LogUtil.logError("BackupMediaLeafSelectFragment", " activity must implement ICountCallBack");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug("BackupMediaLeafSelectFragment", "onResume");
    }

    @Override
    public void toggleSelectAll() {
        // allSelected is only read here; within this class only onCount writes it.
        if (!allSelected) {
            adapter.selectAll();
            selectAllCheckBox.setChecked(true);
        } else {
            adapter.deselectAll();
            selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void saveAndExit() {
        setCancelled(true);
        updateItemSelection();

        // Only a BackupMediaSelectDataActivity host gets its result set and is backed out of; any
        // other host stays on screen after updateItemSelection.
        if (activity instanceof BackupMediaSelectDataActivity) {
            BackupMediaSelectDataActivity selectData = (BackupMediaSelectDataActivity) activity;
            selectData.finishWithResult();
            activity.onBackPressed();
        }
    }

    @Override
    public void readArguments(Bundle args) {
        // A null bundle skips the parent's reading too, leaving backupState at its current value.
        if (args == null) {
            return;
        }
        super.readArguments(args);
        backupState = BundleUtils.getSafeInt(args, "key_backup_state");
    }
}
