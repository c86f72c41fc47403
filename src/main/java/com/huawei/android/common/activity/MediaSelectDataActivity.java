/*
 * Hosts a MediaModuleSelectFragment that lets the user pick items of one media module type.
 * onInitViews reads the action, storage, module type, new-path and auto-backup flags from the
 * intent. initViews places the fragment built from those values into the content container.
 * returnResult hands the module's size and count totals from MediaModuleManager back to the
 * caller. Storage value 9 also pins the screen orientation and, for action 113, adjusts the status
 * bar and gesture navigation while the window has focus.
 */
package com.huawei.android.common.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.huawei.android.app.WindowManagerEx;
import com.huawei.android.common.fragment.MediaModuleSelectFragment;

import app.util.StorageVolumeUtil;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.intent.IntentExtrasUtil;

import app.ui.UiUtil;

import app.util3.LogUtil;

import app.backup.datagrid.MediaModuleManager;

public class MediaSelectDataActivity extends BaseActivity {
    public MediaModuleSelectFragment parentFragment;

    public MediaModuleManager moduleStats;

    public int action;

    public int storage;

    public int moduleType;

    public boolean isNewPath;

    public boolean autoBackup;

    @Override
    public void onMediaAction(String action) {
        // Nothing happens while the selected storage's path is still present; only its loss
        // triggers handleStorageChanged.
        if (StorageVolumeUtil.hasStoragePath(this, storage)) {
            return;
        }
        handleStorageChanged();
    }

    @Override
    public void onInitViews() {
        moduleStats = MediaModuleManager.getInstance();
        Intent intent = getIntent();
        // With no intent the fields keep their Java defaults (action 0), so buildParentFragment2
        // returns null and initViews finishes the activity.
        if (intent == null) {
            LogUtil.logError("MediaSelectDataActivity", "init data fail because of intent is null");
            return;
        }
        // Defaults used when an extra is missing: action 113, storage 2, module type 503, and both
        // flags false.
        action = IntentExtrasUtil.getIntExtra(intent, "key_action", 113);
        storage = IntentExtrasUtil.getIntExtra(intent, "key_storage", 2);
        moduleType = IntentExtrasUtil.getIntExtra(intent, "key_module_type", 503);
        isNewPath = IntentExtrasUtil.getBooleanExtra(intent, "key_is_newpath", false);
        autoBackup = IntentExtrasUtil.getBooleanExtra(intent, "key_autobackup", false);
    }

    @Override
    public void initData2() {
        LogUtil.logInfo("MediaSelectDataActivity", "initTitleView");
    }

    @Override
    public void initViews() {
        setContentView(LayoutRes.act_grid_all_select);
        // A null fragment means the action matched no case in buildParentFragment2; the screen
        // then closes instead of showing an empty container.
        Fragment fragment = buildParentFragment2();
        if (fragment != null) {
            //replace()-移除容器中之前添加的所有Fragment，并在同一个容器中添加这一个Fragment。
            getFragmentManager().beginTransaction().replace(ViewIds.content,
                fragment).commit();
        } else {
            LogUtil.logError("MediaSelectDataActivity", "buildParentFragment() is null,invalid...");
            finish();
        }
    }

    /**
     * Only actions 113, 114, 115 and 106 create a new fragment, each with the same arguments and
     * setup; any other action returns the field's current value, which is null unless an earlier
     * call set it.
     */
    public Fragment buildParentFragment2() {
        switch (action) {
            case 113:
            case 114:
            case 115:
                parentFragment = MediaModuleSelectFragment.newInstance(moduleType, action, storage,
                    isNewPath);
                parentFragment.setActionBar(actionBar);
                parentFragment.setPickMode(autoBackup);
                break;
            case 106:
                parentFragment = MediaModuleSelectFragment.newInstance(moduleType, action, storage,
                    isNewPath);
                parentFragment.setActionBar(actionBar);
                parentFragment.setPickMode(autoBackup);
                break;
            default:
                break;
        }
        return parentFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (storage == 9) {
            UiUtil.setScreenOrientation(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (storage == 9) {
            UiUtil.setScreenOrientation(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (storage == 9 && action == 113) {
            // With focus, the status bar flags are cleared and gesture navigation mode is set; on
            // losing focus, only the flags are cleared.
            if (hasFocus) {
                UiUtil.disableStatusBarFlags(this);
                WindowManagerEx.setGestureNavMode(this, 2, 2, 2);
            } else {
                UiUtil.disableStatusBarFlags(this);
            }
        }
    }

    /**
     * Requires parentFragment to be set, since it is dereferenced directly. When the fragment
     * reports saving, result code 30 carries the module type plus the estimated, checked and real
     * sizes and the item total. Otherwise no result is set here, so the caller sees any earlier
     * result or the platform default.
     */
    public void returnResult() {
        if (parentFragment.isSaving()) {
            Intent fIntent = new Intent();
            fIntent.putExtra("key_module_type", moduleType);
            fIntent.putExtra("key_module_estimate_size",
                moduleStats.sumSpecialSizeInModules(moduleType));
            fIntent.putExtra("key_module_checked_size",
                moduleStats.sumCheckedSizeInModules(moduleType));
            fIntent.putExtra("key_module_real_size",
                moduleStats.getTotalModuleSize(moduleType));
            fIntent.putExtra("key_module_total_num",
                moduleStats.getTotalItemCount(moduleType));

            this.setResult(30, fIntent);
        } else {
            LogUtil.logInfo("MediaSelectDataActivity", "mParentFragment.getIsClickOkMenu() is false");
        }
    }

    @Override
    public boolean checkUserPermission() {
        return super.checkPrivateSpacePermission();
    }
}
