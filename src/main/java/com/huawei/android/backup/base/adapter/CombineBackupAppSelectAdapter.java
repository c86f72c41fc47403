/*
 * Combine-backup version of BackupRecordAdapter where each row has a single left checkbox and the
 * right checkbox layout is hidden. Tapping the row or the left layout goes to onItemClick, which
 * toggles both sides through the base logic and then reports a count of 0. Rows whose title is one
 * of four fixed package names are forced to checked, expanded and selected on every bind, and
 * tapping them is ignored. The class also keeps a flag that lets the hosting screen show a tip
 * when the list is empty.
 */
package com.huawei.android.backup.base.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.model.AppModule;
import app.ids.LayoutRes;
import app.util3.LogUtil;

/**
 * adapter for combine backup
 */
public class CombineBackupAppSelectAdapter extends BackupRecordAdapter {
    private static final String TAG = "CombineBackupAppSelectAdapter" ;

    /**
     * The hosting screen shows a tip instead of the list when there are no apps.
     */
    public boolean emptyTipsEnabled = false;

    public CombineBackupAppSelectAdapter(Bundle savedInstanceState, Activity ac) {
        super(savedInstanceState, ac);
    }

    public static boolean isPinnedApp(String pkg) {
        // Called on the literals, so a null package gives false.
        return "com.tencent.mm".equals(pkg)
            || "com.tencent.mobileqq".equals(pkg)
            || "com.huawei.hicreate".equals(pkg)
            || "com.huawei.hinote".equals(pkg);
    }

    @Override
    public void onLeftCheckClick(View v) {
        LogUtil.logInfo(TAG, "onClickApk") ;
        if (v == null) {
            return;
        }
        // The whole row is toggled instead of only the left side, as would happen in the base
        // class.
        if (v.getTag() instanceof Integer) {
            onItemClick((Integer) v.getTag());
        }
    }

    @Override
    public void onItemClick(int position) {
        LogUtil.logInfo(TAG, "onClickDataCheckBox") ;
        AppModule module = getItem(position);
        if (module == null) {
            return;
        }
        // Pinned rows are locked in the selected state, so taps on them are ignored.
        if (isPinnedApp(module.getTitle())) {
            return;
        }
        // Flipped before super runs. super sets the expanded state explicitly for the rows it
        // toggles, so the flip only remains for rows that super ignores.
        module.setExpanded(!module.isExpanded());
        super.onItemClick(position);
        // Runs after super's refreshCheckState has reported its count, so the listener ends with
        // 0.
        getSelectionListener().onCount(0);
    }

    public void setEmptyTipsEnabled(boolean enabled) {
        this.emptyTipsEnabled = enabled;
    }

    /**
     * @return whether the empty-list tip is to be shown now: it is enabled and there are no apps
     */
    public boolean isEmptyTipsShown() {
        return emptyTipsEnabled && (appList == null || appList.isEmpty());
    }

    public final void onItemViewClick(int position, View view) {
        LogUtil.logInfo(TAG, "onClick view");
        // The view argument is not used; the tap is routed by position.
        onItemClick(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        BaseAppModuleMultiChoiceAdapter.AppViewHolder viewHolder = null;
        if (holder instanceof BaseAppModuleMultiChoiceAdapter.AppViewHolder) {
            viewHolder = (BaseAppModuleMultiChoiceAdapter.AppViewHolder) holder;
        }
        // Rejects holders of any other type and positions outside the current list.
        if (viewHolder == null || position < 0 || position >= appList.size()) {
            LogUtil.logError(TAG, "viewHolder = " + viewHolder + ", position = " + position);
            return;
        }
        AppModule module = appList.get(position);
        if (isPinnedApp(module.getTitle())) {
            viewHolder.leftCheckBox.setEnabled(false);
            viewHolder.leftCheckBox.setChecked(true);
            module.setExpanded(true);
            // Runs on every bind, so a pinned row is selected again each time it scrolls into
            // view.
            select(position);
        }
        // Set on every bind with the current position, because recycled holders keep their old
        // listener.
        viewHolder.itemView.setOnClickListener(view -> onItemViewClick(position, view));
        viewHolder.leftCheckLayout.setVisibility(View.VISIBLE);
        // Set explicitly each time because recycled holders can come from any row.
        viewHolder.rightCheckLayout.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Uses its own row layout and, unlike the base, sets no card background.
        View itemView = (LayoutInflater.from(parent.getContext()).inflate(LayoutRes.combine_frag_app_list_item,
            parent, false));
        BaseAppModuleMultiChoiceAdapter.AppViewHolder holder = new BaseAppModuleMultiChoiceAdapter.AppViewHolder(itemView);
        return holder;
    }
}
