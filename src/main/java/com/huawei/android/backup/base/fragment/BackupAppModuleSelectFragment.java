/*
 * Lets the user pick app modules for a backup. setupViews builds a BackupRecordAdapter and gives
 * it this fragment as its dialog callback, plus the inherited message handler. Item clicks and
 * select-all go straight to that adapter. When OK is pressed with at least one item checked,
 * outside TV mode, and with a storage value other than 9, an app-data alert with a checkbox
 * appears first, and its result comes back through onDialogResult to onDialogConfirm. Otherwise
 * the inherited OK handling runs.
 */
package com.huawei.android.backup.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.huawei.android.backup.base.adapter.BackupRecordAdapter;
import com.huawei.android.backup.base.adapter.BaseAppModuleMultiChoiceAdapter;
import com.huawei.android.common.fragment.AbsAppModuleSelectFragment;

import app.backup3.DialogParams;
import app.backup3.DialogUtil;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.ui.UiUtil;
import app.ui.ViewUtils;

public class BackupAppModuleSelectFragment extends AbsAppModuleSelectFragment implements DialogUtil.DialogCallback {
    /**
     * Storage target, 3 until newInstance or the arguments bundle replaces it.
     */
    public int storage = 3;

    /**
     * Stores storage both in the field and in the arguments, so setupViews can restore it after
     * the framework recreates the fragment from its arguments alone.
     */
    public static BackupAppModuleSelectFragment newInstance(int moduleType, int storage) {
        Bundle args = new Bundle();
        args.putInt("key_module_type", moduleType);
        args.putInt("key_storage", storage);

        BackupAppModuleSelectFragment backupFragment = new BackupAppModuleSelectFragment();
        backupFragment.storage = storage;
        backupFragment.setArguments(args);
        return backupFragment;
    }

    public final void showAppDataAlertDialog() {
        View view = LayoutInflater.from(activity).inflate(LayoutRes.dlg_app_data_alert, null);

        CheckBox cb = ViewUtils.findChildView(view, ViewIds.cb);
        UiUtil.setCheckBoxStyle(activity, cb);

        DialogParams params = new DialogParams();
        params.setContext(activity);
        params.setTitle(null);
        params.setContentView(view);
        params.setCallback(this);
        // 511 is also the id onDialogResult filters on, so the two values must change together.
        params.setType(511);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showPositiveNegativeDialog(params);
    }

    @Override
    public void setupViews(Bundle bundle) {
        Bundle args = getArguments();
        if (args != null) {
            // The current field value is the fallback when the key is absent.
            storage = args.getInt("key_storage", storage);
        }
        BaseAppModuleMultiChoiceAdapter m = new BackupRecordAdapter(bundle, activity);
        adapter = m;
        m.setDialog(this);
        adapter.setSecondCheckEnabled(rightSelectEnabled);
        adapter.setHandler(messageHandler);
    }

    @Override
    public void onItemClick(View view, int pos) {
        adapter.onItemClick(pos);
    }

    @Override
    public void onDialogDismiss(int dialogId) {}

    @Override
    public void onItemCheckChanged(View view, int pos, boolean checked) {}

    @Override
    public void onSelectAllMenu() {
        // Flips between selecting and clearing every item, keeping allSelected in step with the
        // adapter call just made.
        if (!allSelected) {
            adapter.selectAll();
            allSelected = true;
        } else {
            adapter.deselectAll();
            allSelected = false;
        }
    }

    @Override
    public void onOkClicked() {
        // Example: two checked items on a phone with storage 3 show the alert, while the same
        // selection with storage 9 goes straight to the inherited handler.
        if (adapter.getCheckedSetSize() > 0 && !UiUtil.isTvMode(getActivity()) && storage != 9) {
            showAppDataAlertDialog();
        } else {
            super.onOkClicked();
        }
    }

    @Override
    public void onDialogResult(int dialogId, View dialog, int which) {
        if (dialogId == 511) {
            onDialogConfirm(dialog, which);
        }
    }
}
