/*
 * Lets the user choose data modules to restore; initAdapter picks MessageAdapter for module type
 * 502 and SpecialDataAdapter for any other type. Each tap toggles the row's selection. When a
 * module whose info size is 2 is being selected, a one-time alert dialog is shown for that module
 * name. The dialog callbacks do nothing, so the dialog only informs the user.
 */
package com.huawei.android.backup.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.backup.model.SortableModule;
import app.backup3.DialogParams;
import app.backup3.DialogUtil;
import app.ids.StringIds2;

import com.huawei.android.backup.base.adapter.MessageAdapter;
import com.huawei.android.backup.base.adapter.SpecialDataAdapter;
import com.huawei.android.common.fragment.DbModuleSelectFragment;

import java.util.HashSet;
import java.util.Set;

/**
 * 选择恢复模块的页面
 */
public class RestoreDbModuleSelectFragment extends DbModuleSelectFragment implements DialogUtil.DialogCallback {
    private static final int RESTORE_ITEM_SIZE = 2;

    /**
     * Names that have already triggered the alert in this fragment instance, so the dialog is not
     * repeated for the same module.
     */
    public Set<String> alertedNames = new HashSet<String>();

    /**
     * newInstance
     *
     * @param modultType 模块类型
     * @return RestoreDbModuleSelectFragment
     */
    public static RestoreDbModuleSelectFragment newInstance2(int modultType) {
        Bundle args = new Bundle();
        args.putInt("key_module_type", modultType);
        RestoreDbModuleSelectFragment fragment = new RestoreDbModuleSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDialogResult(int type, View view, int which) {
    }

    @Override
    public void onDialogDismiss(int type) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disabled rows are ignored completely, before any selection change.
        if (!adapter.isEnabled(position)) {
            return;
        }

        // The state is read before toggling, so isSelected holds the old value, and !isSelected
        // below means this tap is selecting the row.
        boolean isSelected = adapter.isSelected(position);
        adapter.setSelected(position, !isSelected);
        adapter.refreshView();

        SortableModule module = adapter.getItem(position);
        if (null == module) {
            return;
        }
        SortableModule.ModuleInfo info = module.getInfo();
        if (null == info) {
            return;
        }

        // Example: for a module with info size 2 that was unselected and whose info is not marked
        // selected, the first tap shows the alert. Later taps show nothing, whether they select or
        // deselect, because the name is already in alertedNames.
        if (info.getSize() == RESTORE_ITEM_SIZE && !info.isSelected() && !isSelected) {
            String moduleName = info.getName();
            if (!alertedNames.contains(moduleName)) {
                alertedNames.add(moduleName);
                String message = getString(StringIds2.restore_unlogin_alert, moduleName);
                DialogParams params = new DialogParams();
                params.setContext(activity);
                params.setTitle(null);
                params.setMessage(message);
                params.setCallback(this);
                params.setType(501);
                // Only one label is supplied; the second button text is passed as null.
                DialogUtil.showTwoButtonDialog(params, getString(StringIds2.know_btn), null);
            }
        }
    }

    @Override
    public void initAdapter(Bundle icicle) {
        if (moduleType == 502) {
            adapter = new MessageAdapter(icicle, activity);
        } else {
            adapter = new SpecialDataAdapter(icicle, activity);
        }
        adapter.setListener(this);
    }
}
