/*
 * Renders backup module rows in a RecyclerView with the combine item layout, reusing the binding
 * helpers and fields of the base grid adapter. onBindViewHolder skips holders of other types and
 * positions outside the list, then bindModuleItem fills the name, icon and visibility. It branches
 * on whether the module is supported and whether its data has finished loading. For loaded
 * modules, the overridden bindLoadedModule lets the base class bind first and then replaces the
 * number text with a quantity label that includes the formatted total size. Both the supported and
 * unsupported paths hide the checkbox container and the arrow.
 */
package app.backup.execute;

import android.app.Activity;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.backup.base.fragment.CombineBackupUpgradeSelectFragment;

import app.backup.BackupRecordUtils;
import app.backup.model.BaseModule;
import app.ids.LayoutRes;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ui.UiUtil;
import app.util2.BackupUtil;
import app.util3.LogUtil;

public class CombineGridModuleAdapter extends app.backup.execute.BackupGridModuleAdapter {
    /**
     * The superclass constructor receives null for the fragment argument, so this field is the
     * only place the fragment passed in is held.
     */
    public CombineBackupUpgradeSelectFragment fragment3;

    public boolean selectMode2;

    /**
     * Sets activity, resources and a Handler itself after the superclass call; the handler uses
     * the activity's main looper, so work posted to it runs on the UI thread.
     */
    public CombineGridModuleAdapter(Activity activity1, boolean selectMode1,
                                    CombineBackupUpgradeSelectFragment combineSysAppSelectFragment) {
        super(activity1, selectMode1, null);
        activity = activity1;
        fragment3 = combineSysAppSelectFragment;
        selectMode2 = selectMode1;
        resources = activity1.getResources();
        handler = new Handler(activity.getMainLooper());
    }

    public final void bindModuleItem(int position, BackupGridModuleAdapter.ModuleViewHolder holder) {
        // Marked non-recyclable so these bound views are not handed to another position.
        holder.setIsRecyclable(false);
        if (position < 0 || position > items.size()) {
            LogUtil.logError("CombineBackupGridBaseModuleAdapter", "position outOfIndex error");
            return;
        }
        BaseModule module = items.get(position);
        String name = resources.getString(module.getIndex());
        int moduleType = module.getType();
        // Type 502 is shown under the chat-message string instead of its own name whenever
        // isOnlyChatMsg reports true.
        if (moduleType == 502 && isOnlyChatMsg()) {
            name = resources.getString(StringIds2.chat_message);
        }
        UiUtil.fixTextDirection(holder.numberView);
        UiUtil.setCheckBoxStyle(activity, holder.checkBox);
        holder.checkBox.setEnabled(true);
        // With the global flag set, no click listeners are attached, and the row is also disabled
        // further down.
        if (!isGlobalFlag()) {
            setupClickListeners(position, holder.itemView, holder);
        }
        holder.logoView.setImageResource(module.getCategory());
        BackupUtil.applyRtlMirror(holder.logoView, moduleType);
        if (UiUtil.isTvDevice()) {
            BackupUtil.mirrorView(holder.arrowView);
        }
        holder.nameView.setText(name);
        updateVisibility(holder, module);
        // Unsupported modules show the permission prompt instead of counts and return before the
        // loaded or loading branch.
        if (!module.isSupported()) {
            bindPermissionPrompt(module, holder);
            holder.checkBoxContainer.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
            return;
        }
        int num = module.getTotalNum();
        if (moduleType == 503) {
            LogUtil.logDebugArgs("CombineBackupGridBaseModuleAdapter", "getView: module.isDataLoaded = ", module.isFinished());
        }
        holder.itemView.setEnabled(true);
        // Finished modules show counts through the overridden bindLoadedModule; until then the row
        // shows calcText and the checkbox mirrors isVisible.
        if (module.isFinished()) {
            bindLoadedModule(holder, module, module.getCheckNum(), num);
        } else {
            bindMessage(holder, calcText);
            holder.checkBox.setChecked(module.isVisible());
            holder.checkBox.setEnabled(true);
        }
        // Runs after the enabling above, so modules on the unclickable list or rows under the
        // global flag end up disabled.
        if (BackupRecordUtils.getUnclickableModules().contains(module.getLogicName()) || isGlobalFlag()) {
            disableItem(holder);
        }
        holder.checkBoxContainer.setVisibility(View.GONE);
        holder.arrowView.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BackupGridModuleAdapter.ModuleViewHolder holder = null;
        if (viewHolder instanceof BackupGridModuleAdapter.ModuleViewHolder) {
            holder = (BackupGridModuleAdapter.ModuleViewHolder) viewHolder;
        }
        if (holder == null) {
            return;
        }
        // Only indexes in [0, size) reach bindModuleItem; anything else leaves the holder unbound.
        if (position < 0 || position >= items.size()) {
            return;
        }
        bindModuleItem(position, holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.combine_frag_filelist_select_all_item,
                parent, false);
        return new BackupGridModuleAdapter.ModuleViewHolder(view);
    }

    @Override
    public void bindLoadedModule(BackupGridModuleAdapter.ModuleViewHolder holder, BaseModule module,
                                 int checkNum, int totalNum) {
        // The base binding runs first and its number text is then overwritten; for example, 12
        // items give the grid_activity_unselected label filled with 12, 12 and the size string
        // from Formatter.formatFileSize.
        super.bindLoadedModule(holder, module, checkNum, totalNum);
        String size = Formatter.formatFileSize(activity, module.getTotalSize());
        holder.numberView.setText(getQuantityLabel(StringIds.grid_activity_unselected, totalNum, totalNum, size));
    }
}
