/*
 * Shows a media leaf-selection fragment for one module and fills it with items that a loader reads
 * in the background. onInitViews reads the action, storage, module type, doc type and dir path
 * from the intent, and createFragment and onCreateLoader build the fragment and the
 * LeafMediaDataLoader from those fields. onLayoutReady starts loader 2. onLoadFinished stores its
 * two lists in the shared BackupItemLists under states 2 and 1, then passes the combined list to
 * the fragment, or queues a retry through refreshHandler while the fragment's activity does not
 * yet exist. finishWithResult reports the module's checked count summed over both states.
 */
package com.huawei.android.backup.base.activity;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.callback.PairCallback;

import com.huawei.android.app.WindowManagerEx;
import com.huawei.android.backup.base.fragment.BackupMediaLeafSelectFragment;
import com.huawei.android.common.activity.BaseActivity;

import app.intent.IntentExtrasUtil;

import app.backup.datagrid.BackupItemLists;

import app.backup.model.CollatedModule;

import app.backup2.LeafMediaDataLoader;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.ui.UiUtil;

import app.util.StorageVolumeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *backup select data
 *
 */
public class BackupMediaSelectDataActivity extends BaseActivity implements PairCallback,
    LoaderManager.LoaderCallbacks<List<List<CollatedModule>>> {
    /**
     * Read from "key_action" with default 113; it becomes the loader's load mode and a fragment
     * argument, and 113 together with storage 9 turns on the focus handling.
     */
    public int action;

    public int docType;

    public BackupItemLists stateManager;

    /**
     * Read from "key_storage" with default 2; the value 9 turns on forced screen orientation and
     * the focus handling.
     */
    public int storage;

    public BackupMediaLeafSelectFragment fragment;

    public int moduleType;

    public String dirPath;

    /**
     * Holds the backed and unbacked items from the last load that arrived before the fragment's
     * activity existed; refreshHandler copies them into selectedItems.
     */
    public ArrayList<CollatedModule> loadedItems = new ArrayList<>();

    public ArrayList<CollatedModule> selectedItems = new ArrayList<>();

    /**
     * Retries every 500 ms until the fragment's activity exists. Each message replaces selectedItems
     * with loadedItems, and an empty selection reaches the fragment as null rather than an empty
     * list.
     */
    public Handler refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                selectedItems.clear();
                selectedItems.addAll(loadedItems);
                if (fragment.isActivityCreated()) {
                    fragment.applyItems(!selectedItems.isEmpty() ? selectedItems : null);
                } else {
                    // Dropping pending messages before re-sending keeps at most one retry queued,
                    // so repeated loads or retries do not pile up.
                    refreshHandler.removeCallbacksAndMessages(null);
                    refreshHandler.sendEmptyMessageDelayed(0, 500L);
                }
            }
        };

    @Override
    public void onMediaAction(String action) {
        // handleStorageChanged runs only when the path for the current storage is no longer
        // present; media events for a present volume are ignored.
        if (StorageVolumeUtil.hasStoragePath(this, storage)) {
            return;
        }
        handleStorageChanged();
    }

    @Override
    public void onInitViews() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Missing extras fall back to action 113, storage 2, module type 503 and doc type 5062;
        // dirPath has no default.
        action = IntentExtrasUtil.getIntExtra(intent, "key_action", 113);
        storage = IntentExtrasUtil.getIntExtra(intent, "key_storage", 2);
        moduleType = IntentExtrasUtil.getIntExtra(intent, "key_module_type", 503);
        docType = IntentExtrasUtil.getIntExtra(intent, "key_doc_type", 5062);
        dirPath = IntentExtrasUtil.getStringExtra(intent, "key_dir_path");
        stateManager = BackupItemLists.getInstance();
    }

    @Override
    public void initData2() {
    }

    @Override
    public void initViews() {
        setContentView(LayoutRes.act_grid_all_select);
        getFragmentManager().beginTransaction().replace(ViewIds.content, createFragment()).commit();
    }

    @Override
    public void onLayoutReady() {
        // Loader id 2; initLoader reuses an existing loader with this id instead of creating a new
        // one, and this activity serves as its callbacks.
        getLoaderManager().initLoader(2, null, this);
    }

    @Override
    public void onPair(int key, int value) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplied after every configuration change so that storage 9 keeps its orientation.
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
    public Loader<List<List<CollatedModule>>> onCreateLoader(int id, Bundle bundle) {
        // The loader is built from the fields set in onInitViews, and the action selects its load
        // mode.
        LeafMediaDataLoader mediaManager = new LeafMediaDataLoader(this, moduleType, dirPath, storage);
        mediaManager.setLoadMode(action);
        return mediaManager;
    }

    @Override
    public void onDestroy() {
        // Removes pending retries so the handler does not touch the fragment after the activity is
        // gone.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<List<List<CollatedModule>>> loader) {
        // On reset, both of this module's lists in the shared state are set to null: state 2
        // (backed) and state 1 (unbacked).
        stateManager.setItemList(moduleType, 2, null);
        stateManager.setItemList(moduleType, 1, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only for storage 9 combined with action 113: gaining focus hides the soft input and sets
        // gesture navigation mode, and losing focus changes the status bar flags.
        if (storage == 9 && action == 113) {
            if (hasFocus) {
                UiUtil.hideSoftInput(this);
                WindowManagerEx.setGestureNavMode(this, 2, 2, 2);
            } else {
                UiUtil.disableStatusBarFlags(this);
            }
        }
    }

    public Fragment createFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_module_type", moduleType);
        // The doc type is passed only for modules 506 and 515; other modules get no "key_doc_type"
        // argument.
        if (moduleType == 506 || moduleType == 515) {
            bundle.putInt("key_doc_type", docType);
        }
        bundle.putInt("key_action", action);
        bundle.putString("key_dir_path", dirPath);
        // The backup state argument is always 2 on this screen.
        bundle.putInt("key_backup_state", 2);
        fragment = new BackupMediaLeafSelectFragment();
        fragment.setActionBar(this.actionBar);
        fragment.readArguments(bundle);
        return fragment;
    }

    /**
     * reports the module's checked item count as the activity result
     */
    public void finishWithResult() {
        // The result is set only when the fragment reports isCancelled(); otherwise nothing is
        // set. For example, 3 items in state 1 and 2 in state 2 give key_module_checked_num 5 with
        // result code 31.
        if (fragment.isCancelled()) {
            fragment.updateItemSelection();
            Intent intent = new Intent();
            intent.putExtra("key_module_type", moduleType);
            intent.putExtra("key_dir_path", dirPath);
            intent.putExtra("key_module_checked_num",
                stateManager.countByType(moduleType, 1)
                    + stateManager.countByType(moduleType, 2));
            setResult(31, intent);
        }
    }

    @Override
    public void onLoadFinished(Loader<List<List<CollatedModule>>> loader, List<List<CollatedModule>> data) {
        // The loader must return exactly two lists: index 0 holds backed items (state 2) and index
        // 1 holds unbacked items (state 1). Null or any other size is ignored. The combined list
        // puts backed items first.
        if (data == null || data.size() != 2) {
            return;
        }
        List<CollatedModule> backedItems = data.get(0);
        List<CollatedModule> unBackedItems = data.get(1);
        List<CollatedModule> updateItems = new ArrayList<CollatedModule>();
        updateItems.addAll(backedItems);
        updateItems.addAll(unBackedItems);
        stateManager.setItemList(moduleType, 2, backedItems);
        stateManager.setItemList(moduleType, 1, unBackedItems);
        // If the fragment's activity is not created yet, the items are parked in loadedItems and
        // delivered by refreshHandler after 500 ms.
        if (fragment.isActivityCreated()) {
            fragment.applyItems(updateItems);
        } else {
            loadedItems.clear();
            loadedItems.addAll(backedItems);
            loadedItems.addAll(unBackedItems);
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 500L);
        }
    }

    @Override
    public boolean checkUserPermission() {
        return super.checkPrivateSpacePermission();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }
}
