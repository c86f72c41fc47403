/*
 * Lets the user pick which app modules to restore, building on a shared module-select base whose
 * inherited fields (adapter, operation, leftSelectAllCheckBox, allSelected, rightSelectEnabled,
 * activity) it uses. setupViews creates the restore adapter and gives it the total module count,
 * and item clicks and select-all actions are forwarded to that adapter. isLastItemSelected checks
 * whether every selectable module is chosen by subtracting the filtered-out modules from the
 * total.
 */
package com.huawei.android.backup.base.fragment;

import android.os.Bundle;
import android.view.View;

import com.huawei.android.backup.base.adapter.RestoreAppSelectAdapter;
import com.huawei.android.common.fragment.AbsAppModuleSelectFragment;

import app.backup.model.AppModule;

import app.ui.UiUtil;

import java.util.List;

/**
 * 恢复app模块选择
 */
public class RestoreAppModuleSelectFragment extends AbsAppModuleSelectFragment {
    /**
     * 通过模块类型创建实例
     *
     * @param moduleType 模块类型
     * @return 实例
     */
    public static RestoreAppModuleSelectFragment newInstance(int moduleType) {
        Bundle args = new Bundle();
        args.putInt("key_module_type", moduleType);
        RestoreAppModuleSelectFragment fragment = new RestoreAppModuleSelectFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Selection toggling is left to the adapter; the check-change callback below does nothing,
        // so clicks are the only path that changes selection here.
        adapter.onItemClick(position);
    }

    @Override
    public void onItemCheckChanged(View view, int position, boolean checked) {
    }

    @Override
    public void toggleLeftSelectAll() {
        // The checkbox and the adapter change together: a checked box is cleared along with all
        // selections, and an unchecked box is set and restores the adapter's initial checked
        // items.
        if (leftSelectAllCheckBox.isChecked()) {
            leftSelectAllCheckBox.setChecked(false);
            adapter.clearSelection();
        } else {
            leftSelectAllCheckBox.setChecked(true);
            adapter.initCheckedItems();
        }
    }

    @Override
    public void onSelectAllMenu() {
        // allSelected tracks the menu state, so each call alternates between selecting and
        // deselecting everything.
        if (!allSelected) {
            adapter.selectAll();
            allSelected = true;
        } else {
            adapter.deselectAll();
            allSelected = false;
        }
    }

    @Override
    public void setupViews(Bundle icicle) {
        adapter = new RestoreAppSelectAdapter(icicle, activity);
        adapter.setSecondCheckEnabled(rightSelectEnabled);
        // 总条目数传递给adapter
        if (adapter instanceof RestoreAppSelectAdapter) { // 是否是恢复应用数据
            ((RestoreAppSelectAdapter) adapter).setItemTotal(operation.getAppModules().size());
        }
        adapter.setClickListener(this);
    }

    @Override
    public boolean isLastItemSelected(int selectedApk) {
        boolean isLastItemSelected = false;
        int filtered = 0;
        boolean isEmptyItem;
        boolean isArkApp;

        List<AppModule> appModuleList = operation.getAppModules();
        for (AppModule appModule : appModuleList) {
            // A module counts as not selectable when it is already backup-selected, failed while
            // the feature check is off, a type-507 item with zero real size, unavailable, or an
            // unsupported app in combine mode. Example: with 10 modules and 3 filtered out, the
            // result is true only when selectedApk is 7; a selectedApk of 0 always gives false.
            isEmptyItem = appModule.getType() == 507 && appModule.getRealSize() == 0L;

            isArkApp = adapter.isCombineMode() && UiUtil.isArkAppUnsupported(appModule);
            if (appModule.isBackupSelected() || (appModule.isFailed() && !UiUtil.isHarmonyOsFeatureEnabled())
                    || isEmptyItem || !UiUtil.isAppAvailable(appModule) || isArkApp) {
                filtered += 1;
            }
        }

        // 选中的APK数量大于0，且等于可选的APK数量
        if (selectedApk > 0 && selectedApk == operation.getAppModules().size() - filtered) {
            isLastItemSelected = true;
        }

        return isLastItemSelected;
    }
}
